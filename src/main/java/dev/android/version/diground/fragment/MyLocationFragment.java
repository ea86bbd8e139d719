package dev.android.version.diground.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.net.PlacesClient;

import dev.android.version.diground.R;

/**
 * The base of the main map (MapsFragment), as MyLocationActivity is of the map activities. It makes
 * the Places client (mPlacesClient, set in onCreate, before onCreateView), asks for the location
 * permission, and connects to the location services while the fragment is started; once connected
 * (onConnected) it follows the device's position: the first fix goes to myCurrentLocation, each
 * later one to newLocation. Both come on the main looper after onStart, so the map the subclass
 * asks for in onViewCreated (getMapAsync) is ready by then.
 */
public abstract class MyLocationFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks {

    private static final int REQUEST_CODE_PERMISSIONS_LOCATION = 301;
    private static final long LOCATION_INTERVAL_MS = 10 * 1000;
    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    protected PlacesClient mPlacesClient;
    private GoogleApiClient mLocationApiClient;
    private FusedLocationProviderClient mLocationClient;
    private boolean mHasLocation;

    private final LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult result) {
            onLocation(result.getLastLocation());
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Places.initialize(requireContext().getApplicationContext(), getString(R.string.google_maps_key));
        mPlacesClient = Places.createClient(requireContext());
        mLocationClient = LocationServices.getFusedLocationProviderClient(requireContext());
        mLocationApiClient = new GoogleApiClient.Builder(requireContext())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .build();
        if (!hasLocationPermission()) {
            requestPermissions(LOCATION_PERMISSIONS, REQUEST_CODE_PERMISSIONS_LOCATION);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mLocationApiClient.connect();
    }

    @Override
    public void onStop() {
        mLocationClient.removeLocationUpdates(mLocationCallback);
        mLocationApiClient.disconnect();
        super.onStop();
    }

    /**
     * The location services are at hand. The last known position counts as the first fix when
     * there is one.
     */
    @Override
    public void onConnected(Bundle bundle) {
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

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Denied, the map works without the own position.
        if (requestCode == REQUEST_CODE_PERMISSIONS_LOCATION && mLocationApiClient.isConnected()) {
            onConnected(null);
        }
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
            if (ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED) {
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
