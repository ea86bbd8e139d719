/*
 * Shows and posts comments for one capsule, identified by the "capsuleID" intent extra.
 * loadCommentAsyncTask fetches a page of comments and runs in three modes: "new" from onCreate,
 * "refresh" from a pull or after a post, and "loadmore" from scrolling. The mode decides how
 * mlastId is updated and which list-stop call ends the pull gesture. postCommentAsyncTask sends
 * the typed text and, on success, raises the comment count of matching capsules in
 * CommonClass.capsuleListGlobal and starts a refresh. Each request reads the user token from
 * SecurePreferences just before it starts, and status "401" from any request opens RelogActivity
 * and closes this screen.
 */
package dev.android.version.diground.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import dev.android.version.diground.R;
import dev.android.version.diground.adapter.CommentAdapter;
import dev.android.version.diground.api.ApiCapsuleComment;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.listview.WaterDropListView;
import dev.android.version.diground.object.CommentCollection;

public class CommentActivity extends AppCompatActivity implements Constant,View.OnClickListener,WaterDropListView.IWaterDropListViewListener{
    private Button mButtonPost;
    private EditText mTextViewMessage;
    private TextView mTextViewNoItem;
    private WaterDropListView mListComment;
    private String mCapsuleID;
    /**
     * Paging cursor sent with load-more requests; it starts at "0" and is taken from the first
     * comment of successful non-empty pages, under the mode rules in onPostExecute.
     */
    private String mlastId = "0";
    private CommentAdapter mAdapter;
    private LinearLayout mProgressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        getAllView();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mCapsuleID = getIntent().getStringExtra("capsuleID");
        SecurePreferences mSecurePreferences = new SecurePreferences(CommentActivity.this.getApplicationContext(),"user_info","diground_key_ref",true);
        String mToken = mSecurePreferences.getString("user_token");
        /*---Load list comment---*/
        loadCommentAsyncTask mLoadComment = new loadCommentAsyncTask("new");
        // The initial load sends an empty string as the cursor, while onRefresh and the refresh
        // after a post send "0".
        mLoadComment.execute(mToken,mCapsuleID,"","10");
        /*---Handle button post---*/
        mButtonPost.setOnClickListener(this);

