/*
 * Shows a reusable popup dialog that binds either a phone number or an email address to the
 * current session: the user first asks for a verification code, then submits it. showDia builds
 * the CustomDialog and initView wires its views to this class's onClick, which routes each tap.
 * The tab headers switch chooseConfireType between phone (0) and email (1), the send buttons call
 * toGetTelBinding or toGetBinding with type 1, and the confirm button calls them with type 2. Each
 * request runs on an AsyncTask guarded by a busy flag; on success it either starts a 60-second
 * countdown on the send button or marks the session bound, navigates back and notifies the
 * person-center page. The area picker is a PopupWindow over a ListView whose TelAdapter lists the
 * keys of a JSON string resource, and the chosen key is later mapped to a region value for the
 * phone request.
 */
package com.eltator.mobile.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwListeners;
import com.eltator.mobile.TwLoginControl;
import com.eltator.mobile.base.CommonFunctionUtils;
import com.eltator.mobile.base.RR;
import com.eltator.mobile.custom.CustProgressDialog;
import com.eltator.mobile.custom.CustomDialog;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.net.model.CommenHttpResult;
import com.eltator.mobile.net.model.GiftRecordListBean;
import com.eltator.mobile.net.status.TwBaseInfo;
import com.eltator.mobile.personcenter.fragment.TwPersonCenterFrgmentHomePage;
import com.eltator.mobile.utils.AppInfoUtils;
import com.eltator.mobile.utils.CommonAdapter;
import com.eltator.mobile.utils.UtilCom;
import com.eltator.mobile.widget.TwChangeCenterView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邮箱验证对话框
 */
public class TwEmailConfirmDialog implements View.OnClickListener {
    /**
     * Shared instance handed out by getDefault. Fields survive between showDia calls, so telArea,
     * pop and mAdapter keep their earlier values, while views and timers are rebuilt on every
     * show.
     */
    private static TwEmailConfirmDialog defaultInstance = null;
    //电话相关
    private PopupWindow pop;
    private ListView mListView;
    private TelAdapter mAdapter;
    /**
     * Drives the toggle in clickAreaMore instead of asking the popup whether it is showing;
     * cleared by adapterShut and when a row is picked.
     */
    private boolean isShow = false;
    /**
     * Keys of jsonArea in iterator order, one per popup row; static, and replaced on each
     * successful initView.
     */
    private static List<String> mAreaList;
    private TextView area_tv_id;
    private LinearLayout mLayout;
    /**
     * Area key picked in the popup; while it is empty, both the phone send and the phone confirm
     * branches stop with a toast. It is used as the key into jsonArea when the phone code is
     * requested.
     */
    private String telArea = "";
    private RelativeLayout tw_title_tel_mail;
    private RelativeLayout tw_title_tel_rel;

    /**
     * Read by the background task in toGetBinding, so it must be set before that call; the string
     * argument itself is not used there.
     */
    protected String mEmailaddress;
    /**
     * Code sent by the email bind request (type 2), read from this field in doInBackground.
     */
    protected String mEmailcode;
    /**
     * 0 selects the phone panel and 1 the email panel; the confirm button validates and submits
     * only the fields of the current mode.
     */
    private int chooseConfireType = 0;

    //对话框
    private CustomDialog customDialog;
    /**
     * Countdown on the email send button, started only after a successful code request.
     */
    private CountDownTimer countDownTimer;

    private ImageView tw_close_dia_iv;
    //email
    private EditText tw_input_email_et;
    private EditText tw_input_verification_et;
    private TextView tw_get_verification_tv;

    private TextView tw_title_tv;
    private LinearLayout linearlayout_email;
    private LinearLayout linearlayout_tel;
    //tel
    private EditText tw_input_tel_et;
    private EditText tw_input_telverification_et;
    private TextView tw_get_telverification_tv;
    private TextView tw_title_tel_tv;

    private Button tw_confirm_btn;

    private Context mContext;
    private float mWidthScale;
    private CustProgressDialog mProgressdialog;
    private TwListeners.OnBindPhoneSucListener mOnBindPhoneSucListener;
    private int msubmitType;
    protected String mTelNumber;
    protected String mTelcode;
    private int type;
    private CountDownTimer countDownTimer_tel;
    /**
     * Busy flags, set before a request starts and cleared in onPostExecute; taps during a request
     * are ignored. They are separate, so an email request and a phone request can run at the same
     * time.
     */
    private boolean isChanging = false;
    private boolean isTelChanging = false;
    private AsyncTask<Integer, Integer, CommenHttpResult> mAsyncTask;

