/*
 * Covers the way into the app. It checks the launcher splash moving on to the slides when there is
 * no session, and the bundles failure dialog on both splash screens. It also checks the last
 * slide's sign-in and sign-up buttons, the "instance" extra choosing the login or signup fragment,
 * and the bilingual slide text. Each test builds its activities with Robolectric and asserts on
 * started intents, fragments, view text and server request counts.
 */
package com.dalsano.auth;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.appbeat.aletrevino.R;
import com.dalsano.AppTest;
import com.dalsano.activities.SliderActivity;
import com.dalsano.activities.SplashActivity;
import com.dalsano.activities.SplashMainActivity;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void withoutSessionTheLauncherGoesOnToTheSlides() throws Exception {
        SplashMainActivity splash = Robolectric.buildActivity(SplashMainActivity.class).setup().get();
        assertEquals(SliderActivity.class.getName(), className(nextStarted(splash)));
        // The launcher fetches the subscription bundles exactly once before moving on.
        assertEquals(1, server.count("user/subscriptionbundles"));
    }

    @Test
    public void aFailedBundlesRequestIsShownOnBothSplashScreens() throws Exception {
        // JsonObject.add replaces any existing Subscriptions member, so the bundles reply carries
        // a plain string where the app expects readable data, and the request fails.
        server.state().add("Subscriptions", new JsonPrimitive("unreadable"));
        // Both splash classes get the same failing state. Answering the dialog before the next
        // round means each iteration reads its own dialog.
        for (Class<? extends Activity> splash : new Class[]{SplashMainActivity.class, SplashActivity.class}) {
            Activity activity = Robolectric.buildActivity(splash).setup().get();
            // The class name is the assertion message, so a failure says which splash screen
            // showed the wrong text.
            assertEquals(splash.getName(), activity.getString(R.string.no_internet), dialogMessage());
            answerDialog(DialogInterface.BUTTON_POSITIVE);
        }
    }

    @Test
    public void theLastSlideOpensTheSignInAndSignUpForms() throws Exception {
        SliderActivity slides = Robolectric.buildActivity(SliderActivity.class).setup().get();
        ViewPager pager = slides.findViewById(R.id.pager);
        // Five pages, so the loop steps through pages 1 to 4 and ends on the last one, idling
        // after each change so the page is laid out before the click.
        assertEquals(5, pager.getAdapter().getCount());
        for (int page = 1; page < 5; page++) {
            pager.setCurrentItem(page);
            idle();
        }
        click(slides.getWindow().getDecorView(), R.id.btnSignIn);
        Intent signIn = shadowOf(slides).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), className(signIn));
        assertEquals("login", signIn.getStringExtra("instance"));

        // A fresh slider jumped straight to page 4 shows the sign-up button works without stepping
        // through the earlier pages.
        slides = Robolectric.buildActivity(SliderActivity.class).setup().get();
        pager = slides.findViewById(R.id.pager);
        pager.setCurrentItem(4);
        idle();
        click(slides.getWindow().getDecorView(), R.id.btnSignUp);
        assertEquals("signup", shadowOf(slides).getNextStartedActivity().getStringExtra("instance"));
    }

    @Test
    public void theSignInExtraOpensTheMatchingForm() throws Exception {
        Intent intent = new Intent().putExtra("instance", "login");
        SplashActivity login = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // The fragment is added after setup returns, hence the wait; its tag equals the fragment's
        // class name.
        waitFor(() -> login.getSupportFragmentManager().findFragmentByTag("LoginFragment") != null);
        assertNotNull(login.getSupportFragmentManager().findFragmentByTag("LoginFragment"));

        SplashActivity signup = Robolectric.buildActivity(SplashActivity.class, new Intent().putExtra("instance", "signup")).setup().get();
        waitFor(() -> signup.getSupportFragmentManager().findFragmentByTag("SignupFragment") != null);
        assertNotNull(signup.getSupportFragmentManager().findFragmentByTag("SignupFragment"));
    }

    @Test
    public void theSlidesShowEnglishAndSpanishAndLeaveTheAppInItsLanguage() throws Exception {
        SliderActivity slides = Robolectric.buildActivity(SliderActivity.class).setup().get();
        View slide = slides.getWindow().getDecorView();
        assertEquals("Follow the artist and see every new post first.", text(slide, R.id.txt_desc));
        assertEquals("Sigue a la artista y mira cada publicación nueva primero.", text(slide, R.id.txt_desc1));
        assertEquals("Follow the artist and see every new post first.", slides.getString(R.string.sliderActivity_firstFreg));
        // Although the second text field is Spanish, the configuration's locale stays English.
        assertEquals("en", slides.getResources().getConfiguration().locale.getLanguage());
    }
}
