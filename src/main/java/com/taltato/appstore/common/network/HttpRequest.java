/*
 * Sends signed POST requests through xUtils. doRequest picks a timeout and builds the body with
 * buildParams. It then adds token or Clientstr headers plus channel and language headers. Finally
 * it posts with a RequestCallback, which routes the string reply to the success, error and
 * progress listeners. buildParams adds common fields and sorts the keys, then appends an MD5 sign
 * computed over the method, the URL and the values.
 */
package com.taltato.appstore.common.network;

import com.taltato.appstore.AppHomeApplication;
import com.taltato.appstore.common.application.BaseApplication;
import com.taltato.appstore.common.download.ErrorListener;
import com.taltato.appstore.common.download.ProgressListener;
import com.taltato.appstore.common.download.SuccessCallback;
import com.taltato.appstore.common.util.AppInfoUtils;
import com.taltato.appstore.common.util.CommonLog;
import com.taltato.appstore.common.util.SpUtil;
import com.taltato.appstore.model.manager2.LanguageManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpRequest extends BaseRequest {

	@Override
	protected void doRequest(String url, Map<String, Object> params, SuccessCallback<?> success, ErrorListener error) {
		// Progress is passed as null, so requests made through this entry point report no upload
		// progress.
		doRequest(url, params, success, error, null);
	}


	private void doRequest(String url, Map<String, Object> params, SuccessCallback<?> success, ErrorListener error, ProgressListener progress) {
		int time;
		// When any value is a File, the configured read timeout is chosen; whichever value is
		// picked is applied as the connect timeout below.
		if (hasFile(params)) {
			time = ServiceLocatorImpl.getInstance().getNetworkConfig().getReadTimeout();
		} else {
			time = ServiceLocatorImpl.getInstance().getNetworkConfig().getConnectTimeout();
		}
		RequestCallback requestCallback = new RequestCallback<>();
		requestCallback.setOnErrorListener(error);
		requestCallback.setOnSuccessListener(success);
		requestCallback.setOnProgressListener(progress);
		RequestParams requestParams = buildParams(url, params);
		String tokenKey= (String) SpUtil.get(BaseApplication.getInstance(),"KEY_USER_TOKEN_KEY","");
		String tokenValue= (String) SpUtil.get(BaseApplication.getInstance(),"KEY_USER_TOKEN_VALUE","");
		// A Clientstr parameter replaces the stored token headers; it also stays in the body and
		// in the signed string.
		if(params.containsKey("Clientstr")){
			requestParams.addHeader("Clientstr",params.get("Clientstr").toString());
		}else{
			requestParams.addHeader("Token-Key",tokenKey);
			requestParams.addHeader("Token-Value",tokenValue);
		}
		String  channel="taltato";
		CommonLog.info("channel", "渠道名：-->" + channel);
		requestParams.addHeader("channel", channel);

		// Language setting 1 sends lang=cn; any other value sends en.
		if(LanguageManager.getInstance().getLanguageSetting(AppHomeApplication.getInstance())==1){ //中文环境
			requestParams.addHeader("lang","cn" );
		}else{
			requestParams.addHeader("lang","en" );
		}
		requestParams.setHeader("channel", channel);
		requestParams.setConnectTimeout(time);

		x.http().post(requestParams, requestCallback);
	}



	/**
	 * Hashes the platform-default-charset bytes of str and writes each digest byte as two
	 * uppercase hex digits, high nibble first, so byte 0x3C becomes "3C" and the result has 32
	 * characters. Returns null if hashing throws.
	 */
	private static final String md5(String str) {
		char hexDigits[] = {'0', '1', '2', '3', '4',
				'5', '6', '7', '8', '9',
				'A', 'B', 'C', 'D', 'E', 'F'};

		String result = null;

		try {
			byte[] strTemp = str.getBytes();

			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(strTemp);

			byte bMD5Byte[] = md.digest();
			int j = bMD5Byte.length;
			char chrMD5[] = new char[j * 2];

			int k = 0;
			for (byte byte0 : bMD5Byte) {
				// The byte is sign-extended to int, so the 0xf mask is what keeps a negative byte
				// such as 0xF0 at index 15 instead of out of range.
				chrMD5[k++] = hexDigits[byte0 >>> 4 & 0xf];
				chrMD5[k++] = hexDigits[byte0 & 0xf];
			}

			result = new String(chrMD5);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}


	private String sign(String key) {
		return md5(key);
	}


	private  RequestParams buildParams(String url, Map<String, Object> params) {
		RequestParams rp = new RequestParams(url);
		StringBuffer buffer = new StringBuffer();
		buffer.append("POST");
		buffer.append(url);
		if (params == null){
			params = new HashMap<String,Object>();
		}
		// These fields are put into the caller's own map when it is non-null. The timestamp is in
		// Unix seconds, so the sign changes every second.
		params.put("timestamp", new Date().getTime() / 1000);
		params.put("ostype", 1);
		params.put("appver", AppInfoUtils.getVersion());
		params.put("appname", AppInfoUtils.getAppName());
		params.put("sdkver", AppInfoUtils.getSdkVersion());
		Object[] keys = params.keySet().toArray();
		// Sorting makes the signed string independent of map order. Pairs are joined with no
		// separators, so the fixed fields always appear as
		// appname=…appver=…ostype=1sdkver=…timestamp=… relative to one another.
		Arrays.sort(keys);
		for (Object key : keys) {
			Object value=params.get(key);
			// Null values are neither sent nor signed.
			if(value==null){
				continue;
			}
			// Files go into the multipart body but are left out of the signed string.
			if(value instanceof File){
				rp.addBodyParameter(key.toString(), (File)params.get(key));
			}else {
				buffer.append(key.toString()).append("=").append(params.get(key).toString());
				rp.addBodyParameter(key.toString(), params.get(key).toString());
			}
		}

		CommonLog.error(url+"-->"+params.toString());
		// The buffer ends with the MD5 of the app name. The whole buffer is then URL-encoded as
		// UTF-8 and hashed again to form sign.
		buffer.append(md5(AppInfoUtils.getAppName()));

		try {
			rp.addBodyParameter("sign", sign(URLEncoder.encode(buffer.toString(), "utf-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return rp;

	}

	/**
	 * 是否存在文件类型的值
	 */
	private boolean hasFile(Map<String, Object> params) {
		for (String key : params.keySet()) {
			if (params.get(key)!=null&&params.get(key) instanceof File) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Adapts xUtils callbacks to the three listeners set by doRequest; only progressListener is
	 * null-checked here.
	 */
	class RequestCallback<T> implements Callback.ProgressCallback<String> {

		private ErrorListener errorListener;
		private SuccessCallback<T> successListener;
		private ProgressListener progressListener;

		public RequestCallback() {
			super();
		}

		public RequestCallback(SuccessCallback<T> success, ErrorListener error) {
			super();
			this.errorListener = error;
			this.successListener = success;
		}

		public void setOnErrorListener(ErrorListener errorListener) {
			this.errorListener = errorListener;
		}

		public void setOnSuccessListener(SuccessCallback<T> successListener) {
			this.successListener = successListener;
		}

		public void setOnProgressListener(ProgressListener progressListener) {
			this.progressListener = progressListener;
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			// Only upload progress is forwarded; progress while receiving the reply is ignored.
			if (progressListener != null && isUploading) {
				progressListener.onProgress(total, current);
			}
		}

		@Override
		public void onStarted() {

		}

		@Override
		public void onWaiting() {

		}

		@Override
		public void onSuccess(String result) {
			try {
				CommonLog.info("onSuccess--->"+result);
				// The reply must parse as a JSON object. A parse failure, or any exception from
				// handleJSONObject, becomes error code 1005.
				JSONObject json = new JSONObject(result);
				handleJSONObject(json, successListener, errorListener);
			} catch (Exception e) {
				failWithMessage(1005, "数据返回异常", errorListener);
			}
		}

		@Override
		public void onCancelled(CancelledException cex) {

		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			// Transport errors go to the inherited failWithThrowable together with the error
			// listener.
			failWithThrowable(ex, errorListener);
		}

		@Override
		public void onFinished() {

		}

	}
}
