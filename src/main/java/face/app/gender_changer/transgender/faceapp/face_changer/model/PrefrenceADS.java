/*
 * Wraps the app's default shared preferences and returns the int stored under a key, or the given
 * default when that key holds no value.
 */
package face.app.gender_changer.transgender.faceapp.face_changer.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads the counters kept under the Constant keys in the shared preferences.
 */
public class PrefrenceADS {
    private final SharedPreferences mSharedPreferences;

    public PrefrenceADS(Context context) {
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int get_INT(String key, int defaultValue) {
        return mSharedPreferences.getInt(key, defaultValue);
    }
}
