/*
 * Screen for viewing and changing one group's settings: it loads the group when created, then lets
 * the user rename it, replace its image by picking a picture and cropping it, turn push
 * notifications on or off, add members, remove members, or leave. Each server call runs in its own
 * AsyncTask. Each task's onPostExecute checks a code string: "1" means success, "401" opens
 * RelogActivity and finishes this screen, and any other value shows a failure message or a retry
 * button. A returned Group goes through setData, which stores it in mGroup and redraws the name,
 * switch, image and member list. New members arrive through the shared CommonClass.memberAddGroup
 * list, which onResume posts. The leave and remove-member dialogs share mDialog, mMessage,
 * mButtonOk and mButtonCancel, and the matching tasks change those views in place.
 */
package dev.android.version.diground.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.dd.CircularProgressButton;
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.UCrop;

import dev.android.version.diground.R;
import dev.android.version.diground.adapter.UserAdapter;
import dev.android.version.diground.api.ApiGroup;
import dev.android.version.diground.api.ApiSocial;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.application.Constant;
import dev.android.version.diground.fragment.GroupFragment;
import dev.android.version.diground.helper.SecurePreferences;
import dev.android.version.diground.object.Group;
import dev.android.version.diground.object.GroupItemCollection;
import dev.android.version.diground.object.UserDetail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Needs a "groupID" string extra in its starting intent. This class is the single click listener
 * for the header, the group name, the add-member row and the leave-group text; onClick tells them
 * apart by view id.
 */
public class SettingGroupActivity extends AppCompatActivity implements Constant, View.OnClickListener{

    //Views of Layout
    private TextView mGroupName, mMessage, mLeaveGroup;
    private LinearLayout mAddMember, mLinearHead;
    private ImageView mAvatarGroup, mAvatarOwner;
    private ListView mListViewMember;
    private SwitchCompat mIsNotification;

    //Dialog
    private Dialog mDialog;
    private Button mButtonCancel;
    private CircularProgressButton mButtonOk;

