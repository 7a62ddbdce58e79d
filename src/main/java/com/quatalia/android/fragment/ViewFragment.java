/*
 * Shows campaigns from the Firestore "campaign" collection as a vertical list and opens a detail
 * screen when a row is tapped. onAttach creates the progress dialog and auth handle. onCreateView
 * empties the shared static list and wires the tap handler. Each onResume clears loaded and calls
 * loadCampaigns, which queries the collection and, on success, refills that same list. It then
 * either attaches a new adapter over the list or notifies the existing one. Because the adapter,
 * the tap handler and the query callback all use the one static list, a row position always
 * indexes into it.
 */
package com.quatalia.android.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.quatalia.android.Bean.CampaignListBean;
import com.quatalia.android.R;
import com.quatalia.android.activity.ListViewDetail;
import com.quatalia.android.adapter.ViewFragAdapter;
import com.quatalia.android.utils.RecyclerItemClickListener;
import com.quatalia.android.utils.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ViewFragment extends Fragment {

    /**
     * Created in onAttach; loadCampaigns shows it only while loaded is false, and either query
     * callback dismisses it.
     */
    public ProgressDialog progressDialog;
    @SuppressLint("StaticFieldLeak")
    public static String campaignCount = "0";
    /**
     * Static list shared by all instances; the adapter is built over this same list object, so
     * clearing or reordering it changes the rows once the adapter is notified.
     */
    public static List<Object> campaigns = new ArrayList<>();

    public FirebaseAuth auth;

    @SuppressLint("StaticFieldLeak")
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    @SuppressLint("StaticFieldLeak")
    public ViewFragAdapter adapter;

    /**
     * Gates the progress dialog: onResume sets it false, the success path sets it true after a
     * document is handled, and a failure sets it true only when the network is unavailable.
     */
    public boolean loaded = true;

    @SuppressLint("StaticFieldLeak")
    public Context context;

    public FirebaseFirestore mFirestore = FirebaseFirestore.getInstance();
    /**
     * Built when the fragment object is created, before onAttach, from the shared Firestore
     * instance.
     */
    public CollectionReference campaignCollection = mFirestore.collection("campaign");

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);
        // Kept for the toasts and the adapter created later inside the query callbacks.
        context = mContext;

        progressDialog = new ProgressDialog(context);
        auth = FirebaseAuth.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view, container, false);

        // Clearing here keeps rows from an earlier view out of the new one before the onResume
        // reload fills the list again.
        if (campaigns != null) {
            campaigns.clear();
        }

        recyclerView = view.findViewById(R.id.view_list_recycle);

        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    // The list holds Object, so only CampaignListBean rows open the detail screen;
                    // the row and its position both go in the intent.
                    if (campaigns.get(position) instanceof CampaignListBean) {
                        Intent i = new Intent(getActivity(), ListViewDetail.class);
                        i.putExtra("bean", (CampaignListBean) campaigns.get(position));
                        i.putExtra("position", position);
                        startActivity(i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLongItemClick(View view, int position) {
            }
        }));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads, and clearing the flag first makes loadCampaigns show the dialog.
        loaded = false;
        loadCampaigns();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
    }

    public void loadCampaigns() {

        if (!loaded) {
            // Shown only on a load that follows onResume clearing the flag.
            progressDialog.setMessage(getResources().getString(R.string.please_wait));
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        // The bound is the string "0", so Firestore compares campaignIsActive as a string and
        // keeps documents whose value sorts at or before it.
        campaignCollection
                .whereLessThanOrEqualTo("campaignIsActive", "0")
                .get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot documentSnapshots) {
                        // Emptying before the refill means a repeated load replaces the rows
                        // instead of adding duplicates.
                        campaigns.clear();
                        // The rows shown go too, also when no campaign comes back
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        // With no documents the list stays empty and the recycler's visibility is
                        // left as it was.
                        if(documentSnapshots.size() > 0) {

                            for (QueryDocumentSnapshot documentSnapshot : documentSnapshots) {
                                recyclerView.setVisibility(View.VISIBLE);
                                try {
                                    // A document that cannot be mapped to the bean throws here and
                                    // is skipped by the catch below.
                                    CampaignListBean campaign = documentSnapshot.toObject(CampaignListBean.class);
                                    campaigns.add(campaign);

                                    // The whole list is reshuffled after each add, so the final
                                    // order is random for every load.
                                    Collections.shuffle(campaigns);

                                    try {
                                        // Ends as the number of documents mapped; for 5 documents
                                        // with one failing to map it becomes "4".
                                        campaignCount = String.valueOf(campaigns.size());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // Set inside the loop, so it becomes true only when at least
                                    // one document came back.
                                    loaded = true;

                                    // A view made again (back from the back stack) has no adapter yet
                                    if (recyclerView.getAdapter() == null) {
                                        // The adapter gets the shared list itself, so later
                                        // notifyDataSetChanged calls show its current contents.
                                        adapter = new ViewFragAdapter(campaigns, context);
                                        LinearLayoutManager manager = new LinearLayoutManager(context);
                                        recyclerView.setLayoutManager(manager);
                                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                                        recyclerView.setAdapter(adapter);
                                        recyclerView.setNestedScrollingEnabled(true);
                                    } else {
                                        adapter.notifyDataSetChanged();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(context, "Catch e", Toast.LENGTH_SHORT).show();
                                    // Only the failing document is skipped; the loop goes on with
                                    // the next one.
                                    continue;
                                }
                            }

                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Offline, loaded becomes true so a direct later call skips the dialog; on
                        // other failures it stays false and the next call shows it again.
                        if (!Utility.isNetworkAvailable(getActivity())) {
                            loaded = true;
                        }
                        Toast.makeText(context, "Something went wrong! Please try again later!", Toast.LENGTH_SHORT).show();
                    }
                });

    }

}
