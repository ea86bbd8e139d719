/*
 * An activity that serves as the app's main screen, hosting four tab pages (map, store, friends,
 * account) in a pager that cannot be swiped, driven by a navigation tab bar. onCreate finishes any
 * second live copy, then publishes itself, the pager and the tab bar through static fields that
 * other screens and the static badge helpers use; onDestroy clears them. A local "my-event"
 * broadcast carries notification counts that either reload the open list or set badges. Background
 * tasks report app opens and language, and load map kinds and then capsule style lists into
 * CommonClass globals.
 */
package dev.android.version.diground.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.gigamole.navigationtabbar.ntb.NavigationTabBar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import dev.android.version.diground.R;
import dev.android.version.diground.activity.LoginActivity;
import dev.android.version.diground.api.ApiApplication;
import dev.android.version.diground.api.ApiCapsule;
import dev.android.version.diground.api.ApiMap;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.common.TutorialPreferences;
import dev.android.version.diground.customView.NoSwipeViewPager;
import dev.android.version.diground.guide.GuideShower;
import dev.android.version.diground.guide.GuideView;
import dev.android.version.diground.guide.guideview.BuryCapsuleStep1;
import dev.android.version.diground.guide.guideview.BuryCapsuleStep2;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.notification.PushLocationService;
import dev.android.version.diground.object.CapsuleStyle;
import dev.android.version.diground.object.MapKind;
import dev.android.version.diground.objectEventBus.CapsuleStyleBus;
import dev.android.version.diground.objectEventBus.MapFromGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainFragment extends AppCompatActivity implements Constant {

    /**
     * Request code handed to the Play services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Listens for "registrationComplete" on the local broadcast manager; isReceiverRegistered
     * stops onCreate and onResume from registering it twice, and onPause unregisters it and clears
     * the flag.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private boolean isReceiverRegistered;

    private FragmentPagerAdapter mMainAdapter;
    /**
     * Static so that other fragments and the static showBadge/hideBadge can reach them; onDestroy
     * nulls them only in the instance that set them.
     */
    public static NoSwipeViewPager mViewPager;
    public static NavigationTabBar mNavigationTabBar;
    private ActionBar.Tab tabAccount = null;
    private SecurePreferences accountPref = null;
    private GuideShower mMyGuide;

    /**
     * The live main screen; a new copy created while this one is not finishing closes itself in
     * onCreate.
     */
    public static MainFragment instance;
    private static boolean isFirstOpen = true;

    private Dialog dialog;
    private View mCustomView;
    private Button buttonCancel, buttonOK;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before the duplicate check because onDestroy unregisters unconditionally, and
        // onDestroy still runs for a copy that finishes early.
        EventBus.getDefault().register(this);
        getWindow().getAttributes().windowAnimations = R.style.Pust_Down;
        // requestFeature must come before setContentView, or Android throws an
        // AndroidRuntimeException.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_main);
        // Also created before the early return, since onDestroy calls mMyGuide.stopGuide() even
        // for a copy that finishes at once.
        mMyGuide = new GuideShower(this);
        try {
            // An instance that is already finishing is on its way out and does not count.
            if (instance != null && !instance.isFinishing()) {
                finish();
                return;
            }
        } catch (Exception e) {
        }
        instance = this;

        // The pager has to be found before initUI, which sets its adapter and binds the tab bar to
        // it.
        mViewPager = (NoSwipeViewPager) findViewById(R.id.pager);
        // Locate/Initialize the Navigation Tab Bar
        initUI();

        // Kept for onResume, which reads "user_token" from it on every resume.
        accountPref = new SecurePreferences(getApplicationContext(), "user_info", "diground_key_ref", true);
        if (isFirstOpen) {
            Locale current = Locale.getDefault(Locale.Category.DISPLAY);
            String currentLanguage = current.getLanguage();
        }
        // Registering BroadcastReceiver
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                SharedPreferences sharedPreferences =
                        PreferenceManager.getDefaultSharedPreferences(context);
                boolean sentToken = sharedPreferences
                        .getBoolean("sentTokenToServer", false);
            }
        };

        // onResume calls this again; the isReceiverRegistered flag turns the second call into a
        // no-op.
        registerReceiver();

        // Registered on the application context and removed only in onDestroy, so notification
        // counts still update badges while this screen is paused.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(myNotificationReceiver, new IntentFilter("my-event"));
        // Picks the start page: 0 opens the friends tab (2), 1 the account tab (3), 2 the map tab
        // (0); any other value leaves the page 0 that initUI set through setViewPager.
        int quitScreenOpen = CommonClass.isFromPushNotification;
        if (quitScreenOpen == 0)
            mViewPager.setCurrentItem(2);
        else if (quitScreenOpen == 1) {
            mViewPager.setCurrentItem(3);
        } else if (quitScreenOpen == 2) {
            mViewPager.setCurrentItem(0);
        }
        // Starts PushLocationService on every onCreate.
        startService();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reports an app open and the current display language with the stored token;
        // both tasks run off the main thread and their results are not used.
        new updateCountAsyncTask().execute(accountPref.getString("user_token"));
        // Update language
        Locale current = Locale.getDefault();
        String currentLanguage = current.getLanguage();
        new updateLanguegeKeyAsyncTask().execute(accountPref.getString("user_token"), currentLanguage);
        registerReceiver();
        // The guide is shown on resume, hidden in onPause and stopped in onDestroy.
        mMyGuide.visible();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {

        mMyGuide.invisible();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                mRegistrationBroadcastReceiver);
        // Cleared so that the next onResume registers the receiver again.
        isReceiverRegistered = false;

        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFromBuryGroup(MapFromGroup mapFromGroup) {
        // Any MapFromGroup event jumps to the map tab.
        mViewPager.setCurrentItem(0);
    }

    @Override
    protected void onDestroy() {
        mMyGuide.stopGuide();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(myNotificationReceiver);
        super.onDestroy();
        // A duplicate that finished in onCreate never became instance, so it leaves the live
        // screen's static references alone.
        if (instance == this) {
            instance = null;
            mViewPager = null;
            mNavigationTabBar = null;
        }
        EventBus.getDefault().unregister(this);
    }

    private void registerReceiver() {
        if (!isReceiverRegistered) {
            LocalBroadcastManager.getInstance(this).registerReceiver(
                    mRegistrationBroadcastReceiver,
                    new IntentFilter("registrationComplete"));
            isReceiverRegistered = true;
        }
    }

    /**
     * Returns true only when Play services report SUCCESS; otherwise it shows a resolution dialog
     * when the error is user-resolvable or finishes the activity, and returns false in both cases.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                finish();
            }
            return false;
        }
        return true;
    }

    private void initUI() {
        mMainAdapter = new MainPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mMainAdapter);
        // With four pages, a limit of 4 keeps every page alive, so switching tabs never destroys a
        // page fragment.
        mViewPager.setOffscreenPageLimit(4);
        // Pages change only through the tab bar or setCurrentItem calls, such as the ones in
        // onCreate and onFromBuryGroup.
        mViewPager.setPagingEnabled(false);
        mNavigationTabBar = (NavigationTabBar) findViewById(R.id.ntb_vertical);
        // Model order must match the adapter positions (0 map, 1 store, 2 friends, 3 account),
        // because badge calls and setCurrentItem use these indexes.
        final ArrayList<NavigationTabBar.Model> models = new ArrayList<>();
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.main_tab_map),
                        getResources().getColor(R.color.header)
                ).title(getString(R.string.tab_map))
                        .build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.main_tab_store),
                        getResources().getColor(R.color.header)
                ).title(getString(R.string.tab_gallery))
                        .build()
        );

        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.main_tab_friend),
                        getResources().getColor(R.color.header)
                ).title(getString(R.string.tab_group))
                        .build()
        );

        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.main_tab_account),
                        getResources().getColor(R.color.header)
                ).title(getString(R.string.tab_account))
                        .build()
        );

        mNavigationTabBar.setModels(models);
        mNavigationTabBar.setViewPager(mViewPager, 0);
        mNavigationTabBar.setBadgeBgColor(getResources().getColor(R.color.red));
        mNavigationTabBar.setBadgeTitleColor(getResources().getColor(R.color.colorWhite));
        mNavigationTabBar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Selecting any tab other than account (3) calls StoreFragment.setpage().
                if (position != 3) {
                    StoreFragment.setpage();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Sets the title at once, then shows the badge after 500 ms plus 100 ms on the tab bar's
     * queue; pPosition must be 0 to 3. Does nothing when the tab bar is null, before onCreate or
     * after onDestroy.
     */
    public static void showBadge(final int pPosition, final String badgeTitle) {
        if (mNavigationTabBar != null) {
            mNavigationTabBar.getModels().get(pPosition).setBadgeTitle(badgeTitle);
            mNavigationTabBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final NavigationTabBar.Model model = mNavigationTabBar.getModels().get(pPosition);
                    mNavigationTabBar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            model.showBadge();
                        }
                    }, 100);
                }
            }, 500);
        }
    }

    /**
     * Uses the same 500 ms plus 100 ms delays as showBadge, so when the receiver calls hideBadge
     * and then showBadge for one tab, the hide runs first and the badge ends up visible with the
     * new title.
     */
    public static void hideBadge(final int pPosition) {

        if (mNavigationTabBar != null) {
            mNavigationTabBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final NavigationTabBar.Model model = mNavigationTabBar.getModels().get(pPosition);
                    mNavigationTabBar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            model.hideBadge();
                        }
                    }, 100);
                }
            }, 500);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result to whichever fragment comes first in the support FragmentManager's
        // list, before the activity's own handling.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        Fragment myFragment = fragmentList.get(0);
        myFragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private class MainPagerAdapter extends FragmentPagerAdapter {

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0:
                    if (isLogin()) {
                        new getListCategoryKindsAsyncTask().execute();
                        MapsFragment mapsFragment = new MapsFragment();
                        mapsFragment.setMapListenerCameraChange(new MapsFragment.MapListenerCameraChange() {
                            @Override
                            public void onCameraChange(double lat, double lng) {
                                // Each camera change rebuilds the two-step bury-capsule guide and
                                // re-initialises mMyGuide; finishing it runs stopTutorial, which
                                // records the tutorial as done.
                                final GuideView[] view = {new BuryCapsuleStep1(MainFragment.this), new BuryCapsuleStep2(MainFragment.this)};

                                mMyGuide.setOnFinishedTutorial(new GuideShower.OnFinishedTutorial() {
                                    @Override
                                    public void onFinished() {
                                        stopTutorial();
                                    }
                                });
                                mMyGuide.init(view);
                            }
                        });
                        return mapsFragment;
                    } else {
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    // Not logged in: falls through to a placeholder page
                case 1:
                    return new StoreFragment();
                case 2:
                    return new FriendsFragment();
                case 3:
                    return new MyAccountFragment();
                default:
                    // getCount returns 4, so the pager only asks for positions 0 to 3.
                    return new MapsFragment();
            }
        }
    }

    /**
     * Reads "user_save_state" anew on each call; true only for exactly "yes", and any exception
     * while reading gives false.
     */
    public boolean isLogin() {
        try {
            SecurePreferences accountPref = new SecurePreferences(getApplicationContext(), "user_info", "diground_key_ref", true);
            String login = accountPref.getString("user_save_state");
            if (login.equals("yes")) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The no-argument overload; the call inside resolves to Context.startService(Intent).
     */
    public void startService() {
        Intent intent = new Intent(getBaseContext(), PushLocationService.class);
        startService(intent);
    }


    private class updateLanguegeKeyAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return ApiApplication.updateLanguageKey(params[0], params[1]);
        }
    }


    private class updateCountAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return ApiApplication.updateCountApp(params[0]);
        }
    }

    /**
     * "numberPushInvite" counts friend invites and "numberPush" account notifications, with "0"
     * meaning nothing new. If the user already has the matching list open (friends tab 2 with
     * inner page 1, or account tab 3 with inner page 0), that list is reloaded; otherwise badges
     * are set on both the main tab and the inner tab.
     */
    private BroadcastReceiver myNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            String message = intent.getStringExtra("numberPush");
            String messageInvite = intent.getStringExtra("numberPushInvite");
            if (!messageInvite.equals("0")) {
                FriendsFragment.hideBadge(1);
                hideBadge(2);
                if (mViewPager.getCurrentItem() == 2 && FriendsFragment.mViewPager.getCurrentItem() == 1) {
                    RequestFragment.getListNotification();
                } else {
                    FriendsFragment.showBadge(1, messageInvite);
                    showBadge(2, messageInvite);
                }
            }
            if (!message.equals("0")) {
                hideBadge(3);
                MyAccountFragment.hideBadge(0);

                if (mViewPager.getCurrentItem() == 3 && MyAccountFragment.mViewPager.getCurrentItem() == 0) {
                    TabNotificationFragment.getListNotification();
                } else {
                    MyAccountFragment.showBadge(0, message);
                    showBadge(3, message);
                }
            }
        }
    };


    @Override
    public void onBackPressed() {
        // While either bury-capsule tutorial is showing, back presses are ignored.
        boolean isBuryCapsuleOnMapTutorialDisplay = mMyGuide.isTutorialDisplay() || MapsFragment.isTutorialDisplay();
        if (!isBuryCapsuleOnMapTutorialDisplay) {
            // Exit needs two presses within one second: the first sets the flag and shows a toast,
            // the Handler clears it after 1000 ms, and a second press inside that window reaches
            // super.onBackPressed().
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }

            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, getResources().getString(R.string.toast_exit), Toast.LENGTH_SHORT).show();

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 1000);
        }
    }

    boolean doubleBackToExitPressedOnce = false;

    /**
     * Stops the guide and stores that the bury-capsule tutorial is done.
     */
    private void stopTutorial() {
        mMyGuide.stopGuide();
        TutorialPreferences tutorialPreferences = TutorialPreferences.getInstance(this);
        tutorialPreferences.setDoneBuryCapsuleOnMapTutorial();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetCapsuleStyle(CapsuleStyleBus capsuleStyle) {
        // The map screens post CapsuleStyleBus when the styles are missing; the one posted below
        // once they are loaded (isloading false) asks for nothing.
        if (Boolean.FALSE.equals(capsuleStyle.getIsloading())) return;
        // Both the normal and the special style lists are requested, in parallel.
        new getListCapsuleStyleAsyncTask(false).execute();
        new getListCapsuleStyleAsyncTask(true).execute();
    }

    /**
     * mIsSpecial selects which CommonClass list the result replaces: the special or the normal
     * style list.
     */
    private class getListCapsuleStyleAsyncTask extends AsyncTask<Void, Void, ArrayList<CapsuleStyle>> {

        private boolean mIsSpecial;

        public getListCapsuleStyleAsyncTask(boolean isSpecial) {
            this.mIsSpecial = isSpecial;
        }

        @Override
        protected ArrayList<CapsuleStyle> doInBackground(Void... params) {
            SecurePreferences loginPreferences = new SecurePreferences(getApplicationContext(), "user_info", "diground_key_ref", true);
            return ApiCapsule.getListStyle(loginPreferences.getString("user_token"), mIsSpecial);
        }

        @Override
        protected void onPostExecute(ArrayList<CapsuleStyle> result) {
            super.onPostExecute(result);
            // A null result leaves both globals unchanged and posts nothing.
            if (result != null) {
                CapsuleStyleBus caps = new CapsuleStyleBus();
                // Posted with isloading false, which onGetCapsuleStyle ignores, so this post does
                // not start another load.
                caps.setIsloading(false);
                EventBus.getDefault().post(caps);
                if (mIsSpecial) {
                    CommonClass.capsuleStyleListSpecialGlobal = result;
                    // An empty CapsuleStyle is appended after the loaded ones, so the list holds
                    // one more entry than the server returned.
                    CommonClass.capsuleStyleListSpecialGlobal.add(new CapsuleStyle());
                } else {
                    CommonClass.capsuleStyleListGlobal = result;
                    CommonClass.capsuleStyleListGlobal.add(new CapsuleStyle());
                }
            }
        }
    }

    /**
     * Loads the map kinds into CommonClass.mapKindListGlobal; runs each time the pager creates the
     * map page for a logged-in user.
     */
    private class getListCategoryKindsAsyncTask extends AsyncTask<Void, Void, ArrayList<MapKind>> {

        @Override
        protected ArrayList<MapKind> doInBackground(Void... params) {
            SecurePreferences loginPreferences = new SecurePreferences(MainFragment.this.getApplicationContext(), "user_info", "diground_key_ref", true);
            ArrayList<MapKind> mMapKindList;
            mMapKindList = ApiMap.getListMapKind(loginPreferences.getString("user_token"));
            return mMapKindList;
        }

        @Override
        protected void onPostExecute(ArrayList<MapKind> result) {
            super.onPostExecute(result);
            if (result != null) {
                CommonClass.mapKindListGlobal = result;
                // Capsule style loads start only after the map kinds have arrived successfully.
                new getListCapsuleStyleAsyncTask(true).execute();
                new getListCapsuleStyleAsyncTask(false).execute();
            }
        }
    }
}
