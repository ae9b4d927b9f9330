/*
 * Robolectric tests of the helper classes against the app's file system and resources. They cover
 * DataManager's working and saved photo folders, its export listings and timer text, StorageHelper
 * copying, deleting and unzipping, FaceVectors scaling and serialization, the effect factories and
 * paid effects, network detection and ShareActivity's time text. The write and names helpers
 * create test files and list a folder in sorted order.
 */
package face.app.gender_changer.transgender.faceapp.face_changer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import face.app.gender_changer.transgender.faceapp.face_changer.datamanager.DataManager;
import face.app.gender_changer.transgender.faceapp.face_changer.datamanager.StorageHelper;
import face.app.gender_changer.transgender.faceapp.face_changer.model.*;
import face.app.gender_changer.transgender.faceapp.face_changer.splash.ShareActivity;

import java.io.*;
import java.util.*;

import ly.appt.oldify.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static File write(File file, int size) throws IOException {
        file.getParentFile().mkdirs();
        // Fills the file with size zero bytes; only the size matters to the listing checks.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    private static List<String> names(File folder) {
        // folder.list gives null for a missing folder, so callers must pass existing folders.
        String[] names = folder.list();
        Arrays.sort(names);
        return Arrays.asList(names);
    }

    @Test
    public void dataManagerSavesLoadsAndListsPhotoFolders() throws IOException {
        DataManager.initialize(context);
        File working = new File(DataManager.getWorkingImagePath());
        File photos = new File(DataManager.getImagesPath());
        write(new File(working, "photo.png"), 1);
        // Saving moves the working folder's files into a new timestamp-named folder under the
        // photos folder and leaves the working folder empty.
        DataManager.saveWorkingImage();
        File saved = DataManager.getAllImageDirs()[0];
        assertEquals(1, photos.list().length);
        // Names look like 2020-01-01_10-00-00_07: a date, a time, then two more digits.
        assertTrue(saved.getName().matches("\\d{4}(-\\d\\d){2}_(\\d\\d-){2}\\d\\d_\\d\\d"));
        assertEquals(List.of("photo.png"), names(saved));
        assertEquals(0, working.list().length);

        File opened = new File(photos, "2020-01-01_10-00-00_07");
        write(new File(opened, "old"), 1);
        write(new File(working, "new"), 1);
        // Saving over an opened folder keeps its date-time prefix but replaces its files with the
        // working ones; the returned path names the kept folder.
        File kept = new File(DataManager.saveWorkingImage(opened));
        File[] dirs = DataManager.getAllImageDirs();
        assertEquals(2, dirs.length);
        // The newly saved folder is listed before the 2020 one.
        assertEquals(saved, dirs[0]);
        assertTrue(dirs[1].getName().startsWith("2020-01-01_10-00-00_"));
        assertEquals(List.of("new"), names(kept));

        write(new File(working, "stale"), 1);
        // Loading replaces the working folder's contents with the saved folder's files.
        DataManager.loadWorkingImage(saved);
        assertEquals(List.of("photo.png"), names(working));

        StorageHelper.deleteRecursive(photos);
        // With the photos folder gone, the listing is null rather than empty.
        assertNull(DataManager.getAllImageDirs());

        File exports = new File(Environment.getExternalStorageDirectory(), "Android/data/" + context.getPackageName() + "/makemeold");
        // Each export folder gets one file per extension at 2000 bytes, plus a 1024-byte file that
        // must be left out.
        for (String name : new String[] {"a.jpg", "b.png", "c.jpeg", "d.mp4", "e.txt"}) {
            write(new File(exports, "Image/" + name), 2000);
            write(new File(exports, "Video/" + name), 2000);
        }
        write(new File(exports, "Image/small.jpg"), 1024);
        write(new File(exports, "Video/small.mp4"), 1024);
        List<String> images = new ArrayList<>();
        for (String path : DataManager.listAllImage()) images.add(new File(path).getName());
        Collections.sort(images);
        // Images are the large jpg, png and jpeg files; the 1024-byte ones, the mp4 and the txt
        // are dropped, and only the large mp4 under Video is listed as a video.
        assertEquals(List.of("a.jpg", "b.png", "c.jpeg"), images);
        assertEquals(List.of(new File(exports, "Video/d.mp4").getPath()), DataManager.listAllVideo());

        // 3725000 ms is 1 h 2 min 5 s. For 65 s the hour part is missing, and the minutes are
        // padded to two digits.
        assertEquals("1:02:05", DataManager.milliSecondsToTimer(3725000));
        assertEquals("01:05", DataManager.milliSecondsToTimer(65000));
    }

    @Test
    public void storageHelperCopiesDeletesAndUnpacks() throws IOException {
        File root = context.getFilesDir();
        File source = new File(root, "source");
        write(new File(source, "a"), 1);
        write(new File(source, "sub/b"), 1);
        File flat = new File(root, "flat");
        // copyDir flattens the tree: sub/b lands beside a in the target.
        StorageHelper.copyDir(source, flat);
        assertEquals(List.of("a", "b"), names(flat));
        StorageHelper.deleteRecursive(source);
        assertFalse(source.exists());

        AssetManager assets = context.getAssets();
        String target = root + "/copied/";
        // The zip is first copied into the target. unpackZip then fails for a name that is not
        // there and extracts the copied one, reporting progress 100.
        StorageHelper.copyAssetsToDir(assets, "assets.zip", target);
        assertFalse(StorageHelper.unpackZip(target, "missing.zip"));
        assertTrue(StorageHelper.unpackZip(target, "assets.zip"));
        assertTrue(new File(target, "engine/version.txt").exists());
        assertEquals(100, StorageHelper.getProgress());

        StorageHelper.unzipAssetsToDir(assets, "assets.zip", root + "/unzipped", false);
        assertTrue(new File(root, "unzipped/engine/version.txt").exists());
    }

    @Test
    public void faceVectorsScaleOnlyCompleteFeaturesAndSurviveAWriteAndRead() throws Exception {
        FaceVectors noMouth = new FaceVectors(new Point(100, 50), new Point(10, 20), new Point(200, 50), new Point(300, 20), null);
        // Without a mouth, the eyes keep their view coordinates while the ear pair still scales by
        // 960/480 = 2.
        noMouth.scale(480, 960);
        assertEquals(new Point(100, 50), noMouth.leftEye);
        assertEquals(new Point(600, 40), noMouth.rightEar);

        FaceVectors face = new FaceVectors(new Point(101, 50), null, new Point(200, 50), null, new Point(150, 120));
        // The factor 320/480 truncates: 101 becomes 67 and 50 becomes 33.
        face.scale(480, 320);
        assertEquals(new Point(67, 33), face.leftEye);
        assertEquals(new Point(100, 80), face.mouth);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(face);
        out.close();
        // A Java serialization round trip keeps the points and turns the null ears into (-1, -1).
        FaceVectors read = (FaceVectors) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(face.leftEye, read.leftEye);
        assertEquals(face.mouth, read.mouth);
        assertEquals(new Point(-1, -1), read.leftEar);
        assertEquals(new Point(-1, -1), read.rightEar);
    }

    private static List<String> classNames(Effect[] effects) {
        List<String> names = new ArrayList<>();
        for (Effect effect : effects) names.add(effect.getClass().getName());
        return names;
    }

    @Test
    public void effectFactoriesFollowTheirArraysAndOnlyPaidEffectsHaveASku() throws Exception {
        // The picture factory follows R.array.effects, while the cross and video effects are fixed
        // pairs.
        assertEquals(Arrays.asList(context.getResources().getStringArray(R.array.effects)), classNames(AppEffectFactory.getEffects()));
        assertEquals(List.of(FemaleEffect.class.getName(), MaleEffect.class.getName()), classNames(OldifyEffectFactory.getCrossEffects()));
        assertEquals(List.of(AgingVideoEffect.class.getName(), GenderVideoEffect.class.getName()), classNames(OldifyEffectFactory.getVideoEffects()));

        // Free effects refuse both price and SKU; the paid AncientEffect gives its SKU and 0.99.
        Effect free = new OldEffect();
        assertThrows(FreeEffectException.class, free::getSKU);
        assertThrows(FreeEffectException.class, free::getPrice);
        Effect paid = new AncientEffect();
        assertEquals("effect_ancient", paid.getSKU());
        assertEquals(0.99, paid.getPrice(), 0);
    }

    @Test
    public void isOnlineFollowsTheActiveNetworkAndTimeUnitsFormat() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network means offline; a connected Wi-Fi network means online.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(Constant.isOnline(context));
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(Constant.isOnline(context));

        assertEquals("01:05", ShareActivity.formatTimeUnit(65000));
        // Unlike milliSecondsToTimer, minutes are not folded into hours here, so 3725000 ms gives
        // 62:05.
        assertEquals("62:05", ShareActivity.formatTimeUnit(3725000));
    }
}
