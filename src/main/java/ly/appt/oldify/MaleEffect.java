/*
 * Free cross effect titled Male, with effect mode 709 and year text Today.
 */
package ly.appt.oldify;

import face.app.gender_changer.transgender.faceapp.face_changer.R;

public class MaleEffect extends OldifyEffect {
    public MaleEffect() {
        super("Male", R.drawable.effect_male, 709, "Today");
    }
}
