/*
 * Shows an about dialog: inflates a layout, fills its text view with the about string and a
 * version, makes links in that text clickable, and displays it in an alert dialog with the
 * launcher icon and a title.
 */
package cz.velnelin.novotnj3.kaleidoo.infrastructure;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import cz.velnelin.novotnj3.kaleidoo.demo.R;

/**
 * This class shows the about dialog
 */
public class AboutDialog {
    public static void show(final Activity activity) {
        View about = View.inflate(activity, R.layout.dialog_about, null);
        final TextView textView = about.findViewById(R.id.about_text);
        // The about string is a format pattern, and the version text is put in place of its
        // placeholder.
        textView.setText(String.format(activity.getString(R.string.app_about), "2.0"));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setTextColor(textView.getTextColors().getDefaultColor());

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle(R.string.app_about_title);
        builder.setView(about);
        builder.create();
        builder.show();
    }
}
