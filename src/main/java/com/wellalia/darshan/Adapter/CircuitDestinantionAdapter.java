/*
 * Lists a circuit's destinations by name in rows of alternating colour. A tap checks for a
 * connection; if there is one, it starts CircuitDestinationComponentActivity with the row's
 * circuit id and destination id, and otherwise it shows the network alert. The list passed in is
 * held directly, so the row count follows its current size.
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

import com.wellalia.darshan.Activity.CircuitDestinationComponentActivity;
import com.wellalia.darshan.Model.CircuitDestinationModel;
import com.wellalia.darshan.R;
import com.wellalia.darshan.Utilities.Common;
import com.wellalia.darshan.Utilities.Utilities;

import java.util.List;

public class CircuitDestinantionAdapter extends RecyclerView.Adapter<CircuitDestinantionAdapter.MyViewHolder> {
    private Context context;
    private List<CircuitDestinationModel> arrCircuit;

    public CircuitDestinantionAdapter(Context context, List<CircuitDestinationModel> arrSite) {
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
        Utilities.showLog("Size=" + position);
        // Even positions get whitestrok and odd ones white. Setting the colour in both branches
        // matters because a recycled row would otherwise keep the colour of its previous position.
        if (position % 2 == 0) {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.whitestrok));
        } else {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        final CircuitDestinationModel circuitDestinationModel = arrCircuit.get(position);


        holder.tvCircuitName.setText(circuitDestinationModel.getDestination_name());
        // The model is captured when the row is bound, and rebinding a recycled row replaces the
        // listener, so a tap always uses the destination the row now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked when the row is tapped, not when it is bound, so a row
                // bound while offline still opens the next screen once a connection returns.
                if (Common.isInternet(context)) {
                    Intent i = new Intent(context, CircuitDestinationComponentActivity.class);
                    i.putExtra("circuit_id", circuitDestinationModel.getCircuit_id());
                    i.putExtra("destination_id", circuitDestinationModel.getDestination_id());
                    context.startActivity(i);
                } else {
                    Common.showAlertNetwork(context);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrCircuit.size();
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
