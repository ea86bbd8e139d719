/*
 * Gallery media item for one image url. loadMedia and loadThumbnail both pass their view to the
 * private load, so the page and its thumbnail fetch the same url through Picasso's shared
 * instance, and the gallery's SuccessCallback runs once Picasso has set the image.
 */
package dev.android.version.diground.helper;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.veinhorn.scrollgalleryview.loader.MediaLoader;

/**
 * A gallery image: Picasso loads the url into the page and into its thumbnail.
 */
public class PicassoImageLoader implements MediaLoader {

    private final String url;

    public PicassoImageLoader(String url) {
        this.url = url;
    }

    @Override
    public boolean isImage() {
        // Returns true, so the gallery handles this item as a still image.
        return true;
    }

    @Override
    public void loadMedia(Context context, ImageView imageView, SuccessCallback callback) {
        load(imageView, callback);
    }

    @Override
    public void loadThumbnail(Context context, ImageView thumbnailView, SuccessCallback callback) {
        load(thumbnailView, callback);
    }

    private void load(ImageView view, final SuccessCallback callback) {
        Picasso.get().load(url).into(view, new Callback() {
            @Override
            public void onSuccess() {
                // Passes Picasso's success on to the gallery.
                callback.onSuccess();
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }
}
