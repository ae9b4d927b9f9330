/*
 * Builds lists of Effect objects by reflection from two string-array resources, creating each
 * named class with its public no-argument constructor. Each call reads the resource again, makes a
 * new array and stores it in the matching static field, replacing the earlier one. Names that fail
 * to load, construct or cast are logged and left out, so a result can be shorter than its resource
 * list, or empty.
 */
package ly.appt.oldify;

import android.util.Log;

import face.app.gender_changer.transgender.faceapp.face_changer.ApptlyApplication;
import face.app.gender_changer.transgender.faceapp.face_changer.R;
import face.app.gender_changer.transgender.faceapp.face_changer.model.Effect;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

public class OldifyEffectFactory {

    private static Effect[] cross_effects;
    private static Effect[] video_effects;


    //Instantiates the Effect classes named in the cross_effects resource array
    //Classes that cannot be loaded or instantiated are skipped
    public static Effect[] getCrossEffects() {
        String[] classNames = ApptlyApplication.context().getResources().getStringArray(R.array.cross_effects);

        // The capacity of 10 is only a starting size, and the list grows past it.
        ArrayList<Effect> effects = new ArrayList<Effect>(10);
        for (String className : classNames) {
            try {
                Class<?> effectClass = Class.forName(className);
                // getConstructor finds only a public no-argument constructor; otherwise it throws
                // NoSuchMethodException, which the catch below handles.
                Constructor<?> constructor = effectClass.getConstructor();
                // A class that is not an Effect throws ClassCastException here, and that is caught
                // too.
                Effect effect = (Effect) constructor.newInstance();
                effects.add(effect);
            }
            catch (Exception e) {
                Log.w("BaldEffectFactory", "Implementation for CrossEffect "+className+" not found or is not correct", e);
            }
        }
        // Sizing the array exactly lets toArray fill it with no null tail; for example, 5 names
        // with 2 failures give length 3.
        cross_effects = new Effect[effects.size()];
        effects.toArray(cross_effects);
        return cross_effects;
    }
    /**
     * Works the same way as getCrossEffects, but reads the video_effects array and fills the
     * video_effects field.
     */
    public static Effect[] getVideoEffects() {
        String[] classNames = ApptlyApplication.context().getResources().getStringArray(R.array.video_effects);
        ArrayList<Effect> effects = new ArrayList<Effect>(10);
        for (String className : classNames) {
            try {
                Class<?> effectClass = Class.forName(className);
                Constructor<?> constructor = effectClass.getConstructor();
                Effect effect = (Effect) constructor.newInstance();
                effects.add(effect);
            }
            catch (Exception e) {
                Log.w("OldifyEffectFactory", "Implementation for VideoEffect "+className+" not found or is not correct", e);
            }
        }
        // Each call replaces the earlier cached array with a new one.
        video_effects = new Effect[effects.size()];
        effects.toArray(video_effects);
        return video_effects;
    }
}
