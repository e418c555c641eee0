/*
 * Tests the Giphy sticker picker opened from the details screen's menu. It covers trending results
 * in pages, loading more on scroll, searching, an empty search clearing the grid, and the result
 * of picking a sticker. cells waits for pending layout before counting grid children. search types
 * the words and presses the search button, and each step waits on the adapter count before
 * checking what is drawn.
 */
package com.dalsano.details;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import com.appbeat.aletrevino.R;
import com.dalsano.activities.DetailsActivity;
import com.dalsano.activities.StickersListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GiphyStickerTest extends DetailsTest {

    /**
     * The cells the grid shows once the screen has drawn again.
     */
    private static int cells(GridView grid) throws InterruptedException {
        // Child views only match the adapter after the pending layout pass; counting earlier can
        // give a stale number.
        waitFor(() -> !grid.isLayoutRequested());
        return grid.getChildCount();
    }

    private static void search(StickersListActivity stickers, String words) {
        View screen = stickers.getWindow().getDecorView();
        type(screen, R.id.editTextSearch, words);
        click(screen, R.id.btnSearch);
    }

    @Test
    public void trendingOpensSearchFindsScrollingLoadsMoreAndAnEmptySearchClearsTheGrid() throws Exception {
        signIn();
        DetailsActivity details = openDetails(1);
        details.onMenuItemClick(new RoboMenuItem(R.id.idMenuGiphyStickers));
        Intent pick = nextStarted(details);
        StickersListActivity stickers = Robolectric.buildActivity(StickersListActivity.class, pick).setup().visible().get();
        GridView grid = stickers.findViewById(R.id.lstStickersList);
        assertEquals(View.VISIBLE, stickers.findViewById(R.id.idStickersSearchBar).getVisibility());
        // Trending, 12 a page, of the stand-in's 14 stickers.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 12);
        assertTrue(cells(grid) > 0);

        AbsListView.OnScrollListener scrolling = shadowOf(grid).getOnScrollListener();
        // Reporting the scroll as idle loads the next page: the 12 shown plus the remaining 2 make
        // 14.
        scrolling.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> grid.getAdapter().getCount() == 14);
        assertEquals(14, grid.getAdapter().getCount());

        search(stickers, "cat");
        waitFor(() -> grid.getAdapter().getCount() == 2);
        assertEquals(2, cells(grid));

        search(stickers, "xyzzy");
        waitFor(() -> stickers.findViewById(R.id.txtNodatafound).getVisibility() == View.VISIBLE);
        assertEquals(stickers.getString(R.string.no_more_stickers), text(stickers.getWindow().getDecorView(), R.id.txtNodatafound));
        // A search with no results shows the no-more-stickers text and leaves no cells at all.
        assertEquals(0, cells(grid));

        search(stickers, "cat");
        waitFor(() -> grid.getAdapter().getCount() == 2);
        // Called for its wait, so child 1 exists before it is clicked.
        cells(grid);
        grid.getChildAt(1).findViewById(R.id.imgSticker).performClick();
        Intent picked = shadowOf(stickers).getResultIntent();
        // A Giphy pick returns STICKER_ID -1, unlike the numeric IDs of the app's own stickers,
        // and carries the image URL instead.
        assertEquals(-1, picked.getIntExtra("STICKER_ID", 0));
        assertTrue(picked.getStringExtra("STICKER_IMAGE").endsWith("/files/giphy/green.gif"));
        // Giphy browsing never calls the app's own user/stickers endpoint.
        assertEquals(0, server.count("user/stickers"));
    }
}
