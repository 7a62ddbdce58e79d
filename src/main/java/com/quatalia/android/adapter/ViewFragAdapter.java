/*
 * A RecyclerView adapter for CampaignListBean rows, each showing a title, a URL line and a
 * thumbnail loaded with Picasso. The list passed in is kept by reference, so rows the caller
 * appends show up after notifyDataSetChanged. Every position is given type 0, so every item in the
 * list must be a CampaignListBean.
 */
package com.quatalia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatalia.android.Bean.CampaignListBean;
import com.quatalia.android.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class ViewFragAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * List of items for the RecyclerView
     **/
    public List<Object> items;

    public ViewFragAdapter(List<Object> items, Context context) {
        this.items = items;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets type 0, so the cast during binding throws ClassCastException for any
        // item that is not a CampaignListBean.
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                RecipeViewHolder recipeViewHolder = (RecipeViewHolder) holder;
                CampaignListBean campaign = (CampaignListBean) items.get(position);
                recipeViewHolder.titleText.setText(campaign.getCampaignTitle());
                // The text is "Id : " followed by the campaign URL.
                recipeViewHolder.idText.setText("Id : " + campaign.getCampaignUrl());

                // Picasso shows the placeholder until the campaign image has loaded into the
                // thumbnail.
                RequestCreator requestCreator = Picasso.get().load(campaign.getCampaignImageUrl());
                requestCreator.placeholder(R.drawable.image_placeholder);
                requestCreator.into(recipeViewHolder.thumbnail,null);

                break;

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Null is returned for any type other than 0, which getItemViewType never gives.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0:
                View v1 = inflater.inflate(R.layout.item_view_frag, parent, false);
                viewHolder = new RecipeViewHolder(v1);
                break;

        }
        return viewHolder;
    }

    /**
     * ViewHolder for CampaignListBean
     */
    public class RecipeViewHolder extends RecyclerView.ViewHolder {

        /**
         * ImageView for campaign thumbnail
         **/
        public ImageView thumbnail;

        /**
         * TextView for attaching the campaign title
         **/
        public TextView titleText;

        /**
         * TextView for attaching the campaign id
         **/
        public TextView idText;

        public RecipeViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.img_campaign);
            titleText = itemView.findViewById(R.id.campaign_title);
            idText = itemView.findViewById(R.id.campaign_id);
        }
    }

}
