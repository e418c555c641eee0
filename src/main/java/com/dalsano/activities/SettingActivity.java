/*
 * Reads the "video quality" flag from PrefsHelper's shared preferences into the switch, treating
 * an unset key as true, and writes every toggle straight back under the same key. The four text
 * rows share this activity as their click listener and are told apart by id. Terms and privacy
 * open the same TermsActivity and differ only in the "from" extra.
 */
package com.dalsano.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import com.appbeat.aletrevino.R;
import com.dalsano.base.ToolbarActivity;
import com.dalsano.util.PrefsHelper;

/**
 * Settings opened from the side menu: the "video quality" switch the feeds read (on plays the HD video),
 * and the language, notification, terms and privacy screens.
 */
public class SettingActivity extends ToolbarActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setToolbarTitle(getString(R.string.sliderdrawer_setting));
        final SharedPreferences prefs = PrefsHelper.getInstance(this).getPreferences();
        SwitchCompat videoQuality = findViewById(R.id.switch_video_quality);
        // Set before the listener is attached, so loading the stored value does not write it back.
        videoQuality.setChecked(prefs.getBoolean("video quality", true));
        videoQuality.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background.
                prefs.edit().putBoolean("video quality", checked).apply();
            }
        });
        for (int id : new int[]{R.id.txt_language, R.id.txt_notification, R.id.txt_terms, R.id.txt_privacy})
            findViewById(id).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Ids other than the four registered above are ignored.
        switch (view.getId()) {
            case R.id.txt_language:
                startActivity(new Intent(this, LangChangeActivity.class));
                break;
            case R.id.txt_notification:
                startActivity(new Intent(this, NotificationActivity.class));
                break;
            case R.id.txt_terms:
                startActivity(new Intent(this, TermsActivity.class).putExtra("from", "TERMS"));
                break;
            case R.id.txt_privacy:
                startActivity(new Intent(this, TermsActivity.class).putExtra("from", "PRIVACY"));
                break;
        }
    }
}
