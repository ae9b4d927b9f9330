/*
 * Robolectric tests that launch the app at its splash screen through Flow.startScreen and follow
 * it into MainActivity. They judge the app by the state it leaves behind: the UPDATE preference
 * and folders under DataManager's paths, the static Constant and ALAppController flags, the
 * shadow's queue of started activities, and the first player in SoundEffects' private static
 * array.
 */
package face.app.gender_changer.transgender.faceapp.face_changer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;

import face.app.gender_changer.transgender.faceapp.face_changer.adClass.SplashActivity;
import face.app.gender_changer.transgender.faceapp.face_changer.datamanager.DataManager;
import face.app.gender_changer.transgender.faceapp.face_changer.home.MainActivity;
import face.app.gender_changer.transgender.faceapp.face_changer.model.Constant;
import face.app.gender_changer.transgender.faceapp.face_changer.newphoto.NewPhotoActivity;

import java.io.File;
import java.lang.reflect.Field;

import ly.appt.SoundEffects;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstLaunchExtractsTheEngineOnceAndMakesThePhotoFolders() throws Exception {
        // While storage fails, the engine is not marked as extracted, so the next launch tries again.
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        // Deleting the files folder and creating a plain file in its place makes the first
        // launch's storage fail.
        files.delete();
        files.createNewFile();
        Flow.startScreen();
        assertFalse(ALAppController.getSharedPreference().getBoolean("UPDATE", false));
        // With the plain file gone, the second launch extracts, which sets UPDATE and creates
        // version.txt and both photo folders.
        files.delete();
        Flow.startScreen();
        File version = new File(DataManager.getBlazarPath(), "engine/version.txt");
        assertTrue(version.exists());
        assertTrue(ALAppController.getSharedPreference().getBoolean("UPDATE", false));
        assertTrue(new File(DataManager.getImagesPath()).isDirectory());
        assertTrue(new File(DataManager.getWorkingImagePath()).isDirectory());

        // UPDATE is now true, so a third launch must skip extraction, and the deleted version.txt
        // stays missing.
        version.delete();
        Flow.startScreen();
        assertFalse(version.exists());
    }

    @Test
    public void theChoiceOpensMainActivityWhichAsksForANewPhotoUntilOneIsSaved() {
        SplashActivity splash = Flow.startScreen();
        splash.findViewById(R.id.gallery).performClick();
        assertTrue(Constant.isgalleryclick && !Constant.iscameraclick);
        assertTrue(ALAppController.shouldLaunchPhotoGallery && ALAppController.shouldLaunchDeviceCamera());
        // Dropping the activity queued by the gallery click leaves only the camera click's
        // activity in the queue.
        shadowOf(splash).clearNextStartedActivities();
        splash.findViewById(R.id.camera).performClick();
        assertTrue(Constant.iscameraclick && !Constant.isgalleryclick);
        assertTrue(!ALAppController.shouldLaunchPhotoGallery && ALAppController.shouldLaunchDeviceCamera());

        MainActivity main = Flow.next(splash, MainActivity.class);
        Intent request = newPhotoRequest(main);
        // Answering OK while no folder exists under the images path makes MainActivity ask
        // NewPhotoActivity again, which the second newPhotoRequest checks.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        request = newPhotoRequest(main);
        shadowOf(main).clearNextStartedActivities();

        // Once a folder exists under the images path, an OK result starts nothing new and
        // MainActivity stays open.
        new File(DataManager.getImagesPath(), "2024-01-01_10-00-00_01").mkdirs();
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertFalse(main.isFinishing());

        // A cancelled result finishes MainActivity even when a photo folder is present.
        shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertTrue(main.isFinishing());
    }

    /**
     * Takes the next activity started for a result off the shadow's queue and checks that it
     * targets NewPhotoActivity with request code 5. It returns that intent so receiveResult can
     * answer the same request.
     */
    private static Intent newPhotoRequest(Activity main) {
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(5, started.requestCode);
        assertEquals(NewPhotoActivity.class.getName(), started.intent.getComponent().getClassName());
        return started.intent;
    }

    @Test
    public void theLaunchSoundLoopsOnlyWhileMainActivityIsInFront() throws Exception {
        SplashActivity splash = Flow.startScreen();
        // ShadowMediaPlayer prepares only registered sources, so the launch sound's URI is given
        // 1000 ms of length and no preparation delay.
        Uri launch = Uri.parse("android.resource://" + splash.getPackageName() + "/" + R.raw.launch);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(splash, launch), new ShadowMediaPlayer.MediaInfo(1000, 0));
        splash.findViewById(R.id.camera).performClick();
        // setup runs create, start and resume, which puts MainActivity in front.
        ActivityController<MainActivity> main =
                Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        // Reflection reads SoundEffects' private static mediaPlayer array, whose first slot is
        // expected to hold the launch sound.
        Field players = SoundEffects.class.getDeclaredField("mediaPlayer");
        players.setAccessible(true);
        MediaPlayer player = ((MediaPlayer[]) players.get(null))[0];
        ShadowMediaPlayer shadow = Shadow.extract(player);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadow.getState());
        assertTrue(player.isLooping());

        // Pausing MainActivity must stop the looping player.
        main.pause();
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadow.getState());
    }
}
