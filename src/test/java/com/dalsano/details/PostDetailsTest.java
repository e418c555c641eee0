package com.dalsano.details;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.appbeat.aletrevino.R;
import com.dalsano.activities.DetailsActivity;
import com.dalsano.activities.MainActivity;
import com.dalsano.views.InteractiveScrollView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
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
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        waitFor(() -> comments(details).getFooterViewsCount() == 0);
        assertEquals(0, comments(details).getFooterViewsCount());
        assertEquals(2, server.count("user/newcommentlist"));
        assertEquals(7, comments(details).getCount());
        assertEquals("Ana", text(commentRow(details, 5), R.id.txtName));
        assertEquals("Me too", text(commentRow(details, 6), R.id.txtDesc));

        click(details.getWindow().getDecorView(), R.id.txtLike);
        waitFor(() -> server.count("user/likepost") == 1 && MainActivity.feedItems.get(1).getLikeCount() == 6);
        details.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        shadowOf(main).receiveResult(opened, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        idle();
        View row = row(main, 1);
        assertEquals("6", text(row, R.id.txtLike));
        assertEquals("7", text(row, R.id.txtComment));
    }
}
