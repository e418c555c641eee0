/*
 * Checks how the chat list in QandAMixActivity draws the seeded rows: text at 0, photo at 1 and
 * video at 2, each with the artist's reply. It also checks that binding a reused holder to another
 * row hides the media views the previous row turned on.
 */
package com.dalsano.qa;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.appbeat.aletrevino.R;
import com.dalsano.activities.BoomVideoPlayActivity;
import com.dalsano.activities.QandAMixActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ChatRowsTest extends QaTest {

    /**
     * Under Robolectric the list lays out nothing until it is measured and laid out. A 1080 by
     * 20000 pixel layout is tall enough that the holders for all three positions exist;
     * findViewHolderForAdapterPosition returns null for rows that are not laid out.
     */
    private static View row(QandAMixActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.rv_message);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void eachKindDrawsWithTheArtistsReplyAndAVideoRowPlays() throws Exception {
        QandAMixActivity activity = openChat(QandAMixActivity.class);
        View textRow = row(activity, 0);
        assertEquals("What inspired your first song?", text(textRow, R.id.txt_message));
        assertEquals("A walk by the sea.", text(textRow, R.id.txt_message_reply));
        assertEquals("The Artist", text(textRow, R.id.txt_name));
        assertEquals(View.GONE, textRow.findViewById(R.id.iv_photo).getVisibility());

        View photoRow = row(activity, 1);
        assertEquals(View.VISIBLE, photoRow.findViewById(R.id.iv_photo).getVisibility());
        assertEquals(View.VISIBLE, photoRow.findViewById(R.id.iv_photo_reply).getVisibility());
        // The reply image loads later, so the test polls until the view shows the file at that
        // bucket path.
        assertTrue(waitFor(() -> shows(photoRow.findViewById(R.id.iv_photo_reply), "standin-bucket/boom-188/answers/seed_answer.png")));

        View videoRow = row(activity, 2);
        assertEquals(View.VISIBLE, videoRow.findViewById(R.id.fl_video).getVisibility());
        assertEquals(View.GONE, videoRow.findViewById(R.id.iv_photo).getVisibility());
        assertEquals("Here is my answer.", text(videoRow, R.id.txt_message_reply));
        videoRow.findViewById(R.id.fl_video_reply).performClick();
        Intent play = nextStarted(activity);
        assertEquals(BoomVideoPlayActivity.class.getName(), className(play));
        // The player gets base_url followed by "files/" and the stored answer path.
        assertEquals(activity.getString(R.string.base_url) + "files/standin-bucket/boom-188/answers/seed_answer.mp4", play.getStringExtra("VIDEO_URL"));
    }

    @Test
    public void aRecycledRowDropsThePreviousRowsMedia() throws Exception {
        QandAMixActivity activity = openChat(QandAMixActivity.class);
        RecyclerView list = activity.findViewById(R.id.rv_message);
        RecyclerView.Adapter adapter = list.getAdapter();
        // A holder is created by hand with view type 0 and bound to rows 1, 0, 2 and 0 in turn, as
        // recycling would bind it.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.iv_photo).getVisibility());
        adapter.bindViewHolder(holder, 0);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.iv_photo).getVisibility());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.iv_photo_reply).getVisibility());
        adapter.bindViewHolder(holder, 2);
        // Binding the video row and then the text row checks that the video frames are hidden
        // again.
        adapter.bindViewHolder(holder, 0);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.fl_video).getVisibility());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.fl_video_reply).getVisibility());
    }
}
