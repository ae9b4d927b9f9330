/*
 * Links one photo's folder on disk to the native renderer and to the effects screen's views.
 * create or load must run first: they set the folder path, write or read the photo, face-point and
 * effect files, and initialise GL2JNILib. onViewCreated then binds the screen's views and must
 * come before anything that touches them, such as onDrawFrame, showStrips or edit mode. Effect
 * changes reach the renderer through setEffectMode and are saved through the subclass's
 * writeEffectFile. Snapshot and video export run on worker threads and report that they are done
 * through the volatile flags mHasTakenSnapshot and isSavingVideo.
 */
package face.app.gender_changer.transgender.faceapp.face_changer.blazar;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import face.app.gender_changer.transgender.faceapp.face_changer.ALAppController;
import face.app.gender_changer.transgender.faceapp.face_changer.GLView;
import face.app.gender_changer.transgender.faceapp.face_changer.R;
import face.app.gender_changer.transgender.faceapp.face_changer.datamanager.DataManager;
import face.app.gender_changer.transgender.faceapp.face_changer.datamanager.StorageHelper;
import face.app.gender_changer.transgender.faceapp.face_changer.effectpicker.EffectView;
import face.app.gender_changer.transgender.faceapp.face_changer.effectpicker.EffectsHorizontalScrollView;
import face.app.gender_changer.transgender.faceapp.face_changer.model.Effect;
import face.app.gender_changer.transgender.faceapp.face_changer.model.FaceVectors;
import face.app.gender_changer.transgender.faceapp.face_changer.model.FreeEffectException;
import face.app.gender_changer.transgender.faceapp.face_changer.newphoto.NewPhotoActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import ly.appt.oldify.OldifyEffectFactory;

/**
 * One photo being edited: its folder (photo, face points, effect, snapshot), the renderer that
 * shows it and the effects screen's strips and edit mode.
 */
public abstract class Model {
    private static final String TAG = "Model";
    /**
     * The names of the files inside the folder at mPath; getPath joins each one to the folder with
     * a slash.
     */
    public static final String PHOTO_FILE = "photo.png";
    public static final String POINTS_FILE = "points";
    public static final String EFFECT_FILE = "effect";
    public static final String SNAPSHOT_FILE = "snapshot.jpg";
    /**
     * Shared-preference key for a counter that addConsumables raises by one on each call.
     */
    public static final String CONSUMABLES = "consumables";

    /**
     * Read only in onViewCreated, so it must be set before the views are bound to have any effect.
     */
    public boolean shouldLaunchShareMenu = false;
    /**
     * Handled by the next onDrawFrame, which clears it and leaves edit mode during a draw pass.
     */
    public boolean shouldExitEditMode = false;
    public boolean didEdit = false;
    /**
     * True only if the last saveImageToGallery call left a file at its target path.
     */
    public boolean mSaveImageToGallery = false;
    /**
     * Set true on the thread that calls saveVideo and set back to false on the UI thread after the
     * worker ends.
     */
    public volatile boolean isSavingVideo = false;
    /**
     * Replaced on each saveImageToGallery call with a new timestamped name ending in .jpg.
     */
    public String currentJpegName;
    public String currentVideoName;

    /**
     * The constructor casts to NewPhotoActivity, so passing any other Activity throws
     * ClassCastException.
     */
    protected final NewPhotoActivity mActivity;
    private final Engine mEngine = new Engine();
    private String mPath;
    private Effect mEffect;
    private boolean mIsMale;
    /**
     * Written by the snapshot worker thread and read from other threads, hence volatile.
     */
    private volatile boolean mHasTakenSnapshot = false;
    /**
     * Decides which strips showStrips reveals: the video strip alone, or the effects and mix
     * strips.
     */
    private boolean mVideoMode = false;
    /**
     * Set only by a drag that actually moves a point, and reset each time edit mode is entered.
     */
    private boolean mEditedEnough = false;
    /**
     * Holds the leftEye, rightEye or mouth object taken from getEditFaceVectors; set() changes it
     * in place rather than replacing it. It is null until a touch picks a point.
     */
    private Point mEditPoint;

