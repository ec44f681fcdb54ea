/*
 * Stand-in for an HTTP client library that no registry serves (com.eltator.http): receives a
 * successful reply body as text, on the Android main thread.
 */
package com.eltator.http.callback;

import com.eltator.http.model.Response;

public abstract class StringCallback {

    public abstract void onSuccess(Response<String> response);
}
