/*
 * Tests of media in the feed: videos, the ad-gated photo pager, audio replies and the image
 * screen. Feed tests click a row and read the intent it starts. They then build the started
 * activity from that intent and drive its player through Robolectric's MediaPlayer and VideoView
 * shadows. MainActivity.getBadges() is a shared map from post id to a watched-ad flag. Tests set
 * it before binding or read it after a tap, because rows read it when they are bound.
 */
package com.dalsano.feed;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.appbeat.aletrevino.R;
import com.dalsano.activities.AudioPlayerActivity;
import com.dalsano.activities.BoomVideoPlayActivity;
import com.dalsano.activities.ImageActivity;
import com.dalsano.activities.MainActivity;
import com.dalsano.adapter.PostListAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.boomvideosdk.ads.AdManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MediaTest extends FeedTest {

    @Test
    public void aPostsVideoPlaysAfterTheAdsReportNoAd() throws Exception {
        MainActivity activity = openMain(true);
        // Row 3 is post 3, the video post that comes after the promo row.
        row(activity, 3).findViewById(R.id.imgVideoImage).performClick();
        Intent play = nextStarted(activity);
        assertEquals(BoomVideoPlayActivity.class.getName(), className(play));
        assertTrue(play.getStringExtra("VIDEO_URL").endsWith("/files/posts/clip.mp4"));
        // Without the subscription flag, the player is asked to show ads.
        assertTrue(play.getBooleanExtra("isShowAds", false));

        // When the ad reports no ad, playback starts right away, and it uses the same URL that the
        // feed sent.
        BoomVideoPlayActivity player = Robolectric.buildActivity(BoomVideoPlayActivity.class, play).setup().get();
        VideoView video = player.findViewById(R.id.VideoView);
        assertTrue(video.isPlaying());
        assertEquals(play.getStringExtra("VIDEO_URL"), shadowOf(video).getVideoURIString());
    }

    @Test
    public void aVideoStillProcessingShowsItsText() throws Exception {
        MainActivity activity = openMain(true);
        HomeFeedTest.scrollToEnd(activity);
        waitFor(() -> MainActivity.feedItems.size() == 12);
        // After page 2 loads, data index 6 is post 6, because the only promo row before it is at
        // index 2.
        assertEquals(6, MainActivity.feedItems.get(6).getPostId());
        row(activity, 6).findViewById(R.id.imgVideoImage).performClick();
        assertEquals(activity.getString(R.string.video_is_processing), dialogMessage());
    }

    /**
     * Returns true when the pager intercepts a plain down event at 10,10. This means the pager
     * takes the tap for itself and does not pass it to the photo pages.
     */
    private static boolean gated(ViewPager pager) {
        long now = SystemClock.uptimeMillis();
        return pager.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    @Test
    public void watchingTheAdUnblursAPhoto() throws Exception {
        MainActivity activity = openMain(true);
        ViewPager pager = row(activity, 1).findViewById(R.id.pager);
        // The blurred photo takes every tap as a request to watch the ad.
        assertTrue(gated(pager));
        long now = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The up event 50 ms after the down event at the same point completes one tap.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
        // The ad stand-in has no ad; the post counts as seen and its photos show as they are.
        assertEquals(Boolean.TRUE, MainActivity.getBadges().get(2));
        // The row is looked up again after the rebind, and now the pager lets the touch through.
        assertFalse(gated((ViewPager) row(activity, 1).findViewById(R.id.pager)));
    }

    @Test
    public void aRecycledPhotoRowCountsOnlyItsOwnPostsLastPage() throws Exception {
        // Post 1 becomes a second photo post, of three photos; the ads of both were watched.
        JsonArray posts = server.state().getAsJsonArray("Posts");
        // Copying post 2 gives a separate object, so changing it leaves the original entry intact.
        // The copy gets PostID 1 and a repeat of its first attachment, which makes three photos,
        // and it replaces post 1.
        JsonObject threePhotos = posts.get(1).getAsJsonObject().deepCopy();
        threePhotos.addProperty("PostID", 1);
        threePhotos.getAsJsonArray("Attachments").add(threePhotos.getAsJsonArray("Attachments").get(0));
        posts.set(0, threePhotos);
        // Both posts are marked as seen so that neither pager intercepts the page changes below.
        MainActivity.getBadges().put(1, true);
        MainActivity.getBadges().put(2, true);
        MainActivity activity = openMain(true);
        ListView list = list(activity);
        // The list's adapter wraps the feed adapter to add the footer, so the feed adapter is
        // unwrapped to reach getSeenPositions and to bind by data position.
        PostListAdapter adapter = (PostListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        View row = row(activity, 1);
        adapter.getView(0, row, list);
        // An UNSPECIFIED height lets the rebound row take the natural height of its new content
        // before layout.
        row.measure(View.MeasureSpec.makeMeasureSpec(row.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(row.getLeft(), row.getTop(), row.getRight(), row.getTop() + row.getMeasuredHeight());
        ViewPager pager = row.findViewById(R.id.pager);

        // Page 1 is the last page of post 2, not of post 1.
        pager.setCurrentItem(1, false);
        // Page 1 would be the last page of post 2's two photos, so the key for post 2 must not be
        // recorded from the old binding.
        assertFalse(adapter.getSeenPositions().containsKey(2));
        pager.setCurrentItem(2, false);
        // Page 2 is the last of post 1's three photos, so its key is recorded then.
        assertTrue(adapter.getSeenPositions().containsKey(1));
    }

    @Test
    public void aVideoThumbnailWhoseAdWasWatchedTakesNoMoreTaps() throws Exception {
        MainActivity activity = openMain(true);
        ListView list = list(activity);
        // The row is bound without attaching it to the list. The click listener on the thumbnail
        // is set later, which is why the test waits for it.
        View row = list.getAdapter().getView(3, null, list);
        ImageView thumbnail = row.findViewById(R.id.imgPostImage);
        assertTrue(waitFor(thumbnail::hasOnClickListeners));
        MainActivity.getBadges().put(3, true);
        // With badge 3 set, rebinding the same view must remove the listener that the earlier bind
        // added.
        list.getAdapter().getView(3, row, list);
        assertFalse(thumbnail.hasOnClickListeners());
    }

    @Test
    public void anAudioReplyPlaysPausesAndCountsDown() throws Exception {
        MainActivity activity = openMain(true);
        row(activity, 4).findViewById(R.id.idIVAudioReply).performClick();
        Intent listen = nextStarted(activity);
        assertEquals(AudioPlayerActivity.class.getName(), className(listen));
        String url = listen.getStringExtra("keyAudioUrl");
        assertTrue(url.endsWith("/files/posts/reply.mp3"));

        // The data source is given a 65000 ms duration, which shows as 65 s, or "01:05". The
        // player starts at once, so the button shows pause.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(65000, 0));
        AudioPlayerActivity player = Robolectric.buildActivity(AudioPlayerActivity.class, listen).setup().get();
        idle();
        TextView time = player.findViewById(R.id.idTVDuration);
        ImageView button = player.findViewById(R.id.idBtnPlayPause);
        assertEquals("01:05", time.getText().toString());
        assertEquals(R.drawable.btn_pause_audio_red, shadowOf(button.getDrawable()).getCreatedFromResId());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // 2100 ms covers two whole seconds of countdown, so 65 s becomes 63 s. The extra 100 ms
        // lets the second tick run.
        assertEquals("01:03", time.getText().toString());
        button.performClick();
        assertEquals(R.drawable.btn_play_audio_red, shadowOf(button.getDrawable()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // While paused, two more seconds pass and the time stays at 63 s.
        assertEquals("01:03", time.getText().toString());
        button.performClick();
        assertEquals(R.drawable.btn_pause_audio_red, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theImageScreenOpensWithItsTitle() {
        // The screen is built with no extras and still shows the comment title.
        ImageActivity screen = Robolectric.buildActivity(ImageActivity.class).setup().get();
        assertEquals(screen.getString(R.string.comment_title), ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void theHdChoicePlaysTheHdVideo() throws Exception {
        // Posts index 2 is post 3, the video at row 3, so onUnlockClick(3) refers to that post.
        server.state().getAsJsonArray("Posts").get(2).getAsJsonObject().addProperty("HdVideoUrl", "files/posts/clip_hd.mp4");
        MainActivity activity = openMain(true);
        HomeFeedTest.home(activity).onUnlockClick(3);
        assertTrue(nextStarted(activity).getStringExtra("VIDEO_URL").endsWith("/files/posts/clip_hd.mp4"));
    }

    @Test
    public void withAdsTheVideoWaitsForTheAdToEnd() throws Exception {
        // The listener is cleared, so no ad callback can reach the screen.
        AdManager.getInstance().setListener(null);
        Intent play = new Intent().putExtra("VIDEO_URL", "http://localhost/files/posts/clip.mp4").putExtra("isShowAds", true);
        // Created but not started, the screen hears nothing back from the ad: it is still showing.
        BoomVideoPlayActivity player = Robolectric.buildActivity(BoomVideoPlayActivity.class, play).create().get();
        // The duration is registered for "clip.mp4" so that this MediaPlayer can prepare without
        // an error.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("clip.mp4"), new ShadowMediaPlayer.MediaInfo(5000, 0));
        MediaPlayer video = new MediaPlayer();
        video.setDataSource("clip.mp4");
        video.prepare();
        // The player is prepared by hand and passed to the VideoView's prepared listener.
        // Reflection then reaches the size listener that the screen set on the player and fires it
        // at 16 by 12. Playback must stay stopped while the ad is still showing.
        shadowOf((VideoView) player.findViewById(R.id.VideoView)).getOnPreparedListener().onPrepared(video);
        Field sizeListener = MediaPlayer.class.getDeclaredField("mOnVideoSizeChangedListener");
        sizeListener.setAccessible(true);
        ((MediaPlayer.OnVideoSizeChangedListener) sizeListener.get(video)).onVideoSizeChanged(video, 16, 12);
        assertFalse(video.isPlaying());
    }

    @Test
    public void anAudioThatCannotBeOpenedClosesWithoutACrash() throws Exception {
        String url = "http://localhost/files/posts/missing.mp3";
        // Opening this URL throws an IOException, which reproduces an unreachable audio file.
        ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(url)), new IOException("unreachable"));
        // As on a device, the player refuses a call its state does not allow.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        AudioPlayerActivity player = Robolectric.buildActivity(AudioPlayerActivity.class, new Intent().putExtra("keyAudioUrl", url)).setup().get();
        // The failed open shows the server-down message, and pressing back still finishes the
        // screen.
        assertEquals(player.getString(R.string.generic_server_down), dialogMessage());
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }
}
