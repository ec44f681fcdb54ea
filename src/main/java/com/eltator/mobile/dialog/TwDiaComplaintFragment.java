/*
 * Shows the complaint form and posts it. Each time the view is made, it labels game name, server
 * and role from the app name and TwPlatform's extra data. On submit, the input goes out as a
 * do=issue request with server and role. The view is inflated once and kept in rootView, so the
 * input field and click listener outlive detach and reattach. A successful post clears the input,
 * shows a toast and posts the String "issue" on the EventBus.
 */
package com.eltator.mobile.dialog;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.net.model.CommenHttpResult;
import com.eltator.mobile.net.model.TwUserExtraData;
import com.eltator.mobile.net.service.CommService;
import com.eltator.mobile.statistics.util.ToastUtils;
import com.eltator.mobile.utils.AppInfoUtils;
import com.eltator.mobile.utils.UtilCom;

import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 我要投訴: the player writes an issue, sent with the game's server and role. After it is posted
 * a String event tells TwCallCenterDialog to switch to the reply list.
 */
public class TwDiaComplaintFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private EditText tw_input_text_et;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate and wire only on the first call; later calls reuse rootView. The three labels
        // below are set again every time, so a changed server or role shows.
        if (rootView == null) {
            rootView = inflater.inflate(AppInfoUtils.getStaticId(getActivity(), "tw_fragment_complaint", "layout"), container, false);
            tw_input_text_et = (EditText) rootView.findViewById(getId("tw_input_text_et"));
            rootView.findViewById(getId("tw_submit_btn")).setOnClickListener(this);
        }
        // This may be null. The server and role labels then show their tip text alone, and the
        // request below carries only do and content.
        TwUserExtraData extraData = TwPlatform.getInstance().mExtraData;
        setLine("tw_game_name_tv", "tw_game_tip", UtilCom.getAppName());
        setLine("tw_game_service_tv", "tw_server_tip", extraData == null ? null : extraData.getServerName());
        setLine("tw_game_role_tv", "tw_role_tip", extraData == null ? null : extraData.getRoleName());
        return rootView;
    }

    /**
     * Sets the view's text to the localized tip string followed by value; a null value gives the
     * tip alone.
     */
    private void setLine(String idName, String tipName, String value) {
        ((TextView) rootView.findViewById(getId(idName))).setText(
                getActivity().getString(AppInfoUtils.getStaticId(getActivity(), tipName, "string")) + (value == null ? "" : value));
    }

    /** Empties the input; TwCallCenterDialog calls it whenever the complaint tab is shown. */
    public void cleanInputEt() {
        if (tw_input_text_et != null) {
            tw_input_text_et.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        // Empty input stops here with a toast, and no request is sent.
        if (TextUtils.isEmpty(tw_input_text_et.getText())) {
            String tip = getActivity().getString(getStringId("tw_contentnokong"));
            ToastUtils.toastShow(getActivity(), tip);
            return;
        }
        TwUserExtraData extraData = TwPlatform.getInstance().mExtraData;
        Map<String, Object> params = new ArrayMap<>();
        params.put("do", "issue");
        params.put("content", tw_input_text_et.getText().toString());
        if (extraData != null) {
            params.put("server_id", extraData.getServerId());
            params.put("role_id", extraData.getRoleId());
            params.put("role_name", extraData.getRoleName());
        }
        // Only the success path is handled here, so after a failed post the typed text stays in
        // the field.
        CommService<CommenHttpResult> commService = new CommService<CommenHttpResult>(getActivity(), CommenHttpResult.class, true, params) {
            @Override
            protected void onNext(CommenHttpResult result) {
                cleanInputEt();
                ToastUtils.toastShow(getActivity(), getActivity().getString(getStringId("tw_kefu_tip")));
                // Any EventBus subscriber taking a String receives this.
                EventBus.getDefault().post("issue");
            }
        };
        commService.postIssue();
    }

    private int getId(String name) {
        return AppInfoUtils.getStaticId(getActivity(), name, "id");
    }

    private int getStringId(String name) {
        return AppInfoUtils.getStaticId(getActivity(), name, "string");
    }
}
