/*
 * Stand-in for GoogleMap of the Google Maps SDK (play-services-maps), which draws nothing here: the
 * real renderer needs the Google Play services app. The map keeps its camera, map type and markers,
 * projects with Projection, and calls the listeners the code sets:
 * - camera change when a camera move or animation ends, and when a drag on the map view ends;
 * - marker click, map click and map long click from taps and long presses on the map view
 *   (MapSurface); a tap within 24 dp of a marker clicks the marker drawn last there, and the map
 *   does nothing more on its own;
 * - my-location change for each fix of Android's LocationManager while the my-location layer is
 *   enabled.
 * A move takes effect at once; its listeners run on the main looper, an animation's after its
 * duration (DEFAULT_ANIMATION_MS when none is given). A new move or animation cancels an animation
 * still running: its callback gets onCancel().
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    private static final int DEFAULT_ANIMATION_MS = 300;
    private static final float MIN_ZOOM = 2;
    private static final float MAX_ZOOM = 21;
    private static final float TOUCH_RADIUS_DP = 24;

    private final View mView;
    private final float mDensity;
    private final LocationManager mLocationManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<>();

    private CameraPosition mCamera = new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(MIN_ZOOM).build();
    private int mMapType = MAP_TYPE_NORMAL;
    private Runnable mAnimationEnd;
    private CancelableCallback mAnimationCallback;
    private LocationListener mMyLocationUpdates;

    private OnCameraChangeListener mOnCameraChangeListener;
    private OnMapClickListener mOnMapClickListener;
    private OnMapLongClickListener mOnMapLongClickListener;
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnMyLocationChangeListener mOnMyLocationChangeListener;

    private final Runnable mCameraChange = new Runnable() {
        @Override
        public void run() {
            if (mOnCameraChangeListener != null) {
                mOnCameraChangeListener.onCameraChange(mCamera);
            }
        }
    };

    /** Made by MapSurface, the view that shows this map. */
    GoogleMap(Context context, View view) {
        mView = view;
        mDensity = context.getResources().getDisplayMetrics().density;
        mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, mMarkers);
        mMarkers.add(marker);
        return marker;
    }

    public void clear() {
        mMarkers.clear();
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public void moveCamera(CameraUpdate update) {
        cancelAnimation();
        setCamera(update.applyTo(mCamera));
        mHandler.post(mCameraChange);
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, DEFAULT_ANIMATION_MS, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        animateCamera(update, DEFAULT_ANIMATION_MS, callback);
    }

    /**
     * When the animation ends, callback.onFinish() runs first and the camera change listener
     * after it, so a listener set in onFinish hears of this camera stop too.
     */
    public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
        cancelAnimation();
        setCamera(update.applyTo(mCamera));
        mAnimationCallback = callback;
        mAnimationEnd = new Runnable() {
            @Override
            public void run() {
                mAnimationEnd = null;
                mAnimationCallback = null;
                if (callback != null) {
                    callback.onFinish();
                }
                mCameraChange.run();
            }
        };
        mHandler.postDelayed(mAnimationEnd, durationMs);
    }

    public int getMapType() {
        return mMapType;
    }

    public void setMapType(int type) {
        mMapType = type;
    }

    public Projection getProjection() {
        return new Projection(mCamera, mView.getWidth(), mView.getHeight(), mDensity);
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    /**
     * Enabling needs the location permission, as LocationManager does: without it this throws
     * SecurityException.
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && mMyLocationUpdates == null) {
            mMyLocationUpdates = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (mOnMyLocationChangeListener != null) {
                        mOnMyLocationChangeListener.onMyLocationChange(location);
                    }
                }
            };
            try {
                for (String provider : mLocationManager.getProviders(true)) {
                    if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                        mLocationManager.requestLocationUpdates(provider, 0, 0, mMyLocationUpdates, Looper.getMainLooper());
                    }
                }
            } catch (SecurityException e) {
                setMyLocationEnabled(false);
                throw e;
            }
        } else if (!enabled && mMyLocationUpdates != null) {
            mLocationManager.removeUpdates(mMyLocationUpdates);
            mMyLocationUpdates = null;
        }
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mOnCameraChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mOnMapLongClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        mOnMyLocationChangeListener = listener;
    }

    /** A tap on the map view at x, y. */
    void tap(float x, float y) {
        Projection projection = getProjection();
        float radius = TOUCH_RADIUS_DP * mDensity;
        for (int i = mMarkers.size() - 1; i >= 0; i--) {
            Marker marker = mMarkers.get(i);
            Point point = projection.toScreenLocation(marker.getPosition());
            if (Math.hypot(point.x - x, point.y - y) <= radius) {
                if (mOnMarkerClickListener != null) {
                    mOnMarkerClickListener.onMarkerClick(marker);
                }
                return;
            }
        }
        if (mOnMapClickListener != null) {
            mOnMapClickListener.onMapClick(projection.fromScreenLocation(new Point(Math.round(x), Math.round(y))));
        }
    }

    /** A long press on the map view at x, y. */
    void longPress(float x, float y) {
        if (mOnMapLongClickListener != null) {
            mOnMapLongClickListener.onMapLongClick(getProjection().fromScreenLocation(new Point(Math.round(x), Math.round(y))));
        }
    }

    /** A drag on the map view by dx, dy pixels moves the camera target the other way. */
    void dragBy(float dx, float dy) {
        cancelAnimation();
        Point center = new Point(Math.round(mView.getWidth() / 2f + dx), Math.round(mView.getHeight() / 2f + dy));
        setCamera(new CameraPosition.Builder().target(getProjection().fromScreenLocation(center)).zoom(mCamera.zoom).build());
    }

    /** The drag on the map view has ended. */
    void dragEnded() {
        mCameraChange.run();
    }

    /** The map view is gone: no more location updates or pending listener calls. */
    void release() {
        setMyLocationEnabled(false);
        mHandler.removeCallbacksAndMessages(null);
        mAnimationEnd = null;
        mAnimationCallback = null;
    }

    private void setCamera(CameraPosition camera) {
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, camera.zoom));
        mCamera = new CameraPosition.Builder().target(camera.target).zoom(zoom).build();
    }

    private void cancelAnimation() {
        if (mAnimationEnd != null) {
            mHandler.removeCallbacks(mAnimationEnd);
            CancelableCallback callback = mAnimationCallback;
            mAnimationEnd = null;
            mAnimationCallback = null;
            if (callback != null) {
                callback.onCancel();
            }
        }
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }
}
