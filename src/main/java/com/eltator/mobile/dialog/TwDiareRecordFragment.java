package com.eltator.mobile.dialog;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eltator.mobile.dialog.adapter.TwDiaChatAdapter;
import com.eltator.mobile.net.model.OldIssueListBean;
import com.eltator.mobile.net.service.CommService;
import com.eltator.mobile.utils.AppInfoUtils;
import com.eltator.mobile.utils.CommonAdapter;
import com.eltator.mobile.utils.ViewHolder;

import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 歷史記錄: the player's closed issues, reloaded each time the tab is shown. Tapping one posts it
 * on the EventBus, where TwCallCenterDialog shows TwDiaRecordChatFragment and that loads its replies.
 */
public class TwDiareRecordFragment extends Fragment {
    private View rootView;
    private CommonAdapter<OldIssueListBean.DataBean> cAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(AppInfoUtils.getStaticId(getActivity(), "tw_fragment_record_list", "layout"), container, false);
            ListView tw_record_lv = (ListView) rootView.findViewById(getId("tw_record_lv"));
            cAdapter = new CommonAdapter<OldIssueListBean.DataBean>(getActivity(), AppInfoUtils.getStaticId(getActivity(), "tw_revert_item", "layout")) {
                @Override
                public void convert(ViewHolder holder, OldIssueListBean.DataBean t, int position, View convertView) {
                    holder.setText(getId("tw_revert_tytle_tv"), t.getContent());
                    holder.setText(getId("tw_revert_time_tv"), TwDiaChatAdapter.formatTime(t.getAddtime()));
                }
            };
            tw_record_lv.setAdapter(cAdapter);
            tw_record_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    EventBus.getDefault().post(parent.getItemAtPosition(position));
                }
            });
        }
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            Map<String, Object> params = new ArrayMap<>();
            params.put("do", "oldIssueList");
            CommService<OldIssueListBean> commService = new CommService<OldIssueListBean>(getActivity(), OldIssueListBean.class, true, params) {
                @Override
                protected void onNext(OldIssueListBean result) {
                    cAdapter.setDatas(result.getData());
                }
            };
            commService.postIssue();
        }
    }

    private int getId(String string) {
        return AppInfoUtils.getStaticId(getActivity(), string, "id");
    }
}
