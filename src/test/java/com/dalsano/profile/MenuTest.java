/*
 * Tests MainActivity's side menu: it opens from iv_action and shows who is signed in, each entry
 * starts its screen, the close button shuts it, and logout clears the session once the question is
 * confirmed. settleMenu moves the drawer step by step because no frames are drawn, and a fresh
 * SplashMainActivity after logout proves the cleared session.
 */
package com.dalsano.profile;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.appbeat.aletrevino.R;
import com.dalsano.AppTest;
import com.dalsano.activities.ArtistProfileActivity;
import com.dalsano.activities.HelpAndSupportActivity;
import com.dalsano.activities.InviteFriendActivity;
import com.dalsano.activities.MainActivity;
import com.dalsano.activities.ProfileEditActivity;
import com.dalsano.activities.SettingActivity;
import com.dalsano.activities.SliderActivity;
import com.dalsano.activities.SplashActivity;
import com.dalsano.activities.SplashMainActivity;
import com.dalsano.activities.SubscriptionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MenuTest extends AppTest {

    private MainActivity openMenu() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.getWindow().getDecorView(), R.id.iv_action);
        assertTrue(settleMenu(main, true));
        return main;
    }

    /**
     * Runs the drawer's slide the way frames would (nothing draws here) until the menu is open or closed.
     */
    private static boolean settleMenu(MainActivity main, boolean open) throws Exception {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        return waitFor(() -> {
            // computeScroll advances the drawer's slide by one step; without it the menu would not
            // reach its open or closed state here.
            drawer.computeScroll();
            return main.getMenu().isMenuOpen() == open;
        });
    }

    @Test
    public void theMenuShowsWhoIsSignedInAndOpensEachScreen() throws Exception {
        MainActivity main = openMenu();
        View menu = main.findViewById(R.id.menu_container);
        assertEquals("The Artist", text(menu, R.id.txt_Artist));
        assertEquals("fan", text(menu, R.id.txt_username));
        assertTrue(waitFor(() -> shows(menu.findViewById(R.id.idImgProfileImage), "standin-bucket/boom-188/profileimages/fan.png")));
        // entries and screens are parallel arrays, so entry i must start screens[i].
        int[] entries = {R.id.txt_Artist, R.id.txt_home, R.id.txt_profileEdit, R.id.txt_setting, R.id.txt_subscribe,
                R.id.txt_help_and_support, R.id.txt_inviFriend};
        Class<?>[] screens = {ArtistProfileActivity.class, MainActivity.class, ProfileEditActivity.class, SettingActivity.class,
                SubscriptionActivity.class, HelpAndSupportActivity.class, InviteFriendActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(menu, entries[i]);
            assertEquals(screens[i].getName(), className(nextStarted(main)));
        }
        click(menu, R.id.ib_close);
        assertTrue(settleMenu(main, false));
    }

    @Test
    public void loggingOutAfterTheQuestionClearsTheSession() throws Exception {
        MainActivity main = openMenu();
        click(main.findViewById(R.id.menu_container), R.id.txt_logout);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        Intent next = nextStarted(main);
        assertEquals(SplashActivity.class.getName(), className(next));
        // Masks the flags so that only FLAG_ACTIVITY_CLEAR_TASK is compared.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertFalse(prefs().getBoolean("isLogin", true));
        // The defaults passed (null, -1) differ from the expected values, so these prove the keys
        // were rewritten rather than removed.
        assertEquals("", prefs().getString("password", null));
        assertEquals(0, prefs().getInt("user_id", -1));

        SplashMainActivity fresh = Robolectric.buildActivity(SplashMainActivity.class).setup().get();
        // A fresh launch after logout goes to SliderActivity, the signed-out start.
        assertEquals(SliderActivity.class.getName(), className(nextStarted(fresh)));
        // Exactly one login call overall: logout and the fresh launch send none.
        assertEquals(1, server.count("user/loginnew")); // signIn()'s own
    }
}
