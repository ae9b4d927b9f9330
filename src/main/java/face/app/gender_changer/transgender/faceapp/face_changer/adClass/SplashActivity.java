/*
 * Start screen. A background thread prepares the engine data, and the Camera and Gallery buttons
 * are made visible on the UI thread only after StorageHelper reports that the copy has finished.
 * Either button records the choice in the static flags of Constant and ALAppController, then opens
 * MainActivity.
 */
package face.app.gender_changer.transgender.faceapp.face_changer.adClass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import face.app.gender_changer.transgender.faceapp.face_changer.ALAppController;
import face.app.gender_changer.transgender.faceapp.face_changer.R;
import face.app.gender_changer.transgender.faceapp.face_changer.datamanager.DataManager;
import face.app.gender_changer.transgender.faceapp.face_changer.datamanager.StorageHelper;
import face.app.gender_changer.transgender.faceapp.face_changer.home.MainActivity;
import face.app.gender_changer.transgender.faceapp.face_changer.model.Constant;

/**
 * The start screen: prepares the engine data and the photo folders, then offers Camera and
 * Gallery.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNewPhoto(true);
            }
        });
        findViewById(R.id.gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNewPhoto(false);
            }
        });
        // Runs off the UI thread because the copy wait below polls in a loop; views are changed
        // only through runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                DataManager.initialize(SplashActivity.this);
                // Polls every 50 ms with no time limit, so the buttons appear only once the copy
                // flag turns true.
                while (!StorageHelper.getFinishedCopying()) {
                    try {
                        // An interrupt is caught and polling simply continues.
                        Thread.sleep(50);
                    } catch (Exception e) {
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((TextView) findViewById(R.id.status)).setText(R.string.choose_photo);
                        findViewById(R.id.camera).setVisibility(View.VISIBLE);
                        findViewById(R.id.gallery).setVisibility(View.VISIBLE);
                    }
                });
            }
        }.start();
    }

    private void openNewPhoto(boolean camera) {
        // Both pairs of flags are written as opposites: for camera=true, iscameraclick and
        // isImageCaptured are true and the two gallery flags are false.
        Constant.iscameraclick = camera;
        Constant.isgalleryclick = !camera;
        ALAppController.isImageCaptured = camera;
        ALAppController.shouldLaunchPhotoGallery = !camera;
        // The splash screen is not finished, so Back from MainActivity returns here with the
        // buttons already shown.
        startActivity(new Intent(this, MainActivity.class));
    }
}
