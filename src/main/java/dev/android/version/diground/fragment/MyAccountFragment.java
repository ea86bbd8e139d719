/*
 * Shows the signed-in user's account screen: a collapsing header with avatar and nickname above
 * four pager tabs for notifications, favorites, capsules and settings. onCreate reads the token
 * and user id from SecurePreferences and loads the account in the background, and onViewCreated
 * wires the views, the header scroll animation and pull-to-refresh. Tapping the avatar runs
 * gallery pick, then the crop screen, then an upload of the cropped image; on success the default
 * map is renamed to the nickname and the tabs are refreshed. Several views and tab fragments sit
 * in static fields so that the static showBadge, hideBadge and resfresh can reach them, which
 * needs this fragment's view to exist.
 */
package dev.android.version.diground.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.facebook.login.widget.ProfilePictureView;
import com.gigamole.navigationtabbar.ntb.NavigationTabBar;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import dev.android.version.diground.R;
import dev.android.version.diground.activity.ChangeCoverImageActivity;
import dev.android.version.diground.activity.GallaryActivity;
import dev.android.version.diground.activity.RelogActivity;
import dev.android.version.diground.api.ApiAccount;
import dev.android.version.diground.api.ApiMap;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.customView.NoSwipeViewPager;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.Account;
import dev.android.version.diground.object.MapItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Diground Project.
 */
