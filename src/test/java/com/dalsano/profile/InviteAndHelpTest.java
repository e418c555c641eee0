/*
 * Checks InviteFriendActivity: every share channel carries the store link, and after permission
 * the phone's contacts come from the Contacts provider below, can be filtered by name, and can be
 * texted the invitation. It also checks the toast for a denied contacts permission and that
 * HelpAndSupportActivity opens an email to the support address.
 */
package com.dalsano.profile;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.appbeat.aletrevino.R;
import com.dalsano.AppTest;
import com.dalsano.activities.HelpAndSupportActivity;
import com.dalsano.activities.InviteFriendActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InviteAndHelpTest extends AppTest {

    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=com.appbeat.aletrevino";

    /**
     * The phone's contacts: three people, one of them without a number.
     */
    public static class Contacts extends ContentProvider {
        /**
         * Each row holds a contact id, a display name and a phone number; the last one has a null
         * number.
         */
        private static final String[][] PEOPLE = {{"1", "Ann Lee", "555-0101"}, {"2", "Bob Stone", "555-0102"}, {"3", "Anna Bell", "555-0103"}, {"4", "No Phone", null}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            boolean phones = uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            MatrixCursor cursor = new MatrixCursor(phones ? new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}
                    : new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            for (String[] person : PEOPLE)
                if (!phones)
                    cursor.addRow(new Object[]{person[0], person[1], person[2] == null ? 0 : 1});
                else if (person[0].equals(args[0]))
                    cursor.addRow(new Object[]{person[2]});
            return cursor;
        }

        /**
         * The other provider operations do nothing, since only queries are made here.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void theInvitationsCarryTheStoreLink() throws Exception {
        InviteFriendActivity invite = Robolectric.buildActivity(InviteFriendActivity.class).setup().get();
        View screen = invite.getWindow().getDecorView();
        click(screen, R.id.iv_facebook);
        Uri facebook = nextStarted(invite).getData();
        assertEquals("www.facebook.com", facebook.getHost());
        // The store link is passed as the share page's "u" parameter.
        assertEquals(STORE_LINK, facebook.getQueryParameter("u"));
        click(screen, R.id.iv_twitter);
        Uri tweet = nextStarted(invite).getData();
        assertEquals("/intent/tweet", tweet.getPath());
        assertTrue(tweet.getQueryParameter("text").contains(STORE_LINK));
        click(screen, R.id.iv_message);
        Intent sms = nextStarted(invite);
        assertEquals(Intent.ACTION_SEND, sms.getAction());
        assertTrue(sms.getStringExtra(Intent.EXTRA_TEXT).contains(STORE_LINK));
        click(screen, R.id.iv_email);
        // Email goes through a chooser, so the real send intent is read from its EXTRA_INTENT.
        Intent email = nextStarted(invite).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(invite.getString(R.string.app_name), email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains(STORE_LINK));
    }

    @Test
    public void theContactsShowAfterThePermissionFilterByNameAndTextTheInvitation() throws Exception {
        // The provider is registered under the contacts authority before the activity is built, so
        // its queries reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        InviteFriendActivity invite = Robolectric.buildActivity(InviteFriendActivity.class).setup().get();
        View screen = invite.getWindow().getDecorView();
        click(screen, R.id.btn_contact);
        RecyclerView list = invite.findViewById(R.id.rv_contact);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Three of the four rows show, because the contact without a number is left out.
        assertEquals(3, list.getAdapter().getItemCount());

        ((EditText) invite.findViewById(R.id.et_search)).setText("ANN");
        // Filtering ignores case and matches part of a name: "ANN" matches two names and "bell"
        // matches one.
        assertEquals(2, list.getAdapter().getItemCount());
        ((EditText) invite.findViewById(R.id.et_search)).setText("bell");
        assertEquals(1, list.getAdapter().getItemCount());
        // Measuring and laying out make the RecyclerView create its row views; without them
        // getChildAt(0) would be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        click(list.getChildAt(0), R.id.ll_contactRow);
        Intent sms = nextStarted(invite);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The number of the one matching contact; the Uri is decoded first, since its number may
        // be encoded.
        assertEquals("smsto:555-0103", Uri.decode(sms.getDataString()));
        assertTrue(sms.getStringExtra("sms_body").contains(STORE_LINK));
    }

    @Test
    public void aDeniedContactsPermissionSaysSo() throws Exception {
        InviteFriendActivity invite = Robolectric.buildActivity(InviteFriendActivity.class).setup().get();
        // Request code 1 with a denial shows the contacts-permission toast.
        invite.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(invite.getString(R.string.error_permission_contacts), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void helpAndSupportOpensTheEmailToSupport() throws Exception {
        HelpAndSupportActivity help = Robolectric.buildActivity(HelpAndSupportActivity.class).setup().get();
        click(help.getWindow().getDecorView(), R.id.idBtnContactUs);
        Intent email = nextStarted(help).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("support@app.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }
}
