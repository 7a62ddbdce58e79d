/*
 * Triggers the blacklist's next page as the user scrolls near the end of the list, using the
 * paging fields shared with BlacklistActivity.
 */
package com.quatalia.android.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quatalia.android.utils.EndlessRecyclerViewScrollListener;

public class BlockListScrollListener extends EndlessRecyclerViewScrollListener {

    public final BlacklistActivity activity;

    public BlockListScrollListener(BlacklistActivity activity, LinearLayoutManager layoutManager) {
        super(layoutManager);
        this.activity = activity;
    }

    @Override
    public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
        final int totalItemCount = activity.layoutManager.getItemCount();
        final int lastVisibleItem = activity.layoutManager.findLastVisibleItemPosition();

        // The page and count arguments are not used; with 10 items and threshold 2, loading starts
        // once item 8 is visible, as long as hasMore is true.
        if (activity.hasMore && totalItemCount <= (lastVisibleItem + activity.visibleThreshold)) {
            activity.loadState = 1;
            activity.hasMore = true;
            activity.offset += activity.pageSize;
            activity.loadBlockList(activity.offset);
        }
    }
}
