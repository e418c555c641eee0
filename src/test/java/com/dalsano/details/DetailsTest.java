/*
 * Shares setup for the details tests on top of FeedTest. openDetails looks the post up by PostID
 * in the server state, turns it into a ChatMessage and passes it with position 0 and "from" HOME,
 * the way the feed opens it. open builds the activity visible and returns once comments are
 * requested and bound. commentRow lays the list out so its rows exist as child views.
 */
package com.dalsano.details;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.appbeat.aletrevino.R;
import com.dalsano.activities.DetailsActivity;
import com.dalsano.feed.FeedTest;
import com.dalsano.model.ChatMessage;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.robolectric.Robolectric;

/**
 * Base of the details tests: the signed-in fan on a post's details screen, against the server
 * stand-in's seeded posts and comments.
 */
public abstract class DetailsTest extends FeedTest {

    /**
     * The details screen of a seeded post, opened as the home feed opens it, once its first comments show.
     */
    protected DetailsActivity openDetails(int postId) throws Exception {
        // If no post matches, post stays null and the intent carries null data; if several match,
        // the last one wins.
        ChatMessage post = null;
        for (JsonElement item : server.state().getAsJsonArray("Posts"))
            if (item.getAsJsonObject().get("PostID").getAsInt() == postId)
                post = new Gson().fromJson(item, ChatMessage.class);
        return open(new Intent().putExtra("position", 0).putExtra("from", "HOME").putExtra("data", post));
    }

    protected DetailsActivity open(Intent intent) throws Exception {
        DetailsActivity activity = Robolectric.buildActivity(DetailsActivity.class, intent).setup().visible().get();
        // It waits for both the comment request and the bound adapter; idle then runs pending
        // main-looper work so the rows are populated.
        waitFor(() -> server.count("user/newcommentlist") > 0 && comments(activity).getAdapter() != null);
        idle();
        return activity;
    }

    protected static ListView comments(DetailsActivity activity) {
        return activity.findViewById(R.id.lstComment);
    }

    /**
     * The row the comment list shows for a position, laid out.
     */
    protected static View commentRow(DetailsActivity activity, int position) {
        ListView list = comments(activity);
        // A ListView only creates child views during layout, so it is measured 480 pixels wide at
        // exactly its declared height before children are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getLayoutParams().height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, list.getLayoutParams().height);
        // getChildAt counts visible children from the first shown row and returns null for a
        // position past the rows that fit.
        return list.getChildAt(position);
    }
}
