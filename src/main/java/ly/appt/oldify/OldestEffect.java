/*
 * Free effect titled Oldest, with effect mode 707 and year text Plus sixty.
 */
package ly.appt.oldify;

import face.app.gender_changer.transgender.faceapp.face_changer.R;

public class OldestEffect extends OldifyEffect {
    public OldestEffect() {
        super("Oldest", R.drawable.effect_oldest, 707, "Plus sixty");
    }
}
