/*
 * Shows a finished image or video passed in by file path, lets the user play the video with a seek
 * bar, and shares the file to fixed apps or through a chooser. onCreate loads an interstitial from
 * the com.facebook.ads library behind a loading dialog, prepares a Google Mobile Ads interstitial
 * that is shown on back press, and logs each ad stage to Firebase Analytics. The path extra builds
 * one ACTION_SEND intent whose stream Uri the image branches copy into fresh intents, while
 * Constant.isfromimage picks image or video for both display and sharing. Video progress comes
 * from mUpdateTimeTask reposting itself on mHandler, which the seek bar callbacks stop and restart
 * around each drag.
 */
package face.app.gender_changer.transgender.faceapp.face_changer.splash;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ParseException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.analytics.FirebaseAnalytics;

import face.app.gender_changer.transgender.faceapp.face_changer.R;
import face.app.gender_changer.transgender.faceapp.face_changer.adClass.LauncherActivity;
import face.app.gender_changer.transgender.faceapp.face_changer.adClass.MyApplication;
import face.app.gender_changer.transgender.faceapp.face_changer.adClass.SplashActivity;
import face.app.gender_changer.transgender.faceapp.face_changer.datamanager.DataManager;
import face.app.gender_changer.transgender.faceapp.face_changer.model.Constant;
import face.app.gender_changer.transgender.faceapp.face_changer.model.PrefrenceADS;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Implements the seek bar listener only for seekVideo, whose progress and max are both in
 * milliseconds of the video.
 */
public class ShareActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {


    ImageView shareimge;
    LinearLayout whatsappshare, instagramshare, facebookshare, moreshare;
    RelativeLayout sharevideo;
    private Intent shareIntent;
    ProgressDialog progressDialog;
    String imagepath;
    ImageView home;
    private static final String TAG = "ShareActivity";
    private FirebaseAnalytics mFirebaseAnalytics;

