/*
 * Immutable holder for three ad unit id strings, set once at construction. Screens read them
 * through the getters once LauncherActivity has built the shared instance.
 */
package face.app.gender_changer.transgender.faceapp.face_changer.adClass;

/**
 * The ad unit ids that the screens hand to the ad networks.
 */
public class AdModel {
    private final String adMobInter;
    private final String fbInter;
    private final String adMobNative;

    public AdModel(String adMobInter, String fbInter, String adMobNative) {
        this.adMobInter = adMobInter;
        this.fbInter = fbInter;
        this.adMobNative = adMobNative;
    }

    public String getAdMobInter() {
        return adMobInter;
    }

    public String getFbInter() {
        return fbInter;
    }

    public String getAdMobNative() {
        return adMobNative;
    }
}
