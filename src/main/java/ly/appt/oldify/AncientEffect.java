/*
 * Paid effect titled Ancient, with price 0.99, its own SKU and effect mode 741.
 */
package ly.appt.oldify;

import face.app.gender_changer.transgender.faceapp.face_changer.R;

public class AncientEffect extends OldifyEffect {
    public AncientEffect() {
        super("Ancient", R.drawable.effect_ancient, 741, "Plus eighty", 0.99, "effect_ancient");
    }
}
