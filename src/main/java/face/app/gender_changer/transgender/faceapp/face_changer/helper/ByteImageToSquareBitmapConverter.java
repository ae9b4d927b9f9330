/*
 * Decodes image bytes with a chosen pixel config, crops the centred square whose side is
 * min(width, height), and scales that square to SIDE with the rotation applied, all in one
 * createBitmap call. The four public methods differ only in the rotation and the config they pass.
 * readBytesFromInputStream supplies the bytes from a stream.
 */
package face.app.gender_changer.transgender.faceapp.face_changer.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Turns encoded image bytes into a square bitmap of SIDE pixels: the centred square of the image,
 * scaled and rotated. Bytes that do not decode give null.
 */
public class ByteImageToSquareBitmapConverter {
    public static final int SIDE = 960;

    public static Bitmap scaleCropAndRotateBytes(int degrees, byte[] data) {
        return convert(data, degrees, Bitmap.Config.RGB_565);
    }

    public static Bitmap scaleCropAndRotateBytes_ARGB8888(int degrees, byte[] data) {
        return convert(data, degrees, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap scaleAndCropBytes(byte[] data) {
        return convert(data, 0, Bitmap.Config.RGB_565);
    }

    public static Bitmap scaleCropAndRotateBytes_SelectedImage_ARGB8888(byte[] data) {
        return convert(data, 0, Bitmap.Config.ARGB_8888);
    }

    private static Bitmap convert(byte[] data, int degrees, Bitmap.Config config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = config;
        // Empty or undecodable bytes make decodeByteArray return null, and that null is passed on
        // to the caller; null data throws at data.length.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) {
            return null;
        }
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale((float) SIDE / side, (float) SIDE / side);
        matrix.postRotate(degrees);
        // Example: a 1200x900 photo gives side 900 and a crop starting at (150, 0). The scale
        // 960/900 turns it into 960x960, and a 90-degree rotation keeps it 960x960.
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side, matrix, true);
        // createBitmap may return a config other than the one asked for, so the result is copied
        // when needed to keep the requested config.
        return square.getConfig() == config ? square : square.copy(config, false);
    }

    public static byte[] readBytesFromInputStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[16384];
        int len;
        // Reads in 16 KiB chunks until end of stream and then closes the stream, so the caller
        // cannot read from it again.
        while ((len = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        inputStream.close();
        return out.toByteArray();
    }
}
