/*
 * Turns push JSON text into a PushMessageData. A top-level object is used as is. A top-level array
 * is flattened into one object, with every value turned into a string and later elements
 * overwriting keys seen earlier; any other top-level value leaves an empty object. Each field is
 * then read with getStringOrEmpty, so missing keys become empty strings instead of errors, while
 * malformed top-level text throws JSONException to the caller.
 */
package com.kwai.opensdk.allin.internal.push;

import android.text.TextUtils;
import android.util.Log;

import com.kwai.opensdk.allin.internal.log.Flog;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 推送消息解析类.
 *
 */

public class PushMessageParser {

    public static PushMessageData parse(String pushContentJson) throws JSONException {
        PushMessageData messageData = new PushMessageData();
        JSONObject jsonObject = new JSONObject();

        // nextValue reads only the first JSON value, and malformed input throws here.
        JSONTokener jsonTokener = new JSONTokener(pushContentJson);
        Object jsonObj = jsonTokener.nextValue();
        if (jsonObj instanceof JSONObject) {
            jsonObject = (JSONObject) jsonObj;
        } else if (jsonObj instanceof JSONArray) {
            JSONArray jsonArray = (JSONArray) jsonObj;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = (JSONObject) jsonArray.get(i);
                Iterator<?> iter = obj.keys();
                while (iter.hasNext()) {
                    String key = iter.next().toString();
                    String value = obj.getString(key);
                    jsonObject.putOpt(key, value);
                }
            }
        }

        // Captured before the fields are read. For array input this is the merged object; for
        // example, [{"a":1},{"b":2}] becomes one object holding a and b as strings.
        String payloadMsg = jsonObject.toString();
        // Boolean.parseBoolean accepts only "true", ignoring case, so the empty string from a
        // missing key gives false.
        messageData.mPayloadToPushChannel = Boolean.parseBoolean(getStringOrEmpty(jsonObject, PushMessageData.CLICK_PAYLOAD));
        messageData.mId = getStringOrEmpty(jsonObject, PushMessageData.ID);
        messageData.mPushId = getStringOrEmpty(jsonObject, PushMessageData.PUSH_ID);
        messageData.mUri = getStringOrEmpty(jsonObject, PushMessageData.URI);
        // These run before any Content exists, so they fill only the own fields; the nested title
        // and body come from push_notification below.
        messageData.setTitle(getStringOrEmpty(jsonObject, PushMessageData.TITLE));
        messageData.setBody(getStringOrEmpty(jsonObject, PushMessageData.BODY));
        messageData.mSound = getStringOrEmpty(jsonObject, PushMessageData.SOUND);
        messageData.mServerKey = getStringOrEmpty(jsonObject, PushMessageData.SERVER_KEY);
        messageData.mPushInfo = getStringOrEmpty(jsonObject, PushMessageData.PUSH_BACK);
        // The nested value may be an object or a JSON string, and either way its text is parsed
        // again. A parse failure is logged and leaves no Content.
        String notification = getStringOrEmpty(jsonObject, PushMessageData.PUSH_CONTENT);
        if (!TextUtils.isEmpty(notification)) {
            try {
                PushMessageData.Content content = new PushMessageData.Content();
                JSONObject jsonContent = new JSONObject(notification);
                content.mTitle = getStringOrEmpty(jsonContent, PushMessageData.TITLE);
                content.mBody = getStringOrEmpty(jsonContent, PushMessageData.BODY);
                messageData.setPushContent(content);
            } catch (JSONException e) {
                Log.e("push_click", e.getMessage());
            }
        }
        try {
            // A missing key gives "", which Integer.valueOf rejects, so the badge falls back to
            // -1; "5" gives 5.
            messageData.mBadgeCount = Integer.valueOf(getStringOrEmpty(jsonObject, PushMessageData.PUSH_BADGE));
        } catch (NumberFormatException nfe) {
            messageData.mBadgeCount = -1;
        }
        messageData.mPayloadJson = payloadMsg;
        return messageData;
    }

    /**
     * Returns the value's string form, so numbers and nested objects are stringified (3 becomes
     * "3"). A missing key is logged and yields "".
     */
    public static String getStringOrEmpty(JSONObject jsonObject, String key) {
        String ret = "";
        try {
            ret = String.valueOf(jsonObject.get(key));
        } catch (JSONException e) {
            Flog.d("push", "get push info:" + e.getMessage());
        }
        return ret;
    }
}
