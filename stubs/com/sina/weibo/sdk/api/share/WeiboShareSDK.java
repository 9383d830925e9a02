// Stand-in for the Sina Weibo SDK's factory: the API it gives asks the PackageManager about the
// Weibo app (its versionCode is the support level), sends requests to it as Intents and reads its
// answer's code from an Intent.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.api.TextObject;

public class WeiboShareSDK {
	public static final String WEIBO_PACKAGE = "com.sina.weibo";
	public static final String ACTION_SHARE = "com.sina.weibo.sdk.action.SHARE";
	public static final String EXTRA_ERR_CODE = "weibo_errCode";

	public static IWeiboShareAPI createWeiboAPI(final Context context, final String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public boolean isWeiboAppInstalled() {
				return installedVersion() >= 0;
			}

			@Override
			public boolean isWeiboAppSupportAPI() {
				return getWeiboAppSupportAPI() > 0;
			}

			@Override
			public int getWeiboAppSupportAPI() {
				return Math.max(installedVersion(), 0);
			}

			private int installedVersion() {
				try {
					return context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0).versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					return -1;
				}
			}

			@Override
			public boolean sendRequest(BaseRequest request) {
				Intent intent = new Intent(ACTION_SHARE).setPackage(WEIBO_PACKAGE)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("appKey", appKey)
						.putExtra("transaction", request.transaction);
				TextObject text;
				if (request instanceof SendMultiMessageToWeiboRequest) {
					SendMultiMessageToWeiboRequest multi = (SendMultiMessageToWeiboRequest) request;
					text = multi.multiMessage.textObject;
					intent.putExtra("imageData", multi.multiMessage.imageObject.imageData);
				} else {
					text = ((SendMessageToWeiboRequest) request).message.mediaObject;
				}
				intent.putExtra("title", text.title).putExtra("description", text.description)
						.putExtra("text", text.text);
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
				if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
					return false;
				}
				BaseResponse response = new BaseResponse();
				response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 2);
				handler.onResponse(response);
				return true;
			}
		};
	}
}
