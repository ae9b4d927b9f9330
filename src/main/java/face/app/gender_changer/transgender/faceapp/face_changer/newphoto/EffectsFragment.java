/*
 * Runs the photo-effects screen. It builds a Model in one of two ways: from an image path passed
 * in the activity intent under "load_image", or from the bitmap and face vectors held by
 * NewPhotoActivity. It gives that model to a GLView renderer and forwards taps from the effect
 * strips, radio buttons, back button and toolbar to the model. onCreateView must run first because
 * it creates mModel and mEffects, which onViewCreated and onActivityCreated then wire up. Save and
 * share ask the model for a snapshot, poll it every 50 ms on a background thread, and return to
 * the main thread through the shared handler to finish the activity or open a dialog.
 */
package face.app.gender_changer.transgender.faceapp.face_changer.newphoto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import face.app.gender_changer.transgender.faceapp.face_changer.ALAppController;
import face.app.gender_changer.transgender.faceapp.face_changer.GLView;
import face.app.gender_changer.transgender.faceapp.face_changer.R;
import face.app.gender_changer.transgender.faceapp.face_changer.blazar.AppModelFactory;
import face.app.gender_changer.transgender.faceapp.face_changer.blazar.Model;
import face.app.gender_changer.transgender.faceapp.face_changer.datamanager.DataManager;
import face.app.gender_changer.transgender.faceapp.face_changer.datamanager.StorageHelper;
import face.app.gender_changer.transgender.faceapp.face_changer.effectpicker.EffectView;
import face.app.gender_changer.transgender.faceapp.face_changer.effectpicker.EffectsHorizontalScrollView;
import face.app.gender_changer.transgender.faceapp.face_changer.home.MainActivity;
import face.app.gender_changer.transgender.faceapp.face_changer.model.AppEffectFactory;
import face.app.gender_changer.transgender.faceapp.face_changer.model.Constant;
import face.app.gender_changer.transgender.faceapp.face_changer.model.Effect;
import face.app.gender_changer.transgender.faceapp.face_changer.model.FreeEffectException;
import face.app.gender_changer.transgender.faceapp.face_changer.splash.ShareActivity;

import java.io.File;

import ly.appt.oldify.OldifyEffectFactory;

/**
 * Registers itself as the click listener on all four effect strips in onActivityCreated, so every
 * strip tap reaches onEffectClick.
 */
public class EffectsFragment extends LargeViewFragment implements EffectsHorizontalScrollView.OnEffectClickListener {
    public static final String TAG = "EffectsFragment";
    /**
     * Filled from AppEffectFactory in onCreateView. It stays null if the first model load fails,
     * and onActivityCreated then skips all strip setup.
     */
    private Effect[] mEffects;
    /**
     * Holds the first effect whose runtime class equals effectClass, or null when nothing matches.
     * It is replaced on every strip click.
     */
    public Effect mSelectedEffect;
    public Model mModel;
    public View mPlaceHolder;
    /**
     * Non-null only when the intent carried a "load_image" extra. Save, delete and feature-point
     * edits then write back to that file instead of DataManager's default location.
     */
    public String mPathFromIntent;
    /**
     * Bound to the looper of the thread that constructs the fragment. Every background thread in
     * this class posts its UI work through it.
     */
    Handler handler = new Handler();
    /**
     * Set by purchaseEffect and cleared about 500 ms later on the handler's thread by
     * enableShowingIAP.
     */
    public boolean isShowingIAP = false;
    public boolean mShared = false;
    /**
     * Copied into the model only on the path where the image comes from the intent.
     */
    public boolean shouldLaunchShareMenu = false;

    Button editApplyButton;
    RadioButton effectRadioButton;
    RadioButton videoEffectRadioButton;
    EffectsHorizontalScrollView mEffectsHorizontalScrollView;
    EffectsHorizontalScrollView mDetailHorizontalScrollView;
    EffectsHorizontalScrollView mMixHorizontalScrollView;
    EffectsHorizontalScrollView mVideoHorizontalScrollView;

    ImageView back;

    TextView effecttext;

    ImageView shareButton;

    String shareSubject, shareBody;

    AlertDialog shareDialog;
    GLView mGlView;

    ImageView infoImageView;

