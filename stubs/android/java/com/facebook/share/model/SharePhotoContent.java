/* Stand-in for the Facebook SDK (stubs/android/java, README "What stubs/ stands in for"). */
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SharePhotoContent extends ShareContent {

    private final List<SharePhoto> mPhotos;

    private SharePhotoContent(List<SharePhoto> photos) {
        // The content URL is always null here, while the SDK's builder inherits setContentUrl from
        // ShareContent.Builder.
        super(null);
        mPhotos = Collections.unmodifiableList(photos);
    }

    public List<SharePhoto> getPhotos() {
        return mPhotos;
    }

    public static final class Builder {

        private final List<SharePhoto> mPhotos = new ArrayList<>();

        public Builder addPhoto(SharePhoto photo) {
            mPhotos.add(photo);
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(new ArrayList<>(mPhotos));
        }
    }
}
