/*
 * Keeps the old level and the cross effects alongside the Model's effect, and writes all three to
 * an effect file. On reading, it adopts the file's values and pushes the old level to the renderer
 * again.
 */
package ly.appt.oldify;

import android.app.Activity;

import face.app.gender_changer.transgender.faceapp.face_changer.blazar.Model;
import face.app.gender_changer.transgender.faceapp.face_changer.model.Effect;

/**
 * The oldify model: keeps its effect, old level and cross effects in an OldifyEffectFile.
 */
public class OldifyModel extends Model {
    private static final int DEFAULT_OLD_LEVEL = 302;

    private int mOldLevel = DEFAULT_OLD_LEVEL;
    private Model.CrossEffects mCrossEffects = new Model.CrossEffects();

    public OldifyModel(Activity activity) {
        super(activity);
        // The renderer starts at the default level 302 until a file is read.
        getEngine().getGl2jniLib().setOldLevel(mOldLevel);
    }

    @Override
    protected void writeEffectFile(String filepath) {
        new OldifyEffectFile(getEffect(), mOldLevel, mCrossEffects).writeFile(filepath);
    }

    @Override
    protected Effect readEffectFile(String filepath) {
        OldifyEffectFile effectFile = OldifyEffectFile.read(filepath);
        if (effectFile == null) {
            // An unreadable file leaves the current old level and cross effects unchanged.
            return null;
        }
        mOldLevel = effectFile.getOldlevel();
        mCrossEffects = effectFile.crossEffects;
        getEngine().getGl2jniLib().setOldLevel(mOldLevel);
        return effectFile.effect;
    }
}
