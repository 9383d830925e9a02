/*
 * Registers the app with WeChat, Tencent Weibo and Sina Weibo, then shares a titled image through
 * whichever one was chosen. Each Register method stores its SDK handle in a static field.
 * SetSharePlatform stores the target: 0 or 1 for WeChat, 2 for Sina and 3 for Tencent.
 * ShareImageContent reads both, so registration and the platform choice must come before sharing.
 * Each public method returns a short status string to its caller, and outcomes also go to
 * responseHandler as codes; authorization and upload results arrive later through SDK listeners.
 */
package com.tortetro.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tortetro.base.ActivityCollector;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXFileObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.component.sso.OnAuthListener;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Unity-facing share entry points. Every result reaches Unity through
 * responseHandler.RespCallback as a code string; 0 is success and negatives are failures.
 */
public class HeroSharePlugin{
	public static final int CODE_SUCCESS = 0;
	public static final int CODE_AUTH_COMM = -1;
	public static final int CODE_USER_CANCEL = -2;
	public static final int CODE_SENT_FAILED = -3;
	public static final int CODE_AUTH_DENIED = -4;
	public static final int CODE_UNSUPPORT = -5;
	public static final int CODE_UNDEFINED = -6;
	public static final int CODE_LOGIN_FAIL = -7;
	public static final int CODE_PAY_FAIL = -8;

	public static final int CODE_NOT_INSTALLED = -1000;
	public static final int CODE_VERSION_ERROR = -1001;
	public static final int CODE_CUSTOM = -1002;

	public static String codeCustomValue = null;

	/**
	 * Stays -1 until SetSharePlatform runs, and that value falls through to the CODE_UNSUPPORT
	 * branch of ShareImageContent.
	 */
	public static int sharePlatform = -1;
	public static String callbackGoName = null;
	public static String callbackMethodName = null;
	public static IWXAPI wxAPI = null;
	public static WeiboAPI tcWeiboAPI = null;
	public static IWeiboShareAPI sinaWeiboAPI = null;

	/**
	 * Shared sink for all result codes; RegisterWX and RegisterSinaWeibo also hand it to the SDKs
	 * to handle responses carried by the activity intent.
	 */
	public static ShareResponseHandler responseHandler = new ShareResponseHandler();

	public static String RegisterWX(String appId) {
		Activity activity = ActivityCollector.getTopActivity();

		wxAPI = WXAPIFactory.createWXAPI(activity, appId, false);
		// The checks run in order and stop at the first failure: no handle gives CODE_UNDEFINED,
		// no app gives CODE_NOT_INSTALLED, and an app without API support gives CODE_UNSUPPORT.
		if (wxAPI == null) {
			responseHandler.RespCallback(CODE_UNDEFINED);
			return "RegisterWXAndroid undefined";
		} else if (!wxAPI.isWXAppInstalled()) {
			responseHandler.RespCallback(CODE_NOT_INSTALLED);
			return "RegisterWXAndroid app not installed";
		} else if (!wxAPI.isWXAppSupportAPI()) {
			responseHandler.RespCallback(CODE_UNSUPPORT);
			return "RegisterWXAndroid unsupported";
		} else {
			wxAPI.registerApp(appId);
			// Any WeChat response carried by the current intent is delivered to responseHandler.
			wxAPI.handleIntent(activity.getIntent(), responseHandler);
			return "RegisterWXAndroidDo";
		}
	}

	public static String RegisterTCWeibo(long appid, String appSecret) {
		final Activity activity = ActivityCollector.getTopActivity();
		final Context context = activity.getApplicationContext();


		// Results arrive asynchronously through this listener after auth starts, and each of the
		// four outcomes unregisters the helper once its code is sent.
		AuthHelper.register(activity, appid, appSecret, new OnAuthListener() {
			@Override
			public void onWeiBoNotInstalled() {
				responseHandler.RespCallback(CODE_NOT_INSTALLED);
				AuthHelper.unregister(activity);
			}

			@Override
			public void onWeiboVersionMisMatch() {
				responseHandler.RespCallback(CODE_VERSION_ERROR);
				AuthHelper.unregister(activity);
			}

			@Override
			public void onAuthFail(int result, String err) {
				responseHandler.RespCallback(CODE_AUTH_DENIED);
				AuthHelper.unregister(activity);
			}

			@Override
			public void onAuthPassed(String name, WeiboToken token) {
				AccountModel accountModel = new AccountModel(token.accessToken);
				// tcWeiboAPI is set only here, so sharing on platform 3 reports CODE_NOT_INSTALLED
				// until an authorization has passed.
				tcWeiboAPI = new WeiboAPI(accountModel);
				responseHandler.RespCallback(CODE_SUCCESS);

				// The token fields are saved to shared persistent storage after Unity has been
				// told of success.
				Util.saveSharePersistent(context, "ACCESS_TOKEN", token.accessToken);
				Util.saveSharePersistent(context, "EXPIRES_IN", String.valueOf(token.expiresIn));
				Util.saveSharePersistent(context, "OPEN_ID", token.openID);
				Util.saveSharePersistent(context, "REFRESH_TOKEN", "");
				Util.saveSharePersistent(context, "CLIENT_ID", "YOUR_TC_WEIBO_CLIENT_ID");
				// Authorization time is stored in whole seconds; integer division truncates, so
				// 12,345 ms becomes "12".
				Util.saveSharePersistent(context, "AUTHORIZETIME",
    					String.valueOf((System.currentTimeMillis() / 1000l)));

				AuthHelper.unregister(activity);
			}
		});

		// Starts authorization and returns at once, so the status string only means the request
		// was made.
		AuthHelper.auth(activity, "");
		return "RegisterTCWeiboDo";
	}

