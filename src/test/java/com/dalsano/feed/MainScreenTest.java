/*
 * Checks that the bottom tabs swap the fragment in fragmentContainer, move the underline view,
 * change the title and reload the list. server.count shows that each tab switch sends its own post
 * list request: 1 on open, 2 for exclusive, 3 for home again.
 */
package com.dalsano.feed;

import android.view.View;
import android.widget.TextView;

import com.appbeat.aletrevino.R;
import com.dalsano.activities.MainActivity;
import com.dalsano.fragments.ExclusiveFragment;
import com.dalsano.fragments.HomeFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainScreenTest extends FeedTest {

    @Test
    public void theTabsSwitchBetweenTheHomeAndExclusiveFeeds() throws Exception {
        MainActivity activity = openMain(true);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof HomeFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_home).getVisibility());
        assertEquals("The Artist", ((TextView) activity.findViewById(R.id.txt_title)).getText().toString());

        click(activity.getWindow().getDecorView(), R.id.ll_exclusive);
        // Opening the exclusive tab sends the second user/postlist request and fills favoriteItems
        // with three posts.
        waitFor(() -> server.count("user/postlist") == 2 && MainActivity.favoriteItems.size() == 3);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof ExclusiveFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_exclusive).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.view_home).getVisibility());
        assertEquals("Exclusive", ((TextView) activity.findViewById(R.id.txt_title)).getText().toString());
        // The adapter count includes the footer, so subtracting it leaves exactly the three
        // exclusive posts.
        assertEquals(3, list(activity).getAdapter().getCount() - list(activity).getFooterViewsCount());

        click(activity.getWindow().getDecorView(), R.id.ll_home);
        // Returning to home sends a third request, so the home feed reloads instead of reusing the
        // earlier page.
        waitFor(() -> server.count("user/postlist") == 3);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof HomeFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_home).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.view_exclusive).getVisibility());
    }
}
