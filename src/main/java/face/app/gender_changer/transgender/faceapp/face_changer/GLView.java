/*
 * An ImageView that shows the renderer's current frame bitmap for a Model. requestRender pulls
 * that frame from the model's engine, and each draw calls back into the model so it can keep
 * redrawing or leave edit mode.
 */
package face.app.gender_changer.transgender.faceapp.face_changer;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import face.app.gender_changer.transgender.faceapp.face_changer.blazar.Model;

/**
 * The preview: shows the frame of the model's renderer.
 */
public class GLView extends ImageView {
    private Model mModel;

    public GLView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initRenderer(Model model) {
        mModel = model;
        requestRender();
    }

    /**
     * Needs initRenderer to have run first: mModel is used here without the null check that onDraw
     * makes.
     */
    public void requestRender() {
        setImageBitmap(mModel.getEngine().getGl2jniLib().getFrame());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mModel != null) {
            mModel.onDrawFrame();
        }
    }
}
