// Stand-in for the Sina Weibo SDK's sign-in settings (sign-in is not rebuilt).
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {
	public static class AuthInfo {
		/**
		 * All four arguments are dropped in this stub, while the Weibo SDK's AuthInfo keeps the
		 * app key, redirect URL and scope for sign-in.
		 */
		public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
		}
	}

	public WeiboAuth(Context context, AuthInfo authInfo) {
	}
}
