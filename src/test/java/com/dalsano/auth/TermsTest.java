/*
 * Checks that TermsActivity's "from" extra picks the page: "TERMS" gives the terms title and text,
 * and any other value gives the privacy policy. shown opens the activity, waits for the content to
 * load, checks the title and returns the text.
 */
package com.dalsano.auth;

import android.content.Intent;
import android.widget.TextView;

import com.appbeat.aletrevino.R;
import com.dalsano.AppTest;
import com.dalsano.activities.TermsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TermsTest extends AppTest {

    private String shown(String from) throws Exception {
        TermsActivity activity = Robolectric.buildActivity(TermsActivity.class, new Intent().putExtra("from", from)).setup().get();
        TextView content = activity.findViewById(R.id.txtContent);
        // The content is filled after setup, so an empty text means not loaded yet.
        waitFor(() -> content.getText().length() > 0);
        // Every value but "TERMS" expects the policy title; trim ignores surrounding whitespace in
        // the title.
        assertEquals(activity.getString("TERMS".equals(from) ? R.string.terms : R.string.policy), activity.getTitle().toString().trim());
        return content.getText().toString();
    }

    @Test
    public void theFromExtraChoosesTheTermsOrThePrivacyPage() throws Exception {
        assertTrue(shown("TERMS").contains("Terms"));
        assertTrue(shown("PRIVACY").contains("Privacy"));
    }
}
