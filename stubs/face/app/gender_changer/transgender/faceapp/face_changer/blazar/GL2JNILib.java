// Stand-in for the native face renderer (an OpenGL engine that cannot be had here). Its frame is
// the photo it was given, with no effect drawn; it remembers what it is told so that the app's
// jobs can be followed. A video is its frames written one after another as JPEG images, with no
// real video encoding.
package face.app.gender_changer.transgender.faceapp.face_changer.blazar;

import android.graphics.Bitmap;
import android.graphics.Point;

import face.app.gender_changer.transgender.faceapp.face_changer.model.FaceVectors;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class GL2JNILib {
    private static final int VIDEO_FRAMES = 10;

    private Bitmap frame;
    private FaceVectors faceVectors;
    private FaceVectors editFaceVectors;
    private boolean male;
    private int effectMode;
    private int oldLevel;
    private boolean fullMoon;

    public void init(Bitmap photo, FaceVectors faceVectors, boolean male) {
        this.frame = photo;
        this.faceVectors = faceVectors;
        this.male = male;
    }

    public Bitmap getFrame() {
        return frame;
    }

    public void setEffectMode(int effectMode) {
        this.effectMode = effectMode;
    }

    public int getEffectMode() {
        return effectMode;
    }

    public void setOldLevel(int oldLevel) {
        this.oldLevel = oldLevel;
    }

    public int getOldLevel() {
        return oldLevel;
    }

    public FaceVectors getFaceVectors() {
        return faceVectors;
    }

    /** The points being edited: a copy of the face points until the edit is applied or cancelled. */
    public FaceVectors getEditFaceVectors() {
        if (editFaceVectors == null) {
            editFaceVectors = new FaceVectors(copy(faceVectors.leftEye), copy(faceVectors.leftEar),
                    copy(faceVectors.rightEye), copy(faceVectors.rightEar), copy(faceVectors.mouth));
        }
        return editFaceVectors;
    }

    public void applyEditResult() {
        if (editFaceVectors != null) {
            faceVectors = editFaceVectors;
        }
        editFaceVectors = null;
    }

    public void cancelEditResult() {
        editFaceVectors = null;
    }

    public void takeSnapshot(String path, int effectMode) throws IOException {
        OutputStream out = new FileOutputStream(path);
        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    public void saveVideo(String path, int effectMode) throws IOException {
        fullMoon = true;
        OutputStream out = new FileOutputStream(path);
        for (int i = 0; i < VIDEO_FRAMES && fullMoon; i++) {
            frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        out.close();
    }

    public void stopWolfifyFullMoon() {
        fullMoon = false;
    }

    private static Point copy(Point point) {
        return point == null ? null : new Point(point);
    }
}
