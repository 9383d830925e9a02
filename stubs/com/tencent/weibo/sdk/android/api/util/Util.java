// Stand-in for the Tencent Weibo SDK's storage helper: values go to SharedPreferences.
package com.tencent.weibo.sdk.android.api.util;

import android.content.Context;

public class Util {
	public static final String PREFERENCES = "tencent_weibo";

	public static void saveSharePersistent(Context context, String key, String value) {
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}
}
