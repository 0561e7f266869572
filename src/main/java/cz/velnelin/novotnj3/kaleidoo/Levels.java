/*
 * Holds two fixed lookup tables for the kaleidoscope: preset configurations and the pattern
 * implementations they can draw with. Both arrays are built once when the class loads, and other
 * code reads them through their public static fields. No methods are involved, so the order of the
 * array entries is the only structure here. An entry is reached by its array index, so reordering
 * or removing entries changes what every stored index refers to.
 */
package cz.velnelin.novotnj3.kaleidoo;

import cz.velnelin.novotnj3.kaleidoo.infrastructure.AppSettings.Shape;
import cz.velnelin.novotnj3.kaleidoo.infrastructure.KaleidoConfig;
import cz.velnelin.novotnj3.kaleidoo.pattern.HexPattern;
import cz.velnelin.novotnj3.kaleidoo.pattern.MirroredHexPattern;
import cz.velnelin.novotnj3.kaleidoo.pattern.Pattern;
import cz.velnelin.novotnj3.kaleidoo.pattern.SquarePattern;
import cz.velnelin.novotnj3.kaleidoo.pattern.WedgePattern;

/**
 * Serves only as a container for the two shared static tables; it keeps no state per instance.
 */
public class Levels {

    /**
     * Thirty-five presets, at indices 0 to 34, each built through one long KaleidoConfig
     * constructor call with sixteen arguments in a fixed order. Each entry's first argument lies
     * in 0 to 3, the same range as the indices of PATTERNS. In every entry whose first argument is
     * below 3, the third argument equals (second − 3) × 50; for example, 4.54 gives 77 and 7.00
     * gives 200. Where the first argument is 3, the third rises with the second, from 6.00 → 1 up
     * to 24.00 → 7. Edits should keep these pairs consistent.
     */
    public static final KaleidoConfig[] LEVELS = new KaleidoConfig[] {
            new KaleidoConfig(0, 7.00f, 200, 37, 0, false, 136.35812f, 0.288081f, 0f, 1f, 0f, false, Shape.CIRCLE, true, true, true),
            new KaleidoConfig(0, 6.28f, 164, 10, 0, false, 14.6f, 0.8725f, -9.5f, 1f, 0f, false, Shape.ELLIPTIC, true, true, true),
            new KaleidoConfig(1, 5.70f, 135, 11, 0, false, 258.92f, 0.3757f, 0.5f, 1f, 0f, false, Shape.ELLIPTIC, true, true, true),
            new KaleidoConfig(0, 4.54f, 77, 2, 0, false, 343.5f, 0.5577f, 36.5f, 1.36f, 0f, false, Shape.ELLIPTIC, true, true, true),
            new KaleidoConfig(0, 7.00f, 200, 9, 28, false, 67.2965f, 0.904f, 0f, 0.67f, 0.15f, false, Shape.CIRCLE, true, true, true),
            new KaleidoConfig(0, 4.80f, 90, 15, 0, false, 335.362f, 0.3648f, -2.5f, 1f, 0f, false, Shape.ELLIPTIC, true, true, true),
            new KaleidoConfig(0, 3.98f, 49, 13, 0, false, 304.0293f, 0.9514f, -2.5f, 1f, 0f, false, Shape.ELLIPTIC, true, true, true),
            new KaleidoConfig(0, 5.62f, 131, 14, 0, false, 235.2998f, 0.0788f, 2f, 0.93f, 0.18f, false, Shape.ELLIPTIC, true, true, true),
            new KaleidoConfig(1, 7.00f, 200, 36, 0, false, 158.00902f, 0.220289f, -14f, 1.24f, 0f, false, Shape.ELLIPTIC, true, true, false),
            new KaleidoConfig(2, 6.22f, 161, 38, 0, false, 249.5f, 0.663889f, 109.5f, 1f, 0f, false, Shape.ELLIPTIC, true, false, false),
            new KaleidoConfig(1, 7.98f, 249, 39, 0, false, 291f, 0.608333f, 0f, 1f, 0f, false, Shape.NONE, false, false, false),
            new KaleidoConfig(0, 7.00f, 200, 40, 0, false, 226.21796f, 0.151847f, -14.5f, 1.36f, 0.04f, false, Shape.ELLIPTIC, false, true, false),
            new KaleidoConfig(2, 6.68f, 184, 6, 29, true, 180.65f, 0.4751f, -9.5f, 1.10f, 0f, false, Shape.NONE, false, false, false),
            new KaleidoConfig(2, 6.68f, 184, 22, 28, false, 38.9682f, 0.3392f, 0f, 1f, 0f, false, Shape.ELLIPTIC, false, false, false),
            new KaleidoConfig(2, 6.60f, 180, 4, 12, false, 238.1565f, 0.2941f, -39f, 1f, 0f, false, Shape.ELLIPTIC, true, true, true),
            new KaleidoConfig(3, 8.00f, 2, 24, 0, false, 278.6473f, 0.9503f, 2f, 0.93f, 0.18f, false, Shape.ELLIPTIC, false, false, false),
            new KaleidoConfig(0, 7.00f, 200, 27, 0, true, 184.9773f, 0.824735f, 0f, 1f, 0f, false, Shape.ELLIPTIC, false, true, true),
            new KaleidoConfig(0, 3.56f, 28, 32, 23, true, 276.4395f, 0.452356f, -180f, 1.78f, 0f, false, Shape.ELLIPTIC, true, false, false),
            new KaleidoConfig(3, 6.00f, 1, 30, 20, false, 78.1487f, 0.9858f, -118f, 1.98f, 0f, false, Shape.ELLIPTIC, false, true, true),
            new KaleidoConfig(0, 3.00f, 0, 29, 20, false, 251.4251f, 0.3389f, -9.5f, 1.89f, 0f, false, Shape.ELLIPTIC, false, false, true),
            new KaleidoConfig(3, 8.00f, 2, 18, 0, false, 161f, 0.0817f, 0f, 1f, 0f, false, Shape.ELLIPTIC, false, false, true),
            new KaleidoConfig(0, 3.40f, 20, 31, 25, true, 76.39029f, 0.502537f, 0f, 1f, 0f, false, Shape.ELLIPTIC, false, false, false),
            new KaleidoConfig(3, 8.00f, 2, 19, 24, false, 294.891f, 0.3159f, -180f, 1f, 0f, true, Shape.NONE, false, false, false),
            new KaleidoConfig(3, 12.00f, 4, 20, 11, true, 17.4101f, 0.1266f, -106.5f, 1.14f, 0f, false, Shape.NONE, false, false, false),
            new KaleidoConfig(3, 24.00f, 7, 34, 0, true, 304.0f, 0.9299f, -144f, 1f, 0f, true, Shape.ELLIPTIC, false, false, false),
            new KaleidoConfig(3, 18.00f, 5, 28, 0, false, 169f, 0.1139f, -35.5f, 0.97f, 0f, false, Shape.NONE, false, false, false),
            new KaleidoConfig(3, 24.00f, 7, 35, 14, true, 62.4303f, 0.0361f, 10.5f, 1f, 0f, false, Shape.ELLIPTIC, false, true, false),
            new KaleidoConfig(3, 10.00f, 3, 0, 0, false, 143f, 0.6035f, 15.5f, 1f, 0f, false, Shape.CIRCLE, false, false, true),
            new KaleidoConfig(3, 20.00f, 6, 7, 0, false, 240.3794f, 0.6312f, 2f, 1f, 0f, false, Shape.ELLIPTIC, true, true, true),
            new KaleidoConfig(3, 12.00f, 4, 23, 8, false, 95f, 0.2417f, -139f, 1f, 0f, false, Shape.ELLIPTIC, false, false, true),
            new KaleidoConfig(3, 10.00f, 3, 26, 0, false, 252.3813f, 0.0545f, -78.5f, 1.23f, 0f, false, Shape.ELLIPTIC, true, true, false),
            new KaleidoConfig(3, 12.00f, 4, 17, 22, false, 207.6143f, 0.6522f, -150.5f, 1f, 0f, false, Shape.ELLIPTIC, true, false, false),
            new KaleidoConfig(2, 3.32f, 16, 1, 14, false, 148.1895f, 0.6132f, 0f, 1f, 0f, false, Shape.ELLIPTIC, false, false, false),
            new KaleidoConfig(1, 5.78f, 139, 25, 0, false, 224.154f, 0.0582f, 0f, 1f, 0f, false, Shape.ELLIPTIC, true, true, true),
            new KaleidoConfig(2, 3.24f, 12, 16, 14, true, 24.855f, 0.9475f, -40.5f, 1.62f, 0f, true, Shape.ELLIPTIC, false, true, true),
    };

    /**
     * Four shared pattern instances at indices 0 to 3, each created once when the class loads. Any
     * caller that indexes this array needs an index in that range. Adding, removing or reordering
     * entries shifts the index of every pattern after the change.
     */
    public static final Pattern[] PATTERNS = new Pattern[]{
            new HexPattern(),
            new MirroredHexPattern(),
            new SquarePattern(),
            new WedgePattern()
    };

}
