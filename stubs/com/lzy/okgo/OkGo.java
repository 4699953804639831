package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;

/**
 * Stand-in for OkGo (not served by Maven Central): GET requests handed to the JDK's
 * HttpURLConnection.
 */
public class OkGo {
    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }
}
