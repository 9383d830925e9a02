/*
 * Gives the tests under Robolectric a few helpers. One fakes installed packages in the shadow
 * package manager, and another walks the launcher path from SplashActivity to MainActivity. A
 * third reads back every message logged under the Unity tag, and a fourth runs a loopback HTTP
 * server that records what it receives. A test usually calls start, then a static game entry
 * point, and then either await for a Unity message or the server's queue for the request it sent.
 */
package com.snail.adr.hero;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.stream.Collectors;

/** Test helper: starts the game as the launcher does, reads what reached Unity, serves HTTP. */
public final class Game {
    public static void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The launcher's path with the free store present: SplashActivity hands on to MainActivity. */
    public static MainActivity start() {
        // With this package installed first, SplashActivity finds it and starts MainActivity
        // without a prompt, as StartTest checks.
        install("com.tortetro.cjg", 1);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    public static List<String> unity() {
        // Builds a new list on every call, in log order, so a caller can compare sizes before and
        // after a step.
        return ShadowLog.getLogsForTag("Unity").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    /** Runs the main looper until the message reaches Unity, for up to ten seconds. */
    public static void await(String message) throws InterruptedException {
        // 500 rounds with a 20 ms sleep give the ten seconds. Idling before each check lets work
        // posted to the main thread run first.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (unity().contains(message)) {
                return;
            }
            Thread.sleep(20);
        }
        fail("not sent to Unity: " + message + "; sent: " + unity());
    }

    /** A server on 127.0.0.1 that answers every request with answer and records "path body". */
    public static HttpServer serve(String answer, BlockingQueue<String> requests) throws IOException {
        // Port 0 lets the system choose a free port, which url reads back from the bound address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
            // The body is URL-decoded before it is recorded, so tests can compare readable forms
            // such as "/mobile projectName=hero&fps=30&...".
            requests.add(exchange.getRequestURI().getPath() + " " + URLDecoder.decode(body, UTF_8));
            byte[] out = answer.getBytes(UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static String url(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }
}
