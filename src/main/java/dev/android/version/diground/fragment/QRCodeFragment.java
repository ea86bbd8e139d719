/*
 * Runs a camera QR scanner and a gallery-image decoder that both feed decoded text into
 * checkQRCode. That method accepts only payloads containing the app's marker substring, and takes
 * the user id after the first underscore. Scanning your own id shows a toast; any other id stops
 * the camera and starts getInforUserAsyntask to look up that user. A successful lookup opens an
 * add-friend dialog, and its OK button starts addFriendAsynctask to send the request. Each path
 * restarts the camera once it finishes, except the re-login path, which closes the activity.
 */
package dev.android.version.diground.fragment;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.facebook.FacebookSdk;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.squareup.picasso.Picasso;

import dev.android.version.diground.R;
import dev.android.version.diground.activity.MyQRCode;
import dev.android.version.diground.activity.RelogActivity;
import dev.android.version.diground.api.ApiSocial;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.customView.ProfilePictureView;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.FriendCollection;

import java.io.FileNotFoundException;
import java.io.InputStream;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Acts as its own ZXingScannerView.ResultHandler, so each code the live camera decodes arrives in
 * handleResult.
 */
public class QRCodeFragment extends Fragment implements Constant, ZXingScannerView.ResultHandler {

    // Permissions
    public static final String[] STORE_PERMISSIONS_32 = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    /**
     * Permission set used from API 33 (TIRAMISU) on, where the media-type read permissions replace
     * the external-storage pair; CAMERA is in both sets.
     */
    public static final String[] STORE_PERMISSIONS_33 = {
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.CAMERA,
    };

    /**
     * Request code for the gallery pick; onActivityResult does not compare it, so any OK result
     * with a data Uri is treated as a picked image.
     */
    private final int GETIMAGE_CODE = 0;
    private final int REQUEST_BARCODE = 1;
    private final int REQUEST_CODE_PERMISSIONS_CAMERA = 123;

    private ZXingScannerView mScannerView;
    private SecurePreferences accountPref;
    private ProfilePictureView profilePictureView;
    private CircularImageView mImageViewAvatar;
    private TextView mTextView;
    private Button btnOK;
    private Button btnCancel;
    private Button btnLib;
    private Button btnMyQRCode;
    private Dialog dialog;


