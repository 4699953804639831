package com.lzy.okgo.model;

/**
 * Stand-in for OkGo's response (not served by Maven Central): the HTTP code (-1 when none came)
 * and the body.
 */
public class Response<T> {
    private final int code;
    private final T body;

    public Response(int code, T body) {
        this.code = code;
        this.body = body;
    }

    public int code() {
        return code;
    }

    public T body() {
        return body;
    }
}
