package dev.android.version.diground.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dev.android.version.diground.R;
import dev.android.version.diground.adapter.VenuesAdapter;
import dev.android.version.diground.helper.GPSTracker;
import dev.android.version.diground.jsonParse.JSONParser;
import dev.android.version.diground.object.Venues;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the places near a position, from Foursquare's venue search: the position given in the
 * "latitude" and "longtitude" extras (as MapAddressActivity takes it), or the device's when none
 * is given. The search box filters the list by name. A tap on a place returns it (VenuesAdapter):
 * RESULT_OK with "locationName", "latitude" and "longtitude".
 */
public class NearAddressActivity extends AppCompatActivity {

    private static final String URL_VENUES_SEARCH = "https://api.foursquare.com/v2/venues/search";
    /**
     * The API version date Foursquare asks for with every call.
     */
    private static final String FOURSQUARE_VERSION = "20180323";

    private ListView mListView;
    private ProgressBar mProgressBar;
    private EditText mSearchEdt;
    private VenuesAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bury_here);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.actionbar_nearaddress));

        double latitude;
        double longitude;
        Intent intent = getIntent();
        if (intent.hasExtra("latitude")) {
            latitude = intent.getDoubleExtra("latitude", 0.0);
            longitude = intent.getDoubleExtra("longtitude", 0.0);
        } else {
            GPSTracker gpsTracker = new GPSTracker(this);
            latitude = gpsTracker.getLatitude();
            longitude = gpsTracker.getLongitude();
            gpsTracker.stopUsingGPS();
        }

        mListView = (ListView) findViewById(R.id.listViewBury);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mSearchEdt = (EditText) findViewById(R.id.editTextSearch);
        mSearchEdt.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable editable) {
                // Before the venues arrive there is nothing to filter; they are filtered on arrival.
                if (mAdapter != null) {
                    mAdapter.getFilter().filter(editable.toString());
                }
            }
        });

        new getVenuesAsyncTask().execute(latitude + "," + longitude);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Asks the venue search for the places around "lat,lng". Null when the call fails.
     */
    private class getVenuesAsyncTask extends AsyncTask<String, Void, ArrayList<Venues>> {

        @Override
        protected void onPreExecute() {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<Venues> doInBackground(String... params) {
            HashMap<String, String> valueParams = new HashMap<String, String>();
            valueParams.put("ll", params[0]);
            valueParams.put("client_id", getString(R.string.foursquare_client_id));
            valueParams.put("client_secret", getString(R.string.foursquare_client_secret));
            valueParams.put("v", FOURSQUARE_VERSION);
            JSONObject jsonObject = new JSONParser().makeHttpRequest(URL_VENUES_SEARCH, "GET", valueParams);
            try {
                // A failed call has no "meta" (JSONParser's {"code":"0"}) or a meta code other than 200.
                if (jsonObject.getJSONObject("meta").getInt("code") != 200) {
                    return null;
                }
                JSONArray venues = jsonObject.getJSONObject("response").getJSONArray("venues");
                return new Gson().fromJson(venues.toString(), new TypeToken<ArrayList<Venues>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<Venues> venues) {
            mProgressBar.setVisibility(View.GONE);
            if (venues == null) {
                Toast.makeText(NearAddressActivity.this, getString(R.string.failed), Toast.LENGTH_SHORT).show();
                return;
            }
            mAdapter = new VenuesAdapter(NearAddressActivity.this, venues);
            mListView.setAdapter(mAdapter);
            if (mSearchEdt.getText().length() > 0) {
                mAdapter.getFilter().filter(mSearchEdt.getText().toString());
            }
        }
    }
}
