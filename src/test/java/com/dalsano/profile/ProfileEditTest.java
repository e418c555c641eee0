package com.dalsano.profile;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.appbeat.aletrevino.R;
import com.dalsano.AppTest;
import com.dalsano.activities.ProfileEditActivity;
import com.dalsano.views.ProgressBarDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ProfileEditTest extends AppTest {

    private ProfileEditActivity openForEdit() throws Exception {
        signIn();
        ProfileEditActivity activity = Robolectric.buildActivity(ProfileEditActivity.class).setup().get();
        View form = activity.getWindow().getDecorView();
        assertTrue(waitFor(() -> text(form, R.id.et_fullname).equals("Demo Fan")));
        click(form, R.id.txt_edit);
        return activity;
    }

    /**
     * Picks a photo from the gallery and waits for its upload; gives the picked file.
     */
    private File pickPhoto(ProfileEditActivity activity) throws Exception {
        File photo = photo();
        pickPhoto(activity, photo);
        assertTrue(waitFor(() -> !loaderShowing()));
        return photo;
    }

    private static boolean loaderShowing() {
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof ProgressBarDialog && dialog.isShowing())
                return true;
        return false;
    }

    @Test
    public void editingNameEmailPasswordAndPhotoSavesTheProfile() throws Exception {
        ProfileEditActivity activity = openForEdit();
        pickPhoto(activity);
        View form = activity.getWindow().getDecorView();
        type(form, R.id.et_fullname, "Fan Renamed");
        type(form, R.id.et_email, "renamed@example.com");
        type(form, R.id.et_password, "longsecret");
        click(form, R.id.txt_update);
        assertEquals("Your profile has been updated.", dialogMessage());
        assertEquals(1, server.count("user/checkusername"));
        assertEquals(1, server.count("user/editprofile"));

        JsonObject fan = server.state().getAsJsonArray("Users").get(0).getAsJsonObject();
        assertEquals("Fan Renamed", fan.get("Name").getAsString());
        assertEquals("renamed@example.com", fan.get("Email").getAsString());
        assertEquals("longsecret", fan.get("Password").getAsString());
        assertEquals("longsecret", prefs().getString("password", ""));
        String image = fan.get("Image").getAsString();
        assertTrue(image, image.startsWith("profile_1_"));
        assertTrue(new File(System.getProperty("standin.files"), "standin-bucket/boom-188/profileimages/" + image).isFile());
        assertFalse(((TextView) form.findViewById(R.id.et_fullname)).isEnabled());
    }

    @Test
    public void aShortPasswordAnEmptyNameOrABadEmailShowTheirMessageAndSaveNothing() throws Exception {
        String[][] cases = {{"Fan", "fan@example.com", "short"}, {" ", "fan@example.com", ""}, {"Fan", "", ""}, {"Fan", "fan@example", ""}};
        int[] messages = {R.string.editProfileActivity_minpass, R.string.editProfileActivity_enterfullname,
                R.string.editProfileActivity_email, R.string.editProfileActivity_validemail};
        for (int i = 0; i < cases.length; i++) {
            ProfileEditActivity activity = openForEdit();
            View form = activity.getWindow().getDecorView();
            type(form, R.id.et_fullname, cases[i][0]);
            type(form, R.id.et_email, cases[i][1]);
            type(form, R.id.et_password, cases[i][2]);
            click(form, R.id.txt_update);
            assertEquals(activity.getString(messages[i]), text(form, R.id.snackbar_text));
        }
        assertEquals(0, server.count("user/checkusername"));
        assertEquals(0, server.count("user/editprofile"));
    }

    @Test
    public void aTakenEmailShowsItsAlert() throws Exception {
        JsonObject other = new JsonObject();
        other.addProperty("UserID", 2);
        other.addProperty("Email", "other@example.com");
        server.state().getAsJsonArray("Users").add(other);
        ProfileEditActivity activity = openForEdit();
        type(activity.getWindow().getDecorView(), R.id.et_email, "other@example.com");
        click(activity.getWindow().getDecorView(), R.id.txt_update);
        assertEquals(activity.getString(R.string.email_exists), dialogMessage());
        assertEquals(0, server.count("user/editprofile"));
    }

    @Test
    public void aFailedUploadTakesTheLoaderDownAndSaysSo() throws Exception {
        ProfileEditActivity activity = openForEdit();
        assertTrue(pickPhoto(activity).delete());
        click(activity.getWindow().getDecorView(), R.id.txt_update);
        assertEquals(activity.getString(R.string.generic_server_down), dialogMessage());
        assertFalse(loaderShowing());
        assertEquals(0, server.count("user/editprofile"));
    }
}
