/*
 * Runs the settings tab: each row click opens a web page, the notification settings screen, a
 * feedback email, a nickname or password dialog, or a logout request. Nickname, password and
 * cropped-avatar changes all end in updateAccountInfoAsyncTask, which on success stores the new
 * nickname and image URL, replaces the shared account and chains updateCategoryAsyncTask to rename
 * the default map after the nickname. The avatar path runs gallery pick, uCrop into a cache file,
 * downsampled decode, PNG bytes, then upload. A server status of "401" from either update task
 * opens RelogActivity and finishes the host activity; logout resets CommonClass globals and
 * returns to LoginActivity.
 */
package dev.android.version.diground.fragment;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import dev.android.version.diground.R;
import dev.android.version.diground.activity.LoginActivity;
import dev.android.version.diground.activity.NotificationSettingActivity;
import dev.android.version.diground.activity.RelogActivity;
import dev.android.version.diground.activity.WebViewActivity;
import dev.android.version.diground.api.ApiAccount;
import dev.android.version.diground.api.ApiMap;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.Account;
import dev.android.version.diground.object.MapItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The fragment is the single click listener for all eight rows, and onClick tells them apart by
 * view id. Because the AsyncTask classes below are inner classes of this fragment, they can call
 * its getContext, getActivity and startActivity.
 */
public class TabSettingFragment extends Fragment implements Constant, View.OnClickListener {

    /**
     * Fades from 20% to full opacity over 100 ms after a 100 ms delay and is not kept once it
     * ends; it is built in onViewCreated, so it is null before the view exists.
     */
    public AlphaAnimation animation;
    private TextView mTextViewUsername, mTextViewNotificationSetting, mTextViewChangePassword, mTextViewSignout, mTextViewFeedback,
                     mTextViewQA, txtTermsOfService, txtPrivacyPolicy;

    /**
     * Request code for the gallery pick. It is a compile-time constant, which the case label in
     * onActivityResult needs, and it must stay different from UCrop.REQUEST_CROP because both
     * share that switch.
     */
    private final int GETIMAGE_CODE = 0;
    /**
     * Name of the file in the app cache directory that every crop writes to; mDestinationUri
     * points at it.
     */
    private static final String SAMPLE_CROPPED_IMAGE_NAME = "diground.png";

    //save user state to phone on local
    private SecurePreferences accountPref;
    /**
     * Static, so every instance and every task reads the last token loaded by onCreate. Logout,
     * the category update and the avatar upload use it, while the two dialogs read the token from
     * preferences again at click time.
     */
    private static String mUserToken;
    private Uri mDestinationUri;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every SecurePreferences in this class is opened with the same name and key arguments, so
        // they all read and write the same stored values, such as user_token, user_nickname and
        // user_id.
        accountPref = new SecurePreferences(getContext(), "user_info", "SECURE_PREFS_KEY", true);
        mUserToken = accountPref.getString("user_token");

        // Built once per fragment; getActivity is non-null here because onCreate runs while the
        // fragment is attached.
        mDestinationUri = Uri.fromFile(new File(getActivity().getCacheDir(), SAMPLE_CROPPED_IMAGE_NAME));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_setting, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        animation = new AlphaAnimation(0.2f, 1.0f);
        animation.setDuration(100);
        animation.setStartOffset(100);
        animation.setFillAfter(false);

        mTextViewUsername = view.findViewById(R.id.textViewUsername);
        mTextViewNotificationSetting = view.findViewById(R.id.textViewNotificationSetting);
        mTextViewChangePassword = view.findViewById(R.id.textViewChangePassword);
        mTextViewSignout = view.findViewById(R.id.textViewSignout);
        mTextViewFeedback = view.findViewById(R.id.textViewfeedback);
        mTextViewQA = view.findViewById(R.id.textViewQA);
        txtPrivacyPolicy = view.findViewById(R.id.textViewPrivacyPolicy);
        txtTermsOfService = view.findViewById(R.id.textViewTermsOfService);

