/*
 * Shows and edits the one map held in CommonClass.categoryGlobal: its image, name, description,
 * kind and public/private setting, and lets the user remove it. Every edit builds a categoryParams
 * and runs updateCategoryAsyncTask, which calls ApiMap.updateMap off the main thread; on status
 * "1" the returned MapItem replaces the shared global and its copies in mapListGlobal, and
 * getCategory redraws the screen from it. Removal opens a custom dialog whose OK button starts one
 * of three remove tasks, chosen by whether the current user created the map and whether it is
 * sold. Those tasks rebind the same button for the next step. A new image goes from the gallery
 * screen to a crop screen, then through an app-private file into PNG bytes for the update. Editing
 * controls stay active only for the creator of a map whose ID is neither "0" nor "1".
 */
package dev.android.version.diground.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SwitchCompat;

import com.dd.CircularProgressButton;
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import dev.android.version.diground.R;
import dev.android.version.diground.api.ApiMap;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.fragment.MapCollectionFragment;
import dev.android.version.diground.fragment.MapsFragment;
import dev.android.version.diground.fragment.StoreCreatorFragment;
import dev.android.version.diground.fragment.StoreFamousFragment;
import dev.android.version.diground.fragment.StoreNewFragment;
import dev.android.version.diground.fragment.StoreSpecialFragment;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.MapItem;

