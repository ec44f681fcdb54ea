/*
 * Shows the account-registration screen inside a shared frame view. In portrait the form comes
 * from a layout file; in any other orientation it is built in code. initChildView then wires the
 * fields, buttons and check boxes. Pressing register checks that both fields are non-empty, runs
 * startRegister on an AsyncTask under a progress dialog, and turns the result into a toast plus a
 * code for the register listener; on success it may hand the credentials to the control center to
 * log in. The random-account button fetches a generated name and password in the background and
 * fills them in. The register flow, pause and onKeyDown share isRegistering, mAsyncTask and
 * mProgressdialog; pause and onKeyDown close the dialog and cancel the task.
 */
package com.eltator.mobile.widget.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.InputFilter;
import android.text.InputType;
import android.text.LoginFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltator.mobile.EltaTorCallBackListener;
import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwLoginControl;
import com.eltator.mobile.base.CommonFunctionUtils;
import com.eltator.mobile.base.NetReturnCode;
import com.eltator.mobile.base.RR;
import com.eltator.mobile.custom.CustProgressDialog;
import com.eltator.mobile.dialog.TwLoginDialog;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.net.model.FastRegResult;
import com.eltator.mobile.net.status.TwBaseInfo;
import com.eltator.mobile.statistics.util.Util;
import com.eltator.mobile.statistics.util.Util.DensityUtil;
import com.eltator.mobile.utils.AppInfoUtils;
import com.eltator.mobile.widget.TwChangeCenterView;
import com.eltator.mobile.widget.TwFrameInnerView;

/**
 * Implements OnClickListener itself, so one onClick serves the title back button, the register
 * button, the agreement text and the random-account button, told apart by identity.
 */
public class TwRegisterInnerView extends TwFrameInnerView implements View.OnClickListener {

    private static final String TAG = "TwRegisterInnerView";
    private EditText mRegisterAccount;
    private EditText mRegisterPassword;
    private Button mRegisterButton;
    private TextView mAgreementTextView;
    private TextView mTitleLeftButton;
    /**
     * Written into the account field each time initChildView runs; it starts empty and nothing in
     * this class assigns it again.
     */
    private String mAccountText = "";
    /**
     * Mirrors the account field's focus, so a random account that arrives while the user is in
     * that field is dropped instead of overwriting what they type.
     */
    private boolean isAccountHasFocus = false;
    private static boolean mIsCheck = true;
    /**
     * Stops toRegister from starting a second request while one runs; onPostExecute and
     * cancelAsyncTask clear it.
     */
    private boolean isRegistering = false;
    /**
     * Holds whichever progress dialog is current: the registering one, or a logging-in one later
     * handed to the control center. pause and onKeyDown cancel whatever it points to.
     */
    private Dialog mProgressdialog = null;
    /**
     * Only the register task is kept here; the random-account task is local to getRandomAccount,
     * so cancelAsyncTask never stops it.
     */
    private AsyncTask<Void, Integer, Integer> mAsyncTask = null;
    private Button mAutoRegisterButton;
    /**
     * Kept from the constructor and passed as the Context for the random-account request.
     */
    private Activity mActivity;
    private CheckBox mShowPasswordCheckBox;
    private ScrollView mScrollView;
    private CheckBox mAgreementCheckBox;
    private ViewGroup mFrameView;
    /**
     * Last random-account result whose name was non-empty and was actually filled into the fields.
     */
    private FastRegResult fastResult;

