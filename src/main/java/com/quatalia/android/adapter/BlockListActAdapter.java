/*
 * A RecyclerView adapter for a ranked list of blocked users. Each BlockListDataBean item is shown
 * with its rank, user name, total tasks and profile image. The list passed in is kept by reference
 * and is not copied.
 */
package com.quatalia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatalia.android.Bean.BlockListDataBean;
import com.quatalia.android.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class BlockListActAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * List of items for the RecyclerView
     **/
    public List<Object> items;

    public BlockListActAdapter(List<Object> items, Context context) {
        this.items = items;

    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any item that is not a BlockListDataBean gets type -1. onCreateViewHolder has no case
        // for that type and returns null for it.
        if (items.get(position) instanceof BlockListDataBean)
            return 0;

        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only type 0 is bound, so rows of any other type are left as they are.
        switch (getItemViewType(position)) {
            case 0:
                RecipeViewHolder recipeViewHolder = (RecipeViewHolder) holder;
                BlockListDataBean blockedUser = (BlockListDataBean) items.get(position);
                // The rank comes from the adapter position and starts at 1, so position 0 shows
                // "1".
                recipeViewHolder.positionText.setText(String.valueOf(position + 1));
                recipeViewHolder.userNameText.setText(blockedUser.userName);
                recipeViewHolder.totalTaskText.setText(blockedUser.totalTask);

                // Picasso shows the placeholder until the profile image has loaded into the row,
                // and no callback is registered.
                RequestCreator requestCreator = Picasso.get().load(blockedUser.userProfile);
                requestCreator.placeholder(R.drawable.image_placeholder);
                requestCreator.into(recipeViewHolder.profileImage,null);

                break;

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than 0.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0:
                View v1 = inflater.inflate(R.layout.item_block_list_act, parent, false);
                viewHolder = new RecipeViewHolder(v1);
                break;

        }
        return viewHolder;
    }

    /**
     * ViewHolder for BlockListDataBean
     */
    public class RecipeViewHolder extends RecyclerView.ViewHolder {

        /**
         * ImageView for the user's profile image
         **/
        public ImageView profileImage;

        /**
         * TextViews for the rank, user name and total tasks
         **/
        public TextView positionText;
        public TextView userNameText;
        public TextView totalTaskText;

        public RecipeViewHolder(View itemView) {
            super(itemView);
            profileImage = itemView.findViewById(R.id.profile_image);
            positionText = itemView.findViewById(R.id.position_tv);
            userNameText = itemView.findViewById(R.id.user_name_tv);
            totalTaskText = itemView.findViewById(R.id.total_task_tv);
        }
    }

}
