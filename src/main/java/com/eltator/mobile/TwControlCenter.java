/*
 * Drives an SDK's account and payment flows for a host app. inital stores the app id, key and
 * context in static fields of TwBaseInfo, which login, getCoinRate and upAdjustInfo later read.
 * login fetches account history on a background task behind a progress dialog, then builds the
 * login dialog on the main thread. autoLogin runs a background login only after a loading dialog
 * reports its timeout, and sends the result code to the stored login-process listener. Payment,
 * forum, personal-center and password screens open through TwChangeCenterView by numeric view
 * code; other dialogs are shown as fragments on an Activity, and coin-rate, game-info, log and
 * Adjust uploads run on their own threads or HTTP callbacks.
 */
package com.eltator.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.eltator.http.OkHttpUtils;
import com.eltator.http.callback.StringCallback;
import com.eltator.http.model.Response;
import com.eltator.http.request.PostRequest;
import com.eltator.mobile.base.CommonFunctionUtils;
import com.eltator.mobile.base.PhoneBaseInfoHelper;
import com.eltator.mobile.base.RR;
import com.eltator.mobile.base.TwAppInfo;
import com.eltator.mobile.custom.CustProgressDialog;
import com.eltator.mobile.dialog.BaseDialogFragment1;
import com.eltator.mobile.dialog.TwChooseLoginDialog;
import com.eltator.mobile.dialog.TwFindVisitorDialog;
import com.eltator.mobile.dialog.TwForgetPsdEmailDialog;
import com.eltator.mobile.dialog.TwRegisterDialog;
import com.eltator.mobile.dialog.TwSwiAccountCallBack;
import com.eltator.mobile.dialog.TwSwiAccountLoadingDialog;
import com.eltator.mobile.dialog.TwVisitorAccountDialog;
import com.eltator.mobile.dialog.TwVisitorregDialog;
import com.eltator.mobile.floatView.TwFloatView;
import com.eltator.mobile.haiwai.AdjustControl;
import com.eltator.mobile.haiwai.TwCallBack;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.net.context.ApplicationContext;
import com.eltator.mobile.net.model.CoinInfo;
import com.eltator.mobile.net.model.LoginInfo;
import com.eltator.mobile.net.service.LoginService;
import com.eltator.mobile.net.service.SystemService;
import com.eltator.mobile.net.status.TwBaseInfo;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.net.utilss.MD5;
import com.eltator.mobile.net.utilss.StringHelper;
import com.eltator.mobile.statistics.util.ToastUtils;
import com.eltator.mobile.statistics.util.Util;
import com.eltator.mobile.utils.CommomUploadData;
import com.eltator.mobile.utils.ImageUtils;
import com.eltator.mobile.utils.UtilCom;
import com.eltator.mobile.widget.TwChangeCenterView;
import com.eltator.mobile.widget.TwTransferInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single SDK entry point; most state it sets lives in static fields of TwBaseInfo and
 * EltaTorCallBackListener, so each listener setter replaces a global and the last non-null one
 * wins.
 */
public class TwControlCenter {
    private static final String TAG = "TwControlCenter";

    /**
     * Fetched anew on every login call so the background history task can read the telephony
     * device id for the UDID.
     */
    private TelephonyManager mTeleManager = null;
    private Context mContext;
    private static TwControlCenter instance;
    /**
     * Progress dialog tracked by the singleton; setmDialog and login cancel the previous one
     * before replacing it, so at most one tracked dialog stays open.
     */
    private Dialog mDialog;
    /**
     * Created by userAutologin; autoLogin closes it when its task finishes and attaches a dismiss
     * listener only when it is non-null, so a registerSuccess call reuses whatever dialog an
     * earlier userAutologin left here.
     */
    private CustProgressDialog custProgressDialog;
    private Handler handler;
    private int delayTime = 2000;
    private static boolean progressStart = false;
    /**
     * Starts true; cancelDialog clears it and only setContinue sets it back, so callers polling
     * isContinue can notice a user cancel.
     */
    private boolean isContinue = true;

    public boolean isContinue() {
        return isContinue;
    }

    public void setContinue(boolean aIsContinue) {
        this.isContinue = aIsContinue;
    }

