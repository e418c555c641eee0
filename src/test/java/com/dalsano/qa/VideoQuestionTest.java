/*
 * Exercises attaching a video to a question. The flow covers the panel opened by the up arrow,
 * picking a clip from the gallery or the camera through a dialog, and the preview frame with its
 * thumbnail and play button. Clips come from video(ms) with the given length, and anything over 45
 * seconds is refused. A send only posts once the videoPurchased setting is true; it then uploads
 * both the clip and its thumbnail.
 */
package com.dalsano.qa;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.appbeat.aletrevino.R;
import com.dalsano.activities.BoomVideoPlayActivity;
import com.dalsano.activities.QandAVideoActivity;
import com.dalsano.util.AppSettings;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class VideoQuestionTest extends QaTest {

    /**
     * The screen's own preview frame (chat rows carry the same id).
     */
    private static View preview(QandAVideoActivity activity) {
        // Only direct children of ll_root are scanned, because a deep lookup by id could stop at a
        // chat row's frame first. The method returns null when no direct child has that id.
        android.view.ViewGroup root = activity.findViewById(R.id.ll_root);
        for (int i = 0; i < root.getChildCount(); i++)
            if (root.getChildAt(i).getId() == R.id.fl_video)
                return root.getChildAt(i);
        return null;
    }

    private QandAVideoActivity openPanel() throws Exception {
        QandAVideoActivity activity = openChat(QandAVideoActivity.class);
        // The video panel starts hidden and is shown by the up arrow, so every test begins from
        // here.
        click(activity.getWindow().getDecorView(), R.id.iv_arrowup);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_video).getVisibility());
        return activity;
    }

    @Test
    public void aPickedClipShowsItsThumbnailPlaysAndIsSentWithItOnlyWhenPaid() throws Exception {
        File clip = video(30000);
        QandAVideoActivity activity = openPanel();
        View screen = activity.getWindow().getDecorView();
        click(screen, R.id.iv_video);
        tapDialog(R.id.btnGallery);
        // The gallery pick is launched as ACTION_OPEN_DOCUMENT, and answer feeds the clip's file
        // URI back as its result.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, answer(activity, Uri.fromFile(clip)).getAction());
        assertEquals(View.VISIBLE, preview(activity).getVisibility());
        assertNotNull(((android.widget.ImageView) preview(activity).findViewById(R.id.iv_videoThumb)).getDrawable());

        preview(activity).findViewById(R.id.iv_play).performClick();
        Intent play = nextStarted(activity);
        assertEquals(BoomVideoPlayActivity.class.getName(), className(play));
        assertEquals(clip.getAbsolutePath(), play.getStringExtra("VIDEO_URL"));

        // Without the purchase flag this send posts nothing, which is checked only after pending
        // replies have settled.
        click(screen, R.id.txt_send);
        waitForReplies();
        assertEquals(0, server.count("user/addpost"));

        // Paid for (what a verified purchase records), the video goes out with its thumbnail.
        new AppSettings(RuntimeEnvironment.getApplication()).putBoolean("videoPurchased", true);
        click(screen, R.id.txt_send);
        waitFor(() -> server.count("user/addpost") == 1);
        // The uploaded names are taken by stripping everything up to the last slash from the last
        // question's VideoUrl and PhotoUrl, so "x/postvideos/a.mp4" gives "a.mp4". Both names must
        // exist as files in their upload folders.
        assertTrue(uploaded("postvideos", lastQuestion().get("VideoUrl").getAsString().replaceAll(".*/", "")).isFile()
                && uploaded("thumb", lastQuestion().get("PhotoUrl").getAsString().replaceAll(".*/", "")).isFile());
    }

    @Test
    public void aRecordedClipOverFortyFiveSecondsIsRefused() throws Exception {
        // At 46000 ms the clip is just over the limit, so the toast shows and the preview frame
        // stays hidden.
        File clip = video(46000);
        QandAVideoActivity activity = openPanel();
        click(activity.getWindow().getDecorView(), R.id.iv_video);
        tapDialog(R.id.btnCamera);
        answer(activity, Uri.fromFile(clip));
        assertEquals("Please select video below 45 seconds", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, preview(activity).getVisibility());
    }

    private static void pick(QandAVideoActivity activity, File clip) {
        click(activity.getWindow().getDecorView(), R.id.iv_video);
        tapDialog(R.id.btnGallery);
        answer(activity, Uri.fromFile(clip));
    }

    @Test
    public void aFailedPostOfThePaidVideoIsReportedAndItStaysPaidFor() throws Exception {
        File clip = video(30000);
        QandAVideoActivity activity = openPanel();
        pick(activity, clip);
        AppSettings settings = new AppSettings(RuntimeEnvironment.getApplication());
        settings.putBoolean("videoPurchased", true);
        // Replacing the Questions array with a plain string leaves the server unable to store the
        // post, so sending shows the no-internet dialog. The purchase flag must still be true
        // afterwards, so a failed post does not use up the purchase.
        server.state().addProperty("Questions", "unavailable");
        click(activity.getWindow().getDecorView(), R.id.txt_send);
        assertEquals(activity.getString(R.string.no_internet), dialogMessage());
        assertTrue(settings.getBoolean("videoPurchased"));
    }

    @Test
    public void aClipOverTheLimitAfterAGoodOneCannotBeSent() throws Exception {
        // A good clip is picked first and a 46-second one second. The later refusal must hide the
        // send button rather than leave the earlier clip ready to send.
        File good = video(30000), tooLong = video(46000);
        QandAVideoActivity activity = openPanel();
        pick(activity, good);
        pick(activity, tooLong);
        assertEquals(View.GONE, activity.findViewById(R.id.txt_send).getVisibility());
    }
}
