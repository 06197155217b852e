/*
 * Lists circuits as name rows with alternating background colours, and a tap shows a detail dialog
 * for that circuit. The dialog's more-info view closes the dialog. With a connection it then
 * starts CircuitDestinationActivity with the circuit's id and name; without one it shows the
 * network alert. The constructor's context is used both to build the dialog and to start the
 * activity, so it has to be an Activity context.
 */
package com.wellalia.darshan.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellalia.darshan.Activity.CircuitDestinationActivity;
import com.wellalia.darshan.Model.CircuitModel;
import com.wellalia.darshan.R;
import com.wellalia.darshan.Utilities.Common;
import com.wellalia.darshan.Utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

public class CircuitAdapter extends RecyclerView.Adapter<CircuitAdapter.MyViewHolder> {
    private Context context;
    private List<CircuitModel> arrCircuit;
    ArrayList<Boolean> isClicked = new ArrayList<>();


    /**
     * Keeps the caller's list itself, not a copy, so getItemCount and each bind read whatever that
     * list holds at that moment.
     */
    public CircuitAdapter(Context context, List<CircuitModel> arrSite) {
        this.context = context;
        this.arrCircuit = arrSite;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_project_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        Utilities.showLog("Size=" + position);
        // Even positions get whitestrok and odd ones white, so positions 0, 1, 2 come out
        // whitestrok, white, whitestrok. Both branches set a colour because a recycled row would
        // otherwise keep the colour of its previous position.
        if (position % 2 == 0) {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.whitestrok));
        } else {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        final CircuitModel circuitModel = arrCircuit.get(position);


        holder.tvCircuitName.setText(circuitModel.getCircuit_name());
        // The listener is replaced on every bind, so a recycled row always opens the dialog for
        // the model it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap, and only the listeners below hold a
                // reference to it.
                final Dialog dialog = new Dialog(context);
                // The no-title feature must be requested before setContentView, because the
                // platform rejects feature requests once content is set.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);
                dialog.setContentView(R.layout.project_detail_dialog);
                TextView tvProjectTitle = (TextView) dialog.findViewById(R.id.tv_project_title);
                TextView tvAmmout = (TextView) dialog.findViewById(R.id.tv_sanction_amount);
                TextView tvDate = (TextView) dialog.findViewById(R.id.tv_sanction_date);
                TextView tvDuration = (TextView) dialog.findViewById(R.id.tv_sanction_duration);
                TextView tvMoreInfo = (TextView) dialog.findViewById(R.id.tv_more);
                tvProjectTitle.setText(circuitModel.getCircuit_name());
                tvAmmout.setText(circuitModel.getSanction_amount());
                tvDuration.setText(circuitModel.getDuration());
                tvDate.setText(circuitModel.getSanction_date());
                tvMoreInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissed first so the dialog does not stay over the list, whether the
                        // activity starts or the alert appears.
                        dialog.dismiss();
                        if (Common.isInternet(context)) {
                            Intent i = new Intent(context, CircuitDestinationActivity.class);
                            i.putExtra("circuit_id", circuitModel.getCircuit_id());
                            i.putExtra("circuit_name", circuitModel.getCircuit_name());
                            context.startActivity(i);
                        } else {
                            Common.showAlertNetwork(context);
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrCircuit.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvCircuitName, tv_date, tvView;
        private LinearLayout llChild;
        private ImageView ivSite;

        public MyViewHolder(View view) {
            super(view);
            tvCircuitName = (TextView) view.findViewById(R.id.tv_circuit_name);

        }
    }
}
