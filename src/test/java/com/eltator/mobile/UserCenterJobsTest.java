package com.eltator.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnetia.belnetia;
import com.eltator.mobile.dialog.TwCallCenterDialog;
import com.eltator.mobile.dialog.TwChooseLoginDialog;
import com.eltator.mobile.dialog.TwLoginDialog;
import com.eltator.mobile.dialog.TwUserCenterDialog;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.utils.UtilCom;
import com.eltator.server.SdkServer;
import com.jx.game.GameHost;
import com.jx.game.jxgame;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs after login (JOBS.md U1, U2), each from the game logged in through the account dialog. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterJobsTest {

    static jxgame game;

    /** Creates the account on the server, launches the game once, and logs in through the chooser and the account dialog. */
    static void login(String uname, String pwd, String regType) throws Exception {
        if (game == null) {
            GameHost.prepare();
            game = GameHost.launch();
        }
        server("do=register&uname=" + uname + "&pwd=" + pwd + "&reg_type=" + regType);
        loginWith(uname, pwd);
    }

    static void loginWith(String uname, String pwd) throws Exception {
        if (TwUserInfo.getInstance().getUid() != null) {
            Thread.sleep(600); // calls closer than 500 ms count as a double tap
            TwPlatform.getInstance().twLogout(game);
        }
        TwChooseLoginDialog chooser = TwChooseLoginDialog.getInstance();
        assertTrue(chooser.isShowing());
        Thread.sleep(600);
        click(chooser.findViewById(id("tw_member_btn_iv")));
        waitFor(() -> TwLoginDialog.getInstance() != null && TwLoginDialog.getInstance().isShowing());
        Dialog dialog = TwLoginDialog.getInstance();
        type(dialog.findViewById(id("tw_account_login_account")), uname);
        type(dialog.findViewById(id("tw_account_login_password")), pwd);
        click(dialog.findViewById(id("tw_account_login_log")));
        waitFor(() -> !dialog.isShowing() && floatView() != null);
    }

    /** Test set-up straight on the SDK server stand-in (accounts and orders that exist before the test). */
    static String server(String query) throws Exception {
        try (InputStream in = new URL(System.getProperty("eltator.server") + "/user/sdk_passport.php?" + query).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    static int id(String name) {
        return UtilCom.getIdByName("id", name);
    }

    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(View view, String text) {
        ((TextView) view).setText(text);
    }

    static String text(Dialog dialog, String name) {
        return ((TextView) dialog.findViewById(id(name))).getText().toString();
    }

    static Dialog top() {
        return ShadowDialog.getLatestDialog();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; ; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out; screen:\n" + GameHost.screen(game), System.currentTimeMillis() < end);
        }
    }

    static void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String string(String name) {
        return game.getString(UtilCom.getIdByName("string", name));
    }

    static View floatView() {
        ViewGroup content = (ViewGroup) game.findViewById(android.R.id.content);
        return content.getChildCount() > 1 ? content.getChildAt(content.getChildCount() - 1) : null;
    }

    static Dialog openUserCenter() {
        click(floatView());
        return TwUserCenterDialog.defaultInstance.getDialog();
    }

    @Test
    public void userCenterRowsWorkThroughTheServer() throws Exception {
        // account and role lines of a visitor, then the upgrade to a named account
        login("visitor7", "secret1", "2");
        belnetia.CallJavaPlatform("userinfo", "{\"serverSel\":\"1\",\"nType\":\"0\",\"userId\":\"r9\",\"userName\":\"Hero\","
                + "\"userLv\":\"3\",\"serverName\":\"S1\",\"userEMoney\":\"0\",\"userVip\":\"0\"}");
        Dialog center = openUserCenter();
        assertEquals(string("tw_visitor_center_account") + "visitor7", text(center, "tw_account_name_tv"));
        assertEquals(string("tw_role_name") + "Hero", text(center, "tw_account_role_tv"));
        assertEquals(string("tw_account_upgrade"), text(center, "tw_confirm_email_tv"));
        click(center.findViewById(id("tw_confirm_email_tv")));
        Dialog upgrade = top();
        type(upgrade.findViewById(id("tw_input_account_et")), "named77");
        type(upgrade.findViewById(id("tw_input_verification_et")), "secret2");
        click(upgrade.findViewById(id("tw_confirm_btn")));
        waitFor(() -> !upgrade.isShowing());
        assertEquals(string("tw_personal_center_account") + "named77", text(center, "tw_account_name_tv"));

        // change password on the server, then log in with the new one
        click(center.findViewById(id("tw_change_psd_tv")));
        Dialog change = top();
        type(change.findViewById(id("tw_input_oldpsd_et")), "secret2");
        type(change.findViewById(id("tw_input_newpsd_et")), "newpass1");
        type(change.findViewById(id("tw_input_newpsd_et2")), "newpass1");
        click(change.findViewById(id("tw_change_psd_btn")));
        waitForToast(string("tw_pwd_success"));
        loginWith("named77", "newpass1");

        // a member confirms phone and email with the codes the server sent
        center = openUserCenter();
        assertEquals(string("tw_confirm_tel"), text(center, "tw_confirm_email_tv"));
        click(center.findViewById(id("tw_confirm_email_tv")));
        Dialog confirm = top();
        click(confirm.findViewById(id("area_tv_id")));
        ListView areas = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        click(((ViewGroup) areas.getAdapter().getView(0, null, areas)).getChildAt(0));
        type(confirm.findViewById(id("tw_input_tel_et")), "912345678");
        click(confirm.findViewById(id("tw_get_telverification_tv")));
        waitForToast("驗證碼已發送");
        type(confirm.findViewById(id("tw_input_telverification_et")), SdkServer.lastCode());
        click(confirm.findViewById(id("tw_confirm_btn")));
        waitForToast("綁定成功");
        click(confirm.findViewById(id("tw_title_tv")));
        type(confirm.findViewById(id("tw_input_email_et")), "named77@mail.example");
        click(confirm.findViewById(id("tw_get_verification_tv")));
        waitForToast(string("tw_get_checkcode"));
        type(confirm.findViewById(id("tw_input_verification_et")), SdkServer.lastCode());
        click(confirm.findViewById(id("tw_confirm_btn")));
        waitForToast(string("tw_bindingemailsuccess"));
        assertTrue(server("do=findpwdcode&uname=named77&phone=912345678").contains("\"ret\":1"));
        assertTrue(server("do=findpwdemailcode&uname=named77&email=named77@mail.example").contains("\"ret\":1"));

        // gift center: the server's gift and its code
        click(center.findViewById(id("tw_gift_center_tv")));
        Dialog gifts = top();
        GridView grid = (GridView) gifts.findViewById(id("tw_gift_gv"));
        waitFor(() -> grid.getAdapter().getCount() == 1);
        grid.performItemClick(null, 0, 0);
        waitFor(() -> top() != gifts);
        assertEquals("Welcome pack", text(top(), "tw_giftname_detail"));
        assertEquals(12, text(top(), "tw_tv_giftcode").length());
        top().dismiss();
        gifts.dismiss();

        // recharge records: 12 orders, 10 a page; load more, then pull to refresh
        String ext = URLEncoder.encode("{\"userID\":\"" + TwUserInfo.getInstance().getUid() + "\",\"money\":\"1\",\"productid\":\"gems\"}", "UTF-8");
        for (int i = 0; i < 12; i++) {
            new URL(System.getProperty("eltator.server") + "/pay/sdk/getOrderID.php?appID=1001&extension=" + ext).openStream().close();
        }
        click(center.findViewById(id("tw_recharge_tv")));
        ListView records = (ListView) top().findViewById(id("tw_get_recerd_lv"));
        waitFor(() -> records.getAdapter().getCount() == 10 + 2); // with the header and the footer
        click(records.getAdapter().getView(11, null, records));
        waitFor(() -> records.getAdapter().getCount() == 12 + 2);
        records.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        records.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, 400, 0));
        records.dispatchTouchEvent(MotionEvent.obtain(0, 90, MotionEvent.ACTION_UP, 10, 400, 0));
        waitFor(() -> records.getAdapter().getCount() == 10 + 2);
        top().dismiss();

        // customer service: post an issue, see it in the reply list and the record list, open it
        click(center.findViewById(id("tw_call_center")));
        Dialog service = ((TwCallCenterDialog) game.getFragmentManager().findFragmentByTag("CustomFragmentDialog")).getDialog();
        type(service.findViewById(id("tw_input_text_et")), "cannot find my sword");
        click(service.findViewById(id("tw_submit_btn")));
        ListView open = (ListView) service.findViewById(id("tw_revert_lv"));
        waitFor(() -> open.getAdapter().getCount() == 1 && open.isShown());
        assertEquals("cannot find my sword", ((TextView) open.getAdapter().getView(0, null, open).findViewById(id("tw_revert_tytle_tv"))).getText().toString());
        click(service.findViewById(id("tw_record_list_rb")));
        ListView old = (ListView) service.findViewById(id("tw_record_lv"));
        waitFor(() -> old.getAdapter().getCount() == 1 && old.isShown());
        click(service.findViewById(id("tw_revert_list_rb")));
        open.performItemClick(null, 0, 0);
        ListView chat = (ListView) service.findViewById(id("tw_chat_lv"));
        waitFor(() -> chat.getAdapter().getCount() == 1 && chat.isShown());
        service.dismiss();

        // switch account: logged out, the game told, the chooser again
        click(center.findViewById(id("tw_switch_account")));
        assertFalse(center.isShowing());
        assertNull(TwUserInfo.getInstance().getUid());
        assertNull(floatView());
        assertEquals("loginOut\t", GameHost.nativeLines().get(GameHost.nativeLines().size() - 1));
        waitFor(() -> TwChooseLoginDialog.getInstance().isShowing());

        // a Facebook login cannot change its password
        Thread.sleep(600);
        System.setProperty("facebook.user", "fb10");
        click(TwChooseLoginDialog.getInstance().findViewById(id("tw_fb_btn_iv")));
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        waitFor(() -> floatView() != null);
        int dialogs = ShadowDialog.getShownDialogs().size();
        click(openUserCenter().findViewById(id("tw_change_psd_tv")));
        assertEquals(string("tw_facebook_no_xg_name"), ShadowToast.getTextOfLatestToast());
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size()); // the user center only
    }
}
