/*
 * Asks a yes/no question and is shown as soon as it is built. The message goes into text_message,
 * while the base title view gets an empty string. Yes calls onYes() and then hides the dialog; No
 * calls onNo() and then hides it.
 */
package cz.velnelin.novotnj3.kaleidoo.infrastructure;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cz.velnelin.novotnj3.kaleidoo.demo.R;

public class YesNoDialog extends BaseDialog {

    protected YesNoDialog(Activity activity, String title) {
        super(activity, "", R.layout.dialog_yes_no);
        TextView textView = dialog.findViewById(R.id.text_message);
        textView.setText(title);

        Button yesButton = dialog.findViewById(R.id.yes_button);
        yesButton.setText(activity.getString(android.R.string.yes));
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onYes();
                dialog.hide();
            }
        });

        Button noButton = dialog.findViewById(R.id.no_button);
        noButton.setText(activity.getString(android.R.string.no));
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNo();
                dialog.hide();
            }
        });
    }

    // Override this method to receive confirmation
    public void onYes() {
    }

    /**
     * Private and empty, so No only hides the dialog and subclasses cannot hook it.
     */
    private void onNo() {
    }
}
