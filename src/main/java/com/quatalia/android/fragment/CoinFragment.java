/*
 * Runs the coin screen, where three cards lead to ways of getting coins, with all clicks sent to
 * this fragment's onClick. onCreateView starts the StartApp ad SDK, inflates the layout, creates
 * the preferences wrapper and attaches the listeners, so a click can only happen after those
 * fields are set. The invite card builds a long Firebase Dynamic Link that carries the stored user
 * id. It then asks Firebase to shorten that link and shares the short link, or the long one if
 * none comes back, through a share chooser. The watch-video card makes the host MainNewActivity
 * switch to its second bottom tab and show ViewFragment, and the buy card opens BuyCoinActivity.
 * The invite case needs the host to be a BaseActivity and the watch case needs a MainNewActivity,
 * because both cast requireActivity().
 */
package com.quatalia.android.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.quatalia.android.MainNewActivity;
import com.quatalia.android.R;
import com.quatalia.android.activity.BaseActivity;
import com.quatalia.android.activity.BuyCoinActivity;
import com.quatalia.android.utils.SharedPreferencesApp;
import com.startapp.sdk.adsbase.StartAppSDK;

public class CoinFragment extends Fragment implements View.OnClickListener {

    /**
     * Kept as the inflated root, so the card lookups below search only this fragment's layout.
     */
    public View rootView;
    public CardView inviteFriendCard, watchVideoCard, buyCoinCard;
    /**
     * Assigned in onCreateView; onClick reads the user id through it.
     */
    public SharedPreferencesApp prefs;
    /**
     * Holds the most recent short link; each successful shortening overwrites it.
     */
    public Uri shareLink;

    public CoinFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        StartAppSDK.init(getContext(), "YOUR_STARTAPP_APP_ID", true);
        // Turns off StartApp test ads right after the SDK is started, so real ads are requested.
        StartAppSDK.setTestAdsEnabled(false);

        rootView = inflater.inflate(R.layout.fragment_coin, container, false);
        prefs = new SharedPreferencesApp(getActivity());
        inviteFriendCard = (CardView) rootView.findViewById(R.id.cv_inviteFriend);
        watchVideoCard = (CardView) rootView.findViewById(R.id.cv_watchVideo);
        buyCoinCard = (CardView) rootView.findViewById(R.id.cv_buyCoin);

        // All three cards share this one listener; onClick tells them apart by view id.
        inviteFriendCard.setOnClickListener(this);
        watchVideoCard.setOnClickListener(this);
        buyCoinCard.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // An id that matches none of the cases falls through the switch and does nothing.
        switch (view.getId()){
            case R.id.cv_inviteFriend:
                ((BaseActivity) requireActivity()).showLoading();
                // Falls back to "0" when no "UserId" has been stored, so a link is still built,
                // carrying User_id=0.
                String userId = prefs.sharedPreferences.getString("UserId", "0");
                // Builds the long link on the device from the target URL, the domain prefix and
                // the Android package with a minimum version of 1. Only the shortening step below
                // goes over the network.
                Uri longLink = FirebaseDynamicLinks.getInstance()
                        .createDynamicLink()
                        .setLink(Uri.parse("https://www.invite.example/?User_id=" + userId))
                        .setDomainUriPrefix("https://invite.example")
                        .setAndroidParameters(
                                new DynamicLink.AndroidParameters.Builder("com.quatalia.android")
                                        .setMinimumVersion(1)
                                        .build())
                        .buildDynamicLink()
                        .getUri();


                // Shortening is asynchronous. The listeners are registered with the activity, so
                // Tasks removes them when that activity stops.
                FirebaseDynamicLinks.getInstance()
                        .createDynamicLink()
                        .setLongLink(longLink)
                        .buildShortDynamicLink()
                        .addOnCompleteListener(getActivity(), new OnCompleteListener<ShortDynamicLink>() {
                            @Override
                            public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                                ((BaseActivity) requireActivity()).hideLoading();
                                // An unsuccessful completion only hides the loading here; the
                                // toast comes from the failure listener.
                                if (task.isSuccessful()) {

                                    // Short link created
                                    shareLink = task.getResult().getShortLink();

                                    // If the service returns no short link, the long link built
                                    // above is shared instead. The two branches differ only in the
                                    // text they put in.
                                    if (shareLink != null) {
                                        Intent sendIntent = new Intent();
                                        sendIntent.setAction(Intent.ACTION_SEND);
                                        sendIntent.setType("text/plain");
                                        // Asks for the share target to open as its own document in
                                        // the recents list instead of inside this task.
                                        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "GoView App Link");
                                        // Concatenating with the empty string turns the Uri into
                                        // its string form for the plain-text extra.
                                        sendIntent.putExtra(Intent.EXTRA_TEXT, "" + shareLink);
                                        // Wrapping the intent in a chooser makes the user pick an
                                        // app every time instead of using a default.
                                        startActivity(Intent.createChooser(sendIntent, "Share link!"));
                                    } else {
                                        Intent sendIntent = new Intent();
                                        sendIntent.setAction(Intent.ACTION_SEND);
                                        sendIntent.setType("text/plain");
                                        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "GoView App Link");
                                        sendIntent.putExtra(Intent.EXTRA_TEXT, "" + longLink);
                                        startActivity(Intent.createChooser(sendIntent, "Share link!"));
                                    }

                                }
                            }
                        }).addOnFailureListener(getActivity(), new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        ((BaseActivity) requireActivity()).hideLoading();
                        // Shown whenever the shortening task fails. No link is shared in that
                        // case.
                        Toast.makeText(getContext(), "Something went wrong! Please try again later!", Toast.LENGTH_SHORT).show();
                    }
                });

                break;
            case R.id.cv_watchVideo:
                // The cast throws ClassCastException if the host is not MainNewActivity.
                MainNewActivity activity = (MainNewActivity) requireActivity();
                BottomNavigationView bottomNavi = activity.findViewById(R.id.bottom_navigation);
                if (bottomNavi != null) {
                    // Index 1 is the second menu item. If the bottom navigation is not found, the
                    // tab is not selected, but the title, fragment and drawer steps below still
                    // run.
                    activity.selectBottomTab(bottomNavi.getMenu().getItem(1));
                }
                // Sets the toolbar title directly, because this path adds the fragment itself
                // instead of going through the tab's own handler.
                activity.toolbarTitle.setText(activity.getString(R.string.tab3_title_toolbar));
                activity.addFragment(new ViewFragment());
                // The drawer is closed after the fragment is added, so the new page is already
                // showing when the drawer slides away.
                activity.drawerLayout.closeDrawer(GravityCompat.START);
                break;
            case R.id.cv_buyCoin:
                // Opens the purchase screen on top of the current activity. Nothing here waits for
                // a result from it.
                startActivity(new Intent(getActivity(), BuyCoinActivity.class));
                break;
        }
    }
}
