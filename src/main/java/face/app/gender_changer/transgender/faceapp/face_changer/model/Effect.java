package face.app.gender_changer.transgender.faceapp.face_changer.model;

import java.io.Serializable;

/**
 * Interface of each Effect
 */
public interface Effect extends Serializable {

	/**
	 * The Title to be displayed to the user.
	 *
	 * @return Title
	 */
	public String getTitle();

	/**
	 * get the image resource to display to the user
	 *
	 * @return int - image resource
	 */
	public int getImageResource();

	/**
	 * If it is a free effect or does it have to be bought to be used.
	 *
	 * @return true - Free to use; false Costs money to use
	 */

	public boolean isFree();
	/**
	 * Unlike getPrice and getSKU, this method and getyeartext declare no FreeEffectException, so
	 * they must return a value for free effects too.
	 */
	public boolean isrewarded();



	/**
	 * get the EffectMode
	 *
	 * @return EffectMode
	 */
	public int getEffectMode(boolean previewMode);

	/**
	 * Price of the Item.
	 *
	 * @return price of a non free Effect
	 * @throws face.app.gender_changer.transgender.faceapp.face_changer.model.FreeEffectException in the case it is a free Effect
	 */
	public double getPrice() throws FreeEffectException;

	/**
	 * SKU to buy the Effect
	 *
	 * @return SKU
	 * @throws face.app.gender_changer.transgender.faceapp.face_changer.model.FreeEffectException in the case it is a free Effect
	 */
	public String getSKU() throws FreeEffectException;
	public String getyeartext();



}