    /**
     * Class of the effect to preselect. It comes from the loaded model's current effect, or from
     * the class name in the default_effect string resource when no path was given.
     */
    Class effectClass;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Applies the base class's scaling to the preview placeholder, as onCreateView does for
        // mGlView.
        scaleBlazarView(mPlaceHolder);

        // At least one of these is null when onCreateView returned early after a failed model
        // load, so no listeners are attached in that case.
        if (mEffects != null && mModel != null) {
            mEffectsHorizontalScrollView.addEffects(mEffects);
            mEffectsHorizontalScrollView.setOnEffectClickListener(this);
            mDetailHorizontalScrollView.setOnEffectClickListener(this);
            mMixHorizontalScrollView.setOnEffectClickListener(this);
            mVideoHorizontalScrollView.setOnEffectClickListener(this);

            // An empty effect list has nothing to mark as selected, so the strip's selection call
            // is skipped.
            if (mEffects.length > 0) {
                mEffectsHorizontalScrollView.setSelectedEffect(mSelectedEffect);
            }
            // A FreeEffectException here is only logged, so setSelectedEffect still runs
            // afterwards.
            try {
                mModel.updateEffectsHorizontalScrollView();
            } catch (FreeEffectException e) {
                e.printStackTrace();
            }
            mModel.setSelectedEffect();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this call onCreateOptionsMenu is never invoked, and the save and delete actions
        // would not appear.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_effects, container, false);
        Log.e(TAG, "onEffectClick70: " + NewPhotoActivity.preferenc.get_INT(Constant.is707,0) );
        back = view.findViewById(R.id.back);
        effecttext= view.findViewById(R.id.effect_text);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        editApplyButton = view.findViewById(R.id.edit_apply_button);
        editApplyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editApplyButtonClick();
            }
        });

        effectRadioButton = view.findViewById(R.id.effectRadioButton);

        infoImageView = view.findViewById(R.id.infoImageView);

        mDetailHorizontalScrollView = view.findViewById(R.id.detail_scroll_view);
        mEffectsHorizontalScrollView = view.findViewById(R.id.effects_scroll_view);

        mGlView = view.findViewById(R.id.glTestView);
        mMixHorizontalScrollView = view.findViewById(R.id.mix_scroll_view);
        mPlaceHolder = view.findViewById(R.id.preview);

        mVideoHorizontalScrollView = view.findViewById(R.id.video_scroll_view);

        shareButton = view.findViewById(R.id.shareButton);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareButtonClick();
            }
        });
        videoEffectRadioButton=view.findViewById(R.id.videoEffectRadioButton);

        scaleBlazarView(mGlView);

        // Stretches the info image to the full display width in pixels. Changing the params before
        // the view's first layout is enough for the width to apply.
        ViewGroup.LayoutParams layoutParams = infoImageView.getLayoutParams();
        Point size = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(size);
        layoutParams.width=size.x;

        // With a path in the extras, a saved model is loaded from that file. Otherwise the default
        // effect class is resolved here and a new model is created further down.
        if (getActivity().getIntent().getExtras() != null
                && getActivity().getIntent().getExtras().containsKey("load_image")) {
            mPathFromIntent = getActivity().getIntent().getExtras().getString("load_image");
            Log.e(TAG, "onCreateViewrrrr: " + mPathFromIntent);

            // Makes the file DataManager's working image first. The model is then loaded from
            // DataManager's working path, not from mPathFromIntent directly.
            DataManager.loadWorkingImage(new File(mPathFromIntent));
            try {
                mModel = AppModelFactory.load(getActivity(), DataManager.getWorkingImagePath());

            } catch (Exception e) {
                e.printStackTrace();
                // Without a model there is nothing to show: the user is told and the screen closes.
                ((NewPhotoActivity) getActivity()).showMessage("Failed to get image.");
                getActivity().finish();
                return view;
            }

            // A loaded model with no current effect leaves effectClass null, so no effect gets
            // preselected.
            if(mModel.getEffect()!=null) {
                effectClass = mModel.getEffect().getClass();
            }
            mModel.shouldLaunchShareMenu = shouldLaunchShareMenu;
        } else {

            String className = getResources().getString(R.string.default_effect);

            // An empty resource string skips the lookup. A name that does not resolve to a class
            // is logged and also leaves effectClass null.
            if(!className.equals("")){
                try {
                    effectClass = Class.forName(className);
                } catch (ClassNotFoundException e) {
                    Log.e(TAG, "onCreateViewexection: "+e );
                    e.printStackTrace();
                }
            }
        }

        mEffects = AppEffectFactory.getEffects();
        // Reset before matching, so a selection from an earlier view creation never carries over.
        mSelectedEffect = null;

        if (effectClass != null) {

            // Compares exact runtime classes, not instanceof, and stops at the first hit. If two
            // entries share a class, only the earlier one is chosen.
            for (Effect effect : mEffects) {

                if (effect.getClass().equals(effectClass)) {
                    mSelectedEffect = effect;
                    break;
                }
            }
        }

        //create blank when user picks image
        if (mPathFromIntent == null) {

            // Runs only when no path was given. The model is created from NewPhotoActivity's
            // current bitmap, face vectors and isMale flag, with mSelectedEffect as the starting
            // effect, which may be null.
            NewPhotoActivity mainActivity = (NewPhotoActivity) getActivity();
            try {
                mModel = AppModelFactory.create(getActivity(), DataManager.getWorkingImagePath(), mainActivity.getCurrentBitmap(), mainActivity.getCurrentFaceVectors(), mSelectedEffect,
                        ((NewPhotoActivity) getActivity()).isMale());

            } catch (Exception e) {
                e.printStackTrace();
                // Without a model there is nothing to show: the user is told and the screen closes.
                ((NewPhotoActivity) getActivity()).showMessage("Failed to get image.");
                getActivity().finish();
                return view;
            }
        }
        // Reached only with a non-null model, because both failure paths return before this line.
        mGlView.initRenderer(mModel);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // mModel can be null here when onCreateView returned early, so the model callback is
        // guarded.
        if (mModel != null) {
            mModel.onViewCreated();
        }
        ((NewPhotoActivity) getActivity()).createProgressBar();

        // The two radio buttons switch the model between its photo-effect and video-effect modes.
        // Each one, when checked, removes the other button's background resource.
        effectRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    videoEffectRadioButton.setBackgroundResource(0);
                    mModel.effectRadioButtonTapped();

                }
            }
        });

        videoEffectRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    effectRadioButton.setBackgroundResource(0);
                    mModel.videoEffectRadioButtonTapped();

                }
            }
        });

        // Returns false so the touch is never consumed and the button's normal click and check
        // handling still runs.
        effectRadioButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                } else if (event.getAction() == MotionEvent.ACTION_UP ||
                        event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (effectRadioButton.isChecked()) {
                    }
                }
                return false;
            }
        });

        // setChecked fires the listener registered above only when the state actually changes. The
        // model therefore enters effect mode once on first show, and nothing fires if the button
        // is already checked.
        if (mModel != null && !effectRadioButton.isChecked()) {
            effectRadioButton.setChecked(true);
        }

    }

    /**
     * Mode of the last clicked effect from getEffectMode(true). It is also compared against each
     * video strip entry in onEffectClick.
     */
    int effectMode;
    EffectView effectViewtemp;
    Effect effecttemp;

    /**
     * Handles back in three layers: close the detail strip if it is visible, else cancel an open
     * edit, else leave the screen. Every path returns true, so callers always treat back as
     * consumed.
     */
    @SuppressLint("WrongConstant")
    public boolean goBack() {
        Activity activity = getActivity();

        if (mDetailHorizontalScrollView.getVisibility() == View.VISIBLE) {
            mModel.closeDetailView();
            return true;
        } else if (activity != null && activity.findViewById(R.id.edit_control_view) != null && activity.findViewById(R.id.edit_control_view).getVisibility() == View.VISIBLE) {
            // Discards the pending native edit instead of applying it, then leaves edit mode.
            mModel.getEngine().getGl2jniLib().cancelEditResult();
            mModel.exitEditMode();
            return true;
        }

        mModel.didChangeEffect();
        mModel.prepareToGoBackToScrollView();
        if (activity != null) {
            // The activity finishes right away on this thread. The next NewPhotoActivity is
            // started from the handler about 50 ms later, through the finished activity, since
            // this fragment may be detached by then. Constant.iscameraclick decides whether
            // that screen opens the gallery or a captured image.
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(50);
                    } catch (Exception e) {
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            // Both branches set the same three statics and start the same screen.
                            // Only the gallery/capture pair is flipped: after a camera shot,
                            // shouldLaunchPhotoGallery becomes false and isImageCaptured becomes
                            // true.
                            if(Constant.iscameraclick){
                                ALAppController.shouldLaunchPhotoGallery = false;
                                ALAppController.isImageCaptured = true;
                                MainActivity.shouldScrollToTop = true;
                                activity.startActivity(new Intent(activity, NewPhotoActivity.class));

                            }else{
                                ALAppController.shouldLaunchPhotoGallery = true;
                                ALAppController.isImageCaptured = false;
                                MainActivity.shouldScrollToTop = true;
                                activity.startActivity(new Intent(activity, NewPhotoActivity.class));

                            }

                        }
                    });
                }
            }.start();
            // RESULT_OK with an empty intent tells the caller the screen closed normally, before
            // the activity finishes.
            activity.setResult(Activity.RESULT_OK, new Intent());
            activity.finish();
            activity.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        }

        return true;
    }

    /**
     * Every branch stores the clicked effect as selected and hands it to the model. The modes
     * listed explicitly (707, 705, 709, 708, 706 and 741) do only that, and two of them also log a
     * preference value. Any other mode additionally reloads the video strip and moves its
     * selection marker.
     */
    @SuppressLint("WrongConstant")
    @Override
    public boolean onEffectClick(Effect effect,EffectView effectView) {
        effectViewtemp=effectView;
        effecttemp= effect;
        // Read once per click, then compared with both the fixed values below and each video strip
        // entry's mode.
        effectMode = effect.getEffectMode(true);
        Log.e(TAG, "onEffectClick: "+effectMode );

        if (effectMode == 707) {
            mSelectedEffect = effect;
            mModel.setEffect(effect);
        }
            else if (effectMode == 705) {
            mSelectedEffect = effect;
            mModel.setEffect(effect);
        }else if (effectMode == 709) {
                mSelectedEffect = effect;
                mModel.setEffect(effect);
        }else if (effectMode == 708) {

            Log.e(TAG, "onEffectClick708: " + NewPhotoActivity.preferenc.get_INT(Constant.is708, 0));

            mSelectedEffect = effect;
            mModel.setEffect(effect);

        }
        else if (effectMode == 706) {

            Log.e(TAG, "onEffectClick706: " + NewPhotoActivity.preferenc.get_INT(Constant.is706,0) );
            mSelectedEffect = effect;
            mModel.setEffect(effect);

        }
        else if (effectMode == 741) {
            mSelectedEffect = effect;
            mModel.setEffect(effect);
        }
        else {

            mSelectedEffect = effect;
            mModel.setEffect(effect);

            // Finds the video strip through the activity rather than the
            // mVideoHorizontalScrollView field. It refills the strip with OldifyEffectFactory's
            // video effects on every such click.
            EffectsHorizontalScrollView effectsHorizontalScrollView=getActivity().findViewById(R.id.video_scroll_view);
            effectsHorizontalScrollView.addEffects(OldifyEffectFactory.getVideoEffects());

            LinearLayout container = effectsHorizontalScrollView.getContainer();

            // update() is only called when the container already has children, and a null
            // container skips the whole marker logic.
            if(container!=null&&container.getChildCount()>0){
                effectsHorizontalScrollView.update();
            }

            // Defaults to index 0, so when no video entry has the clicked mode the first entry
            // gets marked. With several matches the last one wins: modes 1, 3, 3 with click mode 3
            // give index 2.
            int selectedIndex=0;
            if(container!=null&&container.getChildCount()>0) {
                // First pass puts every child into its unselected look: selection overlay,
                // selected image and selected texts are hidden, and the plain texts are shown.
                for(int i=0;i<container.getChildCount();i++) {
                    EffectView child=((EffectView) container.getChildAt(i));
                    if(child!=null )  {
                        child.findViewById(R.id.selectionView).setVisibility(View.GONE);
                        child.findViewById(R.id.effect_imageselected).setVisibility(View.GONE);
                        child.findViewById(R.id.effectyeartextselectd).setVisibility(View.GONE);
                        child.findViewById(R.id.effectyeartext).setVisibility(View.VISIBLE);
                        child.findViewById(R.id.effect_text).setVisibility(View.VISIBLE);
                        child.findViewById(R.id.effect_textselected).setVisibility(View.GONE);

                        if(child.getEffect().getEffectMode(true)==effectMode)
                        {

                            selectedIndex=i;
                        }

                    }
                }
                // Second pass reuses the effectView parameter for the chosen child, shows its
                // selected look and also makes effect_image visible.
                effectView=((EffectView) container.getChildAt(selectedIndex));
                if(effectView!=null )  {
                    effectView.findViewById(R.id.selectionView).setVisibility(View.VISIBLE);
                    effectView.findViewById(R.id.effect_imageselected).setVisibility(View.VISIBLE);
                    effectView.findViewById(R.id.effectyeartextselectd).setVisibility(View.VISIBLE);
                    effectView.findViewById(R.id.effectyeartext).setVisibility(View.GONE);
                    effectView.findViewById(R.id.effect_text).setVisibility(View.GONE);
                    effectView.findViewById(R.id.effect_textselected).setVisibility(View.VISIBLE);
                    effectView.findViewById(R.id.effect_image).setVisibility(View.VISIBLE);
                }

            }

        }

        // Always reports the click as handled, whatever the mode.
        return true;
    }

    /**
     * Sets isShowingIAP, shows the effect demo, schedules the flag to clear, then asks the model
     * to unlock the effect. A FreeEffectException from the unlock is only logged.
     */
    public void purchaseEffect(Effect effect) {
        isShowingIAP = true;
        mModel.showEffectDemo(effect);
        enableShowingIAP();
        try {
            mModel.unlockEffect(effect);
        } catch (FreeEffectException e) {
            e.printStackTrace();
        }
    }

    public void enableShowingIAP() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The sleep runs off the main thread and the flag is cleared on the handler's
                // thread. If the sleep is interrupted, the catch swallows it and this call does
                // not clear the flag.
                try {
                    Thread.sleep(500);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            isShowingIAP = false;
                        }
                    });
                } catch (Exception e) {
                }
            }
        }).start();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_effects, menu);
    }

    /**
     * Save and delete are consumed here, and any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            buttonSaveClick();
        } else if (item.getItemId() == R.id.action_delete) {
            buttonDeleteClick();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * ConfirmDialog does the actual deleting and closes the activity when the user confirms.
     */
    public void buttonDeleteClick() {
        new ConfirmDialog().show(getFragmentManager(), "confirm_delete_dialog");
    }

    /**
     * didEditEnough decides between applying and cancelling. Applying saves the feature points in
     * the model, applies the native edit result, writes the points to the intent's file when there
     * is one, and sets shouldExitEditMode instead of exiting directly. Cancelling exits edit mode,
     * drops the native result and clears FLAG_NOT_TOUCHABLE so the window accepts touches again.
     */
    public void editApplyButtonClick() {
        if (mModel.didEditEnough()) {
            mModel.showProgressBar();
            mModel.saveFeaturePoints();
            mModel.getEngine().getGl2jniLib().applyEditResult();
            // Only a model opened from a file path has a file to write the feature points to, and
            // only then is didEdit set.
            if (mPathFromIntent != null) {
                DataManager.saveWorkingFeaturePoints(new File(mPathFromIntent));
                mModel.didEdit = true;

            }
            mModel.shouldExitEditMode = true;
            mModel.hideProgressBar();
        } else {
            mModel.exitEditMode();
            mModel.getEngine().getGl2jniLib().cancelEditResult();
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    /**
     * takeSnapshot is called before the polling thread starts, and that thread waits, however long
     * it takes, until hasTakenSnapshot returns true.
     */
    public void buttonSaveClick() {

        mModel.takeSnapshot();

        new Thread() {
            @Override
            public void run() {
                // Polls every 50 ms; a snapshot that is ready after 120 ms is seen at the third
                // check, about 150 ms in.
                while (!mModel.hasTakenSnapshot()) {
                    try {
                        Thread.sleep(50);
                    } catch (Exception e) {
                    }
                }

                // The image is written on the background thread. With a path from the intent that
                // file is passed to DataManager; otherwise DataManager's no-argument save is used.
                if (mPathFromIntent != null) {
                    DataManager.saveWorkingImage(new File(mPathFromIntent));
                } else {
                    DataManager.saveWorkingImage();
                }

                mModel.getEngine().getGl2jniLib().stopWolfifyFullMoon();
                // Finishing is posted to the handler and skipped if the fragment has been detached
                // in the meantime.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            getActivity().setResult(Activity.RESULT_OK, new Intent());
                            getActivity().finish();
                            getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * This uses the same 50 ms snapshot polling as saving, then opens the save dialog on the
     * handler's thread while the fragment is still attached.
     */
    public void shareButtonClick() {

        // Uses the share variant of the snapshot, but the wait below still checks the same
        // hasTakenSnapshot flag.
        mModel.takeSnapshotForShare();

        new Thread() {
            @Override
            public void run() {
                while (!mModel.hasTakenSnapshot()) {
                    try {
                        Thread.sleep(50);
                    } catch (Exception e) {
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            showsavedialog();
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Builds a dialog that cannot be cancelled, so only the close icon or one of the two options
     * dismisses it. Each option sets the isfromimage and isfromvideo pair in Constant to opposite
     * values before saving.
     */
    public void showsavedialog(){
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.savedialog);
        // A transparent window background lets the custom layout show without the default dialog
        // frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        LinearLayout saveImage = dialog.findViewById(R.id.saveimage);
        LinearLayout saveVideo = dialog.findViewById(R.id.savevideo);
        ImageView cancelDialog = dialog.findViewById(R.id.close);
        cancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

         saveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constant.isfromimage = true;
                Constant.isfromvideo = false;
                saveImage();
                dialog.dismiss();
            }
        });

        saveVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constant.isfromvideo = true;
                Constant.isfromimage = false;
                saveVideo();
                // Waits at least one second, then checks mModel.isSavingVideo every second until
                // it turns false. A save that ends at 2.5 s is noticed at about 3 s.
                new Thread(){
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                            while(mModel.isSavingVideo)
                            {
                                Thread.sleep(1000);
                            }
                        }catch (Exception e){

                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The share screen opens only while the fragment is still attached.
                                if (getActivity() != null) {
                                    // The shared file path is the export folder's Video subfolder
                                    // plus the model's current video name.
                                    Uri path= Uri.parse(DataManager.getExportPath() + "/Video/" +  mModel.currentVideoName);
                                    Intent intent = new Intent(getActivity(), ShareActivity.class);
                                    intent.putExtra("shareimagepath", path.toString());
                                    startActivity(intent);
                                    getActivity().finish();
                                }
                            }
                        });
                    }
                }.start();

                // The dialog closes at once while the wait thread keeps running in the background.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The share screen opens only if the model reports mSaveImageToGallery as true after the save;
     * otherwise the activity stays open. The path is the export folder's Image subfolder plus
     * currentJpegName.
     */
    public void saveImage() {
        mModel.saveImageToGallery();

        if (mModel.mSaveImageToGallery) {

            Uri shareimagepath = Uri.parse(DataManager.getExportPath() + "/Image/" + mModel.currentJpegName );
            Intent intent = new Intent(getActivity(), ShareActivity.class);
            intent.putExtra("shareimagepath", shareimagepath.toString());
            startActivity(intent);
            getActivity().finish();
        }
    }

    public void saveVideo() {
        mModel.saveVideo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the model's snapshot state each time the screen returns to the foreground. mModel
        // may be null after a failed load, hence the check.
        if (mModel != null) {
            mModel.resetSnapshot();
        }
    }

    public Model getModel() {
        return mModel;
    }

    /**
     * Asks for confirmation before removing the image opened through the intent.
     */
    public static class ConfirmDialog extends DialogFragment {
        @SuppressLint("ResourceType")
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.delete_title).setIcon(android.R.drawable.ic_dialog_alert);
            builder.setMessage(R.string.delete_message)
                    .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // When the intent has extras, the load_image value is turned into a
                            // File and deleted recursively. The activity then finishes with
                            // RESULT_OK either way.
                            if (getActivity().getIntent().getExtras() != null) {
                                StorageHelper.deleteRecursive(new File(getActivity().getIntent().getExtras().get("load_image").toString()));
                            }
                            if (getActivity() != null) {
                                getActivity().setResult(Activity.RESULT_OK, new Intent());
                                getActivity().finish();
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            // The negative button does nothing beyond the dialog's default dismissal.
            return builder.create();
        }
    }

}
