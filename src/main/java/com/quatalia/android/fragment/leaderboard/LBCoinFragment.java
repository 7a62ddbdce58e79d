package com.quatalia.android.fragment.leaderboard;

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

import com.quatalia.android.R;
import com.quatalia.android.utils.EndlessRecyclerViewScrollListener;

import java.util.ArrayList;
import java.util.List;

public class LBCoinFragment extends Fragment {

    public static List<Object> coinList = new ArrayList<>();

    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public EndlessRecyclerViewScrollListener scrollListener;
    public boolean canLoadMore  = true;
    public int pageSize = 10;
    public int offset = 0;
    public int visibleThreshold = 2;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lb_coin, container, false);

        getActivity().getSharedPreferences("GoView", Context.MODE_PRIVATE).edit();

        if (coinList != null) {
            coinList.clear();
        }

        recyclerView = view.findViewById(R.id.lb_coin_list_recycle);

        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        scrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int firstVisibleItemPosition, int totalItemCount, RecyclerView view) {// Triggered only when new data needs to be appended to the list

                int visibleItemCount = layoutManager.getItemCount();
                int firstVisibleItemPositions = layoutManager.findLastVisibleItemPosition();

                if (canLoadMore && visibleItemCount <= (firstVisibleItemPositions + visibleThreshold)) {
                    canLoadMore = true;
                    offset += pageSize;
                    loadArticles();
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
        loadArticles();
    }

    public void loadArticles() {

    }
}
