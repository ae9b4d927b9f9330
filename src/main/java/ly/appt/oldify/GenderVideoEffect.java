/*
 * Free video effect titled Gender, with effect mode 802 and year text Video.
 */
package ly.appt.oldify;

import face.app.gender_changer.transgender.faceapp.face_changer.R;

public class GenderVideoEffect extends OldifyEffect {
    public GenderVideoEffect() {
        super("Gender", R.drawable.effect_gender_video, 802, "Video");
    }
}
