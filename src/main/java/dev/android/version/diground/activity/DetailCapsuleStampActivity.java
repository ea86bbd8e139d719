/*
 * Shows the details of one capsule stamp. onCreate reads the capsule id, an "open" flag and a
 * push-near flag from the launching intent, binds the views and starts a background detail request
 * with the stored user token. When that request returns code "1", setAllView fills the owner,
 * texts, stamp image, a media grid, a capsule icon and a static map, and wires clicks to the image
 * viewer, the store screen and the route action. The action-bar switch sends the push-near setting
 * for the same capsule id through a second background task, and either task sends the user to
 * RelogActivity on code "401". The avatar uses its own Picasso instance, kept in a field and shut
 * down when it is replaced or the activity is destroyed.
 */
package dev.android.version.diground.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.facebook.login.widget.ProfilePictureView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import dev.android.version.diground.R;
import dev.android.version.diground.api.ApiCapsule;
import dev.android.version.diground.api.ApiNotification;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.helper.MapAction;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.CapsuleStampItem;
import dev.android.version.diground.object.DigroundImage;
import dev.android.version.diground.object.StampData;

import io.repro.android.Repro;

import java.util.ArrayList;

/**
 * The view fields below are bound once in getAllView and filled only in setAllView, so the screen
 * keeps its layout defaults until the detail request succeeds.
 */
public class DetailCapsuleStampActivity extends AppCompatActivity implements Constant {

