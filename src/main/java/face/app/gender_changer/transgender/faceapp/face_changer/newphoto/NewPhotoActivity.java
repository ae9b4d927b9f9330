/*
 * Gets a photo and hands it to the face-marking step, or opens the effects screen directly when
 * the intent carries an image extra. A camera capture (request 1) is decoded at reduced size,
 * rotated from its EXIF tag, turned into PNG bytes and made square. A gallery pick (request 2)
 * first goes through a crop screen, and its cropped bytes are made square the same way. Both paths
 * end in addNextFragment, which stores the bitmap and swaps in EyesAndMouthFragment. Fragments
 * share the bitmap, face vectors and gender flag through the public getters and setters, while an
 * interstitial ad is loaded in onCreate and reloaded after each close.
 */
package face.app.gender_changer.transgender.faceapp.face_changer.newphoto;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.yalantis.ucrop.UCrop;

import face.app.gender_changer.transgender.faceapp.face_changer.ALAppController;
import face.app.gender_changer.transgender.faceapp.face_changer.ApptlyApplication;
import face.app.gender_changer.transgender.faceapp.face_changer.PhotoGalleryActivity;
import face.app.gender_changer.transgender.faceapp.face_changer.R;
import face.app.gender_changer.transgender.faceapp.face_changer.adClass.LauncherActivity;
import face.app.gender_changer.transgender.faceapp.face_changer.datamanager.DataManager;
import face.app.gender_changer.transgender.faceapp.face_changer.effectpicker.EffectView;
import face.app.gender_changer.transgender.faceapp.face_changer.helper.ByteImageToSquareBitmapConverter;
import face.app.gender_changer.transgender.faceapp.face_changer.home.BaseActivity;
import face.app.gender_changer.transgender.faceapp.face_changer.home.MainActivity;
import face.app.gender_changer.transgender.faceapp.face_changer.model.Constant;
import face.app.gender_changer.transgender.faceapp.face_changer.model.Effect;
import face.app.gender_changer.transgender.faceapp.face_changer.model.FaceVectors;
import face.app.gender_changer.transgender.faceapp.face_changer.model.FreeEffectException;
import face.app.gender_changer.transgender.faceapp.face_changer.model.PrefrenceADS;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import ly.appt.SoundEffects;

/**
 * Fragments reach the hosting activity through its public methods and the static activity field.
 */
public class NewPhotoActivity extends BaseActivity implements ProductInterstitialFragment.OnFragmentInteractionListener {

    private static final String TAG = "NewPhotoActivity";
    private static InterstitialAd interstitialAdFB;
    /**
     * Static, so the static showAdmobInterstitial can reach it from other screens; each onCreate
     * replaces it through initAdmobFullAd.
     */
    private static com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;
    /**
     * Assigned in onCreate before any ad call, because loadAdmobAd, the ad listener and
     * showAdmobInterstitial all log through it.
     */
    public static FirebaseAnalytics mFirebaseAnalytics;

    public static PrefrenceADS preferenc;

    /**
     * Only the presence of this extra is checked, never its value; it sends onCreate straight to
     * the effects fragment instead of a capture.
     */
    public static final String EXTRA_KEY_IMAGE = "load_image";
    /**
     * Read only together with EXTRA_KEY_IMAGE, where it makes the effects fragment open its share
     * menu.
     */
    public static final String EXTRA_KEY_SHARE = "share_image";
    /**
     * Checked on the first window focus: with it the effects model scrolls to the store, without
     * it an effect is selected.
     */
    public static final String EXTRA_KEY_STORE = "show_store";
    /**
     * File path that the gallery screen returns under the extra key "result".
     */
    String result;
    public EffectsFragment mEffectsFragment;
    /**
     * ARGB_8888 square copy of the same image whose other square version goes to the next
     * fragment; both the camera and the crop paths set it.
     */
    public Bitmap mBitmap_tmp;
    /**
     * Written by fragments through setCurrentFaceVectors and saved with the bitmap across
     * recreation.
     */
    private FaceVectors mFaceVectors;
    private Bitmap mBitmap;
    private boolean mIsMale;
    /**
     * Cleared on the first focused window, so the store scroll or effect selection runs once per
     * instance.
     */
    boolean didJustLoad = true;
    /**
     * Remembered by purchaseEffect, so that a successful request 10001 result can unlock this
     * effect.
     */
    private Effect mEffect;
    private EffectView mEffectView;
    public static Activity activity;
    public static boolean shouldGoHome;