    private TimeCount time;
    private CommonAdapter<GiftRecordListBean.DataBean> cAdapter;
    private AsyncTask<Integer, Integer, CommenHttpResult> mAsyncTelTask = null;
    /**
     * Parsed area map from the string resource; null if parsing failed, in which case the phone
     * request falls back to region "CN".
     */
    private JSONObject jsonArea = null;

    /**
     * Must run before any other instance method, because getId and every handler use mContext and
     * customDialog set here. The layout is added after show(), and initView then looks up the
     * views inside customDialog.getV().
     */
    public void showDia(Context mContext, float widthScale) {
        this.mContext = mContext;
        this.mWidthScale = widthScale;
        customDialog = new CustomDialog(mContext, widthScale);
        customDialog.show();
        customDialog.addView(AppInfoUtils.getStaticId(mContext, "tw_email_confirm_dialog", "layout"));
        initView();
    }


    private void initView() {

        // Any failure while loading or parsing the area resource is swallowed. If the JSONObject
        // constructor throws, mAreaList keeps its previous value (null on the first show), and
        // clickAreaMore treats null or empty as nothing to show.
        try {
            jsonArea = new JSONObject(UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_area_tel")));
            mAreaList = new ArrayList<>();
            if (jsonArea != null) {
                Iterator<String> it = jsonArea.keys();
                while (it.hasNext()) {
                    mAreaList.add(it.next());
                }
            }
        }catch (Throwable e){
        }

        // Each show starts in phone mode, which is the branch confirm takes for 0.
        chooseConfireType = 0;
        // mLayout anchors the area popup, and its width becomes the popup's width.
        mLayout = (LinearLayout) customDialog.getV().findViewById(com.eltator.mobile.utils.UtilCom.getIdByName("id", "area_layout_id"));

        tw_close_dia_iv = (ImageView) customDialog.getV().findViewById(getId("tw_close_dia_iv"));
        tw_close_dia_iv.setOnClickListener(this);

        tw_input_email_et = (EditText) customDialog.getV().findViewById(getId("tw_input_email_et"));
        tw_input_verification_et = (EditText) customDialog.getV().findViewById(getId("tw_input_verification_et"));
        tw_get_verification_tv = (TextView) customDialog.getV().findViewById(getId("tw_get_verification_tv"));
        tw_get_verification_tv.setOnClickListener(this);

        tw_title_tv = (TextView) customDialog.getV().findViewById(getId("tw_title_tv"));

        tw_input_tel_et = (EditText) customDialog.getV().findViewById(getId("tw_input_tel_et"));
        tw_input_telverification_et = (EditText) customDialog.getV().findViewById(getId("tw_input_telverification_et"));
        tw_get_telverification_tv = (TextView) customDialog.getV().findViewById(getId("tw_get_telverification_tv"));
        tw_get_telverification_tv.setOnClickListener(this);
        tw_title_tel_tv = (TextView) customDialog.getV().findViewById(getId("tw_title_tel_tv"));
        tw_title_tel_rel = (RelativeLayout) customDialog.getV().findViewById(getId("tw_title_tel_rel"));
        tw_title_tel_mail = (RelativeLayout) customDialog.getV().findViewById(getId("tw_title_tel_mail"));
        linearlayout_email = (LinearLayout) customDialog.getV().findViewById(getId("linearlayout_email"));
        linearlayout_tel = (LinearLayout) customDialog.getV().findViewById(getId("linearlayout_tel"));
        area_tv_id = (TextView) customDialog.getV().findViewById(getId("area_tv_id"));
        area_tv_id.setOnClickListener(this);

        tw_title_tv.setOnClickListener(this);
        tw_title_tel_tv.setOnClickListener(this);

        tw_confirm_btn = (Button) customDialog.getV().findViewById(getId("tw_confirm_btn"));
        tw_confirm_btn.setOnClickListener(this);

        //倒计时
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.d("tag", "***********onTick***countDownTimer");
                // Both callbacks skip UI work while mContext is null.
                if (null != mContext) {
                    String sendLabel = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_send_second"));
                    tw_get_verification_tv.setClickable(false);
                    tw_get_verification_tv.setText(sendLabel + (millisUntilFinished / 1000) + "S");
                }
            }

            @Override
            public void onFinish() {
                if (null != mContext) {
                    String sendLabel = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_send_second"));
                    tw_get_verification_tv.setText(sendLabel);
                    tw_get_verification_tv.setClickable(true);
                }
            }
        };


