/*
 * Stores and reads values in the private preferences file named taltato, choosing the typed call
 * by the value's simple class name. put writes in the background through apply. get reads with the
 * type of its default, so a key must be read with a default of the type it was written with.
 */
package com.taltato.appstore.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 简化对 sharedperference的使用
 */

public class SpUtil {

	public static void put(Context context,String key,Object object){
		putValue(context, "taltato", key, object,true);
	}
	
	private static void putValue(Context context, String sp_name, String key, Object object,boolean applyOrCommit){
		if(context == null || TextUtils.isEmpty(key) || object == null){return;}
		
		// Types other than the six listed leave the editor empty, yet it is still applied.
		String type = object.getClass().getSimpleName();
		SharedPreferences sp =  context.getSharedPreferences(sp_name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		
		if("String".equals(type)){
			editor.putString(key, (String) object);
		}else if("Integer".equals(type)){
			editor.putInt(key, (Integer) object);
		}else if("Boolean".equals(type)){
			editor.putBoolean(key, (Boolean) object);
		}else if("Float".equals(type)){
			editor.putFloat(key, (Float) object);
		}else if("Long".equals(type)){
			editor.putLong(key, (Long) object);
		}else if("Double".equals(type)){
			// Doubles are narrowed to float, so 0.1 is read back as 0.10000000149011612.
			editor.putFloat(key, ((Double)object).floatValue());
		}
		if(applyOrCommit){
			editor.apply();
		}else{
			editor.commit();
		}
	}
	
	private static Object getValue(Context context,String sp_name,String key,Object defaultObject){
		// Returns null here, and also when the default is of an unlisted type. A null default
		// throws on getClass.
		if(context == null || TextUtils.isEmpty(key)){return null;}
		Object object = null;
		
		// Example: get(ctx, "k", 0) autoboxes the default to Integer, so getInt is used.
		String type = defaultObject.getClass().getSimpleName();
		SharedPreferences sp = context.getSharedPreferences(sp_name, Context.MODE_PRIVATE);
		if("String".equals(type)){
			 object = sp.getString(key, (String)defaultObject);
		}else if("Integer".equals(type)){
			 object = sp.getInt(key, (Integer)defaultObject);
		}else if("Boolean".equals(type)){
			 object = sp.getBoolean(key, (Boolean)defaultObject);
		}else if("Float".equals(type)){
			 object = sp.getFloat(key, (Float)defaultObject);
		}else if("Long".equals(type)){
			 object = sp.getLong(key, (Long)defaultObject);
		}else if("Double".equals(type)){
			 object = (double) sp.getFloat(key, ((Double)defaultObject).floatValue());
		}
		return object;
	}
	
	public static Object get(Context context,String key,Object defaultObject){
		return getValue(context, "taltato", key, defaultObject);
	}

}
