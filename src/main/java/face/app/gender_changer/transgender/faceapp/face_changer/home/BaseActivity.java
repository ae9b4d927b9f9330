package face.app.gender_changer.transgender.faceapp.face_changer.home;

import android.app.Activity;

/**
 * Base of the app's own screens; the fragments they show are android.app ones.
 */
public class BaseActivity extends Activity {
}
