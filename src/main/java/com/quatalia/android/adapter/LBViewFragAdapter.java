/*
 * A RecyclerView adapter for a ranked list of LBViewListBean entries. Each row shows its rank,
 * user name and total tasks. The list passed in is kept by reference, so changes made by the
 * caller appear after a notify.
 */
package com.quatalia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatalia.android.Bean.LBViewListBean;
import com.quatalia.android.R;

import java.util.List;

public class LBViewFragAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * List of items for the RecyclerView
     **/
    public List<Object> items;

    public LBViewFragAdapter(List<Object> items, Context context) {
        this.items = items;
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Items that are not LBViewListBean get type -1. No holder is created or bound for that
        // type.
        if (items.get(position) instanceof LBViewListBean)
            return 0;

        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                RecipeViewHolder recipeViewHolder = (RecipeViewHolder) holder;
                LBViewListBean entry = (LBViewListBean) items.get(position);
                // The rank is the adapter position plus one, so the first row reads "1".
                recipeViewHolder.positionText.setText(String.valueOf(position + 1));
                recipeViewHolder.userNameText.setText(entry.userName);
                recipeViewHolder.totalTaskText.setText(entry.totalTask);
                break;

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Null is returned for any type other than 0.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0:
                View v1 = inflater.inflate(R.layout.item_lb_view_frag, parent, false);
                viewHolder = new RecipeViewHolder(v1);
                break;

        }
        return viewHolder;
    }

    /**
     * ViewHolder for LBViewListBean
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

        /**
         * Looks up the profile image view along with the three text views. Binding fills only the
         * text views.
         */
        public RecipeViewHolder(View itemView) {
            super(itemView);
            profileImage = itemView.findViewById(R.id.profile_image);
            positionText = itemView.findViewById(R.id.position_tv);
            userNameText = itemView.findViewById(R.id.user_name_tv);
            totalTaskText = itemView.findViewById(R.id.total_task_tv);

        }
    }

}
