/*
 * Lets the user bury a capsule: they choose a spot, a map or group, a marker icon, up to four
 * image or video cells and optional opening conditions, and the capsule is then posted to the
 * server. onCreate reads the coordinates, address and an optional group id from the launching
 * intent. It loads the map and group list in the background into the category spinner, and once
 * layout is done it fills the icon style strip and icon grid from the style lists in CommonClass.
 * Address, gallery and crop results come back through onActivityResult, which fills the media
 * cells and keeps mCount_image and mCount_video in step through invalidateImage. The bury menu
 * item runs Bury, which turns the cells and pickers into a postCapsuleParams, validates the input
 * and hands it to postCapsuleAsyncTask; on success that task updates shared state in CommonClass,
 * MapsFragment or GroupMapActivity and closes the screen.
 */
package dev.android.version.diground.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import dev.android.version.diground.R;
import dev.android.version.diground.adapter.CapsuleStyleAdapter;
import dev.android.version.diground.adapter.CapsuleStyleSubAdapter;
import dev.android.version.diground.adapter.HighLightArrayAdapter;
import dev.android.version.diground.api.ApiCapsule;
import dev.android.version.diground.api.ApiMap;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.common.TutorialPreferences;
import dev.android.version.diground.fragment.MapsFragment;
import dev.android.version.diground.guide.GuideShower;
import dev.android.version.diground.guide.GuideView;
import dev.android.version.diground.guide.guideview.BuryCapsule;
import dev.android.version.diground.helper.MapAction;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.CapsuleItem;
import dev.android.version.diground.object.Group;
import dev.android.version.diground.object.Location;
import dev.android.version.diground.object.MapItem;
import dev.android.version.diground.object.MapsAndGroups;
import dev.android.version.diground.objectEventBus.MapFromGroup;
import dev.android.version.diground.validate.InputRequirement;

import io.repro.android.Repro;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.lucasr.twowayview.TwoWayView;

/**
 * Implements View.OnClickListener so one onClick switch serves the address row, the four media
 * cells, their delete labels, the three condition rows and the two style arrows.
 */
public class BuryCapsuleActivity extends AppCompatActivity implements View.OnClickListener, Constant {
    //Integer
    private final int BURYHERE_CODE = 1;
    /**
     * Request codes for startActivityForResult; onActivityResult tells the results apart by them,
     * so each must differ from the others and from UCrop.REQUEST_CROP, which shares the same
     * switch.
     */
    private final int GETIMAGE_CODE = 0;
    private final int GETIMAGE_CAPSULESTYLE_CODE = 3;
    private final int GETIMAGE_VIDEO_CODE = 4;
    /**
     * Number of still images shown in the cells; LoadImage raises it once Glide has delivered the
     * bitmap, and the delete labels lower it.
     */
    private int mCount_image;
    /**
     * Number of videos shown in the cells; accessGallery offers only images once it is 1 or more,
     * and invalidateImage resets it to 0 when an empty cell still shows a play icon.
     */
    private int mCount_video;
    private int mChooseImageOrVideo;
    /**
     * First visible position of the style strip, stepped by the left and right arrows and re-read
     * whenever a style is tapped.
     */
    private int mCapsuleStylePosition = 0;
    //String
    private String mBuryType = "category";
    /**
     * Id of the chosen preset icon; an empty string means the marker holds a cropped custom image,
     * and Bury then uploads the marker bitmap as the icon instead.
     */
    private String mSelectedIconStyleID = "";
    private String mAddress = "";
    /**
     * Id of the map or group picked in the spinner; Bury sends it as the category id or the group
     * id depending on mBuryType.
     */
    private String mSelectedCategoryID = "";
    /**
     * Group id from the intent, or an empty string when the screen was not opened for a group; it
     * also picks the spinner's default entry.
     */
    private String mIsGroup;
    /**
     * File path of the selected video, taken from the gallery result and later opened as the
     * upload file in Bury.
     */
    private String path;
    private String mDialogReturn = "image";
    //Double
    private Double mLatitude;
    /**
     * Capsule coordinates, first from the intent and replaced by the result of the address screen.
     */
    private Double mLongitude;
    //Boolean variable
    private boolean distanceStateFlag = false;
    /**
     * These flags mirror the three condition checkboxes; onClick toggles them, and Bury and
     * validate read the matching pickers only while they are true.
     */
    private boolean timeOpenStateFlag = false;
    private boolean numberPeopleStateFlag = false;
    private boolean isCapsuleImage = false;
    /**
     * True when the screen started with no group id; after a successful group bury it decides
     * between opening a new group map and refreshing the open one.
     */
    private boolean buryMap;
    //Other
    private Dialog dialog;
    /**
     * Spinner choice with only id and name filled; the success handler uses it to find the full
     * map or to name the group.
     */
    private MapItem mSelectedCategory;
    private InputRequirement mInputRequirement;
    private SecurePreferences mAccountPref;
    private CapsuleStyleAdapter mCapsuleStyleAdapter;
    private CapsuleStyleSubAdapter mCapsuleStyleSubAdapter;
    private LinearLayout mLinearLayoutImage, mLinearLayoutVideo;
    //Gallery
    private RelativeLayout mRelativeLayoutImage1, mRelativeLayoutImage2, mRelativeLayoutImage3, mRelativeLayoutImage4;
    private ImageView mImg1, mImg2, mImg3, mImg4;
    private ImageView imgIconPlay1, imgIconPlay2, imgIconPlay3, imgIconPlay4;
    private TextView mTextViewDeleteImg1, mTextViewDeleteImg2, mTextViewDeleteImg3, mTextViewDeleteImg4;
    private TextView mTextViewImg1, mTextViewImg2, mTextViewImg3, mTextViewImg4, mTxtNumberImage;
    //Layout
    private LinearLayout mButtonCancel, mLinearLayoutAddress, mLinearLayoutWrapCapsuleStyle;
    private LinearLayout mLinearLayoutSetDistance, mLinearLayoutSetTimeOpen, mLinearLayoutSetNumberPeople;
    private LinearLayout mLinearLayoutSetTimeContent, mLinearLayoutSetDistanceContent, mLinearLayoutSetNumberPeopleContent;
    //TextView
    private TextView mTextViewAddress, mTextViewCategory;
    //EditText
    private EditText mEditTextMessage;
    //Gridview - listview
    private TwoWayView mHorizontalListViewCapsuleStyle;
    private GridView mGridLayoutCapsuleIcon_sub;
    //Spinner
    private Spinner mSpinnerCategory;
    //Image view
    private ImageView mImgLocationIcon, mLeftArrow, mRightArrow;
    //Button
    private Button mButtonBury;
    //Checkbox
    private CheckBox mCheckBoxSetTimeOpen, mCheckBoxSetDistance, mCheckBoxSetNumberPeople;
    //EditText
    private EditText mDistancePicker, mNumberPeoplePicker;
    private NumberPicker mUnitPicker;
    private TimePicker mTimePicker;
    private DatePicker mDatePicker;

    //Tutorial
    private GuideShower mGuideShower;
    /**
     * Read once in onCreate and cleared by stopTutorial, so the tutorial shows only while this
     * preference allows it.
     */
    private boolean mCanDisplayBuryCapsuleTutorial;

    // Crop Image
    private static final String SAMPLE_CROPPED_IMAGE_NAME = "diground.png";
    /**
     * mVideoUri is the file Uri of the current video; mDestinationUri is the crop output target.
     */
    private Uri mVideoUri, mDestinationUri;
    /**
     * Size of the style strip area measured after layout; the adapters get a quarter of mWidth per
     * item.
     */
    private int mHeight;
    private int mWidth;

