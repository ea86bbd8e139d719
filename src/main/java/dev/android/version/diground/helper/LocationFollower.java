package dev.android.version.diground.helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Follows the device's position for the bases of the map screens (MyLocationActivity and
 * MyLocationFragment): between start and stop, the fused location provider's fixes go to the
 * listener, the first to myCurrentLocation, each later one to newLocation.
 */
public class LocationFollower {

    public interface Listener {
        /** Each fix after the first. */
        void newLocation(Location location);

        /** The first fix of the device's position. */
        void myCurrentLocation(Location location);
    }

    public static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final long LOCATION_INTERVAL_MS = 10 * 1000;

    private final Context mContext;
    private final Listener mListener;
    private final FusedLocationProviderClient mLocationClient;
    private boolean mHasLocation;

    private final LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult result) {
            onLocation(result.getLastLocation());
        }
    };

    public LocationFollower(Context context, Listener listener) {
        mContext = context;
        mListener = listener;
        mLocationClient = LocationServices.getFusedLocationProviderClient(context);
    }

    /** The last known position counts as the first fix when there is one. Without the permission, nothing. */
    public void start() {
        if (!hasLocationPermission()) {
            return;
        }
        mLocationClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                if (location != null && !mHasLocation) {
                    onLocation(location);
                }
            }
        });
        mLocationClient.requestLocationUpdates(LocationRequest.create().setInterval(LOCATION_INTERVAL_MS),
                mLocationCallback, Looper.getMainLooper());
    }

    public void stop() {
        mLocationClient.removeLocationUpdates(mLocationCallback);
    }

    public boolean hasLocationPermission() {
        for (String permission : LOCATION_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    private void onLocation(Location location) {
        if (location == null) {
            return;
        }
        if (mHasLocation) {
            mListener.newLocation(location);
        } else {
            mHasLocation = true;
            mListener.myCurrentLocation(location);
        }
    }
}
