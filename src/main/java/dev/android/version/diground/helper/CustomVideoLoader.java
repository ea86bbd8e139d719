/*
 * A MediaLoader for a gallery video. It shows the same thumbnail bitmap on the page and in the
 * strip. Each loadMedia call hands the URL to an external video player, then reports success
 * whatever happened.
 */
package dev.android.version.diground.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.Toast;

import com.veinhorn.scrollgalleryview.loader.MediaLoader;

/**
 * A gallery video: the page and its thumbnail show the given thumbnail; loading the media plays
 * the video in the device's video player.
 */
public class CustomVideoLoader implements MediaLoader {

    private final String videoUrl;
    private final Bitmap thumbnail;

    public CustomVideoLoader(String videoUrl, Bitmap thumbnail) {
        this.videoUrl = videoUrl;
        this.thumbnail = thumbnail;
    }

    @Override
    public boolean isImage() {
        return false;
    }

    @Override
    public void loadMedia(Context context, ImageView imageView, SuccessCallback callback) {
        imageView.setImageBitmap(thumbnail);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(videoUrl), "video/*");
        // NEW_TASK is needed because the gallery's context need not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No application can play this video", Toast.LENGTH_SHORT).show();
        }
        // Success is reported even when no player was found, so the gallery does not keep waiting
        // on this page.
        callback.onSuccess();
    }

    @Override
    public void loadThumbnail(Context context, ImageView thumbnailView, SuccessCallback callback) {
        thumbnailView.setImageBitmap(thumbnail);
        callback.onSuccess();
    }
}