    public void setmDialog(Dialog mDialog) {
        // Cancels the dialog currently held before the new one replaces the reference, so the old
        // one is not left on screen untracked.
        CommonFunctionUtils.cancelDialog(this.mDialog);
        this.mDialog = mDialog;
    }

    public void cancelDialog() {
        CommonFunctionUtils.cancelDialog(this.mDialog);
        // Besides closing the dialog, records that the user stopped the flow by clearing
        // isContinue.
        isContinue = false;
    }

    /**
     * One service object per singleton, used by login's background history request.
     */
    private LoginService mLoginService = new LoginService();

    private TwControlCenter() {
    }

    public static TwControlCenter getInstance() {
        // Lazily creates the single instance on the first call; every later call returns that same
        // object.
        if (instance == null) {
            instance = new TwControlCenter();
        }
        return instance;
    }

    public Context getContext() {
        return mContext;
    }

    public boolean isRestartSwitchAccount() {
        return TwBaseInfo.gIsRestartWhenSwitchAccount;
    }

    /**
     * 设置切换账号时是否重启应用
     *
     * @param restart true：切换账号时，是否重启应用；false：切换账号时，不需要重启应用
     */
    public void setRestartSwitchAccount(boolean restart) {
        TwBaseInfo.gIsRestartWhenSwitchAccount = restart;
    }

