package com.eltator.mobile.net.model;

/**
 * Reply to do=news: whether to show the pop-up image, and its address.
 */
public class ShowPopImgData {

    private int ret;
    private int show;
    private String img;

    public int getRet() {
        return ret;
    }

    public int getShow() {
        return show;
    }

    public String getImg() {
        return img;
    }
}
