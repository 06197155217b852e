/*
 * Lists the components of a theme destination by title in row_circuit rows and, on tap, opens the
 * image and description screen for the chosen component. Rows are created in onCreateViewHolder,
 * filled and given a click handler in onBindViewHolder, and counted from the list's size. The
 * click goes through the same Common.isInternet check and alert as the other theme adapters here.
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
import com.wellalia.darshan.Model.ThemeDestinantionComponentModel;
import com.wellalia.darshan.R;
import com.wellalia.darshan.Utilities.Common;
import com.wellalia.darshan.Utilities.Utilities;

import java.util.List;

public class ThemeDestinantionComponentAdapter extends RecyclerView.Adapter<ThemeDestinantionComponentAdapter.MyViewHolder> {

    /**
     * Needed for both resource colours and startActivity, so it must outlive the list's use.
     */
    private Context context;
    /**
     * The list is stored by reference and read on every bind and count; a null list would fail in
     * getItemCount.
     */
    private List<ThemeDestinantionComponentModel> arrThemeDestinationComponent;

    public class MyViewHolder extends RecyclerView.ViewHolder{

        private TextView tvCircuitName;
        private ImageView ivSite;
        private TextView tvView;

        public MyViewHolder(View view) {
            super(view);
            // The holder only binds tv_circuit_name; ivSite and tvView are never assigned.
            tvCircuitName = (TextView) view.findViewById(R.id.tv_circuit_name);
        }
    }

    public ThemeDestinantionComponentAdapter(Context context, List<ThemeDestinantionComponentModel> arrSite) {
        this.context = context;
        this.arrThemeDestinationComponent = arrSite;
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
        // Alternates whitestrok on even positions and white on odd ones. Both branches set a
        // colour so a recycled row never keeps a stale background.
        if (position % 2 == 0) {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.whitestrok));
        } else {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        final ThemeDestinantionComponentModel themeDestinationComponentModel = arrThemeDestinationComponent.get(position);

        // The row shows the component title, while the click below sends only the component id.
        holder.tvCircuitName.setText(themeDestinationComponentModel.getComponent_title());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Common.isInternet(context)){
                    Intent i=new Intent(context, FinalImageDescriptionActivity.class);
                    // The key circuitDestinationComponent_id is the only extra, so the next screen
                    // has nothing but this id to load from.
                    i.putExtra("circuitDestinationComponent_id", themeDestinationComponentModel.getComponent_id());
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
        return arrThemeDestinationComponent.size();
    }
}