    /**
     * Wires the screen up in a set order: views are bound before any of them is used, listeners
     * are set, the list fetch starts, and the layout-dependent parts run in post() callbacks once
     * the views have real sizes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bury_capsule);

        // Read before getAllView so the tutorial decision does not depend on how the views end up.
        mCanDisplayBuryCapsuleTutorial = TutorialPreferences.getInstance(this).canDisplayBuryCapsuleWithImgAndStory();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Account store from which Bury and the list task read user_token.
        mAccountPref = new SecurePreferences(getApplicationContext(), "user_info", "diground_key_ref", true);

        //Get data from intent
        final Intent _fromMain = getIntent();
        // Coordinates default to 0 when the extras are missing; the address string can be null and
        // is then shown as empty text.
        Double latitude = _fromMain.getDoubleExtra("newCapsule_lat", 0);
        Double longitude = _fromMain.getDoubleExtra("newCapsule_log", 0);
        mAddress = _fromMain.getStringExtra("address");
        // A missing group id becomes an empty string, so later equals checks on mIsGroup never
        // meet null.
        mIsGroup = _fromMain.getStringExtra("groupID");
        if (mIsGroup == null) {
            mIsGroup = "";
        }

        mLatitude = latitude;
        mLongitude = longitude;

        // Must run before the setText calls below, since those fields stay null until it does.
        getAllView();

        mTextViewAddress.setText(mAddress);
        mTxtNumberImage.setText(getResources().getString(R.string.bury_label_setNumberOfImage));

        //Event
        mLinearLayoutAddress.setOnClickListener(this);
        mRelativeLayoutImage1.setOnClickListener(this);
        mRelativeLayoutImage2.setOnClickListener(this);
        mRelativeLayoutImage3.setOnClickListener(this);
        mRelativeLayoutImage4.setOnClickListener(this);

        //Execute get list map and group
        if (mIsGroup.equals("")) {
            // Both branches start the same list fetch; they differ only in buryMap, which later
            // chooses how a successful group bury is shown.
            buryMap = true;
            new getListMapAndGroupAsyncTask().execute();
        } else {
            buryMap = false;
            new getListMapAndGroupAsyncTask().execute();
        }

        // Set layout for gallery
        mRelativeLayoutImage1.post(new Runnable() {

            // Runs after the first layout pass, when getWidth returns real sizes; each cell's
            // height is set to its width.
            @Override
            public void run() {
                // Gets layout params
                ViewGroup.LayoutParams params1 = mRelativeLayoutImage1.getLayoutParams();
                ViewGroup.LayoutParams params2 = mRelativeLayoutImage2.getLayoutParams();
                ViewGroup.LayoutParams params3 = mRelativeLayoutImage3.getLayoutParams();
                ViewGroup.LayoutParams params4 = mRelativeLayoutImage4.getLayoutParams();
                // Makes each gallery cell as high as it is wide
                params1.height = mRelativeLayoutImage1.getWidth();
                params2.height = mRelativeLayoutImage2.getWidth();
                params3.height = mRelativeLayoutImage3.getWidth();
                params4.height = mRelativeLayoutImage4.getWidth();
            }
        });

        // Set layout for spinner category icon
        mLinearLayoutWrapCapsuleStyle.post(new Runnable() {

            // Runs after layout so the strip width is known; the arrows' widths are taken off and
            // the rest is split into four items per row, e.g. a 1080 px strip with two 90 px
            // arrows gives 900 px, so 225 px per item.
            @Override
            public void run() {

                mWidth = mLinearLayoutWrapCapsuleStyle.getWidth()-mLeftArrow.getWidth()-mRightArrow.getWidth();
                mHeight = mLinearLayoutWrapCapsuleStyle.getHeight();
				// Gives the marker preview room for three strip heights plus one pixel.
				mImgLocationIcon.setMinimumHeight(mLinearLayoutWrapCapsuleStyle.getHeight()*3 + 1);

                // Special categories draw their styles from capsuleStyleListSpecialGlobal and
                // others from capsuleStyleListGlobal; the two branches are otherwise the same.
                if (CommonClass.categoryGlobal.is_special()) {

                    mCapsuleStyleAdapter = new CapsuleStyleAdapter(getApplicationContext(), CommonClass.capsuleStyleListSpecialGlobal, mWidth / 4);
                    mHorizontalListViewCapsuleStyle.setAdapter(mCapsuleStyleAdapter);
                    mSelectedIconStyleID = CommonClass.capsuleStyleListSpecialGlobal.get(0).getList_icon().get(0).getId(); //Default select first style
                    
                    // Loads the first icon into the marker preview; the callback then replaces it
                    // with a round, fixed-size copy.
                    Picasso.get().load(CommonClass.capsuleStyleListSpecialGlobal.get(0).getList_icon().get(0).getUrl()).into(mImgLocationIcon, new Callback() {
                        
                        @Override
                        public void onSuccess() {
                        	Bitmap scaledBitmap;
                	    	// Picasso has just set a bitmap on the preview, so its drawable is
                	    	// read back as a BitmapDrawable to be rescaled.
                	    	Bitmap scaledBitmap2 = ((android.graphics.drawable.BitmapDrawable) mImgLocationIcon.getDrawable()).getBitmap();
                            
                            try
                            {
                                // Lifts StrictMode checks for this thread before the bitmap work,
                                // which runs on the main thread.
                                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                                StrictMode.setThreadPolicy(policy);

                                // Converts 100 dp to pixels with rounding, e.g. density 2.0 gives
                                // 200.5, cast to 200 px; density 1.5 gives 150 px.
                                int width = (int) (100 * getApplicationContext().getResources().getDisplayMetrics().density + 0.5f);
                                int height = (int) (100 * getApplicationContext().getResources().getDisplayMetrics().density + 0.5f);
                                scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap2, width, height, true);
                                
                                // Cuts the square bitmap into a circle before it becomes the
                                // marker preview.
                                scaledBitmap = CommonClass.getCircleBitmap(scaledBitmap);
                                mImgLocationIcon.setImageBitmap(scaledBitmap);
                                
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
						}
                        
                        @Override
                        public void onError(Exception e) {
                        }
                    });


                    // The sub grid and both click handlers are set up only when the style list has
                    // entries.
                    if (!CommonClass.capsuleStyleListSpecialGlobal.isEmpty()) {

                        // The sub grid lists the icons of the first style, sized like the strip
                        // items; the marker preview is handed to the adapter too.
                        mCapsuleStyleSubAdapter = new CapsuleStyleSubAdapter(getApplicationContext(), CommonClass.capsuleStyleListSpecialGlobal.get(0).getList_icon(), mWidth / 4, mHeight, mImgLocationIcon);
                        mGridLayoutCapsuleIcon_sub.setAdapter(mCapsuleStyleSubAdapter);
                        
                        mSelectedIconStyleID = mCapsuleStyleSubAdapter.getItem(0).getId(); //Default select first icon style sub

                        // Tapping an icon records its id and copies the bitmap shown in that cell
                        // into the marker preview, rounded and at 100 dp; any failure is printed
                        // and the preview stays as it was.
                        mGridLayoutCapsuleIcon_sub.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                try
                                {
                                    // Takes the bitmap straight from the tapped cell's ImageView
                                    // instead of loading it again.
                                    final Drawable drawable = ((ImageView) view.findViewById(R.id.imageViewCapsuleStyleSubItem)).getDrawable();
                                    final Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                                    
                                    // The id comes from the adapter at the tapped position, so it
                                    // matches the icon whose bitmap is shown.
                                    mSelectedIconStyleID = mCapsuleStyleSubAdapter.getItem(position).getId();
                                    Bitmap scaledBitmap;
                                    try
                                    {
                                        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                                        StrictMode.setThreadPolicy(policy);

                                        int width = (int) (100 * getApplicationContext().getResources().getDisplayMetrics().density + 0.5f);
                                        int height = (int) (100 * getApplicationContext().getResources().getDisplayMetrics().density + 0.5f);
                                        scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                                        
                                        scaledBitmap = CommonClass.getCircleBitmap(scaledBitmap);
                                        mImgLocationIcon.setImageBitmap(scaledBitmap);
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                                catch (Exception e)
                                {

                                    e.printStackTrace();
                                }
                            }
                        });

                        mHorizontalListViewCapsuleStyle.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                try
                                {
                                    // Keeps the arrow position in step with wherever the strip has
                                    // scrolled to.
                                    mCapsuleStylePosition = mHorizontalListViewCapsuleStyle.getFirstVisiblePosition();

                                    // Every item but the last is a style; the last item opens the
                                    // gallery for a custom icon.
                                    if (position != mHorizontalListViewCapsuleStyle.getCount() - 1) {

                                        // Swaps the sub grid to the tapped style's icons and sets
                                        // the column width again so four icons fit per row.
                                        mCapsuleStyleSubAdapter = new CapsuleStyleSubAdapter(getApplicationContext(), CommonClass.capsuleStyleListSpecialGlobal.get(position).getList_icon(), mWidth / 4, mHeight, mImgLocationIcon);
                                        mGridLayoutCapsuleIcon_sub.setColumnWidth(mWidth / 4);
                                        mGridLayoutCapsuleIcon_sub.setAdapter(mCapsuleStyleSubAdapter);
                                        
                                        mCapsuleStyleSubAdapter.notifyDataSetChanged();
                                        // Selects the style's first icon by default, in step with
                                        // the preview loaded just below.
                                        mSelectedIconStyleID = CommonClass.capsuleStyleListSpecialGlobal.get(position).getList_icon().get(0).getId(); //set default

                                        // Loads the new style's first icon into the preview, then
                                        // rounds and scales it as on first load.
                                        Picasso.get().load(CommonClass.capsuleStyleListSpecialGlobal.get(position).getList_icon().get(0).getUrl()).into(mImgLocationIcon, new Callback() {

                                            @Override
                                            public void onSuccess() {
                                            	Bitmap scaledBitmap;
                                            	Bitmap scaledBitmap2 = ((android.graphics.drawable.BitmapDrawable) mImgLocationIcon.getDrawable()).getBitmap();
                                                
                                                try
                                                {
                                                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                                                    StrictMode.setThreadPolicy(policy);

                                                    int width = (int) (100 * getApplicationContext().getResources().getDisplayMetrics().density + 0.5f);
                                                    int height = (int) (100 * getApplicationContext().getResources().getDisplayMetrics().density + 0.5f);
                                                    scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap2, width, height, true);
                                                    scaledBitmap = CommonClass.getCircleBitmap(scaledBitmap);
                                                    mImgLocationIcon.setImageBitmap(scaledBitmap);
                                                }
                                                catch (Exception e)
                                                {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onError(Exception e) {
                                            }
                                        });

                                        // A fresh grid listener is set because
                                        // mCapsuleStyleSubAdapter now points at the new style's
                                        // icons.
                                        mGridLayoutCapsuleIcon_sub.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                                mSelectedIconStyleID = mCapsuleStyleSubAdapter.getItem(position).getId();

                                                final Drawable drawable = ((ImageView) view.findViewById(R.id.imageViewCapsuleStyleSubItem)).getDrawable();
                                                final Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                                                
                                                Bitmap scaledBitmap;
                                                try
                                                {
                                                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                                                    StrictMode.setThreadPolicy(policy);

                                                    int width = (int) (100 * getApplicationContext().getResources().getDisplayMetrics().density + 0.5f);
                                                    int height = (int) (100 * getApplicationContext().getResources().getDisplayMetrics().density + 0.5f);
                                                    scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                                                    
                                                    scaledBitmap = CommonClass.getCircleBitmap(scaledBitmap);
                                                    mImgLocationIcon.setImageBitmap(scaledBitmap);
                                                }
                                                catch (Exception e)
                                                {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    } else {

                                        // The cropped image comes back through
                                        // GETIMAGE_CAPSULESTYLE_CODE and then UCrop.REQUEST_CROP
                                        // in onActivityResult.
                                        accessGallery(GETIMAGE_CAPSULESTYLE_CODE);
                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }


                            }
                        });
                    }
                } else {

                    // Same setup as the special branch, fed from the regular style list.
                    mCapsuleStyleAdapter = new CapsuleStyleAdapter(getApplicationContext(), CommonClass.capsuleStyleListGlobal, mWidth / 4);
                    mHorizontalListViewCapsuleStyle.setAdapter(mCapsuleStyleAdapter);
                    mSelectedIconStyleID = CommonClass.capsuleStyleListGlobal.get(0).getList_icon().get(0).getId(); //Default select first style

                    Picasso.get().load(CommonClass.capsuleStyleListGlobal.get(0).getList_icon().get(0).getUrl()).into(mImgLocationIcon, new Callback() {
                        
                        @Override
                        public void onSuccess() {
                        	Bitmap scaledBitmap;
                        	Bitmap scaledBitmap2 = ((android.graphics.drawable.BitmapDrawable) mImgLocationIcon.getDrawable()).getBitmap();
                            
                            try
                            {
                                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                                StrictMode.setThreadPolicy(policy);

                                int width = (int) (100 * getApplicationContext().getResources().getDisplayMetrics().density + 0.5f);
                                int height = (int) (100 * getApplicationContext().getResources().getDisplayMetrics().density + 0.5f);
                                scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap2, width, height, true);
                                
                                scaledBitmap = CommonClass.getCircleBitmap(scaledBitmap);
                                mImgLocationIcon.setImageBitmap(scaledBitmap);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
						}
                        
                        @Override
                        public void onError(Exception e) {
                        }
                    });

                    // Only with a non-empty list is the sub grid filled and the strip made
                    // clickable.
                    if (!CommonClass.capsuleStyleListGlobal.isEmpty()) {
                        mCapsuleStyleSubAdapter = new CapsuleStyleSubAdapter(getApplicationContext(), CommonClass.capsuleStyleListGlobal.get(0).getList_icon(), mWidth / 4, mHeight, mImgLocationIcon);
                        mGridLayoutCapsuleIcon_sub.setAdapter(mCapsuleStyleSubAdapter);
                        
                        mSelectedIconStyleID = mCapsuleStyleSubAdapter.getItem(0).getId(); //Default select first icon style sub

                        mGridLayoutCapsuleIcon_sub.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                try
                                {
                                    final Drawable drawable = ((ImageView) view.findViewById(R.id.imageViewCapsuleStyleSubItem)).getDrawable();
                                    final Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap(); 
                                    mSelectedIconStyleID = mCapsuleStyleSubAdapter.getItem(position).getId();
                                    Bitmap scaledBitmap;
                                    try
                                    {
                                        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                                        StrictMode.setThreadPolicy(policy);

                                        int width = (int) (100 * getApplicationContext().getResources().getDisplayMetrics().density + 0.5f);
                                        int height = (int) (100 * getApplicationContext().getResources().getDisplayMetrics().density + 0.5f);
                                        scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                                        
                                        scaledBitmap = CommonClass.getCircleBitmap(scaledBitmap);
                                        mImgLocationIcon.setImageBitmap(scaledBitmap);
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                                catch (Exception e)
                                {

                                    e.printStackTrace();
                                }
                            }
                        });

                        // Works as the special branch's strip listener does, reading the regular
                        // style list.
                        mHorizontalListViewCapsuleStyle.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                try
                                {
                                    mCapsuleStylePosition = mHorizontalListViewCapsuleStyle.getFirstVisiblePosition();

                                    // The last strip item opens the gallery for a custom icon
                                    // instead of selecting a style.
                                    if (position != mHorizontalListViewCapsuleStyle.getCount() - 1) {

                                        mCapsuleStyleSubAdapter = new CapsuleStyleSubAdapter(getApplicationContext(), CommonClass.capsuleStyleListGlobal.get(position).getList_icon(), mWidth / 4, mHeight, mImgLocationIcon);
                                        mGridLayoutCapsuleIcon_sub.setColumnWidth(mWidth / 4);
                                        mGridLayoutCapsuleIcon_sub.setAdapter(mCapsuleStyleSubAdapter);
                                        

                                        mCapsuleStyleSubAdapter.notifyDataSetChanged();
                                        mSelectedIconStyleID = CommonClass.capsuleStyleListGlobal.get(position).getList_icon().get(0).getId(); //set default

                                        Picasso.get().load(CommonClass.capsuleStyleListGlobal.get(position).getList_icon().get(0).getUrl()).into(mImgLocationIcon, new Callback() {
											
                                            @Override
                                            public void onSuccess() {
                                            	Bitmap scaledBitmap;
                                            	Bitmap scaledBitmap2 = ((android.graphics.drawable.BitmapDrawable) mImgLocationIcon.getDrawable()).getBitmap();
                                                try
                                                {
                                                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                                                    StrictMode.setThreadPolicy(policy);

                                                    int width = (int) (100 * getApplicationContext().getResources().getDisplayMetrics().density + 0.5f);
                                                    int height = (int) (100 * getApplicationContext().getResources().getDisplayMetrics().density + 0.5f);
                                                    scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap2, width, height, true);
                                                    
                                                    scaledBitmap = CommonClass.getCircleBitmap(scaledBitmap);
                                                    mImgLocationIcon.setImageBitmap(scaledBitmap);
                                                }
                                                catch (Exception e)
                                                {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onError(Exception e) {
                                            }
                                        });

                                        mGridLayoutCapsuleIcon_sub.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                                mSelectedIconStyleID = mCapsuleStyleSubAdapter.getItem(position).getId();

                                                final Drawable drawable = ((ImageView) view.findViewById(R.id.imageViewCapsuleStyleSubItem)).getDrawable();
                                                final Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap(); 
                                                Bitmap scaledBitmap;
                                                try
                                                {
                                                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                                                    StrictMode.setThreadPolicy(policy);

                                                    int width = (int) (100 * getApplicationContext().getResources().getDisplayMetrics().density + 0.5f);
                                                    int height = (int) (100 * getApplicationContext().getResources().getDisplayMetrics().density + 0.5f);
                                                    scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                                                    
                                                    scaledBitmap = CommonClass.getCircleBitmap(scaledBitmap);
                                                    mImgLocationIcon.setImageBitmap(scaledBitmap);
                                                }
                                                catch (Exception e)
                                                {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    } else {

                                        // Opens the gallery in image-only mode for a custom icon.
                                        accessGallery(GETIMAGE_CAPSULESTYLE_CODE);
                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }


                            }
                        });
                    }
                }
            }
        });

        // Crop output always goes to the same cache file; decodeUri later reads it through the Uri
        // UCrop returns.
        mDestinationUri = Uri.fromFile(new File(getCacheDir(), SAMPLE_CROPPED_IMAGE_NAME));

        mTextViewDeleteImg1.setOnClickListener(this);
        mTextViewDeleteImg2.setOnClickListener(this);
        mTextViewDeleteImg3.setOnClickListener(this);
        mTextViewDeleteImg4.setOnClickListener(this);
        mLinearLayoutSetDistance.setOnClickListener(this);
        mLinearLayoutSetTimeOpen.setOnClickListener(this);
        mLinearLayoutSetNumberPeople.setOnClickListener(this);
        mLeftArrow.setOnClickListener(this);
        mRightArrow.setOnClickListener(this);

        // Picker setup comes after the views are bound, since it finds its own pickers by id.
        setUpPicker();

        // Built even when the tutorial is not shown, because onBackPressed and the lifecycle
        // methods call it without a null check.
        mGuideShower = new GuideShower(this);
        if (mCanDisplayBuryCapsuleTutorial) {
            mGuideShower.setOnFinishedTutorial(new GuideShower.OnFinishedTutorial() {

                @Override
                public void onFinished() {

                    stopTutorial();
                }
            });

            // The 1.5 s delay lets the action bar menu be inflated so that the bury button can be
            // found by id and pointed at.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    GuideView[] views = new GuideView[1];
                    final View button = findViewById(R.id.action_bury);
                    views[0] = new BuryCapsule(BuryCapsuleActivity.this, button);
                    mGuideShower.init(views);
                }
            }, 1500);

        }
    }

    /**
     * Binds every view field by id; all of onCreate depends on it. For a special category it also
     * hides the three opening conditions and the spinner and shows the category name as fixed
     * text.
     */
    private void getAllView() {

        mRelativeLayoutImage1 = (RelativeLayout) findViewById(R.id.relativeLayoutImage1);
        mRelativeLayoutImage2 = (RelativeLayout) findViewById(R.id.relativeLayoutImage2);
        mRelativeLayoutImage3 = (RelativeLayout) findViewById(R.id.relativeLayoutImage3);
        mRelativeLayoutImage4 = (RelativeLayout) findViewById(R.id.relativeLayoutImage4);
        mImg1 = (ImageView) findViewById(R.id.img1);
        mImg2 = (ImageView) findViewById(R.id.img2);
        mImg3 = (ImageView) findViewById(R.id.img3);
        mImg4 = (ImageView) findViewById(R.id.img4);
        imgIconPlay1 = (ImageView) findViewById(R.id.imgIconPlay1);
        imgIconPlay2 = (ImageView) findViewById(R.id.imgIconPlay2);
        imgIconPlay3 = (ImageView) findViewById(R.id.imgIconPlay3);
        imgIconPlay4 = (ImageView) findViewById(R.id.imgIconPlay4);
        mTextViewDeleteImg1 = (TextView) findViewById(R.id.textViewDelete1);
        mTextViewDeleteImg2 = (TextView) findViewById(R.id.textViewDelete2);
        mTextViewDeleteImg3 = (TextView) findViewById(R.id.textViewDelete3);
        mTextViewDeleteImg4 = (TextView) findViewById(R.id.textViewDelete4);
        mTextViewImg1 = (TextView) findViewById(R.id.textViewImg1);
        mTextViewImg2 = (TextView) findViewById(R.id.textViewImg2);
        mTextViewImg3 = (TextView) findViewById(R.id.textViewImg3);
        mTextViewImg4 = (TextView) findViewById(R.id.textViewImg4);
        mImgLocationIcon = (ImageView) findViewById(R.id.imgMarker);
        mLinearLayoutWrapCapsuleStyle = (LinearLayout) findViewById(R.id.linearLayoutWrapCapsuleStyle);
        mLinearLayoutAddress = (LinearLayout) findViewById(R.id.linearLayoutAddress);
        mGridLayoutCapsuleIcon_sub = (GridView) findViewById(R.id.gridLayoutCapsuleIcon_sub);
        mTextViewAddress = (TextView) findViewById(R.id.textViewAddress);
        mTextViewCategory = (TextView) findViewById(R.id.textViewCategory);
        mEditTextMessage = (EditText) findViewById(R.id.editTextMessage);
        mSpinnerCategory = (Spinner) findViewById(R.id.spinnerCategory);
        mHorizontalListViewCapsuleStyle = (TwoWayView) findViewById(R.id.horizontalListViewCapsuleStyle);
        mLinearLayoutSetDistance = (LinearLayout) findViewById(R.id.linearLayoutSetDistance);
        mLinearLayoutSetTimeOpen = (LinearLayout) findViewById(R.id.linearLayoutSetTimeOpen);
        mLinearLayoutSetNumberPeople = (LinearLayout) findViewById(R.id.linearLayoutSetNumberPeople);
        mLinearLayoutSetDistanceContent = (LinearLayout) findViewById(R.id.linearLayoutSetDistanceContent);
        mLinearLayoutSetTimeContent = (LinearLayout) findViewById(R.id.linearLayoutSetTimeContent);
        mLinearLayoutSetNumberPeopleContent = (LinearLayout) findViewById(R.id.linearLayoutSetNumberPeopleContent);
        mCheckBoxSetDistance = (CheckBox) findViewById(R.id.checkBoxSetDistance);
        mCheckBoxSetTimeOpen = (CheckBox) findViewById(R.id.checkBoxSetTimeOpen);
        mCheckBoxSetNumberPeople = (CheckBox) findViewById(R.id.checkBoxSetNumberPeople);
        mLeftArrow = (ImageView) findViewById(R.id.leftArrow);
        mRightArrow = (ImageView) findViewById(R.id.rightArrow);
        mTxtNumberImage = (TextView) findViewById(R.id.textViewNumberImg);
        LinearLayout mLinearLayoutGroup = (LinearLayout) findViewById(R.id.linearGroup);

        // Special categories allow no distance, time or people conditions; if the list fetch
        // succeeds later, it shows the spinner again.
        if (CommonClass.categoryGlobal.is_special()) {

            mLinearLayoutSetDistance.setVisibility(View.GONE);
            mLinearLayoutSetTimeOpen.setVisibility(View.GONE);
            mLinearLayoutSetNumberPeople.setVisibility(View.GONE);
            mLinearLayoutGroup.setVisibility(View.VISIBLE);
            mSpinnerCategory.setVisibility(View.GONE);
            mTextViewCategory.setVisibility(View.VISIBLE);
            mTextViewCategory.setText(CommonClass.categoryGlobal.getName());
        }

    }

