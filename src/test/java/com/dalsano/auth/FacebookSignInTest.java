/*
 * Checks the Facebook button on the sign-in form, the sign-up form and the slider, both with and
 * without an account set through LoginManager.setTestAccount. Each form must send exactly one
 * login, create the second user with the account's id and keep that id in the preferences.
 * openForm opens a form and waits until its button exists.
 */
package com.dalsano.auth;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.appbeat.aletrevino.R;
import com.dalsano.AppTest;
import com.dalsano.activities.SliderActivity;
import com.dalsano.activities.SplashActivity;
import com.dalsano.activities.SubscriptionActivity;
import com.facebook.login.LoginManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class FacebookSignInTest extends AppTest {

    private Activity openForm(String form) throws Exception {
        Activity activity;
        if (form == null) {
            // null stands for the slider, which is reached by paging its pager rather than through
            // SplashActivity's instance extra.
            activity = Robolectric.buildActivity(SliderActivity.class).setup().get();
            ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(4);
        } else {
            activity = Robolectric.buildActivity(SplashActivity.class, new Intent().putExtra("instance", form)).setup().get();
        }
        waitFor(() -> activity.findViewById(R.id.btnFacebook) != null);
        return activity;
    }

    @After
    public void forgetAccount() {
        // The account is set statically on LoginManager, so clearing it keeps it from reaching the
        // next test.
        LoginManager.setTestAccount(null, null, null);
    }

    @Test
    public void eachFormSignsInWithTheGivenAccount() throws Exception {
        LoginManager.setTestAccount("fb-77", "Face Fan", "face@example.com");
        for (String form : new String[]{"login", "signup", null}) {
            // Resetting for each form makes the count 1 and the new user index 1 every time,
            // rather than a running total.
            server.reset();
            Activity activity = openForm(form);
            click(activity.getWindow().getDecorView(), R.id.btnFacebook);
            // The form name is the failure message, and it is null for the slider.
            assertEquals(form, SubscriptionActivity.class.getName(), className(nextStarted(activity)));
            assertEquals(1, server.count("user/loginnew"));
            assertEquals("fb-77", server.state().getAsJsonArray("Users").get(1).getAsJsonObject().get("FacebookID").getAsString());
            assertEquals("fb-77", prefs().getString("fb_id", ""));
        }
    }

    @Test
    public void withoutAnAccountNothingIsSent() throws Exception {
        Activity activity = openForm("login");
        click(activity.getWindow().getDecorView(), R.id.btnFacebook);
        // Waiting for all replies first means that a login, had one been queued, would have
        // reached the server before the count is read.
        waitForReplies();
        assertEquals(0, server.count("user/loginnew"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
