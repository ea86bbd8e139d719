/* Stand-in for Twitter Kit (stubs/android/java, README "What stubs/ stands in for"). */
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URL;

/**
 * The tweet composer: an ACTION_SEND intent with the text, the URL and the image, for the Twitter
 * app when it is installed and for any app that takes a share otherwise.
 */
public class TweetComposer {

    private static final String TWITTER_PACKAGE = "com.twitter.android";

    private TweetComposer() {
    }

    public static class Builder {

        private final Context mContext;
        private String mText;
        private URL mUrl;
        private Uri mImageUri;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder text(String text) {
            mText = text;
            return this;
        }

        public Builder url(URL url) {
            mUrl = url;
            return this;
        }

        public Builder image(Uri imageUri) {
            mImageUri = imageUri;
            return this;
        }

        public Intent createIntent() {
            StringBuilder text = new StringBuilder(mText != null ? mText : "");
            if (mUrl != null) {
                text.append(text.length() > 0 ? " " : "").append(mUrl);
            }
            Intent intent = new Intent(Intent.ACTION_SEND)
                    .putExtra(Intent.EXTRA_TEXT, text.toString())
                    .setType(mImageUri != null ? "image/*" : "text/plain");
            if (mImageUri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, mImageUri);
            }
            Intent twitter = new Intent(intent).setPackage(TWITTER_PACKAGE);
            return mContext.getPackageManager().queryIntentActivities(twitter, 0).isEmpty() ? intent : twitter;
        }

        public void show() {
            Intent intent = createIntent();
            if (!(mContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);
        }
    }
}
