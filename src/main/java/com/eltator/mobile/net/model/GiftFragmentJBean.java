package com.eltator.mobile.net.model;

import java.util.List;

/**
 * Reply to do=gamecode: the gift packs on offer.
 */
public class GiftFragmentJBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /** One gift pack: its name, content and id (hd). */
    public static class DataBean {

        private String name;
        private String content;
        private String hd;

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        public String getHd() {
            return hd;
        }
    }
}
