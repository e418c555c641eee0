/*
 * Checks that the question details pager opens on the page given in the "position" extra and
 * returns the page the user leaves it on. The test first opens a mixed chat and copies its
 * messages into the static MainActivity.historyItems list before building the details screen. The
 * expected count of three pages depends on what that shared list holds at that point.
 */
package com.dalsano.qa;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.appbeat.aletrevino.R;
import com.dalsano.activities.MainActivity;
import com.dalsano.activities.QADetailsActivity;
import com.dalsano.activities.QandAMixActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class QuestionDetailsTest extends QaTest {

    @Test
    public void thePagerOpensAtTheGivenQuestionAndReturnsThePageItEndsOn() throws Exception {
        openChat(QandAMixActivity.class);
        MainActivity.historyItems.addAll(QandAMixActivity.messages);
        QADetailsActivity activity = Robolectric.buildActivity(QADetailsActivity.class,
                new Intent().putExtra("position", 1)).setup().get();
        ViewPager pager = activity.findViewById(R.id.detailsPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        // Moving to page 2 and idling before pressing back makes the result carry 2 instead of the
        // starting 1. The -1 is only the fallback for when the extra is missing.
        pager.setCurrentItem(2);
        idle();
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("position", -1));
    }
}
