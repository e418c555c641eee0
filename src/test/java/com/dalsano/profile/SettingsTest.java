/*
 * Checks the settings screen and both ways of changing the language: LangChangeActivity, and
 * ChangeLanguageFragment shown inside MainActivity. A choice confirmed in the dialog stores a code
 * under "language" and a word under "language_param", then restarts the main screen, whose strings
 * then read in that language. Declining keeps the stored word and puts the radio check back on the
 * current language. backToEnglish resets the default Locale to US after each test, so a language
 * left by one test does not carry into the next.
 */
package com.dalsano.profile;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.appbeat.aletrevino.R;
import com.dalsano.AppTest;
import com.dalsano.activities.LangChangeActivity;
import com.dalsano.activities.MainActivity;
import com.dalsano.activities.NotificationActivity;
import com.dalsano.activities.SettingActivity;
import com.dalsano.activities.TermsActivity;
import com.dalsano.fragments.ChangeLanguageFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

public class SettingsTest extends AppTest {

    @After
    public void backToEnglish() {
        Locale.setDefault(Locale.US);
    }

    @Test
    public void settingsSwitchTheVideoQualityAndOpenTheirScreens() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View screen = settings.getWindow().getDecorView();
        // Video quality starts switched on. One click turns it off and stores false under "video
        // quality"; the default of true in getBoolean means a missing key also fails the check.
        assertTrue(((android.widget.Checkable) settings.findViewById(R.id.switch_video_quality)).isChecked());
        click(screen, R.id.switch_video_quality);
        assertFalse(prefs().getBoolean("video quality", true));

        // The three arrays line up by index. Terms and privacy both open TermsActivity and differ
        // only in the "from" extra, which is null for the language and notification rows.
        int[] rows = {R.id.txt_language, R.id.txt_notification, R.id.txt_terms, R.id.txt_privacy};
        Class<?>[] screens = {LangChangeActivity.class, NotificationActivity.class, TermsActivity.class, TermsActivity.class};
        String[] from = {null, null, "TERMS", "PRIVACY"};
        for (int i = 0; i < rows.length; i++) {
            click(screen, rows[i]);
            // Each click's started intent is read before the next click, so every row is checked
            // against its own screen.
            Intent next = nextStarted(settings);
            assertEquals(screens[i].getName(), className(next));
            assertEquals(from[i], next.getStringExtra("from"));
        }
    }

    @Test
    public void aConfirmedLanguageIsStoredAndRestartsTheMainScreenInIt() throws Exception {
        signIn();
        // Starting from English makes the Spanish choice a real change.
        prefs().edit().putString("language", "en").putString("language_param", "english").apply();
        LangChangeActivity language = Robolectric.buildActivity(LangChangeActivity.class).setup().get();
        click(language.getWindow().getDecorView(), R.id.rbSpanish);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("es", prefs().getString("language", ""));
        assertEquals("spanish", prefs().getString("language_param", ""));
        Intent next = nextStarted(language);
        assertEquals(MainActivity.class.getName(), className(next));
        // The restart clears the task, so the screens opened before it are gone.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Building MainActivity from the restart intent and reading one of its strings shows that
        // resources now resolve in Spanish.
        assertEquals("Sigue a la artista y mira cada publicación nueva primero.", main.getString(R.string.sliderActivity_firstFreg));
    }

    @Test
    public void theChosenLanguageReadsInTheMainScreensTabsAndMenu() throws Exception {
        signIn();
        // Buttons and word rows match by index. The first four words are the bottom bar's tab
        // labels in order; the last two are the side menu's settings and logout entries.
        int[] buttons = {R.id.rbSpanish, R.id.rbJapanese};
        String[][] words = {{"Inicio", "Exclusivo", "Preguntas", "Perfil", "Ajustes", "Cerrar sesión"},
                {"ホーム", "限定", "質問", "プロフィール", "設定", "ログアウト"}};
        for (int i = 0; i < buttons.length; i++) {
            LangChangeActivity language = Robolectric.buildActivity(LangChangeActivity.class).setup().get();
            click(language.getWindow().getDecorView(), buttons[i]);
            answerDialog(DialogInterface.BUTTON_POSITIVE);
            MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(language)).setup().get();
            // Lets posted work run before the labels are read.
            idle();
            ViewGroup tabs = main.findViewById(R.id.llbottombar);
            for (int t = 0; t < 4; t++)
                assertEquals(words[i][t], ((TextView) ((ViewGroup) tabs.getChildAt(t)).getChildAt(0)).getText().toString());
            View menu = main.findViewById(R.id.menu_container);
            assertEquals(words[i][4], text(menu, R.id.txt_setting));
            assertEquals(words[i][5], text(menu, R.id.txt_logout));
        }
    }

    @Test
    public void eachLanguageMapsToItsCodeAndRequestWordAndNoKeepsTheOldOne() throws Exception {
        int[] buttons = {R.id.rbSpanish, R.id.rbJapanese, R.id.rbKorean, R.id.rbChinese, R.id.rbPortuguese, R.id.rbEnglish};
        String[][] stored = {{"es", "spanish"}, {"ja", "japanese"}, {"ko", "korean"}, {"zh", "chinese"}, {"pt", "portuguese"}, {"en", "english"}};
        for (int i = 0; i < buttons.length; i++) {
            // Every choice must differ from the stored language, so "en" is stored first for all
            // buttons except the last, English, which starts from "es".
            prefs().edit().putString("language", i == buttons.length - 1 ? "es" : "en").apply();
            LangChangeActivity language = Robolectric.buildActivity(LangChangeActivity.class).setup().get();
            click(language.getWindow().getDecorView(), buttons[i]);
            answerDialog(DialogInterface.BUTTON_POSITIVE);
            assertEquals(stored[i][0], prefs().getString("language", ""));
            assertEquals(stored[i][1], prefs().getString("language_param", ""));
        }

        LangChangeActivity language = Robolectric.buildActivity(LangChangeActivity.class).setup().get();
        click(language.getWindow().getDecorView(), R.id.rbKorean);
        // Korean is clicked and then declined, so the "english" word stored by the loop's last
        // step must survive, and the English button must be checked again.
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("english", prefs().getString("language_param", ""));
        assertTrue(((RadioButton) language.findViewById(R.id.rbEnglish)).isChecked());
    }

    @Test
    public void theLanguageFragmentInTheMainScreenStoresTheChoiceAndRestartsIt() throws Exception {
        signIn();
        prefs().edit().putString("language", "en").apply();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.showFragment(new ChangeLanguageFragment());
        // Lets the fragment transaction commit before its buttons are clicked.
        idle();
        click(main.findViewById(R.id.fragmentContainer), R.id.rbPortuguese);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("pt", prefs().getString("language", ""));
        assertEquals("portuguese", prefs().getString("language_param", ""));
        // The controller holding a different activity than before is taken as proof that the main
        // screen restarted.
        assertNotSame(main, controller.get());
    }
}
