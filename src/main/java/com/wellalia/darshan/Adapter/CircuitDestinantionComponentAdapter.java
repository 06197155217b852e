/*
 * Lists the components of a destination by title, reusing the row_circuit layout and its
 * tv_circuit_name view. A tap checks for a connection; with one it starts
 * FinalImageDescriptionActivity, passing only the component id under the key
 * circuitDestinationComponent_id, and offline it shows the network alert. Rows alternate between
 * whitestrok at even positions and white at odd ones.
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

import com.wellalia.darshan.Activity.FinalImageDescriptionActivity;
import com.wellalia.darshan.Model.CircuitDestinantionComponentModel;
import com.wellalia.darshan.R;
import com.wellalia.darshan.Utilities.Common;
import com.wellalia.darshan.Utilities.Utilities;

import java.util.List;

public class CircuitDestinantionComponentAdapter extends RecyclerView.Adapter<CircuitDestinantionComponentAdapter.MyViewHolder> {
    private Context context;
    private List<CircuitDestinantionComponentModel> arrCircuitDestinationComponent;

    public CircuitDestinantionComponentAdapter(Context context, List<CircuitDestinantionComponentModel> arrSite) {
        this.context = context;
        this.arrCircuitDestinationComponent = arrSite;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // This is the same row layout as the destination list, which is why the holder looks up
        // tv_circuit_name even though the text shown is a component title.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_circuit, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Utilities.showLog("Size=" + position);
        if (position % 2 == 0) {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.whitestrok));
        } else {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        final CircuitDestinantionComponentModel circuitDestinationComponentModel = arrCircuitDestinationComponent.get(position);


        holder.tvCircuitName.setText(circuitDestinationComponentModel.getComponent_title());
        // The listener is reassigned on each bind, so a recycled row opens the component it
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Common.isInternet(context)) {
                    Intent i = new Intent(context, FinalImageDescriptionActivity.class);
                    // Only the component id is passed, so the receiving screen gets no circuit or
                    // destination id from this adapter.
                    i.putExtra("circuitDestinationComponent_id", circuitDestinationComponentModel.getComponent_id());
                    context.startActivity(i);
                } else {
                    Common.showAlertNetwork(context);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrCircuitDestinationComponent.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvCircuitName, tvView;
        private ImageView ivSite;

        public MyViewHolder(View view) {
            super(view);
            tvCircuitName = (TextView) view.findViewById(R.id.tv_circuit_name);
        }
    }
}
