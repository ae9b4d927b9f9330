/*
 * Static flags carry the start screen's Camera or Gallery choice into the photo flow.
 * getSharedPreference gives the default shared preferences, and it depends on
 * ApptlyApplication.onCreate having already stored the application.
 */
package face.app.gender_changer.transgender.faceapp.face_changer;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The flags that the start screen and the effects screen set for the next NewPhotoActivity, and
 * the app's shared preferences.
 */
public class ALAppController {
    /**
     * SplashActivity.openNewPhoto always sets this field and isImageCaptured to opposite values,
     * so after a tap exactly one of them is true.
     */
    public static boolean shouldLaunchPhotoGallery;
    public static boolean isImageCaptured;
    public static boolean shouldShowInterstitial;

    public static SharedPreferences getSharedPreference() {
        return PreferenceManager.getDefaultSharedPreferences(ApptlyApplication.context());
    }

    /**
     * True once the user has asked for the device's camera or its gallery.
     */
    public static boolean shouldLaunchDeviceCamera() {
        return isImageCaptured || shouldLaunchPhotoGallery;
    }
}
