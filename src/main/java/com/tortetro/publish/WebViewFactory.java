/*
 * Builds a hidden, focusable WebView with JavaScript on and zoom off, and gives it a client that
 * carries the name of the Unity object meant to receive its messages. WebViewPlugin.Init calls
 * Create each time it builds or replaces its view.
 */
package com.tortetro.publish;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewFactory {

    /**
     * 创建WebView,设置初始状态
     * @param activity 当前Activity
     * @param gameObject 接收Unity消息的对象名称
     * @return
     */

    public static WebView Create(Activity activity, String gameObject){

        WebView webView =  new WebView(activity);

        // Starts as GONE, so nothing appears on screen until SetVisibility shows it.
        webView.setVisibility(View.GONE);
        webView.setFocusable(true);

        webView.setFocusableInTouchMode(true);
        // 支持页面交互
        webView.setWebChromeClient(new WebChromeClient());

        UnityWebViewClient webViewClient = new UnityWebViewClient();
        webViewClient.setGameObject(gameObject);
        webView.setWebViewClient(webViewClient);

        WebSettings settings = webView.getSettings();
        // 禁止页面缩放
        settings.setSupportZoom(false);
        // page支持javascript
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);

        return webView;

    }

}
