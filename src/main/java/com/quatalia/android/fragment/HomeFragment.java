/*
 * Shows the signed-in user's campaigns from the Firestore "campaign" collection and lets the user
 * start a new campaign when the coin and slot limits allow. The constructor sets up the collection
 * reference. onAttach keeps the context, a progress dialog and the current user, onCreate creates
 * the preferences wrapper, and onCreateView binds the views and the create button. Each onResume
 * swaps in a fresh static campaigns list and calls loadCampaigns. On success, loadCampaigns fills
 * the list, builds a new HomeFragAdapter over it, updates the "n/3" text and stores the count in
 * MyApplication.launchCount. The static list is shared by the create button's limit check and the
 * adapter. A row's delete action removes the Firestore document and then calls onResume to reload.
 */
package com.quatalia.android.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.quatalia.android.utils.Utility;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.quatalia.android.Bean.CampaignListBean;
import com.quatalia.android.MyApplication;
import com.quatalia.android.R;
import com.quatalia.android.activity.GetViewsFirstActivity;
import com.quatalia.android.activity.ListHomeDetail;
import com.quatalia.android.utils.SharedPreferencesApp;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.startapp.sdk.adsbase.StartAppAd;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {
    /**
     * Created in onCreate. The create button reads the user's coin balance through it.
     */
    public SharedPreferencesApp prefs;

    public TextView fab, activeCampaignText;
    public RecyclerView campaignList;
    public LinearLayoutManager layoutManager;
    public FirebaseAuth auth;
    /**
     * Captured once in onAttach. loadCampaigns calls getUid on it, so a user must be signed in
     * when the fragment attaches.
     */
    public FirebaseUser user;

    /**
     * Field initializers run before the constructor body, so this instance is ready when the
     * constructor builds campaignsRef.
     */
    public FirebaseFirestore firestore = FirebaseFirestore
            .getInstance();
    public CollectionReference campaignsRef;
    /**
     * Static, so it is shared by every HomeFragment instance and outlives view recreation.
     * onResume replaces it with a new list, while an existing adapter keeps the list it was built
     * with.
     */
    public static List<Object> campaigns = new ArrayList<>();
    public Context context;
    /**
     * Created in onAttach with the host context; loadCampaigns shows it and both query listeners
     * dismiss it.
     */
    public ProgressDialog progressDialog;

    public HomeFragment() {
        // Required empty public constructor
        campaignsRef = firestore.collection("campaign");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        progressDialog = new ProgressDialog(context);
        auth = FirebaseAuth.getInstance();
        // Returns null when nobody is signed in; that value is kept as is.
        user = auth.getCurrentUser();

        StartAppAd startAppAd = new StartAppAd(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is non-null here because onCreate runs after onAttach.
        prefs = new SharedPreferencesApp(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mView =  inflater.inflate(R.layout.fragment_home, container, false);

        fab = (TextView) mView.findViewById(R.id.fab);
        activeCampaignText = (TextView) mView.findViewById(R.id.tvActiveCampaign);
        campaignList = (RecyclerView) mView.findViewById(R.id.campaign_list_recycle);

        // Vertical and not reversed. loadCampaigns later replaces it with a new manager of the
        // same default orientation.
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        campaignList.setLayoutManager(layoutManager);

        // Empties any entries left over from earlier instances, since the list is static, so the
        // create button's check does not count stale campaigns before the query returns.
        if (campaigns != null) {
            campaigns.clear();
        }

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The balance is stored as a string. A missing or empty value counts as 0;
                // otherwise it is parsed, for example "120" gives 120, which passes the minimum of
                // 50, and a non-numeric value makes parseInt throw.
                int userCoin = prefs.sharedPreferences.getString("UserCoin", "").equalsIgnoreCase("") ? 0 :
                        Integer.parseInt(prefs.sharedPreferences.getString("UserCoin", ""));

                // The coin check comes first. With 40 coins and 3 campaigns, only the minimum-coin
                // toast appears.
                if (userCoin < 50) {
                    Toast.makeText(view.getContext(), getResources().getString(R.string.minimum_champaign), Toast.LENGTH_SHORT).show();
                } else if (campaigns.size() >= 3) {
                    Toast.makeText(view.getContext(), getResources().getString(R.string.maximum_campaign_alert), Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(getActivity(), GetViewsFirstActivity.class));
                    // The interstitial is shown after the create screen has been started, on the
                    // same click.
                    StartAppAd.showAd(getActivity());
                }
            }
        });


        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new list replaces the old one on every resume, so the list built by the previous load
        // is no longer reached through the field.
        campaigns = new ArrayList<>();
        loadCampaigns();
    }

    public void loadCampaigns() {
        // Being cancelable lets the user dismiss the dialog with Back. The query keeps running,
        // and its listeners only dismiss the dialog if it is still showing.
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(true);
        progressDialog.show();
        campaigns.clear();
        // Filters by the signed-in user's uid. No ordering is requested, so rows appear in the
        // order Firestore returns them.
        campaignsRef.whereEqualTo("userId", user.getUid().toString()).get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot documentSnapshots) {
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }

                        // Each document is mapped to a CampaignListBean. A document that fails to
                        // map is skipped with a toast, so the count below includes only mapped
                        // campaigns.
                        for (QueryDocumentSnapshot document : documentSnapshots) {
                            try {
                                CampaignListBean campaign =  document.toObject(CampaignListBean.class);
                                campaigns.add(campaign);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(context, "Catch e", Toast.LENGTH_SHORT).show();
                                continue;
                            }
                        }

                        // Shown after the loop, so an empty answer shows an empty list and 0/3.
                        campaignList.setVisibility(View.VISIBLE);
                        // A new adapter and layout manager are built on every successful load, so
                        // the list always shows the list object that was just filled.
                        adapter = new HomeFragAdapter(campaigns, context);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                        campaignList.setLayoutManager(linearLayoutManager);
                        campaignList.setItemAnimator(new DefaultItemAnimator());
                        campaignList.setAdapter(adapter);
                        campaignList.setNestedScrollingEnabled(true);
                        // For example, two mapped campaigns give "Active campaign: 2/3".
                        activeCampaignText.setText("Active campaign: " + campaigns.size() + "/3");
                        // Up to 2 shows green; from 3, when no new campaign may be made, red with
                        // an extra line, e.g. "Active campaign: 3/3" plus the no-slot notice.
                        if (campaigns.size() < 3) {
                            activeCampaignText.setTextColor(getResources().getColor(R.color.colorGreen));
                        } else {
                            activeCampaignText.setTextColor(getResources().getColor(R.color.red));
                            activeCampaignText.setText("Active campaign: " + campaigns.size() + "/3\nNo available slot for new campaign");
                        }
                        // Holds the number of campaigns loaded.
                        MyApplication.launchCount = campaigns.size();
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // On failure, only the toast and the dialog dismissal happen; the list text and
                // the adapter are left as they were.
                Toast.makeText(context, "onFailure", Toast.LENGTH_SHORT).show();
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tells the host that this fragment takes part in the options menu.
        setHasOptionsMenu(true);
    }





    /**
     * Assigned in loadCampaigns. The delete success handler calls notifyDataSetChanged on it.
     */
    public HomeFragAdapter adapter;

    /**
     * Binds the shared campaign list to rows. Only CampaignListBean items get a bound row; view
     * type 0 is the campaign row layout.
     */
    public class HomeFragAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public List<Object> items;
        public Context context;

        public HomeFragAdapter(List<Object> items, Context context) {
            // Keeps a reference to the caller's list, not a copy, so later changes to that same
            // list show up after a notify call.
            this.items = items;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Campaign beans map to type 0. Any other object maps to -1, which onBindViewHolder
            // leaves unbound.
            if (items.get(position) instanceof CampaignListBean) {
                return 0;
            } else {
                return -1;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
            switch (getItemViewType(i)) {
                case 0:
                    final RecipeViewHolder itemRowHolder = (RecipeViewHolder) holder;
                    final CampaignListBean campaignData = (CampaignListBean) items.get(i);

                    itemRowHolder.titleText.setText(campaignData.getCampaignTitle());
                    itemRowHolder.idText.setText(campaignData.getCampaignUrl());
                    // Target and completed counts are stored as strings and parsed here. A target
                    // of "100" with "40" done sets max 100, progress 40 and the text "40/100", and
                    // a non-numeric value makes parseInt throw.
                    itemRowHolder.progressBar.setMax(Integer.parseInt(campaignData.getCampaignCount()));
                    itemRowHolder.progressBar.setProgress(Integer.parseInt(campaignData.getCampaignCompletedCount()));
                    itemRowHolder.countText.setText(campaignData.getCampaignCompletedCount() +"/" + campaignData.getCampaignCount());

                    // A type of "1" shows the subscriber label; any other value shows the views
                    // label.
                    if (campaignData.getCampaignType().equals("1")) {
                        itemRowHolder.typeText.setText(context.getResources().getString(R.string.home_subscriber));
                    } else {
                        itemRowHolder.typeText.setText(context.getResources().getString(R.string.home_views));
                    }

                    // The row gets the done icon once the completed count reaches the target, for
                    // example 100/100 or 120/100. Below the target it shows the in-progress icon.
                    if (Integer.parseInt(campaignData.getCampaignCompletedCount()) >= Integer.parseInt(campaignData.getCampaignCount())) {
                        RequestCreator creator = Picasso.get().load(R.drawable.icon_right_round);
                        creator.placeholder(R.drawable.icon_right_round);
                        creator.into(itemRowHolder.progressImage, null);
                    } else {
                        RequestCreator creator = Picasso.get().load(R.drawable.icon_process);
                        creator.placeholder(R.drawable.icon_process);
                        creator.into(itemRowHolder.progressImage, null);
                    }

                    // Loads the campaign image from its URL, with the placeholder drawn until the
                    // load finishes.
                    RequestCreator creator = Picasso.get().load(campaignData.getCampaignImageUrl());
                    creator.placeholder(R.drawable.image_placeholder);
                    creator.into(itemRowHolder.campaignImage, null);


                    itemRowHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the detail screen with the whole bean and the row index that
                            // was bound when this listener was set.
                            Intent intent = new Intent(getActivity(), ListHomeDetail.class);
                            intent.putExtra("bean", campaignData);
                            intent.putExtra("position", i);
                            startActivity(intent);
                        }
                    });

                    itemRowHolder.moreOption.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view1) {
                            // Asks for confirmation first; only the Yes button starts the delete.
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage("Are you sure to remove this Campaign?");
                            builder.setTitle(getString(R.string.action_delete))
                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // delete campaign from firestore
                                            Utility.showLoadingDialog(getActivity());

                                            // Deletes the Firestore document by the campaign's id
                                            // while a shared loading dialog is shown.
                                            campaignsRef.document(campaignData.getCampaignId()).delete()
                                                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                        @Override
                                                        public void onSuccess(Void unused) {
                                                            Utility.hideLoadingDialog();
                                                            try {
                                                                Toast.makeText(context,"Campaign deleted successfully!", Toast.LENGTH_SHORT).show();
                                                                // After the local notifications, onResume swaps in a
                                                                // fresh list and runs loadCampaigns. That reloads
                                                                // from Firestore and installs a new adapter without
                                                                // the deleted campaign.
                                                                adapter.notifyDataSetChanged();
                                                                notifyItemChanged(i);
                                                                onResume();
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                                Toast.makeText(context, getResources().getString(R.string.report_successful), Toast.LENGTH_SHORT).show();
                                                            }


                                                        }
                                                    }).addOnFailureListener(new OnFailureListener() {
                                                @Override
                                                public void onFailure(@NonNull Exception e) {
                                                    // A failed delete only hides the loading dialog, so
                                                    // the row stays as it was and no message is shown.
                                                    Utility.hideLoadingDialog();
                                                }
                                            });
                                        }
                                    })
                                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Closes the dialog without touching Firestore.
                                            dialog.dismiss();
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();

                        }
                    });
                    break;
                default:
                    break;
            }

        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
             LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

            switch (viewType) {
                case 0:
                    View v1 = inflater.inflate(R.layout.item_home_frag, viewGroup, false);
                    // Each row view is wrapped once in a RecipeViewHolder, so its child views are
                    // looked up at creation and not on every bind.
                    viewHolder = new RecipeViewHolder(v1);
                    break;
                case 1:
                     View v2 = inflater.inflate(R.layout.ad_native_fb, viewGroup, false);
                    viewHolder = new NativeAdViewHolder(v2);
                    break;
            }
            return viewHolder;
        }

        /**
         * Holds no child views, only the inflated item view.
         */
        public class NativeAdViewHolder extends RecyclerView.ViewHolder {

            public NativeAdViewHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * Caches the campaign row's child views, which onBindViewHolder fills for each position.
         */
        public class RecipeViewHolder extends RecyclerView.ViewHolder {
            public ImageView campaignImage, progressImage,moreOption;
            public TextView titleText;
            public TextView idText;
            public TextView countText;
            public TextView typeText;
            public ProgressBar progressBar;
            public LinearLayout linearLayout;

            public RecipeViewHolder(View view) {
                super(view);
                this.campaignImage = (ImageView) view.findViewById(R.id.img_campaign);
                this.progressImage = (ImageView) view.findViewById(R.id.img_progress);
                this.moreOption = (ImageView) view.findViewById(R.id.img_more_option);
                this.titleText = (TextView) view.findViewById(R.id.campaign_title);
                this.idText = (TextView) view.findViewById(R.id.campaign_id);
                this.countText = (TextView)view.findViewById( R.id.campaign_count_tv );
                this.typeText = (TextView) view.findViewById(R.id.campaign_type_tv);
                progressBar=view.findViewById(R.id.progress_bar_total);
                linearLayout = (LinearLayout) view.findViewById(R.id.linear_click);
            }
        }
    }
}
