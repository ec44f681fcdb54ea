/*
 * Creates taken1 directly on the server, then opens the control center's register view through
 * TwChangeCenterView, using ControlCenterJobsTest's helpers. It follows the agreement link and
 * steps back. Registering taken1 must show the already-exists message. Changing only the account
 * to inner1 keeps the password still typed, and the new account must log in.
 */
package com.eltator.mobile;

import static com.eltator.mobile.ControlCenterJobsTest.*;
import static com.jx.game.GameHost.*;
import static org.junit.Assert.assertTrue;

import com.eltator.mobile.activity.ControlCenterActivity;
import com.eltator.mobile.base.RR;
import com.eltator.mobile.widget.TwChangeCenterView;
import com.eltator.mobile.widget.view.TwInnerAgreementView;
import com.eltator.mobile.widget.view.TwRegisterInnerView;
import com.jx.game.jxgame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Register in the control center (view 100): its agreement link, a taken name, then a new account that logs in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterInnerViewJobTest {

    @Test
    public void registerViewCreatesTheAccountAndLogsIn() throws Exception {
        jxgame game = start();
        // passport() sends the register request straight to the server, so the name is taken
        // before any screen is shown.
        passport("do=register&uname=taken1&pwd=secret1");
        TwChangeCenterView.toShowView(game, -1, 100, null);
        ControlCenterActivity center = started();
        assertTrue(shown(center) instanceof TwRegisterInnerView);
        tap(center.findViewById(RR.id.tw_account_register_agreement));
        assertTrue(shown(center) instanceof TwInnerAgreementView);
        back();
        assertTrue(shown(center) instanceof TwRegisterInnerView);

        type(center.findViewById(RR.id.tw_account_register_account), "taken1");
        type(center.findViewById(RR.id.tw_account_register_password), "secret2");
        tap(center.findViewById(RR.id.tw_register_button));
        awaitToast(string("tw_register_already_exist"));

        type(center.findViewById(RR.id.tw_account_register_account), "inner1");
        // Only the account field is retyped; the field still holds secret2 from the refused
        // attempt.
        tap(center.findViewById(RR.id.tw_register_button));
        await(loggedIn("inner1"));
    }
}
