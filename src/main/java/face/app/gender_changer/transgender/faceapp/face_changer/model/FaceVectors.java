/*
 * Holds five facial landmark points, rescales them between image sizes, and serializes them
 * through Externalizable. The data is ten ints in a fixed order: left eye, left ear, right eye,
 * right ear, mouth. Ears are optional when writing. A null ear is written as (-1, -1), so after a
 * read it comes back as a Point at (-1, -1), not null. A later scale to double size would then
 * move it to (-2, -2).
 */
package face.app.gender_changer.transgender.faceapp.face_changer.model;

import android.graphics.Point;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class FaceVectors implements Externalizable {

	transient public Point leftEye;
	transient public Point leftEar;
	transient public Point rightEye;
	transient public Point rightEar;
	transient public Point mouth;

	/**
	 * Standard deserialization of an Externalizable needs a public no-argument constructor.
	 */
	public FaceVectors() {
	}

	public FaceVectors(final Point mLeftEye, final Point mLeftEar, final Point mRightEye, final Point mRightEar, final Point mMouth) {
		super();
		this.leftEye = mLeftEye;
		this.leftEar = mLeftEar;
		this.rightEye = mRightEye;
		this.rightEar = mRightEar;
		this.mouth = mMouth;
	}

	/**
	 * Eyes and mouth are rescaled only if all three are non-null. Ears are rescaled only if both
	 * are non-null.
	 */
	public void scale(final int basePixels, final int targetPixels){
		if (leftEye != null && rightEye != null && mouth != null){
			scale(leftEye, basePixels, targetPixels);
			scale(rightEye, basePixels, targetPixels);
			scale(mouth, basePixels, targetPixels);
		}
		if (leftEar != null && rightEar != null) {
			scale(leftEar, basePixels, targetPixels);
			scale(rightEar, basePixels, targetPixels);
		}
	}

	private void scale(final Point point, final int basePixels, final int targetPixel){
		// Integer math multiplies before dividing to keep precision, then truncates. For example,
		// with x=150, base 400 and target 1000, 150000/400 gives 375. With x=3, base 2 and target
		// 3, 9/2 gives 4. A basePixels of zero throws ArithmeticException.
		point.x = point.x * targetPixel / basePixels;
		point.y = point.y * targetPixel / basePixels;
	}

	@Override
	public void readExternal(ObjectInput objectInput) throws IOException,
			ClassNotFoundException {

		// The read order must mirror writeExternal. Java evaluates arguments left to right, so the
		// first int of each pair becomes x.
		leftEye = new Point(objectInput.readInt(),objectInput.readInt());
		leftEar = new Point(objectInput.readInt(),objectInput.readInt());
		rightEye = new Point(objectInput.readInt(),objectInput.readInt());
		rightEar = new Point(objectInput.readInt(),objectInput.readInt());
		mouth = new Point(objectInput.readInt(),objectInput.readInt());
	}

	@Override
	public void writeExternal(ObjectOutput objectOutput) throws IOException {

		// leftEye, rightEye and mouth must be non-null here, or a NullPointerException is thrown.
		objectOutput.writeInt(leftEye.x);
		objectOutput.writeInt(leftEye.y);
		if (leftEar == null){
			objectOutput.writeInt(-1);
			objectOutput.writeInt(-1);
		} else {
			objectOutput.writeInt(leftEar.x);
			objectOutput.writeInt(leftEar.y);
		}
		objectOutput.writeInt(rightEye.x);
		objectOutput.writeInt(rightEye.y);
		if (rightEar == null){
			objectOutput.writeInt(-1);
			objectOutput.writeInt(-1);
		} else {
			objectOutput.writeInt(rightEar.x);
			objectOutput.writeInt(rightEar.y);
		}
		objectOutput.writeInt(mouth.x);
		objectOutput.writeInt(mouth.y);
	}
}
