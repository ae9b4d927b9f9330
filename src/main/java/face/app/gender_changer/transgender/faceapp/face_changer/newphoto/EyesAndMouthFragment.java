/*
 * Lets the user place left-eye, right-eye and mouth markers over a screen-wide square photo and
 * choose male or female. Next converts the marker centres from view pixels to bitmap pixels,
 * passes them to the activity and swaps in the effects screen. The touch listener picks a marker
 * on press and moves it on drag. Markers are stored by their top-left position, so placeMarker and
 * markerCentre convert between that position and the centre.
 */
package face.app.gender_changer.transgender.faceapp.face_changer.newphoto;

import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import face.app.gender_changer.transgender.faceapp.face_changer.R;
import face.app.gender_changer.transgender.faceapp.face_changer.model.FaceVectors;

/**
 * The user drags markers onto the eyes and the mouth of the photo and picks male or female; Next
 * hands the face points, in the bitmap's pixels, to the effects screen.
 */
public class EyesAndMouthFragment extends LargeViewFragment {
    private View mFace;
    private View[] mMarkers;
    private View mDragged;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_eyes_and_mouth, container, false);
        final NewPhotoActivity activity = (NewPhotoActivity) getActivity();
        mFace = view.findViewById(R.id.face);
        // Must run before the side is read below, since it sets the square's width to the screen
        // width.
        scaleBlazarView(mFace);
        ((ImageView) view.findViewById(R.id.photo)).setImageBitmap(activity.getCurrentBitmap());
        mMarkers = new View[] { view.findViewById(R.id.left_eye), view.findViewById(R.id.right_eye), view.findViewById(R.id.mouth) };
        int side = mFace.getLayoutParams().width;
        // Starting spots are fractions of the side. For a side of 1080 the eyes go to (378, 432)
        // and (702, 432) and the mouth to (540, 756).
        placeMarker(mMarkers[0], side * 35 / 100, side * 40 / 100);
        placeMarker(mMarkers[1], side * 65 / 100, side * 40 / 100);
        placeMarker(mMarkers[2], side / 2, side * 70 / 100);
        mFace.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onFaceTouch(event);
            }
        });
        view.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ears are left null; only the three marker points are set.
                FaceVectors faceVectors = new FaceVectors(markerCentre(mMarkers[0]), null, markerCentre(mMarkers[1]), null, markerCentre(mMarkers[2]));
                // Maps view pixels to bitmap pixels: with a 1080-pixel view and a 960-pixel
                // bitmap, a point at 378 becomes 336.
                faceVectors.scale(mFace.getLayoutParams().width, activity.getCurrentBitmap().getWidth());
                activity.setCurrentFaceVectors(faceVectors);
                // Any state other than the female button being checked counts as male.
                activity.setIsMale(!((RadioButton) view.findViewById(R.id.female)).isChecked());
                EffectsFragment effectsFragment = new EffectsFragment();
                activity.setEffectsFragment(effectsFragment);
                getFragmentManager().beginTransaction().replace(android.R.id.content, effectsFragment).commit();
            }
        });
        return view;
    }

    /**
     * A touch picks the nearest marker; a drag moves it.
     */
    private boolean onFaceTouch(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDragged = null;
            long nearest = Long.MAX_VALUE;
            for (View marker : mMarkers) {
                Point centre = markerCentre(marker);
                // Squared distances are computed in long so large coordinates cannot overflow.
                // Because the comparison is strict, a tie keeps the earlier marker.
                long distance = (long) (centre.x - x) * (centre.x - x) + (long) (centre.y - y) * (centre.y - y);
                if (distance < nearest) {
                    nearest = distance;
                    mDragged = marker;
                }
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && mDragged != null) {
            placeMarker(mDragged, x, y);
        }
        // Consuming every event, including the press, is what makes the view deliver the move
        // events that follow.
        return true;
    }

    private static void placeMarker(View marker, int x, int y) {
        marker.setX(x - marker.getLayoutParams().width / 2);
        marker.setY(y - marker.getLayoutParams().height / 2);
    }

    private static Point markerCentre(View marker) {
        return new Point((int) marker.getX() + marker.getLayoutParams().width / 2, (int) marker.getY() + marker.getLayoutParams().height / 2);
    }
}
