/*
 * Shows a paged list of campaigns, loaded from the campaign list endpoint 20 at a time, and opens
 * a detail screen when a row is tapped. onCreate clears the static ViewFragment.campaigns list,
 * starts the first load at offset 0 and attaches an endless scroll listener that asks for the next
 * page. loadViews posts the request, and its listener appends the parsed rows to that same static
 * list. The first response creates the adapter over the list, and later ones only notify it. The
 * fields loadMode, canLoadMore and offset are shared between the scroll listener and the response
 * callbacks, and they keep at most one page request in flight.
 */
package com.quatalia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.quatalia.android.utils.Utility;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.internal.ANRequestQueue;
import com.quatalia.android.Bean.CampaignListBean;
import com.quatalia.android.R;
import com.quatalia.android.WebClient;
import com.quatalia.android.adapter.ViewFragAdapter;
import com.quatalia.android.fragment.ViewFragment;
import com.quatalia.android.utils.Constants;
import com.quatalia.android.utils.EndlessRecyclerViewScrollListener;
import com.quatalia.android.utils.RecyclerItemClickListener;
import com.quatalia.android.utils.SharedPreferencesApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WatchViewActivity extends BaseActivity {
    /**
     * 0 while the first page loads, so its response creates the adapter; 1 for later pages, whose
     * response only refreshes the existing adapter.
     */
    public int loadMode=0;
    /**
     * Cleared just before a later page is requested and set again when that response or error
     * arrives, so scrolling cannot start a second request in the meantime.
     */
    public boolean canLoadMore = true;
    public int pageSize = 20;
    /**
     * Index of the first row asked for; it grows by pageSize before each later page, for example
     * 0, then 20, then 40.
     */
    public int offset = 0;
    /**
     * A new page is wanted once the last visible row is this close to the end of the list.
     */
    public int prefetchThreshold = 5;

    public EndlessRecyclerViewScrollListener scrollListener;
    /**
     * RecyclerView for displaying the view list
     **/
    public RecyclerView recyclerView;

    /**
     * TextView showing the user's coin total
     **/
    public TextView coinText;

    /**
     * Adapter for RecyclerView
     **/
    public ViewFragAdapter adapter;

    /**
     * LinearLayoutManager for RecyclerView
     **/
    public LinearLayoutManager layoutManager;
    public SharedPreferencesApp prefs;
    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_view);
        prefs = new SharedPreferencesApp(this);

        TextView toolbarTitle = findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(R.string.view_videos);
        // The list is static and may still hold rows from an earlier screen, so it is emptied
        // before the first page is appended.
        if (ViewFragment.campaigns!=null) {
            ViewFragment.campaigns.clear();
        }
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.view_list_recycle);
        coinText = findViewById(R.id.tv_total_coin);
        coinText.setText(prefs.sharedPreferences.getString("UserCoin", ""));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitle(R.string.blacklist);
        toolbar.setNavigationIcon(R.drawable.icon_dr_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        loadMode=0;
        canLoadMore=true;
        // canLoadMore is true here, so loadViews shows the loading dialog for this first page.
        loadViews(offset);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);

        scrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {

            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // The page counters passed in by the listener are ignored, and the position test
                // below uses the layout manager directly.
                int totalItemCount = layoutManager.getItemCount() ;
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();


                // With 20 rows loaded and row 15 the last visible, 20 <= 15 + 5 holds, so the
                // offset moves to 20 and that page is requested.
                if(canLoadMore && totalItemCount <= lastVisibleItem+prefetchThreshold) {
                    loadMode = 1;
                    // Because canLoadMore is now false, loadViews skips the loading dialog for
                    // later pages.
                    canLoadMore=false;
                    offset+=pageSize;
                    loadViews(offset);
                }
            }


        };
        recyclerView.addOnScrollListener(scrollListener);

        // Add click listener for RecyclerView
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clicks on rows that are not CampaignListBean do nothing.
                if (ViewFragment.campaigns.get(position) instanceof CampaignListBean) {
                    Intent intent = new Intent(WatchViewActivity.this, ListViewDetail.class);
                    intent.putExtra("bean", (CampaignListBean) ViewFragment.campaigns.get(position));
                    // The tapped position is sent along with the bean.
                    intent.putExtra("position", position);
                    WatchViewActivity.this.startActivity(intent);
                }
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the latest stored coin total each time the screen comes back to the front.
        coinText.setText(prefs.sharedPreferences.getString("UserCoin", ""));
    }

    /**
     * Posts one page request for rows beginning at start, sending the stored auth header and user
     * id. The response is handled by the listener defined below.
     */
    public void loadViews(final int start) {
        if(canLoadMore){
            Utility.showLoadingDialog(this);
        }
        ANRequest.PostRequestBuilder builder =
                new ANRequest.PostRequestBuilder<>(WebClient.apiBaseUrl + Constants.Url.campaignList);
        builder.addHeaders("Authorization",""+prefs.sharedPreferences.getString("UserAuth", ""));
        builder.bodyParameterMap.put("user_id",""+prefs.sharedPreferences.getString("UserId", ""));
        builder.bodyParameterMap.put("start",String.valueOf(start));
        builder.priority = Priority.MEDIUM;
        ANRequest request = new ANRequest<>(builder);
        JSONObjectRequestListener listener = new JSONObjectRequestListener() {
            @Override
            public void onError(ANError anError) {
                Utility.hideLoadingDialog();
                // A later page that failed is asked for again, from the same offset, on the next
                // scroll near the end.
                canLoadMore=true;
                // Moves the offset back by the page that failed, for example from 40 to 20, and
                // tells the scroll listener about the failure.
                if (loadMode == 1) {
                    offset -= pageSize;
                    scrollListener.pageFailed();
                }
            }

            @Override
            public void onResponse(JSONObject response) {
                Utility.hideLoadingDialog();
                if (response != null) {
                    String campaign_id = null, campaign_title = null, campaign_url = null, campaign_image_url = null, campaign_type = null, campaign_created = null;
                    try {
                        // Each element of ResultData must have every key that is read below,
                        // because getString throws JSONException when a key is missing.
                        JSONArray results = response.getJSONArray("ResultData");
                        for (int i = 0; i < results.length(); i++) {
                            JSONObject c = results.getJSONObject(i);
                            campaign_id = c.getString("campaign_id");
                            campaign_title = c.getString("campaign_title");
                            campaign_url = c.getString("campaign_url");
                            campaign_image_url = c.getString("campaign_image");
                            campaign_type = c.getString("campaign_type");
                            campaign_created = c.getString("campaign_created");
                            // Rows are appended to the static list in server order, so later pages
                            // follow the rows already shown.
                            ViewFragment.campaigns.add(new CampaignListBean(campaign_id, null, campaign_title, campaign_url, campaign_image_url, null, null, null, campaign_type, null, null));
                        }
                        canLoadMore = true;
                        Utility.hideLoadingDialog();
                        // The first page creates the adapter over the static list. Later pages add
                        // rows to that same list, so a notify is enough to show them.
                        if(loadMode==0) {
                            adapter = new ViewFragAdapter(ViewFragment.campaigns, WatchViewActivity.this);
                            recyclerView.setAdapter(adapter);
                        }else{
                            adapter.notifyDataSetChanged();
                        }



                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        request.responseType = 2;
        request.jsonObjectRequestListener = listener;
        ANRequestQueue.getInstance().addRequest(request);

    }
}
