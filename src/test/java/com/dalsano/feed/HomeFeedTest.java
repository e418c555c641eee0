/*
 * Tests of the home feed. openMain loads page 1, and the tests then check how each post type is
 * drawn, where promo rows go, and how paging, refresh, failures and the details result change the
 * list. MainActivity.feedItems holds the feed data: promo rows are inserted into it, so data
 * indexes and post ids differ. server.count tracks each user/postlist request so that paging steps
 * can be told apart. The two static helpers are also used by MediaTest.
 */
package com.dalsano.feed;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.appbeat.aletrevino.R;
import com.dalsano.activities.DetailsActivity;
import com.dalsano.activities.MainActivity;
import com.dalsano.fragments.HomeFragment;
import com.dalsano.keyboard.ReplyBinder;
import com.dalsano.model.ChatMessage;
import com.dalsano.views.CustomSwipeToRefresh;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeFeedTest extends FeedTest {

    @Test
    public void theFeedDrawsEachPostTypeWithPromoRows() throws Exception {
        MainActivity activity = openMain(true);
        // Page 1 is posts 1-5; a promo row goes in at index 2.
        assertEquals(6, MainActivity.feedItems.size());
        assertEquals(1, MainActivity.feedItems.get(2).getIsPromo());

        // With the promo row at index 2, the rows are: 0 is post 1, 1 is post 2, 2 is the promo, 3
        // is post 3, 4 is post 4, and 5 is post 5.
        View text = row(activity, 0);
        assertEquals("Thank you all for coming to the show!", ((TextView) text.findViewById(R.id.txtStatus)).getText().toString());
        assertEquals(View.VISIBLE, text.findViewById(R.id.frmStatus).getVisibility());
        assertEquals("3", ((TextView) text.findViewById(R.id.txtLike)).getText().toString());

        View images = row(activity, 1);
        assertEquals(View.VISIBLE, images.findViewById(R.id.frmImagePost).getVisibility());
        // Post 2 has two attachments, so its pager has two pages and shows the indicator.
        assertEquals(2, ((ViewPager) images.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(View.VISIBLE, images.findViewById(R.id.indicator).getVisibility());
        assertEquals("Backstage", ((TextView) images.findViewById(R.id.txtTitle)).getText().toString());

        View promo = row(activity, 2);
        assertEquals(View.GONE, promo.findViewById(R.id.lnrPost).getVisibility());
        assertEquals(View.VISIBLE, promo.findViewById(R.id.idNativeAd).getVisibility());

        View video = row(activity, 3);
        assertEquals(View.VISIBLE, video.findViewById(R.id.frmPost).getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.imgVideoImage).getVisibility());

        View question = row(activity, 4);
        assertEquals(View.VISIBLE, question.findViewById(R.id.lnrQA).getVisibility());
        // The question and the answer each start with the speaker's name followed by " : ".
        assertEquals("Demo Fan : What inspired your new album?", ((TextView) question.findViewById(R.id.txtTextQue)).getText().toString());
        assertEquals("The Artist : Long walks by the sea.", ((TextView) question.findViewById(R.id.txtTextAns)).getText().toString());
        assertEquals(View.VISIBLE, question.findViewById(R.id.idIVAudioReply).getVisibility());
        assertEquals(View.GONE, question.findViewById(R.id.lnrVideoAns).getVisibility());

        View videoAnswer = row(activity, 5);
        assertEquals(View.VISIBLE, videoAnswer.findViewById(R.id.lnrVideoQue).getVisibility());
        assertTrue(((TextView) videoAnswer.findViewById(R.id.txtVideoAns)).getText().toString().endsWith("this video"));
    }

    @Test
    public void aQuestionRowBoundAgainWithoutPhotosHidesTheirFrames() throws Exception {
        // Posts index 3 is post 4, the question post, which appears as row 4 after the promo
        // shift.
        JsonObject question = server.state().getAsJsonArray("Posts").get(3).getAsJsonObject();
        question.addProperty("PhotoQuestionUrl", "files/posts/photo1.png");
        question.addProperty("ReplyImageUrl", "files/posts/photo2.png");
        MainActivity activity = openMain(true);
        View row = row(activity, 4);
        assertEquals(View.VISIBLE, row.findViewById(R.id.idPhotoQuestionFrame).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.idReplyImageFrame).getVisibility());

        // Rebinding the row with feedItems index 5, which has no photo URLs, must hide both
        // frames. Otherwise the frames from post 4 would stay on the recycled row.
        ReplyBinder.showPhotoReplies(MainActivity.feedItems.get(5), row);
        assertEquals(View.GONE, row.findViewById(R.id.idPhotoQuestionFrame).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.idReplyImageFrame).getVisibility());
    }

    @Test
    public void scrollingToTheEndLoadsPagesAndPullingReloadsPageOne() throws Exception {
        MainActivity activity = openMain(true);
        // The last adapter position is the disabled footer row that sits at the end while more
        // pages may follow.
        assertFalse(list(activity).getAdapter().isEnabled(list(activity).getAdapter().getCount() - 1));
        scrollToEnd(activity);
        // 12 items means 10 posts plus two promo rows.
        waitFor(() -> server.count("user/postlist") == 2 && MainActivity.feedItems.size() == 12);
        // Posts 1-10 with promo rows at 2 and 8.
        assertEquals(1, MainActivity.feedItems.get(8).getIsPromo());
        // Index 11 is post 10, the last item of page 2.
        assertEquals(10, MainActivity.feedItems.get(11).getPostId());

        // Page 3 is empty: paging ends and the footer goes.
        scrollToEnd(activity);
        waitFor(() -> server.count("user/postlist") == 3 && list(activity).getFooterViewsCount() == 0);
        assertEquals(0, list(activity).getFooterViewsCount());
        scrollToEnd(activity);
        // With the footer gone, scrolling to the end sends no further request, so the count stays
        // at 3.
        assertEquals(3, server.count("user/postlist"));

        CustomSwipeToRefresh swipe = activity.findViewById(R.id.swipe_refresh_layout);
        swipe.setRefreshing(true);
        // A refresh goes back to page one. It is request 4, gives 6 items, brings the footer back,
        // and the next scroll loads page 2 again as request 5.
        home(activity).onRefresh();
        waitFor(() -> server.count("user/postlist") == 4 && !swipe.isRefreshing());
        assertEquals(6, MainActivity.feedItems.size());
        assertEquals(1, list(activity).getFooterViewsCount());
        scrollToEnd(activity);
        waitFor(() -> server.count("user/postlist") == 5 && MainActivity.feedItems.size() == 12);
        assertEquals(12, MainActivity.feedItems.size());
    }

    @Test
    public void anEmptyFeedShowsItsNoDataText() throws Exception {
        // An empty Posts array makes page 1 come back with no posts.
        server.state().add("Posts", new JsonArray());
        MainActivity activity = openMain(true);
        TextView noData = activity.findViewById(R.id.txtNodatafound);
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(activity.getString(R.string.no_data_found), noData.getText().toString());
        assertEquals(View.GONE, list(activity).getVisibility());
    }

    @Test
    public void aSubscriberGetsNoPromoRows() throws Exception {
        prefs().edit().putBoolean("isSubscription", true).apply();
        MainActivity activity = openMain(true);
        // A subscriber gets 5 items instead of 6, and 10 instead of 12 after page 2, because no
        // promo row is added.
        assertEquals(5, MainActivity.feedItems.size());
        scrollToEnd(activity);
        waitFor(() -> MainActivity.feedItems.size() == 10);
        for (ChatMessage post : MainActivity.feedItems)
            assertEquals(0, post.getIsPromo());
    }

    @Test
    public void theDetailsResultReachesTheFeedThroughTheMainScreen() throws Exception {
        MainActivity activity = openMain(true);
        row(activity, 0).findViewById(R.id.txtComment).performClick();
        assertEquals(0, list(activity).getFirstVisiblePosition());
        Intent details = nextStarted(activity);
        assertEquals(DetailsActivity.class.getName(), className(details));
        assertEquals("HOME", details.getStringExtra("from"));
        // The result carries "position" 4. The main screen passes it to the feed, which scrolls to
        // it. layOut must run before the first visible position is read.
        shadowOf(activity).receiveResult(details, Activity.RESULT_OK, new Intent().putExtra("position", 4));
        layOut(list(activity));
        assertEquals(4, list(activity).getFirstVisiblePosition());
    }

    @Test
    public void aFailedPageRequestLeavesPagingAndRefreshWorking() throws Exception {
        MainActivity activity = openMain(true);
        JsonArray posts = server.state().getAsJsonArray("Posts");
        // Posts is replaced by a string so that the page 2 request fails.
        server.state().addProperty("Posts", "unavailable");
        scrollToEnd(activity);
        assertNotNull(dialogMessage());
        // The same array object is put back, so later requests see the seeded posts again.
        server.state().add("Posts", posts);
        // Returning to the top first makes the next scrollToEnd an actual scroll, so it triggers
        // paging again.
        list(activity).setSelection(0);
        layOut(list(activity));
        scrollToEnd(activity);
        waitFor(() -> MainActivity.feedItems.size() == 12);
        // Reaching 12 items shows that the failed request did not move paging past page 2.
        assertEquals(12, MainActivity.feedItems.size());

        server.state().addProperty("Posts", "unavailable");
        CustomSwipeToRefresh swipe = activity.findViewById(R.id.swipe_refresh_layout);
        swipe.setRefreshing(true);
        home(activity).onRefresh();
        // The failed refresh must still stop the spinner and re-enable the list.
        waitForReplies();
        assertFalse(swipe.isRefreshing());
        assertTrue(list(activity).isEnabled());
    }

    static HomeFragment home(MainActivity activity) {
        return (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    static void scrollToEnd(MainActivity activity) {
        ListView list = list(activity);
        // smoothScrollToPosition animates the scroll. Idling the main looper for three seconds
        // lets the animation finish and the end-of-list load start.
        list.smoothScrollToPosition(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

}
