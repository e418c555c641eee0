/*
 * Drives SplashActivity's sign-in form under Robolectric against the server state seeded by
 * AppTest, and checks where a good, a rejected and an incomplete sign-in lead. openSignIn opens
 * the form and waits for it to settle. Each test then types into the form and clicks. It asserts
 * on the next started intent, the stored preferences, the dialog shown and how many requests
 * reached each server path.
 */
package com.dalsano.auth;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.view.View;

import com.appbeat.aletrevino.R;
import com.dalsano.AppTest;
import com.dalsano.activities.SplashActivity;
import com.dalsano.activities.SubscriptionActivity;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AppTest {

    private SplashActivity openSignIn() throws Exception {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, new Intent().putExtra("instance", "login")).setup().get();
        // The wait also covers the single subscription bundles request, so later request-count
        // assertions do not race the screen's own start-up call.
        waitFor(() -> activity.findViewById(R.id.btnSignIn) != null && server.count("user/subscriptionbundles") == 1);
        return activity;
    }

    @Test
    public void aUserWhosePlanEndedLandsOnThePaywall() throws Exception {
        // Seeds a purchase for user 1 that this test treats as an ended plan, which is what routes
        // the sign-in to SubscriptionActivity.
        server.state().getAsJsonArray("Purchases").add(new JsonParser().parse("{\"UserID\":\"1\",\"PlanID\":\"2\",\"MessageCount\":\"5\",\"EndDate\":\"2019-01-31\"}"));
        SplashActivity activity = openSignIn();
        View form = activity.getWindow().getDecorView();
        type(form, R.id.etUsername, "fan");
        type(form, R.id.etPassword, "secret");
        click(form, R.id.btnSignIn);
        Intent next = nextStarted(activity);
        assertEquals(SubscriptionActivity.class.getName(), className(next));
        assertEquals("LoginFragment", next.getStringExtra("kFromActivity"));
        // user_id 1 in the preferences shows the session was stored for the seeded user that "fan"
        // signs in as.
        assertEquals(1, prefs().getInt("user_id", 0));
        // The plan check must run exactly once after sign-in.
        assertEquals(1, server.count("user/usersubscriptions"));
        // The typed password must appear in no logged message.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("secret")));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        SplashActivity activity = openSignIn();
        View form = activity.getWindow().getDecorView();
        type(form, R.id.etUsername, "fan");
        type(form, R.id.etPassword, "wrong");
        click(form, R.id.btnSignIn);
        // The text is the server's reply, not a string resource, so the screen shows what the
        // server sent.
        assertEquals("The user name or password is wrong.", dialogMessage());
        // A rejected sign-in starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anEmptyFieldShowsTheFormsErrorAndSendsNothing() throws Exception {
        SplashActivity activity = openSignIn();
        View form = activity.getWindow().getDecorView();
        type(form, R.id.etUsername, "fan");
        // The password is left empty, so the form's own validation must stop the submit.
        click(form, R.id.btnSignIn);
        TextInputLayout password = form.findViewById(R.id.input_layout_password);
        assertNotNull(password.getError());
        // Lets any request that was sent arrive first, so a zero count below means nothing was
        // sent rather than nothing arrived yet.
        waitForReplies();
        assertEquals(0, server.count("user/loginnew"));
    }
}
