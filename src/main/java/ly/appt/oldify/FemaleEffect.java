/*
 * Free cross effect titled Female, with effect mode 708 and year text Today.
 */
package ly.appt.oldify;

import face.app.gender_changer.transgender.faceapp.face_changer.R;

public class FemaleEffect extends OldifyEffect {
    public FemaleEffect() {
        super("Female", R.drawable.effect_female, 708, "Today");
    }
}
