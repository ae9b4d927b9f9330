/*
 * Copies and deletes file trees, copies files out of the app's assets, and extracts zip archives
 * from assets or from disk. Asset copying and unpackZip update two static counters, processed and
 * total, that getProgress turns into a percentage; unpackZip and each directory level of
 * copyAssetsToDir reset them when they start. finishedCopying is a plain flag that DataManager
 * sets after its archive step.
 */
package face.app.gender_changer.transgender.faceapp.face_changer.datamanager;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class StorageHelper {

  private static final String TAG = "StorageHelper";

  private static boolean mExternalStorageAvailable = false;
  private static boolean mExternalStorageWriteable = false;
  private static boolean finishedCopying = false;

  /**
   * Divisor for getProgress until unpackZip or copyAssetsToDir replaces it with a real entry
   * count.
   */
  private static int totalNumOfFile = 123;
  private static int processedNumOfFile = 0;

  /**
   * Truncates to an int: 41 of 123 gives 33. An empty archive gives 0/0, NaN as a float, which
   * casts to 0.
   */
  public static int getProgress() {
    return (int) (((float) processedNumOfFile / totalNumOfFile) * 100);
  }

  public static void setFinishedCopying(boolean isFinished) {
    StorageHelper.finishedCopying = isFinished;
  }

  public static boolean getFinishedCopying() {
    return finishedCopying;
  }

  /**
   * Mounted sets both flags, read-only sets only availability, any other state clears both.
   */
  private static void updateExternalStorageState() {
    String state = Environment.getExternalStorageState();
    if (Environment.MEDIA_MOUNTED.equals(state)) {
      mExternalStorageAvailable = mExternalStorageWriteable = true;
    } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
      mExternalStorageAvailable = true;
      mExternalStorageWriteable = false;
    } else {
      mExternalStorageAvailable = mExternalStorageWriteable = false;
    }
  }

  /**
   * Ignores context and returns Android/data on primary external storage; DataManager appends the
   * package name.
   */
  public static File getAvailableStoragePath(Context context) {
    return new File(Environment.getExternalStorageDirectory() +
            "/Android/data");
  }

  /**
   * Copies in 16 KiB chunks; an exception is logged and swallowed, so callers never learn the copy
   * failed.
   */
  public static void copyFile(File srcFile, File target) {
    try {
      InputStream in = new FileInputStream(srcFile);
      OutputStream out = new FileOutputStream(target);

      byte[] buf = new byte[BUFFER_SIZE];
      int len;
      while ((len = in.read(buf)) != -1) {
        out.write(buf, 0, len);
      }
      in.close();
      out.close();
    } catch (Exception e) {
      Log.e(TAG, "Exception in copyFile()", e);
    }
  }

  /**
   * Children go before their parent because File.delete fails on a non-empty directory; null input
   * and failed deletes are ignored.
   */
  public static void deleteRecursive(File fileOrDirectory) {
    if (fileOrDirectory != null) {
      if (fileOrDirectory.isDirectory() && fileOrDirectory.listFiles() != null) {
        for (File child : fileOrDirectory.listFiles())
          if (child != null) {
            deleteRecursive(child);
          }
      }
      fileOrDirectory.delete();
    }
  }

  /**
   * A file lands in target under its own name; each child of a directory is copied into the same
   * target, so nesting is flattened: source/a/x becomes target/x.
   */
  public static void copyDir(File source, File target) {
    if (source != null && target != null) {
      if (source.isFile()) {
        copyFile(source, new File(target.getAbsolutePath() + "/" + source.getName()));
      } else {
        if (target != null && !target.exists()) {
          target.mkdirs();
        }
        if (source != null && source.listFiles() != null) {
          for (File child : source.listFiles()) {
            if (child != null && target != null) {
              copyDir(child, target);
            }
          }
        }
      }
    }
  }

  private static final int BUFFER_SIZE = 16384;

  /**
   * The file takes the last segment of srcPath as its name. With keepExistingFiles an existing
   * file is left alone but still counted toward progress.
   */
  private static void copyFileFromAssets(
      AssetManager assetManager, String srcPath, String targetPath, boolean keepExistingFiles) {

    File targetDir = new File(targetPath);
    if (!targetDir.exists()) {
      targetDir.mkdirs();
    }
    String fileName = new File(srcPath).getName();
    File targetFile = new File(targetPath + "/" + fileName);
    try {
      if (targetFile.exists() && keepExistingFiles) {
        processedNumOfFile++;
        return;
      }
      if (targetFile.exists()) {
        targetFile.delete();
      }
      InputStream is = assetManager.open(srcPath);
      FileOutputStream fos = new FileOutputStream(targetFile);

      byte[] buf = new byte[BUFFER_SIZE];
      int len;
      while ((len = is.read(buf)) != -1) {
        fos.write(buf, 0, len);
      }
      is.close();
      fos.flush();
      fos.close();
      ++processedNumOfFile;
    } catch (Exception e) {
      Log.e(TAG, "Exception in copyFileFromAssets() of " + targetFile, e);
    }
  }

  private static void unzipAssets(
      AssetManager assetManager, String srcPath, String targetPath, boolean keepExistingFiles) {
    try {
      InputStream is = assetManager.open(srcPath, AssetManager.ACCESS_STREAMING);
      unzip(is, new File(targetPath));
    } catch (Exception e) {
      Log.e(TAG, "Exception in unzipAssets of " + srcPath, e);
    }
  }

  /**
   * Backslashes become the platform separator so archives with Windows-style names still extract
   * into subfolders; an error on closing is ignored.
   */
  private static void unzip(InputStream is, File targetDirectory) throws IOException {
    ZipInputStream zis = new ZipInputStream(is);
    try {
      ZipEntry ze;
      int count;
      byte[] buffer = new byte[1024];
      while ((ze = zis.getNextEntry()) != null) {
        String filename = ze.getName();
        filename = filename.replace('\\', File.separatorChar);

        File file = new File(targetDirectory, filename);
        if (ze.isDirectory()) {
          file.mkdirs();
          continue;
        }
        BufferedOutputStream baos = new BufferedOutputStream(new FileOutputStream(file));

        while ((count = zis.read(buffer, 0, buffer.length)) > 0) {
          baos.write(buffer, 0, count);
        }
        baos.flush();
        Log.e(TAG, "Extracted " + filename);
        baos.close();

        zis.closeEntry();
      }

    } finally {
      if (zis != null) {
        try {
          zis.close();
        } catch (IOException ex) {
        }
      }
    }
  }

  /**
   * path is joined directly to the names, so it must end in a separator. ZipFile only counts
   * entries for getProgress; data is read in sequence, and every entry, folder or not, counts, so
   * progress reaches 100 at the end. Returns false on any IOException.
   */
  public static boolean unpackZip(String path, String zipname) {

    InputStream is;
    ZipInputStream zis;
    ZipFile zipFile;
    try {
      is = new FileInputStream(path + zipname);
      zis = new ZipInputStream(new BufferedInputStream(is));
      zipFile = new ZipFile(path + zipname);
      ZipEntry ze;

      byte[] buffer = new byte[1024];
      totalNumOfFile = zipFile.size();
      zipFile.close();
      processedNumOfFile = 0;
      while ((ze = zis.getNextEntry()) != null) {
        String filename = ze.getName();
        ++processedNumOfFile;
        if (ze.isDirectory()) {
          File fmd = new File(path + filename);
          fmd.mkdirs();
          continue;
        }

        // The parent folder must already exist from an earlier directory entry.
        FileOutputStream fout = new FileOutputStream(path + filename);
        int count;
        while ((count = zis.read(buffer)) != -1) {
          fout.write(buffer, 0, count);
        }
        fout.close();
        zis.closeEntry();
      }

      zis.close();
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    }

    return true;
  }

  /**
   * An empty listing means srcPath is a file and it is copied directly. A directory gets a
   * subfolder named after its last segment, e.g. "a/b" under "/t" becomes "/t/b", and each child
   * recurses into it. With keepExistingFiles, an existing folder holding as many entries as the
   * listing is skipped.
   */
  public static void copyAssetsToDir(
      AssetManager assetManager, String srcPath, String targetPath, boolean keepExistingFiles) {
    try {
      String[] assets = assetManager.list(srcPath);
      if (assets.length == 0) {
        copyFileFromAssets(assetManager, srcPath, targetPath, keepExistingFiles);
      } else {
        totalNumOfFile = assets.length;
        processedNumOfFile = 0;
        String fullPath = targetPath + "/" + new File(srcPath).getName();
        File dir = new File(fullPath);
        if (!dir.exists()) {
          dir.mkdirs();
        } else {
          if (keepExistingFiles && dir.listFiles().length == assets.length) {
            return;
          }
        }
        for (String asset : assets) {
          copyAssetsToDir(
              assetManager, srcPath + "/" + asset, dir.toString(), keepExistingFiles);
        }
      }
    } catch (IOException e) {
      Log.e(TAG, "I/O Exception", e);
    }
  }

  /**
   * Like copyAssetsToDir, but each leaf asset is extracted as a zip into the current folder, and
   * with keepExistingFiles any existing folder is skipped without counting entries.
   */
  public static void unzipAssetsToDir(
      AssetManager assetManager, String srcPath, String targetPath, boolean keepExistingFiles) {
    try {
      String[] assets = assetManager.list(srcPath);
      if (assets.length == 0) {
        unzipAssets(assetManager, srcPath, targetPath, keepExistingFiles);
      } else {
        String fullPath = targetPath + "/" + new File(srcPath).getName();
        File dir = new File(fullPath);

        if (!dir.exists()) {
          dir.mkdirs();
        } else {
          if (keepExistingFiles) {
            return;
          }
        }
        for (String asset : assets) {
          unzipAssetsToDir(assetManager, srcPath + "/" + asset, dir.toString(), keepExistingFiles);
        }
      }
    } catch (IOException e) {
      Log.e(TAG, "I/O Exception", e);
    }
  }

  /**
   * Always overwrites existing files.
   */
  public static void copyAssetsToDir(AssetManager assetManager, String srcPath, String targetPath) {
    copyAssetsToDir(assetManager, srcPath, targetPath, false);
  }

  public static void copyFileFromAssets(
      AssetManager assetManager, String srcPath, String targetPath) {
    copyFileFromAssets(assetManager, srcPath, targetPath, false);
  }
}
