/*
 * Customer service dialog fragment. It stacks five child fragments in one container and switches
 * between them with hide and show rather than replace: three tab screens and two chat screens. The
 * view is inflated once and reused on later onCreateView calls. The fragment registers with
 * EventBus there and unregisters in onDestroyView. EventBus events open a chat screen for a chosen
 * issue, go back to the reply list, or set the red dot on the reply tab. The radio group and two
 * click listeners send every tab choice through switchTo. switchTo sets the title and leaves
 * exactly one child fragment visible.
 */
package com.eltator.mobile.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eltator.mobile.custom.CustomRadioButton;
import de.greenrobot.event.EventBus;
import com.eltator.mobile.net.model.IssueListBean;
import com.eltator.mobile.net.model.OldIssueListBean;
import com.eltator.mobile.net.model.UnreadNumBean;
import com.eltator.mobile.statistics.util.DensityUtil;
import com.eltator.mobile.utils.AppInfoUtils;
import com.eltator.mobile.utils.UtilCom;

public class TwCallCenterDialog extends DialogFragment {

    private TwDiaComplaintFragment twComplaintFragment;
    private TwDiareRecordFragment twDiareRecordFragment;
    private Object tw_content_fl;
    private RadioGroup tw_call_center_rb;
    private CustomRadioButton tw_complaint_rb;
    private CustomRadioButton tw_revert_list_rb;
    private CustomRadioButton tw_record_list_rb;
    private TextView tw_content_title_tv;
    private ImageView tw_close_dia_iv;
    private TwDiaRevertListFragment tDiaRevertListFragment;
    private TwDiaChatFragment tChatFragment;
    private FragmentTransaction transaction;
    private TwDiaRecordChatFragment twDiaRecordChatFragment;
    private Activity mAct;
    private float mWith;
    /**
     * mAct is saved here because windowDeploy sizes the window from it and initView resolves ids
     * through it. onAttach runs before onCreateView.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mAct = activity;
    }

    private Window window;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Runs on every onCreateView and is matched by the unregister in onDestroyView, so each
        // register has its unregister.
        EventBus.getDefault().register(this);
        // Setup runs only on the first call. Later calls reuse the kept view and first detach it
        // from its old parent, since a View can have only one parent and adding it again while
        // attached throws.
        if (null == view) {
            view = inflater.inflate(AppInfoUtils.getStaticId("layout", "tw_service_center_dialog"), container);
            windowDeploy();
            initView();
            initFragment();
        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        return view;
    }
    private View view;
    public void windowDeploy() {

        // getDialog() is usable here because DialogFragment creates its dialog before
        // onCreateView. The no-title feature is requested before the content view is added.
        Window w = getDialog().getWindow();


        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        w.findViewById(android.R.id.content);

        w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        w.setGravity(Gravity.CENTER_VERTICAL);
        // Sizes the window to nine tenths of the screen in each direction, multiplying before the
        // integer divide. For example, a width of 1080 gives 1080 * 9 / 10 = 972.
        w.setLayout(DensityUtil.getWidth(mAct) * 9/ 10,
                DensityUtil.getHeiht(mAct) * 9/ 10);

    }
    /**
     * All five fragments go into the same container in one transaction, so each starts visible.
     * switchTo then hides all but the first tab's fragment. initView must run first, because
     * switchTo reads the radio buttons and the title view.
     */
    private void initFragment() {
        transaction = getChildFragmentManager().beginTransaction();
        twComplaintFragment = new TwDiaComplaintFragment();
        tDiaRevertListFragment = new TwDiaRevertListFragment();
        twDiareRecordFragment = new TwDiareRecordFragment();
        tChatFragment = new TwDiaChatFragment();
        twDiaRecordChatFragment = new TwDiaRecordChatFragment();
        transaction.add(AppInfoUtils.getStaticId("id", "tw_content_fl"), twComplaintFragment, "twComplaintFragment");
        transaction.add(AppInfoUtils.getStaticId("id", "tw_content_fl"), tDiaRevertListFragment, "tDiaRevertListFragment");
        transaction.add(AppInfoUtils.getStaticId("id", "tw_content_fl"), twDiareRecordFragment, "twDiareRecordFragment");
        transaction.add(AppInfoUtils.getStaticId("id", "tw_content_fl"), tChatFragment, "tChatFragment");
        transaction.add(AppInfoUtils.getStaticId("id", "tw_content_fl"), twDiaRecordChatFragment, "twDiaRecordChatFragment");
        transaction.commit();
        // Called directly because nothing has checked a radio button yet, so the group's change
        // listener has not fired.
        switchTo(tw_complaint_rb.getId());

    }

