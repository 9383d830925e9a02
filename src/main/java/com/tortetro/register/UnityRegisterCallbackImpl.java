/*
 * Forwards registration results to the Unity object SnailPluginsUtils, picking the receiving Unity
 * method from the type fixed at construction.
 */
package com.tortetro.register;

import com.snail.statistic.register.RegisterCallback;
import com.tencent.mm.sdk.platformtools.Log;
import com.unity3d.player.UnityPlayer;

public class UnityRegisterCallbackImpl implements RegisterCallback {
    /**
     * Chooses which Unity method onFinish calls, from 1 to 5; any other value gets only the debug
     * message.
     */
    private int type;

    public UnityRegisterCallbackImpl(int type) {
        this.type = type;
    }

    @Override
    public void onFinish(String response) {
        // Every result first goes to OnUCGameSdkCallback with the type appended; for example,
        // response "ok" with type 2 gives "onFinishok type 2".
        UnityPlayer.UnitySendMessage("SnailPluginsUtils", "OnUCGameSdkCallback", "onFinish" + response + " type " + this.type);
        if (type == 1) {
            Log.w("commonRegister1", response);
            UnityPlayer.UnitySendMessage("SnailPluginsUtils", "commonRegisterFinished", response);
        } else if (type == 2) {
            UnityPlayer.UnitySendMessage("SnailPluginsUtils", "mobileregisterFinished", response);
        } else if (type == 3) {
            UnityPlayer.UnitySendMessage("SnailPluginsUtils", "sendSMSFinished", response);
        } else if (type == 4) {
            UnityPlayer.UnitySendMessage("SnailPluginsUtils", "sendActiveFinished", response);
        } else if (type == 5) {
            // Only type 5 replaces a null response with an empty string.
            UnityPlayer.UnitySendMessage("SnailPluginsUtils", "autoRegisterFinished", response == null ? "" : response);
        }
    }

    @Override
    public void onError(String response) {
        UnityPlayer.UnitySendMessage("SnailPluginsUtils", "OnUCGameSdkCallback", "onError" + response);
        // Errors go to registerError whatever the type.
        UnityPlayer.UnitySendMessage("SnailPluginsUtils", "registerError", response);
    }

}
