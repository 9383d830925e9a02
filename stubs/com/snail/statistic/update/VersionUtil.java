// Stand-in for the Snail SDK's update check: fetches {"versionCode": N, "url": "<download>"} from
// url and offers the download when N is above the installed versionCode.
package com.snail.statistic.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.snail.util.HttpUtil;

import org.json.JSONObject;

public class VersionUtil {
	public static void checkUpdate(final Activity activity, String url, final CheckUpdateListener listener) {
		HttpUtil.sendHttpRequest(url, null, new HttpUtil.HttpCallbackListener() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject version = new JSONObject(response);
					int installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
					if (version.getInt("versionCode") > installed) {
						offer(activity, version.getString("url"), listener);
						return;
					}
				} catch (Exception e) {
					// an unreadable answer counts as nothing newer
				}
				listener.onCheckFinished();
			}

			@Override
			public void onFailure(String message, Throwable e) {
				listener.onCheckFinished();
			}
		});
	}

	private static void offer(final Activity activity, final String downloadUrl, final CheckUpdateListener listener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity).setTitle("发现新版本").setCancelable(false)
						.setPositiveButton("更新", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								listener.onCheckFinished();
							}
						}).show();
			}
		});
	}
}
