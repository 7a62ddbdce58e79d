/*
 * Shows one leaderboard, user names with their totals, as a list that loads more rows while the
 * user scrolls. onCreateView empties the shared static list and adds an endless scroll listener,
 * and onViewCreated then asks for the page at the current offset. Each page is a POST to the
 * leaderboard endpoint with the stored token and user id. Its records are appended to the static
 * list, which the adapter displays. The offset field ties the calls together: a scroll near the
 * end raises it by one page before the request, and a failed later page lowers it again.
 */
package com.quatalia.android.fragment.leaderboard;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.internal.ANRequestQueue;
import com.quatalia.android.Bean.LBViewListBean;
import com.quatalia.android.R;
import com.quatalia.android.WebClient;
import com.quatalia.android.adapter.LBViewFragAdapter;
import com.quatalia.android.utils.Constants.Url;
import com.quatalia.android.utils.EndlessRecyclerViewScrollListener;
import com.quatalia.android.utils.SharedPreferencesApp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LBCoinFragment extends Fragment {

    /**
     * Static, so all instances share one list; the adapter is created over this same object.
     */
    public static List<Object> coinList = new ArrayList<>();
    public LBViewFragAdapter adapter;

    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public EndlessRecyclerViewScrollListener scrollListener;
    public boolean canLoadMore  = true;
    /**
     * Step added to offset for each further page: 0, 10, 20 and so on.
     */
    public int pageSize = 10;
    public int offset = 0;
    /**
     * A load starts once the last visible index plus 2 reaches the item count; with 10 items,
     * index 7 gives 10 <= 9 (no) and index 8 gives 10 <= 10 (yes).
     */
    public int visibleThreshold = 2;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lb_coin, container, false);

        if (coinList != null) {
            // Emptied so a recreated view starts with no rows before the first page arrives.
            coinList.clear();
        }

        recyclerView = view.findViewById(R.id.lb_coin_list_recycle);

        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        scrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {// Triggered only when new data needs to be appended to the list

                // The count and last visible row are read again here from the layout manager, and
                // the threshold is checked a second time before a page is asked for.
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                if (canLoadMore && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    canLoadMore = true;
                    // Raised before the request, so loadPage sends the new start value, e.g. 0
                    // becomes 10.
                    offset += pageSize;
                    loadPage();
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);

        canLoadMore = true;
        // Asks for the page at the current offset, which is 0 on a new instance, so its response
        // creates the adapter.
        loadPage();
    }

    /**
     * Asks the leader board for the users ranked by coins (type 1), 10 from offset; the first page
     * sets the adapter, later pages are added to it.
     */
    public void loadPage() {
        SharedPreferencesApp prefManager = new SharedPreferencesApp(getActivity());
        ANRequest.PostRequestBuilder postRequestBuilder = new ANRequest.PostRequestBuilder(WebClient.apiBaseUrl + Url.leaderboard);
        // The token and user id come from the stored preferences, with "" used when they are
        // absent.
        postRequestBuilder.addHeaders("Authorization", "" + prefManager.preferences.getString("UserAuth", ""));
        postRequestBuilder.bodyParameterMap.put("user_id", "" + prefManager.preferences.getString("UserId", ""));
        postRequestBuilder.bodyParameterMap.put("type", "1");
        // The server is given the row offset to start from, not a page number.
        postRequestBuilder.bodyParameterMap.put("start", String.valueOf(offset));
        postRequestBuilder.priority = Priority.MEDIUM;

        ANRequest postRequest = new ANRequest(postRequestBuilder);
        postRequest.responseType = 2;
        postRequest.jsonObjectRequestListener = new JSONObjectRequestListener() {
            @Override
            public void onError(ANError anError) {
                // The list stays as it is; a later page that failed is asked for again, from the
                // same offset, on the next scroll near the end.
                if (offset > 0) {
                    // Offset goes back one page, e.g. 20 to 10; pageFailed tells the scroll
                    // listener that the load ended. A failed first page leaves offset at 0 and the
                    // list empty.
                    offset -= pageSize;
                    scrollListener.pageFailed();
                }
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A response without ResultData, or a record missing a field, throws
                    // JSONException; records added before that point stay in the list.
                    JSONArray arr = response.getJSONArray("ResultData");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject rec = arr.getJSONObject(i);
                        LBViewListBean obj = new LBViewListBean();
                        obj.userName = rec.getString("user_name");
                        obj.totalTask = rec.getString("total_task");
                        coinList.add(obj);
                    }
                    // Offset 0 marks the first page, which attaches a new adapter; later pages are
                    // already in the shared list and need only a notify.
                    if (offset == 0) {
                        adapter = new LBViewFragAdapter(coinList, getActivity());
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        // The request is queued, and the listener above runs later when it finishes.
        ANRequestQueue.getInstance().addRequest(postRequest);
    }
}
