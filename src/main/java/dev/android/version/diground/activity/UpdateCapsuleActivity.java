/*
 * Edits an existing capsule passed in as the "capsuleItem" extra and sends the changes to the
 * server. onCreate binds the views, starts loading the user's maps and groups, and fills the form
 * through setUpPicker and then setUpField; layout callbacks later size the marker-style strip and
 * its icon grid. Four media slots hold up to three images and one video. The drawables in
 * mImg1–mImg4, each slot's play-icon visibility and the counters mCount_image and mCount_video
 * describe the media together, and invalidateImage re-derives slot visibility and the hint text
 * from them. The bury menu action runs Bury, which hands postCapsuleParams to
 * updateCapsuleAsyncTask; its result updates static state of other screens before the activity
 * finishes.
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
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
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

import dev.android.version.diground.R;
import dev.android.version.diground.adapter.CapsuleStyleAdapter;
import dev.android.version.diground.adapter.CapsuleStyleSubAdapter;
import dev.android.version.diground.adapter.HighLightArrayAdapter;
import dev.android.version.diground.api.ApiCapsule;
import dev.android.version.diground.api.ApiMap;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.fragment.MapsFragment;
import dev.android.version.diground.helper.MapAction;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.CapsuleItem;
import dev.android.version.diground.object.Location;
import dev.android.version.diground.object.MapItem;
import dev.android.version.diground.object.MapsAndGroups;
import dev.android.version.diground.objectEventBus.CapsuleUpdate;
import dev.android.version.diground.objectEventBus.MapFromGroup;
import dev.android.version.diground.validate.InputRequirement;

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

import static dev.android.version.diground.application.CommonClass.MyLatitude;
import static dev.android.version.diground.application.CommonClass.MyLongitude;
import static dev.android.version.diground.application.CommonClass.capsuleStyleListGlobal;
import static dev.android.version.diground.application.CommonClass.capsuleStyleListSpecialGlobal;
import static dev.android.version.diground.application.CommonClass.categoryGlobal;
import static dev.android.version.diground.application.CommonClass.customDateTime;
import static dev.android.version.diground.application.CommonClass.getCircleBitmap;
import static dev.android.version.diground.application.CommonClass.isNewCapsule;
import static dev.android.version.diground.application.CommonClass.mapListGlobal;
import static dev.android.version.diground.application.CommonClass.setAnimation;

public class UpdateCapsuleActivity extends AppCompatActivity implements OnClickListener, Constant {
	/**
	 * Preferences store opened with the same name and key that Bury uses; it supplies the user
	 * token for the map and group request.
	 */
	private SecurePreferences mAccountPref;
	/**
	 * Capsule being edited, read once in onCreate. Its fields prefill the form and choose the
	 * special-capsule paths; Bury sends its ID and compares against its stored video URL.
	 */
	private CapsuleItem mCapsuleItem;
	private LinearLayout mLinearLayoutWrapCapsuleStyle, mLinearLayoutAddress, mLinearLayoutSetDistanceContent, mLinearLayoutSetTimeContent, mLinearLayoutSetNumberPeopleContent;
	private NumberPicker mUnitPicker;
	private EditText mNumberPeoplePicker, mDistancePicker;
	private TimePicker mTimePicker;
	/**
	 * Map picked in the category spinner, built by the spinner listener in
	 * getListMapAndGroupAsyncTask. After a successful "category" update it becomes categoryGlobal.
	 * It stays null until the spinner reports a selection.
	 */
	private MapItem mSelectedCategory;
	private DatePicker mDatePicker;
	private TextView mTextViewAddress, mTextViewCategory, mTxtNumberImage;
	private EditText mEditTextMessage;
	/**
	 * Capsule coordinates. They start from the capsule's stored location, are replaced by the
	 * location picker's result, and Bury sends them as "longitude,latitude".
	 */
	private Double mLatitude, mLongitude;
	private Spinner mSpinnerCategory;
	/**
	 * Request codes that onActivityResult switches on: the location picker, the media slots, and
	 * the custom marker image whose pick is then cropped with UCrop.
	 */
	private final int BURYHERE_CODE = 1;
	private final int GETIMAGE_CODE = 0, GETIMAGE_CAPSULESTYLE_CODE = 3;
	/**
	 * mSelectedIconStyleID holds the ID of a predefined marker icon. An empty string means the
	 * marker is a custom bitmap, and Bury then uploads the pixels of mImgLocationIcon instead.
	 * mSelectedGroupID is the ID of the map or group reported by the spinner, and stays empty
	 * until one is reported.
	 */
	private String mSelectedIconStyleID = "", mSelectedGroupID = "";
	private Dialog dialog;
	private TwoWayView mHorizontalListViewCapsuleStyle;
	private CapsuleStyleAdapter mCapsuleStyleAdapter;
	private GridView mGridLayoutCapsuleIcon_sub;
	private CapsuleStyleSubAdapter mCapsuleStyleSubAdapter;
	/**
	 * Set to true in setUpField only when the loaded capsule already has that opening condition.
	 * Bury reads the matching picker only when its flag is set. setUpPicker disables the pickers,
	 * so Bury sends back the values setUpField wrote.
	 */
	private boolean distanceStateFlag = false, timeOpenStateFlag = false, numberPeopleStateFlag = false;
	/**
	 * mCapsuleStylePosition is the strip index that the arrow buttons step through, kept between 0
	 * and count-1. mWidth and mHeight are measured in a layout callback and stay 0 until it runs;
	 * each style cell is mWidth/4 wide.
	 */
	private int mCapsuleStylePosition = 0, mWidth, mHeight;
	private ImageView mImgLocationIcon, mLeftArrow, mRightArrow;
	private RelativeLayout mRelativeLayoutImage1, mRelativeLayoutImage2, mRelativeLayoutImage3, mRelativeLayoutImage4;
	private ImageView mImg1, mImg2, mImg3, mImg4, imgIconPlay1, imgIconPlay2, imgIconPlay3, imgIconPlay4;
	private TextView mTextViewDeleteImg1, mTextViewDeleteImg2, mTextViewDeleteImg3, mTextViewDeleteImg4, mTextViewImg1, mTextViewImg2, mTextViewImg3, mTextViewImg4;
	private final int GETIMAGE_VIDEO_CODE = 4;
	private LinearLayout mLinearLayoutSetDistance, mLinearLayoutSetTimeOpen, mLinearLayoutSetNumberPeople, mLinearLayoutImage, mLinearLayoutVideo;
	private CheckBox mCheckBoxSetDistance, mCheckBoxSetTimeOpen, mCheckBoxSetNumberPeople;
	/**
	 * File name in the app cache where UCrop writes the cropped marker image; every crop reuses
	 * the same file.
	 */
	private static final String SAMPLE_CROPPED_IMAGE_NAME = "diground.png";
	/**
	 * mVideoUri is set by LoadImage when a picked item ends in ".mp4". Bury attaches a video file
	 * only when it is non-null, so a video already stored on the server is not uploaded again.
	 */
	private Uri mDestinationUri, mVideoUri;
	/**
	 * Local path of the newly picked video, taken from the gallery result's "path" extra. It feeds
	 * the thumbnail and becomes the upload file.
	 */
	private String path;
	/**
	 * Counts of images and videos in the slots. Their sum is the number of filled slots. It picks
	 * the next free slot in onActivityResult and the visible slots in invalidateImage, and
	 * accessGallery derives the gallery's media filter from it.
	 */
	private int mCount_image = 0, mCount_video = 0, mChooseImageOrVideo = 0;
	private InputRequirement mInputRequirement;
	/**
	 * Records which option was tapped in showDialog's picker dialog, "image" or "video".
	 */
	private String mDialogReturn = "image";
	/**
	 * Where the update goes, "group" or "category". It is overwritten with the type of the
	 * spinner's selected item, or reset to "group" if the list request fails. It decides between
	 * _cat1 and _cat2 in Bury and the success handling in updateCapsuleAsyncTask.
	 */
	private String mBuryType = "group";
	/**
	 * The capsule extra must be present and its location strings must be numeric, or parseDouble
	 * throws. getAllView must run before any listener is set. setUpPicker must run before
	 * setUpField, which writes into the pickers it looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_bury_capsule);

		mAccountPref = new SecurePreferences(getApplicationContext(), "user_info", "SECURE_PREFERENCES_KEY", true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getAllView();
		mCapsuleItem = (CapsuleItem) getIntent().getSerializableExtra("capsuleItem");

		mLatitude = Double.parseDouble(mCapsuleItem.getLocation_capsule().getLatitude());
		mLongitude = Double.parseDouble(mCapsuleItem.getLocation_capsule().getLongitude());

		mLinearLayoutAddress.setOnClickListener(this);
		mRelativeLayoutImage1.setOnClickListener(this);
		mRelativeLayoutImage2.setOnClickListener(this);
		mRelativeLayoutImage3.setOnClickListener(this);
		mRelativeLayoutImage4.setOnClickListener(this);
		// Posted so it runs after the first layout, when getWidth returns the measured width.
		// Setting each height to its width makes the first three media slots square.
		mRelativeLayoutImage1.post(new Runnable() {
			@Override
			public void run() {
				mRelativeLayoutImage1.getLayoutParams().height = mRelativeLayoutImage1.getWidth();
				mRelativeLayoutImage2.getLayoutParams().height = mRelativeLayoutImage2.getWidth();
				mRelativeLayoutImage3.getLayoutParams().height = mRelativeLayoutImage3.getWidth();
			}
		});

		// Also deferred until after layout. The width left for style cells is the wrapper width
		// minus both arrows. For example, a 1080 px wrapper with 60 px arrows leaves 960 px, so
		// cells are 240 px and four fit across. The marker preview is given a minimum height of
		// three wrapper heights plus one pixel.
		mLinearLayoutWrapCapsuleStyle.post(new Runnable() {
			@Override
			public void run() {

				mWidth = mLinearLayoutWrapCapsuleStyle.getWidth() - mLeftArrow.getWidth() - mRightArrow.getWidth();
				mHeight = mLinearLayoutWrapCapsuleStyle.getHeight();

				mImgLocationIcon.setMinimumHeight(mLinearLayoutWrapCapsuleStyle.getHeight() * 3 + 1);

				// Capsules in a special category use the special style list, and all others use
				// the regular list. Both branches wire the same listeners.
				if (categoryGlobal.is_special()) {
					mCapsuleStyleAdapter = new CapsuleStyleAdapter(getApplicationContext(), capsuleStyleListSpecialGlobal, mWidth / 4);
					mHorizontalListViewCapsuleStyle.setAdapter(mCapsuleStyleAdapter);

					// With an empty list no sub-grid adapter or strip listener is set, so taps on
					// the strip do nothing.
					if (!capsuleStyleListSpecialGlobal.isEmpty()) {
						mCapsuleStyleSubAdapter = new CapsuleStyleSubAdapter(getApplicationContext(), capsuleStyleListSpecialGlobal.get(0).getList_icon(), mWidth / 4, mHeight, mImgLocationIcon);
						mGridLayoutCapsuleIcon_sub.setAdapter(mCapsuleStyleSubAdapter);
						mGridLayoutCapsuleIcon_sub.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

								// The tapped cell's bitmap is read back from its ImageView; the
								// cast needs the adapter to have set a BitmapDrawable.
								Bitmap _bitmap = ((BitmapDrawable) ((ImageView) view.findViewById(R.id.imageViewCapsuleStyleSubItem)).getDrawable()).getBitmap();
								mSelectedIconStyleID = mCapsuleStyleSubAdapter.getItem(position).getId();
								try {
									// Relaxes StrictMode on the main thread before the bitmap
									// work. The target size is 100 dp in pixels, rounded: density
									// 2.0 gives 200.5, which the cast turns into 200. The square
									// is scaled to that size and cut round with getCircleBitmap
									// before it becomes the marker preview.
									StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
									StrictMode.setThreadPolicy(policy);
									int size = (int) (100 * getApplicationContext().getResources().getDisplayMetrics().density + 0.5f);
									_bitmap = Bitmap.createScaledBitmap(_bitmap, size, size, true);
									_bitmap = getCircleBitmap(_bitmap);
									mImgLocationIcon.setImageBitmap(_bitmap);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});

						mHorizontalListViewCapsuleStyle.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

								// The last strip item is not a style; it opens the gallery for a
								// custom marker image. Any other position rebuilds the sub-grid
								// adapter from that style's icons, resets the column width, and
								// sets the same scale-and-circle click handling for the new grid.
								if (position != mHorizontalListViewCapsuleStyle.getCount() - 1) {

									mCapsuleStyleSubAdapter = new CapsuleStyleSubAdapter(getApplicationContext(), capsuleStyleListSpecialGlobal.get(position).getList_icon(), mWidth / 4, mHeight, mImgLocationIcon);
									mGridLayoutCapsuleIcon_sub.setColumnWidth(mWidth / 4);
									mGridLayoutCapsuleIcon_sub.setAdapter(mCapsuleStyleSubAdapter);
									mCapsuleStyleSubAdapter.notifyDataSetChanged();
									mGridLayoutCapsuleIcon_sub.setOnItemClickListener(new OnItemClickListener() {
										@Override
										public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
											mSelectedIconStyleID = mCapsuleStyleSubAdapter.getItem(position).getId();

											Bitmap _bitmap = ((BitmapDrawable) ((ImageView) view.findViewById(R.id.imageViewCapsuleStyleSubItem)).getDrawable()).getBitmap();

											try {
												StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
												StrictMode.setThreadPolicy(policy);
												int size = (int) (100 * getApplicationContext().getResources().getDisplayMetrics().density + 0.5f);
												_bitmap = Bitmap.createScaledBitmap(_bitmap, size, size, true);
												_bitmap = getCircleBitmap(_bitmap);
												mImgLocationIcon.setImageBitmap(_bitmap);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});
								} else
									accessGallery(GETIMAGE_CAPSULESTYLE_CODE);
							}
						});
					}
				} else {
					// Same flow as the special branch above, driven by capsuleStyleListGlobal.
					mCapsuleStyleAdapter = new CapsuleStyleAdapter(getApplicationContext(), capsuleStyleListGlobal, mWidth / 4);
					mHorizontalListViewCapsuleStyle.setAdapter(mCapsuleStyleAdapter);

					if (!capsuleStyleListGlobal.isEmpty()) {
						mCapsuleStyleSubAdapter = new CapsuleStyleSubAdapter(getApplicationContext(), capsuleStyleListGlobal.get(0).getList_icon(), mWidth / 4, mHeight, mImgLocationIcon);
						mGridLayoutCapsuleIcon_sub.setAdapter(mCapsuleStyleSubAdapter);
						mGridLayoutCapsuleIcon_sub.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

								Bitmap _bitmap = ((BitmapDrawable) ((ImageView) view.findViewById(R.id.imageViewCapsuleStyleSubItem)).getDrawable()).getBitmap();
								mSelectedIconStyleID = mCapsuleStyleSubAdapter.getItem(position).getId();
								try {
									StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
									StrictMode.setThreadPolicy(policy);
									int size = (int) (100 * getApplicationContext().getResources().getDisplayMetrics().density + 0.5f);
									_bitmap = Bitmap.createScaledBitmap(_bitmap, size, size, true);
									_bitmap = getCircleBitmap(_bitmap);
									mImgLocationIcon.setImageBitmap(_bitmap);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});

						mHorizontalListViewCapsuleStyle.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

								if (position != mHorizontalListViewCapsuleStyle.getCount() - 1) {

									mCapsuleStyleSubAdapter = new CapsuleStyleSubAdapter(getApplicationContext(), capsuleStyleListGlobal.get(position).getList_icon(), mWidth / 4, mHeight, mImgLocationIcon);
									mGridLayoutCapsuleIcon_sub.setColumnWidth(mWidth / 4);
									mGridLayoutCapsuleIcon_sub.setAdapter(mCapsuleStyleSubAdapter);
									mCapsuleStyleSubAdapter.notifyDataSetChanged();
									mGridLayoutCapsuleIcon_sub.setOnItemClickListener(new OnItemClickListener() {
										@Override
										public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
											mSelectedIconStyleID = mCapsuleStyleSubAdapter.getItem(position).getId();

											Bitmap _bitmap = ((BitmapDrawable) ((ImageView) view.findViewById(R.id.imageViewCapsuleStyleSubItem)).getDrawable()).getBitmap();

											try {
												StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
												StrictMode.setThreadPolicy(policy);
												int size = (int) (100 * getApplicationContext().getResources().getDisplayMetrics().density + 0.5f);
												_bitmap = Bitmap.createScaledBitmap(_bitmap, size, size, true);
												_bitmap = getCircleBitmap(_bitmap);
												mImgLocationIcon.setImageBitmap(_bitmap);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});
								} else
									accessGallery(GETIMAGE_CAPSULESTYLE_CODE);
							}
						});
					}
				}
			}
		});

		// File URI in the cache directory, passed to UCrop as the output target for cropped marker
		// images.
		mDestinationUri = Uri.fromFile(new File(getCacheDir(), SAMPLE_CROPPED_IMAGE_NAME));

		mTextViewDeleteImg1.setOnClickListener(UpdateCapsuleActivity.this);
		mTextViewDeleteImg2.setOnClickListener(UpdateCapsuleActivity.this);
		mTextViewDeleteImg3.setOnClickListener(UpdateCapsuleActivity.this);
		mTextViewDeleteImg4.setOnClickListener(UpdateCapsuleActivity.this);

		mLeftArrow.setOnClickListener(UpdateCapsuleActivity.this);
		mRightArrow.setOnClickListener(UpdateCapsuleActivity.this);

		setUpPicker();
		setUpField();
	}

	/**
	 * Binds every view and ends by starting the map and group request. Its result reaches the main
	 * thread only after onCreate returns. On success, its spinner adapter therefore replaces the
	 * one setUpField installs.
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
		// Hidden until setUpField or the map and group request decides which category control to
		// show.
		mSpinnerCategory.setVisibility(View.GONE);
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

		new getListMapAndGroupAsyncTask().execute();
	}

	/**
	 * Fills the form from mCapsuleItem: address, message, category, media slots, marker icon and
	 * the three opening conditions. It relies on the pickers that setUpPicker looked up.
	 */
	private void setUpField() {
		mTextViewAddress.setText(mCapsuleItem.getAddress());

		// A stored string "null" is treated the same as a missing message.
		if (mCapsuleItem.getMessage() != null && !mCapsuleItem.getMessage().equals("null"))
			mEditTextMessage.setText(mCapsuleItem.getMessage());
		else
			mEditTextMessage.setText("");

		mTextViewCategory.setText(mCapsuleItem.getCategory_capsule().getName());

		// Special capsules show their category as fixed text instead of the spinner.
		if (mCapsuleItem.is_special()) {
			mTextViewCategory.setVisibility(View.VISIBLE);
			mSpinnerCategory.setVisibility(View.GONE);
		} else {
			mTextViewCategory.setVisibility(View.GONE);
			mSpinnerCategory.setVisibility(View.VISIBLE);
		}

		// Entry 0 is a prompt, so the matching index is shifted by one. A capsule whose category
		// sits at mapListGlobal index 2 selects spinner position 3. With no match the prompt stays
		// selected.
		List<String> listCategory = new ArrayList<String>();
		int position = 0;
		final ArrayAdapter<String> adapter;
		listCategory.add(getResources().getString(R.string.burycapsule_spinner_category));
		for (int index = 0; index < mapListGlobal.size(); index++) {

			if (mapListGlobal.get(index).getID().equals(mCapsuleItem.getCategory_capsule().getID()))
				position = index + 1;
			listCategory.add(mapListGlobal.get(index).getName());
		}

		// The prompt row gets its own colours in the drop-down, and isEnabled keeps it from being
		// chosen.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listCategory) {
			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {

				View view = super.getDropDownView(position, convertView, parent);

				TextView textView = (TextView) view;
				textView.setGravity(Gravity.CENTER_VERTICAL);

				if (position == 0) {
					textView.setTextColor(getResources().getColor(R.color.colorWhite));
					textView.setBackgroundColor(getResources().getColor(R.color.background));
				}

				return view;
			}

			@Override
			public boolean isEnabled(int position) {
				if (position == 0)
					return false;
				else
					return true;
			}
		};

		mSpinnerCategory.setAdapter(adapter);

		if (position != 0)
			mSpinnerCategory.setSelection(position);

		mSpinnerCategory.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		// With a video, its thumbnail goes into the slot after the images: one image puts it in
		// slot 2, two in slot 3, three in slot 4. With any other image count, only the video
		// loads, into slot 1. The play icon marks the video slot. Counters rise in Picasso success
		// callbacks, each followed by invalidateImage; a failed load leaves its slot empty and
		// uncounted.
		if (!mCapsuleItem.getVideo_thumb().getUrl().equals("")) {
			if (mCapsuleItem.getList_image_capsule().size() == 1) {
				Picasso.get().load(mCapsuleItem.getList_image_capsule().get(0).getUrl()).into(mImg1, new Callback() {
					@Override
					public void onSuccess() {
						mCount_image++;
						invalidateImage();
					}

					@Override
					public void onError(Exception e) {

					}
				});
				Picasso.get().load(mCapsuleItem.getVideo_thumb().getUrl()).into(mImg2, new Callback() {
					@Override
					public void onSuccess() {
						mCount_video++;
						invalidateImage();
					}

					@Override
					public void onError(Exception e) {

					}
				});
				imgIconPlay2.setVisibility(View.VISIBLE);
			} else if (mCapsuleItem.getList_image_capsule().size() == 2) {
				Picasso.get().load(mCapsuleItem.getList_image_capsule().get(0).getUrl()).into(mImg1, new Callback() {
					@Override
					public void onSuccess() {
						mCount_image++;
						invalidateImage();
					}

					@Override
					public void onError(Exception e) {

					}
				});
				Picasso.get().load(mCapsuleItem.getList_image_capsule().get(1).getUrl()).into(mImg2, new Callback() {
					@Override
					public void onSuccess() {
						mCount_image++;
						invalidateImage();
					}

					@Override
					public void onError(Exception e) {

					}
				});
				Picasso.get().load(mCapsuleItem.getVideo_thumb().getUrl()).into(mImg3, new Callback() {
					@Override
					public void onSuccess() {
						mCount_video++;
						invalidateImage();
					}

					@Override
					public void onError(Exception e) {

					}
				});
				imgIconPlay3.setVisibility(View.VISIBLE);
			} else if (mCapsuleItem.getList_image_capsule().size() == 3) {
				Picasso.get().load(mCapsuleItem.getList_image_capsule().get(0).getUrl()).into(mImg1, new Callback() {
					@Override
					public void onSuccess() {
						mCount_image++;
						invalidateImage();
					}

					@Override
					public void onError(Exception e) {

					}
				});
				Picasso.get().load(mCapsuleItem.getList_image_capsule().get(1).getUrl()).into(mImg2, new Callback() {
					@Override
					public void onSuccess() {
						mCount_image++;
						invalidateImage();
					}

					@Override
					public void onError(Exception e) {

					}
				});
				Picasso.get().load(mCapsuleItem.getList_image_capsule().get(2).getUrl()).into(mImg3, new Callback() {
					@Override
					public void onSuccess() {
						mCount_image++;
						invalidateImage();
					}

					@Override
					public void onError(Exception e) {

					}
				});
				Picasso.get().load(mCapsuleItem.getVideo_thumb().getUrl()).into(mImg4, new Callback() {
					@Override
					public void onSuccess() {
						mCount_video++;
						invalidateImage();
					}

					@Override
					public void onError(Exception e) {

					}
				});
				imgIconPlay4.setVisibility(View.VISIBLE);
			} else {
				Picasso.get().load(mCapsuleItem.getVideo_thumb().getUrl()).into(mImg1, new Callback() {
					@Override
					public void onSuccess() {
						mCount_video++;
						invalidateImage();
					}

					@Override
					public void onError(Exception e) {

					}
				});
				imgIconPlay1.setVisibility(View.VISIBLE);
			}
		} else {
			// Without a video, one to three images load into the first slots, and any other count
			// loads nothing.
			if (mCapsuleItem.getList_image_capsule().size() == 1) {
				Picasso.get().load(mCapsuleItem.getList_image_capsule().get(0).getUrl()).into(mImg1, new Callback() {
					@Override
					public void onSuccess() {
						mCount_image++;
						invalidateImage();
					}

					@Override
					public void onError(Exception e) {

					}
				});
			} else if (mCapsuleItem.getList_image_capsule().size() == 2) {
				Picasso.get().load(mCapsuleItem.getList_image_capsule().get(0).getUrl()).into(mImg1, new Callback() {
					@Override
					public void onSuccess() {
						mCount_image++;
						invalidateImage();
					}

					@Override
					public void onError(Exception e) {

					}
				});
				Picasso.get().load(mCapsuleItem.getList_image_capsule().get(1).getUrl()).into(mImg2, new Callback() {
					@Override
					public void onSuccess() {
						mCount_image++;
						invalidateImage();
					}

					@Override
					public void onError(Exception e) {

					}
				});
			} else if (mCapsuleItem.getList_image_capsule().size() == 3) {
				Picasso.get().load(mCapsuleItem.getList_image_capsule().get(0).getUrl()).into(mImg1, new Callback() {
					@Override
					public void onSuccess() {
						mCount_image++;
						invalidateImage();
					}

					@Override
					public void onError(Exception e) {

					}
				});
				Picasso.get().load(mCapsuleItem.getList_image_capsule().get(1).getUrl()).into(mImg2, new Callback() {
					@Override
					public void onSuccess() {
						mCount_image++;
						invalidateImage();
					}

					@Override
					public void onError(Exception e) {

					}
				});
				Picasso.get().load(mCapsuleItem.getList_image_capsule().get(2).getUrl()).into(mImg3, new Callback() {
					@Override
					public void onSuccess() {
						mCount_image++;
						invalidateImage();
					}

					@Override
					public void onError(Exception e) {

					}
				});
			}
		}

		// Counters rise only in the load callbacks, so this text reflects the loads finished so
		// far. When nothing has loaded yet it shows 3 images and 1 video remaining;
		// invalidateImage rewrites it as loads finish.
		if (mCount_image == 3 && mCount_video == 1) {
			mTxtNumberImage.setVisibility(View.GONE);
		} else {
			mTxtNumberImage.setVisibility(View.VISIBLE);
			mTxtNumberImage.setText(getResources().getString(R.string.upload_media) + " " + (3 - mCount_image) + " " + getResources().getString(R.string.upload_image_and) + " " + (1 - mCount_video) + " " + getResources().getString(R.string.upload_video));
		}

		// A custom icon URL takes precedence over the default icon, and both are scaled and cut
		// round like style picks. The custom icon clears the style ID, so Bury uploads the bitmap
		// again; the default icon keeps its ID.
		if (!mCapsuleItem.getCreate_icon_url().equals("")) {
			Picasso.get().load(mCapsuleItem.getCreate_icon_url()).into(mImgLocationIcon, new Callback() {
				@Override
				public void onSuccess() {
					Bitmap _bitmap = ((BitmapDrawable) mImgLocationIcon.getDrawable()).getBitmap();
					try {
						StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
						StrictMode.setThreadPolicy(policy);
						int size = (int) (100 * getApplicationContext().getResources().getDisplayMetrics().density + 0.5f);
						_bitmap = Bitmap.createScaledBitmap(_bitmap, size, size, true);
						_bitmap = getCircleBitmap(_bitmap);
						mImgLocationIcon.setImageBitmap(_bitmap);
						mSelectedIconStyleID = "";
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(Exception e) {

				}
			});
		} else if (!mCapsuleItem.getIcon_default_capsule().getUrl().equals("")) {
			Picasso.get().load(mCapsuleItem.getIcon_default_capsule().getUrl()).into(mImgLocationIcon, new Callback() {
				@Override
				public void onSuccess() {
					Bitmap _bitmap = ((BitmapDrawable) mImgLocationIcon.getDrawable()).getBitmap();
					try {
						StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
						StrictMode.setThreadPolicy(policy);
						int size = (int) (100 * getApplicationContext().getResources().getDisplayMetrics().density + 0.5f);
						_bitmap = Bitmap.createScaledBitmap(_bitmap, size, size, true);
						_bitmap = getCircleBitmap(_bitmap);
						mImgLocationIcon.setImageBitmap(_bitmap);
						mSelectedIconStyleID = mCapsuleItem.getIcon_default_capsule().getId();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(Exception e) {

				}
			});
		}

		// The stored distance is in kilometres. Values below 1 are shown in metres with unit 0, so
		// 0.25 appears as "250.0". Values of 1 or more are shown as kilometres with unit 1.
		// Without a distance the whole row is hidden.
		if (mCapsuleItem.getDistance_open() > 0) {
			distanceStateFlag = true;
			mCheckBoxSetDistance.setChecked(true);
			mLinearLayoutSetDistanceContent.setVisibility(View.VISIBLE);
			if (mCapsuleItem.getDistance_open() > 0 && mCapsuleItem.getDistance_open() < 1) {
				mDistancePicker.setText(String.valueOf(mCapsuleItem.getDistance_open() * 1000));
				mUnitPicker.setValue(0);
			} else if (mCapsuleItem.getDistance_open() >= 1) {
				mDistancePicker.setText(String.valueOf(mCapsuleItem.getDistance_open()));
				mUnitPicker.setValue(1);
			}
		} else
			mLinearLayoutSetDistance.setVisibility(View.GONE);

		// The customDateTime text is split at the space into date and time. The date splits on "/"
		// into year, month and day; the time splits on ":" into hour and minute. The month is
		// decremented because DatePicker months start at 0. An empty string hides the row.
		if (mCapsuleItem.getTime_open() != null) {
			if (!mCapsuleItem.getTime_open().equals("")) {
				timeOpenStateFlag = true;
				mCheckBoxSetTimeOpen.setChecked(true);
				mLinearLayoutSetTimeContent.setVisibility(View.VISIBLE);

				String date = customDateTime(mCapsuleItem.getTime_open()).split(" ")[0];
				String time = customDateTime(mCapsuleItem.getTime_open()).split(" ")[1];

				mTimePicker.setCurrentMinute(Integer.parseInt(time.split(":")[1]));
				mTimePicker.setCurrentHour(Integer.parseInt(time.split(":")[0]));
				mDatePicker.updateDate(Integer.parseInt(date.split("/")[0]), Integer.parseInt(date.split("/")[1]) - 1, Integer.parseInt(date.split("/")[2]));
			} else
				mLinearLayoutSetTimeOpen.setVisibility(View.GONE);
		}

		// A positive people count is shown in the field; zero or less hides the row.
		if (mCapsuleItem.getPeople_can_open() > 0) {
			numberPeopleStateFlag = true;
			mCheckBoxSetNumberPeople.setChecked(true);
			mLinearLayoutSetNumberPeopleContent.setVisibility(View.VISIBLE);
			mNumberPeoplePicker.setText(String.valueOf(mCapsuleItem.getPeople_can_open()));
		} else
			mLinearLayoutSetNumberPeople.setVisibility(View.GONE);
	}

	private void setUpPicker() {
		// DistancePicker
		mDistancePicker = (EditText) findViewById(R.id.numberPickerDistance);

		// Unit wheel with value 0 shown as "m" and 1 as "km", and no wrapping, so the two values
		// do not cycle.
		final String[] unitValue = {"m", "km"};
		mUnitPicker = (NumberPicker) findViewById(R.id.numberPickerDistanceUnit);
		mUnitPicker.setMinValue(0);
		mUnitPicker.setMaxValue(1);
		mUnitPicker.setWrapSelectorWheel(false);
		mUnitPicker.setDisplayedValues(unitValue);

		// NumberPeoplePicker
		mNumberPeoplePicker = (EditText) findViewById(R.id.numberPickerPeople);

		// TimeOpenPicker
		Resources system = Resources.getSystem();
		// Looks up, by name, the platform's internal IDs of the NumberPicker children inside
		// TimePicker and DatePicker so that each wheel can be recoloured.
		int hourId = system.getIdentifier("hour", "id", "android");
		int minuteId = system.getIdentifier("minute", "id", "android");
		int amPmId = system.getIdentifier("amPm", "id", "android");
		int year = system.getIdentifier("year", "id", "android");
		int month = system.getIdentifier("month", "id", "android");
		int day = system.getIdentifier("day", "id", "android");

		mTimePicker = (TimePicker) findViewById(R.id.timePickerTime);

		NumberPicker hourNumberPicker = (NumberPicker) mTimePicker.findViewById(hourId);
		NumberPicker minuteNumberPicker = (NumberPicker) mTimePicker.findViewById(minuteId);
		NumberPicker amPmNumberPicker = (NumberPicker) mTimePicker.findViewById(amPmId);

		mDatePicker = (DatePicker) findViewById(R.id.datePickerDate);

		NumberPicker yearNumberPicker = (NumberPicker) mDatePicker.findViewById(year);
		NumberPicker monthNumberPicker = (NumberPicker) mDatePicker.findViewById(month);
		NumberPicker dayNumberPicker = (NumberPicker) mDatePicker.findViewById(day);

		setNumberPickerTextColor(mUnitPicker);
		setNumberPickerTextColor(hourNumberPicker);
		setNumberPickerTextColor(minuteNumberPicker);
		setNumberPickerTextColor(amPmNumberPicker);
		setNumberPickerTextColor(yearNumberPicker);
		setNumberPickerTextColor(monthNumberPicker);
		setNumberPickerTextColor(dayNumberPicker);

		setDividerColor(mUnitPicker);
		setDividerColor(hourNumberPicker);
		setDividerColor(minuteNumberPicker);
		setDividerColor(amPmNumberPicker);
		setDividerColor(yearNumberPicker);
		setDividerColor(monthNumberPicker);
		setDividerColor(dayNumberPicker);

		// Every condition input is disabled, so the pickers display the loaded conditions without
		// accepting edits.
		mDistancePicker.setEnabled(false);
		mUnitPicker.setEnabled(false);
		mDatePicker.setEnabled(false);
		mTimePicker.setEnabled(false);
		mNumberPeoplePicker.setEnabled(false);
	}

	/**
	 * Dispatches taps from the address row, the four media slots, the four delete buttons and the
	 * two strip arrows.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.linearLayoutAddress: {
				buryCapsuleHere();
				break;
			}
			case R.id.relativeLayoutImage1: {
				// Only an empty slot reacts: it animates and opens the gallery for media. A filled
				// slot changes only through its delete button.
				if (mImg1.getDrawable() == null) {
					mRelativeLayoutImage1.startAnimation(setAnimation());
					if (mImg1.getDrawable() != null) {
						if (imgIconPlay1.getVisibility() == View.GONE) {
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
			}
			case R.id.relativeLayoutImage2: {
				if (mImg2.getDrawable() == null) {
					mRelativeLayoutImage2.startAnimation(setAnimation());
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
			}
			case R.id.relativeLayoutImage3: {
				if (mImg3.getDrawable() == null) {
					mRelativeLayoutImage3.startAnimation(setAnimation());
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
			}
			case R.id.relativeLayoutImage4: {
				if (mImg4.getDrawable() == null) {
					mRelativeLayoutImage4.startAnimation(setAnimation());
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
			}
			// Drops the counter of the removed item, chosen by its play icon, then shifts later
			// drawables one slot left and moves the play icon with the video. With image A, video
			// V and image B, removing A decrements mCount_image, moves the play icon from slot 2
			// to slot 1, and leaves V, B and an empty slot.
			case R.id.textViewDelete1: {
				boolean isVideo = false;
				if (mCount_image > 0 && imgIconPlay1.getVisibility() == View.GONE) {
					mCount_image--;
				} else if (mCount_video > 0 && imgIconPlay1.getVisibility() == View.VISIBLE) {
					imgIconPlay1.setVisibility(View.GONE);
					mCount_video--;
					isVideo = true;
				}
				if (mImg2.getDrawable() != null) {
					if (mImg3.getDrawable() != null) {
						if (mImg4.getDrawable() != null) {

							if (isVideo != true) {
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

							mImg1.setImageDrawable(mImg2.getDrawable());
							mImg2.setImageDrawable(mImg3.getDrawable());
							mImg3.setImageDrawable(mImg4.getDrawable());
							mImg4.setImageDrawable(null);

						} else {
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
					mImg1.setImageDrawable(null);
				}
				invalidateImage();
				break;
			}
			// Same removal for slot 2: the counter drops, and slots 3 and 4 shift left with their
			// play icons.
			case R.id.textViewDelete2: {
				if (mCount_image > 0 && imgIconPlay2.getVisibility() == View.GONE) {
					mCount_image--;
				} else if (mCount_video > 0 && imgIconPlay2.getVisibility() == View.VISIBLE) {
					imgIconPlay2.setVisibility(View.GONE);
					mCount_video--;
				}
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
			}
			// Same removal for slot 3: only slot 4 can shift into it.
			case R.id.textViewDelete3: {
				if (mCount_image > 0 && imgIconPlay3.getVisibility() == View.GONE) {
					mCount_image--;
				} else if (mCount_video > 0 && imgIconPlay3.getVisibility() == View.VISIBLE) {
					imgIconPlay3.setVisibility(View.GONE);
					mCount_video--;
				}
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
			}
			// Slot 4 has nothing after it, so it is cleared and only its counter changes.
			case R.id.textViewDelete4:
				mImg4.setImageDrawable(null);
				if (mCount_image > 0 && imgIconPlay4.getVisibility() == View.GONE) {
					mCount_image--;
				} else if (mCount_video > 0 && imgIconPlay4.getVisibility() == View.VISIBLE) {
					imgIconPlay4.setVisibility(View.GONE);
					mCount_video--;
				}
				invalidateImage();
				break;
			// Each arrow moves the strip one item, clamped to the first and last index, and
			// scrolls to it.
			case R.id.leftArrow:
				mLeftArrow.startAnimation(CommonClass.setAnimation());
				if (mCapsuleStylePosition > 0)
					mHorizontalListViewCapsuleStyle.setSelection(--mCapsuleStylePosition);
				break;
			case R.id.rightArrow:
				mRightArrow.startAnimation(CommonClass.setAnimation());
				if (mCapsuleStylePosition < mHorizontalListViewCapsuleStyle.getCount() - 1)
					mHorizontalListViewCapsuleStyle.setSelection(++mCapsuleStylePosition);
				break;
			default:
				break;
		}

	}

	// colours the picker's input EditText and its selector wheel paint
	public boolean setNumberPickerTextColor(NumberPicker numberPicker) {
		// Finds the EditText child that shows the current value and reflects into the private
		// "mSelectorWheelPaint" field of the picker's class, so the wheel rows get the same
		// colour. It returns true once the first EditText is coloured. It returns false if there
		// is no EditText child or every attempt throws; failures are printed and the loop goes on.
		final int count = numberPicker.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = numberPicker.getChildAt(i);

			if (child instanceof EditText) {
				try {
					Field selectorWheelPaintField = numberPicker.getClass().getDeclaredField("mSelectorWheelPaint");
					selectorWheelPaintField.setAccessible(true);
					((Paint) selectorWheelPaintField.get(numberPicker)).setColor(Color.parseColor("#736357"));
					((EditText) child).setTextColor(Color.parseColor("#736357"));
					numberPicker.invalidate();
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
		return false;
	}

	// sets the selection divider of the number picker to the text colour
	private void setDividerColor(NumberPicker picker) {

		// Scans only the fields declared by NumberPicker itself for "mSelectionDivider" and
		// replaces it with a ColorDrawable. It stops at the first match and changes nothing if the
		// field is absent.
		java.lang.reflect.Field[] pickerFields = NumberPicker.class.getDeclaredFields();
		int dividerColor = Color.parseColor("#736357");

		for (java.lang.reflect.Field pf : pickerFields) {

			if (pf.getName().equals("mSelectionDivider")) {
				pf.setAccessible(true);
				try {
					ColorDrawable colorDrawable = new ColorDrawable(dividerColor);
					pf.set(picker, colorDrawable);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	// method used override back button to come back the ParentActivity
	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Opens the location picker with the current coordinates and address. The extra keys match the
	 * ones onActivityResult reads back.
	 */
	private void buryCapsuleHere() {
		Intent _intent = new Intent(this, MapAddressActivity.class);
		_intent.putExtra("latitude", mLatitude);
		_intent.putExtra("longtitude", mLongitude);
		_intent.putExtra("address", mCapsuleItem.getAddress());
		startActivityForResult(_intent, BURYHERE_CODE);
	}

	/**
	 * For media, the filter follows the counts: a video present allows images only, three images
	 * allow a video only, and otherwise all media is allowed. The counts and flag=false are handed
	 * over through GallaryActivity's static fields before launch. The marker-icon request sets
	 * flag true and asks for images.
	 */
	private void accessGallery(int CODE) {
		Intent _intent = new Intent(getApplicationContext(), GallaryActivity.class);
		if (CODE != GETIMAGE_CAPSULESTYLE_CODE) {
			if (mCount_video >= 1)
				_intent.putExtra("media", "image");
			else if (mCount_image >= 3)
				_intent.putExtra("media", "video");
			else
				_intent.putExtra("media", "all");
			GallaryActivity.flag = false;
			GallaryActivity.mCount_image = mCount_image;
			GallaryActivity.mCount_video = mCount_video;
		} else {
			GallaryActivity.flag = true;
			_intent.putExtra("media", "image");
		}
		startActivityForResult(_intent, CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Location result: missing extras fall back to 0.0, and the address text is resolved again
		// from the new coordinates by MapAction.getAddress.
		switch (requestCode) {
			case BURYHERE_CODE:
				if (resultCode == RESULT_OK) {
					mLatitude = data.getDoubleExtra("latitude", 0.0);
					mLongitude = data.getDoubleExtra("longtitude", 0.0);
					mTextViewAddress.setText(MapAction.getAddress(getApplicationContext(), mLatitude, mLongitude));
				}

				break;
			// A picked marker image goes to cropping. A result without a URI shows a toast
			// instead.
			case GETIMAGE_CAPSULESTYLE_CODE: {
				if (resultCode == RESULT_OK) {
					final Uri selectedUri = data.getData();
					if (selectedUri != null) {
						startCropActivity(selectedUri);
					} else {
						Toast.makeText(this, R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			// The cropped output is decoded, scaled and cut round like the style icons. Clearing
			// the style ID makes Bury upload this bitmap as a custom icon. Decode or scaling
			// failures are printed and leave the preview unchanged.
			case UCrop.REQUEST_CROP: {
				if (resultCode == RESULT_OK) {
					final Uri resultUri = UCrop.getOutput(data);
					try {
						Bitmap _bitmap = decodeUri(resultUri);
						StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
						StrictMode.setThreadPolicy(policy);
						int size = (int) (100 * getApplicationContext().getResources().getDisplayMetrics().density + 0.5f);
						_bitmap = Bitmap.createScaledBitmap(_bitmap, size, size, true);
						_bitmap = getCircleBitmap(_bitmap);
						mImgLocationIcon.setImageBitmap(_bitmap);
						mSelectedIconStyleID = "";
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (resultCode == UCrop.RESULT_ERROR) {
					UCrop.getError(data);
				}
			}
			break;
			// Picked items are read from GallaryActivity.mListImage, not from the intent. Filling
			// starts at the first free slot, whose position equals the filled count: with one slot
			// filled and two items picked, slots 2 and 3 load. With four or more filled, nothing
			// loads.
			case GETIMAGE_CODE: {
				if (resultCode == RESULT_OK && GallaryActivity.mListImage.size() != 0) {
					if ((mCount_video + mCount_image) == 0) {
						if (GallaryActivity.mListImage.size() == 1) {
							LoadImage(0, data, mImg1, imgIconPlay1);
						} else if (GallaryActivity.mListImage.size() == 2) {
							LoadImage(0, data, mImg1, imgIconPlay1);
							LoadImage(1, data, mImg2, imgIconPlay2);
						} else if (GallaryActivity.mListImage.size() == 3) {
							LoadImage(0, data, mImg1, imgIconPlay1);
							LoadImage(1, data, mImg2, imgIconPlay2);
							LoadImage(2, data, mImg3, imgIconPlay3);
						} else if (GallaryActivity.mListImage.size() == 4) {
							LoadImage(0, data, mImg1, imgIconPlay1);
							LoadImage(1, data, mImg2, imgIconPlay2);
							LoadImage(2, data, mImg3, imgIconPlay3);
							LoadImage(3, data, mImg4, imgIconPlay4);
						}
					} else if ((mCount_video + mCount_image) == 1) {
						if (GallaryActivity.mListImage.size() == 1) {
							LoadImage(0, data, mImg2, imgIconPlay2);
						} else if (GallaryActivity.mListImage.size() == 2) {
							LoadImage(0, data, mImg2, imgIconPlay2);
							LoadImage(1, data, mImg3, imgIconPlay3);
						} else if (GallaryActivity.mListImage.size() == 3) {
							LoadImage(0, data, mImg2, imgIconPlay2);
							LoadImage(1, data, mImg3, imgIconPlay3);
							LoadImage(2, data, mImg4, imgIconPlay4);
						}
					} else if ((mCount_video + mCount_image) == 2) {
						if (GallaryActivity.mListImage.size() == 1) {
							LoadImage(0, data, mImg3, imgIconPlay3);
						} else if (GallaryActivity.mListImage.size() == 2) {
							LoadImage(0, data, mImg3, imgIconPlay3);
							LoadImage(1, data, mImg4, imgIconPlay4);
						} else if (GallaryActivity.mListImage.size() == 3) {
							LoadImage(0, data, mImg4, imgIconPlay4);
						}
					} else if ((mCount_video + mCount_image) == 3) {
						LoadImage(0, data, mImg4, imgIconPlay4);
					}
				}
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Crops from the picked URI into the cache file with basisConfig's options. The result comes
	 * back under UCrop.REQUEST_CROP.
	 */
	private void startCropActivity(Uri uri) {
		UCrop uCrop = UCrop.of(uri, mDestinationUri);
		uCrop = basisConfig(uCrop);
		uCrop.start(UpdateCapsuleActivity.this);
	}

	/**
	 * Item i of mListImage ending in ".mp4" is treated as a video. Its path becomes a file URI,
	 * and the result's "path" extra is used for the thumbnail. Other items load through Glide at
	 * original size with a placeholder. The image counter rises only when the bitmap is ready, and
	 * returning false lets Glide set it into the slot itself.
	 */
	private void LoadImage(int i, Intent data, ImageView img, final ImageView imgIconVideo) {
		if (GallaryActivity.mListImage.get(i).toString().endsWith(".mp4")) {
			mVideoUri = Uri.parse("file://" + GallaryActivity.mListImage.get(i));
			path = data.getStringExtra("path");
			getThumbnailVideo(img, imgIconVideo);
		} else
			Glide.with(this).asBitmap().load(GallaryActivity.mListImage.get(i)).apply(new RequestOptions().placeholder(R.drawable.ic_photo_size_select_actual_black_48dp).override(Target.SIZE_ORIGINAL)).listener(new RequestListener<Bitmap>() {
				@Override
				public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
					return false;
				}

				@Override
				public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
					mCount_image++;
					invalidateImage();
					return false;
				}
			}).into(img);
	}

	/**
	 * Builds a full-screen thumbnail from path. Reading the file through convertUriToByteArray
	 * acts as the size check: a file over the limit or unreadable leaves the slot untouched and
	 * uncounted. Without a thumbnail the default video drawable is used. The play icon is made
	 * visible first, so the later check passes once a bitmap is set.
	 */
	private void getThumbnailVideo(final ImageView img, final ImageView imgIconVideo) {
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
		if (convertUriToByteArray(mVideoUri) != null) {
			imgIconVideo.setVisibility(View.VISIBLE);
			if (img.getDrawable() != null)
				img.setImageDrawable(null);

			if (bitmap == null) {
				img.setImageDrawable(getResources().getDrawable(R.drawable.default_video));
				mCount_video++;
			} else {
				img.setImageBitmap(bitmap);
				if (img.getDrawable() != null && imgIconVideo.getVisibility() == View.VISIBLE) {
					mCount_video++;
				}
			}
		}

		invalidateImage();
	}

	/**
	 * Colours the crop screen's toolbar and active widgets with the background colour, shows the
	 * crop frame and sets the allowed gestures.
	 */
	private UCrop basisConfig(UCrop uCrop) {
		UCrop.Options options = new UCrop.Options();
		options.setToolbarColor(getResources().getColor(R.color.background));
		options.setShowCropFrame(true);
		options.setAllowedGestures(1, 2, 3);
		options.setActiveWidgetColor(getResources().getColor(R.color.background));
		return uCrop.withOptions(options);
	}

	/**
	 * The first pass uses inJustDecodeBounds to read the size without pixels. The scale doubles
	 * while both halved dimensions stay at least 10000. A 40000×30000 image gets scale 2, because
	 * the next halving gives 10000×7500 and stops. A 4000×3000 photo keeps scale 1. A second
	 * stream is opened because the first is consumed, and it is closed in finally.
	 */
	private Bitmap decodeUri(Uri selectedImage) throws FileNotFoundException {

		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		InputStream boundsStream = getContentResolver().openInputStream(selectedImage);
		BitmapFactory.decodeStream(boundsStream, null, o);
		CommonClass.closeQuietly(boundsStream);

		final int REQUIRED_SIZE = 10000;

		int width_tmp = o.outWidth, height_tmp = o.outHeight;
		int scale = 1;
		while (true) {
			if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE) {
				break;
			}
			width_tmp /= 2;
			height_tmp /= 2;
			scale *= 2;
		}

		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		InputStream imageStream = getContentResolver().openInputStream(selectedImage);
		try {
			return BitmapFactory.decodeStream(imageStream, null, o2);
		} finally {
			CommonClass.closeQuietly(imageStream);
		}

	}

	/**
	 * Shows the filled slots plus the next empty one; slots beyond it are INVISIBLE and keep their
	 * layout space. A total of 0 shows slot 1 alone, 1 shows up to slot 2, 2 shows up to slot 3,
	 * and 3 or more shows slot 4. The branches after the first do not hide earlier slots.
	 */
	protected void invalidateImage() {

		if ((mCount_image + mCount_video) == 0) {
			mRelativeLayoutImage1.setVisibility(View.VISIBLE);
			mRelativeLayoutImage2.setVisibility(View.INVISIBLE);
			mRelativeLayoutImage3.setVisibility(View.INVISIBLE);
			mRelativeLayoutImage4.setVisibility(View.INVISIBLE);
		} else if ((mCount_image + mCount_video) == 1) {
			mRelativeLayoutImage2.setVisibility(View.VISIBLE);
			mRelativeLayoutImage3.setVisibility(View.INVISIBLE);
			mRelativeLayoutImage4.setVisibility(View.INVISIBLE);
		} else if ((mCount_image + mCount_video) == 2) {
			mRelativeLayoutImage3.setVisibility(View.VISIBLE);
			mRelativeLayoutImage4.setVisibility(View.INVISIBLE);
		} else {
			mRelativeLayoutImage4.setVisibility(View.VISIBLE);
		}

		// A filled slot gets a grey border, no "+" and a delete button. An empty slot gets a
		// dotted border, a "+" and no delete button. An empty slot that still shows a play icon
		// means its video is gone, so the video counter is reset to 0 and the icon hidden.
		if (mImg1.getDrawable() != null) {
			mRelativeLayoutImage1.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_background_grey));
			mTextViewImg1.setText("");
			mTextViewDeleteImg1.setVisibility(View.VISIBLE);
		} else {
			mRelativeLayoutImage1.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_around_dotted));
			mTextViewImg1.setText("+");
			mTextViewDeleteImg1.setVisibility(View.GONE);
			if (imgIconPlay1.getVisibility() == View.VISIBLE) {
				mCount_video = 0;
				imgIconPlay1.setVisibility(View.GONE);
			}
		}
		if (mImg2.getDrawable() != null) {
			mRelativeLayoutImage2.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_background_grey));
			mTextViewImg2.setText("");
			mTextViewDeleteImg2.setVisibility(View.VISIBLE);
		} else {
			mRelativeLayoutImage2.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_around_dotted));
			mTextViewImg2.setText("+");
			mTextViewDeleteImg2.setVisibility(View.GONE);
			if (imgIconPlay2.getVisibility() == View.VISIBLE) {
				mCount_video = 0;
				imgIconPlay2.setVisibility(View.GONE);
			}
		}
		if (mImg3.getDrawable() != null) {
			mRelativeLayoutImage3.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_background_grey));
			mTextViewImg3.setText("");
			mTextViewDeleteImg3.setVisibility(View.VISIBLE);

		} else {
			mRelativeLayoutImage3.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_around_dotted));
			mTextViewImg3.setText("+");
			mTextViewDeleteImg3.setVisibility(View.GONE);
			if (imgIconPlay3.getVisibility() == View.VISIBLE) {
				mCount_video = 0;
				imgIconPlay3.setVisibility(View.GONE);
			}
		}
		if (mImg4.getDrawable() != null) {
			mRelativeLayoutImage4.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_background_grey));
			mTextViewImg4.setText("");
			mTextViewDeleteImg4.setVisibility(View.VISIBLE);
		} else {
			mRelativeLayoutImage4.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_around_dotted));
			mTextViewImg4.setText("+");
			mTextViewDeleteImg4.setVisibility(View.GONE);
			if (imgIconPlay4.getVisibility() == View.VISIBLE) {
				mCount_video = 0;
				imgIconPlay4.setVisibility(View.GONE);
			}
		}

		// The hint lists what can still be added. It is hidden at 3 images and 1 video. With 3
		// images it gives the remaining videos; with a video present, the remaining images;
		// otherwise both, so 2 images and no video give 1 and 1.
		if (mCount_image >= 3 && mCount_video == 1) {
			mTxtNumberImage.setVisibility(View.GONE);
		} else {
			mTxtNumberImage.setVisibility(View.VISIBLE);
			if (mCount_image >= 3) {
				mTxtNumberImage.setText(getResources().getString(R.string.upload_media) + " " + (1 - mCount_video) + " " + getResources().getString(R.string.upload_video));
			} else if (mCount_video >= 1) {
				mTxtNumberImage.setText(getResources().getString(R.string.upload_media) + " " + (3 - mCount_image) + " " + getResources().getString(R.string.upload_image));
			} else {
				mTxtNumberImage.setText(getResources().getString(R.string.upload_media) + " " + (3 - mCount_image) + " " + getResources().getString(R.string.upload_image_and) + " " + (1 - mCount_video) + " " + getResources().getString(R.string.upload_video));
			}
		}
	}

	/**
	 * Uses available() as the file size and reads the whole file only when checkSize accepts it.
	 * It returns null when the file is too large, not found, or an I/O error occurs. closeQuietly
	 * closes the stream in every case.
	 */
	private byte[] convertUriToByteArray(Uri uri) {
		byte[] buffer = null;
		InputStream inputStream = null;
		try {
			inputStream = getContentResolver().openInputStream(uri);
			if (checkSize(inputStream.available())) {
				buffer = getBytes(inputStream);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			CommonClass.closeQuietly(inputStream);
		}
		return buffer;
	}

	/**
	 * Copies the stream through a 1 MiB buffer until end of stream. A read error midway ends the
	 * loop and returns the bytes read so far.
	 */
	private byte[] getBytes(InputStream is) throws IOException {

		int len;
		int size = 1024 * 1024;
		byte[] buf;

		ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
		try {
			buf = new byte[size];
			while ((len = is.read(buf)) != -1) {
				byteBuffer.write(buf, 0, len);
			}
		} catch (IOException e) {
		}
		buf = byteBuffer.toByteArray();

		return buf;
	}

	/**
	 * Division truncates to whole megabytes. 73,400,320 bytes is exactly 70 MB and passes, and so
	 * does anything below 71 MB. 75,000,000 bytes gives 71 and is refused with a non-cancelable
	 * alert and false.
	 */
	private boolean checkSize(int length) {
		long fileSizeInKB = length / 1024;
		// Convert the KB to MegaBytes (1 MB = 1024 KBytes)
		long fileSizeInMB = fileSizeInKB / 1024;
		if (fileSizeInMB <= 70) {
			return true;
		} else {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
			alertDialogBuilder.setTitle(getString(R.string.alert));
			alertDialogBuilder.setMessage("Video file have to more less than 70 MB").setCancelable(false).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {

					dialog.cancel();
				}
			});

			AlertDialog alertDialog = alertDialogBuilder.create();

			// show alert
			alertDialog.show();

			return false;
		}
	}

	/**
	 * Re-encodes the drawable's pixels as PNG; the quality argument has no effect for lossless
	 * PNG. The drawable must be a BitmapDrawable, or the cast throws ClassCastException.
	 */
	private byte[] convertBitmapToByteArray(Drawable drawable) {
		Bitmap _bitmap = ((BitmapDrawable) drawable).getBitmap();
		ByteArrayOutputStream _stream = new ByteArrayOutputStream();
		_bitmap.compress(Bitmap.CompressFormat.PNG, 100, _stream);
		byte[] _byteArray = _stream.toByteArray();
		return _byteArray;
	}

	/**
	 * Gathers the form into request parameters and starts the update. Each slot's kind is read
	 * from its play icon, not from the counters.
	 */
	private void Bury() {

		SecurePreferences _accountPref = new SecurePreferences(getApplicationContext(), "user_info", "SECURE_PREFERENCES_KEY", true);
		String _userToken;
		ArrayList<byte[]> listByteArray = new ArrayList<byte[]>();
		byte[] mIncomingVideo = new byte[0];
		byte[] mIncomingCreateIcon = new byte[0];

		_userToken = _accountPref.getString("user_token");
		String _capsuleID = mCapsuleItem.getID();
		// Longitude comes first in the location string.
		String _location = mLongitude + "," + mLatitude;
		String _address = mTextViewAddress.getText().toString();
		String _message = mEditTextMessage.getText().toString();
		String _iconStyleID = mSelectedIconStyleID;
		// _cat1 is the category ID, _cat2 the group ID
		String _cat1 = "", _cat2 = "";
		if (mBuryType.equals("group")) {
			_cat2 = mSelectedGroupID;
		} else if (mBuryType.equals("category")) {
			_cat1 = mSelectedGroupID;
		}

		// A slot without a play icon adds its PNG to the image list. The video slot sends the PNG
		// of its thumbnail as mIncomingVideo, and attaches the file at path only when a new video
		// was picked in this session (mVideoUri set).
		File video = null;
		if (mImg1.getDrawable() != null) {
			if (imgIconPlay1.getVisibility() == View.GONE)
				listByteArray.add(convertBitmapToByteArray(mImg1.getDrawable()));
			else {
				if (mVideoUri != null)
					video = new File(path);
				mIncomingVideo = convertBitmapToByteArray(mImg1.getDrawable());
			}
		}

		if (mImg2.getDrawable() != null) {
			if (imgIconPlay2.getVisibility() == View.GONE)
				listByteArray.add(convertBitmapToByteArray(mImg2.getDrawable()));
			else {
				if (mVideoUri != null)
					video = new File(path);
				mIncomingVideo = convertBitmapToByteArray(mImg2.getDrawable());
			}
		}

		if (mImg3.getDrawable() != null) {
			if (imgIconPlay3.getVisibility() == View.GONE)
				listByteArray.add(convertBitmapToByteArray(mImg3.getDrawable()));
			else {
				if (mVideoUri != null)
					video = new File(path);
				mIncomingVideo = convertBitmapToByteArray(mImg3.getDrawable());
			}
		}

		if (mImg4.getDrawable() != null) {
			if (imgIconPlay4.getVisibility() == View.GONE)
				listByteArray.add(convertBitmapToByteArray(mImg4.getDrawable()));
			else {
				if (mVideoUri != null)
					video = new File(path);
				mIncomingVideo = convertBitmapToByteArray(mImg4.getDrawable());
			}
		}

		// With no style ID, the current marker preview is uploaded as the custom icon.
		if (_iconStyleID.equals("")) {
			mIncomingCreateIcon = convertBitmapToByteArray(mImgLocationIcon.getDrawable());
		}
		// The distance is converted to kilometres: unit 1 is taken as entered, and unit 0 is
		// metres divided by 1000, so "250" becomes 0.25.
		float _distance_open = 0;
		if (distanceStateFlag) {
			if (mUnitPicker.getValue() == 1) {
				_distance_open = Float.parseFloat(mDistancePicker.getText().toString());
			} else if (mUnitPicker.getValue() == 0) {
				_distance_open = Float.parseFloat(mDistancePicker.getText().toString()) / 1000;
			}
		}
		String _time_open = "";
		// DatePicker months are zero-based, hence the +1. Hour and minute are not padded, so five
		// past nine is built as "9:5" before dateToUTC turns the picked local time into UTC, as
		// BuryCapsuleActivity sends it.
		if (timeOpenStateFlag)
			_time_open = CommonClass.dateToUTC(mDatePicker.getYear() + "-" + (mDatePicker.getMonth() + 1) + "-" + mDatePicker.getDayOfMonth() + "T" + mTimePicker.getCurrentHour() + ":" + mTimePicker.getCurrentMinute());

		// The people count is parsed only when that condition is active.
		int _number_open = 0;
		if (numberPeopleStateFlag)
			_number_open = Integer.parseInt(mNumberPeoplePicker.getText().toString());
		postCapsuleParams _params = new postCapsuleParams();
		String POST_TYPE = "";
		// With no media and a style ID, the post type is "noImage" and both delete flags are true.
		// With no media and a custom icon, it is "hasImage" with image deletion false and video
		// deletion true. With media, video deletion is true only when the capsule had a video and
		// no video slot remains, meaning neither a file nor a thumbnail.
		if (listByteArray.isEmpty() && mIncomingVideo.length == 0) {
			if (!_iconStyleID.equals("")) {
				POST_TYPE = "noImage";
				_params = new postCapsuleParams(_userToken, _capsuleID, _location, _address, _message, _iconStyleID, _cat1, _cat2, _distance_open, _time_open, _number_open, true, true);
			} else {
				POST_TYPE = "hasImage";
				_params = new postCapsuleParams(_userToken, _capsuleID, _location, _address, _message, listByteArray, video, mIncomingVideo, _iconStyleID, mIncomingCreateIcon, _cat1, _cat2, _distance_open, _time_open, _number_open, false, true);
			}
		} else {
			POST_TYPE = "hasImage";
			if (!mCapsuleItem.getVideo_capsule().getUrl().equals("") && video != null)
				_params = new postCapsuleParams(_userToken, _capsuleID, _location, _address, _message, listByteArray, video, mIncomingVideo, _iconStyleID, mIncomingCreateIcon, _cat1, _cat2, _distance_open, _time_open, _number_open, false, false);
			else if (!mCapsuleItem.getVideo_capsule().getUrl().equals("") && video == null && mIncomingVideo.length == 0) {
				_params = new postCapsuleParams(_userToken, _capsuleID, _location, _address, _message, listByteArray, video, mIncomingVideo, _iconStyleID, mIncomingCreateIcon, _cat1, _cat2, _distance_open, _time_open, _number_open, false, true);
			} else
				_params = new postCapsuleParams(_userToken, _capsuleID, _location, _address, _message, listByteArray, video, mIncomingVideo, _iconStyleID, mIncomingCreateIcon, _cat1, _cat2, _distance_open, _time_open, _number_open, false, false);
		}

		// The request starts only when validate passes; otherwise Bury returns without starting it
		// or showing a message.
		if (validate())
			new updateCapsuleAsyncTask(POST_TYPE).execute(_params);
	}

	/**
	 * For a non-null URI, queries the media store and returns the DATA column of the first row as
	 * a file path, or null when the query returns no cursor.
	 */
	private String getPath(Uri uri) {

		if (uri == null) {

			return null;

		}

		String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.Video.VideoColumns.DURATION};

		Cursor cursor = managedQuery(uri, projection, null, null, null);

		if (cursor != null) {

			int column_index;

			int size;

			int dur;

			cursor.moveToFirst();

			column_index = cursor.getColumnIndexOrThrow(

					MediaStore.Video.Media.DATA);

			String filePath = cursor.getString(column_index);

			size = cursor.getInt(cursor.getColumnIndexOrThrow(

					MediaStore.Images.Media.SIZE));

			dur = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION));

			int seconds = (int) TimeUnit.MILLISECONDS.toSeconds(dur);

			return filePath;

		} else {

			return null;

		}

	}

	/**
	 * Builds a new InputRequirement on each call and returns its acceptRequirements verdict.
	 */
	public boolean validate() {

		mInputRequirement = new InputRequirement();

		if (!mInputRequirement.acceptRequirements()) {
			return false;
		}

		return true;
	}

	/**
	 * Shows a dialog whose two rows launch the system picker on internal media, for images with
	 * GETIMAGE_CODE or for videos with GETIMAGE_VIDEO_CODE. Each row records its choice in
	 * mDialogReturn and dismisses the dialog.
	 */
	private void showDialog() {

		dialog = new Dialog(UpdateCapsuleActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_select_gallery);
		dialog.show();

		mLinearLayoutImage = (LinearLayout) dialog.findViewById(R.id.linearLayoutImage);
		mLinearLayoutVideo = (LinearLayout) dialog.findViewById(R.id.linearLayoutVideo);

		mLinearLayoutImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialogReturn = "image";
				Intent _intentImage = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
				startActivityForResult(_intentImage, GETIMAGE_CODE);
				dialog.dismiss();
			}
		});

		mLinearLayoutVideo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialogReturn = "video";
				Intent _intentVideo = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.INTERNAL_CONTENT_URI);
				startActivityForResult(_intentVideo, GETIMAGE_VIDEO_CODE);
				dialog.dismiss();
			}
		});
	}

	/**
	 * Inflates the bury_capsule menu, whose action_bury item triggers Bury.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.bury_capsule, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menu) {

		switch (menu.getItemId()) {
			case R.id.action_bury:
				Bury();
				return true;
			// The Up button finishes the activity, like the back button.
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(menu);
	}

	/**
	 * Value holder passed as the AsyncTask parameter. Each constructor fills a subset of the
	 * fields, and the rest stay null, 0 or false. Bury uses the 13-argument form for "noImage" and
	 * the 17-argument form for "hasImage".
	 */
	private static class postCapsuleParams {
		String userToken;
		String capsuleID;
		String location;
		String address;
		String message;
		ArrayList<byte[]> listImage;
		/**
		 * PNG bytes of the video slot's thumbnail; an empty array when there is no video slot.
		 */
		byte[] thumbnailVideo;
		File video;
		String iconStyleID;
		byte[] createIcon;
		String categoryID;
		String groupID;
		float distanceOpen;
		String dateTimeOpen;
		int numberOpen;
		/**
		 * Delete flags, passed unchanged to the ApiCapsule update calls.
		 */
		boolean deleteAllImage;
		boolean deleteAllVideo;

		postCapsuleParams() {
		}

		postCapsuleParams(String _userToken, String _capsuleID, String _location, String _address, String _message, ArrayList<byte[]> _listImage, String _iconStyleID, String _categoryID) {
			userToken = _userToken;
			capsuleID = _capsuleID;
			location = _location;
			address = _address;
			message = _message;
			listImage = _listImage;
			iconStyleID = _iconStyleID;
			categoryID = _categoryID;
		}

		postCapsuleParams(String _userToken, String _capsuleID, String _location, String _address, String _message, String _iconStyleID, String _categoryID, String _groupID, float _distanceOpen, String _dateTimeOpen, int _numberOpen, boolean _deleteAllImage, boolean _deleteAllVideo) {
			userToken = _userToken;
			capsuleID = _capsuleID;
			location = _location;
			address = _address;
			message = _message;
			iconStyleID = _iconStyleID;
			categoryID = _categoryID;
			groupID = _groupID;
			distanceOpen = _distanceOpen;
			dateTimeOpen = _dateTimeOpen;
			numberOpen = _numberOpen;
			deleteAllImage = _deleteAllImage;
			deleteAllVideo = _deleteAllVideo;
		}

		postCapsuleParams(String _userToken, String _capsuleID, String _location, String _address, String _message, ArrayList<byte[]> _listImage, File _video, byte[] _mIncomingVideo, String _iconStyleID, byte[] _createIcon, String _categoryID, String _groupID, float _distanceOpen, String _dateTimeOpen, int _numberOpen, boolean _deleteAllImage, boolean _deleteAllVideo) {
			userToken = _userToken;
			capsuleID = _capsuleID;
			location = _location;
			address = _address;
			message = _message;
			listImage = _listImage;
			thumbnailVideo = _mIncomingVideo;
			video = _video;
			iconStyleID = _iconStyleID;
			createIcon = _createIcon;
			categoryID = _categoryID;
			groupID = _groupID;
			distanceOpen = _distanceOpen;
			dateTimeOpen = _dateTimeOpen;
			numberOpen = _numberOpen;
			deleteAllImage = _deleteAllImage;
			deleteAllVideo = _deleteAllVideo;
		}
	}

	/**
	 * Shows a progress dialog on the main thread, uploads in the background, and handles the
	 * returned capsule back on the main thread. mPostType chooses between the calls with and
	 * without media.
	 */
	private class updateCapsuleAsyncTask extends AsyncTask<postCapsuleParams, Integer, CapsuleItem> {
		private ProgressDialog progressDialog;
		private String mPostType;

		protected updateCapsuleAsyncTask(String postType) {
			this.mPostType = postType;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(UpdateCapsuleActivity.this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMax(100);
			progressDialog.setMessage(getString(R.string.updating));
			progressDialog.setIndeterminate(false);
			progressDialog.show();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			// Below 99 the dialog shows the convert text plus the percent, so 42 shows the convert
			// text followed by "42%". At 99 and above it shows the updating message.
			if (progressDialog != null) {
				if (progress[0] < 99)
					progressDialog.setMessage(getString(R.string.convert) + progress[0] + "%");
				else
					progressDialog.setMessage(getString(R.string.updating));
			}
		}

		@Override
		protected CapsuleItem doInBackground(postCapsuleParams... params) {
			CapsuleItem _capsuleItem = new CapsuleItem();
			switch (mPostType) {
				case "hasImage":
					// ApiCapsule is constructed with a listener that forwards percentages through
					// publishProgress to onProgressUpdate. Special capsules use the special calls,
					// which take no group or opening conditions.
					new ApiCapsule(new ApiCapsule.FileUploadListener() {
						@Override
						public void onUpdateProgress(int percent) {
							publishProgress(percent);
						}
					});
					if (mCapsuleItem.is_special()) {
						_capsuleItem = ApiCapsule.updateCapsuleSpecialWithImage(params[0].userToken, params[0].capsuleID, params[0].location, params[0].address, params[0].message, params[0].listImage, params[0].video, params[0].thumbnailVideo, params[0].iconStyleID, params[0].createIcon, params[0].categoryID, params[0].deleteAllImage, params[0].deleteAllVideo);
					} else {
						_capsuleItem = ApiCapsule.updateCapsuleWithImage(params[0].userToken, params[0].capsuleID, params[0].location, params[0].address, params[0].message, params[0].listImage, params[0].video, params[0].thumbnailVideo, params[0].iconStyleID, params[0].createIcon, params[0].categoryID, params[0].groupID, params[0].distanceOpen, params[0].dateTimeOpen, params[0].numberOpen, params[0].deleteAllImage, params[0].deleteAllVideo);
					}
					break;
				case "noImage":
					if (mCapsuleItem.is_special()) {
						_capsuleItem = ApiCapsule.updateCapsuleSpecialWithoutImage(params[0].userToken, params[0].capsuleID, params[0].location, params[0].address, params[0].message, params[0].iconStyleID, params[0].categoryID, params[0].deleteAllImage, params[0].deleteAllVideo);
					} else
						_capsuleItem = ApiCapsule.updateCapsuleWithoutImage(params[0].userToken, params[0].capsuleID, params[0].location, params[0].address, params[0].message, params[0].iconStyleID, params[0].categoryID, params[0].groupID, params[0].distanceOpen, params[0].dateTimeOpen, params[0].numberOpen, params[0].deleteAllImage, params[0].deleteAllVideo);
					break;
			}
			// An unmatched post type returns the empty CapsuleItem created above.
			return _capsuleItem;
		}

		@Override
		protected void onPostExecute(CapsuleItem result) {

			if (progressDialog.isShowing())
				progressDialog.dismiss();

			// Status "1" means the update succeeded.
			if (result.getStatus().equals("1")) {
				// Category destination: the previous global category's capsule count goes up, then
				// the selected map becomes categoryGlobal. It moves to the capsule's new location,
				// taking the device location first if it had none. MapsFragment is refreshed, and
				// the two events are posted before finishing.
				if (mBuryType.equals("category")) {
					isNewCapsule = true;
					categoryGlobal.setCapsule_count(categoryGlobal.getCapsule_count() + 1);
					categoryGlobal = mSelectedCategory;

					if (categoryGlobal.getLocation() == null) {
						categoryGlobal.setLocation(new Location(MyLongitude, MyLatitude));
					}
					categoryGlobal.getLocation().setLatitude(Double.parseDouble(result.getLocation_capsule().getLatitude()));
					categoryGlobal.getLocation().setLongitude(Double.parseDouble(result.getLocation_capsule().getLongitude()));

					MapsFragment.checkTitle();
					MapsFragment.loadMap();

					EventBus.getDefault().post(new MapFromGroup());
					CapsuleUpdate capsuleUpdate = new CapsuleUpdate();
					capsuleUpdate.setCapsuleItem(result);
					EventBus.getDefault().post(capsuleUpdate);
					finish();
				} else if (mBuryType.equals("group")) {
					// Group destination: the old and new capsules go back to the caller under
					// "capsuleItemOld" and "capsuleItem". The group screens' static state gets the
					// selected group and the new location in [latitude, longitude] order before
					// their map reloads.
					Intent _capsuleIntent = new Intent();
					Bundle _mBundle = new Bundle();
					_mBundle.putSerializable("capsuleItemOld", mCapsuleItem);
					_mBundle.putSerializable("capsuleItem", result);
					_capsuleIntent.putExtras(_mBundle);
					setResult(RESULT_OK, _capsuleIntent);
					TimelineGroupActivity.mGroupID = mSelectedGroupID;
					if (mSelectedCategory != null) {
						GroupMapActivity.mGroup.setId(mSelectedCategory.getID());
						GroupMapActivity.mGroup.setName(mSelectedCategory.getName());
					}
					GroupMapActivity.mGroup.setLocation(new String[]{
							result.getLocation_capsule().getLatitude(),
							result.getLocation_capsule().getLongitude()
					});
					GroupMapActivity.loadMap();
					finish();
				}
			} else {
				// Status "401" finishes with RESULT_CANCELED. Any other failure shows a toast and
				// leaves the form open for another try.
				if (result.getStatus().equals("401")) {
					Intent _intent = new Intent(UpdateCapsuleActivity.this, RelogActivity.class);
					setResult(RESULT_CANCELED);
					finish();
				} else
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.burycapsule_bury_fail), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Fetches the user's maps and groups with the stored token. On success, the category spinner
	 * is filled from them.
	 */
	private class getListMapAndGroupAsyncTask extends AsyncTask<Void, Void, MapsAndGroups> {

		@Override
		protected MapsAndGroups doInBackground(Void... params) {

			return ApiMap.getListMapAndGroup(mAccountPref.getString("user_token"));
		}

		@Override
		protected void onPostExecute(final MapsAndGroups result) {

			super.onPostExecute(result);

			// On code "1" the spinner replaces the fixed text, for special capsules too. Unlike
			// setUpField's list there is no prompt entry, so the matching index is used directly;
			// with no match the first item stays selected.
			if (result.getCode().equals("1")) {
				mSpinnerCategory.setVisibility(View.VISIBLE);
				mTextViewCategory.setVisibility(View.GONE);
				List<CharSequence> listCategory = new ArrayList<CharSequence>();
				int position = 0;
				for (int i = 0; i < result.getData().size(); i++) {
					if (result.getData().get(i).getId().equals(mCapsuleItem.getCategory_capsule().getID())) {
						position = i;
					}
					listCategory.add(result.getData().get(i).getName());
				}

				final HighLightArrayAdapter adapter = new HighLightArrayAdapter(UpdateCapsuleActivity.this, android.R.layout.simple_spinner_item, listCategory) {
				};

				mSpinnerCategory.setAdapter(adapter);

				if (position != 0)
					mSpinnerCategory.setSelection(position);

				// The spinner reports its initial selection as well as the user's, so these fields
				// are set even when nothing is changed. The item's type becomes mBuryType, which
				// chooses the category or group argument in Bury and the success handling.
				mSpinnerCategory.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						adapter.setSelection(position);
						mSelectedGroupID = result.getData().get(position).getId();
						MapItem mapItem = new MapItem();
						mapItem.setID(result.getData().get(position).getId());
						mapItem.setName(result.getData().get(position).getName());
						mSelectedCategory = mapItem;
						mBuryType = result.getData().get(position).getType();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}

				});
			} else
				mBuryType = "group";
		}
	}
}
