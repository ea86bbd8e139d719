/*
 * Runs a camera QR scanner between onResume and onPause and passes each decoded text to
 * checkQRCode. A matching code stops the camera and shows a confirmation dialog. Confirming runs
 * addFriendAsynctask, which sends a friend request with the stored user token and the part of the
 * code taken from the first underscore. The reply code picks a toast, and on every reply except
 * success the camera is restarted so scanning can go on.
 */
package dev.android.version.diground.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.Result;

import dev.android.version.diground.R;
import dev.android.version.diground.api.ApiSocial;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.helper.SecurePreferences;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Scans QR codes. A code whose text contains "diground.cinqsmile" and an underscore opens a dialog
 * offering to send a friend request.
 */
public class QRCode extends AppCompatActivity implements Constant, ZXingScannerView.ResultHandler {

    private ZXingScannerView mScannerView;
    private Dialog dialog;
    private Button btnOK;
    private Button btnCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mScannerView = (ZXingScannerView) findViewById(R.id.scanner);
    }

    /**
     * The handler is set again on every resume because the camera is stopped in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();
    }

    /**
     * The text is checked first. Then the preview is resumed so the view keeps delivering results
     * while the user stays on this screen.
     */
    @Override
    public void handleResult(Result rawResult) {

        checkQRCode(rawResult.getText());

        Log.d("tag", rawResult.getText());
        Log.d("taghhh", rawResult.getBarcodeFormat().toString());

        mScannerView.resumeCameraPreview(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.qrcode, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Opens the screen that shows the user's own code.
            case R.id.action_my_qrcode:

                startActivity(new Intent(this, MyQRCode.class));

                return true;

            case R.id.action_library:

                return true;

            case android.R.id.home:

                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Both substrings must be present. Any other text only shows a toast, and the camera keeps
     * running.
     */
    private void checkQRCode(String text) {

        if (text.contains("diground.cinqsmile") && text.contains("_")) {

            // Takes everything from the first underscore onward, underscore included. For example,
            // "xdiground.cinqsmile_42" gives "_42".
            final String userId = text.substring(text.indexOf("_"));

            Toast.makeText(this, "disground " + userId, Toast.LENGTH_SHORT).show();

            // Stopped so no further results arrive while the dialog is open.
            mScannerView.stopCamera();

            dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_add_friend);
            dialog.show();

            btnOK = (Button) dialog.findViewById(R.id.buttonOk);
            btnCancel = (Button) dialog.findViewById(R.id.buttonCancel);

            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // userId is final so this listener can capture it; the request is sent only
                    // after the dialog is closed.
                    new addFriendAsynctask().execute(new String[]{userId});
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Restarts the camera that was stopped before the dialog opened, so scanning
                    // can continue.
                    mScannerView.startCamera();
                }
            });

        } else {
            Toast.makeText(this, "not disground", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * params[0] is the id taken from the scanned text. The result is the API's status string,
     * which onPostExecute maps to a message.
     */
    private class addFriendAsynctask extends AsyncTask<String, Void, String> {

        private ProgressDialog mDialog;

        @Override
        protected void onPreExecute() {
            // The progress dialog is shown on the main thread before the request starts and is
            // dismissed in onPostExecute.
            mDialog = CommonClass.createProgressDialog(QRCode.this);
            mDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // The token is read inside the background method, so this read does not run on the
            // main thread.
            SecurePreferences sPre = new SecurePreferences(QRCode.this, "user_info", "diground_key_ref", true);
            String userToken = sPre.getString("user_token");
            return ApiSocial.sendRequest(userToken, params[0]);
        }

        @Override
        protected void onPostExecute(String result) {

            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }

            // "1" means the request was sent. Here the camera stays stopped; every other branch
            // restarts it.
            if (result.equals("1")) {
                Toast.makeText(QRCode.this, getString(R.string.send_request_success), Toast.LENGTH_SHORT).show();
            } else if (result.equals("2")) {
                mScannerView.startCamera();
                Toast.makeText(QRCode.this, getString(R.string.send_request_already), Toast.LENGTH_SHORT).show();
            } else if (result.equals("4")) {
                mScannerView.startCamera();
                Toast.makeText(QRCode.this, getString(R.string.send_request_myself), Toast.LENGTH_SHORT).show();
            } else if (result.equals("5")) {
                mScannerView.startCamera();
                Toast.makeText(QRCode.this, getString(R.string.send_request_me_already), Toast.LENGTH_SHORT).show();
            } else {
                mScannerView.startCamera();
                Toast.makeText(QRCode.this, getString(R.string.send_request_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
