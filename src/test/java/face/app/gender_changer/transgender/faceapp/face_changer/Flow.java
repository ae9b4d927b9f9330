/*
 * Helpers that start the app from its launcher and follow each started intent by building the next
 * activity, so tests reach the start, face-points and effects screens as a user would. Camera use
 * is arranged by granting permissions and registering an activity for the image-capture action.
 * The helpers then write a JPEG into the file the app asked the camera to fill. waitFor lets
 * posted and background work finish between steps.
 */
package face.app.gender_changer.transgender.faceapp.face_changer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import org.robolectric.RuntimeEnvironment;

import face.app.gender_changer.transgender.faceapp.face_changer.adClass.LauncherActivity;
import face.app.gender_changer.transgender.faceapp.face_changer.adClass.SplashActivity;
import face.app.gender_changer.transgender.faceapp.face_changer.home.MainActivity;
import face.app.gender_changer.transgender.faceapp.face_changer.newphoto.EffectsFragment;
import face.app.gender_changer.transgender.faceapp.face_changer.newphoto.EyesAndMouthFragment;
import face.app.gender_changer.transgender.faceapp.face_changer.newphoto.NewPhotoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Drives the app from its own start, the way a user does, for the tests.
 */
public class Flow {
    public static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /** The controller of the screen that next or newPhoto opened last. */
    public static ActivityController<? extends Activity> controller;

    /** Runs the main looper until the condition holds, letting background threads work. */
    public static void waitFor(BooleanSupplier condition) {
        // At most 500 rounds of idling the main looper and sleeping 10 ms, so a condition gets
        // about five seconds before the assertion fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Rechecking before the sleep avoids a needless wait once idling has already met the
            // condition.
            if (!condition.getAsBoolean()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // Taking the intent removes it from the queue, so a second call sees the activity that was
        // started after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs the activity through creation, start and resume; its controller is kept in
        // the controller field.
        ActivityController<T> opened = Robolectric.buildActivity(type, intent).setup();
        controller = opened;
        return opened.get();
    }

    public static SplashActivity startScreen() {
        // FileProvider's static cache would keep an earlier test's storage folders.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // The launcher opens the splash screen, and the helper waits until that screen's camera
        // button becomes visible.
        SplashActivity splash = next(Robolectric.buildActivity(LauncherActivity.class).setup().get(), SplashActivity.class);
        waitFor(() -> splash.findViewById(R.id.camera).getVisibility() == View.VISIBLE);
        return splash;
    }

    /** Taps Camera or Gallery on the start screen and opens the NewPhotoActivity that MainActivity asks for. */
    public static NewPhotoActivity newPhoto(boolean camera) {
        SplashActivity splash = startScreen();
        splash.findViewById(camera ? R.id.camera : R.id.gallery).performClick();
        MainActivity main = next(splash, MainActivity.class);
        // MainActivity starts the photo screen for a result; that intent is opened directly here.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        return open(NewPhotoActivity.class, intent);
    }

    /** A device with a camera app and the three permissions granted. */
    public static void grantCamera() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        // Registers an activity with a default-category filter for the image-capture action, so
        // the app finds a camera to start.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter("android.media.action.IMAGE_CAPTURE");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, filter);
    }

    public static Bitmap photo(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Fills the whole bitmap with one solid colour.
        bitmap.eraseColor(Color.rgb(200, 160, 120));
        return bitmap;
    }

    public static void writeJpeg(Bitmap bitmap, File file) throws Exception {
        // Creates any missing parent folders before writing at JPEG quality 90.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    /** Takes a photo with the camera and waits for the face-points screen. */
    public static NewPhotoActivity facePoints() throws Exception {
        grantCamera();
        NewPhotoActivity activity = newPhoto(true);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Expects the activity to have created its capture file in the Pictures folder already;
        // the first entry listed is the one filled.
        File[] files = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        // A landscape 1200x900 photo is written into that file, as the camera app would do.
        writeJpeg(photo(1200, 900), files[0]);
        // The result carries no data, so the app must read the photo from the file.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        waitFor(() -> activity.getFragmentManager().findFragmentById(android.R.id.content) instanceof EyesAndMouthFragment);
        return activity;
    }

    /** Goes on from the face points to the effects screen. */
    public static NewPhotoActivity effects() throws Exception {
        NewPhotoActivity activity = facePoints();
        activity.findViewById(R.id.next).performClick();
        waitFor(() -> activity.getFragmentManager().findFragmentById(android.R.id.content) instanceof EffectsFragment);
        // One more idle lets the work the effects screen posted on creation finish.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
