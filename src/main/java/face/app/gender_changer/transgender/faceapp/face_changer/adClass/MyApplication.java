/*
 * Static ad helper. It builds a Google Mobile Ads AdView with the native id from
 * LauncherActivity.adModel, and puts it into the caller's frame only after the ad has loaded.
 */
package face.app.gender_changer.transgender.faceapp.face_changer.adClass;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Ad helpers shared by the screens.
 */
public class MyApplication {

    /**
     * Loads the big ad into the frame; the frame stays hidden until an ad has loaded.
     */
    public static void showGOOGLEAdvanceBig(Activity activity, final FrameLayout frameLayout) {
        // Hidden first, so an empty frame takes no space if the request fails or never returns.
        frameLayout.setVisibility(View.GONE);
        final AdView adView = new AdView(activity);
        adView.setAdUnitId(LauncherActivity.adModel.getAdMobNative());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Removes any earlier ad view, so repeated successful loads leave a single child
                // in the frame.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
                frameLayout.setVisibility(View.VISIBLE);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }
}
