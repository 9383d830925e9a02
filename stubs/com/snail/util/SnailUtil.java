// Stand-in for the Snail SDK's device helper: asks Android itself (through the current
// application) about packages, battery, Wi-Fi and memory, and hands installs to the package
// installer.
package com.snail.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class SnailUtil {
	private static final String TAG = "SnailUtil";

	private static Application application() {
		try {
			return (Application) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			throw new IllegalStateException("no current application", e);
		}
	}

	public static boolean isInstalled(String packageName) {
		try {
			application().getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Copies the named asset to the cache folder and asks the package installer to install it. */
	public static void installApp(Activity activity, String assetName) throws Exception {
		File cache = activity.getExternalCacheDir();
		File apk = new File(cache != null ? cache : activity.getCacheDir(), assetName);
		InputStream in = activity.getAssets().open(assetName);
		FileOutputStream out = new FileOutputStream(apk);
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		out.close();
		Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		activity.startActivity(intent);
	}

	public static void showBattery() {
		BatteryManager battery = (BatteryManager) application().getSystemService(Context.BATTERY_SERVICE);
		Log.i(TAG, "battery " + battery.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) + "%");
	}

	public static void infoInit() {
		Log.i(TAG, "device " + Build.MANUFACTURER + " " + Build.MODEL + " android " + Build.VERSION.RELEASE
				+ " mac " + getMacAddress());
	}

	public static String getMacAddress() {
		WifiManager wifi = (WifiManager) application().getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo().getMacAddress();
	}

	/** Posts the project's name, its fps, the device model and the memory figures of am (MB). */
	public static void postMobile2(ActivityManager am, String url, String projectName, String fps,
			HttpUtil.HttpCallbackListener listener) {
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(memory);
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("projectName", projectName);
		params.put("fps", fps);
		params.put("model", Build.MODEL);
		params.put("totalMem", String.valueOf(memory.totalMem / 1024 / 1024));
		params.put("availMem", String.valueOf(memory.availMem / 1024 / 1024));
		HttpUtil.sendHttpRequest(url, params, listener);
	}
}
