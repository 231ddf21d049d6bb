package com.bytedance.sdk.openadsdk;

/** Stand-in for the ByteDance ad SDK's ad request: the slot (code id) and the accepted image size. */
public class AdSlot {
    private final String codeId;
    private final int width;
    private final int height;

    private AdSlot(String codeId, int width, int height) {
        this.codeId = codeId;
        this.width = width;
        this.height = height;
    }

    String getCodeId() {
        return codeId;
    }

    int getImgAcceptedWidth() {
        return width;
    }

    int getImgAcceptedHeight() {
        return height;
    }

    public static class Builder {
        private String codeId;
        private int width;
        private int height;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        /**
         * This stub ignores the deep-link flag, orientation and user id, whereas the ad SDK's
         * AdSlot keeps them for its getters.
         */
        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot(codeId, width, height);
        }
    }
}
