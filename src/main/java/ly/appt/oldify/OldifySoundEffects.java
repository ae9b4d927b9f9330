/*
 * Plays the launch sound on player slot 0 and stops it through the same slot, so both calls must
 * keep using the one constant.
 */
package ly.appt.oldify;

import android.content.Context;

import face.app.gender_changer.transgender.faceapp.face_changer.R;

import ly.appt.SoundEffects;

/**
 * The oldify sounds: the launch sound loops on its own player slot.
 */
public class OldifySoundEffects extends SoundEffects {
    private static final int LAUNCH_PLAYER = 0;

    private final Context mContext;

    public OldifySoundEffects(Context context) {
        mContext = context;
    }

    @Override
    public void playLaunchSound() {
        playSound(mContext, R.raw.launch, LAUNCH_PLAYER, true);
    }

    @Override
    public void stopLaunchSound() {
        stopSound(LAUNCH_PLAYER);
    }
}
