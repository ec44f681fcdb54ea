package com.eltator.mobile.widget;

import java.util.HashMap;

/**
 * Values handed to an inner view of the control center, kept under the id of the view they are
 * meant for.
 */
public class TwTransferInfo {
    private int mViewId;
    private HashMap<String, Object> mElements = new HashMap<String, Object>();

    public TwTransferInfo(int viewId) {
        mViewId = viewId;
    }

    public int getViewId() {
        return mViewId;
    }

    public void addElement(String key, Object value) {
        mElements.put(key, value);
    }

    public Object getElement(String key) {
        return mElements.get(key);
    }
}
