package dev.android.version.diground.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.Lifecycle;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.net.PlacesClient;

import dev.android.version.diground.R;
import dev.android.version.diground.helper.LocationFollower;

/**
 * The base of the map screens (MapAddressActivity, FriendMapActivity, GroupMapActivity). It makes
 * the Places client they search with (mPlacesClient, set before their onCreate goes on), asks for
 * the location permission, and follows the device's position while the screen is started: the
 * first fix goes to myCurrentLocation, each later one to newLocation. Fixes arrive on the main
 * looper after onStart, so the map a subclass asks for in onCreate (getMapAsync) is ready by then.
 */
public abstract class MyLocationActivity extends AppCompatActivity
        implements GoogleMap.OnMyLocationChangeListener, GoogleMap.OnMarkerClickListener, LocationFollower.Listener {

    private static final int REQUEST_CODE_PERMISSIONS_LOCATION = 300;

    protected PlacesClient mPlacesClient;
    private LocationFollower mLocationFollower;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Places.initialize(getApplicationContext(), getString(R.string.google_maps_key));
        mPlacesClient = Places.createClient(this);
        mLocationFollower = new LocationFollower(this, this);
        if (!mLocationFollower.hasLocationPermission()) {
            ActivityCompat.requestPermissions(this, LocationFollower.LOCATION_PERMISSIONS, REQUEST_CODE_PERMISSIONS_LOCATION);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mLocationFollower.start();
    }

    @Override
    protected void onStop() {
        mLocationFollower.stop();
        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_PERMISSIONS_LOCATION) {
            // Denied, the screen works without the own position.
            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                mLocationFollower.start();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public abstract GoogleApiClient getGoogleApiClient();

    public abstract GoogleApiAvailability getGoogleApiAvailability();

    public abstract void addApi(Api<? extends Api.ApiOptions.NotRequiredOptions> api);

    public abstract void addApi(Api<? extends Api.ApiOptions.NotRequiredOptions>[] apis);

    public abstract boolean servicesConnected();
}
