/*
 * Lists themes by title in rows of alternating colour. A tap first checks connectivity, and
 * offline it shows the network alert. Otherwise the stored user type picks the screen to open, and
 * the theme id from the row is passed either way. Only the ThemeProjectActivity path also receives
 * a state id, read from preferences rather than from the theme model.
 */
package com.wellalia.darshan.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellalia.darshan.Activity.ThemeProjectActivity;
import com.wellalia.darshan.Activity.ThemeStateActivity;
import com.wellalia.darshan.Model.ThemeWiseModel;
import com.wellalia.darshan.R;
import com.wellalia.darshan.Utilities.Common;
import com.wellalia.darshan.Utilities.PrefUtils;

import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.MyViewHolder> {
    private Context context;
    private List<ThemeWiseModel> arrSite;

    public ThemeAdapter(Context context, List<ThemeWiseModel> arrSite) {
        this.context = context;
        this.arrSite = arrSite;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_theme_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Even positions get whitestrok and odd ones white, so positions 0, 1, 2 show whitestrok,
        // white, whitestrok. Both branches set a colour so that recycled rows drop their earlier
        // colour.
        if (position % 2 == 0) {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.whitestrok));
        } else {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        // The model is captured for the listener, which is replaced on every bind, so a tap acts
        // on the theme the row currently shows.
        final ThemeWiseModel themeWiseModel = arrSite.get(position);
        holder.tvThemeName.setText(themeWiseModel.getTheme_title());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Common.isInternet(context)) {
                    // Any type but "2" opens ThemeStateActivity with only theme_id. Type "2"
                    // opens ThemeProjectActivity directly. The type is read when the row is
                    // tapped, so a change takes effect without rebinding.
                    if (!PrefUtils.getUSER_TYPE(context).equalsIgnoreCase("2")) {
                        Intent i = new Intent(context, ThemeStateActivity.class);
                        i.putExtra("theme_id", themeWiseModel.getTheme_id());
                        context.startActivity(i);

                    } else {
                        Intent i = new Intent(context, ThemeProjectActivity.class);
                        // This state id comes from stored preferences and not from the tapped row,
                        // so every theme tapped by this user type opens with the same state.
                        i.putExtra("state_id", PrefUtils.getStateId(context));
                        i.putExtra("theme_id", themeWiseModel.getTheme_id());
                        context.startActivity(i);
                    }
                } else {
                    Common.showAlertNetwork(context);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrSite.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvThemeName, tvView;
        private ImageView ivSite;

        public MyViewHolder(View view) {
            super(view);
            tvThemeName = (TextView) view.findViewById(R.id.tv_theme_name);

        }
    }
}
