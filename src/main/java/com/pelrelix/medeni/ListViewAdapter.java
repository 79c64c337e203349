/*
 * Renders a list of strings as text rows colored for dark or light mode. Every row except the last
 * gets an item background, and the last gets none.
 */
package com.pelrelix.medeni;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class ListViewAdapter extends ArrayAdapter {

    private Context context;
    /**
     * The count is captured at construction. The last-row check below uses this count even if the
     * list changes later.
     */
    private int size;
    private List<String> objects;
    private int resource;

    public ListViewAdapter(@NonNull Context context, int resource, @NonNull List<String> objects) {
        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
        this.objects = objects;
        this.size = objects.size();
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(resource, null);

        TextView textView = (TextView) convertView;
        textView.setText(objects.get(position));

        if (Medeni.isDarkModeEnabled())
            textView.setTextColor(context.getResources().getColor(R.color.white_text_color));
        else
            textView.setTextColor(context.getResources().getColor(R.color.dark_black_color));

        // Example: with three strings, position 2 is the last row and gets no background, while
        // rows 0 and 1 get the mode's item background.
        if (position == size - 1)
            convertView.setBackground(null);
        else {
            if (Medeni.isDarkModeEnabled())
                convertView.setBackground(context.getResources().getDrawable(R.drawable.item_options_dark_background));
            else
                convertView.setBackground(context.getResources().getDrawable(R.drawable.item_options_background));
        }

        return convertView;
    }
}
