/*
 * Shows the capsules of the current category on a Google map and lets the user bury, open, search
 * for and share them. Views, the map and location values sit in static fields, so that other
 * screens can drive the map through static methods such as loadMap, removeCapsule, checkTitle and
 * checkBuryButton; these work only after onViewCreated and onMapReady have run. loadMap centres
 * the camera and, once that animation finishes, installs a camera listener. On each camera move
 * the listener cancels the running fetch and starts getCapsuleByCategoryIDAsyncTask around the new
 * target. A successful fetch hands its list to showCapsule, which merges it by ID into
 * CommonClass.capsuleListGlobal, draws markers and replaces the marker-tap handler.
 */
package dev.android.version.diground.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import dev.android.version.diground.R;
import dev.android.version.diground.activity.AddCategoryActivity;
import dev.android.version.diground.activity.BuryCapsuleActivity;
import dev.android.version.diground.activity.DetailCapsuleActivity;
import dev.android.version.diground.activity.DetailCapsuleQuizActivity;
import dev.android.version.diground.activity.DetailCapsuleStampActivity;
import dev.android.version.diground.activity.DetailsCapsuleQuizActivity;
import dev.android.version.diground.activity.MapCollectionActivity;
import dev.android.version.diground.activity.RelogActivity;
import dev.android.version.diground.activity.TimelineActivity;
import dev.android.version.diground.activity.TimelineQuizActivity;
import dev.android.version.diground.activity.TimelineStampActivity;
import dev.android.version.diground.activity.UpdateCategoryActivity;
import dev.android.version.diground.adapter.MyNotificationAdapter;
import dev.android.version.diground.adapter.PlaceArrayAdapter;
import dev.android.version.diground.api.ApiCapsule;
import dev.android.version.diground.api.ApiMap;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.common.TutorialPreferences;
import dev.android.version.diground.customView.RepeatListener;
import dev.android.version.diground.guide.GuideShower;
import dev.android.version.diground.guide.GuideView;
import dev.android.version.diground.guide.guideview.OrganizeCapsuleStep1;
import dev.android.version.diground.guide.guideview.OrganizeCapsuleStep2;
import dev.android.version.diground.helper.MapAction;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.CapsuleCollection;
import dev.android.version.diground.object.CapsuleItem;
import dev.android.version.diground.object.ShareInfo;
import dev.android.version.diground.objectEventBus.CapsuleStyleBus;
import dev.android.version.diground.objectEventBus.CapsuleUpdate;

import io.repro.android.Repro;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 地図画面
 */
