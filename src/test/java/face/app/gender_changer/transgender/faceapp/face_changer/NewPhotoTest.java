/*
 * Drives the new-photo screen under Robolectric through camera capture, gallery pick and crop,
 * cancellation at each step, screen recreation and marker dragging, and also checks the
 * square-bitmap converter directly. Each flow test starts the screen through Flow, feeds it
 * results with shadowOf(...).receiveResult, then waits until an eyes-and-mouth or effects fragment
 * fills android.R.id.content before it checks the bitmap or the face vectors. The private helpers
 * build pictures pixel by pixel, tap a DCIM photo in the gallery to get the crop request, and
 * assert SIDE-by-SIDE output. deviceStorage runs before every test, so the DCIM folder and the
 * external storage share one parent.
 */
package face.app.gender_changer.transgender.faceapp.face_changer;

import static face.app.gender_changer.transgender.faceapp.face_changer.helper.ByteImageToSquareBitmapConverter.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;


import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import face.app.gender_changer.transgender.faceapp.face_changer.model.FaceVectors;
import face.app.gender_changer.transgender.faceapp.face_changer.newphoto.EffectsFragment;
import face.app.gender_changer.transgender.faceapp.face_changer.newphoto.EyesAndMouthFragment;
import face.app.gender_changer.transgender.faceapp.face_changer.newphoto.NewPhotoActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.util.function.IntBinaryOperator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewPhotoTest {

    /**
     * Runs before each test, so the photo that pick writes under the public DCIM folder lies
     * inside the directory the shadow reports as external storage.
     */
    @Before
    public void deviceStorage() throws Exception {
        // On a device DCIM lies in the external storage.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile().toPath());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cameraAsksPermissionsAndMakesAnUprightSquare() throws Exception {
        // Passing true takes the camera path, and without a prior grant the screen asks for
        // permissions first.
        NewPhotoActivity activity = Flow.newPhoto(true);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(Flow.PERMISSIONS, asked.requestedPermissions);
        assertEquals(99, asked.requestCode);
        Flow.grantCamera();
        // new int[3] holds three zeros, and 0 is PackageManager.PERMISSION_GRANTED, so each of the
        // three requested permissions reads as granted.
        activity.onRequestPermissionsResult(99, Flow.PERMISSIONS, new int[3]);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", capture.getAction());
        // The "output" extra is where the capture app must write its picture, here a content URI
        // from the app's own FileProvider authority.
        Uri output = capture.getParcelableExtra("output");
        assertEquals(activity.getPackageName() + ".provider", output.getAuthority());
        OutputStream out = activity.getContentResolver().openOutputStream(output);
        // Acts as the camera app by writing a 1200x900 JPEG through that URI: red where x < 600,
        // blue elsewhere.
        picture(1200, 900, (x, y) -> x < 600 ? Color.RED : Color.BLUE).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // Turned upright, the red left half comes on top.
        ExifInterface exif = new ExifInterface(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles()[0].getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
        exif.saveAttributes();
        // The result intent is null, as a camera that wrote to the output URI returns, so the
        // screen must read the file it chose itself.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        waitForFacePoints(activity);
        Bitmap square = assertSquare(activity.getCurrentBitmap());
        // After a quarter turn and squaring to SIDE, the top half is red: (3/4, 1/4) of SIDE must
        // have red above 200 and (1/4, 3/4) below 50; bounds instead of equality leave room for
        // JPEG loss.
        assertTrue(Color.red(square.getPixel(SIDE * 3 / 4, SIDE / 4)) > 200);
        assertTrue(Color.red(square.getPixel(SIDE / 4, SIDE * 3 / 4)) < 50);
    }

    @Test
    public void galleryPhotoIsCroppedIntoASquare() throws Exception {
        NewPhotoActivity activity = Flow.newPhoto(false);
        Intent crop = pick(activity);
        // Runs the real UCropActivity on the crop request; its own result code and intent are
        // handed back unchanged.
        Activity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        shadowOf(activity).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        waitForFacePoints(activity);
        assertSquare(activity.getCurrentBitmap());
    }

    @Test
    public void cancelledCaptureOrPickOrCropEndsCancelled() throws Exception {
        // Granting before start skips the permission request, so the first started activity is
        // already the capture.
        Flow.grantCamera();
        NewPhotoActivity activity = Flow.newPhoto(true);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertCancelled(activity);

        activity = Flow.newPhoto(false);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        Activity gallery = Robolectric.buildActivity(PhotoGalleryActivity.class, pick).setup().get();
        // Back leaves the gallery; whatever result code that sets is passed on with no data.
        gallery.onBackPressed();
        shadowOf(activity).receiveResult(pick, shadowOf(gallery).getResultCode(), null);
        assertCancelled(activity);

        activity = Flow.newPhoto(false);
        // Cancels at the crop step, after a real pick.
        shadowOf(activity).receiveResult(pick(activity), Activity.RESULT_CANCELED, null);
        assertCancelled(activity);
    }

    @Test
    public void aRecreatedScreenWaitsForTheCameraAndKeepsItsPhotoAndPoints() throws Exception {
        Flow.grantCamera();
        NewPhotoActivity activity = Flow.newPhoto(true);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Empties the queue so the final assertNull shows that neither recreated screen starts a
        // second capture.
        shadowOf(activity).clearNextStartedActivities();
        // Recreates while the camera is still out; the capture result then reaches the new
        // instance.
        activity = (NewPhotoActivity) Flow.controller.recreate().get();
        // The capture file chosen before recreation must still be the first one in Pictures.
        Flow.writeJpeg(Flow.photo(1200, 900), activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles()[0]);
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        waitForFacePoints(activity);
        activity.findViewById(R.id.next).performClick();
        FaceVectors vectors = activity.getCurrentFaceVectors();
        // A second recreation, now on the effects screen, must keep the face points handed to the
        // renderer.
        NewPhotoActivity recreated = (NewPhotoActivity) Flow.controller.recreate().get();
        Flow.waitFor(() -> recreated.getFragmentManager().findFragmentById(android.R.id.content) instanceof EffectsFragment);
        EffectsFragment effects = (EffectsFragment) recreated.getFragmentManager().findFragmentById(android.R.id.content);
        assertEquals(vectors.mouth, effects.getModel().getEngine().getGl2jniLib().getFaceVectors().mouth);
        assertSquare(recreated.getCurrentBitmap());
        assertNull(shadowOf(recreated).getNextStartedActivityForResult());
    }

    @Test
    public void facePointsReachTheEffectsInBitmapPixels() throws Exception {
        NewPhotoActivity activity = Flow.facePoints();
        View face = activity.findViewById(R.id.face);
        // side is the face view's width in view pixels, the base for the percentages and the
        // scaling below.
        int side = face.getLayoutParams().width;
        // Drags the mouth marker to (100, 300).
        face.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, side / 2, side * 70 / 100, 0));
        face.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 300, 0));
        activity.findViewById(R.id.female).performClick();
        activity.findViewById(R.id.next).performClick();
        Flow.waitFor(() -> activity.getFragmentManager().findFragmentById(android.R.id.content) instanceof EffectsFragment);
        FaceVectors vectors = activity.getCurrentFaceVectors();
        // View pixels scale to bitmap pixels as value * SIDE / side, multiplied first to keep
        // integer precision: if SIDE were twice side, (100, 300) would become (200, 600).
        assertEquals(new Point(100 * SIDE / side, 300 * SIDE / side), vectors.mouth);
        // The untouched left eye keeps its start at 35% and 40% of side, divided twice in
        // integers, so the expected value rounds exactly as the screen's scaling does.
        assertEquals(new Point(side * 35 / 100 * SIDE / side, side * 40 / 100 * SIDE / side), vectors.leftEye);
        assertNull(vectors.leftEar);
        assertNull(vectors.rightEar);
        assertFalse(activity.isMale());
        // The fragment on screen must be the same instance the activity holds in mEffectsFragment.
        assertSame(activity.mEffectsFragment, activity.getFragmentManager().findFragmentById(android.R.id.content));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void converterRules() throws Exception {
        // Red sides, a blue centre square whose top-left quarter is green.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // In the 200x100 picture the centre square spans x 50 to 149; green fills x < 100 and y <
        // 50, its top-left quarter. PNG keeps the colours exact.
        picture(200, 100, (x, y) -> x < 50 || x >= 150 ? Color.RED : x < 100 && y < 50 ? Color.GREEN : Color.BLUE).compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] bytes = png.toByteArray();

        // Cropping keeps the centre square, so green lands at (SIDE/4, SIDE/4) and blue at the
        // bottom right.
        Bitmap plain = assertSquare(scaleAndCropBytes(bytes));
        assertEquals(Color.GREEN, plain.getPixel(SIDE / 4, SIDE / 4));
        assertEquals(Color.BLUE, plain.getPixel(SIDE * 3 / 4, SIDE * 3 / 4));
        assertEquals(Bitmap.Config.RGB_565, plain.getConfig());
        // A 90-degree turn moves the green quarter from top-left to top-right.
        Bitmap turned = scaleCropAndRotateBytes_ARGB8888(90, bytes);
        assertEquals(Color.GREEN, turned.getPixel(SIDE * 3 / 4, SIDE / 4));
        assertEquals(Bitmap.Config.ARGB_8888, turned.getConfig());
        // 270 degrees moves it to the bottom-left; zero degrees below still yields RGB_565, as the
        // plain crop does.
        assertEquals(Color.GREEN, scaleCropAndRotateBytes(270, bytes).getPixel(SIDE / 4, SIDE * 3 / 4));
        assertEquals(Bitmap.Config.RGB_565, scaleCropAndRotateBytes(0, bytes).getConfig());
        assertEquals(Bitmap.Config.ARGB_8888, scaleCropAndRotateBytes_SelectedImage_ARGB8888(bytes).getConfig());
        // Three bytes are no image, and the converter answers with null.
        assertNull(scaleAndCropBytes(new byte[] {1, 2, 3}));

        byte[] large = new byte[40000];
        // The non-zero last byte shows the end of a 40000-byte stream is read along with the rest.
        large[39999] = 7;
        assertArrayEquals(large, readBytesFromInputStream(new ByteArrayInputStream(large)));
    }

    /** Taps a DCIM photo in the gallery; returns the crop request. */
    private static Intent pick(NewPhotoActivity activity) throws Exception {
        Flow.writeJpeg(Flow.photo(800, 600), new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "photo.jpg"));
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // Request code 2 marks the gallery pick; UCrop.REQUEST_CROP marks the crop that follows.
        assertEquals(2, pick.requestCode);
        Activity gallery = Robolectric.buildActivity(PhotoGalleryActivity.class, pick.intent).setup().get();
        // The grid is the first child of the gallery's content root.
        GridView grid = (GridView) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0);
        // Position 0 is expected to be the one photo just written to DCIM.
        grid.performItemClick(null, 0, 0);
        shadowOf(activity).receiveResult(pick.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        return crop.intent;
    }

    private static void waitForFacePoints(Activity activity) {
        Flow.waitFor(() -> activity.getFragmentManager().findFragmentById(android.R.id.content) instanceof EyesAndMouthFragment);
    }

    private static void assertCancelled(Activity activity) {
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // A cancelled flow must both report RESULT_CANCELED and finish the screen.
        assertTrue(activity.isFinishing());
    }

    private static Bitmap assertSquare(Bitmap bitmap) {
        assertEquals(SIDE, bitmap.getWidth());
        assertEquals(SIDE, bitmap.getHeight());
        return bitmap;
    }

    private static Bitmap picture(int width, int height, IntBinaryOperator colour) {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            // Fills row by row, index i giving x = i % width and y = i / width: with width 200, i
            // = 250 is (50, 1).
            pixels[i] = colour.applyAsInt(i % width, i / width);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
