// Stand-in for the Unity engine's player (not rebuilt): a plain view, and a message sink that
// writes each message to the Android log under the tag "Unity".
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
	public static Activity currentActivity;

	public UnityPlayer(Activity activity) {
		super(activity);
		currentActivity = activity;
		setBackgroundColor(Color.DKGRAY);
	}

	/**
	 * Unlike Unity, which delivers the message to the named GameObject's method, this stub only
	 * logs it.
	 */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", gameObject + "." + method + ": " + message);
	}
}
