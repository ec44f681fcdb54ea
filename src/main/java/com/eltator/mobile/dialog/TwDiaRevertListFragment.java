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
import com.eltator.mobile.net.model.IssueListBean;
import com.eltator.mobile.net.service.CommService;
import com.eltator.mobile.utils.AppInfoUtils;
import com.eltator.mobile.utils.CommonAdapter;
import com.eltator.mobile.utils.ViewHolder;

import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 回覆列表: the player's open issues, reloaded each time the tab is shown. Tapping one posts it
 * on the EventBus, where TwCallCenterDialog shows TwDiaChatFragment and that loads its replies.
 */
public class TwDiaRevertListFragment extends Fragment {
    private View rootView;
    private CommonAdapter<IssueListBean.DataBean> cAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(AppInfoUtils.getStaticId(getActivity(), "tw_fragment_revert_list", "layout"), container, false);
            ListView tw_revert_lv = (ListView) rootView.findViewById(getId("tw_revert_lv"));
            cAdapter = new CommonAdapter<IssueListBean.DataBean>(getActivity(), AppInfoUtils.getStaticId(getActivity(), "tw_revert_item", "layout")) {
                @Override
                public void convert(ViewHolder holder, IssueListBean.DataBean t, int position, View convertView) {
                    holder.setText(getId("tw_revert_tytle_tv"), t.getContent());
                    holder.setText(getId("tw_revert_time_tv"), TwDiaChatAdapter.formatTime(t.getAddtime()));
                }
            };
            tw_revert_lv.setAdapter(cAdapter);
            tw_revert_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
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
            params.put("do", "issueList");
            CommService<IssueListBean> commService = new CommService<IssueListBean>(getActivity(), IssueListBean.class, true, params) {
                @Override
                protected void onNext(IssueListBean result) {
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
