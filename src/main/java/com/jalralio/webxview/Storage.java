/*
 * Keeps string key-value pairs for web pages in one private SharedPreferences file, with each
 * method reading its key and value from a JSON options object. A single editor is created at
 * construction and reused, and every write is applied asynchronously.
 */
package com.jalralio.webxview;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

public class Storage {

    private static final String PREFS_NAME = "WebViewStorage";

    private SharedPreferences prefs;

    private SharedPreferences.Editor editor;

    public Storage(Context context){
        this.load(context);
    }

    private void load(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * A missing key returns the value option as the default, or an empty string when that option
     * is absent too.
     */
    public String get(JSONObject options) {
        String key = options.optString("key");
        return prefs.getString(key, options.optString("value"));
    }

    public void set(JSONObject options) {
        String key = options.optString("key");
        String value = options.optString("value");
        editor.putString(key, value);
        editor.apply();
    }

    public void remove(JSONObject options) {
        String key = options.optString("key");
        if(key==null){
            return;
        }
        editor.remove(key);
        editor.apply();
    }

    /**
     * Removes every key in the file; the options are not read.
     */
    public void clear(JSONObject options) {
        editor.clear();
        editor.apply();
    }

}
