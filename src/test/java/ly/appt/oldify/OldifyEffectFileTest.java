/*
 * Robolectric test of OldifyEffectFile's write and static read. A written file reads back with its
 * effect class and old level, a missing path gives a default, and unreadable content gives null.
 */
package ly.appt.oldify;

import static org.junit.Assert.*;

import face.app.gender_changer.transgender.faceapp.face_changer.blazar.Model;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OldifyEffectFileTest {

    @Test
    public void readsWhatWasWrittenDefaultsWhenMissingAndNullWhenUnreadable() throws Exception {
        File folder = RuntimeEnvironment.getApplication().getFilesDir();
        String path = new File(folder, "effect").getPath();
        new OldifyEffectFile(new MaleEffect(), 305, new Model.CrossEffects()).writeFile(path);
        OldifyEffectFile read = OldifyEffectFile.read(path);
        assertTrue(read.effect instanceof MaleEffect);
        assertEquals(305, read.getOldlevel());

        // Reading the missing path twice shows that the default, an OldEffect at level 302, comes
        // back on every read and not only on the first.
        String missing = new File(folder, "missing").getPath();
        for (int i = 0; i < 2; i++) {
            read = OldifyEffectFile.read(missing);
            assertTrue(read.effect instanceof OldEffect);
            assertEquals(302, read.getOldlevel());
        }

        // Text that is not a written effect makes read return null rather than the default.
        File unreadable = new File(folder, "unreadable");
        try (FileOutputStream out = new FileOutputStream(unreadable)) {
            out.write("not an effect".getBytes());
        }
        assertNull(OldifyEffectFile.read(unreadable.getPath()));
    }
}
