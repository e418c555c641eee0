/*
 * Checks that the artist profile is fetched from the fake server once, stored as JSON in shared
 * preferences under "ArtistProfile", and shown both in ArtistProfileActivity and on MainActivity's
 * about-me page with its links. The second test changes the server's artist record before sign-in,
 * so the fetched website lacks a scheme.
 */
package com.dalsano.profile;

import android.content.Intent;
import android.view.View;

import com.appbeat.aletrevino.R;
import com.dalsano.AppTest;
import com.dalsano.activities.ArtistProfileActivity;
import com.dalsano.activities.MainActivity;
import com.dalsano.model.MemberProfile;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ArtistProfileTest extends AppTest {

    @Test
    public void theArtistsProfileIsFetchedAndTheAboutMePageShowsItsDetailsAndLinks() throws Exception {
        signIn();
        ArtistProfileActivity profile = Robolectric.buildActivity(ArtistProfileActivity.class).setup().get();
        View screen = profile.getWindow().getDecorView();
        // The fetch is asynchronous, so the text is polled for; the profile must be requested
        // exactly once.
        assertTrue(waitFor(() -> text(screen, R.id.txtArtistAboutMe).equals("Singer and songwriter.")));
        assertEquals(1, server.count("user/getprofile"));
        assertTrue(waitFor(() -> shows(profile.findViewById(R.id.iv_artitsPro), "artist.png")));
        MemberProfile stored = new Gson().fromJson(prefs().getString("ArtistProfile", ""), MemberProfile.class);
        // The stored image URL is absolute, the base_url string followed by files/artist.png,
        // while the view check above only needs the file name.
        assertEquals(profile.getString(R.string.base_url) + "files/artist.png", stored.getImages().get(0).getImageUrl());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tapping the profile tab shows the about-me page in fragmentContainer.
        click(main.getWindow().getDecorView(), R.id.ll_userprofile);
        View page = main.findViewById(R.id.fragmentContainer);
        assertEquals(View.VISIBLE, page.findViewById(R.id.lnrAboutMe).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_profile).getVisibility());
        assertEquals("THE ARTIST", text(page, R.id.txtName));
        // Only the prefix up to the opening parenthesis is fixed, so only that part is compared.
        assertTrue(text(page, R.id.txtBorn).startsWith("15 August 1990 ("));
        assertEquals("Mexican", text(page, R.id.txtNationality));
        assertEquals(View.VISIBLE, page.findViewById(R.id.indicator).getVisibility());
        // Instagram stays hidden while YouTube shows and opens a VIEW intent with the artist's
        // link.
        assertEquals(View.GONE, page.findViewById(R.id.imgInstagram).getVisibility());
        click(page, R.id.imgYoutube);
        Intent youtube = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, youtube.getAction());
        assertEquals("http://youtube.example/theartist", youtube.getDataString());
    }

    @Test
    public void aWebsiteWithoutASchemeOpensInTheBrowser() throws Exception {
        // Must be set before signIn so that the profile fetched afterwards carries it.
        server.state().getAsJsonObject("Artist").addProperty("Website", "artist.example");
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.getWindow().getDecorView(), R.id.ll_userprofile);
        click(main.findViewById(R.id.fragmentContainer), R.id.txtWebsite);
        assertEquals("http://artist.example", nextStarted(main).getDataString());
    }
}
