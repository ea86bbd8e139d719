/*
 * Opens a zoomable gallery of the image URLs passed in the intent, optionally followed by one
 * video item. The video's thumbnail is fetched over HTTPS and stamped with a play icon. onCreate
 * reads the extras, adds one Picasso-loaded item per image, then the video, and finally jumps to
 * the requested index. drawableFromUrl and overlay are used in that order to build the video
 * thumbnail.
 */
package dev.android.version.diground.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.StrictMode;

import androidx.fragment.app.FragmentActivity;

import com.veinhorn.scrollgalleryview.MediaInfo;
import com.veinhorn.scrollgalleryview.ScrollGalleryView;
import com.veinhorn.scrollgalleryview.builder.GalleryBuilder;
import com.veinhorn.scrollgalleryview.builder.GallerySettings;

import dev.android.version.diground.R;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.helper.CustomVideoLoader;
import dev.android.version.diground.helper.PicassoImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

public class ShowImageActivity extends FragmentActivity implements Constant {
    private ScrollGalleryView scrollGalleryView;
    /**
     * Static, so these values are shared by every instance and are overwritten each time the
     * activity is created.
     */
    private static ArrayList<String> images = new ArrayList<>();
    private static String movieUrl, thumbUrl;
    private int mCurrent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
        // The video thumbnail is downloaded on the main thread below
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        images = (ArrayList<String>)getIntent().getSerializableExtra("image");
        movieUrl = getIntent().getStringExtra("video");
        thumbUrl = getIntent().getStringExtra("thumb");
        // Index of the item shown first, defaulting to 0. Images are added before the video, so an
        // index equal to the image count selects the video.
        mCurrent = getIntent().getIntExtra("current", 0);

        GalleryBuilder builder = ScrollGalleryView
                .from((ScrollGalleryView) findViewById(R.id.scroll_gallery_view))
                .settings(
                        GallerySettings.from(getSupportFragmentManager())
                                .thumbnailSize(100)
                                .enableZoom(true)
                                .build()
                );
        for(String strUrl : images){
            builder.add(MediaInfo.mediaLoader(new PicassoImageLoader(strUrl)));
        }
        // The video is added only when the "video" extra is non-empty. Any failure while fetching
        // or compositing its thumbnail is printed, and the gallery then opens with the images
        // alone.
        if(!movieUrl.equals("")){
            Bitmap thumbVideo = BitmapFactory.decodeResource(ShowImageActivity.this.getResources(), R.drawable.ic_play_circle_filled_white_24dp);
            try {
                builder.add(MediaInfo.mediaLoader(new CustomVideoLoader(movieUrl, overlay(drawableFromUrl(thumbUrl), thumbVideo))));
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
        }
        scrollGalleryView = builder.build();
        scrollGalleryView.setCurrentItem(mCurrent);
    }

    /**
     * Blocks the calling thread until the whole body is read, and disconnects even if decoding
     * fails. The cast means only https URLs work; any other scheme throws ClassCastException,
     * which the caller catches. A body that is not a decodable image yields null, and overlay then
     * throws.
     */
    public static Bitmap drawableFromUrl(String url) throws IOException {
        Bitmap x;

        HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
        try {
            connection.connect();
            try (InputStream input = connection.getInputStream()) {
                x = BitmapFactory.decodeStream(input);
            }
        } finally {
            connection.disconnect();
        }
        return x;
    }

    // Draws bmp2 centred on top of a copy of bmp1
    public static Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, new Matrix(), null);
        // Integer halves centre the icon: a 400x300 thumbnail and a 48x48 icon give a top-left
        // corner of (176, 126).
        canvas.drawBitmap(bmp2, bmOverlay.getWidth() / 2 - bmp2.getWidth() / 2, bmOverlay.getHeight() / 2 - bmp2.getHeight() / 2, null);
        return bmOverlay;
    }
}
