/* Stand-in for ScrollGalleryView (stubs/android/java, README "What stubs/ stands in for"). */
package com.veinhorn.scrollgalleryview.builder;

import androidx.fragment.app.FragmentManager;

/**
 * The thumbnail size (pixels) and whether pages can be zoomed. The gallery's pages are plain
 * views, so it needs no FragmentManager.
 */
public class GallerySettings {

    private final int mThumbnailSize;
    private final boolean mZoomEnabled;

    private GallerySettings(Builder builder) {
        mThumbnailSize = builder.mThumbnailSize;
        mZoomEnabled = builder.mZoomEnabled;
    }

    public static Builder from(FragmentManager fragmentManager) {
        return new Builder();
    }

    public int getThumbnailSize() {
        return mThumbnailSize;
    }

    public boolean isZoomEnabled() {
        return mZoomEnabled;
    }

    public static class Builder {

        private int mThumbnailSize = 100;
        private boolean mZoomEnabled;

        public Builder thumbnailSize(int size) {
            mThumbnailSize = size;
            return this;
        }

        public Builder enableZoom(boolean enabled) {
            mZoomEnabled = enabled;
            return this;
        }

        public GallerySettings build() {
            return new GallerySettings(this);
        }
    }
}
