// Stand-in for the Snail statistics SDK: keeps the init values and posts each event, with them,
// to the url given at init. Before init an event is logged and not sent.
package com.snail.statistic.log;

import android.content.Context;
import android.util.Log;

import com.snail.util.HttpUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public class SnailLog {
	private static final String TAG = "SnailLog";
	private static final Map<String, String> init = new LinkedHashMap<String, String>();
	private static String url;

	public static void dataCollectionInit(int gameId, int serverId, String serverIp, String account,
			String roleName, String channelId, String url, String fenbl) {
		init.clear();
		put(init, "gameId", gameId, "serverId", serverId, "serverIp", serverIp, "account", account,
				"roleName", roleName, "channelId", channelId, "fenbl", fenbl);
		SnailLog.url = url;
	}

	public static void collectLogin(Context context, boolean isLogin, int actTime) {
		send("login", "isLogin", isLogin, "actTime", actTime);
	}

	public static void collectCreateRole(Context context, int actTime) {
		send("createRole", "actTime", actTime);
	}

	public static void collectOffLine(Context context, int actTime, int type) {
		send("offLine", "actTime", actTime, "type", type);
	}

	public static void collectActivation(Context context) {
		send("activation");
	}

	public static void collectLoadResource(Context context, boolean isSuccess) {
		send("loadResource", "isSuccess", isSuccess);
	}

	public static void collectCustomEvent(Context context, int eventId, int type, String content) {
		send("customEvent", "eventId", eventId, "type", type, "content", content);
	}

	private static void put(Map<String, String> params, Object... pairs) {
		for (int i = 0; i < pairs.length; i += 2) {
			params.put((String) pairs[i], String.valueOf(pairs[i + 1]));
		}
	}

	private static void send(final String event, Object... values) {
		if (url == null) {
			Log.w(TAG, event + " before dataCollectionInit, not sent");
			return;
		}
		Map<String, String> params = new LinkedHashMap<String, String>(init);
		params.put("event", event);
		put(params, values);
		HttpUtil.sendHttpRequest(url, params, new HttpUtil.HttpCallbackListener() {
			@Override
			public void onSuccess(String response) {
				Log.i(TAG, event + " sent: " + response);
			}

			@Override
			public void onFailure(String message, Throwable e) {
				Log.w(TAG, event + " failed: " + message);
			}
		});
	}
}
