package com.eltator.mobile.net.model;

import java.util.List;

/**
 * The user's open customer-service issues; a row is posted as an event to open that issue.
 */
public class IssueListBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String issue_id;
        private String content;
        private String addtime;

        public String getIssue_id() {
            return issue_id;
        }

        public String getContent() {
            return content;
        }

        public String getAddtime() {
            return addtime;
        }
    }
}
