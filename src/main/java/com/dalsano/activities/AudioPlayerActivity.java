/*
 * Streams the audio URL passed in the "keyAudioUrl" extra through a MediaPlayer, with a play/pause
 * button, a countdown label and a loading spinner. onCreate prepares the player asynchronously.
 * onPrepared shows the full duration, starts playback, enables the button and starts a 500 ms
 * timer that refreshes the remaining time. Buffering updates hide or show the spinner and resume
 * playback unless the user paused. Completion, back, any menu item and destroy all lead to
 * releasePlayer, which frees the player and stops the timer, and it can be called repeatedly.
 */
package com.dalsano.activities;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.appbeat.aletrevino.R;
import com.dalsano.base.ToolbarActivity;
import com.dalsano.util.AppUtils;

import java.io.IOException;

public class AudioPlayerActivity extends ToolbarActivity implements
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, View.OnClickListener{

    private MediaPlayer mediaPlayer;
    private TextView durationText;
    private ProgressBar loadingIndicator;
    private ImageView playPauseButton;
    /**
     * Only pausePlayback sets it and startPlayback clears it. onBufferingUpdate reads it so that
     * buffering progress never resumes audio the user paused, including a pause made by onPause.
     */
    private boolean paused;
    private Handler handler = null;
    private Runnable progressUpdater = null;

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        // Update the progress bar
        int durationMs = mediaPlayer.getDuration();
        float fCurrentPosition = mediaPlayer.getCurrentPosition();
        float fDuration = durationMs;
        // As a percentage, like the buffered percent it is compared with.
        float factor = fCurrentPosition/fDuration * 100;

        // The position may run up to 5 points ahead of the buffered percent. At 30 s of 100 s the
        // factor is 30: with 20% buffered, 30 < 25 fails and the spinner shows; with 28% buffered,
        // 30 < 33 holds, so the spinner hides and playback resumes unless paused.
        if (factor < percent +5) {
            if (!paused){
                startPlayback();
                setPlayButtonEnabled(true);
            }
            loadingIndicator.setVisibility(View.GONE);
        } else {
            loadingIndicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // A null player falls through to startPlayback, which does nothing when the player is
        // null.
        if (mediaPlayer!=null && mediaPlayer.isPlaying())
            pausePlayback();
        else
            startPlayback();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Finishing the screen on completion means the audio cannot be replayed here.
        releasePlayer();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_player);
        setToolbarTitle(getString(R.string.audio_player));
        bindViews();
        // Stays dimmed and disabled until onPrepared enables it.
        setPlayButtonEnabled(false);

        Bundle bundle = getIntent().getExtras();
        String strAudioPath = bundle.getString("keyAudioUrl");
        Uri uri = Uri.parse(strAudioPath);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);

        try {
            mediaPlayer.setDataSource(this, uri);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // prepareAsync returns at once and onPrepared runs when the stream is ready. If
            // setDataSource throws, the alert shows and the player stays unprepared, with the
            // button still disabled.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            AppUtils.showAlertDialog(this,getString(R.string.error), getString(R.string.generic_server_down));
        }
    }
    @Override
    protected void onDestroy() {
        // releasePlayer checks for null, so calling it here is harmless after completion or back
        // has already released the player.
        releasePlayer();
        super.onDestroy();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        releasePlayer();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Calculate timing information
        final int durationMs = mediaPlayer.getDuration();
        showRemainingTime(durationMs);
        startPlayback();
        startProgressUpdates();
        setPlayButtonEnabled(true);
    }
    private void showRemainingTime(int millisuntilFinished) {
        // Rounds up to whole seconds and pads each part to two digits. For example, 125,400 ms
        // gives 126 s, which is 2 minutes and 6 seconds, shown as "02:06". Minutes of 100 or more
        // print every digit.
        final int duration = (int) Math.ceil(millisuntilFinished / 1000F);
        String strMin;
        String strSec;

        final int minutesRemaining = duration / 60;
        final int secondsRemaining = duration - minutesRemaining * 60;

        if (minutesRemaining < 10)
            strMin = "0" + minutesRemaining;
        else
            strMin = String.valueOf(minutesRemaining);

        if (secondsRemaining < 10)
            strSec = "0" + secondsRemaining;
        else
            strSec = String.valueOf(secondsRemaining);

        durationText.setText(strMin + ":" + strSec);
    }
    private void setPlayButtonEnabled(boolean enabled){
        playPauseButton.setAlpha(enabled ? 1F : 0.5F);
        playPauseButton.setEnabled(enabled);
    }
    private void bindViews(){
        playPauseButton = findViewById(R.id.idBtnPlayPause);
        durationText = findViewById(R.id.idTVDuration);
        loadingIndicator = findViewById(R.id.idPBLoading);
        playPauseButton.setOnClickListener(this);
    }
    private void pausePlayback() {
        if (mediaPlayer!= null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            paused = true;
            playPauseButton.setImageResource(R.drawable.btn_play_audio_red);
        }
    }
    private void startPlayback() {
        if (mediaPlayer!= null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            paused = false;
            playPauseButton.setImageResource(R.drawable.btn_pause_audio_red);
        }
    }
    private void releasePlayer(){
        if (mediaPlayer != null) {
            // Stopping a player that never got prepared throws; reset below works in any state.
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        stopProgressUpdates();
    }
    private void startProgressUpdates(){
        // The runnable reposts itself every 500 ms and shows duration minus position, until
        // stopProgressUpdates removes it.
        handler = new Handler();
        progressUpdater = new Runnable() {
            @Override
            public void run() {
                final int durationMs = mediaPlayer.getDuration();
                final int elapsedMs = mediaPlayer.getCurrentPosition();
                showRemainingTime(durationMs - elapsedMs);
                handler.postDelayed(this, 500);
            }
        };
        handler.postDelayed(progressUpdater, 500);

    }
    private void stopProgressUpdates(){
        if (handler != null){
            // The runnable reads mediaPlayer on every tick, so it has to be removed whenever the
            // player is released. releasePlayer does both on the main thread, so no tick can run
            // in between.
            handler.removeCallbacks(progressUpdater);
            progressUpdater = null;
        }
    }

    @Override
    public void onBackPressed() {
        releasePlayer();
        super.onBackPressed();
    }
    @Override
    protected void onPause() {
        // Pausing sets paused, so buffering updates keep the audio stopped after the user returns,
        // until play is pressed.
        pausePlayback();
        super.onPause();
    }
}
