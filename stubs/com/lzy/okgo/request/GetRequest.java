package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for OkGo's GET request (not served by Maven Central): runs off the main thread and
 * answers on it; a non-2xx code or an I/O failure goes to onError.
 */
public class GetRequest<T> {
    private final String url;
    private Object tag;

    public GetRequest(String url) {
        this.url = url;
    }

    /**
     * Here tag only names the worker thread. In OkGo, the tag is what OkGo.getInstance().cancelTag
     * cancels requests by, and nothing here can cancel a request.
     */
    public GetRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public void execute(StringCallback callback) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Response<String> response;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                int code = connection.getResponseCode();
                boolean ok = code >= 200 && code < 300;
                try (InputStream in = ok ? connection.getInputStream() : connection.getErrorStream()) {
                    response = new Response<>(code, read(in));
                }
            } catch (IOException e) {
                response = new Response<>(-1, null);
            }
            final Response<String> result = response;
            mainHandler.post(() -> {
                if (result.code() >= 200 && result.code() < 300) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(result);
                }
            });
        }, "OkGo " + tag).start();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; in != null && (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
