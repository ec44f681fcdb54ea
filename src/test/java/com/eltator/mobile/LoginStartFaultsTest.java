/*
 * Prepares the SDK without the full start, denies READ_PHONE_STATE and launches the game. The game
 * must request exactly that permission and must not show the login chooser. The request is then
 * answered as denied, and the permission is granted at the application level. After that, the
 * game's login call must show the initialisation-failure alert, since the SDK was only prepared.
 */
package com.eltator.mobile;

import static com.jx.game.GameHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.belnetia.belnetia;
import com.eltator.mobile.dialog.TwChooseLoginDialog;
import com.jx.game.jxgame;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Refusals at the game's login: without the phone permission it is asked for; allowed later, the uninitialised SDK says so. */
@RunWith(RobolectricTestRunner.class)
public class LoginStartFaultsTest {

    @Test
    public void missingPermissionIsAskedForAndUninitialisedSdkSaysSo() throws Exception {
        prepare();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        jxgame game = launch();
        // The requested list must hold exactly READ_PHONE_STATE; comparing lists also checks the
        // order and that no other permission was asked.
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE),
                Arrays.asList(shadowOf(game).getLastRequestedPermission().requestedPermissions));
        assertFalse(ShadowDialog.getLatestDialog() instanceof TwChooseLoginDialog);

        // The answer reuses the request code the game recorded, so the game can match it to its
        // own request.
        game.onRequestPermissionsResult(shadowOf(game).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        pause(500);
        belnetia.CallJavaPlatform("login", "");
        pause(0);
        assertEquals("遊戲初始化失敗。請重新啟動試試。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
