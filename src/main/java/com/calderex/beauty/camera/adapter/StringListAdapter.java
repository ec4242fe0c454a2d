/*
 * Backs an AdapterView with strings. Each new row inflates item_compress_format and recycled rows
 * are reused; the string at that position goes into tv_item.
 */
package com.calderex.beauty.camera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calderex.beauty.camera.R;

import java.util.ArrayList;
import java.util.List;

public class StringListAdapter extends BaseAdapter {

    /**
     * The adapter's own copy of the strings. The constructor copies the caller's list, so later
     * changes to that list do not show here.
     */
    private final ArrayList<String> items = new ArrayList<>();
    private final Context context;

    public StringListAdapter(Context context, List<String> data) {
        this.context = context;
        items.clear();
        items.addAll(data);
    }

    @Override
    public String getItem(int i) {
        return items.get(i);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int i) {
        // The position also serves as the id.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View v = convertView;


        // A recycled row is reused as it is; only a new row is inflated, with attachToRoot false
        // because the parent adds it.
        if (convertView == null) {
            v = LayoutInflater.from(context).inflate(R.layout.item_compress_format, viewGroup, false);
        }

        TextView tv = v.findViewById(R.id.tv_item);

        String item = getItem(position);

        tv.setText(item);

        return v;
    }
}
