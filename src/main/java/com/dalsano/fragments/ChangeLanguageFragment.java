/*
 * Shows a group of language radio buttons, checks the one matching the saved "language"
 * preference, and asks for confirmation when the user picks another. On confirmation it saves the
 * language code and its lowercase English name, applies the locale and restarts the host activity.
 * onCreateView loads the shared preferences before running initLanguageSelection, which needs both
 * rootView and prefs. The field checkedId carries the applied button between the initial
 * selection, the change listener and the "no" handler, which uses it to put the group back. The
 * host activity must be a MainActivity, because the confirm path casts to it.
 */
package com.dalsano.fragments;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.appbeat.aletrevino.R;
import com.dalsano.activities.MainActivity;
import com.dalsano.logging.AppLogger;
import com.dalsano.util.AppUtils;
import com.dalsano.util.PrefsHelper;

import java.util.Locale;

public class ChangeLanguageFragment extends Fragment {
    public static final String TAG = "b";
    private View rootView;
    public RadioGroup languageGroup;
    /**
     * Id of the button that matches the language in effect. It is set in initLanguageSelection and
     * read by the listener and the "no" handler. It is left unchanged on the "yes" path, which
     * restarts the activity instead.
     */
    private int checkedId;

    /**
     * Stays null until onCreateView assigns it, so initLanguageSelection must not run before that.
     */
    private SharedPreferences prefs = null;

    public ChangeLanguageFragment() {
    }

