/*
 * Hosts the tabbed main screen: onCreate binds the views, fills the side menu with MenuFragment
 * and then selects the home tab through the same onClick the tab bar uses. Each tab press moves
 * the visible indicator with selectTab and swaps a new fragment into the container with
 * showFragment. The lists and badge map are static, so they belong to the process rather than to
 * any one instance and survive recreate().
 */
package com.dalsano.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.appbeat.aletrevino.R;
import com.dalsano.fragments.AboutMeFragment;
import com.dalsano.fragments.ExclusiveFragment;
import com.dalsano.fragments.HomeFragment;
import com.dalsano.fragments.MenuFragment;
import com.dalsano.fragments.QandAFragment;
import com.dalsano.model.ChatMessage;
import com.dalsano.widgets.TextViewtoolbar;

import java.util.ArrayList;
import java.util.HashMap;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * The main screen: toolbar, the tab's fragment, the bottom tabs and the side menu. The feeds it shows are
 * kept here so the details screens can update them.
 */
public class MainActivity extends AppCompatActivity {

    public static ArrayList<ChatMessage> feedItems = new ArrayList<>();
    public static ArrayList<ChatMessage> favoriteItems = new ArrayList<>();
    public static ArrayList<ChatMessage> historyItems = new ArrayList<>();
    /**
     * getBadges returns this same map, not a copy, so callers read and change the shared object.
     */
    private static final HashMap<Integer, Boolean> badges = new HashMap<>();

    @BindView(R.id.txt_title)
    TextViewtoolbar txtTitle;
    @BindView(R.id.imgTitle)
    ImageView imgTitle;
    @BindView(R.id.iv_action)
    ImageView ivAction;
    @BindView(R.id.fl_toolbar)
    FrameLayout flToolbar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ll_top)
    LinearLayout llTop;
    @BindView(R.id.fragmentContainer)
    FrameLayout fragmentContainer;
    @BindView(R.id.view_home)
    View viewHome;
    @BindView(R.id.ll_home)
    LinearLayout llHome;
    @BindView(R.id.view_exclusive)
    View viewExclusive;
    @BindView(R.id.ll_exclusive)
    LinearLayout llExclusive;
    @BindView(R.id.view_question)
    View viewQuestion;
    @BindView(R.id.ll_question)
    LinearLayout llQuestion;
    @BindView(R.id.view_profile)
    View viewProfile;
    @BindView(R.id.ll_userprofile)
    LinearLayout llUserprofile;
    @BindView(R.id.llbottombar)
    LinearLayout llbottombar;

    private MenuDrawer menu;

    public static HashMap<Integer, Boolean> getBadges() {
        return badges;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        // The toolbar's own title is hidden; titles appear in txtTitle instead, fed by
        // onTitleChanged.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Must exist before any iv_action click, since onClick calls openMenu on it without a null
        // check.
        menu = new MenuDrawer((DrawerLayout) findViewById(R.id.drawer_layout));
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_container, new MenuFragment()).commit();
        // Runs on every create, including after restartActivity's recreate(), so the screen always
        // starts on the home tab with a fresh HomeFragment.
        onClick(llHome);
    }

    /**
     * Each tab press builds a new fragment rather than reusing one, so a tab's fragment state does
     * not survive switching away; ids not listed are ignored.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_action:
                menu.openMenu();
                break;
            case R.id.ll_home:
                selectTab(viewHome);
                showFragment(new HomeFragment());
                break;
            case R.id.ll_exclusive:
                selectTab(viewExclusive);
                showFragment(new ExclusiveFragment());
                break;
            case R.id.ll_question:
                selectTab(viewQuestion);
                showFragment(new QandAFragment());
                break;
            case R.id.ll_userprofile:
                selectTab(viewProfile);
                showFragment(new AboutMeFragment());
                break;
        }
    }

    /**
     * Exactly one indicator ends up VISIBLE; INVISIBLE rather than GONE keeps the others' space,
     * so the bar's layout does not move. Passing a view outside the four hides them all.
     */
    private void selectTab(View indicator) {
        for (View view : new View[]{viewHome, viewExclusive, viewQuestion, viewProfile})
            view.setVisibility(view == indicator ? View.VISIBLE : View.INVISIBLE);
    }

    public void showFragment(Fragment fragment) {
        // No back stack entry is added, so Back does not return to the previous tab. Allowing
        // state loss avoids an exception when this is called after the state is saved, but such a
        // change can be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commitAllowingStateLoss();
    }

    public void popBackStack() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry on the back stack, not just
        // the top one.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public void openProfileSplash() {
        startActivity(new Intent(this, SplashActivity.class));
    }

    public void restartActivity() {
        recreate();
    }

    public MenuDrawer getMenu() {
        return menu;
    }

    /**
     * Shows the screen's title as text, or the artist's logo in its place.
     */
    public void setTitleVisible(boolean visible) {
        txtTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
        imgTitle.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Activity.setTitle ends up here, so the text is mirrored into txtTitle, the only visible
        // title.
        txtTitle.setText(title);
    }

    @Override
    public void setTitleColor(int textColor) {
        // Replaces the framework behaviour entirely: only txtTitle's colour changes.
        txtTitle.setTextColor(textColor);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Fragments start some screens through this activity, so their results are handed on.
        for (Fragment fragment : getSupportFragmentManager().getFragments())
            fragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The side menu that holds MenuFragment.
     */
    public static class MenuDrawer {

        /**
         * Opens and closes from the END edge, the right side in a left-to-right layout.
         */
        private final DrawerLayout drawerLayout;

        /**
         * Package-private, so only classes in this package create the wrapper or open the menu;
         * other code can only query or close it.
         */
        MenuDrawer(DrawerLayout drawerLayout) {
            this.drawerLayout = drawerLayout;
        }

        void openMenu() {
            drawerLayout.openDrawer(GravityCompat.END);
        }

        public boolean isMenuOpen() {
            return drawerLayout.isDrawerOpen(GravityCompat.END);
        }

        public void closeMenu() {
            drawerLayout.closeDrawer(GravityCompat.END);
        }
    }
}
