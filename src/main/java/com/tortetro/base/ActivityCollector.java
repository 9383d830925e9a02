/*
 * Tracks the game's activities in one static list that every method locks on the class to use;
 * BaseActivity adds and removes itself, and getTopActivity walks from the newest entry back,
 * skipping ones already finishing.
 */
package com.tortetro.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the game's activities in the order they were created, so the static entry points can
 * find the one on top.
 */
public class ActivityCollector {
	private static final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static synchronized void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * The newest activity that is not finishing, or null when there is none.
	 */
	public static synchronized Activity getTopActivity() {
		// Scanning from the end makes the most recently added live activity win.
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (!activities.get(i).isFinishing()) {
				return activities.get(i);
			}
		}
		return null;
	}
}
