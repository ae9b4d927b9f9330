/*
 * Owns one GL2JNILib, created with the Engine and exposed through a getter.
 */
package face.app.gender_changer.transgender.faceapp.face_changer.blazar;

/**
 * Holds the renderer library that a model drives.
 */
public class Engine {
    private final GL2JNILib gl2jniLib = new GL2JNILib();

    public GL2JNILib getGl2jniLib() {
        return gl2jniLib;
    }
}
