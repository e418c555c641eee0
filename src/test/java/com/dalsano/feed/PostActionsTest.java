/*
 * Exercises the feed's post actions in a running MainActivity against the fake server: liking and
 * unliking, the sign-in prompt for a signed-out user, flagging and unflagging through the options
 * menu, and sharing through each channel. Each test acts on the first row and then waits until
 * both the server's recorded state and the row agree, because replies arrive asynchronously.
 * likeIcon and serverCount read the two sides of that agreement. flagThroughTheOptions and share
 * script the flows that pass through several dialogs.
 */
package com.dalsano.feed;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.appbeat.aletrevino.R;
import com.dalsano.activities.MainActivity;
import com.dalsano.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PostActionsTest extends FeedTest {

    /**
     * Compound drawables come back as left, top, right, bottom, so index 0 is the left icon; the
     * test compares the resource id it was created from rather than pixels.
     */
    private static int likeIcon(TextView like) {
        return shadowOf(like.getCompoundDrawables()[0]).getCreatedFromResId();
    }

    /**
     * Server posts sit in a JSON array where post id 1 is at index 0, hence postId - 1; for
     * example serverCount(1, "LikeCount") reads Posts[0].LikeCount as an int.
     */
    private int serverCount(int postId, String key) {
        return server.state().getAsJsonArray("Posts").get(postId - 1).getAsJsonObject().get(key).getAsInt();
    }

    @Test
    public void likeAndUnlikeChangeTheCountAndIconAndTellTheServer() throws Exception {
        MainActivity activity = openMain(true);
        TextView like = row(activity, 0).findViewById(R.id.txtLike);
        assertEquals(R.drawable.ic_like_normal, likeIcon(like));

        // The icon must flip at once on click, before any reply, which the next assertion checks.
        like.performClick();
        assertEquals(R.drawable.ic_like_pressed, likeIcon(like));
        // One like raises post 1's stored count to 4, so it starts at 3. Waiting on both the
        // request count and the stored value keeps the check from running before the request
        // lands.
        waitFor(() -> server.count("user/likepost") == 1 && serverCount(1, "LikeCount") == 4);
        // The row is looked up again inside the wait and after it, because the list may rebind or
        // replace the view once the reply updates the item; a held reference could show stale
        // text.
        waitFor(() -> "4".equals(((TextView) row(activity, 0).findViewById(R.id.txtLike)).getText().toString()));
        like = row(activity, 0).findViewById(R.id.txtLike);
        assertEquals("4", like.getText().toString());
        assertEquals(R.drawable.ic_like_pressed, likeIcon(like));

        // A second click on the same post unlikes through the same endpoint, so the call count
        // reaches 2 and the stored count drops back to 3.
        like.performClick();
        assertEquals(R.drawable.ic_like_normal, likeIcon(like));
        waitFor(() -> server.count("user/likepost") == 2 && serverCount(1, "LikeCount") == 3);
        waitFor(() -> "3".equals(((TextView) row(activity, 0).findViewById(R.id.txtLike)).getText().toString()));
        assertEquals("3", ((TextView) row(activity, 0).findViewById(R.id.txtLike)).getText().toString());
    }

    @Test
    public void aSignedOutUserWhoLikesIsTakenToSignIn() throws Exception {
        MainActivity activity = openMain(false);
        // When signed out, the like becomes a dialog instead of a request; confirming it starts
        // SplashActivity, and the server must see no like call at all.
        row(activity, 0).findViewById(R.id.txtLike).performClick();
        assertEquals("You Must Be Logged In", dialogMessage());
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(SplashActivity.class.getName(), className(nextStarted(activity)));
        assertEquals(0, server.count("user/likepost"));
    }

    /**
     * The options menu's first entry toggles its label with the post's flag state, so the expected
     * label is checked before it is picked; the confirmation dialog is then answered positively.
     */
    private void flagThroughTheOptions(MainActivity activity, String option) throws Exception {
        row(activity, 0).findViewById(R.id.imgPostOptions).performClick();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(option, options.getListView().getAdapter().getItem(0).toString());
        // Clicking list position 0 with a null view calls the list's item listener as a tap on the
        // first entry would.
        options.getListView().performItemClick(null, 0, 0);
        // Runs pending main-looper work so the confirmation dialog is showing before answerDialog
        // looks for it.
        idle();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void flagAndUnflagWorkBehindTheirHiddenButtons() throws Exception {
        MainActivity activity = openMain(true);
        View post = row(activity, 0);
        // Both buttons are GONE, yet performClick still calls their listeners, which is what the
        // flows below rely on.
        assertEquals(View.GONE, post.findViewById(R.id.imgFlag).getVisibility());
        assertEquals(View.GONE, post.findViewById(R.id.imgPostOptions).getVisibility());

        flagThroughTheOptions(activity, "Flag Post");
        // Flagging stores the server's flag id on the item, here asserted greater than 1;
        // unflagging resets it to 0 and empties PostFlags, so the flag id alone marks a flagged
        // post.
        waitFor(() -> server.count("user/flag") == 1 && MainActivity.feedItems.get(0).getFlagId() > 1);
        assertTrue(MainActivity.feedItems.get(0).getFlagId() > 1);
        assertEquals(1, server.state().getAsJsonArray("PostFlags").size());

        flagThroughTheOptions(activity, "UnFlag Post");
        waitFor(() -> server.count("user/flag") == 2 && MainActivity.feedItems.get(0).getFlagId() == 0);
        assertEquals(0, MainActivity.feedItems.get(0).getFlagId());
        assertEquals(0, server.state().getAsJsonArray("PostFlags").size());
    }

    /**
     * Clears earlier started activities first so the returned intent belongs to this share. The
     * looper is advanced two seconds because the channel launch runs after a delay; the result is
     * null when nothing was started.
     */
    private Intent share(MainActivity activity, int button) throws Exception {
        shadowOf(activity).clearNextStartedActivities();
        row(activity, 0).findViewById(R.id.txtShare).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachShareChannelOpensAndItsReceiptRaisesTheCount() throws Exception {
        MainActivity activity = openMain(true);
        // Hidden like the flag buttons, yet still clickable through performClick.
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.txtShare).getVisibility());

        Intent sms = share(activity, R.id.btnShareSms);
        assertEquals(Intent.ACTION_SEND, sms.getAction());
        assertTrue(sms.getStringExtra(Intent.EXTRA_TEXT).contains("share/1?"));
        // Each completed share sends a receipt, raising the item's share count by one, from 1 to 2
        // here.
        waitFor(() -> MainActivity.feedItems.get(0).getShareCount() == 2);

        share(activity, R.id.btnShareWhatsApp);
        // With no WhatsApp package installed a message dialog shows and nothing starts.
        // Registering an activity with a SEND text/plain filter in the DEFAULT category makes the
        // next attempt resolve to that package.
        assertEquals(activity.getString(R.string.whatsapp_not_installed), dialogMessage());
        ComponentName whatsApp = new ComponentName("com.whatsapp", "Share");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(whatsApp);
        IntentFilter sharing = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        sharing.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(whatsApp, sharing);
        assertEquals("com.whatsapp", share(activity, R.id.btnShareWhatsApp).getPackage());
        waitFor(() -> MainActivity.feedItems.get(0).getShareCount() == 3);

        assertEquals(Intent.ACTION_CHOOSER, share(activity, R.id.btnShareEmail).getAction());
        waitFor(() -> MainActivity.feedItems.get(0).getShareCount() == 4);

        assertTrue(share(activity, R.id.btnShareTwitter).getDataString().startsWith("https://twitter.com/intent/tweet"));
        waitFor(() -> MainActivity.feedItems.get(0).getShareCount() == 5);

        // The web share page reports no post id, so no receipt is sent.
        assertTrue(share(activity, R.id.btnShareFacebook).getDataString().startsWith("https://www.facebook.com/sharer"));
        // Four receipts arrived: SMS, the second WhatsApp try, email and Twitter; the first
        // WhatsApp try started nothing. That gives 1 + 4 = 5 as the stored and shown count.
        waitForReplies();
        assertEquals(4, server.count("user/share"));
        assertEquals(5, serverCount(1, "ShareCount"));
        assertEquals("5", ((TextView) row(activity, 0).findViewById(R.id.txtShare)).getText().toString());
    }

    @Test
    public void anSmsShareWithNoSmsAppSaysSoAndLeavingTheFeedDuringItsDelayIsSafe() throws Exception {
        MainActivity activity = openMain(true);
        // With the component that handled the SMS share removed, share returns null and the
        // not-supported message shows.
        shadowOf(activity.getPackageManager()).removeActivity(new ComponentName("com.android.phone.apps", "Apps"));
        assertNull(share(activity, R.id.btnShareSms));
        assertEquals(activity.getString(R.string.share_sms_not_supported), dialogMessage());

        // Starts another SMS share and leaves the feed through ll_exclusive before its delay ends;
        // after two seconds nothing has been started and no exception has been thrown.
        ShadowDialog.getLatestDialog().dismiss();
        row(activity, 0).findViewById(R.id.txtShare).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnShareSms).performClick();
        click(activity.getWindow().getDecorView(), R.id.ll_exclusive);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
