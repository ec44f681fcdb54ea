/*
 * Stand-in for an HTTP client library that no registry serves (com.eltator.http): a reply body.
 */
package com.eltator.http.model;

public class Response<T> {

    private final T body;

    public Response(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}
