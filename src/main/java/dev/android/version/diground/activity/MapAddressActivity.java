/*
 * Lets the user choose a point on a map and returns its coordinates to the calling screen. The
 * starting point and address arrive as intent extras, and the map arrives later through
 * onMapReady, which stores it in a static field that every listener reads. When the parent class
 * reports the device position through myCurrentLocation, long-press placement is wired and loadMap
 * centres the camera, so onMapReady must have run by then. A suggestion picked in either
 * autocomplete field is fetched from the Places API and replaces the pin. Save writes the current
 * mLatitude/mLongitude back in the result intent.
 */
package dev.android.version.diground.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;

import dev.android.version.diground.R;
import dev.android.version.diground.adapter.PlaceArrayAdapter;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.customView.RepeatListener;
import dev.android.version.diground.helper.MapAction;

import io.repro.android.Repro;

import java.util.Arrays;
import java.util.List;

public class MapAddressActivity extends MyLocationActivity implements OnMapReadyCallback, Constant {
    private static final String LOG_TAG = "GoogleMap";
    /**
     * Static, so these values belong to the class rather than to one screen and stay in place
     * across instances within the same process.
     */
    private static GoogleMap mGoogleMap;
    private MapFragment mMapFragment;
    private static double mMyLatitude;
    private static double mMyLongitude;
    /**
     * The point that Save returns. The value 0.0 stands for "no point chosen" in loadMap.
     */
    private static double mLatitude;
    private static double mLongitude;
    private static double mLatSearch;
    private static double mLngSearch;
    private static Context mContext;
    private static Activity mActivity;
    private String mAddress;
    private ImageButton mZoomIn;
    private ImageButton mZoomOut;
    private ImageButton mImageButtonMyLocation;
    /**
     * Zoom level used by the my-location button, by loadMap and by the radius calculation.
     */
    private static int mZoomIndex = 15;
    private static double mDefaultRadiusWithZoomLevel;
    private static CameraPosition mCameraPosition;
    private static boolean mIsSearch;
    private ImageButton mBuryCapsule;
    public static PlaceArrayAdapter mPlaceArrayAdapter;
    private AutoCompleteTextView mAutocompleteTextView;
    private SearchView.SearchAutoComplete searchAutoComplete;
    private SearchView mSearchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_address);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.edit_capsule_address_title));

        mActivity = this;
        mContext = getBaseContext();

        Intent intent = getIntent();
        // Missing extras default to 0.0, which loadMap treats as no point. The "longtitude" key
        // must be spelled the same way as in the result written by onOptionsItemSelected.
        mLatitude = intent.getDoubleExtra("latitude", 0.0);
        mLongitude = intent.getDoubleExtra("longtitude", 0.0);
        mAddress = intent.getStringExtra("address");

        mZoomIn = (ImageButton) findViewById(R.id.imageButtonZoomIn);
        mZoomOut = (ImageButton) findViewById(R.id.imageButtonZoomOut);
        mImageButtonMyLocation = (ImageButton) findViewById(R.id.imageButtonMyLocation);
        // The null check ignores presses that come before onMapReady has delivered the map.
        mZoomIn.setOnTouchListener(new RepeatListener(400, 100, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGoogleMap == null) return;
                mGoogleMap.animateCamera(CameraUpdateFactory.zoomIn());
            }
        }));
        mZoomOut.setOnTouchListener(new RepeatListener(400, 100, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGoogleMap == null) return;
                mGoogleMap.animateCamera(CameraUpdateFactory.zoomOut());
            }
        }));

        mImageButtonMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGoogleMap == null) return;
                // Targets the device position from myCurrentLocation. These fields are still 0.0
                // until that callback has run in this process.
                mCameraPosition = new CameraPosition.Builder().target(new LatLng(mMyLatitude, mMyLongitude))
                    .zoom(mZoomIndex).build();
                mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(mCameraPosition));
            }
        });

        mMapFragment = ((MapFragment) getFragmentManager().findFragmentById(R.id.map));
        // The map is delivered later, through onMapReady, and not during this call.
        mMapFragment.getMapAsync(this);
        mAutocompleteTextView = (AutoCompleteTextView) findViewById(R.id.autoCompleteSearch);
        mAutocompleteTextView.setOnItemClickListener(mAutocompleteClickListener);
        // This adapter is replaced in onCreateOptionsMenu. The shared click listener resolves
        // positions through the adapter of the list that was clicked.
        mPlaceArrayAdapter = new PlaceArrayAdapter(mActivity, android.R.layout.simple_list_item_1, mPlacesClient);
        mAutocompleteTextView.setAdapter(mPlaceArrayAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.map_address, menu);
        MenuItem search = menu.findItem(R.id.action_search);
        mSearchView = (SearchView) MenuItemCompat.getActionView(search);

        //Set text color
        searchAutoComplete = mSearchView.findViewById(com.bumptech.glide.R.id.search_src_text);
        searchAutoComplete.setTextColor(Color.WHITE);
        searchAutoComplete.setHint(R.string.search_hint_address);

        // Both fields share one listener, but each is given its own adapter.
        searchAutoComplete.setOnItemClickListener(mAutocompleteClickListener);
        mPlaceArrayAdapter = new PlaceArrayAdapter(mActivity, android.R.layout.simple_list_item_1, mPlacesClient);
        searchAutoComplete.setAdapter(mPlaceArrayAdapter);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Listener that handles selections from suggestions from the AutoCompleteTextView that
     * displays Place suggestions.
     * Gets the place id of the selected item and issues a request to the Places API
     * to retrieve more details about the place.
     **/
    private AdapterView.OnItemClickListener mAutocompleteClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // Retrieve the place ID of the selected item from the Adapter.
            String placeId = String.valueOf(((PlaceArrayAdapter) adapterView.getAdapter()).getItem(position).placeId);

            // Specify the fields to return.
            List<Place.Field> placeFields = Arrays.asList(Place.Field.LAT_LNG, Place.Field.NAME, Place.Field.ADDRESS);

            // Construct a request object, passing the place ID and fields array.
            FetchPlaceRequest request = FetchPlaceRequest.builder(placeId, placeFields).build();

            // Runs asynchronously, so the callbacks fire after onItemClick has returned. They
            // dereference mGoogleMap, which onMapReady must have set.
            mPlacesClient.fetchPlace(request).addOnSuccessListener((response) -> {
                Place place = response.getPlace();
                if (place.getLatLng() != null) {
                    mLatSearch = place.getLatLng().latitude;
                    mLngSearch = place.getLatLng().longitude;
                    // The literal zoom of 15 matches the starting value of mZoomIndex.
                    mCameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(place.getLatLng().latitude, place.getLatLng().longitude)).zoom(15).build();
                    mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(mCameraPosition));
                    // Removes earlier pins so that the found place is the only marker.
                    mGoogleMap.clear();
                    mGoogleMap.clear();
                    // The found place becomes the point that Save returns.
                    mLongitude = mLngSearch;
                    mLatitude = mLatSearch;
                    MarkerOptions markerOptions =
                        new MarkerOptions().position(new LatLng(mLatSearch, mLngSearch)).title(MapAction.getAddress(mContext,
                            mLatSearch, mLngSearch));
                    Marker marker = mGoogleMap.addMarker(markerOptions);
                    marker.showInfoWindow();
                    // Hide the keyboard if a view has focus
                    View view1 = mActivity.getCurrentFocus();
                    if (view1 != null) {
                        InputMethodManager imm =
                            (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                    }
                    // Runs for selections from either field, since mSearchView is set in
                    // onCreateOptionsMenu.
                    mSearchView.onActionViewCollapsed();
                } else {
                    Log.e(LOG_TAG, "Place not found");
                }
            }).addOnFailureListener((Exception exception) -> {
                Log.e(LOG_TAG, "Place query did not complete");
            });
            // Tracked on every click, as soon as the fetch is issued, whether or not the fetch
            // later succeeds.
            Repro.track("AND_EV_SEARCH_ADDRESS");
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Returns the intent's starting point unless a long press or a search changed it. With
            // neither, both values are 0.0.
            case R.id.action_save:
                Intent intent = new Intent();
                intent.putExtra("latitude", mLatitude);
                intent.putExtra("longtitude", mLongitude);
                mActivity.setResult(Activity.RESULT_OK, intent);
                finish();
                return true;
            case android.R.id.home:
                finish();
                return true;
        }
        // Any other item is reported as not handled.
        return false;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored statically so the button, search and long-press listeners can reach it.
        mGoogleMap = googleMap;
        mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
        mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
        // The My Location layer is enabled only when fine location permission is already granted.
        // Otherwise the user sees a toast.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
            == PackageManager.PERMISSION_GRANTED) {
            mGoogleMap.setMyLocationEnabled(true);
        } else {
            Toast.makeText(this, "You have to accept to enjoy all app's services!", Toast.LENGTH_LONG).show();
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
                mGoogleMap.setMyLocationEnabled(true);
            }
        }
    }

    /**
     * The overrides from here to servicesConnected do nothing or return null/false. This screen
     * takes its location only from myCurrentLocation.
     */
    @Override
    public void newLocation(Location location) {
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public void onMyLocationChange(Location location) {

    }

    @Override
    public GoogleApiClient getGoogleApiClient() {

        return null;
    }

    @Override
    public GoogleApiAvailability getGoogleApiAvailability() {

        return null;
    }

    @Override
    public void addApi(Api<? extends Api.ApiOptions.NotRequiredOptions> api) {

    }

    @Override
    public void addApi(Api<? extends Api.ApiOptions.NotRequiredOptions>[] apis) {

    }

    @Override
    public boolean servicesConnected() {
        return false;
    }

    @Override
    public void myCurrentLocation(Location location) {
        // Kept for the my-location button and for the fallback centring in loadMap.
        mMyLatitude = location.getLatitude();
        mMyLongitude = location.getLongitude();

        // Long press clears the map, pins the pressed point and makes it the value that Save
        // returns. Because this is registered here, long presses have no effect until the first
        // location callback arrives.
        mGoogleMap.setOnMapLongClickListener(lng -> {
            mGoogleMap.clear();
            mLatitude = lng.latitude;
            mLongitude = lng.longitude;
            MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(lng.latitude
                , lng.longitude)).title(MapAction.getAddress(mContext, lng.latitude, lng.longitude));
            Marker marker = mGoogleMap.addMarker(markerOptions);
            marker.showInfoWindow();
        });

        // With mZoomIndex at 15, the result is 2^(14-15) * 1.61 = 0.805.
        mDefaultRadiusWithZoomLevel = convertZoomLevelToRadiusKilometers(mZoomIndex);// in kilometers

        // Needs mGoogleMap, so it depends on onMapReady having run before this callback.
        loadMap();
    }

    /*Load Map*/
    public void loadMap() {

        // Both coordinates must be non-zero. A point exactly on the equator (latitude 0.0)
        // therefore falls through to centring on the device.
        if (mLatitude != 0.0 && mLongitude != 0.0) {
            CameraUpdate center =
                CameraUpdateFactory.newLatLngZoom(new LatLng(mLatitude, mLongitude), mZoomIndex);
            mGoogleMap.animateCamera(center);
            // Adds the starting pin without clearing, so the intent's point is the one shown
            // first.
            MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(mLatitude
                , mLongitude)).title(MapAction.getAddress(mContext, mLatitude, mLongitude));
            Marker marker = mGoogleMap.addMarker(markerOptions);
            marker.showInfoWindow();
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLatitude, mLongitude), mZoomIndex));
        } else {
            // With no point chosen, the camera centres on the device and no marker is placed.
            CameraUpdate center = CameraUpdateFactory.newLatLngZoom(new LatLng(mMyLatitude, mMyLongitude), mZoomIndex);
            mGoogleMap.animateCamera(center);
        }
    }

    // Radius doubles for each zoom level below 14
    private static double convertZoomLevelToRadiusKilometers(float _zoomLevel) {
        // Examples: zoom 14 gives 1.61, zoom 13 gives 3.22 and zoom 15 gives 0.805.
        return Math.pow(2.0, 14.0F - _zoomLevel) * 1.61;
    }
}
