/*
 * Shows a plain black screen, then on each resume checks whether the store package is installed.
 * If it is, the activity starts MainActivity and finishes. If not, it shows one non-cancelable
 * dialog: cancel moves on to MainActivity, and confirm starts the install and keeps this screen.
 */
package com.snail.adr.hero;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.LinearLayout;

import com.snail.util.SnailUtil;

public class SplashActivity extends Activity {
	/**
	 * Stops repeated onResume calls from stacking dialogs; it is non-null only while a dialog is
	 * built and not yet confirmed.
	 */
	private Dialog mDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested after
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setBackgroundColor(Color.BLACK);
		setContentView(linearLayout);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (!SnailUtil.isInstalled("com.tortetro.cjg")) {
			Log.d("TAG", "please install free store");
			
			if (mDialog == null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				String dialogMessage = "安装免商店，尽享海量游戏免流量下载。";
				builder.setTitle("温馨提醒：");
				
				builder.setIcon(getResources().getIdentifier("free_store_logo", "drawable", getPackageName()));
				builder.setMessage(dialogMessage);
				
				builder.setCancelable(false);
				
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							SnailUtil.installApp(SplashActivity.this, "FreeStore_322.apk");
						} catch (Exception e) {
							Log.e("MainTAG", String.valueOf(e.getMessage()));
							// The store can't be installed, so the game goes on without it, as on cancel.
							startActivity(new Intent(SplashActivity.this, MainActivity.class));
							finish();
						}
						
						// Clearing the field means that when the user comes back from the
						// installer, onResume checks again: it moves on if the store is now
						// installed, or shows a fresh dialog if it is not.
						mDialog = null;
					}
				});
				
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(SplashActivity.this, MainActivity.class);
						startActivity(intent);
						finish();
					}
				});
				
				mDialog = builder.create();
				mDialog.show();
			}
			// Logged on every resume while the package is missing, even when the existing dialog
			// is reused.
			Log.d("TAG", "show install dialog");
		} else {
			Log.d("TAG", "free store already installed");
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		}
	}
}
