/*
 * Holds one parsed push message, filled by PushMessageParser from the JSON keys named by the
 * string constants. Title and body live both in their own fields and in an optional nested
 * Content. The getters return the own field unless it is empty and then fall back to Content, and
 * the setters write to both when a Content exists. getPushContent builds a Content lazily from the
 * own fields and caches it.
 */
package com.kwai.opensdk.allin.internal.push;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 推送消息格式.
 */
public class PushMessageData implements Serializable {
    private static final long serialVersionUID = -4846666714020969597L;
    public final static String CLICK_PAYLOAD = "click_payload";
    public final static String ID = "id";
    public final static String PUSH_ID = "push_msg_id";
    public final static String URI = "uri";
    public final static String TITLE = "title";
    public final static String BODY = "body";
    public final static String PUSH_CONTENT = "push_notification";
    public final static String SOUND = "sound";
    public final static String SERVER_KEY = "server_key";
    public final static String PUSH_BACK = "push_back";
    public final static String PUSH_BADGE = "push_badge";
    /**
     * Normalized JSON text of the whole message, as the parser serialized it again.
     */
    public String mPayloadJson = "";
    public String mId;
    public String mPushId;
    public String mUri;
    protected String mTitle;
    protected String mBody;
    public String mSound;
    public String mServerKey;
    /**
     * Value of push_back, sent as the callback field in arrival and click acknowledgements.
     */
    public String mPushInfo;
    /**
     * Stays -1 when push_badge is missing or is not an integer.
     */
    public int mBadgeCount = -1;

    /**
     * True only when click_payload reads as the string true, ignoring case.
     */
    public boolean mPayloadToPushChannel;

    protected Content mPushContent;

    public static class Content implements Serializable {
        public String mTitle;
        public String mBody;
    }

    public Content getPushContent() {
        // Created once; later setTitle and setBody calls also update this cached object.
        if (mPushContent == null) {
            mPushContent = new Content();
            mPushContent.mTitle = mTitle;
            mPushContent.mBody = mBody;
        }
        return mPushContent;
    }

    public void setPushContent(Content pushContent) {
        this.mPushContent = pushContent;
    }

    public String getTitle() {
        // Example: the parser sets an empty top-level title and a notification title "Hi", so this
        // returns "Hi".
        if (TextUtils.isEmpty(mTitle) && mPushContent != null) {
            return mPushContent.mTitle;
        }
        return mTitle;
    }

    public void setTitle(String title) {
        if (mPushContent != null) {
            mPushContent.mTitle = title;
        }
        this.mTitle = title;
    }

    public String getBody() {
        if (TextUtils.isEmpty(mBody) && mPushContent != null) {
            return mPushContent.mBody;
        }
        return mBody;
    }

    public void setBody(String body) {
        if (mPushContent != null) {
            mPushContent.mBody = body;
        }
        this.mBody = body;
    }


    @Override
    public String toString() {
        return "PushMessageData{" +
                "mPayloadJson='" + mPayloadJson + '\'' +
                ", mPushId='" + mPushId + '\'' +
                ", mPushContent=" + mPushContent +
                ", mPayloadToPushChannel=" + mPayloadToPushChannel +
                ", mId='" + mId + '\'' +
                ", mUri='" + mUri + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mBody='" + mBody + '\'' +
                ", mSound='" + mSound + '\'' +
                ", mServerKey='" + mServerKey + '\'' +
                ", mPushInfo='" + mPushInfo + '\'' +
                ", mBadgeCount=" + mBadgeCount +
                '}';
    }
}
