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

    private int shape = 0;
    private float zoom = 3.0f;
    private int segments = 0;
    private int pictureIndex = 0;

    private int tileIndex = 0;
    private boolean mirrored = false;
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
     * Argument order puts scale before drift, and picture and preset land in pictureIndex and
     * tileIndex. copy() depends on this order, so change the two together.
     */
    public KaleidoConfig(int shape, float zoom, int segments, int picture, int preset, boolean mirrored, float rotation,
                         float offset, float skew, float scale, float drift,
                         boolean invert, AppSettings.Shape symmetry, boolean flipX, boolean flipY, boolean visible) {
        this.shape = shape;
        this.zoom = zoom;
        this.segments = segments;
        this.pictureIndex = picture;
        this.tileIndex = preset;
        this.mirrored = mirrored;
        this.rotation = rotation;
        this.offset = offset;
        this.skew = skew;
        this.scale = scale;
        this.drift = drift;
        this.invert = invert;
        this.symmetry = symmetry;
        this.flipX = flipX;
        this.flipY = flipY;
        this.visible = visible;
    }

    /**
     * Every field is a primitive or an enum constant, so the new instance shares no mutable state
     * with this one.
     */
    public KaleidoConfig copy() {
        return new KaleidoConfig(shape, zoom, segments,
                pictureIndex, tileIndex, mirrored, rotation, offset,
                skew, scale, drift, invert, symmetry, flipX, flipY, visible);
    }

    /**
     * Every field has to be listed here. A field left out keeps its previous value.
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
     * Overwrites every field, and always resets scale to 1 and drift to 0. It throws if
     * Levels.PATTERNS is empty.
     */
    public void randomize(Random rng) {
        shape = rng.nextInt(Levels.PATTERNS.length);
        Pattern pattern = Levels.PATTERNS[shape];

        // Segments falls in [0, count - 1], and nextInt throws when the count is 0. Halving uses
        // integer division, so 7 becomes 3 and stays in range.
        segments = rng.nextInt(pattern.getCount());
        // Pattern 3 never has its segment index halved.
        if (shape != 3 && rng.nextBoolean()) {
            segments /= 2;
        }
        // Zoom is read from the final segment index, so this must come after the halving.
        zoom = pattern.getValueAt(segments);

        pictureIndex = rng.nextInt(Presets.imageResources.length);

        // Pictures with their flag set always get a random tile. Others get one only half the time
        // and tile 0 otherwise. flipFlags needs an entry for every image resource.
        if (Presets.flipFlags[pictureIndex] || !rng.nextBoolean()) {
            tileIndex = rng.nextInt(Presets.presets.length);
        } else {
            tileIndex = 0;
        }
        mirrored = rng.nextBoolean();

        // Rotation lands in [0, 360) and offset in [0, 1).
        rotation = randomInRange(rng, 0, 360);
        offset = randomInRange(rng, 0, 1);

        // About one config in five gets a non-zero skew in [-180, 180).
        if (rng.nextFloat() < 0.2f) {
            skew = randomInRange(rng, -180, 180);
        } else {
            skew = 0;
        }

        scale = 1.0f;
        drift = 0;

        invert = rng.nextBoolean();

        // Each of the three symmetries is picked with equal odds.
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
        visible = flipX;
    }

    /**
     * Uniform in [min, max) because nextFloat is in [0, 1). For example, 0.25 with -180..180 gives
     * -90.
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

    public int getSegments() {
        return segments;
    }

    public void setSegments(int segments) {
        this.segments = segments;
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
     * The argument is in whole turns: 0.25 adds 90 degrees before wrapping.
     */
    public void rotate(float rotation) {
        this.rotation += rotation * 360;
        normalizeRotation();
    }

    /**
     * Java's % keeps the sign of the dividend: -30 % 360 is -30, which then becomes 330.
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
     * Applies a single wrap: -0.25 becomes 0.75, and exactly 1 is kept. An input outside (-1, 2]
     * is not brought back into [0, 1].
     */
    private void normalizeOffset() {
        if (offset < 0) {
            offset += 1;
        } else if (offset > 1) {
            offset -= 1;
        }
    }

    public float getSkew() {
        return skew;
    }

    public void setSkew(float skew) {
        this.skew = skew;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getDrift() {
        return drift;
    }

    public void setDrift(float drift) {
        this.drift = drift;
    }

    public int getTileIndex() {
        return tileIndex;
    }

    public void setTileIndex(int tileIndex) {
        this.tileIndex = tileIndex;
    }

    public boolean isFlipX() {
        return mirrored;
    }

    public void setFlipX(boolean flipX) {
        this.mirrored = flipX;
    }

    public AppSettings.Shape getSymmetry() {
        return symmetry;
    }

    /**
     * NONE symmetry makes this false whatever the flags are.
     */
    public boolean isActive() {
        return symmetry != AppSettings.Shape.NONE && (flipX || flipY || visible);
    }

    public boolean isFlipped() {
        return flipX || flipY;
    }

    public void setSymmetry(AppSettings.Shape symmetry) {
        this.symmetry = symmetry;
    }

    public boolean isFlipYOn() {
        return flipX;
    }

    public void setFlipYOn(boolean flipYOn) {
        this.flipX = flipYOn;
    }

    public boolean isFlipYEnabled() {
        return flipY;
    }

    public void setFlipYEnabled(boolean flipYEnabled) {
        this.flipY = flipYEnabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
