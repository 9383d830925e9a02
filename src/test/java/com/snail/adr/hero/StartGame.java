/*
 * Walks the launcher path once with no store package installed and declines the free-store prompt.
 * It then sets up MainActivity from the intent SplashActivity started, and prints which activity
 * is on top and which view it shows.
 */
package com.snail.adr.hero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.tortetro.base.ActivityCollector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Not a test: starts the game as the launcher does, on Robolectric as the Android host, and prints
 * the Android log (the "Unity" tag is what reached Unity). Run: mvn -B -ntp test -Dtest=StartGame
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    @Test
    public void start() {
        // Sends every Android log line to standard output, so the run shows each message as it
        // happens.
        ShadowLog.stream = System.out;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With no store package installed, SplashActivity shows the free-store prompt. Cancelling
        // it moves straight on to the game.
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        System.out.println("== free-store prompt: " + (prompt != null && prompt.isShowing()) + "; the player cancels");
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        Robolectric.buildActivity(MainActivity.class, next).setup();
        // Once MainActivity is set up, it is the newest live activity, so the first child of its
        // content view is the view the game displays.
        Activity top = ActivityCollector.getTopActivity();
        System.out.println("== on top: " + top.getClass().getName() + " showing "
                + ((ViewGroup) top.findViewById(android.R.id.content)).getChildAt(0).getClass().getName());
    }
}
