/*
 * Shows one group's capsules on a Google map and lets the user bury new capsules at their own
 * location, at a long-pressed point or at the own-location marker's popup. Once the map is ready,
 * loadMap centres the camera and then attaches a camera-change listener; each camera move cancels
 * the pending fetch and starts getCapsuleByGroupIDAsyncTask for the new centre and a zoom-derived
 * radius. Its result goes into mCapsuleList1, and showCapsule merges that into mCapsuleList and
 * draws markers. Most state is static, so the static loadMap, removeCapsule and the static
 * AsyncTasks share one map, group and capsule lists. EventBus events report capsule-style loading,
 * trigger a reload or close the screen.
 */
package dev.android.version.diground.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import com.google.android.gms.maps.GoogleMap.OnMapLongClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;

import dev.android.version.diground.R;
import dev.android.version.diground.adapter.PlaceArrayAdapter;
import dev.android.version.diground.api.ApiGroup;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.customView.RepeatListener;
import dev.android.version.diground.helper.MapAction;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.CapsuleGroupCollection;
import dev.android.version.diground.object.CapsuleGroupItem;
import dev.android.version.diground.object.Group;
import dev.android.version.diground.objectEventBus.CapsuleStyleBus;
import dev.android.version.diground.objectEventBus.MapFromGroup;
import dev.android.version.diground.objectEventBus.MapGroupAndFriend;

