package com.dalsano.subscription;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.appbeat.aletrevino.R;
import com.dalsano.activities.StickerDetailsActivity;
import com.dalsano.model.StickerPack;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StickerPackTest extends SubscriptionTest {

    /**
     * Opens the seeded pack from the extras a caller passes, with its files at the stand-in's address.
     */
    private StickerDetailsActivity openFromExtras(int packIndex, int stickerFlag) {
        String base = RuntimeEnvironment.getApplication().getString(R.string.base_url);
        JsonObject seeded = server.state().getAsJsonArray("StickerPacks").get(packIndex).getAsJsonObject();
        ArrayList<StickerPack> packs = new ArrayList<>();
        // The seeded pack's relative "files/..." paths get base_url prefixed before parsing, so
        // "files/stickers/heart.png" becomes base_url + "files/stickers/heart.png". That full
        // address is what the share and save checks expect.
        packs.add(new Gson().fromJson(seeded.toString().replace("\"files/", "\"" + base + "files/"), StickerPack.class));
        Intent intent = new Intent().putParcelableArrayListExtra("data", packs).putExtra("stickerFlag", stickerFlag);
        return Robolectric.buildActivity(StickerDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void aFreePackFromADeepLinkIsShownAndInstalls() throws Exception {
        signIn();
        StickerDetailsActivity activity = Robolectric.buildActivity(StickerDetailsActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("aletrevino://sticker/1"))).setup().get();
        // The count reads "( 2 )" once the pack has loaded from the URI, so waiting on it covers
        // the async fetch.
        waitFor(() -> text(activity.getWindow().getDecorView(), R.id.tvCount).equals("( 2 )"));
        assertEquals("Free stickers from the artist", text(activity.getWindow().getDecorView(), R.id.tvDesc));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnInstall).getVisibility());
        click(activity.getWindow().getDecorView(), R.id.btnInstall);
        // Installing ends with RESULT_OK, and the server's OwnedStickers gains one entry pairing
        // the signed-in profile with sticker 1.
        waitFor(() -> shadowOf(activity).getResultCode() == Activity.RESULT_OK);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("{\"ProfileID\":2001,\"StickerID\":1}", server.state().getAsJsonArray("OwnedStickers").get(0).toString());
    }

    @Test
    public void aPaidPacksBuyButtonSaysBillingIsUnavailableAndUnlocksNothing() throws Exception {
        signIn();
        StickerDetailsActivity activity = openFromExtras(1, 2);
        assertEquals("$0.99", text(activity.getWindow().getDecorView(), R.id.btnBuy));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewTransparent).getVisibility());
        // Buy does nothing until the billing helper has started, which ends off the main thread.
        String unavailable = RuntimeEnvironment.getApplication().getString(R.string.billing_unavailable);
        // Each poll clicks again and reads the latest dialog's message, so the loop ends at the
        // first click made after billing has started. The value waitFor returns is asserted true.
        assertTrue(waitFor(() -> {
            click(activity.getWindow().getDecorView(), R.id.btnBuy);
            Dialog alert = ShadowDialog.getLatestDialog();
            return alert != null && unavailable.equals(((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        }));
        // After the dialog the overlay is still shown, no sticker purchase has reached the server
        // and the result is still canceled.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewTransparent).getVisibility());
        assertEquals(0, server.count("user/purchasesticker"));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void anOwnedPacksStickerCanBeSharedAndSaved() throws Exception {
        signIn();
        StickerDetailsActivity activity = openFromExtras(0, 3);
        String url = RuntimeEnvironment.getApplication().getString(R.string.base_url) + "files/stickers/heart.png";
        GridView grid = activity.findViewById(R.id.gvStickers);

        // Clicking the grid item at position 1 opens the share dialog, which must show every share
        // option and the save button.
        grid.performItemClick(grid, 1, 1);
        Dialog share = ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.btnShareFacebook, R.id.btnShareTwitter, R.id.btnShareWhatsApp, R.id.btnShareSms, R.id.btnShareEmail, R.id.btnSave})
            assertEquals(View.VISIBLE, share.findViewById(id).getVisibility());
        // The email share goes through a chooser whose wrapped intent carries the sticker's full
        // URL as its text.
        share.findViewById(R.id.btnShareEmail).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(url, mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());

        // Save queues exactly one download for the same URL and starts no activity, unlike the
        // email share.
        grid.performItemClick(grid, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSave).performClick();
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Activity.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(url, shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
