/*
 * Shows up to three capsules for the item currently held in DetailStoreActivity.mapItem, each with
 * its address, a status icon, a static map and a route button. onCreate binds the views, opens the
 * secure preferences and starts getCapsuleByCategoryIDAsyncTask with the stored user token and the
 * item's ID. The task fetches a ThreeCapsuleCollection off the main thread, and its onPostExecute
 * either shows the empty or error message or hands the list to setData. setData fills one, two or
 * three cards depending on the list size, using checkEvenCapsule to pick the icon status and
 * MapAction for the map image and routing.
 */
package dev.android.version.diground.activity;

import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import dev.android.version.diground.R;
import dev.android.version.diground.api.ApiCapsule;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.helper.MapAction;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.CapsuleDataQuiz;
import dev.android.version.diground.object.ThreeCapsuleCollection;

import io.repro.android.Repro;

import java.util.ArrayList;

public class ShowTreeCapsuleActivity extends AppCompatActivity implements Constant{
    private SecurePreferences accountPref;
    private int mWidth;
    private int mHeight;
    /**
     * lineartop is the container for the progress bar and the empty and error messages; it is
     * visible while loading and after an empty or failed result, and hidden when cards are shown.
     */
    private LinearLayout LinearMessage1,LinearMessage2,LinearMessage3,lineartop;
    private ProgressBar progressBarDetail;
    private CardView cardView1,cardView2,cardView3;
    private Button buttonRute1,buttonRute2,buttonRute3;
    private ImageView imageViewcapsuleIcon1,imageViewcapsuleIcon2,imageViewcapsuleIcon3,imagemapCapsule1,imagemapCapsule2,imagemapCapsule3;
    private TextView textviewadress1,textviewadress2,textviewadress3,textViewError,textViewEmtry,textViewIf1Lock1
            ,textViewIf2Lock1,textViewIf3Lock1,textViewIf1Lock2,textViewIf2Lock2,textViewIf3Lock2,textViewIf1Lock3,textViewIf2Lock3,textViewIf3Lock3,
            textViewTitleLock1,textViewTitleLock11,textViewTitleLock2,textViewTitleLock22,textViewTitleLock3,textViewTitleLock33;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shows_tree_capsule);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.ShowCapsule));
        // The display size is read inside a try block, so if it fails mWidth and mHeight keep
        // their default of 0 and the screen still loads.
        try {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            mWidth = size.x;
            mHeight = size.y;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // getView must run before any view field is touched; lineartop and progressBarDetail are
        // used on the next lines and would be null otherwise.
        getView();
        // The user token passed to the task is read from this "user_info" preference store.
        accountPref = new SecurePreferences(getApplicationContext(), "user_info", "SECURE_PREFS_KEY_PLACEHOLDER", true);
        lineartop.setVisibility(View.VISIBLE);
        progressBarDetail.setVisibility(View.VISIBLE);
        getCapsuleByCategoryIDAsyncTask myAnswerAsyncTask = new getCapsuleByCategoryIDAsyncTask();
        // param[0] is the token and param[1] the item ID, matching the indices read in
        // doInBackground; DetailStoreActivity.mapItem must already be set when this activity
        // starts, or getID() fails here.
        myAnswerAsyncTask.execute(accountPref.getString("user_token"),DetailStoreActivity.mapItem.getID());
    }

    /**
     * Binds only the views that setData and the task's onPostExecute use.
     */
    void getView(){
        lineartop=(LinearLayout)findViewById(R.id.lineartop);
        progressBarDetail=(ProgressBar)findViewById(R.id.progressBarDetail);
        cardView1=(CardView)findViewById(R.id.cardView1);
        cardView2=(CardView)findViewById(R.id.cardView2);
        cardView3=(CardView)findViewById(R.id.cardView3);
        textViewError=(TextView)findViewById(R.id.textViewError);
        textViewEmtry=(TextView)findViewById(R.id.textViewEmtry);
        buttonRute1=(Button)findViewById(R.id.buttonRute1);
        textviewadress1=(TextView)findViewById(R.id.textviewadress1);
        imagemapCapsule1=(ImageView)findViewById(R.id.imagemapCapsule1);
        imageViewcapsuleIcon1=(ImageView)findViewById(R.id.imageViewcapsuleIcon1);
        buttonRute2=(Button)findViewById(R.id.buttonRute2);
        textviewadress2=(TextView)findViewById(R.id.textviewadress2);
        imagemapCapsule2=(ImageView)findViewById(R.id.imagemapCapsule2);
        imageViewcapsuleIcon2=(ImageView)findViewById(R.id.imageViewcapsuleIcon2);
        buttonRute3=(Button)findViewById(R.id.buttonRute3);
        textviewadress3=(TextView)findViewById(R.id.textviewadress3);
        imagemapCapsule3=(ImageView)findViewById(R.id.imagemapCapsule3);
        imageViewcapsuleIcon3=(ImageView)findViewById(R.id.imageViewcapsuleIcon3);
    }
    /**
     * The branch is chosen by list size: each branch makes the first n cards visible and hides the
     * rest, and any other size, including zero or more than three, changes no card. The list is
     * final so that the route listeners can read it when tapped later.
     */
    void setData(final ArrayList<CapsuleDataQuiz> dataArrayList){
        // With one capsule, only the first card is filled and cards two and three are hidden.
        if(dataArrayList.size()==1){
            cardView1.setVisibility(View.VISIBLE);
            cardView2.setVisibility(View.GONE);
            cardView3.setVisibility(View.GONE);

            textviewadress1.setText(dataArrayList.get(0).getAddress());
            // The icon URL carries the capsule ID and its status, for example ID 42 with an open
            // capsule gives ".../42?type=normal&status=2"; memory and network caching are turned
            // off so a changed status loads a fresh image rather than a stored one.
            Picasso.get()
                    .load("https://capsule-host.example/share/picture/capsule/" + dataArrayList.get(0).getId() + "?type=normal"+ "&status=" + checkEvenCapsule(dataArrayList.get(0)))
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .placeholder(getResources().getDrawable(R.drawable.location))
                    .into(imageViewcapsuleIcon1);
            // Location entries are joined with commas for the static map, e.g. {139.7, 35.6}
            // becomes "139.7,35.6".
            Picasso.get()
                    .load(MapAction.getStaticMapUrl(dataArrayList.get(0).getId(), TextUtils.join(",", dataArrayList.get(0).getLocation())))
                    .placeholder(getResources().getDrawable(R.drawable.default_category))
                    .into(imagemapCapsule1);
            // MapAction.route receives location[1] first and location[0] second, the reverse of
            // the order joined for the static map, so a location {139.7, 35.6} is routed as (35.6,
            // 139.7).
            buttonRute1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each route tap is recorded as the AND_EV_TAP_ROUTE event before the route
                    // opens.
                    Repro.track("AND_EV_TAP_ROUTE");
                    MapAction.route(dataArrayList.get(0).getLocation()[1],dataArrayList.get(0).getLocation()[0],ShowTreeCapsuleActivity.this);
                }
            });
        }else if(dataArrayList.size()==2){
            cardView1.setVisibility(View.VISIBLE);
            cardView2.setVisibility(View.VISIBLE);

            textviewadress1.setText(dataArrayList.get(0).getAddress());
            Picasso.get()
                    .load("https://capsule-host.example/share/picture/capsule/" + dataArrayList.get(0).getId() + "?type=normal"+ "&status=" + checkEvenCapsule(dataArrayList.get(0)))
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .placeholder(getResources().getDrawable(R.drawable.location))
                    .into(imageViewcapsuleIcon1);
            Picasso.get()
                    .load(MapAction.getStaticMapUrl(dataArrayList.get(0).getId(), TextUtils.join(",", dataArrayList.get(0).getLocation())))
                    .placeholder(getResources().getDrawable(R.drawable.default_category))
                    .into(imagemapCapsule1);

            textviewadress2.setText(dataArrayList.get(1).getAddress());
            Picasso.get()
                    .load("https://capsule-host.example/share/picture/capsule/" + dataArrayList.get(1).getId() + "?type=normal"+ "&status=" + checkEvenCapsule(dataArrayList.get(1)))
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .placeholder(getResources().getDrawable(R.drawable.location))
                    .into(imageViewcapsuleIcon2);
            Picasso.get()
                    .load(MapAction.getStaticMapUrl(dataArrayList.get(1).getId(), TextUtils.join(",", dataArrayList.get(1).getLocation())))
                    .placeholder(getResources().getDrawable(R.drawable.default_category))
                    .into(imagemapCapsule2);

            cardView3.setVisibility(View.GONE);

            buttonRute1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Repro.track("AND_EV_TAP_ROUTE");
                    MapAction.route(dataArrayList.get(0).getLocation()[1],dataArrayList.get(0).getLocation()[0],ShowTreeCapsuleActivity.this);
                }
            });
            // The second card's button routes to the second capsule, with the same swapped
            // coordinate order as the first.
            buttonRute2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Repro.track("AND_EV_TAP_ROUTE");
                    MapAction.route(dataArrayList.get(1).getLocation()[1],dataArrayList.get(1).getLocation()[0],ShowTreeCapsuleActivity.this);
                }
            });
        }else if(dataArrayList.size()==3){
            cardView1.setVisibility(View.VISIBLE);
            cardView2.setVisibility(View.VISIBLE);
            cardView3.setVisibility(View.VISIBLE);

            textviewadress1.setText(dataArrayList.get(0).getAddress());
            Picasso.get()
                    .load("https://capsule-host.example/share/picture/capsule/" + dataArrayList.get(0).getId() + "?type=normal"+ "&status=" + checkEvenCapsule(dataArrayList.get(0)))
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .placeholder(getResources().getDrawable(R.drawable.location))
                    .into(imageViewcapsuleIcon1);
            Picasso.get()
                    .load(MapAction.getStaticMapUrl(dataArrayList.get(0).getId(), TextUtils.join(",", dataArrayList.get(0).getLocation())))
                    .placeholder(getResources().getDrawable(R.drawable.default_category))
                    .into(imagemapCapsule1);

            textviewadress2.setText(dataArrayList.get(1).getAddress());
            Picasso.get()
                    .load("https://capsule-host.example/share/picture/capsule/" + dataArrayList.get(1).getId() + "?type=normal"+ "&status=" + checkEvenCapsule(dataArrayList.get(1)))
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .placeholder(getResources().getDrawable(R.drawable.location))
                    .into(imageViewcapsuleIcon2);
            Picasso.get()
                    .load(MapAction.getStaticMapUrl(dataArrayList.get(1).getId(), TextUtils.join(",", dataArrayList.get(1).getLocation())))
                    .placeholder(getResources().getDrawable(R.drawable.default_category))
                    .into(imagemapCapsule2);

            textviewadress3.setText(dataArrayList.get(2).getAddress());
            Picasso.get()
                    .load("https://capsule-host.example/share/picture/capsule/" + dataArrayList.get(2).getId() + "?type=normal"+ "&status=" + checkEvenCapsule(dataArrayList.get(2)))
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .placeholder(getResources().getDrawable(R.drawable.location))
                    .into(imageViewcapsuleIcon3);
            Picasso.get()
                    .load(MapAction.getStaticMapUrl(dataArrayList.get(2).getId(), TextUtils.join(",", dataArrayList.get(2).getLocation())))
                    .placeholder(getResources().getDrawable(R.drawable.default_category))
                    .into(imagemapCapsule3);

            buttonRute1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Repro.track("AND_EV_TAP_ROUTE");
                    MapAction.route(dataArrayList.get(0).getLocation()[1],dataArrayList.get(0).getLocation()[0],ShowTreeCapsuleActivity.this);
                }
            });
            buttonRute2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Repro.track("AND_EV_TAP_ROUTE");
                    MapAction.route(dataArrayList.get(1).getLocation()[1],dataArrayList.get(1).getLocation()[0],ShowTreeCapsuleActivity.this);
                }
            });
            // The third route button reads index 2, which exists only in this three-capsule
            // branch.
            buttonRute3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Repro.track("AND_EV_TAP_ROUTE");
                    MapAction.route(dataArrayList.get(2).getLocation()[1],dataArrayList.get(2).getLocation()[0],ShowTreeCapsuleActivity.this);
                }
            });
        }
    }

    // Status for the capsule icon: "2" open, "1" event, "3" otherwise
    private static String checkEvenCapsule(CapsuleDataQuiz object) {
        String status;
        // Open is checked first, so a capsule that is both open and an event gets "2", not "1".
        if (object.is_open()) {
            status = "2";
        } else {
            if (object.is_event()) {
                status = "1";
            } else {
                status = "3";
            }
        }
        return status;
    }

    /**
     * Returns true for every item, so all menu selections are consumed here; only the home arrow
     * enabled in onCreate closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * A non-static inner class, so it can reach the activity's views and setData from
     * onPostExecute.
     */
    private class getCapsuleByCategoryIDAsyncTask extends AsyncTask<String, Void, ThreeCapsuleCollection> {
        @Override
        protected ThreeCapsuleCollection doInBackground(String... param) {
            new ApiCapsule();
            // Runs on a background thread; the returned collection is delivered to onPostExecute
            // on the main thread.
            return ApiCapsule.getListCapsuleTreeCategory(param[0], param[1]);
        }

        @Override
        protected void onPostExecute(ThreeCapsuleCollection dataGreetings) {
            // Progress and container are both hidden first; the container is shown again only when
            // a message has to be displayed.
            progressBarDetail.setVisibility(View.GONE);
            lineartop.setVisibility(View.GONE);
            // Code "1" is treated as success; any other code shows the error text instead of
            // cards.
            if (dataGreetings.getCode().equals("1")) {
                // A successful but empty list shows the empty message rather than calling setData,
                // which would show nothing for size 0.
                if (dataGreetings.getData().size() == 0) {
                    lineartop.setVisibility(View.VISIBLE);
                    textViewEmtry.setVisibility(View.VISIBLE);
                } else {
                    ShowTreeCapsuleActivity.this.setData(dataGreetings.getData());
                }
            }else{
                lineartop.setVisibility(View.VISIBLE);
                textViewError.setVisibility(View.VISIBLE);
            }
        }
    }
}
