/*
 * Entry screen with no layout. It builds the static AdModel, starts SplashActivity and finishes
 * itself, so Back never returns here.
 */
package face.app.gender_changer.transgender.faceapp.face_changer.adClass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The app's start: fills the ad ids every screen reads, then opens the start screen.
 */
public class LauncherActivity extends Activity {
    public static AdModel adModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before any screen calls MyApplication.showGOOGLEAdvanceBig, which reads it.
        adModel = new AdModel("admob-interstitial", "facebook-interstitial", "admob-native-big");
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }
}
