/*
 * Lists the capsules of the category currently selected in DetailStoreActivity. They are fetched
 * in the background with the saved user token, and the screen then shows a loading state, an empty
 * message, an error text or the filled list. Screen size and a Facebook share dialog are handed to
 * the list adapter. Share results come back through onActivityResult, which first feeds the
 * Facebook callback manager and then records successful shares by request code.
 */
package dev.android.version.diground.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;

import dev.android.version.diground.R;
import dev.android.version.diground.adapter.ShowThreeCapsuleQuizAdapter;
import dev.android.version.diground.api.ApiCapsule;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.ThreeCapsuleCollection;

import io.repro.android.Repro;

public class ShowThreeCapsuleIsDownloadActivity extends AppCompatActivity implements Constant{
    /**
     * Static and reassigned on every onCreate; onActivityResult reads the token from it when
     * recording a share.
     */
    private static SecurePreferences accountPref;
    /**
     * Display size in pixels, passed to the adapter; it stays 0 if reading the display fails.
     */
    private int mWidth,mHeight;
    private RecyclerView mListView;
    private TextView textViewNoItemQuiz, textViewError;
    private LinearLayout mLinearProgressBarquiz;
    private ProgressBar progressBarLoading;
    private CallbackManager mCallbackManager;
    private ShareDialog shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_three_capsule_download);

        ActionBar _action= getSupportActionBar();
        _action.setDisplayHomeAsUpEnabled(true);
        ShowThreeCapsuleIsDownloadActivity.this.setTitle(getString(R.string.ShowCapsule));

        accountPref = new SecurePreferences(getApplicationContext(), "user_info", "diground_key_ref", true);

        try {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            this.mWidth = size.x;
            this.mHeight = size.y;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Binds the views and creates the share dialog. This must run before the RecyclerView is
        // configured below and before the task's onPostExecute touches these fields.
        getView();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ShowThreeCapsuleIsDownloadActivity.this);
        mListView.setLayoutManager(linearLayoutManager);
        mListView.setHasFixedSize(true);

        // Local copy built the same way as the field; it shadows the field for the rest of
        // onCreate and supplies the token for the request.
        final SecurePreferences accountPref = new SecurePreferences(getApplicationContext(), "user_info", "diground_key_ref", true);

        mLinearProgressBarquiz.setVisibility(View.VISIBLE);
        progressBarLoading.setVisibility(View.VISIBLE);
        // Arguments are the token then the category ID, matching params[0] and params[1] in
        // doInBackground. DetailStoreActivity.mapItem must be set before this screen opens.
        new getCapsuleByCategoryIDAsyncTask().execute(accountPref.getString("user_token"), DetailStoreActivity.mapItem.getID());
    }

    private void getView(){
        progressBarLoading = (ProgressBar)findViewById(R.id.progressBarLoading);
        textViewError = (TextView)findViewById(R.id.textViewError);
        this.mListView = (RecyclerView)findViewById(R.id.listViewTimelinequiz);
        this.textViewNoItemQuiz = (TextView)findViewById(R.id.textViewNoItemQuiz);
        this.mLinearProgressBarquiz = (LinearLayout)findViewById(R.id.progressBarquiz);

        // The callback manager routes share results to the registered callback, whose methods are
        // empty, so visible feedback comes only from onActivityResult. Request code 4444 ties this
        // dialog's results to the matching branch there.
        mCallbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {
            }
        }, 4444);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded first so the registered share callback runs before the request-code checks
        // below.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK both codes track the share event and show a toast. Only 4444, the share
        // dialog's code, also passes the token to CommonClass.updateShareCountCapsule.
        if(requestCode == 3333){
            if (resultCode == RESULT_OK) {
                Repro.track("AND_EV_SHARE_CAPSULE");
                Toast.makeText(this, "Share Capsule Succeed", Toast.LENGTH_SHORT).show();
            }
        }else if(requestCode == 4444){
            if (resultCode == RESULT_OK) {
                Repro.track("AND_EV_SHARE_CAPSULE");
                Toast.makeText(this, "Share Capsule Succeed", Toast.LENGTH_SHORT).show();
                CommonClass.updateShareCountCapsule(accountPref.getString("user_token"));
            }
        }
    }

    private class getCapsuleByCategoryIDAsyncTask extends AsyncTask<String, Void, ThreeCapsuleCollection> {

        @Override
        protected ThreeCapsuleCollection doInBackground(String... params) {
            ApiCapsule mApi= new ApiCapsule();
            return  mApi.getListCapsuleTreeCategory(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(ThreeCapsuleCollection capsuleCollection) {
            mLinearProgressBarquiz.setVisibility(View.GONE);
            progressBarLoading.setVisibility(View.GONE);
            // Code "1" means success: an empty list shows the no-item text, otherwise an adapter
            // is attached. Any other code re-shows the progress container together with the error
            // text, while the spinner stays hidden.
            if(capsuleCollection.getCode().equals("1")){
                if(capsuleCollection.getData().size()==0){
                    textViewNoItemQuiz.setVisibility(View.VISIBLE);
                }else{
                    ShowThreeCapsuleQuizAdapter showThreeCapsuleQuizAdapter = new ShowThreeCapsuleQuizAdapter(ShowThreeCapsuleIsDownloadActivity.this, capsuleCollection.getData(), mWidth, mHeight, shareDialog);
                    mListView.setAdapter(showThreeCapsuleQuizAdapter);
                }
            }
            else{
                mLinearProgressBarquiz.setVisibility(View.VISIBLE);
                textViewError.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * These lifecycle overrides only delegate to the superclass.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
