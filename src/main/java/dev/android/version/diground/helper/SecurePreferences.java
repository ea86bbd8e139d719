package dev.android.version.diground.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store of the user's session and settings, one SharedPreferences file per preference
 * name. Callers name the same preference with different secure keys, so the key does not change
 * where or how a value is stored: whatever one caller puts, every other caller reads back.
 */
public class SecurePreferences {

    private final SharedPreferences preferences;

    public SecurePreferences(Context context, String preferenceName, String secureKey, boolean encryptKeys) {
        preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        if (value == null) {
            preferences.edit().remove(key).commit();
        } else {
            preferences.edit().putString(key, value).commit();
        }
    }

    /**
     * @return the stored value, or null when the key was never put
     */
    public String getString(String key) {
        return preferences.getString(key, null);
    }
}