        /*---Listview listener*/
        mListComment.setPullLoadEnable(true);
        // Together with setPullLoadEnable above, this makes the list call onRefresh on pull-down
        // and onLoadMore on pull-up.
        mListComment.setWaterDropListViewListener(this);
    }

    private void getAllView() {
        mListComment = (WaterDropListView) findViewById(R.id.listViewComments);
        mTextViewMessage = (EditText) findViewById(R.id.textViewMessage);
        mButtonPost = (Button) findViewById(R.id.buttonPost);
        mTextViewNoItem = (TextView)findViewById(R.id.textViewNoItem);
        mProgressBar = (LinearLayout)findViewById(R.id.progressBar);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.buttonPost) {
            SecurePreferences mSecurePreferences = new SecurePreferences(CommentActivity.this.getApplicationContext(),"user_info","diground_key_ref",true);
            String mToken = mSecurePreferences.getString("user_token");
            /*---Post comment---*/
            postCommentAsyncTask mPostComment = new postCommentAsyncTask();
            // The message text is read into the task arguments before the field is cleared, so
            // clearing does not change what is sent; the typed text is not restored if the post
            // fails.
            mPostComment.execute(mToken,mCapsuleID,mTextViewMessage.getText().toString());
            mTextViewMessage.setText("");
        }
    }

    @Override
    public void onRefresh() {
        SecurePreferences mSecurePreferences = new SecurePreferences(CommentActivity.this.getApplicationContext(),"user_info","diground_key_ref",true);
        String mToken = mSecurePreferences.getString("user_token");
        /*---Load list comment---*/
        loadCommentAsyncTask mLoadComment = new loadCommentAsyncTask("refresh");
        mLoadComment.execute(mToken,mCapsuleID,"0","10");
    }

    @Override
    public void onLoadMore() {
        SecurePreferences mSecurePreferences = new SecurePreferences(CommentActivity.this.getApplicationContext(),"user_info","diground_key_ref",true);
        String mToken = mSecurePreferences.getString("user_token");
        /*---Load list comment---*/
        loadCommentAsyncTask mLoadComment = new loadCommentAsyncTask("loadmore");
        // Continues from the id saved by the last successful page.
        mLoadComment.execute(mToken,mCapsuleID,mlastId,"10");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return (true);
        }
        return (super.onOptionsItemSelected(item));
    }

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

    private class loadCommentAsyncTask extends AsyncTask<String, Void, CommentCollection> {
        /**
         * One of "new", "refresh" or "loadmore", fixed at construction; onPostExecute uses it to
         * pick the cursor rule and which pull indicator to stop.
         */
        String state;
        protected loadCommentAsyncTask(String mstate) {
            state = mstate;
        }
        @Override
        protected void onPreExecute() {
            mProgressBar.setVisibility(View.VISIBLE);
        }


        @Override
        protected CommentCollection doInBackground(String... strings) {
            // Only the first three arguments are used; the page size sent is always "10", whatever
            // the fourth argument says.
            CommentCollection mCommentCollection = ApiCapsuleComment.getListComment(strings[0],strings[1],strings[2],"10");
            return mCommentCollection;
        }

        @Override
        protected void onPostExecute(CommentCollection commentCollection) {
            mProgressBar.setVisibility(View.GONE);
            String mCode = commentCollection.getStatus();
            if(mCode.equals("1") && !commentCollection.getList_comment().isEmpty())
            {
                if(state.equals("new"))
                {
                    // Records the first comment's number id as the cursor for the next load-more.
                    mlastId = commentCollection.getList_comment().get(0).getNumberId();

                }else if(state.equals("refresh")){
                    mlastId= commentCollection.getList_comment().get(0).getNumberId();
                    mListComment.stopRefresh();
                }else if(state.equals("loadmore")){
                    // In load-more mode the cursor moves only when it has already been set past
                    // "0"; while it is still "0" it stays there.
                    if(!mlastId.equals("0")) {
                        mlastId = commentCollection.getList_comment().get(0).getNumberId();
                    }
                    mListComment.stopLoadMore();
                }

                if(commentCollection.getList_comment().size() == 0)
                {
                    mListComment.setVisibility(View.GONE);
                    mTextViewNoItem.setVisibility(View.VISIBLE);
                }else{
                    mListComment.setVisibility(View.VISIBLE);
                    mTextViewNoItem.setVisibility(View.GONE);
                }
            }else if(commentCollection.getStatus().equals("1") && commentCollection.getList_comment().isEmpty()){
                // A successful but empty page ends the pull-up indicator in load-more mode; in the
                // other modes it ends the refresh indicator and shows the no-item text.
                if(state.equals("loadmore"))
                {
                    mListComment.stopLoadMore();
                }else{
                    mListComment.stopRefresh();
                    mTextViewNoItem.setVisibility(View.VISIBLE);
                }
            }else if(commentCollection.getStatus().equals("401"))
            {
                Intent mIntent = new Intent(CommentActivity.this,RelogActivity.class);
                startActivity(mIntent);
                finish();
            }else if(commentCollection.getStatus().equals("999"))
            {
                // Status "999" stops both indicators, since either gesture may have started this
                // load, and shows the post-not-found message.
                mListComment.stopRefresh();
                mListComment.stopLoadMore();
                Toast.makeText(CommentActivity.this.getApplicationContext(),getString(R.string.comment_post_not_found),Toast.LENGTH_SHORT).show();
            }
            else{
                // Any other status stops both indicators so the list does not stay in a loading
                // state, then shows a load-failure toast.
                mListComment.stopRefresh();
                mListComment.stopLoadMore();
                Toast.makeText(CommentActivity.this.getApplicationContext(),getString(R.string.comment_load_failed),Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class postCommentAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            String mCode = ApiCapsuleComment.postComment(strings[0],strings[1],strings[2]);
            return mCode;
        }

        @Override
        protected void onPostExecute(String mCode) {
            if(mCode.equals("1"))
            {
                // Updates the shared capsule list in place so screens reading it show the new
                // count; each capsule whose id matches is raised by one.
                for(int i=0;i<CommonClass.capsuleListGlobal.size();i++) {
                    if ((CommonClass.capsuleListGlobal.get(i).getID()).equals(mCapsuleID)) {
                        (CommonClass.capsuleListGlobal.get(i)).setComment_count(((CommonClass.capsuleListGlobal.get(i)).getComment_count())+1);
                    }
                }
                // Reloads from cursor "0" so the new comment appears; it runs as a "refresh",
                // which also calls stopRefresh on the list.
                loadCommentAsyncTask mLoadComment = new loadCommentAsyncTask("refresh");
                SecurePreferences mSecurePreferences = new SecurePreferences(CommentActivity.this.getApplicationContext(),"user_info","diground_key_ref",true);
                String mToken = mSecurePreferences.getString("user_token");
                mLoadComment.execute(mToken, mCapsuleID, "0", "10");
            }else if(mCode.equals("999"))
            {
                // Status "999" means the capsule was not found; only a toast is shown and the list
                // is not reloaded.
                Toast.makeText(CommentActivity.this.getApplicationContext(), getString(R.string.comment_post_not_found), Toast.LENGTH_SHORT).show();
            }else if(mCode.equals("401"))
            {
                Intent mIntent = new Intent(CommentActivity.this,RelogActivity.class);
                startActivity(mIntent);
                finish();
            }
            else {
                Toast.makeText(CommentActivity.this.getApplicationContext(), getString(R.string.comment_post_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }

}
