/*
 * Lays out the app's storage and moves edits between it: initialize sets a main path under
 * external storage and an internal files path, extracts the bundled archive into the internal
 * blazar folder once, and creates the photos and working-image folders. Every path getter builds
 * on those two static paths, so initialize must run first. Edits pass through one working-image
 * directory that loadWorkingImage fills from a saved folder and saveWorkingImage copies into
 * photos and then empties. It also lists saved videos and images and formats durations.
 */
package face.app.gender_changer.transgender.faceapp.face_changer.datamanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import face.app.gender_changer.transgender.faceapp.face_changer.ALAppController;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Random;

public class DataManager {
    public static String  AppFolder = "OldFaceMaker";
    /**
     * Null until initialize runs; a getter called before that returns a path starting with the
     * text "null".
     */
    public static String mainStoragePath;
    public static String internalStoragePath;

    /**
     * Ends in a slash, which unpackZip needs because it appends the archive and entry names
     * straight onto this path.
     */
    public static String getBlazarPath() {
        return getInternalStoragePath() + "/blazar/";
    }

    public static String getMainStoragePath() {
        return mainStoragePath;
    }

    public static String getInternalStoragePath() {
        return internalStoragePath;
    }

    public static String getImagesPath() {
        return getMainStoragePath() + "/photos";
    }
    public static String getExportPath() {
        return getMainStoragePath() + "/makemeold";
    }

    public static String getWorkingImagePath() {
        return getMainStoragePath() + "/workingImage";
    }

    /**
     * Empties the working folder first so nothing from an earlier edit remains; copyDir then puts
     * files from subfolders of srcFile directly into it.
     */
    public static void loadWorkingImage(File srcFile) {
        File targetFile = new File(getWorkingImagePath());
        Log.d("debug", "copying " + srcFile + " to " + targetFile);
        StorageHelper.deleteRecursive(targetFile);
        targetFile.mkdirs();
        StorageHelper.copyDir(srcFile, targetFile);
    }

    /**
     * Two digits from 00 to 99, e.g. 7 gives "07", so the suffix always has the length
     * saveWorkingImage cuts off.
     */
    private static String getRandomFileEnding(){
        Random random = new Random();
        int n = random.nextInt(100);
        return String.format("%02d", n);

    }

    /**
     * Deletes targetFile and writes the working folder to a sibling whose last two characters are
     * a fresh random pair, e.g. ".../photos/X_37" becomes ".../photos/X_05"; the working folder is
     * then recreated empty for the next edit, and the new path is returned.
     */
    public static String saveWorkingImage(File targetFile) {
        File srcFile = new File(getWorkingImagePath());

        String toDeleteFile = targetFile.getPath();
        // Expects a path ending in a two-character suffix, as the no-argument overload supplies; a
        // path under two characters long throws here.
        String newFile = toDeleteFile.substring(0, toDeleteFile.length() -2 ) + getRandomFileEnding();
        StorageHelper.deleteRecursive(targetFile);
        Log.d("debug", "copying " + srcFile + " to " + targetFile);
        StorageHelper.copyDir(srcFile, new File(newFile));
        StorageHelper.deleteRecursive(srcFile);
        srcFile.mkdirs();
        return newFile;
    }

    /**
     * Unlike saveWorkingImage, writes to targetFile itself and leaves the working folder as it is.
     */
    public static void saveWorkingFeaturePoints(File targetFile) {
        File srcFile = new File(getWorkingImagePath());

        Log.d("debug", "copying " + srcFile + " to " + targetFile);
        StorageHelper.deleteRecursive(targetFile);
        targetFile.mkdirs();
        StorageHelper.copyDir(srcFile,targetFile);

    }

