/*
 * Keeps the one Application instance in a static field so that code with no Context can reach the
 * application context; context() works only after onCreate has stored the instance.
 */
package face.app.gender_changer.transgender.faceapp.face_changer;

import android.app.Application;
import android.content.Context;

/**
 * The application; context() hands its context to code that has none of its own.
 */
public class ApptlyApplication extends Application {
    private static ApptlyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context context() {
        return instance.getApplicationContext();
    }
}
