package dev.android.version.diground.customView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's own profile picture view: the Facebook profile picture of the id given with
 * setProfileId, as the Facebook view of the same name shows it.
 */
public class ProfilePictureView extends com.facebook.login.widget.ProfilePictureView {

    public ProfilePictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
