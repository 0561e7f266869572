// Replacement for the rating-dialog library: counts app starts and asks the user to rate the app
// in the store, with rate / later / no thanks.
package org.rentator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Rating dialog. Its texts are the string resources in {@link RatingDialogIds.Strings}.
 */
public final class RatingDialog {

    /** Number of starts after which the dialog shows. */
    static final int STARTS_UNTIL_PROMPT = 5;

    static final String PREFS_NAME = "rating_dialog";
    static final String KEY_STARTS = "starts";
    static final String KEY_RATED = "rated";
    static final String KEY_DECLINED = "declined";

    private RatingDialog() {
    }

    /**
     * Counts a start. Once the count reaches {@link #STARTS_UNTIL_PROMPT}, shows the dialog at
     * this and every later start, until the user rates or declines.
     */
    public static void countStart(Activity activity) {
        SharedPreferences prefs = prefs(activity);
        if (prefs.getBoolean(KEY_RATED, false) || prefs.getBoolean(KEY_DECLINED, false)) {
            return;
        }
        int starts = prefs.getInt(KEY_STARTS, 0) + 1;
        prefs.edit().putInt(KEY_STARTS, starts).apply();
        if (starts >= STARTS_UNTIL_PROMPT) {
            show(activity);
        }
    }

    /**
     * Shows the dialog. Rate opens the app's store page and is remembered; later only closes;
     * no thanks is remembered, so the dialog does not show by itself again.
     */
    public static void show(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(RatingDialogIds.Strings.dialog_title)
                .setMessage(RatingDialogIds.Strings.rate_message)
                .setPositiveButton(RatingDialogIds.Strings.rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        remember(activity, KEY_RATED);
                        openStore(activity);
                    }
                })
                .setNeutralButton(RatingDialogIds.Strings.later, null)
                .setNegativeButton(RatingDialogIds.Strings.no_thanks, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        remember(activity, KEY_DECLINED);
                    }
                })
                .show();
    }

    /**
     * Opens the app's page in the store app, else in the browser.
     */
    private static void openStore(Activity activity) {
        String id = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
    }

    private static void remember(Context context, String key) {
        prefs(context).edit().putBoolean(key, true).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
