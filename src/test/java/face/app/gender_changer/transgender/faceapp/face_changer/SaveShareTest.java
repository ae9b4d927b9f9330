/*
 * Exercises saving, reopening, deleting, sharing and buying on the effects screen. save writes one
 * folder under DataManager.getImagesPath holding the photo, points, effect and snapshot files;
 * open restarts NewPhotoActivity on such a folder, with each extra name set to true; share taps a
 * choice in the save dialog, and shareScreen follows the hand-over to ShareActivity. Tests chain
 * these helpers, so a saved folder feeds open, whose screen can be saved again. Much of the work
 * finishes later, so the helpers idle the main looper or poll with Flow.waitFor before they
 * assert.
 */
package face.app.gender_changer.transgender.faceapp.face_changer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import face.app.gender_changer.transgender.faceapp.face_changer.adClass.SplashActivity;
import face.app.gender_changer.transgender.faceapp.face_changer.blazar.Model;
import face.app.gender_changer.transgender.faceapp.face_changer.datamanager.DataManager;
import face.app.gender_changer.transgender.faceapp.face_changer.effectpicker.EffectView;
import face.app.gender_changer.transgender.faceapp.face_changer.effectpicker.EffectsHorizontalScrollView;
import face.app.gender_changer.transgender.faceapp.face_changer.model.Effect;
import face.app.gender_changer.transgender.faceapp.face_changer.model.FreeEffectException;
import face.app.gender_changer.transgender.faceapp.face_changer.newphoto.NewPhotoActivity;
import face.app.gender_changer.transgender.faceapp.face_changer.splash.ShareActivity;

import androidx.core.content.FileProvider;

import java.io.File;
import java.time.Duration;

