// Stand-in for the Snail register SDK's client: each call posts its arguments as form fields to
// <address>/<method name> and hands the server's answer, or the failure, to the callback.
package com.snail.statistic.register;

import android.content.Context;
import android.util.Log;

import com.snail.util.HttpUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public class RegWebServiceNewClient {
	private static final String TAG = "RegWebServiceNewClient";
	private boolean debug;
	private String address;

	public void setDebugModel(boolean isDebug) {
		debug = isDebug;
	}

	public void initRegisterServerAddress(String address) {
		this.address = address;
	}

	public void OneKeyRegisterServlet(Context context, String channelId, String accessID, String accessPassword,
			String accessType, String accessSeed, String gameId, RegisterCallback callback) {
		post("OneKeyRegisterServlet", callback, "channelId", channelId, "accessID", accessID, "accessPassword",
				accessPassword, "accessType", accessType, "accessSeed", accessSeed, "gameId", gameId);
	}

	public void commonRegister(Context context, String mobile, String password, String accessID,
			String accessPassword, String accessType, String accessSeed, String gameId, String channelId,
			RegisterCallback callback) {
		post("commonRegister", callback, "mobile", mobile, "password", password, "accessID", accessID,
				"accessPassword", accessPassword, "accessType", accessType, "accessSeed", accessSeed, "gameId",
				gameId, "channelId", channelId);
	}

	public void mobileRegister(Context context, String mobile, String password, String smsCode, String accessID,
			String accessPassword, String accessType, String accessSeed, String gameId, String channelId,
			RegisterCallback callback) {
		post("mobileRegister", callback, "mobile", mobile, "password", password, "smsCode", smsCode, "accessID",
				accessID, "accessPassword", accessPassword, "accessType", accessType, "accessSeed", accessSeed,
				"gameId", gameId, "channelId", channelId);
	}

	public void sendSMS(String mobile, RegisterCallback callback) {
		post("sendSMS", callback, "mobile", mobile);
	}

	public void accountActive(String account, String actKey, String gameId, String serverId,
			RegisterCallback callback) {
		post("accountActive", callback, "account", account, "actKey", actKey, "gameId", gameId, "serverId",
				serverId);
	}

	private void post(final String method, final RegisterCallback callback, String... fields) {
		if (address == null) {
			callback.onError("no register server address");
			return;
		}
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (int i = 0; i < fields.length; i += 2) {
			params.put(fields[i], fields[i + 1]);
		}
		if (debug) {
			Log.d(TAG, method + " request " + params);
		}
		HttpUtil.sendHttpRequest(address + "/" + method, params, new HttpUtil.HttpCallbackListener() {
			@Override
			public void onSuccess(String response) {
				if (debug) {
					Log.d(TAG, method + " answer " + response);
				}
				callback.onFinish(response);
			}

			@Override
			public void onFailure(String message, Throwable e) {
				if (debug) {
					Log.d(TAG, method + " failed " + message);
				}
				callback.onError(message);
			}
		});
	}
}