public class MapsFragment extends MyLocationFragment implements OnMapReadyCallback, Constant
        , GoogleMap.OnMyLocationChangeListener, View.OnClickListener, GoogleMap.OnMarkerClickListener {
    private static final String LOG_TAG = "GoogleMap";
    /**
     * Stays null until onMapReady. Every static helper that draws or moves the camera dereferences
     * it, so they need the map to be ready first.
     */
    private static GoogleMap mGoogleMap;
    private static TextView mTextViewCapsuleCount;
    private static TextView mMaptitle;
    private static ImageButton mAddCapsule, mMyLocationButton, mZoomIn, mZoomOut, mImageButtonAerial;
    /**
     * Index into CommonClass.capsuleListGlobal of the capsule whose marker was last tapped, or -1
     * when the tapped marker matched no capsule.
     */
    private static int selectedPosition = -1;
    /**
     * Popup overlay in an AbsoluteLayout. PositionUpdaterRunnable moves it over trackedPosition
     * while it is visible, and a map click hides it.
     */
    private static View infoWindowContainer;
    private ImageButton button;
    /**
     * Half the popup width, refreshed by InfoWindowLayoutListener, so that subtracting it from a
     * screen x centres the popup horizontally.
     */
    private int popupXOffset;
    /**
     * Full popup height, refreshed on each layout pass. The marker handlers use half of it to
     * shift the camera, and the position updater uses all of it to lift the popup above its
     * anchor.
     */
    private static int popupYOffset;
    /**
     * Same params object as the popup's own layout params. The updater changes x and y on it and
     * hands it back to the view.
     */
    private AbsoluteLayout.LayoutParams overlayLayoutParams;
    private Runnable positionUpdaterRunnable;
    /**
     * Map point the popup is anchored to. A marker tap sets it, and the popup's button buries a
     * capsule at it.
     */
    private static LatLng trackedPosition;
    /**
     * mLatitude and mLongitude follow the camera target after each camera change and are what the
     * timeline screens receive. mMyLatitude and mMyLongitude hold the device position and stay 0
     * until a location arrives, which initLocation treats as unknown.
     */
    private static double mLatitude, mLongitude, mMyLatitude, mMyLongitude;
    /**
     * Coordinates of the last place picked in the search box. showCapsule puts a titled marker
     * here while mIsSearch is true.
     */
    private static double mLatSearch, mLngSearch;
    /**
     * Radius in kilometres that convertZoomLevelToRadiusKilometers returns at zoom 14. It doubles
     * for each zoom level out and halves for each level in.
     */
    private static final double KILOMETER_PER_MILE = 1.610;
    public static DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private static Context mContext;
    private AutoCompleteTextView mAutocompleteTextView;
    private static CameraPosition mCameraPosition;
    private static Marker myLocationMarker;
    /**
     * Zoom used for every recentring in this class. It is only read, never reassigned here.
     */
    private static int mZoomIndex = 15;
    public static ProgressBar mProgressbar;
    private ViewTreeObserver.OnGlobalLayoutListener infoWindowLayoutListener;
    /**
     * Icon for the device-position marker. It is built at the end of onViewCreated and must exist
     * before myCurrentLocation or the camera listener add that marker.
     */
    private static BitmapDescriptor markerIconBitmapDescriptor;
    private Handler handler;
    /**
     * Search radius in kilometres sent with each capsule fetch. It is 0 until myCurrentLocation or
     * a camera change computes it from the zoom.
     */
    private static double mDefaultRadiusWithZoomLevel;
    /**
     * The single capsule fetch in flight. A new fetch cancels it first, and a cancelled AsyncTask
     * skips onPostExecute, so only the latest result reaches showCapsule.
     */
    private static getCapsuleByCategoryIDAsyncTask getListCapsule;
    /**
     * Set by a place search so that showCapsule adds the search marker. loadMap resets it.
     */
    private static boolean mIsSearch;
    private static Activity mActivity;
    private ProgressDialog mprogressDialog;
    private String mAddress;
    /**
     * Share URL from the last successful getShareInfoAsynTask. The share dialog buttons send this
     * value.
     */
    private static String mUrl;
    private MarkerOptions mMarker;
    private Double mLat, mLog;
    private int markerHeight;
    private Menu mMenu;
    private SearchView mSearchView;
    private AppCompatActivity activity;
    private MapCollectionFragment mMapCollectionFragment;
    private SearchView.SearchAutoComplete searchAutoComplete;
    private SupportMapFragment mMapFragment;
    /**
     * Guide overlay for the tutorials. It is created in onCreateView and shown or hidden with
     * onResume and onPause.
     */
    private static GuideShower mGuideShower;
    private static TutorialPreferences sTutorialPreferences;
    /**
     * Read once per onCreateView. stopTutorial clears it, so the organize tutorial starts at most
     * once per view.
     */
    private static boolean sCanDisplayOrganizeCapsuleTutorial;
    /**
     * Set per onCreateView. The camera listener clears it after the first call to
     * mMapListenerCameraChange, so that callback fires once.
     */
    private static boolean sCanDisplayBuryCapsuleOnMapTutorial;
    private Toolbar toolbar;
    public final String TWITTER_KEY = "Replace your KEY";
    public final String TWITTER_SECRET = "Replace your KEY";
    private CallbackManager mCallbackManager;
    private ShareDialog shareDialog;
    private LinearLayout mShareFacebook, mShareTwitter;
    private Dialog dialog;
    public static PlaceArrayAdapter mPlaceArrayAdapter;
    /**
     * Static so that the camera listener installed by the static loadMap can reach it.
     */
    private static MapListenerCameraChange mMapListenerCameraChange;
    private static ArrayList<String> lh = new ArrayList<String>();
    /**
     * One-shot focus target. loadMap centres on this capsule instead of the category location and
     * then sets it back to null.
     */
    public static CapsuleItem capsuleToFocus;
    /**
     * Encrypted preferences that supply user_token for every API call here and user_id for
     * isDownload.
     */
    private static SecurePreferences accountPref;
    private TextView textView;

    /**
     * Android needs a public no-argument constructor to recreate the fragment.
     */
    public MapsFragment() {
    }

    /**
     * Reads the tutorial flags, registers for EventBus events (undone in onDestroyView) and starts
     * the popup-tracking loop before the layout is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mGuideShower = new GuideShower(getContext());
        sTutorialPreferences = TutorialPreferences.getInstance(getContext());
        sCanDisplayBuryCapsuleOnMapTutorial = sTutorialPreferences.canDisplayBuryCapsuleOnMapTutorial();
        sCanDisplayOrganizeCapsuleTutorial = sTutorialPreferences.canDisplayOrganizeCapsuleTutorial();
        View map = inflater.inflate(R.layout.fragment_map, container, false);
        setHasOptionsMenu(true);
        EventBus.getDefault().register(this);
        mContext = getContext();
        activity = (AppCompatActivity) getActivity();
        // The handler is tied to the main looper because the runnable it drives moves views.
        handler = new Handler(Looper.getMainLooper());
        positionUpdaterRunnable = new PositionUpdaterRunnable();
        // The runnable posts itself again every 16 ms, so this single post keeps it running until
        // onDestroyView removes its callbacks.
        handler.post(positionUpdaterRunnable);

        // Autocomplete adapter over mPlacesClient. onViewCreated replaces it with one bound to the
        // activity and to the search field.
        mPlaceArrayAdapter = new PlaceArrayAdapter(getContext(), android.R.layout.simple_list_item_1, mPlacesClient);
        return map;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mActivity = getActivity();
        mContext = getContext();
        // Collects Facebook share results. onActivityResult passes every result to it before
        // checking its own request codes.
        mCallbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        // Request code 4444 used here is the code onActivityResult matches in order to report a
        // successful share. The callbacks themselves take no action.
        shareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
            }
        }, 4444);

        // Opens the encrypted account store that later calls read user_token and user_id from.
        accountPref = new SecurePreferences(mContext, "user_info", "diground_key_ref", true);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mMapCollectionFragment = (MapCollectionFragment) getChildFragmentManager().findFragmentById(R.id.navigation_drawer);
        mProgressbar = (ProgressBar) view.findViewById(R.id.progressbar);
        mDrawerLayout = (DrawerLayout) view.findViewById(R.id.drawer_layout);
        mTextViewCapsuleCount = (TextView) view.findViewById(R.id.textViewCapsuleCount);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // Makes this fragment's toolbar the activity's action bar so that the title, menu and
        // drawer toggle act on it.
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setHomeButtonEnabled(true);
        // The drawer callbacks switch menu items. They assume onPrepareOptionsMenu has already run
        // and set mMenu.
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, toolbar, R.string.ok, R.string.cancel) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                // With the drawer closed, search and the menu item show and create-map hides.
                // invalidateOptionsMenu makes the action bar rebuild through onPrepareOptionsMenu.
                mMenu.findItem(R.id.action_search).setVisible(true);
                mMenu.findItem(R.id.action_menu).setVisible(true);
                mMenu.findItem(R.id.action_createMap).setVisible(false);
                getActivity().invalidateOptionsMenu();
                // calling onPrepareOptionsMenu() to show action bar icons
                mDrawerToggle.syncState();
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                mMenu.findItem(R.id.action_search).setVisible(false);
                mMenu.findItem(R.id.action_menu).setVisible(false);
                mMenu.findItem(R.id.action_createMap).setVisible(true);
                mDrawerToggle.syncState();
                // On the first drawer opening while the organize tutorial is still pending, a
                // two-step guide runs. The second step points at the create-map item, which is
                // made visible just above.
                if (sCanDisplayOrganizeCapsuleTutorial) {
                    GuideView[] guideViews = new GuideView[2];
                    guideViews[0] = new OrganizeCapsuleStep1(getContext());
                    guideViews[1] = new OrganizeCapsuleStep2(getContext(), getView().findViewById(R.id.action_createMap));
                    mGuideShower.setOnFinishedTutorial(new GuideShower.OnFinishedTutorial() {
                        @Override
                        public void onFinished() {
                            mGuideShower.stopGuide();
                            // stopTutorial saves the tutorial as done and clears the flag, so this
                            // guide does not run again.
                            stopTutorial();
                        }
                    });
                    mGuideShower.init(guideViews);
                }
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mprogressDialog = new ProgressDialog(mContext);
        mAddCapsule = (ImageButton) view.findViewById(R.id.imageButtonAddCapsule);
        mAddCapsule.setOnClickListener(this);
        mMaptitle = (TextView) view.findViewById(R.id.textViewMapName);
        mZoomIn = (ImageButton) view.findViewById(R.id.imageButtonZoomIn);
        mZoomOut = (ImageButton) view.findViewById(R.id.imageButtonZoomOut);
        mImageButtonAerial = (ImageButton) view.findViewById(R.id.imageButtonAerial);

        // Each click from the repeat listener animates the camera in by one zoom level. The map
        // must already be ready.
        mZoomIn.setOnTouchListener(new RepeatListener(400, 100, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGoogleMap.animateCamera(CameraUpdateFactory.zoomIn());
            }
        }));

        mZoomOut.setOnTouchListener(new RepeatListener(400, 100, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGoogleMap.animateCamera(CameraUpdateFactory.zoomOut());
            }
        }));

        mImageButtonAerial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches between normal and satellite maps. The white-bordered background marks
                // satellite mode.
                if (mGoogleMap.getMapType() == GoogleMap.MAP_TYPE_SATELLITE) {
                    mImageButtonAerial.setBackground(getResources().getDrawable(R.drawable.button_brown_circle));
                    mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                } else {
                    mImageButtonAerial.setBackground(getResources().getDrawable(R.drawable.button_brown_circle_border_white));
                    mGoogleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                }
            }
        });

        mMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        // onMapReady is called later with the map. Until then mGoogleMap is null and the map
        // buttons cannot act.
        mMapFragment.getMapAsync(this);
        LinearLayout timeline = view.findViewById(R.id.timelineButton);
        timeline.setOnClickListener(this);

        mMyLocationButton = (ImageButton) view.findViewById(R.id.imageButtonMyLocation);
        mMyLocationButton.setOnClickListener(this);
        mAutocompleteTextView = view.findViewById(R.id.autoCompleteSearch);
        // The same listener serves the search view in onPrepareOptionsMenu, so both fields run the
        // same place lookup.
        mAutocompleteTextView.setOnItemClickListener(mAutocompleteClickListener);

        mPlaceArrayAdapter = new PlaceArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, mPlacesClient);
        mAutocompleteTextView.setAdapter(mPlaceArrayAdapter);

        infoWindowContainer = (View) view.findViewById(R.id.container_popup);
        infoWindowLayoutListener = new InfoWindowLayoutListener();
        // Keeps popupXOffset and popupYOffset in step with the popup's measured size.
        // onDestroyView removes the listener.
        infoWindowContainer.getViewTreeObserver().addOnGlobalLayoutListener(infoWindowLayoutListener);
        overlayLayoutParams = (AbsoluteLayout.LayoutParams) infoWindowContainer.getLayoutParams();
        // The popup's button hides the popup and buries a capsule at trackedPosition, through
        // onClick.
        button = (ImageButton) infoWindowContainer.findViewById(R.id.button_view_article);
        button.setOnClickListener(this);
        // Shows any waiting notification message and sets the title for the current category.
        checkTitle();
        // Built last, but before any location callback uses it for the device-position marker.
        markerIconBitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.ico_mylocation);
    }

    @Override
    public void onConnected(Bundle bundle) {
        super.onConnected(bundle);
    }

    /**
     * Handles a pick in either search field. It fetches the place's coordinates, recentres on them
     * and reloads capsules around them.
     */
    private AdapterView.OnItemClickListener mAutocompleteClickListener
            = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The chosen row's placeId is the key for the Places lookup.
            final String placeId = String.valueOf(mPlaceArrayAdapter.getItem(position).placeId);

            // Only coordinates, name and address are requested. The code below uses just the
            // coordinates.
            List<Place.Field> placeFields = Arrays.asList(Place.Field.LAT_LNG,Place.Field.NAME,Place.Field.ADDRESS);

            FetchPlaceRequest request = FetchPlaceRequest.builder(placeId, placeFields).build();
            mPlacesClient.fetchPlace(request).addOnSuccessListener(
                    response -> {
                        Place place = response.getPlace();
                        if (place.getLatLng() != null) {
                            mLatSearch = place.getLatLng().latitude;
                            mLngSearch = place.getLatLng().longitude;
                            mCameraPosition = new CameraPosition.Builder().target(new LatLng
                                    (place.getLatLng().latitude, place.getLatLng().longitude)).zoom(15).build();
                            // Zoom 15 matches mZoomIndex. If loadMap's camera listener is
                            // installed, this animation triggers it, and it then cancels the fetch
                            // started below and fetches around the new camera target.
                            mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(mCameraPosition));
                            // Clears markers and the held list so that results around the searched
                            // place replace the old ones instead of merging with them.
                            mGoogleMap.clear();
                            mIsSearch = true;
                            CommonClass.capsuleListGlobal.clear();
                            if (getListCapsule != null) {
                                getListCapsule.cancel(true);
                            }
                            getListCapsule = new getCapsuleByCategoryIDAsyncTask();
                            // The location is sent longitude first, so a place at latitude 35.5
                            // and longitude 139.5 becomes "139.5,35.5". The radius comes from the
                            // last computed zoom radius, and the last two arguments are "0" and
                            // "50", as in the camera listener's fetch.
                            getListCapsule.execute(accountPref.getString("user_token"), String.valueOf(mLngSearch) +
                                    "," + String.valueOf(mLatSearch), String.valueOf(mDefaultRadiusWithZoomLevel), CommonClass.categoryGlobal.getID(), "0", "50");
                            // Hides the soft keyboard once a place is chosen, but only if some
                            // view has focus.
                            View viewForKeyboard = getActivity().getCurrentFocus();
                            if (viewForKeyboard != null) {
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(viewForKeyboard.getWindowToken(), 0);
                            }
                        } else {
                            // With no coordinates the camera and capsule list stay as they were.
                            Log.e( LOG_TAG, "Place not found");
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Log.e( LOG_TAG, "Place query did not complete");

                }
            });
            // The event is tracked on every pick, before the place lookup finishes and whether or
            // not it succeeds.
            Repro.track("AND_EV_SEARCH_ADDRESS");
        }
    };

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the drawer toggle update its icon after a configuration change.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    //clear capsule
    public static void removeCapsule() {
        CommonClass.capsuleListGlobal.clear();
        try {
            mGoogleMap.clear();
            loadMap();
            checkTitle();
        } catch (Exception e) {
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Used when the fragment becomes the visible page. It reclaims the action bar and resets
        // the title; before onCreateView runs, activity is null and nothing happens.
        if (isVisibleToUser) {
            if (activity != null) {
                activity.setSupportActionBar(toolbar);
                activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                activity.getSupportActionBar().setHomeButtonEnabled(true);
                if (CommonClass.categoryGlobal != null) {
                    // Category ID "0" shows the my-map title and "1" the public-map title. Other
                    // categories show their own name, and a missing category shows "...".
                    // checkTitle and onPrepareOptionsMenu repeat this rule.
                    if (CommonClass.categoryGlobal.getID().equals("0")) {
                        ((AppCompatActivity) mActivity).getSupportActionBar().setTitle(mContext.getString(R.string.mymap));
                    } else if (CommonClass.categoryGlobal.getID().equals("1")) {
                        ((AppCompatActivity) mActivity).getSupportActionBar().setTitle(mContext.getString(R.string.publicmap));
                    } else {
                        ((AppCompatActivity) mActivity).getSupportActionBar().setTitle(CommonClass.categoryGlobal.getName());
                    }
                } else {
                    ((AppCompatActivity) mActivity).getSupportActionBar().setTitle("...");
                }
            }
        }
    }

    /**
     * Sets up the map once it is ready.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        // Starts at the device position, or at the fallback point in initLocation while no
        // location is known yet.
        googleMap.moveCamera(initLocation());
        mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
        // The map's built-in location button is turned off; imageButtonMyLocation recentres
        // instead, through onClick.
        mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
        // The my-location layer is turned on only when fine location permission has been granted.
        if ((ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            mGoogleMap.setMyLocationEnabled(false);
        } else {
            mGoogleMap.setMyLocationEnabled(true);
        }
        // Each location update is copied both here and into CommonClass, where the open-tracking
        // call reads it.
        mGoogleMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                mMyLatitude = location.getLatitude();
                mMyLongitude = location.getLongitude();
                CommonClass.MyLatitude = location.getLatitude();
                CommonClass.MyLongitude = location.getLongitude();
            }
        });
        // This handler applies only until the first showCapsule, which installs its own marker
        // handler in place of it.
        mGoogleMap.setOnMarkerClickListener(this);
        mGoogleMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                // Long-pressing the map buries a capsule at the pressed point, under the same
                // permission rules as the add button.
                buryCapsule(latLng.latitude, latLng.longitude);
            }
        });
    }

    /**
     * These overrides of the parent's location hooks do nothing or return false or null. Location
     * reaches this screen through myCurrentLocation and the map's listener instead.
     */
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
    public GoogleApiAvailability getGoogleApiAvailability() {
        return null;
    }

    @Override
    public GoogleApiClient getGoogleApiClient() {
        return null;
    }

    @Override
    public void newLocation(Location location) {
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onClick(View view) {
        // Sends each registered click to its action by view ID.
        switch (view.getId()) {
            case R.id.imageButtonAddCapsule:
                // Buries at the device position. Before any location arrives this is 0,0.
                buryCapsule(mMyLatitude, mMyLongitude);
                break;
            case R.id.imageButtonMyLocation:
                Repro.track("AND_EV_TAP_CURRENT");
                // Recentres on the device position at the fixed zoom.
                mCameraPosition = new CameraPosition.Builder().target(new LatLng
                        (mMyLatitude, mMyLongitude)).zoom(mZoomIndex).build();
                mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(mCameraPosition));
                break;
            case R.id.timelineButton:
                // The timeline screen opened depends on the map type in CommonClass: "quiz",
                // "stamp_rally" or any other.
                if (CommonClass.MapType.equals("quiz")) {
                    timelineQuiz();
                } else if (CommonClass.MapType.equals("stamp_rally")) {
                    timelineStamp();
                } else {
                    timeline();
                }
                break;
            case R.id.imgMenu:
                try {
                    Intent intent = new Intent(mContext, MapCollectionActivity.class);
                    startActivity(intent);
                    mActivity.finish();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.imgSetting:
                try {
                    settingCategory();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.imgShare:
                // Category IDs "0" and "1" cannot be shared, so an alert is shown instead.
                if (CommonClass.categoryGlobal.getID().equals("0") || CommonClass.categoryGlobal.getID().equals("1")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.MyAlertDialogStyle);
                    builder.setTitle(getResources().getString(R.string.alert));
                    builder.setMessage(getResources().getString(R.string.shareCategory_prevent))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    builder.create().show();
                } else {
                    if (CommonClass.capsuleListGlobal.size() != 0)
                    {
                        // The request carries the fixed zoom, the device position as
                        // "longitude,latitude" and the IDs of every held capsule. An empty list
                        // shows a toast and sends nothing.
                        shareMapParam shareMapParam = new shareMapParam(accountPref.getString("user_token"), String.valueOf(mZoomIndex), (mMyLongitude) + "," + (mMyLatitude), capsuleId(), CommonClass.categoryGlobal.getID());
                        new getShareInfoAsynTask().execute(shareMapParam);
                    }
                    else
                    {
                        Toast.makeText(getContext(),getString(R.string.no_capsule),Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.button_view_article:
                // Hides the popup before burying at its anchor point. trackedPosition has been set
                // by the marker tap that showed it.
                infoWindowContainer.setVisibility(View.INVISIBLE);
                buryCapsule(trackedPosition.latitude, trackedPosition.longitude);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mCallbackManager = CallbackManager.Factory.create();
        // The category can change while the screen is hidden, so the add button's state is checked
        // again on every resume.
        checkBuryButton();
        mGuideShower.visible();
    }

    @Override
    public void onPause() {
        mGuideShower.invisible();
        super.onPause();
    }

    public static boolean isTutorialDisplay() {
        // mGuideShower must already exist, so this works only after onCreateView.
        return mGuideShower.isTutorialDisplay();
    }

    public static void stopTutorial() {
        mGuideShower.stopGuide();
        // Saves completion so that later views read the organize tutorial as done.
        sTutorialPreferences.setDoneOrganizeCapsuleTutorial();
        sCanDisplayOrganizeCapsuleTutorial = false;
    }

    /**
     * Enables the add button when the user owns a category other than "1", or when the category is
     * special, and in both cases only if it is not for sale. For example, ID "1" with special true
     * and for sale false is enabled, and any category for sale is disabled. With no category the
     * button is left as it was.
     */
    public static void checkBuryButton() {
        if (CommonClass.categoryGlobal != null) {
            if ((!CommonClass.categoryGlobal.getID().equals("1") && !isDownload() || CommonClass.categoryGlobal.is_special()) && !CommonClass.categoryGlobal.is_sell()) {
                mAddCapsule.setAlpha(1.0f);
                mAddCapsule.setClickable(true);
            } else {
                mAddCapsule.setAlpha(0.5f);
                mAddCapsule.setClickable(false);
            }
        }
    }

    @Override
    public void myCurrentLocation(Location location) {
        // The camera moves to the device only when no category is selected; otherwise loadMap
        // decides where the camera goes.
        if (CommonClass.categoryGlobal == null)
        {
            CameraUpdate center = CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(),
                    location.getLongitude()), mZoomIndex);
            mGoogleMap.moveCamera(center);
        }
        mLatitude = location.getLatitude();
        mLongitude = location.getLongitude();
        mMyLatitude = location.getLatitude();
        mMyLongitude = location.getLongitude();
        CommonClass.MyLatitude = location.getLatitude();
        CommonClass.MyLongitude = location.getLongitude();
        // A tap on empty map hides the popup. The handler is installed again on each location
        // callback.
        mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                infoWindowContainer.setVisibility(View.INVISIBLE);
            }
        });

        myLocationMarker = mGoogleMap.addMarker(new MarkerOptions()
                .position(new LatLng(mMyLatitude, mMyLongitude))
                .icon(markerIconBitmapDescriptor));
        // With mZoomIndex 15 this gives 1.61 × 2^(14−15) = 0.805 km.
        mDefaultRadiusWithZoomLevel = (convertZoomLevelToRadiusKilometers(mZoomIndex));
    }

    /**
     * ロードマップ
     */
    public static void loadMap() {
        mIsSearch = false;
        infoWindowContainer.setVisibility(View.INVISIBLE);
        CameraUpdate center;
        // The centre is chosen in this order: capsuleToFocus; the category's stored location when
        // both coordinates are non-null and non-zero; otherwise initLocation.
        if (capsuleToFocus != null) {
            center = CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(capsuleToFocus.getLocation_capsule().getLatitude()),
                    Double.parseDouble(capsuleToFocus.getLocation_capsule().getLongitude())), mZoomIndex);
            mGoogleMap.animateCamera(center);
            capsuleToFocus = null;
        } else if (CommonClass.categoryGlobal != null) {
            if (CommonClass.categoryGlobal.getLocation() != null) {
                if (CommonClass.categoryGlobal.getLocation().getLatitude() != null && CommonClass.categoryGlobal.getLocation().getLongitude() != null && CommonClass.categoryGlobal.getLocation().getLatitude() != 0 && CommonClass.categoryGlobal.getLocation().getLongitude() != 0)
                    center = CameraUpdateFactory.newLatLngZoom(new LatLng(CommonClass.categoryGlobal.getLocation().getLatitude(),
                            CommonClass.categoryGlobal.getLocation().getLongitude()), mZoomIndex);
                else
                    center = initLocation();
            } else
                center = initLocation();
            mGoogleMap.animateCamera(center);
        } else {
            center = initLocation();
            mGoogleMap.animateCamera(center);
        }
        // When a new capsule has just been added, the category now holds exactly 5 capsules and it
        // is not private, a published popup appears. isNewCapsule is cleared on both paths, so the
        // check runs once per new capsule.
        if (CommonClass.isNewCapsule && CommonClass.categoryGlobal.getCapsule_count() == 5 && !CommonClass.categoryGlobal.getAccessibility().equals("private")) {
            CommonClass.isNewCapsule = false;
            popupPublicToGallery(5);
            Repro.track("AND_EV_CREATE_MAP_PUBLIC");
        } else {
            CommonClass.isNewCapsule = false;
        }
        // This second animation to the same centre carries the callback. The camera listener is
        // installed only when it finishes; if it is cancelled, onCancel does nothing and this call
        // installs no listener.
        mGoogleMap.animateCamera(center, new GoogleMap.CancelableCallback() {
            @Override
            public void onFinish() {
                mGoogleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition cameraPosition) {
                        // Radius follows the live zoom: zoom 16 gives 1.61 × 2^−2 = 0.4025 km, and
                        // zoom 12 gives 6.44 km.
                        mDefaultRadiusWithZoomLevel = convertZoomLevelToRadiusKilometers(mGoogleMap.getCameraPosition().zoom);
                        mLatitude = cameraPosition.target.latitude;
                        mLongitude = cameraPosition.target.longitude;
                        // The map is cleared only when no capsules are held, so markers already
                        // drawn stay and new results are drawn on top of them.
                        if (CommonClass.capsuleListGlobal.size() == 0)
                            mGoogleMap.clear();
                        // Cancelling first means only the fetch for the newest camera position
                        // reaches onPostExecute.
                        if (getListCapsule != null)
                            getListCapsule.cancel(true);
                        // The device marker is removed and added again so that exactly one stays
                        // on the map even after a clear.
                        if (myLocationMarker != null)
                            myLocationMarker.remove();
                        myLocationMarker = mGoogleMap.addMarker(new MarkerOptions()
                                .position(new LatLng(mMyLatitude, mMyLongitude))
                                .icon(markerIconBitmapDescriptor));
                        getListCapsule = new getCapsuleByCategoryIDAsyncTask();
                        // The camera target is sent longitude first, with the zoom-based radius
                        // and the current category ID.
                        getListCapsule.execute(accountPref.getString("user_token"), String.valueOf(cameraPosition.target.longitude) +
                                "," + String.valueOf(cameraPosition.target.latitude), String.valueOf(mDefaultRadiusWithZoomLevel), CommonClass.categoryGlobal.getID(), "0", "50");
                        // The tutorial listener is called on the first camera change only, then
                        // the flag is cleared.
                        if (sCanDisplayBuryCapsuleOnMapTutorial && mMapListenerCameraChange != null) {
                            mMapListenerCameraChange.onCameraChange(mLatitude, mLongitude);
                            sCanDisplayBuryCapsuleOnMapTutorial = false;
                        }
                    }
                });
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * init location
     */
    private static CameraUpdate initLocation() {
        // Each coordinate is checked on its own, and 0 counts as unknown. With both at 0 the fixed
        // fallback point is used, while a known latitude with a longitude of 0 mixes the real
        // latitude with the fallback longitude.
        return CameraUpdateFactory.newLatLngZoom(new LatLng(mMyLatitude == 0 ? 35.6811124 : mMyLatitude, mMyLongitude == 0 ? 139.764516 : mMyLongitude), mZoomIndex);
    }

    /**
     * Holds the arguments for getShareInfoAsynTask. The constructor takes the ID list before the
     * category ID, which is not the field order.
     */
    private static class shareMapParam {
        String userToken;
        String zoom;
        String location;
        String categoryId;
        ArrayList<String> arrayList;

        shareMapParam(String userToken, String zoom, String location, ArrayList<String> arrayList, String categoryId) {
            this.userToken = userToken;
            this.zoom = zoom;
            this.location = location;
            this.categoryId = categoryId;
            this.arrayList = arrayList;
        }
    }

    /**
     * check title bar
     */
    public static void checkTitle() {
        // The string "null" marks that no notification message is waiting. Otherwise a dialog
        // shows it once, because the marker is reset right after the text is set.
        if (!MyNotificationAdapter.messgeNotifi.equals("null")) {
            // Built on mActivity and mContext, so it needs onViewCreated to have run.
            final MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(mActivity)
                    .title(R.string.Message)
                    .titleColor(mContext.getResources().getColor(R.color.background))
                    .positiveText(R.string.ok)
                    .limitIconToDefaultSize();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View view = inflater.inflate(R.layout.dialog_mesage, null);
            dialogBuilder.customView(view, false);
            final MaterialDialog dialogs = dialogBuilder.build();
            dialogs.setIcon(R.drawable.default_category);
            TextView textViewMessage = (TextView) dialogs.findViewById(R.id.textViewMessage);
            textViewMessage.setText(MyNotificationAdapter.messgeNotifi);
            MyNotificationAdapter.messgeNotifi="null";
            textViewMessage.setMovementMethod(new ScrollingMovementMethod());
            final Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    BitmapDrawable ob = new BitmapDrawable(mContext.getResources(), bitmap);
                    dialogs.setIcon(ob);
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    dialogs.setIcon(R.drawable.default_category);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };
            // Picasso keeps only a weak reference to a Target, so it is stored in the view's tag
            // to keep it alive until the image loads.
            view.setTag(target);
            // The category image replaces the default icon once loaded; if loading fails the
            // default is set again. This line needs CommonClass.categoryGlobal to be non-null
            // whenever a message is waiting.
            Picasso.get().load(CommonClass.categoryGlobal.getImage().getUrl()).placeholder(R.drawable.default_category).into(target);
            dialogs.show();
        }
        // After any message dialog the title is set by the same rule as setUserVisibleHint.
        if (CommonClass.categoryGlobal != null) {
            if (CommonClass.categoryGlobal.getID().equals("0")) {
                ((AppCompatActivity) mActivity).getSupportActionBar().setTitle(mContext.getString(R.string.mymap));
            } else if (CommonClass.categoryGlobal.getID().equals("1")) {
                ((AppCompatActivity) mActivity).getSupportActionBar().setTitle(mContext.getString(R.string.publicmap));
            } else {
                ((AppCompatActivity) mActivity).getSupportActionBar().setTitle(CommonClass.categoryGlobal.getName());
            }
        } else {
            ((AppCompatActivity) mActivity).getSupportActionBar().setTitle("...");
        }
    }

    @Override
    public void onMyLocationChange(Location location) {
        try {
            // Removes the previous device marker. Any exception, such as there being no marker
            // yet, is ignored so that the new marker is still added.
            myLocationMarker.remove();
        } catch (Exception ex) {
        }
        myLocationMarker = mGoogleMap.addMarker(new MarkerOptions()
                .position(new LatLng(location.getLatitude(), location.getLongitude()))
                .icon(markerIconBitmapDescriptor));
    }

    /**
     * Shows the bury popup above the own location marker when it is tapped.
     */
    public boolean onMarkerClick(Marker marker) {
        // Only the device-position marker opens the popup here, and only for category "0" or a
        // category the user owns other than "1".
        if (marker.equals(myLocationMarker)) {
            if (CommonClass.categoryGlobal.getID().equals("0")) {
                Projection projection = mGoogleMap.getProjection();
                trackedPosition = marker.getPosition();
                Point trackedPositionPoint = projection.toScreenLocation(trackedPosition);
                // Moves the target up by half the popup height before centring, so that the marker
                // sits below the centre and the popup fits above it. A 200 px popup moves the
                // target 100 px up.
                trackedPositionPoint.y = trackedPositionPoint.y - popupYOffset / 2;
                LatLng cameraTarget = projection.fromScreenLocation(trackedPositionPoint);
                // Animate to the location of the marker.
                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(cameraTarget), 500, null);
                infoWindowContainer.setVisibility(View.VISIBLE);

            } else if (CommonClass.categoryGlobal.getID().equals("1") || isDownload()) {
            } else {
                Projection projection = mGoogleMap.getProjection();
                trackedPosition = marker.getPosition();
                Point trackedPositionPoint = projection.toScreenLocation(trackedPosition);
                trackedPositionPoint.y = trackedPositionPoint.y - popupYOffset / 2;
                LatLng cameraTarget = projection.fromScreenLocation(trackedPositionPoint);
                // Animate to the location of the marker.
                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(cameraTarget), 500, null);
                infoWindowContainer.setVisibility(View.VISIBLE);
            }
        }
        // Returning false lets the map's default marker handling run as well.
        return false;
    }

    /**
     * Bury capsule
     */
    private void buryCapsule(Double latitude, Double longitude) {
        mLat = latitude;
        mLog = longitude;
            // A capsule needs at least one capsule style. Without any, a CapsuleStyleBus event is
            // posted and no bury screen opens.
            if (CommonClass.capsuleStyleListGlobal.size() > 0) {
                try {
                    Locale.getDefault(Locale.Category.DISPLAY);
                    MediaPlayer player = MediaPlayer.create(mContext, R.raw.diground);
                    // Category "0" is allowed before the other checks. For other categories the
                    // blocking condition is the exact negation of checkBuryButton's enabling
                    // condition.
                    if (CommonClass.categoryGlobal.getID().equals("0")) {
                        player.setOnCompletionListener(mp -> mp.release());
                        player.start();
                        startBuryCapsuleActivity(latitude, longitude);
                    } else if ((CommonClass.categoryGlobal.getID().equals("1") || isDownload()) && CommonClass.categoryGlobal.is_special() == false || CommonClass.categoryGlobal.is_sell()) {
                        if (player != null) {
                            player.release();
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.MyAlertDialogStyle);
                        builder.setTitle(getResources().getString(R.string.alert));
                        builder.setMessage(getResources().getString(R.string.addCategory_prevent))
                                .setCancelable(false)
                                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        builder.create().show();
                    } else {
                        // The player releases itself when the sound ends. The bury screen opens
                        // without waiting for it.
                        player.setOnCompletionListener(mp -> mp.release());
                        player.start();
                        startBuryCapsuleActivity(latitude, longitude);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                EventBus.getDefault().post(new CapsuleStyleBus());
            }
        }


    private void startBuryCapsuleActivity(double latitude, double longitude) {
        // The resolved address goes to the bury screen together with the coordinates, under the
        // extras newCapsule_lat, newCapsule_log and address.
        String address = MapAction.getAddress(mContext, latitude, longitude);
        Intent intent = new Intent(mContext, BuryCapsuleActivity.class);
        intent.putExtra("newCapsule_lat", latitude);
        intent.putExtra("newCapsule_log", longitude);
        intent.putExtra("address", address);
        startActivity(intent);
    }

    /**
     * Whether the current category was created by another user
     */
    private static boolean isDownload() {
        // True when the category's creator ID differs from the stored user_id. If reading the
        // creator throws, the result stays false.
        boolean isDownload = false;
        String uIDAdmin = accountPref.getString("user_id");
        try {
            isDownload = CommonClass.categoryGlobal.getUser_created().getId().equals(uIDAdmin) ? false : true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isDownload;
    }

    /**
     * The timeline opens around the camera target, not the device position.
     */
    private void timeline() {
        Intent intent = new Intent(mContext, TimelineActivity.class);
        intent.putExtra("latitude", mLatitude);
        intent.putExtra("longitude", mLongitude);
        startActivity(intent);
    }

    private void timelineQuiz() {
            Intent intent = new Intent(mContext, TimelineQuizActivity.class);
            intent.putExtra("latitude", mLatitude);
            intent.putExtra("longitude", mLongitude);
            startActivity(intent);
    }

    private void timelineStamp(){
        Intent intent = new Intent(mContext,TimelineStampActivity.class);
        intent.putExtra("latitude", mLatitude);
        intent.putExtra("longitude", mLongitude);
        startActivity(intent);
    }

    /**
     * category settings
     */
    private void settingCategory() {
        // Categories "0" and "1" have no settings screen, so the call does nothing for them.
        if (CommonClass.categoryGlobal.getID().equals("0") || CommonClass.categoryGlobal.getID().equals("1")) {
        } else {
            Intent intent = new Intent(mContext, UpdateCategoryActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Reports a capsule as opened, with the caller's location sent as "longitude,latitude". The
     * server reply is not used.
     */
    private static class trackOpenCapsule extends AsyncTask<CapsuleItem, Void, String> {

        private String mUserToken;
        private String mLocation;

        public trackOpenCapsule(String mUserToken, String mLocation) {
            this.mUserToken = mUserToken;
            this.mLocation = mLocation;
        }

        @Override
        protected String doInBackground(CapsuleItem... capsuleItems) {
            return ApiCapsule.trackOpenCapsule(mUserToken, mLocation, capsuleItems[0].getID());
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Loads the capsules of the current category around a location
     */
    public static class getCapsuleByCategoryIDAsyncTask extends AsyncTask<String, String, CapsuleCollection> {
        /**
         * Parameters, in order: user token, "longitude,latitude", radius in km, category ID, and
         * two paging values.
         */
        public getCapsuleByCategoryIDAsyncTask() {
        }

        @Override
        protected void onPreExecute() {
            // The progress bar is shown for each fetch and hidden in onPostExecute.
            mProgressbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected CapsuleCollection doInBackground(String... params) {
            ApiCapsule apiCapsule = new ApiCapsule();
            return apiCapsule.getListCapsule(params[0], params[1], params[2], params[3], params[4], params[5]);
        }

        @Override
        protected void onPostExecute(CapsuleCollection result) {
            mProgressbar.setVisibility(View.GONE);
            // Status "1" draws the results, "666" means the map is private, and any other status
            // only empties the held list.
            String status = result.getStatus();
            if (status.equals("1")) {
                // The count label shows the category's total on the server, not the number of
                // capsules returned.
                mTextViewCapsuleCount.setText(mContext.getResources().getString(R.string.timeline) + " (" + String.valueOf(result.getTotal_cap_on_cate()) + ")");
                // The new page goes into capsuleListGlobal2, which showCapsule merges and then
                // empties.
                CommonClass.capsuleListGlobal2 = result.getList_capsule();
                showCapsule();
            } else if (status.equals("666")) {
                androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(mActivity, R.style.MyAlertDialogStyle);
                alertDialogBuilder.setTitle(mContext.getResources().getString(R.string.alert));
                alertDialogBuilder
                        .setMessage(mContext.getResources().getString(R.string.map_private));
                // A private map sends the app back to the default category. The list is emptied
                // and other screens reload before the dialog appears.
                CommonClass.categoryGlobal = CommonClass.defaultCategoryGlobal;
                CommonClass.capsuleListGlobal.clear();
                View viewForKeyboard = mActivity.getCurrentFocus();
                MapCollectionFragment.load();
                StoreNewFragment.Refresh();
                StoreFamousFragment.Refresh();
                alertDialogBuilder.setPositiveButton(mContext.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Confirming refreshes the title to match the default category.
                        checkTitle();
                        dialog.dismiss();
                    }
                });
                alertDialogBuilder.create().show();
            } else {
                CommonClass.capsuleListGlobal.clear();
            }
        }
    }

    /**
     * capsule show
     */
    private static void showCapsule() {
        // Places a titled marker at the searched point so that the search result stays visible
        // next to the capsules.
        if (mIsSearch) {
            MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(mLatSearch, mLngSearch))
                    .title(MapAction.getAddress(mContext, mLatSearch, mLngSearch));
            Marker marker = mGoogleMap.addMarker(markerOptions);
            marker.showInfoWindow();
        }
        // Merges by capsule ID. A known ID is replaced in place and an unknown one is appended.
        // The size is read again on each pass, so an ID repeated in one page updates the entry
        // appended earlier in that page.
        for (int i = 0; i < CommonClass.capsuleListGlobal2.size(); i++) {
            CapsuleItem capsuleItem = getExistedCapsule(CommonClass.capsuleListGlobal2.get(i), CommonClass.capsuleListGlobal.size());
            if (capsuleItem == null) {
                CommonClass.capsuleListGlobal.add(CommonClass.capsuleListGlobal2.get(i));
                capsuleItem = CommonClass.capsuleListGlobal2.get(i);
            }
            Double mLatitude = Double.parseDouble(capsuleItem.getLocation_capsule().getLatitude());
            Double mLongitude = Double.parseDouble(capsuleItem.getLocation_capsule().getLongitude());
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(new LatLng(mLatitude, mLongitude));
            // The marker image URL carries the status from checkEvenCapsule: 2 for opened, 1 for
            // an unopened event and 3 for the rest.
            String check = checkEvenCapsule(capsuleItem);
            MapAction.setCustomMarker(mContext, markerOptions,
                    "https://capsule-app.example/share/picture/capsule/" + capsuleItem.getID() + "?type=normal&status=" + check, mGoogleMap);
        }
        // Empties the page buffer so that the next fetch starts from nothing.
        CommonClass.capsuleListGlobal2.clear();
        // Replaces the handler set in onMapReady. From now on every marker tap, including on the
        // device marker, comes here.
        mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                // A capsule is matched by exact equality of its parsed coordinates with the marker
                // position. This holds because each marker was built from the same parsed strings.
                // Two capsules at identical coordinates always resolve to the lower index. Markers
                // that match no capsule, such as the own-location or search marker, leave
                // selectedPosition at -1. With an empty list the loop does not run and
                // selectedPosition stays -1.
                selectedPosition = -1;
                for (int i = 0; i < CommonClass.capsuleListGlobal.size(); i++) {
                    Double mLatitude = Double.parseDouble(CommonClass.capsuleListGlobal.get(i).getLocation_capsule().getLatitude());
                    Double mLongitude = Double.parseDouble(CommonClass.capsuleListGlobal.get(i).getLocation_capsule().getLongitude());
                    if (mLatitude == (marker.getPosition().latitude) && mLongitude == (marker.getPosition().longitude)) {
                        selectedPosition = i;
                        break;
                    } else {
                        selectedPosition = -1;
                    }
                }
                // A tap that matched no capsule, such as on the device or search marker, runs the
                // same popup rule as onMarkerClick, but for any marker.
                if (selectedPosition == -1) {
                    if (CommonClass.categoryGlobal.getID().equals("0")) {
                        Projection projection = mGoogleMap.getProjection();
                        trackedPosition = marker.getPosition();
                        Point trackedPositionPoint = projection.toScreenLocation(trackedPosition);
                        trackedPositionPoint.y = trackedPositionPoint.y - popupYOffset / 2;
                        LatLng cameraTarget = projection.fromScreenLocation(trackedPositionPoint);
                        // Animate to the location of the marker.
                        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(cameraTarget), 500, null);
                        infoWindowContainer.setVisibility(View.VISIBLE);

                    } else if (CommonClass.categoryGlobal.getID().equals("1") || isDownload()) {
                    } else {
                        Projection projection = mGoogleMap.getProjection();
                        trackedPosition = marker.getPosition();
                        Point trackedPositionPoint = projection.toScreenLocation(trackedPosition);
                        trackedPositionPoint.y = trackedPositionPoint.y - popupYOffset / 2;
                        LatLng cameraTarget = projection.fromScreenLocation(trackedPositionPoint);
                        // Animate to the location of the marker.
                        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(cameraTarget), 500, null);
                        infoWindowContainer.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Each capsule tap is reported with the device position from CommonClass,
                    // before any detail screen opens.
                    trackOpenCapsule trackOpenCapsule = new trackOpenCapsule(accountPref.getString("user_token"),
                            String.valueOf(CommonClass.MyLongitude) + "," + String.valueOf(CommonClass.MyLatitude));
                    trackOpenCapsule.execute(CommonClass.capsuleListGlobal.get(selectedPosition));
                    // Event capsules that are not open yet open only when CommonClass.CheckEvent
                    // allows it. Otherwise a dialog lists the conditions.
                    if (CommonClass.capsuleListGlobal.get(selectedPosition).is_event()) {
                        if (!CommonClass.capsuleListGlobal.get(selectedPosition).is_open()) {
                            if (CommonClass.CheckEvent(CommonClass.capsuleListGlobal.get(selectedPosition))) {
                                if (CommonClass.MapType.equals("quiz")){
                                    Intent intent;
                                    // Inside this branch the capsule is not open yet, so the quiz
                                    // path takes DetailCapsuleQuizActivity.
                                    if (CommonClass.capsuleListGlobal.get(selectedPosition).is_open()){
                                        intent = new Intent(mContext, DetailsCapsuleQuizActivity.class);
                                    }else {
                                        intent = new Intent(mContext, DetailCapsuleQuizActivity.class);
                                    }
                                    intent.putExtra("capsule_id", CommonClass.capsuleListGlobal.get(selectedPosition).getID());
                                    intent.putExtra("push_near",CommonClass.capsuleListGlobal.get(selectedPosition).is_push_near());
                                    mActivity.startActivity(intent);
                            }else if(CommonClass.MapType.equals("stamp_rally")){
                                    // The stamp screen gets open set to "0" for a first opening.
                                    // The capsule is marked open before the screen starts.
                                    Intent intent = new Intent(mContext, DetailCapsuleStampActivity.class);
                                    if (!CommonClass.capsuleListGlobal.get(selectedPosition).is_open()) {
                                        intent.putExtra("open", "0");
                                    }
                                    CommonClass.capsuleListGlobal.get(selectedPosition).setIs_open(true);
                                    intent.putExtra("id", CommonClass.capsuleListGlobal.get(selectedPosition).getID());
                                    intent.putExtra("push_near",CommonClass.capsuleListGlobal.get(selectedPosition).is_push_near());
                                    mActivity.startActivity(intent);
                                }else {
                                    // The normal detail screen gets an index into
                                    // CommonClass.capsuleListGlobal, so it depends on that list
                                    // not changing in between.
                                    Intent intent = new Intent(mContext, DetailCapsuleActivity.class);
                                    intent.putExtra("selectedPosition", selectedPosition);
                                    intent.putExtra("isFromAccountPage", false);
                                    mActivity.startActivity(intent);
                                }
                                // Marks the capsule as opened locally once its screen has been
                                // started.
                                if (!CommonClass.capsuleListGlobal.get(selectedPosition).is_open()) {
                                    CommonClass.capsuleListGlobal.get(selectedPosition).setIs_open(true);
                                }
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.MyAlertDialogStyle);
                                builder.setTitle(mContext.getResources().getString(R.string.event_capsule));
                                String format = "";
                                String message = "";
                                // The distance text switches unit at 1 km: 2.5 gives "2.5Km",
                                // while 0.3 gives Math.round(300.0) = "300m", and exactly 1 gives
                                // "1000m".
                                if (CommonClass.capsuleListGlobal.get(selectedPosition).getDistance_open() > 0) {
                                    format = mContext.getResources().getString(R.string.distance2);
                                    if (CommonClass.capsuleListGlobal.get(selectedPosition).getDistance_open() > 1) {
                                        format += " " + CommonClass.capsuleListGlobal.get(selectedPosition).getDistance_open() + "Km" + mContext.getResources().getString(R.string.distance3);
                                    } else {
                                        format += " " + Math.round(CommonClass.capsuleListGlobal.get(selectedPosition).getDistance_open() * 1000) + "m" + mContext.getResources().getString(R.string.distance3);
                                    }
                                }
                                // An opening time adds a line formatted by
                                // CommonClass.customDateTime. A null or empty time adds nothing.
                                if (CommonClass.capsuleListGlobal.get(selectedPosition).getTime_open() != null && !CommonClass.capsuleListGlobal.get(selectedPosition).getTime_open().equals("")) {
                                    format = format + " " + "\n" + mContext.getResources().getString(R.string.time) + " " + CommonClass.customDateTime(CommonClass.capsuleListGlobal.get(selectedPosition).getTime_open()) + " " + mContext.getResources().getString(R.string.time_2);
                                }
                                // A people limit above 0 adds a line with that limit. With none of
                                // the three conditions the message is empty.
                                if (CommonClass.capsuleListGlobal.get(selectedPosition).getPeople_can_open() > 0) {
                                    format = format + " " + "\n" + mContext.getResources().getString(R.string.number_people) + " " + CommonClass.capsuleListGlobal.get(selectedPosition).getPeople_can_open() + " " + mContext.getResources().getString(R.string.number_people_2);
                                }
                                message = format;
                                builder.setMessage(message)
                                        .setCancelable(false)
                                        .setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                                builder.create().show();
                            }
                        } else {
                            // An already-open event capsule opens directly on the same three-way
                            // path as a normal capsule.
                            if (CommonClass.MapType.equals("quiz")){
                                Intent intent;
                                if (CommonClass.capsuleListGlobal.get(selectedPosition).is_open()){
                                    intent = new Intent(mContext, DetailsCapsuleQuizActivity.class);
                                }else {
                                    intent = new Intent(mContext, DetailCapsuleQuizActivity.class);
                                }
                                intent.putExtra("capsule_id", CommonClass.capsuleListGlobal.get(selectedPosition).getID());
                                intent.putExtra("push_near",CommonClass.capsuleListGlobal.get(selectedPosition).is_push_near());
                                mActivity.startActivity(intent);
                        }else if (CommonClass.MapType.equals("stamp_rally")){
                                Intent intent = new Intent(mContext, DetailCapsuleStampActivity.class);
                                if (!CommonClass.capsuleListGlobal.get(selectedPosition).is_open()) {
                                    intent.putExtra("open", "0");
                                }
                                CommonClass.capsuleListGlobal.get(selectedPosition).setIs_open(true);
                                intent.putExtra("id", CommonClass.capsuleListGlobal.get(selectedPosition).getID());
                                intent.putExtra("push_near",CommonClass.capsuleListGlobal.get(selectedPosition).is_push_near());
                                mActivity.startActivity(intent);
                            }else {

                                Intent intent = new Intent(mContext, DetailCapsuleActivity.class);
                                intent.putExtra("selectedPosition", selectedPosition);
                                intent.putExtra("isFromAccountPage", false);
                                mActivity.startActivity(intent);
                            }
                            if (!CommonClass.capsuleListGlobal.get(selectedPosition).is_open()) {
                                CommonClass.capsuleListGlobal.get(selectedPosition).setIs_open(true);
                            }
                        }
                    } else {
                        // Non-event capsules open directly on the path chosen by the map type.
                        if (CommonClass.MapType.equals("quiz")){
                            Intent intent;
                            if (CommonClass.capsuleListGlobal.get(selectedPosition).is_open()){
                                intent = new Intent(mContext, DetailsCapsuleQuizActivity.class);
                            }else {
                                intent = new Intent(mContext, DetailCapsuleQuizActivity.class);
                            }
                            intent.putExtra("capsule_id", CommonClass.capsuleListGlobal.get(selectedPosition).getID());
                            intent.putExtra("push_near",CommonClass.capsuleListGlobal.get(selectedPosition).is_push_near());
                            mActivity.startActivity(intent);
                    }else if (CommonClass.MapType.equals("stamp_rally")){
                            Intent intent = new Intent(mContext, DetailCapsuleStampActivity.class);
                            if (!CommonClass.capsuleListGlobal.get(selectedPosition).is_open()) {
                                intent.putExtra("open", "0");
                            }
                            CommonClass.capsuleListGlobal.get(selectedPosition).setIs_open(true);
                            intent.putExtra("id", CommonClass.capsuleListGlobal.get(selectedPosition).getID());
                            intent.putExtra("push_near",CommonClass.capsuleListGlobal.get(selectedPosition).is_push_near());
                            mActivity.startActivity(intent);
                        }else {

                            Intent intent = new Intent(mContext, DetailCapsuleActivity.class);
                            intent.putExtra("selectedPosition", selectedPosition);
                            intent.putExtra("isFromAccountPage", false);
                            mActivity.startActivity(intent);
                        }
                        if (!CommonClass.capsuleListGlobal.get(selectedPosition).is_open()) {
                        }
                    }
                }

                // Returning true consumes the tap, so the map does not also centre or show an info
                // window.
                return true;
            }
        });
    }

    /**
     * Shows a toast with the distance in km from the device to the capsule, only for capsules with
     * a distance condition. The capsule coordinates go through Float, so they lose precision.
     */
    public static void showDistance(CapsuleItem capsuleItem) {

        if (capsuleItem.getDistance_open() != 0) {
            Location locationA = new Location("One");
            locationA.setLatitude(CommonClass.MyLatitude);
            locationA.setLongitude(CommonClass.MyLongitude);
            Location locationB = new Location("Two");
            locationB.setLatitude(new Float(capsuleItem.getLocation_capsule().getLatitude()));
            locationB.setLongitude(new Float(capsuleItem.getLocation_capsule().getLongitude()));
            // distanceTo returns metres; dividing by 1000 gives km, so 1500 m shows as 1.5.
            float distance = locationA.distanceTo(locationB) / 1000;
            Toast.makeText(mActivity, String.valueOf(distance), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows "Time:true" when there is no opening time, when it is empty or when it has passed. A
     * time still to come or one that fails to parse shows "Time:false".
     */
    public static void showTime(CapsuleItem capsuleItem) {
        String openDate = capsuleItem.getTime_open();
        if (openDate != null) {
            if (!openDate.equals("")) {
                // The pattern needs milliseconds and a numeric zone offset such as +0000; a string
                // without them throws ParseException.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date strDate = null;
                try {
                    strDate = sdf.parse(openDate);
                    Date currentDate = new Date();
                    if (currentDate.after(strDate)) {
                        Toast.makeText(mActivity, "Time:true", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mActivity, "Time:false", Toast.LENGTH_SHORT).show();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    Toast.makeText(mActivity, "Time:false", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mActivity, "Time:true", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mActivity, "Time:true", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With a limit of 0 or less, anyone may open. Otherwise opening is allowed only while the
     * opened count is below the limit, so a limit of 10 with 10 opened shows "People:false".
     */
    public static void showPeople(CapsuleItem capsuleItem) {

        if (capsuleItem.getPeople_can_open() > 0) {
            if (capsuleItem.getPeople_can_open() > capsuleItem.getPeople_open()) {
                Toast.makeText(mActivity, "People:true", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mActivity, "People:false", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mActivity, "People:true", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks the first size entries. A match is replaced by the given item, which is returned;
     * null means the ID is not held yet.
     */
    private static CapsuleItem getExistedCapsule(CapsuleItem capsuleItem, int size) {
        for (int i = 0; i < size; i++) {
            if (CommonClass.capsuleListGlobal.get(i).getID().equals(capsuleItem.getID())) {
                CommonClass.capsuleListGlobal.set(i, capsuleItem);
                return CommonClass.capsuleListGlobal.get(i);
            }
        }
        return null;
    }

    private static float calculateDistance(double latitudeA, double longitudeA, double latitudeB, double longitudeB) {
        Location locationA = new Location("point A");
        locationA.setLatitude(latitudeA);
        locationA.setLongitude(longitudeA);
        Location locationB = new Location("point B");
        locationB.setLatitude(latitudeB);
        locationB.setLongitude(longitudeB);
        // Returns kilometres: 2500 m gives 2.5.
        float distance = locationA.distanceTo(locationB) / 1000;
        return distance;
    }

    /**
     * Radius is 1.61 × 2^(14 − zoom): zoom 14 gives 1.61 km, zoom 15 gives 0.805 and zoom 13 gives
     * 3.22. A fractional zoom gives a radius between those values.
     */
    private static double convertZoomLevelToRadiusKilometers(float zoomLevel) {
        int zoomLevelFromGoogleMap = 14;
        double zoomLevelFix = (zoomLevelFromGoogleMap - zoomLevel);
        double mRadiusNew = (KILOMETER_PER_MILE * (Math.pow(2, zoomLevelFix)));
        return mRadiusNew;
    }

    /**
     * Rounds 14 − log2(km) and divides by 1.61. For 4 km this is round(14 − 2) = 12, then 12 /
     * 1.61 ≈ 7.45.
     */
    private double convertRadiusKilometersToZoomLevel(float kmRadius) {
        int zoomLevelFromGoogleMap = 14;
        double zoomLevelFix = Math.round(zoomLevelFromGoogleMap - Math.log(kmRadius) / Math.log(2));
        double mRadiusNew = (zoomLevelFix / KILOMETER_PER_MILE);
        return mRadiusNew;
    }

    /**
     * Requests a share URL for the current map, with a spinner shown while the request runs.
     */
    private class getShareInfoAsynTask extends AsyncTask<shareMapParam, Void, ShareInfo> {
        @Override
        protected ShareInfo doInBackground(shareMapParam... shareMapParams) {
            return ApiMap.getShareInfo(shareMapParams[0].userToken, shareMapParams[0].zoom, shareMapParams[0].location
                    , shareMapParams[0].arrayList, shareMapParams[0].categoryId);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mprogressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mprogressDialog.setMessage(getString(R.string.loading));
            mprogressDialog.show();

        }

        @Override
        protected void onPostExecute(ShareInfo shareInfo) {
            super.onPostExecute(shareInfo);
            mprogressDialog.dismiss();
            // On status "1" the URL is kept in mUrl and the share dialog opens with the Facebook
            // callback manager and dialog.
            if (shareInfo.getStatus().equals("1")) {
                mUrl = shareInfo.getShareUrl();
                CommonClass.showDialogShare(getActivity(), mUrl, null, mCallbackManager, shareDialog);
            } else {
                // Status "401" sends the user to RelogActivity and closes this activity. "666"
                // resets to the default category the same way the capsule fetch does. Any other
                // status only dismisses the spinner.
                if (shareInfo.getStatus().equals("401")) {
                    Intent intent = new Intent(getContext(), RelogActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                } else if (shareInfo.getStatus().equals("666")) {
                    androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(mActivity, R.style.MyAlertDialogStyle);
                    alertDialogBuilder.setTitle(getResources().getString(R.string.failed));
                    alertDialogBuilder
                            .setMessage(mContext.getResources().getString(R.string.map_private));
                    CommonClass.categoryGlobal = CommonClass.defaultCategoryGlobal;
                    CommonClass.capsuleListGlobal.clear();
                    View viewForKeyboard = mActivity.getCurrentFocus();
                    MapCollectionFragment.load();
                    StoreNewFragment.Refresh();
                    StoreFamousFragment.Refresh();
                    alertDialogBuilder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            checkTitle();
                            dialog.dismiss();
                        }
                    });
                    alertDialogBuilder.create().show();
                }
            }
        }
    }

    /**
     * Keeps the popup over trackedPosition while the camera moves, checking about every 16 ms.
     */
    private class PositionUpdaterRunnable implements Runnable {
        /**
         * Starting at Integer.MIN_VALUE means the first visible frame always places the popup.
         */
        private int lastXPosition = Integer.MIN_VALUE;
        private int lastYPosition = Integer.MIN_VALUE;

        @Override
        public void run() {
            // The next run is posted before the checks, so the loop continues even while the popup
            // is hidden.
            handler.postDelayed(this, 16);
            if (trackedPosition != null && infoWindowContainer.getVisibility() == View.VISIBLE) {
                Point targetPosition = mGoogleMap.getProjection().toScreenLocation(trackedPosition);
                // Layout params are set only when the anchor's screen point has moved, which
                // avoids a relayout on every frame.
                if ((lastXPosition != targetPosition.x) || (lastYPosition != targetPosition.y)) {
                    overlayLayoutParams.x = targetPosition.x - popupXOffset;
                    // With the marker at (500, 800) and a 300 × 200 popup, x = 500 − 150 = 350 and
                    // y = 800 − 200 − markerHeight − 30, which puts the popup's bottom at least 30
                    // px above the anchor.
                    overlayLayoutParams.y = targetPosition.y - popupYOffset - markerHeight - 30;
                    infoWindowContainer.setLayoutParams(overlayLayoutParams);
                    lastXPosition = targetPosition.x;
                    lastYPosition = targetPosition.y;
                }
            }
        }
    }

    /**
     * Tells the server a share succeeded. Parameters are the user token and the category ID; only
     * "401" changes anything, by sending the user to log in again.
     */
    private class shareMapSuccess extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... strings) {

            return ApiMap.shareMapSuccess(strings[0], strings[1]);
        }

        @Override
        protected void onPostExecute(String status) {
            super.onPostExecute(status);
            if (status.equals("1")) {
            } else {
                if (status.equals("401")) {
                    Intent intent = new Intent(mContext, RelogActivity.class);
                    mActivity.startActivity(intent);
                    mActivity.finish();
                }
            }
        }
    }

    /**
     * Keeps the popup offsets in step with the popup size.
     */
    private class InfoWindowLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Runs on every layout pass of the tree. popupYOffset is static because the static marker
         * handler in showCapsule reads it too.
         */
        public void onGlobalLayout() {
            popupXOffset = infoWindowContainer.getWidth() / 2;
            popupYOffset = infoWindowContainer.getHeight();
        }
    }

    /**
     * Tells the user the map has been published. The OK button only closes the dialog.
     */
    private static void popupPublicToGallery(int size) {
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(mActivity, R.style.MyAlertDialogStyle);
        alertDialogBuilder.setTitle(mContext.getResources().getString(R.string.alert));
        alertDialogBuilder
                .setMessage(mContext.getString(R.string.published));
        alertDialogBuilder.setNegativeButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        alertDialogBuilder.show();
    }

    private void shareFacebook(ShareDialog shareDialog, String shareLink) {
        ShareDialog.canShow(SharePhotoContent.class);
        // Shares the map URL as link content. AUTOMATIC mode lets the Facebook SDK choose how to
        // show the dialog.
        ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(shareLink.toString())).build();
        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
    }

    private void shareTwitter(String link) {
        TwitterAuthConfig authConfig = new TwitterAuthConfig(TWITTER_KEY, TWITTER_SECRET);
        TweetComposer.Builder builder = null;
        builder = new TweetComposer.Builder(mContext);
        try {
            // An invalid URL is printed and no composer is shown.
            builder.url(new URL(link)).show();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    private void shareMap() {
        // Like the share action in onClick, but private categories are refused as well.
        if (CommonClass.categoryGlobal.getID().equals("0") || CommonClass.categoryGlobal.getID().equals("1") || CommonClass.categoryGlobal.getAccessibility().equals("private")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.MyAlertDialogStyle);
            builder.setTitle(getResources().getString(R.string.alert));
            builder.setMessage(getResources().getString(R.string.shareCategory_prevent))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            builder.create().show();
        } else {
            // With no capsules held a toast is shown and no request is sent.
            if (CommonClass.capsuleListGlobal.size() != 0){
                shareMapParam shareMapParam = new shareMapParam(accountPref.getString("user_token"), String.valueOf(mZoomIndex), (mMyLongitude) + "," + (mMyLatitude), capsuleId(), CommonClass.categoryGlobal.getID());
                new getShareInfoAsynTask().execute(shareMapParam);
            }
            else
            {
                Toast.makeText(getContext(),getString(R.string.no_capsule),Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Returns the IDs of all held capsules in list order, or an empty list when none are held.
     */
    private ArrayList<String> capsuleId() {
        ArrayList<String> capsuleIds = new ArrayList<String>();
        for (int i = 0; i < CommonClass.capsuleListGlobal.size(); i++) {
            capsuleIds.add(CommonClass.capsuleListGlobal.get(i).getID());
        }
        return capsuleIds;
    }

    /**
     * Two-option share dialog. Each option closes the dialog first and then shares mUrl, so a
     * share URL must already be set.
     */
    private void showDialog() {
        dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_share);
        dialog.show();
        mShareFacebook = (LinearLayout) dialog.findViewById(R.id.linearLayoutFace);
        mShareTwitter = (LinearLayout) dialog.findViewById(R.id.linearLayoutTwitter);
        mShareFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                shareFacebook(shareDialog, mUrl);
            }
        });
        mShareTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                shareTwitter(mUrl);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the popup tracking and its loop. Callbacks are removed before handler is set to
        // null, so no queued run can reach the null handler.
        infoWindowContainer.getViewTreeObserver().removeGlobalOnLayoutListener(infoWindowLayoutListener);
        handler.removeCallbacks(positionUpdaterRunnable);
        handler = null;
        EventBus.getDefault().unregister(this);
    }

    private static String checkEvenCapsule(CapsuleItem capsuleItem) {
        String check;
        // Opened state wins over event state, so an opened event capsule also gets "2".
        if (capsuleItem.is_open()) {
            check = "2"; //open
        } else {
            if (capsuleItem.is_event()) {
                check = "1"; //event
            } else
                check = "3";//normal
        }

        return check;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        ((AppCompatActivity) mActivity).getMenuInflater().inflate(R.menu.main_map, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        if (CommonClass.categoryGlobal != null) {
            if (CommonClass.categoryGlobal.getID().equals("0")) {
                ((AppCompatActivity) mActivity).getSupportActionBar().setTitle(mContext.getString(R.string.mymap));
            } else if (CommonClass.categoryGlobal.getID().equals("1")) {
                ((AppCompatActivity) mActivity).getSupportActionBar().setTitle(mContext.getString(R.string.publicmap));
            } else {
                ((AppCompatActivity) mActivity).getSupportActionBar().setTitle(CommonClass.categoryGlobal.getName());
            }
        } else {
            ((AppCompatActivity) mActivity).getSupportActionBar().setTitle("...");
        }
        // The search view's text field uses the same place adapter and pick handler as
        // mAutocompleteTextView, with white text and hint.
        mSearchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchAutoComplete = (SearchView.SearchAutoComplete) mSearchView.findViewById(R.id.search_src_text);
        searchAutoComplete.setTextColor(Color.WHITE);
        searchAutoComplete.setHint(R.string.search_hint_address);
        searchAutoComplete.setHintTextColor(Color.WHITE);
        searchAutoComplete.setOnItemClickListener(mAutocompleteClickListener);
        searchAutoComplete.setAdapter(mPlaceArrayAdapter);
        mSearchView.setMaxWidth(Integer.MAX_VALUE);
        // Stored for the drawer callbacks. Create-map stays hidden until the drawer opens.
        mMenu = menu;
        mMenu.findItem(R.id.action_createMap).setVisible(false);
        // Builds a new drawer toggle on every prepare pass. Only the toggle registered in
        // onViewCreated was set as the drawer listener.
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, toolbar, R.string.ok, R.string.cancel) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                mMenu.findItem(R.id.action_search).setVisible(true);
                mMenu.findItem(R.id.action_menu).setVisible(true);
                mMenu.findItem(R.id.action_createMap).setVisible(false);
                getActivity().invalidateOptionsMenu();
                // calling onPrepareOptionsMenu() to show action bar icons
                mDrawerToggle.syncState();

            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                mMenu.findItem(R.id.action_search).setVisible(false);
                mMenu.findItem(R.id.action_menu).setVisible(false);
                mMenu.findItem(R.id.action_createMap).setVisible(true);
                mDrawerToggle.syncState();
            }
        };
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Both create-map and add open the new-category screen.
            case R.id.action_createMap:
                Intent intent = new Intent(getContext(), AddCategoryActivity.class);
                startActivity(intent);
                return true;
            case R.id.action_add:
                Intent intent1 = new Intent(getContext(), AddCategoryActivity.class);
                startActivity(intent1);
                return true;
            case android.R.id.home:
                // The home icon opens the drawer from the start edge.
                mDrawerLayout.openDrawer(GravityCompat.START);
                return true;
            case R.id.action_setting:
                try {
                    settingCategory();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return true;
            case R.id.action_share:
                shareMap();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Facebook results go to the callback manager first, whatever the request code.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
        // Request codes 3333 and 4444 are handled the same way. On RESULT_OK the share is tracked,
        // a toast is shown and the server is told through shareMapSuccess.
        if (requestCode == 3333) {
            if (resultCode == Activity.RESULT_OK) {
                Repro.track("AND_EV_SHARE_MAP");
                Toast.makeText(mActivity, "Share Map Succeed", Toast.LENGTH_SHORT).show();
                new shareMapSuccess().execute(accountPref.getString("user_token"), CommonClass.categoryGlobal.getID());
            }
        }
        if (requestCode == 4444) {
            if (resultCode == Activity.RESULT_OK) {
                Repro.track("AND_EV_SHARE_MAP");
                Toast.makeText(mActivity, "Share MAP Succeed", Toast.LENGTH_SHORT).show();
                new shareMapSuccess().execute(accountPref.getString("user_token"), CommonClass.categoryGlobal.getID());
            }
        }
    }

    /**
     * Runs on the main thread. Every held capsule with the updated ID is replaced before the map
     * is cleared and reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateCapsule(CapsuleUpdate capsuleUpdate) {
        for (int i = 0; i < CommonClass.capsuleListGlobal.size(); i++) {
            if (CommonClass.capsuleListGlobal.get(i).getID().equals(capsuleUpdate.getCapsuleItem().getID())) {
                CommonClass.capsuleListGlobal.set(i, capsuleUpdate.getCapsuleItem());
            }
        }
        mGoogleMap.clear();
        // loadMap recentres the camera. Markers return when a later camera-change fetch reaches
        // showCapsule.
        loadMap();
    }

    /**
     * Notified with the camera target on the first camera change while the bury-on-map tutorial is
     * pending.
     */
    public interface MapListenerCameraChange {
        void onCameraChange(double mLatitude, double mLongitude);
    }

    public void setMapListenerCameraChange(MapListenerCameraChange mapListenerCameraChange) {
        // Kept in a static field, so the last caller's listener is the one used.
        mMapListenerCameraChange = mapListenerCameraChange;
    }
}
