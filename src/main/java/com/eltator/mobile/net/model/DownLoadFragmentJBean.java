package com.eltator.mobile.net.model;

/**
 * Reply to do=gamelist.
 */
public class DownLoadFragmentJBean {
}
