// Stand-in for com.vivo.push.util.NotificationJsonUtil of the vivo push SDK (not on Maven
// Central): turns an InsideNotificationItem into JSON text and back, with org.json.
package com.vivo.push.util;

import com.vivo.push.model.InsideNotificationItem;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationJsonUtil {

    /**
     * The message id is not written: it travels in the command header.
     */
    public static String toJson(InsideNotificationItem item) {
        try {
            JSONObject json = new JSONObject();
            json.put("title", item.title);
            json.put("content", item.content);
            json.put("skipContent", item.skipContent);
            return json.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Null when the text is not a JSON object.
     */
    public static InsideNotificationItem fromJson(String text) {
        try {
            JSONObject json = new JSONObject(text);
            InsideNotificationItem item = new InsideNotificationItem();
            item.title = json.optString("title", null);
            item.content = json.optString("content", null);
            item.skipContent = json.optString("skipContent", null);
            return item;
        } catch (JSONException e) {
            return null;
        }
    }
}
