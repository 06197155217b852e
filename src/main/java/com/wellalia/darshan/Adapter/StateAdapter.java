/*
 * Lists states by name. A tap checks for a connection; with one it starts CircuitActivity with
 * that state's id, and otherwise it shows the network alert. Unlike the circuit lists, these rows
 * get no alternating background colour. The caller's list is held directly, so the row count
 * tracks its current size.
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

import com.wellalia.darshan.Activity.CircuitActivity;
import com.wellalia.darshan.Model.StateModel;
import com.wellalia.darshan.R;
import com.wellalia.darshan.Utilities.Common;

import java.util.List;

public class StateAdapter extends RecyclerView.Adapter<StateAdapter.MyViewHolder> {
    private Context context;
    private List<StateModel> arrSite;

    public StateAdapter(Context context, List<StateModel> arrSite) {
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
        // The row is read by position on each bind, and a position at or past the list's size
        // throws IndexOutOfBoundsException. Changes to the list therefore have to be reported to
        // the adapter before the next layout.
        final StateModel stateModel = arrSite.get(position);
        holder.tvState.setText(stateModel.getState_name());
        // The listener is reset on each bind, so a recycled row sends the state id of the model it
        // now displays.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Common.isInternet(context)) {
                    Intent i = new Intent(context, CircuitActivity.class);
                    i.putExtra("state_id", stateModel.getState_id());
                    context.startActivity(i);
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
        private TextView tvState, tvView;
        private ImageView ivSite;

        public MyViewHolder(View view) {
            super(view);
            tvState = (TextView) view.findViewById(R.id.tv_state_name);

        }
    }
}
