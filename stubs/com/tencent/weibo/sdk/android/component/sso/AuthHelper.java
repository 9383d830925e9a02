// Stand-in for the Tencent Weibo SDK's sign-in (sign-in is not rebuilt): with the Tencent Weibo app
// missing it reports so, otherwise it fails ("not signed in"). Only a test may set the token that
// makes it pass.
package com.tencent.weibo.sdk.android.component.sso;

import android.content.Context;
import android.content.pm.PackageManager;

public class AuthHelper {
	public static final String WEIBO_PACKAGE = "com.tencent.WBlog";
	public static WeiboToken signedIn = null;

	private static OnAuthListener listener;

	public static void register(Context context, long appId, String appSecret, OnAuthListener onAuthListener) {
		listener = onAuthListener;
	}

	public static void unregister(Context context) {
		listener = null;
	}

	/**
	 * Unlike the SDK, which hands sign-in to the Tencent Weibo app, this stub opens no app and
	 * answers the listener at once.
	 */
	public static void auth(Context context, String name) {
		OnAuthListener current = listener;
		if (current == null) {
			return;
		}
		try {
			context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			current.onWeiBoNotInstalled();
			return;
		}
		if (signedIn != null) {
			current.onAuthPassed(name, signedIn);
		} else {
			current.onAuthFail(-1, "not signed in");
		}
	}
}
