// Stand-in for the Sina Weibo SDK's single sign-on (sign-in is not rebuilt): with the Weibo app
// missing it reports an exception, otherwise "not signed in" (onCancel). Only a test may set the
// values that make it answer onComplete.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.os.Bundle;

import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
	public static Bundle signedIn = null;

	private final Activity activity;

	public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
		this.activity = activity;
	}

	public void authorize(WeiboAuthListener listener) {
		if (!WeiboShareSDK.createWeiboAPI(activity, null).isWeiboAppInstalled()) {
			listener.onWeiboException(new WeiboException("Weibo app not installed"));
		} else if (signedIn != null) {
			listener.onComplete(signedIn);
		} else {
			listener.onCancel();
		}
	}
}
