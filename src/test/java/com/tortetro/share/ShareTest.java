/*
 * Tests HeroSharePlugin's registration and image sharing for WeChat, Sina Weibo and Tencent Weibo,
 * as well as WxPush's init and web-page share, on a started game. Each call goes through call(),
 * which returns the share call's own string followed by the Unity messages the call caused, so one
 * list holds both answers. Installed package versions decide platform support. Static SDK fields
 * decide sign-in and acceptance, and reset() restores them after each test.
 */
package com.tortetro.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Looper;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.snail.adr.hero.Game;
import com.snail.adr.hero.MainActivity;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;
import com.tortetro.wx.WxPush;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private MainActivity game;
    /**
     * This is the absolute path of a 64x32 PNG written to the app's files directory before each
     * test, so shares have a real file to read.
     */
    private String image;

    @Before
    public void start() throws Exception {
        game = Game.start();
        File file = new File(game.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        image = file.getAbsolutePath();
    }

    @After
    public void reset() {
        // These statics set the SDK outcomes and would leak into later tests, so each one is
        // restored here.
        SsoHandler.signedIn = null;
        AuthHelper.signedIn = null;
        WeiboAPI.accepted = false;
        HeroSharePlugin.tcWeiboAPI = null;
    }

    /** Runs a share call after SetCallback and gives its returned string and what reached Unity. */
    private static List<String> call(Callable<String> share) throws Exception {
        // SetCallback is needed before every call, because a delivered result clears the target
        // and later results would be dropped.
        HeroSharePlugin.SetCallback("Share", "OnShare");
        // Only messages logged after this point belong to this call.
        int before = Game.unity().size();
        String returned = share.call();
        // Idling lets results posted to the main thread arrive before the messages are collected.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<>(Game.unity().subList(before, Game.unity().size()));
        // The returned string goes first; a null return stays in the list as a null entry.
        out.add(0, returned);
        return out;
    }

    private Intent sent() {
        return shadowOf(game).getNextStartedActivity();
    }

    @Test
    public void registerWXReportsEachOutcomeAndWeChatsAnswer() throws Exception {
        // The WeChat version is raised step by step. With WeChat absent the result is -1000, with
        // version 0 it is unsupported (-5), and with 0x21020001 registration goes ahead with no
        // callback.
        assertEquals(Arrays.asList("RegisterWXAndroid app not installed", "Share.OnShare: -1000"),
                call(() -> HeroSharePlugin.RegisterWX("wx1")));
        Game.install("com.tencent.mm", 0);
        assertEquals(Arrays.asList("RegisterWXAndroid unsupported", "Share.OnShare: -5"),
                call(() -> HeroSharePlugin.RegisterWX("wx1")));
        Game.install("com.tencent.mm", 0x21020001);
        assertEquals(Arrays.asList("RegisterWXAndroidDo"), call(() -> HeroSharePlugin.RegisterWX("wx1")));
        // The answer is read from the activity's intent extra during registration, so
        // ERR_USER_CANCEL there makes the next RegisterWX report -2.
        game.setIntent(new Intent().putExtra(WXAPIFactory.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL));
        assertEquals(Arrays.asList("RegisterWXAndroidDo", "Share.OnShare: -2"),
                call(() -> HeroSharePlugin.RegisterWX("wx1")));
    }

    @Test
    public void responseHandlerMapsPlatformCodes() throws Exception {
        // Each pair is a WeChat code and the expected plugin code. Every listed code keeps its
        // value, and the unlisted -9 falls to CODE_UNDEFINED, which is sent as -6.
        int[][] wechat = {{0, 0}, {-1, -1}, {-2, -2}, {-3, -3}, {-4, -4}, {-5, -5}, {-9, -6}};
        for (int[] code : wechat) {
            BaseResp resp = new BaseResp();
            resp.errCode = code[0];
            assertEquals(Arrays.asList(null, "Share.OnShare: " + code[1]), call(() -> {
                HeroSharePlugin.responseHandler.onResp(resp);
                return null;
            }));
        }
        // Sina's 0, 1 and 2 become success 0, cancel -2 and failure -3.
        int[][] sina = {{0, 0}, {1, -2}, {2, -3}};
        for (int[] code : sina) {
            BaseResponse resp = new BaseResponse();
            resp.errCode = code[0];
            assertEquals(Arrays.asList(null, "Share.OnShare: " + code[1]), call(() -> {
                HeroSharePlugin.responseHandler.onResponse(resp);
                return null;
            }));
        }
        HeroSharePlugin.codeCustomValue = "custom";
        // Two results follow a single SetCallback, and only the custom text arrives because the
        // first delivery cleared the target.
        assertEquals(Arrays.asList(null, "Share.OnShare: custom"), call(() -> {
            HeroSharePlugin.responseHandler.RespCallback(HeroSharePlugin.CODE_CUSTOM);
            HeroSharePlugin.responseHandler.RespCallback(HeroSharePlugin.CODE_SUCCESS);
            return null;
        }));
    }

    @Test
    public void registerSinaWeiboNotInstalledSignedOutAndSignedIn() throws Exception {
        assertEquals(Arrays.asList("RegisterSinaWeibo not installed", "Share.OnShare: -1000"),
                call(() -> HeroSharePlugin.RegisterSinaWeibo("key")));
        // When Weibo is installed but no one is signed in, registration reports -2. Setting
        // SsoHandler.signedIn next makes it report 0.
        Game.install("com.sina.weibo", 10351);
        assertEquals(Arrays.asList("RegisterSinaWeibo", "Share.OnShare: -2"),
                call(() -> HeroSharePlugin.RegisterSinaWeibo("key")));
        SsoHandler.signedIn = new Bundle();
        assertEquals(Arrays.asList("RegisterSinaWeibo", "Share.OnShare: 0"),
                call(() -> HeroSharePlugin.RegisterSinaWeibo("key")));
    }

    @Test
    public void registerTCWeiboNotInstalledSignedOutAndSignedInSavesToken() throws Exception {
        // Tencent Weibo returns the same text in every case; only the Unity code changes between
        // -1000, -4 and 0.
        assertEquals(Arrays.asList("RegisterTCWeiboDo", "Share.OnShare: -1000"),
                call(() -> HeroSharePlugin.RegisterTCWeibo(801L, "secret")));
        Game.install("com.tencent.WBlog", 1);
        assertEquals(Arrays.asList("RegisterTCWeiboDo", "Share.OnShare: -4"),
                call(() -> HeroSharePlugin.RegisterTCWeibo(801L, "secret")));
        // A token with an access token and a lifetime counts as signed in. Registration then
        // stores that access token in the SDK preferences under ACCESS_TOKEN.
        AuthHelper.signedIn = new WeiboToken();
        AuthHelper.signedIn.accessToken = "token1";
        AuthHelper.signedIn.expiresIn = 3600;
        assertEquals(Arrays.asList("RegisterTCWeiboDo", "Share.OnShare: 0"),
                call(() -> HeroSharePlugin.RegisterTCWeibo(801L, "secret")));
        assertEquals("token1", game.getSharedPreferences(Util.PREFERENCES, Context.MODE_PRIVATE).getString("ACCESS_TOKEN", null));
    }

    @Test
    public void shareImageToWeChatChatOrTimeline() throws Exception {
        // At this version, chat sharing works but the timeline is refused, until 0x21020001 is
        // installed below.
        Game.install("com.tencent.mm", 0x21020000);
        HeroSharePlugin.RegisterWX("wx1");
        // Platform 0 sends scene 0, and platform 1 sends scene 1.
        HeroSharePlugin.SetSharePlatform(0);
        assertEquals(Arrays.asList("ShareAndroidImageContentDo"),
                call(() -> HeroSharePlugin.ShareImageContent("Hero", "won", image)));
        Intent chat = sent();
        assertEquals("com.tencent.mm", chat.getPackage());
        assertEquals(image, chat.getStringExtra("filePath"));
        assertEquals("Hero won", chat.getStringExtra("title") + " " + chat.getStringExtra("description"));
        assertEquals(0, chat.getIntExtra("scene", -1));
        assertNotNull(chat.getByteArrayExtra("thumbData"));
        // A missing file only returns a note, and no code reaches Unity.
        assertEquals(Arrays.asList("ShareAndroidImageContentDo file not exists"),
                call(() -> HeroSharePlugin.ShareImageContent("Hero", "won", image + ".gone")));

        HeroSharePlugin.SetSharePlatform(1);
        assertEquals(Arrays.asList("ShareAndroidImageContent friend share unsupport", "Share.OnShare: -5"),
                call(() -> HeroSharePlugin.ShareImageContent("Hero", "won", image)));
        Game.install("com.tencent.mm", 0x21020001);
        call(() -> HeroSharePlugin.ShareImageContent("Hero", "won", image));
        assertEquals(1, sent().getIntExtra("scene", -1));
    }

    @Test
    public void shareImageToSinaWeiboTextOrTextAndImage() throws Exception {
        // At 10350, Sina gets the description only, with no image data. At 10351 it gets the text
        // together with the image.
        Game.install("com.sina.weibo", 10350);
        HeroSharePlugin.RegisterSinaWeibo("key");
        HeroSharePlugin.SetSharePlatform(2);
        assertEquals(Arrays.asList("ShareAndroidImageContentDo"),
                call(() -> HeroSharePlugin.ShareImageContent("Hero", "won", image)));
        Intent text = sent();
        assertEquals(WeiboShareSDK.ACTION_SHARE + " won", text.getAction() + " " + text.getStringExtra("description"));
        assertNull(text.getByteArrayExtra("imageData"));
        Game.install("com.sina.weibo", 10351);
        call(() -> HeroSharePlugin.ShareImageContent("Hero", "won", image));
        Intent both = sent();
        assertEquals("won", both.getStringExtra("text"));
        assertNotNull(both.getByteArrayExtra("imageData"));
    }

    @Test
    public void shareImageToTencentWeiboAndOtherPlatforms() throws Exception {
        // Platform 3 shares through Tencent Weibo and takes a bare file name here. Without the app
        // installed, the result is -1000.
        HeroSharePlugin.SetSharePlatform(3);
        assertEquals(Arrays.asList("ShareAndroidImageContent app not installed", "Share.OnShare: -1000"),
                call(() -> HeroSharePlugin.ShareImageContent("Hero", "won", "shot.png")));
        Game.install("com.tencent.WBlog", 1);
        AuthHelper.signedIn = new WeiboToken();
        HeroSharePlugin.RegisterTCWeibo(801L, "secret");
        assertEquals(Arrays.asList("ShareAndroidImageContentDo bmp error", "Share.OnShare: -6"),
                call(() -> HeroSharePlugin.ShareImageContent("Hero", "won", "missing.png")));
        // Without WeiboAPI.accepted the send ends in -3; setting it gives 0.
        assertEquals(Arrays.asList("ShareAndroidImageContentDo", "Share.OnShare: -3"),
                call(() -> HeroSharePlugin.ShareImageContent("Hero", "won", "shot.png")));
        WeiboAPI.accepted = true;
        assertEquals(Arrays.asList("ShareAndroidImageContentDo", "Share.OnShare: 0"),
                call(() -> HeroSharePlugin.ShareImageContent("Hero", "won", "shot.png")));

        // A platform number with no share path returns a NotImplemented note and -5.
        HeroSharePlugin.SetSharePlatform(7);
        assertEquals(Arrays.asList("NotImplemented on platform 7", "Share.OnShare: -5"),
                call(() -> HeroSharePlugin.ShareImageContent("Hero", "won", image)));
    }

    @Test
    public void wxPushInitCodesAndSharedWebPage() throws Exception {
        // With no WeChat app, init sends data "2", and at version 0 it sends "3". The third init
        // at 0x21020001 sets up the share below.
        WxPush.init("wx1", "Push");
        Game.await("Push.OnWXGameSdkCallback: {\"data\":\"2\"}");
        Game.install("com.tencent.mm", 0);
        WxPush.init("wx1", "Push");
        Game.await("Push.OnWXGameSdkCallback: {\"data\":\"3\"}");
        Game.install("com.tencent.mm", 0x21020001);
        WxPush.init("wx1", "Push");

        // The share sends data "0" to the init object and starts WeChat with a web-page intent in
        // scene 1. The 50 passed here becomes the side of the square thumbnail.
        WxPush.shared(image, 1, "Hero", "come", 50, "http://127.0.0.1/hero");
        Game.await("Push.OnWXGameSdkCallback: {\"data\":\"0\"}");
        Intent page = sent();
        assertEquals("http://127.0.0.1/hero", page.getStringExtra("webpageUrl"));
        assertEquals(1, page.getIntExtra("scene", -1));
        byte[] thumb = page.getByteArrayExtra("thumbData");
        Bitmap square = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
        assertArrayEquals(new int[] {50, 50}, new int[] {square.getWidth(), square.getHeight()});
    }
}
