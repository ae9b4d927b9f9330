/*
 * Builds an array of Effect instances once and caches it in a static field. It reads class names
 * from the effects string-array resource and creates each one through its public no-argument
 * constructor. A name whose class can't be loaded, lacks that constructor, or fails to instantiate
 * is logged and skipped.
 */
package face.app.gender_changer.transgender.faceapp.face_changer.model;

import android.content.res.Resources;
import android.util.Log;

import face.app.gender_changer.transgender.faceapp.face_changer.ApptlyApplication;
import face.app.gender_changer.transgender.faceapp.face_changer.R;

import java.util.ArrayList;

public class AppEffectFactory {
	private static Effect[] effectss;

	/**
	 * List of Effects implemented
	 *
	 * @return List of Effects
	 */
	public static Effect[] getEffects() {
		// After the first call, the cached array is returned and the resource is not read again.
		if (effectss != null)
			return effectss;

		Resources res = ApptlyApplication.context().getResources();
		String[] allEffects = res.getStringArray(R.array.effects);

		ArrayList<Effect> effects = new ArrayList<Effect>(10);
		for (String e : allEffects) {
			try {
				@SuppressWarnings("unchecked")
				Class<? extends Effect> effectClass = (Class<? extends Effect>) Class.forName(e);
				Effect singleEffect = effectClass.getConstructor().newInstance();
				effects.add(singleEffect);

			} catch (final Exception ex) {
				Log.w("AppEffectFactory", "Implementation for Effect " + e + " not found or is not correct", ex);
			}
		}
		// The array length equals the number of names in the resource. toArray copies the created
		// effects into it in resource order.
		effectss = new Effect[allEffects.length];
		effects.toArray(effectss);

		return effectss;
	}
}
