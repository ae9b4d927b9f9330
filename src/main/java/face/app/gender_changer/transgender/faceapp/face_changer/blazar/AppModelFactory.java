/*
 * Builds a Model by reflection from the class name in the model_implementation string resource. It
 * then either creates a fresh photo folder or loads an existing one. Both paths go through
 * newModel, so the chosen subclass is constructed the same way before create or load fills it.
 */
package face.app.gender_changer.transgender.faceapp.face_changer.blazar;

import android.app.Activity;
import android.graphics.Bitmap;

import face.app.gender_changer.transgender.faceapp.face_changer.R;
import face.app.gender_changer.transgender.faceapp.face_changer.model.Effect;
import face.app.gender_changer.transgender.faceapp.face_changer.model.FaceVectors;

import java.lang.reflect.Constructor;

/**
 * Makes the Model class named by R.string.model_implementation, for a new photo or a saved one.
 */
public class AppModelFactory {

    public static Model create(Activity activity, String path, Bitmap bitmap, FaceVectors faceVectors, Effect effect, boolean isMale) throws Exception {
        Model model = newModel(activity);
        // create empties and rebuilds the folder at path, so anything saved there before is lost.
        model.create(path, bitmap, faceVectors, effect, isMale);
        return model;
    }

    public static Model load(Activity activity, String path) throws Exception {
        Model model = newModel(activity);
        model.load(path);
        return model;
    }

    /**
     * The class must extend Model and have a public constructor taking an Activity.
     */
    private static Model newModel(Activity activity) throws Exception {
        Class<?> clazz = Class.forName(activity.getResources().getString(R.string.model_implementation));
        Constructor<?> c = clazz.getConstructor(new Class[] { Activity.class });
        return (Model) c.newInstance(activity);
    }
}
