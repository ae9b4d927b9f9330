/*
 * Plays raw sound resources through a shared static table of MediaPlayer slots, indexed by a
 * player id the caller picks. playSound frees whatever player the slot holds, then builds a URI
 * from the package name and resource id, prepares the new player synchronously and starts it.
 * stopSound stops one slot or every slot, but leaves the players in place until playSound replaces
 * them. create reads a class name from a string resource and builds that class by reflection with
 * its Context constructor.
 */
package ly.appt;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import face.app.gender_changer.transgender.faceapp.face_changer.R;

import java.io.IOException;
import java.lang.reflect.Constructor;

public class SoundEffects {

    /**
     * Valid player ids run from 0 to 199, and any other id throws ArrayIndexOutOfBoundsException.
     */
    public static final int NUM_PLAYER = 200;

    /**
     * A slot stays null until the first playSound call for its id.
     */
    static MediaPlayer[] mediaPlayer  =new MediaPlayer[NUM_PLAYER];

    public static void playSound(Context context, int resid, int player_id, boolean looping) {

        Uri myUri;

        myUri = Uri.parse("android.resource://" + context.getPackageName() + "/"
                + resid);

        // Releasing the previous player first means replaying an id restarts its sound instead of
        // overlapping it.
        if(mediaPlayer[player_id] != null) {
            mediaPlayer[player_id].release();
            mediaPlayer[player_id] = null;
        }

        mediaPlayer[player_id] = new MediaPlayer();

        if(mediaPlayer[player_id] != null) {
            mediaPlayer[player_id].setLooping(looping);
            try {
                mediaPlayer[player_id].setDataSource(context, myUri);
                // prepare blocks the calling thread until the resource is ready to play.
                mediaPlayer[player_id].prepare();
                mediaPlayer[player_id].start();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                // After a failure the player stays in its slot, so the next playSound on this id
                // releases it.
                mediaPlayer[player_id].stop();
            } catch (SecurityException e) {
                e.printStackTrace();
                mediaPlayer[player_id].stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                mediaPlayer[player_id].stop();
            } catch (IOException e) {
                e.printStackTrace();
                mediaPlayer[player_id].stop();
            }
        }
    }

    public void playLaunchSound() {
    }

    public void stopLaunchSound() {
    }

    public static void stopSound() {
        // Empty slots are skipped by the null check in stopSound(int).
        for(int i=0;i<NUM_PLAYER;i++) {
            stopSound(i);
        }
    }

    public static void stopSound(int player_id) {
        if(mediaPlayer[player_id] != null) {
            try {
                mediaPlayer[player_id].stop();
            } catch (Exception e) {
            }
        }
    }

    private static Class<?> getImplementation(Context ctx) throws Exception {
        String className = ctx.getResources().getString(R.string.soundeffect_implementation);
        return Class.forName(className);
    }

    /**
     * The named class must be a SoundEffects with a public constructor taking a Context, or this
     * call throws.
     */
    public static SoundEffects create(Context ctx) throws Exception {
        Class<?> clazz = getImplementation(ctx);
        Constructor<?> c = clazz.getConstructor(new Class[] { Context.class });
        return (SoundEffects) c.newInstance(ctx);
    }
}
