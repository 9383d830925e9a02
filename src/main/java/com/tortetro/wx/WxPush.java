/*
 * Connects a Unity game to the WeChat SDK: init creates and registers the API client, and shared
 * sends a webpage message with a square thumbnail to a chat or the timeline. Both report status
 * codes back to Unity through callback, which wraps the code as JSON and sends it to the game
 * object stored by init. The api and GAME_OBJECT fields are static state that init fills, so
 * shared relies on init having run first.
 */
package com.tortetro.wx;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class WxPush {
	
	public static String GAME_OBJECT;
	private static  IWXAPI api;

	public static void init(String appId,String gameObject) {
		try {
			Log.e("WxPush", "init appId = " + appId);
			GAME_OBJECT = gameObject;
			api = WXAPIFactory.createWXAPI(UnityPlayer.currentActivity,appId,true);
			if(api == null){
				// Codes 1, 2 and 3 mark the three checks in order; a passing init sends no
				// callback at all.
				callback("1");
				return;
			}
			if(!api.isWXAppInstalled()){
				callback("2");
				return;
			}
			if(!api.isWXAppSupportAPI()){
				callback("3");
				return;
			}
			api.registerApp(appId);
			Log.e("WxPush", "end");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public static void shared(String path, int type, String title,
			String description, int side_len, String web_url) {
		try {
			Log.e("WxPush", "shared start url = " + web_url);
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = web_url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = description;
			// If the file cannot be decoded, decodeFile yields null, createScaledBitmap throws,
			// and the catch reports "-1".
			Bitmap bmp = Bitmap.createScaledBitmap(
					BitmapFactory.decodeFile(path), side_len, side_len, true);
			msg.thumbData = Util.bmpToByteArray(bmp, true);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			// Only type 1 posts to the timeline; every other value goes to a chat session.
			req.scene = type == 1 ? SendMessageToWX.Req.WXSceneTimeline
					: SendMessageToWX.Req.WXSceneSession;
			// If init never ran, api is null here and the thrown exception also ends in "-1".
			boolean sent = api.sendReq(req);
			Log.e("WxPush", "shared end");
			// "0" means the request was handed to WeChat; "-1" that it was refused or failed.
			callback(sent ? "0" : "-1");
		} catch (Exception e) {
			Log.e("WxPush", String.valueOf(e.getMessage()));
			callback("-1");
		}
	}

	private static String buildTransaction(final String type) {
		// Appends the current millisecond count, e.g. "webpage" at 1234 ms gives "webpage1234".
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	public static void callback(Object data) {
		try {
			JSONObject jobj = new JSONObject();
			// Produces for example {"data":"0"}, since the codes are passed as strings.
			jobj.put("data", data);
			unity3dSendMessage(jobj.toString());
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static void unity3dSendMessage(String data) {
		// Calls the Unity method OnWXGameSdkCallback on the object named at init; before init,
		// GAME_OBJECT is null.
		UnityPlayer.UnitySendMessage(GAME_OBJECT, "OnWXGameSdkCallback", data);
	}
}
