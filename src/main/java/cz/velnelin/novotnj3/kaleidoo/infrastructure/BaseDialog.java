/*
 * Builds an Android Dialog shell that subclasses fill with their own layout: the constructor
 * removes the title bar, replaces the dimmed backdrop with a colour resource, sizes the window to
 * 90% of the screen width with content-driven height, and writes the title into a settings_title
 * view when the layout has one. Subclasses reach their widgets through the protected dialog field.
 * show() and hide() toggle that same Dialog instance.
 */
package cz.velnelin.novotnj3.kaleidoo.infrastructure;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cz.velnelin.novotnj3.kaleidoo.demo.R;

public class BaseDialog {

    protected Activity activity;
    protected Dialog dialog;

    /**
     * Shows the dialog as soon as it is built.
     */
    BaseDialog(Activity activity, String title, int contentViewId) {
        this(activity, title, contentViewId, true);
    }

    BaseDialog(Activity activity, String title, int contentViewId, boolean show) {
        this.activity = activity;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentViewId);
        Window window = dialog.getWindow();
        assert window != null;
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.TransparentOverlay)));

        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        // Width is 90% of the display, e.g. 1080 px gives 972; the height given here is replaced
        // with WRAP_CONTENT just below, so the window follows its content.
        window.setLayout((int) (size.x * 0.9f), 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        TextView settingsTitle = dialog.findViewById(R.id.settings_title);
        if (settingsTitle != null) {
            settingsTitle.setText(title);
        }

        if (show) {
            dialog.show();
        }
    }

    public void show() {
        dialog.show();
    }

    public void hide() {
        dialog.hide();
    }

}
