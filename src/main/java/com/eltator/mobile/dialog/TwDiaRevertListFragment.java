/*
 * Fills the base list with IssueListBean answers to the issueList action. Each row shows its
 * content and addtime, and a tapped row is posted as an IssueListBean.DataBean.
 */
package com.eltator.mobile.dialog;

import com.eltator.mobile.net.model.IssueListBean;

import java.util.List;

/**
 * 回覆列表: the player's open issues; a tapped one opens in TwDiaChatFragment.
 */
public class TwDiaRevertListFragment extends TwDiaIssueListFragment<IssueListBean, IssueListBean.DataBean> {

    public TwDiaRevertListFragment() {
        super("tw_fragment_revert_list", "tw_revert_lv", "issueList", IssueListBean.class);
    }

    @Override
    List<IssueListBean.DataBean> getRows(IssueListBean result) {
        return result.getData();
    }

    @Override
    String[] getLine(IssueListBean.DataBean row) {
        return new String[] { row.getContent(), row.getAddtime() };
    }
}
