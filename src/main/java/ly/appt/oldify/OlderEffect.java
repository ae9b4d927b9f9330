/*
 * Free effect titled Older, with effect mode 706 and year text Plus forty.
 */
package ly.appt.oldify;

import face.app.gender_changer.transgender.faceapp.face_changer.R;

public class OlderEffect extends OldifyEffect {
    public OlderEffect() {
        super("Older", R.drawable.effect_older, 706, "Plus forty");
    }
}
