/*
 * Checks that MainActivity's static device queries either send Android readings to Unity or post
 * them to a server. Each test starts the game through Game.start, fakes one system service through
 * a Robolectric shadow, and then calls the static entry point. It then waits for the Unity message
 * or reads the request that the local server recorded.
 */
package com.snail.adr.hero;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    @Test
    public void getMacAddressSendsWifiMac() throws Exception {
        MainActivity game = Game.start();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress("02:1a:2b:3c:4d:5e");
        shadowOf((WifiManager) game.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                .setConnectionInfo(info);
        MainActivity.getMacAddress("GO");
        Game.await("GO.sendMacAddress: 02:1a:2b:3c:4d:5e");
    }

    @Test
    public void getUsedPercentValueSendsTotalAndAvailableMegabytes() throws Exception {
        MainActivity game = Game.start();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // This is 1536 MiB in bytes. The expected message carries 1536, so the value is divided by
        // 1024 twice on its way to Unity.
        memory.availMem = 1536L * 1024 * 1024;
        shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        long totalKb;
        try (BufferedReader meminfo = new BufferedReader(new FileReader("/proc/meminfo"))) {
            // The expected total comes from the host's /proc/meminfo. Stripping every non-digit
            // from its first line leaves the total in kB, and kB / 1024 gives the megabytes in the
            // message.
            totalKb = Long.parseLong(meminfo.readLine().replaceAll("\\D+", ""));
        }
        MainActivity.getUsedPercentValue("GO");
        Game.await("GO.sendMemoryInfo: " + totalKb / 1024 + ",1536");
    }

    @Test
    public void postMobile2PostsDeviceFigures() throws Exception {
        MainActivity game = Game.start();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4096L * 1024 * 1024;
        memory.availMem = 1024L * 1024 * 1024;
        shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        LinkedBlockingQueue<String> requests = new LinkedBlockingQueue<>();
        HttpServer server = Game.serve("saved", requests);
        try {
            MainActivity.postMobile2(Game.url(server) + "/mobile", "hero", "30");
            String request = requests.poll(10, TimeUnit.SECONDS);
            // Memory goes out in megabytes, so 4096 MiB and 1024 MiB become 4096 and 1024. The
            // server decodes the body before recording it, so the form reads as plain text.
            // Passing the request as the message shows the actual body when the check fails.
            assertTrue(request, request.equals("/mobile projectName=hero&fps=30&model=" + Build.MODEL
                    + "&totalMem=4096&availMem=1024"));
        } finally {
            server.stop(0);
        }
    }
}
