package dev.android.version.diground.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.net.PlacesClient;

import dev.android.version.diground.R;
import dev.android.version.diground.helper.LocationFollower;

/**
 * The base of the main map (MapsFragment), as MyLocationActivity is of the map activities. It makes
 * the Places client (mPlacesClient, set in onCreate, before onCreateView), asks for the location
 * permission, and connects to the location services while the fragment is started; once connected
 * (onConnected) it follows the device's position: the first fix goes to myCurrentLocation, each
 * later one to newLocation. Both come on the main looper after onStart, so the map the subclass
 * asks for in onViewCreated (getMapAsync) is ready by then.
 */
public abstract class MyLocationFragment extends Fragment
        implements GoogleApiClient.ConnectionCallbacks, LocationFollower.Listener {

    private static final int REQUEST_CODE_PERMISSIONS_LOCATION = 301;

    protected PlacesClient mPlacesClient;
    private GoogleApiClient mLocationApiClient;
    private LocationFollower mLocationFollower;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Places.initialize(requireContext().getApplicationContext(), getString(R.string.google_maps_key));
        mPlacesClient = Places.createClient(requireContext());
        mLocationFollower = new LocationFollower(requireContext(), this);
        mLocationApiClient = new GoogleApiClient.Builder(requireContext())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .build();
        if (!mLocationFollower.hasLocationPermission()) {
            requestPermissions(LocationFollower.LOCATION_PERMISSIONS, REQUEST_CODE_PERMISSIONS_LOCATION);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mLocationApiClient.connect();
    }

    @Override
    public void onStop() {
        mLocationFollower.stop();
        mLocationApiClient.disconnect();
        super.onStop();
    }

    /** The location services are at hand: the position is followed from now on. */
    @Override
    public void onConnected(Bundle bundle) {
        mLocationFollower.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Denied, the map works without the own position.
        if (requestCode == REQUEST_CODE_PERMISSIONS_LOCATION && mLocationApiClient.isConnected()) {
            onConnected(null);
        }
    }

    public abstract GoogleApiClient getGoogleApiClient();

    public abstract GoogleApiAvailability getGoogleApiAvailability();

    public abstract void addApi(Api<? extends Api.ApiOptions.NotRequiredOptions> api);

    public abstract void addApi(Api<? extends Api.ApiOptions.NotRequiredOptions>[] apis);

    public abstract boolean servicesConnected();
}
