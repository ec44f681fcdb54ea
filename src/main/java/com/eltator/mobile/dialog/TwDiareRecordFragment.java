/*
 * Fills the base list with OldIssueListBean answers to the oldIssueList action. Each row shows
 * content and addtime, and a tapped row is posted as an OldIssueListBean.DataBean for
 * TwDiaRecordChatFragment.
 */
package com.eltator.mobile.dialog;

import com.eltator.mobile.net.model.OldIssueListBean;

import java.util.List;

/**
 * 歷史記錄: the player's closed issues; a tapped one opens in TwDiaRecordChatFragment.
 */
public class TwDiareRecordFragment extends TwDiaIssueListFragment<OldIssueListBean, OldIssueListBean.DataBean> {

    public TwDiareRecordFragment() {
        super("tw_fragment_record_list", "tw_record_lv", "oldIssueList", OldIssueListBean.class);
    }

    @Override
    List<OldIssueListBean.DataBean> getRows(OldIssueListBean result) {
        return result.getData();
    }

    @Override
    String[] getLine(OldIssueListBean.DataBean row) {
        return new String[] { row.getContent(), row.getAddtime() };
    }
}
