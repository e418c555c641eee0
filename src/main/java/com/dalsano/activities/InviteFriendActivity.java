/*
 * Shows an invite screen that builds a download invitation around a store link for this app's
 * package and sends it through the Facebook share dialog, the Twitter app or its web intent, an
 * SMS helper, or an email chooser, depending on which button is tapped. The contact button first
 * checks or requests READ_CONTACTS. Only once that is granted does loadContacts read every contact
 * with a phone number into the shared contacts list, which the adapter built in setupRecyclerView
 * displays. The search box filters that same list into a new list for the adapter, but only after
 * loading has hidden the contact button. onCreate binds views before setupViews and
 * setupRecyclerView because both use bound views.
 */
package com.dalsano.activities;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.appbeat.aletrevino.R;
import com.dalsano.adapter.ContactAdapter;
import com.dalsano.model.Contact;
import com.dalsano.util.AppUtils;
import com.dalsano.widgets.TextViewRegular;
import com.dalsano.widgets.TextViewtoolbar;
import com.facebook.CallbackManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialIcons;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class InviteFriendActivity extends AppCompatActivity {

    @BindView(R.id.tvBack)
    ImageView tvBack;
    @BindView(R.id.txt_skip)
    TextViewRegular txtSkip;
    @BindView(R.id.tvTitle)
    TextViewtoolbar tvTitle;
    @BindView(R.id.toolbar_main)
    Toolbar toolbarMain;
    @BindView(R.id.iv_facebook)
    ImageButton ivFacebook;
    @BindView(R.id.iv_twitter)
    ImageButton ivTwitter;
    @BindView(R.id.iv_message)
    ImageButton ivMessage;
    @BindView(R.id.iv_email)
    ImageButton ivEmail;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.iv_contact)
    ImageView ivContact;
    @BindView(R.id.ll_contact)
    LinearLayout llContact;
    @BindView(R.id.rv_contact)
    RecyclerView rvContact;
    @BindView(R.id.btn_contact)
    Button btnContact;

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult matches against the
     * literal 1, so the two values must stay equal.
     */
    private int permissionRequestCode = 1;
    /**
     * Master list of loaded contacts, one entry per phone number. The adapter is built on this
     * same list object, so loadContacts clears and refills it in place rather than replacing it,
     * and notifyDataSetChanged makes the change visible.
     */
    private List<Contact> contacts = new ArrayList<>();
    private ContactAdapter contactAdapter;
    /**
     * Running id handed to each new Contact. It is only ever incremented and never reset, so a
     * second load continues numbering from where the first stopped.
     */
    private int contactCount = 0;
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    /**
     * Store page URL built in setupViews from the runtime package name; it is null until
     * setupViews has run.
     */
    private String shareLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);
        // Views must be bound here before setupViews and setupRecyclerView run, since both
        // dereference bound fields.
        ButterKnife.bind(this);
        setupViews();
        setupRecyclerView();
    }

    /**
     * Shares the link with title as the post quote; when ShareDialog.canShow returns false,
     * nothing is shown and the tap has no effect.
     */
    private void shareToFacebook(String link, String title) {
        Uri uriLink = Uri.parse(link);
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                    .setContentUrl(uriLink)
                    .setQuote(title)
                    .build();
            shareDialog.show(shareLinkContent);
        }
    }

    private void shareBySms(String message) {
        AppUtils.sendSms(this, null, message);
    }


    /**
     * Looks among activities that accept a plain-text ACTION_SEND for one whose package starts
     * with com.twitter.android, and pins the intent to the first match so no chooser appears.
     */
    private void shareToTwitter(String message) {
        Intent tweetIntent = new Intent(Intent.ACTION_SEND);
        tweetIntent.putExtra(Intent.EXTRA_TEXT, message);
        tweetIntent.setType("text/plain");

        PackageManager packManager = getPackageManager();
        List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);

        boolean resolved = false;
        for (ResolveInfo resolveInfo : resolvedInfoList) {
            if (resolveInfo.activityInfo.packageName.startsWith("com.twitter.android")) {
                tweetIntent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                resolved = true;
                break;
            }
        }

        // No Twitter app installed: fall back to the web intent
        if (!resolved) {
            tweetIntent = new Intent();
            tweetIntent.putExtra(Intent.EXTRA_TEXT, message);
            tweetIntent.setAction(Intent.ACTION_VIEW);
            // The message is URL-encoded into the text query parameter so that spaces, newlines
            // and ampersands survive; if encoding fails, encodeUrl returns an empty string and the
            // parameter is empty.
            tweetIntent.setData(Uri.parse("https://twitter.com/intent/tweet?text=" + encodeUrl(message)));
        }
        startActivity(tweetIntent);
    }

    /**
     * Form-encodes the whole string with URLEncoder, so spaces become + and a newline becomes %0A;
     * for example, "Hi there\n" becomes "Hi+there%0A". On the checked UnsupportedEncodingException
     * it logs and returns an empty string.
     */
    private String encodeUrl(String url)
    {
        try {
            return URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.wtf("InviteFriendActivity", "UTF-8 should always be supported", e);
            return "";
        }
    }

    /**
     * Wraps a text ACTION_SEND in a chooser titled Send mail..., with the app name as the subject;
     * the type string set here decides which apps the chooser lists.
     */
    private void shareByEmail(String message) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, message);
        startActivity(Intent.createChooser(intent, "Send mail..."));
    }

    /**
     * The adapter is built on the contacts field itself, so later in-place changes to that list
     * followed by notifyDataSetChanged update the list shown; setHasFixedSize tells the
     * RecyclerView that item changes do not resize the view itself.
     */
    private void setupRecyclerView() {
        contactAdapter = new ContactAdapter(contacts, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvContact.setLayoutManager(layoutManager);
        rvContact.setHasFixedSize(true);
        rvContact.setAdapter(contactAdapter);
    }

    private void setupViews() {
        tvBack.setImageDrawable(new IconDrawable(this, MaterialIcons.md_keyboard_backspace).colorRes(R.color.navIconsColor)
                .actionBarSize());
        tvTitle.setText(R.string.invitefri_title);
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        // Built from getPackageName at runtime, so the link follows whatever package the app is
        // installed as.
        shareLink = "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering runs only once loadContacts has hidden the contact button, which
                // happens after at least one contact was loaded; before that, typing has no effect
                // on the list.
                if (btnContact.getVisibility() == View.GONE) {
                    filterContacts(s.toString());
                }
            }
        });
    }

    /**
     * Keeps contacts whose name contains the query, ignoring case, in a fresh list for the
     * adapter, leaving the master contacts list untouched. An empty query matches every contact;
     * for example, the query "an" keeps "Anna" and "Dan".
     */
    void filterContacts(String query) {
        List<Contact> filterContacts = new ArrayList<>();
        String lowerQuery = query.toLowerCase();

        for (Contact contact : contacts) {
            if (contact.getName().toLowerCase().contains(lowerQuery)) {
                filterContacts.add(contact);
            }
        }

        contactAdapter.setContacts(filterContacts);
    }

    /**
     * Queries all contacts, and for each one that reports a phone number runs a second query for
     * its phone rows, adding one Contact per number, so a person with two numbers appears twice.
     * The master list is cleared only when the first query returns rows, so with no contacts the
     * old list is kept. It runs on the thread that calls it, here the UI thread from a click or
     * permission result.
     */
    public void loadContacts() {
        ContentResolver cr = getContentResolver();
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        // A null cursor counts as zero rows, and the clear-and-reload is skipped.
        if ((cur != null ? cur.getCount() : 0) > 0) {
            contacts.clear();
            while (cur != null && cur.moveToNext()) {
                String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                // HAS_PHONE_NUMBER is non-zero when the contact has at least one number; contacts
                // without one are skipped entirely.
                if (cur.getInt(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
                    // Phone rows are matched by CONTACT_ID through a ? placeholder bound to this
                    // contact's id.
                    Cursor pCur = cr.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{id}, null);
                    while (pCur.moveToNext()) {
                        contactCount++;
                        String phoneNo = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        contacts.add(new Contact(contactCount, name, phoneNo));
                        Log.i("InviteFriendActivity", "Name: " + name);
                        Log.i("InviteFriendActivity", "Phone Number: " + phoneNo);
                    }
                    // Once the list holds any entry, the contact list is shown and the button and
                    // its placeholder layout are hidden; the hidden button is also what enables
                    // search filtering.
                    if (contacts.size() > 0) {
                        rvContact.setVisibility(View.VISIBLE);
                        btnContact.setVisibility(View.GONE);
                        llContact.setVisibility(View.GONE);
                    }
                    contactAdapter.notifyDataSetChanged();
                    pCur.close();
                }
            }
        }
        if (cur != null) {
            cur.close();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the Facebook callback manager so that results returned
        // to this activity reach the Facebook SDK.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Single handler for all six clickable views, dispatched on view id. The invitation text is
     * assembled per channel: Facebook gets it as the quote with the link passed separately,
     * Twitter gets the link appended, and SMS and email get the link plus a closing regard line.
     */
    @OnClick({R.id.tvBack, R.id.iv_facebook, R.id.iv_twitter, R.id.iv_message, R.id.iv_email, R.id.btn_contact})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvBack:
                onBackPressed();
                break;
            case R.id.iv_facebook:
                String messageFacebook = getString(R.string.hey) + "\n" +
                        getString(R.string.download_1) + " " + getString(R.string.app_name) + " " +
                        getString(R.string.download_2) + " " + getString(R.string.like_it) + " " +
                        getString(R.string.to_downloadapp) + "\n" + getString(R.string.click_below);
                shareToFacebook(shareLink, messageFacebook);
                break;
            case R.id.iv_twitter:
                String messageTwitter = getString(R.string.hey) + "\n" +
                        getString(R.string.download_1) + " " + getString(R.string.app_name) + " " +
                        getString(R.string.download_2) + " " + getString(R.string.like_it) + " " +
                        getString(R.string.to_downloadapp) + "\n" + getString(R.string.click_below) +
                        "\n\n" + shareLink + "\n\n";
                shareToTwitter(messageTwitter);
                break;
            case R.id.iv_message:
                String messageSms = getString(R.string.hey) + "\n" +
                        getString(R.string.download_1) + " " + getString(R.string.app_name) + " " +
                        getString(R.string.download_2) + " " + getString(R.string.like_it) + " " +
                        getString(R.string.to_downloadapp) + "\n" + getString(R.string.click_below) +
                        "\n\n" + shareLink + "\n\n" + getString(R.string.regard);
                shareBySms(messageSms);
                break;
            case R.id.iv_email:
                String messageEmail = getString(R.string.hey) + "\n" +
                        getString(R.string.download_1) + " " + getString(R.string.app_name) + " " +
                        getString(R.string.download_2) + " " + getString(R.string.like_it) + " " +
                        getString(R.string.to_downloadapp) + "\n" + getString(R.string.click_below) +
                        "\n\n" + shareLink + "\n\n" + getString(R.string.regard);
                shareByEmail(messageEmail);
                break;
            case R.id.btn_contact:
                // If READ_CONTACTS is already granted, the contacts load at once; otherwise the
                // answer arrives in onRequestPermissionsResult, which loads them if the permission
                // was granted.
                if (android.support.v4.content.PermissionChecker.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    loadContacts();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_CONTACTS}, permissionRequestCode);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Matches the value of permissionRequestCode; results for any other request code are
            // ignored.
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadContacts();
                } else {
                    // On denial, only a toast is shown; the contact button stays visible, so a
                    // later tap repeats the permission check.
                    AppUtils.showToast(this, getString(R.string.error_permission_contacts));
                }
                break;
            }
        }
    }
}
