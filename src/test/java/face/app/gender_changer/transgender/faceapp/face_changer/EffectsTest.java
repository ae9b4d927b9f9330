/*
 * Robolectric tests that drive the effects screen through Flow. They cover picking effects from
 * the picture and video strips, dragging face points on the preview and then applying or dropping
 * them, stepping back out of the detail and edit states, and closing on a photo that cannot be
 * read or stored. Each test starts fresh from the app's start and inspects the views, the
 * renderer's state and the effect file saved in the working folder.
 */
package face.app.gender_changer.transgender.faceapp.face_changer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import face.app.gender_changer.transgender.faceapp.face_changer.blazar.AppModelFactory;
import face.app.gender_changer.transgender.faceapp.face_changer.blazar.GL2JNILib;
import face.app.gender_changer.transgender.faceapp.face_changer.blazar.Model;
import face.app.gender_changer.transgender.faceapp.face_changer.datamanager.DataManager;
import face.app.gender_changer.transgender.faceapp.face_changer.datamanager.StorageHelper;
import face.app.gender_changer.transgender.faceapp.face_changer.effectpicker.EffectView;
import face.app.gender_changer.transgender.faceapp.face_changer.effectpicker.EffectsHorizontalScrollView;
import face.app.gender_changer.transgender.faceapp.face_changer.model.Constant;
import face.app.gender_changer.transgender.faceapp.face_changer.newphoto.NewPhotoActivity;


import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ly.appt.oldify.GenderVideoEffect;
import ly.appt.oldify.OlderEffect;

@RunWith(RobolectricTestRunner.class)
public class EffectsTest {

    @Test
    public void tappingAnEffectShowsItOnThePreview() throws Exception {
        NewPhotoActivity activity = Flow.effects();
        Model model = activity.mEffectsFragment.getModel();
        GL2JNILib renderer = model.getEngine().getGl2jniLib();
        // The string arrays hold class names, so each strip must list exactly those effect classes
        // in array order. At first, only the default effect is marked selected.
        assertEquals(names(activity, R.array.effects), classes(activity, R.id.effects_scroll_view, false));
        assertEquals(List.of(activity.getString(R.string.default_effect)), classes(activity, R.id.effects_scroll_view, true));
        assertEquals(names(activity, R.array.cross_effects), classes(activity, R.id.mix_scroll_view, false));

        // Index 1 of the picture strip is OlderEffect. The renderer must switch to its mode, and
        // the selection mark must move to it alone.
        effectView(activity, R.id.effects_scroll_view, 1).performClick();
        assertTrue(model.getEffect() instanceof OlderEffect);
        assertEquals(706, renderer.getEffectMode());
        assertEquals(List.of(OlderEffect.class.getName()), classes(activity, R.id.effects_scroll_view, true));
        // the effect file in the working folder follows the tap
        assertTrue(AppModelFactory.load(activity, DataManager.getWorkingImagePath()).getEffect() instanceof OlderEffect);

        // The video button shows the video strip and hides both the picture strip and the mix
        // strip.
        activity.findViewById(R.id.videoEffectRadioButton).performClick();
        assertVisible(activity, R.id.video_scroll_view, R.id.effects_scroll_view, R.id.mix_scroll_view);
        assertEquals(names(activity, R.array.video_effects), classes(activity, R.id.video_scroll_view, false));
        effectView(activity, R.id.video_scroll_view, 1).performClick();
        assertTrue(model.getEffect() instanceof GenderVideoEffect);
        assertEquals(802, renderer.getEffectMode());
        assertEquals(List.of(GenderVideoEffect.class.getName()), classes(activity, R.id.video_scroll_view, true));

        // Going back to pictures hides the video strip and shows both the picture strip and the
        // mix strip again.
        activity.findViewById(R.id.effectRadioButton).performClick();
        assertVisible(activity, R.id.effects_scroll_view, R.id.video_scroll_view);
        assertVisible(activity, R.id.mix_scroll_view);
    }

