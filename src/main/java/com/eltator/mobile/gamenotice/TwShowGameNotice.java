package com.eltator.mobile.gamenotice;

import android.app.Activity;

import com.eltator.mobile.TwListeners;
import com.eltator.mobile.gamenotice.jsonUtil.GetImgPath;
import com.eltator.mobile.gamenotice.jsonUtil.TwNociteCtrlMsg;

/**
 * Game notice: asks the server for the notice of this game (GetImgPath) and shows its image in a
 * popup (TwNociteCtrlMsg). The listener is called when the popup is closed, or at once when there
 * is no notice to show.
 */
public class TwShowGameNotice {

    public static void show(Activity activity, String appId, TwListeners.OnPopupMissListener listener) {
        TwNociteCtrlMsg.getInstance(activity).setOnPopupMissListener(listener);
        GetImgPath.getInstance().getPopWinAddress(appId, activity);
    }
}
