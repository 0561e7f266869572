/*
 * Holds every setting of one kaleidoscope as a Serializable bean whose field names differ from its
 * accessors, for example getHue reads skew and isColorFading reads flipX. copy() builds a new
 * instance through the full constructor, copyFrom() overwrites this one in place, and randomize()
 * fills all fields from a Random using Levels.PATTERNS and the Presets tables. Rotation and offset
 * setters wrap their values back into range after each change, while the other setters store their
 * arguments unchanged.
 */
package cz.velnelin.novotnj3.kaleidoo.infrastructure;

import cz.velnelin.novotnj3.kaleidoo.Levels;
import cz.velnelin.novotnj3.kaleidoo.pattern.Pattern;
import cz.velnelin.novotnj3.kaleidoo.shading.Presets;

import java.io.Serializable;
import java.util.Random;

/**
 * Configuration for a kaleidoscope.
 */
public class KaleidoConfig implements Serializable {

    /**
     * The value computed for this class before its accessors were renamed, so settings files
     * written earlier still load. The field names are part of those files and stay as they are.
     */
    private static final long serialVersionUID = -852326049892641807L;

    private int shape = 0;
    private float zoom = 3.0f;
    private int segments = 0;
    private int pictureIndex = 0;

    private int tileIndex = 0;
    private boolean mirrored = false;
    /**
     * Degrees, kept in [0, 360) by setRotation() and rotate().
     */
    private float rotation = 0;
    private float offset = 0;
    private float skew = 0;
    private float drift = 0;
    private float scale = 1;

    private boolean invert = false;

    private AppSettings.Shape symmetry = AppSettings.Shape.ELLIPTIC;
    private boolean flipX = false;
    private boolean flipY = false;

    private boolean visible = true;

    /**
     * Argument order puts saturation before brightness, and picture and colour map land in
     * pictureIndex and tileIndex. copy() depends on this order, so change the two together.
     */
    public KaleidoConfig(int shape, float zoom, int zoomIndex, int picture, int colorMap, boolean invertGradient, float rotation,
                         float offset, float hue, float saturation, float brightness,
                         boolean invert, AppSettings.Shape effectShape, boolean colorFading, boolean blur, boolean vignette) {
        this.shape = shape;
        this.zoom = zoom;
        this.segments = zoomIndex;
        this.pictureIndex = picture;
        this.tileIndex = colorMap;
        this.mirrored = invertGradient;
        this.rotation = rotation;
        this.offset = offset;
        this.skew = hue;
        this.scale = saturation;
        this.drift = brightness;
        this.invert = invert;
        this.symmetry = effectShape;
        this.flipX = colorFading;
        this.flipY = blur;
        this.visible = vignette;
    }

    /**
     * Skew, scale and drift go into the hue, saturation and brightness slots, which the
     * constructor maps back to the same fields, so the copy matches field for field.
     */
    public KaleidoConfig copy() {
        return new KaleidoConfig(shape, zoom, segments,
                pictureIndex, tileIndex, mirrored, rotation, offset,
                skew, scale, drift, invert, symmetry, flipX, flipY, visible);
    }

    /**
     * Overwrites in place, so everyone holding this reference sees the new settings at once.
     */
    public void copyFrom(KaleidoConfig src) {
        this.shape = src.shape;
        this.zoom = src.zoom;
        this.segments = src.segments;
        this.pictureIndex = src.pictureIndex;
        this.tileIndex = src.tileIndex;
        this.mirrored = src.mirrored;
        this.rotation = src.rotation;
        this.offset = src.offset;
        this.skew = src.skew;
        this.scale = src.scale;
        this.drift = src.drift;
        this.invert = src.invert;
        this.symmetry = src.symmetry;
        this.flipX = src.flipX;
        this.flipY = src.flipY;
        this.visible = src.visible;
    }

    /**
     * Overwrites every field, and always resets saturation to 1 and brightness to 0. It throws if
     * Levels.PATTERNS is empty.
     */
    public void randomize(Random rng) {
        shape = rng.nextInt(Levels.PATTERNS.length);
        Pattern pattern = Levels.PATTERNS[shape];

        // Picks an index below the pattern's count; for every shape but 3 a coin flip halves it by
        // integer division, e.g. 7 becomes 3, which favours lower indexes.
        segments = rng.nextInt(pattern.getCount());
        if (shape != 3 && rng.nextBoolean()) {
            segments /= 2;
        }
        // Zoom is looked up from the final index so the value and the index stay consistent.
        zoom = pattern.getValueAt(segments);

        pictureIndex = rng.nextInt(Presets.imageResources.length);

        // Pictures flagged in Presets.flipFlags always draw a random gradient; others draw one
        // half the time and otherwise use index 0, and a random draw can also land on 0.
        if (Presets.flipFlags[pictureIndex] || !rng.nextBoolean()) {
            tileIndex = rng.nextInt(Presets.gradients.length);
        } else {
            tileIndex = 0;
        }
        mirrored = rng.nextBoolean();

        // Rotation falls in [0, 360) and offset in [0, 1), so neither needs wrapping.
        rotation = randomInRange(rng, 0, 360);
        offset = randomInRange(rng, 0, 1);

        // About one config in five gets a non-zero hue in [-180, 180).
        if (rng.nextFloat() < 0.2f) {
            skew = randomInRange(rng, -180, 180);
        } else {
            skew = 0;
        }

        scale = 1.0f;
        drift = 0;

        invert = rng.nextBoolean();

        // Each of the three effect shapes is picked with equal odds.
        switch (rng.nextInt(3)) {
            case 0:
                symmetry = AppSettings.Shape.NONE;
                break;
            case 1:
                symmetry = AppSettings.Shape.CIRCLE;
                break;
            case 2:
                symmetry = AppSettings.Shape.ELLIPTIC;
                break;
        }
        flipX = rng.nextBoolean();
        flipY = rng.nextBoolean();
        // Vignette always matches colour fading after randomizing, so isActive() here reduces to a
        // non-NONE shape with fading or blur set.
        visible = flipX;
    }