import io.repro.android.Repro;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class UpdateCategoryActivity extends AppCompatActivity implements View.OnClickListener, Constant {
    /**
     * Holds the most recently created instance so that Close() can finish it from elsewhere, and
     * accessGallery uses it as the Intent context; onDestroy clears it.
     */
    static Activity mActivity;
    private RelativeLayout mRelative, RelationlayoutReview;
    private View mViewboder;
    private ImageView mSelectedImage;
    /**
     * Request code that onActivityResult uses to recognise the gallery result; REQUEST_CROP (66)
     * marks the crop result.
     */
    private final int GETIMAGE_CODE = 0;
    private TextView mCategoryName, mTextViewDescription, mCategoryDelete;
    private Spinner mSpinnerCategoryKindList;
    private SwitchCompat mSwitch;
    /**
     * Accessibility string ("public" or "private") sent by the switch handler; it is set just
     * before each request.
     */
    private String mAccessibility;
    /**
     * mIsFirst swallows the spinner's first selection callback after a (re)build, so that only a
     * real user pick sends an update. mFlashAccessibility marks that the running update came from
     * the switch, so that a failed update can flip the switch back.
     */
    private boolean mIsFirst = true, mFlashAccessibility = false;

    private SecurePreferences accountPref;

    private ProgressBar mProgressBarImageCategory;
    /**
     * File name in the cache directory that mDestinationUri points to, the output target for the
     * uCrop path.
     */
    private static final String SAMPLE_CROPPED_IMAGE_NAME = "diground.png";
    private final int REQUEST_CROP = 66;
    private Uri mDestinationUri;
    private Dialog mDialog;
    private TextView mMessage;
    private CircularProgressButton mButtonOk;
    private Button mButtonCancel;

    /**
     * Reads the map being edited from CommonClass.categoryGlobal, so that global must be set
     * before this activity starts. getAllView runs first because every later step uses the views
     * it looks up.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        getAllView();
        mActivity = this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        accountPref = new SecurePreferences(getApplicationContext(), "user_info", "diground_key_ref", true);

        mSelectedImage.setOnClickListener(this);
        mCategoryName.setOnClickListener(this);
        mTextViewDescription.setOnClickListener(this);
        mCategoryDelete.setOnClickListener(this);
        // Drops a trailing kind whose ID is "1-1" from the shared kind list before the spinner is
        // filled from it. On an empty list, get(-1) throws and the catch ignores it.
        try {
            if (CommonClass.mapKindListGlobal.get(CommonClass.mapKindListGlobal.size() - 1).getID().equals("1-1")) {
                CommonClass.mapKindListGlobal.remove(CommonClass.mapKindListGlobal.size() - 1);
            }
        } catch (Exception e) {
        }
        // Sold maps hide the map type row and its dividers. Maps not marked as gotten hide the
        // review row. getCategory, which runs right after, sets the review row's visibility again
        // from the accessibility value, so that later call decides it.
        if (CommonClass.categoryGlobal.is_sell()) {
            ((LinearLayout) findViewById(R.id.linearMapType)).setVisibility(View.GONE);
            findViewById(R.id.viewDividerMapType).setVisibility(View.GONE);
            mViewboder.setVisibility(View.GONE);
        } else if (!CommonClass.categoryGlobal.is_get()) {
            RelationlayoutReview.setVisibility(View.GONE);
            findViewById(R.id.viewboder1).setVisibility(View.GONE);
        }
        CommonClass.AnimationView(this, mSwitch);
        getCategory();
        // Cache-dir file URI used as the uCrop output by startCropActivity.
        mDestinationUri = Uri.fromFile(new File(getCacheDir(), SAMPLE_CROPPED_IMAGE_NAME));
        // Opens the map's detail screen with position -1 and the whole shared MapItem as a
        // Serializable extra. Sold maps go to DetailStoreSellActivity, all others to
        // DetailStoreActivity.
        RelationlayoutReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonClass.categoryGlobal.is_sell()) {
                    Intent intent = new Intent(UpdateCategoryActivity.this, DetailStoreSellActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", -1);
                    bundle.putSerializable("mapItem", CommonClass.categoryGlobal);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(UpdateCategoryActivity.this, DetailStoreActivity.class);
                    Bundle bundle = new Bundle();
                    // When the current user created the map, the shared object is marked as gotten
                    // before it is serialized. This changes CommonClass.categoryGlobal itself, not
                    // a copy.
                    if (CommonClass.categoryGlobal.getUser_created().getId().equals(accountPref.getString("user_id"))) {
                        CommonClass.categoryGlobal.setIs_get(true);
                    }
                    bundle.putInt("position", -1);
                    bundle.putSerializable("mapItem", CommonClass.categoryGlobal);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Looks up every view the activity keeps as a field. It must run after setContentView and
     * before any field is used.
     */
    private void getAllView() {
        mSwitch = (SwitchCompat) findViewById(R.id.switchSetting);
        mSelectedImage = (ImageView) findViewById(R.id.imgHeader);
        mCategoryName = (TextView) findViewById(R.id.textViewCategoryName);
        mTextViewDescription = (TextView) findViewById(R.id.textViewDescription);
        mCategoryDelete = (TextView) findViewById(R.id.textViewRemove);
        mProgressBarImageCategory = (ProgressBar) findViewById(R.id.progressBarImageCategory);
        mSpinnerCategoryKindList = (Spinner) findViewById(R.id.spinnerMapKind);
        mRelative = (RelativeLayout) findViewById(R.id.Relationlayout);
        mViewboder = (View) findViewById(R.id.viewboder);
        RelationlayoutReview = (RelativeLayout) findViewById(R.id.Relationlayout1);
    }

    /**
     * Fills the screen from CommonClass.categoryGlobal and (re)attaches the switch and spinner
     * listeners. It runs in onCreate and again after each successful update, so it must cope with
     * running on a screen that is already set up.
     */
    private void getCategory() {
        // An empty URL shows the default image; otherwise Picasso loads the URL, with the default
        // image as placeholder while it loads.
        if (CommonClass.categoryGlobal.getImage().getUrl().equals(""))
            mSelectedImage.setImageDrawable(getResources().getDrawable(R.drawable.default_category));
        else
            Picasso.get().load(CommonClass.categoryGlobal.getImage().getUrl()).placeholder(getResources().getDrawable(R.drawable.default_category)).into(mSelectedImage);
        if (CommonClass.categoryGlobal.getName().equals(""))
            mCategoryName.setText(getString(R.string.defaultMapName));
        else
            mCategoryName.setText(CommonClass.categoryGlobal.getName());
        if (CommonClass.categoryGlobal.getDescription().equals("")) {
            mTextViewDescription.setText(getString(R.string.defaultMapDescription));
        } else
            mTextViewDescription.setText(CommonClass.categoryGlobal.getDescription());
        // On a repeat call, the switch listener from the previous call is still attached when
        // setChecked runs here. The matching-value check in that listener stops this from sending
        // a request.
        if (CommonClass.categoryGlobal.getAccessibility().equals("public")) {
            mSwitch.setChecked(true);
            RelationlayoutReview.setVisibility(View.VISIBLE);
            findViewById(R.id.viewboder1).setVisibility(View.VISIBLE);
        } else {
            mSwitch.setChecked(false);
            RelationlayoutReview.setVisibility(View.GONE);
            findViewById(R.id.viewboder1).setVisibility(View.GONE);
        }
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {


                // Only the creator of a map whose ID is neither "0" nor "1" can change access; for
                // anyone else the toggle does nothing here.
                if (CommonClass.categoryGlobal.getUser_created().getId().equals(accountPref.getString("user_id")))
                    if (!CommonClass.categoryGlobal.getID().equals("0") && !CommonClass.categoryGlobal.getID().equals("1")) {
                        if (CommonClass.categoryGlobal.is_sell()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(UpdateCategoryActivity.this, R.style.MyAlertDialogStyle);
                            builder.setTitle(getString(R.string.alert));
                            builder.setMessage(getString(R.string.defaultAccessibility));
                            builder.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                            // The re-registration below passes this, which inside the anonymous
                            // class is this same listener, so the normal handling resumes for
                            // later toggles.
                            builder.show();
                            // A sold map cannot be made public. The alert is shown and the switch
                            // is forced back off, without coming back here.
                            mSwitch.setOnCheckedChangeListener(null);
                            mSwitch.setChecked(false);
                            mSwitch.setOnCheckedChangeListener(this);
                        } else {
                            // Skips a request when the new state already matches the stored one.
                            // For example, after a failed update flips the switch back to
                            // "private" for a private map, b is false and the stored value is not
                            // "public", so nothing is sent again.
                            if (b == CommonClass.categoryGlobal.getAccessibility().equals("public"))
                                return;
                            // Access comes from the switch's current state, and the flag records
                            // that a failed reply must undo the switch.
                            mAccessibility = "private";
                            mFlashAccessibility = true;
                            if (mSwitch.isChecked()) {
                                Repro.track("AND_EV_CREATE_MAP_PUBLIC");
                                mAccessibility = "public";
                            }
                            // Sends the stored description, kind and name unchanged with the new
                            // accessibility and an empty image array, so only access differs from
                            // the stored map.
                            categoryParams params = new categoryParams(accountPref.getString("user_token"), CommonClass.categoryGlobal.getID(), CommonClass.categoryGlobal.getDescription(), CommonClass.categoryGlobal.getKind().getID(), CommonClass.categoryGlobal.getName(), mAccessibility, new byte[]{});
                            new updateCategoryAsyncTask().execute(params);
                        }
                    }


            }
        });

        // Spinner entries follow mapKindListGlobal's order, so spinner position i matches list
        // index i. The selection handler relies on this.
        ArrayList<String> arr = new ArrayList<>();
        for (int i = 0; i < CommonClass.mapKindListGlobal.size(); i++) {
            arr.add(CommonClass.mapKindListGlobal.get(i).getName());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arr);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerCategoryKindList.setAdapter(adapter);
        // Preselects the map's current kind. If no ID matches, the spinner keeps its default first
        // position.
        for (int i = 0; i < CommonClass.mapKindListGlobal.size(); i++) {
            if (CommonClass.mapKindListGlobal.get(i).getID().equals(CommonClass.categoryGlobal.getKind().getID())) {
                mSpinnerCategoryKindList.setSelection(i);
                break;
            }
        }
        mSpinnerCategoryKindList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The first callback after the listener is attached comes from the initial
                // selection, not the user, and is ignored. mIsFirst is set back to true after each
                // successful update, before getCategory rebuilds the spinner.
                if (!mIsFirst) {
                    SecurePreferences accountPref = new SecurePreferences(getApplicationContext(), "user_info", "diground_key_ref", true);
                    // Sends the kind picked at position i with the stored name, description and
                    // accessibility unchanged.
                    categoryParams params = new categoryParams(accountPref.getString("user_token"), CommonClass.categoryGlobal.getID(), CommonClass.categoryGlobal.getDescription(), CommonClass.mapKindListGlobal.get(i).getID(), CommonClass.categoryGlobal.getName(), CommonClass.categoryGlobal.getAccessibility(), new byte[]{});
                    new updateCategoryAsyncTask().execute(params);
                } else {
                    mIsFirst = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The braceless outer if pairs with the last else, and the braced inner if pairs with the
        // middle else. The spinner stays editable only for the creator of a map whose ID is
        // neither "0" nor "1" and that is not special. Every other case disables it and hides the
        // switch row and its divider.
        if (CommonClass.categoryGlobal.getUser_created().getId().equals(accountPref.getString("user_id")))
            if (!CommonClass.categoryGlobal.getID().equals("0") && !CommonClass.categoryGlobal.getID().equals("1")) {
                if (!CommonClass.categoryGlobal.is_special()) {
                    mSpinnerCategoryKindList.setEnabled(true);
                } else {
                    mSpinnerCategoryKindList.setBackgroundColor(getResources().getColor(R.color.transparent));
                    mSpinnerCategoryKindList.setEnabled(false);
                    mRelative.setVisibility(View.GONE);
                    mSwitch.setVisibility(View.GONE);
                    mViewboder.setVisibility(View.GONE);
                }
            }
            else {
                mSpinnerCategoryKindList.setBackgroundColor(getResources().getColor(R.color.transparent));
                mSpinnerCategoryKindList.setEnabled(false);
                mRelative.setVisibility(View.GONE);
                mSwitch.setVisibility(View.GONE);
                mViewboder.setVisibility(View.GONE);
            }
        else {
            mSpinnerCategoryKindList.setBackgroundColor(getResources().getColor(R.color.transparent));
            mSpinnerCategoryKindList.setEnabled(false);
            mRelative.setVisibility(View.GONE);
            mSwitch.setVisibility(View.GONE);
            mViewboder.setVisibility(View.GONE);
        }

    }

    /**
     * This finishes the most recently created instance from outside the activity. Nothing happens
     * if none is alive.
     */
    public static void Close() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only when it still points to this instance, so destroying an
        // older instance does not drop a newer one.
        if (mActivity == this) {
            mActivity = null;
        }
    }


    /**
     * Routes taps on the image, name, description and remove views. The first three act only for
     * the creator of a map whose ID is neither "0" nor "1".
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgHeader:
                if (CommonClass.categoryGlobal.getUser_created().getId().equals(accountPref.getString("user_id")))
                    if (!CommonClass.categoryGlobal.getID().equals("0") && !CommonClass.categoryGlobal.getID().equals("1")) {
                        accessGallery();
                    }
                break;
            case R.id.textViewCategoryName:
                CommonClass.AnimationView(this, mCategoryName);
                if (CommonClass.categoryGlobal.getUser_created().getId().equals(accountPref.getString("user_id")))
                    if (!CommonClass.categoryGlobal.getID().equals("0") && !CommonClass.categoryGlobal.getID().equals("1")) {
                        // The map whose ID equals the stored IDMAPDEFAULT cannot be renamed; an
                        // alert is shown instead. Description edits have no such check.
                        if (CommonClass.categoryGlobal.getID().equals(accountPref.getString("IDMAPDEFAULT"))) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
                            builder.setTitle(getString(R.string.alert));
                            builder.setMessage(getString(R.string.defaultCategory));
                            builder.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                            builder.show();
                        } else {
                            popupUpdateCategoryName();
                        }
                    }
                break;
            case R.id.textViewDescription:
                CommonClass.AnimationView(this, mTextViewDescription);
                if (CommonClass.categoryGlobal.getUser_created().getId().equals(accountPref.getString("user_id")))
                    if (!CommonClass.categoryGlobal.getID().equals("0") && !CommonClass.categoryGlobal.getID().equals("1")) {
                        popupUpdateCategoryDescription();
                    }

                break;
            case R.id.textViewRemove:
                CommonClass.AnimationView(this, mCategoryDelete);
                // The creator of the default map gets the same alert. Everyone else, including
                // non-creators and maps with ID "0" or "1", goes straight to the confirm dialog.
                // Its message depends on the sold flag.
                if (CommonClass.categoryGlobal.getUser_created().getId().equals(accountPref.getString("user_id"))
                        && !CommonClass.categoryGlobal.getID().equals("0") && !CommonClass.categoryGlobal.getID().equals("1")) {
                    if (CommonClass.categoryGlobal.getID().equals(accountPref.getString("IDMAPDEFAULT"))) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
                        builder.setTitle(getString(R.string.alert));
                        builder.setMessage(getString(R.string.defaultCategory));
                        builder.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                        builder.show();
                    } else {
                        if (CommonClass.categoryGlobal.is_sell())
                            popupRemoveCategory(true);
                        else
                            popupRemoveCategory(false);
                    }
                } else {
                    if (CommonClass.categoryGlobal.is_sell())
                        popupRemoveCategory(true);
                    else
                        popupRemoveCategory(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Sets GallaryActivity's static flag before launching it for an image. The picked result
     * returns to onActivityResult under GETIMAGE_CODE.
     */
    private void accessGallery() {
        GallaryActivity.flag = true;
        Intent intent = new Intent(UpdateCategoryActivity.mActivity, GallaryActivity.class);
        intent.putExtra("media", "image");
        startActivityForResult(intent, GETIMAGE_CODE);
    }

    /**
     * Edit box prefilled with the current name. OK sends the typed text as is, even when empty,
     * along with the stored description, kind and accessibility.
     */
    private void popupUpdateCategoryName() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        builder.setTitle(getString(R.string.mapName));

        final AppCompatEditText input = new AppCompatEditText(this);
        input.setTextColor(getResources().getColor(R.color.background));
        input.setBackgroundResource(R.drawable.border_bottom_2dp);
        input.setMinimumHeight(100);
        input.setText(CommonClass.categoryGlobal.getName());
        builder.setView(input, 80, 20, 80, 0);

        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                categoryParams params = new categoryParams(accountPref.getString("user_token"), CommonClass.categoryGlobal.getID(), CommonClass.categoryGlobal.getDescription(), CommonClass.categoryGlobal.getKind().getID(), input.getText().toString(), CommonClass.categoryGlobal.getAccessibility(), new byte[]{});
                new updateCategoryAsyncTask().execute(params);
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.show();
    }

    /**
     * Same pattern as the name popup, but OK replaces only the description.
     */
    private void popupUpdateCategoryDescription() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        builder.setTitle(getString(R.string.mapDescription));

        final AppCompatEditText input = new AppCompatEditText(this);
        input.setTextColor(getResources().getColor(R.color.background));
        input.setBackgroundResource(R.drawable.border_bottom_2dp);
        input.setMinimumHeight(100);
        input.setText(CommonClass.categoryGlobal.getDescription());
        builder.setView(input, 80, 20, 80, 0);

        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                categoryParams params = new categoryParams(accountPref.getString("user_token"), CommonClass.categoryGlobal.getID(), input.getText().toString(), CommonClass.categoryGlobal.getKind().getID(), CommonClass.categoryGlobal.getName(), CommonClass.categoryGlobal.getAccessibility(), new byte[]{});
                new updateCategoryAsyncTask().execute(params);
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.show();
    }

    /**
     * Builds a dialog that can only be closed by its buttons and stores its message view and
     * buttons in fields. The remove tasks later change those fields, so this must run before any
     * remove task starts. pIsSell only picks the message text; the OK handler rechecks the globals
     * to choose the task.
     */
    private void popupRemoveCategory(final boolean pIsSell) {

        mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCancelable(false);
        mDialog.setContentView(R.layout.dialog_custom);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView icon = (ImageView) mDialog.findViewById(R.id.imageViewHeaderIcon);
        mMessage = (TextView) mDialog.findViewById(R.id.textViewMessage);
        mButtonOk = (CircularProgressButton) mDialog.findViewById(R.id.btn_dialog_ok);
        mButtonCancel = (Button) mDialog.findViewById(R.id.btn_dialog_cancel);
        if (!pIsSell)
            mMessage.setText(getString(R.string.deleteMapConfirm));
        else
            mMessage.setText(getString(R.string.deleteMapSell));

        icon.setImageResource(R.drawable.ic_warning_white_24dp);
        mButtonOk.setText(getString(R.string.button_delete));
        mButtonCancel.setText(getString(R.string.dialog_button_cancel));
        mButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Creator of a sold map calls removeBoughtMap, creator of any other map calls
                // removeMyMap, and a non-creator calls removeDownloadMap.
                categoryParams params = new categoryParams(accountPref.getString("user_token"), CommonClass.categoryGlobal.getID());
                if (CommonClass.categoryGlobal.getUser_created().getId().equals(
                        accountPref.getString("user_id")
                )) {
                    if (CommonClass.categoryGlobal.is_sell()) {
                        new removeCategoryBoughtAsyncTask().execute(params);
                    } else {
                        new removeCategoryAsyncTask().execute(params);
                    }
                } else {
                    new deleteMapAsynctask().execute(params);
                }
            }
        });

        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }


    /**
     * Request arguments for the background tasks. The two-argument constructor leaves name,
     * description, kind, accessibility and image null and is used only by the remove tasks, which
     * read only the token and the ID.
     */
    private static class categoryParams {
        String userToken;
        String categoryID;
        String description;
        String categoryKindID;
        String name;
        String accessibility;
        byte[] image;


        categoryParams(String pUserToken, String pCategoryID, String pDescription, String pCategoryKindID, String pName, String pAccessibility, byte[] pImage) {
            this.userToken = pUserToken;
            this.categoryID = pCategoryID;
            this.description = pDescription;
            this.categoryKindID = pCategoryKindID;
            this.name = pName;
            this.image = pImage;
            this.accessibility = pAccessibility;
        }


        categoryParams(String pUserToken, String pCategoryID) {
            this.userToken = pUserToken;
            this.categoryID = pCategoryID;
        }

    }

    /**
     * Runs one map update behind a progress dialog and applies the reply. Each call creates a new
     * instance, as an AsyncTask runs only once.
     */
    private class updateCategoryAsyncTask extends AsyncTask<categoryParams, Void, MapItem> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {

            progressDialog = CommonClass.createProgressDialog(UpdateCategoryActivity.this);
            progressDialog.show();
        }

        @Override
        protected MapItem doInBackground(categoryParams... params) {
            // Network call off the main thread, taking all fields from the single params entry.
            return ApiMap.updateMap(params[0].userToken, params[0].categoryID, params[0].description, params[0].categoryKindID, params[0].name, params[0].accessibility, params[0].image);
        }


        @Override
        protected void onPostExecute(MapItem mapItem) {
            super.onPostExecute(mapItem);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Status "1" is success, "997" means the access change was refused, "401" sends the
            // user to RelogActivity and closes this screen, and any other value is a general
            // failure.
            if (mapItem.getStatus().equals("1")) {
                mIsFirst = true;
                // Replaces every list entry whose ID matches the returned map. The loop does not
                // stop at the first match.
                for (int i = 0; i < CommonClass.mapListGlobal.size(); i++) {
                    if (CommonClass.mapListGlobal.get(i).getID().equals(mapItem.getID())) {
                        CommonClass.mapListGlobal.set(i, mapItem);
                    }
                }
                // The global is swapped before getCategory so that the redraw shows the server's
                // copy. The capsule list is cleared and the collection adapter and map title are
                // refreshed from the new map.
                CommonClass.categoryGlobal = mapItem;
                CommonClass.capsuleListGlobal.clear();
                MapCollectionFragment.mCategoryAdapter.updateMap(mapItem);
                MapsFragment.checkTitle();
                getCategory();
                mFlashAccessibility = false;
            } else if (mapItem.getStatus().equals("997")) {
                if (mFlashAccessibility) {
                    // Undoes a switch-started change by flipping the switch. The listener then
                    // sees a value that matches the stored accessibility and returns without a new
                    // request.
                    mSwitch.setChecked(!mSwitch.isChecked());
                    mFlashAccessibility = false;
                }
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.canot_change_access), Toast.LENGTH_LONG).show();
            } else if (mapItem.getStatus().equals("401")) {
                Intent intent = new Intent(UpdateCategoryActivity.this, RelogActivity.class);
                startActivity(intent);
                finish();

            } else {
                // Same undo as the 997 case, written as an explicit flip, followed by a generic
                // failure message.
                if (mFlashAccessibility) {
                    if (mSwitch.isChecked()) {
                        mSwitch.setChecked(false);
                    } else {
                        mSwitch.setChecked(true);
                    }
                    mFlashAccessibility = false;
                }
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.category_update_failed), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Removes a map the user created and has not sold, and drives the dialog's OK button through
     * progress, done and retry states.
     */
    private class removeCategoryAsyncTask extends AsyncTask<categoryParams, Void, String> {
        @Override
        protected void onPreExecute() {
            mButtonOk.setIndeterminateProgressMode(true); // turn on indeterminate progress
            mButtonOk.setProgress(1); // set progress > 0 & < 100 to display indeterminate progress
        }

        @Override
        protected String doInBackground(categoryParams... params) {

            return ApiMap.removeMyMap(params[0].userToken, params[0].categoryID);
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // On success the button shows done and is rebound. The shared state changes only when
            // the user presses it again: the map leaves the adapter (group argument 0) and
            // mapListGlobal, the default map becomes current, and the map and store screens reload
            // before this activity finishes.
            if (response.equals("1")) {
                mButtonOk.setProgress(100);
                mMessage.setText(getString(R.string.done));
                mButtonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        MapCollectionFragment.mCategoryAdapter.removeChild(0, CommonClass.categoryGlobal);
                        CommonClass.mapListGlobal.remove(CommonClass.categoryGlobal);
                        CommonClass.categoryGlobal = CommonClass.defaultCategoryGlobal;
                        CommonClass.capsuleListGlobal.clear();
                        MapsFragment.loadMap();
                        MapsFragment.checkTitle();
                        // Any exception from either store refresh is printed, and the activity
                        // still finishes.
                        try {
                            StoreNewFragment.Refresh();
                            StoreCreatorFragment.Refresh();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        finish();
                    }
                });
                mButtonCancel.setVisibility(View.GONE);
            } else if (response.equals("401")) {
                mDialog.dismiss();
                Intent intent = new Intent(UpdateCategoryActivity.this, RelogActivity.class);
                startActivity(intent);
                finish();
            } else {
                // Resets the button to idle with retry text. The retry uses this same task for the
                // creator and deleteMapAsynctask for anyone else.
                mButtonOk.setProgress(0);
                mButtonOk.setIdleText(getString(R.string.try_again));
                mButtonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        categoryParams params = new categoryParams(accountPref.getString("user_token"), CommonClass.categoryGlobal.getID());
                        if (CommonClass.categoryGlobal.getUser_created().getId().equals(
                                accountPref.getString("user_id")
                        )) {
                            new removeCategoryAsyncTask().execute(params);
                        } else {
                            new deleteMapAsynctask().execute(params);
                        }
                    }
                });
            }
        }
    }

    /**
     * Same flow as removeCategoryAsyncTask but calls removeBoughtMap, passes 1 to removeChild, and
     * retries with itself for the creator.
     */
    private class removeCategoryBoughtAsyncTask extends AsyncTask<categoryParams, Void, String> {
        @Override
        protected void onPreExecute() {
            mButtonOk.setIndeterminateProgressMode(true); // turn on indeterminate progress
            mButtonOk.setProgress(1); // set progress > 0 & < 100 to display indeterminate progress
        }

        @Override
        protected String doInBackground(categoryParams... params) {

            return ApiMap.removeBoughtMap(params[0].userToken, params[0].categoryID);
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if (response.equals("1")) {
                mButtonOk.setProgress(100);
                mMessage.setText(getString(R.string.done));
                mButtonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        MapCollectionFragment.mCategoryAdapter.removeChild(1, CommonClass.categoryGlobal);
                        CommonClass.mapListGlobal.remove(CommonClass.categoryGlobal);
                        CommonClass.categoryGlobal = CommonClass.defaultCategoryGlobal;
                        CommonClass.capsuleListGlobal.clear();
                        MapsFragment.loadMap();
                        MapsFragment.checkTitle();
                        try {
                            StoreNewFragment.Refresh();
                            StoreCreatorFragment.Refresh();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        finish();
                    }
                });
                mButtonCancel.setVisibility(View.GONE);
            } else if (response.equals("401")) {
                mDialog.dismiss();
                Intent intent = new Intent(UpdateCategoryActivity.this, RelogActivity.class);
                startActivity(intent);
                finish();
            } else {
                mButtonOk.setProgress(0);
                mButtonOk.setIdleText(getString(R.string.try_again));
                mButtonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        categoryParams params = new categoryParams(accountPref.getString("user_token"), CommonClass.categoryGlobal.getID());
                        if (CommonClass.categoryGlobal.getUser_created().getId().equals(
                                accountPref.getString("user_id")
                        )) {
                            new removeCategoryBoughtAsyncTask().execute(params);
                        } else {
                            new deleteMapAsynctask().execute(params);
                        }
                    }
                });
            }
        }
    }

    /**
     * Removes a map that the user did not create through removeDownloadMap, with the same button
     * states as the other remove tasks.
     */
    private class deleteMapAsynctask extends AsyncTask<categoryParams, Integer, String> {


        @Override
        protected String doInBackground(categoryParams... params) {
            return ApiMap.removeDownloadMap(params[0].userToken, params[0].categoryID);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mButtonOk.setIndeterminateProgressMode(true); // turn on indeterminate progress
            mButtonOk.setProgress(1); // set progress > 0 & < 100 to display indeterminate progress
        }

        @Override
        protected void onPostExecute(final String response) {
            super.onPostExecute(response);
            if (response.equals("1")) {
                mButtonOk.setProgress(100);
                mMessage.setText(getString(R.string.done));
                mButtonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        // On confirm, the map leaves the adapter and the list, and the store lists
                        // get a copy marked as not gotten before the default map becomes current.
                        MapCollectionFragment.mCategoryAdapter.removeChild(1, CommonClass.categoryGlobal);
                        CommonClass.mapListGlobal.remove(CommonClass.categoryGlobal);
                        // cloneMap is the same object as categoryGlobal, not a copy. So
                        // setIs_get(false) changes the global map too, and replaceItem gets that
                        // one object as both arguments.
                        MapItem cloneMap = CommonClass.categoryGlobal;
                        cloneMap.setIs_get(false);
                        // Any exception from the three store adapters is printed, and the
                        // remaining cleanup still runs.
                        try {
                            StoreSpecialFragment.mAdapter.replaceItem(cloneMap, CommonClass.categoryGlobal);
                            StoreFamousFragment.mAdapter.replaceItem(cloneMap, CommonClass.categoryGlobal);
                            StoreNewFragment.mAdapter.replaceItem(cloneMap, CommonClass.categoryGlobal);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        CommonClass.categoryGlobal = CommonClass.defaultCategoryGlobal;
                        CommonClass.capsuleListGlobal.clear();
                        MapsFragment.loadMap();
                        MapsFragment.checkTitle();
                        try {
                            StoreNewFragment.Refresh();
                            StoreCreatorFragment.Refresh();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        finish();
                    }
                });
                mButtonCancel.setVisibility(View.GONE);
            } else if (response.equals("401")) {
                mDialog.dismiss();
                Intent intent = new Intent(UpdateCategoryActivity.this, RelogActivity.class);
                startActivity(intent);
                finish();
            } else {
                mButtonOk.setProgress(0);
                mButtonOk.setIdleText(getString(R.string.try_again));
                mButtonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The retry goes to removeCategoryAsyncTask for the creator and to this
                        // task for anyone else.
                        categoryParams params = new categoryParams(accountPref.getString("user_token"), CommonClass.categoryGlobal.getID());
                        if (CommonClass.categoryGlobal.getUser_created().getId().equals(
                                accountPref.getString("user_id")
                        )) {
                            new removeCategoryAsyncTask().execute(params);
                        } else {
                            new deleteMapAsynctask().execute(params);
                        }
                    }
                });
            }
        }
    }

    // Picks a power-of-two sample size that keeps both sides at least 100 px
    private Bitmap decodeUri(Uri data) throws FileNotFoundException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // The first pass reads only the image size, without allocating pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(getContentResolver().openInputStream(data), null, o);
        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        int scale = 1;
        // Halves both sides while both halves stay at least 100. For example, 1000x800 becomes
        // 500x400 (scale 2), then 250x200 (scale 4), then 125x100 (scale 8). Halving again would
        // give 62, so the loop stops at scale 8.
        while (true) {
            if (width_tmp / 2 < 100 || height_tmp / 2 < 100) {
                break;
            }
            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;

        // Opens a new stream for the second pass, because the first stream has already been read.
        return BitmapFactory.decodeStream(getContentResolver().openInputStream(data), null, o2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // A picked image needs non-null data. The crop screen is then given the "path" extra,
            // not the data URI.
            case GETIMAGE_CODE:
                if (resultCode == RESULT_OK) {
                    if (data.getData() != null) {
                        CropImage(data.getStringExtra("path"));
                    } else {
                        Toast.makeText(this, R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            case REQUEST_CROP:
                // Reads the app-private file "myImage", shows it, and only then calls updateImage,
                // which reads its bytes back from the image view. Swapping the two steps would
                // upload the old image. If the file is missing, the stack trace is printed and
                // nothing is sent.
                if (resultCode == RESULT_OK) {
                    try {
                        FileInputStream in = openFileInput("myImage");
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        try {
                            in.close();
                        } catch (IOException ignored) {
                        }
                        mSelectedImage.setImageBitmap(bitmap);
                        updateImage();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hands the picked image path to ChangeCoverImageActivity with a 4:3 ratio. Its result comes
     * back under REQUEST_CROP.
     */
    private void CropImage(String link) {

        Intent intent = new Intent(UpdateCategoryActivity.this, ChangeCoverImageActivity.class);
        intent.putExtra("img", link);
        intent.putExtra("type", "4:3");
        startActivityForResult(intent, REQUEST_CROP);

    }

    /**
     * Starts uCrop on the given URI with a fixed 4:3 ratio, writing into the cache file behind
     * mDestinationUri.
     */
    private void startCropActivity(@NonNull Uri uri) {
        basisConfig(UCrop.of(uri, mDestinationUri)
                .withAspectRatio(4, 3))
                .start(this);
    }

    /**
     * Sets the toolbar and widget color, shows the crop frame, and allows scale, rotate and all
     * gestures.
     */
    private UCrop basisConfig(@NonNull UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(getResources().getColor(R.color.background));
        options.setShowCropFrame(true);
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL);
        options.setActiveWidgetColor(getResources().getColor(R.color.background));
        return uCrop.withOptions(options);
    }

    /**
     * Sends the image now shown in the header as PNG bytes, with the stored name, description,
     * kind and accessibility unchanged.
     */
    private void updateImage() {
        categoryParams params = new categoryParams(accountPref.getString("user_token"), CommonClass.categoryGlobal.getID(), CommonClass.categoryGlobal.getDescription(), CommonClass.categoryGlobal.getKind().getID(), CommonClass.categoryGlobal.getName(), CommonClass.categoryGlobal.getAccessibility(), convertBitmapToByteArray(mSelectedImage.getDrawable()));
        new updateCategoryAsyncTask().execute(params);
    }

    /**
     * Needs a BitmapDrawable, since the cast fails for any other drawable. PNG is lossless, so the
     * quality value 100 has no effect on the bytes.
     */
    private byte[] convertBitmapToByteArray(Drawable image) {
        byte[] byteArray = null;
        Bitmap bitmap = ((BitmapDrawable) image).getBitmap();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byteArray = stream.toByteArray();
        return byteArray;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow, enabled in onCreate, closes the screen. Other items go to the default
        // handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
