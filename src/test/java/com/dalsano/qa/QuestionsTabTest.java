/*
 * Drives the questions tab of the main screen from seeded settings, where a PhotoPrice of "0" is
 * expected to disable the photo tile. After the tab has fetched subscriptions once and drawn its
 * tiles, the test checks the artist name, the stored QaName and the photo SKU list. It then checks
 * that the text and app tiles each start their chat screen, while the photo tile only shows the
 * disabled-feature dialog.
 */
package com.dalsano.qa;

import com.appbeat.aletrevino.R;
import com.dalsano.activities.MainActivity;
import com.dalsano.activities.QandAMixActivity;
import com.dalsano.activities.QandATextActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class QuestionsTabTest extends QaTest {

    @Test
    public void theSettingsFillTheTilesAndAFreeKindIsDisabled() throws Exception {
        qaSettings().addProperty("PhotoPrice", "0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.getWindow().getDecorView(), R.id.ll_question);
        waitFor(() -> server.count("user/usersubscriptions") == 1 && main.findViewById(R.id.fl_text) != null);
        assertEquals("The Artist", ((android.widget.TextView) main.findViewById(R.id.txt_username)).getText().toString());
        assertEquals(7, prefs().getInt("QaName", 0));
        assertEquals("qa_photo", new com.dalsano.util.AppSettings(main).getString("photoSkuList"));
        // Consumes whatever activity was started while the tab loaded. Each tile check below then
        // reads the activity started by its own click.
        shadowOf(main).getNextStartedActivity();

        click(main.getWindow().getDecorView(), R.id.fl_text);
        assertEquals(QandATextActivity.class.getName(), className(nextStarted(main)));
        click(main.getWindow().getDecorView(), R.id.ll_app);
        assertEquals(QandAMixActivity.class.getName(), className(nextStarted(main)));
        click(main.getWindow().getDecorView(), R.id.fl_photo);
        assertEquals(main.getString(R.string.feature_disabled_msg), dialogMessage());
    }
}