    public TwRegisterInnerView(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    /**
     * Writes a static field, so the value is shared by every instance of this view, not just one.
     */
    public static void setCheckBoxStute(boolean isCheck) {
        mIsCheck = isCheck;
    }


    @Override
    protected View getBaseView(LayoutInflater inflater) {
        // The common frame is inflated first; both orientation branches put their form inside it,
        // and it is the view returned.
        mFrameView = (ViewGroup) inflater.inflate(AppInfoUtils.getStaticId("layout", "tw_pay_frame"), null);
        // Uses the orientation stored in TwBaseInfo, not the live configuration; any value other
        // than portrait takes the code-built branch.
        if (TwBaseInfo.screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            View view = inflater.inflate(AppInfoUtils.getStaticId("layout", "tw_account_register_quick"), null);
            mScrollView = (ScrollView) mFrameView.findViewById(AppInfoUtils.getStaticId("id", "tw_frame_scroll"));
            // A ScrollView accepts only one direct child, so its old content must be removed
            // before the register layout is added.
            mScrollView.removeAllViews();
            mScrollView.addView(view);
        } else {
            // Landscape: the register form is built in code instead of inflated
            LinearLayout promtlayout = new LinearLayout(getContext());
            // Ids come from AppInfoUtils so that later findViewById calls and RelativeLayout BELOW
            // rules can find these views.
            promtlayout.setId(AppInfoUtils.getStaticId("id", "tw_contorl_center_promtlayout"));
            LinearLayout.LayoutParams promtparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            promtlayout.setOrientation(LinearLayout.VERTICAL);
            TextView promttextview = new TextView(getContext());
            promttextview.setTextColor(Color.BLACK);
            promttextview.setTextSize(14);
            promttextview.setText(AppInfoUtils.getStaticId("string", "tw_register_account_prompt"));
            promtlayout.addView(promttextview, promtparams);

            LinearLayout inputLayout = new LinearLayout(getContext());
            inputLayout.setId(AppInfoUtils.getStaticId("id", "tw_contorl_center_inputlayout"));
            inputLayout.setOrientation(LinearLayout.VERTICAL);
            // Zero height with weight 1 makes the account row and the password row split the input
            // layout's height equally, after their margins.
            LinearLayout.LayoutParams usernameLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f);
            usernameLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            usernameLayoutParams.setMargins(0, 0, 0, DensityUtil.dip2px(getContext(), 3));
            LinearLayout.LayoutParams passwordLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f);
            passwordLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            passwordLayoutParams.setMargins(0, DensityUtil.dip2px(getContext(), 3), 0, DensityUtil.dip2px(getContext(), 10));
            LinearLayout usernameinputlayout = new LinearLayout(getContext());
            usernameinputlayout.setOrientation(LinearLayout.HORIZONTAL);
            usernameinputlayout.setBackgroundResource(AppInfoUtils.getStaticId("drawable", "tw_inputlayoutbg"));

            LinearLayout.LayoutParams usernameinputtextiewparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            usernameinputtextiewparams.setMargins(DensityUtil.dip2px(getContext(), 10), 0, 0, 0);
            TextView usernametextView = new TextView(getContext());
            usernametextView.setGravity(Gravity.CENTER_VERTICAL);
            usernametextView.setTextSize(16);
            usernametextView.setTextColor(-5713199);
            usernametextView.setText("用戶名:");
            usernameinputlayout.addView(usernametextView, usernameinputtextiewparams);
            LinearLayout.LayoutParams usernameeditextviiewparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            EditText usernameeditextview = new EditText(getContext());
            usernameeditextview.setPadding(10, DensityUtil.dip2px(getContext(), 3), 10, DensityUtil.dip2px(getContext(), 3));
            usernameeditextview.setId(AppInfoUtils.getStaticId("id", "tw_account_register_account"));
            usernameeditextview.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            usernameeditextview.setGravity(Gravity.CENTER_VERTICAL);
            usernameeditextview.setBackground(null);
            usernameeditextview.setTextSize(16);
            usernameeditextview.setHint(AppInfoUtils.getStaticId("string", "tw_account_register_hint_account"));
            // Caps the account at 12 characters. Through UsernameFilterGeneric it also drops any
            // typed or pasted character that isAllowed rejects, keeping only digits, ASCII letters
            // and underscore; pasting "ab-c_1" leaves "abc_1".
            usernameeditextview.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12), new LoginFilter.UsernameFilterGeneric() {
                @Override
                public boolean isAllowed(char c) {
                    String sources = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_";
                    if (sources.indexOf(c) != -1) {
                        return true;
                    }
                    return false;
                }
            }});
            // Moving focus down from the account field lands on the password field, which gets
            // this id below.
            usernameeditextview.setNextFocusDownId(AppInfoUtils.getStaticId("id", "tw_account_register_password"));
            usernameeditextview.setSingleLine();
            usernameeditextview.setTextColor(-5713199);
            usernameeditextview.setHighlightColor(-5713199);
            usernameinputlayout.addView(usernameeditextview, usernameeditextviiewparams);

            LinearLayout passwordintputlayout = new LinearLayout(getContext());
            passwordintputlayout.setBackgroundResource(AppInfoUtils.getStaticId("drawable", "tw_inputlayoutbg"));
            passwordintputlayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams passwordinputtextiewparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            passwordinputtextiewparams.setMargins(DensityUtil.dip2px(getContext(), 10), 0, 0, 0);
            passwordinputtextiewparams.gravity = Gravity.CENTER_VERTICAL;
            TextView passwordtextView = new TextView(getContext());
            passwordtextView.setTextSize(16);
            passwordtextView.setGravity(Gravity.CENTER);
            passwordtextView.setText("密    碼:");
            passwordtextView.setTextColor(-5713199);
            passwordintputlayout.addView(passwordtextView, passwordinputtextiewparams);
            LinearLayout.LayoutParams passwordeditextviewparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            passwordeditextviewparams.gravity = Gravity.CENTER_VERTICAL;
            EditText passwordedittextview = new EditText(getContext());
            passwordedittextview.setPadding(10, DensityUtil.dip2px(getContext(), 3), 10, DensityUtil.dip2px(getContext(), 3));
            passwordedittextview.setId(AppInfoUtils.getStaticId("id", "tw_account_register_password"));
            passwordedittextview.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            passwordedittextview.setGravity(Gravity.CENTER_VERTICAL);
            passwordedittextview.setTextSize(16);
            passwordedittextview.setBackground(null);
            passwordedittextview.setHint(AppInfoUtils.getStaticId("string", "tw_account_register_hint_password"));
            // Same 12-character cap as the account, but underscore is not allowed here, so pasting
            // "pa_ss" leaves "pass".
            passwordedittextview.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12), new LoginFilter.UsernameFilterGeneric() {
                @Override
                public boolean isAllowed(char c) {
                    String sources = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
                    if (sources.indexOf(c) != -1) {
                        return true;
                    }
                    return false;
                }
            }});
            passwordedittextview.setSingleLine();
            passwordedittextview.setTextColor(-5713199);
            passwordedittextview.setHighlightColor(-5713199);
            passwordintputlayout.addView(passwordedittextview, passwordeditextviewparams);
            inputLayout.addView(usernameinputlayout, usernameLayoutParams);
            inputLayout.addView(passwordintputlayout, passwordLayoutParams);

            RelativeLayout clauselayout = new RelativeLayout(getContext());
            clauselayout.setId(AppInfoUtils.getStaticId("id", "tw_contorl_center_clauselayout"));
            // The row holding the agreement and show-password check boxes starts GONE, so in
            // landscape it stays hidden unless other code shows it.
            clauselayout.setVisibility(View.GONE);
            RelativeLayout.LayoutParams clauseTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            clauseTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            clauseTextParams.setMargins(10, 0, 0, 0);
            TextView clauseTextView = new TextView(getContext());
            clauseTextView.setId(RR.id.tw_account_register_agreement);
            clauseTextView.setTextColor(-618909);
            clauseTextView.setTextSize(16);
            clauseTextView.setText("示例平台服务条款");
            clauselayout.addView(clauseTextView, clauseTextParams);
            RelativeLayout.LayoutParams clauseCheckBoxParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(getContext(), 25), DensityUtil.dip2px(getContext(), 25));
            // Puts the agreement check box just left of the agreement text, which is right-aligned
            // in the row.
            clauseCheckBoxParams.addRule(RelativeLayout.LEFT_OF, AppInfoUtils.getStaticId("id", "tw_account_register_agreement"));
            clauseCheckBoxParams.setMargins(0, 0, DensityUtil.dip2px(getContext(), 10), 0);
            CheckBox selectclauseCheckBox = new CheckBox(getContext());
            selectclauseCheckBox.setVisibility(View.GONE);
            selectclauseCheckBox.setId(RR.id.tw_account_register_is_agree);
            selectclauseCheckBox.setBackgroundResource(RR.drawable.tw_square_checkbox_button);
            selectclauseCheckBox.setButtonDrawable(android.R.color.transparent);
            // Starts checked; because the agreement listener only acts on changes, the register
            // button stays clickable until the user unchecks this box.
            selectclauseCheckBox.setChecked(true);
            clauselayout.addView(selectclauseCheckBox, clauseCheckBoxParams);
            RelativeLayout.LayoutParams showPasswordCheckBoxParams=new RelativeLayout.LayoutParams(DensityUtil.dip2px(getContext(), 25), DensityUtil.dip2px(getContext(), 25));
            showPasswordCheckBoxParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            CheckBox selectshowpasswordCheckBox = new CheckBox(getContext());
            selectshowpasswordCheckBox.setButtonDrawable(android.R.color.transparent);
            selectshowpasswordCheckBox.setId(RR.id.tw_account_register_show_password);
            selectshowpasswordCheckBox.setBackgroundResource(RR.drawable.tw_square_checkbox_button);
            selectclauseCheckBox.setChecked(true);
            clauselayout.addView(selectshowpasswordCheckBox, showPasswordCheckBoxParams);
            RelativeLayout.LayoutParams showPasswordTextParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            showPasswordTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            showPasswordTextParams.addRule(RelativeLayout.RIGHT_OF,RR.id.tw_account_register_show_password);
            showPasswordTextParams.setMargins(DensityUtil.dip2px(getContext(),10),0,0,0);
            TextView showpassword = new TextView(getContext());
            showpassword.setTextSize(16);
            showpassword.setText("顯示密碼");
            clauselayout.addView(showpassword,showPasswordTextParams);
            LinearLayout buttomLayout = new LinearLayout(getContext());
            buttomLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            buttomLayout.setId(RR.id.tw_contorl_center_buttomlayout);
            buttomLayout.setOrientation(LinearLayout.HORIZONTAL);
            // The random-account button is 150dp wide with a 100dp right margin that separates it
            // from the register button in the centred row.
            LinearLayout.LayoutParams randomaccountParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(getContext(), 150), LayoutParams.MATCH_PARENT);
            randomaccountParams.setMargins(0, 0, DensityUtil.dip2px(getContext(), 100), 0);
            randomaccountParams.gravity = Gravity.CENTER;
            randomaccountParams.setMargins(0, 0, DensityUtil.dip2px(getContext(), 100), 0);
            mAutoRegisterButton = new Button(getContext());
            mAutoRegisterButton.setId(RR.id.tw_register_login_button);
            mAutoRegisterButton.setBackgroundResource(RR.drawable.tw_register_auto_selector);
            mAutoRegisterButton.setTextColor(Color.WHITE);
            mAutoRegisterButton.setTextSize(16);
            mAutoRegisterButton.setText("隨機帳號");
            buttomLayout.addView(mAutoRegisterButton, randomaccountParams);
            LinearLayout.LayoutParams registerParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(getContext(), 150), LayoutParams.MATCH_PARENT);
            registerParams.gravity = Gravity.CENTER;
            registerParams.setMargins(DensityUtil.dip2px(getContext(), 10), 0, 0, 0);
            Button registerButton = new Button(getContext());
            registerButton.setId(RR.id.tw_register_button);
            registerButton.setBackgroundResource(RR.drawable.tw_login_to_register_selector);
            registerButton.setText("註冊");
            registerButton.setTextColor(Color.WHITE);
            registerButton.setTextSize(16);
            buttomLayout.addView(registerButton, registerParams);
            // Both the portrait branch and this branch set mScrollView to the frame's scroll view;
            // here it is only taken so it can be removed.
            mScrollView = (ScrollView) mFrameView.findViewById(RR.id.tw_frame_scroll);
            // The scroll view is taken out so the code-built RelativeLayout fills the frame in its
            // place.
            mFrameView.removeView(mScrollView);
            RelativeLayout parentLayout = new RelativeLayout(getContext());
            parentLayout.setPadding(10, 10, 10, 10);
            // An UNSPECIFIED spec lets the frame report its natural height.
            // This must run after the scroll view is removed, so that its height stays out of the
            // figure subtracted at the next steps.
            mFrameView.measure(MeasureSpec.UNSPECIFIED,MeasureSpec.UNSPECIFIED);
            Util.GetScreenParams.getHeight(getContext());
            // Height left for the form is the screen height minus the frame's natural height. It
            // is split as prompt 1/8, inputs 3/8 and buttons 1/8, with a fixed 25dp clause row.
            // For example, a 720px screen and a 120px frame give 600: prompt 75, inputs 225 and
            // buttons 75.
            int parentheight=Util.GetScreenParams.getHeight(getContext())-mFrameView.getMeasuredHeight();
            RelativeLayout.LayoutParams promtLayoutParams=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,parentheight/8);
            promtLayoutParams.setMargins(Util.DensityUtil.dip2px(getContext(),10),Util.DensityUtil.dip2px(getContext(),10),Util.DensityUtil.dip2px(getContext(),10),0);
            promtlayout.setOrientation(LinearLayout.VERTICAL);
            parentLayout.addView(promtlayout,promtLayoutParams);
            // Evaluates left to right, so the height is truncated before it is tripled. With
            // 601px, 601/8 is 75 and 75*3 is 225, not 225.375.
            RelativeLayout.LayoutParams inputLayoutParams=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,parentheight/8*3);
            inputLayoutParams.addRule(RelativeLayout.BELOW,RR.id.tw_contorl_center_promtlayout);
            inputLayoutParams.setMargins(Util.DensityUtil.dip2px(getContext(),10),0,Util.DensityUtil.dip2px(getContext(),10),0);
            inputLayout.setOrientation(LinearLayout.VERTICAL);
            parentLayout.addView(inputLayout,inputLayoutParams);
            RelativeLayout.LayoutParams clauseLayoutParams=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,DensityUtil.dip2px(getContext(), 25));
            clauseLayoutParams.addRule(RelativeLayout.BELOW,RR.id.tw_contorl_center_inputlayout);
            clauseLayoutParams.setMargins(Util.DensityUtil.dip2px(getContext(),15),Util.DensityUtil.dip2px(getContext(),10),Util.DensityUtil.dip2px(getContext(),15),0);
            parentLayout.addView(clauselayout,clauseLayoutParams);
            RelativeLayout.LayoutParams buttonLayoutParams=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,parentheight/8);
            buttonLayoutParams.setMargins(Util.DensityUtil.dip2px(getContext(),20),0,Util.DensityUtil.dip2px(getContext(),20),Util.DensityUtil.dip2px(getContext(),20));
            // The button row is pinned to the bottom rather than placed below the clause row, so
            // any spare height falls between the two.
            buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            parentLayout.addView(buttomLayout,buttonLayoutParams);
            LinearLayout.LayoutParams framLayoutParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
            mFrameView.addView(parentLayout,framLayoutParams);
        }
        return mFrameView;
    }

    /**
     * Empty body: coming back to this view leaves the fields and flags as they were.
     */
    @Override
    protected void resume(boolean isBackTo, int innertype) {


    }


    @Override
    protected void initVariable() {
        isTitleVisible = false;
        isScrollView = false;

    }

    @Override
    protected void initChildView(View rootView) {
        // Each lookup is used at once, so both the inflated layout and the code-built tree must
        // hold views with these RR ids or this throws.
        mTitleLeftButton = (TextView) rootView
                .findViewById(RR.id.tw_title_bar_button_left);
        mTitleLeftButton.setText(RR.string.tw_topbar_ret);
        mTitleLeftButton.setOnClickListener(this);
        TextView titleTextView = (TextView) rootView
                .findViewById(RR.id.tw_title_bar_button_right);
        // The right-hand title button is not used on this screen and is hidden.
        titleTextView.setVisibility(View.GONE);
        titleTextView = (TextView) rootView
                .findViewById(RR.id.tw_title_bar_title);
        titleTextView.setText(RR.string.tw_register_text);

        mRegisterAccount = (EditText) rootView
                .findViewById(RR.id.tw_account_register_account);
        mRegisterPassword = (EditText) rootView
                .findViewById(RR.id.tw_account_register_password);

        mRegisterButton = (Button) rootView
                .findViewById(RR.id.tw_register_button);
        mRegisterButton.setOnClickListener(this);

        mAutoRegisterButton = (Button) rootView.findViewById(RR.id.tw_register_login_button);
        mAutoRegisterButton.setOnClickListener(this);

        // Restores mAccountText into the account field each time the child views are bound.
        mRegisterAccount.setText(mAccountText);
        mRegisterAccount.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Both branches just copy hasFocus into the field that getRandomAccount reads.
                if (hasFocus == true) {
                    isAccountHasFocus = true;
                } else {
                    isAccountHasFocus = false;
                }
            }
        });
        mShowPasswordCheckBox = (CheckBox) rootView.findViewById(RR.id.tw_account_register_show_password);
        mAgreementCheckBox = (CheckBox) rootView.findViewById(RR.id.tw_account_register_is_agree);
        // Switching the input type between visible-password and password shows or masks the
        // password field's characters.
        mShowPasswordCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mRegisterPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);// 显示密码
                } else {
                    mRegisterPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        // Unchecking the agreement makes the register button unclickable, so onClick never sees it
        // until the box is checked again.
        mAgreementCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mRegisterButton.setClickable(isChecked);
            }
        });

        mAgreementTextView = (TextView) rootView
                .findViewById(RR.id.tw_account_register_agreement);
        mAgreementTextView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (mRegisterButton == v) {
            // Both values are trimmed before the check and before sending, so surrounding spaces
            // never reach the request.
            if (this.checkInput(mRegisterAccount.getText().toString().trim(), mRegisterPassword.getText().toString().trim())) {
                this.toRegister(getContext(), mRegisterAccount.getText().toString().trim(), mRegisterPassword.getText().toString().trim());
            } else {
                Toast.makeText(getContext(), RR.string.tw_error_input, Toast.LENGTH_SHORT).show();
            }
        } else if (v == mTitleLeftButton) {
            // The listener gets -1 before the view switches back, so it learns the user left
            // without registering.
            exitRegister();
            TwChangeCenterView.back(getContext());
        } else if (v == mAgreementTextView) {
            // Asks TwChangeCenterView to show the view numbered 101, passing no data.
            TwChangeCenterView.toShowNextView(101, null);
        } else if (v == mAutoRegisterButton) {
            getRandomAccount(mActivity);
        }

    }

    /**
     * Checks only that neither value is null or empty; length and allowed characters are left to
     * the input filters and to startRegister's result codes.
     */
    public boolean checkInput(String account, String password) {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            return false;
        }
        return true;
    }

    private void toRegister(final Context context, final String account, final String password) {
        // A tap while a request is running does nothing, so at most one register request is
        // active.
        if (!isRegistering) {
            isRegistering = true;
            // Set before starting; if it is still true when the result arrives, a success goes on
            // to log in.
            TwControlCenter.getInstance().setContinue(true);
            mProgressdialog = new CustProgressDialog(
                    getContext(), RR.style.tw_LoginDialog,
                    getContext().getString(RR.string.tw_is_registering));
            mProgressdialog.show();
            // doInBackground runs off the main thread, while onPostExecute and onCancelled run on
            // it, which is why the toasts and dialogs are only touched there.
            mAsyncTask = new AsyncTask<Void, Integer, Integer>() {
                @Override
                protected Integer doInBackground(Void... params) {
                    return TwLoginControl.getInstance().startRegister(
                            context, account, password,"1");
                }

                @Override
                protected void onPostExecute(Integer result) {
                    // The dialog is closed and the guard cleared before the switch, so every
                    // outcome allows a new attempt.
                    CommonFunctionUtils.cancelDialog(mProgressdialog);
                    isRegistering = false;
                    switch (result) {
                        // Every result other than success shows an error toast where one is mapped and
                        // sends -260 to the register listener.
                        case NetReturnCode.REGISTER_ERROR_UNKNOWN:
                            Toast.makeText(getContext(),
                                    RR.string.tw_unknown_error,
                                    Toast.LENGTH_SHORT).show();
                            callRegisterListener(-260);
                            break;
                        case NetReturnCode.NET_RETURN_NET_ERROR:
                            Toast.makeText(getContext(),
                                    RR.string.tw_network_error,
                                    Toast.LENGTH_SHORT).show();
                            callRegisterListener(-260);
                            break;
                        case NetReturnCode.REGISTER_ALREADY_EXIST:
                            Toast.makeText(getContext(),
                                    RR.string.tw_register_already_exist,
                                    Toast.LENGTH_SHORT).show();
                            callRegisterListener(-260);
                            break;
                        case NetReturnCode.REGISTER_ERROR_FORMAT:
                            Toast.makeText(getContext(),
                                    RR.string.tw_input_form_error,
                                    Toast.LENGTH_SHORT).show();
                            callRegisterListener(-260);
                            break;
                        case NetReturnCode.REGISTER_SUCCESS:
                            if (TwLoginDialog.getInstance() != null) // none when the login dialog was never opened
                            TwLoginDialog.getInstance()
                                    .dismiss();
                            Toast.makeText(getContext(),
                                    RR.string.tw_register_success,
                                    Toast.LENGTH_SHORT).show();
                            // Creates a logging-in dialog, which is not shown here, and gives it
                            // to the control center before registerSuccess receives the same
                            // account and password. If the flag was cleared meanwhile, login is
                            // skipped and the flag is reset to true for next time.
                            if (TwControlCenter.getInstance().isContinue()) {
                                mProgressdialog = new CustProgressDialog(
                                        getContext(), RR.style.tw_LoginDialog,
                                        getContext().getString(RR.string.tw_is_logining));
                                TwControlCenter.getInstance().setmDialog(
                                        mProgressdialog);
                                TwControlCenter.getInstance().registerSuccess(
                                        getContext(), account,
                                        password, true);
                            } else {
                                TwControlCenter.getInstance().setContinue(
                                        true);
                            }
                            // Success is reported as 0 whether or not login was started.
                            callRegisterListener(0);
                            break;
                        // Codes not listed above send -260 without any toast.
                        default:
                            callRegisterListener(-260);
                            break;
                    }
                    super.onPostExecute(result);
                }

                @Override
                protected void onCancelled() {
                    Log.i(TAG, "onCancelled");
                    super.onCancelled();
                }
            };
            mAsyncTask.execute();
        }
    }

    /**
     * Returns what cancel reports, or false when no task exists. The reference and isRegistering
     * are cleared whatever cancel returns.
     */
    private boolean cancelAsyncTask() {
        boolean result = false;
        if (mAsyncTask != null) {
            result = mAsyncTask.cancel(true);
        }
        mAsyncTask = null;
        isRegistering = false;
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key, not only back, closes the dialog and cancels a running register request; only
        // back also reports -1 before the base class handles the key.
        CommonFunctionUtils.cancelDialog(mProgressdialog);
        cancelAsyncTask();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitRegister();
        }
        Log.i(TAG, "TwRegisterInnerView:onKeyDown");
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Not guarded by isRegistering: each tap starts a new task, and since it is not stored, pause
     * and onKeyDown cannot cancel it.
     */
    private void getRandomAccount(final Context context) {
        AsyncTask<Void, Integer, FastRegResult> asyncTask = new AsyncTask<Void, Integer, FastRegResult>() {


            @Override
            protected FastRegResult doInBackground(Void... params) {
                return TwLoginControl.getInstance().getRandomAccount(context);
            }

            @Override
            protected void onPostExecute(FastRegResult result) {
                // A null result is treated as a network failure and only shows a toast.
                if (result == null) {
                    Toast.makeText(getContext(), "網絡異常,請稍後重試！", Toast.LENGTH_SHORT).show();
                } else {
                    Log.i("getRandomAccount", "result: " + result.getUname());
                    // Results with an empty name, or arriving while the account field has focus,
                    // are dropped without any message.
                    if (result!=null && !TextUtils.isEmpty(result.getUname())&& !isAccountHasFocus) {
                        fastResult = result;
                        if (mRegisterAccount != null) {
                            mRegisterAccount.setText(result.getUname());
                        }
                        if (mRegisterPassword != null) {
                            mRegisterPassword.setText(result.getPwd());
                        }
                        if (fastResult != null && fastResult.getUname() != null) {
                            // Prepares a logging-in dialog for the control center, as the register
                            // success path does, but starts no login; the filled fields wait for
                            // the user to press register.
                            if (TwControlCenter.getInstance().isContinue()) {
                                mProgressdialog = new CustProgressDialog(
                                        getContext(), RR.style.tw_LoginDialog,
                                        getContext().getString(RR.string.tw_is_logining));
                                TwControlCenter.getInstance().setmDialog(
                                        mProgressdialog);
                            } else {
                                TwControlCenter.getInstance().setContinue(
                                        true);
                            }
                        } else {
                            Toast.makeText(getContext(), "沒有獲得默認帳號", Toast.LENGTH_SHORT).show();
                        }
                    }
                }


                super.onPostExecute(result);
            }
        };
        asyncTask.execute();
    }

    @Override
    protected void pause() {
        // Closes the dialog and cancels the register task before the base class pauses, so no
        // result is delivered to this view afterwards.
        CommonFunctionUtils.cancelDialog(mProgressdialog);
        cancelAsyncTask();
        super.pause();
    }

    /**
     * Every way out of the screen reports -1 through the same listener used for register results.
     */
    private void exitRegister() {
        callRegisterListener(-1);
    }

    /**
     * Does nothing when no register listener is set; otherwise the code is sent to it as an empty
     * message.
     */
    private void callRegisterListener(int code) {
        if (EltaTorCallBackListener.mRegisterListener != null)
            EltaTorCallBackListener.mRegisterListener.sendEmptyMessage(code);
    }
}
