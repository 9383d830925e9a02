/*
 * Drives WebViewPlugin's static Unity-facing calls on a started game and checks the WebView they
 * place over the Unity view. The test covers URL loading, margins, visibility, page events sent to
 * Unity under the object name given to Init, and tear-down followed by a second Init.
 */
package com.tortetro.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.snail.adr.hero.Game;
import com.snail.adr.hero.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewPluginTest {
    @Test
    public void webPageOverTheGameFollowsUnityCalls() throws Exception {
        MainActivity game = Game.start();
        ViewGroup content = game.findViewById(android.R.id.content);
        WebViewPlugin.Init("Web");
        // Init adds a FrameLayout as the last child of the content view. That layout holds the
        // WebView, which starts hidden.
        FrameLayout layout = (FrameLayout) content.getChildAt(content.getChildCount() - 1);
        WebView web = (WebView) layout.getChildAt(0);
        assertEquals(View.GONE, web.getVisibility());

        WebViewPlugin.LoadURL("http://127.0.0.1/notice.html");
        assertEquals("http://127.0.0.1/notice.html", shadowOf(web).getLastLoadedUrl());
        // Margins arrive as strings and are parsed to integers in left, top, right, bottom order.
        WebViewPlugin.SetMargins("10", "20", "30", "40");
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) web.getLayoutParams();
        assertEquals("10 20 30 40", params.leftMargin + " " + params.topMargin + " " + params.rightMargin + " " + params.bottomMargin);
        WebViewPlugin.SetVisibility("true");
        assertEquals(View.VISIBLE, web.getVisibility());
        WebViewPlugin.SetVisibility("false");
        assertEquals(View.GONE, web.getVisibility());

        // The client's callbacks are called directly here, and the messages go to "Web", the name
        // given to Init.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1/notice.html");
        Game.await("Web.onPageFinished: http://127.0.0.1/notice.html");
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", "http://x/");
        Game.await("Web.onReceivedError: net::ERR_NAME_NOT_RESOLVED");

        // Destroy removes the WebView but keeps its layout in the content view, and reports to
        // SnailPluginsUtils.
        WebViewPlugin.Destroy();
        assertEquals(0, layout.getChildCount());
        Game.await("SnailPluginsUtils.OnUCGameSdkCallback: Destroy successed");
        int views = content.getChildCount();
        // Init after Destroy reuses that layout: no new child appears in the content view, and a
        // new WebView is placed inside it.
        WebViewPlugin.Init("Web");
        assertEquals(views, content.getChildCount());
        assertTrue(layout.getChildAt(0) instanceof WebView);
    }

    @Test(expected = NumberFormatException.class)
    public void marginsThatAreNotNumbersThrowToTheCaller() {
        WebViewPlugin.SetMargins("10", "top", "30", "40");
    }
}
