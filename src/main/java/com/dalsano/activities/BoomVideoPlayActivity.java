/*
 * Plays one video in a VideoView with a media controller. When the isShowAds extra is true, the
 * video is wrapped in ads from the AdManager singleton. With ads on, playVideo shows an ad before
 * the video and onCompletion shows another; the ad callbacks then start the video, or finish the
 * activity once the video has completed. With ads off, the video starts when it is prepared and
 * the activity finishes when it completes. The prepared, completed and adDisplayed flags carry
 * state between the player and ad callbacks, and every lifecycle step is forwarded to AdManager.
 */
package com.dalsano.activities;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.appbeat.aletrevino.R;
import com.dalsano.base.ToolbarActivity;
import com.dalsano.logging.AppLogger;
import com.dalsano.util.PrefsHelper;
import com.boomvideosdk.ads.AdError;
import com.boomvideosdk.ads.AdEvent;
import com.boomvideosdk.ads.AdEventListener;
import com.boomvideosdk.ads.AdManager;

import java.util.Map;

/**
 * This activity has intent object named VIDEO_URL.
 * This VIDEO_URL holds the Url of Video asset.
 */
public class BoomVideoPlayActivity extends ToolbarActivity  implements AdEventListener {
    private VideoView videoView = null;
    private ProgressBar progressBar = null;
    /**
     * Becomes true once the opening ad is requested. It is saved under "mIsAddDisplay" and
     * restored in onCreate, so recreating the activity does not show the opening ad again.
     */
    private boolean adDisplayed = false;
    /**
     * Reset before each setVideoURI and set in onPrepared. The start paths read it to decide
     * whether to show the spinner first.
     */
    private boolean prepared = false;
    private boolean isShowAds;
    public String videoUrl = null;
    private SharedPreferences prefs = null;
    public static final String TAG = "BoomVideoPlayActivity";

    /**
     * Set when the video ends. It tells the ad callbacks that the ad just shown was the closing
     * one, so they finish the activity instead of starting playback.
     */
    private boolean completed;

    private void playVideo() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            videoUrl = bundle.getString("VIDEO_URL");
        }

        try {

            MediaController controller = new MediaController(BoomVideoPlayActivity.this);
            controller.setAnchorView(videoView);
            Uri vidUrl = Uri.parse(videoUrl);

            videoView.setMediaController(controller);
            videoView.setKeepScreenOn(true);
            videoView.setVideoURI(vidUrl);
            videoView.requestFocus();

            prepared = false;
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    // With ads on, prepare only records that the video is ready; playback waits
                    // for an ad callback.
                    if (!isShowAds) {
                        progressBar.setVisibility(View.GONE);
                        mp.start();
                    }

                    // Any size change hides the spinner; it starts playback only with ads off,
                    // as with ads on the ad's end starts it.
                    mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {

                        @Override
                        public void onVideoSizeChanged(MediaPlayer mp,
                                                       int width, int height) {
                            progressBar.setVisibility(View.GONE);
                            if (!isShowAds)
                                mp.start();
                        }
                    });
                }
            });

            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    completed = true;
                    // completed is set before showAd, so onAdFinished or onAdError closes the
                    // screen after the closing ad.
                    if (isShowAds)
                        AdManager.getInstance().showAd();
                    else
                        finish();

                }
            });
            try {

                // The opening ad is shown at most once per activity. If the activity is recreated
                // with adDisplayed true, the video starts directly.
                if (!adDisplayed && isShowAds) {

                    AdManager.getInstance().showAd();
                    adDisplayed = true;

                } else {
                    if (!prepared)
                        progressBar.setVisibility(View.VISIBLE);

                    // start is requested whether or not prepare has finished yet.
                    if (!videoView.isPlaying()) {
                        progressBar.setVisibility(View.GONE);
                        videoView.start();
                    }
                }
            } catch (Exception ex) {
                // If showAd throws, the video starts directly so it is not left waiting for an ad
                // that never runs.
                ex.printStackTrace();
                if (!videoView.isPlaying()) {
                    progressBar.setVisibility(View.GONE);
                    videoView.start();
                }
            }
        } catch (Exception ex) {
            // A failure before the inner try is only logged, so the spinner set in onCreate stays
            // visible.
            AppLogger.logError("Error", ex.getMessage());
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_boomvideoplay);

        videoView = findViewById(R.id.VideoView);
        progressBar = findViewById(R.id.progressBar);
        // The spinner shows from creation until playback starts or the video reports its size.
        progressBar.setVisibility(View.VISIBLE);

        // Restoring the flag before playVideo runs keeps a recreated activity from repeating the
        // opening ad.
        if (savedInstanceState != null) {
            adDisplayed = savedInstanceState.getBoolean("mIsAddDisplay");
        }

        Bundle bundle = getIntent().getExtras();
        // Read before playVideo, which branches on it.
        isShowAds = bundle.getBoolean("isShowAds");
        prefs = PrefsHelper.getInstance(this).getPreferences();
        playVideo();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set on every start so that callbacks from the shared AdManager reach this instance.
        AdManager.getInstance().setListener(this);
        AdManager.getInstance().onStart(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // AdManager is told after the activity's own back handling has run.
        AdManager.getInstance().onBackPressed(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AdManager.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdManager.getInstance().onDestroy(this);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("mIsAddDisplay", adDisplayed);

    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManager.getInstance().onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        AdManager.getInstance().onPause(this);
    }

    @Override
    public void onAdLoaded(AdEvent event) {

    }

    @Override
    public void onAdStarted(AdEvent event) {

    }

    @Override
    public void onAdFinished(AdEvent event) {

        // After the closing ad the activity finishes. After the opening ad the video starts, with
        // the spinner handled as in playVideo.
        if (completed) {

            finish();
            return;
        }

        if (!prepared)
            progressBar.setVisibility(View.VISIBLE);

        if (!videoView.isPlaying()) {
            progressBar.setVisibility(View.GONE);
            videoView.start();
        }
    }

    @Override
    public void onAdError(AdEvent event, AdError error) {


        // An ad error takes the same path as a finished ad, so a failed ad never blocks either the
        // video or the exit.
        if (completed) {

            finish();
            return;
        }

        if (!prepared)
            progressBar.setVisibility(View.VISIBLE);

        if (!videoView.isPlaying()) {
            progressBar.setVisibility(View.GONE);
            videoView.start();
        }
    }

    @Override
    public void onAdInfo(AdEvent event, Object value) {

    }

    @Override
    public void onAdProgress(AdEvent event, Object value) {

    }

    @Override
    public void onAdMetadata(Map<String, Object> map) {

    }
}
