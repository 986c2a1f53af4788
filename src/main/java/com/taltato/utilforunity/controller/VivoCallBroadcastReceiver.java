/*
 * Turns one call broadcast into a single "call|" JSON message for Unity, holding the hang_up flag,
 * the caller name and the phone number.
 */
package com.taltato.utilforunity.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.taltato.utilforunity.model.MessageHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class VivoCallBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra counts as false.
		boolean isOver = intent.getBooleanExtra("hang_up", false);

		String callerName = intent.getStringExtra("caller_name");
		String phoneNumber = intent.getStringExtra("phone_number");

		// Null or empty values become "". org.json's put drops a key whose value is null, so this
		// keeps all three keys present.
		if (TextUtils.isEmpty(phoneNumber)) {
			phoneNumber = "";
		}

		if (TextUtils.isEmpty(callerName)) {
			callerName = "";
		}


		JSONObject object = new JSONObject();
		try {
			object.put("hang_up", isOver);
			object.put("caller_name", callerName);
			object.put("phone_number", phoneNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		new MessageHelper().messageToUnity("call|" + object.toString());
	}

}