    /**
     * Logged in means only that the stored "eltator_account" string is non-empty; the session
     * object is not checked.
     */
    public boolean isLogin(Context context) {
        if (ImageUtils.getStringKeyForValue(context, "eltator_account").equals("") == true) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * 获取Account
     */
    public String getAccount(Context context) {
        return ImageUtils.getStringKeyForValue(context, "eltator_account");
    }


    /**
     * 游戏中支付
     *
     * @param needPayCoins 支付coins
     * @param description  支付描述
     * @param serverId     支付server的id 默认为"1"
     * @return 返回码
     */
    public int pay(Context ctx, int needPayCoins, String description, String serverId) {
        // Return codes: 0 when the payment view was requested, -4 for a null context, -181 when no
        // account is stored.
        int ret = 0;
        if (ctx == null) {
            return -4;
        }
        CoinInfo coinInfo = ImageUtils.getCoinInfoFromSharePreferences(ctx);
        // With no cached exchange rate this only starts a background refetch and does not wait for
        // it, so the payment view still opens with whatever coin info is cached.
        if (coinInfo.getExchange_rate() == null) {
            getCoinRate(ctx);
        }
        if (!isLogin(ctx)) {
            Toast.makeText(ctx, RR.string.tw_no_login, Toast.LENGTH_SHORT).show();
            ret = -181;
        } else {
            if (ctx == null) {
                ret = -4;
            } else {
                // 设置默认服务
                if (TextUtils.isEmpty(serverId)) {
                    serverId = "1";
                }
                // Clamps a negative amount to zero, e.g. -5 is sent as 0 coins.
                if (needPayCoins < 0) {
                    needPayCoins = 0;
                }
                // The same code 9001 tags the transfer object and selects the view in toShowView;
                // the object carries coin count, description and server id to that view.
                TwTransferInfo twTransferInfo = new TwTransferInfo(9001);
                twTransferInfo.addElement("productCount", needPayCoins);
                twTransferInfo.addElement("payDescription", description);
                twTransferInfo.addElement("payServerId", serverId);
                // The global payment-callback flag is reset before each payment view is shown.
                TwBaseInfo.gIsPayCallback = false;
                TwChangeCenterView.toShowView(ctx, -1, 9001, twTransferInfo);
            }
        }
        return ret;
    }


    /**
     * 设置退出平台的监听
     */
    public void setOnExitPlatform(EltaTorCallBackListener.OnExitPlatformListener listener) {
        if (listener != null) {
            EltaTorCallBackListener.mExitPlatformListener = listener;
        }
    }

    /**
     * 初始化
     *
     * @return 返回码
     */
    public int inital(TwAppInfo info) {
        // Returns 0 on success and -4 when info, its context, app id or app key is null; the
        // initial -1 is always overwritten.
        int ret = -1;
        if (info != null && info.getCtx() != null && info.getAppId() != null
                && info.getAppKey() != null) {
            UtilCom.setInfo(info);
            TwBaseInfo.gAppId = info.getAppId();
            TwBaseInfo.gAppKey = info.getAppKey();
            TwBaseInfo.gsdkVersion = info.getSdkVersion();
            TwBaseInfo.gContext = info.getCtx();
            // Clears any previous session, so getSessionId and getUserID return null until a
            // session object is stored again.
            TwBaseInfo.gSessionObj = null;
            // Resource ids are initialised from the context before anything here looks up RR
            // strings or styles.
            RR.init(info.getCtx());
            mContext = info.getCtx();
            // The upload step runs only when the stored boolean "eltator_is_upload" is true.
            if (ImageUtils.getStringKeyForBoolValue(info.getCtx(), "eltator_is_upload")) {
                TwLoginControl.getInstance().uploadInfo(info.getCtx());
            }
            com.eltator.mobile.log.Log.i("TwControlCenter", "sdk version:" + getVersion());
            ret = 0;
        } else {
            ret = -4;
        }
        return ret;
    }


    /**
     * 设置横竖屏
     *
     * @param orientation
     */
    public void setScreenOrientation(int orientation) {
        int screenOrientation = 0;
        // Maps the SDK constants to ActivityInfo values; any unknown value falls back to sensor
        // rotation, the same as AUTO.
        switch (orientation) {
            case TwPlatform.SCREEN_ORIENTATION_PORTRAIT:
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case TwPlatform.SCREEN_ORIENTATION_LANDSCAPE:
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case TwPlatform.SCREEN_ORIENTATION_AUTO:
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                break;
            default:
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                break;
        }
        // Only stores the value for later screens to read; the current Activity's orientation is
        // left as it is.
        TwBaseInfo.screenOrientation = screenOrientation;
    }


    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Every message reaches the default branch and is dropped.
                switch (msg.what) {
                    default:
                        return;
                }

            }
        };
    }

    /**
     * 登陆
     */
    public void login(final Context context, boolean isInit, String account, EltaTorCallBackListener.OnLoginProcessListener listener) {
        if (TwFloatView.getInstance() != null) {
            // Removes the floating view before the login dialog appears.
            TwFloatView.getInstance().onDestroyFloatView();
        }
        // 监听
        if (listener != null) {
            EltaTorCallBackListener.mOnLoginProcessListener = listener;
        }

        mTeleManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Replaces the stored context with the caller's; onPostExecute builds the login dialogs
        // from this field.
        mContext = context;
        // Closes any dialog left from an earlier flow before the new progress dialog is created.
        CommonFunctionUtils.cancelDialog(this.mDialog);
        // 获取登陆历史记录检查中
        final AsyncTask<Void, Integer, List<LoginInfo>> asyncTask = new AsyncTask<Void, Integer, List<LoginInfo>>() {
            @Override
            protected List<LoginInfo> doInBackground(Void... params) {
                List<LoginInfo> list = null;
                try {
                    // The private key for the app id is installed on the shared ApplicationContext
                    // before the history request is made.
                    String key = SystemService.getInstance().getPrivateKey(
                            TwBaseInfo.gAppId);
                    ApplicationContext.shareContext().constructPrivateKey(key);
                    // UDID is the Android ID, a dash, then the telephony device id ("null" when
                    // the device has none or refuses to tell it). Any other exception here leaves
                    // the list null, which shows the login dialog without history.
                    ApplicationContext.shareContext().UDID = ((Settings.System
                            .getString(context.getContentResolver(),
                                    Settings.Secure.ANDROID_ID)) + "-"
                            + PhoneBaseInfoHelper.getDeviceId(mTeleManager));
                    HashMap<String, String> map = new HashMap<String, String>();
                    // The history request always uses server id "1" plus app id, agent id and
                    // place id.
                    map.put("server_id", "1");
                    map.put("appid", TwBaseInfo.gAppId);
                    map.put("agent_id", CommonFunctionUtils.getAgentId(mContext));
                    map.put("placeid", CommonFunctionUtils.getPlaceId(mContext));
                    list = mLoginService.getHistoryAccount(TwBaseInfo.gAppId, map);// historylogin
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i(TAG, "1234567890+"+e.toString());

                }
                return list;
            }

            @Override
            protected void onPostExecute(final List<LoginInfo> result) {
                // Closes the progress dialog first; its dismiss listener calls cancel on this
                // task, which has no effect because the task has already finished.
                CommonFunctionUtils.cancelDialog(mDialog);
                Handler handler = new Handler(Looper.getMainLooper());
                final List<LoginInfo> list = result;
                // When no last login record exists, or its user name is blank, a fresh login
                // dialog is built with no history; otherwise the dialog gets the whole history
                // list.
                LoginInfo loginInfo = TwLoginControl.getLastLoginInfo(
                        context, list);
                if (loginInfo == null
                        || StringHelper.isBlank(loginInfo.getU())) {

                    // onPostExecute already runs on the main thread, so posting only defers dialog
                    // creation until this callback has returned.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            TwLoginControl.destoryDialog();
                            TwLoginControl.createLoginDialog(mContext, null, true).show();

                        }
                    });
                } else {

                    // 按上次账号的登陆记录显示登陆框
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            // If building the history dialog throws, the partly built dialog is
                            // torn down so none is left half shown.
                            try {
                                TwLoginControl.destoryDialog();
                                TwLoginControl.createLoginDialog(mContext, list, false).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                                TwLoginControl.destoryDialog();
                            }
                        }
                    });
                }

                super.onPostExecute(result);
            }

        };

        // Created after the task is defined so its dismiss listener can reference and cancel it;
        // the text comes from mContext, just set to the caller's context.
        mDialog = new CustProgressDialog(context, RR.style.tw_LoginDialog,
                mContext.getString(RR.string.tw_is_checking));
        // Dismissing the progress dialog early, e.g. by the back key, cancels the history fetch
        // with interruption.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                com.eltator.mobile.log.Log.i(TAG, "login: getHistoryAccount dialog onDismiss listener");
                if (asyncTask != null) {
                    asyncTask.cancel(true);
                }
            }
        });

        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }

        // The coin rate is fetched on its own thread in parallel with the history task.
        getCoinRate(context);
        asyncTask.execute();
    }

    protected void getHistoryAccount() {
    }

    /**
     * 获取汇率
     *
     * @param context
     */
    public void getCoinRate(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Here "this" is the anonymous Runnable, so each call's thread locks its own
                // object and concurrent calls can fetch at the same time.
                synchronized (this) {
                    boolean isGetSuccess = false;
                    int count = 0;
                    // At most three attempts with no pause between them; a thrown exception counts
                    // as an attempt, and if none returns ret 1 nothing is cached.
                    while (count < 3 && !isGetSuccess) {
                        try {
                            CoinInfo coinInfo = SystemService.getInstance().getGameCoinInfo(TwBaseInfo.gAppId);
                            if (coinInfo.getRet() == 1) {
                                com.eltator.mobile.log.Log.i(TAG, "CoinInfo:" + coinInfo);
                                ImageUtils.setCoinInfoToSharePreferences(context,
                                        coinInfo);
                                isGetSuccess = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        count++;
                    }
                }
            }
        }).start();
    }

    /**
     * 注销
     */
    public void logout(Context context, EltaTorCallBackListener.OnCallbackListener listener) {
        // Turning off auto-login first means the next start shows the login dialog even if the
        // logout request fails.
        ImageUtils.setSharePreferences(context,
                "eltator_is_auto_login", false);// 下次进入不自动登陆
        if (listener != null) {
            EltaTorCallBackListener.mLogoutListener = listener;
        }
        // The logout result goes to the listener stored just above.
        TwLoginControl.getInstance().startLogoutThread(context);
    }


    public void changePassword(Context context, String username, String oldPassword, String newPassword, EltaTorCallBackListener.OnCallbackListener listener) {
        if (listener != null) {
            EltaTorCallBackListener.mChangePasswordListener = listener;
        }
        TwLoginControl.getInstance().startChangePasswordThread(context, username, oldPassword, newPassword);
    }


    /**
     * 切换账号
     *
     * @param context
     */
    public void switchAccount(Context context, EltaTorCallBackListener.OnLoginProcessListener listener) {
        if (listener != null) {
            EltaTorCallBackListener.mOnLoginProcessListener = listener;
        }
        // Auto-login is switched off before either path so the stored account is not logged in
        // again automatically.
        ImageUtils.setSharePreferences(context,
                "eltator_is_auto_login", false);// 下次进入不自动登陆
        if (isRestartSwitchAccount()) {
            // The restart path needs an Activity as context; it relaunches the app's launch intent
            // with CLEAR_TOP.
            final Activity activity = (Activity) context;
            Intent intent = activity.getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } else {
            // Passes no listener, so the one stored above stays in place to receive the new login
            // result.
            login(context, false, "", null);
        }
    }

    /**
     * 注册
     *
     * @param context
     */
    public void register(Context context) {
        //弹出注册对话框
        TwRegisterDialog twRegisterDialog = new TwRegisterDialog();
        // Needs an Activity context for its fragment manager; the fragment tag "loginDialog" is
        // also used by the email password-recovery dialog.
        twRegisterDialog.show(((Activity) context).getFragmentManager(), "loginDialog");
    }


    public void visitorreg(Context context) {
        TwVisitorregDialog twVisitorregDialog = new TwVisitorregDialog();
        twVisitorregDialog.show(((Activity) context).getFragmentManager(), "visitorreg");
    }


    /**
     * 是否自动登录
     * * @return true或false.
     */
    public boolean isAutoLogin(Context context) {
        // Reads the flag that logout and switchAccount set to false.
        return ImageUtils.getStringKeyForBoolValue(context,
                "eltator_is_auto_login");
    }

    /**
     * 进入社区
     *
     * @param context
     */
    public void enterAppBBS(Context context) {
        TwChangeCenterView.toShowView(context, -1,
                200, null);
    }

    /**
     * 个人中心界面
     *
     * @param context
     */
    public void enterPersonalCenter(Context context) {
        // Writes 1 under the personal-center radio-button key before view 600 opens.
        ImageUtils.setSharePreferences(context, "eltator_personcenter_radiobutton_number", 1);
        TwChangeCenterView.toShowView(context, -1,
                600, null);
    }

    /**
     * 忘记密码
     */
    public void enterForgetPwdCenter(Context context) {
        TwChangeCenterView.toShowView(context, -1,
                604, null);
    }

    /**
     * 邮箱方式找回密码
     *
     * @param context
     */
    public void enterForgetPwdEmailCenter(Context context) {
        TwForgetPsdEmailDialog twForgetPsdEmailDialog = new TwForgetPsdEmailDialog();
        twForgetPsdEmailDialog.show(((Activity) context).getFragmentManager(), "loginDialog");

    }

    /**
     * 游客账号转正式账号
     *
     * @param context
     */

    public void enterfindVisitorAccount(Context context) {
        TwFindVisitorDialog twFindVisitorDialog = new TwFindVisitorDialog();
        twFindVisitorDialog.show(((Activity) context).getFragmentManager(), "findvisitordialog");
    }


    /**
     * 游客切换账号
     *
     * @param context
     */
    public void enterVisitorAccount(Context context, String account, String psd) {
        TwVisitorAccountDialog twVisitorAccountDialog = new TwVisitorAccountDialog();
        // Launched as an Activity from the activity held in UtilCom's info, not from the context
        // argument, with account and password passed as extras.
        Intent intent = new Intent(UtilCom.getInfo().getActivity(), TwVisitorAccountDialog.class);
        intent.putExtra("account", account);
        intent.putExtra("password", psd);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UtilCom.getInfo().getActivity().startActivity(intent);
    }

    /**
     * 进入应用推广
     *
     * @param context
     */
    public int enterAppPromotion(Context context) {
        // Always returns -1.
        return -1;
    }


    /***
     * 统计游戏信息
     */
    public void uploadGameInfo(final String serverID) {

        new Thread(new Runnable() {

            @Override
            public void run() {

                synchronized (this) {
                    // The user name is read when the thread runs, so it reflects the user at that
                    // moment rather than at the call.
                    TwLoginControl.getInstance().startUploadInfo(
                            TwUserInfo.getInstance().getUserName(), serverID);
                }
            }
        }).start();

    }

    public void autoLogin(final Context context, final String account,
                          final String psd, final boolean isBtnClick, final int type) {
        progressStart = true;
        // 检查登陆

        final AsyncTask<Void, Integer, Integer> asyncTask = new AsyncTask<Void, Integer, Integer>() {


            protected Integer doInBackground(Void... params) {
                return TwLoginControl.getInstance().startAutoLogin(context,
                        account, psd, isBtnClick);
            }

            @Override
            protected void onPostExecute(Integer result) {
                com.eltator.mobile.log.Log.i("autoLogin", "result: " + result);
                CommonFunctionUtils.cancelDialog(custProgressDialog);
                // On success the login callback and an Adjust register event fire; otherwise a
                // failure toast is built from the "tw_loginfail" string resource looked up by
                // name.
                if (result == 0) {// 登陆成功
                    TwCallBack.getInstance().onLoginResult();
                    // 更新adjust用户信息
                    AdjustControl.getInstance().onTrackRegisterEvent();
                } else {
                    String failText = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_loginfail"));
                    ToastUtils.toastShow(mContext, failText);
                }
                // The raw result code is delivered as the message "what" of the stored
                // login-process listener.
                if (EltaTorCallBackListener.mOnLoginProcessListener != null) {
                    EltaTorCallBackListener.mOnLoginProcessListener
                            .sendEmptyMessage(result);
                } else {
                    Log.i(TAG, "EltaTorCallBackListener.mOnLoginProcessListener = null");
                }
                super.onPostExecute(result);
            }
        };
        if (custProgressDialog != null) {
            // Dismissing this dialog cancels the login task with interruption and steps the center
            // view back.
            custProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Log.i(TAG, "autoLogin: autoLogin dialog onDismiss listener");
                    if (asyncTask != null) {
                        asyncTask.cancel(true);
                    }
                    TwChangeCenterView.back(context);
                }
            });
        }

        TwSwiAccountLoadingDialog twSwiAccountLoadingDialog = new TwSwiAccountLoadingDialog();
        // The task does not start here: it executes only when the loading dialog calls
        // timeOutLogin; choosing swiAccount shows the choose-login dialog and the task never runs.
        twSwiAccountLoadingDialog.setTwSwiAccountCallBack(new TwSwiAccountCallBack() {
            @Override
            public void timeOutLogin() {
                asyncTask.execute();
            }

            @Override
            public void swiAccount() {
                Log.i(TAG, "autoLogin: autoLogin swiAccount");
                TwChooseLoginDialog.getInstance().show();
            }
        });
        showCheckInDialog(twSwiAccountLoadingDialog);
    }

    public void showCheckInDialog(BaseDialogFragment1 dialog) {
        // Uses the activity held in UtilCom's info, so inital must have stored a TwAppInfo with an
        // activity first.
        FragmentManager fm = UtilCom.getInfo().getActivity().getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (null != ft) {
            try {
                // commitAllowingStateLoss lets the fragment be added even after the activity has
                // saved its state; any throwable is logged and swallowed so the caller carries on.
                ft.add(dialog, "DignDialog").commitAllowingStateLoss();
            } catch (Throwable th) {
                Log.i("uploadType", "result: ***************************showCheckInDialog=" + th.toString());
            }
        }
    }

    /**
     * 获取激活可上传苹果或测试币数据
     *
     * @param context
     */
    public void uploadType(final Context context) {

        progressStart = true;
        // The background result is only logged; nothing else reacts to it.
        final AsyncTask<Void, Integer, Integer> asyncTask = new AsyncTask<Void, Integer, Integer>() {


            protected Integer doInBackground(Void... params) {
                return TwLoginControl.getInstance().uploadType(context);
            }

            @Override
            protected void onPostExecute(Integer result) {
                com.eltator.mobile.log.Log.i("uploadType", "result: " + result);
                super.onPostExecute(result);
            }
        };
        asyncTask.execute();
    }

    /**
     * 上传日志
     *
     * @param context
     */
    public void uploadLog(final Context context, final String type, String msglog) {
        // Uploads of type "getlogdata" are sent only while the log-to-server switch is on; every
        // other type is always sent.
        if (type.equals("getlogdata")) {
            if (!UtilCom.isIsOpenlogToServer()) {
                return;
            }
        }
        String commonLogData = CommomUploadData.getCommomLogDataS();
        // The common log data is placed in front of the caller's message in one "msg" field.
        String log = commonLogData + msglog;
        PostRequest postRequest = OkHttpUtils.post("https://api.sdk.example/user/point.php?").tag(this).params("do", type, new boolean[0]).params("msg", log, new boolean[0]);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                android.util.Log.e("eltator", response.body());
                String result = response.body();
                if (result != null) {
                    JSONObject result_object;
                    try {
                        result_object = new JSONObject(result);
                        if (!result_object.isNull("ret")) {
                            String resRet = result_object.getString("ret");
                            // A response with ret "1" to any upload type turns the switch on,
                            // which then allows later "getlogdata" uploads; bad JSON leaves it
                            // unchanged.
                            if ("1".equals(resRet)) {
                                UtilCom.setIsOpenlogToServer(true);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /***
     * 上传adjust信息
     */
    public void upAdjustInfo() {
        Long tsLong = System.currentTimeMillis();
        String softype = "android";
        // The signature is the MD5 of the app key followed by the decimal millisecond time, e.g.
        // key "k" at 12345 gives MD5("k12345"); the same time is sent in "time".
        String sign = MD5.getMD5String(TwBaseInfo.gAppKey + tsLong);
        String gpsAdid = AdjustControl.gps_adid;
        String android_id = "";
        // When Adjust has no Google Play advertising id, android_id carries the device id from
        // UtilCom and gps_adid is sent empty; otherwise android_id stays empty.
        if (TextUtils.isEmpty(gpsAdid)) {
            android_id = UtilCom.getOnlyDevice(UtilCom.getInfo().getActivity());
            gpsAdid = "";
        }

        Map<String, String> upJson = new HashMap<String, String>();
        upJson.put("do", "adjust");
        upJson.put("appid", TwBaseInfo.gAppId);
        // String.valueOf turns a null Adjust id into the text "null" rather than leaving the field
        // out.
        upJson.put("adid", String.valueOf(Adjust.getAdid()));
        upJson.put("mac", String.valueOf(UtilCom.getOnlyDevice((UtilCom.getInfo().getActivity()))));
        upJson.put("imei", String.valueOf(Util.getDeviceParams(UtilCom.getInfo().getActivity())));
        upJson.put("gps_adid", gpsAdid);
        upJson.put("android_id", android_id);
        upJson.put("uid", TwUserInfo.getInstance().getUid());
        upJson.put("sign", sign);
        upJson.put("time", "" + tsLong);
        upJson.put("os", softype);
        PostRequest postRequest = OkHttpUtils.post("https://api.sdk.example/user/sdk_passport.php").tag(this)
                .params(upJson);
        // The response is only logged; no state changes on success or failure.
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                android.util.Log.e("TwControlCenter", "upAdjustInfo response=" + response.body());
            }
        });
    }

    public void userAutologin(final Context context, final String account,
                              final String psd, final boolean isBtnClick) {
        if (TwFloatView.getInstance() != null) {
            TwFloatView.getInstance().onDestroyFloatView();
        }
        // This dialog becomes both custProgressDialog and the tracked mDialog, so autoLogin can
        // attach its dismiss listener and close it when the task ends.
        custProgressDialog = new CustProgressDialog(context, RR.style.tw_LoginDialog,
                context.getString(RR.string.tw_is_logining));
        TwControlCenter.getInstance().setmDialog(custProgressDialog);
        autoLogin(context, account, psd, isBtnClick, 1);
    }


    public void registerSuccess(final Context context, final String account,
                                final String psd, final boolean isBtnClick) {

        // Logs in with the stored mContext rather than the context argument.
        autoLogin(mContext, account, psd, isBtnClick, 2);
    }

    /**
     * 获取sessionID (用于服务端验证)
     *
     * @return 登录成功返回sessionID, 否则为null
     */
    public String getSessionId(Context context) {
        // Needs both a stored account and a session object; either missing gives null.
        if (isLogin(context) && null != TwBaseInfo.gSessionObj) {
            return TwBaseInfo.gSessionObj.getSessionid();
        } else {
            return null;
        }
    }

    /**
     * 获取用户ID
     *
     * @return 有会话时返回用户ID, 否则为null
     */
    public String getUserID() {
        // Unlike getSessionId this checks only the session object, not the stored account.
        if (null != TwBaseInfo.gSessionObj) {
            return TwBaseInfo.gSessionObj.getUid();
        } else {
            return null;
        }
    }


    /**
     * Constant version text, also logged during initialisation.
     */
    public String getVersion() {
        return "1.0";
    }



    public void setRegisterListener(EltaTorCallBackListener.OnCallbackListener listener) {
        if (listener != null) {
            EltaTorCallBackListener.mRegisterListener = listener;
        }
    }

}
