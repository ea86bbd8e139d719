/*
 * Gathers static helpers and shared state for the app's screens: loading dialogs, bitmap shaping,
 * date and relative-time text, share and invite flows, and the checks that decide whether a
 * capsule may be opened. Static fields hold the user's position, account and lists that screens
 * share, and CheckDistance reads MyLatitude and MyLongitude, so a distance check only means
 * something once those are set. Sharing starts in showDialogShare, which keeps the dialog and its
 * three option views in static fields and hands off to shareFacebook, shareTwitter or shareLine.
 * Two AsyncTasks send counter updates off the main thread. customDateTime, customTimePost and
 * getTimeNotification read server times as UTC and print them in the device's default zone, while
 * dateToUTC goes the other way.
 */
package dev.android.version.diground.application;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;
import com.squareup.picasso.Transformation;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import dev.android.version.diground.R;
import dev.android.version.diground.api.ApiCapsule;
import dev.android.version.diground.api.ApiMap;
import dev.android.version.diground.object.Account;
import dev.android.version.diground.object.CapsuleGroupItem;
import dev.android.version.diground.object.CapsuleItem;
import dev.android.version.diground.object.CapsuleStyle;
import dev.android.version.diground.object.MapItem;
import dev.android.version.diground.object.MapKind;
import dev.android.version.diground.object.NotificationItem;

