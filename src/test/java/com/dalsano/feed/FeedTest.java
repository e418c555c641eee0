/*
 * Shared setup for the feed tests. openMain prepares the preferences, starts MainActivity and
 * waits for the first page or the empty-feed text. list and row then turn a data position into a
 * laid-out child view of the post list. Each test calls openMain before using row or layOut.
 */
package com.dalsano.feed;

import android.view.View;
import android.widget.ListView;

import com.appbeat.aletrevino.R;
import com.dalsano.AppTest;
import com.dalsano.activities.MainActivity;

import org.robolectric.Robolectric;

/**
 * Base of the feed tests: a signed-in fan on the main screen, against the server stand-in's seeded posts.
 */
public abstract class FeedTest extends AppTest {

    protected MainActivity openMain(boolean signedIn) throws Exception {
        // When signedIn is false, only the artist profile from server.state() is stored, and no
        // sign-in happens.
        if (signedIn)
            signIn();
        else
            prefs().edit().putString("ArtistProfile", server.state().get("Artist").toString()).apply();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // The wait also ends when the no-data text shows, so an empty feed does not block the
        // wait.
        waitFor(() -> !MainActivity.feedItems.isEmpty() || activity.findViewById(R.id.txtNodatafound).getVisibility() == View.VISIBLE);
        idle();
        return activity;
    }

    protected static ListView list(MainActivity activity) {
        return activity.findViewById(R.id.lstPostList);
    }

    /**
     * The row the list shows for a position of its data, laid out.
     */
    protected static View row(MainActivity activity, int position) {
        ListView list = list(activity);
        list.setSelection(position);
        layOut(list);
        // Child indexes count from the first visible position. For example, with position 5 and
        // first visible position 3, the row is child 2. setSelection together with the layout pass
        // makes sure the position is on screen.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    protected static void layOut(ListView list) {
        idle();
        // The list is measured and laid out at its current exact size, so it creates and places
        // its children without waiting for a frame.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }
}
