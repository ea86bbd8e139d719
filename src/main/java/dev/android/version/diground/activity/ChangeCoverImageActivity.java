/*
 * Crops an image chosen elsewhere and hands it back. onCreate decodes the file path from the "img"
 * extra at reduced size into a CropImageView. The "type" extra chooses between a fixed 4:3 frame
 * and a 1:1 start with a row of ratio buttons. Each ratio button sets the crop ratio, resets the
 * frame and moves the highlight through highlightRatioButton. The bury menu action crops the image
 * and writes it as a PNG into app-private storage through createImageFromBitmap, setting RESULT_OK
 * only when the write succeeded; Up sets RESULT_CANCELED.
 */
package dev.android.version.diground.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.canhub.cropper.CropImageView;

import dev.android.version.diground.R;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.fragment.MainFragment;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

public class ChangeCoverImageActivity extends AppCompatActivity implements Constant {

    private CropImageView cropImageView;
    private TextView button1_1,button3_4,button4_3,button9_16,button16_9;
    private Bitmap bitmap;
    private ImageView mButtonRotate;
    private LinearLayout lnTab;
    private View viewLine;
    private Activity mActivity;
    private Context mContext;
    /**
     * Text colours of the ratio buttons before any highlight, saved so highlightRatioButton can
     * put unselected buttons back to them.
     */
    private ColorStateList mDefaultRatioColors;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_cover_image);
        mContext = ChangeCoverImageActivity.this.getApplicationContext();
        mActivity = ChangeCoverImageActivity.this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mButtonRotate = (ImageView)findViewById(R.id.buttonRotate);
        cropImageView = (CropImageView)findViewById(R.id.cropImageView);
        lnTab = (LinearLayout)findViewById(R.id.tab_layout);
        viewLine = (View)findViewById(R.id.viewLine);
        button1_1 = (TextView)findViewById(R.id.button1_1);
        // Read before button1_1 is recoloured; reading it afterwards would save the highlight
        // colour as the default.
        mDefaultRatioColors = button1_1.getTextColors();
        button1_1.setTextColor(getResources().getColor(R.color.background));
        button3_4 = (TextView)findViewById(R.id.button3_4);
        button4_3 = (TextView)findViewById(R.id.button4_3);
        button9_16 = (TextView)findViewById(R.id.button9_16);
        button16_9 = (TextView)findViewById(R.id.button16_9);

        String mBitmap = getIntent().getStringExtra("img");
        String type = getIntent().getStringExtra("type");
        // Decodes to roughly 480x800 at most to limit memory; decodeSampledBitmapFromFile explains
        // how the sample size is chosen.
        bitmap = decodeSampledBitmapFromFile(mBitmap,480,800);
        BitmapDrawable d = new BitmapDrawable(getResources(), bitmap);
        cropImageView.setImageBitmap(bitmap);
        cropImageView.setCropShape(CropImageView.CropShape.RECTANGLE);
        cropImageView.setGuidelines(CropImageView.Guidelines.OFF);
        cropImageView.setScaleType(CropImageView.ScaleType.FIT_CENTER);
        cropImageView.setAutoZoomEnabled(true);
        // Any type other than "1" locks the frame to 4:3 and hides the ratio tabs and their
        // divider; type "1" starts at 1:1 with the tabs shown and the 1:1 button already
        // highlighted.
        if(!type.equals("1"))
        {
            cropImageView.setAspectRatio(4,3);
            lnTab.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
        }else {
            cropImageView.setAspectRatio(1, 1);
            lnTab.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
        }
        mButtonRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropImageView.rotateImage(90);
                Rect cropRect = new Rect();
                cropRect.top = 0;
                cropRect.bottom = 0;
                cropRect.left = 0;
                cropRect.right = 0;
                cropImageView.setCropRect(cropRect);
            }
        });
        button1_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropImageView.setAspectRatio(1, 1);
                // Puts the crop window back to its initial placement under the new ratio instead
                // of keeping the old frame.
                cropImageView.resetCropRect();
                highlightRatioButton(button1_1);
            }
        });
        button3_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropImageView.setAspectRatio(3, 4);
                cropImageView.resetCropRect();
                highlightRatioButton(button3_4);
            }
        });
        button4_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropImageView.setAspectRatio(4, 3);
                cropImageView.resetCropRect();
                highlightRatioButton(button4_3);
            }
        });
        button9_16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropImageView.setAspectRatio(9, 16);
                cropImageView.resetCropRect();
                highlightRatioButton(button9_16);
            }
        });
        button16_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropImageView.setAspectRatio(16, 9);
                cropImageView.resetCropRect();
                highlightRatioButton(button16_9);
            }
        });
    }
    /**
     * The first pass reads only the image bounds, and the second decodes with a sample size picked
     * from them. The height ratio sets the size, then, if the width would still exceed reqWidth,
     * the width ratio replaces it. Example with a 1600x1200 image and 480x800: 1200>800 gives
     * round(1.5)=2, then 1600/2=800>480 gives round(3.33)=3, so inSampleSize is 3.
     */
    public Bitmap decodeSampledBitmapFromFile(String src, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, options);

        final int height = options.outHeight;
        final int width = options.outWidth;

        // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, and it drops transparency.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        int inSampleSize = 1;
        if (height > reqHeight) {
            inSampleSize = Math.round((float) height / (float) reqHeight);
        }

        int expectedWidth = width / inSampleSize;

        if (expectedWidth > reqWidth) {
            inSampleSize = Math.round((float) width / (float) reqWidth);
        }
        options.inSampleSize = inSampleSize;
        // Must be turned off again; otherwise the second decodeFile would also return no bitmap.
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(src, options);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.bury_capsule, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent i = new Intent(mActivity,MainFragment.class);
                mActivity.setResult(RESULT_CANCELED, i);
                finish();
                break;
            case R.id.action_bury: {
                bitmap = cropImageView.getCroppedImage();
                Intent i1 = new Intent(ChangeCoverImageActivity.this,MainFragment.class);
                String mBitmap = createImageFromBitmap(bitmap);
                // The result Intent carries no extras, so the receiver gets the image by reading
                // the fixed file name from app-private storage; RESULT_CANCELED is used when
                // writing failed.
                mActivity.setResult(mBitmap != null ? RESULT_OK : RESULT_CANCELED, i1);
                finish();
                break;
            }
        }
        // Both cases only break out of the switch, so every item, handled or not, also goes to the
        // superclass and its return value is used.
        return super.onOptionsItemSelected(item);
    }
    /**
     * Compresses into memory, then writes the bytes to a private file that each call replaces.
     * Returns the file name, or null if any step throws.
     */
    public String createImageFromBitmap(Bitmap bitmap) {
        String fileName = "myImage";//no .png or .jpg needed
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            FileOutputStream fo = openFileOutput(fileName, Context.MODE_PRIVATE);
            fo.write(bytes.toByteArray());
            // remember close file output
            fo.close();
        } catch (Exception e) {
            e.printStackTrace();
            fileName = null;
        }
        return fileName;
    }

    /**
     * Returns all five ratio buttons to their saved colours, then paints the selected one in the
     * highlight colour, so exactly one stays marked.
     */
    private void highlightRatioButton(TextView selected) {
        TextView[] buttons = {button1_1, button3_4, button4_3, button9_16, button16_9};
        for (TextView b : buttons) {
            b.setTextColor(mDefaultRatioColors);
        }
        selected.setTextColor(getResources().getColor(R.color.background));
    }
}
