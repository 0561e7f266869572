/*
 * Shows a list of bitmaps by inflating one row layout per item and placing each BitmapItem's
 * bitmap in the row's image view. A ViewHolder kept in each row's tag saves repeating the id
 * lookup when a row is recycled.
 */
package cz.velnelin.novotnj3.kaleidoo.infrastructure;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import cz.velnelin.novotnj3.kaleidoo.demo.R;

import java.util.ArrayList;

class ImageListAdapter extends ArrayAdapter {

    private Context context;
    private ArrayList items = new ArrayList();
    private int itemLayout;

    ImageListAdapter(Context context, int itemLayoutResource, ArrayList data) {
        super(context, itemLayoutResource, data);
        this.itemLayout = itemLayoutResource;
        this.context = context;
        // The same list is handed to ArrayAdapter, so every element must be a BitmapItem or the
        // cast in getView fails.
        this.items = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;
        if (row == null) {
            // The context must be an Activity; any other Context fails this cast.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(itemLayout, parent, false);
            holder = new ViewHolder();
            holder.imageView = row.findViewById(R.id.image);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        BitmapItem item = (BitmapItem) items.get(position);
        holder.imageView.setImageBitmap(item.getBitmap());
        return row;
    }

    private static class ViewHolder {
        ImageView imageView;
    }
}
