/*
 * Shows a grid of stickers and returns the tapped one to the calling activity through setResult.
 * The integer extra StickerProviderTypeID chooses the source. Type 0 posts a single request
 * through the shared RequestManager, and onResponse fills the grid. Type 1 shows a search bar and
 * pages through GIPHY trending or search results, which arrive in onGiphyResult. The stickers
 * list, offset and the loadingMore and searching flags are shared state among the scroll listener,
 * the search button and both result callbacks. onCreate must set preferences and requestManager
 * before initViews, because initViews starts the first fetch.
 */
package com.dalsano.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appbeat.aletrevino.R;
import com.dalsano.adapter.StickersAdapter;
import com.dalsano.api.giphy.GiphyClient;
import com.dalsano.api.giphy.GiphyListener;
import com.dalsano.base.ToolbarActivity;
import com.dalsano.logging.AppLogger;
import com.dalsano.model.StickerImage;
import com.dalsano.model.StickerPack;
import com.dalsano.model.StickerResponse;
import com.dalsano.model.giphy.GiphyResponse;
import com.dalsano.network.HttpMethod;
import com.dalsano.network.RequestManager;
import com.dalsano.network.ResponseListener;
import com.dalsano.request.RequestBuilder;
import com.dalsano.util.AppUtils;
import com.dalsano.util.PrefsHelper;
import com.dalsano.views.ProgressBarDialog;
import com.google.gson.Gson;

import java.util.ArrayList;

