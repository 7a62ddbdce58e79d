/*
 * Takes a YouTube link the user types in, finds the video id in it, fetches that video's snippet
 * with the YouTube Data API in a background task, and shows its thumbnail and title. Links that
 * contain an underscore are first loaded in a WebView that is not shown, and the id is taken from
 * the address the page finishes on. The submit handlers write videoId before starting
 * MakeRequestTask; fetchVideo stores the result in video, and the confirm button reads it to pass
 * the channel id, title, thumbnail URL and video id to GetViewDetailActivity. The static
 * credential and activity fields are set in onCreate and used from the task.
 */
package com.quatalia.android.activity;

import android.accounts.Account;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.quatalia.android.utils.Utility;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;
import com.quatalia.android.R;
import com.quatalia.android.adapter.GetViewListFirstAdapter;
import com.quatalia.android.network.service.APIInterface;
import com.quatalia.android.utils.SharedPreferencesApp;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GetViewsFirstActivity extends BaseActivity implements GetViewListFirstAdapter.ClickListener {

    /**
     * Built in onCreate with the read-only YouTube scope and exponential back-off, then handed to
     * each MakeRequestTask.
     */
    public static GoogleAccountCredential credential;
    public static final String[] scopes = {"https://www.googleapis.com/auth/youtube.readonly"};
    public LinearLayout mainCoinsLayout, firstLayout, secondLayout;
    public GetViewListFirstAdapter adapter;
    public RecyclerView recyclerView;
    public TextView titleView;
    public AppCompatEditText urlInput;
    public LinearLayoutManager layoutManager;
    public Button confirmButton, cancelButton, submitButton;
    public CircleImageView avatarImage;
    public TextView totalCoinView;
    public SharedPreferencesApp sharedPrefs;
    /**
     * Set to this instance in onCreate; the task uses it for resources and as the Glide context.
     */
    public static Activity activity;
    /**
     * Written by fetchVideo on the background thread and read by the confirm button; it stays null
     * until a fetch finds a video.
     */
    public Video video;
    public APIInterface apiInterface;
    /**
     * Set by the submit handler or the WebView callback right before a request starts; fetchVideo
     * asks the API for exactly this id.
     */
    public String videoId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_views_first);
        activity = this;
        sharedPrefs = new SharedPreferencesApp(this);

        apiInterface = Utility.apiRetrofit().create(APIInterface.class);

        // Initialize credentials.
        credential = GoogleAccountCredential.usingOAuth2(
                this, Arrays.asList(scopes));
        credential.setBackOff(new ExponentialBackOff());

        // getting account id and name
        credential.setSelectedAccount(new Account(sharedPrefs.preferences.getString("UserEmail", "test@test.com"), "com.quatalia.android"));
        // Copies the account's name so the selected account and the selected name refer to the
        // same account.
        credential.setSelectedAccountName(credential.getSelectedAccount().name);


        final Toolbar toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.rec_blogList);
        confirmButton = findViewById(R.id.btnConfirm);
        cancelButton = findViewById(R.id.btnCancel);
        submitButton = findViewById(R.id.btnSubmitData);
        urlInput = findViewById(R.id.edGetViewURL);
        firstLayout = findViewById(R.id.linearGetViewFirstLayour);
        secondLayout = findViewById(R.id.linearGetViewSecondLayour);
        totalCoinView = (TextView) findViewById(R.id.tv_total_coin);
        titleView = findViewById(R.id.tvGetViewTitle);
        avatarImage = findViewById(R.id.imageGetViewDP);

        sharedPrefs = new SharedPreferencesApp(this);
        totalCoinView.setText(sharedPrefs.preferences.getString("UserCoin", ""));

        mainCoinsLayout = findViewById(R.id.linearMainCoins);
        // Opens the coin store; onResume refreshes the shown balance when the user comes back.
        mainCoinsLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(GetViewsFirstActivity.this, BuyCoinActivity.class));
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (urlInput.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(GetViewsFirstActivity.this, activity.getResources().getString(R.string.plz_enter_url), Toast.LENGTH_SHORT).show();
                } else {

                    String url = urlInput.getText().toString().trim();

                    final Pattern pattern = Patterns.WEB_URL;
                    // Only a lowercased copy is tested against the web-URL pattern; the id is
                    // later taken from the original text, so its letter case is kept.
                    final Matcher matcher = pattern.matcher(url.toLowerCase());
                    boolean check = matcher.matches();

                    if (!check) {
                        Toast.makeText(GetViewsFirstActivity.this, activity.getResources().getString(R.string.enter_valid_url), Toast.LENGTH_SHORT).show();
                    } else {

                        // A link with an underscore is loaded in a WebView that is never added to
                        // the layout, so redirects are followed before the id is read.
                        if(urlInput.getText().toString().contains("_")){
                            String urlRedirected = urlInput.getText().toString();

                            WebView wv = new WebView(GetViewsFirstActivity.this);
                            wv.loadUrl(urlRedirected);
                            wv.setWebViewClient(new WebViewClient() {
                                @Override
                                public boolean shouldOverrideUrlLoading(WebView viewx, String redirect) {
                                    // Loading each redirect in the same view and returning true
                                    // keeps navigation inside this WebView instead of handing it
                                    // to another app.
                                    viewx.loadUrl(redirect);
                                    return true;
                                }
                                @Override
                                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                                    Toast.makeText(GetViewsFirstActivity.this, "Something went wrong! Please check your url!" + description, Toast.LENGTH_SHORT).show();

                                }
                                @Override
                                public void onPageFinished(WebView view, String url) {
                                    // The id comes from the URL the view finished loading, so a
                                    // redirecting link gives the id of its final address.
                                    videoId = extractVideoId(url.trim());

                                    if (videoId != null && !videoId.isEmpty())
                                        new MakeRequestTask(credential).execute();

                                }
                            });

                        }
                        else{
                            // Other links are parsed directly; an empty result starts no request
                            // and shows no message.
                            videoId = extractVideoId(urlInput.getText().toString().trim());

                            if (videoId != null && !videoId.isEmpty())
                                new MakeRequestTask(credential).execute();
                        }

                    }
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a fetch has stored a video.
                if (video != null) {

                    String channelId = video.getSnippet().getChannelId();
                    String title = video.getSnippet().getTitle();
                    // Uses the same medium thumbnail URL that was shown in the preview.
                    String thumbnailUrl = video.getSnippet().getThumbnails().getMedium().getUrl();
                    // The "VideoUrl" extra carries the video id, not a full address.
                    String videoUrl = "" + video.getId();

                    Intent intent = new Intent(GetViewsFirstActivity.this, GetViewDetailActivity.class);
                    intent.putExtra("ChannelId", channelId);
                    intent.putExtra("Title", title);
                    intent.putExtra("Thumbnails", thumbnailUrl);
                    intent.putExtra("VideoUrl", videoUrl);
                    startActivity(intent);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the input and swapping the layouts back returns the screen to the link
                // form.
                urlInput.setText("");
                firstLayout.setVisibility(View.VISIBLE);
                secondLayout.setVisibility(View.GONE);
            }
        });

        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        toolbar.setNavigationIcon(R.drawable.icon_dr_back);

        adapter = new GetViewListFirstAdapter(getApplicationContext());
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter's click listener is a static field, so setting it here sends its callbacks
        // to this activity.
        GetViewListFirstAdapter.clickListener = this;

    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // Runs on every resume, so a balance changed in another screen, such as the coin
            // store, shows up here.
            sharedPrefs = new SharedPreferencesApp(this);
            totalCoinView.setText(sharedPrefs.preferences.getString("UserCoin", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Tried in order on the link with its host removed; the first pattern that finds a match wins,
     * and its group 1 is the id. They cover "?v=" or "?vi=" queries, "watch?…v=" queries,
     * "embed/", "v/" or "vi/" paths, and a bare id at the start.
     */
    public final String[] urlPatterns = new String[]{
            "\\?vi?=([^&]*)",
            "watch\\?.*v=([^&]*)",
            "(?:embed|vi?)/([^/?]*)",
            "^([A-Za-z0-9\\-]*)"
    };
    public String extractVideoId(String videoUrl) {

        String result = videoUrl;

        // Every part before the host is optional, and the unescaped dots match any character.
        // replace() then removes every occurrence of the matched text, not just the first.
        final Pattern pattern = Pattern.compile("^(https?)?(://)?(www.)?(m.)?((youtube.com)|(youtu.be))/");
        final Matcher matcher = pattern.matcher(videoUrl);
        if (matcher.find()) {
            result = videoUrl.replace(matcher.group(), "");
        }

        // The last pattern is anchored at the start and allows zero characters, so it always finds
        // a match and can return an empty string. Both callers reject an empty id.
        for (String pattern1 : urlPatterns) {
            final Pattern pattern2 = Pattern.compile(pattern1);
            final Matcher matcher2 = pattern2.matcher(result);
            if (matcher2.find()) {
                return matcher2.group(1);
            }
        }

        return null;
    }


    /**
     * An asynchronous task that handles the YouTube Data API call.
     */
    public class MakeRequestTask extends AsyncTask {

        /**
         * Holds the failure from doInBackground so onCancelled can choose how to react to it.
         */
        public Exception exception = null;
        public YouTube youTube = null;

        public MakeRequestTask(GoogleAccountCredential credential) {

            // The client sends requests with the account credential, to the root URL taken from a
            // string resource.
            youTube = new YouTube.Builder(new NetHttpTransport(), JacksonFactory.getDefaultInstance(), credential)
                    .setApplicationName("YouTube Data API Android Quickstart")
                    .setRootUrl(getString(R.string.youtube_root_url))
                    .build();
        }

        /**
         * Background task to call YouTube Data API.
         * @param params no parameters needed for this task.
         */
        @Override
        public Object doInBackground(Object[] params) {
            // Stays null on an exception. After cancel(true), AsyncTask calls onCancelled instead
            // of onPostExecute, so this null return is not handled there.
            List<String> result = null;

            try {
                result = fetchVideo();
            } catch (Exception e) {
                this.exception = e;

                cancel(true);
            }
            return result;
        }

        /**
         * Fetches the snippet of the video with the current video id and shows it on the UI thread.
         *
         * @return an empty list, or null if no video has the id.
         */
        public final List<String> fetchVideo() throws IOException {

            YouTube.Videos.List videoRequest = youTube.videos()
                    .list("snippet");

            // Asks only for the snippet part of the one video whose id is in videoId.
            VideoListResponse videoResult = videoRequest.setId(videoId).execute();

            List<Video> videos = videoResult.getItems();
            if (videos == null || videos.isEmpty()) {
                return null;
            }

            // setting video data
            video = videos.get(0);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (video != null) {

                        if (video.getSnippet() != null) {

                            firstLayout.setVisibility(View.GONE);
                            secondLayout.setVisibility(View.VISIBLE);

                            // The thumbnail loads into the avatar with a placeholder, no animation
                            // and no transformation, and the decoded image is cached on disk.
                            Glide.get(activity)
                                    .getRequestManagerRetriever().get(activity)
                                    .load(video.getSnippet().getThumbnails().getMedium().getUrl())
                                    .apply(new RequestOptions()
                                            .placeholder(activity.getResources().getDrawable(R.drawable.image_placeholder))
                                            .dontAnimate()
                                            .dontTransform()
                                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                    .into(avatarImage);

                            titleView.setText(video.getSnippet().getTitle());
                        }

                    }

                }
            });


            // Any non-null list means success; onPostExecute only checks for null, so the contents
            // do not matter.
            return new ArrayList<>();
        }


        @Override
        public void onPreExecute() {
            showProgress();
        }



        @Override
        public void onPostExecute(Object output) {
            hideProgress();
            // Null output means the API returned no video for the id, so the user is asked for a
            // valid URL.
            if (output != null) {
                ((List) output).size();
            } else {
                Toast.makeText(GetViewsFirstActivity.this, activity.getResources().getString(R.string.enter_valid_url), Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Handles errors raised by the background request.
         */

        @Override
        public void onCancelled() {
            Utility.hideLoadingDialog();
            if (exception == null) {
                startActivityForResult(((UserRecoverableAuthIOException) exception).getCause().getIntent(), 1001);
            } else {
                // A Play Services problem opens Google's error dialog for its status code. A
                // recoverable authorization error starts its consent intent with request code
                // 1001. Anything else shows a generic error message.
                if (exception instanceof GooglePlayServicesAvailabilityIOException) {
                    showGooglePlayServicesAvailabilityErrorDialog(
                            ((GooglePlayServicesAvailabilityIOException) exception)
                                    .getCause().getConnectionStatusCode());
                } else if (exception instanceof UserRecoverableAuthIOException) {
                    startActivityForResult(((UserRecoverableAuthIOException) exception).getCause().getIntent(), 1001);
                } else {
                    showErrorMessage();
                }
            }
        }
    }

    /**
     * Display an error dialog showing that Google Play Services is missing
     * or out of date.
     *
     * @param connectionStatusCode code describing the presence (or lack of)
     *                             Google Play Services on this device.
     */
    void showGooglePlayServicesAvailabilityErrorDialog(final int connectionStatusCode) {
        // The dialog is created for this activity with request code 1002 and shown straight away.
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        Dialog dialog = apiAvailability.getErrorDialog(
                GetViewsFirstActivity.this,
                connectionStatusCode,
                1002);
        dialog.show();
    }
}
