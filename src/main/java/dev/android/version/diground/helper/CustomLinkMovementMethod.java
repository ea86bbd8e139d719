package dev.android.version.diground.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import dev.android.version.diground.activity.WebViewActivity;

/**
 * Link handling for a capsule message shown with its link as an anchor: a tap on a link opens the
 * given url in WebViewActivity (extra "url"), as a tap on the link preview does, instead of
 * handing the link to another app. Everything else behaves as in LinkMovementMethod.
 */
public class CustomLinkMovementMethod extends LinkMovementMethod {

    private Context mContext;
    private String mUrl;

    private CustomLinkMovementMethod(Context context, String url) {
        this.mContext = context;
        this.mUrl = url;
    }

    public static MovementMethod getInstance(Context context, String url) {
        return new CustomLinkMovementMethod(context, url);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
            if (links.length > 0) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", mUrl);
                intent.putExtras(bundle);
                // Callers may pass a base context rather than the activity itself.
                if (!(mContext instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                mContext.startActivity(intent);
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
