package com.dalsano.auth;

import android.app.Activity;
import android.content.Intent;

import com.dalsano.AppTest;
import com.dalsano.activities.SplashActivity;
import com.dalsano.activities.SplashMainActivity;
import com.dalsano.activities.SubscriptionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class SavedSessionTest extends AppTest {

    @Test
    public void bothSplashScreensSignInAgainByThemselves() throws Exception {
        for (Class<? extends Activity> splash : new Class[]{SplashMainActivity.class, SplashActivity.class}) {
            server.reset();
            prefs().edit().clear().putInt("login_type", 1).putString("user_name", "fan").putString("password", "secret").apply();
            Activity activity = Robolectric.buildActivity(splash).setup().get();
            Intent next = nextStarted(activity);
            assertEquals(SubscriptionActivity.class.getName(), className(next));
            assertEquals("SplashActivity", next.getStringExtra("kFromActivity"));
            assertEquals(1, server.count("user/loginnew"));
            assertEquals(1, server.count("user/usersubscriptions"));
        }
    }
}
