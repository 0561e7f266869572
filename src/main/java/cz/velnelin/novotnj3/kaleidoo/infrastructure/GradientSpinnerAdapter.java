/*
 * Supplies spinner rows that preview gradients: each row's text view gets a rectangular
 * PaintDrawable background whose shader comes from the matching GradientSource. The closed spinner
 * and its drop-down list share one row builder, so both show the same preview.
 */
package cz.velnelin.novotnj3.kaleidoo.infrastructure;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cz.velnelin.novotnj3.kaleidoo.demo.R;
import cz.velnelin.novotnj3.kaleidoo.shading.gradient.GradientSource;

class GradientSpinnerAdapter extends ArrayAdapter<GradientSource> {

    Activity activity;

    private GradientSource[] gradients;

    GradientSpinnerAdapter(Activity activity, int hintResourceId, GradientSource[] gradients) {
        // The same array goes to ArrayAdapter and to the field read by getItemView, so a position
        // indexes both alike.
        super(activity, hintResourceId, gradients);
        this.activity = activity;
        this.gradients = gradients;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    private View getItemView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, so its background has to be reset for every position,
        // including the null case below.
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            row = inflater.inflate(R.layout.gradient_spinner_item, parent, false);
        }
        TextView tv = row.findViewById(R.id.text_holder);
        // A null entry clears the background, so a recycled row does not keep showing the previous
        // gradient.
        if (gradients[position] == null) {
            setItemBackground(tv, null);
        } else {
            GradientSource grad = gradients[position];
            PaintDrawable d = new PaintDrawable();
            d.setShape(new RectShape());
            // The shader factory lets the drawable build its shader for whatever size the text
            // view ends up with.
            d.setShaderFactory(grad.getShaderFactory());
            setItemBackground(tv, d);
        }

        return row;
    }

    private void setItemBackground(View view, Drawable drawable) {
        // View.setBackground exists only from API 16 (JELLY_BEAN); older devices fall back to
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            setBackgroundLegacy(view, drawable);
        } else {
            setBackgroundModern(view, drawable);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setBackgroundModern(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    private void setBackgroundLegacy(View view, Drawable drawable) {
        view.setBackgroundDrawable(drawable);
    }
}
