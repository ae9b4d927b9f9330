/*
 * Free video effect titled Aging, with effect mode 801 and year text Video.
 */
package ly.appt.oldify;

import face.app.gender_changer.transgender.faceapp.face_changer.R;

public class AgingVideoEffect extends OldifyEffect {
    public AgingVideoEffect() {
        super("Aging", R.drawable.effect_aging_video, 801, "Video");
    }
}
