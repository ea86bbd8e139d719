/*
 * Lets the user pick images or videos from the device's MediaStore in a three-column grid,
 * filtered by the "media" extra. In single-pick mode (static flag true), tapping a cell returns
 * its path in the result intent at once. In multi-select mode (flag false), taps toggle check
 * marks within image and video limits tracked in static counters. The bury menu action then copies
 * the checked paths, in tap order, into the static mListImage. The grid adapter is only created
 * after the storage or media permissions are granted, and every exit path sets flag back to true.
 */
package dev.android.version.diground.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import dev.android.version.diground.R;

public class GallaryActivity extends AppCompatActivity {
    /**
     * Grid positions of checked items in the order they were checked. The bury action uses this
     * order to build mListImage.
     */
    private ArrayList<Integer> mListPosition = new ArrayList<>();
    /**
     * Static output list that the bury action fills, so the selection is visible outside this
     * activity after it finishes.
     */
    public static ArrayList<String> mListImage = new ArrayList<>();
    /**
     * Static running counts of checked images and videos. The click handler changes them during
     * selection, and they keep their values across instances.
     */
    public static int mCount_image, mCount_video;
    private int mWidth;
    private GridView gallery;
    private ImageObject imageObject;
    /**
     * True selects single-pick behaviour in getView and false selects multi-select. Back, home,
     * bury and a single pick all reset it to true.
     */
    public static boolean flag = true;
    private String media;
    private final int REQUEST_CODE_PERMISSIONS_READ = 123;
    private final int REQUEST_CODE_PERMISSIONS_WRITE = 124;
    /**
     * Snapshot of the static counts taken in onCreate. Used for toast wording and saved in
     * onSaveInstanceState.
     */
    private int mImageCount, mVideoCount;
    private String mImage = "image";

    public final static String[] STORE_PERMISSIONS_32 = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    public final static String[] STORE_PERMISSIONS_33 = {
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.READ_MEDIA_VIDEO
    };

