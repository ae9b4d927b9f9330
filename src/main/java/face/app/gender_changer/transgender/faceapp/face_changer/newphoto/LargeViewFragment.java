/*
 * Sets a view's layout width and height to the display width so the photo area is square. It needs
 * the fragment to be attached and the view to already have layout params.
 */
package face.app.gender_changer.transgender.faceapp.face_changer.newphoto;

import android.app.Fragment;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment whose photo view is a square as wide as the screen.
 */
public class LargeViewFragment extends Fragment {

    public void scaleBlazarView(View view) {
        Point size = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(size);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = size.x;
        layoutParams.height = size.x;
        view.setLayoutParams(layoutParams);
    }
}
