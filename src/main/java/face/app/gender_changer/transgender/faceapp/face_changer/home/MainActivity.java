/*
 * Hosts the launch sound and immediately hands control to the new-photo screen under request code
 * 5. The window goes fullscreen, and it asks for an indeterminate-progress feature. When that
 * screen returns, a non-OK result closes this activity. An OK result with no image directories
 * reopens the new-photo screen. The static shouldScrollToTop flag is set to true before each such
 * launch. The launch sound plays on resume and stops on pause.
 */
package face.app.gender_changer.transgender.faceapp.face_changer.home;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import face.app.gender_changer.transgender.faceapp.face_changer.datamanager.DataManager;
import face.app.gender_changer.transgender.faceapp.face_changer.newphoto.NewPhotoActivity;

import java.io.File;

import ly.appt.SoundEffects;

public class MainActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener {
    @SuppressWarnings("unused")
    private static final String TAG = "MainActivity";

    public static boolean shouldScrollToTop = false;


    SoundEffects mSoundEffects = null;


    @SuppressLint("ResourceType")
    @Override
    public void onCreate(Bundle savedInstanceState) {


        // Window features must be requested before any content is added, so this call comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        getFragmentManager().addOnBackStackChangedListener(this);
        onBackStackChanged();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (mSoundEffects == null) {
            // If creation throws, the field stays null, and onResume and onPause then skip all
            // sound handling.
            try {
                mSoundEffects = SoundEffects.create(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        shouldScrollToTop = true;
        // Request code 5 is the only code that onActivityResult handles.
        startActivityForResult(new Intent(this, NewPhotoActivity.class), 5);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 5:
                // Any result other than RESULT_OK from the new-photo screen, such as the user
                // backing out, ends this activity.
                if (resultCode != RESULT_OK) {
                    finish();
                } else {
                    // When at least one image directory exists, nothing more happens and this
                    // activity stays open.
                    File[] dirs = DataManager.getAllImageDirs();

                    // No photos yet: ask for a new one again
                    if (dirs == null || dirs.length <= 0) {



                        shouldScrollToTop = true;

                        Intent intent = new Intent(MainActivity.this, NewPhotoActivity.class);
                        startActivityForResult(intent, 5);
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null when SoundEffects.create failed in onCreate.
        if (mSoundEffects != null)
            mSoundEffects.playLaunchSound();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mSoundEffects != null)
            mSoundEffects.stopLaunchSound();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only on SDK levels below Ice Cream Sandwich is an untitled item added. On newer levels
        // the menu stays empty, but returning true still lets it be shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {



            menu.add("").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public void onBackStackChanged() {
        getFragmentManager().getBackStackEntryCount();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }








}
