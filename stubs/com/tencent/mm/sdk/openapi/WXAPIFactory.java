// Stand-in for the WeChat SDK's factory: the API it gives asks the PackageManager about WeChat,
// sends requests to it as Intents and reads its answer (an error code) from an Intent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class WXAPIFactory {
	public static final String WECHAT_PACKAGE = "com.tencent.mm";
	public static final String ACTION_SEND = "com.tencent.mm.sdk.SEND";
	public static final String EXTRA_ERR_CODE = "wx_errCode";

	/**
	 * checkSignature is ignored in this stub, while the WeChat SDK uses it to decide whether to
	 * check the installed WeChat app's signature.
	 */
	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String registeredId = appId;

			@Override
			public boolean isWXAppInstalled() {
				return installedVersion() >= 0;
			}

			@Override
			public boolean isWXAppSupportAPI() {
				return getWXAppSupportAPI() > 0;
			}

			@Override
			public int getWXAppSupportAPI() {
				return Math.max(installedVersion(), 0);
			}

			private int installedVersion() {
				try {
					return context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0).versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					return -1;
				}
			}

			@Override
			public boolean registerApp(String id) {
				registeredId = id;
				return isWXAppInstalled();
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
					return false;
				}
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
				handler.onResp(resp);
				return true;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				WXMediaMessage msg = req.message;
				Intent intent = new Intent(ACTION_SEND).setPackage(WECHAT_PACKAGE)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("appId", registeredId)
						.putExtra("transaction", req.transaction).putExtra("scene", req.scene)
						.putExtra("title", msg.title).putExtra("description", msg.description)
						.putExtra("thumbData", msg.thumbData);
				if (msg.mediaObject instanceof WXFileObject) {
					intent.putExtra("filePath", ((WXFileObject) msg.mediaObject).filePath);
				} else if (msg.mediaObject instanceof WXWebpageObject) {
					intent.putExtra("webpageUrl", ((WXWebpageObject) msg.mediaObject).webpageUrl);
				}
				context.startActivity(intent);
				// Always true in this stub, while the WeChat SDK's sendReq returns false when the
				// request fails its own argument check.
				return true;
			}
		};
	}
}