    /**
     * API 33 and up uses the per-media read permissions. Older versions use the read/write
     * external storage pair.
     */
    public static final String[] getStorePermissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? STORE_PERMISSIONS_33
                : STORE_PERMISSIONS_32;
    }

    /**
     * Result intent shared by the click handlers and the bury action. In multi-select it carries
     * the checked video's "path".
     */
    Intent intent = new Intent();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_activity);

        // On recreation the static counters are reset to the launch snapshot saved earlier, not to
        // any counts changed since.
        if (savedInstanceState != null) {
            mCount_image = savedInstanceState.getInt("launch_image_count");
            mCount_video = savedInstanceState.getInt("launch_video_count");
        }
        mImageCount = mCount_image;
        mVideoCount = mCount_video;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        media = getIntent().getStringExtra("media");
        gallery = (GridView) findViewById(R.id.galleryGridView);

        // Screen width in pixels sets the cell size below. If this fails, mWidth stays 0.
        try {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            mWidth = size.x;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If any permission is missing, all of them are requested and onCreate returns without an
        // adapter. The grid is then filled in onRequestPermissionsResult.
        for (String permission : getStorePermissions()) {
            if (ActivityCompat.checkSelfPermission(getBaseContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(getStorePermissions(), REQUEST_CODE_PERMISSIONS_READ);
                return;
            }
        }
        gallery.setAdapter(new ImageAdapter(this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_PERMISSIONS_READ:
                // Only the first result is checked, which is READ_MEDIA_IMAGES on API 33 and up
                // and WRITE_EXTERNAL_STORAGE below it.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    gallery.setAdapter(new ImageAdapter(this));
                } else {
                    Toast.makeText(this, "READ_STORAGE Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Holds the gallery paths and a parallel list of check flags (0 unchecked, 1 checked) at the
     * same indices.
     */
    private class ImageObject {
        ArrayList<String> images;
        ArrayList<Integer> mflag;

        public ImageObject(ArrayList<String> images) {
            this.images = images;
            mflag = new ArrayList<>();
            // An empty path list leaves mflag empty too, so both lists always have the same size.
            if (this.images.size() != 0) {
                for (int i = 0; i < this.images.size(); i++) {
                    mflag.add(0);
                }
            }
        }
    }

    private class ImageAdapter extends BaseAdapter {
        private Activity context;
        private LayoutInflater mInflater;

        public ImageAdapter(Activity context) {
            mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;

            // Runs the MediaStore query as part of constructing the adapter and stores the result
            // on the activity, where the click handlers and the bury action read it.
            GallaryActivity.this.imageObject = new ImageObject(getAllGallery());
        }

        @Override
        public int getCount() {
            return imageObject.images.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId both return the position, since the data lives in imageObject
            // and not in the adapter.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            View v = view;
            final ViewHolder holder;
            // Recycles cells with a ViewHolder. A reused cell gets its play icon, image, check
            // mark and listener set again below.
            if (v == null) {
                holder = new ViewHolder();
                v = mInflater.inflate(R.layout.galleryitem, null);
                holder.imageview = (ImageView) v.findViewById(R.id.thumbImage);
                holder.iconPlay = (ImageView) v.findViewById(R.id.iconPlay);
                holder.iconCheck = (LinearLayout) v.findViewById(R.id.iconCheck);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            // A path counts as video when it ends with ".mp4".
            if (isVideo(imageObject.images.get(position))) {
                holder.iconPlay.setVisibility(View.VISIBLE);
            } else {
                holder.iconPlay.setVisibility(View.GONE);
            }

            ViewGroup.LayoutParams params = holder.imageview.getLayoutParams();
            // Square cells a third of the screen wide, e.g. a 1080 px width gives 360 px cells.
            params.width = mWidth / 3;
            params.height = mWidth / 3;
            holder.imageview.setLayoutParams(params);
            Glide.with(context)
                    .load(imageObject.images.get(position))
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.ic_photo_size_select_actual_black_48dp)
                            .centerCrop())
                    .into(holder.imageview);

            // The check mark comes from mflag and not from the recycled view, so a scrolled cell
            // shows its own state.
            if (imageObject.mflag.get(position) == 0) {
                holder.iconCheck.setVisibility(View.GONE);
            } else {
                holder.iconCheck.setVisibility(View.VISIBLE);
            }

            // A new listener is attached on each bind, so changing flag takes effect the next time
            // cells are bound.
            if (!flag) {
                // Multi-select mode: toggles the item within the image/video limits
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Unchecking a video clears the video count and removes the "path" extra.
                        // Unchecking an image decrements the image count. The position is then
                        // removed from mListPosition.
                        if (imageObject.mflag.get(position) != 0) {
                            if (isVideo(imageObject.images.get(position))) {
                                mCount_video = 0;
                                intent.removeExtra("path");
                            } else {
                                mCount_image--;
                            }
                            for (int i = 0; i < mListPosition.size(); i++) {
                                if (mListPosition.get(i) == position) {
                                    mListPosition.remove(i);
                                    break;
                                }
                            }
                            imageObject.mflag.set(position, 0);
                            holder.iconCheck.setVisibility(View.GONE);
                        } else {
                            // Blocks new checks only when the combined count already exceeds 4,
                            // e.g. 4 images plus 1 video.
                            if ((mCount_image + mCount_video > 4)) {
                                return;
                            }
                            // Only one video slot exists. With none checked, a tapped video is
                            // checked and its path goes into the result intent.
                            if (mCount_video == 0) {
                                if (isVideo(imageObject.images.get(position))) {
                                    mListPosition.add(position);
                                    imageObject.mflag.set(position, 1);
                                    mCount_video = 1;
                                    holder.iconCheck.setVisibility(View.VISIBLE);
                                    intent.putExtra("path", imageObject.images.get(position));
                                }
                            } else {
                                if (isVideo(imageObject.images.get(position))) {
                                    if(media.equals("video") || media.equals("all")) {
                                        // A launch video count of 1 gives the cannot_upload_video
                                        // message, and any other value gives upload_video_max.
                                        // Both show only when media is "video" or "all".
                                        if(mVideoCount == 1) {
                                            Toast.makeText(GallaryActivity.this, getResources().getString(R.string.cannot_upload_video), Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(GallaryActivity.this, getResources().getString(R.string.upload_video_max), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                            // This image step runs on the same tap after the video step but acts
                            // only on non-video paths, so a video tap passes through it unchanged.
                            if (mCount_image != 3) {
                                if (!isVideo(imageObject.images.get(position))) {
                                    mListPosition.add(position);
                                    imageObject.mflag.set(position, 1);
                                    mCount_image = mCount_image + 1;
                                    holder.iconCheck.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (!isVideo(imageObject.images.get(position))) {
                                    if((media.equals("image") || media.equals("all"))) {
                                        // The number shown is 3 minus the launch image count. For
                                        // example, launching with 1 image reports 2.
                                        Toast.makeText(GallaryActivity.this, getResources().getString(R.string.upload_image_max) + " " + (3 - mImageCount) + " " + getResources().getString(R.string.upload_image), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    }
                });
            } else {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        intent.setData(Uri.parse("file://" + imageObject.images.get(position)));
                        intent.putExtra("path", imageObject.images.get(position));
                        setResult(RESULT_OK, intent);
                        flag = true;
                        finish();
                    }
                });
            }

            return v;
        }

        class ViewHolder {
            ImageView imageview, iconPlay;
            LinearLayout iconCheck;
        }

    }

    /**
     * Builds a MediaStore selection from media: "image" or "video" limits the type, and any other
     * value allows both. Rows come newest first by DATE_ADDED, and the DATA column supplies the
     * file paths.
     */
    private ArrayList<String> getAllGallery() {
        ArrayList<String> listPath = new ArrayList<String>();
        String[] projection = new String[]{
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DATE_ADDED,
                MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.TITLE
        };

        String selection = null;

        if (media.equals("image")) {
            selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                    + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
        } else if (media.equals("video")) {
            selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                    + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        } else {
            selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                    + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                    + " OR "
                    + MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                    + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        }
        Uri queryUri = MediaStore.Files.getContentUri("external");

        CursorLoader cursorLoader = new CursorLoader(this, queryUri, projection, selection, null, MediaStore.Files.FileColumns.DATE_ADDED + " DESC");

        // loadInBackground is called directly, so the query runs on the current thread when the
        // adapter is built.
        Cursor cursor = cursorLoader.loadInBackground();

        int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
        while (cursor.moveToNext()) {
            listPath.add(cursor.getString(column_index_data));
        }
        cursor.close();

        return listPath;
    }

    private static boolean isVideo(String path) {
        // Only a case-sensitive ".mp4" ending counts, so ".MP4" or other video formats are treated
        // as images by the selection logic.
        return path.endsWith(".mp4");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the launch snapshot and not the live static counters, matching the restore in
        // onCreate.
        outState.putInt("launch_image_count", mImageCount);
        outState.putInt("launch_video_count", mVideoCount);
    }

    @Override
    public void onBackPressed() {
        flag = true;
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bury_capsule, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                flag = true;
                finish();
                return true;
            case R.id.action_bury:
                // mListImage is rebuilt from scratch in tap order. The "path" extra, if a video
                // was checked, travels in the result intent.
                if (!mListImage.isEmpty()) {
                    mListImage.clear();
                }
                for (int i = 0; i < mListPosition.size(); i++) {
                    mListImage.add(imageObject.images.get(mListPosition.get(i)));
                }
                setResult(RESULT_OK, intent);
                flag = true;
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
