package com.eltator.mobile.net.model;

/**
 * Event with the number of unread customer-service answers.
 */
public class UnreadNumBean {

    private final int unread_num;

    public UnreadNumBean(int unread_num) {
        this.unread_num = unread_num;
    }

    public int getUnread_num() {
        return unread_num;
    }
}