    /**
     * Picks the permission array by the running SDK level, so callers ask only for permissions
     * that exist on that platform version.
     */
    public static final String[] getStorePermissions() {
        final String[] PERMISSIONS;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PERMISSIONS = STORE_PERMISSIONS_33;
        } else {
            PERMISSIONS = STORE_PERMISSIONS_32;
        }
        return PERMISSIONS;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_qrcode, container, false);

        // camera permission
        for (String perms : getStorePermissions()) {
            // Checks each permission against the application context; the first one not granted
            // triggers a single request for the whole set, and the break prevents repeated
            // requests.
            int getCameraPermission = ActivityCompat.checkSelfPermission(FacebookSdk.getApplicationContext(), perms);
            if (getCameraPermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(getStorePermissions(), REQUEST_CODE_PERMISSIONS_CAMERA);
                break;
            }
        }

        setHasOptionsMenu(true);

        mScannerView = view.findViewById(R.id.scanner);
        // Encrypted preferences holding the signed-in user's id and token; checkQRCode reads
        // user_id and the lookup task reads user_token from them.
        accountPref = new SecurePreferences(getActivity(), "user_info", "diground_key_ref", true);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is set again on every resume so that results reach this fragment after the
        // camera was stopped in onPause.
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the camera whenever the fragment leaves the foreground; onResume restarts it.
        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        // The text is checked before the preview is resumed, and resumeCameraPreview runs after
        // every result, even when checkQRCode has just stopped the camera for a lookup.
        checkQRCode(rawResult.getText());
        mScannerView.resumeCameraPreview(this);
    }

    private void checkQRCode(String code) {
        if (code.equals(null)) {
            Toast.makeText(getActivity(), "This is not QR Code", Toast.LENGTH_SHORT).show();
        } else if (code.contains("diground.cinqsmile")) {
            // Everything after the first underscore is the user id, e.g. a payload ending in "_42"
            // yields "42"; with no underscore, indexOf returns -1 and the whole payload is used.
            String user_id = code.substring(code.indexOf("_") + 1);
            // Compares against the stored id so that scanning your own code never triggers a
            // lookup or a friend request.
            if (user_id.equals(accountPref.getString("user_id"))) {
                Toast.makeText(getActivity(), "This is your account", Toast.LENGTH_SHORT).show();
            } else {
                // The camera stays stopped while the lookup runs; getInforUserAsyntask restarts it
                // on every outcome except a 401.
                mScannerView.stopCamera();
                new getInforUserAsyntask().execute(user_id);
            }

        } else {
            Toast.makeText(getActivity(), "This is not a Diground account", Toast.LENGTH_SHORT).show();
        }
    }

    private void accessGallery() {
        // ACTION_PICK on the external images collection lets the user choose one stored picture;
        // the result arrives in onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, GETIMAGE_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks are ignored silently; only RESULT_OK continues to the decoding steps.
        if (resultCode == getActivity().RESULT_OK) {
            Uri intentData = data.getData();
            if (intentData != null) {
                try {
                    Bitmap bitmap = decodeUri(intentData);
                    String result = bitmap != null ? readQRImage(bitmap) : null;
                    // Null means the image could not be decoded or ZXing found no readable code in it.
                    if (result != null) {
                        checkQRCode(result);
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.qrcode_not_match), Toast.LENGTH_SHORT).show();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();

                }
            } else {
                Toast.makeText(getActivity(), R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Resize Bitmap
     */
    private Bitmap decodeUri(Uri selectedImage) throws FileNotFoundException {
        // First pass with inJustDecodeBounds fills only outWidth and outHeight, so the image size
        // is known without allocating pixel memory.
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        // The stream is consumed by the bounds pass, so a second stream is opened later for the
        // real decode; both are closed in finally blocks.
        InputStream boundsStream = getActivity().getContentResolver().openInputStream(selectedImage);
        try {
            BitmapFactory.decodeStream(boundsStream, null, o);
        } finally {
            CommonClass.closeQuietly(boundsStream);
        }

        // The scale doubles while both halved sides stay at least 100 px, e.g. 800x600 goes to
        // 400x300 (scale 2), then 200x150 (scale 4), then stops because 150/2 is 75, so scale is
        // 4.
        final int REQUIRED_SIZE = 100;
        int widthTmp = o.outWidth, heightTmp = o.outHeight;
        int scale = 1;
        while (true) {
            if (widthTmp / 2 < REQUIRED_SIZE || heightTmp / 2 < REQUIRED_SIZE) {
                break;
            }
            widthTmp /= 2;
            heightTmp /= 2;
            scale *= 2;
        }

        // Decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        // inSampleSize 4 decodes about one pixel in four per side, so the 800x600 example yields
        // roughly 200x150, which is small enough for a quick ZXing pass.
        o2.inSampleSize = scale;
        InputStream imageStream = getActivity().getContentResolver().openInputStream(selectedImage);
        try {
            return BitmapFactory.decodeStream(imageStream, null, o2);
        } finally {
            CommonClass.closeQuietly(imageStream);
        }
    }

    /**
     * Read the QR code text from a bitmap, or null if none is found
     */
    public static String readQRImage(Bitmap bitmap) {
        // Copies every ARGB pixel row by row (stride equals width), the layout RGBLuminanceSource
        // expects for the same width and height.
        int[] intArray = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(intArray, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

        LuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), intArray);
        // HybridBinarizer turns luminance into black and white using local thresholds, which helps
        // with unevenly lit photos.
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));

        // MultiFormatReader tries every barcode format it supports, so a non-QR barcode can also
        // return text here, and checkQRCode then filters it.
        Reader reader = new MultiFormatReader();
        try {
            Result result = reader.decode(binaryBitmap);
            return result.getText();
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }
        // Reached for a missing code and for checksum or format errors alike, so callers cannot
        // tell these cases apart; onActivityResult shows one message for all of them.
        return null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.qrcode, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                getActivity().finish();
                return true;

            case R.id.action_my_qrcode:

                Intent intent = new Intent(getActivity(), MyQRCode.class);
                getActivity().startActivity(intent);
                return true;

            case R.id.action_library:
                accessGallery();
                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_PERMISSIONS_CAMERA:
                boolean cameraGranted = false;
                // Only the CAMERA entry decides the outcome, and storage or media results are
                // ignored; the bound on both arrays keeps mismatched lengths from going out of
                // range.
                for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                    if (Manifest.permission.CAMERA.equals(permissions[i])) {
                        cameraGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                    }
                }
                if (cameraGranted) {
                    // Mirrors onResume, because the camera could not open before permission was
                    // granted.
                    mScannerView.setResultHandler(this);
                    mScannerView.startCamera();
                } else {
                    Toast.makeText(getActivity(), "Camera permission denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Fetches a scanned user's profile off the UI thread, then on the UI thread shows the
     * add-friend dialog or handles the error code.
     */
    private class getInforUserAsyntask extends AsyncTask<String, Void, FriendCollection> {
        private ProgressDialog mDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The modal progress dialog blocks touches outside it until onPostExecute dismisses
            // it.
            mDialog = new ProgressDialog(getActivity());
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        }

        @Override
        protected FriendCollection doInBackground(String... strings) {
            // Reads the token from the preferences created in onCreateView, so this task must run
            // only after the view exists.
            String userToken = accountPref.getString("user_token");
            String userId = strings[0];

            FriendCollection friendCollection = ApiSocial.getInforUser(userToken, userId);
            return friendCollection;
        }

        @Override
        protected void onPostExecute(FriendCollection friendCollection) {
            super.onPostExecute(friendCollection);
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }

            // The code string selects the branch: "1" shows the dialog, "404" means no such
            // account, "401" means the session expired, and any other value is a generic failure.
            if (friendCollection.getCode().equals("1")) {

                // Stops the camera again before the modal dialog appears; OK and Cancel are the
                // two handlers that restart it.
                mScannerView.stopCamera();

                dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_add_friend);
                dialog.show();

                mTextView = dialog.findViewById(R.id.textViewMessage);
                mImageViewAvatar = dialog.findViewById(R.id.imageViewAvatar);
                profilePictureView = dialog.findViewById(R.id.profilePicture);
                // An empty image URL loads the default avatar; a URL containing "facebook"
                // switches to ProfilePictureView; any other URL loads through Picasso after
                // CommonClass.checkLink.
                if (!friendCollection.getData().getImage_url().equals("")) {
                    if (!friendCollection.getData().getImage_url().contains("facebook")) {
                        Picasso.get().load(CommonClass.checkLink(friendCollection.getData().getImage_url()))
                                .into(mImageViewAvatar);
                    } else {
                        mImageViewAvatar.setVisibility(View.GONE);
                        profilePictureView.setVisibility(View.VISIBLE);
                        String[] separate = friendCollection.getData().getImage_url().split("/");
                        profilePictureView.setProfileId(separate[3]);
                    }
                } else {
                    Picasso.get().load(R.drawable.avatar_default).into(mImageViewAvatar);
                }

                mTextView.setText(friendCollection.getData().getNickname());

                btnOK = dialog.findViewById(R.id.buttonOk);
                btnCancel = dialog.findViewById(R.id.buttonCancel);

                btnOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed and the camera restarted before the request is
                        // sent, so scanning resumes while addFriendAsynctask runs.
                        dialog.dismiss();
                        mScannerView.startCamera();
                        new addFriendAsynctask().execute(friendCollection.getData().getId());
                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        mScannerView.startCamera();
                    }
                });

            } else if (friendCollection.getCode().equals("404")) {
                mScannerView.startCamera();
                Toast.makeText(getActivity(), getString(R.string.qrcode_account_not_found), Toast.LENGTH_SHORT).show();
            } else if (friendCollection.getCode().equals("401")) {
                // On 401 the user is sent to RelogActivity and the current activity is finished,
                // so the camera is not restarted.
                Intent intent = new Intent(getActivity(), RelogActivity.class);
                startActivity(intent);
                getActivity().finish();
            } else {
                mScannerView.startCamera();
                Toast.makeText(getActivity(), getString(R.string.get_user_info_fail), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends a friend request for the given id and maps the returned code to a toast or to
     * re-login.
     */
    private class addFriendAsynctask extends AsyncTask<String, Void, String> {
        private ProgressDialog mDialog;

        @Override
        protected void onPreExecute() {
            mDialog = new ProgressDialog(getActivity());
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Builds its own preferences instance with the same name and key as accountPref, so it
            // reads the same stored token.
            SecurePreferences pref = new SecurePreferences(getActivity(), "user_info", "diground_key_ref", true);
            String userToken = pref.getString("user_token");
            String userId = strings[0];

            String response = ApiSocial.sendRequest(userToken, userId);
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            // On "1" the camera is not restarted here because the OK click already restarted it;
            // the other codes call startCamera again, and "401" leaves for re-login.
            if (response.equals("1")) {
                Toast.makeText(getActivity(), getString(R.string.send_request_success), Toast.LENGTH_SHORT).show();
            } else if (response.equals("2")) {
                mScannerView.startCamera();
                Toast.makeText(getActivity(), getString(R.string.send_request_already), Toast.LENGTH_SHORT).show();
            } else if (response.equals("4")) {
                mScannerView.startCamera();
                Toast.makeText(getActivity(), getString(R.string.send_request_myself), Toast.LENGTH_SHORT).show();
            } else if (response.equals("5")) {
                mScannerView.startCamera();
                Toast.makeText(getActivity(), getString(R.string.send_request_me_already), Toast.LENGTH_SHORT).show();
            } else if (response.equals("401")) {
                Intent intent = new Intent(getActivity(), RelogActivity.class);
                startActivity(intent);
                getActivity().finish();
            } else if (response.equals("6")) {
                mScannerView.startCamera();
                Toast.makeText(getActivity(), getString(R.string.send_request_was_friend), Toast.LENGTH_SHORT).show();
            } else {
                mScannerView.startCamera();
                Toast.makeText(getActivity(), getString(R.string.send_request_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
