/*
 * Shows theme destinations as rows of name text with alternating backgrounds, and opens the
 * component screen for the destination that is tapped. onCreateViewHolder inflates a row_circuit
 * row, onBindViewHolder fills that row from the model at its position and attaches the click
 * handler, and getItemCount sets the row count from the list's size.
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

import com.wellalia.darshan.Activity.ThemeDestinationComponentActivity;
import com.wellalia.darshan.Model.ThemeDestinationModel;
import com.wellalia.darshan.R;
import com.wellalia.darshan.Utilities.Common;
import com.wellalia.darshan.Utilities.Utilities;

import java.util.List;

public class ThemeDestinantionAdapter extends RecyclerView.Adapter<ThemeDestinantionAdapter.MyViewHolder> {

    /**
     * Used both for colour lookups while binding and for starting the next activity, so it must
     * stay usable for as long as rows can be bound or tapped.
     */
    private Context context;
    /**
     * The caller's list is kept as passed in, not copied, so getItemCount follows later changes to
     * it; it must not be null.
     */
    private List<ThemeDestinationModel> arrCircuit;

    public class MyViewHolder extends RecyclerView.ViewHolder{

        private TextView tvCircuitName;
        private ImageView ivSite;
        private TextView tvView;

        public MyViewHolder(View view) {
            super(view);
            // Only the name view is looked up here, so the other holder fields stay null.
            tvCircuitName = (TextView) view.findViewById(R.id.tv_circuit_name);
        }
    }

    public ThemeDestinantionAdapter(Context context, List<ThemeDestinationModel> arrSite) {
        this.context = context;
        this.arrCircuit = arrSite;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_circuit, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Utilities.showLog("Size="+position);
        // Even positions get whitestrok and odd ones get white, so rows 0, 1 and 2 come out
        // whitestrok, white, whitestrok. The colour is set on every bind because a recycled row
        // still has the background of the row it last showed.
        if (position % 2 == 0) {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.whitestrok));
        } else {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        // Declared final so the click listener below can capture this row's model.
        final ThemeDestinationModel themeDestinationModel = arrCircuit.get(position);

        holder.tvCircuitName.setText(themeDestinationModel.getDestination_name());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If Common.isInternet returns false, no activity starts and the network alert
                // appears instead.
                if (Common.isInternet(context)){
                   Intent i=new Intent(context, ThemeDestinationComponentActivity.class);
                   // These extra keys must match the names the receiving activity reads.
                   i.putExtra("circuit_id",themeDestinationModel.getCircuit_id());
                   i.putExtra("destination_id",themeDestinationModel.getDestination_id());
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
        return arrCircuit.size();
    }
}
