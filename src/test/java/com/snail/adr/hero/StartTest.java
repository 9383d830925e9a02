/*
 * Covers how the game starts and how the bundled free store is offered. SplashActivity prompts
 * when the store package is missing, installs the copy from assets on confirm, asks again on
 * resume, and goes on to MainActivity on cancel or when the store is present.
 * MainActivity.installFreeStore offers the same install from inside the game. It calls Unity back
 * either at once or after the installer has been started.
 */
package com.snail.adr.hero;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.tortetro.base.ActivityCollector;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The installer must get an exact copy of the bundled store. The asset is read by a path
     * relative to the working directory, so these tests must run from the module root.
     */
    private static void assertInstallsBundledStore(Intent intent) throws Exception {
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, intent.getAction());
        File apk = new File(intent.getData().getPath());
        assertEquals("FreeStore_322.apk", apk.getName());
        assertArrayEquals(Files.readAllBytes(new File("src/main/assets/FreeStore_322.apk").toPath()),
                Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void launcherPromptsForStoreConfirmInstallsAndCancelOpensGame() throws Exception {
        // No package is installed here, so the splash finds the store missing and prompts.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertInstallsBundledStore(shadowOf(splash).getNextStartedActivity());

        // back from the installer with the store still missing: asked again; cancel goes on
        controller.pause().resume();
        AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // A different dialog object shows that the prompt was built again on resume, not left over
        // from before.
        assertTrue(again != prompt && again.isShowing());
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity game = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertSame(game, UnityPlayer.currentActivity);
        assertSame(game, ActivityCollector.getTopActivity());
        assertTrue(((android.view.ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
        // Start-up is expected to log at least two lines under SnailUtil; their text is not
        // checked.
        assertTrue(ShadowLog.getLogsForTag("SnailUtil").size() >= 2);
    }

    @Test
    public void launcherWithStoreGoesStraightToGame() {
        Game.install("com.tortetro.cjg", 1);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With the store present, no dialog is ever created.
        assertNull(ShadowAlertDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void installFreeStorePromptsWhenMissingAndCallsBackAfterInstall() throws Exception {
        MainActivity game = Game.start();
        // Removing the store after start makes installFreeStore find it missing.
        shadowOf(game.getPackageManager()).deletePackage("com.tortetro.cjg");
        MainActivity.installFreeStore("GO");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(Game.unity().isEmpty());
        // In this in-game prompt, the negative button is the one that starts the install.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertInstallsBundledStore(shadowOf(game).getNextStartedActivity());
        // The callback has an empty message and comes only after the installer has been started.
        Game.await("GO.installFreeStoreCallback: ");
    }

    @Test
    public void installFreeStoreWithStoreCallsBackAtOnce() throws Exception {
        Game.start();
        // Game.start has installed the store, so the callback comes without any prompt.
        MainActivity.installFreeStore("GO");
        Game.await("GO.installFreeStoreCallback: ");
        assertNull(ShadowAlertDialog.getLatestDialog());
    }
}
