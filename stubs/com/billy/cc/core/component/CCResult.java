/*
 * A call's outcome: success with code 0 and optional keyed data, or an error with code -1 and a
 * message.
 */
package com.billy.cc.core.component;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for CC's result (not served by Maven Central); toString() is its JSON.
 */
public class CCResult {
    private final boolean success;
    private final int code;
    private final String errorMessage;
    private final Map<String, Object> data = new HashMap<>();

    private CCResult(boolean success, int code, String errorMessage) {
        this.success = success;
        this.code = code;
        this.errorMessage = errorMessage;
    }

    public static CCResult success() {
        return new CCResult(true, 0, null);
    }

    public static CCResult success(String key, Object value) {
        CCResult result = success();
        result.data.put(key, value);
        return result;
    }

    public static CCResult error(String message) {
        return new CCResult(false, -1, message);
    }

    public boolean isSuccess() {
        return success;
    }

    @SuppressWarnings("unchecked")
    public <T> T getDataItem(String key) {
        return (T) data.get(key);
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("success", success).put("code", code).put("errorMessage", JSONObject.wrap(errorMessage)).put("data", new JSONObject(data));
        } catch (Exception e) {
            // Gives "{}" if building the JSON throws.
            return "{}";
        }
        return json.toString();
    }
}