    private void initView() {
        tw_content_fl = (FrameLayout) view.findViewById(AppInfoUtils.getStaticId("id", "tw_content_fl"));
        tw_call_center_rb = (RadioGroup) view.findViewById(AppInfoUtils.getStaticId("id", "tw_call_center_rb"));
        tw_call_center_rb.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switchTo(checkedId);
            }
        });
        tw_complaint_rb = (CustomRadioButton) view.findViewById(AppInfoUtils.getStaticId("id", "tw_complaint_rb"));
        tw_revert_list_rb = (CustomRadioButton) view.findViewById(AppInfoUtils.getStaticId("id", "tw_revert_list_rb"));
        // Clicking the reply or record tab calls switchTo as well as the group listener. A tap on
        // a tab that is already checked fires no change, so this is what brings the list back
        // after a chat screen was shown.
        tw_revert_list_rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTo(tw_revert_list_rb.getId());
            }
        });
        tw_record_list_rb = (CustomRadioButton) view.findViewById(AppInfoUtils.getStaticId("id", "tw_record_list_rb"));
        tw_record_list_rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTo(tw_record_list_rb.getId());
            }
        });
        tw_content_title_tv = (TextView) view.findViewById(AppInfoUtils.getStaticId(mAct, "tw_content_title_tv", "id"));
        tw_close_dia_iv = (ImageView) view.findViewById(AppInfoUtils.getStaticId(mAct, "tw_close_dia_iv", "id"));
        tw_close_dia_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TwCallCenterDialog.this.dismiss();
            }
        });
    }
     protected void switchTo(int checkedId)
    {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (checkedId == tw_complaint_rb.getId())
        {
            tw_content_title_tv.setText(UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string",  "tw_toushu")));
            transaction.hide(tDiaRevertListFragment);
            transaction.hide(twDiareRecordFragment);
            transaction.show(twComplaintFragment);
            transaction.hide(tChatFragment);
            transaction.hide(twDiaRecordChatFragment);
            transaction.commitAllowingStateLoss();
            // The complaint input is cleared each time its tab is shown.
            twComplaintFragment.cleanInputEt();
        }
        else if (checkedId == tw_revert_list_rb.getId())
        {
            tw_content_title_tv.setText(UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string",  "tw_huifuliebiao")));
            transaction.show(tDiaRevertListFragment);
            transaction.hide(twDiareRecordFragment);
            transaction.hide(tChatFragment);
            transaction.hide(twComplaintFragment);
            transaction.hide(twDiaRecordChatFragment);
            transaction.commitAllowingStateLoss();
        }
        else if (checkedId == tw_record_list_rb.getId())
        {
            tw_content_title_tv.setText(UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string",  "tw_lishijili")));
            transaction.hide(tDiaRevertListFragment);
            transaction.show(twDiareRecordFragment);
            transaction.hide(tChatFragment);
            transaction.hide(twComplaintFragment);
            transaction.hide(twDiaRecordChatFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register in onCreateView.
        EventBus.getDefault().unregister(this);

    }
    public void onEventMainThread(IssueListBean.DataBean dataBean){
        // An IssueListBean item shows tChatFragment in place of the current tab. The title and the
        // checked radio stay unchanged, and the event's payload is not read here.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.hide(tDiaRevertListFragment);
        transaction.hide(twDiareRecordFragment);
        transaction.show(tChatFragment);
        transaction.hide(twComplaintFragment);
        transaction.hide(twDiaRecordChatFragment);
        transaction.commitAllowingStateLoss();
    }
    public void onEventMainThread(OldIssueListBean.DataBean dataBean){
        // An OldIssueListBean item shows twDiaRecordChatFragment the same way, leaving the title
        // and the checked radio as they were.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.hide(tDiaRevertListFragment);
        transaction.hide(twDiareRecordFragment);
        transaction.hide(tChatFragment);
        transaction.show(twDiaRecordChatFragment);
        transaction.hide(twComplaintFragment);
        transaction.commitAllowingStateLoss();
    }
    /**
     * Any String posted on the bus goes back to the reply list, whatever its text.
     */
    public void onEventMainThread(String sign){
        tw_revert_list_rb.setChecked(true);
        // An already checked radio fires no change, so the list is shown here too.
        switchTo(tw_revert_list_rb.getId());
    }
    public void onEventMainThread(UnreadNumBean unreadNumBean) {
        // The red dot shows only for an unread count above zero. For example, 3 shows it, while 0
        // or a negative count hides it.
        if (unreadNumBean.getUnread_num()>0) {
            tw_revert_list_rb.setShowRedPoint(true);
        }else {
            tw_revert_list_rb.setShowRedPoint(false);
        }
    }
}
