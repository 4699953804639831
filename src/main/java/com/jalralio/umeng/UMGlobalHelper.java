/*
 * Wraps a map in an org.json JSONObject through its map constructor.
 */
package com.jalralio.umeng;

import org.json.JSONObject;

import java.util.Map;

public class UMGlobalHelper {

    public static JSONObject convertToJson(Map map) {
        return new JSONObject(map);
    }
}
