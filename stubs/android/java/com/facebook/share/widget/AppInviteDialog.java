/* Stand-in for the Facebook SDK (stubs/android/java, README "What stubs/ stands in for"). */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.AppInviteContent;

/**
 * Sends an app invite through the stand-in's share screen, which reports it as done.
 */
public class AppInviteDialog extends FacebookDialogBase<AppInviteContent, AppInviteDialog.Result> {

    public static final String EXTRA_APPLINK_URL = "com.facebook.share.APPLINK_URL";

    /** A sent invite. */
    public static final class Result {
    }

    public AppInviteDialog(Activity activity) {
        super(activity, CallbackManagerImpl.APP_INVITE_REQUEST_CODE);
    }

    public static boolean canShow() {
        return true;
    }

    @Override
    protected void putContent(AppInviteContent content, Intent intent) {
        intent.putExtra(EXTRA_APPLINK_URL, content.getApplinkUrl());
    }

    @Override
    protected Result createResult(Intent data) {
        return new Result();
    }
}
