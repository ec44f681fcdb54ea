/*
 * Robolectric tests that run register, login, password change, logout and pay requests against an
 * SdkServer started for each test on a free port. setUp points the eltator.server property at it,
 * initializes TwControlCenter with a test TwAppInfo and clears the stored UDID and private key;
 * tearDown removes the property and stops the server, so each test gets its own server.
 */
package com.eltator.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.eltator.mobile.base.CommonFunctionUtils;
import com.eltator.mobile.base.TwAppInfo;
import com.eltator.mobile.googlebase.Security;
import com.eltator.mobile.net.context.ApplicationContext;
import com.eltator.mobile.net.model.FastRegResult;
import com.eltator.mobile.net.service.PayService;
import com.eltator.mobile.net.service.SystemService;
import com.eltator.mobile.net.status.TwBaseInfo;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.server.SdkServer;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Account and pay requests as the SDK makes them, answered by the SDK server stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountAndPayServerTest {

    private SdkServer server;
    private Activity activity;
    private final TwLoginControl control = TwLoginControl.getInstance();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; baseUrl reports the address in use.
        server = SdkServer.start(0);
        System.setProperty("eltator.server", server.baseUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TwAppInfo info = new TwAppInfo();
        info.setActivity(activity);
        info.setCtx(activity);
        info.setAppId("1001");
        info.setAppKey("appkey");
        info.setSdkVersion("1.0");
        // inital must return 0 for the setup to go on.
        assertEquals(0, TwControlCenter.getInstance().inital(info));
        // Cleared so the first test can see init fill them from the server.
        ApplicationContext.shareContext().UDID = null;
        ApplicationContext.shareContext().privateKey = null;
    }

    @After
    public void tearDown() {
        System.clearProperty("eltator.server");
        server.stop();
    }

    @Test
    public void privateKeyFromServerFillsApplicationContext() throws Exception {
        control.init(activity);
        assertNotNull(ApplicationContext.shareContext().privateKey);
        assertNotNull(ApplicationContext.shareContext().UDID);
    }

    @Test
    public void registerLoginChangePasswordLogout() throws Exception {
        // The same name registered a second time gives a different code, -95, whatever the
        // password.
        assertEquals(-92, control.startRegister(activity, "player1", "secret1", "1"));
        assertEquals(-95, control.startRegister(activity, "player1", "other22", "1"));

        assertEquals(-100, control.startAutoLogin(activity, "player1", "wrong11", true));
        // A refused login leaves no session object behind.
        assertNull(TwBaseInfo.gSessionObj);
        assertEquals(0, control.startAutoLogin(activity, "player1", "secret1", true));
        assertEquals("player1", TwUserInfo.getInstance().getUserName());

        // After the change the old password gets the same refusal as a wrong one, and only the new
        // one logs in.
        assertEquals(1, control.startChangePassword(activity, "player1", "secret1", "secret2"));
        assertEquals(-100, control.startAutoLogin(activity, "player1", "secret1", true));
        assertEquals(0, control.startAutoLogin(activity, "player1", "secret2", true));

        final LinkedBlockingQueue<Integer> codes = new LinkedBlockingQueue<Integer>();
        // Logout reports through this static listener, so a blocking queue collects the codes and
        // poll waits up to 10 seconds; a timeout returns null and fails the assertion.
        EltaTorCallBackListener.mLogoutListener = new EltaTorCallBackListener.OnCallbackListener() {
            @Override
            public void callback(int code) {
                codes.add(code);
            }
        };
        control.startLogoutThread(activity);
        assertEquals(Integer.valueOf(-82), codes.poll(10, TimeUnit.SECONDS));
        // the session is over: a second logout and a password change are refused
        control.startLogoutThread(activity);
        assertEquals(Integer.valueOf(-83), codes.poll(10, TimeUnit.SECONDS));
        assertEquals(-1, control.startChangePassword(activity, "player1", "secret2", "secret3"));
    }

    @Test
    public void fastRegisteredVisitorLogsIn() throws Exception {
        // The server makes up a name and password; registering them with type 2 makes the login
        // report that type.
        FastRegResult account = control.getRandomAccount(activity);
        assertNotNull(account.getUname());
        assertEquals(-92, control.startRegister(activity, account.getUname(), account.getPwd(), "2"));
        assertEquals(0, control.startAutoLogin(activity, account.getUname(), account.getPwd(), true));
        assertEquals("2", TwUserInfo.getInstance().getType());
    }

    @Test
    public void payFlagAndOrderAsTwCallBackReadsThem() throws Exception {
        // The register result is not checked, only that the login after it succeeds.
        control.startRegister(activity, "payer1", "secret1", "1");
        assertEquals(0, control.startAutoLogin(activity, "payer1", "secret1", true));

        String flag = SystemService.getInstance().getChargePlatformFlag(TwBaseInfo.gAppId, "3", TwUserInfo.getInstance().getUserName(),
                CommonFunctionUtils.getAgentId(activity), CommonFunctionUtils.getPlaceId(activity));
        assertEquals("0", flag);

        JSONObject extension = new JSONObject();
        extension.put("userID", TwUserInfo.getInstance().getUid());
        extension.put("money", "0.99");
        extension.put("productid", "gem_1");
        // The reply is JSON whose data field is itself a JSON string, so it is parsed twice.
        JSONObject reply = new JSONObject(PayService.getInstance().getThirdOrderId(TwBaseInfo.gAppId, TwBaseInfo.gAppKey, "3", extension.toString()));
        assertEquals("1", reply.optString("ret"));
        JSONObject data = new JSONObject(reply.optString("data"));
        String order = data.optString("orderID");
        assertTrue(order.length() > 0);
        // pkey is the key Security checks purchases with
        String purchase = "{\"productId\":\"gem_1\",\"developerPayload\":\"" + order + "\"}";
        assertTrue(Security.verify(Security.generatePublicKey(data.optString("pkey")), purchase, server.signPurchase(purchase)));
    }
}
