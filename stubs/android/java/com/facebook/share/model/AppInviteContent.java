/* Stand-in for the Facebook SDK (stubs/android/java, README "What stubs/ stands in for"). */
package com.facebook.share.model;

public final class AppInviteContent {

    private final String mApplinkUrl;
    /**
     * The preview image URL is stored but has no getter here, unlike the SDK's AppInviteContent,
     * which offers getPreviewImageUrl.
     */
    private final String mPreviewImageUrl;

    private AppInviteContent(String applinkUrl, String previewImageUrl) {
        mApplinkUrl = applinkUrl;
        mPreviewImageUrl = previewImageUrl;
    }

    public String getApplinkUrl() {
        return mApplinkUrl;
    }

    public static final class Builder {

        private String mApplinkUrl;
        private String mPreviewImageUrl;

        public Builder setApplinkUrl(String applinkUrl) {
            mApplinkUrl = applinkUrl;
            return this;
        }

        public Builder setPreviewImageUrl(String previewImageUrl) {
            mPreviewImageUrl = previewImageUrl;
            return this;
        }

        public AppInviteContent build() {
            return new AppInviteContent(mApplinkUrl, mPreviewImageUrl);
        }
    }
}
