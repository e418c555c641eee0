/*
 * Covers the post details screen end to end. It opens a post from the feed and returns updated
 * counts, then likes, reports and shares a post. It follows deep links by URL scheme and by share
 * URL, detects and deletes a screenshot, and picks the HD video. It also keeps comments after
 * recreation and closes on a link to a missing post. Tests open the screen through DetailsTest and
 * assert on views, the server's state arrays and request counts.
 */
package com.dalsano.details;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.appbeat.aletrevino.R;
import com.dalsano.activities.DetailsActivity;
import com.dalsano.activities.MainActivity;
import com.dalsano.model.ChatMessage;
import com.dalsano.util.AwsConfig;
import com.dalsano.views.InteractiveScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PostDetailsTest extends DetailsTest {

    @Test
    public void aPostOpensFromTheFeedWithItsCommentsAndBackUpdatesTheFeed() throws Exception {
        MainActivity main = openMain(true);
        click(row(main, 1), R.id.txtComment);
        Intent opened = nextStarted(main);
        DetailsActivity details = open(opened);

        assertEquals("Backstage", text(details.getWindow().getDecorView(), R.id.txtTitle));
        assertEquals(2, ((android.support.v4.view.ViewPager) details.findViewById(R.id.pager)).getAdapter().getCount());
        // Page 1: the five newest top-level comments; the post has seven with a reply.
        assertEquals(5, comments(details).getAdapter().getCount() - comments(details).getFooterViewsCount());
        assertEquals("Zoe", text(commentRow(details, 0), R.id.txtName));

        InteractiveScrollView scroll = details.findViewById(R.id.scrollPost);
        // Scrolling to the end of the content loads the next page of comments, which is the second
        // comment list request. The footer goes away once nothing is left, leaving 7 rows: the
        // first 5, Ana, and the reply "Me too".
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        waitFor(() -> comments(details).getFooterViewsCount() == 0);
        assertEquals(0, comments(details).getFooterViewsCount());
        assertEquals(2, server.count("user/newcommentlist"));
        assertEquals(7, comments(details).getCount());
        assertEquals("Ana", text(commentRow(details, 5), R.id.txtName));
        assertEquals("Me too", text(commentRow(details, 6), R.id.txtDesc));

        click(details.getWindow().getDecorView(), R.id.txtLike);
        // The like reaches the shared feed list at once: the feed item at index 1 must reach 6.
        waitFor(() -> server.count("user/likepost") == 1 && MainActivity.feedItems.get(1).getLikeCount() == 6);
        details.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        // Passes the result back as the framework would, so the feed row is redrawn with 6 likes
        // and 7 comments.
        shadowOf(main).receiveResult(opened, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        idle();
        View row = row(main, 1);
        assertEquals("6", text(row, R.id.txtLike));
        assertEquals("7", text(row, R.id.txtComment));
    }

    @Test
    public void aPostIsLikedFlaggedAndSharedFromItsDetails() throws Exception {
        signIn();
        DetailsActivity details = openDetails(3);
        View screen = details.getWindow().getDecorView();
        click(screen, R.id.txtLike);
        // The count shows 1 before the server request is awaited.
        assertEquals("1", text(screen, R.id.txtLike));
        waitFor(() -> server.count("user/likepost") == 1);
        assertEquals(1, server.state().getAsJsonArray("PostLikes").size());

        click(screen, R.id.imgFlag);
        assertEquals(details.getString(R.string.flag_post_alert), dialogMessage());
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> server.count("user/flag") == 1);
        idle();
        assertEquals(1, server.state().getAsJsonArray("PostFlags").size());
        assertEquals(R.drawable.ic_report_pressed, shadowOf(((ImageView) details.findViewById(R.id.imgFlag)).getDrawable()).getCreatedFromResId());

        click(screen, R.id.txtShare);
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.btnShareSms).performClick();
        // The SMS button launches ACTION_SEND, and the share counter shows 1 only after the server
        // counts the share.
        assertEquals(Intent.ACTION_SEND, nextStarted(details).getAction());
        waitFor(() -> text(screen, R.id.txtShare).equals("1"));
        assertEquals("1", text(screen, R.id.txtShare));
        assertEquals(1, server.count("user/share"));
    }

    @Test
    public void aDeepLinkOpensThePostItNamesAndLeavesTheFeedAlone() throws Exception {
        signIn();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.url_scheme) + "://post/3"));
        // The manifest must route the scheme's post/3 link to DetailsActivity.
        assertEquals(DetailsActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        ChatMessage feedPost = new ChatMessage();
        // This feed item must still be the same object after the report, so a post opened by link
        // never writes into the feed.
        MainActivity.feedItems.add(feedPost);
        DetailsActivity details = open(link);
        View screen = details.getWindow().getDecorView();
        // With no data extra, the post is fetched by its ID through one content request.
        assertEquals(1, server.count("user/content"));
        assertEquals("New single", text(screen, R.id.txtTitle));
        assertEquals(View.VISIBLE, details.findViewById(R.id.imgVideoImage).getVisibility());

        click(screen, R.id.imgFlag);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> server.count("user/flag") == 1);
        idle();
        assertSame(feedPost, MainActivity.feedItems.get(0));

        // Fills the share URL format with post 2 and a filler string; it must open "Backstage" and
        // cost a second content request.
        DetailsActivity shared = open(new Intent(Intent.ACTION_VIEW, Uri.parse(AwsConfig.getShareUrlFormat().replace("%d", "2").replace("%s", "x"))));
        assertEquals("Backstage", text(shared.getWindow().getDecorView(), R.id.txtTitle));
        assertEquals(2, server.count("user/content"));
    }

    @Test
    public void aScreenshotOnTheDetailsScreenIsReportedAndDeleted() throws Exception {
        signIn();
        DetailsActivity details = openDetails(1);
        ContentValues saved = new ContentValues();
        saved.put(MediaStore.Images.Media.DISPLAY_NAME, "Screenshot_1.png");
        saved.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        saved.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/Screenshots/");
        ContentResolver resolver = details.getContentResolver();
        // Inserts a screenshot row into the media store and reads its DATA path, so a real file
        // can be created where the screen would look.
        Uri entry = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved);
        File screenshot;
        try (Cursor saving = resolver.query(entry, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            saving.moveToFirst();
            screenshot = new File(saving.getString(0));
        }
        // mkdirs returns false when the directory already exists, so this assertion also requires
        // a fresh folder.
        assertTrue(screenshot.getParentFile().mkdirs() && screenshot.createNewFile());
        // As the media scanner does once the picture is written.
        resolver.notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);

        assertEquals(details.getString(R.string.not_allowed_to_do), dialogMessage());
        // Detection shows the not-allowed dialog and deletes the screenshot file.
        assertFalse(screenshot.exists());
    }

    @Test
    public void theVideoPlaysInTheChosenQualityAndCommentsStayAfterRecreation() throws Exception {
        signIn();
        // The third seeded post gets an HD URL, and the player intent must carry it as VIDEO_URL.
        server.state().getAsJsonArray("Posts").get(2).getAsJsonObject().addProperty("HdVideoUrl", "files/posts/hd.mp4");
        DetailsActivity details = openDetails(3);
        click(details.getWindow().getDecorView(), R.id.imgVideoImage);
        assertEquals("files/posts/hd.mp4", nextStarted(details).getStringExtra("VIDEO_URL"));

        // openDetails(3) and openDetails(1) made two comment requests, so this third screen makes
        // the third, and recreating it the fourth.
        ActivityController<DetailsActivity> screen = Robolectric.buildActivity(DetailsActivity.class, openDetails(1).getIntent()).setup();
        waitFor(() -> server.count("user/newcommentlist") == 3);
        screen.recreate();
        // After recreation the list is filled again with post 1's two comments, Sam's first.
        waitFor(() -> server.count("user/newcommentlist") == 4 && comments(screen.get()).getCount() == 2);
        assertEquals("Sam", text(commentRow(screen.get(), 0), R.id.txtName));
    }

    @Test
    public void aLinkToAMissingPostClosesWithoutACrash() throws Exception {
        signIn();
        ActivityController<DetailsActivity> screen = Robolectric.buildActivity(DetailsActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.url_scheme) + "://post/99"))).setup();
        // Waits for the lookup of post 99, then runs the lifecycle to destroy; the test passes if
        // nothing throws.
        waitFor(() -> server.count("user/content") == 1);
        screen.pause().stop().destroy();
    }
}