        // All rows share this fragment as their listener, and a click is routed only by the id
        // matched in onClick.
        mTextViewUsername.setOnClickListener(this);
        mTextViewNotificationSetting.setOnClickListener(this);
        mTextViewChangePassword.setOnClickListener(this);
        mTextViewSignout.setOnClickListener(this);
        mTextViewFeedback.setOnClickListener(this);
        mTextViewQA.setOnClickListener(this);
        txtTermsOfService.setOnClickListener(this);
        txtPrivacyPolicy.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.textViewUsername:
                CommonClass.AnimationView(getActivity(), mTextViewUsername);
                popupUpdateUserName();
                break;

            // The Q&A, terms and privacy rows differ only in the address passed to WebViewActivity
            // under the "url" key. They, like feedback, skip the CommonClass.AnimationView call
            // that the other rows make.
            case R.id.textViewQA:
                Intent intent5 = new Intent(getActivity(), WebViewActivity.class);
                Bundle bundle5 = new Bundle();
                bundle5.putString("url", "https://support.example/company/qa?app");
                intent5.putExtras(bundle5);
                startActivity(intent5);
                break;

            case R.id.textViewTermsOfService:
                Intent intent4 = new Intent(getActivity(), WebViewActivity.class);
                Bundle bundle4 = new Bundle();
                bundle4.putString("url", "https://support.example/company/eula");
                intent4.putExtras(bundle4);
                startActivity(intent4);
                break;

            case R.id.textViewPrivacyPolicy:
                Intent intent3 = new Intent(getActivity(), WebViewActivity.class);
                Bundle bundle3 = new Bundle();
                bundle3.putString("url", "https://support.example/company/privacy");
                intent3.putExtras(bundle3);
                startActivity(intent3);
                break;

            case R.id.textViewNotificationSetting:
                CommonClass.AnimationView(getActivity(), mTextViewNotificationSetting);
                startActivity(new Intent(getActivity(), NotificationSettingActivity.class));
                break;

            case R.id.textViewChangePassword:
                CommonClass.AnimationView(getActivity(), mTextViewChangePassword);
                popupUpdatePassword();
                break;

            case R.id.textViewSignout:
                CommonClass.AnimationView(getActivity(), mTextViewSignout);
                // The task is started with no parameters because it reads the token and the device
                // token itself.
                new logoutAsynctask().execute();
                break;

            case R.id.textViewfeedback:
                sendEmail();
                break;

