// Stand-in for the Tencent Weibo SDK's API to its server (the server is not rebuilt): addPic logs
// what would be posted and answers, on the main thread, a result that is not a success. Only a
// test may set accepted.
package com.tencent.weibo.sdk.android.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

public class WeiboAPI {
	public static boolean accepted = false;

	private final AccountModel account;

	public WeiboAPI(AccountModel account) {
		this.account = account;
	}

	/**
	 * Unlike the SDK, which uploads the post and picture to the Tencent Weibo server, this stub
	 * sends nothing and answers with accepted.
	 */
	public void addPic(Context context, String content, String format, double longitude, double latitude,
			Bitmap pic, int syncflag, int compatibleflag, final HttpCallback callback, Class<?> resultClass,
			int resultType) {
		Log.i("WeiboAPI", "addPic token=" + account.accessToken + " content=" + content + " format=" + format
				+ " pic=" + (pic == null ? "none" : pic.getWidth() + "x" + pic.getHeight()));
		final ModelResult result = new ModelResult(accepted);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(result);
			}
		});
	}
}