import io.repro.android.Repro;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupMapActivity extends MyLocationActivity implements OnMapReadyCallback,
        Constant {

    private static final String LOG_TAG = "GoogleMap";
    /**
     * Group shown on the map; read from the "groupItem" extra in onCreate and replaced by fresh
     * data when getGroupInfoAsyncTask succeeds.
     */
    public static Group mGroup;
    /**
     * When set, the next loadMap centres on this capsule instead of the group location and then
     * resets it to null, so it is used only once.
     */
    public static CapsuleGroupItem capsuleToFocus;
    /**
     * Reassigned in onCreateOptionsMenu, so after that it refers to the search view's adapter, not
     * the text field's.
     */
    public static PlaceArrayAdapter mPlaceArrayAdapter;
    private static Context mContext;
    private static Activity mActivity;
    private static GoogleMap mGoogleMap;
    /**
     * Own position from the last location callback; both stay 0 until the first fix, which
     * initLocation treats as unknown.
     */
    private static double mMyLatitude, mMyLongitude;
    /**
     * Current camera centre, updated on each camera change.
     */
    private static double mLatitude, mLongitude;
    /**
     * Coordinates of the last place picked from the search suggestions; showCapsule draws a plain
     * marker here while mIsSearch is true.
     */
    private static double mLatSearch, mLngSearch;
    /**
     * Search radius in kilometres sent to the capsule request, derived from the zoom level by
     * convertZoomLevelToRadiusKilometers.
     */
    private static double mDefaultRadiusWithZoomLevel;
    private static Marker myLocationMarker;
    /**
     * All capsules known so far, keyed by id, in the order they were first seen; marker clicks are
     * resolved against this list.
     */
    private static ArrayList<CapsuleGroupItem> mCapsuleList = new ArrayList<>();
    /**
     * Capsules waiting to be drawn; showCapsule merges them into mCapsuleList and then empties
     * this list.
     */
    private static ArrayList<CapsuleGroupItem> mCapsuleList1 = new ArrayList<>();
    private static boolean mIsSearch = false;
    /**
     * Zoom level used for every camera jump and for the first radius; 15 gives a radius of 0.805
     * km.
     */
    private static int mZoomIndex = 15;
    /**
     * The capsule request in flight, kept so that a newer camera move or search can cancel it.
     */
    private static getCapsuleByGroupIDAsyncTask getListCapsule;
    private static BitmapDescriptor markerIconBitmapDescriptor;
    private static CameraPosition mCameraPosition;
    private static LinearLayout mProgressBar;
    private static SecurePreferences accountPref;
    private static View infoWindowContainer;
    /**
     * Height of the popup in pixels, measured by InfoWindowLayoutListener; half of it shifts the
     * camera so the popup fits above the marker.
     */
    private static int popupYOffset;
    private static TextView textViewtemline;
    /**
     * Map position the popup follows; set when a marker opens the popup and used as the bury
     * position by the popup button.
     */
    private static LatLng trackedPosition;
    /**
     * Extra vertical gap in the popup position; it keeps its default of 0 unless assigned.
     */
    private int markerHeight;
    private int popupXOffset;
    private ImageButton mImageButtonMyLocation;
    private ImageButton mImageButtonAerial;
    private AutoCompleteTextView mAutocompleteTextView;
    private MapFragment mMapFragment;
    private ImageButton mZoomIn, mZoomOut;
    private ImageButton mBuryCapsule;
    private Handler handler;
    private Runnable positionUpdaterRunnable;
    private ViewTreeObserver.OnGlobalLayoutListener infoWindowLayoutListener;
    private ImageButton button;
    private AbsoluteLayout.LayoutParams overlayLayoutParams;
    private SearchView mSearchView;
    private SearchView.SearchAutoComplete searchAutoComplete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_map);
        // Registered here and unregistered in onDestroy, so the @Subscribe methods get events only
        // while the activity exists.
        EventBus.getDefault().register(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The position updater runs on the main thread and reposts itself, so it starts polling
        // now and stops only when onDestroy removes its callbacks.
        handler = new Handler(Looper.getMainLooper());
        positionUpdaterRunnable = new PositionUpdaterRunnable();
        handler.post(positionUpdaterRunnable);
        textViewtemline = (TextView) findViewById(R.id.textViewtemline);
        textViewtemline.setText(getResources().getString(R.string.timeline));

        mActivity = GroupMapActivity.this;
        // The base context is stored statically so the static methods and tasks can load resources
        // and build intents.
        mContext = getBaseContext();
        // Both lists are static and outlive earlier instances, so they are emptied before this
        // group's capsules load.
        mCapsuleList.clear();
        mCapsuleList1.clear();
        accountPref = new SecurePreferences(mContext, "user_info", "YOUR_SECURE_PREFERENCES_KEY", true);
        Intent intent = getIntent();
        // The caller must pass a Group under "groupItem"; the title below reads its name straight
        // away.
        mGroup = (Group) intent.getSerializableExtra("groupItem");
        getSupportActionBar().setTitle(mGroup.getName());
        mProgressBar = (LinearLayout) findViewById(R.id.progressBar);
        mZoomIn = (ImageButton) findViewById(R.id.imageButtonZoomIn);
        mZoomOut = (ImageButton) findViewById(R.id.imageButtonZoomOut);
        mImageButtonAerial = (ImageButton) findViewById(R.id.imageButtonAerial);
        mImageButtonMyLocation = (ImageButton) findViewById(R.id.imageButtonMyLocation);
        // Both zoom buttons act through RepeatListener; each click animates the camera one zoom
        // step.
        mZoomIn.setOnTouchListener(new RepeatListener(400, 100, new OnClickListener() {
            @Override
            public void onClick(View view) {
                mGoogleMap.animateCamera(CameraUpdateFactory.zoomIn());
            }
        }));
        mZoomOut.setOnTouchListener(new RepeatListener(400, 100, new OnClickListener() {
            @Override
            public void onClick(View view) {
                mGoogleMap.animateCamera(CameraUpdateFactory.zoomOut());
            }
        }));
        mImageButtonMyLocation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Repro.track("AND_EV_TAP_CURRENT");
                // Returns to the last known own position at the standard zoom.
                mCameraPosition = new CameraPosition.Builder().target(new LatLng(mMyLatitude, mMyLongitude)).zoom(mZoomIndex).build();
                mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(mCameraPosition));
            }
        });
        mImageButtonAerial.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The background is chosen from the type before switching: leaving satellite gives
                // the plain background, entering it gives the white-bordered one.
                if (mGoogleMap.getMapType() == GoogleMap.MAP_TYPE_SATELLITE) {
                    mImageButtonAerial.setBackground(getResources().getDrawable(R.drawable.button_brown_circle));
                } else {
                    mImageButtonAerial.setBackground(getResources().getDrawable(R.drawable.button_brown_circle_border_white));
                }
                mGoogleMap.setMapType(mGoogleMap.getMapType() == GoogleMap.MAP_TYPE_SATELLITE ? GoogleMap.MAP_TYPE_NORMAL : GoogleMap.MAP_TYPE_SATELLITE);
            }
        });
        mMapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        // onMapReady is called back once the map is available; until then mGoogleMap is null and
        // the map buttons must not be used.
        mMapFragment.getMapAsync(this);

        mAutocompleteTextView = (AutoCompleteTextView) findViewById(R.id.autoCompleteSearch);
        mAutocompleteTextView.setOnItemClickListener(mAutocompleteClickListener);

        mPlaceArrayAdapter = new PlaceArrayAdapter(mActivity, android.R.layout.simple_list_item_1, mPlacesClient);
        mAutocompleteTextView.setAdapter(mPlaceArrayAdapter);

        infoWindowContainer = (View) findViewById(R.id.container_popup);
        infoWindowLayoutListener = new InfoWindowLayoutListener();
        // The popup size is remeasured on each layout pass so the offsets match its current
        // content.
        infoWindowContainer.getViewTreeObserver().addOnGlobalLayoutListener(infoWindowLayoutListener);
        overlayLayoutParams = (AbsoluteLayout.LayoutParams) infoWindowContainer.getLayoutParams();
        button = (ImageButton) infoWindowContainer.findViewById(R.id.button_view_article);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                infoWindowContainer.setVisibility(View.INVISIBLE);
                // Buries at the marker the popup is attached to, not at the live own position.
                buryCapsule(trackedPosition.latitude, trackedPosition.longitude);
            }
        });
        LinearLayout timelineButton = (LinearLayout) findViewById(R.id.timelineButton);
        timelineButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GroupMapActivity.this, TimelineGroupActivity.class);
                intent.putExtra("groupID", mGroup.getId());
                startActivity(intent);
            }
        });
        mBuryCapsule = (ImageButton) findViewById(R.id.imageButtonAddCapsule);
        mBuryCapsule.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    buryCapsule(mMyLatitude, mMyLongitude);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // Icon shared by every own-location marker that myCurrentLocation, onMyLocationChange and
        // the camera listener add.
        markerIconBitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.ico_mylocation);
    }

    /**
     * Bury a capsule only once capsule styles are loaded; otherwise ask for them and lock the bury
     * button until onLoadStyleCapsule gets a finished-loading event.
     */
    private void buryCapsule(Double latitude, Double longitude) {
        if (CommonClass.capsuleStyleListGlobal.size() > 0) {
            try {
                MediaPlayer mPlayer = MediaPlayer.create(mContext, R.raw.diground);
                // Each tap creates a new player, so it frees itself when the sound ends.
                mPlayer.setOnCompletionListener(mp -> mp.release());
                mPlayer.start();
                // The address is looked up before BuryCapsuleActivity starts, so the new screen
                // gets it as an extra.
                String address = MapAction.getAddress(mContext, latitude, longitude);
                Intent intent = new Intent(mContext, BuryCapsuleActivity.class);
                intent.putExtra("newCapsule_lat", latitude);
                intent.putExtra("newCapsule_log", longitude);
                intent.putExtra("groupID", mGroup.getId());
                intent.putExtra("address", address);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
            // The button is dimmed and made unclickable so a second tap cannot post another load
            // request while the first runs.
            mBuryCapsule.setAlpha(0.5f);
            mBuryCapsule.setClickable(false);
            CapsuleStyleBus capsuleStyleBus = new CapsuleStyleBus();
            // This activity is also subscribed to CapsuleStyleBus; because this event says loading
            // is true, onLoadStyleCapsule ignores it.
            capsuleStyleBus.setIsloading(true);
            EventBus.getDefault().post(capsuleStyleBus);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getSupportActionBar().setTitle(mGroup.getName());
        // Copies every known capsule into the draw list, so showCapsule redraws all markers;
        // getExistedCapsule finds each one and no duplicates are added.
        mCapsuleList1.clear();
        mCapsuleList1.addAll(mCapsuleList);
        showCapsule();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.map_group, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        mSearchView = (SearchView) MenuItemCompat.getActionView(item);
        searchAutoComplete = (SearchView.SearchAutoComplete) mSearchView.findViewById(androidx.appcompat.R.id.search_src_text);
        searchAutoComplete.setTextColor(Color.WHITE);
        searchAutoComplete.setHint(R.string.search_hint_address);
        searchAutoComplete.setOnItemClickListener(mAutocompleteClickListener);
        // A new adapter is bound to the search view's text field; the shared click listener reads
        // the place from whichever adapter sent the click.
        mPlaceArrayAdapter = new PlaceArrayAdapter(mActivity, android.R.layout.simple_list_item_1, mPlacesClient);
        searchAutoComplete.setAdapter(mPlaceArrayAdapter);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.action_setting:
                intent = new Intent(this, SettingGroupActivity.class);
                intent.putExtra("groupID", mGroup.getId());
                // Request code 100 is matched in onActivityResult, where result code 100 closes
                // this screen.
                startActivityForResult(intent, 100);
                return true;
            case android.R.id.home:
                finish();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        // Moves without animation to the own position or to the fallback coordinates before
        // loadMap animates to the real target.
        mGoogleMap.moveCamera(initLocation());
        mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
        // The built-in location button is turned off because mImageButtonMyLocation provides the
        // same jump.
        mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
        // The my-location layer is enabled only when fine location has been granted; without it a
        // toast is shown and the layer stays off.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mGoogleMap.setMyLocationEnabled(true);
        } else {
            Toast.makeText(this, "You have to accept to enjoy all app's services!", Toast.LENGTH_LONG).show();
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mGoogleMap.setMyLocationEnabled(true);
            }
        }
        mGoogleMap.setOnMapLongClickListener(new OnMapLongClickListener() {
            @Override
            public void onMapLongClick(final LatLng point) {
                // A long press buries a capsule at the pressed point, under the same style check
                // as the other bury paths.
                buryCapsule(point.latitude, point.longitude);
            }
        });
        loadMap();
    }

    @Override
    public void myCurrentLocation(Location location) {
        mLatitude = location.getLatitude();
        mLongitude = location.getLongitude();
        mMyLatitude = location.getLatitude();
        mMyLongitude = location.getLongitude();
        mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                infoWindowContainer.setVisibility(View.INVISIBLE);
            }
        });
        myLocationMarker = mGoogleMap.addMarker(new MarkerOptions().position(
                new LatLng(mMyLatitude, mMyLongitude))
                .icon(markerIconBitmapDescriptor));
        // At zoom 15 this gives 2^(14-15) * 1.61 = 0.805 km.
        mDefaultRadiusWithZoomLevel = convertZoomLevelToRadiusKilometers(mZoomIndex);
        // Refreshes mGroup from the server; loadMap reads its location on later calls.
        new getGroupInfoAsyncTask().execute();
    }

    /**
     * Centres the camera and then attaches the listener that loads capsules on every camera move.
     * Static so it can run without an instance reference; it needs mGoogleMap to be set.
     */
    public static void loadMap() {
        CameraUpdate center;
        // Leaving search mode stops showCapsule from drawing the search-point marker.
        mIsSearch = false;

        if (capsuleToFocus != null) {
            // Capsule and group locations are arrays with longitude at index 0 and latitude at
            // index 1, hence the swapped order.
            center = CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(capsuleToFocus.getLocation()[1]), Double.parseDouble(capsuleToFocus.getLocation()[0])), mZoomIndex);
            mGoogleMap.animateCamera(center);
            capsuleToFocus = null;
        } else {
            if (mGroup.getLocation() != null) {
                // A group location with a missing or zero part counts as unset; for example, ["0",
                // "35.1"] falls back to initLocation.
                if (mGroup.getLocation()[0] == null || mGroup.getLocation()[1] == null || Double.parseDouble(mGroup.getLocation()[1]) == 0 || Double.parseDouble(mGroup.getLocation()[0]) == 0) {
                    center = initLocation();
                } else {
                    center = CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(mGroup.getLocation()[1]), Double.parseDouble(mGroup.getLocation()[0])), mZoomIndex);
                }
                mGoogleMap.animateCamera(center);
            } else {
                center = initLocation();
                mGoogleMap.animateCamera(center);
            }
        }
        // The camera-change listener is attached when this animation finishes or is cancelled.
        mGoogleMap.animateCamera(center, new GoogleMap.CancelableCallback() {
            @Override
            public void onFinish() {
                // Each camera move, including the end of this first animation, cancels the pending
                // capsule request and starts a new one for the new centre.
                mGoogleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition cameraPosition) {
                        // Radius follows the zoom: zoom 14 gives 1.61 km, zoom 12 gives 2^2 * 1.61
                        // = 6.44 km.
                        mDefaultRadiusWithZoomLevel = convertZoomLevelToRadiusKilometers(mGoogleMap.getCameraPosition().zoom);
                        mLatitude = cameraPosition.target.latitude;
                        mLongitude = cameraPosition.target.longitude;
                        // The map is wiped only while no capsules are known; otherwise the markers
                        // already drawn stay and only new ones are added.
                        if (mCapsuleList.size() == 0) {
                            mGoogleMap.clear();
                        }
                        if (getListCapsule != null) {
                            getListCapsule.cancel(true);
                        }
                        // The own marker is removed and added again so it survives a
                        // mGoogleMap.clear above and is not duplicated.
                        if (myLocationMarker != null) {
                            myLocationMarker.remove();
                        }
                        myLocationMarker = mGoogleMap.addMarker(new MarkerOptions().position(
                                new LatLng(mMyLatitude, mMyLongitude))
                                .icon(markerIconBitmapDescriptor));
                        getListCapsule = new getCapsuleByGroupIDAsyncTask();
                        // The centre is sent as "longitude,latitude", matching the order of the
                        // location arrays.
                        getListCapsule.execute(accountPref.getString("user_token"), String.valueOf(cameraPosition.target.longitude) + "," + String.valueOf(cameraPosition.target.latitude), mGroup.getId(), String.valueOf(mDefaultRadiusWithZoomLevel), "0", "50");

                    }
                });
            }

            @Override
            public void onCancel() {
                // A cancelled animation still attaches the listener, so capsules keep loading even
                // if the user moves the map first.
                onFinish();
            }
        });

    }

    // Falls back to a default position while no own location is known.
    private static CameraUpdate initLocation() {
        double latitude = mMyLatitude;
        double longitude = mMyLongitude;
        if (latitude == 0) {
            latitude = 35.6811124;
        }
        if (longitude == 0) {
            longitude = 139.764516;
        }
        return CameraUpdateFactory.newLatLngZoom(new LatLng(latitude,
                longitude), mZoomIndex);
    }

    @Override
    public void onMyLocationChange(Location location) {
        // Before the first marker exists the remove fails and the exception is ignored, so a
        // marker is still added.
        try {
            myLocationMarker.remove();
        } catch (Exception e) {
        }
        myLocationMarker = mGoogleMap.addMarker(new MarkerOptions().position(
                new LatLng(location.getLatitude(),
                        location.getLongitude()))
                .icon(markerIconBitmapDescriptor));
    }

    /**
     * Opens the popup only for the own-location marker and returns false, so the map's own click
     * handling also runs.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker.equals(myLocationMarker)) {
            Projection projection = mGoogleMap.getProjection();
            trackedPosition = marker.getPosition();
            Point trackedPoint = projection.toScreenLocation(trackedPosition);
            // Shifting the screen point up by half the popup height and centring there moves the
            // marker down the screen, leaving room for the popup above it.
            trackedPoint.y -= popupYOffset / 2;
            LatLng newCenterPosition = projection.fromScreenLocation(trackedPoint);
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(newCenterPosition), 500, null);
            infoWindowContainer.setVisibility(View.VISIBLE);
        }
        return false;
    }

    /**
     * Forgets every capsule, wipes the map and reloads from the current camera target; any
     * failure, such as a map not yet ready, is ignored.
     */
    public static void removeCapsule() {
        mCapsuleList.clear();
        try {
            mGoogleMap.clear();
            loadMap();
        } catch (Exception e) {
        }
    }

    /**
     * Returns the distance between two points in kilometres: Location.distanceTo gives metres, so
     * 1500 m becomes 1.5.
     */
    private static float calculateDistance(double firstLatitudeDegrees, double firstLongitudeDegrees,
                                           double secondLatitudeDegrees, double secondLongitudeDegrees) {
        Location firstLocation = new Location("point A");
        firstLocation.setLatitude(firstLatitudeDegrees);
        firstLocation.setLongitude(firstLongitudeDegrees);
        Location secondLocation = new Location("point B");
        secondLocation.setLatitude(secondLatitudeDegrees);
        secondLocation.setLongitude(secondLongitudeDegrees);
        return firstLocation.distanceTo(secondLocation) / 1000;
    }

    @Override
    public boolean servicesConnected() {
        return false;
    }

    @Override
    public void newLocation(Location location) {
    }

    @Override
    public void addApi(Api<? extends Api.ApiOptions.NotRequiredOptions> api) {

    }

    @Override
    public void addApi(Api<? extends Api.ApiOptions.NotRequiredOptions>[] apis) {

    }

    @Override
    public GoogleApiAvailability getGoogleApiAvailability() {
        return null;
    }

    @Override
    public GoogleApiClient getGoogleApiClient() {
        return null;
    }

    /**
     * Radius doubles with each zoom step out from 14: zoom 14 gives 1.61 km, 13 gives 3.22 km, 16
     * gives 0.4025 km.
     */
    private static double convertZoomLevelToRadiusKilometers(float mapZoom) {
        return Math.pow(2, (14 - mapZoom)) * 1.61;
    }

    private double convertRadiusKilometersToZoomLevel(float radiusKilometers) {
        return (Math.round(14 - (Math.log(radiusKilometers) / Math.log(2)))) / 1.61;
    }

    /**
     * Draws each capsule waiting in mCapsuleList1 and merges it into mCapsuleList, replacing an
     * older entry with the same id. It then installs the marker click handler that maps a marker
     * back to its capsule. Nothing happens before the map is ready.
     */
    private static void showCapsule() {
        double latitude;
        double longitude;
        if (mGoogleMap != null) {
            if (mIsSearch) {
                LatLng latLng = new LatLng(mLatSearch, mLngSearch);
                MarkerOptions markerOption = new MarkerOptions().position(latLng);
                mGoogleMap.addMarker(markerOption);
            }
            for (int i = 0; i < mCapsuleList1.size(); i++) {
                // The search covers only the entries in mCapsuleList before this call, so capsules
                // added during this loop are not compared against each other.
                CapsuleGroupItem item = getExistedCapsule(mCapsuleList1.get(i), mCapsuleList.size());
                if (item == null) {
                    mCapsuleList.add(mCapsuleList1.get(i));
                    item = mCapsuleList1.get(i);
                }
                latitude = Double.parseDouble(item.getLocation()[1]);
                longitude = Double.parseDouble(item.getLocation()[0]);
                MarkerOptions markerOption = new MarkerOptions().position(new LatLng(latitude, longitude));
                // The status and capsule id go into the marker image request, so the icon reflects
                // the capsule's open and event state.
                String status = checkEvenCapsule(item);
                MapAction.setCustomMarker(mContext, markerOption, "https://capsule-map.example/share/picture/capsule/" + item.getId() + "?type=normal&status=" + status, mGoogleMap);
            }
            // Emptied so the next fetch or onResume starts from a fresh draw list.
            mCapsuleList1.clear();
            mGoogleMap.setOnMarkerClickListener(new OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker selectMarker) {
                    // Find the capsule whose position matches the selected marker
                    int k = -1;
                    for (int i = 0; i < mCapsuleList.size(); i++) {
                        Double latitude = Double.parseDouble(mCapsuleList.get(i).getLocation()[1]);
                        Double longitude = Double.parseDouble(mCapsuleList.get(i).getLocation()[0]);
                        // Coordinates are compared exactly, so a marker matches only a capsule
                        // whose parsed location equals the marker position; the own and search
                        // markers match none.
                        if (latitude.doubleValue() == selectMarker.getPosition().latitude && longitude.doubleValue() == selectMarker.getPosition().longitude) {
                            k = i;
                            break;
                        }
                    }
                    // Markers that are not capsules open the bury popup, in the same way as
                    // onMarkerClick.
                    if (k == -1) {
                        Projection projection = mGoogleMap.getProjection();
                        trackedPosition = selectMarker.getPosition();
                        Point trackedPoint = projection.toScreenLocation(trackedPosition);
                        trackedPoint.y -= popupYOffset / 2;
                        LatLng newCenterPosition = projection.fromScreenLocation(trackedPoint);
                        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(newCenterPosition), 500, null);
                        infoWindowContainer.setVisibility(View.VISIBLE);
                    } else {
                        Intent intent = new Intent(mContext, DetailCapsuleGroupActivity.class);
                        Bundle up = new Bundle();
                        intent.putExtra("groupID", mGroup.getId());
                        up.putSerializable("capsuleItem", mCapsuleList.get(k));
                        intent.putExtras(up);
                        // An unopened event capsule opens its detail only if
                        // CommonClass.CheckEvent allows it; otherwise a dialog lists the
                        // conditions that are still needed.
                        if (mCapsuleList.get(k).is_event() && !mCapsuleList.get(k).is_open()) {
                            if (!CommonClass.CheckEvent(mCapsuleList.get(k))) {
                                String strDate = "";
                                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.MyAlertDialogStyle);
                                builder.setTitle(mContext.getResources().getString(R.string.event_capsule));
                                if (mCapsuleList.get(k).getDistance_open() > 0) {
                                    // Distances over 1 km are shown as given with "Km"; smaller
                                    // ones in whole metres, so 0.35 becomes "350m" and 2.5 stays
                                    // "2.5Km".
                                    if (mCapsuleList.get(k).getDistance_open() > 1) {
                                        strDate = mContext.getResources().
                                                getString(R.string.distance2) + " " + mCapsuleList.get(k).getDistance_open() + "Km" + mContext.getResources().
                                                getString(R.string.distance3);
                                    } else {
                                        strDate = mContext.getResources().
                                                getString(R.string.distance2) + " " + Math.round(mCapsuleList.get(k).getDistance_open() * 1000) + "m" + mContext.getResources().
                                                getString(R.string.distance3);
                                    }
                                }
                                // The time line is added only for a non-empty open time, and the
                                // people line only for a positive count, so the message can be
                                // empty.
                                if (mCapsuleList.get(k).getTime_open() != null) {
                                    if (!mCapsuleList.get(k).getTime_open().equals("")) {
                                        strDate += " \n" + mContext.getResources().
                                                getString(R.string.time) + " " + CommonClass.customDateTime(mCapsuleList.get(k).getTime_open()) + " " + mContext.getResources().
                                                getString(R.string.time_2);
                                    }
                                }
                                if (mCapsuleList.get(k).getPeople_can_open() > 0) {
                                    strDate += " \n" + mContext.getResources().
                                            getString(R.string.number_people) + " " + mCapsuleList.get(k).getPeople_can_open() + " " + mContext.getResources().
                                            getString(R.string.number_people_2);
                                }
                                builder.setMessage(strDate)
                                        .setCancelable(false)
                                        .setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                            public void onClick(final DialogInterface dialog, final int id) {
                                                dialog.cancel();
                                            }
                                        });

                                final AlertDialog alert = builder.create();
                                alert.show();
                            } else {
                                mActivity.startActivity(intent);
                            }
                        } else {
                            mActivity.startActivity(intent);
                        }
                    }
                    // Returning true stops the map's default behaviour for the marker.
                    return true;
                }
            });
        }
    }

    /**
     * Finds the entry among the first size capsules with the same id, overwrites it with the newer
     * item and returns it; returns null if none match, and the caller then appends it.
     */
    private static CapsuleGroupItem getExistedCapsule(CapsuleGroupItem item, int size) {
        for (int i = 0; i < size; i++) {
            if (mCapsuleList.get(i).getId().equals(item.getId())) {
                mCapsuleList.set(i, item);
                return mCapsuleList.get(i);
            }
        }
        return null;
    }

    /**
     * Open takes precedence: an open event capsule gives "2", an unopened event "1", and any other
     * capsule "3".
     */
    private static String checkEvenCapsule(CapsuleGroupItem capsule) {
        if (capsule.is_open()) {
            return "2";
        } else if (capsule.is_event()) {
            return "1";
        } else {
            return "3";
        }
    }

    /**
     * Fetches the group's capsules around a centre; it reads the token, the "longitude,latitude"
     * centre, the group id and the radius.
     */
    private static class getCapsuleByGroupIDAsyncTask extends AsyncTask<String, Void, CapsuleGroupCollection> {
        protected CapsuleGroupCollection doInBackground(String... strings) {
            return ApiGroup.getListCapsule(strings[0], strings[1], strings[2], strings[3]);
        }

        @Override
        protected void onPostExecute(CapsuleGroupCollection result) {
            // Code "1" means success; a successful load also refreshes the timeline count, while
            // "401" sends the user to sign in again and closes this screen.
            if (result.getCode().equals("1")) {
                new getCapsuleByCategoryIDAsyncTask().execute(accountPref.getString("user_token"), mGroup.getId(), "");
                // The fetched rows replace the draw list, and showCapsule merges them into
                // mCapsuleList.
                mCapsuleList1 = result.getData().getRows();
                showCapsule();
            } else {
                if (result.getCode().equals("401")) {
                    Intent i = new Intent(mActivity, RelogActivity.class);
                    mActivity.startActivity(i);
                    mActivity.finish();
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.capsule_load_fail), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Setting result 100 for request 100 closes this map; a result of 200 from any request
        // renames the action bar from the "nameGroup" extra.
        if (requestCode == 100 && resultCode == 100) {
            GroupMapActivity.this.finish();
        }
        if (resultCode == 200) {
            getSupportActionBar().setTitle(intent.getStringExtra("nameGroup"));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFromBuryGroup(MapFromGroup mapFromGroup) {
        GroupMapActivity.this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        infoWindowContainer.getViewTreeObserver().removeGlobalOnLayoutListener(infoWindowLayoutListener);
        handler.removeCallbacks(positionUpdaterRunnable);
        handler = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadStyleCapsule(CapsuleStyleBus capsuleStyleBus) {
        // Only a finished-loading event unlocks the bury button, so the loading event that
        // buryCapsule posts leaves it locked.
        if (!capsuleStyleBus.getIsloading()) {
            mProgressBar.setVisibility(View.GONE);
            mBuryCapsule.setAlpha(1.0f);
            mBuryCapsule.setClickable(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadMap(MapGroupAndFriend mapGroupAndFriend) {
        loadMap();
    }

    private AdapterView.OnItemClickListener mAutocompleteClickListener
            = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long item) {
            // The place id is read from the adapter of the list that was clicked.
            final String placeId = String.valueOf(((PlaceArrayAdapter) parent.getAdapter()).getItem(position).placeId);

            List<Place.Field> placeFields = Arrays.asList(Place.Field.LAT_LNG, Place.Field.NAME, Place.Field.ADDRESS);
            FetchPlaceRequest request = FetchPlaceRequest.builder(placeId, placeFields).build();
            mPlacesClient.fetchPlace(request).addOnSuccessListener((response) -> {
                Place place = response.getPlace();
                if (place.getLatLng() != null) {
                    mLatSearch = place.getLatLng().latitude;
                    mLngSearch = place.getLatLng().longitude;
                    // The camera zooms to 15 at the chosen place while the fetch below uses
                    // mDefaultRadiusWithZoomLevel as it stands before this move.
                    mCameraPosition = new CameraPosition.Builder().target(new LatLng(place.getLatLng().latitude, place.getLatLng().longitude)).zoom(15).build();
                    mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(mCameraPosition));
                    // In search mode showCapsule also draws a marker at the chosen place; loadMap
                    // turns it off again.
                    mIsSearch = true;
                    mGoogleMap.clear();
                    // All markers and known capsules are dropped, so only capsules around the
                    // searched place are shown.
                    mCapsuleList.clear();
                    if (getListCapsule != null) {
                        getListCapsule.cancel(true);
                    }
                    getListCapsule = new getCapsuleByGroupIDAsyncTask();
                    getListCapsule.execute(accountPref.getString("user_token"), String.valueOf(mLngSearch) + "," + String.valueOf(mLatSearch), mGroup.getId(), String.valueOf(mDefaultRadiusWithZoomLevel));
                    // The keyboard is hidden only when a view has focus, because it is hidden
                    // through that view's window token.
                    View currentFocus = mActivity.getCurrentFocus();
                    if (currentFocus != null) {
                        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                    }
                } else {
                    Log.e(LOG_TAG, "Place not found");
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Log.e(LOG_TAG, "Place query did not complete");
                }
            });
            Repro.track("AND_EV_SEARCH_ADDRESS");
        }
    };

    /**
     * Fetches the group timeline to show its count on the timeline button; the third argument is
     * sent empty.
     */
    private static class getCapsuleByCategoryIDAsyncTask extends AsyncTask<String, Void, CapsuleGroupCollection> {
        protected CapsuleGroupCollection doInBackground(String... strings) {
            CapsuleGroupCollection s = new CapsuleGroupCollection();
            s = ApiGroup.getListCapsuleTimeline(strings[0], strings[1], strings[2]);
            return s;
        }

        @Override
        protected void onPostExecute(CapsuleGroupCollection result) {
            String resultCode = result.getCode();
            if (resultCode.equals("1")) {
                // The label shows the server's total in parentheses, or "(0)" when no rows come
                // back.
                if (!result.getData().getRows().isEmpty()) {
                    textViewtemline.setText(mContext.getResources().
                            getString(R.string.timeline) + " (" + result.getData().getTotal() + ")");
                } else {
                    textViewtemline.setText(mContext.getResources().
                            getString(R.string.timeline) + " (" + "0" + ")");
                }
            } else if (resultCode.equals("401")) {
                Intent i = new Intent(mActivity, RelogActivity.class);
                mActivity.startActivity(i);
                mActivity.finish();
            } else {
                Toast.makeText(mActivity, mContext.getResources().
                        getString(R.string.failed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Non-static because it needs the activity for its toast; on success the fresh group replaces
     * mGroup, which loadMap and the bury paths read.
     */
    private class getGroupInfoAsyncTask extends AsyncTask<Void, Void, Group> {
        protected Group doInBackground(Void... values) {
            return ApiGroup.getInfoGroup(accountPref.getString("user_token"), mGroup.getId());
        }

        @Override
        protected void onPostExecute(Group result) {
            if (result.getCode().equals("1")) {
                mGroup = result.getData();
            } else {
                Toast.makeText(getBaseContext(), getString(R.string.failed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class InfoWindowLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            // Half the width centres the popup horizontally on the marker; the full height places
            // it above the marker.
            popupXOffset = infoWindowContainer.getWidth() / 2;
            popupYOffset = infoWindowContainer.getHeight();
        }
    }

    /**
     * Moves the popup to follow trackedPosition while the map pans or zooms, by polling the
     * projection on the main thread.
     */
    private class PositionUpdaterRunnable implements Runnable {
        private int lastXPosition = Integer.MIN_VALUE;
        private int lastYPosition = Integer.MIN_VALUE;

        @Override
        public void run() {
            // Reposts itself first, so polling continues even when the popup is hidden; it runs
            // about every 16 ms until onDestroy removes it.
            handler.postDelayed(this, 16);
            if (trackedPosition != null && infoWindowContainer.getVisibility() == View.VISIBLE) {
                Point targetPosition = mGoogleMap.getProjection().toScreenLocation(trackedPosition);
                // Layout params are updated only when the screen point changes, which avoids
                // needless layout passes.
                if (lastXPosition != targetPosition.x || lastYPosition != targetPosition.y) {
                    overlayLayoutParams.x = targetPosition.x - popupXOffset;
                    // With a marker at (500, 800), a 200 by 120 popup and markerHeight 0, the
                    // popup goes to x = 400 and y = 800 - 120 - 30 = 650.
                    overlayLayoutParams.y = targetPosition.y - popupYOffset - markerHeight - 30;
                    infoWindowContainer.setLayoutParams(overlayLayoutParams);
                    lastXPosition = targetPosition.x;
                    lastYPosition = targetPosition.y;
                }
            }
        }
    }
}