    /**
     * Set to this in onCreate so that anonymous click listeners can start activities without
     * qualifying the outer class.
     */
    private Activity mActivity;
    /**
     * Capsule id from the "id" extra; it is used both by the detail request and by the push-near
     * update.
     */
    private String mcapsuleId;
    /**
     * Only whether this is null matters: getAllView hides the stamp label when the "open" extra is
     * absent.
     */
    private String mOpen;
    /**
     * Static, so each onCreate overwrites the single pair of values shared by every instance of
     * this activity.
     */
    private static int mScreenWidth, mScreenHeight;
    private LinearLayout linearLayoutStamp,linearLayoutOneImage,linearLayoutTwoImage,linearLayoutThreeImage,linearLayoutFourImage;
    private ProfilePictureView profilePictureView;
    private ImageView imgAvatar, imgStamp;
    private TextView txtAccountName, txtEventName, txtMinutes, txtAddress, txtMessage, txtStamp;
    private SecurePreferences accountPref;
    private Button buttonRute;
    /**
     * imgAll wraps the whole media grid; mLinearProgressBar is visible only while the detail
     * request runs.
     */
    private LinearLayout imgAll, mLinearProgressBar;
    private ImageView imageViewcapsuleIcon;
    /**
     * Play overlays, one per grid layout, made visible over whichever tile holds the video
     * thumbnail.
     */
    private ImageView imgPlay1,imgPlay2,imgPlay3,imgPlay4;
    /**
     * Receives the number of media items beyond the first three, as text.
     */
    private TextView textViewCountImage;
    /**
     * Tiles are grouped by layout: the prefix names the layout (one to four tiles) and the
     * trailing digit is the tile's position in it.
     */
    private ImageView oneImageImg1,twoImageImg1,twoImageImg2,threeImageImg1,threeImageImg2,threeImageImg3
            ,fourImageImg1,fourImageImg2,fourImageImg3,fourImageImg4;
    private ImageView mapCapsule;
    /**
     * Initial state of the action-bar switch; it defaults to true when the launching intent has no
     * "push_near" extra.
     */
    private boolean is_push_near;
    private SwitchCompat switchPush;
    /**
     * Kept so that a replaced or destroyed instance can be shut down; null until the first
     * non-empty, non-facebook avatar is loaded.
     */
    private Picasso mAvatarPicasso;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stamp_capsule);
        mActivity = this;
        mcapsuleId = getIntent().getStringExtra("id");
        mOpen = getIntent().getStringExtra("open");
        // The default of true means a caller that omits the extra shows the switch as on.
        is_push_near = getIntent().getBooleanExtra("push_near", true);

        // The up arrow is handled in onOptionsItemSelected, which just finishes this activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // get size screen device
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // getSize fills the point with the display width and height in pixels.
        display.getSize(size);

        mScreenWidth = size.x;
        mScreenHeight = size.y;
        // Must run after mOpen is read above, because getAllView checks mOpen to decide whether
        // the stamp label is shown.
        getAllView();
        accountPref =  new SecurePreferences(getApplicationContext(), "user_info", "SECURE_PREFS_KEY_PLACEHOLDER", true);

        // Arguments are token then capsule id; doInBackground reads them back as param[0] and
        // param[1] in that order.
        new detailCapsuleStampAsyncTask().execute(accountPref.getString("user_token"), mcapsuleId);
    }

    /**
     * Get all view in xml
     */
    private void getAllView() {
        linearLayoutStamp = (LinearLayout) findViewById(R.id.LinearStamp);
        profilePictureView = (ProfilePictureView) findViewById(R.id.profilePicture);
        imgAvatar = (ImageView) findViewById(R.id.imgAvatar);
        imgStamp = (ImageView) findViewById(R.id.imgStamp);
        txtAccountName = (TextView) findViewById(R.id.textViewAccountName);
        txtEventName = (TextView) findViewById(R.id.textViewEventName);
        txtMinutes = (TextView) findViewById(R.id.textViewMinutes);
        txtAddress = (TextView) findViewById(R.id.textViewAddress);
        txtMessage = (TextView) findViewById(R.id.textViewMessage);
        txtStamp = (TextView) findViewById(R.id.textViewStamp);
        linearLayoutOneImage = (LinearLayout) findViewById(R.id.linearLayoutOneImage);
        linearLayoutTwoImage = (LinearLayout) findViewById(R.id.linearLayoutTwoImage);
        linearLayoutThreeImage = (LinearLayout) findViewById(R.id.linearLayoutThreeImage);
        linearLayoutFourImage = (LinearLayout) findViewById(R.id.linearLayoutFourImage);
        buttonRute = (Button) findViewById(R.id.buttonRute);
        imgAll =  (LinearLayout) findViewById(R.id.linearImage);


        oneImageImg1 = (ImageView) findViewById(R.id.oneImageImg1);
        imgPlay1 = (ImageView) findViewById(R.id.imgPlay1);
        twoImageImg1 = (ImageView) findViewById(R.id.twoImageImg1);
        twoImageImg2 = (ImageView) findViewById(R.id.twoImageImg2);
        imgPlay2 = (ImageView) findViewById(R.id.imgPlay2);
        threeImageImg1 = (ImageView) findViewById(R.id.threeImageImg1);
        threeImageImg2 = (ImageView) findViewById(R.id.threeImageImg2);
        threeImageImg3 = (ImageView) findViewById(R.id.threeImageImg3);
        imgPlay3 = (ImageView) findViewById(R.id.imgPlay3);
        fourImageImg1 = (ImageView) findViewById(R.id.fourImageImg1);
        fourImageImg2 = (ImageView) findViewById(R.id.fourImageImg2);
        fourImageImg3 = (ImageView) findViewById(R.id.fourImageImg3);
        fourImageImg4 = (ImageView) findViewById(R.id.fourImageImg4);
        imgPlay4 = (ImageView) findViewById(R.id.imgPlay4);
        textViewCountImage = (TextView) findViewById(R.id.textViewCountImage);

        mapCapsule = (ImageView) findViewById(R.id.mapCapsule);
        imageViewcapsuleIcon = (ImageView) findViewById(R.id.imageViewcapsuleIcon);
        mLinearProgressBar = (LinearLayout) findViewById(R.id.progressBar);

        // A missing "open" extra hides the stamp label; when it is present the label keeps its
        // layout visibility.
        if (mOpen == null) {
            txtStamp.setVisibility(View.GONE);
        }
    }

    /**
     * Set view with data when get data success
     * @param item
     */

    private void setAllView(final CapsuleStampItem item) {

        // The stamp section is revealed only here, after the detail data has arrived.
        linearLayoutStamp.setVisibility(View.VISIBLE);

        // Three avatar cases: an empty URL gives the default drawable, a URL containing "facebook"
        // uses the profile widget, and any other URL is loaded into imgAvatar.
        if (!item.getOwner().getImage_url().equals("")) {
            if (!item.getOwner().getImage_url().contains("facebook")) {
                // A Picasso listener can only be attached through a Builder, so a separate
                // instance is built to fall back to the default avatar when this one load fails.
                Picasso.Builder builder = new Picasso.Builder(this);
                builder.listener(new Picasso.Listener() {
                    @Override
                    public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
                        imgAvatar.setImageDrawable(getResources().getDrawable(R.drawable.avatar_default));
                        exception.printStackTrace();
                    }
                });
                Picasso built = builder.build();
                // Shut down any earlier instance before replacing the field, so at most one avatar
                // instance is held.
                if (mAvatarPicasso != null) {
                    mAvatarPicasso.shutdown();
                }
                mAvatarPicasso = built;
                // The URL passes through CommonClass.checkLink before Picasso loads it.
                built.load(CommonClass.checkLink(item.getOwner().getImage_url())).into(imgAvatar);
            } else {
                profilePictureView.setVisibility(View.VISIBLE);
                imgAvatar.setVisibility(View.GONE);
                profilePictureView.setProfileId(item.getOwner().getImage_url().split("/")[3]);
            }
        } else imgAvatar.setImageDrawable(getResources().getDrawable(R.drawable.avatar_default));
        txtAccountName.setText(item.getOwner().getNickname());


        txtEventName.setText(item.getCategory().getName());
        // The store screen receives CommonClass.categoryGlobal under "mapItem", not this item's
        // category object.
        txtEventName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getBaseContext(), DetailStoreActivity.class);
                Bundle mapItem = new Bundle();
                mapItem.putSerializable("mapItem", CommonClass.categoryGlobal);
                intent.putExtras(mapItem);
                mActivity.startActivity(intent);
            }
        });

        // The relative time text is built from the capsule's sent_at value.
        txtMinutes.setText(CommonClass.getDaysAgo(item.getSent_at(), getBaseContext()));

        txtAddress.setText(item.getAddress());

        // An empty message is replaced by the default capsule message string.
        if (!item.getMessage().equals("")){
            txtMessage.setText(item.getMessage());
        }else txtMessage.setText(getResources().getString(R.string.defaultCapsuelMessage));

        // An empty stamp URL shows the default image instead of loading anything.
        if (!item.getStamp_image_url().equals("")) {
            Picasso.get().load(CommonClass.checkLink(item.getStamp_image_url())).into(imgStamp);
        } else imgStamp.setImageDrawable(getResources().getDrawable(R.drawable.default_img));

        // The stamp viewer gets a one-element list, an empty video string and start index 0.
        final ArrayList<String> stampList = new ArrayList<>();
        stampList.add(CommonClass.checkLink(item.getStamp_image_url()));
        imgStamp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(mActivity, ShowImageActivity.class);

                Bundle mBundle = new Bundle();
                mBundle.putSerializable("image", stampList);
                mBundle.putString("video", "");
                mBundle.putInt("current", 0);
                mIntent.putExtras(mBundle);

                startActivity(mIntent);
            }
        });

        // The grid is shown when there is at least one media item or a non-empty video thumbnail;
        // otherwise it is hidden entirely.
        if (item.getMedias().size() > 0 || !item.getVideo_thumb().getUrl().equals("")) imgAll.setVisibility(View.VISIBLE);
        else imgAll.setVisibility(View.GONE);

        // With a video, the thumbnail takes the tile after the images, so the layout has one more
        // tile than the media count, capped at four: for example, 2 media give the three-tile
        // layout with images in tiles 1 and 2 and the thumbnail in tile 3.
        if (!item.getVideo_thumb().getUrl().equals("")) {
            if (item.getMedias().size() == 1) {
                linearLayoutOneImage.setVisibility(View.GONE);
                linearLayoutTwoImage.setVisibility(View.VISIBLE);
                linearLayoutThreeImage.setVisibility(View.GONE);
                linearLayoutFourImage.setVisibility(View.GONE);

                Picasso.get().load(item.getVideo_thumb().getUrl()).into(twoImageImg2);
                imgPlay2.setVisibility(View.VISIBLE);
                Picasso.get().load(item.getMedias().get(0).getUrl()).into(twoImageImg1);

            } else if (item.getMedias().size() == 2) {
                linearLayoutOneImage.setVisibility(View.GONE);
                linearLayoutTwoImage.setVisibility(View.GONE);
                linearLayoutThreeImage.setVisibility(View.VISIBLE);
                linearLayoutFourImage.setVisibility(View.GONE);

                Picasso.get().load(item.getMedias().get(0).getUrl()).into(threeImageImg1);
                Picasso.get().load(item.getMedias().get(1).getUrl()).into(threeImageImg2);
                Picasso.get().load(item.getVideo_thumb().getUrl()).into(threeImageImg3);
                imgPlay3.setVisibility(View.VISIBLE);

            } else if (item.getMedias().size() == 3) {
                linearLayoutOneImage.setVisibility(View.GONE);
                linearLayoutTwoImage.setVisibility(View.GONE);
                linearLayoutThreeImage.setVisibility(View.GONE);
                linearLayoutFourImage.setVisibility(View.VISIBLE);

                Picasso.get().load(item.getMedias().get(0).getUrl()).into(fourImageImg1);
                Picasso.get().load(item.getMedias().get(1).getUrl()).into(fourImageImg2);
                Picasso.get().load(item.getMedias().get(2).getUrl()).into(fourImageImg3);
                Picasso.get().load(item.getVideo_thumb().getUrl()).into(fourImageImg4);
                imgPlay4.setVisibility(View.VISIBLE);

            } else if (item.getMedias().size() > 3) {
                linearLayoutOneImage.setVisibility(View.GONE);
                linearLayoutTwoImage.setVisibility(View.GONE);
                linearLayoutThreeImage.setVisibility(View.GONE);
                linearLayoutFourImage.setVisibility(View.VISIBLE);

                textViewCountImage.setText(String.valueOf(item.getMedias().size() - 3));

                Picasso.get().load(item.getMedias().get(0).getUrl()).into(fourImageImg1);
                Picasso.get().load(item.getMedias().get(1).getUrl()).into(fourImageImg2);
                Picasso.get().load(item.getMedias().get(2).getUrl()).into(fourImageImg3);
                Picasso.get().load(item.getVideo_thumb().getUrl()).into(fourImageImg4);
                imgPlay4.setVisibility(View.VISIBLE);

            } else {
                linearLayoutOneImage.setVisibility(View.VISIBLE);
                linearLayoutTwoImage.setVisibility(View.GONE);
                linearLayoutThreeImage.setVisibility(View.GONE);
                linearLayoutFourImage.setVisibility(View.GONE);

                Picasso.get().load(item.getVideo_thumb().getUrl()).into(oneImageImg1);
                imgPlay1.setVisibility(View.VISIBLE);
            }
        } else {
            // Without a video, the layout matches the media count up to three tiles; with no media
            // every layout is hidden, matching the hidden grid above.
            if (item.getMedias().size() == 1) {
                linearLayoutOneImage.setVisibility(View.VISIBLE);
                linearLayoutTwoImage.setVisibility(View.GONE);
                linearLayoutThreeImage.setVisibility(View.GONE);
                linearLayoutFourImage.setVisibility(View.GONE);
                imgPlay1.setVisibility(View.GONE);

                Picasso.get().load(item.getMedias().get(0).getUrl()).into(oneImageImg1);

            } else if (item.getMedias().size() == 2) {
                linearLayoutOneImage.setVisibility(View.GONE);
                linearLayoutTwoImage.setVisibility(View.VISIBLE);
                linearLayoutThreeImage.setVisibility(View.GONE);
                linearLayoutFourImage.setVisibility(View.GONE);

                Picasso.get().load(item.getMedias().get(0).getUrl()).into(twoImageImg1);
                Picasso.get().load(item.getMedias().get(1).getUrl()).into(twoImageImg2);

            }else if (item.getMedias().size() == 3) {
                linearLayoutOneImage.setVisibility(View.GONE);
                linearLayoutTwoImage.setVisibility(View.GONE);
                linearLayoutThreeImage.setVisibility(View.VISIBLE);
                linearLayoutFourImage.setVisibility(View.GONE);

                Picasso.get().load(item.getMedias().get(0).getUrl()).into(threeImageImg1);
                Picasso.get().load(item.getMedias().get(1).getUrl()).into(threeImageImg2);
                Picasso.get().load(item.getMedias().get(2).getUrl()).into(threeImageImg3);

            }else if (item.getMedias().size() > 3) {
                linearLayoutOneImage.setVisibility(View.GONE);
                linearLayoutTwoImage.setVisibility(View.GONE);
                linearLayoutThreeImage.setVisibility(View.VISIBLE);
                linearLayoutFourImage.setVisibility(View.GONE);

                textViewCountImage.setText(String.valueOf(item.getMedias().size() - 3));

                Picasso.get().load(item.getMedias().get(0).getUrl()).into(threeImageImg1);
                Picasso.get().load(item.getMedias().get(1).getUrl()).into(threeImageImg2);
                Picasso.get().load(item.getMedias().get(2).getUrl()).into(threeImageImg3);

            }else {
                linearLayoutThreeImage.setVisibility(View.GONE);
                linearLayoutOneImage.setVisibility(View.GONE);
                linearLayoutTwoImage.setVisibility(View.GONE);
                linearLayoutFourImage.setVisibility(View.GONE);
            }
        }

        // Holds every media URL in order, including those beyond the visible tiles, and is shared
        // by all tile listeners below.
        final ArrayList<String> arrayList = new ArrayList<>();
        for (int i =0; i<item.getMedias().size(); i++){
            arrayList.add(item.getMedias().get(i).getUrl());
        }

        // Captured as finals so that the anonymous listeners can pass them to the viewer.
        final String videoUrl = item.getVideo().getUrl();
        final String thumbnailUrl = item.getVideo_thumb().getUrl();

        // Each tile listener sends the same image list, video URL and thumbnail URL; only
        // "current" differs, equal to the tile's zero-based position in its layout.
        oneImageImg1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(DetailCapsuleStampActivity.this, ShowImageActivity.class);

                Bundle mBundle = new Bundle();
                mBundle.putSerializable("image", arrayList);
                mBundle.putString("video", videoUrl);
                mBundle.putString("thumb", thumbnailUrl);
                mBundle.putInt("current", 0);
                mIntent.putExtras(mBundle);

                startActivity(mIntent);
            }
        });

        twoImageImg1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(DetailCapsuleStampActivity.this, ShowImageActivity.class);

                Bundle mBundle = new Bundle();
                mBundle.putSerializable("image", arrayList);
                mBundle.putString("video", videoUrl);
                mBundle.putString("thumb", thumbnailUrl);
                mBundle.putInt("current", 0);
                mIntent.putExtras(mBundle);

                startActivity(mIntent);
            }
        });

        // In the video-with-one-image case this tile shows the thumbnail, and it passes index 1
        // while the image list has one entry.
        twoImageImg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(DetailCapsuleStampActivity.this, ShowImageActivity.class);

                Bundle mBundle = new Bundle();
                mBundle.putSerializable("image", arrayList);
                mBundle.putString("video", videoUrl);
                mBundle.putString("thumb", thumbnailUrl);
                mBundle.putInt("current", 1);
                mIntent.putExtras(mBundle);

                startActivity(mIntent);
            }
        });

        threeImageImg1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(DetailCapsuleStampActivity.this, ShowImageActivity.class);

                Bundle mBundle = new Bundle();
                mBundle.putSerializable("image", arrayList);
                mBundle.putString("video", videoUrl);
                mBundle.putString("thumb", thumbnailUrl);
                mBundle.putInt("current", 0);
                mIntent.putExtras(mBundle);

                startActivity(mIntent);
            }
        });

        threeImageImg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(DetailCapsuleStampActivity.this, ShowImageActivity.class);

                Bundle mBundle = new Bundle();
                mBundle.putSerializable("image", arrayList);
                mBundle.putString("video", videoUrl);
                mBundle.putString("thumb", thumbnailUrl);
                mBundle.putInt("current", 1);
                mIntent.putExtras(mBundle);

                startActivity(mIntent);
            }
        });

        threeImageImg3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(DetailCapsuleStampActivity.this, ShowImageActivity.class);

                Bundle mBundle = new Bundle();
                mBundle.putSerializable("image", arrayList);
                mBundle.putString("video", videoUrl);
                mBundle.putString("thumb", thumbnailUrl);
                mBundle.putInt("current", 2);
                mIntent.putExtras(mBundle);

                startActivity(mIntent);
            }
        });

        fourImageImg1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(DetailCapsuleStampActivity.this, ShowImageActivity.class);

                Bundle mBundle = new Bundle();
                mBundle.putSerializable("image", arrayList);
                mBundle.putString("video", videoUrl);
                mBundle.putString("thumb", thumbnailUrl);
                mBundle.putInt("current", 0);
                mIntent.putExtras(mBundle);

                startActivity(mIntent);
            }
        });

        fourImageImg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(DetailCapsuleStampActivity.this, ShowImageActivity.class);

                Bundle mBundle = new Bundle();
                mBundle.putSerializable("image", arrayList);
                mBundle.putString("video", videoUrl);
                mBundle.putString("thumb", thumbnailUrl);
                mBundle.putInt("current", 1);
                mIntent.putExtras(mBundle);

                startActivity(mIntent);
            }
        });

        fourImageImg3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(DetailCapsuleStampActivity.this, ShowImageActivity.class);

                Bundle mBundle = new Bundle();
                mBundle.putSerializable("image", arrayList);
                mBundle.putString("video", videoUrl);
                mBundle.putString("thumb", thumbnailUrl);
                mBundle.putInt("current", 2);
                mIntent.putExtras(mBundle);

                startActivity(mIntent);
            }
        });

        // In both four-tile cases this tile holds the video thumbnail, and it passes index 3.
        fourImageImg4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(DetailCapsuleStampActivity.this, ShowImageActivity.class);

                Bundle mBundle = new Bundle();
                mBundle.putSerializable("image", arrayList);
                mBundle.putString("video", videoUrl);
                mBundle.putString("thumb", thumbnailUrl);
                mBundle.putInt("current", 3);
                mIntent.putExtras(mBundle);

                startActivity(mIntent);
            }
        });

        // set icon capsule
        Picasso.get()
                .load("https://capsule-app.example/share/picture/capsule/" + item.getId() + "?type=normal&status=" + checkEvenCapsule(item))
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .into(imageViewcapsuleIcon);

        // set image map
        String center = TextUtils.join(",", item.getLocation());
        // The map center is the location values joined by commas, for example two values a and b
        // give "a,b"; MapAction builds the static map URL from the id and that center.
        String mUrlParams = MapAction.getStaticMapUrl(item.getId(), center);
        Picasso.get()
                .load(mUrlParams)
                .into(mapCapsule);

        buttonRute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Repro.track("AND_EV_TAP_ROUTE");
                // The route call passes the second location value first and the first value
                // second, the reverse of the order joined into the map center.
                MapAction.route(item.getLocation()[1], item.getLocation()[0], DetailCapsuleStampActivity.this);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu items come from R.menu.detail_capsule; the first one is forced visible below.
        getMenuInflater().inflate(R.menu.detail_capsule, menu);

        SecurePreferences users = new SecurePreferences(this, "user_info", "SECURE_PREFS_KEY_PLACEHOLDER", true);

        MenuItem menu_sign_out = menu.getItem(0);
        menu_sign_out.setVisible(true);

        // The switch is not a menu item itself but a view inside the action view of the myswitch
        // item.
        LinearLayout linearLayoutSwitch = (LinearLayout) menu.findItem(R.id.myswitch).getActionView();
        switchPush = (SwitchCompat) linearLayoutSwitch.findViewById(R.id.switchForActionBar);
        // The checked state is set before the listener is attached, so this initial state sends no
        // update request.
        if (is_push_near) {
            switchPush.setChecked(true);
        } else {
            switchPush.setChecked(false);
        }

        // Every user toggle starts a request with "1" for on or "0" for off, for the current
        // capsule id.
        switchPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    new setNotificationCapsuleAsyntask().execute(mcapsuleId, "1");
                } else {
                    new setNotificationCapsuleAsyntask().execute(mcapsuleId, "0");
                }
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up navigation finishes this activity instead of building a parent stack.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Releases the avatar Picasso instance and clears the field, so it is not kept after the
        // activity ends.
        if (mAvatarPicasso != null) {
            mAvatarPicasso.shutdown();
            mAvatarPicasso = null;
        }
        super.onDestroy();
    }

    /**
     * Status code for the icon request: an open capsule gives "2" whether or not it is an event, a
     * closed event gives "1", and anything else gives "3".
     */
    private static String checkEvenCapsule(CapsuleStampItem capsuleStampItem) {
        if (capsuleStampItem.is_open()) return "2";
        else {
            if (capsuleStampItem.is_event()) return "1";
            else return "3";
        }
    }

    /**
     * Loads the detail on a background thread; onPreExecute and onPostExecute run on the main
     * thread and toggle the progress bar around it.
     */
    private class detailCapsuleStampAsyncTask extends AsyncTask<String, Void, StampData> {

        @Override
        protected void onPreExecute() {
            mLinearProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected StampData doInBackground(String... param) {
            StampData stampData = new StampData();
            // The API call takes the token and capsule id in that order and its returned object is
            // the task result.
            stampData = ApiCapsule.capsuleStampDetail(param[0], param[1]);
            return stampData;
        }

        @Override
        protected void onPostExecute(StampData result) {
            mLinearProgressBar.setVisibility(View.GONE);
            // Code "1" fills the screen, "401" opens RelogActivity and closes this one, and any
            // other code only shows a failure toast, leaving the stamp section hidden.
            if (result.getCode().equals("1")) {
                setAllView(result.getData());
            } else if (result.getCode().equals("401")) {
                Intent mIntent = new Intent(DetailCapsuleStampActivity.this, RelogActivity.class);
                startActivity(mIntent);
                finish();
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.burycapsule_bury_fail), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Sends the push-near setting; its arguments are capsule id then "1" or "0", and the result is
     * the server code string.
     */
    private class setNotificationCapsuleAsyntask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            // Opens the same "user_info" preferences on the background thread to read the token
            // for this request.
            SecurePreferences accountPref = new SecurePreferences(DetailCapsuleStampActivity.this, "user_info", "SECURE_PREFS_KEY_PLACEHOLDER", true);
            String code = ApiNotification.updateReceicePushNearCapsule(accountPref.getString("user_token"), strings[0], strings[1]);
            return code;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The success message follows the switch state at the moment the request finishes,
            // which is not necessarily the value that was sent.
            if (s.equals("1")) {
                if (switchPush.isChecked()) {
                    Toast.makeText(DetailCapsuleStampActivity.this, getString(R.string.update_noti_success_on), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(DetailCapsuleStampActivity.this, getString(R.string.update_noti_success_off), Toast.LENGTH_SHORT).show();
                }
            } else if (s.equals("401")) {
                Intent mIntent = new Intent(DetailCapsuleStampActivity.this, RelogActivity.class);
                startActivity(mIntent);
                finish();
            } else Toast.makeText(DetailCapsuleStampActivity.this, getString(R.string.update_noti_failed), Toast.LENGTH_SHORT).show();
        }
    }
}
