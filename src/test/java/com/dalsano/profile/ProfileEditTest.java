/*
 * Drives the profile edit screen under Robolectric. Each test signs in, opens the form, waits for
 * the seeded profile to load and unlocks the fields before typing. Photo tests register the
 * Documents provider so a content Uri can be opened, pass a picked Uri to the activity, and wait
 * for the ProgressBarDialog to close, which marks the end of the upload. Results are read from the
 * shared server's request counts and JSON state, the stored preferences, the dialog or snackbar
 * text, and files on disk. The last test checks Linux's /proc/self/fd to see that scaling a photo
 * leaves no descriptor open on it.
 */
package com.dalsano.profile;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.TextView;

import com.appbeat.aletrevino.R;
import com.dalsano.AppTest;
import com.dalsano.activities.ProfileEditActivity;
import com.dalsano.util.AppUtils;
import com.dalsano.views.ProgressBarDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ProfileEditTest extends AppTest {

    /**
     * Waits until the seeded name "Demo Fan" fills the name field, so the form holds the loaded
     * profile before any typing. It then taps txt_edit to make the fields editable; the first test
     * later checks that saving disables them again.
     */
    private ProfileEditActivity openForEdit() throws Exception {
        signIn();
        ProfileEditActivity activity = Robolectric.buildActivity(ProfileEditActivity.class).setup().get();
        View form = activity.getWindow().getDecorView();
        assertTrue(waitFor(() -> text(form, R.id.et_fullname).equals("Demo Fan")));
        click(form, R.id.txt_edit);
        return activity;
    }

    /**
     * The document picker: gives the photo under a content Uri with its type, but no file path.
     */
    public static class Documents extends ContentProvider {
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        /**
         * Every Uri reports image/png; the first test, which picks through this provider, expects
         * the saved image name to end in ".png".
         */
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public boolean onCreate() { return true; }
        /**
         * The query, insert, delete and update stubs return null or 0; a pick through this
         * provider needs only openFile and getType.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Picks a photo from the gallery, as a file ("file://") or from the document picker
     * ("content://documents"), and waits for its upload; gives the picked file.
     */
    private File pickPhoto(ProfileEditActivity activity, String from) throws Exception {
        Robolectric.setupContentProvider(Documents.class, "documents");
        File photo = photo();
        pickPhoto(activity, Uri.parse(from + photo.getPath()));
        // The loader dialog closing is taken as the end of the upload.
        assertTrue(waitFor(() -> !loaderShowing()));
        return photo;
    }

    /**
     * ShadowDialog lists every dialog shown so far, including dismissed ones, so each dialog must
     * also still be showing to count.
     */
    private static boolean loaderShowing() {
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof ProgressBarDialog && dialog.isShowing())
                return true;
        return false;
    }

    @Test
    public void editingNameEmailPasswordAndPhotoSavesTheProfile() throws Exception {
        ProfileEditActivity activity = openForEdit();
        pickPhoto(activity, "content://documents");
        View form = activity.getWindow().getDecorView();
        type(form, R.id.et_fullname, "Fan Renamed");
        type(form, R.id.et_email, "renamed@example.com");
        type(form, R.id.et_password, "longsecret");
        click(form, R.id.txt_update);
        assertEquals("Your profile has been updated.", dialogMessage());
        // Saving makes exactly one check that the new email is free and one profile save.
        assertEquals(1, server.count("user/checkusername"));
        assertEquals(1, server.count("user/editprofile"));

        JsonObject fan = server.state().getAsJsonArray("Users").get(0).getAsJsonObject();
        assertEquals("Fan Renamed", fan.get("Name").getAsString());
        assertEquals("renamed@example.com", fan.get("Email").getAsString());
        assertEquals("longsecret", fan.get("Password").getAsString());
        // The new password is also written to the app's preferences under "password".
        assertEquals("longsecret", prefs().getString("password", ""));
        String image = fan.get("Image").getAsString();
        // The server names the stored image with a "profile_1_" prefix and the picked photo's
        // extension, and the file must exist under the "standin.files" directory.
        assertTrue(image, image.startsWith("profile_1_"));
        assertTrue(image, image.endsWith(".png"));
        assertTrue(new File(System.getProperty("standin.files"), "standin-bucket/boom-188/profileimages/" + image).isFile());
        assertFalse(((TextView) form.findViewById(R.id.et_fullname)).isEnabled());
    }

    @Test
    public void aShortPasswordAnEmptyNameOrABadEmailShowTheirMessageAndSaveNothing() throws Exception {
        // Each row holds a name, an email and a password, paired by index with a message. "short"
        // is too short for a password. A name of a single space counts as empty. An empty email
        // gets its own message. "fan@example" fails the email format. The empty passwords in the
        // other rows pass, so leaving the password blank is allowed.
        String[][] cases = {{"Fan", "fan@example.com", "short"}, {" ", "fan@example.com", ""}, {"Fan", "", ""}, {"Fan", "fan@example", ""}};
        int[] messages = {R.string.editProfileActivity_minpass, R.string.editProfileActivity_enterfullname,
                R.string.editProfileActivity_email, R.string.editProfileActivity_validemail};
        // A fresh activity is opened for each case. The request counts after the loop cover all
        // four cases together.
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
        // A second user already holds the email about to be typed, so the availability check must
        // reject it before any profile save.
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
    public void aPhotoPickedFromTheGalleryIsLeftAsItWas() throws Exception {
        File picked = pickPhoto(openForEdit(), "file://");
        assertArrayEquals(Files.readAllBytes(photo().toPath()), Files.readAllBytes(picked.toPath()));
    }

    @Test
    public void aFailedUploadTakesTheLoaderDownAndSaysSo() throws Exception {
        ProfileEditActivity activity = openForEdit();
        // The activity keeps a copy of the pick in its cache directory under the same name.
        // Deleting that copy makes the save's upload fail, which must show generic_server_down,
        // close the loader and skip the profile save.
        assertTrue(new File(activity.getCacheDir(), pickPhoto(activity, "file://").getName()).delete());
        click(activity.getWindow().getDecorView(), R.id.txt_update);
        assertEquals(activity.getString(R.string.generic_server_down), dialogMessage());
        assertFalse(loaderShowing());
        assertEquals(0, server.count("user/editprofile"));
    }

    /**
     * How many of this process's open files are the given file.
     */
    private static long openHandles(File file) throws IOException {
        // Links in /proc/self/fd point at resolved paths, so the file is canonicalised first;
        // otherwise a path reached through a symlink would never match.
        Path path = file.getCanonicalFile().toPath();
        try (Stream<Path> handles = Files.list(Paths.get("/proc/self/fd"))) {
            return handles.filter(handle -> {
                try {
                    return Files.readSymbolicLink(handle).equals(path);
                } catch (IOException gone) {
                    return false;
                }
            }).count();
        }
    }

    @Test
    public void scalingAPickedPhotoLeavesItClosed() throws Exception {
        File photo = photo();
        // With a limit of 1280, the 30-pixel-wide test photo comes back 30 wide. Afterwards no
        // descriptor of this process may still point at the file.
        assertEquals(30, AppUtils.decodeScaledBitmap(photo, 1280).getWidth());
        assertEquals(0, openHandles(photo));
    }
}
