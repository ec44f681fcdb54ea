package com.eltator.mobile.net.net;

/**
 * Outcome of one HTTP call: the reply body when the server answered 200, otherwise null with the
 * status or the exception that ended the call.
 */
public class HttpCallResult {

    public int status;
    public String result;
    public Exception exception;
}
