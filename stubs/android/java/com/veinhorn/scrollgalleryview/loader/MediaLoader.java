/* Stand-in for ScrollGalleryView (stubs/android/java, README "What stubs/ stands in for"). */
package com.veinhorn.scrollgalleryview.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads one gallery item into the views the gallery gives it and calls back once it shows.
 * An image item shows itself with loadMedia; another item (a video) shows its thumbnail until
 * tapped, and a tap calls loadMedia.
 */
public interface MediaLoader {

    boolean isImage();

    void loadMedia(Context context, ImageView imageView, SuccessCallback callback);

    void loadThumbnail(Context context, ImageView thumbnailView, SuccessCallback callback);

    interface SuccessCallback {
        void onSuccess();
    }
}
