/*
 * Lets the user pick the app language from six radio buttons. The choice is stored in shared
 * preferences as a two-letter code under language and a lowercase name under language_param. On
 * first opening, with nothing stored, the device locale is written there and used to preselect a
 * button; otherwise the stored code is used. Picking a different button asks for confirmation: yes
 * saves the choice, applies it with AppUtils.setAppLocale and restarts MainActivity in a new task,
 * while no rechecks the previous button. The checkedId field holds the button checked during
 * setup, and both the unchanged-choice check and the revert rely on it.
 */
package com.dalsano.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.appbeat.aletrevino.R;
import com.dalsano.fragments.ChangeLanguageFragment;
import com.dalsano.util.AppUtils;
import com.dalsano.util.PrefsHelper;
import com.dalsano.widgets.TextViewRegular;
import com.dalsano.widgets.TextViewtoolbar;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialIcons;

import java.util.Locale;

public class LangChangeActivity extends AppCompatActivity {

    public static final String TAG = ChangeLanguageFragment.class.getSimpleName();
    @BindView(R.id.tvBack)
    ImageView tvBack;
    @BindView(R.id.txt_skip)
    TextViewRegular txtSkip;
    @BindView(R.id.tvTitle)
    TextViewtoolbar tvTitle;
    @BindView(R.id.toolbar_main)
    Toolbar toolbarMain;
    @BindView(R.id.rbEnglish)
    RadioButton rbEnglish;
    @BindView(R.id.rbSpanish)
    RadioButton rbSpanish;
    @BindView(R.id.rbJapanese)
    RadioButton rbJapanese;
    @BindView(R.id.rbKorean)
    RadioButton rbKorean;
    @BindView(R.id.rbChinese)
    RadioButton rbChinese;
    @BindView(R.id.rbPortuguese)
    RadioButton rbPortuguese;
    @BindView(R.id.rg_Language)
    RadioGroup rgLanguage;
    /**
     * Assigned in onCreate from PrefsHelper before setupLanguageSelection reads it.
     */
    private SharedPreferences prefs = null;
    /**
     * Holds the setup-time button, looked up again by id when the user declines a change.
     */
    RadioButton checkedRadio;

