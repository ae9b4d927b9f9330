/*
 * Abstract base that pairs an Effect with a hasSettings flag and leaves the file format and
 * writing to subclasses through writeFile.
 */
package face.app.gender_changer.transgender.faceapp.face_changer.blazar;

import face.app.gender_changer.transgender.faceapp.face_changer.model.Effect;

/**
 * The file in a photo's folder that keeps its effect.
 */
public abstract class EffectFile {
    public Effect effect;
    protected boolean hasSettings;

    public EffectFile(Effect effect, boolean hasSettings) {
        this.effect = effect;
        this.hasSettings = hasSettings;
    }

    public abstract void writeFile(String filepath);
}
