/*
 * Builds string key-value messages and delivers them either to Unity, through the Receive method
 * of the ReceiveFromVivoHome object, or to the app whose package name AppUtil supplies. addKey and
 * addMap fill a lazily created map and return this so calls chain, and toUnity or toVivoHome then
 * send it. An empty or never-filled map makes both senders return at once. messageToUnity sends
 * one plain string and ignores the map.
 */
package com.taltato.utilforunity.model;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;
import com.taltato.utilforunity.DefaultConfig;
import com.taltato.utilforunity.VivoClient;
import com.taltato.utilforunity.common.Constant;
import com.taltato.utilforunity.util.AppUtil;
import com.taltato.utilforunity.util.JSONUtil;
import com.taltato.utilforunity.util.LogUtil;

import java.util.HashMap;
import java.util.Set;

public class MessageHelper {
	private HashMap<String, String> _map;
	public MessageHelper addKey(String key, String value) {
		if (_map == null) {
			_map = new HashMap<String, String>();
		}
		_map.put(key, value);
		return this;
	}
	public MessageHelper addMap(HashMap<String, String> map) {
		if (_map == null) {
			_map = new HashMap<String, String>();
		}
		_map.putAll(map);
		return this;
	}
	public void messageToUnity(String content) {
		if (!TextUtils.isEmpty(content)) {
			UnityPlayer.UnitySendMessage("ReceiveFromVivoHome", "Receive",content);
		}
	}
	public void toUnity() {
		if (_map == null || _map.size() == 0) {
			return;
		}
		// 向unity发送消息
		String json = JSONUtil.stringMapToJSONString(_map);
		UnityPlayer.UnitySendMessage("ReceiveFromVivoHome","Receive", json);
	}
	public void toVivoHome() {
		if (_map == null || _map.size() == 0) {
			return;
		}
		// When isAppRunning returns false, the map goes as a Bundle through the provider call
		// method named message at DefaultConfig.URI; otherwise it goes as a broadcast with the
		// same extras, limited to that package.
		String targetPkgName = AppUtil.getTargetPackageName();
		boolean isLaunch = AppUtil.isAppRunning(VivoClient.context(), targetPkgName);
		if (!isLaunch) {
			if (_map.size() != 0) {
				// 调用call发送信息
				Bundle bundle = new Bundle();
				Set<String> sets = _map.keySet();
				for (String key : sets) {
					bundle.putString(key, _map.get(key));
				}
				// 得到目标应用的Uri
				LogUtil.d("URI", "--->" + DefaultConfig.URI);
				VivoClient.context().getContentResolver().call(Uri.parse(DefaultConfig.URI), "message", "", bundle);
			}
		} else {
			Intent intent = new Intent(Constant.Action.MESSAGE_TO_VIVOHOME);
			Set<String> sets = _map.keySet();
			for (String key : sets) {
				intent.putExtra(key, _map.get(key));
			}
			intent.setPackage(targetPkgName);
			VivoClient.context().sendBroadcast(intent);
		}
	}
}