public final class StickersListActivity extends ToolbarActivity implements View.OnClickListener, GiphyListener,
        StickersAdapter.StickerClickListener, ResponseListener {

    /**
     * Used both as the logging tag and as the tag passed with the user-sticker request.
     */
    public final String tag = getClass().getSimpleName();
    public StickersAdapter adapter;
    /**
     * loadingMore blocks a second page request while one is pending. searching makes load-more
     * continue the typed query instead of trending.
     */
    private boolean loadingMore, searching;
    private FrameLayout footerView;
    private EditText searchEditText;
    private RequestManager requestManager = null;
    private SharedPreferences preferences = null;
    /**
     * requestId holds the id returned for the last user-sticker request, and -1 before any.
     * onResponse and onError compare against it, so callbacks for other requests on the shared
     * manager are ignored.
     */
    private int requestId = -1, providerType;
    private GridView stickersGrid;
    private ArrayList<StickerImage> stickers = new ArrayList<>();
    /**
     * offset is where the next GIPHY page starts and grows by each page's pagination count. Each
     * request asks for pageSize items, which is 12.
     */
    private int offset = 0, pageSize = 12;
    private ProgressBarDialog progressDialog;
    private boolean hasMore = true;

    /**
     * Shows an alert only when NotificationType is "global", then aborts the broadcast so that
     * later receivers of an ordered broadcast do not also get it. If that extra is missing, the
     * resulting exception is caught and logged.
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String notificationString = intent.getStringExtra("message");
                String title = intent.getStringExtra("title");
                String notificationType = intent.getStringExtra("NotificationType");

                if (notificationType.equalsIgnoreCase("global")) {
                    showAlert(title, notificationString);
                    this.abortBroadcast();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                AppLogger.info(tag, "BroadcastReceiver : " + ex.toString());
            }
        }
    };

    /**
     * An empty or null message shows no dialog at all, even if a title was given.
     */
    private void showAlert(String title, String message) {
        if (!AppUtils.isNullOrEmpty(message)) {
            AlertDialog.Builder alertbuilder = new AlertDialog.Builder(
                    this, R.style.AlertDialogTheme);
            alertbuilder.setTitle(title);
            alertbuilder.setMessage(message);
            alertbuilder.setCancelable(true);
            alertbuilder.setPositiveButton(R.string.dismiss,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertbuilder.create().show();
        }
    }

    /**
     * With a positive delay the message hides itself after that many milliseconds; the GIPHY path
     * passes 2000. With zero it stays until a later call hides it.
     */
    private void showNoDataMessage(boolean show, int delaymilis) {
        if (show) {
            findViewById(R.id.txtNodatafound).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.txtNodatafound)).setText(R.string.no_more_stickers);
            if (delaymilis > 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.txtNodatafound).setVisibility(View.GONE);
                    }
                }, delaymilis);
            }
        } else {
            findViewById(R.id.txtNodatafound).setVisibility(View.GONE);
        }
    }

    private void initViews() {
        stickersGrid = findViewById(R.id.lstStickersList);
        LinearLayout searchFrameLayout = findViewById(R.id.idStickersSearchBar);
        Button button = findViewById(R.id.btnSearch);
        searchEditText = findViewById(R.id.editTextSearch);
        footerView = findViewById(R.id.idFooterView);
        LayoutInflater inflater = getLayoutInflater();
        inflater.inflate(R.layout.footer_load_more, footerView);
        button.setOnClickListener(this);
        AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
            int firstVisibleItem, visibleItemCount, totalItemCount;
            // Load-more runs only once scrolling has settled, rows are on screen and no request is
            // pending. Scroll positions come from the fields that onScroll stores.
            private void checkLoadMore(int scrollState) {
                if (this.visibleItemCount > 0 && scrollState == SCROLL_STATE_IDLE && !loadingMore) {
                    AppLogger.info(tag, "currentFirstVisibleItem: " + this.firstVisibleItem);

                    showNoDataMessage(false, 0);
                    // Fires when the last visible row is within two of the end. For example, first
                    // 8 plus visible 4 gives 12, which is greater than 12 minus 2, so the next
                    // page is requested.
                    if ((this.firstVisibleItem + this.visibleItemCount) > (this.totalItemCount - 2) && hasMore) {
                        loadingMore = true;
                        AppLogger.debug(tag, "GIPHY LOAD MORE---------");
                        if (searching) {
                            String searchString = searchEditText.getText().toString();
                            if (!AppUtils.isNullOrEmpty(searchString)) {
                                footerView.setVisibility(View.VISIBLE);
                                GiphyClient.getInstance().searchStickers(searchString, offset, pageSize);
                            } else {
                                // An emptied search box starts no request, so the flag must be
                                // cleared here or load-more would stay blocked.
                                loadingMore = false;
                            }

                        } else {
                            footerView.setVisibility(View.VISIBLE);
                            GiphyClient.getInstance().getTrending(offset, pageSize);
                        }
                    }

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only records positions. The decision waits for onScrollStateChanged, so a fling
                // does not trigger repeated requests.
                this.firstVisibleItem = firstVisibleItem;
                this.visibleItemCount = visibleItemCount;
                this.totalItemCount = totalItemCount;

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                checkLoadMore(scrollState);
            }
        };
        // Provider types other than 0 and 1 start no fetch and leave the grid empty.
        if (this.providerType == 0) {
            fetchUserStickers();
        } else if (this.providerType == 1) {
            // The progress dialog is created only for GIPHY, and only the GIPHY paths (search
            // click and onGiphyResult) use it.
            progressDialog = new ProgressBarDialog(this);
            searchFrameLayout.setVisibility(View.VISIBLE);
            GiphyClient.getInstance().init(this, "YOUR_GIPHY_API_KEY", this);
            stickersGrid.setOnScrollListener(scrollListener);
            loadTrending();
        }
    }

    /**
     * Setting loadingMore before the request keeps the scroll listener from asking for the same
     * first page again before the result arrives.
     */
    private void loadTrending() {
        this.requestManager.setShowProgress(true);
        this.loadingMore = true;
        GiphyClient.getInstance().getTrending(offset, pageSize);
    }

    private void fetchUserStickers() {
        this.requestManager.setShowProgress(true);
        // The id returned by sendRequest is kept so that onResponse and onError can recognise this
        // request among others on the shared manager.
        requestId = this.requestManager.sendRequest(RequestBuilder.buildStickerListParams(188, this.preferences.getInt("profile_id", 0), 3, 2, this.preferences.getString("language_param", "english")), this, tag, HttpMethod.POST, "user/stickers");
    }

    @Override
    public void onStickerClick(int position) {
        // GIPHY stickers carry id -1, so the caller gets -1 together with the original image URL
        // for those.
        Intent intent = new Intent();
        intent.putExtra("STICKER_ID", stickers.get(position).getId());
        intent.putExtra("STICKER_IMAGE", stickers.get(position).getImageUrl());
        setResult(RESULT_OK, intent);
        this.finish();
    }

    @Override
    public void onResponse(int requestID, String response) {
        try {
            // An empty body or a response to another request is dropped without changing the
            // screen.
            if (!AppUtils.isNullOrEmpty(response) && requestID == requestId) {
                StickerResponse stickerResponse = new Gson().fromJson(response,
                        StickerResponse.class);
                // The no-stickers message shows when parsing yields null, the status is not 1, or
                // the data list is empty. A parse failure throws and is caught below instead.
                if (stickerResponse != null && stickerResponse.getStatus() == 1 && stickerResponse.getData().size() > 0) {
                    stickersGrid.setVisibility(View.VISIBLE);
                    findViewById(R.id.txtNodatafound).setVisibility(View.GONE);
                    // Each response replaces the whole list rather than appending, since this path
                    // does not page.
                    stickers.clear();
                    for (int i = 0; i < stickerResponse.getData().size(); i++) {
                        if (!stickerResponse.getData().get(i).getImages().isEmpty()) {
                            for (int j = 0; j < stickerResponse.getData().get(i).getImages().size(); j++) {
                                StickerPack stickerPack =stickerResponse.getData().get(i);
                                // Each image of a pack is kept only when the pack has no original
                                // URL and its media type is neither 3 nor 4. Otherwise every image
                                // of that pack is skipped.
                                if(AppUtils.isNullOrEmpty(stickerPack.getOriginalUrl()) && stickerPack.getMediaType() !=3 && stickerPack.getMediaType() !=4) {
                                    stickers.add(stickerResponse.getData().get(i).getImages().get(j));
                                }
                            }

                        }
                    }
                    // A new adapter is built on every response, because the list was rebuilt from
                    // scratch.
                    adapter = new StickersAdapter(this, stickers,
                            this);
                    stickersGrid.setAdapter(adapter);

                } else {
                    stickersGrid.setVisibility(View.GONE);
                    findViewById(R.id.txtNodatafound).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.txtNodatafound)).setText(R.string.no_stickers);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onGiphyResult(GiphyResponse response) {

        // Dismissed on every result, including null, which ends both the search dialog and any
        // load-more footer.
        progressDialog.dismiss();
        footerView.setVisibility(View.GONE);
        loadingMore = false;
        if (response != null) {
            stickersGrid.setVisibility(View.VISIBLE);
            findViewById(R.id.txtNodatafound).setVisibility(View.GONE);
            // Advancing by the count actually returned keeps paging aligned. For example, offset 0
            // plus a count of 12 requests 12 next, and a short page of 7 would move it to 19.
            offset += response.getPagination().getCount();
            // A null adapter means this is the first page, so anything left over is cleared before
            // appending.
            if (adapter == null) {
                stickers.clear();
            }
            for (int i = 0; i < response.getData().size(); i++) {
                String gifImage = response.getData().get(i).getImages().getOriginal().getUrl();
                String preImage =response.getData().get(i).getImages().getFixedHeight().getUrl();
                String thumbImage = response.getData().get(i).getImages().getPreview().getUrl();
                StickerImage sticker = new StickerImage();
                sticker.setId(-1);
                sticker.setPreviewUrl(thumbImage);
                sticker.setThumbnailUrl(preImage);
                sticker.setImageUrl(gifImage);
                stickers.add(sticker);
            }

            // An empty page shows the message for two seconds and keeps earlier stickers. The
            // adapter is not created, so a first page that comes back empty leaves adapter null.
            if(response.getData().size() ==0){
                showNoDataMessage(true, 2000);
            }else{
                if (adapter == null) {
                    adapter = new StickersAdapter(this, stickers,
                            this);
                    stickersGrid.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }

            }

        }else{
            // A null response is treated like an empty page.
            showNoDataMessage(true, 2000);
        }

    }

    @Override
    public void onError(int requestID, String error) {
        // Errors for other request ids are ignored, matching the filter in onResponse.
        if (requestID == requestId) {
            AppUtils.showAlertDialog(this, getString(R.string.error), error);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSearch) {
            String searchString = searchEditText.getText().toString();

            if (!AppUtils.isNullOrEmpty(searchString)) {
                AppUtils.hideKeyboard(this);
                progressDialog.show();
                // Setting searching makes later scroll-triggered pages continue this query, read
                // again from the search box.
                searching = true;
                loadingMore = true;
                // A new search replaces the current results and restarts paging at zero. The
                // grid is told at once, so an empty result leaves no stale cells on screen.
                stickers.clear();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                // Paging restarts at zero because offset still holds the position reached in the
                // previous listing.
                offset = 0;
                GiphyClient.getInstance().searchStickers(searchString, offset, pageSize);

            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stickers);
        this.preferences = PrefsHelper.getInstance(StickersListActivity.this).getPreferences();
        this.requestManager = RequestManager.getInstance();
        // Assumes the launching intent carries extras. Without the key, getInt returns 0, which
        // selects the user-sticker path.
        this.providerType = getIntent().getExtras().getInt("StickerProviderTypeID");
        setToolbarTitle(getString(R.string.stickers));
        initViews();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with removeListener in onStop, so RequestManager callbacks reach this activity
        // only while it is started.
        this.requestManager.addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        this.requestManager.removeListener(this);
        try {
            // Wrapped so that the exception unregisterReceiver throws for a receiver that is not
            // registered is printed instead of ending onStop.
            unregisterReceiver(this.notificationReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
