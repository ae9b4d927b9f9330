/*
 * Holds the fixed title, picture, renderer mode and year text of an effect. Whether it is free
 * depends only on the SKU being null, and asking a free effect for its price or SKU throws.
 */
package ly.appt.oldify;

import face.app.gender_changer.transgender.faceapp.face_changer.model.Effect;
import face.app.gender_changer.transgender.faceapp.face_changer.model.FreeEffectException;

/**
 * An effect of the oldify renderer: one effect mode, free unless it has a price and a SKU.
 */
public abstract class OldifyEffect implements Effect {
    private static final long serialVersionUID = 1L;

    private final String title;
    private final int imageResource;
    private final int effectMode;
    private final String yearText;
    private final double price;
    private final String sku;

    /**
     * Free form: price 0 and no SKU.
     */
    protected OldifyEffect(String title, int imageResource, int effectMode, String yearText) {
        this(title, imageResource, effectMode, yearText, 0, null);
    }

    /**
     * An effect given a price but a null SKU still counts as free, so its price cannot be read.
     */
    protected OldifyEffect(String title, int imageResource, int effectMode, String yearText, double price, String sku) {
        this.title = title;
        this.imageResource = imageResource;
        this.effectMode = effectMode;
        this.yearText = yearText;
        this.price = price;
        this.sku = sku;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getImageResource() {
        return imageResource;
    }

    @Override
    public boolean isFree() {
        return sku == null;
    }

    @Override
    public boolean isrewarded() {
        return false;
    }

    @Override
    public int getEffectMode(boolean previewMode) {
        return effectMode;
    }

    @Override
    public double getPrice() throws FreeEffectException {
        // Throwing here makes callers check isFree before they read the price or the SKU.
        if (isFree()) {
            throw new FreeEffectException();
        }
        return price;
    }

    @Override
    public String getSKU() throws FreeEffectException {
        if (isFree()) {
            throw new FreeEffectException();
        }
        return sku;
    }

    @Override
    public String getyeartext() {
        return yearText;
    }
}