    /**
     * One switch for every tappable view; ids without a case fall through and do nothing.
     */
    @Override
    public void onClick(View v) {

        // Media cells open the gallery only when empty; the delete labels shift the later cells
        // left so filled cells stay contiguous from the first.
        switch (v.getId()) {
            case R.id.linearLayoutAddress:

                mLinearLayoutAddress.startAnimation(CommonClass.setAnimation());
                buryCapsuleHere();

                break;
            case R.id.relativeLayoutImage1:
                // A filled cell ignores the tap, so a picture can only be removed through its
                // delete label.
                if (mImg1.getDrawable() == null) {

                    mRelativeLayoutImage1.startAnimation(CommonClass.setAnimation());

                    if (mImg1.getDrawable() != null) {

                        if (imgIconPlay1.getVisibility() == View.GONE) {

                            mChooseImageOrVideo = 1;

                        } else {

                            mChooseImageOrVideo = 2;
                        }

                    } else {

                        mChooseImageOrVideo = 3;
                    }

                    // accessGallery restricts the media type from the current counts before
                    // opening the gallery.
                    accessGallery(GETIMAGE_CODE);
                }
                break;

            case R.id.relativeLayoutImage2:
                if (mImg2.getDrawable() == null) {
                    mRelativeLayoutImage2.startAnimation(CommonClass.setAnimation());


                    if (mImg2.getDrawable() != null) {

                        if (imgIconPlay2.getVisibility() == View.GONE) {

                            mChooseImageOrVideo = 1;

                        } else {

                            mChooseImageOrVideo = 2;
                        }

                    } else {

                        mChooseImageOrVideo = 3;
                    }
                    accessGallery(GETIMAGE_CODE);
                }

                break;

            case R.id.relativeLayoutImage3:
                if (mImg3.getDrawable() == null) {

                    mRelativeLayoutImage3.startAnimation(CommonClass.setAnimation());

                    if (mImg3.getDrawable() != null) {

                        if (imgIconPlay3.getVisibility() == View.GONE) {

                            mChooseImageOrVideo = 1;

                        } else {

                            mChooseImageOrVideo = 2;
                        }

                    } else {

                        mChooseImageOrVideo = 3;
                    }

                    accessGallery(GETIMAGE_CODE);
                }
                break;

            case R.id.relativeLayoutImage4:
                if (mImg4.getDrawable() == null) {

                    mRelativeLayoutImage4.startAnimation(CommonClass.setAnimation());

                    if (mImg4.getDrawable() != null) {

                        if (imgIconPlay4.getVisibility() == View.GONE) {

                            mChooseImageOrVideo = 1;

                        } else {

                            mChooseImageOrVideo = 2;
                        }
                    } else {

                        mChooseImageOrVideo = 3;
                    }
                    accessGallery(GETIMAGE_CODE);
                }
                break;

            case R.id.textViewDelete1:
                // Marks whether the deleted first cell held the video; if so no other play icon
                // exists, so none needs moving.
                boolean checkMoveImageToLeft = false;
                // Play icon hidden means the cell held an image, visible means the video; each
                // count is lowered only while above zero.
                if (mCount_image > 0 && imgIconPlay1.getVisibility() == View.GONE) {
                    mCount_image--;
                    checkMoveImageToLeft = false;
                } else if (mCount_video > 0 && imgIconPlay1.getVisibility() == View.VISIBLE) {
                    imgIconPlay1.setVisibility(View.GONE);
                    mCount_video--;
                    checkMoveImageToLeft = true;
                }
                // Shifts cells two to four one place left. E.g. cells image A, video V, image B:
                // deleting A moves the play icon from the second cell to the first and leaves V,
                // B, empty.
                if (mImg2.getDrawable() != null) {
                    if (mImg3.getDrawable() != null) {
                        if (mImg4.getDrawable() != null) {
                            // When the first cell was an image, the single video icon, if any,
                            // moves one cell left along with its drawable.
                            if (!checkMoveImageToLeft) {
                                if (imgIconPlay2.getVisibility() == View.VISIBLE) {
                                    imgIconPlay2.setVisibility(View.GONE);
                                    imgIconPlay1.setVisibility(View.VISIBLE);
                                } else if (imgIconPlay3.getVisibility() == View.VISIBLE) {
                                    imgIconPlay3.setVisibility(View.GONE);
                                    imgIconPlay2.setVisibility(View.VISIBLE);
                                } else if (imgIconPlay4.getVisibility() == View.VISIBLE) {
                                    imgIconPlay4.setVisibility(View.GONE);
                                    imgIconPlay3.setVisibility(View.VISIBLE);
                                }
                            }
                            // Drawables move left in order so no cell is read after it has been
                            // overwritten.
                            mImg1.setImageDrawable(mImg2.getDrawable());
                            mImg2.setImageDrawable(mImg3.getDrawable());
                            mImg3.setImageDrawable(mImg4.getDrawable());
                            mImg4.setImageDrawable(null);
                        } else {
                            // Only the second and third cells can hold the video here, because the
                            // fourth is empty.
                            if (imgIconPlay2.getVisibility() == View.VISIBLE) {
                                imgIconPlay2.setVisibility(View.GONE);
                                imgIconPlay1.setVisibility(View.VISIBLE);
                            } else if (imgIconPlay3.getVisibility() == View.VISIBLE) {
                                imgIconPlay3.setVisibility(View.GONE);
                                imgIconPlay2.setVisibility(View.VISIBLE);
                            }
                            mImg1.setImageDrawable(mImg2.getDrawable());
                            mImg2.setImageDrawable(mImg3.getDrawable());
                            mImg3.setImageDrawable(null);
                        }
                    } else {
                        if (imgIconPlay2.getVisibility() == View.VISIBLE) {
                            imgIconPlay2.setVisibility(View.GONE);
                            imgIconPlay1.setVisibility(View.VISIBLE);
                        }
                        mImg1.setImageDrawable(mImg2.getDrawable());
                        mImg2.setImageDrawable(null);
                    }
                } else {
                    // The first cell was the only filled one, so it is cleared.
                    mImg1.setImageDrawable(null);
                }
                // Updates which cells are shown, the borders, the delete labels and the
                // remaining-count text from the new counts.
                invalidateImage();
                break;
            case R.id.textViewDelete2:
                // Same approach as deleting the first cell, shifting the third and fourth cells
                // into the second and third.
                if (mCount_image > 0 && imgIconPlay2.getVisibility() == View.GONE) {
                    mCount_image--;
                } else if (mCount_video > 0 && imgIconPlay2.getVisibility() == View.VISIBLE) {
                    imgIconPlay2.setVisibility(View.GONE);
                    mCount_video--;
                }
                // The play icon travels with its drawable: a video in the third cell ends up in
                // the second.
                if (mImg3.getDrawable() != null) {
                    if (mImg4.getDrawable() != null) {
                        if (imgIconPlay3.getVisibility() == View.VISIBLE) {
                            imgIconPlay3.setVisibility(View.GONE);
                            imgIconPlay2.setVisibility(View.VISIBLE);
                        }
                        mImg2.setImageDrawable(mImg3.getDrawable());
                        if (imgIconPlay4.getVisibility() == View.VISIBLE) {
                            imgIconPlay4.setVisibility(View.GONE);
                            imgIconPlay3.setVisibility(View.VISIBLE);
                        }
                        mImg3.setImageDrawable(mImg4.getDrawable());
                        mImg4.setImageDrawable(null);
                    } else {
                        if (imgIconPlay3.getVisibility() == View.VISIBLE) {
                            imgIconPlay3.setVisibility(View.GONE);
                            imgIconPlay2.setVisibility(View.VISIBLE);
                        }
                        mImg2.setImageDrawable(mImg3.getDrawable());
                        mImg3.setImageDrawable(null);
                    }
                } else {
                    mImg2.setImageDrawable(null);
                }
                invalidateImage();
                break;
            case R.id.textViewDelete3:
                if (mCount_image > 0 && imgIconPlay3.getVisibility() == View.GONE) {
                    mCount_image--;
                } else if (mCount_video > 0 && imgIconPlay3.getVisibility() == View.VISIBLE) {
                    imgIconPlay3.setVisibility(View.GONE);
                    mCount_video--;
                }
                // With the fourth cell filled it moves into the third, play icon included;
                // otherwise the third is simply cleared.
                if (mImg4.getDrawable() != null) {
                    if (imgIconPlay4.getVisibility() == View.VISIBLE) {
                        imgIconPlay4.setVisibility(View.GONE);
                        imgIconPlay3.setVisibility(View.VISIBLE);
                    }
                    mImg3.setImageDrawable(mImg4.getDrawable());
                    mImg4.setImageDrawable(null);
                } else {
                    mImg3.setImageDrawable(null);
                }
                invalidateImage();
                break;
            case R.id.textViewDelete4:
                // The last cell has nothing after it, so it is cleared without shifting.
                mImg4.setImageDrawable(null);
                if (mCount_image > 0 && imgIconPlay4.getVisibility() == View.GONE) {
                    mCount_image--;
                } else if (mCount_video > 0 && imgIconPlay4.getVisibility() == View.VISIBLE) {
                    imgIconPlay4.setVisibility(View.GONE);
                    mCount_video--;
                }
                invalidateImage();
                break;
            case R.id.linearLayoutSetDistance:
                // Tapping a row toggles its flag, ticks its checkbox and shows or hides the row's
                // inputs; the checkbox itself is only updated here.
                if (!distanceStateFlag) {
                    distanceStateFlag = true;
                    mCheckBoxSetDistance.setChecked(true);
                    mLinearLayoutSetDistanceContent.setVisibility(View.VISIBLE);

                } else {
                    distanceStateFlag = false;
                    mCheckBoxSetDistance.setChecked(false);
                    mLinearLayoutSetDistanceContent.setVisibility(View.GONE);
                }

                break;

            case R.id.linearLayoutSetTimeOpen:
                if (!timeOpenStateFlag) {
                    timeOpenStateFlag = true;
                    mCheckBoxSetTimeOpen.setChecked(true);
                    mLinearLayoutSetTimeContent.setVisibility(View.VISIBLE);

                } else {
                    timeOpenStateFlag = false;
                    mCheckBoxSetTimeOpen.setChecked(false);
                    mLinearLayoutSetTimeContent.setVisibility(View.GONE);
                }

                break;

            case R.id.linearLayoutSetNumberPeople:
                if (!numberPeopleStateFlag) {
                    numberPeopleStateFlag = true;
                    mCheckBoxSetNumberPeople.setChecked(true);
                    mLinearLayoutSetNumberPeopleContent.setVisibility(View.VISIBLE);

                } else {
                    numberPeopleStateFlag = false;
                    mCheckBoxSetNumberPeople.setChecked(false);
                    mLinearLayoutSetNumberPeopleContent.setVisibility(View.GONE);
                }
                break;

            case R.id.leftArrow:
                mLeftArrow.startAnimation(CommonClass.setAnimation());
                // Steps one style left unless already at the start, then reads back where the
                // strip actually settled.
                if (mCapsuleStylePosition > 0) {
                    mHorizontalListViewCapsuleStyle.setSelection(mCapsuleStylePosition - 1);
                }
                mCapsuleStylePosition = mHorizontalListViewCapsuleStyle.getFirstVisiblePosition();
                break;
            case R.id.rightArrow:
                mRightArrow.startAnimation(CommonClass.setAnimation());
                // Steps one style right while not on the last item; the position is raised by one
                // and not read back from the strip.
                if (mCapsuleStylePosition < mHorizontalListViewCapsuleStyle.getCount() - 1) {
                    mHorizontalListViewCapsuleStyle.setSelection(mCapsuleStylePosition + 1);
                    mCapsuleStylePosition = mCapsuleStylePosition + 1;
                }
                break;
        }
    }