public class MyAccountFragment extends Fragment implements Constant, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    public Toolbar mActionbar;
    private CollapsingToolbarLayout mCollapHeader;
    private LinearLayout mLinearHeader;
    private AppBarLayout mAppBarHeader;

    private LinearLayout mLinearLayoutAvatar;
    private CircularImageView mImageViewAvatar;
    private ProfilePictureView mFacebookAvatar;
    /**
     * Header height minus toolbar height, in pixels: the distance the app bar can collapse. It is
     * set once, on the first layout pass, and divides the offset in the scroll listener.
     */
    private static float scrollRange;
    /**
     * Set in onCreate and read by the static resfresh, so resfresh needs onCreate to have run
     * first.
     */
    private static SecurePreferences accountPref;
    private String mUserToken;


    private static NavigationTabBar mNavigationTabBar;
    public static NoSwipeViewPager mViewPager;
    private static final String SAMPLE_CROPPED_IMAGE_NAME = "diground.png";
    /**
     * Cache-directory file that startCropActivity hands to UCrop as the crop output.
     */
    private Uri mDestinationUri;
    /**
     * Pull-to-refresh container. It is static so that the page listener and onResume can stop its
     * spinner.
     */
    public static SwipeRefreshLayout mLinearLayoutRefersh;


    private FragmentPagerAdapter mMainAdapter;
    /**
     * Request code for the gallery pick; onActivityResult reads the chosen path from the result.
     */
    private final int GETIMAGE_CODE = 0;
    /**
     * Request code for the crop screen opened by CropImage; its result is read back from the
     * app-private file "myImage".
     */
    private final int REQUEST_CROP = 66;
    public static TextView mTextViewName;
    private TextView mTextViewName2;
    /**
     * Tab fragments are stored when ViewPagerAdapter.getItem creates them, so that onRefresh and
     * resfresh can call the instance that is currently live.
     */
    private static TabMyCapsuleFragment tabMyCapsuleFragment;
    private static TabFavoriteFragment tabFavoriteFragment;
    private TabNotificationFragment tabNotificationFragment;
    private TabSettingFragment tabSettingFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same preference name and key string are used each time SecurePreferences is built in
        // this class, so every read and write reaches the same user_info store.
        accountPref = new SecurePreferences(getContext(), "user_info", "diground_key_ref", true);
        mUserToken = accountPref.getString("user_token");
        // Starts the account load right away; getInfoAccount.onPostExecute writes the result into
        // the avatar and name views.
        new getInfoAccount().execute(mUserToken, accountPref.getString("user_id"));



        mDestinationUri = Uri.fromFile(new File(getActivity().getCacheDir(), SAMPLE_CROPPED_IMAGE_NAME));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_tab, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mViewPager = (NoSwipeViewPager) view.findViewById(R.id.viewpagerAccount);
        // With exactly four pages, a limit of 4 keeps every tab alive, so switching tabs never
        // recreates a fragment.
        mViewPager.setOffscreenPageLimit(4);
        mNavigationTabBar = (NavigationTabBar) view.findViewById(R.id.sub_tab);

        // initUI needs mViewPager and mNavigationTabBar, so it has to run after the two lookups
        // above.
        initUI();

        mCollapHeader = (CollapsingToolbarLayout) view.findViewById(R.id.collapHeader);
        mActionbar = (Toolbar) view.findViewById(R.id.actionbar);
        mAppBarHeader = (AppBarLayout) view.findViewById(R.id.appBarHeader);
        mImageViewAvatar = (CircularImageView) view.findViewById(R.id.imageViewAvatar);
        mFacebookAvatar =  (ProfilePictureView) view.findViewById(R.id.profilePicture);
        mLinearLayoutAvatar = (LinearLayout) view.findViewById(R.id.relativeLayoutAvatar);
        mLinearHeader = (LinearLayout) view.findViewById(R.id.header);
        mTextViewName = (TextView) view.findViewById(R.id.textViewName);
        // Looks up the same textViewName id as mTextViewName, so both fields point to one view;
        // the scroll animation moves and resizes it through this field.
        mTextViewName2 = (TextView) view.findViewById(R.id.textViewName);
        mLinearLayoutRefersh = view.findViewById(R.id.swipeRefresh);

        mCollapHeader.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so the measurements below are taken only once,
                // after the first layout gives real heights.
                mCollapHeader.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mLinearLayoutAvatar.setPivotX(0);
                // Avatar scaling is anchored at its left edge, at a point 25dp below the status
                // bar, so the avatar shrinks toward the toolbar's start.
                mLinearLayoutAvatar.setPivotY(getStatusBarHeight() + CommonClass.converDpToPixel(getContext(), 25));
                scrollRange = mCollapHeader.getHeight() - mActionbar.getHeight();
                // Converts the name's current pixel size back to sp, because setTextSize(float)
                // below takes sp.
                final float textViewNameSize = mTextViewName2.getTextSize() / getResources().getDisplayMetrics().scaledDensity;
                mAppBarHeader.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                    @Override
                    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                        // AppBarLayout reports 0 when fully expanded and negative offsets while
                        // collapsing. Pull-to-refresh is enabled only at 0, so a downward swipe on
                        // a collapsed header scrolls instead of refreshing.
                        if (i == 0) {
                            mLinearLayoutRefersh.setEnabled(true);
                        } else {
                            mLinearLayoutRefersh.setEnabled(false);
                        }

                        // happening when scroll appbarlayout
                        float scale = i / scrollRange / 2 + 0.9f;
                        mLinearLayoutAvatar.setScaleX(scale);
                        mLinearLayoutAvatar.setScaleY(scale);
                        // Keeps the name just right of the scaled avatar, whose visual width is
                        // its width times scale.
                        mTextViewName2.setX(mLinearLayoutAvatar.getX() + mLinearLayoutAvatar.getWidth() * scale);
                        // Shrinks the name as the header collapses: 1.2sp smaller at scale 0.9,
                        // and 7.2sp smaller at scale 0.4.
                        mTextViewName2.setTextSize(textViewNameSize - ((1 - scale) * 12));
                        // Scale falls below 0.9 as soon as the offset is negative, so the colors
                        // flip for any collapse and switch back only when the header is fully
                        // expanded.
                        if (mLinearLayoutAvatar.getScaleX() < 0.9f) {
                            mTextViewName2.setTextColor(getContext().getResources().getColor(R.color.colorWhite));
                            mLinearHeader.setBackgroundColor(getContext().getResources().getColor(R.color.background));
                            mImageViewAvatar.setBorderColor(getContext().getResources().getColor(R.color.colorWhite));
                        } else {
                            mTextViewName2.setTextColor(getContext().getResources().getColor(R.color.background));
                            mLinearHeader.setBackgroundColor(getContext().getResources().getColor(R.color.colorWhite));
                            mImageViewAvatar.setBorderColor(getContext().getResources().getColor(R.color.background));
                        }
                    }
                });
            }
        });


        mLinearLayoutRefersh.setOnRefreshListener(this);
        mFacebookAvatar.setOnClickListener(this);
        mImageViewAvatar.setOnClickListener(this);

    }

    /**
     * Sets up the tab bar models and the view pager.
     */
    private void initUI() {
        // One model is added per page, in pager order: notifications, favorites, capsules
        // (location icon), settings. The count must match ViewPagerAdapter.getCount, because badge
        // positions index this list.
        ArrayList<NavigationTabBar.Model> models = new ArrayList<>();
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.ic_notifications_background_18dp),
                        getResources().getColor(R.color.colorWhite)
                ).build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.ic_star_background_18dp),
                        getResources().getColor(R.color.colorWhite)
                ).build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.ic_location_on_background_18dp),
                        getResources().getColor(R.color.colorWhite)
                ).build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable( R.drawable.ic_settings_background_18dp),
                        getResources().getColor(R.color.colorWhite)
                ).build()
        );

        mNavigationTabBar.setModels(models);
        mNavigationTabBar.setBadgeBgColor(getResources().getColor(R.color.red));
        mNavigationTabBar.setBadgeTitleColor(getResources().getColor(R.color.colorWhite));
        mNavigationTabBar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Selecting any page clears badge 3 of MainFragment and badge 0 of this bar, and
                // stops a running refresh spinner so that it doesn't carry over to the new page.
                MainFragment.hideBadge(3);
                MyAccountFragment.hideBadge(0);
                if (MyAccountFragment.mLinearLayoutRefersh.isRefreshing()) {
            MyAccountFragment.mLinearLayoutRefersh.setRefreshing(false);
            }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Uses the child fragment manager, so the tab fragments belong to this fragment rather
        // than to the activity.
        mMainAdapter = new ViewPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mMainAdapter);


        // Both branches attach the bar to the pager and select page 0.
        if(CommonClass.isFromPushNotification==1){
            mNavigationTabBar.setViewPager(mViewPager, 0);
        }
        else
        mNavigationTabBar.setViewPager(mViewPager, 0);
    }






    /**
     * Returns the status bar height in pixels, or 0 if unknown.
     */
    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform dimension "status_bar_height" by name; an id of 0 means it was not
        // found, and the method then returns 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    @Override
    public void onClick(View v) {
        // The circular avatar and the Facebook picture both start the same gallery-pick flow,
        // whichever of the two is visible.
        switch (v.getId()) {

            case R.id.imageViewAvatar:
            case R.id.profilePicture:
                accessGallery();
                break;

            case R.id.imageViewAsk:
                popupAsk();
                break;

        }
    }

    /**
     * Refreshes the tab currently shown.
     */
    @Override
    public void onRefresh() {
        // Pages 0–2 delegate to their tab, which is then responsible for stopping the spinner. The
        // settings page (3) has nothing to reload, so its spinner stops at once.
        if(mViewPager.getCurrentItem()==0){
            tabNotificationFragment.resfresh();
        }else if(mViewPager.getCurrentItem()==1){
            tabFavoriteFragment.resfresh();
        }else if(mViewPager.getCurrentItem()==2){
            tabMyCapsuleFragment.resfresh();
        }else {
            mLinearLayoutRefersh.setRefreshing(false);
        }

    }

    /**
     * Sets the badge title of the given tab and shows the badge after a delay.
     */
    public static void showBadge(final int position, String count) {
        // Returns quietly if the tab bar has not been created yet. position is a model index from
        // 0 to 3.
        if (mNavigationTabBar != null) {
            NavigationTabBar.Model model = mNavigationTabBar.getModels().get(position);
            // The title is set at once, but the badge only appears after 500 ms plus another 100
            // ms, which gives the bar time to lay out.
            model.setBadgeTitle(count);
            mNavigationTabBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final NavigationTabBar.Model model = mNavigationTabBar.getModels().get(position);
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
     * Hides the badge of the given tab after a delay.
     */
    public static void hideBadge(final int position) {
        // Uses the same 500 ms plus 100 ms delay as showBadge, so a hide issued right after a show
        // runs after it.
        if (mNavigationTabBar != null) {
            mNavigationTabBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final NavigationTabBar.Model model = mNavigationTabBar.getModels().get(position);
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

    private byte[] convertBitmapToByteArray(Drawable imgDrawable) {
        // Expects a BitmapDrawable, which is what setImageBitmap leaves on the avatar in
        // onActivityResult. The bitmap is encoded as PNG for the upload.
        Bitmap bitmap = ((BitmapDrawable) imgDrawable).getBitmap();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Opens the gallery activity to pick an image.
     */
    private void accessGallery() {
        // Sets a static flag on GallaryActivity before launching it, with "media" set to "image"
        // so that only images are offered.
        GallaryActivity.flag = true;
        Intent intent = new Intent(getContext(), GallaryActivity.class);
        intent.putExtra("media", "image");
        startActivityForResult(intent, GETIMAGE_CODE);
    }

    private void startCropActivity(@NonNull Uri uri) {

        // The crop output goes to mDestinationUri in the cache directory, and the result arrives
        // under UCrop.REQUEST_CROP.
        UCrop uCrop = UCrop.of(uri, mDestinationUri);
        basisConfig(uCrop).start(getContext(), this, UCrop.REQUEST_CROP);
    }

    private UCrop basisConfig(@NonNull UCrop uCrop) {
        final UCrop.Options options = new UCrop.Options();

        options.setToolbarColor(getResources().getColor(R.color.background));
        options.setShowCropFrame(true);
        // Gesture sets are listed per tab of the UCrop screen: scale only, rotate only, and all
        // gestures.
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL);
        options.setActiveWidgetColor(getResources().getColor(R.color.background));

        return uCrop.withOptions(options);
    }

    /**
     * Opens the crop screen for the image.
     *
     * @param imagePath path of the image on the device
     */
    private void CropImage(String imagePath) {
        Intent intent = new Intent(getContext(), ChangeCoverImageActivity.class);
        intent.putExtra("img", imagePath);
       // "type" set to "1" and the image path are the extras ChangeCoverImageActivity is opened
       // with. Its result returns under REQUEST_CROP.
       intent.putExtra("type", "1");
        startActivityForResult(intent, REQUEST_CROP);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SecurePreferences accountPref;
        accountPref = new SecurePreferences(getContext(), "user_info", "diground_key_ref", true);
        switch (requestCode) {
            case GETIMAGE_CODE:
                if(resultCode == Activity.RESULT_OK) {
                    // The result must carry a data Uri, but the path passed on to cropping is read
                    // from the "path" extra.
                    if (data.getData() != null) {

                        String img = data.getStringExtra("path");
                        CropImage(img);
                    } else {
                        Toast.makeText(getActivity(), R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case REQUEST_CROP:
                Bitmap bmp = null;
                if(resultCode == Activity.RESULT_OK) {
                    try {
                        // Reads the cropped image from the app-private file "myImage". A missing
                        // file raises FileNotFoundException, an IOException, so nothing on screen
                        // changes and nothing is uploaded.
                        FileInputStream is = getContext().openFileInput("myImage");
                        try {
                            bmp = BitmapFactory.decodeStream(is);
                        } finally {
                            // Closes the stream in finally, so it is released even if decoding
                            // throws.
                            is.close();
                        }
                        mImageViewAvatar.setImageBitmap(bmp);
                        mImageViewAvatar.setVisibility(View.VISIBLE);
                        // A custom avatar replaces the Facebook picture on screen.
                        mFacebookAvatar.setVisibility(View.GONE);
                        // Re-encodes the displayed bitmap as PNG and sends it with empty nickname
                        // and password strings, so this request carries only the new avatar.
                        accountParam accountParams = new accountParam(accountPref.getString("user_token"), convertBitmapToByteArray(mImageViewAvatar.getDrawable()), "", "");
                        new updateAccountInfoAsyncTask().execute(accountParams);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    private Bitmap decodeUri(Uri uri) throws FileNotFoundException {

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // The first pass sets inJustDecodeBounds, so only the image size is read and no pixels are
        // loaded.
        BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(uri), null, opts);
        int width = opts.outWidth;
        int height = opts.outHeight;
        int scale = 1;


        // Double the sample size while both halved sides stay at least 100 px.
        while (true) {
            // For example, 1000x800 halves to 500x400, then 250x200, then 125x100, giving scale 8.
            // The next halving to 62x50 is below 100, so the loop stops.
            if (width / 2 < 100 || height / 2 < 100) {
                break;
            }
            width /= 2;
            height /= 2;
            scale *= 2;
        }

        BitmapFactory.Options opts2 = new BitmapFactory.Options();
        // inSampleSize 8 decodes about one pixel in eight per side, which cuts memory by about 64
        // times. The Uri is opened again because the first stream was used up by the bounds pass.
        opts2.inSampleSize = scale;
        return BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(uri), null, opts2);
    }

    /**
     * Carries the arguments to updateAccountInfoAsyncTask, because AsyncTask.execute accepts a
     * single parameter type.
     */
    private static class accountParam {
        String userToken;
        byte[] avatar;
        String nickname, password;

        private accountParam(String userToken, byte[] avatar, String nickname, String password) {
            this.userToken = userToken;
            this.avatar = avatar;
            this.nickname = nickname;
            this.password = password;
        }
    }




    private void popupAsk()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.MyAlertDialogStyle);
        builder.setTitle(getString(R.string.alert));
        builder.setMessage(getString(R.string.account_page_ask))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }




        @Override
        public Fragment getItem(int position) {
            // The default branch serves position 0 and any other value not listed. Each call
            // stores a new instance in the matching field, replacing the one onRefresh and
            // resfresh will call.
            switch (position) {
                default:
                    tabNotificationFragment = new TabNotificationFragment();
                    return tabNotificationFragment;
                case 1:
                    tabFavoriteFragment = new TabFavoriteFragment();
                    return tabFavoriteFragment;
                case 2:
                    tabMyCapsuleFragment = new TabMyCapsuleFragment();
                    return tabMyCapsuleFragment;
                case 3:
                    tabSettingFragment = new TabSettingFragment();
                    return tabSettingFragment;
            }
        }

        @Override
        public int getCount() {
            // Must equal the number of tab models added in initUI.
            return 4;
        }
    }


    private class getInfoAccount extends AsyncTask<String, Void, Account> {

        @Override
        protected Account doInBackground(String... strings) {
            // Expects the token first and the user id second, the order onCreate passes them in.
            return ApiAccount.getInfoAccount(strings[0], strings[1]);
        }

        @Override
        protected void onPostExecute(Account account) {
            // Status "1" means success, and "401" sends the user to RelogActivity and closes this
            // activity. Any other value only shows a toast.
            if (account.getStatus().equals("1")) {
                // An empty image URL gets the default avatar. A URL containing "facebook" uses the
                // Facebook picture view, and any other URL is loaded with Picasso, showing the
                // default avatar while it loads.
                if (!account.getImage_url().equals("")) {
                    if(!account.getImage_url().contains("facebook"))
                    {

               Picasso.get().load(account.getImage_url()).placeholder(R.drawable.avatar_default).into(mImageViewAvatar);

                }else
                    {
                        mFacebookAvatar.setVisibility(View.VISIBLE);
                        mImageViewAvatar.setVisibility(View.GONE);
                        mFacebookAvatar.setProfileId(account.getImage_url().split("/")[3]);
                    }
                } else {
                    mImageViewAvatar.setImageDrawable(getContext().getResources().getDrawable(R.drawable.avatar_default));
                }
                mTextViewName.setText(account.getNickname());


                SecurePreferences accountPref;
                accountPref = new SecurePreferences(getContext(), "user_info", "diground_key_ref", true);

                // Publishes the account through CommonClass and caches the nickname and image URL,
                // which resfresh later reads back.
                CommonClass.MyAccount = account;
                accountPref.put("user_nickname",account.getNickname());
                accountPref.put("user_image",account.getImage_url());

            } else if(account.getStatus().equals("401")){
                Intent intent = new Intent(getContext(), RelogActivity.class);
                startActivity(intent);
                getActivity().finish();
            } else {
                Toast.makeText(getContext(), getResources().getString(R.string.get_user_info_fail), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class updateAccountInfoAsyncTask extends AsyncTask<accountParam, Void, Account> {

        @Override
        protected Account doInBackground(accountParam... accountParams) {
            // Only the first parameter object is used.
            return ApiAccount.updateAccountInfo(accountParams[0].userToken, accountParams[0].avatar, accountParams[0].nickname, accountParams[0].password);
        }

        @Override
        protected void onPostExecute(Account account) {
            if (account.getStatus().equals("1")) {


                SecurePreferences accountPref;
                accountPref = new SecurePreferences(getContext(), "user_info", "diground_key_ref", true);
                accountPref.put("user_nickname", account.getNickname());
                accountPref.put("user_image", account.getImage_url());
                try {
                    // Renames the map in CommonClass.defaultCategoryGlobal to the returned
                    // nickname and sends an empty image array. Any exception while building the
                    // arguments, for example a null default category, is printed, and the account
                    // update still finishes below.
                    categoryParams categoryParams = new categoryParams(mUserToken, CommonClass.defaultCategoryGlobal.getID(), CommonClass.defaultCategoryGlobal.getDescription(), CommonClass.defaultCategoryGlobal.getKind().getID(), account.getNickname(), CommonClass.defaultCategoryGlobal.getAccessibility(), new byte[0]);
                    new updateCategoryAsyncTask().execute(categoryParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                accountPref.put("user_nickname",account.getNickname());
                accountPref.put("user_image",account.getImage_url());

                CommonClass.MyAccount = account;

                // Pushes the new nickname into the header and reloads the capsule and favorite
                // tabs.
                MyAccountFragment.resfresh();

                Toast.makeText(getContext(), getResources().getString(R.string.update_user_info_success), Toast.LENGTH_SHORT).show();
            }else if(account.getStatus().equals("401")){
                Intent intent = new Intent(getContext(), RelogActivity.class);
                startActivity(intent);
                getActivity().finish();
            }

            else {
                Toast.makeText(getContext(), getResources().getString(R.string.update_user_info_fail), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private static class categoryParams {
        /**
         * Carries the arguments to updateCategoryAsyncTask, in the order ApiMap.updateMap takes
         * them.
         */
        String userToken, accessibility;
        String categoryID;
        String description;
        String categoryKindID;
        String name;
        byte[] image;

        categoryParams(String userToken, String categoryID, String description, String cpategoryKindID, String name, String accessibility, byte[] image) {
            this.userToken = userToken;
            this.categoryID = categoryID;
            this.description = description;
            this.categoryKindID = cpategoryKindID;
            this.name = name;
            this.image = image;
            this.accessibility = accessibility;
        }
    }

    private class updateCategoryAsyncTask extends AsyncTask<MyAccountFragment.categoryParams, Void, MapItem> {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            // The progress dialog is shown before the request and dismissed at the start of
            // onPostExecute, whatever the outcome.
            progressDialog = CommonClass.createProgressDialog(getActivity());
            progressDialog.show();
        }

        @Override
        protected MapItem doInBackground(MyAccountFragment.categoryParams... categoryParamses) {
            return ApiMap.updateMap(categoryParamses[0].userToken, categoryParamses[0].categoryID, categoryParamses[0].description, categoryParamses[0].categoryKindID, categoryParamses[0].name, categoryParamses[0].accessibility, categoryParamses[0].image);
        }

        @Override
        protected void onPostExecute(MapItem categoryGlobal) {
            super.onPostExecute(categoryGlobal);
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            if (categoryGlobal.getStatus().equals("1")) {
                // On success it stores the updated map and empties the cached capsule list, so the
                // capsules are fetched again.
                CommonClass.categoryGlobal = categoryGlobal;
                CommonClass.capsuleListGlobal.clear();
            }
            else if(categoryGlobal.getStatus().equals("401"))
            {
                Intent intent = new Intent(getContext(), RelogActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
            else
                Toast.makeText(getContext(), getResources().getString(R.string.category_update_failed), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Static entry point for other screens. It dereferences mTextViewName and accountPref without
     * checks, so this fragment must have run onCreate and onViewCreated first, while the tab
     * refreshes are skipped if those tabs were never created.
     */
    public static void resfresh(){
        mTextViewName.setText(accountPref.getString("user_nickname"));

        if(tabMyCapsuleFragment!=null)
            tabMyCapsuleFragment.resfresh();
        if(tabFavoriteFragment!=null)
            tabFavoriteFragment.resfresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stops a spinner left running when the fragment was paused mid-refresh.
        if (mLinearLayoutRefersh.isRefreshing()) {
            mLinearLayoutRefersh.setRefreshing(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
