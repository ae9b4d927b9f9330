/*
 * Only declares the callback that a host implements; the int tells the host which handler the
 * interaction concerns.
 */
package face.app.gender_changer.transgender.faceapp.face_changer.newphoto;

/**
 * The store screen's answer to its host; the store itself is billing and is not part of this
 * build.
 */
public class ProductInterstitialFragment {

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(int which_handler);
    }
}
