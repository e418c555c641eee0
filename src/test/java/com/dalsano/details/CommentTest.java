/*
 * Tests the comment list on a post's details screen. It covers posting, replying and sending a
 * sticker, liking, reporting and deleting, rebinding recycled rows, and indenting replies with the
 * artist mark. It also checks that comment counts stay in step across the screen,
 * MainActivity.feedItems and the server. Tests use DetailsTest's openDetails and commentRow. post
 * types into edtThoughts and presses btnPost, and lastComment reads the newest entry the server
 * stored, so assertions can check both the screen and the data that reached the server.
 */
package com.dalsano.details;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.appbeat.aletrevino.R;
import com.dalsano.activities.DetailsActivity;
import com.dalsano.activities.MainActivity;
import com.dalsano.activities.StickersListActivity;
import com.dalsano.model.ChatMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommentTest extends DetailsTest {

    private static void post(DetailsActivity details, String text) {
        type(details.getWindow().getDecorView(), R.id.edtThoughts, text);
        click(details.getWindow().getDecorView(), R.id.btnPost);
    }

    private JsonObject lastComment() {
        // The newest comment is the last element of the server's Comments array, at size minus
        // one.
        return server.state().getAsJsonArray("Comments").get(server.state().getAsJsonArray("Comments").size() - 1).getAsJsonObject();
    }

    @Test
    public void aCommentAReplyAndAStickerAreSentAndTheListReloads() throws Exception {
        signIn();
        DetailsActivity details = openDetails(1);
        View screen = details.getWindow().getDecorView();
        // Text made only of spaces must not be sent.
        post(details, "  ");
        assertEquals(0, server.count("user/addcomment"));

        post(details, "Hello there");
        // Post 1 starts with two comments, a parent and its reply, so the new comment makes 3 and
        // is shown first, at row 0.
        waitFor(() -> comments(details).getCount() == 3);
        assertEquals("3", text(screen, R.id.txtComment));
        assertEquals("Hello there", text(commentRow(details, 0), R.id.txtDesc));

        // After the new comment, row 1 holds the "Great show!" parent, whose ID is 1. The reply is
        // stored with ParentID 1 and shown at row 3, after the parent and its existing reply.
        click(commentRow(details, 1), R.id.btnReplyComment);
        post(details, "Thanks!");
        waitFor(() -> comments(details).getCount() == 4);
        assertEquals("1", lastComment().get("ParentID").getAsString());
        assertEquals("Thanks!", text(commentRow(details, 3), R.id.txtDesc));
        assertEquals("4", text(screen, R.id.txtComment));

        // The comment rows carry an imgSticker of their own.
        click(details.findViewById(R.id.commentlist_bottom_layout), R.id.imgSticker);
        Intent pick = nextStarted(details);
        // Provider type 0 is the app's own sticker list, not the Giphy one.
        assertEquals(0, pick.getIntExtra("StickerProviderTypeID", -1));
        // Built visible so the grid lays out and creates its cells.
        StickersListActivity stickers = Robolectric.buildActivity(StickersListActivity.class, pick).setup().visible().get();
        GridView grid = stickers.findViewById(R.id.lstStickersList);
        waitFor(() -> grid.getChildCount() == 2);
        grid.getChildAt(1).findViewById(R.id.imgSticker).performClick();
        assertTrue(stickers.isFinishing());
        Intent picked = shadowOf(stickers).getResultIntent();
        // The second of the two stickers has ID 312; picking it finishes the list with that ID as
        // the result.
        assertEquals(312, picked.getIntExtra("STICKER_ID", 0));
        // Hands the result back to the details screen as the framework would, which shows the
        // sticker preview.
        shadowOf(details).receiveResult(pick, shadowOf(stickers).getResultCode(), picked);
        assertEquals(View.VISIBLE, details.findViewById(R.id.rlSticker).getVisibility());

        // Posting with no text sends the chosen sticker; the stored ImageUrl ends with the
        // sticker's file, and the preview is hidden again.
        click(screen, R.id.btnPost);
        waitFor(() -> comments(details).getCount() == 5);
        assertTrue(lastComment().get("ImageUrl").getAsString().endsWith("files/comments/wave.png"));
        assertEquals(View.GONE, details.findViewById(R.id.rlSticker).getVisibility());
        assertEquals(View.VISIBLE, comments(details).getVisibility());
        assertEquals(View.VISIBLE, commentRow(details, 0).findViewById(R.id.imgSticker).getVisibility());
        assertEquals("5", text(screen, R.id.txtComment));
        // The server's CommentCount for the post follows too: 2 seeded plus 3 posted makes 5.
        assertEquals(5, server.state().getAsJsonArray("Posts").get(0).getAsJsonObject().get("CommentCount").getAsInt());
    }

    @Test
    public void aCommentIsLikedReportedAndOnesOwnDeleted() throws Exception {
        signIn();
        // Post 2 has seven comments including one reply, so its counter starts at 7.
        DetailsActivity details = openDetails(2);
        // Newest first: Zoe, Kai, the fan's own, Mia, Leo.
        click(commentRow(details, 0), R.id.txtLike);
        // The like count rises to 2 on the screen at once; the server request is awaited
        // afterwards.
        assertEquals("2", text(commentRow(details, 0), R.id.txtLike));
        waitFor(() -> server.count("user/likecomment") == 1);
        assertEquals(1, server.state().getAsJsonArray("CommentLikes").size());

        click(commentRow(details, 1), R.id.imgFlag);
        assertEquals(details.getString(R.string.flag_post_alert), dialogMessage());
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> server.count("user/flag") == 1);
        idle();
        assertEquals(R.drawable.ic_report_pressed, shadowOf(((ImageView) commentRow(details, 1).findViewById(R.id.imgFlag)).getDrawable()).getCreatedFromResId());
        assertEquals(1, server.state().getAsJsonArray("CommentFlags").size());
        // Reporting a comment writes CommentFlags only, never PostFlags.
        assertFalse(server.state().has("PostFlags"));

        ListView list = comments(details);
        // Row 2 is the fan's own comment; the listener gets that row as the view, with position
        // and id both 2.
        list.getOnItemLongClickListener().onItemLongClick(list, commentRow(details, 2), 2, 2);
        assertEquals(details.getString(R.string.delete_comment_alert), dialogMessage());
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        // The footer is subtracted, so four comment rows remain, and Mia moves up from row 3 to
        // row 2.
        waitFor(() -> comments(details).getCount() - comments(details).getFooterViewsCount() == 4);
        assertEquals("Mia", text(commentRow(details, 2), R.id.txtName));
        // The counter counts the reply as well, so 7 minus the deleted comment gives 6.
        assertEquals("6", text(details.getWindow().getDecorView(), R.id.txtComment));
        assertEquals(1, server.count("user/deletecomment"));
    }

    @Test
    public void onlyOthersCommentsCanBeReportedAndOnlyOnesOwnDeleted() throws Exception {
        signIn();
        DetailsActivity details = openDetails(2);
        // The report icon shows on others' comments and is hidden on the fan's own.
        assertEquals(View.VISIBLE, commentRow(details, 0).findViewById(R.id.imgFlag).getVisibility());
        assertEquals(View.GONE, commentRow(details, 2).findViewById(R.id.imgFlag).getVisibility());

        Dialog before = ShadowDialog.getLatestDialog();
        ListView list = comments(details);
        list.getOnItemLongClickListener().onItemLongClick(list, commentRow(details, 0), 0, 0);
        idle();
        // A long press on someone else's comment opens no dialog, so the latest dialog is still
        // the earlier one.
        assertSame(before, ShadowDialog.getLatestDialog());

        // With isLogin false, even the fan's own comment cannot be deleted.
        prefs().edit().putBoolean("isLogin", false).apply();
        list.getOnItemLongClickListener().onItemLongClick(list, commentRow(details, 2), 2, 2);
        idle();
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aRecycledRowKeepsNoNameTimeOrPhotoOfTheLastComment() throws Exception {
        JsonArray seeded = server.state().getAsJsonArray("Comments");
        // Gives comment 0 a profile photo and strips comment 1 of its name and time, so stale
        // values would be visible after rebinding.
        seeded.get(0).getAsJsonObject().addProperty("ProfileImage", "files/artist.png");
        seeded.get(1).getAsJsonObject().remove("UserName");
        seeded.get(1).getAsJsonObject().remove("CreatedAt");
        signIn();
        DetailsActivity details = openDetails(1);
        ListView list = comments(details);
        View row = list.getAdapter().getView(0, null, list);
        // Measuring and laying out the detached row gives the image view a size before the photo
        // loads.
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 480, row.getMeasuredHeight());
        ImageView photo = row.findViewById(R.id.imgProfile);
        assertTrue(waitFor(() -> shows(photo, "artist.png")));

        // Rebinding the same row view to comment 1 must clear the name, the time and the photo
        // rather than keep comment 0's.
        list.getAdapter().getView(1, row, list);
        assertEquals("", text(row, R.id.txtName));
        assertEquals("", text(row, R.id.txtTime));
        assertFalse(shows(photo, "artist.png"));
    }

    @Test
    public void repliesFollowTheirParentIndentedAndTheArtistIsMarked() throws Exception {
        signIn();
        DetailsActivity details = openDetails(1);
        View parent = commentRow(details, 0);
        View reply = commentRow(details, 1);
        assertEquals("Great show!", text(parent, R.id.txtDesc));
        assertEquals("Thanks Sam!", text(reply, R.id.txtDesc));
        // spaceImgProfile is the indent and shows only on the reply.
        assertEquals(View.GONE, parent.findViewById(R.id.spaceImgProfile).getVisibility());
        assertEquals(View.VISIBLE, reply.findViewById(R.id.spaceImgProfile).getVisibility());
        // The artist mark shows only on the reply, which the artist wrote.
        assertEquals(View.GONE, parent.findViewById(R.id.rlArtistMark).getVisibility());
        assertEquals(View.VISIBLE, reply.findViewById(R.id.rlArtistMark).getVisibility());
        // The small check lies over the certificate.
        android.widget.FrameLayout mark = reply.findViewById(R.id.rlArtistMark);
        // Child 0 is the certificate underneath and child 1 the check on top; the check must be
        // narrower and still have a size.
        int under = ((ImageView) mark.getChildAt(0)).getDrawable().getIntrinsicWidth();
        int over = ((ImageView) mark.getChildAt(1)).getDrawable().getIntrinsicWidth();
        assertTrue(over < under);
        assertNotEquals(0, over);
    }

    @Test
    public void addingAndDeletingCountsOnTheScreenTheFeedAndTheServer() throws Exception {
        signIn();
        DetailsActivity details = openDetails(1);
        // Puts the opened post at feed index 0, so the details screen can update the feed's copy.
        MainActivity.feedItems.add((ChatMessage) details.getIntent().getParcelableExtra("data"));
        post(details, "Mine");
        waitFor(() -> comments(details).getCount() == 3);
        // The seeded 2 comments plus one posted make 3 in the feed item.
        assertEquals(3, MainActivity.feedItems.get(0).getCommentCount());

        ListView list = comments(details);
        list.getOnItemLongClickListener().onItemLongClick(list, commentRow(details, 0), 0, 0);
        // Called for its wait on the delete dialog, so the answer goes to that dialog.
        dialogMessage();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> comments(details).getCount() == 2);
        assertEquals("2", text(details.getWindow().getDecorView(), R.id.txtComment));
        // Deleting brings the count back to 2 on the screen, in the feed and on the server.
        assertEquals(2, MainActivity.feedItems.get(0).getCommentCount());
        assertEquals(2, server.state().getAsJsonArray("Posts").get(0).getAsJsonObject().get("CommentCount").getAsInt());
    }
}
