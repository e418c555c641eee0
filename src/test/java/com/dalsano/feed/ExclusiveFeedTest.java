/*
 * Robolectric tests of the exclusive tab. Each test opens the main screen through openMain,
 * switches tabs with openExclusive, then clicks or rebinds rows of the exclusive list. It checks
 * which screen starts next, what server.state() records and what the list shows. The
 * "isSubscription" preference is state that every test shares, and the rows read it when clicked
 * or bound. Its value at that moment decides whether a post acts as locked, so tests set it either
 * before opening the tab or between two clicks.
 */
package com.dalsano.feed;

import android.content.Intent;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.appbeat.aletrevino.R;
import com.dalsano.activities.DetailsActivity;
import com.dalsano.activities.MainActivity;
import com.dalsano.activities.SubscriptionActivity;
import com.dalsano.fragments.ExclusiveFragment;
import com.dalsano.views.CustomSwipeToRefresh;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ExclusiveFeedTest extends FeedTest {

    /**
     * The exclusive list loads asynchronously after the tab click, so the wait for three posts in
     * favoriteItems must come before idle and before any row lookup. Clearing started activities
     * drops whatever opening the tab launched, so a test's next nextStarted call sees only the
     * intent its own click produced.
     */
    private MainActivity openExclusive() throws Exception {
        MainActivity activity = openMain(true);
        click(activity.getWindow().getDecorView(), R.id.ll_exclusive);
        waitFor(() -> MainActivity.favoriteItems.size() == 3);
        idle();
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    @Test
    public void aLockedPostTakesAUserWithoutSubscriptionToTheSubscriptionScreen() throws Exception {
        MainActivity activity = openExclusive();
        // The last adapter position comes after the three posts and is not enabled, so it cannot
        // be tapped as a post.
        assertFalse(list(activity).getAdapter().isEnabled(list(activity).getAdapter().getCount() - 1));
        // favoriteItems index 1 is post 8, so row 1 below is that post.
        assertEquals(8, MainActivity.favoriteItems.get(1).getPostId());
        assertEquals(activity.getString(R.string.exclusive_addfree), ((Button) activity.findViewById(R.id.btn_adsFree)).getText().toString());

        // For a user without the flag, row 1 shows the exclusive icon, and tapping the icon starts
        // SubscriptionActivity instead of the post.
        View locked = row(activity, 1);
        assertEquals(View.VISIBLE, locked.findViewById(R.id.ivExclusiveIcon).getVisibility());
        locked.findViewById(R.id.ivExclusiveIcon).performClick();
        assertEquals(SubscriptionActivity.class.getName(), className(nextStarted(activity)));
    }

    @Test
    public void commentsOfExclusivePostsOpenOnlyForSubscribers() throws Exception {
        MainActivity activity = openExclusive();
        row(activity, 0).findViewById(R.id.txtComment).performClick();
        idle();
        // Without the flag, the comment tap starts no screen at all.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The flag is read when the click happens, so the same row can be tapped again without
        // being rebound.
        prefs().edit().putBoolean("isSubscription", true).apply();
        row(activity, 0).findViewById(R.id.txtComment).performClick();
        Intent details = nextStarted(activity);
        assertEquals(DetailsActivity.class.getName(), className(details));
        assertEquals("EXCLUSIVE", details.getStringExtra("from"));
    }

    @Test
    public void aVideoPostsCommentIsOnOnlyWhileUnlocked() throws Exception {
        MainActivity activity = openExclusive();
        ListView list = list(activity);
        // A row of the locked post 7, bound again to the video post 9 once unlocked and once locked.
        View row = list.getAdapter().getView(0, null, list);
        prefs().edit().putBoolean("isSubscription", true).apply();
        // Passing the same view as convertView makes the adapter rebind it. The enabled state of
        // txtComment must be set on every bind, or the state from the earlier bind would carry
        // over.
        list.getAdapter().getView(2, row, list);
        assertTrue(row.findViewById(R.id.txtComment).isEnabled());
        prefs().edit().putBoolean("isSubscription", false).apply();
        // With the flag cleared, the same rebind of position 2 must turn the comment off again.
        list.getAdapter().getView(2, row, list);
        assertFalse(row.findViewById(R.id.txtComment).isEnabled());
    }

    @Test
    public void aSubscriberLikesAndFlagsExclusivePosts() throws Exception {
        // The flag is set before the tab opens, so the rows are bound as unlocked from the start.
        prefs().edit().putBoolean("isSubscription", true).apply();
        MainActivity activity = openExclusive();
        TextView like = row(activity, 0).findViewById(R.id.txtLike);
        like.performClick();
        // The row is looked up again because relayout can hand back a rebound view. The count
        // reads "1" before the like request is confirmed as sent.
        assertEquals("1", ((TextView) row(activity, 0).findViewById(R.id.txtLike)).getText().toString());
        waitFor(() -> server.count("user/likepost") == 1);
        assertEquals(1, server.state().getAsJsonArray("PostLikes").size());

        row(activity, 0).findViewById(R.id.imgPostOptions).performClick();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the options dialog is the flag action. It asks for confirmation with
        // flag_post_alert, and only the positive answer sends the flag.
        options.getListView().performItemClick(null, 0, 0);
        idle();
        assertEquals(activity.getString(R.string.flag_post_alert), dialogMessage());
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        // After the reply, post 0's flag id rises above 1, and the stored flag names PostID 7, the
        // post at row 0.
        waitFor(() -> MainActivity.favoriteItems.get(0).getFlagId() > 1);
        assertEquals(7, server.state().getAsJsonArray("PostFlags").get(0).getAsJsonObject().get("PostID").getAsInt());
    }

    @Test
    public void aSubscriberPlaysTheHdVideoWhenHdIsChosen() throws Exception {
        // Posts is zero-based, so index 8 is post 9, the video shown at exclusive row 2.
        server.state().getAsJsonArray("Posts").get(8).getAsJsonObject().addProperty("HdVideoUrl", "files/posts/clip_hd.mp4");
        prefs().edit().putBoolean("isSubscription", true).apply();
        MainActivity activity = openExclusive();
        row(activity, 2).findViewById(R.id.imgVideoImage).performClick();
        assertTrue(nextStarted(activity).getStringExtra("VIDEO_URL").endsWith("/files/posts/clip_hd.mp4"));
    }

    @Test
    public void aFailedRefreshStopsTheSpinnerAndEnablesTheList() throws Exception {
        MainActivity activity = openExclusive();
        // Replacing the Posts array with a string makes the next post list request fail.
        server.state().addProperty("Posts", "unavailable");
        CustomSwipeToRefresh swipe = activity.findViewById(R.id.swipe_refresh_layout);
        swipe.setRefreshing(true);
        ((ExclusiveFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)).onRefresh();
        assertNotNull(dialogMessage());
        assertFalse(swipe.isRefreshing());
        assertTrue(list(activity).isEnabled());
    }
}
