/*
 * Holds one LinearLayout of EffectView children, built from an Effect array. Taps go to a single
 * listener whose boolean answer decides whether the strip marks that effect selected. Selection
 * and refresh walk the container's children in order.
 */
package face.app.gender_changer.transgender.faceapp.face_changer.effectpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import face.app.gender_changer.transgender.faceapp.face_changer.model.Effect;

/**
 * A strip of effects; a tap on one is handed to the listener, and the tapped effect is shown
 * selected when the listener takes it.
 */
public class EffectsHorizontalScrollView extends HorizontalScrollView {

    /**
     * Return true to accept the tap and have the strip mark that effect's class as selected; false
     * leaves the selection unchanged.
     */
    public interface OnEffectClickListener {
        boolean onEffectClick(Effect effect, EffectView effectView);
    }

    private final LinearLayout mContainer;
    private OnEffectClickListener mOnEffectClickListener;

    public EffectsHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContainer = new LinearLayout(context);
        // The only direct child, since a HorizontalScrollView holds one; every effect view goes
        // into mContainer.
        addView(mContainer);
    }

    public LinearLayout getContainer() {
        return mContainer;
    }

    public void setOnEffectClickListener(OnEffectClickListener listener) {
        mOnEffectClickListener = listener;
    }

    /**
     * Replaces the strip's effects; null slots are skipped.
     */
    public void addEffects(Effect[] effects) {
        // Old views are removed first, so calling this twice does not duplicate entries.
        mContainer.removeAllViews();
        for (Effect effect : effects) {
            if (effect == null) {
                continue;
            }
            final EffectView effectView = new EffectView(getContext(), effect);
            effectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is looked up at tap time, so one set after addEffects still
                    // receives taps.
                    if (mOnEffectClickListener != null
                            && mOnEffectClickListener.onEffectClick(effectView.getEffect(), effectView)) {
                        setSelectedEffect(effectView.getEffect());
                    }
                }
            });
            mContainer.addView(effectView);
        }
    }

    /**
     * Shows the views of the effect's class selected and the others plain; null selects none.
     */
    public void setSelectedEffect(Effect effect) {
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            EffectView effectView = (EffectView) mContainer.getChildAt(i);
            // Matching is by runtime class, not by identity, so all views whose effect has that
            // class show as selected.
            effectView.setEffectSelected(effect != null && effectView.getEffect().getClass().equals(effect.getClass()));
        }
    }

    /**
     * Each child re-reads its own Effect for its image and texts.
     */
    public void update() {
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            ((EffectView) mContainer.getChildAt(i)).update();
        }
    }
}
