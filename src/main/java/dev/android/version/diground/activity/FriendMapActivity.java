/*
 * Shows one friend's capsules as markers on a Google Map and loads more as the user pans, zooms or
 * searches for a place. onCreate reads the Friend from the intent, wires the buttons and asks for
 * the map. onMapReady then calls loadMap, which moves the camera and afterwards installs a
 * camera-change listener. Each camera change or place pick starts getCapsuleOfUserAsyncTask for
 * the visible centre and a radius derived from zoom. Its result starts the timeline-count task and
 * goes to showCapsule, which merges rows into the static mCapsuleList and adds markers only for
 * ids not seen before. Nearly all state is static, so the static entry points need onCreate and
 * onMapReady to have run first.
 */
package dev.android.version.diground.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;

import dev.android.version.diground.R;
import dev.android.version.diground.adapter.PlaceArrayAdapter;
import dev.android.version.diground.api.ApiFriend;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.customView.RepeatListener;
import dev.android.version.diground.helper.MapAction;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.CapsuleGroupCollection;
import dev.android.version.diground.object.CapsuleGroupItem;
import dev.android.version.diground.object.Friend;
import dev.android.version.diground.objectEventBus.MapGroupAndFriend;

import io.repro.android.Repro;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FriendMapActivity  extends MyLocationActivity implements  OnMapReadyCallback, Constant {

    /**
     * Static so the static timeline-count task can update the label; it is rewritten with the
     * total once that task succeeds.
     */
    private static TextView textViewtemline;
    private String mcoutCapsule;
    private static Activity mActivity;
    private static Context mContext;
    private static GoogleMap mGoogleMap;
    private static CameraPosition mCameraPosition;
    /**
     * Zoom used for initial and focus moves; at 15 the fetch radius is 2^(14-15) * 1.61 = 0.805
     * km.
     */
    private static int mZoomIndex = 15;
    /**
     * mLatitude/mLongitude track the camera centre, mMyLatitude/mMyLongitude the device position,
     * and mLatSearch/mLngSearch the last picked place; all start at 0.0.
     */
    private static double mLatitude, mLongitude, mMyLatitude, mMyLongitude, mLatSearch, mLngSearch;

    private ImageButton mImageButtonAerial, mImageButtonMyLocation, mZoomOut, mZoomIn, mBuryCapsule;
    /**
     * Every capsule that already has a marker, keyed by id in checkCapsule; mCapsuleList1 holds
     * only the latest batch from the server.
     */
    private static ArrayList<CapsuleGroupItem> mCapsuleList = new ArrayList<CapsuleGroupItem>();
    private static ArrayList<CapsuleGroupItem> mCapsuleList1 = new ArrayList<CapsuleGroupItem>();
    private static final String LOG_TAG = "GoogleMap";

    public static PlaceArrayAdapter mPlaceArrayAdapter;
    private AutoCompleteTextView mAutocompleteTextView;

    private MapFragment mMapFragment;

    private SearchView mSearchView;
    private SearchView.SearchAutoComplete searchAutoComplete;
    private static boolean mIsSearch = false;

    private static SecurePreferences accountPref;
    private static Friend mUser;
    public static boolean isMoved = false;
    /**
     * Search radius in kilometres sent with each fetch; 0.0 until myCurrentLocation or a camera
     * change sets it.
     */
    private static double mDefaultRadiusWithZoomLevel;
    /**
     * One-shot target: loadMap centres on it once and then sets it back to null.
     */
    public static CapsuleGroupItem capsuleToFocus;

    /**
     * The fetch started by the camera listener or a place pick, kept so the next one can cancel
     * it.
     */
    private static getCapsuleOfUserAsyncTask getListCapsule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_map);

        EventBus.getDefault().register(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        textViewtemline = (TextView) findViewById(R.id.textViewtemline);
        textViewtemline.setText(getResources().getString(R.string.timeline));
        mActivity = this;
        mContext = getBaseContext();

        // Static lists outlive the activity instance, so a new screen would otherwise show the
        // previous friend's capsules.
        mCapsuleList.clear();
        mCapsuleList1.clear();

        accountPref = new SecurePreferences(mContext, "user_info", "YOUR_PREFERENCES_KEY", true);

        // The Friend extra must be present; its nickname, id and locations are read without null
        // checks here and in loadMap.
        mUser = (Friend) getIntent().getSerializableExtra("friendItem");

        getSupportActionBar().setTitle(mUser.getNickname());

        // Get a reference to the ImageButtons.
        mZoomIn = (ImageButton) findViewById(R.id.imageButtonZoomIn);
        mZoomOut = (ImageButton) findViewById(R.id.imageButtonZoomOut);
        mImageButtonAerial = (ImageButton) findViewById(R.id.imageButtonAerial);
        mImageButtonMyLocation = (ImageButton) findViewById(R.id.imageButtonMyLocation);

        // set map zoom in function.
        mZoomIn.setOnTouchListener(new RepeatListener(400, 100, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGoogleMap.animateCamera(CameraUpdateFactory.zoomIn());
            }
        }));

        // set map zoom out function.
        mZoomOut.setOnTouchListener(new RepeatListener(400, 100, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGoogleMap.animateCamera(CameraUpdateFactory.zoomOut());
            }
        }));

        // set my current location function.
        mImageButtonMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // [Repro]ボタン押下用
                Repro.track("AND_EV_TAP_CURRENT");
                /*** Set a new center of the map ***/
                mCameraPosition = new CameraPosition.Builder().target(new LatLng(mMyLatitude, mMyLongitude)).zoom(mZoomIndex).build();
                mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(mCameraPosition));
            }
        });

        // set Aerial view function.
        mImageButtonAerial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The background is chosen from the type before the toggle: leaving satellite
                // gives the plain circle, entering it gives the white-bordered one that marks
                // aerial mode as on.
                if (mGoogleMap.getMapType() == GoogleMap.MAP_TYPE_SATELLITE) {
                    mImageButtonAerial.setBackground(getResources().getDrawable(R.drawable.button_brown_circle));
                } else {
                    mImageButtonAerial.setBackground(getResources().getDrawable(R.drawable.button_brown_circle_border_white));
                }
                /*** Switch the map type of the Google Map between satellite view and normal view */
                mGoogleMap.setMapType(mGoogleMap.getMapType() == GoogleMap.MAP_TYPE_SATELLITE ?
                        GoogleMap.MAP_TYPE_NORMAL : GoogleMap.MAP_TYPE_SATELLITE);
            }
        });

        mMapFragment	= (MapFragment)getFragmentManager().findFragmentById(R.id.map);
        // onMapReady runs later, so mGoogleMap stays unset until then and the zoom, location and
        // aerial buttons rely on it having arrived.
        mMapFragment.getMapAsync(this);

        mAutocompleteTextView  = (AutoCompleteTextView) findViewById(R.id.autoCompleteSearch);
        mAutocompleteTextView.setOnItemClickListener(mAutocompleteClickListener);

        mPlaceArrayAdapter =  new PlaceArrayAdapter(mActivity,
                android.R.layout.simple_list_item_1, mPlacesClient);
        mAutocompleteTextView.setAdapter(mPlaceArrayAdapter);

        LinearLayout timelineButton = (LinearLayout) findViewById(R.id.timelineButton);
        timelineButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FriendMapActivity.this, TimelineGroupActivity.class);
                // The timeline screen receives the friend's id, not the signed-in user's.
                intent.putExtra("userID", mUser.getId());
                startActivity(intent);

            }
        });

        mBuryCapsule	= (ImageButton) findViewById(R.id.imageButtonAddCapsule);
        // The add-capsule button is hidden on this screen.
        mBuryCapsule.setVisibility(View.GONE);
    }

    private AdapterView.OnItemClickListener mAutocompleteClickListener
            = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // The adapter is read from the list that was clicked, so this listener serves both the
            // layout field and the toolbar search field.
            final String placeId = String.valueOf(((PlaceArrayAdapter) parent.getAdapter()).getItem(position).placeId);

            // Only coordinates, name and address are requested; the camera move and fetch use just
            // the coordinates.
            List<Place.Field> placeFields = Arrays.asList(
                    Place.Field.LAT_LNG,
                    Place.Field.NAME,
                    Place.Field.ADDRESS);

            FetchPlaceRequest request = FetchPlaceRequest.builder(placeId, placeFields)
                    .build();
            mPlacesClient.fetchPlace(request).addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {
                @Override
                public void onSuccess(FetchPlaceResponse response) {
                    Place place = response.getPlace();

                    if (place.getLatLng() != null) {

                        mLatSearch = place.getLatLng().latitude;
                        mLngSearch = place.getLatLng().longitude;

                        mCameraPosition = new CameraPosition.Builder().target(new LatLng(place.getLatLng().latitude, place.getLatLng().longitude)).zoom(15).build();
                        mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(mCameraPosition));
                        // Map and list are both emptied, so the search result is redrawn from
                        // scratch and no old capsule suppresses a marker in checkCapsule.
                        mGoogleMap.clear();
                        mIsSearch = true;
                        mCapsuleList.clear();

                        if(getListCapsule != null) {
                            getListCapsule.cancel(true);
                        }

                        getListCapsule = new getCapsuleOfUserAsyncTask();
                        getListCapsule.execute(accountPref.getString("user_token"),
                                String.valueOf(mLngSearch) + "," + String.valueOf(mLatSearch),
                                mUser.getId(), String.valueOf(mDefaultRadiusWithZoomLevel));

                        /** Hide Keyboard**/
                        View view = mActivity.getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    } else {
                        Log.e(LOG_TAG, "Place not found");
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception exception) {
                    Log.e(LOG_TAG, "Place query did not complete");
                }
            });

            // [Repro]検索ボタン押下用
            Repro.track("AND_EV_SEARCH_ADDRESS");
        }
    };

    /**
     * Each coordinate falls back independently when it is exactly 0: latitude 0 with a known
     * longitude yields the fixed latitude and the device longitude.
     */
    private static CameraUpdate initLocation() {
        return CameraUpdateFactory.newLatLngZoom(
                new LatLng(mMyLatitude != 0 ? mMyLatitude : 35.6811124, mMyLongitude != 0 ? mMyLongitude : 139.764516),
                mZoomIndex);
    }

    /**
     * Clears markers and the list, then recentres through loadMap; any exception, such as the map
     * not being ready yet, is ignored.
     */
    public static void removeCapsule() {
        mCapsuleList.clear();

        try {
            mGoogleMap.clear();
            loadMap();
        }catch (Exception e){

        }
    }

    /**
     * Fetches around the last searched point with the current radius; unlike the other paths it
     * does not replace or cancel getListCapsule.
     */
    public static void loadcapsule() {
        new getCapsuleOfUserAsyncTask().execute(
                accountPref.getString("user_token"), String.valueOf(mLngSearch)
                        +","+String.valueOf(mLatSearch), mUser.getId(), String.valueOf(mDefaultRadiusWithZoomLevel));
    }

    /****** toolbar ******/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.map_group, menu);
        // Hides the second item of the inflated menu, leaving search visible.
        menu.getItem(1).setVisible(false);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        mSearchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        // Looks up the SearchView's inner text field by the search_src_text id so it can take the
        // places adapter and click listener.
        searchAutoComplete = (SearchView.SearchAutoComplete)mSearchView.findViewById(com.bumptech.glide.R.id.search_src_text);
        searchAutoComplete.setTextColor(Color.WHITE);
        searchAutoComplete.setHint(R.string.search_hint_address);

        searchAutoComplete.setOnItemClickListener(mAutocompleteClickListener);

        // This replaces the static adapter field. Each search field's click handler reads the
        // adapter of its own list.
        mPlaceArrayAdapter =  new PlaceArrayAdapter(mActivity,
                android.R.layout.simple_list_item_1, mPlacesClient);
        searchAutoComplete.setAdapter(mPlaceArrayAdapter);

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
            default:
                // Returning false leaves other items unconsumed.
                return false;
        }
    }

    /****** Map ******/
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap	= googleMap;
        // Jumps to the start position without animation; loadMap then animates to the chosen
        // target.
        mGoogleMap.moveCamera(initLocation());

        mGoogleMap.getUiSettings().setMapToolbarEnabled(false);

        mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);

        /***** Location permission check *****/
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // The blue my-location layer is shown only when fine location is already granted;
            // otherwise a toast appears and no permission is requested here.
            mGoogleMap.setMyLocationEnabled(true);
        } else {
            Toast.makeText(this, "You have to accept to enjoy all app's services!", Toast.LENGTH_LONG).show();
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mGoogleMap.setMyLocationEnabled(true);
            }
        }

        loadMap();
    }

    @Override
    public void myCurrentLocation( Location location) {
        // The camera-centre fields are overwritten too, so they match the device until the first
        // camera change.
        mLatitude   = location.getLatitude();
        mLongitude  = location.getLongitude();

        mMyLatitude = location.getLatitude();
        mMyLongitude = location.getLongitude();
        // Radius for the default zoom 15, i.e. 0.805 km.
        mDefaultRadiusWithZoomLevel = convertZoomLevelToRadiusKilometers(mZoomIndex);
    }

    @Override
    public void onMyLocationChange(Location location) {

    }

    public static void loadMap() {

        CameraUpdate baseLoc = null;

        if(capsuleToFocus != null) {
            // Stored locations are [longitude, latitude] strings, so index 1 is parsed as latitude
            // and index 0 as longitude.
            baseLoc = CameraUpdateFactory.newLatLngZoom(
                    new LatLng(Double.parseDouble(capsuleToFocus.getLocation()[1]), Double.parseDouble(capsuleToFocus.getLocation()[0])),
                    mZoomIndex);

            mGoogleMap.animateCamera(baseLoc);
            capsuleToFocus = null;
        }else if (mUser.getPublic_location() != null) {
            if(mUser.getPublic_location().length > 0) {
                baseLoc = CameraUpdateFactory.newLatLngZoom(
                        new LatLng(Double.parseDouble(mUser.getUser_location()[1]), Double.parseDouble(mUser.getUser_location()[0])),
                        mZoomIndex);

                mGoogleMap.animateCamera(baseLoc);
            } else {
                baseLoc = initLocation();
                mGoogleMap.animateCamera(baseLoc);
            }
        } else {
            baseLoc = initLocation();
            mGoogleMap.animateCamera(baseLoc);
        }

        // The camera-change listener is installed when this animation finishes or is cancelled.
        // Each later pan or zoom cancels the previous fetch and starts a new one for the new centre
        // and radius, and a cancelled AsyncTask never reaches onPostExecute, so only the latest
        // request draws markers.
        mGoogleMap.animateCamera(baseLoc, new GoogleMap.CancelableCallback() {
            @Override
            public void onFinish() {
                mGoogleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition position) {
                        // The radius follows the new zoom: zoom 14 gives 1.61 km, zoom 12 gives
                        // 6.44 km.
                        mDefaultRadiusWithZoomLevel = convertZoomLevelToRadiusKilometers(mGoogleMap.getCameraPosition().zoom);

                        mLatitude   = position.target.latitude;
                        mLongitude  = position.target.longitude;

                        // With no capsules listed the map is wiped, which also removes a leftover
                        // search pin; otherwise old markers stay and the fetch only adds unseen
                        // ids.
                        if(mCapsuleList.size() == 0){
                            mGoogleMap.clear();
                        }

                        if(getListCapsule != null) {
                            getListCapsule.cancel(true);
                        }

                        getListCapsule = new getCapsuleOfUserAsyncTask();
                        getListCapsule.execute(
                                accountPref.getString("user_token"),
                                String.valueOf(mLongitude) + "," + String.valueOf(mLatitude),
                                mUser.getId(),
                                String.valueOf(mDefaultRadiusWithZoomLevel));
                    }
                });
            }

            @Override
            public void onCancel() {
                // Delegating to onFinish installs the listener even when a touch or another camera
                // move interrupts the animation.
                onFinish();
            }
        });
    }

    /************************************
     * calling api and set marker
     ************************************/
    private static class getCapsuleOfUserAsyncTask extends AsyncTask<String, Void, CapsuleGroupCollection> {

        @Override
        protected CapsuleGroupCollection doInBackground(String... params) {

            return ApiFriend.getListCapsule(params[0], params[1], params[2], params[3]);
        }

        @Override
        protected void onPostExecute(CapsuleGroupCollection result) {

            // On success the timeline count is refreshed along with the markers; "401" sends the
            // user to sign in again and closes this screen.
            if(result.getCode().equals("1")){
                new getAllCapsuleOfUserAsyncTask().execute(accountPref.getString("user_token"), mUser.getId(), "");
                mCapsuleList1 = result.getData().getRows();
                showCapsule();
            }else if(result.getCode().equals("401")){
                Intent relog = new Intent(mActivity, RelogActivity.class);
                mActivity.startActivity(relog);
                mActivity.finish();
            }else {
                Toast.makeText(mContext, mContext.getString(R.string.capsule_load_fail), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private static class getAllCapsuleOfUserAsyncTask extends AsyncTask<String, Void, CapsuleGroupCollection> {

        @Override
        protected CapsuleGroupCollection doInBackground(String... params) {
            CapsuleGroupCollection result = new CapsuleGroupCollection();

            // The empty collection made above is replaced by the API result.
            result = ApiFriend.getListCapsuleTimeline(params[0], params[1], params[2]);
            return result;
        }

        @Override
        protected void onPostExecute(CapsuleGroupCollection result) {

            String code = result.getCode();

            if(code.equals("1")){
                if(!result.getData().getRows().isEmpty()){
                    // The count comes from getTotal, not from the number of rows; an empty rows
                    // list shows "(0)" whatever the total is.
                    textViewtemline.setText(mContext.getResources().getString(R.string.timeline) + " (" + result.getData().getTotal() + ")");
                }else{
                    textViewtemline.setText(mContext.getResources().getString(R.string.timeline) + " (0)");
                }
            }else if(code.equals("401")){
                Intent relog = new Intent(mActivity, RelogActivity.class);
                mActivity.startActivity(relog);
                mActivity.finish();
            }else{
                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.failed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Scans the first size entries of mCapsuleList; a matching id replaces that entry with the
     * newer item and returns true. Example: list A, B with B arriving gives a replacement and no
     * marker, while C returns false and gets appended and drawn.
     */
    private static boolean checkCapsule(CapsuleGroupItem capsuleItem, int size){

        for(int i = 0; i < size; i++){
            if(mCapsuleList.get(i).getId().equals(capsuleItem.getId()) && mCapsuleList.get(i).getId().equals(capsuleItem.getId())){
                mCapsuleList.set(i, capsuleItem);
                return true;
            }
        }

        return false;
    }

    private static void showCapsule() {

        if(mIsSearch) {
            // Once a place has been picked, every batch shown also adds a plain marker at the
            // searched point.
            MarkerOptions newMarker = new MarkerOptions().position(new LatLng(mLatSearch, mLngSearch));
            mGoogleMap.addMarker(newMarker);
        }

        MarkerOptions newMarker;
        for (int i = 0; i < mCapsuleList1.size(); i++) {

            if (!checkCapsule(mCapsuleList1.get(i), mCapsuleList.size())) {

                mCapsuleList.add(mCapsuleList1.get(i));

                // The index of the item just appended, whose marker is built next.
                int position = mCapsuleList.size() - 1;

                Double dlatCapsule = Double.parseDouble(mCapsuleList.get(position).getLocation()[1]);
                Double dlngCapsule = Double.parseDouble(mCapsuleList.get(position).getLocation()[0]);

                newMarker = new MarkerOptions().position(new LatLng(dlatCapsule, dlngCapsule));

                // The status passed to the image URL is "2" for open, "1" for a closed event and
                // "3" otherwise.
                String status = checkEvenCapsule(mCapsuleList.get(position));

                String url = "https://capsule-share.example/share/picture/capsule/" + mCapsuleList.get(position).getId() + "?type=normal&status=" + status;

                MapAction.setCustomMarker(mContext, newMarker, url, mGoogleMap);

            }

        }

        // The batch is emptied once merged; the next result assigns a new list.
        mCapsuleList1.clear();

        mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {

                int position = -1;
                for (int i = 0; i < mCapsuleList.size(); i++) {
                    Double dlatCapsule = Double.parseDouble(mCapsuleList.get(i).getLocation()[1]);
                    Double dlngCapsule = Double.parseDouble(mCapsuleList.get(i).getLocation()[0]);

                    // A marker is matched to a capsule by exact equality of parsed coordinates;
                    // the first capsule at that point wins.
                    if (dlatCapsule == marker.getPosition().latitude && dlngCapsule == marker.getPosition().longitude) {

                        position = i;
                        break;
                    }
                }

                if (position != -1) {
                    Intent intent = new Intent(mContext, DetailCapsuleGroupActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("capsuleItem", mCapsuleList.get(position));
                    intent.putExtras(bundle);

                    // Only a closed event capsule is gated by CommonClass.CheckEvent; open or
                    // non-event capsules open their detail screen directly.
                    if(mCapsuleList.get(position).is_event()) {
                        if (!mCapsuleList.get(position).is_open()) {
                            if (CommonClass.CheckEvent(mCapsuleList.get(position))) {
                                mActivity.startActivity(intent);
                            } else {
                                Toast.makeText(mContext, mContext.getString(R.string.event_capsule), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            mActivity.startActivity(intent);
                        }
                    } else {
                        mActivity.startActivity(intent);
                    }
                }

                // Returning true consumes the tap, so the map skips its default behaviour for the
                // marker.
                return true;
            }
        });
    }

    private static float calculateDistance(double latitude1, double longitude1, double latitude2, double longitude2) {
        Location my_location = new Location("point A");
        my_location.setLatitude(latitude1);
        my_location.setLongitude(longitude1);
        Location orther_location = new Location("point B");
        orther_location.setLatitude(latitude2);
        orther_location.setLongitude(longitude2);

        // distanceTo gives metres; dividing by 1000 yields kilometres.
        return my_location.distanceTo(orther_location)/1000;
    }

    private static double convertZoomLevelToRadiusKilometers (float zoomLevelParam) {

        // Each zoom step halves the radius around 1.61 km at zoom 14: zoom 13 gives 3.22 km and
        // zoom 16 gives 0.4025 km.
        return Math.pow(2, (14f - zoomLevelParam)) * 1.61;
    }

    private double convertRadiusKilometersToZoomLevel (float zoomLevelParam) {

        // Computes round(14 - log2(x)) / 1.61; for x = 4 that is round(12) / 1.61, about 7.45.
        return Math.round(14 - Math.log(zoomLevelParam) / Math.log(2))/1.61;
    }

    private static String checkEvenCapsule(CapsuleGroupItem capsuleItem) {

        return capsuleItem.is_open() ? "2" : (capsuleItem.is_event() ? "1" : "3");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Balances the register in onCreate so EventBus stops holding and delivering to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public GoogleApiAvailability getGoogleApiAvailability() {
        // Returns null; no availability object is supplied by this screen.
        return null;
    }

    @Override
    public boolean servicesConnected() {
        // Always reports services as not connected.
        return false;
    }

    @Override
    public void addApi(Api<? extends Api.ApiOptions.NotRequiredOptions> api) {

    }

    @Override
    public void addApi(Api<? extends Api.ApiOptions.NotRequiredOptions>[] apis) {

    }

    /**
     * Returns null; this screen keeps no API client.
     */
    @Override
    public GoogleApiClient getGoogleApiClient() {
        return null;
    }

    /**
     * Marker taps on this map go to the listener installed in showCapsule; this override just
     * returns false.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public void newLocation(Location location) {

    }

    /**
     * Delivered on the main thread because loadMap touches the map and its listeners.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadMap(MapGroupAndFriend event) {
        loadMap();
    }
}
