/*
 * Lists the projects under a theme as rows titled with the circuit name. Tapping a row opens a
 * sanction detail dialog, and that dialog's more-info link leads on to the destination screen.
 * Binding sets an alternating background and the title. The tap handler builds a fresh dialog,
 * fills it from the model captured at bind time, and only its more-info link can start another
 * activity.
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

import com.wellalia.darshan.Activity.ThemeDestinationActivity;
import com.wellalia.darshan.Model.ThemeProjectModel;
import com.wellalia.darshan.R;
import com.wellalia.darshan.Utilities.Common;
import com.wellalia.darshan.Utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

public class ThemeProjectAdapter extends RecyclerView.Adapter<ThemeProjectAdapter.MyViewHolder> {

    private Context context;
    /**
     * Kept by reference, so getItemCount and binding always see the caller's current list.
     */
    private List<ThemeProjectModel> arrThemeProject;

    public class MyViewHolder extends RecyclerView.ViewHolder{

        private TextView tvCircuitName;
        private ImageView ivSite;
        private TextView tvView,tv_date;
        private LinearLayout llChild;

        public MyViewHolder(View view) {
            super(view);
            // Only the title view is bound; the other holder fields stay unassigned.
            tvCircuitName = (TextView) view.findViewById(R.id.tv_circuit_name);
        }
    }

    public ThemeProjectAdapter(Context context, List<ThemeProjectModel> arrSite) {
        this.context = context;
        this.arrThemeProject = arrSite;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_project_list, parent, false);

        return new MyViewHolder(itemView);
    }
    private ArrayList<Boolean> isClicked=new ArrayList<>();
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Utilities.showLog("Size="+position);
        // Position parity picks the background: 0 gets whitestrok and 1 gets white, and so on. It
        // is reset on each bind because row views are reused.
        if (position % 2 == 0) {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.whitestrok));
        } else {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        // Final so both nested listeners can read this row's model after onBindViewHolder returns.
        final ThemeProjectModel theme_project_model = arrThemeProject.get(position);

        holder.tvCircuitName.setText(theme_project_model.getCircuit_name());

        // Tapping a row opens a dialog with the project's sanction details
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on each tap, so nothing from a previous project's dialog
                // carries over.
                final Dialog dialog = new Dialog(context);
                // The title feature must be requested before setContentView, otherwise the window
                // rejects the request.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Cancelable lets the back key close the dialog without navigating anywhere.
                dialog.setCancelable(true);
                dialog.setContentView(R.layout.project_detail_dialog);
                // These lookups come after setContentView, because before it the dialog has no
                // views to find.
                TextView tvProjectTitle = (TextView) dialog.findViewById(R.id.tv_project_title);
                TextView tvAmmout= (TextView) dialog.findViewById(R.id.tv_sanction_amount);
                TextView tvDate = (TextView) dialog.findViewById(R.id.tv_sanction_date);
                TextView tvDuration = (TextView) dialog.findViewById(R.id.tv_sanction_duration);
                TextView tvMoreInfo = (TextView) dialog.findViewById(R.id.tv_more);
                tvProjectTitle.setText(theme_project_model.getCircuit_name());
                tvAmmout.setText(theme_project_model.getSanction_amount());
                tvDuration.setText(theme_project_model.getDuration());
                tvDate.setText(theme_project_model.getSanction_date());


                tvMoreInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog closes first whether or not the network check passes, so it
                        // never stays over the list after the tap.
                        dialog.dismiss();
                        if (Common.isInternet(context)){
                            Intent i=new Intent(context, ThemeDestinationActivity.class);
                            // The name is passed along with the id, so the next screen receives
                            // both.
                            i.putExtra("circuit_id", theme_project_model.getCircuit_id());
                            i.putExtra("circuit_name", theme_project_model.getCircuit_name());
                            context.startActivity(i);
                        }
                        else {
                            Common.showAlertNetwork(context);
                        }
                    }
                });
                // Shown only after every field and the more-info listener are set.
                dialog.show();
            }
        });
    }


    @Override
    public int getItemCount() {
        return arrThemeProject.size();
    }
}
