/*
 * Exercises MainActivity's static payment, update-check, statistics and registration bridges
 * against a loopback server from Game.serve, and checks what reaches Unity. Requests land in one
 * queue for the whole test, and request() takes them one at a time, so each call must have its
 * request read before the next call. The After hook stops the server and resets Payment.paid,
 * because that static field would otherwise carry into the next test.
 */
package com.snail.adr.hero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.snail.pay.Payment;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SdkTest {
    private final LinkedBlockingQueue<String> requests = new LinkedBlockingQueue<>();
    private HttpServer server;

    @After
    public void stop() {
        Payment.paid = false;
        if (server != null) {
            server.stop(0);
        }
    }

    private String serve(String answer) throws Exception {
        server = Game.serve(answer, requests);
        return Game.url(server);
    }

    private String request() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // Waits up to ten seconds and returns null on timeout, which makes the following
        // comparison fail.
        return requests.poll(10, TimeUnit.SECONDS);
    }

    private Payment pay(MainActivity game) {
        // Of these arguments only the third, "bob", is checked, as the account extra of the
        // Payment intent.
        MainActivity.snailPay("GO", "33", "bob", "7", "gold");
        // Idling runs the main-thread work that snailPay queued before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Payment.class.getName(), intent.getComponent().getClassName());
        assertEquals("bob", intent.getStringExtra("account"));
        return Robolectric.buildActivity(Payment.class, intent).setup().get();
    }

    @Test
    public void snailPayNotPaidReachesNoUnityMethod() {
        Payment payment = pay(Game.start());
        assertTrue(payment.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("snailPay").stream().anyMatch(l -> l.msg.equals("pay closed result = 0")));
        assertTrue(Game.unity().isEmpty());
    }

    @Test
    public void snailPayPaidSendsOne() throws Exception {
        // The flag is set before pay builds the Payment activity so that the activity sees it.
        Payment.paid = true;
        pay(Game.start());
        Game.await("GO.sendSnailPay: 1");
    }

    @Test
    public void checkUpdateOffersNewerVersionAndDeclineCancels() throws Exception {
        Game.start();
        // An answer with versionCode 2 leads to an offer, while the next test's versionCode 1
        // leads straight to a cancel.
        MainActivity.checkUpdate(serve("{\"versionCode\": 2, \"url\": \"http://127.0.0.1/hero.apk\"}") + "/version");
        AlertDialog offer = null;
        // The dialog shows only after the HTTP answer arrives, so the loop sleeps and idles until
        // it appears, for up to ten seconds.
        for (int i = 0; i < 500 && offer == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            offer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        }
        assertTrue(offer.isShowing());
        // While the offer is open, no cancel may have been sent; only the decline button sends
        // one.
        assertFalse(Game.unity().contains("SnailPluginsUtils.CheckUpdateCancel: "));
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Game.await("SnailPluginsUtils.CheckUpdateCancel: ");
    }

    @Test
    public void checkUpdateWithSameVersionOrNoServerCancels() throws Exception {
        Game.start();
        // No /version path is added here, but the helper answers every path, so the request still
        // gets this JSON.
        MainActivity.checkUpdate(serve("{\"versionCode\": 1, \"url\": \"http://127.0.0.1/hero.apk\"}"));
        Game.await("SnailPluginsUtils.CheckUpdateCancel: ");
        // Clearing the log makes the second await match only the second cancel.
        ShadowLog.clear();
        // The request to port 1 is expected to fail to connect, and that failure must also end in
        // a cancel with no dialog.
        MainActivity.checkUpdate("http://127.0.0.1:1/version");
        Game.await("SnailPluginsUtils.CheckUpdateCancel: ");
        assertEquals(null, ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void statisticsEventsReachTheInitUrl() throws Exception {
        Game.start();
        // Before dataCollectionInit, events are only logged as "not sent" under SnailLog and never
        // posted.
        MainActivity.collectLogin(5);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("SnailLog").get(0).msg.contains("not sent"));

        // Null arguments appear as empty fields in the posted form, and the channel shows as 0, as
        // the expected prefix below spells out.
        MainActivity.dataCollectionInit(33, 7, null, "bob", null, null, serve("ok") + "/log", "1280x720");
        // Every event posts this shared prefix followed by its own event name and fields.
        String init = "gameId=33&serverId=7&serverIp=&account=bob&roleName=&channelId=0&fenbl=1280x720&event=";
        MainActivity.collectLogin(100);
        assertEquals("/log " + init + "login&isLogin=true&actTime=100", request());
        MainActivity.collectCreateRole(101);
        assertEquals("/log " + init + "createRole&actTime=101", request());
        MainActivity.collectOffLine(102);
        assertEquals("/log " + init + "offLine&actTime=102&type=0", request());
        MainActivity.collectActivation();
        assertEquals("/log " + init + "activation", request());
        MainActivity.collectLoadResource(false);
        assertEquals("/log " + init + "loadResource&isSuccess=false", request());
        // A null content is posted as an empty field.
        MainActivity.collectCustomEvent(9, null);
        assertEquals("/log " + init + "customEvent&eventId=9&type=0&content=", request());
    }

    @Test
    public void registerCallsPostFieldsAndAnswersReachUnity() throws Exception {
        Game.start();
        MainActivity.setDebugModel(true);
        // Each register call posts to its own path under this base address, as the recorded
        // requests show.
        MainActivity.initRegisterServerAddress(serve("{\"code\":1}"));
        // Every finish message carries the server's raw JSON answer after the colon.
        String answer = ": {\"code\":1}";

        MainActivity.autoRegister("id", "pw", "t", "seed", "33", "ch");
        assertEquals("/OneKeyRegisterServlet channelId=ch&accessID=id&accessPassword=pw&accessType=t"
                + "&accessSeed=seed&gameId=33", request());
        Game.await("SnailPluginsUtils.autoRegisterFinished" + answer);
        MainActivity.commonRegister("138", "secret", "id", "pw", "t", "seed", "33", "ch");
        assertTrue(request().startsWith("/commonRegister mobile=138&password=secret&accessID=id"));
        Game.await("SnailPluginsUtils.commonRegisterFinished" + answer);
        MainActivity.mobileRegister("138", "secret", "4321", "id", "pw", "t", "seed", "33", "ch");
        assertTrue(request().startsWith("/mobileRegister mobile=138&password=secret&smsCode=4321&"));
        Game.await("SnailPluginsUtils.mobileregisterFinished" + answer);
        MainActivity.sendSMS("138");
        assertEquals("/sendSMS mobile=138", request());
        Game.await("SnailPluginsUtils.sendSMSFinished" + answer);
        MainActivity.accountActive("bob", "key", "33", "7");
        assertEquals("/accountActive account=bob&actKey=key&gameId=33&serverId=7", request());
        Game.await("SnailPluginsUtils.sendActiveFinished" + answer);
    }

    @Test
    public void registerWithNoServerSendsRegisterError() throws Exception {
        Game.start();
        // With port 1 the request fails, and registerError is sent instead of a finish message.
        MainActivity.initRegisterServerAddress("http://127.0.0.1:1");
        MainActivity.sendSMS("138");
        // Only the prefix is matched; the text after it is not checked.
        for (int i = 0; i < 500 && Game.unity().stream().noneMatch(m -> m.startsWith("SnailPluginsUtils.registerError: ")); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(Game.unity().stream().anyMatch(m -> m.startsWith("SnailPluginsUtils.registerError: ")));
    }
}