    /**
     * nextFloat() is in [0, 1), so the result is in [min, max); e.g. 0.5 with -180 and 180 gives
     * 0.
     */
    private static float randomInRange(Random rng, float min, float max) {
        return rng.nextFloat() * (max - min) + min;
    }

    public boolean isInvert() {
        return invert;
    }

    public void setInvert(boolean invert) {
        this.invert = invert;
    }

    public int getShape() {
        return shape;
    }

    public void setShape(int shape) {
        this.shape = shape;
    }

    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    /**
     * Backed by segments.
     */
    public int getZoomIndex() {
        return segments;
    }

    public void setZoomIndex(int zoomIndex) {
        this.segments = zoomIndex;
    }

    public int getPictureIndex() {
        return pictureIndex;
    }

    public void setPictureIndex(int pictureIndex) {
        this.pictureIndex = pictureIndex;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
        normalizeRotation();
    }

    /**
     * The argument is in whole turns: rotation 350 with rotate(0.05) gives 350 + 18 = 368, wrapped
     * to 8.
     */
    public void rotate(float rotation) {
        this.rotation += rotation * 360;
        normalizeRotation();
    }

    /**
     * Java's % keeps the sign of the dividend, so -30 stays -30 and the branch below adds 360 to
     * give 330.
     */
    private void normalizeRotation() {
        rotation %= 360;
        if (rotation < 0) {
            rotation += 360;
        } else if (rotation >= 360) {
            rotation -= 360;
        }
    }

    public float getOffset() {
        return offset;
    }

    public void setOffset(float offset) {
        this.offset = offset;
        normalizeOffset();
    }

    public void shiftOffset(float offset) {
        this.offset += offset;
        normalizeOffset();
    }

    /**
     * Wraps by one step only: 1.3 becomes 0.3 and -0.2 becomes 0.8, while 1 itself is kept and
     * values more than one unit outside [0, 1] stay out of range.
     */
    private void normalizeOffset() {
        if (offset < 0) {
            offset += 1;
        } else if (offset > 1) {
            offset -= 1;
        }
    }

    /**
     * Hue, saturation and brightness are stored in skew, scale and drift.
     */
    public float getHue() {
        return skew;
    }

    public void setHue(float hue) {
        this.skew = hue;
    }

    public float getSaturation() {
        return scale;
    }

    public void setSaturation(float saturation) {
        this.scale = saturation;
    }

    public float getBrightness() {
        return drift;
    }

    public void setBrightness(float brightness) {
        this.drift = brightness;
    }

    /**
     * The colour map index lives in tileIndex, and the gradient inversion flag below lives in
     * mirrored.
     */
    public int getColorMapIndex() {
        return tileIndex;
    }

    public void setColorMapIndex(int colorMapIndex) {
        this.tileIndex = colorMapIndex;
    }

    public boolean isInvertGradient() {
        return mirrored;
    }

    public void setInvertGradient(boolean invertGradient) {
        this.mirrored = invertGradient;
    }

    public AppSettings.Shape getEffectShape() {
        return symmetry;
    }

    /**
     * The NONE effect shape makes this false whatever the flags are.
     */
    public boolean isActive() {
        return symmetry != AppSettings.Shape.NONE && (flipX || flipY || visible);
    }

    /**
     * Unlike isActive(), this ignores the effect shape and the vignette flag.
     */
    public boolean isColorFadingOrBlur() {
        return flipX || flipY;
    }

    public void setEffectShape(AppSettings.Shape effectShape) {
        this.symmetry = effectShape;
    }

    /**
     * Colour fading, blur and vignette are stored in flipX, flipY and visible.
     */
    public boolean isColorFading() {
        return flipX;
    }

    public void setColorFading(boolean colorFading) {
        this.flipX = colorFading;
    }

    public boolean isBlur() {
        return flipY;
    }

    public void setBlur(boolean blur) {
        this.flipY = blur;
    }

    public boolean isVignette() {
        return visible;
    }

    public void setVignette(boolean vignette) {
        this.visible = vignette;
    }
}
