/*
 * Turns share results from the WeChat and Sina Weibo SDK callbacks into HeroSharePlugin result
 * codes and reports them to Unity. Both platform handlers funnel into RespCallback, which reads
 * the target object name, method name and custom value from HeroSharePlugin's static fields.
 * Because the target is this one shared static state, a result from either platform uses up the
 * target for both.
 */
package com.tortetro.share;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.unity3d.player.UnityPlayer;

/**
 * Receives WeChat and Sina Weibo responses and turns them into HeroSharePlugin codes for Unity.
 */
class ShareResponseHandler implements IWXAPIEventHandler, IWeiboHandler.Response {
    /**
     * WeChat requests are ignored; only responses lead to a callback.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Every WeChat code produces a callback; codes not listed map to CODE_UNDEFINED.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                RespCallback(HeroSharePlugin.CODE_AUTH_DENIED);
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                RespCallback(HeroSharePlugin.CODE_UNSUPPORT);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                RespCallback(HeroSharePlugin.CODE_USER_CANCEL);
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                RespCallback(HeroSharePlugin.CODE_SENT_FAILED);
                break;
            case BaseResp.ErrCode.ERR_COMM:
                RespCallback(HeroSharePlugin.CODE_AUTH_COMM);
                break;
            case BaseResp.ErrCode.ERR_OK:
                RespCallback(HeroSharePlugin.CODE_SUCCESS);
                break;
            default:
                RespCallback(HeroSharePlugin.CODE_UNDEFINED);
                break;
        }

    }

    /**
     * A Sina code other than 0, 1 or 2 matches no case, so nothing is sent and the stored target
     * stays set for a later result.
     */
    @Override
    public void onResponse(BaseResponse baseResp) {
        // Sina Weibo codes: 0 ok, 1 cancelled, 2 failed
        switch (baseResp.errCode) {
            case 0:
                RespCallback(HeroSharePlugin.CODE_SUCCESS);
                break;
            case 1:
                RespCallback(HeroSharePlugin.CODE_USER_CANCEL);
                break;
            case 2:
                RespCallback(HeroSharePlugin.CODE_SENT_FAILED);
                break;
        }
    }

    /**
     * Sends only when both callback names are non-empty. After sending, it clears both names, so
     * later results are dropped until SetCallback runs again.
     */
    public void RespCallback(int code) {
        // The null checks come first so that equals never runs on a missing name.
        if (HeroSharePlugin.callbackGoName != null
                && HeroSharePlugin.callbackMethodName != null
                && !HeroSharePlugin.callbackGoName.equals("")
                && !HeroSharePlugin.callbackMethodName.equals("")) {
            String result = "";
            // CODE_CUSTOM is tested before any number is formatted, so it is never sent as its
            // numeric value.
            if (code == HeroSharePlugin.CODE_CUSTOM) {
                // With CODE_CUSTOM, this sends codeCustomValue as it is, even when it is null.
                result = HeroSharePlugin.codeCustomValue;
            } else {
                // A numeric code goes as decimal text; for example, a code of -2 is sent as "-2".
                result = String.valueOf(code);
            }

            UnityPlayer.UnitySendMessage(HeroSharePlugin.callbackGoName,
                    HeroSharePlugin.callbackMethodName,
                    result);
            HeroSharePlugin.callbackGoName = null;
            HeroSharePlugin.callbackMethodName = null;
        }
    }
}
