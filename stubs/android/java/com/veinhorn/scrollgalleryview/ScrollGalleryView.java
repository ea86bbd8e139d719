/* Stand-in for ScrollGalleryView (stubs/android/java, README "What stubs/ stands in for"). */
package com.veinhorn.scrollgalleryview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.veinhorn.scrollgalleryview.builder.GalleryBuilder;
import com.veinhorn.scrollgalleryview.builder.GallerySettings;
import com.veinhorn.scrollgalleryview.loader.MediaLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager over images and videos with a strip of thumbnails below it. Each page shows a progress
 * bar until its loader calls back. Images are loaded with MediaLoader.loadMedia (and can be pinched
 * to zoom when enabled); a video page shows its thumbnail, and a tap on it calls loadMedia. A tap
 * on a thumbnail shows its page; the current one is fully opaque.
 */
public class ScrollGalleryView extends LinearLayout {

    private static final float MAX_ZOOM = 4f;

    private final ViewPager mViewPager;
    private final LinearLayout mThumbnails;
    private final List<MediaInfo> mMedia = new ArrayList<>();
    private GallerySettings mSettings;

    public ScrollGalleryView(Context context) {
        this(context, null);
    }

    public ScrollGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.BLACK);
        mViewPager = new ViewPager(context);
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        HorizontalScrollView strip = new HorizontalScrollView(context);
        mThumbnails = new LinearLayout(context);
        mThumbnails.setOrientation(HORIZONTAL);
        strip.addView(mThumbnails);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                highlightThumbnail(position);
            }
        });
    }

    public static GalleryBuilder from(ScrollGalleryView galleryView) {
        return new GalleryBuilder(galleryView);
    }

    public void setCurrentItem(int position) {
        mViewPager.setCurrentItem(position, false);
        highlightThumbnail(position);
    }

    /** Shows the items of a GalleryBuilder. */
    public void show(GallerySettings settings, List<MediaInfo> media) {
        mSettings = settings;
        mMedia.clear();
        mMedia.addAll(media);
        mThumbnails.removeAllViews();
        for (int i = 0; i < mMedia.size(); i++) {
            final int position = i;
            ImageView thumbnail = new ImageView(getContext());
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumbnail.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    setCurrentItem(position);
                }
            });
            LayoutParams params = new LayoutParams(settings.getThumbnailSize(), settings.getThumbnailSize());
            params.setMargins(2, 2, 2, 2);
            mThumbnails.addView(thumbnail, params);
            mMedia.get(i).getLoader().loadThumbnail(getContext(), thumbnail, new MediaLoader.SuccessCallback() {
                @Override
                public void onSuccess() {
                }
            });
        }
        mViewPager.setAdapter(new MediaAdapter());
        highlightThumbnail(mViewPager.getCurrentItem());
    }

    private void highlightThumbnail(int position) {
        for (int i = 0; i < mThumbnails.getChildCount(); i++) {
            mThumbnails.getChildAt(i).setAlpha(i == position ? 1f : 0.5f);
        }
    }

    private class MediaAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mMedia.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final Context context = getContext();
            final MediaLoader loader = mMedia.get(position).getLoader();
            FrameLayout page = new FrameLayout(context);
            final ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            page.addView(image, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            final ProgressBar progress = new ProgressBar(context);
            page.addView(progress, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER));
            final MediaLoader.SuccessCallback loaded = new MediaLoader.SuccessCallback() {
                @Override
                public void onSuccess() {
                    progress.setVisibility(GONE);
                }
            };
            if (loader.isImage()) {
                loader.loadMedia(context, image, loaded);
                if (mSettings.isZoomEnabled()) {
                    enableZoom(image);
                }
            } else {
                loader.loadThumbnail(context, image, loaded);
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loader.loadMedia(context, image, loaded);
                    }
                });
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    /** Pinching scales the image between its fitted size and MAX_ZOOM times that, around the fingers. */
    private static void enableZoom(final ImageView image) {
        // Zoom here is pinch scaling only, around the fingers and clamped to 1 to MAX_ZOOM times,
        // with no panning of a zoomed image and no double-tap zoom. The library shows its images
        // in PhotoView views, which also pan and zoom on a double tap.
        final ScaleGestureDetector detector = new ScaleGestureDetector(image.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float scale = Math.max(1f, Math.min(MAX_ZOOM, image.getScaleX() * detector.getScaleFactor()));
                        image.setPivotX(detector.getFocusX());
                        image.setPivotY(detector.getFocusY());
                        image.setScaleX(scale);
                        image.setScaleY(scale);
                        return true;
                    }
                });
        image.setClickable(true);
        image.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                detector.onTouchEvent(event);
                return detector.isInProgress();
            }
        });
    }
}
