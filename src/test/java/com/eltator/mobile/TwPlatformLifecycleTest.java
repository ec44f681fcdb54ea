package com.eltator.mobile;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.belnetia.belnetia;
import com.eltator.mobile.dialog.TwChooseLoginDialog;
import com.eltator.mobile.dialog.TwPayWayDialog;
import com.eltator.mobile.googlebase.GooglePlay;
import com.eltator.mobile.haiwai.FacebookLoginTest;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.utils.UtilCom;
import com.jx.game.GameHost;
import com.jx.game.jxgame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** U6: the game's pause closes the pay-way chooser; its destroy removes the float view and releases billing. */
@RunWith(RobolectricTestRunner.class)
public class TwPlatformLifecycleTest {

    @Test
    public void pauseClosesPayWayDialogAndDestroyRemovesFloatViewAndBilling() throws Exception {
        GameHost.prepare();
        jxgame game = GameHost.launch();
        ShadowActivity host = shadowOf(game);
        host.getNextStartedActivityForResult(); // the launch's permission request
        System.setProperty("google.user", "g5");
        TwChooseLoginDialog.getInstance().findViewById(UtilCom.getIdByName("id", "tw_google_btn_iv")).performClick();
        host.receiveResult(host.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        FacebookLoginTest.waitFor(() -> TwUserInfo.getInstance().getUid() != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(GameHost.screen(game).contains("view android.widget.ImageView"));

        GameHost.server().setPayFlag("1");
        belnetia.CallJavaPlatform("pay", "{\"url\":\"\",\"regionMoney\":\"0.99\",\"goodmoney\":\"60\",\"goodName\":\"60 gems\","
                + "\"goodId\":\"gem_60\",\"userId\":\"r7\",\"userName\":\"hero\",\"bili\":\"10\",\"userLv\":\"5\",\"userVip\":\"0\","
                + "\"serverName\":\"s1\",\"serverSel\":\"Server 1\",\"accountId\":\"a7\",\"order\":\"cp77\",\"nItemType\":\"1\",\"gameIP\":\"10.0.0.1\"}");
        FacebookLoginTest.waitFor(() -> TwPayWayControl.getPayWayDialog() != null && TwPayWayControl.getPayWayDialog().isShowing());
        TwPayWayDialog payWay = TwPayWayControl.getPayWayDialog();

        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(game);
        assertFalse(payWay.isShowing());
        assertNull(TwPayWayControl.getPayWayDialog());

        instrumentation.callActivityOnDestroy(game);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(GameHost.screen(game).contains("view android.widget.ImageView"));
        assertNull(GooglePlay.getInstance().mHelper);
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().isEmpty());
    }
}
