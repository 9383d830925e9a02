/*
 * Relays a WebView's page-finished and load-error events to Unity by messaging the stored game
 * object's onPageFinished or onReceivedError method.
 */
package com.tortetro.publish;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.unity3d.player.UnityPlayer;

/**
 * Sends the page's events to the Unity object that WebViewFactory names.
 */
public class UnityWebViewClient extends WebViewClient {
    /**
     * Must be set before the first page event, since every message is sent to this name.
     */
    private String gameObject;

    public void setGameObject(String gameObject) {
        this.gameObject = gameObject;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        UnityPlayer.UnitySendMessage(gameObject, "onPageFinished", url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Only the description reaches Unity; errorCode and failingUrl are not passed on.
        UnityPlayer.UnitySendMessage(gameObject, "onReceivedError", description);
    }
}
