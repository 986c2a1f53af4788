/*
 * Turns the server's JSON envelope into callback calls. Subclasses perform the HTTP call in
 * doRequest, and handleJSONObject checks the code field, picks what to hand on from data by the
 * success callback's declared type argument, and reports failures through the failWith helpers as
 * NetworkAPIException codes. request wraps a ResultCallback so that a JSONObject result is further
 * parsed by fastjson into a given BaseEntity subclass. The codes used are -1 for a non-success
 * server code, 1003 for I/O failures, 1004 for other throwables and 1005 for parse or shape
 * errors.
 */
package com.taltato.appstore.common.network;

import com.alibaba.fastjson.JSON;
import com.taltato.appstore.common.download.ErrorListener;
import com.taltato.appstore.common.download.ResultCallback;
import com.taltato.appstore.common.download.SuccessCallback;
import com.taltato.appstore.common.entity.BaseEntity;
import com.taltato.appstore.common.entity.Result;
import com.taltato.appstore.common.util.CommonLog;
import com.taltato.appstore.apputil.CommonUtils;

import cz.msebera.android.httpclient.conn.HttpHostConnectException;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json请求的基类, 具体的http请求由子类实现
 */
public abstract class BaseRequest {

    /**
     * The same callback also serves as the error listener, so errors reach it directly while
     * successes pass through the parse below; with a null callback a success is dropped and the
     * failWith helpers skip the error.
     */
    public void request(String url, Map<String,Object> map, final Class<? extends BaseEntity> tClass, final ResultCallback callback){
      doRequest(url, map, new SuccessCallback<JSONObject>(){
          @Override
          public void onSuccess(JSONObject response) {
              if(callback != null){
                  if(response != null){
                      // fastjson maps the JSON fields onto tClass; a null result is reported as
                      // error 1005 rather than as a success.
                      BaseEntity baseEntity = JSON.parseObject(response.toString(), tClass) ;
                      if(baseEntity != null){
                          callback.onSuccess(baseEntity);
                      }else{
                          //转化异常
                          callback.onError(new NetworkAPIException(1005,"数据返回异常"));
                      }
                  }else{
                      // A null response is passed on as a null success instead of an error.
                      callback.onSuccess(null);
                  }

              }
          }
      }, callback);
    }

    protected void handleJSONObject(JSONObject response, SuccessCallback successCallback, ErrorListener errorListener){
        try {
            // getString throws JSONException when code is absent, and the catch below turns that,
            // like every other failed field read here, into error 1005.
            if (response.getString("code").equals(Result.OK_CODE))
            {
                // 访问成功
                CommonLog.error("BaseRequestAbstract--->onJSONObjectSuccess---success>" + response.getString("msg"));

                if (successCallback != null)
                {
                    if (response.has("data"))
                    {
                        // For the anonymous SuccessCallback<JSONObject> in request this yields
                        // JSONObject. The callback class must itself declare the parameterized
                        // interface with a plain class argument, because a null result here would
                        // fail at isAssignableFrom.
                        Class typeArg = getInterfaceTypeArgument(successCallback.getClass()) ;
                        if(JSONObject.class.isAssignableFrom(typeArg)){
                            successCallback.onSuccess(response.getJSONObject("data"));
                        } else if(JSONArray.class.isAssignableFrom(typeArg)){
                            // data may be an array, or an object that wraps a paged array under
                            // lists. An object without lists is passed on whole; anything else fails
                            // as 1005.
                            Object o = response.get("data") ;
                            if(o instanceof JSONArray){
                                successCallback.onSuccess(response.getJSONArray("data"));
                            }
                            if(o instanceof JSONObject){
                                if(((JSONObject)o).has("lists")){
                                    successCallback.onSuccess(((JSONObject)o).getJSONArray("lists"));
                                } else {
                                    successCallback.onSuccess(response.getJSONObject("data"));
                                }
                            } else if(!(o instanceof JSONArray)){
                                failWithMessage(1005, "数据返回异常", errorListener);
                            }
                        } else if(typeArg.isAssignableFrom(Object.class)){
                            successCallback.onSuccess(response.get("data"));
                        } else if(typeArg.isAssignableFrom(String.class)){
                            successCallback.onSuccess(response.getString("data"));
                        }
                    }
                    else
                    {
                        // A success envelope without data yields a null success, so callbacks must
                        // accept null.
                        successCallback.onSuccess(null);
                    }
                }
            }
            else
            {
                // 接口访问失败
                CommonLog.error("BaseRequestAbstract--->onJSONObjectSuccess---not success>" + response.getString("msg"));
                // 判断：提示错误信息
                CommonUtils.handleServerMessage(response.getString("code") + "|" + response.getString("msg"));
                // Example: code NOLOGINED with msg expired gives error -1 with message
                // NOLOGINED|expired, after the same text was handed to handleServerMessage.
                failWithMessage(-1, response.getString("code") + "|" + response.getString("msg"), errorListener) ;
            }

        } catch (JSONException e) {
            // JSON 解析错误
            failWithException(1005,e, errorListener) ;
        }
    }

    protected void failWithMessage(int code, String message , ErrorListener errorListener){
        if(errorListener != null){
            errorListener.onError(new NetworkAPIException(code,message));
        }
    }

    protected void failWithException(int code, Throwable throwable, ErrorListener errorListener){
        if(errorListener != null){
            errorListener.onError(new NetworkAPIException(code, throwable));
        }
    }

    /**
     * Any IOException, including the two named subclasses, maps to 1003; anything else maps to
     * 1004. Example: a SocketTimeoutException gives 1003, a NullPointerException 1004.
     */
    protected void failWithThrowable(Throwable error, ErrorListener errorListener){
        int code = 0 ;
        if (error instanceof HttpHostConnectException
                || error instanceof SocketTimeoutException
                ||error instanceof IOException) {
            //连接服务器失败
            code = 1003 ;

        }else{
            code = 1004;
        }
        failWithException(code, error, errorListener);
    }


    /**
     * Subclasses perform the HTTP call and report to the given success callback or error listener;
     * request relies on its success side receiving a JSONObject.
     */
    protected abstract void doRequest(String url, Map<String, Object> map, SuccessCallback<?> successCallback, ErrorListener errorListener);

    /**
     * 获取参数化类型中指定下标的泛型参数
     * @param type 参数化类型
     * @param index 参数的下标序号
     * @return 参数的类型，不是参数化类型或下标越界时返回null
     */
    protected Class getTypeArgument(Type type, int index) {
        if (type instanceof ParameterizedType) {
            final Type[] typeArguments = ((ParameterizedType) type).getActualTypeArguments();
            if (index < typeArguments.length) {
                // The cast assumes a plain class; a parameterized argument such as List<String> is
                // not a Class, and the cast throws ClassCastException.
                return (Class)typeArguments[index];
            }
        }
        return null;
    }

    /**
     * 获取第一个带泛型的接口中的泛型类型
     */
    protected Class getInterfaceTypeArgument(Class cls) {
        // Only interfaces declared directly on cls are examined, not those inherited from
        // superclasses, and the first parameterized one wins.
        for (Type type : cls.getGenericInterfaces()) {
            if (type instanceof ParameterizedType) {
                return getTypeArgument(type, 0); // 这里只获取第一个type里面的泛型对象
            }
        }
        return null;
    }
}
