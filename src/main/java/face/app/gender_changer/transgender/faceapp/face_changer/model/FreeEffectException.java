/*
 * Checked exception with a fixed message, declared by the Effect price and SKU getters for free
 * effects.
 */
package face.app.gender_changer.transgender.faceapp.face_changer.model;

public class FreeEffectException extends Exception {

	public FreeEffectException() {
		super("This function is not available for a free effect");
	}

}