            default:
                break;
        }
    }

    /**
     * Shows a one-field dialog prefilled with the stored nickname. Edit sends only the nickname,
     * with an empty avatar array and an empty password, and the text goes as typed, an empty
     * string included; Cancel does nothing. The local accountPref hides the field of the same
     * name.
     */
    private void popupUpdateUserName() {
        SecurePreferences accountPref = new SecurePreferences(getContext(), "user_info", "SECURE_PREFS_KEY", true);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
        builder.setTitle(getString(R.string.account_page_setting_tab_username));

        final AppCompatEditText input = new AppCompatEditText(getActivity());
        input.setTextColor(getContext().getResources().getColor(R.color.background));
        input.setBackgroundResource(R.drawable.border_bottom_2dp);
        input.setMinimumHeight(100);
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.ic_person_black_24dp);
        // setCompoundDrawables draws a drawable only inside its bounds, so the icon is given a 60
        // by 60 pixel box here instead of its intrinsic size.
        drawable.setBounds(0,0,60,60);
        input.setCompoundDrawables(drawable, null,null,null);
        input.setText(accountPref.getString("user_nickname"));
        // The four numbers are the left, top, right and bottom spacing around the field inside the
        // dialog, in pixels.
        builder.setView(input, 80, 20, 80, 0);
        // Set up the buttons
        builder.setPositiveButton(getString(R.string.timeline_action_edit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                accountParam param;
                param = new accountParam(accountPref.getString("user_token"), new byte[]{}, input.getText().toString(), "");
                new updateAccountInfoAsyncTask().execute(param);
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /**
     * Shows two masked password fields stacked in a vertical layout. Yes first checks the first
     * field for blank, then checks that both fields match, and only then sends an update with an
     * empty nickname and the new text as password. A blank confirm field can only match when the
     * first field is also blank, and that case was already refused.
     */
    private void popupUpdatePassword() {
        SecurePreferences accountPref = new SecurePreferences(getContext(), "user_info", "SECURE_PREFS_KEY", true);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
        builder.setTitle(getString(R.string.login_hint_password));
        final LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        final AppCompatEditText input = new AppCompatEditText(getActivity());
        final AppCompatEditText confirmInput = new AppCompatEditText(getActivity());
        input.setTextColor(getContext().getResources().getColor(R.color.background));
        input.setBackgroundResource(R.drawable.border_bottom_2dp);
        input.setMinimumHeight(100);
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.ic_lock_black_24dp);
        drawable.setBounds(0,0,60,60);
        input.setCompoundDrawables(drawable, null,null,null);
        confirmInput.setTextColor(getContext().getResources().getColor(R.color.background));
        confirmInput.setBackgroundResource(R.drawable.border_bottom_2dp);
        confirmInput.setMinimumHeight(100);
        // The same drawable object, with the 60 by 60 bounds set above, is shared by both fields.
        confirmInput.setCompoundDrawables(drawable, null,null,null);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 20 pixel bottom margin goes only on the first field, which spaces the two fields
        // apart.
        param.setMargins(0,0,0,20);

        input.setTransformationMethod(PasswordTransformationMethod.getInstance());
        input.setHint(getString(R.string.signup_hint_new_password));
        input.setLayoutParams(param);
        confirmInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        confirmInput.setHint(getString(R.string.signup_hint_confirmPassword));
        layout.addView(input);
        layout.addView(confirmInput);
        builder.setView(layout, 80, 20,80,0);
        // Set up the buttons
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Worked cases: a new password of "" puts an error on the first field and sends no
                // request; "abc" and "abc" sends the update; "abc" and "abd" shows the mismatch
                // toast and sends nothing.
                if (input.getText().toString().equals("")) {
                    input.setError(getString(R.string.login_nickname_blank));
                }else {
                    if (input.getText().toString().equals(confirmInput.getText().toString())) {
                        accountParam param;
                        param = new accountParam(accountPref.getString("user_token"), new byte[]{}, "", input.getText().toString());
                        new updateAccountInfoAsyncTask().execute(param);
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.login_password_not_match), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /**
     * Builds a plain-text send intent bound to one mail app package. It addresses the mail through
     * EXTRA_EMAIL, adds one CC entry that is an empty string, and fills subject and body from
     * checkLanguage. If that package is not installed, startActivity throws
     * ActivityNotFoundException and a toast is shown instead.
     */
    protected void sendEmail() {
        String[] TO = {"info@support.example"};
        String[] CC = {""};
        Intent emailIntent = new Intent(Intent.ACTION_SEND);

        emailIntent.setPackage("com.google.android.gm");

        emailIntent.setData(Uri.parse("mailto:"));
        // Intent.setType clears any data set before it, so the intent ends up with only the
        // text/plain type and no mailto data.
        emailIntent.setType("text/plain");


        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_CC, CC);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, checkLanguage(true, false));
        emailIntent.putExtra(Intent.EXTRA_TEXT, checkLanguage(false, true));

        try {
            startActivity(emailIntent);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getContext(), "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds both strings in English first, each carrying the stored user_id, and replaces them
     * with Japanese text when the default display locale's language code is "ja". isSubject wins
     * over isBody: (true, false) gives the subject, (false, true) gives the body, and (false,
     * false) gives an empty string. It reads the accountPref field, so onCreate must have run.
     */
    private String checkLanguage(boolean isSubject, boolean isBody){
        String _subject = "Please send app feedback.";
        String _body = "CustomerId " + accountPref.getString("user_id") + "\nTell us what changes you'd like to see or bugs you've discovered.";
        String language = Locale.getDefault(Locale.Category.DISPLAY).getLanguage();
        if(language!=null && language.equals("ja")){
            _subject = "Dirgroundサービスへのご意見".substring(0, 0) + "Digroundサービスへのご意見";
            _body = "ご利用ID " + accountPref.getString("user_id") + "様\nアプリの不具合やサービスの改善要望等がありましたら、是非ご意見をお聞かせください。";
        }

        if(isSubject){
            return _subject;
        }else if(isBody){
            return _body;
        }else{
            return "";
        }
    }

    /**
     * Input for updateAccountInfoAsyncTask. Each caller in this class fills one of avatar,
     * nickname or password and passes an empty array or empty strings for the rest.
     */
    private static class accountParam {
        String userToken, nickname, password;
        byte[] avatar;
        private accountParam(String user_token, byte[] avatar, String nickname, String password) {
            this.userToken = user_token;
            this.avatar = avatar;
            this.nickname = nickname;
            this.password = password;
        }
    }

    /**
     * Input for updateCategoryAsyncTask, mirroring the arguments of ApiMap.updateMap. The
     * two-argument constructor leaves description, kind id, name, accessibility and image null.
     */
    private static class categoryParams {
        String userToken, categoryID, description, categoryKindID, name, accessibility;
        byte[] image;
        categoryParams(String user_token, String categoryId, String description, String categoryKindID, String name, String accessibility, byte[] image) {
            this.userToken = user_token;
            this.categoryID = categoryId;
            this.description = description;
            this.categoryKindID = categoryKindID;
            this.name = name;
            this.image = image;
            this.accessibility = accessibility;
        }
        categoryParams(String user_token, String categoryID){
            this.userToken = user_token;
            this.categoryID = categoryID;
        }
    }

    /**
     * Only the first parameter passed to execute is used. Besides the success branch and the "401"
     * branch, any other status just shows a failure toast.
     */
    private class updateAccountInfoAsyncTask extends AsyncTask<accountParam, Void, Account> {
        @Override
        protected Account doInBackground(accountParam... account) {
            return ApiAccount.updateAccountInfo(account[0].userToken, account[0].avatar, account[0].nickname, account[0].password);
        }

        @Override
        protected void onPostExecute(Account account) {
            if (account.getStatus().equals("1")) {
                SecurePreferences accountPref = new SecurePreferences(getContext(), "user_info", "SECURE_PREFS_KEY", true);
                accountPref.put("user_nickname", account.getNickname());
                accountPref.put("user_image", account.getImage_url());

                categoryParams param;
                // The default map is renamed to the returned nickname through
                // updateCategoryAsyncTask. The try block matters because logout sets
                // CommonClass.defaultCategoryGlobal to null: any exception while reading it skips
                // the rename and is logged, and the rest of the success path still runs.
                try {
                    param = new categoryParams(mUserToken, CommonClass.defaultCategoryGlobal.getID(), CommonClass.defaultCategoryGlobal.getDescription(), CommonClass.defaultCategoryGlobal.getKind().getID(), account.getNickname(),CommonClass.defaultCategoryGlobal.getAccessibility(), new byte[]{});
                    new updateCategoryAsyncTask().execute(param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                accountPref.put("user_nickname", account.getNickname());
                accountPref.put("user_image", account.getImage_url());
                CommonClass.MyAccount = account;
                MyAccountFragment.resfresh();

                Toast.makeText(getContext(), getResources().getString(R.string.update_user_info_success), Toast.LENGTH_SHORT).show();

            } else if (account.getStatus().equals("401")) {
                Intent intent = new Intent(getContext(), RelogActivity.class);
                startActivity(intent);
                getActivity().finish();
            } else {
                Toast.makeText(getContext(), getResources().getString(R.string.update_user_info_fail), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows a progress dialog while ApiMap.updateMap runs. On status "1" the result becomes
     * CommonClass.categoryGlobal and the default map in MapCollectionFragment's adapter,
     * capsuleListGlobal is emptied, and MapsFragment.checkTitle runs. Status "401" goes to
     * RelogActivity; other statuses show a long failure toast.
     */
    private class updateCategoryAsyncTask extends AsyncTask<categoryParams, Void, MapItem> {
        private ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            progressDialog = CommonClass.createProgressDialog(getActivity());
            progressDialog.show();
        }
        @Override
        protected MapItem doInBackground(categoryParams... categoryparam) {
            return ApiMap.updateMap(categoryparam[0].userToken, categoryparam[0].categoryID, categoryparam[0].description, categoryparam[0].categoryKindID, categoryparam[0].name, categoryparam[0].accessibility ,categoryparam[0].image);
        }

        @Override
        protected void onPostExecute(MapItem mapItem) {
            super.onPostExecute(mapItem);
            // The dialog is closed before the status is checked, so it goes away on every outcome.
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            if (mapItem.getStatus().equals("1")) {
                /* Store Global Variable */
                CommonClass.categoryGlobal = mapItem;

                /* Display default map first */
                MapCollectionFragment.mCategoryAdapter.updateDefaultMap(mapItem);

                CommonClass.capsuleListGlobal.clear();
                MapsFragment.checkTitle();

            } else if (mapItem.getStatus().equals("401")) {
                Intent intent = new Intent(getContext(), RelogActivity.class);
                startActivity(intent);
                getActivity().finish();
            } else {
                Toast.makeText(getContext(), getResources().getString(R.string.category_update_failed), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Posts the logout with the static token and the stored device token behind an indeterminate
     * progress dialog. Its accountPref field is created when the task object is built, which
     * happens in onClick on the main thread while the fragment is attached.
     */
    private class logoutAsynctask extends AsyncTask<accountParam, Void, String> {
        private ProgressDialog progressDialog;

        SecurePreferences accountPref = new SecurePreferences(getContext(), "user_info", "SECURE_PREFS_KEY", true);
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getActivity().getString(R.string.logout));
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(accountParam... accountParam) {
            return ApiAccount.logOutAccount(mUserToken, accountPref.getString("user_device_token"));
        }

        @Override
        protected void onPostExecute(String logoutStatus) {
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            // On status "1" the saved login flag becomes "no" and the shared lists are swapped for
            // new empty lists. The category globals become null, and isFromPushNotification and
            // flag go back to -1 and 0, before LoginActivity opens and the host activity finishes.
            // Any other status leaves the session as it was and shows a toast.
            if (logoutStatus.equals("1")) {
                accountPref.put("user_save_state", "no");

                //reset value
                CommonClass.capsuleListGlobal = new ArrayList<>();
                CommonClass.notificationListGlobal = new ArrayList<>();
                CommonClass.capsuleStyleListGlobal = new ArrayList<>();
                CommonClass.capsuleStyleListSpecialGlobal = new ArrayList<>();
                CommonClass.mapKindListGlobal = new ArrayList<>();
                CommonClass.mapItemsSearchStore = new ArrayList<>();
                CommonClass.categoryGlobal = null;
                CommonClass.capsuleListGlobal.clear();
                CommonClass.defaultCategoryGlobal = null;
                CommonClass.capsuleListGlobal.clear();

                CommonClass.isFromPushNotification = -1;
                CommonClass.flag = 0;
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(intent);
                getActivity().finish();
            } else {
                Toast.makeText(getContext(), getResources().getString(R.string.logout_fail), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /* Image was chose from Gallery */
    private void accessGallery() {
        // Opens a picker over the image collection on the internal media volume; the chosen image
        // comes back in onActivityResult under GETIMAGE_CODE.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                Uri.parse("content://media/internal/images/media"));
        startActivityForResult(galleryIntent, GETIMAGE_CODE);
    }
    /* Crop Image */
    private void startCropActivity(@NonNull Uri uri) {
        // Crops the picked image into mDestinationUri. Starting uCrop with this fragment makes the
        // result arrive in this fragment's onActivityResult under UCrop.REQUEST_CROP.
        UCrop uCrop = UCrop.of(uri, mDestinationUri);
        uCrop = basisConfig(uCrop);
        uCrop.start(getContext(), this, UCrop.REQUEST_CROP);
    }
    /* Config Crop Image */
    private UCrop basisConfig(@NonNull UCrop uCrop) {
        // Returns the UCrop that withOptions produces, so callers must use the return value, as
        // startCropActivity does.
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(getResources().getColor(R.color.background));
        options.setShowCropFrame(true);
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL);
        options.setActiveWidgetColor(getResources().getColor(R.color.background));
        uCrop = uCrop.withOptions(options);
        return uCrop;
    }
    /* Convert to byte array */
    private byte[] convertBitmapToByteArray(Bitmap bitmap) {
        // PNG is lossless, so the quality value of 100 has no effect on the output; the whole
        // encoded image is held in memory as bytes.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }
    /* Set imageView down */
    private Bitmap decodeUri(Uri selectedImage) throws FileNotFoundException {
        // Decode image size
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes in two passes: the first reads only the image size, and the second decodes with
        // a sample size picked from it. Each pass opens its own stream because the first pass has
        // already read from its stream, and each stream is closed in a finally block. A missing
        // file throws FileNotFoundException to the caller.
        options.inJustDecodeBounds = true;
        InputStream boundsStream = getActivity().getContentResolver().openInputStream(selectedImage);
        try {
            BitmapFactory.decodeStream(boundsStream, null, options);
        } finally {
            CommonClass.closeQuietly(boundsStream);
        }
        // The new size we want to scale to
        final int REQUIRED_SIZE = 100;
        // Find the correct scale value. It should be the power of 2.
        int width_tmp = options.outWidth, height_tmp = options.outHeight;
        int scale = 1;
        // Halves both sides while the halves stay at or above 100, doubling scale each time.
        // Example: 1000 by 800 becomes 500 by 400, then 250 by 200, then 125 by 100; the next
        // halving gives 62, which is below 100, so scale is 8 and the result is about 125 by 100.
        // If the size could not be read, outWidth and outHeight are -1, the first check breaks and
        // scale stays 1.
        while (true) {
            if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE) {
                break;
            }
            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }
        // Decode with inSampleSize
        BitmapFactory.Options options2 = new BitmapFactory.Options();
        options2.inSampleSize = scale;
        InputStream imageStream = getActivity().getContentResolver().openInputStream(selectedImage);
        try {
            return BitmapFactory.decodeStream(imageStream, null, options2);
        } finally {
            CommonClass.closeQuietly(imageStream);
        }
    }
    /**
     * Handles two results. A gallery pick with a non-null URI goes on to cropping, a null URI
     * gives a toast, and a cancelled pick does nothing. A finished crop is decoded small, turned
     * into PNG bytes and sent as an avatar-only update with empty nickname and password; a crop
     * error shows the update failure toast, and a cancelled crop does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intentImage) {
        super.onActivityResult(requestCode, resultCode, intentImage);
        switch (requestCode) {
            case GETIMAGE_CODE:
                if (resultCode == getActivity().RESULT_OK) {
                    Uri selectedImageUri = intentImage.getData();
                    if (selectedImageUri != null) {
                        startCropActivity(selectedImageUri);
                    } else {
                        Toast.makeText(getActivity(),
                                R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case UCrop.REQUEST_CROP:
                if (resultCode == getActivity().RESULT_OK) {
                    final Uri resultUri = UCrop.getOutput(intentImage);

                    Bitmap bitmap = null;
                    try {
                        bitmap = decodeUri(resultUri);

                        accountParam param = new accountParam(mUserToken, convertBitmapToByteArray(bitmap), "", "");
                        new updateAccountInfoAsyncTask().execute(param);

                    } catch (FileNotFoundException e) {
                        // If the cropped file cannot be opened, the error is only logged and no
                        // update is sent.
                        e.printStackTrace();
                    }
                }
                else if (resultCode == UCrop.RESULT_ERROR) {
                    final Throwable cropError = UCrop.getError(intentImage);
                    Toast.makeText(getActivity(), R.string.update_user_info_fail, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
