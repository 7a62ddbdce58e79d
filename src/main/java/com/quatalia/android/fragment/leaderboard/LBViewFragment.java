/*
 * Shows a leaderboard ranked by type "2" as a list that loads more rows on scroll, in the same way
 * as the coin leaderboard. listMode marks whether a response is the first page, which attaches a
 * new adapter, or a later page, which only notifies it. Before each request, loadPage checks the
 * shared WebClient and Url settings. If the secret or the leaderboard path is empty, it passes
 * every one of them through Constants.restoreValue. onCreateView must run before loadPage, because
 * it creates prefManager and the recycler that loadPage uses. onViewCreated then asks for the
 * first page.
 */
package com.quatalia.android.fragment.leaderboard;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.quatalia.android.utils.Constants;
import com.quatalia.android.utils.Constants.Url;
import com.quatalia.android.utils.EndlessRecyclerViewScrollListener;
import com.quatalia.android.utils.SharedPreferencesApp;
import com.quatalia.android.utils.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LBViewFragment extends Fragment {

    public SharedPreferencesApp prefManager;
    /**
     * Static list shared by all instances and handed to the adapter, so appends become visible
     * after a notify.
     */
    public static List<Object> entries = new ArrayList<>();
    public LBViewFragAdapter adapter;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public EndlessRecyclerViewScrollListener scrollListener;
    /**
     * Set to 1 by the scroll listener and back to 0 in onViewCreated; onResponse and onError both
     * read it.
     */
    public int listMode = 0; // 0 = first page, 1 = following pages
    /**
     * loadPage shows the loading dialog only when this is false; onError sets it true when the
     * network is unavailable.
     */
    public boolean canLoadMore = true;
    public int pageSize = 10;
    /**
     * The scroll listener advances this field; loadPage's parameter of the same name hides it, so
     * onError has to reach it through LBViewFragment.this.
     */
    public int offset = 0;
    public int visibleThreshold = 2;

    /**
     * offset here is the start sent to the server and hides the field of the same name inside this
     * method.
     */
    public void loadPage(int offset) {
        if (!canLoadMore) {
            Utility.showLoadingDialog(getActivity());
        }

        // The null checks come first so that, through ||, equalsIgnoreCase is never called on a
        // null value.
        if (WebClient.apiSecret == null || Url.leaderboard == null || WebClient.apiSecret.equalsIgnoreCase("") || Url.leaderboard.equalsIgnoreCase("")) {
            // The context is taken from the recycler, so this branch needs onCreateView to have
            // run.
            Context context = recyclerView.getContext();
            // All the shared endpoint settings go through restoreValue together, not only the two
            // checked above, so apiBaseUrl and leaderboard are ready before the url is built.
            WebClient.apiSecret = Constants.restoreValue(context, WebClient.apiSecret, "");
            WebClient.apiBaseUrl = Constants.restoreValue(context, WebClient.apiBaseUrl, "");
            WebClient.apiKeyId = Constants.restoreValue(context, WebClient.apiKeyId, "");
            Url.api = Constants.restoreValue(context, Url.api, "");

            Url.campaign = Constants.restoreValue(context, Url.campaign, "");
            Url.campaignDetail = Constants.restoreValue(context, Url.campaignDetail, "");
            Url.campaignActive = Constants.restoreValue(context, Url.campaignActive, "");

            Url.completedCampaign = Constants.restoreValue(context, Url.completedCampaign, "");
            Url.completedCampaignDetail = Constants.restoreValue(context, Url.completedCampaignDetail, "");

            Url.appliedCampaign = Constants.restoreValue(context, Url.appliedCampaign, "");
            Url.appliedCampaignDetail = Constants.restoreValue(context, Url.appliedCampaignDetail, "");

            Url.profile = Constants.restoreValue(context, Url.profile, "");
            Url.leaderboard = Constants.restoreValue(context, Url.leaderboard, "");

            Url.myTransaction = Constants.restoreValue(context, Url.myTransaction, "");
            Url.requestSpotCampaign = Constants.restoreValue(context, Url.requestSpotCampaign, "");
            Url.internetStrength = Constants.restoreValue(context, Url.internetStrength, "");
            Url.internetStrengthDetails = Constants.restoreValue(context, Url.internetStrengthDetails, "");
            Url.redeemsPoint = Constants.restoreValue(context, Url.redeemsPoint, "");
            Url.redeemsList = Constants.restoreValue(context, Url.redeemsList, "");
            Url.bankDetail = Constants.restoreValue(context, Url.bankDetail, "");
        }

        // Built after the restore step, so it uses any values that step set.
        @SuppressLint("StringFormatInvalid") String url =
                WebClient.apiBaseUrl +
                        Url.leaderboard;
        // Read from prefManager, which onCreateView creates.
        String token = "" + prefManager.preferences.getString("UserAuth", "");
        String userID = "" + prefManager.preferences.getString("UserId", "");
        ANRequest.PostRequestBuilder postRequestBuilder = new ANRequest.PostRequestBuilder(url);
        postRequestBuilder.addHeaders("Authorization", token);
        postRequestBuilder.bodyParameterMap.put("user_id", userID);
        // Type "2" selects this board; the coin board sends "1" to the same endpoint.
        postRequestBuilder.bodyParameterMap.put("type", "2");
        postRequestBuilder.bodyParameterMap.put("start", String.valueOf(offset));
        postRequestBuilder.priority = Priority.MEDIUM;

        ANRequest postRequest = new ANRequest(postRequestBuilder);
        postRequest.responseType = 2;
        postRequest.jsonObjectRequestListener = new JSONObjectRequestListener() {
            @Override
            public void onError(ANError anError) {
                // The dialog is hidden on every failure, whether or not it was shown.
                Utility.hideLoadingDialog();
                if(!Utility.isNetworkAvailable(getActivity())) {
                    canLoadMore = true;
                }
                // A later page that failed is asked for again, from the same offset, on the next
                // scroll near the end.
                if (listMode == 1) {
                    LBViewFragment.this.offset -= pageSize;
                    scrollListener.pageFailed();
                }
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    try {
                        // A missing ResultData or a missing field throws; records added before
                        // that stay in the list.
                        JSONArray arr = response.getJSONArray("ResultData");
                        for (int i = 0; i < arr.length(); i++){
                            JSONObject rec = arr.getJSONObject(i);
                            LBViewListBean obj = new LBViewListBean();
                            rec.getString("user_id");
                            obj.userName = rec.getString("user_name");
                            obj.totalTask = rec.getString("total_task");
                            rec.getString("user_profile");

                            // The adapter step runs once per record. On the first page each record
                            // attaches a new adapter, and the last one stays. An empty ResultData
                            // attaches nothing and leaves the loading dialog showing.
                            entries.add(obj);
                            canLoadMore = true;
                            Utility.hideLoadingDialog();
                            if (listMode == 0) {
                                adapter = new LBViewFragAdapter(entries, getActivity());
                                recyclerView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        ANRequestQueue.getInstance().addRequest(postRequest);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lb_view, container, false);

        prefManager = new SharedPreferencesApp(getActivity());

        if (entries != null) {
            entries.clear();
        }

        recyclerView = view.findViewById(R.id.lb_view_list_recycle);

        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Scroll events reach onLoadMore, which checks the threshold again with the layout manager
        // before asking for a page.
        scrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {// Triggered only when new data needs to be appended to the list

                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                if (canLoadMore && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    // Marks the coming response as a later page, so it notifies the adapter
                    // instead of replacing it.
                    listMode = 1;
                    canLoadMore = true;
                    // The compound assignment raises the field first and passes the new value,
                    // e.g. 0 becomes 10 and 10 is sent.
                    loadPage(offset += pageSize);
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

        // Resetting to first-page mode makes the response attach a new adapter over the
        // just-emptied list.
        listMode = 0;
        canLoadMore = true;
        // Uses the field's current value, which is 0 on a new instance.
        loadPage(offset);
    }
}
