// Stand-in for the ad service's banner view: an empty view that never loads or shows an ad and
// never touches the network.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Banner ad view. No ad ever fills, so it stays empty and takes no room unless the layout gives
 * it a fixed size.
 */
public class AdView extends View {

    /**
     * A plain View, where the library's AdView is a ViewGroup that holds the ad's own view.
     */
    public AdView(Context context) {
        super(context);
    }

    /**
     * Used when the view is inflated from a layout.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing: the banner stays empty.
     */
    public void loadAd(AdRequest request) {
    }

    /**
     * An empty banner measures 0 x 0 for wrap_content instead of View's default of filling the
     * space it is offered.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }
}
