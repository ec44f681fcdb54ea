package com.eltator.mobile.net.model;

/**
 * Reply to do=notice_read.
 */
public class AlreadyReadJBean {
}