    /**
     * Sets default values on the distance and people inputs, fills the m/km unit picker, and
     * recolors the text and dividers of the unit, time and date pickers.
     */
    private void setUpPicker() {
        /*
		 * setup input for set distance
		 */
        mDistancePicker = (EditText) findViewById(R.id.numberPickerDistance);
        // Defaults the distance to 50 for the meters unit at index 0.
        mDistancePicker.setText("50");

        final String[] arrUnit = {"m", "km"};
        mUnitPicker = (NumberPicker) findViewById(R.id.numberPickerDistanceUnit);
        // Two values, 0 for meters and 1 for kilometers; Bury and validate read the unit by this
        // index.
        mUnitPicker.setMinValue(0);
        mUnitPicker.setMaxValue(1);
        mUnitPicker.setWrapSelectorWheel(false);
        mUnitPicker.setDisplayedValues(arrUnit);
        // Changing the unit resets the distance to that unit's default: 50 for meters, 1 for
        // kilometers.
        mUnitPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                if (newVal == 0) {
                    mDistancePicker.setText("50");
                } else if (newVal == 1) {
                    mDistancePicker.setText("1");
                }
            }
        });
		
		/*
         * setup input for set number people
		 */
        mNumberPeoplePicker = (EditText) findViewById(R.id.numberPickerPeople);
        // Defaults to one person, the smallest count validate allows.
        mNumberPeoplePicker.setText("1");

		/*
         * setup colors of the time and date pickers
		 */
        Resources systemResources = Resources.getSystem();

        // Looks up the platform's internal ids of the spinner parts inside TimePicker and
        // DatePicker; where a picker has no such child, findViewById returns null and the color
        // helpers only print the resulting exception.
        int hourPickerId = systemResources.getIdentifier("hour", "id", "android");
        int minutePickerId = systemResources.getIdentifier("minute", "id", "android");
        int amPmPickerId = systemResources.getIdentifier("amPm", "id", "android");
        int yearPickerId = systemResources.getIdentifier("year", "id", "android");
        int monthPickerId = systemResources.getIdentifier("month", "id", "android");
        int dayPickerId = systemResources.getIdentifier("day", "id", "android");

        mTimePicker = (TimePicker) findViewById(R.id.timePickerTime);

        // Children are searched inside each picker so the right hour, minute, year or other field
        // is found.
        NumberPicker hourPicker = (NumberPicker) mTimePicker.findViewById(hourPickerId);
        NumberPicker minutePicker = (NumberPicker) mTimePicker.findViewById(minutePickerId);
        NumberPicker amPmPicker = (NumberPicker) mTimePicker.findViewById(amPmPickerId);

        mDatePicker = (DatePicker) findViewById(R.id.datePickerDate);

        NumberPicker yearPicker = (NumberPicker) mDatePicker.findViewById(yearPickerId);
        NumberPicker monthPicker = (NumberPicker) mDatePicker.findViewById(monthPickerId);
        NumberPicker dayPicker = (NumberPicker) mDatePicker.findViewById(dayPickerId);

        // Colors the wheel text of every picker, the unit picker included.
        setNumberPickerTextColor(mUnitPicker);
        setNumberPickerTextColor(hourPicker);
        setNumberPickerTextColor(minutePicker);
        setNumberPickerTextColor(amPmPicker);
        setNumberPickerTextColor(yearPicker);
        setNumberPickerTextColor(monthPicker);
        setNumberPickerTextColor(dayPicker);

        // Sets the selection divider of every picker to the same color as the text.
        setDividerColor(mUnitPicker);
        setDividerColor(hourPicker);
        setDividerColor(minutePicker);
        setDividerColor(amPmPicker);
        setDividerColor(yearPicker);
        setDividerColor(monthPicker);
        setDividerColor(dayPicker);
    }

    /**
     * Sets the wheel paint and the text of the picker's EditText child to one fixed color through
     * reflection on the private mSelectorWheelPaint field. Returns true at the first EditText
     * child; it returns false when there is none, or when reflection or a null picker fails, with
     * the error printed.
     */
    public boolean setNumberPickerTextColor(NumberPicker numberPicker) {
        try {
            final int count = numberPicker.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = numberPicker.getChildAt(i);
                // Only the EditText child holds the shown value, so that is where the color is
                // applied.
                if (child instanceof EditText) {
                    try {
                        // getClass gives the runtime class, so the field is found only if the
                        // picker's own class declares it.
                        Field selectorWheelPaintField = numberPicker.getClass().getDeclaredField("mSelectorWheelPaint");
                        selectorWheelPaintField.setAccessible(true);
                        ((Paint) selectorWheelPaintField.get(numberPicker)).setColor(Color.parseColor("#736357"));
                        ((EditText) child).setTextColor(Color.parseColor("#736357"));
                        numberPicker.invalidate();
                        // Stops after the first EditText, as the paint field is shared by the
                        // whole wheel.
                        return true;
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also reached when numberPicker is null, since the outer catch takes the
        // NullPointerException from getChildCount.
        return false;
    }

    /**
     * Replaces the private mSelectionDivider drawable of a NumberPicker with a plain ColorDrawable
     * in one fixed color, found by scanning the class's declared fields by name.
     */
    private void setDividerColor(NumberPicker picker) {

        try {
            int color = Color.parseColor("#736357");
            // Scans NumberPicker's own declared fields, so the lookup does not depend on the
            // picker's runtime class.
            java.lang.reflect.Field[] pickerFields = NumberPicker.class.getDeclaredFields();
            for (java.lang.reflect.Field pf : pickerFields) {
                if (pf.getName().equals("mSelectionDivider")) {
                    pf.setAccessible(true);
                    try {
                        ColorDrawable colorDrawable = new ColorDrawable(color);
                        // On a null picker this throws a NullPointerException, which the outer
                        // catch prints.
                        pf.set(picker, colorDrawable);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    // The field name is unique, so the scan stops at the first match.
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the tutorial and saves that it is done, so later visits to this screen skip it.
     */
    private void stopTutorial() {
        mGuideShower.stopGuide();
        // Saved to preferences so the flag holds across launches, and cleared in memory for the
        // rest of this visit.
        TutorialPreferences.getInstance(this).setDoneBuryCapsuleWithImgAndStory();
        mCanDisplayBuryCapsuleTutorial = false;
    }

    @Override
    public void onBackPressed() {
        // Back does nothing while the tutorial overlay is up; otherwise the screen closes without
        // a result.
        if (mGuideShower.isTutorialDisplay())
            return;
        finish();
    }

    /**
     * Opens the address picker at the current coordinates; the chosen point returns under
     * BURYHERE_CODE.
     */
    private void buryCapsuleHere() {

        Intent buryHere = new Intent(getApplicationContext(), MapAddressActivity.class);
        buryHere.putExtra("latitude", mLatitude);
        // The key is spelled "longtitude" both here and where the result is read in
        // onActivityResult, so both sides must keep the same spelling.
        buryHere.putExtra("longtitude", mLongitude);
        startActivityForResult(buryHere, BURYHERE_CODE);

    }

    /**
     * Opens GallaryActivity for a result and sets its static fields first. For media cells the
     * allowed type follows the counts: with a video already picked only images are offered, with
     * three images only video, else both. For the custom icon it is images only.
     */
    private void accessGallery(int getImageCode) {

        final Intent intent = new Intent(getApplicationContext(), GallaryActivity.class);

        // The media limits and counts apply only to the cells, not to the custom icon.
        if (getImageCode != GETIMAGE_CAPSULESTYLE_CODE) {
            // The video check comes first, e.g. one video and two images gives "image", and three
            // images and no video gives "video".
            if (mCount_video >= 1)
                intent.putExtra("media", "image");
            else if (mCount_image >= 3)
                intent.putExtra("media", "video");
            else
                intent.putExtra("media", "all");

            // The gallery is handed the current counts through static fields, since no counts go
            // in the intent.
            GallaryActivity.flag = false;
            GallaryActivity.mCount_image = mCount_image;
            GallaryActivity.mCount_video = mCount_video;
        } else {
            // flag true tells GallaryActivity it is picking a custom icon, not cell media.
            GallaryActivity.flag = true;
            intent.putExtra("media", "image");
        }
        startActivityForResult(intent, getImageCode);
    }

    /**
     * Handles the address, media, custom icon and crop results by request code; cancelled results
     * change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case BURYHERE_CODE:
                if (resultCode == RESULT_OK) {

                    // Reads the same keys the address screen was sent and rebuilds the address
                    // text from the new coordinates.
                    mLatitude = data.getDoubleExtra("latitude", 0);
                    mLongitude = data.getDoubleExtra("longtitude", 0);
                    // MapAction.getAddress turns the coordinates into the text shown, and Bury
                    // later sends that text as the address.
                    mTextViewAddress.setText(MapAction.getAddress(getApplicationContext(), mLatitude, mLongitude));
                }
                break;
            case GETIMAGE_CODE:
                // The picked files come back in GallaryActivity.mListImage, not in the intent; an
                // empty list does nothing.
                if (resultCode == RESULT_OK && GallaryActivity.mListImage.size() != 0) {
                    // The picks fill cells starting right after the ones already counted, e.g. one
                    // filled cell and two picks go into the second and third cells.
                    switch (mCount_image + mCount_video) {
                        case 0:
                            switch (GallaryActivity.mListImage.size()) {
                                case 1:
                                    LoadImage(0, data, mImg1, imgIconPlay1);
                                    break;
                                case 2:
                                    LoadImage(0, data, mImg1, imgIconPlay1);
                                    LoadImage(1, data, mImg2, imgIconPlay2);
                                    break;
                                case 3:
                                    LoadImage(0, data, mImg1, imgIconPlay1);
                                    LoadImage(1, data, mImg2, imgIconPlay2);
                                    LoadImage(2, data, mImg3, imgIconPlay3);
                                    break;
                                case 4:
                                    LoadImage(0, data, mImg1, imgIconPlay1);
                                    LoadImage(1, data, mImg2, imgIconPlay2);
                                    LoadImage(2, data, mImg3, imgIconPlay3);
                                    LoadImage(3, data, mImg4, imgIconPlay4);
                                    break;
                            }
                            break;
                        // With one cell filled at most three picks fit, into the second to fourth
                        // cells.
                        case 1:
                            switch (GallaryActivity.mListImage.size()) {
                                case 1:
                                    LoadImage(0, data, mImg2, imgIconPlay2);
                                    break;
                                case 2:
                                    LoadImage(0, data, mImg2, imgIconPlay2);
                                    LoadImage(1, data, mImg3, imgIconPlay3);
                                    break;
                                case 3:
                                    LoadImage(0, data, mImg2, imgIconPlay2);
                                    LoadImage(1, data, mImg3, imgIconPlay3);
                                    LoadImage(2, data, mImg4, imgIconPlay4);
                                    break;
                            }
                            break;
                        case 2:
                            switch (GallaryActivity.mListImage.size()) {
                                case 1:
                                    LoadImage(0, data, mImg3, imgIconPlay3);
                                    break;
                                case 2:
                                    LoadImage(0, data, mImg3, imgIconPlay3);
                                    LoadImage(1, data, mImg4, imgIconPlay4);
                                    break;
                                case 3:
                                    LoadImage(0, data, mImg4, imgIconPlay4);
                                    break;
                            }
                            break;
                        // With three cells filled only the fourth cell is left, so only the first
                        // pick is used.
                        case 3:
                            LoadImage(0, data, mImg4, imgIconPlay4);
                            break;
                    }
                }
                break;
            case GETIMAGE_CAPSULESTYLE_CODE:

                if (resultCode == RESULT_OK) {

                    // The gallery returns the chosen icon image as the intent's data Uri.
                    final Uri uri = data.getData();

                    if (uri != null) {
                        // The picked image goes to UCrop before it becomes the marker; its result
                        // arrives under UCrop.REQUEST_CROP.
                        startCropActivity(uri);
                    } else {
                        Toast.makeText(this, R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
                    }
                }

                break;

            case UCrop.REQUEST_CROP:
                // A cropped image replaces the marker preview as a round 100 dp bitmap and clears
                // the preset icon id.
                if (resultCode == RESULT_OK) {

                    final Uri resultUri = UCrop.getOutput(data);
                    Bitmap selectedImage = null;
                    try {
                        // Decodes the crop output, halving its size only for very large images.
                        selectedImage = decodeUri(resultUri);

                        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                        StrictMode.setThreadPolicy(policy);

                        int width = (int) (100 * getApplicationContext().getResources().getDisplayMetrics().density + 0.5f);
                        int height = (int) (100 * getApplicationContext().getResources().getDisplayMetrics().density + 0.5f);
                        selectedImage = Bitmap.createScaledBitmap(selectedImage, width, height, true);
                        
                        selectedImage = CommonClass.getCircleBitmap(selectedImage);
                        mImgLocationIcon.setImageBitmap(selectedImage);
                        // Clearing the id makes Bury upload the marker bitmap as a custom icon and
                        // choose the upload with media.
                        mSelectedIconStyleID = "";
                        
                        
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resultCode == UCrop.RESULT_ERROR) {

                    // The crop error is read from the intent but not shown.
                    UCrop.getError(data);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Sends the picked image to UCrop with mDestinationUri as the output and the options from
     * basisConfig.
     */
    private void startCropActivity(Uri uri) {

        UCrop uCrop = UCrop.of(uri, mDestinationUri);
        uCrop = basisConfig(uCrop);

        uCrop.start(this);
    }

    /**
     * Puts gallery item _Image_Index into the given cell. A path ending in ".mp4" is handled as a
     * video with a thumbnail and play icon, and anything else is loaded as a bitmap by Glide,
     * which raises mCount_image once it arrives.
     */
    private void LoadImage(int _Image_Index, Intent data, ImageView imageView, ImageView iconPlay) {

        // The file type is judged only from the ".mp4" ending of the stored path.
        if (GallaryActivity.mListImage.get(_Image_Index).toString().endsWith(".mp4")) {

            mVideoUri = Uri.parse("file://" + GallaryActivity.mListImage.get(_Image_Index));
            // The video path comes from the intent's "path" extra, not from the list entry, and
            // Bury opens this path as the upload file.
            path = data.getStringExtra("path");
            getThumbnailVideo(imageView, iconPlay);

        } else {
            // Loads the image at its full size with a placeholder showing meanwhile; mCount_image
            // rises only after a successful load, not when the request starts.
            Glide.with(this)
                    .asBitmap()
                    .load(GallaryActivity.mListImage.get(_Image_Index))
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.ic_photo_size_select_actual_black_48dp)
                            .override(Target.SIZE_ORIGINAL))
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

                            // The count and the cell layout are updated only once Glide has a
                            // bitmap, so a failed load leaves the counts unchanged.
                            mCount_image++;
                            invalidateImage();
                            // Returning false lets Glide still put the bitmap into the ImageView.
                            return false;
                        }
                    })
                    .into(imageView);
        }
    }

    /**
     * Shows the selected video in a cell. The video is first read in full through
     * convertUriToByteArray, which also applies the 70 MB limit; only when that returns bytes is
     * the play icon shown and mCount_video raised. The cell gets a thumbnail from the file, or a
     * default picture when none can be made.
     */
    private void getThumbnailVideo(ImageView imageView, ImageView iconPlay) {

        Bitmap thumbnail;
        // Builds the thumbnail from the file path set just before by LoadImage.
        thumbnail = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
        // A null result, meaning the file could not be opened or exceeded the size limit, leaves
        // the cell as it was; the size alert comes from checkSize.
        if (convertUriToByteArray(mVideoUri) != null) {

            iconPlay.setVisibility(View.VISIBLE);
            if (imageView.getDrawable() != null)
                imageView.setImageDrawable(null);
            // Without a thumbnail a default video picture is used, and the video still counts.
            if (thumbnail == null) {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.default_video));
                mCount_video++;
            } else {
                imageView.setImageBitmap(thumbnail);
                // The count rises only once the thumbnail is actually shown with the play icon
                // visible.
                if (imageView.getDrawable() != null) {
                    if (iconPlay.getVisibility() == View.VISIBLE)
                        mCount_video++;
                }
            }
        }
        invalidateImage();
    }

    /**
     * Configures UCrop with the app's background color on the toolbar and active widgets, a
     * visible crop frame, and the gestures allowed in each of its three tabs.
     */
    private UCrop basisConfig(UCrop uCrop) {
        final UCrop.Options options = new UCrop.Options();

        options.setToolbarColor(getResources().getColor(R.color.background));

        options.setShowCropFrame(true);
        // One gesture setting per UCrop tab, in order: scale only, rotate only, and all gestures.
        options.setAllowedGestures(
                UCropActivity.SCALE,
                UCropActivity.ROTATE,
                UCropActivity.ALL
        );

        options.setActiveWidgetColor(getResources().getColor(R.color.background));

        return uCrop.withOptions(options);
    }

    /**
     * Decodes an image Uri in two passes: the first reads only the size, the second decodes with a
     * power-of-two inSampleSize. Throws FileNotFoundException when the Uri cannot be opened.
     */
    private Bitmap decodeUri(Uri selectedImage) throws FileNotFoundException {

        // Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        // With inJustDecodeBounds no pixels are loaded; only outWidth and outHeight are filled.
        o.inJustDecodeBounds = true;
        InputStream boundsStream = getContentResolver().openInputStream(selectedImage);
        BitmapFactory.decodeStream(boundsStream, null, o);
        CommonClass.closeQuietly(boundsStream);

        // Halving goes on only while both halves stay at 10000 px or more, so ordinary photos
        // decode at full size.
        final int REQUIRED_SIZE = 10000;

        int widthTmp = o.outWidth, heightTmp = o.outHeight;
        int scale = 1;
        // E.g. 40000x30000: halves 20000 and 15000 are both at least 10000, so it becomes
        // 20000x15000 with scale 2; then 7500 is below 10000 and the loop stops with scale 2. A
        // 4000x3000 image keeps scale 1.
        while (true) {
            if (widthTmp / 2 < REQUIRED_SIZE || heightTmp / 2 < REQUIRED_SIZE)
                break;
            widthTmp /= 2;
            heightTmp /= 2;
            scale *= 2;
        }

        // Decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        // BitmapFactory decodes at one pixel per scale pixels in each direction, e.g. 2 gives a
        // quarter of the pixels.
        o2.inSampleSize = scale;

        InputStream imageStream = getContentResolver().openInputStream(selectedImage);
        // A new stream is opened for the second pass because the first was used up and closed.
        try {
            return BitmapFactory.decodeStream(imageStream, null, o2);
        } finally {
            CommonClass.closeQuietly(imageStream);
        }
    }

    /**
     * Brings the media cells in line with the counts and drawables. The total count decides how
     * many cells are visible; each filled cell gets a solid border and a delete label, each empty
     * one a dotted border and "+"; the label states how many images and videos may still be added.
     */
    protected void invalidateImage() {
        // Shows one more cell than the cells in use: 0 shows the first, 1 the second, 2 the third,
        // and 3 or more the fourth.
        if (mCount_image + mCount_video == 0) {
            mRelativeLayoutImage1.setVisibility(View.VISIBLE);
            mRelativeLayoutImage2.setVisibility(View.INVISIBLE);
            mRelativeLayoutImage3.setVisibility(View.INVISIBLE);
            mRelativeLayoutImage4.setVisibility(View.INVISIBLE);
        } else if (mCount_image + mCount_video == 1) {
            mRelativeLayoutImage2.setVisibility(View.VISIBLE);
            mRelativeLayoutImage3.setVisibility(View.INVISIBLE);
            mRelativeLayoutImage4.setVisibility(View.INVISIBLE);
        } else if (mCount_image + mCount_video == 2) {
            mRelativeLayoutImage3.setVisibility(View.VISIBLE);
            mRelativeLayoutImage4.setVisibility(View.INVISIBLE);
        } else {
            // Cells shown earlier are never hidden here, so with a total of 3 the first three stay
            // visible from before.
            mRelativeLayoutImage4.setVisibility(View.VISIBLE);
        }
        // The cell's border, "+" text and delete label follow its drawable, not the counts.
        if (mImg1.getDrawable() != null) {
            mRelativeLayoutImage1.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.border_background_grey));
            mTextViewImg1.setText("");
            mTextViewDeleteImg1.setVisibility(View.VISIBLE);
        } else {
            mRelativeLayoutImage1.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.border_around_dotted));
            mTextViewImg1.setText("+");
            mTextViewDeleteImg1.setVisibility(View.GONE);
            // An empty cell with its play icon still up means the video was removed, so the video
            // count drops to 0 and the icon is hidden.
            if (imgIconPlay1.getVisibility() == View.VISIBLE) {
                mCount_video = 0;
                imgIconPlay1.setVisibility(View.GONE);
            }
        }
        if (mImg2.getDrawable() != null) {
            mRelativeLayoutImage2.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.border_background_grey));
            mTextViewImg2.setText("");
            mTextViewDeleteImg2.setVisibility(View.VISIBLE);
        } else {
            mRelativeLayoutImage2.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.border_around_dotted));
            mTextViewImg2.setText("+");
            mTextViewDeleteImg2.setVisibility(View.GONE);
            if (imgIconPlay2.getVisibility() == View.VISIBLE) {
                mCount_video = 0;
                imgIconPlay2.setVisibility(View.GONE);
            }
        }
        if (mImg3.getDrawable() != null) {
            mRelativeLayoutImage3.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.border_background_grey));
            mTextViewImg3.setText("");
            mTextViewDeleteImg3.setVisibility(View.VISIBLE);
        } else {
            mRelativeLayoutImage3.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.border_around_dotted));
            mTextViewImg3.setText("+");
            mTextViewDeleteImg3.setVisibility(View.GONE);
            if (imgIconPlay3.getVisibility() == View.VISIBLE) {
                mCount_video = 0;
                imgIconPlay3.setVisibility(View.GONE);
            }
        }
        if (mImg4.getDrawable() != null) {
            mRelativeLayoutImage4.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.border_background_grey));
            mTextViewImg4.setText("");
            mTextViewDeleteImg4.setVisibility(View.VISIBLE);
        } else {
            mRelativeLayoutImage4.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.border_around_dotted));
            mTextViewImg4.setText("+");
            mTextViewDeleteImg4.setVisibility(View.GONE);
            if (imgIconPlay4.getVisibility() == View.VISIBLE) {
                mCount_video = 0;
                imgIconPlay4.setVisibility(View.GONE);
            }
        }
        // With three images and one video nothing more can be added, so the label is hidden.
        if (mCount_image >= 3 && mCount_video == 1) {
            mTxtNumberImage.setVisibility(View.GONE);
        } else {
            mTxtNumberImage.setVisibility(View.VISIBLE);
            // The remaining counts come from limits of three images and one video, e.g. two images
            // and no video gives 3 - 2 = 1 image and 1 - 0 = 1 video left.
            if (mCount_image >= 3) {
                mTxtNumberImage.setText(getResources().getString(R.string.upload_media)
                        + " " + (1 - mCount_video) + " " + getResources().getString(R.string.upload_video));
            } else if (mCount_video >= 1) {
                mTxtNumberImage.setText(getResources().getString(R.string.upload_media)
                        + " " + (3 - mCount_image) + " " + getResources().getString(R.string.upload_image));
            } else {
                mTxtNumberImage.setText(getResources().getString(R.string.upload_media)
                        + " " + (3 - mCount_image) + " " + getResources().getString(R.string.upload_image_and)
                        + " " + (1 - mCount_video) + " " + getResources().getString(R.string.upload_video));
            }
        }
    }

    /**
     * Reads the whole content at a Uri into a byte array, but only when checkSize accepts the
     * stream's available() size. Returns null when the file is missing, too large or unreadable.
     */
    private byte[] convertUriToByteArray(Uri uri) {

        byte[] bytes = null;
        InputStream inputStream = null;
        try {

            inputStream = getContentResolver().openInputStream(uri);

            // The size check uses available() before reading, so a large video is turned away
            // before its bytes are loaded.
            if (checkSize(inputStream.available()))
                bytes = getBytes(inputStream);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed on every path, including when it never opened and is still
            // null.
            CommonClass.closeQuietly(inputStream);
        }

        return bytes;

    }

    /**
     * Copies a stream into memory in 1 MB chunks until read returns -1; a read error partway ends
     * the copy and returns the bytes read so far.
     */
    private byte[] getBytes(InputStream inputStream) throws IOException {

        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

        try {
            // 1024 * 1024 bytes, so one read can move up to 1 MB.
            int bufferSize = 1024 * 1024;
            byte[] buffer = new byte[bufferSize];

            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                byteBuffer.write(buffer, 0, len);
            }
        } catch (IOException e) {

        }

        // The caller closes the stream; this method only reads it.
        return byteBuffer.toByteArray();
    }

    /**
     * Returns false and shows a blocking alert when a size in bytes, counted in whole megabytes,
     * is above 70.
     */
    private boolean checkSize(int vd_size) {

        int st_rateBytes = 1024 * 1024;
        // Integer division drops the remainder, e.g. 75,000,000 bytes / 1,048,576 = 71 MB, which
        // is turned away; exactly 70 * 1,048,576 bytes gives 70 and passes.
        int nCurSize = vd_size / st_rateBytes;

        // The alert is not cancelable, so it closes only through its OK button.
        if (nCurSize > 70) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
            builder.setTitle(getString(R.string.alert));
            builder.setMessage("Video file have to more less than " + 70 + " MB")
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                        }
                    });
            final AlertDialog alertDialog = builder.create();
            alertDialog.show();

            // The caller gets false and leaves the video out.
            return false;
        }

        return true;
    }


    /**
     * Encodes a drawable's bitmap as PNG bytes; the drawable must be a BitmapDrawable or the cast
     * throws ClassCastException.
     */
    private byte[] convertBitmapToByteArray(Drawable image) {


        final Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) image).getBitmap();

        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the result.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

        return stream.toByteArray();
    }

    /**
     * Collects the form into one postCapsuleParams, picks the upload form and starts
     * postCapsuleAsyncTask only if validate passes. Each filled cell's shown bitmap is sent as PNG
     * bytes, split into images and the video's thumbnail by its play icon; distance, time and
     * people are sent only when their rows are ticked.
     */
    private void Bury() {

        ArrayList<byte[]> listImage = new ArrayList<>();
        File video = null;
        byte[] thumbnailVideo = {};
        byte[] createIcon = {};
        int numberOpen;
        float distanceOpen;
        String dateTimeOpen;
        String message;

        //Get token
        String userToken = mAccountPref.getString("user_token");
        //Get location
        String location = mLongitude + "," + mLatitude;
        //Get address
        String address = mTextViewAddress.getText().toString();
        //Get message
        message = mEditTextMessage.getText().toString();
        //Get icon id
        String iconStyleID = mSelectedIconStyleID;

        //Get category general or group general

        String categoryID = "";
        // Exactly one of the two ids is filled, chosen by the type of the spinner item or by the
        // group fallback.
        String groupID = "";

        // A mBuryType that is neither "group" nor "category" leaves both ids empty.
        if (mBuryType.equals("group"))
            groupID = mSelectedCategoryID;
        else if (mBuryType.equals("category"))
            categoryID = mSelectedCategoryID;

        // Set image or video to postdata
        if (mImg1.getDrawable() != null) {

            // A visible play icon marks the video: its shown thumbnail becomes thumbnailVideo and
            // the file at path is sent as the video.
            if (imgIconPlay1.getVisibility() != View.GONE) {
                thumbnailVideo = convertBitmapToByteArray(mImg1.getDrawable());
                video = new File(path);

            } else {

                listImage.add(convertBitmapToByteArray(mImg1.getDrawable()));
            }
        }

        if (mImg2.getDrawable() != null) {

            // The other cells test the icon the same way; each image cell adds one entry to
            // listImage, in cell order.
            if (imgIconPlay2.getVisibility() == View.GONE) {
                listImage.add(convertBitmapToByteArray(mImg2.getDrawable()));
            } else {
                thumbnailVideo = convertBitmapToByteArray(mImg2.getDrawable());
                video = new File(path);
            }
        }

        if (mImg3.getDrawable() != null) {

            if (imgIconPlay3.getVisibility() == View.GONE) {
                listImage.add(convertBitmapToByteArray(mImg3.getDrawable()));
            } else {
                thumbnailVideo = convertBitmapToByteArray(mImg3.getDrawable());
                video = new File(path);
            }
        }

        if (mImg4.getDrawable() != null) {

            if (imgIconPlay4.getVisibility() == View.GONE) {
                listImage.add(convertBitmapToByteArray(mImg4.getDrawable()));
            } else {
                thumbnailVideo = convertBitmapToByteArray(mImg4.getDrawable());
                video = new File(path);
            }
        }


        // If image icon is empty get the marker drawable as image icon
        if (mSelectedIconStyleID.equals("")) {

            // With no preset icon the rounded marker bitmap from the crop step is uploaded as the
            // icon itself.
            createIcon = convertBitmapToByteArray(mImgLocationIcon.getDrawable());
        }

        //Get distance if distance is set
        if (distanceStateFlag && !mDistancePicker.getText().toString().equals("")) {

            // Distance is always sent in kilometers rounded to two decimals; in km mode, e.g.
            // 1.234 becomes round(123.4) = 123, then 1.23.
            if (mUnitPicker.getValue() == 1) {

                // A non-numeric value throws NumberFormatException, which the menu handler catches
                // before anything is sent.
                int mDistance = Math.round(Float.parseFloat(mDistancePicker.getText().toString()) * 100);
                distanceOpen = (float) mDistance / 100;
            } else if (mUnitPicker.getValue() == 0) {

                // Meters are divided by 1000 first, e.g. 50 m gives 0.05 * 100 = 5, so 0.05 km;
                // 1234 m gives 1.23 km.
                int mDistance = Math.round(Float.parseFloat(mDistancePicker.getText().toString()) / 1000 * 100);
                distanceOpen = (float) mDistance / 100;
            } else {
                distanceOpen = 0;
            }
        } else {

            distanceOpen = 0;
        }

        //Get time open if time is set
        if (!timeOpenStateFlag)
            dateTimeOpen = "";
        else {

            // Builds year-month-dayThour:minute with no zero padding and the month plus one,
            // because DatePicker months start at 0; CommonClass.dateToUTC converts the result.
            dateTimeOpen = CommonClass.dateToUTC(String.valueOf(mDatePicker.getYear()) + "-" + String.valueOf(mDatePicker.getMonth() + 1) + "-" + String.valueOf(mDatePicker.getDayOfMonth()) + "T" + mTimePicker.getCurrentHour() + ":" + mTimePicker.getCurrentMinute());

        }

        //Get number people open if number people open is set
        if (!numberPeopleStateFlag || mNumberPeoplePicker.getText().toString().equals(""))
            numberOpen = 0;
        else
            numberOpen = Integer.parseInt(mNumberPeoplePicker.getText().toString());

        // Starts as an empty holder, and postType as an empty string, until a branch below fills
        // them.
        postCapsuleParams postData = new postCapsuleParams();
        String postType = "";

        // "noImage" sends only the text fields with a preset icon id; the other branches build the
        // full set with images, video, thumbnail and custom icon bytes and use "hasImage".
        if (listImage.isEmpty() && video == null && iconStyleID != "") {

            //No image
            postData = new postCapsuleParams(userToken, location, address, message, iconStyleID,
                    categoryID, groupID, distanceOpen, dateTimeOpen, numberOpen);
            postType = "noImage";

        } else if (!listImage.isEmpty() && video == null || iconStyleID == "") {

            //Come with image
            postData = new postCapsuleParams(userToken, location, address, message, listImage, video,
                    thumbnailVideo, iconStyleID, createIcon, categoryID, groupID, distanceOpen, dateTimeOpen, numberOpen);
            postType = "hasImage";

        } else if (listImage.isEmpty() && video != null || iconStyleID == "") {
            //Come with video
            postData = new postCapsuleParams(userToken, location, address, message, listImage, video,
                    thumbnailVideo, iconStyleID, createIcon, categoryID, groupID, distanceOpen, dateTimeOpen, numberOpen);
            postType = "hasImage";
        } else if (!listImage.isEmpty() && video != null || iconStyleID == "") {

            //Come with image & video
            postData = new postCapsuleParams(userToken, location, address, message, listImage, video,
                    thumbnailVideo, iconStyleID, createIcon, categoryID, groupID, distanceOpen, dateTimeOpen, numberOpen);
            postType = "hasImage";
        }

        // Validation runs after the bytes are built, so a form that fails it does nothing but show
        // its error.
        if (validate())
            new postCapsuleAsyncTask(postType).execute(postData);
	
    }

    private String getPath(Uri uri) {

        if (uri != null) {

            String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION};
            Cursor cursor = managedQuery(uri, projection, null, null, null);

            if (cursor != null) {

                cursor.moveToFirst();

                String pathVd = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                int size = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                long duration = TimeUnit.MILLISECONDS.toSeconds(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)));

                return pathVd;
            }
        }

        return null;

    }

    /**
     * Checks the form and shows the first problem found. The distance and people fields must not
     * be blank, a map or group must be chosen unless the screen was opened for a group or a
     * special category, meters must be at least 5, kilometers must not be 0, and people must be at
     * least 1. Returns true only when all of these hold.
     */
    public boolean validate() {
        mInputRequirement = new InputRequirement();
        // Both inputs are checked for blanks whether or not their rows are ticked, so a cleared
        // field blocks burying even when unused.
        mInputRequirement.addBlank(mDistancePicker, mNumberPeoplePicker).setBlankErrorMsg(getResources().getString(R.string.error_blank));

        // A missing choice sets an error on the spinner's selected text and on a separate error
        // label, and focuses them.
        if (mSelectedCategoryID.equals("") && mIsGroup.equals("") && !CommonClass.categoryGlobal.is_special()) {

            ((TextView) mSpinnerCategory.getSelectedView()).setFocusable(true);
            ((TextView) mSpinnerCategory.getSelectedView()).setFocusableInTouchMode(true);
            ((TextView) mSpinnerCategory.getSelectedView()).requestFocus();
            ((TextView) mSpinnerCategory.getSelectedView()).setError(getResources().getString(R.string.burycapsule_spinner_category));

            ((TextView) findViewById(R.id.textViewSpinnerCategoryErrorMessage)).requestFocus();
            ((TextView) findViewById(R.id.textViewSpinnerCategoryErrorMessage)).setError(getResources().getString(R.string.burycapsule_spinner_category), null);
            return false;
        } else {
            // InputRequirement reports the blank fields itself; this method only passes on its
            // result.
            if (!mInputRequirement.acceptRequirements()) {
                return false;
            } else {

                // In meters anything under 5 is rejected, e.g. 4.9 m, while 5 m passes.
                if (distanceStateFlag && Float.parseFloat(mDistancePicker.getText().toString()) < 5.0f && mUnitPicker.getValue() == 0) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
                    builder.setTitle(getResources().getString(R.string.alert));
                    builder.setMessage(getString(R.string.minimumDistanceM))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.cancel();
                                }
                            });
                    final AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                } else if (distanceStateFlag && Float.parseFloat(mDistancePicker.getText().toString()) == 0.0f && mUnitPicker.getValue() == 1) {
                    // In kilometers only exactly 0 is rejected, so 0.01 km passes here.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
                    builder.setTitle(getResources().getString(R.string.alert));
                    builder.setMessage(getString(R.string.minimumDistanceKm))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.cancel();
                                }
                            });
                    final AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                } else if (numberPeopleStateFlag && Integer.parseInt(mNumberPeoplePicker.getText().toString()) < 1) {
                    // Fewer than one person, such as 0, is rejected.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
                    builder.setTitle(getResources().getString(R.string.alert));
                    builder.setMessage(getString(R.string.minimumPeople))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.cancel();
                                }
                            });
                    final AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                } else {
                    return true;
                }
                // Reached after any of the three alerts, so showing an alert always fails
                // validation.
                return false;
            }
        }
    }

    private void showDialog() {

        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_select_gallery);
        dialog.show();

        mLinearLayoutImage = (LinearLayout) dialog.findViewById(R.id.linearLayoutImage);
        mLinearLayoutVideo = (LinearLayout) dialog.findViewById(R.id.linearLayoutVideo);

        mLinearLayoutImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mLinearLayoutImage.startAnimation(CommonClass.setAnimation());
                mDialogReturn = "image";
                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.INTERNAL_CONTENT_URI);
                startActivityForResult(intent, GETIMAGE_VIDEO_CODE);
                dialog.dismiss();
            }
        });

        mLinearLayoutVideo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mLinearLayoutVideo.startAnimation(CommonClass.setAnimation());
                mDialogReturn = "video";
                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Video.Media.INTERNAL_CONTENT_URI);
                startActivityForResult(intent, GETIMAGE_VIDEO_CODE);
                dialog.dismiss();
            }
        });
    }

    /**
     * The bury item inflated here is also the view the tutorial points at.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.bury_capsule, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Up closes the screen; the bury item runs Bury.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {

            case android.R.id.home:
                finish();
                return true;

            case R.id.action_bury:
                // Any exception while gathering the form, such as a distance that is not a number,
                // is printed and the tap does nothing.
                try {
                    Bury();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The tutorial overlay follows the screen's visibility: shown on resume, hidden on pause,
     * stopped on destroy.
     */
    @Override
    public void onResume() {
        super.onResume();
        mGuideShower.visible();
    }

    @Override
    protected void onPause() {
        mGuideShower.invisible();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mGuideShower.stopGuide();
        super.onDestroy();
    }

    /**
     * Holds the form values for one upload; an object is needed because AsyncTask passes a single
     * parameter type to doInBackground.
     */
    private static class postCapsuleParams {

        String userToken;
        String location;
        String address;
        String message;
        ArrayList<byte[]> listImage;
        File video;
        byte[] thumbnailVideo;
        String iconStyleID;
        byte[] createIcon;
        String categoryID;
        String groupID;
        float distanceOpen;
        String dateTimeOpen;
        int numberOpen;

        /**
         * Used only as a placeholder until Bury picks an upload form.
         */
        postCapsuleParams() {

        }

        // no image
        postCapsuleParams(String userToken, String location, String address, String message, String iconStyleID,
                          String categoryID, String groupID, float distanceOpen, String dateTimeOpen, int numberOpen) {

            this.userToken = userToken;
            this.location = location;
            this.address = address;
            this.message = message;

            this.iconStyleID = iconStyleID;

            this.categoryID = categoryID;
            this.groupID = groupID;
            this.distanceOpen = distanceOpen;
            this.dateTimeOpen = dateTimeOpen;
            this.numberOpen = numberOpen;
        }

        //UPLOAD CAPSULE HAD IMAGE
        postCapsuleParams(String userToken, String location, String address, String message, ArrayList<byte[]> listImage, File video,
                          byte[] thumbnailVideo, String iconStyleID, byte[] createIcon,
                          String categoryID, String groupID, float distanceOpen, String dateTimeOpen, int numberOpen) {
            // The media constructor fills every field; the text-only constructor leaves listImage,
            // video, thumbnailVideo and createIcon null.
            this.userToken = userToken;
            this.location = location;
            this.address = address;
            this.message = message;
            this.listImage = listImage;
            this.video = video;
            this.thumbnailVideo = thumbnailVideo;
            this.iconStyleID = iconStyleID;
            this.createIcon = createIcon;
            this.categoryID = categoryID;
            this.groupID = groupID;
            this.distanceOpen = distanceOpen;
            this.dateTimeOpen = dateTimeOpen;
            this.numberOpen = numberOpen;

        }

    }

    /**
     * Sends the capsule off the main thread while a progress dialog shows, then acts on the server
     * status: "1" updates the map or group screens and closes, "401" sends the user to sign in
     * again, and anything else shows a failure toast.
     */
    private class postCapsuleAsyncTask extends AsyncTask<postCapsuleParams, Integer, CapsuleItem> {

        private ProgressDialog progressDialog;
        private String mPostType;

        /**
         * The dialog is shown before the upload starts and can't be closed by touching outside it.
         */
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(BuryCapsuleActivity.this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMax(100);
            progressDialog.setMessage(getString(R.string.creating));
            progressDialog.setIndeterminate(false);
            progressDialog.show();
        }

        /**
         * The post type chooses the API call in doInBackground; only "noImage" and "hasImage" are
         * handled.
         */
        protected postCapsuleAsyncTask(String postType) {
            mPostType = postType;
        }

        /**
         * Calls the special-category or regular endpoint for the chosen form; an unknown post type
         * returns the empty CapsuleItem built first.
         */
        @Override
        protected CapsuleItem doInBackground(postCapsuleParams... params) {

            CapsuleItem capsule = new CapsuleItem();

            // Special categories use endpoints that send no group, distance, time or people
            // values.
            switch (mPostType) {
                case "noImage":
                    capsule = CommonClass.categoryGlobal.is_special() ? ApiCapsule.postCapsuleSpecialWithoutImage(params[0].userToken, params[0].location, params[0].address, params[0].message, params[0].iconStyleID, params[0].categoryID)
                            : ApiCapsule.postCapsuleWithoutImage(params[0].userToken, params[0].location, params[0].address, params[0].message, params[0].iconStyleID, params[0].categoryID, params[0].groupID, params[0].distanceOpen, params[0].dateTimeOpen, params[0].numberOpen);

                    break;
                case "hasImage":

                    // An ApiCapsule is built with a listener whose callback forwards upload
                    // progress to publishProgress; the instance itself is not kept.
                    new ApiCapsule(new ApiCapsule.FileUploadListener() {
                        @Override
                        public void onUpdateProgress(int progress) {
                            publishProgress(progress);
                        }
                    });

                    // The upload sends images, video, thumbnail and custom icon bytes, which may
                    // be empty arrays when none were chosen.
                    capsule = CommonClass.categoryGlobal.is_special() ? ApiCapsule.postCapsuleSpecialWithImage(params[0].userToken, params[0].location, params[0].address, params[0].message, params[0].listImage, params[0].video, params[0].thumbnailVideo, params[0].iconStyleID, params[0].createIcon, params[0].categoryID)
                            : ApiCapsule.postCapsuleWithImage(params[0].userToken, params[0].location, params[0].address, params[0].message, params[0].listImage, params[0].video, params[0].thumbnailVideo, params[0].iconStyleID, params[0].createIcon, params[0].categoryID, params[0].groupID, params[0].distanceOpen, params[0].dateTimeOpen, params[0].numberOpen);
                    break;
            }
            return capsule;
        }

        /**
         * Runs on the main thread for each published progress value.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            if (progressDialog != null) {
                // Below 99 the message shows the percentage, e.g. 45 gives the convert text
                // followed by 45%; from 99 on it switches back to the creating message.
                if (values[0] < 99)
                    progressDialog.setMessage(getString(R.string.convert) + values[0] + "%");
                else
                    progressDialog.setMessage(getString(R.string.creating));
            }

        }

        /**
         * Closes the dialog, then reacts to the status string of the returned capsule.
         */
        @Override
        protected void onPostExecute(CapsuleItem result) {

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // The status is compared as a string, so "1" means success and "401" an expired
            // session.
            if (result.getStatus().equals("1")) {

                if (mBuryType.equals("category")) {

                    // Repro.track records a separate event for burying in a map and in a group.
                    Repro.track("AND_EV_BURY_CAPSULE");

                    CommonClass.isNewCapsule = true;

                    // The count is raised on the map that was open before the swap below, not on
                    // the spinner choice.
                    CommonClass.categoryGlobal.setCapsule_count(CommonClass.categoryGlobal.getCapsule_count() + 1);
                    // The spinner's map replaces the open one, so the map screens show where the
                    // capsule was buried.
                    CommonClass.categoryGlobal = mSelectedCategory;
                    // The spinner's item holds only id and name; the map screens need the map
                    // itself (creator, image, accessibility), as the collection has it.
                    for (MapItem map : CommonClass.mapListAll) {
                        if (map.getID().equals(mSelectedCategory.getID())) CommonClass.categoryGlobal = map;
                    }
                    //set thêm long/lat của capsule

                    if (CommonClass.categoryGlobal.getLocation() == null)
                        CommonClass.categoryGlobal.setLocation(new Location(CommonClass.MyLongitude, CommonClass.MyLatitude));

                    // Centers the map on the new capsule by parsing its returned coordinate
                    // strings; a map with no location first gets the user's own position.
                    CommonClass.categoryGlobal.getLocation().setLatitude(Double.parseDouble(result.getLocation_capsule().getLatitude()));
                    CommonClass.categoryGlobal.getLocation().setLongitude(Double.parseDouble(result.getLocation_capsule().getLongitude()));

                    // Static calls refresh the map screen at once, and the EventBus post tells
                    // subscribers that a map was chosen.
                    MapsFragment.checkTitle();
                    MapsFragment.loadMap();
                    MapsFragment.checkBuryButton();
                    EventBus.getDefault().post(new MapFromGroup());
                    finish();

                } else if (mBuryType.equals("group")) {

                    Repro.track("AND_EV_BURY_CAPSULE_GROUP");

                    // Opened without a group id, a new group map screen is started for the chosen
                    // group.
                    if (buryMap) {
                        // The group is built from the spinner choice plus the capsule's returned
                        // longitude and latitude, in that order.
                        Group groupItem = new Group();
                        groupItem.setName(mSelectedCategory.getName());
                        groupItem.setId(mSelectedCategory.getID());
                        groupItem.setLocation(new String[]{result.getLocation_capsule().getLongitude(), result.getLocation_capsule().getLatitude()});

                        // The group object goes to the new screen as the "groupItem" extra.
                        Intent intent = new Intent(BuryCapsuleActivity.this, GroupMapActivity.class);
                        intent.putExtra("groupItem", groupItem);
                        startActivity(intent);
                        finish();

                    } else {
                        // With no list loaded nothing was chosen, and the open group map already
                        // holds the group the capsule went to.
                        if (mSelectedCategory != null) {
                            GroupMapActivity.mGroup.setId(mSelectedCategory.getID());
                            GroupMapActivity.mGroup.setName(mSelectedCategory.getName());
                        }
                        // Moves the open group map to the new capsule and reloads it through its
                        // static fields.
                        GroupMapActivity.mGroup.setLocation(new String[]{result.getLocation_capsule().getLongitude(), result.getLocation_capsule().getLatitude()});
                        GroupMapActivity.loadMap();
                        finish();
                    }

                }
            } else if (result.getStatus().equals("401")) {

                // Status "401" sends the user to sign in again and closes this screen.
                Intent intent = new Intent(BuryCapsuleActivity.this, RelogActivity.class);
                startActivity(intent);
                finish();
            } else {
                // Any other status only shows a toast, so the form stays filled for another try.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.burycapsule_bury_fail), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Fetches the user's maps and groups in the background and fills the category spinner,
     * selecting the entry that matches the given group or the current map. On failure no list is
     * shown and the capsule goes to the given group.
     */
    private class getListMapAndGroupAsyncTask extends AsyncTask<Void, Void, MapsAndGroups> {

        @Override
        protected MapsAndGroups doInBackground(Void... params) {
            // Uses the saved user token; the network call runs off the main thread.
            return ApiMap.getListMapAndGroup(mAccountPref.getString("user_token"));
        }

        @Override
        protected void onPostExecute(final MapsAndGroups result) {
            super.onPostExecute(result);
            // Code "1" means success; it shows the spinner even for a special category, where
            // getAllView had hidden it.
            if (result.getCode().equals("1")) {
                //fill data
                mSpinnerCategory.setVisibility(View.VISIBLE);
                mTextViewCategory.setVisibility(View.GONE);

                final List<CharSequence> list = new ArrayList<>();
                int selected = 0;

                // Names are copied in server order, so spinner positions match result.getData()
                // indices in the listener.
                for (int i = 0; i < result.getData().size(); i++) {
                    // The last item whose id matches the group id or the current map id becomes
                    // the default choice.
                    if (result.getData().get(i).getId().equals(mIsGroup) || result.getData().get(i).getId().equals(CommonClass.categoryGlobal.getID())) {
                        selected = i;
                    }
                    list.add(result.getData().get(i).getName());
                }

                // The empty anonymous subclass keeps HighLightArrayAdapter's default behaviour.
                final HighLightArrayAdapter adapter = new HighLightArrayAdapter(BuryCapsuleActivity.this, android.R.layout.simple_spinner_item, list) {
                };

                mSpinnerCategory.setAdapter(adapter);
                // Setting the selection makes the spinner report an item, so the listener also
                // fills the selected id and type for the default entry.
                mSpinnerCategory.setSelection(selected);

                mSpinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The adapter highlights the chosen row; the id, name and type come from
                        // the same index in the result.
                        adapter.setSelection(position);
                        mSelectedCategoryID = result.getData().get(position).getId();
                        MapItem mSelected = new MapItem();
                        mSelected.setID(result.getData().get(position).getId());
                        mSelected.setName(result.getData().get(position).getName());
                        // Only id and name are set; the success handler looks the full map up in
                        // CommonClass.mapListAll.
                        mSelectedCategory = mSelected;
                        // The item's type, such as "category" or "group", decides which id Bury
                        // sends and which success branch runs.
                        mBuryType = result.getData().get(position).getType();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

            } else {
                // Without a list the given group id is used, so validate passes the category check
                // whenever mIsGroup is not empty.
                mSelectedCategoryID = mIsGroup;
                mBuryType = "group";
            }

        }

    }

}
