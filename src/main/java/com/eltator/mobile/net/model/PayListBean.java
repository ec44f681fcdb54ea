/*
 * Holds recharge rows, each with channel, date, game, order id and state as strings. getData
 * returns the stored list itself, or null when none was set.
 */
package com.eltator.mobile.net.model;

import java.util.List;

/**
 * The user's recharge records.
 */
public class PayListBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String channel_name;
        private String date;
        private String game_name;
        private String orderid;
        private String state;

        public String getChannel_name() {
            return channel_name;
        }

        public String getDate() {
            return date;
        }

        public String getGame_name() {
            return game_name;
        }

        public String getOrderid() {
            return orderid;
        }

        public String getState() {
            return state;
        }
    }
}
