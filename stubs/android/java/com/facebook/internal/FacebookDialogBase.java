/* Stand-in for the Facebook SDK (stubs/android/java, README "What stubs/ stands in for"). */
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

/**
 * A share-type dialog: show starts FacebookActivity for a result under the dialog's request code,
 * from the activity or fragment the dialog was made for, and the callback registered for that code
 * gets the outcome once the host forwards onActivityResult to its CallbackManager.
 */
public abstract class FacebookDialogBase<CONTENT, RESULT> {

    private final Activity mActivity;
    private final Fragment mFragment;
    private int mRequestCode;

    protected FacebookDialogBase(Activity activity, int requestCode) {
        mActivity = activity;
        mFragment = null;
        mRequestCode = requestCode;
    }

    protected FacebookDialogBase(Fragment fragment, int requestCode) {
        mActivity = null;
        mFragment = fragment;
        mRequestCode = requestCode;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<RESULT> callback) {
        registerCallback(callbackManager, callback, mRequestCode);
    }

    /** Also makes requestCode the one show uses. */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<RESULT> callback,
                                 int requestCode) {
        mRequestCode = requestCode;
        ((CallbackManagerImpl) callbackManager).registerCallback(requestCode, new CallbackManagerImpl.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(createResult(data));
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else {
                    callback.onError(new FacebookException("Share failed"));
                }
            }
        });
    }

    public void show(CONTENT content) {
        Intent intent = new Intent(mFragment != null ? mFragment.getActivity() : mActivity, FacebookActivity.class)
                .setAction(FacebookActivity.ACTION_SHARE);
        putContent(content, intent);
        if (mFragment != null) {
            mFragment.startActivityForResult(intent, mRequestCode);
        } else {
            mActivity.startActivityForResult(intent, mRequestCode);
        }
    }

    /** Records what is shared in the extras of the share screen's intent. */
    protected abstract void putContent(CONTENT content, Intent intent);

    protected abstract RESULT createResult(Intent data);
}
