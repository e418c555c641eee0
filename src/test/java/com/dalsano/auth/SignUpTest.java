/*
 * Exercises SplashActivity's sign-up form: a sign-up with a profile photo, a photo upload that
 * fails, and an email or user name that is already taken. openSignUp mirrors the sign-in helper
 * but uses the "signup" instance extra and waits for btnSignUp. fill always enters the same name
 * and password and changes only the user name and email, so each test picks the free or taken
 * case. The photo tests pick a picture first and wait for its progress dialog to close before
 * submitting.
 */
package com.dalsano.auth;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.appbeat.aletrevino.R;
import com.dalsano.AppTest;
import com.dalsano.activities.SplashActivity;
import com.dalsano.activities.SubscriptionActivity;
import com.dalsano.views.ProgressBarDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignUpTest extends AppTest {

    private SplashActivity openSignUp() throws Exception {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, new Intent().putExtra("instance", "signup")).setup().get();
        waitFor(() -> activity.findViewById(R.id.btnSignUp) != null && server.count("user/subscriptionbundles") == 1);
        return activity;
    }

    /**
     * The user name and email are the only inputs the tests vary; "pass123" and "New Fan" stay
     * fixed.
     */
    private static void fill(View form, String username, String email) {
        type(form, R.id.etName, "New Fan");
        type(form, R.id.etUsername, username);
        type(form, R.id.etEmail, email);
        type(form, R.id.etPassword, "pass123");
    }

    @Test
    public void signingUpWithAPhotoUploadsItAndSignsIn() throws Exception {
        SplashActivity activity = openSignUp();
        pickPhoto(activity, Uri.fromFile(photo()));
        // The latest dialog hiding marks the end of processing the picked photo.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Drops intents started while picking the photo, so nextStarted returns the one the
        // sign-up starts.
        shadowOf(activity).clearNextStartedActivities();
        View form = activity.getWindow().getDecorView();
        fill(form, "newfan", "new@example.com");
        click(form, R.id.btnSignUp);
        Intent next = nextStarted(activity);
        assertEquals(SubscriptionActivity.class.getName(), className(next));
        assertEquals("SignupFragment", next.getStringExtra("kFromActivity"));
        // The expected counts: two user name checks, then one signup and one login. The login
        // shows that sign-up is followed by an automatic sign-in.
        assertEquals(2, server.count("user/checkusername"));
        assertEquals(1, server.count("user/signup"));
        assertEquals(1, server.count("user/loginnew"));

        // Index 1 is the newly created user, placed after the seeded user at index 0.
        JsonObject user = server.state().getAsJsonArray("Users").get(1).getAsJsonObject();
        assertEquals("newfan", user.get("Username").getAsString());
        assertEquals(user.get("UserID").getAsInt(), prefs().getInt("user_id", 0));
        // The thumbnail must exist under the directory named by a system property, at
        // boom-188/profileimages/thumb/ plus the Image name the server recorded for the user.
        File uploaded = new File(System.getProperty("standin.files"), "boom-188/profileimages/thumb/" + user.get("Image").getAsString());
        assertTrue(uploaded.getPath(), uploaded.isFile());
    }

    @Test
    public void aFailedPhotoUploadTakesTheLoaderDownAndSaysSo() throws Exception {
        SplashActivity activity = openSignUp();
        pickPhoto(activity, Uri.fromFile(photo()));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Deleting the processed images in BoomAppImages leaves nothing to upload, which forces
        // the failure; each delete is asserted so the setup cannot silently skip a file.
        for (File image : new File(activity.getFilesDir(), "BoomAppImages").listFiles())
            assertTrue(image.delete());
        View form = activity.getWindow().getDecorView();
        fill(form, "newfan", "new@example.com");
        click(form, R.id.btnSignUp);
        assertEquals(activity.getString(R.string.generic_server_down), dialogMessage());
        // No ProgressBarDialog may still be showing, so the loader was taken down on failure.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            assertFalse(dialog instanceof ProgressBarDialog && dialog.isShowing());
        // A failed upload must stop the flow before any signup request.
        assertEquals(0, server.count("user/signup"));
    }

    @Test
    public void aTakenEmailOrUserNameShowsItsAlert() throws Exception {
        SplashActivity activity = openSignUp();
        View form = activity.getWindow().getDecorView();
        // The email belongs to the seeded user while "other" is free, so only the email alert can
        // fire.
        fill(form, "other", "fan@example.com");
        click(form, R.id.btnSignUp);
        assertEquals(activity.getString(R.string.email_exists), dialogMessage());
        // Dismissing the dialog lets the next dialogMessage read the user name alert rather than
        // this one.
        ShadowDialog.getLatestDialog().dismiss();

        fill(form, "fan", "other@example.com");
        click(form, R.id.btnSignUp);
        // The email alert comes from a string resource, while the user name alert is the server's
        // own text.
        assertEquals("This user name is taken.", dialogMessage());
        assertEquals(0, server.count("user/signup"));
    }
}
