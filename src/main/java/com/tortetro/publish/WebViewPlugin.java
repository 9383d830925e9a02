/*
 * Lets Unity drive one full-screen WebView through static calls, each of which posts its view work
 * to the activity's UI thread with runOnUiThread. The WebView and its FrameLayout container sit in
 * static fields shared by all calls. Init must run first: it builds or replaces the WebView and
 * attaches the container to the activity once. After that, LoadURL, SetMargins and SetVisibility
 * act on the current WebView. Destroy removes and destroys the WebView and clears the field, while
 * the container stays attached for a later Init.
 */
package com.tortetro.publish;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

public class WebViewPlugin {

    /**
     * webview
     */
    private static WebView mWebView;
    //帧布局
    private static FrameLayout layout = null;

    /**
     * 初始化WebView,新建/重载
     * @param gameObject 接收Unity消息的对象名称
     */
    public static void Init(final String gameObject) {

        // Unity's current activity supplies both the context for new views and the UI thread that
        // runs the work below.
        final Activity activity = UnityPlayer.currentActivity;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {

                // A reload removes and destroys the previous WebView before making the new one.
                if (mWebView != null) {
                    layout.removeView(mWebView);
                    mWebView.destroy();
                }
                //初始化mWebview对象
                mWebView = WebViewFactory.Create(activity,gameObject);

                // The container is created once and reused by later Init calls, each of which
                // adds its new WebView to it.
                if (layout==null) {
                    //创建容器
                    layout = new FrameLayout(activity);
                    //添加帧布局视图
                    activity.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

                    // A focusable container lets SetVisibility hand focus to it before the
                    // WebView.
                    layout.setFocusable(true);
                    layout.setFocusableInTouchMode(true);
                }
                //添加WebView到帧布局数组内
                layout.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, Gravity.NO_GRAVITY));

            }

        });



    }

    /**
     * 移除视图，和销毁WebView
     */
    public static void Destroy() {

        // Both status messages are sent from the calling thread, while the removal runs later on
        // the UI thread, so the second message can reach Unity before the WebView is gone.
        UnityPlayer.UnitySendMessage("SnailPluginsUtils", "OnUCGameSdkCallback", "Destroy start");

        final Activity activity = UnityPlayer.currentActivity;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {

                if (mWebView != null) {

                    layout.removeView(mWebView);
                    mWebView.destroy();
                    // Clearing the field lets a later Init skip the removal step; LoadURL,
                    // SetMargins and SetVisibility need a new Init after this.
                    mWebView = null;

                }

            }

        });


        UnityPlayer.UnitySendMessage("SnailPluginsUtils", "OnUCGameSdkCallback", "Destroy successed");
    }

    /**
     * 加载url
     * @param url 对应的url地址
     */
    public static void LoadURL(final String url){

        final Activity activity = UnityPlayer.currentActivity;

        //执行在android线程
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Relies on Init having already set mWebView.
                mWebView.loadUrl(url);
            }

        });

    }

    /**
     * 设置WebView的边距
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public static void SetMargins(String left,String top,String right,String bottom){


        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, Gravity.NO_GRAVITY);

        // The strings are parsed here, on the calling thread, as pixel margins; a non-numeric
        // value such as "10px" throws NumberFormatException before anything is posted.
        params.setMargins(Integer.valueOf(left), Integer.valueOf(top),
                Integer.valueOf(right), Integer.valueOf(bottom));

        final Activity activity = UnityPlayer.currentActivity;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {

                mWebView.setLayoutParams(params);

            }

        });

    }

    /**
     * 设置WebView的显示状态
     * @param visibility
     */
    public static void SetVisibility(final String visibility) {

        final Activity activity = UnityPlayer.currentActivity;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                // Boolean.valueOf is true only for "true" in any letter case, so "True" shows the
                // view while "1", "yes" or null hide it.
                if (Boolean.valueOf(visibility)) {

                    mWebView.setVisibility(View.VISIBLE);
                    // Focus goes to the container first and then to the WebView, so input reaches
                    // the page once it is visible.
                    layout.requestFocus();
                    mWebView.requestFocus();

                } else {
                    mWebView.setVisibility(View.GONE);
                }
            }

        });

    }
}