        // Same 60-second countdown for the phone send button. Its onFinish also clears
        // isTelChanging.
        countDownTimer_tel = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.d("tag", "***********onTick***countDownTimer");
                if (null != mContext) {
                    String sendLabel = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_send_second"));
                    tw_get_telverification_tv.setClickable(false);
                    tw_get_telverification_tv.setText(sendLabel + (millisUntilFinished / 1000) + "S");
                }
            }

            @Override
            public void onFinish() {
                isTelChanging = false;
                if (null != mContext) {
                    String sendLabel = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_send_second"));
                    tw_get_telverification_tv.setText(sendLabel);
                    tw_get_telverification_tv.setClickable(true);
                }
            }
        };

    }

    /**
     * Creates the instance on the first call and returns the same object afterward.
     */
    public static TwEmailConfirmDialog getDefault() {
        if (null == defaultInstance) {
            synchronized (TwEmailConfirmDialog.class) {
                if (null == defaultInstance) {
                    defaultInstance = new TwEmailConfirmDialog();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * Resolves a view id by name through AppInfoUtils using mContext, so it only works after
     * showDia has set the context.
     */
    private int getId(String name) {
        return AppInfoUtils.getStaticId(mContext, name, "id");
    }

    /**
     * One handler for every view registered in initView; the views are matched by identity.
     */
    @Override
    public void onClick(View v) {
        if (v == tw_close_dia_iv) {
            customDialog.dismiss();
        } else if (tw_get_verification_tv == v) {
            // An empty email field stops the code request with a toast, and no request starts.
            if (TextUtils.isEmpty(tw_input_email_et.getText())) {
                String tip = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_mail_add_nil"));
                Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
                return;
            }
            // Stored in the field because the background task reads mEmailaddress rather than its
            // argument.
            mEmailaddress = tw_input_email_et.getText().toString().trim();
            msubmitType = 1;
            toGetBinding(mEmailaddress, msubmitType);


        }else if(tw_get_telverification_tv==v){

            // A phone code request needs both a number and a chosen area; either missing stops it
            // with a toast.
            if(TextUtils.isEmpty(tw_input_tel_et.getText())){
                String tip = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_int_telcode"));
                Toast.makeText(mContext,tip, Toast.LENGTH_SHORT).show();
                return;
            }

            if(TextUtils.isEmpty(telArea)){
                String tip = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_tel_area_null"));
                Toast.makeText(mContext,tip, Toast.LENGTH_SHORT).show();
                return;
            }

            mTelNumber = tw_input_tel_et.getText().toString().trim();
            msubmitType = 1;
            toGetTelBinding(mTelNumber, msubmitType);

        }else if (tw_confirm_btn == v) {
            //tel
            if (chooseConfireType == 0) {
                if (TextUtils.isEmpty(tw_input_tel_et.getText())) {
                    String tip = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_int_telcode"));
                    Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
                    return;
                }
                mEmailaddress = tw_input_tel_et.getText().toString().trim();
                if (TextUtils.isEmpty(tw_input_telverification_et.getText())) {
                    String tip = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_input_telinfo"));
                    Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(telArea)){
                    String tip = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_tel_area_null"));
                    Toast.makeText(mContext,tip, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Only the trimmed code is passed for binding; toGetTelBinding hands it to
                // startGetBinding without the number.
                mTelcode = tw_input_telverification_et.getText().toString().trim();
                msubmitType = 2;
                toGetTelBinding(mTelcode, 2);

            } else {
                // Email mode: both the address and the code are required; the code is stored in
                // mEmailcode for the task.
                if (TextUtils.isEmpty(tw_input_email_et.getText())) {
                    String tip = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_mail_add_nil"));
                    Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
                    return;
                }
                mEmailaddress = tw_input_email_et.getText().toString().trim();
                if (TextUtils.isEmpty(tw_input_verification_et.getText())) {
                    String tip = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_checkcode_nil"));
                    Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
                    return;
                }
                mEmailcode = tw_input_verification_et.getText().toString().trim();
                msubmitType = 2;
                toGetBinding(mEmailcode, 2);
            }

        }else if(tw_title_tv==v){
            // Switches to email mode. The email panel is shown, and the email header gets the
            // selected color while the phone header gets the unselected one.
            if(linearlayout_email!=null&&linearlayout_tel!=null){
                chooseConfireType = 1;
                linearlayout_tel.setVisibility(View.GONE);
                linearlayout_email.setVisibility(View.VISIBLE);

                int noSelected = Color.parseColor("#dfdfdf");
                int selected = Color.parseColor("#ffffff");

                tw_title_tel_mail.setBackgroundColor(selected);
                tw_title_tel_rel.setBackgroundColor(noSelected);
            }
        } else if (tw_title_tel_tv==v) {
            // The mirror of the email switch: back to phone mode with the phone panel and header
            // highlighted.
            if(linearlayout_email!=null&&linearlayout_tel!=null){
                chooseConfireType = 0;
                linearlayout_tel.setVisibility(View.VISIBLE);
                linearlayout_email.setVisibility(View.GONE);

                int noSelected = Color.parseColor("#dfdfdf");
                int selected = Color.parseColor("#ffffff");

                tw_title_tel_mail.setBackgroundColor(noSelected);
                tw_title_tel_rel.setBackgroundColor(selected);
            }
        } else if(area_tv_id==v){
            // Returns early so adapterShut does not reset isShow, which would break the toggle in
            // clickAreaMore.
            clickAreaMore();
            return;
        }
        // Every tap but the one on area_tv_id, which toggles the popup, marks it hidden.
        adapterShut();

    }

    /**
     * Does nothing when there are no area keys. The first call builds the adapter, list and popup
     * and shows it. Later calls use isShow to dismiss or show the same popup again.
     */
    private void clickAreaMore() {

            if(mAreaList==null || mAreaList.size()<1){
                return;
            }

            if (pop == null) {
                if (mAdapter == null) {
                    mAdapter = new TelAdapter();
                    mListView = new ListView(mContext);
                    mListView.setDividerHeight(1);
                    Drawable divider = mContext.getApplicationContext().getResources().getDrawable(AppInfoUtils.getStaticId(mContext, "tw_divider", "drawable"));
                    mListView.setDivider(divider);
                    // Width is read from mLayout when the popup is first built, so the popup keeps
                    // that width for the life of this instance.
                    pop = new PopupWindow(mListView, mLayout.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                    mListView.setAdapter(mAdapter);
                    pop.showAsDropDown(mLayout);
                    isShow = true;
                }

            } else {
                if (isShow) {
                    //点击后隐藏
                    pop.dismiss();
                    isShow = false;
                } else {
                    //弹出
                    pop.showAsDropDown(mLayout);
                    isShow = true;
                }
            }

    }

    /**
     * 获取绑定邮箱的内容
     *
     * @param emailaddressorcode
     * @param type               1:发送验证码 2:绑定
     */
    private void toGetBinding(String emailaddressorcode, int type) {
        // Taps while an email request is running are ignored until onPostExecute clears the flag.
        if (!isChanging) {
            isChanging = true;
            TwControlCenter.getInstance().setContinue(true);
            // A new progress dialog is created per request and closed in onPostExecute through
            // CommonFunctionUtils.cancelDialog.
            mProgressdialog = new CustProgressDialog(mContext, RR.style.tw_LoginDialog, mContext.getString(RR.string.tw_is_authentication));
            mProgressdialog.show();
            mAsyncTask = new AsyncTask<Integer, Integer, CommenHttpResult>() {
                // Shadows the method parameter. doInBackground copies it from params[0], which is
                // the type passed to execute, so onPostExecute branches on the same value.
                int type;

                @Override
                protected CommenHttpResult doInBackground(Integer... params) {
                    // If type is neither 1 nor 2, this empty result is returned unchanged.
                    CommenHttpResult result = new CommenHttpResult();
                    type = params[0];
                    if (type == 1) {
                        result = TwLoginControl.getInstance().startGetBindingEmailCode(mContext, mEmailaddress);

                    } else if (type == 2) {
                        result = TwLoginControl.getInstance().startBindingEmail(mContext, mEmailcode);
                    }

                    return result;
                }

                @Override
                protected void onPostExecute(CommenHttpResult commenHttpResult) {
                    CommonFunctionUtils.cancelDialog(mProgressdialog);
                    isChanging = false;
                    // A null result from the login control is reported as a network timeout.
                    if (null == commenHttpResult) {
                        String tip = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_net_timeout"));
                        Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
                    } else {
                        // getRet() == 1 means success; any other value shows the server's message
                        // and leaves the dialog open.
                        if (commenHttpResult.getRet() == 1) {
                            if (type == 1) {
                                String tip = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_get_checkcode"));
                                Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
                                // The countdown starts only after the server accepts the send, so
                                // a failed request leaves the button clickable.
                                countDownTimer.start();

                            } else if (type == 2) {
                                //刷新界面
                                String tip = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_bindingemailsuccess"));
                                Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
                                //绑定成功
                                TwBaseInfo.gSessionObj.setIsemail("1");
                                //关闭对话框
                                TwChangeCenterView.back(mContext);
                                // The person-center home page is notified through the listener.
                                // The cast below requires mContext to be an Activity, otherwise it
                                // throws ClassCastException.
                                mOnBindPhoneSucListener = TwPersonCenterFrgmentHomePage.getInstance();
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mOnBindPhoneSucListener != null) {
                                            mOnBindPhoneSucListener.onBindPhoneSucListener();
                                        }
                                    }
                                });

                                // After a successful email binding, the dialog closes once the
                                // session flag is set and the listener is posted.
                                customDialog.dismiss();
                            }
                        } else {
                            Toast.makeText(mContext, commenHttpResult.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                        super.onPostExecute(commenHttpResult);
                    }
                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                }
            };

            // The type passed here reaches doInBackground as params[0].
            mAsyncTask.execute(type);

        }
    }

    /**
     * 获取绑定电话的内容
     *
     * @param telNumberOrCode
     * @param type    1:发送验证码 2:绑定
     */
    private void toGetTelBinding(final String telNumberOrCode, final int type) {
        // Same busy guard as the email path, using its own flag.
        if (!isTelChanging) {
            isTelChanging = true;
            TwControlCenter.getInstance().setContinue(true);
            mProgressdialog = new CustProgressDialog(mContext, RR.style.tw_LoginDialog, mContext.getString(RR.string.tw_is_authentication));
            mProgressdialog.show();
            mAsyncTelTask = new AsyncTask<Integer, Integer, CommenHttpResult>() {
                @Override
                protected CommenHttpResult doInBackground(Integer... params) {
                    CommenHttpResult result;
                    // Region starts as "CN". It is replaced by jsonArea's value for telArea, and
                    // reverts to "CN" if that value is empty by isStringNull. A missing key throws
                    // JSONException, which is caught, so "CN" stays.
                    String areaStr= "CN";
                    if(jsonArea!=null) {
                        try {
                            areaStr = jsonArea.getString(telArea);
                            if(UtilCom.isStringNull(areaStr)){
                                areaStr= "CN";
                            }
                        }catch (JSONException exception){
                            exception.printStackTrace();
                        }

                    }

                    // Type 1 sends the number with the region to request a code; any other type
                    // submits the code to bind.
                    if (type == 1) {
                        result = TwLoginControl.getInstance().startGetBindingCode(mContext, telNumberOrCode,areaStr);
                    } else {
                        result = TwLoginControl.getInstance().startGetBinding(mContext, telNumberOrCode);
                    }

                    return result;
                }

                @Override
                protected void onPostExecute(CommenHttpResult result) {
                    CommonFunctionUtils.cancelDialog(mProgressdialog);
                    isTelChanging = false;
                    // The result toasts in this task use fixed text instead of string resources.
                    if (result == null) {
                        Toast.makeText(mContext, "請求失敗", Toast.LENGTH_SHORT).show();
                    } else {
                        if (result.getRet() == 1) {
                            if (type == 1) {
                                // The phone countdown starts only after a successful send.
                                countDownTimer_tel.start();
                                Toast.makeText(mContext, "驗證碼已發送", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, "綁定成功", Toast.LENGTH_SHORT).show();
                                //等于1是绑定成功了
                                TwBaseInfo.gSessionObj.setIsemail("1");

                                // After binding, the view goes back and the person-center page is
                                // refreshed on the UI thread.
                                TwChangeCenterView.back(mContext);
                                //刷新数据
                                mOnBindPhoneSucListener = TwPersonCenterFrgmentHomePage.getInstance();
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mOnBindPhoneSucListener.onBindPhoneSucListener();
                                    }
                                });
                            }
                        } else {
                            //失败，重新绑定
                            Toast.makeText(mContext, result.getMsg(), Toast.LENGTH_SHORT).show();

                        }
                        super.onPostExecute(result);
                    }

                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                }
            };
            // The final parameter type is also what the anonymous task's callbacks read.
            mAsyncTelTask.execute(type);


        }
    }

    /**
     * Inner adapter that reads the outer mAreaList and mContext. It shows one row per area key,
     * inflated from tw_tel_area_popup.
     */
    class TelAdapter extends BaseAdapter {
        private String TAG = "TelAdapter";
        private LayoutInflater mInflater;

        public TelAdapter() {
            // The log call dereferences mAreaList, so the adapter may only be built after
            // clickAreaMore has checked that the list is non-empty.
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            Log.i(TAG, "mLoginInfoList size:" + mAreaList.size());
        }

        @Override
        public int getCount() {
            return mAreaList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            Log.i(TAG, "getView position:" + position);
            final String name = mAreaList.get(position);


            // Recycles row views: a new row gets a Holder stored as its tag, and a reused row
            // reads the Holder back.
            if (convertView == null) {
                convertView = mInflater.inflate(com.eltator.mobile.base.RR.layout.tw_tel_area_popup, null);
                holder = new Holder();
                holder.view = (TextView) convertView.findViewById(com.eltator.mobile.base.RR.id.tw_tel_area_tv);
                holder.image = (ImageView) convertView.findViewById(com.eltator.mobile.base.RR.id.tw_area_is_select);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }


            if (holder != null) {
                // Row, text and image ids are set to the position, e.g. 0 for the first key.
                convertView.setId(position);
                holder.setId(position);
                holder.view.setText(name);
                // The listener is replaced on every bind, so it captures this row's name. A tap
                // closes the popup, stores the key in telArea, shows it in area_tv_id and clears
                // isShow so the next area tap reopens the popup.
                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop.dismiss();
                        telArea = name;
                        area_tv_id.setText(name);
                        isShow = false;
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
            return convertView;
        }

        /**
         * Holds the text and image views of one row so a recycled row skips findViewById.
         */
        class Holder {
            ImageView image;//是否选中的状态
            TextView view;

            void setId(int position) {
                view.setId(position);
                image.setId(position);
            }
        }
    }

    /**
     * Marks the popup hidden without dismissing it and refreshes the list. Afterward the next area
     * tap takes the show branch and calls showAsDropDown again.
     */
    public void adapterShut() {
        isShow = false;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Countdown that updates whichever send button matches the current mode on each tick, so a
     * mode switch mid-count moves the label to the other button.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            Log.d("tag", "**************TimeCount");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.d("tag", "***********onTick***TimeCount");
            if (null != mContext) {
                String sendLabel = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_send_second"));
                // Phone mode (0) updates the phone send button; any other value updates the email
                // one.
                if(chooseConfireType==0){
                    tw_get_telverification_tv.setClickable(false);
                    tw_get_telverification_tv.setText(sendLabel + (millisUntilFinished / 1000) + "S");
                }else{
                    tw_get_verification_tv.setClickable(false);
                    tw_get_verification_tv.setText(sendLabel + (millisUntilFinished / 1000) + "S");
                }

            }
        }

        @Override
        public void onFinish() {
            // On finish, both send buttons are restored and made clickable, whichever one was
            // counting.
            if (null != mContext) {
                String sendLabel = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_send_second"));
                tw_get_verification_tv.setText(sendLabel);
                tw_get_verification_tv.setClickable(true);
                tw_get_telverification_tv.setText(sendLabel);
                tw_get_telverification_tv.setClickable(true);
            }
        }
    }


}
