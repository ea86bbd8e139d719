package dev.android.version.diground.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import dev.android.version.diground.R;
import dev.android.version.diground.api.ApiMap;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.fragment.MapCollectionFragment;
import dev.android.version.diground.fragment.MapsFragment;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.MapItem;
import dev.android.version.diground.object.MapKind;

import io.repro.android.Repro;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Creates a map (ApiMap.createMap): cover image (GallaryActivity, then ChangeCoverImageActivity
 * at 4:3, as on UpdateCategoryActivity), name, description, kind and the public switch. The new
 * map joins "my maps" and becomes the current map.
 */
public class AddCategoryActivity extends AppCompatActivity implements View.OnClickListener, Constant {
    /**
     * The request codes 0 and 66 must stay different, because onActivityResult dispatches on them.
     */
    private final int GETIMAGE_CODE = 0;
    private final int REQUEST_CROP = 66;
    private ImageView mSelectedImage;
    private LinearLayout mLinearAddImage;
    private TextView mImageErrorMessage, mTextViewAccessibility, mTextViewWarning, mButtonCreate;
    private EditText mEditTextName, mEditTextDescription;
    private Spinner mSpinnerCategoryKindList;
    private SwitchCompat mSwitch;
    /**
     * The cropped cover, or null while none was chosen; an empty image part is sent then.
     */
    private Bitmap mImage;