    //Other
    public static SecurePreferences accountPref;
    /**
     * Stays null until the first successful load reaches setData. The home button, the add-member
     * click and a failed push update all check it for null before using it.
     */
    private Group mGroup;
    private TextView mOwnerName;
    /**
     * mlistID keeps the id list given to the most recent remove-member popup, so the retry button
     * in kickMemberOutGroupAsyntask can send the same list again.
     */
    private ArrayList<String> mlistmember, mlistID;
    private UserAdapter memberAdapter;
    private String mGroupId;
    /**
     * GETIMAGE_CODE marks the result from the gallery pick, and REQUEST_CROP marks the result from
     * ChangeCoverImageActivity. onActivityResult branches only on these two codes.
     */
    private final int GETIMAGE_CODE = 0, REQUEST_CROP = 66;
    private static final String SAMPLE_CROPPED_IMAGE_NAME = "diground.png";
    /**
     * Points to diground.png in the app cache directory. startCropActivity tells UCrop to write
     * its output here.
     */
    private Uri mDestinationUri;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_setting);
        //set Actionbar home button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mAvatarGroup = (ImageView)findViewById(R.id.imgHeader);
        mGroupName = (TextView)findViewById(R.id.textViewGroupName);
        mLeaveGroup = (TextView)findViewById(R.id.textViewLeaveGroup);
        mAddMember = (LinearLayout) findViewById(R.id.linearAddmember);
        mLinearHead = (LinearLayout)findViewById(R.id.linearHeader);
        mListViewMember = (ListView)findViewById(R.id.listMember);
        mIsNotification = (SwitchCompat)findViewById(R.id.switchNotification);
        // Each tap sends the switch's new state as "1" or "0". If the server rejects it, the task
        // calls setData with mGroup again, which sets the switch back to the last loaded value.
        mIsNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIsNotification.isChecked()){
                    new SetPushNotificationAsyntask().execute("1");
                }else {
                    new SetPushNotificationAsyntask().execute("0");
                }
            }
        });

        //get group id
        mGroupId = getIntent().getStringExtra("groupID");

        //getting Data
        accountPref = new SecurePreferences(this, "user_info", "diground_key_ref", true);
        // The first load uses the update call with an empty name and a zero-length image, and the
        // group it returns fills the screen. State "0" keeps the success toast hidden for this
        // load.
        groupParams params = new groupParams(accountPref.getString("user_token"), mGroupId, "", new byte[0]);
        new updateGroupAsyntask("0").execute(params);

        //get event
        mLinearHead.setOnClickListener(this);
        // The header row opens the image picker, the name opens the rename prompt, the add-member
        // row opens member selection, and the leave text opens the leave confirmation.
        mGroupName.setOnClickListener(this);
        mAddMember.setOnClickListener(this);
        mLeaveGroup.setOnClickListener(this);

        // setup destinarion url for crop image
        mDestinationUri = Uri.fromFile(new File(getCacheDir(), SAMPLE_CROPPED_IMAGE_NAME));
    }


    /**
     * Runs when the activity first shows and again on every return from another screen, including
     * AddMemberGroupActivity. If the shared list of pending member ids has entries, they are
     * posted. addMemberGroupAsyntask then swaps in an empty list, so the same ids are not sent
     * again on the next resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mlistmember = new ArrayList<String>();
        mlistmember = CommonClass.memberAddGroup;
        if (mlistmember.size() != 0){
            //post friend add to group
                new addMemberGroupAsyntask(mGroupId).execute(mlistmember);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Up navigation returns result code 200 with the current group name under "nameGroup". If the
     * group never loaded, the activity finishes without setting a result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case android.R.id.home:
                Intent intent = new Intent(this, GroupMapActivity.class);
                if (mGroup != null) {
                    intent.putExtra("nameGroup", mGroup.getName());
                    setResult(200, intent);
                }
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.linearHeader:
                Intent intent = new Intent(this.getApplicationContext(), GallaryActivity.class);
                intent.putExtra("media", "image");
                startActivityForResult(intent, GETIMAGE_CODE);
                break;
            case R.id.textViewGroupName:
                popupUpdateUserName();
                break;
            // The current member ids go along as "listId". If the group has not loaded yet, the
            // click does nothing.
            case R.id.linearAddmember:
                Intent intentAdd = new Intent(this, AddMemberGroupActivity.class);
                if (mGroup == null)
                    break;
                ArrayList<String> list_id = getListIdUser(mGroup.getMembers());
                intentAdd.putStringArrayListExtra("listId", list_id);
                startActivity(intentAdd);
                break;
            case R.id.textViewLeaveGroup:
                popupLeaveGroup();
                break;
        }
    }

    /**
     * Reads the image bounds first with inJustDecodeBounds, then decodes again with a power-of-two
     * inSampleSize. Halving continues while both halved sides would still be at least 1000.
     * Example: 4000x3000 halves to 2000x1500 (scale 2). The next halving would give 1000x750, and
     * 750 is below 1000, so the loop stops at scale 2.
     */
    private Bitmap decodeUri(Uri selectedImage) throws FileNotFoundException {
        Bitmap bitmap = null;
        // Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImage), null, o);

        // The new size we want to scale to
        final int REQUIRED_SIZE = 1000;

        // Find the correct scale value. It should be the power of 2.
        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        int scale = 1;
        while (true) {
            if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE) {
                break;
            }
            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }

        // Decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImage), null, o2);
        return bitmap;
    }

    /**
     * The gallery result runs the crop step only when the returned intent carries a data Uri; the
     * path itself comes from the "path" extra. The crop result reads the app-private file
     * "myImage", turns it into PNG bytes and sends it as the group image with state "1". If that
     * file is missing, the stack trace is printed and nothing is sent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == GETIMAGE_CODE){
            if (resultCode == RESULT_OK){
                if (data.getData() != null){
                    String pathImage = data.getStringExtra("path");
                    CropImage(pathImage);
                }else {
                    Toast.makeText(this, R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
                }
            }

        }else if (requestCode == REQUEST_CROP){
            if (resultCode == RESULT_OK){
                try {
                    FileInputStream in = openFileInput("myImage");
                    Bitmap bitmap;
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        try {
                            in.close();
                        } catch (IOException ignored) {
                        }
                    }
                    groupParams params = new groupParams(accountPref.getString("user_token"), mGroupId, "", convertBitmapToByteArray(bitmap));
                    new updateGroupAsyntask("1").execute(params);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Passes the picked path and the "4:3" type to ChangeCoverImageActivity. Its result comes back
     * under REQUEST_CROP.
     */
    private void CropImage(String pathImage){
        Intent intent = new Intent(this, ChangeCoverImageActivity.class);
        intent.putExtra("img", pathImage);
        intent.putExtra("type", "4:3");
        startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * Sets up a UCrop session with a fixed 4:3 aspect ratio that writes to mDestinationUri,
     * applies the shared styling from basisConfig, and starts it from this activity.
     */
    private void startCropActivity(@NonNull Uri uri) {

        UCrop uCrop = UCrop.of(uri, mDestinationUri).withAspectRatio(4.0F, 3.0F);
        uCrop = basisConfig(uCrop);
        uCrop.start(this);
    }


    /**
     * Sets the toolbar and active widget colors to the app background color, shows the crop frame,
     * and attaches these options to the given UCrop builder.
     */
    private UCrop basisConfig(@NonNull UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(getResources().getColor(R.color.background));
        options.setShowCropFrame(true);
        options.setAllowedGestures(1, 2, 3);
        options.setActiveWidgetColor(getResources().getColor(R.color.background));
        uCrop = uCrop.withOptions(options);
        return uCrop;
    }

    //Convert bitmap to byte array
    private byte[] convertBitmapToByteArray(Bitmap bmp){
        byte[] result = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
        result = bos.toByteArray();
        return result;
    }

    //set the Data
    private void setData(Group group){
        mGroup = group;
        mGroupName.setText(group.getName());
        if (group.getIs_receive_push().equals("1"))
            mIsNotification.setChecked(true);
        else
            mIsNotification.setChecked(false);

        Picasso.Builder builder = new Picasso.Builder(this);
        // An empty image URL skips loading, so the image view keeps whatever it showed before.
        // Otherwise a new Picasso instance shows avatar_default while loading and default_category
        // if loading fails.
        if (!group.getImage_url().equals(""))
        {
            builder.listener(new Picasso.Listener() {
                @Override
                public void onImageLoadFailed(Picasso picasso, Uri uri, Exception e) {
                    Picasso.get().load(R.drawable.default_category).into(mAvatarGroup);
                }
            });
            builder.build().load(CommonClass.checkLink(group.getImage_url())).placeholder(R.drawable.avatar_default).into(mAvatarGroup);
        }

        // A new adapter is built from the group's member list on every call, rather than changing
        // the old adapter.
        memberAdapter = new UserAdapter(this, group.getMembers());
        mListViewMember.setAdapter(memberAdapter);

    }

    //popup update name for group
    private void popupUpdateUserName(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        builder.setTitle(getString(R.string.Group_setting_update_name));
        final EditText input = new EditText(this);
        input.setBackgroundResource(R.drawable.border_brown);
        input.setText(mGroupName.getText());
        builder.setView(input, 80, 20, 80, 0);

        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                groupParams params = new groupParams(accountPref.getString("user_token"),
                        mGroupId, input.getText().toString(), new byte[0]);
                new updateGroupAsyntask("1").execute(params);

            }
        });

        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        builder.create().show();
    }

    //remove another user from the group, or leave it when the user is the current one
    public void kickMemberOrleaveGroup(String userID){
        ArrayList<String> listId = new ArrayList<String>();
        listId.add(userID);
        //another user was selected
        if (!userID.equals(accountPref.getString("user_id"))){
            popupKickMember(listId);
        }else
            popupLeaveGroup();
    }


    //get list id User
    private ArrayList<String> getListIdUser(ArrayList<UserDetail> list){
        ArrayList<String> result = new ArrayList<String>();
        for (int i = 0; i< list.size(); i++){
            result.add(list.get(i).getId());
        }
        return result;
    }

    //Popup leave group
    private void popupLeaveGroup() {
        mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCancelable(false);
        mDialog.setContentView(R.layout.dialog_custom);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView imgIcon = (ImageView) mDialog.findViewById(R.id.imageViewHeaderIcon);
        mMessage = (TextView) mDialog.findViewById(R.id.textViewMessage);
        mButtonOk = (CircularProgressButton) mDialog.findViewById(R.id.btn_dialog_ok);
        mButtonCancel = (Button) mDialog.findViewById(R.id.btn_dialog_cancel);

        mMessage.setText(getString(R.string.dialog_leave_group));
        imgIcon.setImageResource(R.drawable.ic_warning_white_24dp);

        mButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new leaveGroupAsyntask().execute(mGroupId);
            }
        });

        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });

        mDialog.show();
    }

    //Popup kick member out group

    private void popupKickMember(final ArrayList<String> plistID){
        mlistID = plistID;
        mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCancelable(false);
        mDialog.setContentView(R.layout.dialog_custom);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView imgIcon = (ImageView) mDialog.findViewById(R.id.imageViewHeaderIcon);
        mMessage = (TextView) mDialog.findViewById(R.id.textViewMessage);
        mButtonOk = (CircularProgressButton) mDialog.findViewById(R.id.btn_dialog_ok);
        mButtonCancel = (Button) mDialog.findViewById(R.id.btn_dialog_cancel);

        mMessage.setText(getString(R.string.dialog_kick_member_des));
        imgIcon.setImageResource(R.drawable.ic_warning_white_24dp);

        mButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new kickMemberOutGroupAsyntask(mGroupId).execute(plistID);

            }
        });

        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });

        mDialog.show();
    }


    /**
     * Holds the four arguments for ApiSocial.updateGroup, because an AsyncTask receives its input
     * as one varargs parameter. Callers send an empty name or a zero-length image for whichever
     * value they are not updating.
     */
    private static class groupParams{
        String userToken;
        String groupID;
        String name;
        byte[] image;

        groupParams(String userToken, String groupID, String name, byte[] image){
            this.userToken = userToken;
            this.groupID = groupID;
            this.name = name;
            this.image = image;
        }
    }

    //updateGroup class
    private class updateGroupAsyntask extends AsyncTask<groupParams, Void, GroupItemCollection>{
        private ProgressDialog mDialog;
        private String state;
        public updateGroupAsyntask(String state) {
            this.state = state;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialog = CommonClass.createProgressDialog(SettingGroupActivity.this);
            mDialog.show();
        }

        @Override
        protected GroupItemCollection doInBackground(groupParams... groupParams) {
            return ApiSocial.updateGroup(groupParams[0].userToken, groupParams[0].groupID, groupParams[0].name, groupParams[0].image);
        }

        @Override
        protected void onPostExecute(GroupItemCollection groupItem) {
            super.onPostExecute(groupItem);
            // The progress dialog closes before the result is checked, so it closes on success,
            // re-login and failure alike.
            if (mDialog.isShowing())
                mDialog.dismiss();
            if (groupItem.getCode().equals("1")){
                if (state.equals("1"))
                    Toast.makeText(SettingGroupActivity.this, getString(R.string.update_success), Toast.LENGTH_SHORT).show();
                setData(groupItem.getData());
            }else if (groupItem.getCode().equals("401")){
                Intent intent = new Intent(SettingGroupActivity.this, RelogActivity.class);
                startActivity(intent);
                finish();
            }else
                Toast.makeText(SettingGroupActivity.this, getString(R.string.update_fail), Toast.LENGTH_SHORT).show();
        }
    }

    //leaveGroup asyntask
    private class leaveGroupAsyntask extends AsyncTask<String, Void, String>{
        @Override
        protected void onPreExecute() {
            mButtonOk.setIndeterminateProgressMode(true);
            mButtonOk.setProgress(1);
        }

        @Override
        protected String doInBackground(String... groupID) {
            return ApiSocial.leaveGroup(accountPref.getString("user_token"), groupID[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // On success the button shows complete (progress 100), the message changes to done,
            // the group list is refreshed through GroupFragment, and the cancel button is hidden.
            // The OK listener is replaced: the next tap closes the dialog, sets result code 100
            // and finishes the activity.
            if (s.equals("1")){
                mButtonOk.setProgress(100);
                mMessage.setText(getString(R.string.done));
                GroupFragment.getListFriend();
                mButtonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDialog.dismiss();
                        setResult(100);
                        finish();
                    }
                });
                mButtonCancel.setVisibility(View.GONE);
            }else if (s.equals("401")){
                Intent intent = new Intent(SettingGroupActivity.this, RelogActivity.class);
                startActivity(intent);
                finish();
            }else {
                // On failure the button goes back to idle (progress 0) with retry text, and its
                // listener now starts a new leave task for the same group.
                mButtonOk.setProgress(0);
                mButtonOk.setIdleText(getString(R.string.try_again));
                mButtonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new leaveGroupAsyntask().execute(mGroupId);
                    }
                });
            }
        }
    }

    //kick Member out Group asyntask
    private class kickMemberOutGroupAsyntask extends AsyncTask<ArrayList<String>, Void, GroupItemCollection>{
        String mGroupID;

        public kickMemberOutGroupAsyntask(String mGroupID) {
            this.mGroupID = mGroupID;
        }

        @Override
        protected void onPreExecute() {
            mButtonOk.setIndeterminateProgressMode(true);
            mButtonOk.setProgress(1);
        }

        @Override
        protected GroupItemCollection doInBackground(ArrayList<String>... param) {
            return ApiSocial.kickMemberOutGroup(accountPref.getString("user_token"), mGroupID, param[0]);
        }

        @Override
        protected void onPostExecute(final GroupItemCollection groupItem) {
            super.onPostExecute(groupItem);
            if (groupItem.getCode().equals("1")){
                mButtonOk.setProgress(100);
                mMessage.setText(getString(R.string.done));
                mButtonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDialog.dismiss();
                        setData(groupItem.getData());
                    }
                });
                mButtonCancel.setVisibility(View.GONE);
            }else if (groupItem.getCode().equals("401")){
                Intent intent = new Intent(SettingGroupActivity.this, RelogActivity.class);
                startActivity(intent);
                finish();
            }else {
                mButtonOk.setProgress(0);
                mButtonOk.setIdleText(getString(R.string.try_again));
                mButtonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new kickMemberOutGroupAsyntask(mGroupId).execute(mlistID);
                    }
                });
            }
        }
    }

    /**
     * Posts the pending member ids to mGroupID. The shared CommonClass.memberAddGroup list is
     * replaced with an empty one before the result is checked, so ids from a failed request are
     * not resent on the next resume.
     */
    private class addMemberGroupAsyntask extends AsyncTask<ArrayList<String>, Void, GroupItemCollection>{
        private ProgressDialog mDialog;
        String mGroupID;

        public addMemberGroupAsyntask(String mGroupID) {
            this.mGroupID = mGroupID;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialog = CommonClass.createProgressDialog(SettingGroupActivity.this);
            mDialog.show();
        }

        @Override
        protected GroupItemCollection doInBackground(ArrayList<String>... param) {
            return ApiSocial.addMemberGroup(accountPref.getString("user_token"), mGroupID, param[0]);
        }

        @Override
        protected void onPostExecute(GroupItemCollection groupItem) {
            super.onPostExecute(groupItem);
            CommonClass.memberAddGroup = new ArrayList<String>();
            if (mDialog.isShowing())
                mDialog.dismiss();
            if (groupItem.getCode().equals("1")){
                Toast.makeText(SettingGroupActivity.this, getString(R.string.add_member_success), Toast.LENGTH_SHORT).show();
               setData(groupItem.getData());
            }else if (groupItem.getCode().equals("401")){
                Intent intent = new Intent(SettingGroupActivity.this, RelogActivity.class);
                startActivity(intent);
                finish();
            }else
                Toast.makeText(SettingGroupActivity.this, getString(R.string.add_member_fail), Toast.LENGTH_SHORT).show();
        }
    }

    //Set PushNotification For group
    private class SetPushNotificationAsyntask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... isreceive_push) {
            return ApiGroup.updateReceicePushGroup(accountPref.getString("user_token"), mGroupId, isreceive_push[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s.equals("1"))
                Toast.makeText(SettingGroupActivity.this, getString(R.string.update_noti_group_success), Toast.LENGTH_SHORT).show();
            else if (s.equals("401")){
                Intent intent = new Intent(SettingGroupActivity.this, RelogActivity.class);
                startActivity(intent);
                finish();
            }else {
                Toast.makeText(SettingGroupActivity.this, getString(R.string.update_noti_group_failed), Toast.LENGTH_SHORT).show();
                if (mGroup != null)
                    setData(mGroup);
            }
        }
    }
}
