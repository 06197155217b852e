/*
 * Backs a Spinner with ProgressModel items, showing each item's progress title. The closed spinner
 * is drawn through getView using spinner_items, and the open drop-down through getDropDownView
 * using spinner_front_view. Both follow the view-holder pattern: they inflate a layout once, store
 * the holder as the view's tag, and on reuse read it back instead of calling findViewById again.
 */
package com.wellalia.darshan.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.wellalia.darshan.Model.ProgressModel;
import com.wellalia.darshan.R;

import java.util.ArrayList;

public class SpinnerAdapter extends ArrayAdapter {

    private LayoutInflater linflater;
    private ArrayList<ProgressModel> registerfor;


    public SpinnerAdapter(Context context, int spinner_registerfor_items, ArrayList<ProgressModel> registerfor) {
        // The same list is handed to ArrayAdapter, so getCount and getItem come from the
        // superclass and use the list this class indexes.
        super(context, spinner_registerfor_items, registerfor);

        linflater = LayoutInflater.from(context);
        this.registerfor = registerfor;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustoView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getTransitView(position, convertView, parent);
    }

    public View getTransitView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = linflater.inflate(R.layout.spinner_front_view, parent, false);
            viewHolder = new ViewHolder(convertView, position);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A reused view is relabelled here for the requested position, because it may have shown a
        // different item before.
        viewHolder.itemTV.setText(registerfor.get(position).getProgress_title());


        return convertView;
    }

    public View getCustoView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder;
        if (convertView == null) {
            convertView = linflater.inflate(R.layout.spinner_items, parent, false);
            viewholder = new ViewHolder(convertView, position);

            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        viewholder.itemTV.setText(registerfor.get(position).getProgress_title());


        return convertView;
    }


    class ViewHolder {
        TextView itemTV;
        /**
         * Set only when the holder is created, so it keeps the position of the row that first
         * inflated the view even after that view is reused for another row.
         */
        int position;

        ViewHolder(View v, int position) {
            itemTV = (TextView) v.findViewById(R.id.countrynameTV);


            this.position = position;
        }
    }


}
