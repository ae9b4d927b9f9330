/*
 * Inflates effect_view and fills both a plain and a selected copy of the image, title and year
 * text from one Effect. Selection changes which copy is visible instead of restyling one, so
 * update must refresh both copies to keep them alike.
 */
package face.app.gender_changer.transgender.faceapp.face_changer.effectpicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import face.app.gender_changer.transgender.faceapp.face_changer.R;
import face.app.gender_changer.transgender.faceapp.face_changer.model.Effect;

/**
 * One effect in a strip: its image, title and year text, plain or selected.
 */
public class EffectView extends FrameLayout {
    private final Effect mEffect;

    public EffectView(Context context, Effect effect) {
        super(context);
        mEffect = effect;
        LayoutInflater.from(context).inflate(R.layout.effect_view, this, true);
        // Filled at construction. The Effect is fixed for the life of the view, so later update
        // calls only pick up changes made inside that Effect object.
        update();
    }

    public Effect getEffect() {
        return mEffect;
    }

    public void update() {
        ((ImageView) findViewById(R.id.effect_image)).setImageResource(mEffect.getImageResource());
        ((ImageView) findViewById(R.id.effect_imageselected)).setImageResource(mEffect.getImageResource());
        ((TextView) findViewById(R.id.effect_text)).setText(mEffect.getTitle());
        ((TextView) findViewById(R.id.effect_textselected)).setText(mEffect.getTitle());
        ((TextView) findViewById(R.id.effectyeartext)).setText(mEffect.getyeartext());
        ((TextView) findViewById(R.id.effectyeartextselectd)).setText(mEffect.getyeartext());
    }

    public void setEffectSelected(boolean selected) {
        // effect_image stays visible in both states; only the texts, selectionView and the
        // selected image change visibility.
        int plain = selected ? View.GONE : View.VISIBLE;
        int chosen = selected ? View.VISIBLE : View.GONE;
        findViewById(R.id.selectionView).setVisibility(chosen);
        findViewById(R.id.effect_imageselected).setVisibility(chosen);
        findViewById(R.id.effect_textselected).setVisibility(chosen);
        findViewById(R.id.effectyeartextselectd).setVisibility(chosen);
        findViewById(R.id.effect_text).setVisibility(plain);
        findViewById(R.id.effectyeartext).setVisibility(plain);
    }
}