    /**
     * Null until onViewCreated. requestRender checks for that; the other view fields are used
     * without a check.
     */
    private GLView mGLView;
    private EffectsHorizontalScrollView mEffectsView;
    private EffectsHorizontalScrollView mVideoView;
    private EffectsHorizontalScrollView mMixView;
    private EffectsHorizontalScrollView mDetailView;
    private View mEditControlView;
    private View mEffectTab;

    public Model(Activity activity) {
        mActivity = (NewPhotoActivity) activity;
    }

    /**
     * Keeps the current effect in the given file.
     */
    protected abstract void writeEffectFile(String filepath);

    /**
     * The effect kept in the given file, or null when it cannot be read.
     */
    protected abstract Effect readEffectFile(String filepath);

    /**
     * Order matters: the folder is emptied and recreated before the PNG is written, mIsMale is set
     * before writeFaceVectors stores it, and the renderer is initialised before setEffect gives it
     * an effect mode.
     */
    void create(String path, Bitmap bitmap, FaceVectors faceVectors, Effect effect, boolean isMale) throws IOException {
        mPath = path;
        StorageHelper.deleteRecursive(new File(path));
        new File(path).mkdirs();
        OutputStream out = new FileOutputStream(getPath(PHOTO_FILE));
        // PNG is lossless, so the quality argument of 100 has no effect for this format.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        mIsMale = isMale;
        mEngine.getGl2jniLib().init(bitmap, faceVectors, isMale);
        writeFaceVectors(faceVectors);
        // setEffect also writes the effect file, so a new folder ends up holding the photo, the
        // points and the effect.
        setEffect(effect);
    }

    /**
     * Reads in the order writeFaceVectors wrote: the face vectors first, then the boolean. A
     * missing or short points file throws to the caller.
     */
    void load(String path) throws Exception {
        mPath = path;
        ObjectInputStream in = new ObjectInputStream(new FileInputStream(getPath(POINTS_FILE)));
        // Built empty, then filled from the stream by readExternal.
        FaceVectors faceVectors = new FaceVectors(null, null, null, null, null);
        faceVectors.readExternal(in);
        mIsMale = in.readBoolean();
        in.close();
        mEngine.getGl2jniLib().init(BitmapFactory.decodeFile(getPath(PHOTO_FILE)), faceVectors, mIsMale);
        // A null result leaves mEffect null, and setEffectMode is not called.
        mEffect = readEffectFile(getPath(EFFECT_FILE));
        if (mEffect != null) {
            mEngine.getGl2jniLib().setEffectMode(mEffect.getEffectMode(true));
        }
    }

    /**
     * For example, a folder "dir" and PHOTO_FILE give "dir/photo.png".
     */
    private String getPath(String name) {
        return mPath + "/" + name;
    }

