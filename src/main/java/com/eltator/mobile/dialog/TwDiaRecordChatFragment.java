/*
 * Receives a closed issue's row over the EventBus and asks the server for its replies with
 * do=issueResponse. It then sorts them by addtime and shows them in a TwDiaChatAdapter, scrolled
 * to the newest. It subscribes in onCreateView and unsubscribes in onDestroyView, so rows are
 * taken while a view exists.
 */
package com.eltator.mobile.dialog;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.eltator.mobile.dialog.adapter.TwDiaChatAdapter;
import com.eltator.mobile.net.model.IssueResponseBean;
import com.eltator.mobile.net.model.OldIssueListBean;
import com.eltator.mobile.net.service.CommService;
import com.eltator.mobile.utils.AppInfoUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * The conversation of a closed issue picked in TwDiareRecordFragment, read only.
 */
public class TwDiaRecordChatFragment extends Fragment {
    private View rootView;
    private ListView listView;
    private TwDiaChatAdapter twDiaChatAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        if (rootView == null) {
            rootView = inflater.inflate(AppInfoUtils.getStaticId(getActivity(), "tw_dia_record_chat_fragment", "layout"), container, false);
            listView = (ListView) rootView.findViewById(AppInfoUtils.getStaticId(getActivity(), "tw_recort_chat_lv", "id"));
            twDiaChatAdapter = new TwDiaChatAdapter(getActivity());
            listView.setAdapter(twDiaChatAdapter);
        }
        return rootView;
    }

    /**
     * EventBus calls this on the main thread for each posted OldIssueListBean.DataBean, such as a
     * tapped row of TwDiareRecordFragment.
     */
    public void onEventMainThread(OldIssueListBean.DataBean event) {
        Map<String, Object> params = new ArrayMap<>();
        params.put("do", "issueResponse");
        params.put("issue_id", event.getIssue_id());
        params.put("pagesize", 0);
        CommService<IssueResponseBean> commService = new CommService<IssueResponseBean>(getActivity(), IssueResponseBean.class, true, params) {
            @Override
            protected void onNext(IssueResponseBean responseBean) {
                // Oldest first. Each addtime string is parsed as a long, so 1500000000 sorts
                // before 1500000600; a non-numeric addtime throws here.
                Collections.sort(responseBean.getData(), new Comparator<IssueResponseBean.DataBean>() {
                    @Override
                    public int compare(IssueResponseBean.DataBean o1, IssueResponseBean.DataBean o2) {
                        return Long.compare(Long.valueOf(o1.getAddtime()), Long.valueOf(o2.getAddtime()));
                    }
                });
                twDiaChatAdapter.setData(responseBean.getData(), responseBean.getUser_head());
                // Scrolls to the last row, which after the sort is the newest message.
                listView.setSelection(twDiaChatAdapter.getCount() - 1);
            }
        };
        commService.postIssue();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
