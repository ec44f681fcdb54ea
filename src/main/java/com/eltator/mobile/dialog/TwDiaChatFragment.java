/*
 * Shows the message thread of one support issue and lets the user reply. The issue arrives as an
 * EventBus event: onEventMainThread stores it, requests its responses, sorts them by addtime and
 * hands them to the adapter, then posts the unread count as an UnreadNumBean. Sending posts a
 * response for the same issue. Once the reply comes back, the message is appended locally to the
 * cached history rather than reloaded. The fragment receives events only between registering in
 * onCreateView and unregistering in onDestroyView, and a send depends on event having been set by
 * an earlier issue event.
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
import android.widget.ListView;
import android.widget.TextView;

import com.eltator.mobile.dialog.adapter.TwDiaChatAdapter;
import de.greenrobot.event.EventBus;
import com.eltator.mobile.net.model.IssueListBean;
import com.eltator.mobile.net.model.IssueResponseBean;
import com.eltator.mobile.net.model.UnreadNumBean;
import com.eltator.mobile.net.service.CommService;
import com.eltator.mobile.statistics.util.ToastUtils;
import com.eltator.mobile.utils.AppInfoUtils;
import com.eltator.mobile.utils.DateUtils;
import com.eltator.mobile.utils.UtilCom;

import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class TwDiaChatFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private ListView listView;
    private TwDiaChatAdapter twDiaChatAdapter;
    /**
     * The issue last received; every send uses its id.
     */
    private IssueListBean.DataBean event;
    private EditText tw_input_content_ev;
    private TextView tw_send_content_tv;
    /**
     * History from the last load. It stays null until the first load returns, and the send path
     * checks for that.
     */
    private IssueResponseBean mIssueResponseBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        // The inflated view is kept and reused when the view is created again, but initView still
        // rebinds the widgets and makes a new adapter each time.
        if (rootView == null) {
            rootView = inflater.inflate(AppInfoUtils.getStaticId(getActivity(), "tw_dia_chat_fragment", "layout"), container, false);
        }

        initView();
        return rootView;
    }

    private void initView() {       /**
                                      *联系客服聊天界面ui 绑定相关控件
                                      */
        listView = (ListView) rootView.findViewById(getId("tw_chat_lv"));
        twDiaChatAdapter = new TwDiaChatAdapter(getActivity());
        listView.setAdapter(twDiaChatAdapter);
        tw_input_content_ev = (EditText) rootView.findViewById(getId("tw_input_content_ev"));
        tw_send_content_tv = (TextView) rootView.findViewById(getId("tw_send_content_tv"));
        tw_send_content_tv.setOnClickListener(this);
    }

    private int getId(String name) {

        return AppInfoUtils.getStaticId(getActivity(), name, "id");
    }

    /**
     * EventBus calls this on the main thread for each posted IssueListBean.DataBean; each event
     * replaces the current issue and reloads its thread.
     */
    public void onEventMainThread(IssueListBean.DataBean event) {
        this.event = event;

        Map<String, Object> params = new ArrayMap<>();
        params.put("do", "issueResponse");
        params.put("issue_id", event.getIssue_id());
        params.put("pagesize", 0);

        final CommService<IssueResponseBean> commService = new CommService<IssueResponseBean>(getActivity(), IssueResponseBean.class, true, params) {
            @Override
            protected void onNext(IssueResponseBean responseBean) {
                mIssueResponseBean = responseBean;
                // Oldest first: addtime is parsed as a long, so entries with 30, 10 and 20 end up
                // as 10, 20, 30. Each addtime must parse as a number.
                Collections.sort(responseBean.getData(), new Comparator<IssueResponseBean.DataBean>() {
                    @Override
                    public int compare(IssueResponseBean.DataBean o1, IssueResponseBean.DataBean o2) {
                        return Long.compare(Long.valueOf(o1.getAddtime()), Long.valueOf(o2.getAddtime()));
                    }
                });
                twDiaChatAdapter.setData(responseBean.getData(), mIssueResponseBean.getUser_head());
                // Scrolls to the last, newest entry.
                listView.setSelection(twDiaChatAdapter.getCount() - 1);
                UnreadNumBean unreadNumBean = new UnreadNumBean(responseBean.getUnread_num());
                EventBus.getDefault().post(unreadNumBean);
            }
        };
        commService.postIssue();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onClick(View v) {
        if (v == tw_send_content_tv) {           //发送按钮
            // TextUtils.isEmpty does not trim, so a message made only of spaces is sent.
            if (TextUtils.isEmpty(tw_input_content_ev.getText())) {       //判断发送内容不能为空
                String tip = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_contentnokong"));
                ToastUtils.toastShow(getActivity(), tip);

            } else {

                final String content = tw_input_content_ev.getText().toString();
                Map<String, Object> params = new ArrayMap<>();
                params.put("do", "response");
                params.put("issue_id", event.getIssue_id());
                params.put("content", content);
                final CommService<IssueResponseBean> commService = new CommService<IssueResponseBean>(getActivity(), IssueResponseBean.class, true, params) {
                    @Override
                    protected void onNext(IssueResponseBean responseBean) {
                        UnreadNumBean unreadNumBean = new UnreadNumBean(responseBean.getUnread_num());
                        EventBus.getDefault().post(unreadNumBean);

                        // A local copy of the sent message, stamped with the current time from
                        // DateUtils, is added instead of reloading the thread.
                        IssueResponseBean.DataBean dataBean = new IssueResponseBean.DataBean();
                        dataBean.setAddtime(DateUtils.getTime());
                        dataBean.setContent(content);
                        dataBean.setFrom_type("1");
                        // The input is cleared only if it still holds the sent text, so anything
                        // typed while the request ran is kept.
                        if (content.equals(tw_input_content_ev.getText().toString())) {
                            tw_input_content_ev.setText("");
                        }
                        // Before the history has come, it will bring the sent message itself.
                        if (mIssueResponseBean == null) {
                            return;
                        }
                        mIssueResponseBean.getData().add(dataBean);

                        // Re-sorting places the new entry among the loaded ones by its addtime.
                        Collections.sort(mIssueResponseBean.getData(), new Comparator<IssueResponseBean.DataBean>() {
                            @Override
                            public int compare(IssueResponseBean.DataBean o1, IssueResponseBean.DataBean o2) {
                                return Long.compare(Long.valueOf(o1.getAddtime()), Long.valueOf(o2.getAddtime()));
                            }
                        });

                        // user_head is taken from the send response rather than from the earlier
                        // load.
                        twDiaChatAdapter.setData(mIssueResponseBean.getData(), responseBean.getUser_head());

                        listView.setSelection(twDiaChatAdapter.getCount() - 1);

                    }
                };
                commService.postIssue();
            }
        }
    }
}