    /**
     * Id of the radio button checked during setup; the listener compares each new selection
     * against it and reverts to it on no.
     */
    private int checkedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lang_change);
        ButterKnife.bind(this);
        prefs = PrefsHelper.getInstance(this).getPreferences();
        setupLanguageSelection();
    }

    private void setupLanguageSelection() {
        tvTitle.setText(R.string.changeLangActivity_title);
        tvBack.setImageDrawable(new IconDrawable(this, MaterialIcons.md_keyboard_backspace).colorRes(R.color.navIconsColor)
                .actionBarSize());
        // Index of the selected language: 0 es, 1 ja, 2 ko, 3 zh, 4 pt, -1 English/default
        int languageIndex;
        // An empty or missing stored code counts as first run, and the device locale's code and
        // display name are saved. getDisplayLanguage names the language in the device's own
        // language, so a Spanish device stores español here, whereas the dialog path stores
        // spanish.
        if (AppUtils.isNullOrEmpty(prefs.getString("language", ""))) {
            prefs.edit().putString("language", Locale.getDefault().getLanguage()).apply();
            prefs.edit().putString("language_param", Locale.getDefault().getDisplayLanguage().toLowerCase()).apply();
            String language = Locale.getDefault().getLanguage();
            // Maps the code to an index, with zh mapped to 3 and pt to 4. Any code outside these
            // five, such as en or fr, gives -1 and checks English; for example, pt gives 4, which
            // checks rbPortuguese.
            switch (language) {
                case "es":
                    languageIndex = 0;
                    break;
                case "ja":
                    languageIndex = 1;
                    break;
                case "ko":
                    languageIndex = 2;
                    break;
                case "pt":
                    languageIndex = 4;
                    break;
                case "zh":
                    languageIndex = 3;
                    break;
                default:
                    languageIndex = -1;
                    break;
            }
            switch (languageIndex) {
                case 0:
                    rbSpanish.setChecked(true);
                    checkedId = R.id.rbSpanish;
                    break;
                case 1:
                    rbJapanese.setChecked(true);
                    checkedId = R.id.rbJapanese;
                    break;
                case 2:
                    rbKorean.setChecked(true);
                    checkedId = R.id.rbKorean;
                    break;
                case 3:
                    rbChinese.setChecked(true);
                    checkedId = R.id.rbChinese;
                    break;
                case 4:
                    rbPortuguese.setChecked(true);
                    checkedId = R.id.rbPortuguese;
                    break;
                default:
                    rbEnglish.setChecked(true);
                    checkedId = R.id.rbEnglish;
                    break;
            }
        } else {
            // Same mapping and checking as the first-run branch, applied to the stored code
            // instead of the device locale.
            String language = prefs.getString("language", "en");
            switch (language) {
                case "es":
                    languageIndex = 0;
                    break;
                case "ja":
                    languageIndex = 1;
                    break;
                case "ko":
                    languageIndex = 2;
                    break;
                case "pt":
                    languageIndex = 4;
                    break;
                case "zh":
                    languageIndex = 3;
                    break;
                default:
                    languageIndex = -1;
                    break;
            }
            switch (languageIndex) {
                case 0:
                    rbSpanish.setChecked(true);
                    checkedId = R.id.rbSpanish;
                    break;
                case 1:
                    rbJapanese.setChecked(true);
                    checkedId = R.id.rbJapanese;
                    break;
                case 2:
                    rbKorean.setChecked(true);
                    checkedId = R.id.rbKorean;
                    break;
                case 3:
                    rbChinese.setChecked(true);
                    checkedId = R.id.rbChinese;
                    break;
                case 4:
                    rbPortuguese.setChecked(true);
                    checkedId = R.id.rbPortuguese;
                    break;
                default:
                    rbEnglish.setChecked(true);
                    checkedId = R.id.rbEnglish;
                    break;
            }
        }
        // Attached after the initial setChecked calls, so preselecting a button during setup does
        // not open the dialog.
        rgLanguage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, final int checkedId) {
                // The parameter shadows the field, so the field is reached through
                // LangChangeActivity.this; choosing the button that was set during setup returns
                // without a dialog.
                if (checkedId == LangChangeActivity.this.checkedId) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(LangChangeActivity.this, R.style.AlertDialogTheme);
                // Not cancelable, so a back press or an outside tap cannot dismiss the dialog and
                // leave the new button checked without saving it.
                builder.setCancelable(false);
                builder.setMessage(R.string.language_alert);
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String language;
                        // Maps the newly checked id, which is the listener's parameter and not the
                        // field, to a code and a name; any id not listed, which means English,
                        // saves en.
                        if (checkedId == R.id.rbSpanish) {
                            prefs.edit().putString("language", "es").apply();
                            prefs.edit().putString("language_param", "spanish").apply();
                            language = "es";
                        } else if (checkedId == R.id.rbJapanese) {
                            prefs.edit().putString("language", "ja").apply();
                            prefs.edit().putString("language_param", "japanese").apply();
                            language = "ja";
                        } else if (checkedId == R.id.rbKorean) {
                            prefs.edit().putString("language", "ko").apply();
                            prefs.edit().putString("language_param", "korean").apply();
                            language = "ko";
                        } else if (checkedId == R.id.rbChinese) {
                            prefs.edit().putString("language", "zh").apply();
                            prefs.edit().putString("language_param", "chinese").apply();
                            language = "zh";
                        } else if (checkedId == R.id.rbPortuguese) {
                            prefs.edit().putString("language", "pt").apply();
                            prefs.edit().putString("language_param", "portuguese").apply();
                            language = "pt";
                        } else {
                            prefs.edit().putString("language", "en").apply();
                            prefs.edit().putString("language_param", "english").apply();
                            language = "en";
                        }
                        AppUtils.setAppLocale(LangChangeActivity.this, language);
                        Intent intent = new Intent(LangChangeActivity.this, MainActivity.class);
                        // These flags start MainActivity in a fresh task and clear the existing
                        // one, so screens built under the old language are discarded.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        // Zero animation resources suppress the transition, so the restart shows
                        // no animation.
                        overridePendingTransition(0, 0);
                        finish();
                    }
                });
                builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Rechecking the setup button fires the listener again, but because that
                        // id equals the field it returns at once without another dialog.
                        checkedRadio = findViewById(LangChangeActivity.this.checkedId);
                        checkedRadio.setChecked(true);
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                // Removes the dialog's title area; this must happen before show.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * The toolbar back arrow behaves like the system back key.
     */
    @OnClick(R.id.tvBack)
    public void onClick() {
        onBackPressed();
    }
}
