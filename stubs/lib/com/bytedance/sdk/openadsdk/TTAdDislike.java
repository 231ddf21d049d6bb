package com.bytedance.sdk.openadsdk;

/** Stand-in for the ByteDance ad SDK's dislike (close) choice on a banner. */
public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
