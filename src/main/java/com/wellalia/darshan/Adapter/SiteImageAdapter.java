/*
 * Shows remote site images loaded with Picasso, showing a placeholder until each download
 * completes. Each URL joins UrlUtils.BASE_IMAGE_API, the model's image path and its image name,
 * with no separator added between them. A tap opens FullImageActivity with the tapped image's
 * name, its position, the same URL and the whole model list.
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

import com.squareup.picasso.Picasso;
import com.wellalia.darshan.Activity.FullImageActivity;
import com.wellalia.darshan.Model.SiteImageModel;
import com.wellalia.darshan.R;
import com.wellalia.darshan.Utilities.UrlUtils;
import com.wellalia.darshan.Utilities.Utilities;

import java.io.Serializable;
import java.util.List;

public class SiteImageAdapter extends RecyclerView.Adapter<SiteImageAdapter.MyViewHolder> {
    private List<SiteImageModel> arrSiteImage;
    private Context context;

    public SiteImageAdapter(Context context, List<SiteImageModel> arrSite) {
        this.arrSiteImage = arrSite;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_site_image, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final SiteImageModel siteImageModel = arrSiteImage.get(position);

        Utilities.showLog(UrlUtils.BASE_IMAGE_API + siteImageModel.getImage_path() + siteImageModel.getImage());
        // This URL is concatenated the same way as the imagePath extra below, so the full-screen
        // view receives exactly the address shown in the row.
        Picasso.with(context).load(UrlUtils.BASE_IMAGE_API + siteImageModel.getImage_path() + siteImageModel.getImage()).placeholder(R.drawable.image_loading_holder).into(holder.ivSiteImage);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, FullImageActivity.class);
                i.putExtra("name", siteImageModel.getName());
                // position is the tapped item's index in the list sent as arrList, so the receiver
                // can find that item inside the list.
                i.putExtra("position", position);
                // The cast picks the Serializable overload of putExtra. It throws
                // ClassCastException if the caller's List implementation is not Serializable, and
                // writing the extra also needs every SiteImageModel to be serializable.
                i.putExtra("arrList", (Serializable) arrSiteImage);
                i.putExtra("imagePath", UrlUtils.BASE_IMAGE_API + siteImageModel.getImage_path() + siteImageModel.getImage());
                context.startActivity(i);

            }
        });

    }

    @Override
    public int getItemCount() {
        return arrSiteImage.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvSiteName, tvView;
        private ImageView ivSiteImage;

        public MyViewHolder(View view) {
            super(view);
            ivSiteImage = (ImageView) view.findViewById(R.id.iv_site_image);
        }
    }
}