	public static String RegisterSinaWeibo(String appKey) {
		Activity activity = ActivityCollector.getTopActivity();

		sinaWeiboAPI = WeiboShareSDK.createWeiboAPI(activity, appKey);
		if (sinaWeiboAPI == null) {
			responseHandler.RespCallback(CODE_UNDEFINED);
			return "RegisterSinaWeibo undefined";
		} else if (!sinaWeiboAPI.isWeiboAppInstalled()) {
			responseHandler.RespCallback(CODE_NOT_INSTALLED);
			return "RegisterSinaWeibo not installed";
		} else if (!sinaWeiboAPI.isWeiboAppSupportAPI()) {
			responseHandler.RespCallback(CODE_UNSUPPORT);
			return "RegisterSinaWeibo unsupported";
		} else {
			// A Sina response carried by the current intent is passed to responseHandler before the
			// new SSO authorization starts.
			sinaWeiboAPI.handleWeiboResponse(activity.getIntent(), responseHandler);

			// Comma-separated permissions requested during SSO authorization.
			String scope = "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog," + "invitation_write";

			Context context = activity.getApplicationContext();
			WeiboAuth.AuthInfo authInfo = new WeiboAuth.AuthInfo(activity, appKey,
					"http://www.sina.com", scope);
			WeiboAuth weiboAuth = new WeiboAuth(context, authInfo);
			SsoHandler ssoHandler = new SsoHandler(activity, weiboAuth);
			// Cancel gives CODE_USER_CANCEL, an SDK exception gives CODE_AUTH_DENIED, and
			// completion gives CODE_SUCCESS.
			ssoHandler.authorize(new WeiboAuthListener() {
				@Override
				public void onCancel() {
					responseHandler.RespCallback(CODE_USER_CANCEL);
				}

				@Override
				public void onWeiboException(WeiboException e) {
					responseHandler.RespCallback(CODE_AUTH_DENIED);
				}

				@Override
				public void onComplete(Bundle values) {
					responseHandler.RespCallback(CODE_SUCCESS);
				}
			});

			return "RegisterSinaWeibo";
		}
	}

	public static String SetSharePlatform(int platform) {
		// No range check here: values other than 0 to 3 are rejected only when ShareImageContent
		// runs.
		sharePlatform = platform;
		return "SetSharePlatformDo";
	}


