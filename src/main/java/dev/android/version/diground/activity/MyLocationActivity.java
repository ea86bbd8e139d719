package dev.android.version.diground.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.net.PlacesClient;

import dev.android.version.diground.R;

/**
 * The base of the map screens (MapAddressActivity, FriendMapActivity, GroupMapActivity). It makes
 * the Places client they search with (mPlacesClient, set before their onCreate goes on), asks for
 * the location permission, and follows the device's position while the screen is started: the
 * first fix goes to myCurrentLocation, each later one to newLocation. Fixes arrive on the main
 * looper after onStart, so the map a subclass asks for in onCreate (getMapAsync) is ready by then.
 */
public abstract class MyLocationActivity extends AppCompatActivity
        implements GoogleMap.OnMyLocationChangeListener, GoogleMap.OnMarkerClickListener {

    private static final int REQUEST_CODE_PERMISSIONS_LOCATION = 300;
    private static final long LOCATION_INTERVAL_MS = 10 * 1000;
    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    protected PlacesClient mPlacesClient;
    private FusedLocationProviderClient mLocationClient;
    private boolean mHasLocation;

    private final LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult result) {
            onLocation(result.getLastLocation());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Places.initialize(getApplicationContext(), getString(R.string.google_maps_key));
        mPlacesClient = Places.createClient(this);
        mLocationClient = LocationServices.getFusedLocationProviderClient(this);
        if (!hasLocationPermission()) {
            ActivityCompat.requestPermissions(this, LOCATION_PERMISSIONS, REQUEST_CODE_PERMISSIONS_LOCATION);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        startLocationUpdates();
    }

    @Override
    protected void onStop() {
        mLocationClient.removeLocationUpdates(mLocationCallback);
        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_PERMISSIONS_LOCATION) {
            // Denied, the screen works without the own position.
            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                startLocationUpdates();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /** The last known position counts as the first fix when there is one. */
    private void startLocationUpdates() {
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

    private void onLocation(Location location) {
        if (location == null) {
            return;
        }
        if (mHasLocation) {
            newLocation(location);
        } else {
            mHasLocation = true;
            myCurrentLocation(location);
        }
    }

    private boolean hasLocationPermission() {
        for (String permission : LOCATION_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /** Each fix after the first. */
    public abstract void newLocation(Location location);

    /** The first fix of the device's position. */
    public abstract void myCurrentLocation(Location location);

    public abstract GoogleApiClient getGoogleApiClient();

    public abstract GoogleApiAvailability getGoogleApiAvailability();

    public abstract void addApi(Api<? extends Api.ApiOptions.NotRequiredOptions> api);

    public abstract void addApi(Api<? extends Api.ApiOptions.NotRequiredOptions>[] apis);

    public abstract boolean servicesConnected();
}
