/* Stand-in for ScrollGalleryView (stubs/android/java, README "What stubs/ stands in for"). */
package com.veinhorn.scrollgalleryview;

import com.veinhorn.scrollgalleryview.loader.MediaLoader;

/**
 * One gallery item.
 */
public class MediaInfo {

    private final MediaLoader mLoader;

    private MediaInfo(MediaLoader loader) {
        mLoader = loader;
    }

    public static MediaInfo mediaLoader(MediaLoader loader) {
        return new MediaInfo(loader);
    }

    MediaLoader getLoader() {
        return mLoader;
    }
}