    @Override
    @SuppressLint("ResourceType")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Analytics is set up before the ad calls below, because loadAdmobAd logs an event through
        // it.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        initAdmobFullAd(NewPhotoActivity.this);
        loadAdmobAd();
        activity = NewPhotoActivity.this;
        // Restores what onSaveInstanceState stored. The photo path matters when the activity was
        // recreated while the camera app was still writing the capture.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("bitmap")) {
                mBitmap = savedInstanceState.getParcelable("bitmap");
            }
            if (savedInstanceState.containsKey("coordinates")) {
                mFaceVectors = (FaceVectors) savedInstanceState.getSerializable("coordinates");
            }
            mCurrentPhotoPath = savedInstanceState.getString("photo_path");
        }
        preferenc = new PrefrenceADS(getApplicationContext());
        if (this.getIntent().hasExtra(EXTRA_KEY_IMAGE)) {
            this.mEffectsFragment = new EffectsFragment();
            if (this.getIntent().hasExtra(EXTRA_KEY_SHARE)) {
                this.mEffectsFragment.shouldLaunchShareMenu = true;
            }
            this.getFragmentManager().beginTransaction().replace(android.R.id.content, this.mEffectsFragment).commit();
        } else if (savedInstanceState != null) {
            // Recreated: the framework has restored the fragment on screen, and a camera, gallery
            // or crop screen that was open still returns its result here, so nothing is launched.
        } else if (ALAppController.shouldLaunchDeviceCamera()) {
            // When the controller asks for the device camera and the gallery flag is set, the
            // in-app gallery opens instead. Otherwise, as in the outer branch, API levels below 23
            // start the camera at once because permissions were granted at install. Newer levels
            // wait for onRequestPermissionsResult if any permission is missing.
            if (ALAppController.shouldLaunchPhotoGallery) {
                galleryClicked();
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                this.dispatchTakePictureIntent();
            } else if (shouldAskCameraPermission()) {
                askCameraPermission();
            } else {
                dispatchTakePictureIntent();
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.dispatchTakePictureIntent();
        } else if (shouldAskCameraPermission()) {
            askCameraPermission();
        } else {
            dispatchTakePictureIntent();
        }
        // Reset on every creation, including recreation after a configuration change.
        shouldGoHome = false;
    }


    @TargetApi(Build.VERSION_CODES.M)
    public boolean shouldAskCameraPermission() {
        // True when any one of the three permissions is missing, and then all three are requested
        // again together.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;

    }

    @TargetApi(Build.VERSION_CODES.M)
    public void askCameraPermission() {
        String[] permissions =
                new String[]{(Manifest.permission.CAMERA), (Manifest.permission.WRITE_EXTERNAL_STORAGE), (Manifest.permission.READ_EXTERNAL_STORAGE)};
        // Request code 99 links the answer to onRequestPermissionsResult, and grantResults there
        // follows this array's order: camera, write, read.
        ActivityCompat.requestPermissions(this, permissions, 99);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result, as from an interrupted request, fails the length check. Only the camera
        // and write grants are checked. The user-data folders are made before the capture starts,
        // once storage access is granted.
        if (requestCode == 99 && grantResults.length > 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                DataManager.mkdirsForUserData();
                this.dispatchTakePictureIntent();
            }
        }
    }

    /**
     * Starts the gallery as request 2, then shows an interstitial only if one has already loaded.
     */
    public void galleryClicked(){
        Intent intent = new Intent(NewPhotoActivity.this, PhotoGalleryActivity.class);
        startActivityForResult(intent, 2);
        showAdmobInterstitial();
    }


    @SuppressLint({"WrongConstant"})
    private void dispatchTakePictureIntent() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        if (intent.resolveActivity(this.getPackageManager()) != null) {
            try {
                photoFile = createImageFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (photoFile != null) {
                // The camera app receives a content URI from the app's FileProvider, whose
                // authority is the package name plus ".provider", rather than a raw file path.
                Uri photoURI = FileProvider.getUriForFile(NewPhotoActivity.this,
                        ApptlyApplication.context().getPackageName() + ".provider",
                        photoFile);
                Context context = ApptlyApplication.context();

                for (ResolveInfo resolveInfo : context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    // Read and write access go to every app that can take the capture intent,
                    // because any of them may be the one that runs.
                    context.grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                }

                // "output" is the extra that the capture action reads as the place to write the
                // full-size image. With it the result intent carries no image, so request 1 reads
                // the photo back from mCurrentPhotoPath.
                intent.putExtra("output", photoURI);

                this.startActivityForResult(intent, 1);
            }
        }

    }


    /**
     * Set by createImageFile and saved across recreation. It is read and then cleared once request
     * 1 succeeds.
     */
    String mCurrentPhotoPath;

    File photoFile;


    /**
     * The name is "JPEG_" plus a timestamp to the second plus createTempFile's random suffix, so
     * two captures in the same second still get separate files in the app's external pictures
     * folder.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);

        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }


    /**
     * Decodes in two passes: the first reads only the size, the second decodes with a sample size.
     * Example: 4000×3000 gives 3 and 2, so the smaller, 2, halves each side to 2000×1500. A photo
     * under 1024 pixels on either side gives 0, which BitmapFactory treats like 1, meaning full
     * size.
     */
    private void sendToEyesAndMouthView() {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mCurrentPhotoPath, options);
        int w1 = options.outWidth / 1024;
        int h1 = options.outHeight / 1024;
        int resizeFactor = Math.min(w1, h1);
        options.inJustDecodeBounds = false;
        options.inSampleSize = resizeFactor;
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, options);

            // The EXIF tag is read from the file, so the rotation has to happen before the file is
            // deleted below.
            bitmap = rotateImageIfRequired(bitmap, mCurrentPhotoPath);
            if (bitmap == null) {
                Log.d(TAG, "ERROR: bitmap is null");
                return;
            }
            // The temporary capture is deleted only after a successful decode. On the null return
            // above, the file stays.
            new File(mCurrentPhotoPath).delete();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Turned back into encoded bytes because the converter takes image bytes. PNG is
            // lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] imageData = stream.toByteArray();

            // Both square bitmaps are built from the same PNG bytes: one for the face-marking
            // fragment and one kept in mBitmap_tmp.
            Bitmap bitmapEyesAndMouth = ByteImageToSquareBitmapConverter.scaleCropAndRotateBytes(0, imageData);
            mBitmap_tmp = ByteImageToSquareBitmapConverter.scaleCropAndRotateBytes_ARGB8888(0, imageData);
            addNextFragment(bitmapEyesAndMouth);

        } catch (IOException e) {
            e.printStackTrace();
            showMessage("Failed to get image.");
        }
    }


    /**
     * The bitmap is stored first, so EyesAndMouthFragment can read it through getCurrentBitmap.
     * The replace is posted to this thread's looper, so it runs after the current callback, such
     * as onActivityResult, has returned.
     */
    private void addNextFragment(Bitmap bitmapEyesAndMouth) {
        setCurrentBitmap(bitmapEyesAndMouth);
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                getFragmentManager().beginTransaction().replace(android.R.id.content, new EyesAndMouthFragment()).commit();
            }
        });
    }


    /**
     * Only the 90, 180 and 270 tags rotate the image. Any other value returns the same bitmap
     * object, and the caller turns a null result into a logged early return.
     */
    private static Bitmap rotateImageIfRequired(Bitmap bitmap, String path) throws IOException {
        ExifInterface ei = new ExifInterface(path);
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        Bitmap rotatedBitmap = null;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotatedBitmap = rotateImage(bitmap, 90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotatedBitmap = rotateImage(bitmap, 180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotatedBitmap = rotateImage(bitmap, 270);
                break;
            // Mirrored orientations also fall through unchanged, as does a photo with no
            // orientation tag.
            case ExifInterface.ORIENTATION_NORMAL:
            default:
                rotatedBitmap = bitmap;
                break;
        }

        return rotatedBitmap;
    }

    /**
     * createBitmap applies the rotation and places the result at the origin, so width and height
     * swap for 90 and 270: 2000×1500 becomes 1500×2000. The source is recycled afterwards, so
     * callers must use only the returned bitmap.
     */
    private static Bitmap rotateImage(Bitmap source, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap newBMP = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        source.recycle();
        return newBMP;
    }

    /**
     * Lets a fragment register itself. The back, focus, purchase, size and interaction methods all
     * go through mEffectsFragment.
     */
    public void setEffectsFragment(EffectsFragment mEffectsFragment) {
        this.mEffectsFragment = mEffectsFragment;
    }


    @SuppressLint({"WrongConstant"})
    public void prepareWolfifyTransformation() {
        // Hides the effect list and its tab for the transformation; finishWolfifyTransformation
        // shows both again, so the two are called as a pair.
        this.findViewById(R.id.effects_scroll_view).setVisibility(View.INVISIBLE);
        this.findViewById(R.id.effect_tab).setVisibility(View.INVISIBLE);
    }

    @SuppressLint({"WrongConstant"})
    public void finishWolfifyTransformation() {
        this.findViewById(R.id.effects_scroll_view).setVisibility(View.VISIBLE);
        this.findViewById(R.id.effect_tab).setVisibility(View.VISIBLE);
    }



    public boolean onCreateOptionsMenu(Menu menu) {
        // Below API 14 an empty action item is added. On newer levels the menu stays empty, and
        // returning true still lets it be shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            MenuItem menuItem = menu.add("");
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The bitmap and face vectors are saved only while the bitmap is live, because
        // setCurrentBitmap and rotateImage recycle bitmaps and a recycled bitmap cannot be
        // parceled.
        if (this.mBitmap != null && !mBitmap.isRecycled()) {
            outState.putParcelable("bitmap", this.mBitmap);
            outState.putSerializable("coordinates", this.mFaceVectors);
        }
        // A capture still running in the camera app is read back from this path.
        outState.putString("photo_path", mCurrentPhotoPath);

    }


    /**
     * Request codes: 1 is the camera, 2 the gallery, 10001 a purchase, and UCrop.REQUEST_CROP the
     * crop screen. Camera and crop successes both lead to addNextFragment, while a gallery success
     * opens the crop screen.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // Any result but RESULT_OK from the camera ends the activity as cancelled.
            if (resultCode == RESULT_OK) {
                // A null path means there is no capture to read. Clearing it after use keeps a
                // second delivery from decoding the deleted file again.
                if (mCurrentPhotoPath != null) {
                    sendToEyesAndMouthView();
                    mCurrentPhotoPath = null;
                }
            } else {
                MainActivity.shouldScrollToTop = false;
                setResult(RESULT_CANCELED, new Intent());
                finish();
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                // The returned path is wrapped as a FileProvider URI, so the crop library and
                // queryName read the file through the content resolver. The same URI is also
                // stored in Constant.cropuri.
                result = data.getStringExtra("result");
                uri = FileProvider.getUriForFile(NewPhotoActivity.this, getApplicationContext().getPackageName() + ".provider", new File(result));
                Log.e(TAG, "onClick: " + uri);

                ALAppController.isImageCaptured = false;
                cropImage(Constant.cropuri = uri);
            } else {
                // A cancelled pick finishes as cancelled only when the controller started this
                // screen in gallery mode; otherwise the activity finishes with RESULT_OK.
                if(ALAppController.shouldLaunchDeviceCamera() && ALAppController.shouldLaunchPhotoGallery) {
                    MainActivity.shouldScrollToTop = false;
                    setResult(RESULT_CANCELED, new Intent());
                    finish();
                }else {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        } else if (requestCode == 10001) {
            // On success the remembered effect is unlocked, with a FreeEffectException only
            // logged, and consumables are added. IAP showing is turned back on for any result
            // code.
            if (resultCode == RESULT_OK) {
                Log.e(TAG, "purchase success");
                if (mEffect != null) {
                    try {
                        this.mEffectsFragment.getModel().unlockEffect(mEffect);
                    } catch (FreeEffectException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e(TAG, "No item to unlock");
                }
                this.mEffectsFragment.getModel().addConsumables();
            }
            this.mEffectsFragment.enableShowingIAP();
        }
        else if(requestCode == UCrop.REQUEST_CROP) {
            if (resultCode == Activity.RESULT_OK) {
                handleUCropResult(data);
            } else {
                setResultCancelled();
            }
        }
    }


    private void handleUCropResult(Intent data) {
        // A missing result intent is handled the same way as a cancelled crop.
        if (data == null) {
            setResultCancelled();
            return;
        }
        final Uri resultUri = UCrop.getOutput(data);
        setResultOk(resultUri);
    }

    private void setResultCancelled() {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    /**
     * Sets no activity result. It reads the cropped file's bytes and passes two square bitmaps to
     * addNextFragment. If opening or reading throws, the error is printed and the zero-length
     * array still goes on to the converter.
     */
    private void setResultOk(Uri resultUri) {

        byte[] imageData = new byte[0];
        try {
            imageData = ByteImageToSquareBitmapConverter.readBytesFromInputStream(getContentResolver().openInputStream(resultUri));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        Bitmap bitmapEyesAndMouth = ByteImageToSquareBitmapConverter.scaleAndCropBytes(imageData);
        mBitmap_tmp = ByteImageToSquareBitmapConverter.scaleCropAndRotateBytes_SelectedImage_ARGB8888(imageData);
        addNextFragment(bitmapEyesAndMouth);
    }


    private void cropImage(Uri sourceUri) {
        // The crop is written to the cache folder under the source's display name, so cropping the
        // same picture again overwrites the same file. Quality 80 on the 0 to 100 scale applies
        // when the crop is saved, and the result comes back to onActivityResult as
        // UCrop.REQUEST_CROP.
        Uri dstUri = Uri.fromFile(new File(getCacheDir(), queryName(getContentResolver(), sourceUri)));
        UCrop.Options options = new UCrop.Options();
        options.setCompressionQuality(80);
        UCrop.of(sourceUri, dstUri).withOptions(options).start(this);
    }

    private static String queryName(ContentResolver resolver , Uri uri) {
        // Reads DISPLAY_NAME from the first row. For a FileProvider URI that column holds the
        // file's name.
        Cursor cursor = resolver.query(uri , null , null , null , null);
        int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        cursor.moveToFirst();
        String name = cursor.getString(nameIndex);
        cursor.close();
        return name;
    }

    /**
     * Back works in layers. It first closes an open detail strip, then cancels an active edit, and
     * only then leaves the screen. With the effects fragment present, leaving is handed to goBack
     * with the interstitial flag set; without it the activity finishes as cancelled and the flag
     * is cleared.
     */
    @SuppressLint({"WrongConstant"})
    public void onBackPressed() {
        if(this.mEffectsFragment != null) {
            if (this.mEffectsFragment.mDetailHorizontalScrollView.getVisibility() == View.VISIBLE) {
                this.mEffectsFragment.getModel().closeDetailView();
                return;
            }
            // The edit panel is looked up on the activity, so it counts only once the effects
            // layout is attached. The pending edit is discarded in the native library before edit
            // mode is left.
            if(this.findViewById(R.id.edit_control_view) != null && this.findViewById(R.id.edit_control_view).getVisibility() == View.VISIBLE) {
                this.mEffectsFragment.getModel().getEngine().getGl2jniLib().cancelEditResult();
                this.mEffectsFragment.getModel().exitEditMode();
                return;
            }
        }

        ALAppController.shouldShowInterstitial = true;

        if (this.mEffectsFragment != null) {
            this.mEffectsFragment.goBack();
        }else {
            ALAppController.shouldShowInterstitial = false;
            MainActivity.shouldScrollToTop = false;
            setResult(RESULT_CANCELED, new Intent());
            finish();
        }
    }

    public void onStart() {
        super.onStart();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
    }

    public void onStop() {
        super.onStop();
        // Any sound that is playing stops whenever the screen is no longer visible.
        SoundEffects.stopSound();
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (this.mEffectsFragment != null) {
            // The first store scroll or effect selection waits for the first focus gain rather
            // than running in onCreate, so it happens once the window is showing.
            if (this.didJustLoad && hasFocus) {
                this.didJustLoad = false;
                if (this.getIntent().hasExtra(EXTRA_KEY_STORE)) {
                    this.mEffectsFragment.getModel().scrollToStore();
                } else {
                    this.mEffectsFragment.getModel().setSelectedEffect();
                }
            }
        }

    }

    public void setCurrentFaceVectors(FaceVectors faceVectors) {
        this.mFaceVectors = faceVectors;
    }

    public FaceVectors getCurrentFaceVectors() {
        return this.mFaceVectors;
    }

    /**
     * The previous bitmap is recycled before the new one is stored, so a bitmap taken from
     * getCurrentBitmap must not be used after a replacement. Passing in the bitmap that is already
     * stored recycles it.
     */
    public void setCurrentBitmap(Bitmap bitmap) {
        if (this.mBitmap != null) {
            this.mBitmap.recycle();
        }
        this.mBitmap = bitmap;
    }

    public Bitmap getCurrentBitmap() {
        return this.mBitmap;
    }

    public void setIsMale(boolean isMale) {
        this.mIsMale = isMale;
    }

    public boolean isMale() {
        return this.mIsMale;
    }

    /**
     * Null until createProgressBar runs; before then, show and hide do nothing.
     */
    ProgressBar progressBar;


    public void createProgressBar() {
        // Works only after the layout holding progressbarLoadFace is attached; otherwise the field
        // stays null.
        progressBar = findViewById(R.id.progressbarLoadFace);
    }

    @SuppressLint({"WrongConstant"})
    public void showProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint({"WrongConstant"})
    public void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    public int getEffectViewWidth() {
        // Size of the effects placeholder view. It reads 0 before layout and needs
        // mEffectsFragment to be set.
        return this.mEffectsFragment.mPlaceHolder.getWidth();
    }

    public int getEffectViewHeight() {
        return this.mEffectsFragment.mPlaceHolder.getHeight();
    }

    public void onFragmentInteraction(int which_handler) {
        // Passes the interstitial fragment's callback on to the effects model.
        this.mEffectsFragment.getModel().onFragmentInteraction(which_handler);
    }

    Uri uri;

    public void purchaseEffect(Effect effect) {
        // The effect is stored before the purchase starts, so the request 10001 result can unlock
        // it.
        this.mEffect = effect;
        this.mEffectsFragment.purchaseEffect(effect);
    }


    @SuppressLint({"WrongConstant"})
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Makes a new interstitial on each onCreate, replacing the static one, with the unit ID from
     * LauncherActivity.adModel. The listener logs each load and starts a new load after every
     * close, so an ad may be ready for the next show.
     */
    private void initAdmobFullAd(Context context) {
        mInterstitialAdMob = new com.google.android.gms.ads.InterstitialAd(context);
        mInterstitialAdMob.setAdUnitId(LauncherActivity.adModel.getAdMobInter());
        mInterstitialAdMob.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Bundle bundle = new Bundle();
                bundle.putString("adid",""+LauncherActivity.adModel.getAdMobInter());
                mFirebaseAnalytics.logEvent("AdMobInterLoaded",bundle);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdOpened() {

            }
            @Override
            public void onAdClosed() {
                loadAdmobAd();
            }
        });
    }


    private void loadAdmobAd() {
        if(mInterstitialAdMob!=null) {
            // Skips the request while an ad is already loaded, so no second load starts; a loading
            // event is logged before each request.
            if (!mInterstitialAdMob.isLoaded()) {
                Bundle bundle = new Bundle();
                bundle.putString("adid",""+LauncherActivity.adModel.getAdMobInter());
                mFirebaseAnalytics.logEvent("AdMobInterLoading",bundle);

                mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
            }
        }
    }
    /**
     * Shows an ad only if one has already loaded; otherwise it returns without showing anything or
     * starting a load.
     */
    public static void showAdmobInterstitial(){
        if(mInterstitialAdMob!=null) {
            if (mInterstitialAdMob.isLoaded()) {
                Bundle bundle = new Bundle();
                bundle.putString("adid",""+LauncherActivity.adModel.getAdMobInter());
                mFirebaseAnalytics.logEvent("AdMobInterShow",bundle);
                mInterstitialAdMob.show();
            }
        }
    }
}
