/*
 * Fetches the user's blacklist from the server page by page and shows it in a RecyclerView. The
 * first page is requested from onCreate, and BlockListScrollListener asks for each later page by
 * reading and changing this activity's public paging fields (loadState, hasMore, offset, pageSize,
 * visibleThreshold). Each response appends its rows to the static blockList. The first load
 * creates the adapter, and later loads only notify it that the data changed. The user's coin total
 * is read from preferences when the screen is created and again each time it resumes.
 */
package com.quatalia.android.activity;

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
import com.quatalia.android.Bean.BlockListDataBean;
import com.quatalia.android.R;
import com.quatalia.android.WebClient;
import com.quatalia.android.adapter.BlockListActAdapter;
import com.quatalia.android.utils.Constants;
import com.quatalia.android.utils.EndlessRecyclerViewScrollListener;
import com.quatalia.android.utils.SharedPreferencesApp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlacklistActivity extends BaseActivity {

    /**
     * 0 means the first load, which creates and attaches the adapter; 1 means a later page, which
     * only refreshes it.
     */
    public int loadState = 0;
    /**
     * Stays false until a response yields at least one row, and the scroll listener only loads
     * more while it is true.
     */
    public boolean hasMore = true;
    /**
     * Step added to offset per page: the first request sends start 0 and the next sends start 10.
     */
    public int pageSize = 10;
    public int offset = 0;
    public int visibleThreshold = 2;

    public TextView toolbarTitle,totalCoinView;
    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public SharedPreferencesApp prefs;
    /**
     * Static, so it is shared by every instance of this activity; onCreate clears it so each new
     * screen starts with an empty list.
     */
    public static List<Object> blockList = new ArrayList<>();
    public LinearLayoutManager layoutManager;
    public BlockListActAdapter adapter;

    public EndlessRecyclerViewScrollListener scrollListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blacklist);
        prefs = new SharedPreferencesApp(this);
        toolbarTitle = (TextView)findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(R.string.blacklist);

        toolbar =  (Toolbar) findViewById(R.id.toolbar);

        recyclerView = (RecyclerView) findViewById(R.id.recycle_blacklist);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);

        if (blockList != null) {
            blockList.clear();
        }

        totalCoinView =(TextView)findViewById(R.id.tv_total_coin);
        totalCoinView.setText(prefs.preferences.getString("UserCoin",""));
        scrollListener = new BlockListScrollListener(this,layoutManager);
        recyclerView.addOnScrollListener(scrollListener);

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

        loadState = 0;
        // With hasMore false the first request shows the loading dialog, and scrolling cannot
        // trigger another request until rows arrive.
        hasMore = false;

        loadBlockList(offset);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the stored coin total each time the screen comes back to the foreground, so it
        // shows the latest saved value.
        totalCoinView.setText(prefs.preferences.getString("UserCoin",""));
    }

    /**
     * The parameter shadows the offset field; the value passed in is what is sent as "start".
     */
    public void loadBlockList(int offset) {
        if (!hasMore) {
            Utility.showLoadingDialog(this);
        }

        ANRequest.PostRequestBuilder postRequestBuilder = new ANRequest.PostRequestBuilder(
                WebClient.apiBaseUrl+Constants.Url.blockList);

        StringBuilder bearertoken = new StringBuilder();
        bearertoken.append("");
        bearertoken.append(prefs.preferences.getString("UserAuth", ""));

        StringBuilder builder = new StringBuilder();
        builder.append("");
        builder.append(prefs.preferences.getString("UserId", ""));

        // The Authorization header carries the stored UserAuth value exactly as saved, with
        // nothing added in front of it.
        postRequestBuilder.addHeaders("Authorization",
                bearertoken.toString());
        postRequestBuilder.bodyParameterMap.put("user_id", builder.toString());
        postRequestBuilder.bodyParameterMap.put("start", String.valueOf(offset));
        postRequestBuilder.priority = Priority.MEDIUM;
        ANRequest mRequest = new ANRequest(postRequestBuilder);

        JSONObjectRequestListener listener = new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                Utility.hideLoadingDialog();
                if (response != null) {
                    try {
                        int pos = blockList.size();
                        // An empty ResultData adds nothing and leaves hasMore and the adapter as
                        // they were, so an empty first page attaches no adapter. A row missing any
                        // of the four keys throws JSONException, which stops the loop but keeps
                        // the rows already added.
                        JSONArray resultArray = response.getJSONArray("ResultData");

                        for (int i = 0; i < resultArray.length(); i++) {
                            JSONObject dataobj = resultArray.getJSONObject(i);
                            BlockListDataBean block = new BlockListDataBean();

                            String userId = dataobj.getString("user_id");
                            block.userName = dataobj.getString("user_name");
                            block.totalTask = dataobj.getString("total_task");
                            block.userProfile = dataobj.getString("user_profile");

                            blockList.add(block);

                            hasMore = true;
                            Utility.hideLoadingDialog();
                            // This check runs for every row, so on the first load the adapter is
                            // built again for each row in the page.
                            if (loadState == 0) {
                                adapter = new BlockListActAdapter(blockList,BlacklistActivity.this);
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

            @Override
            public void onError(ANError error) {
                // The list stays as it is; a later page that failed is asked for again, from the
                // same offset, on the next scroll near the end.
                Utility.hideLoadingDialog();
                if (loadState == 1) {
                    // For example, if the request for offset 10 fails, offset drops back to 0 and
                    // the next scroll raises it to 10 again.
                    BlacklistActivity.this.offset -= pageSize;
                    scrollListener.pageFailed();
                }
            }
        };

        // Attach the listener and hand the request to the queue.
        mRequest.responseType = 2;
        mRequest.jsonObjectRequestListener = listener;
        ANRequestQueue.getInstance().addRequest(mRequest);
    }
}