    private SecurePreferences accountPref;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_category);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.actionbar_add_category);
        getAllView();
        accountPref = new SecurePreferences(getApplicationContext(), "user_info", "diground_key_ref", true);

        mSelectedImage.setOnClickListener(this);
        mButtonCreate.setOnClickListener(this);
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                showAccessibility();
            }
        });
        showAccessibility();

        // The kinds are loaded by MainFragment; they are fetched here only when that has not
        // happened yet.
        if (CommonClass.mapKindListGlobal.isEmpty()) {
            new getListCategoryKindsAsyncTask().execute();
        } else {
            showKinds();
        }
    }

    private void getAllView() {
        mSelectedImage = (ImageView) findViewById(R.id.imgCategory);
        mLinearAddImage = (LinearLayout) findViewById(R.id.image_linear);
        mImageErrorMessage = (TextView) findViewById(R.id.textViewImageErrorMessage);
        mEditTextName = (EditText) findViewById(R.id.editTextName);
        mEditTextDescription = (EditText) findViewById(R.id.editTextDescription);
        mSpinnerCategoryKindList = (Spinner) findViewById(R.id.spinnerCategoryKindList);
        mSwitch = (SwitchCompat) findViewById(R.id.switchAdd);
        mTextViewAccessibility = (TextView) findViewById(R.id.textwitch);
        mTextViewWarning = (TextView) findViewById(R.id.textViewWarning);
        mButtonCreate = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.buttonRight);
    }

    private void showAccessibility() {
        if (mSwitch.isChecked()) {
            mTextViewAccessibility.setText(getString(R.string.addCategory_label_public));
            mTextViewWarning.setVisibility(View.VISIBLE);
        } else {
            mTextViewAccessibility.setText(getString(R.string.addCategory_label_private));
            mTextViewWarning.setVisibility(View.GONE);
        }
    }

    private void showKinds() {
        try {
            // A trailing kind with ID "1-1" (the store's ranking entry) is not a map kind.
            if (CommonClass.mapKindListGlobal.get(CommonClass.mapKindListGlobal.size() - 1).getID().equals("1-1")) {
                CommonClass.mapKindListGlobal.remove(CommonClass.mapKindListGlobal.size() - 1);
            }
        } catch (Exception e) {
        }
        ArrayList<String> arr = new ArrayList<>();
        for (int i = 0; i < CommonClass.mapKindListGlobal.size(); i++) {
            arr.add(CommonClass.mapKindListGlobal.get(i).getName());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arr);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerCategoryKindList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgCategory:
                accessGallery();
                break;
            case R.id.buttonRight:
                CommonClass.AnimationView(this, mButtonCreate);
                createCategory();
                break;
            default:
                break;
        }
    }

    private void createCategory() {
        String name = mEditTextName.getText().toString().trim();
        if (name.equals("")) {
            mEditTextName.setError(getString(R.string.error_blank));
            return;
        }
        // The default map shows under its own name, or "My map" when it has none; a new map may
        // not take that name.
        if (CommonClass.defaultCategoryGlobal != null) {
            String defaultName = CommonClass.defaultCategoryGlobal.getName().equals("")
                    ? getString(R.string.defaultMapName) : CommonClass.defaultCategoryGlobal.getName();
            if (name.equals(defaultName)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
                builder.setTitle(getString(R.string.alert));
                builder.setMessage(getString(R.string.category_duplicate_default));
                builder.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                builder.show();
                return;
            }
        }
        String kindID = "";
        int position = mSpinnerCategoryKindList.getSelectedItemPosition();
        if (position >= 0 && position < CommonClass.mapKindListGlobal.size()) {
            kindID = CommonClass.mapKindListGlobal.get(position).getID();
        }
        String accessibility = mSwitch.isChecked() ? "public" : "private";
        byte[] image = mImage == null ? new byte[]{} : convertBitmapToByteArray(mImage);
        categoryParams params = new categoryParams(accountPref.getString("user_token"), name,
                mEditTextDescription.getText().toString(), kindID, accessibility, image);
        new createCategoryAsyncTask().execute(params);
    }

    private void accessGallery() {
        // GallaryActivity.flag is set before launch, so one tap returns the picked image.
        GallaryActivity.flag = true;
        Intent intent = new Intent(AddCategoryActivity.this, GallaryActivity.class);
        intent.putExtra("media", "image");
        startActivityForResult(intent, GETIMAGE_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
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
                if (resultCode == RESULT_OK) {
                    // The cropped result is read from the app-private file "myImage", not from
                    // the returned intent.
                    Bitmap bitmap = null;
                    try (FileInputStream in = openFileInput("myImage")) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (bitmap != null) {
                        mImage = bitmap;
                        mSelectedImage.setImageBitmap(bitmap);
                        mLinearAddImage.setVisibility(View.GONE);
                        mImageErrorMessage.setVisibility(View.GONE);
                    } else {
                        mImageErrorMessage.setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void CropImage(String link) {
        Intent intent = new Intent(AddCategoryActivity.this, ChangeCoverImageActivity.class);
        intent.putExtra("img", link);
        intent.putExtra("type", "4:3");
        startActivityForResult(intent, REQUEST_CROP);
    }

    private byte[] convertBitmapToByteArray(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Holds the arguments for the create task, since AsyncTask takes a single parameter type.
     */
    private static class categoryParams {
        String userToken;
        String name;
        String description;
        String categoryKindID;
        String accessibility;
        byte[] image;

        categoryParams(String pUserToken, String pName, String pDescription, String pCategoryKindID, String pAccessibility, byte[] pImage) {
            this.userToken = pUserToken;
            this.name = pName;
            this.description = pDescription;
            this.categoryKindID = pCategoryKindID;
            this.accessibility = pAccessibility;
            this.image = pImage;
        }
    }

    /**
     * Shows a progress dialog and creates the map. On success the map is added to the shared
     * lists and the drawer's "my maps", becomes the current map, and this screen closes.
     */
    private class createCategoryAsyncTask extends AsyncTask<categoryParams, Void, MapItem> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = CommonClass.createProgressDialog(AddCategoryActivity.this);
            progressDialog.show();
        }

        @Override
        protected MapItem doInBackground(categoryParams... params) {
            return ApiMap.createMap(params[0].userToken, params[0].name, params[0].image, params[0].description, params[0].categoryKindID, params[0].accessibility);
        }

        @Override
        protected void onPostExecute(MapItem mapItem) {
            super.onPostExecute(mapItem);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (mapItem.getStatus().equals("1")) {
                if (mapItem.getAccessibility().equals("public")) {
                    Repro.track("AND_EV_CREATE_MAP_PUBLIC");
                }
                CommonClass.mapListGlobal.add(mapItem);
                CommonClass.mapListAll.add(mapItem);
                try {
                    MapCollectionFragment.mCategoryAdapter.addChild(0, mapItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                CommonClass.categoryGlobal = mapItem;
                CommonClass.capsuleListGlobal.clear();
                // A new map is a plain map: createMap reads no business type.
                CommonClass.MapType = "null";
                MapsFragment.loadMap();
                MapsFragment.checkTitle();
                MapsFragment.checkBuryButton();
                finish();
            } else if (mapItem.getStatus().equals("401")) {
                Intent intent = new Intent(AddCategoryActivity.this, RelogActivity.class);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.category_create_fail), Toast.LENGTH_LONG).show();
            }
        }
    }

    private class getListCategoryKindsAsyncTask extends AsyncTask<Void, Void, ArrayList<MapKind>> {

        @Override
        protected ArrayList<MapKind> doInBackground(Void... params) {
            return ApiMap.getListMapKind(accountPref.getString("user_token"));
        }

        @Override
        protected void onPostExecute(ArrayList<MapKind> result) {
            super.onPostExecute(result);
            if (result != null) {
                CommonClass.mapKindListGlobal = result;
            }
            showKinds();
        }
    }
}