import ly.appt.oldify.AncientEffect;
import ly.appt.oldify.FemaleEffect;
import ly.appt.oldify.OldEffect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Saving, deleting, sharing and reopening a photo from the effects screen, the share screen and the
 * purchase results.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveShareTest {

    /**
     * Runs the tasks already due on the main looper without moving its clock; idleFor is used
     * where delayed tasks matter.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves from the options menu and checks the one folder under the photos folder. */
    static File save(NewPhotoActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.action_save);
        // Saving ends by finishing the screen, so waiting for isFinishing waits for the save.
        Flow.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        File[] folders = new File(DataManager.getImagesPath()).listFiles();
        // Exactly one folder must exist, so saving a reopened folder has to reuse it rather than
        // add one.
        assertEquals(1, folders.length);
        for (String name : new String[] {Model.PHOTO_FILE, Model.POINTS_FILE, Model.EFFECT_FILE, Model.SNAPSHOT_FILE}) {
            assertTrue(name, new File(folders[0], name).exists());
        }
        return folders[0];
    }

    static NewPhotoActivity open(File folder, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewPhotoActivity.class)
                .putExtra(NewPhotoActivity.EXTRA_KEY_IMAGE, folder.getPath());
        for (String extra : extras) {
            intent.putExtra(extra, true);
        }
        NewPhotoActivity activity = Robolectric.buildActivity(NewPhotoActivity.class, intent).setup().get();
        // Startup work is idled first, then the focus change is sent by hand so code tied to
        // window focus runs on a fully started screen.
        idle();
        activity.onWindowFocusChanged(true);
        return activity;
    }

    static EffectView effectView(Activity activity, Class<?> effect) {
        LinearLayout strip = ((EffectsHorizontalScrollView) activity.findViewById(R.id.effects_scroll_view)).getContainer();
        for (int i = 0; i < strip.getChildCount(); i++) {
            // The class must match exactly, so a subclass of the wanted effect does not count;
            // with no match the method throws AssertionError naming the class.
            if (((EffectView) strip.getChildAt(i)).getEffect().getClass() == effect) {
                return (EffectView) strip.getChildAt(i);
            }
        }
        throw new AssertionError(effect);
    }

    /** Taps share on a new photo's effects screen, then the given choice in the save dialog. */
    static NewPhotoActivity share(int choice) throws Exception {
        NewPhotoActivity activity = Flow.effects();
        activity.findViewById(R.id.shareButton).performClick();
        // The save dialog appears later, so its view is looked up only once a dialog exists.
        Flow.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // choice is the id of a view inside that dialog, such as R.id.saveimage or R.id.savevideo.
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        return activity;
    }

    /** Waits for the effects screen to hand over to the share screen and opens it. */
    static ShareActivity shareScreen(NewPhotoActivity activity) {
        Flow.waitFor(activity::isFinishing);
        return Flow.next(activity, ShareActivity.class);
    }

    static File exported(ShareActivity share, String folder, String ending) {
        // The share screen gets the exported file's path in the "shareimagepath" extra; the file
        // must lie directly in the named folder under the export path.
        File file = new File(share.getIntent().getStringExtra("shareimagepath"));
        assertEquals(new File(DataManager.getExportPath(), folder), file.getParentFile());
        assertTrue(file.getName().endsWith(ending) && file.exists());
        return file;
    }

    @Test
    public void saveMakesAFolderAndSavingAnOpenedFolderKeepsOne() throws Exception {
        // The second save asserts a single folder again, which proves that saving an opened folder
        // rewrites it.
        save(open(save(Flow.effects())));
    }

    @Test
    public void deleteAsksAndRemovesTheOpenedFolder() throws Exception {
        File folder = save(Flow.effects());
        NewPhotoActivity activity = open(folder);
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        idle();
        // The negative button must keep both the folder and the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(folder.exists() && !activity.isFinishing());
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        idle();
        // The positive button deletes the folder, finishes the screen and reports RESULT_OK.
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(!folder.exists() && activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void shareSavesTheImageForTheShareScreen() throws Exception {
        ShareActivity share = shareScreen(share(R.id.saveimage));
        exported(share, "Image", ".jpg");
        idle();
        // The ad stand-ins have no ad to give: the loading dialog goes and the big ad's frame stays hidden.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
        assertEquals(View.GONE, share.findViewById(R.id.bannerAd).getVisibility());
        // For an image share the picture shows and the video container stays hidden.
        assertEquals(View.VISIBLE, share.findViewById(R.id.shareimge).getVisibility());
        assertEquals(View.GONE, share.findViewById(R.id.videoContainer).getVisibility());
    }

    @Test
    public void shareSavesTheVideoWithTheStripsHidden() throws Exception {
        NewPhotoActivity activity = share(R.id.savevideo);
        // Checked straight after the tap, while the video is still being saved.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.effects_scroll_view).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.effect_tab).getVisibility());
        ShareActivity share = shareScreen(activity);
        // More than a kilobyte shows the recording holds more than an empty file.
        assertTrue(exported(share, "Video", ".mp4").length() > 1024);
        assertEquals(View.VISIBLE, share.findViewById(R.id.videoContainer).getVisibility());
    }

    @Test
    public void shareScreenSendsTheImageToEachAppOrSaysItIsMissing() throws Exception {
        ShareActivity share = shareScreen(share(R.id.saveimage));
        int[] buttons = {R.id.whatsappshare, R.id.instagramshare, R.id.facebookshare, R.id.moreshare};
        // Each app button targets its app's package; the last button, null here, sends with no
        // package set.
        String[] apps = {"com.whatsapp", "com.instagram.android", "com.facebook.katana", null};
        // The expected stream is built through the same FileProvider authority the screen uses, so
        // the URIs compare equal.
        Uri image = FileProvider.getUriForFile(share, share.getPackageName() + ".provider", exported(share, "Image", ".jpg"));
        for (int i = 0; i < buttons.length; i++) {
            share.findViewById(buttons[i]).performClick();
            Intent sent = shadowOf(share).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(apps[i], sent.getPackage());
            assertEquals(image, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        // With activity checks on, a start that no installed activity resolves fails, so the
        // app-specific button must fall back to the toast.
        shadowOf(share.getApplication()).checkActivities(true);
        share.findViewById(R.id.instagramshare).performClick();
        assertEquals("Instagram doesn't installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareScreenPlaysSeeksAndSendsTheVideoThenGoesHome() throws Exception {
        ShareActivity share = shareScreen(share(R.id.savevideo));
        VideoView video = share.findViewById(R.id.addcutsvideoview);
        ImageView play = share.findViewById(R.id.videoplaybtn);
        // 125000 ms is 2:05, the total shown in txtDuration; 65000 ms below is 1:05.
        shadowOf(video).setDuration(125000);
        play.performClick();
        assertTrue(video.isPlaying());
        assertEquals(R.drawable.ic_pausebtn, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertFalse(video.isPlaying());
        assertEquals(R.drawable.ic_playbtn, shadowOf(play.getDrawable()).getCreatedFromResId());
        SeekBar seekBar = share.findViewById(R.id.seekVideo);
        // The playing refresh sets the bar's maximum to the duration.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        seekBar.setProgress(65000);
        // setProgress is no user drag, so the release is called directly to make the screen seek.
        share.onStopTrackingTouch(seekBar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(65000, video.getCurrentPosition());
        assertEquals("01:05", ((TextView) share.findViewById(R.id.txtDurationleft)).getText().toString());
        assertEquals("02:05", ((TextView) share.findViewById(R.id.txtDuration)).getText().toString());
        share.findViewById(R.id.whatsappshare).performClick();
        // Discards the first button's start so the next started activity is the chooser.
        shadowOf(share).clearNextStartedActivities();
        share.findViewById(R.id.moreshare).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", sent.getType());
        assertTrue(sent.hasExtra(Intent.EXTRA_STREAM));
        // The chooser's inner intent names no package, so the user picks the app.
        assertNull(sent.getPackage());
        share.findViewById(R.id.home).performClick();
        assertEquals(SplashActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
        assertTrue(share.isFinishing());
        // Destroying the screen must remove the pending refresh, which the handler check below
        // confirms.
        Flow.controller.pause().stop().destroy();
        Handler handler = ReflectionHelpers.getField(share, "mHandler");
        assertFalse(handler.hasCallbacks(ReflectionHelpers.getField(share, "mUpdateTimeTask")));
    }

    @Test
    public void leavingWhileTheVideoIsSavedTakesANewPhotoAndOpensNoShareScreen() throws Exception {
        NewPhotoActivity activity = share(R.id.savevideo);
        Model model = activity.mEffectsFragment.getModel();
        shadowOf(activity).clearNextStartedActivities();
        // Back is pressed while the video is still being saved, then the screen is torn down.
        activity.onBackPressed();
        Flow.controller.pause().stop().destroy();
        Flow.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Leaving starts a fresh NewPhotoActivity for a new photo.
        assertEquals(NewPhotoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Flow.waitFor(() -> !model.isSavingVideo);
        // The save dialog's thread looks at the model once a second.
        Thread.sleep(2000);
        idle();
        // Once saving ends after the screen is gone, no share screen may be started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void reopeningSelectsTheEffectScrollsToTheStoreOrShares() throws Exception {
        NewPhotoActivity activity = Flow.effects();
        effectView(activity, FemaleEffect.class).performClick();
        File folder = save(activity);
        NewPhotoActivity reopened = open(folder);
        assertTrue(reopened.mEffectsFragment.getModel().getEffect() instanceof FemaleEffect);
        // The reopened strip marks the saved effect as selected.
        assertEquals(View.VISIBLE, effectView(reopened, FemaleEffect.class).findViewById(R.id.selectionView).getVisibility());
        NewPhotoActivity store = open(folder, NewPhotoActivity.EXTRA_KEY_STORE);
        // The store extra scrolls the effects strip away from its start.
        assertTrue(store.findViewById(R.id.effects_scroll_view).getScrollX() > 0);
        // The share extra opens the save dialog without any tap.
        open(folder, NewPhotoActivity.EXTRA_KEY_SHARE);
        Flow.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.saveimage) != null);
    }

    @Test
    public void purchaseShowsTheDemoUnlocksAndAddsAConsumable() throws Exception {
        NewPhotoActivity activity = Flow.effects();
        Effect ancient = effectView(activity, AncientEffect.class).getEffect();
        Model model = activity.mEffectsFragment.getModel();
        SharedPreferences preferences = ALAppController.getSharedPreference();
        // Buying shows the effect at once: the engine runs the effect's mode for true, and the SKU
        // is stored as bought.
        activity.purchaseEffect(ancient);
        assertEquals(ancient.getEffectMode(true), model.getEngine().getGl2jniLib().getEffectMode());
        assertTrue(preferences.getBoolean(ancient.getSKU(), false));
        // A successful result for request 10001 adds one consumable to the count stored under
        // Model.CONSUMABLES.
        activity.onActivityResult(10001, Activity.RESULT_OK, null);
        assertEquals(1, preferences.getInt(Model.CONSUMABLES, 0));
        Flow.waitFor(() -> !activity.mEffectsFragment.isShowingIAP);
        // A free effect cannot be unlocked, and the model says so with FreeEffectException.
        assertThrows(FreeEffectException.class, () -> model.unlockEffect(effectView(activity, OldEffect.class).getEffect()));
    }
}
