/*
 * Puts callback, code, msg and data into one JSONObject and posts it on the default EventBus under
 * TAG_XVIEW_DATA, the tag subscribers must use.
 */
package me.jessyan.armscomponent.commonres.xview;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * Sends messages for the web page to XViewFragment on the EventBus.
 */
public class EventBusHelper {
    public static final String TAG_XVIEW_DATA = "eventXViewData";

    public static void sendMessage(String callback, int code, String msg, Object data) throws JSONException {
        JSONObject message = new JSONObject();
        message.put("callback", callback);
        message.put("code", code);
        message.put("msg", msg);
        // A null data removes the key, so the message then has no data field.
        message.put("data", data);
        EventBus.getDefault().post(message, TAG_XVIEW_DATA);
    }
}