    /**
     * Buttons are checked before the listener is attached at the end, so setting the initial state
     * never opens the dialog. Both branches map a code to a button the same way. A code of "pt"
     * checks rbPortuguese and stores its id in checkedId, while any code outside the six cases,
     * such as "fr", falls to default and checks English.
     */
    private void initLanguageSelection(){
        languageGroup=(RadioGroup)rootView.findViewById(R.id.rg_Language);
        // An empty or missing "language" means first run. The device language code and its
        // lowercased English display name are saved before any button is checked.
        if(AppUtils.isNullOrEmpty(prefs.getString("language",""))) {
            prefs.edit().putString("language", Locale.getDefault().getLanguage()).apply();
            prefs.edit().putString("language_param", Locale.getDefault().getDisplayLanguage(Locale.ENGLISH).toLowerCase()).apply();
            // The switch reads the device locale again rather than the value just saved. On a
            // Spanish device "es" and "spanish" are stored, and rbSpanish is checked.
            switch (Locale.getDefault().getLanguage()) {
                case "en":
                    RadioButton english = rootView.findViewById(R.id.rbEnglish);
                    english.setChecked(true);
                    checkedId=R.id.rbEnglish;
                    break;
                case "es":
                    RadioButton spanish = rootView.findViewById(R.id.rbSpanish);
                    spanish.setChecked(true);
                    checkedId=R.id.rbSpanish;
                    break;
                case "pt":
                    RadioButton portuguese = rootView.findViewById(R.id.rbPortuguese);
                    portuguese.setChecked(true);
                    checkedId=R.id.rbPortuguese;
                    break;
                case "ko":
                    RadioButton korean = rootView.findViewById(R.id.rbKorean);
                    korean.setChecked(true);
                    checkedId=R.id.rbKorean;
                    break;
                case "ja":
                    RadioButton japanese = rootView.findViewById(R.id.rbJapanese);
                    japanese.setChecked(true);
                    checkedId=R.id.rbJapanese;
                    break;
                case "zh":
                    RadioButton chinese = rootView.findViewById(R.id.rbChinese);
                    chinese.setChecked(true);
                    checkedId=R.id.rbChinese;
                    break;
                default:
                    RadioButton englishDefault = rootView.findViewById(R.id.rbEnglish);
                    englishDefault.setChecked(true);
                    checkedId=R.id.rbEnglish;
            }
        }
        else {
            // The stored code is non-empty here, so the "en" default is not used; the saved code
            // alone picks the button.
            switch (prefs.getString("language", "en")) {
                case "en":
                    RadioButton english = rootView.findViewById(R.id.rbEnglish);
                    english.setChecked(true);
                    checkedId=R.id.rbEnglish;
                    break;
                case "es":
                    RadioButton spanish = rootView.findViewById(R.id.rbSpanish);
                    spanish.setChecked(true);
                    checkedId=R.id.rbSpanish;
                    break;
                case "pt":
                    RadioButton portuguese = rootView.findViewById(R.id.rbPortuguese);
                    portuguese.setChecked(true);
                    checkedId=R.id.rbPortuguese;
                    break;
                case "ko":
                    RadioButton korean = rootView.findViewById(R.id.rbKorean);
                    korean.setChecked(true);
                    checkedId=R.id.rbKorean;
                    break;
                case "ja":
                    RadioButton japanese = rootView.findViewById(R.id.rbJapanese);
                    japanese.setChecked(true);
                    checkedId=R.id.rbJapanese;
                    break;
                case "zh":
                    RadioButton chinese = rootView.findViewById(R.id.rbChinese);
                    chinese.setChecked(true);
                    checkedId=R.id.rbChinese;
                    break;
                default:
                    RadioButton englishDefault = rootView.findViewById(R.id.rbEnglish);
                    englishDefault.setChecked(true);
                    checkedId=R.id.rbEnglish;
            }
        }
        // Ask for confirmation before switching the app language; on "no" the previous choice is restored.
        languageGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rg, final int checkedId) {
                // The "no" handler re-checks the old button, which fires this listener again with
                // the stored id. This guard keeps that from opening a second dialog.
                if(checkedId != ChangeLanguageFragment.this.checkedId) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
                    // The dialog is not cancelable, so it closes only through yes or no, and the
                    // choice is always either applied or reverted.
                    builder.setCancelable(false);
                    builder.setMessage(R.string.language_alert);
                    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Each matched id saves its code and lowercase English name, then
                            // applies that locale. Any other id, rbEnglish included, reaches the
                            // final branch and is treated as English.
                            if (checkedId == R.id.rbSpanish) {
                                prefs.edit().putString("language", "es").apply();
                                prefs.edit().putString("language_param", "spanish").apply();
                                AppUtils.setAppLocale(getActivity(), "es");
                            } else if (checkedId == R.id.rbJapanese) {
                                prefs.edit().putString("language", "ja").apply();
                                prefs.edit().putString("language_param", "japanese").apply();
                                AppUtils.setAppLocale(getActivity(), "ja");
                            } else if (checkedId == R.id.rbKorean) {
                                prefs.edit().putString("language", "ko").apply();
                                prefs.edit().putString("language_param", "korean").apply();
                                AppUtils.setAppLocale(getActivity(), "ko");
                            } else if (checkedId == R.id.rbChinese) {
                                prefs.edit().putString("language", "zh").apply();
                                prefs.edit().putString("language_param", "chinese").apply();
                                AppUtils.setAppLocale(getActivity(), "zh");
                            } else if (checkedId == R.id.rbPortuguese) {
                                prefs.edit().putString("language", "pt").apply();
                                prefs.edit().putString("language_param", "portuguese").apply();
                                AppUtils.setAppLocale(getActivity(), "pt");
                            } else {
                                prefs.edit().putString("language", "en").apply();
                                prefs.edit().putString("language_param", "english").apply();
                                AppUtils.setAppLocale(getActivity(), "en");
                            }

                            // This reads back the code just written, so the log shows the saved
                            // value.
                            AppLogger.log(TAG, "Language:: " + prefs.getString("language", "en"));
                            ((MainActivity) getActivity()).restartActivity();
                        }
                    });
                    builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ((RadioButton) rootView.findViewById(ChangeLanguageFragment.this.checkedId)).setChecked(true);
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    // Requested before show() so the dialog appears without a title bar.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.show();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the host activity's title to the change_language string.
        getActivity().setTitle(getActivity().getResources().getString(R.string.change_language));
    }


    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {
        // Inflating with a null parent applies no container layout params, which is why the
        // InflateParams lint warning is suppressed above.
        rootView = inflater.inflate(R.layout.fragment_change_language, null);
        // prefs must be assigned here first, because initLanguageSelection reads and writes it
        // straight away.
        prefs = PrefsHelper.getInstance(getActivity()).getPreferences();
        initLanguageSelection();
        return rootView;
    }
}
