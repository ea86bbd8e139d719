/* Stand-in for ScrollGalleryView (stubs/android/java, README "What stubs/ stands in for"). */
package com.veinhorn.scrollgalleryview.builder;

import com.veinhorn.scrollgalleryview.MediaInfo;
import com.veinhorn.scrollgalleryview.ScrollGalleryView;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the settings and items of a ScrollGalleryView; build() shows them in it.
 */
public class GalleryBuilder {

    private final ScrollGalleryView mGalleryView;
    private final List<MediaInfo> mMedia = new ArrayList<>();
    private GallerySettings mSettings = GallerySettings.from(null).build();

    public GalleryBuilder(ScrollGalleryView galleryView) {
        mGalleryView = galleryView;
    }

    public GalleryBuilder settings(GallerySettings settings) {
        mSettings = settings;
        return this;
    }

    public GalleryBuilder add(MediaInfo media) {
        mMedia.add(media);
        return this;
    }

    public ScrollGalleryView build() {
        mGalleryView.show(mSettings, mMedia);
        return mGalleryView;
    }
}