import io.repro.android.Repro;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonClass implements Constant {

    public static final String PACKAGE_NAME_TWITTER = "com.twitter.android";
    public static final String PACKAGE_NAME_LINE = "jp.naver.line.android";
    public static final String CLASS_NAME = "jp.naver.line.android.activity.selectchat.SelectChatActivity";
    /**
     * The current position in degrees, read by both CheckDistance overloads; until something
     * assigns them, distances are measured from latitude 0, longitude 0.
     */
    public static double MyLatitude = 0.0;
    public static double MyLongitude = 0.0;
    /**
     * Empty-string sentinel: checkLink maps empty and "null" inputs to it, and the share methods
     * treat a URL equal to it as "share the image instead".
     */
    public static final String EMPTY = "";

    public static ArrayList<CapsuleItem> capsuleListGlobal = new ArrayList<>();
    public static ArrayList<CapsuleItem> capsuleListGlobal2 = new ArrayList<>();
    public static ArrayList<NotificationItem> notificationListGlobal = new ArrayList<>();
    public static ArrayList<CapsuleStyle> capsuleStyleListGlobal = new ArrayList<>();
    public static ArrayList<CapsuleStyle> capsuleStyleListSpecialGlobal = new ArrayList<>();
    public static ArrayList<MapKind> mapKindListGlobal = new ArrayList<>();

    public static ArrayList<MapItem> mapItemsSearchStore = new ArrayList<>();
    public static MapItem categoryGlobal;
    public static MapItem defaultCategoryGlobal;
    public static HashMap<String, ArrayList<MapItem>> child;
    public static ArrayList<String> memberAddGroup = new ArrayList<>();

    public static ArrayList<MapItem> mapListGlobal = new ArrayList<>();
    public static ArrayList<MapItem> mapListAll = new ArrayList<>();
    public static int isFromPushNotification = -1;
    /**
     * Passed as the second argument of ApiCapsule.updateShareCount by updateShareCount, so it must
     * be set before updateShareCountCapsule is called.
     */
    public static String capsuleIdShare = null;
    public static int flag = 1;
    public static String IdCategoryUpdateCount = "null";
    public static String TWITTER_KEY = "Replace your KEY";
    public static String TWITTER_SECRET = "Replace your KEY";
    public static final String DOMAIN = "https://www.timecapsule.example/";

    public static Account MyAccount = new Account();
    public static String MapType = "null";
    public static boolean isNewCapsule = false;

    private static List<ApplicationInfo> m_appList;
    /**
     * Holds the share dialog created by the latest showDialogShare call; the option click handlers
     * dismiss it through this field.
     */
    public static Dialog dialog;
    /**
     * The manager of the last Facebook invite; the inviting activity forwards its results here.
     */
    public static CallbackManager inviteCallbackManager;
    /**
     * Option rows of the current share dialog, reassigned on each showDialogShare call; click
     * handlers read them back to start the press animation.
     */
    public static LinearLayout mShareFacebook, mShareTwitter, mShareLine;

    /**
     * Builds a non-cancelable, transparent-background loading dialog and returns it already shown.
     * show runs before setContentView so the custom layout replaces the content that
     * ProgressDialog builds when first shown. A BadTokenException, raised when the context's
     * window can no longer host a dialog, is swallowed and the configured dialog is still
     * returned.
     */
    public static ProgressDialog createProgressDialog(final Context mContext) {
        ProgressDialog dialog = new ProgressDialog(mContext);
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {

        }
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setIndeterminate(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.progressbar_loading);
        return dialog;
    }

    /**
     * Picks the dialog layout from i: 1 and 2 give the two new-capsule layouts, each with a
     * btnSkip view that dismisses the dialog, and any other value gives the plain loading layout.
     * All three branches are shown, non-cancelable and transparent in the same way as
     * createProgressDialog.
     */
    public static ProgressDialog createProgressDialogNewCapsule(final Context mContext, int i) {
        if (i == 1) {
            ProgressDialog dialog = new ProgressDialog(mContext);
            try {
                dialog.show();
            } catch (WindowManager.BadTokenException e) {

            }
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setIndeterminate(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.newcapsule_1);
            // The layouts newcapsule_1 and newcapsule_2 must contain btnSkip as a TextView, or the
            // cast or the listener call fails.
            TextView btnSkip = (TextView) dialog.findViewById(R.id.btnSkip);
            btnSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            return dialog;
        } else if (i == 2) {
            ProgressDialog dialog = new ProgressDialog(mContext);
            try {
                dialog.show();
            } catch (WindowManager.BadTokenException e) {

            }
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setIndeterminate(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.newcapsule_2);
            TextView btnSkip = (TextView) dialog.findViewById(R.id.btnSkip);
            btnSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            return dialog;
        } else {
            ProgressDialog dialog = new ProgressDialog(mContext);
            try {
                dialog.show();
            } catch (WindowManager.BadTokenException e) {

            }
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setIndeterminate(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.progressbar_loading);
            return dialog;
        }
    }

    /**
     * Same setup as createProgressDialog, but with the quiz-answer loading layout as content.
     */
    public static ProgressDialog createProgressDialogAnswerQuiz(final Context mContext) {
        ProgressDialog dialog = new ProgressDialog(mContext);
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {

        }
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setIndeterminate(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.anser_quiz_loading);
        return dialog;
    }

    /**
     * Converts a value in dp to whole pixels with the display density, truncating the fraction: 16
     * dp at density 2.0 gives 32, and 10 dp at density 1.5 gives 15.
     */
    public static int converDpToPixel(final Context mContext, final int pixel) {
        final Resources r = mContext.getResources();
        final Float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pixel, r.getDisplayMetrics());
        return px.intValue();
    }

    /**
     * Returns a fixed 160x160 bitmap in which only a filled circle of radius 40 centered at
     * (40,40) shows the source. The circle is drawn first, and SRC_IN then keeps source pixels
     * only where that circle is opaque; the source's top-left 160x160 region is copied unscaled. A
     * NullPointerException (such as a null bitmap) or an OutOfMemoryError is swallowed, so the
     * result is null if allocation failed, or the bitmap as far as it got drawn.
     */
    public static Bitmap getRoundedRectBitmap(final Bitmap bitmap, final int pixels) {
        Bitmap result = null;
        try {
            result = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(result);

            final int color = 0xff424242;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, 160, 160);

            paint.setAntiAlias(true);
            // Clears the canvas to fully transparent so everything outside the circle stays
            // see-through after the SRC_IN pass.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            canvas.drawCircle(40, 40, 40, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);

        } catch (NullPointerException e) {
        } catch (OutOfMemoryError o) {
        }
        return result;
    }

    /**
     * Crops the bitmap to the oval that fills its own bounds, at the same size: a 200x100 source
     * yields a 200x100 ellipse. The oval is painted as a mask and SRC_IN then keeps source pixels
     * only inside it. The input is recycled at the end, so callers must not draw or read it
     * afterwards.
     */
    public static Bitmap getCircleBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xffff0000;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawOval(rectF, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        bitmap.recycle();
        return output;
    }


    // Relative paths get the DOMAIN prefix; values that already are URLs are returned unchanged.
    public static String checkLink(String pURL) {
        String result = pURL;
        if (!pURL.equals(EMPTY) && !pURL.equals("null")) {
            result = DOMAIN + pURL;
            Pattern urlPattern = Pattern.compile(

                    "\\(?\\b(http://|https://|www[.])[-A-Za-z0-9+&@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&@#/%=~_()|]"
            );
            Matcher matcher = urlPattern.matcher(pURL);
            while (matcher.find()) {
                String url = matcher.group();

                if (url.startsWith("(") && url.endsWith(")")) {
                    url = url.substring(1, url.length() - 1);

                }
                result = pURL;
            }
            return result;
        } else if (pURL.equals(EMPTY) || pURL.equals("null")) {
            return EMPTY;
        } else {
            return pURL;
        }
    }

    private void showToast(final Context pContext, String s) {
        final Toast toast = Toast.makeText(pContext, s, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Reads a "yyyy-MM-dd'T'HH:mm" string as UTC and rewrites it as "yyyy/MM/dd HH:mm" in the
     * device's default zone, because the output formatter has no zone set. With a UTC+9 device, a
     * time of 12:00 prints as 21:00. Text that does not parse is returned unchanged.
     */
    public static String customDateTime(String pDate) {

        String ret = pDate;
        SimpleDateFormat srcDfm = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
        srcDfm.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            srcDfm = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
            srcDfm.setTimeZone(TimeZone.getTimeZone("UTC"));
            // SimpleDateFormat.parse reads only a leading match, so any seconds or zone suffix
            // after the minutes is ignored.
            Date date = srcDfm.parse(pDate);
            srcDfm = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            ret = srcDfm.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Turns a UTC "yyyy-MM-dd'T'HH:mm" time into relative text by the gap to now: under a minute
     * gives the seconds string, under an hour gives whole minutes, under a day gives whole hours,
     * and under seven days gives whole days, each from the plural resources. Older times print as
     * "yyyy/MM/dd" in the default zone. A gap of 90 minutes falls in the hour branch and gives
     * quantity 1. A future time gives a negative gap and lands in the first branch. Any exception,
     * such as a parse failure, returns the input unchanged.
     */
    public static String customTimePost(String dateStr, Context c) {
        String ret = dateStr;
        Resources res = c.getResources();
        Date date = null;
        try {
            SimpleDateFormat srcDfm = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
            srcDfm.setTimeZone(TimeZone.getTimeZone("UTC"));
            date = srcDfm.parse(dateStr);
            Date now = new Date();
            Date previous = date;
            long timePreviousinMs = previous.getTime();

            if (now.getTime() - timePreviousinMs < 60 * 1000) {
                return c.getResources().getString(R.string.post_second_ago);
            } else if (now.getTime() - timePreviousinMs < 60 * 60 * 1000) {
                return res.getQuantityString(R.plurals.post_minute_ago, (int) TimeUnit.MILLISECONDS.toMinutes(now.getTime() - date.getTime()), (int) TimeUnit.MILLISECONDS.toMinutes(now.getTime() - date.getTime()));
            } else if (now.getTime() - timePreviousinMs < 24 * 60 * 60 * 1000) {
                return res.getQuantityString(R.plurals.post_hour_ago, (int) TimeUnit.MILLISECONDS.toHours(now.getTime() - date.getTime()), (int) TimeUnit.MILLISECONDS.toHours(now.getTime() - date.getTime()));
            } else if (TimeUnit.MILLISECONDS.toDays(now.getTime() - date.getTime()) < 7) {
                return res.getQuantityString(R.plurals.post_day_ago, (int) TimeUnit.MILLISECONDS.toDays(now.getTime() - date.getTime()), (int) TimeUnit.MILLISECONDS.toDays(now.getTime() - date.getTime()));
            } else {
                // The string is parsed a second time only to feed the date-only formatter; the
                // result is the same instant as date.
                srcDfm = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
                srcDfm.setTimeZone(TimeZone.getTimeZone("UTC"));
                date = srcDfm.parse(dateStr);
                srcDfm = new SimpleDateFormat("yyyy/MM/dd");
                ret = srcDfm.format(date);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return ret;

    }

    /**
     * Shows the share chooser and stores the dialog and option views in the static fields. When an
     * image is given the third option is hidden, so only the Facebook and Twitter paths can
     * receive a bitmap. The Facebook and Twitter handlers dismiss the dialog before sharing; the
     * third handler leaves it open. The callback manager is passed through unchanged to
     * shareFacebook.
     */
    public static void showDialogShare(final Activity mActivity,
                                       final String pUrl, final Bitmap image,
                                       final CallbackManager pCallbackManager,
                                       final ShareDialog pShareDialog) {
        dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_share);
        dialog.show();
        mShareFacebook = (LinearLayout) dialog
                .findViewById(R.id.linearLayoutFace);
        mShareTwitter = (LinearLayout) dialog
                .findViewById(R.id.linearLayoutTwitter);
        mShareLine = (LinearLayout) dialog.findViewById(R.id.linearLayoutLine);
        if (image != null) {
            mShareLine.setVisibility(View.GONE);
        } else {
            mShareLine.setVisibility(View.VISIBLE);
        }
        mShareFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mShareFacebook.startAnimation(setAnimation());
                dialog.dismiss();
                shareFacebook(mActivity, pUrl, image, pCallbackManager,
                        pShareDialog);
            }
        });
        mShareTwitter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mShareTwitter.startAnimation(setAnimation());
                dialog.dismiss();

                // The Twitter composer is started only when the package named by
                // PACKAGE_NAME_TWITTER is installed; otherwise the user sees a short toast.
                if (appInstalledOrNot(mActivity, PACKAGE_NAME_TWITTER)) {
                    shareTwitter(mActivity, pUrl, EMPTY, image);
                } else {
                    Toast.makeText(mActivity.getBaseContext(), "App Not Installed",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        mShareLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareLine(mActivity, pUrl, image);
            }
        });

    }

    /**
     * An empty pUrl means "tweet the image": the bitmap is first written to the media store by
     * getImageUri so the composer can attach it through a content Uri. A non-empty pUrl is sent as
     * a link instead, and a value that java.net.URL rejects is logged and no composer opens. The
     * composer's result comes back to the activity's onActivityResult under request code 3333.
     */
    public static void shareTwitter(Activity mActivity, String pUrl,
                                    String pContent, Bitmap image) {
        Uri imageUri = null;
        if (pUrl.equals(EMPTY)) {
            imageUri = getImageUri(mActivity, image);
        }
        TwitterAuthConfig authConfig = new TwitterAuthConfig(TWITTER_KEY,
                TWITTER_SECRET);

        TweetComposer.Builder builder = new TweetComposer.Builder(mActivity);
        try {
            if (!pUrl.equals(EMPTY)) {
                builder.text(pContent).url(new URL(pUrl));
            } else {
                builder.text(pContent).image(imageUri);
            }
            Intent intent = new Intent();
            mActivity.startActivityForResult(builder.createIntent(), 3333);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the content type by pUrl: a non-empty value is shared as link content, and an empty
     * one shares the bitmap as photo content. AUTOMATIC mode lets the Facebook SDK choose how the
     * dialog is presented. Any exception, such as a null image, is only logged, so the caller gets
     * no failure signal.
     */
    public static void shareFacebook(Activity mActivity, String pUrl,
                                     Bitmap image, CallbackManager pCallbackManager,
                                     ShareDialog pShareDialog) {
        try {
            if (!pUrl.equals(EMPTY)) {
                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(pUrl.toString())).build();
                pShareDialog.show(linkContent,
                        ShareDialog.Mode.AUTOMATIC);

            } else {
                SharePhoto photo = new SharePhoto.Builder().setBitmap(image)
                        .build();
                SharePhotoContent content = new SharePhotoContent.Builder()
                        .addPhoto(photo).build();
                pShareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new callback manager on every call and publishes it in inviteCallbackManager
     * before the dialog opens, so results delivered to the activity can be forwarded to the
     * matching dialog. When AppInviteDialog.canShow() is false nothing is shown, but the field has
     * still been replaced.
     */
    public static void inviteFacebook(final Activity mActivity) {
        CallbackManager cbManager = CallbackManager.Factory.create();
        inviteCallbackManager = cbManager;
        if (AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl("https://fb.me/APP_LINK_ID")
                    .setPreviewImageUrl("http://timecapsule.example/images/facebook_preview.jpg")
                    .build();
            AppInviteDialog dialog = new AppInviteDialog(mActivity);
            dialog.registerCallback(cbManager,
                    new FacebookCallback<AppInviteDialog.Result>() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onError(FacebookException exception) {
                            Toast.makeText(mActivity.getBaseContext(),
                                    "Send request failed!",
                                    Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(AppInviteDialog.Result result) {
                            // A successful invite is recorded as a Repro analytics event before
                            // the confirmation toast is shown.
                            Repro.track("AND_EV_INVITE_FRIEND");
                            Toast.makeText(mActivity.getBaseContext(),
                                    "Send request successful!",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
            dialog.show(content);
        }

    }

    /**
     * Creates a fresh press-feedback fade from half to full opacity lasting 100 ms, starting after
     * a 100 ms delay and not kept once it ends. A new instance is returned each time, so callers
     * can start it on different views.
     */
    public static AlphaAnimation setAnimation() {

        AlphaAnimation fadeAnimation = new AlphaAnimation(0.5f, 1f);
        fadeAnimation.setDuration(100);
        fadeAnimation.setStartOffset(100);
        fadeAnimation.setFillAfter(false);
        return fadeAnimation;
    }


    /**
     * Gives tap feedback: the view's background animates from backgroundTransparent_2 to
     * backgroundTransparent over 100 ms while the device vibrates for 25 ms. The same view is
     * returned for chaining. The vibration needs the VIBRATE permission in the manifest.
     */
    public static View AnimationView(Activity mActivity, final View pView) {
        ValueAnimator colorAnimation = ValueAnimator.ofObject(
                new ArgbEvaluator(),
                mActivity.getResources().getColor(R.color.backgroundTransparent_2),
                mActivity.getResources().getColor(R.color.backgroundTransparent));
        colorAnimation.setDuration(100);
        colorAnimation
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        // ArgbEvaluator yields packed ARGB ints, so the animated value can be cast
                        // straight to a color.
                        pView.setBackgroundColor((int) animator.getAnimatedValue());
                    }

                });
        colorAnimation.start();
        Vibrator vibrator = (Vibrator) mActivity
                .getSystemService(mActivity.VIBRATOR_SERVICE);
        vibrator.vibrate(25);
        return pView;
    }


    /**
     * Writes the bitmap into the shared media store under the title "Title" and returns the
     * content Uri that the store reports. Each call inserts another image.
     */
    public static Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Treats a package as installed when PackageManager can return its info; NameNotFoundException
     * is the only outcome read as "not installed".
     */
    private static boolean appInstalledOrNot(Activity mActivity, String uri) {
        PackageManager pm = mActivity.getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * A distance_open of 0 means there is no distance limit. Otherwise the straight-line distance
     * from the current position to the capsule is turned from meters into kilometers and compared
     * with distance_open, inclusive. For example, 1,500 m against a limit of 2 gives 1.5 <= 2,
     * which is true.
     */
    public static Boolean CheckDistance(CapsuleItem pCapsule) {
        if (pCapsule.getDistance_open() == 0) {
            return true;
        } else {
            Location locationA = new Location("One");
            locationA.setLatitude(CommonClass.MyLatitude);
            locationA.setLongitude(CommonClass.MyLongitude);
            Location locationB = new Location("Two");
            locationB.setLatitude(new Float(pCapsule.getLocation_capsule()
                    .getLatitude()));
            locationB.setLongitude(new Float(pCapsule.getLocation_capsule()
                    .getLongitude()));
            float distance = locationA.distanceTo(locationB) / 1000;
            return distance <= pCapsule.getDistance_open();
        }
    }

    /**
     * A null or empty time means there is no time lock and returns true. Otherwise the string must
     * match "yyyy-MM-dd'T'HH:mm:ss.SSSZ", with milliseconds and a numeric offset such as +0000.
     * The check passes once the current instant is after it. Text that does not parse returns
     * false, so the capsule stays locked.
     */
    public static Boolean CheckTime(String pTime) {
        if (pTime == null || pTime.equals("")) {
            return true;
        } else {
            SimpleDateFormat f = new SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            f.setTimeZone(TimeZone.getTimeZone("Europe/London"));
            try {
                return (new Date()).after((f.parse(pTime)));
            } catch (ParseException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * A positive people_can_open caps how many people may open the capsule, and opening stays
     * allowed while people_open is below it: with a cap of 5, 4 opens pass and 5 do not. A cap of
     * 0 or less means there is no limit.
     */
    public static Boolean CheckPeopleOpen(CapsuleItem pCapsule) {
        if (pCapsule.getPeople_can_open() > 0) {
            return pCapsule.getPeople_can_open() > pCapsule.getPeople_open();
        }
        return true;
    }

    /**
     * Same rule as the CapsuleItem overload, but the group's location array is read longitude
     * first: index 1 is the latitude and index 0 the longitude.
     */
    public static Boolean CheckDistance(CapsuleGroupItem pCapsule) {
        Boolean result = false;
        if (pCapsule.getDistance_open() == 0) {
            result = true;
        } else {
            Location locationA = new Location("One");
            locationA.setLatitude(CommonClass.MyLatitude);
            locationA.setLongitude(CommonClass.MyLongitude);
            Location locationB = new Location("Two");
            locationB.setLatitude(new Float(pCapsule.getLocation()[1]));
            locationB.setLongitude(new Float(pCapsule.getLocation()[0]));
            float distance = locationA.distanceTo(locationB) / 1000;
            result = distance <= pCapsule.getDistance_open();
        }
        return result;
    }

    /**
     * Same cap rule as the CapsuleItem overload: a positive people_can_open allows opening only
     * while people_open is below it.
     */
    public static Boolean CheckPeopleOpen(CapsuleGroupItem pCapsule) {
        Boolean result = true;
        if (pCapsule.getPeople_can_open() > 0) {
            result = pCapsule.getPeople_can_open() > pCapsule.getPeople_open();
            if (!result) {
                result = false;
            }
        }
        return result;
    }

    /**
     * All three conditions must hold. && evaluates them in order and stops at the first false, so
     * a group that is too far away never has its time string parsed.
     */
    public static boolean CheckEvent(CapsuleGroupItem capsuleItem) {
        return CheckDistance(capsuleItem)
                && CheckTime(capsuleItem.getTime_open())
                && CheckPeopleOpen(capsuleItem);
    }

    /**
     * Same distance, time and people chain as the group overload, applied to a single capsule.
     */
    public static boolean CheckEvent(CapsuleItem capsuleItem) {
        return CheckDistance(capsuleItem)
                && CheckTime(capsuleItem.getTime_open())
                && CheckPeopleOpen(capsuleItem);
    }

    /**
     * Starts one background count update; the task calls this method again from onPostExecute, so
     * each "0" reply starts a new task.
     */
    public static void updateCount(String Id, String Token) {
        new updateCuontCategoryAsyncTask(Id, Token).execute(Id, Token);
    }

    /**
     * Carries Id and Token so onPostExecute can send the request again with the same values;
     * doInBackground overwrites them with the execute arguments, which updateCount passes as the
     * same pair.
     */
    private static class updateCuontCategoryAsyncTask extends AsyncTask<String, Void, String> {

        private String Id;
        private String Token;

        public updateCuontCategoryAsyncTask(String id, String token) {
            this.Id = id;
            this.Token = token;
        }

        @Override
        protected String doInBackground(String... strings) {
            Id = strings[0];
            Token = strings[1];
            // Runs off the main thread; the server's reply string is passed to onPostExecute on
            // the main thread.
            return ApiMap.updateCount(Id, Token);
        }

        // The request is sent again as long as the server answers "0".
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s.equals("0")) {
                updateCount(Id, Token);
            }
        }

    }

    /**
     * Opens the chat-app deep link named by PACKAGE_NAME_LINE with the text placed after
     * "msg/text/?", with newlines turned into spaces so the message stays on one line. The bitmap
     * argument is not used, which is why showDialogShare hides this option when an image is
     * present. If the package is missing, a short toast is shown instead.
     */
    public static void shareLine(Activity mActivity, String pContent,
                                 Bitmap bitmap) {
        if (appInstalledOrNot(mActivity, PACKAGE_NAME_LINE)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String uri = "line://";
            uri += "msg/text/" + "?"
                    + pContent.replaceAll("\n", " ");
            intent.setData(Uri.parse(uri));
            mActivity.startActivity(intent);
        } else {
            Toast.makeText(mActivity, "App Not Installed",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads a UTC "yyyy-MM-dd'T'HH:mm" time, reprints it in the default zone and rebuilds it as
     * month + "月" + day + "日  " + hour:minute. Zero padding is kept, so the month and day are
     * always two digits. With a UTC+9 device, 05:09 UTC shows as 14:09, and crossing midnight
     * moves the day as well. Any failure returns "".
     */
    public static String getTimeNotification(String pTime) {

        SimpleDateFormat srcDfm = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
        srcDfm.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = srcDfm.parse(pTime);
            srcDfm = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
            // Splitting the formatted text on "T" and then on "-" and ":" relies on the pattern
            // above, which always gives exactly these parts.
            String[] ret = srcDfm.format(date).split("T");
            String ret_date = ret[0];
            String ret_time = ret[1];
            String[] dateParts = ret_date.split("-");
            String month = dateParts[1];
            String day = dateParts[2];
            String[] timeParts = ret_time.split(":");
            String hour = timeParts[0];
            String minute = timeParts[1];
            return month + "月" + day + "日  " + hour + ":" + minute;
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Counts whole calendar days between the date part of dateStr and today's date, both read as
     * midnight in the default zone. dateStr must also parse in full as UTC
     * "yyyy-MM-dd'T'HH:mm:ss". On a parse failure the method returns curDate, which is only the
     * date part when the first parse fails and the fully formatted local time when the later UTC
     * parse fails. When days is 1 or more the result is the formatted local time followed by the
     * day count. When days is under 1, the seconds, minutes or hours text is used, and null is
     * returned once the gap reaches 24 hours.
     */
    public static String getDaysAgo(String dateStr, Context c) {
        String curDate = dateStr.split("T")[0];
        Locale defaultLocale = Locale.getDefault(Locale.Category.DISPLAY);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", defaultLocale);
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", defaultLocale);
        simpleDate.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date_currentdate = new Date();
        Resources res = c.getResources();
        String current_date = sdf.format(date_currentdate);
        try {
            sdf = new SimpleDateFormat("yyyy-MM-dd", defaultLocale);
            Date date = sdf.parse(curDate);
            Date dateCurDate = sdf.parse(current_date);

            long different = dateCurDate.getTime() - date.getTime();

            // TimeUnit conversion truncates, so a gap of 47 hours between midnights, as across a
            // daylight-saving change, counts as 1 day.
            int days = (int) TimeUnit.DAYS.convert(different, TimeUnit.MILLISECONDS);

            Date post_date = simpleDate.parse(dateStr);
            // Japanese locales print year first and others month first, for example "yyyy/MM/dd
            // HH:mm" versus "MM/dd/yyyy HH:mm".
            if (defaultLocale.getLanguage().equals("ja")) {
                curDate = new SimpleDateFormat("yyyy/MM/dd HH:mm", defaultLocale).format(post_date);
            } else {
                curDate = new SimpleDateFormat("MM/dd/yyyy HH:mm", defaultLocale).format(post_date);
            }

            // A post dated later than today gives negative days and is handled here too, where the
            // negative gap falls into the seconds branch.
            if (days < 1) {
                simpleDate.setTimeZone(TimeZone.getTimeZone("UTC"));
                date_currentdate = new Date();
                Date previous = simpleDate.parse(dateStr);
                long timePreviousinMs = previous.getTime();

                if (date_currentdate.getTime() - timePreviousinMs < 60 * 1000) {
                    return c.getResources().getString(R.string.post_second_ago);
                } else if (date_currentdate.getTime() - timePreviousinMs < 60 * 60 * 1000) {
                    return res.getQuantityString(R.plurals.post_minute_ago, (int) TimeUnit.MILLISECONDS.toMinutes(date_currentdate.getTime() - previous.getTime()), (int) TimeUnit.MILLISECONDS.toMinutes(date_currentdate.getTime() - previous.getTime()));
                } else if (date_currentdate.getTime() - timePreviousinMs < 24 * 60 * 60 * 1000) {
                    return res.getQuantityString(R.plurals.post_hour_ago, (int) TimeUnit.MILLISECONDS.toHours(date_currentdate.getTime() - previous.getTime()), (int) TimeUnit.MILLISECONDS.toHours(date_currentdate.getTime() - previous.getTime()));
                }
                return null;
            } else {
                return curDate + "     " + res.getQuantityString(R.plurals.post_day_ago, days, days);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return curDate;
        }
    }



    /**
     * Sends the share-count update in the background with the capsule id and the static
     * capsuleIdShare; the server reply is ignored.
     */
    public static void updateShareCountCapsule(String capsuId) {
        new updateShareCount().execute(capsuId);
    }

    private static class updateShareCount extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {

            return ApiCapsule
                    .updateShareCount(strings[0], CommonClass.capsuleIdShare);
        }

        @Override
        protected void onPostExecute(String s) {

        }
    }

    /**
     * Reads a local "yyyy-MM-dd'T'HH:mm" time and prints the same moment's UTC wall-clock time as
     * "yyyy/MM/dd HH:mm". The instant is shifted back by the zone's offset and then formatted in
     * the default zone. On a UTC+9 device, 09:00 becomes 00:00, and 05:00 becomes 20:00 on the
     * previous day. Input that does not parse is returned unchanged.
     */
    public static String dateToUTC(String pdate) {
        String ret = pdate;
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
        try {
            Date date = format.parse(pdate);

            // getOffset takes the instant, so daylight saving in force at that moment is included
            // in the shift.
            Date utc = new Date(date.getTime() - TimeZone.getTimeZone(getCurrentTimeZone()).getOffset(date.getTime()));
            format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            ret = format.format(utc);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns the ID of the JVM's default time zone, as stored in a fresh Calendar.
     */
    public static String getCurrentTimeZone() {
        Calendar cal = Calendar.getInstance();
        TimeZone tz = cal.getTimeZone();
        return tz.getID();
    }

    /**
     * Picasso transformation that center-crops to a square and paints it as a circle. For a
     * 200x120 source, x is 120 and the crop starts at (40,0), and the circle has radius 60
     * centered at (60,60). Picasso requires a transformation to recycle the input when it returns
     * a new bitmap, which is why the source is recycled when the crop is a separate bitmap.
     */
    public static class CircleTransform implements Transformation {
        @Override
        public Bitmap transform(Bitmap source) {
            int x = Math.min(source.getWidth(), source.getHeight());
            Bitmap squaredBitmap = Bitmap.createBitmap(source, (source.getWidth() - x) / 2, (source.getHeight() - x) / 2, x, x);
            if (squaredBitmap != source) {
                source.recycle();
            }

            Bitmap output = Bitmap.createBitmap(x, x, source.getConfig());
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            // CLAMP keeps edge pixels under the anti-aliased rim; the shader maps the square one
            // to one because output has the same size.
            BitmapShader shader = new BitmapShader(squaredBitmap,
                    BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
            paint.setShader(shader);
            paint.setAntiAlias(true);
            float r = x / 2f;
            canvas.drawCircle(r, r, r, paint);
            squaredBitmap.recycle();

            return output;
        }

        @Override
        public String key() {
            // Picasso adds this key to its cache key, so every instance shares cached results; any
            // change to the output shape needs a different key.
            return "circle";
        }
    }

    /** Closes a stream that may be null; a failure to close is only logged. */
    public static void closeQuietly(InputStream stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