    /**
     * Layout on disk: the FaceVectors external form, then one boolean for mIsMale; load reads them
     * back in the same order.
     */
    private void writeFaceVectors(FaceVectors faceVectors) throws IOException {
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getPath(POINTS_FILE)));
        faceVectors.writeExternal(out);
        out.writeBoolean(mIsMale);
        out.close();
    }

    public Engine getEngine() {
        return mEngine;
    }

    public Effect getEffect() {
        return mEffect;
    }

    /**
     * Needs a non-null effect and a finished create or load, because it calls getEffectMode and
     * writes into mPath.
     */
    public void setEffect(Effect effect) {
        mEffect = effect;
        // getEffectMode(true) serves the on-screen preview, while snapshot and video export use
        // getEffectMode(false).
        mEngine.getGl2jniLib().setEffectMode(effect.getEffectMode(true));
        requestRender();
        didChangeEffect();
    }

    /**
     * Rewrites the effect file from the current state; it can be called on its own to save changes
     * without pushing the mode to the renderer again.
     */
    public void didChangeEffect() {
        writeEffectFile(getPath(EFFECT_FILE));
    }

    /**
     * Does nothing before onViewCreated binds mGLView, for example when create calls setEffect.
     */
    private void requestRender() {
        if (mGLView != null) {
            mGLView.requestRender();
        }
    }

    /**
     * Must run after the activity has set its layout, since every view found here is then used
     * without a null check. The mix strip is filled once here, while the video strip is rebuilt on
     * each videoEffectRadioButtonTapped.
     */
    public void onViewCreated() {
        mGLView = mActivity.findViewById(R.id.glTestView);
        mEffectsView = mActivity.findViewById(R.id.effects_scroll_view);
        mVideoView = mActivity.findViewById(R.id.video_scroll_view);
        mMixView = mActivity.findViewById(R.id.mix_scroll_view);
        mDetailView = mActivity.findViewById(R.id.detail_scroll_view);
        mEditControlView = mActivity.findViewById(R.id.edit_control_view);
        mEffectTab = mActivity.findViewById(R.id.effect_tab);
        mMixView.addEffects(OldifyEffectFactory.getCrossEffects());
        // onPreviewTouch always returns true, so every touch on the preview is consumed.
        mGLView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onPreviewTouch(v, event);
            }
        });
        if (shouldLaunchShareMenu) {
            // Posted, so the share flow starts once the screen has resumed.
            mGLView.post(new Runnable() {
                @Override
                public void run() {
                    mActivity.mEffectsFragment.shareButtonClick();
                }
            });
        }
    }

    /**
     * Called by the preview for each frame it draws; in edit mode the preview keeps drawing frames.
     */
    public void onDrawFrame() {
        // Runs inside GLView.onDraw, so leaving edit mode changes the views on the UI thread
        // during a draw pass.
        if (shouldExitEditMode) {
            shouldExitEditMode = false;
            exitEditMode();
        } else if (mEditControlView.getVisibility() == View.VISIBLE) {
            // Asks for another draw on the next animation frame, so this loop repeats for as long
            // as the edit controls are visible.
            mGLView.postInvalidateOnAnimation();
        }
    }

    /**
     * Leaves mDetailView unchanged; when mEffect is null, no view in these strips is marked
     * selected.
     */
    public void setSelectedEffect() {
        mEffectsView.setSelectedEffect(mEffect);
        mVideoView.setSelectedEffect(mEffect);
        mMixView.setSelectedEffect(mEffect);
    }

    /**
     * Refreshes the image, title and year text of every effect view in all four strips.
     */
    public void updateEffectsHorizontalScrollView() throws FreeEffectException {
        mEffectsView.update();
        mVideoView.update();
        mMixView.update();
        mDetailView.update();
    }

    public void effectRadioButtonTapped() {
        mVideoMode = false;
        showStrips();
    }

    /**
     * Rebuilds the video strip from OldifyEffectFactory on every tap, then marks the current
     * effect on the new views.
     */
    public void videoEffectRadioButtonTapped() {
        mVideoMode = true;
        mVideoView.addEffects(OldifyEffectFactory.getVideoEffects());
        mVideoView.setSelectedEffect(mEffect);
        showStrips();
    }

    /**
     * In photo mode the effects and mix strips show; in video mode only the video strip shows. The
     * tab is shown and the detail strip hidden either way.
     */
    private void showStrips() {
        mEffectTab.setVisibility(View.VISIBLE);
        mEffectsView.setVisibility(mVideoMode ? View.GONE : View.VISIBLE);
        mMixView.setVisibility(mVideoMode ? View.GONE : View.VISIBLE);
        mVideoView.setVisibility(mVideoMode ? View.VISIBLE : View.GONE);
        mDetailView.setVisibility(View.GONE);
    }

    /**
     * Brings back only the effects strip; the mix strip keeps whatever visibility it had.
     */
    public void closeDetailView() {
        mDetailView.setVisibility(View.GONE);
        mEffectsView.setVisibility(View.VISIBLE);
    }

    /**
     * A touch on the preview enters edit mode and picks the nearest face point; a drag moves it.
     */
    private boolean onPreviewTouch(View view, MotionEvent event) {
        Bitmap frame = mEngine.getGl2jniLib().getFrame();
        // Scales view coordinates to frame pixels: on a 1080-wide view showing a 540-wide frame, a
        // touch at x=300 maps to 300*540/1080 = 150.
        int x = (int) (event.getX() * frame.getWidth() / view.getWidth());
        int y = (int) (event.getY() * frame.getHeight() / view.getHeight());
        // DOWN enters edit mode if needed and picks the nearest point. MOVE acts only after a DOWN
        // has picked a point and the position has changed, so moves that stay on the same pixel
        // never set mEditedEnough.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (mEditControlView.getVisibility() != View.VISIBLE) {
                enterEditMode();
            }
            // Picked again on every DOWN, so each new touch can switch to a different point.
            mEditPoint = nearestPoint(mEngine.getGl2jniLib().getEditFaceVectors(), x, y);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && mEditPoint != null
                && (mEditPoint.x != x || mEditPoint.y != y)) {
            mEditPoint.set(x, y);
            mEditedEnough = true;
            requestRender();
        }
        return true;
    }

    /**
     * Candidates are checked in the order left eye, right eye, mouth, and a tie keeps the earlier
     * one because the test is strictly less. For a touch at (10,10), a leftEye at (12,10) scores 4
     * and a mouth at (10,14) scores 16, so leftEye wins.
     */
    private static Point nearestPoint(FaceVectors faceVectors, int x, int y) {
        Point nearest = null;
        for (Point point : new Point[] { faceVectors.leftEye, faceVectors.rightEye, faceVectors.mouth }) {
            if (nearest == null || distance(point, x, y) < distance(nearest, x, y)) {
                nearest = point;
            }
        }
        return nearest;
    }

    /**
     * Squared distance in long: each difference is widened before it is multiplied, so large
     * squares cannot overflow int. No square root is needed because only the ordering matters.
     */
    private static long distance(Point point, int x, int y) {
        return (long) (point.x - x) * (point.x - x) + (long) (point.y - y) * (point.y - y);
    }

    /**
     * Hides the tab and every strip and shows the edit controls. Resetting mEditedEnough means
     * didEditEnough reports only drags made since this entry.
     */
    private void enterEditMode() {
        mEditedEnough = false;
        mEffectTab.setVisibility(View.GONE);
        mEffectsView.setVisibility(View.GONE);
        mMixView.setVisibility(View.GONE);
        mVideoView.setVisibility(View.GONE);
        mDetailView.setVisibility(View.GONE);
        mEditControlView.setVisibility(View.VISIBLE);
    }

    /**
     * Clears mEditPoint so that a MOVE without a new DOWN does nothing, then restores the strip
     * layout for the current mode.
     */
    public void exitEditMode() {
        mEditPoint = null;
        mEditControlView.setVisibility(View.GONE);
        showStrips();
    }

    public boolean didEditEnough() {
        return mEditedEnough;
    }

    /**
     * Writes the renderer's edited points, with the current mIsMale, over the points file so that
     * a later load starts from the edits; an IOException is only logged.
     */
    public void saveFeaturePoints() {
        try {
            writeFaceVectors(mEngine.getGl2jniLib().getEditFaceVectors());
        } catch (IOException e) {
            Log.e(TAG, "Could not save the face points", e);
        }
    }

    public void prepareToGoBackToScrollView() {
        exitEditMode();
    }

    public void showProgressBar() {
        mActivity.showProgressBar();
    }

    public void hideProgressBar() {
        mActivity.hideProgressBar();
    }

    /**
     * Changes only the renderer's mode. mEffect and the effect file stay as they were, so
     * onFragmentInteraction can put the selection back.
     */
    public void showEffectDemo(Effect effect) {
        mEngine.getGl2jniLib().setEffectMode(effect.getEffectMode(true));
        requestRender();
    }

    /**
     * The product interstitial has closed: the demo ends and the selected effect is back.
     */
    public void onFragmentInteraction(int which_handler) {
        // With no selected effect the renderer keeps the demo mode, and setSelectedEffect then
        // marks nothing.
        if (mEffect != null) {
            mEngine.getGl2jniLib().setEffectMode(mEffect.getEffectMode(true));
        }
        requestRender();
        setSelectedEffect();
    }

    /**
     * Scrolls the effects strip to the first effect, in strip order, that is not free; if every
     * effect is free, nothing moves.
     */
    public void scrollToStore() {
        LinearLayout container = mEffectsView.getContainer();
        for (int i = 0; i < container.getChildCount(); i++) {
            EffectView effectView = (EffectView) container.getChildAt(i);
            if (!effectView.getEffect().isFree()) {
                mEffectsView.scrollTo(effectView.getLeft(), 0);
                return;
            }
        }
    }

    public void unlockEffect(Effect effect) throws FreeEffectException {
        // Records the effect as bought under its SKU key; commit writes synchronously on the
        // calling thread.
        ALAppController.getSharedPreference().edit().putBoolean(effect.getSKU(), true).commit();
    }

    public void addConsumables() {
        SharedPreferences preferences = ALAppController.getSharedPreference();
        // Reads, adds one and writes back; a missing key counts as 0, so the first call stores 1.
        preferences.edit().putInt(CONSUMABLES, preferences.getInt(CONSUMABLES, 0) + 1).commit();
    }

    public boolean hasTakenSnapshot() {
        return mHasTakenSnapshot;
    }

    public void resetSnapshot() {
        mHasTakenSnapshot = false;
    }

    /**
     * The renderer writes its frame for the selected effect into the photo's folder off the main
     * thread; hasTakenSnapshot turns true once it is done.
     */
    public void takeSnapshot() {
        // Cleared before the worker starts, so a caller polling hasTakenSnapshot waits for this
        // snapshot and not an earlier one.
        mHasTakenSnapshot = false;
        // Read on the calling thread, so the worker uses the effect selected at the time of the
        // call; mEffect must not be null.
        final int effectMode = mEffect.getEffectMode(false);
        new Thread() {
            @Override
            public void run() {
                try {
                    mEngine.getGl2jniLib().takeSnapshot(getPath(SNAPSHOT_FILE), effectMode);
                } catch (IOException e) {
                    Log.e(TAG, "Could not take the snapshot", e);
                }
                // Set even when writing failed, so true means the attempt has ended, not that the
                // file exists.
                mHasTakenSnapshot = true;
            }
        }.start();
    }

    public void takeSnapshotForShare() {
        takeSnapshot();
    }

    /**
     * The timestamp has one-second resolution, so two exports within the same second get the same
     * name.
     */
    private static String newExportName() {
        return "Face_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    }

    /**
     * Copies the snapshot file that takeSnapshot writes; call it only after hasTakenSnapshot is
     * true, or an older snapshot, or no snapshot at all, is copied.
     */
    public void saveImageToGallery() {
        File dir = new File(DataManager.getExportPath() + "/Image");
        dir.mkdirs();
        currentJpegName = newExportName() + ".jpg";
        File target = new File(dir, currentJpegName);
        StorageHelper.copyFile(new File(getPath(SNAPSHOT_FILE)), target);
        // Success is judged only by whether the target file exists after the copy.
        mSaveImageToGallery = target.exists();
    }

    /**
     * The strips are hidden while the renderer writes the video off the main thread;
     * isSavingVideo stays true until it is written. The strips come back only if the screen is
     * still there.
     */
    public void saveVideo() {
        // Set before the worker starts, so anything polling sees the save as running from the
        // start.
        isSavingVideo = true;
        mActivity.prepareWolfifyTransformation();
        File dir = new File(DataManager.getExportPath() + "/Video");
        dir.mkdirs();
        currentVideoName = newExportName() + ".mp4";
        final String path = new File(dir, currentVideoName).getPath();
        // Taken on the UI thread before the worker starts, so later effect changes do not alter
        // this video.
        final int effectMode = mEffect.getEffectMode(false);
        new Thread() {
            @Override
            public void run() {
                try {
                    mEngine.getGl2jniLib().saveVideo(path, effectMode);
                } catch (IOException e) {
                    Log.e(TAG, "Could not save the video", e);
                }
                // Runs after the save returns or fails with an IOException.
                mEngine.getGl2jniLib().stopWolfifyFullMoon();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The worker can outlive the activity: the check skips the view work on a
                        // destroyed screen, but isSavingVideo is cleared either way.
                        if (!mActivity.isDestroyed()) {
                            mActivity.finishWolfifyTransformation();
                        }
                        isSavingVideo = false;
                    }
                });
            }
        }.start();
    }

    /**
     * The cross effects kept beside the effect in the effect file.
     */
    public static class CrossEffects implements Serializable {
        /**
         * A fixed serialVersionUID keeps stored instances readable for as long as the class stays
         * compatible.
         */
        private static final long serialVersionUID = 1L;
    }
}
