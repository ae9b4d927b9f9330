/*
 * Free effect titled Old, with effect mode 705 and year text Plus twenty.
 */
package ly.appt.oldify;

import face.app.gender_changer.transgender.faceapp.face_changer.R;

public class OldEffect extends OldifyEffect {
    public OldEffect() {
        super("Old", R.drawable.effect_old, 705, "Plus twenty");
    }
}
