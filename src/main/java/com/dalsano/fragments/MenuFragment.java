/*
 * Drives the side menu. Each time the fragment resumes, it reads the saved member and artist
 * profiles from shared preferences and shows the username, profile image and artist name.
 * onCreateView binds the views and stores the app's version name in preferences. Taps on menu rows
 * open the matching activities and the close button closes the host MainActivity's menu. Logout,
 * after a confirmation dialog, clears the user's data and restarts the app at SplashActivity in a
 * fresh task.
 */
package com.dalsano.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.appbeat.aletrevino.R;
import com.dalsano.activities.ArtistProfileActivity;
import com.dalsano.activities.HelpAndSupportActivity;
import com.dalsano.activities.InviteFriendActivity;
import com.dalsano.activities.MainActivity;
import com.dalsano.activities.ProfileEditActivity;
import com.dalsano.activities.SettingActivity;
import com.dalsano.activities.SplashActivity;
import com.dalsano.activities.SubscriptionActivity;
import com.dalsano.model.MemberProfile;
import com.dalsano.util.AppUtils;
import com.dalsano.util.PrefsHelper;
import com.dalsano.widgets.TextViewBoldTwo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * The close and logout handlers cast getActivity() to MainActivity, so this fragment must be
 * hosted by it.
 */
public class MenuFragment extends Fragment {
    public static final String TAG = MenuFragment.class.getSimpleName();

    Unbinder unbinder;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private View rootView;
    /**
     * Assigned in onCreateView, which runs before onResume calls initView.
     */
    private SharedPreferences preferences;
    private Context appContext;
    @BindView(R.id.idLnrHelpAndSupport)
    LinearLayout idLnrHelpAndSupport;
    @BindView(R.id.txt_username)
    TextViewBoldTwo txtUsername;
    @BindView(R.id.txt_Artist)
    TextViewBoldTwo txtArtist;
    @BindView(R.id.txt_home)
    TextViewBoldTwo txtHome;
    @BindView(R.id.txt_profileEdit)
    TextViewBoldTwo txtProfileEdit;
    @BindView(R.id.txt_setting)
    TextViewBoldTwo txtSetting;
    @BindView(R.id.txt_subscribe)
    TextViewBoldTwo txtSubscribe;
    @BindView(R.id.txt_help_and_support)
    TextViewBoldTwo txtHelpAndSupport;
    @BindView(R.id.txt_inviFriend)
    TextViewBoldTwo txtInviFriend;
    @BindView(R.id.txt_logout)
    TextViewBoldTwo txtLogout;
    @BindView(R.id.idImgProfileImage)
    RoundedImageView idImgProfileImage;
    @BindView(R.id.ll_profile)
    LinearLayout llProfile;
    @BindView(R.id.ib_close)
    ImageView ibClose;
    private static String defaultValue = "";
    private DisplayImageOptions imageOptions;

    /**
     * Runs on every onResume, so profile changes saved elsewhere show up when the menu resumes.
     * Profiles are stored as JSON, and Gson yields null for the empty default. With no saved
     * member profile nothing changes, and the artist name is set only when a member profile exists
     * as well.
     */
    private void initView() {
        MemberProfile artistProfile = new Gson().fromJson(preferences.getString("ArtistProfile", "")
                , MemberProfile.class);


        final MemberProfile memberProfile = new Gson().fromJson(preferences.getString("MemberProfile", "")
                , MemberProfile.class);
        Log.d(TAG, "initView: " + memberProfile);
        if (memberProfile != null) {
            if (artistProfile != null && !AppUtils.isNullOrEmpty(artistProfile.getName())) {
                txtArtist.setText(artistProfile.getName());
            }
            showProfile(memberProfile);
        }
        updateMenuState(false, false);
        if (!"support@app.example".isEmpty())
            idLnrHelpAndSupport.setVisibility(View.VISIBLE);
    }