    public static String saveWorkingImage() {
        Random random = new Random();
        String parentDir = getImagesPath();
        // This pattern sorts alphabetically in time order, which lets getAllImageDirs put the
        // newest save first.
        String timeStamp = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date());
        int n = random.nextInt(100);
        String fileEnding = String.format("%02d", n);
        File targetFile = new File(parentDir + "/" + timeStamp + "_" + fileEnding);
        targetFile.mkdirs();
        return saveWorkingImage(targetFile);
    }


    /**
     * Sorts paths in descending order, newest timestamped folder first. A missing folder makes
     * listFiles return null, the sort throws, and the method returns null, not an empty array.
     */
    public static File[] getAllImageDirs() {
        try {
            File[] containedFiles = new File(getImagesPath()).listFiles();
            Arrays.sort(containedFiles, Collections.reverseOrder());
            return containedFiles;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void initialize(Context context) {
        mainStoragePath = StorageHelper.getAvailableStoragePath(context) + "/" + context.getPackageName();

        Log.e("checkpath", "initialize: "+mainStoragePath );
        internalStoragePath = context.getFilesDir().toString();
        Log.e("internalstorage", "initialize: "+internalStoragePath );
        SharedPreferences mSharedPreferences = ALAppController.getSharedPreference();
        // False until the bundled archive has been extracted once, so extraction runs on each
        // launch until it has succeeded.
        boolean isUnpacked = mSharedPreferences.getBoolean("UPDATE", false);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // The flag is set only when unpacking succeeds, but finished-copying below is set either
        // way.
        if (!isUnpacked) {
            AssetManager assetManager = context.getAssets();
            String targetPath = getBlazarPath();

            Log.e("blaz", "initialize: "+targetPath );
            // Clears the folder so files from an earlier attempt do not mix with the new
            // extraction.
            StorageHelper.deleteRecursive(new File(targetPath));
            StorageHelper.copyFileFromAssets(assetManager, "assets.zip", targetPath);
            if (StorageHelper.unpackZip(targetPath, "assets.zip")) {
                editor.putBoolean("UPDATE", true);
                editor.commit();
            }
        }
        StorageHelper.setFinishedCopying(true);
        mkdirsForUserData();
    }

    public static void mkdirsForUserData() {
        File file = new File(getImagesPath());
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(getWorkingImagePath());
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Hours appear only when nonzero, and minutes and seconds are padded to two digits: 3,725,000
     * ms gives "1:02:05", 65,000 ms gives "01:05".
     */
    public static String milliSecondsToTimer(long milliseconds){
        String finalTimerString = "";
        String secondsString = "";

        // Convert total duration into time
        int hours = (int)( milliseconds / (1000*60*60));
        int minutes = (int)(milliseconds % (1000*60*60)) / (1000*60);
        int seconds = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);
        // Add hours if there
        if(hours > 0){
            finalTimerString = hours + ":";
        }

        // Prepending 0 to seconds if it is one digit
        if(seconds < 10){
            secondsString = "0" + seconds;
        }else{
            secondsString = "" + seconds;
        }

        if(minutes<10){
            finalTimerString = finalTimerString + "0"+minutes + ":"+ secondsString;
        }
        else{
            finalTimerString = finalTimerString + minutes + ":"+ secondsString;
        }

        // return timer string
        return finalTimerString;
    }

    /**
     * Keeps files in the Video folder whose names contain ".mp4" and whose size is over 1024
     * bytes, reversed from listFiles order; a missing folder gives an empty list.
     */
    public static ArrayList<String> listAllVideo() {
        ArrayList<String> fileList = new ArrayList<>();
        fileList.clear();
        File folder = new File(Environment.getExternalStorageDirectory(),
                "/Android/data/face.app.gender_changer.transgender.faceapp.face_changer/makemeold/Video/");
        File[] listOfFiles = folder.listFiles();
        if (listOfFiles != null && listOfFiles.length > 0) {
            for (int i = 0; i < listOfFiles.length; i++) {
                if (listOfFiles[i].isFile()) {
                    System.out.println("File " + listOfFiles[i].getName());
                    if (listOfFiles[i].getName().contains(".mp4")) {
                        if (listOfFiles[i].length() > 1024)
                            fileList.add(listOfFiles[i].getPath());
                    }
                } else if (listOfFiles[i].isDirectory()) {
                    System.out.println("Directory " + listOfFiles[i].getName());
                }
            }
            Collections.reverse(fileList);
        }
        return fileList;
    }
    /**
     * Same filter for the Image folder; a name only has to contain ".jpg", ".png" or ".jpeg"
     * somewhere, not end with it.
     */
    public static ArrayList<String> listAllImage() {
        ArrayList<String> fileList = new ArrayList<>();
        fileList.clear();
        File folder = new File(Environment.getExternalStorageDirectory(),
                "/Android/data/face.app.gender_changer.transgender.faceapp.face_changer/makemeold/Image/");
        File[] listOfFiles = folder.listFiles();
        if (listOfFiles != null && listOfFiles.length > 0) {
            for (int i = 0; i < listOfFiles.length; i++) {
                if (listOfFiles[i].isFile()) {
                    System.out.println("File " + listOfFiles[i].getName());
                    if (listOfFiles[i].getName().contains(".jpg") ||
                            listOfFiles[i].getName().contains(".png") ||
                            listOfFiles[i].getName().contains(".jpeg")) {
                        if (listOfFiles[i].length() > 1024)
                            fileList.add(listOfFiles[i].getPath());
                    }
                } else if (listOfFiles[i].isDirectory()) {
                    System.out.println("Directory " + listOfFiles[i].getName());
                }
            }
            Collections.reverse(fileList);
        }
        return fileList;
    }
}
