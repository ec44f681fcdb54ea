/*
 * Holds one issue's messages, the unread count and a head image. data starts as an empty list, so
 * getData never returns null unless the field is replaced. Each message row holds its time, text
 * and from_type as strings, with setters as well as getters.
 */
package com.eltator.mobile.net.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of one customer-service issue, the count of unread answers and the user's head image.
 */
public class IssueResponseBean {

    private List<DataBean> data = new ArrayList<DataBean>();
    private int unread_num;
    private String user_head;

    public List<DataBean> getData() {
        return data;
    }

    public int getUnread_num() {
        return unread_num;
    }

    public String getUser_head() {
        return user_head;
    }

    public static class DataBean {

        private String addtime;
        private String content;
        private String from_type;

        public String getAddtime() {
            return addtime;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getFrom_type() {
            return from_type;
        }

        public void setFrom_type(String from_type) {
            this.from_type = from_type;
        }
    }
}