    /**
     * memberProfile must not be null. Only non-empty values replace what is on screen, so an empty
     * username or image URL leaves the previous text or image. The image is fetched from the
     * profile's URL by the ImageLoader without blocking.
     */
    public void showProfile(MemberProfile memberProfile) {
        if (!AppUtils.isNullOrEmpty(memberProfile.getUsername())) {
            txtUsername.setText(memberProfile.getUsername());
        }
        if (!AppUtils.isNullOrEmpty(memberProfile.getProfileImage())) {
            imageLoader.displayImage(memberProfile.getProfileImage(), idImgProfileImage, imageOptions);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_drawer_menu, null);
        unbinder = ButterKnife.bind(this, rootView);
        preferences = PrefsHelper.getInstance(getActivity()).getPreferences();
        appContext = getActivity();

        // Stores the installed version name; if the package lookup fails, defaultValue is stored
        // instead.
        try {
            PackageInfo pInfo = getActivity().getApplicationContext().getPackageManager().getPackageInfo(getActivity().getApplicationContext().getPackageName(), 0);
            preferences.edit().putString("versionName", pInfo.versionName).apply();

        } catch (PackageManager.NameNotFoundException exception) {
            exception.printStackTrace();
            preferences.edit().putString("versionName", defaultValue).apply();

        }

        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Clears the view bindings made in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public static void updateMenuState(boolean isLoggedIn, boolean textViewIsVisible) {
    }


    /**
     * Refreshes the header from preferences each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        initView();
    }

    /**
     * Every row except close and logout starts its activity on top of the current one; txt_home
     * starts another MainActivity without flags.
     */
    @OnClick({R.id.ib_close, R.id.txt_Artist, R.id.txt_home, R.id.txt_profileEdit, R.id.txt_setting, R.id.txt_subscribe, R.id.txt_help_and_support, R.id.txt_inviFriend, R.id.txt_logout})
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.ib_close:
                // Closes the host's menu only when it is open.
                MainActivity activity = (MainActivity) getActivity();
                if (activity.getMenu().isMenuOpen()) {
                    activity.getMenu().closeMenu();
                }
                break;
            case R.id.txt_Artist:
                intent = new Intent(getActivity(), ArtistProfileActivity.class);
                startActivity(intent);
                break;
            case R.id.txt_home:
                intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);

                break;
            case R.id.txt_profileEdit:
                intent = new Intent(getActivity(), ProfileEditActivity.class);
                startActivity(intent);

                break;
            case R.id.txt_setting:
                intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.txt_subscribe:
                intent = new Intent(getActivity(), SubscriptionActivity.class);
                startActivity(intent);
                break;
            case R.id.txt_help_and_support:
                intent = new Intent(getActivity(), HelpAndSupportActivity.class);

                startActivity(intent);
                break;
            case R.id.txt_inviFriend:
                intent = new Intent(getActivity(), InviteFriendActivity.class);
                startActivity(intent);
                break;

            case R.id.txt_logout:
                // Not cancellable, so the dialog closes only through its logout or cancel button.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setTitle(R.string.logout_alert);
                alertDialogBuilder.setPositiveButton(getString(R.string.logout), new DialogInterface.OnClickListener() {
                    // Clears the static feed items and the user's preferences, then resets the
                    // fragments to HomeFragment and deletes the saved image directory. It then
                    // pops the whole back stack and starts SplashActivity with NEW_TASK and
                    // CLEAR_TASK, which replaces the current task so Back cannot reach logged-in
                    // screens.
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivity.feedItems.clear();
                        AppUtils.clearUserPreferences(preferences);
                        updateMenuState(true, false);
                        ((MainActivity) getActivity()).popBackStack();
                        ((MainActivity) getActivity()).showFragment(new HomeFragment());
                        AppUtils.clearImageDirectory(getActivity(), "/BoomAppImages");
                        // Pop the whole back stack
                        getActivity().getSupportFragmentManager().popBackStack(
                                null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        Intent intent = new Intent(getActivity(), SplashActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });

                // Cancel only dismisses the dialog and changes nothing.
                alertDialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alertDialog.show();
                break;
        }
    }
}
