/*
 * Follows a password reset from the sign-in form's link to ForgotPasswordActivity, which sends
 * user/forgotpassword and shows the server's answer in a dialog. Also checks that an empty name is
 * stopped on the form, while an unknown name is refused by the server.
 */
package com.dalsano.auth;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;

import com.appbeat.aletrevino.R;
import com.dalsano.AppTest;
import com.dalsano.activities.ForgotPasswordActivity;
import com.dalsano.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class ForgotPasswordTest extends AppTest {

    @Test
    public void theSignInFormsLinkSendsTheResetAndShowsTheServersMessage() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent().putExtra("instance", "login")).setup().get();
        waitFor(() -> splash.findViewById(R.id.tvForgotPasword) != null);
        click(splash.getWindow().getDecorView(), R.id.tvForgotPasword);
        // click has already run the posted work, so the started intent can be read without
        // waiting.
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(ForgotPasswordActivity.class.getName(), className(intent));

        // The activity is built from the intent the link started, so it receives the same extras
        // the app sends.
        ForgotPasswordActivity activity = Robolectric.buildActivity(ForgotPasswordActivity.class, intent).setup().get();
        type(activity.getWindow().getDecorView(), R.id.edtUserName, "fan");
        click(activity.getWindow().getDecorView(), R.id.btnReset);
        assertEquals("We sent a link to reset your password to fan@example.com.", dialogMessage());
        assertEquals(1, server.count("user/forgotpassword"));
    }

    @Test
    public void anUnknownOrEmptyNameIsRefused() throws Exception {
        ForgotPasswordActivity activity = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        click(activity.getWindow().getDecorView(), R.id.btnReset);
        assertNotNull(((TextInputLayout) activity.findViewById(R.id.input_layout_username)).getError());
        // The field error shows at once, and waiting for replies before counting confirms that no
        // request went out either.
        waitForReplies();
        assertEquals(0, server.count("user/forgotpassword"));

        type(activity.getWindow().getDecorView(), R.id.edtUserName, "nobody");
        click(activity.getWindow().getDecorView(), R.id.btnReset);
        assertEquals("No account has this user name.", dialogMessage());
    }
}
