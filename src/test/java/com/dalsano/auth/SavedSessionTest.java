/*
 * Starts each splash screen with saved credentials and checks that it signs in again, checks
 * subscriptions and opens SubscriptionActivity. It then checks that a refused or unreadable
 * subscriptions reply ends in a dialog instead.
 */
package com.dalsano.auth;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.appbeat.aletrevino.R;
import com.dalsano.AppTest;
import com.dalsano.activities.SplashActivity;
import com.dalsano.activities.SplashMainActivity;
import com.dalsano.activities.SubscriptionActivity;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class SavedSessionTest extends AppTest {

    @Test
    public void bothSplashScreensSignInAgainByThemselves() throws Exception {
        for (Class<? extends Activity> splash : new Class[]{SplashMainActivity.class, SplashActivity.class}) {
            server.reset();
            // Only the login type, name and password are saved, and clear() first removes whatever
            // an earlier iteration or test stored.
            prefs().edit().clear().putInt("login_type", 1).putString("user_name", "fan").putString("password", "secret").apply();
            Activity activity = Robolectric.buildActivity(splash).setup().get();
            Intent next = nextStarted(activity);
            assertEquals(SubscriptionActivity.class.getName(), className(next));
            // Both splash screens send the same kFromActivity value.
            assertEquals("SplashActivity", next.getStringExtra("kFromActivity"));
            assertEquals(1, server.count("user/loginnew"));
            assertEquals(1, server.count("user/usersubscriptions"));
        }
    }

    /**
     * A subscriptions check the server refuses (the account is gone since the session was saved) or that
     * fails on its way is shown, on both splash screens.
     */
    @Test
    public void aRefusedOrFailedSubscriptionsCheckIsShown() throws Exception {
        for (Class<? extends Activity> splash : new Class[]{SplashMainActivity.class, SplashActivity.class}) {
            server.reset();
            prefs().edit().clear().putInt("login_type", 1).putString("user_name", "fan").putString("password", "secret").apply();
            // A first full run shows the saved credentials work before the user is removed.
            nextStarted(Robolectric.buildActivity(splash).setup().get());
            // The test expects edits to server.state() to change the server's next replies.
            server.state().getAsJsonArray("Users").remove(0);
            Activity again = Robolectric.buildActivity(splash).setup().get();
            assertEquals(splash.getName(), "Unknown user", dialogMessage());
            // Dismissing the dialog before the next start keeps dialogMessage from reading this
            // one again.
            answerDialog(DialogInterface.BUTTON_POSITIVE);

            server.reset();
            // Replacing Purchases with a plain string makes the subscriptions reply one the app
            // shows with the no_internet text.
            server.state().add("Purchases", new JsonPrimitive("unreadable"));
            Robolectric.buildActivity(splash).setup();
            assertEquals(splash.getName(), again.getString(R.string.no_internet), dialogMessage());
            answerDialog(DialogInterface.BUTTON_POSITIVE);
        }
    }
}
