/*
 * Stores the kMaliciousAppDetected preference and expects both SplashMainActivity and
 * TermsActivity to open the exit alert on start, while the Terms screen shows no alert before the
 * preference is set.
 */
package com.dalsano.auth;

import com.dalsano.AppTest;
import com.dalsano.activities.SplashMainActivity;
import com.dalsano.activities.TermsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class MaliciousAppGateTest extends AppTest {

    @Test
    public void whileAMaliciousAppIsStoredEveryScreenStartShowsTheExitDialog() throws Exception {
        Robolectric.buildActivity(TermsActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        prefs().edit().putBoolean("kMaliciousAppDetected", true).apply();
        Robolectric.buildActivity(SplashMainActivity.class).setup();
        assertEquals("Malicious app detected. Exiting..", shadowOfLatestAlertMessage());
        // Clearing the remembered alert makes the next assertion read the Terms screen's own alert
        // rather than the splash's.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(TermsActivity.class).setup();
        assertEquals("Malicious app detected. Exiting..", shadowOfLatestAlertMessage());
    }

    private static String shadowOfLatestAlertMessage() {
        // Throws if no alert has shown, which fails the test.
        return org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
