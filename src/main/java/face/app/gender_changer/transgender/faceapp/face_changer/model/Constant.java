/*
 * Holds app-wide mutable static state. This covers flags for gallery, camera and rewarded clicks,
 * the latest gallery and crop bitmaps and crop URI, and image and video source flags. It also
 * holds preference-key and ad-provider strings and a network check. Every field is a plain static,
 * shared by all callers, with no synchronization.
 */
package face.app.gender_changer.transgender.faceapp.face_changer.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

public class Constant {

    public static boolean isgalleryclick;
    public static boolean iscameraclick;
    public static Bitmap gallerybitmap;
    public static Uri cropuri;
    public static Bitmap cropbitmap;
    public static boolean isfromvideo;
    public static boolean isfromimage;
    public static boolean isrewardedclick;

    /**
     * Returns true only when an active network exists and is connected or connecting. A null
     * active network, as when nothing is connected, gives false.
     */
    public static boolean isOnline(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Each of these key strings has a value equal to its own field name.
     */
    public static String is741="is741";
    public static String is705="is705";
    public static String is706="is706";
    public static String is707="is707";
    public static String is708="is708";
    public static String is709="is709";
    public static String isRated="isRated";
    public static String isRated1="isRated1";
    public static String type_ads="type_ads";
    /**
     * Ad provider identifiers, kept alongside the type_ads key.
     */
    public static String ADS_FB="facebook";
    public static String ADS_GOOGLE="google";
    public static String adsIhalfUrl="http://ads.example/MoreApp/ManageAds/AllIcons/";
    public static int showrateflag =1;
    public static int Priority = 2;
}
