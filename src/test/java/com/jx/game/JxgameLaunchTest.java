/*
 * Launches the game once through GameHost.start and checks what the launch leaves behind: the
 * SDK's base info holds app id 1001 and portrait orientation, resource ids are resolved, the
 * package folder on external storage holds 1.0.dat and .nomedia, and the newest dialog is a
 * showing TwChooseLoginDialog.
 */
package com.jx.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Environment;

import com.eltator.mobile.base.RR;
import com.eltator.mobile.dialog.TwChooseLoginDialog;
import com.eltator.mobile.net.status.TwBaseInfo;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class JxgameLaunchTest {

    @Test
    public void launchInitialisesSdkPreparesPackageFolderAndShowsLoginChooser() throws Exception {
        jxgame game = GameHost.start();

        assertEquals("1001", TwBaseInfo.gAppId);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, TwBaseInfo.screenOrientation);
        // A zero id here would mean RR.layout was not filled in during the launch.
        assertNotEquals(0, RR.layout.tw_pay_frame);
        File packageFolder = new File(Environment.getExternalStorageDirectory(), game.getPackageName());
        assertTrue(new File(packageFolder, "1.0.dat").isFile());
        assertTrue(new File(packageFolder, ".nomedia").isFile());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TwChooseLoginDialog);
        assertTrue(dialog.isShowing());
    }
}
