/*
 * Shows a grid of preset thumbnails in a dialog built hidden, so the caller must call show().
 * Thumbnails come from the thumbnail_images resource array, each paired with its position, and
 * item clicks go straight to the host activity, which serves as the grid's click listener. After
 * the grid's first layout with real bounds, its height is capped once at 70% of the screen height.
 */
package cz.velnelin.novotnj3.kaleidoo.infrastructure;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import cz.velnelin.novotnj3.kaleidoo.MainActivity2;
import cz.velnelin.novotnj3.kaleidoo.demo.R;

import java.util.ArrayList;

public class PresetsDialog extends BaseDialog {

    private GridView gridView;
    private MainActivity2 host;
    private boolean sized;

    public PresetsDialog(MainActivity2 host, String title) {
        // Passing false keeps the base constructor from showing the dialog before the grid is set
        // up.
        super(host, title, R.layout.dialog_presets, false);

        this.host = host;
        gridView = dialog.findViewById(R.id.grid_view);
        gridView.setAdapter(new ImageListAdapter(host, R.layout.grid_item, loadThumbnails()));
        gridView.setOnItemClickListener(host);
        gridView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // All-zero bounds mean the grid has not been placed yet, so its height would be
                // meaningless.
                if (left != 0 || top != 0 || right != 0 || bottom != 0) {
                    limitGridHeight();
                }
            }
        });
        sized = false;
    }

    /**
     * Runs once: a 1920 px screen caps at 1344, so a 1600 px grid shrinks to 1344 and an 800 px
     * grid keeps 800. Setting the params triggers another layout, and the sized flag keeps that
     * pass from resizing again.
     */
    private void limitGridHeight() {
        if (!sized) {
            int currentHeight = gridView.getHeight();
            ViewGroup.LayoutParams params = gridView.getLayoutParams();
            Point result = new Point();
            host.getWindowManager().getDefaultDisplay().getSize(result);
            int maxHeight = (int) (result.y * 0.7f);
            params.height = Math.min(currentHeight, maxHeight);
            gridView.setLayoutParams(params);
            sized = true;
        }
    }

    private ArrayList<BitmapItem> loadThumbnails() {
        ArrayList<BitmapItem> imageDataList = new ArrayList<>();

        Resources resources = host.getResources();
        TypedArray ta = resources.obtainTypedArray(R.array.thumbnail_images);
        for (int i = 0; i < ta.length(); ++i) {
            Bitmap thumbnail = BitmapFactory.decodeResource(resources, ta.getResourceId(i, -1));
            imageDataList.add(new BitmapItem(thumbnail, i));
        }
        // Hands the TypedArray back to the system once every id is read; it must not be used
        // afterwards.
        ta.recycle();
        return imageDataList;
    }
}
