/* Stand-in for the Facebook SDK (stubs/android/java, README "What stubs/ stands in for"). */
package com.facebook.share.model;

import android.net.Uri;

/**
 * What a ShareDialog shares: a link (ShareLinkContent) or photos (SharePhotoContent).
 */
public abstract class ShareContent {

    private final Uri mContentUrl;

    protected ShareContent(Uri contentUrl) {
        mContentUrl = contentUrl;
    }

    public Uri getContentUrl() {
        return mContentUrl;
    }
}
