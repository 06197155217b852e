/*
 * Lists states for a theme as rows of state names in row_state, and opens the project screen for
 * the state that is tapped. onCreateViewHolder inflates the row, onBindViewHolder sets the name
 * and the click handler, and getItemCount takes the list size. Unlike the other theme adapters,
 * rows here keep their layout's own background.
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
import com.wellalia.darshan.Model.ThemeStateModel;
import com.wellalia.darshan.R;
import com.wellalia.darshan.Utilities.Common;

import java.util.List;

public class ThemeStateAdapter extends RecyclerView.Adapter<ThemeStateAdapter.MyViewHolder> {

    private Context context;
    /**
     * Stored as given, not copied; it must be non-null because getItemCount calls size on it.
     */
    private List<ThemeStateModel> arrSite;

    public class MyViewHolder extends RecyclerView.ViewHolder{

        private TextView tvState;
        private ImageView ivSite;
        private TextView tvView;

        public MyViewHolder(View view) {
            super(view);
            // Only the state name view is bound; ivSite and tvView stay null.
            tvState = (TextView) view.findViewById(R.id.tv_state_name);
        }
    }

    public ThemeStateAdapter(Context context, List<ThemeStateModel> arrSite) {
        this.context = context;
        this.arrSite = arrSite;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_state, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Final so the click listener can still reach this row's model when it runs later.
        final ThemeStateModel themeStateModel = arrSite.get(position);
        holder.tvState.setText(themeStateModel.getState_name());



        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If Common.isInternet returns false, the network alert is shown and no screen
                // opens.
                if (Common.isInternet(context)){
                    Intent i=new Intent(context, ThemeProjectActivity.class);
                        // Both state_id and theme_id go along, so the next screen knows the state
                        // and the theme it belongs to.
                        i.putExtra("state_id", themeStateModel.getState_id());
                        i.putExtra("theme_id", themeStateModel.getTheme_id());
                        context.startActivity(i);
                }
                else {
                    Common.showAlertNetwork(context);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return arrSite.size();
    }
}
