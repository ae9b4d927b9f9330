/*
 * Stores an effect, an old-level int and a CrossEffects object in one file through Java
 * serialization, always in that order, and read must take them back in the same order. read gives
 * the parsed file when one exists. When no file exists, it writes and returns a default with the
 * first factory effect, level 302 and an empty CrossEffects. When the stream header cannot be
 * opened, it writes that default but returns null. The static field createDefaultEffectFile keeps
 * the default made on that header-failure path.
 */
package ly.appt.oldify;

import android.util.Log;

import face.app.gender_changer.transgender.faceapp.face_changer.blazar.EffectFile;
import face.app.gender_changer.transgender.faceapp.face_changer.blazar.Model;
import face.app.gender_changer.transgender.faceapp.face_changer.model.AppEffectFactory;
import face.app.gender_changer.transgender.faceapp.face_changer.model.Effect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

class OldifyEffectFile extends EffectFile {
    /**
     * Set only on the header-failure path in read; it shares its name with the factory method
     * below.
     */
    static OldifyEffectFile createDefaultEffectFile;
    protected Model.CrossEffects crossEffects;
    /**
     * Holds the last stream writeFile used on this instance, so the outer catch can close it.
     */
    ObjectOutputStream objectOutputStream;
    protected int oldlevel;
    OldifyEffectFile(Effect effect, int oldlevel, Model.CrossEffects crossEffects) {
        super(effect, true);
        this.oldlevel = oldlevel;
        this.crossEffects = crossEffects;

    }

    public int getOldlevel() {
        return oldlevel;
    }

    @Override
    public void writeFile(String filepath) {
        Log.e("checkpath2", "writeFile: "+filepath );
        ObjectOutputStream out = null;
        File file = new File(filepath);
        // Removing the old file first means that if the open fails, no file is left behind.
        if(file.exists()){
            file.delete();
        }
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            try {
                // Both objects must be Serializable, or writeObject throws; the log entry below
                // records it and the partial file is closed and removed.
                out.writeObject(effect);
                // The order of these writes must match the reads in read.
                out.writeInt(oldlevel);
                out.writeObject(crossEffects);
                out.flush();
                out.close();
                objectOutputStream=out;
            }
            catch (Exception e) {
                Log.e("OldifyEffectFile", "Could not close ObjectInputStream", e);
                objectOutputStream=out;
                // Deleting the partial file makes the next read write a default instead of reading
                // truncated data.
                file.delete();
                out.close();
            }
            catch (Throwable e){
                e.printStackTrace();
            }
        }
        catch (Exception e) {
            Log.e("OldifyEffectFile", "Could not record effect", e);
            // The outer catch runs when opening the file fails or when the close inside the inner
            // catch throws.
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                }
                catch (Exception e1) {
                    Log.e("OldifyEffectFile", "Could not close ObjectInputStream", e1);
                }
            }
        }
    }

    private static OldifyEffectFile createDefaultEffectFile(String filepath) {
        Log.e("checkpath", "createDefaultEffectFile: "+filepath );
        // This needs the effect factory to return at least one effect; an empty array throws here.
        OldifyEffectFile oldifyeffectfile = new OldifyEffectFile(AppEffectFactory.getEffects()[0],302,new Model.CrossEffects());

        oldifyeffectfile.writeFile(filepath);
        return oldifyeffectfile;
    }

    public static OldifyEffectFile read(String filepath)
    {
        File file = new File(filepath);
        // A missing file goes on to the default-creating branch at the end.
        if (file.exists()) {
            ObjectInputStream in =null;
            try {
                in = new ObjectInputStream(new FileInputStream(file));
            }
            catch (Exception e) {
                Log.e("OldifyEffectFile", "Could not read effect file", e);
                // An empty or corrupt header gets a default written over it, but this call still
                // returns null; the next read finds the new file.
                createDefaultEffectFile = createDefaultEffectFile(filepath);
                return null;
            }
            OldifyEffectFile result = null;
            OldifyEffectFile effectFile;
            try {
                // Java evaluates constructor arguments left to right, so the reads happen in the
                // order writeFile wrote them.
                effectFile = new OldifyEffectFile((Effect)in.readObject(),in.readInt(),(Model.CrossEffects)in.readObject());
            }
            catch (Exception e1) {
                try {
                    in.close();
                }
                catch (Exception e2) {
                    // nothing more can be done with the unreadable file
                }
                return result;
            }
            catch (Throwable e){
                try {
                    in.close();
                }
                catch (Exception e2) {
                    // nothing more can be done with the unreadable file
                }
                return result;
            }
            try {
                in.close();
                // result is set only after close succeeds.
                result = effectFile;
            }
            catch (Exception e1) {
                // a failed close discards the read result
            }
            catch (Throwable e) {
                // A non-Exception Throwable from close still keeps the object already read.
                result = effectFile;
            }

            return result;
        }

        Log.i("OldifyEffectFile", "Could not find an effect file. Setting defaults.");
        // The returned default is the instance just written, not one read back from disk.
        return createDefaultEffectFile(filepath);
    }
}