    @Test
    public void editingTheFacePointsOnThePreviewAppliesOrCancels() throws Exception {
        NewPhotoActivity activity = Flow.effects();
        GL2JNILib renderer = activity.mEffectsFragment.getModel().getEngine().getGl2jniLib();
        View preview = activity.findViewById(R.id.glTestView);
        Point leftEye = new Point(renderer.getFaceVectors().leftEye);
        // Dragging the mouth enters edit mode: the edit controls replace the strips and the tab,
        // and only the mouth moves in the edit copy of the points.
        Point moved = dragMouth(activity, 10);
        assertVisible(activity, R.id.edit_control_view, R.id.effects_scroll_view, R.id.mix_scroll_view, R.id.effect_tab);
        assertEquals(moved, renderer.getEditFaceVectors().mouth);
        assertEquals(leftEye, renderer.getEditFaceVectors().leftEye);

        // Apply copies the edit points into the live points and saves them, as the reloaded model
        // shows.
        activity.findViewById(R.id.edit_apply_button).performClick();
        assertEquals(moved, renderer.getFaceVectors().mouth);
        Model saved = AppModelFactory.load(activity, DataManager.getWorkingImagePath());
        assertEquals(moved, saved.getEngine().getGl2jniLib().getFaceVectors().mouth);
        // edit mode ends on the preview's next frame
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_control_view).getVisibility());
        preview.draw(new Canvas(Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888)));
        assertVisible(activity, R.id.effects_scroll_view, R.id.edit_control_view);

        // A press at the corner with no drag still enters edit mode. Applying it changes no point
        // and returns to the strip without waiting for a frame.
        touch(preview, MotionEvent.ACTION_DOWN, 0, 0);
        assertVisible(activity, R.id.edit_control_view, R.id.effects_scroll_view);
        activity.findViewById(R.id.edit_apply_button).performClick();
        assertVisible(activity, R.id.effects_scroll_view, R.id.edit_control_view);
        assertEquals(moved, renderer.getFaceVectors().mouth);
        assertEquals(leftEye, renderer.getFaceVectors().leftEye);
    }

    @Test
    public void backStepsOutOfTheDetailStripAndEditModeThenTakesANewPhoto() throws Exception {
        NewPhotoActivity activity = Flow.effects();
        GL2JNILib renderer = activity.mEffectsFragment.getModel().getEngine().getGl2jniLib();
        Point mouth = new Point(renderer.getFaceVectors().mouth);
        // Back first closes the detail strip and brings the picture strip back.
        activity.findViewById(R.id.detail_scroll_view).setVisibility(View.VISIBLE);
        activity.onBackPressed();
        assertVisible(activity, R.id.effects_scroll_view, R.id.detail_scroll_view);

        // In edit mode, Back leaves the activity open, drops the drag and restores the mouth in
        // both the live and the edit copies.
        dragMouth(activity, 10);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertVisible(activity, R.id.effects_scroll_view, R.id.edit_control_view);
        assertEquals(mouth, renderer.getFaceVectors().mouth);
        assertEquals(mouth, renderer.getEditFaceVectors().mouth);

        // Back from the effects screen finishes it and then opens a new photo screen; this is
        // checked once for each value of the camera flags.
        leave(activity, true);
        leave(Flow.effects(), false);
    }

    @Test
    public void aPhotoThatCannotBeLoadedOrStoredClosesTheScreen() throws Exception {
        Flow.startScreen();
        // An intent naming a photo that does not exist makes the activity finish during setup.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewPhotoActivity.class)
                .putExtra(NewPhotoActivity.EXTRA_KEY_IMAGE, new File(DataManager.getImagesPath(), "missing").getPath());
        assertTrue(Robolectric.buildActivity(NewPhotoActivity.class, intent).setup().get().isFinishing());

        NewPhotoActivity activity = Flow.facePoints();
        File storage = new File(DataManager.getMainStoragePath());
        // Replacing the storage folder with a plain file makes storing the photo fail, so Next
        // ends with the toast and the activity finishing.
        StorageHelper.deleteRecursive(storage);
        storage.createNewFile();
        activity.findViewById(R.id.next).performClick();
        Flow.waitFor(activity::isFinishing);
        assertEquals("Failed to get image.", ShadowToast.getTextOfLatestToast());
    }

    private static void leave(NewPhotoActivity activity, boolean camera) {
        // Both flags are set to the same value; after Back, the gallery flag must hold the
        // opposite value.
        Constant.iscameraclick = camera;
        ALAppController.shouldLaunchPhotoGallery = camera;
        shadowOf(activity).clearNextStartedActivities();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The next screen is not started at once, only after the main looper and the background
        // work have run.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        Flow.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewPhotoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(!camera, ALAppController.shouldLaunchPhotoGallery);
    }

    /** Touches the preview a little above the mouth and drags right; returns where the mouth should be. */
    private static Point dragMouth(NewPhotoActivity activity, int dx) {
        GL2JNILib renderer = activity.mEffectsFragment.getModel().getEngine().getGl2jniLib();
        View preview = activity.findViewById(R.id.glTestView);
        // The renderer keeps points in frame pixels while the preview is side pixels wide, so both
        // axes scale by side/frame.
        int side = preview.getWidth(), frame = renderer.getFrame().getWidth();
        Point mouth = renderer.getFaceVectors().mouth;
        // Example: frame 960, side 480 and mouth (480, 672) give a touch at (240, 336). That means
        // a press at (240, 331), a move to (250, 336) and an expected mouth of (500, 672).
        int x = mouth.x * side / frame, y = mouth.y * side / frame;
        touch(preview, MotionEvent.ACTION_DOWN, x, y - 5);
        touch(preview, MotionEvent.ACTION_MOVE, x + dx, y);
        // The expected point is where the finger ends, without the 5-pixel offset between the
        // press and the mouth.
        return new Point((x + dx) * frame / side, y * frame / side);
    }

    private static void touch(View view, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // The down time equals the event time, and no modifier keys are set; dispatchTouchEvent
        // routes the event to the view's touch handling.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Checks that the first view is visible and the others are gone. */
    private static void assertVisible(Activity activity, int shown, int... gone) {
        assertEquals(View.VISIBLE, activity.findViewById(shown).getVisibility());
        for (int id : gone) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
    }

    private static List<String> names(Activity activity, int array) {
        return Arrays.asList(activity.getResources().getStringArray(array));
    }

    private static EffectView effectView(Activity activity, int strip, int index) {
        // Counts the child views of the strip's inner container in order.
        return (EffectView) ((EffectsHorizontalScrollView) activity.findViewById(strip)).getContainer().getChildAt(index);
    }

    /** The effect classes in a strip, all or only those shown selected. */
    private static List<String> classes(Activity activity, int strip, boolean selectedOnly) {
        LinearLayout container = ((EffectsHorizontalScrollView) activity.findViewById(strip)).getContainer();
        List<String> classes = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            EffectView view = (EffectView) container.getChildAt(i);
            // A view counts as selected when its selectionView is visible.
            if (!selectedOnly || view.findViewById(R.id.selectionView).getVisibility() == View.VISIBLE) {
                classes.add(view.getEffect().getClass().getName());
            }
        }
        return classes;
    }
}
