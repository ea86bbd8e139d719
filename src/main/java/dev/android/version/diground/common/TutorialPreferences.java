/*
 * A single instance wraps the private "tutorial" preferences file: each guide is one boolean key
 * whose absence means "not yet shown", and the logged nicknames are one string set. Callers ask
 * canDisplay… before showing a guide and call the matching setDone… afterwards. resetTutorial
 * clears the guide keys but not the nicknames. All writes go through apply, so reads see them at
 * once.
 */
package dev.android.version.diground.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Remembers which guides have been shown on this device, and which nicknames have logged in here.
 * Each guide shows until its setDone call; resetTutorial shows them all again (a new user on the
 * device).
 */
public class TutorialPreferences {

    private static final String PREFERENCE_NAME = "tutorial";
    private static final String FIRST_TUTORIAL = "first_tutorial_done";
    private static final String BURY_CAPSULE_ON_MAP = "bury_capsule_on_map_done";
    private static final String ORGANIZE_CAPSULE = "organize_capsule_done";
    private static final String BURY_CAPSULE_WITH_IMG_AND_STORY = "bury_capsule_with_img_and_story_done";
    private static final String USERS_LOGGED = "users_logged";

    /**
     * Created lazily on the first getInstance call and then shared; it keeps only the preferences
     * object, not the caller's context.
     */
    private static TutorialPreferences sInstance;
    private final SharedPreferences mPreferences;

    private TutorialPreferences(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Only the first call's context is used, and only as its application context; contexts passed
     * to later calls are ignored.
     */
    public static synchronized TutorialPreferences getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TutorialPreferences(context);
        }
        return sInstance;
    }

    public boolean canDisplayFirstTutorial() {
        // An absent key reads as false, so a fresh install or a reset makes this return true.
        return !mPreferences.getBoolean(FIRST_TUTORIAL, false);
    }

    public void setDoneFirstTutorial() {
        setDone(FIRST_TUTORIAL);
    }

    public boolean canDisplayBuryCapsuleOnMapTutorial() {
        return !mPreferences.getBoolean(BURY_CAPSULE_ON_MAP, false);
    }

    public void setDoneBuryCapsuleOnMapTutorial() {
        setDone(BURY_CAPSULE_ON_MAP);
    }

    public boolean canDisplayOrganizeCapsuleTutorial() {
        return !mPreferences.getBoolean(ORGANIZE_CAPSULE, false);
    }

    public void setDoneOrganizeCapsuleTutorial() {
        setDone(ORGANIZE_CAPSULE);
    }

    public boolean canDisplayBuryCapsuleWithImgAndStory() {
        return !mPreferences.getBoolean(BURY_CAPSULE_WITH_IMG_AND_STORY, false);
    }

    public void setDoneBuryCapsuleWithImgAndStory() {
        setDone(BURY_CAPSULE_WITH_IMG_AND_STORY);
    }

    public boolean isUserLoggedOnThisDevice(String nickname) {
        // When the set has never been written, the empty default makes every nickname unknown.
        return mPreferences.getStringSet(USERS_LOGGED, new HashSet<String>()).contains(nickname);
    }

    public void addUserLogged(String nickname) {
        // The stored set is copied before adding, because the set returned by getStringSet must
        // not be changed in place. Adding a nickname that is already there leaves the set as it
        // was.
        Set<String> users = new HashSet<String>(mPreferences.getStringSet(USERS_LOGGED, new HashSet<String>()));
        users.add(nickname);
        mPreferences.edit().putStringSet(USERS_LOGGED, users).apply();
    }

    /**
     * Shows every guide again.
     */
    public void resetTutorial() {
        // Only the four guide keys go; USERS_LOGGED is kept, so known nicknames survive a reset.
        mPreferences.edit()
                .remove(FIRST_TUTORIAL)
                .remove(BURY_CAPSULE_ON_MAP)
                .remove(ORGANIZE_CAPSULE)
                .remove(BURY_CAPSULE_WITH_IMG_AND_STORY)
                .apply();
    }

    private void setDone(String key) {
        // apply changes the in-memory values at once and writes to disk later, so a canDisplay
        // call right after this already returns false.
        mPreferences.edit().putBoolean(key, true).apply();
    }
}