	public static String ShareImageContent(String title, String content, String localPath) {
		Activity activity = ActivityCollector.getTopActivity();

		// Platforms 0 and 1 both use WeChat and differ only in the extra API-level check and the
		// scene chosen below.
		if (sharePlatform == 0 || sharePlatform == 1) {
			if (wxAPI == null) {
				responseHandler.RespCallback(CODE_UNDEFINED);
				return "ShareImageContent undefined";
			} else if (!wxAPI.isWXAppInstalled()) {
				responseHandler.RespCallback(CODE_NOT_INSTALLED);
				return "ShareImageContent app not installed";
			} else if (!wxAPI.isWXAppSupportAPI()) {
				responseHandler.RespCallback(CODE_UNSUPPORT);
				return "ShareImageContent unsupported";
			} else if (wxAPI.getWXAppSupportAPI() < 0x21020001 && sharePlatform == 1) {
				responseHandler.RespCallback(CODE_UNSUPPORT);
				return "ShareAndroidImageContent friend share unsupport";
			} else {
				File file = new File(localPath);
				// A missing file returns a status string without sending any code to
				// responseHandler.
				if (!file.exists()) {
					return "ShareAndroidImageContentDo file not exists";
				} else {
					WXFileObject fileObj = new WXFileObject();
					fileObj.setFilePath(localPath);

					WXMediaMessage msg = new WXMediaMessage();
					msg.mediaObject = fileObj;
					msg.title = title;
					msg.description = content;
					// The decoded image supplies the thumbnail bytes, while the file itself is
					// sent by path through WXFileObject.
					Bitmap bmp = BitmapFactory.decodeFile(localPath);
					msg.thumbData = com.tencent.mm.sdk.platformtools.Util
							.bmpToByteArray(bmp, true);
					bmp.recycle();

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					// The transaction id is "img" followed by the current milliseconds, for
					// example "img1234".
					req.transaction = buildTransaction("img");
					req.message = msg;
					// The platform code is compared directly with WXSceneSession, and any value
					// that does not match uses the timeline scene.
					req.scene = sharePlatform == SendMessageToWX.Req.WXSceneSession ? SendMessageToWX.Req.WXSceneSession
							: SendMessageToWX.Req.WXSceneTimeline;
					wxAPI.sendReq(req);

					return "ShareAndroidImageContentDo";
				}
			}
		} else if (sharePlatform == 2) {
			if (sinaWeiboAPI == null) {
				responseHandler.RespCallback(CODE_UNDEFINED);
				return "RegisterSinaWeibo undefined";
			} else if (!sinaWeiboAPI.isWeiboAppInstalled()) {
				responseHandler.RespCallback(CODE_NOT_INSTALLED);
				return "RegisterSinaWeibo not installed";
			} else if (!sinaWeiboAPI.isWeiboAppSupportAPI()) {
				responseHandler.RespCallback(CODE_UNSUPPORT);
				return "RegisterSinaWeibo unsupported";
			} else {
				int supportApi = sinaWeiboAPI.getWeiboAppSupportAPI();
				// Sina apps below API level 10351 get a text-only message with title and content;
				// newer ones get the text plus the decoded image in one multi-message.
				if (supportApi < 10351) {
					TextObject textObject = new TextObject();
					textObject.title = title;
					textObject.description = content;

					WeiboMessage weiboMessage = new WeiboMessage();
					weiboMessage.mediaObject = textObject;
					SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
					// The transaction id is the current time in milliseconds.
					request.transaction = String.valueOf(System.currentTimeMillis());
					request.message = weiboMessage;
					sinaWeiboAPI.sendRequest(request);
				} else {
					Bitmap bmp = BitmapFactory.decodeFile(localPath);

					WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
					weiboMessage.textObject = new TextObject();
					weiboMessage.textObject.title = title;
					weiboMessage.textObject.text = content;
					weiboMessage.imageObject = new ImageObject();
					weiboMessage.imageObject.setImageObject(bmp);

					SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
					request.transaction = String.valueOf(System.currentTimeMillis());
					request.multiMessage = weiboMessage;
					sinaWeiboAPI.sendRequest(request);
				}
				// Both paths report only that the request was sent; no code goes to
				// responseHandler here.
				return "ShareAndroidImageContentDo";
			}
		} else if (sharePlatform == 3) {
			if (tcWeiboAPI == null) {
				responseHandler.RespCallback(CODE_NOT_INSTALLED);
				return "ShareAndroidImageContent app not installed";
			} else {
				Context context = activity.getApplicationContext();
				try {
					// openFileInput opens a file by name in the app's private files directory,
					// unlike the path-based decoding on the other platforms; a missing file is
					// caught below.
					FileInputStream fis = context.openFileInput(localPath);
					final Bitmap bitmap = BitmapFactory.decodeStream(fis);
					// The upload text joins title and content with an underscore, so "Win" and
					// "Level 3" give "Win_Level 3".
					tcWeiboAPI.addPic(context, title + "_" + content, "json", 0.0, 0.0,
							bitmap, 0, 0, new HttpCallback() {
		                        @Override
		                        public void onResult(Object object) {
		                            ModelResult retObj = (ModelResult) object;
		                            // A null or unsuccessful result reports CODE_SENT_FAILED, and
		                            // the bitmap is recycled in both cases once the upload
		                            // finishes.
		                            if (retObj != null && retObj.isSuccess()) {
		                                bitmap.recycle();
		                                responseHandler.RespCallback(CODE_SUCCESS);
		                            } else {
		                                bitmap.recycle();
		                                responseHandler.RespCallback(CODE_SENT_FAILED);
		                            }

		                        }
		                    }, null, 4);

					// Returns before the upload completes; the final code comes from the callback
					// above.
					return "ShareAndroidImageContentDo";
				} catch (FileNotFoundException e) {
					responseHandler.RespCallback(CODE_UNDEFINED);
					return "ShareAndroidImageContentDo bmp error";
				}
			}
		} else {
			// Values outside 0 to 3 report CODE_UNSUPPORT and echo the value, for example
			// "NotImplemented on platform 7".
			responseHandler.RespCallback(CODE_UNSUPPORT);
			return "NotImplemented on platform " + sharePlatform;
		}
	}

	private static String buildTransaction(final String type) {
		// A null type yields only the millisecond timestamp, and otherwise the type is prefixed;
		// two calls in the same millisecond with the same type get the same id.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * Stores the Unity object and method names in the static fields and returns the status string
	 * at once.
	 */
	public static String SetCallback(String goName, String methodName) {
		callbackGoName = goName;
		callbackMethodName = methodName;
		return "SetCallbackDo";
	}
}
