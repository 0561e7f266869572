package cz.velnelin.novotnj3.kaleidoo.infrastructure;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Square image view used as an item of a grid
 */
public class GridViewItem extends ImageView {
    public GridViewItem(Context context) {
        super(context);
    }

    public GridViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // height follows the width
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
