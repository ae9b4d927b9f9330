/*
 * Starts the app as a launcher would, follows the SplashActivity that LauncherActivity launches,
 * waits until the camera button shows, then prints the status, camera and gallery texts instead of
 * asserting them.
 */
package face.app.gender_changer.transgender.faceapp.face_changer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import face.app.gender_changer.transgender.faceapp.face_changer.adClass.LauncherActivity;
import face.app.gender_changer.transgender.faceapp.face_changer.adClass.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a launcher would and prints what the start screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    @Test
    public void showsTheStartScreen() throws Exception {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
        View camera = splash.findViewById(R.id.camera);
        // Polls up to 100 times with 20 ms sleeps, about two seconds, idling the main looper each
        // round so work posted from other threads gets handled.
        for (int i = 0; i < 100 && camera.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, camera.getVisibility());
        System.out.println("Start screen: " + ((TextView) splash.findViewById(R.id.status)).getText()
                + " [" + ((TextView) camera).getText() + "] [" + ((TextView) splash.findViewById(R.id.gallery)).getText() + "]");
    }
}
