/* Stand-in for material-dialogs (stubs/android/java, README "What stubs/ stands in for"). */
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ScrollView;

/**
 * A dialog with a title, an optional custom view and a positive button that closes it, built on
 * AlertDialog. build() creates its views, so findViewById finds the custom view's children before
 * show(). setIcon, findViewById and show are AlertDialog's.
 */
public class MaterialDialog extends AlertDialog {

    protected MaterialDialog(Builder builder) {
        super(builder.mContext);
        if (builder.mTitle != null) {
            CharSequence title = builder.mTitle;
            if (builder.mTitleColor != null) {
                SpannableString colored = new SpannableString(title);
                colored.setSpan(new ForegroundColorSpan(builder.mTitleColor), 0, colored.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                title = colored;
            }
            setTitle(title);
        }
        if (builder.mCustomView != null) {
            View view = builder.mCustomView;
            if (builder.mWrapInScrollView) {
                ScrollView scroll = new ScrollView(builder.mContext);
                scroll.addView(view);
                view = scroll;
            }
            setView(view);
        }
        if (builder.mPositiveText != null) {
            setButton(BUTTON_POSITIVE, builder.mPositiveText, (DialogInterface.OnClickListener) null);
        }
        create();
    }

    public static class Builder {

        private final Context mContext;
        private CharSequence mTitle;
        private Integer mTitleColor;
        private CharSequence mPositiveText;
        private View mCustomView;
        private boolean mWrapInScrollView;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder title(int titleRes) {
            mTitle = mContext.getText(titleRes);
            return this;
        }

        public Builder titleColor(int color) {
            mTitleColor = color;
            return this;
        }

        public Builder positiveText(int positiveRes) {
            mPositiveText = mContext.getText(positiveRes);
            return this;
        }

        /** AlertDialog already shows its icon at the default size. */
        public Builder limitIconToDefaultSize() {
            return this;
        }

        public Builder customView(View view, boolean wrapInScrollView) {
            mCustomView = view;
            mWrapInScrollView = wrapInScrollView;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }
    }
}