    ImageView twittershare;
    ImageView snapshare;
    private VideoView videoViewDialog;
    private ImageView videoPlayBtn;
    RelativeLayout videoContainer;
    private SeekBar seekVideo;
    // Progressbar - Video Duration of Dialog
    private TextView txtDuration;
    private TextView txtDurationleft;
    /**
     * Created during field initialization, so it posts to the looper of the thread constructing
     * the activity; both progress runnables are queued here, and removeCallbacks on it is what
     * stops them.
     */
    private final Handler mHandler = new Handler();
    /**
     * End position in milliseconds that progressRunnable compares against the current position,
     * with an exact match required.
     */
    int videoEndPosition = 0;
    PrefrenceADS preferenc;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Pauses the automatic refresh while the finger drags, so the 100 ms task does not pull
        // the thumb back to the playing position.
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Removing before reposting keeps a single refresh chain queued; the seek then uses the
        // thumb position as milliseconds, because setMax was given getDuration.
        mHandler.removeCallbacks(mUpdateTimeTask);
        videoViewDialog.seekTo(seekVideo.getProgress());
        updateProgressBar();
    }

    private void updateProgressBar() {
        // Only the first run is scheduled here; the task reposts itself, so one call keeps it
        // going until removeCallbacks.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    @SuppressLint("NewApi")
    public static String formatTimeUnit(long millis) throws ParseException {

        return String.format("%02d:%02d",

                TimeUnit.MILLISECONDS.toMinutes(millis),

                TimeUnit.MILLISECONDS.toSeconds(millis)
                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));

    }

    /**
     * While the video plays, copies the position to the seek bar and label every 200 ms until the
     * position equals videoEndPosition, then resets both to zero; when not playing, it pins both
     * to videoEndPosition and stops.
     */
    Runnable progressRunnable = new Runnable() {

        @Override
        public void run() {

            if (videoViewDialog.isPlaying()) {
                int currentPosition = videoViewDialog.getCurrentPosition();
                seekVideo.setProgress(currentPosition);
                try {
                    txtDurationleft.setText(formatTimeUnit(currentPosition));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (currentPosition == videoEndPosition) {
                    seekVideo.setProgress(0);
                    txtDurationleft.setText("00:00");
                    mHandler.removeCallbacks(progressRunnable);
                } else {
                    mHandler.postDelayed(progressRunnable, 200);
                }

            } else {
                seekVideo.setProgress(videoEndPosition);
                try {
                    txtDurationleft.setText(formatTimeUnit(videoEndPosition));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                mHandler.removeCallbacks(progressRunnable);

            }
        }
    };
    /**
     * Reposts itself before updating the labels, so the chain continues every 100 ms until
     * removed; the max is refreshed on each tick from getDuration rather than set once.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {

            seekVideo.setProgress(videoViewDialog
                    .getCurrentPosition());
            seekVideo.setMax(videoViewDialog.getDuration());
            mHandler.postDelayed(this, 100);
            txtDuration.setText(""
                    + DataManager.milliSecondsToTimer(videoViewDialog
                    .getDuration()));
            txtDurationleft.setText(""
                    + DataManager.milliSecondsToTimer(videoViewDialog
                    .getCurrentPosition()));
        }
    };
    private ProgressDialog dialogAd;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The ad dialog is shown before the ad load starts so that every interstitial listener
        // path can dismiss it.
        setContentView(R.layout.activity_save);
        // This dialog stays up until the com.facebook.ads interstitial loads, fails or is
        // dismissed. The listener in loadInterstitialFbAds dismisses it.
        dialogAd = new ProgressDialog(this);
        dialogAd.setMessage("Ads Loading Please Wait....");

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        dialogAd.show();

        loadInterstitialFbAds();
        // Must run before loadAdmobAd, which does nothing while mInterstitialAdMob is still null.
        initAdmobFullAd(this);
        loadAdmobAd();

        FrameLayout rlBanner = findViewById(R.id.bannerAd);
        MyApplication.showGOOGLEAdvanceBig(this, rlBanner);



        Log.e(TAG, "onCreateShowrate: " + Constant.showrateflag);

        // Not cancelable, so it stays up until a non-null path is found here or in onResume.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("please wait..");
        progressDialog.setCancelable(false);
        progressDialog.show();

        shareimge = findViewById(R.id.shareimge);
        sharevideo = findViewById(R.id.sharevideo);
        videoContainer = findViewById(R.id.videoContainer);
        whatsappshare = findViewById(R.id.whatsappshare);
        instagramshare = findViewById(R.id.instagramshare);
        facebookshare = findViewById(R.id.facebookshare);
        moreshare = findViewById(R.id.moreshare);


        home = findViewById(R.id.home);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // The same string is used both as a Uri for display and playback and as a file path for
        // the FileProvider.
        imagepath = getIntent().getStringExtra("shareimagepath");
        videoViewDialog = findViewById(R.id.addcutsvideoview);
        if (imagepath != null) {
            videoViewDialog.setVideoURI(Uri.parse(imagepath));
        }
        videoPlayBtn = findViewById(R.id.videoplaybtn);
        seekVideo = findViewById(R.id.seekVideo);
        txtDuration = findViewById(R.id.txtDuration);
        txtDurationleft = findViewById(R.id.txtDurationleft);
        seekVideo.setOnSeekBarChangeListener(this);

        Log.e(TAG, "onCreate: " + imagepath);

        if (imagepath != null) {
            progressDialog.dismiss();
            // Constant.isfromimage is a static flag read, not set, in this class; true shows the
            // image view and hides the video container.
            if (Constant.isfromimage) {
                shareimge.setVisibility(View.VISIBLE);
                videoContainer.setVisibility(View.GONE);
                shareimge.setImageURI(Uri.parse(imagepath));
            } else {
                shareimge.setVisibility(View.GONE);
                videoContainer.setVisibility(View.VISIBLE);
            }
        }

        // shareIntent is built only for a non-empty path. The video branches of every share button
        // send this one intent, and the image branches send its stream, a content Uri that the
        // receiving app can open.
        if (imagepath != null && !imagepath.isEmpty()) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
            Uri videoURI = null;

            // On API 23 and above the file is exposed as a content Uri under the FileProvider
            // authority; below that a plain file Uri is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                videoURI = FileProvider.getUriForFile(this, "face.app.gender_changer.transgender.faceapp.face_changer.provider", new File(imagepath));

            } else {
                videoURI = Uri.fromFile(new File(imagepath));

            }

            // Stored on the shared intent so every image branch can read the same Uri back with
            // getParcelableExtra.
            shareIntent.putExtra(Intent.EXTRA_STREAM, videoURI);
        }


        whatsappshare.setOnClickListener(new View.OnClickListener() {

            @SuppressLint({"Range", "WrongConstant"})
            @Override
            public void onClick(View view) {
                // The image branch builds a fresh intent and copies only the stream from
                // shareIntent, so the text extra and any package left on shareIntent are not
                // carried over.
                if (Constant.isfromimage) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setPackage("com.whatsapp");

                    Uri uri = shareIntent.getParcelableExtra(Intent.EXTRA_STREAM);

                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.setType("image/*");
                    // Grants the receiving app read access to the content Uri, which it could not
                    // open otherwise.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        startActivity(intent);
                    } catch (android.content.ActivityNotFoundException ex) {
                        ex.printStackTrace();
                        Toast.makeText(ShareActivity.this, "Whatsapp doesn't installed", Toast.LENGTH_LONG).show();
                    }

                } else {
                    try {
                        // setPackage limits resolution to that one app; if it is not installed,
                        // startActivity throws ActivityNotFoundException, which the broad catch
                        // turns into a toast.
                        shareIntent.setPackage("com.whatsapp");
                        startActivity(shareIntent);
                    } catch (Exception ex) {
                        Toast.makeText(ShareActivity.this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                    }

                }
            }
        });

        // Toggles between play and pause and swaps the button icon to match.
        videoPlayBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                performVideoViewClick();
            }
        });


        instagramshare.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                // Same pattern as the first button with a different fixed package: a fresh image
                // intent, or the shared video intent with its package replaced.
                if (Constant.isfromimage) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setPackage("com.instagram.android");

                    Uri uri = shareIntent.getParcelableExtra(Intent.EXTRA_STREAM);

                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.setType("image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        startActivity(intent);
                    } catch (android.content.ActivityNotFoundException ex) {
                        ex.printStackTrace();
                        Toast.makeText(ShareActivity.this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                    }
                } else {
                    try {
                        shareIntent.setPackage("com.instagram.android");
                        startActivity(shareIntent);
                    } catch (Exception ex) {
                        Toast.makeText(ShareActivity.this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                    }

                }

            }
        });


        facebookshare.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                if (Constant.isfromimage) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setPackage("com.facebook.katana");

                    Uri uri = shareIntent.getParcelableExtra(Intent.EXTRA_STREAM);

                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.setType("image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        startActivity(intent);
                    } catch (android.content.ActivityNotFoundException ex) {
                        ex.printStackTrace();
                        Toast.makeText(ShareActivity.this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                    }
                } else {
                    try {

                        // The package set here stays on shareIntent for later starts until another
                        // button sets a different one or the generic share clears it.
                        shareIntent.setPackage("com.facebook.katana");

                        startActivity(shareIntent);
                    } catch (Exception ex) {
                        Toast.makeText(ShareActivity.this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                    }

                }

            }
        });


        // The generic share: images go out with no package so the system resolves the target, and
        // video goes through a chooser.
        moreshare.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                // No package and no chooser here, so the system's default resolution picks the
                // receiver; a failure is only logged.
                if (Constant.isfromimage) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    Uri uri = shareIntent.getParcelableExtra(Intent.EXTRA_STREAM);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.setType("image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        ShareActivity.this.startActivity(intent);
                    } catch (android.content.ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }

                } else {
                    // The chooser wraps shareIntent so the user picks the receiving app, from all of
                    // them once a named-app button's package is cleared.
                    shareIntent.setPackage(null);
                    startActivity(Intent.createChooser(shareIntent, "Share Video using"));
                }


            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume runs after onCreate and on every return to this screen, so the image or video
        // view is chosen again from the flag each time.
        if (imagepath != null) {
            progressDialog.dismiss();
            if (Constant.isfromimage) {
                shareimge.setVisibility(View.VISIBLE);
                videoContainer.setVisibility(View.GONE);
                shareimge.setImageURI(Uri.parse(imagepath));
            } else {
                shareimge.setVisibility(View.GONE);
                videoContainer.setVisibility(View.VISIBLE);
            }
        }


    }


    /**
     * Pausing does not remove mUpdateTimeTask, so the refresh chain keeps running while paused;
     * starting calls playVideo, which starts again and queues another refresh.
     */
    private void performVideoViewClick() {
        if (videoViewDialog.isPlaying()) {
            videoViewDialog.pause();
            videoPlayBtn.setImageResource(R.drawable.ic_playbtn);
        } else {
            videoViewDialog.start();
            videoPlayBtn.setImageResource(R.drawable.ic_pausebtn);
            playVideo();
        }
    }

    /**
     * Starts playback and schedules the progress refresh 100 ms later.
     */
    private void playVideo() {
        videoViewDialog.start();
        updateProgressBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The progress refresh reposts itself until it is removed, and the ad is let go with the
        // screen.
        mHandler.removeCallbacks(mUpdateTimeTask);
        interstitialAds.destroy();
    }

    /**
     * Opens the splash screen, shows the Google interstitial only if one has finished loading,
     * then finishAffinity closes this activity and those below it in the task.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(ShareActivity.this, SplashActivity.class);
        startActivity(i);
        showAdmobInterstitial();
        finishAffinity();

    }

    /**
     * A self-restarting loop: startVideoProgressObserving sends one message, handleMessage clears
     * the flag and posts observerWork after 50 ms, which starts it again; alreadyStarted blocks a
     * second message while one is pending.
     */
    public class StateObserver extends Handler {
        private boolean alreadyStarted = false;
        private final Runnable observerWork = new Runnable() {
            @Override
            public void run() {
                startVideoProgressObserving();
            }
        };

        private void startVideoProgressObserving() {
            if (!alreadyStarted) {
                alreadyStarted = true;
                sendEmptyMessage(0);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            alreadyStarted = false;

            postDelayed(observerWork, 50);
        }
    }


    private InterstitialAd interstitialAds;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;

    /**
     * Closing the ad triggers a new load, so a later showAdmobInterstitial can find a loaded ad; a
     * successful load is logged with the ad unit id.
     */
    private void initAdmobFullAd(Context context) {
        mInterstitialAdMob = new com.google.android.gms.ads.InterstitialAd(context);
        mInterstitialAdMob.setAdUnitId(LauncherActivity.adModel.getAdMobInter());
        mInterstitialAdMob.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                loadAdmobAd();
            }

            @Override
            public void onAdLoaded() {
                Bundle AdMobInterLoaded = new Bundle();
                AdMobInterLoaded.putString("adid", "" + LauncherActivity.adModel.getAdMobInter());
                mFirebaseAnalytics.logEvent("AdMobInterLoaded", AdMobInterLoaded);

            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

            }

            @Override
            public void onAdOpened() {

            }
        });
    }


    /**
     * Skips the request when an ad is already loaded, so repeated calls after onAdClosed do not
     * stack loads; each real request logs a loading event first.
     */
    private void loadAdmobAd() {
        if (mInterstitialAdMob != null) {
            if (!mInterstitialAdMob.isLoaded()) {

                Bundle AdMobInterLoading = new Bundle();
                AdMobInterLoading.putString("adid", "" + LauncherActivity.adModel.getAdMobInter());
                mFirebaseAnalytics.logEvent("AdMobInterLoading", AdMobInterLoading);
                mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
            }
        }
    }

    /**
     * Shows nothing when no ad has loaded yet; the show event is logged only for an actual show.
     */
    private void showAdmobInterstitial() {
        if (mInterstitialAdMob != null) {
            if (mInterstitialAdMob.isLoaded()) {

                Bundle AdMobInterShow = new Bundle();
                AdMobInterShow.putString("adid", "" + LauncherActivity.adModel.getAdMobInter());
                mFirebaseAnalytics.logEvent("AdMobInterShow", AdMobInterShow);
                mInterstitialAdMob.show();
            }
        }
    }

    /**
     * Loads the interstitial and shows it as soon as it is ready; the loading dialog from onCreate
     * is dismissed on load, on error or on dismissal, whichever comes first.
     */
    private void loadInterstitialFbAds() {


        interstitialAds = new InterstitialAd(this, LauncherActivity.adModel.getFbInter());
        // Set listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                Log.e("hello", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                if (dialogAd.isShowing()) dialogAd.dismiss();

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("hello", "Interstitial ad failed to load: " + adError.getErrorMessage());
                if (dialogAd.isShowing()) dialogAd.dismiss();

                Bundle FbInterError = new Bundle();
                FbInterError.putString("adid", "" + LauncherActivity.adModel.getFbInter());
                mFirebaseAnalytics.logEvent("FbInterError", FbInterError);

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d("hello", "Interstitial ad is loaded and ready to be displayed!");

                // Dismissing first keeps the progress dialog from staying over the screen once the
                // ad closes.
                if (dialogAd.isShowing()) dialogAd.dismiss();
                interstitialAds.show();
                Bundle FbInterShow = new Bundle();
                FbInterShow.putString("adid", "" + LauncherActivity.adModel.getFbInter());
                mFirebaseAnalytics.logEvent("FbInterLoaded", FbInterShow);


            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d("hello", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d("hello", "Interstitial ad impression logged!");
            }
        };
        interstitialAds.setAdListener(interstitialAdListener);


        // Load a new interstitial.
        interstitialAds.loadAd();
        // Logged right after the load request is made, before any listener callback can run.
        Bundle FbInterLoading = new Bundle();
        FbInterLoading.putString("adid", "" + LauncherActivity.adModel.getFbInter());
        mFirebaseAnalytics.logEvent("FbInterLoading", FbInterLoading);

    }


}
