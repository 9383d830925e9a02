/*
 * Each game activity joins ActivityCollector only after Unity's own create step and leaves it
 * before Unity's destroy step, so lookups never see a half-built or torn-down activity.
 */
package com.tortetro.base;

import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's activity base: shows the Unity player and keeps ActivityCollector up to date.
 */
public class BaseActivity extends UnityPlayerActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityCollector.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		ActivityCollector.removeActivity(this);
		super.onDestroy();
	}
}
