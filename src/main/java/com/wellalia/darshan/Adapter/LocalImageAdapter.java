/*
 * Shows image files stored on the device as rounded thumbnails with delete and upload controls.
 * The adapter changes nothing itself. Each control sends a broadcast with the action
 * local_image_action, carrying isDeleted and the row position, and whichever receiver is
 * registered for that action acts on its own list. Upload can be triggered from either a text view
 * or an icon, and both send the same broadcast.
 */
package com.wellalia.darshan.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.wellalia.darshan.Model.SynkDataModel;
import com.wellalia.darshan.R;
import com.wellalia.darshan.Utilities.RoundCornersTransformation;
import com.wellalia.darshan.Utilities.Utilities;

import java.util.ArrayList;

public class LocalImageAdapter extends RecyclerView.Adapter<LocalImageAdapter.MyViewHolder> {

    private ArrayList<SynkDataModel> arrfavroute;
    private Context context;
    private String id;

    public LocalImageAdapter(Context context, ArrayList<SynkDataModel> arrfavroute) {
        this.context = context;
        this.arrfavroute = arrfavroute;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_local_image, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Utilities.showLog(arrfavroute.get(position).getPath());

        Picasso.with(context)
                .load("file://" + arrfavroute.get(position).getPath())
                .config(Bitmap.Config.RGB_565)
                .fit()
                .centerCrop()
                .transform(new RoundCornersTransformation(20, 0, true, false))
                .placeholder(R.drawable.image_loading_holder)
                .into(holder.ivLocalImage);

        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The intent carries only an action, so it reaches any receiver registered for
                // local_image_action; isDeleted true marks it as a delete request.
                Intent localImageintent = new Intent();
                localImageintent.setAction("local_image_action");

                localImageintent.putExtra("isDeleted", true);
                // position is the adapter index captured when this row was bound, and the receiver
                // has to resolve it against the list this adapter shows.
                localImageintent.putExtra("position", position);
                context.sendBroadcast(localImageintent);

            }
        });
        holder.tvUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent localImageintent = new Intent();
                localImageintent.setAction("local_image_action");

                // isDeleted false marks an upload request; the upload icon below sends an
                // identical broadcast.
                localImageintent.putExtra("isDeleted", false);
                localImageintent.putExtra("position", position);
                context.sendBroadcast(localImageintent);
            }
        });
        holder.ivUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent localImageintent = new Intent();
                localImageintent.setAction("local_image_action");
                localImageintent.putExtra("isDeleted", false);
                localImageintent.putExtra("position", position);
                context.sendBroadcast(localImageintent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return arrfavroute.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        CardView cardview;
        /**
         * Field initializers run after super(view) has set itemView, so this lookup already works
         * before the constructor body runs.
         */
        ImageView ivDelete, ivUpload, ivLocalImage = (ImageView) itemView.findViewById(R.id.iv_local_image);
        TextView tvUpload;

        MyViewHolder(View view) {
            super(view);
            // setClipToOutline exists only from Lollipop onward, hence the SDK check around the
            // call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ivLocalImage.setClipToOutline(false);

            }


            ivDelete = (ImageView) itemView.findViewById(R.id.iv_delete);
            ivUpload = (ImageView) itemView.findViewById(R.id.iv_upload);
            tvUpload = (TextView) itemView.findViewById(R.id.tv_upload);
        }
    }
}
