package dev.android.version.diground.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import dev.android.version.diground.R;
import dev.android.version.diground.helper.SecurePreferences;

/**
 * Shows the user's own QR code, in the form the scanner (QRCodeFragment) reads:
 * "diground.cinqsmile_" followed by the user id. The menu saves the image to the gallery or shares
 * it; both save it first (once), and the shared image is the saved one.
 */
public class MyQRCode extends AppCompatActivity {

    /**
     * Before Android 10 writing to the gallery needs the storage permission.
     */
    private final int REQUEST_CODE_PERMISSIONS_STORAGE = 124;

    private ImageView mImageViewQRCode;
    private Bitmap mBitmap;
    private Uri mSavedUri;
    /**
     * The menu item (save or share) waiting for the storage permission.
     */
    private int mPendingAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qrcode);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.qrcode_myqr));

        SecurePreferences securePreferences = new SecurePreferences(this, "user_info", "diground_key_ref", true);
        String userId = securePreferences.getString("user_id");

        mImageViewQRCode = (ImageView) findViewById(R.id.imgQRCode);
        int size = getResources().getDisplayMetrics().widthPixels * 3 / 4;
        try {
            mBitmap = encodeQRCode("diground.cinqsmile_" + userId, size);
            mImageViewQRCode.setImageBitmap(mBitmap);
        } catch (WriterException e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.failed), Toast.LENGTH_SHORT).show();
        }
    }

    private Bitmap encodeQRCode(String content, int size) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.my_qrcode, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_save:
            case R.id.action_share:
                if (mBitmap == null) {
                    return true;
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    mPendingAction = item.getItemId();
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_CODE_PERMISSIONS_STORAGE);
                } else {
                    saveOrShare(item.getItemId());
                }
                return true;

            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_PERMISSIONS_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveOrShare(mPendingAction);
                } else {
                    Toast.makeText(this, getString(R.string.failed), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void saveOrShare(int action) {
        if (mSavedUri == null) {
            String url = MediaStore.Images.Media.insertImage(getContentResolver(), mBitmap,
                    getString(R.string.qrcode_myqr), null);
            if (url == null) {
                Toast.makeText(this, getString(R.string.failed), Toast.LENGTH_SHORT).show();
                return;
            }
            mSavedUri = Uri.parse(url);
        }
        if (action == R.id.action_save) {
            Toast.makeText(this, getString(R.string.done), Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, mSavedUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, getString(R.string.qrcode_share)));
        }
    }
}
