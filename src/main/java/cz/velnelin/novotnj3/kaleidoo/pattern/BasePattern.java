/*
 * Shared scale range for the tile patterns: index i maps to (i + 150) / 50, so 0 gives 3.0, the
 * default 200 gives 7.0 and the last index 899 gives 20.98.
 */
package cz.velnelin.novotnj3.kaleidoo.pattern;

abstract class BasePattern implements Pattern {
    protected float scale = 0.0f;

    @Override
    public int getCount() {
        return 900;
    }

    @Override
    public float getValueAt(int index) {
        return (index + 150) / 50.0f;
    }

    @Override
    public int getDefaultIndex() {
        return 200;
    }

    @Override
    public float getDefaultValue() {
        return getValueAt(getDefaultIndex());
    }
}
