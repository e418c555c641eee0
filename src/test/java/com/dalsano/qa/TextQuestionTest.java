/*
 * Exercises the text question chat against the test server: how history is paged, and how a
 * subscription's message balance pays for questions. subscribe seeds the same purchase in two
 * places, the server's Purchases list and the locally stored subscriptiondata reply, so the screen
 * opens with a balance and the server has a record to decrement. Each test sends questions by
 * typing and tapping the arrow. It waits on the server's endpoint counts before checking the
 * balance text, the stored subscription and the server record.
 */
package com.dalsano.qa;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.appbeat.aletrevino.R;
import com.dalsano.activities.QandATextActivity;
import com.dalsano.model.ChatMessage;
import com.dalsano.util.AppUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TextQuestionTest extends QaTest {

    /**
     * The stored copy is wrapped like a successful reply (Status 1, Message "Success") and holds a
     * deep copy. Later changes the server makes to its own purchase object therefore never alter
     * the JSON saved in prefs.
     */
    private void subscribe(int messages) {
        JsonObject purchase = new JsonObject();
        purchase.addProperty("UserID", "1");
        purchase.addProperty("PlanID", "2");
        purchase.addProperty("Token", "token-1");
        purchase.addProperty("StartDate", "2024-01-01");
        purchase.addProperty("EndDate", "2099-01-01");
        // MessageCount is kept as a string, matching how the assertions read back "4" and "0".
        purchase.addProperty("MessageCount", String.valueOf(messages));
        purchase.addProperty("ProductID", "Silver_Monthly");
        purchase.addProperty("PurchaseTime", "1700000000");
        server.state().getAsJsonArray("Purchases").add(purchase);
        JsonObject reply = new JsonObject();
        reply.addProperty("Status", 1);
        reply.addProperty("Message", "Success");
        JsonArray purchases = new JsonArray();
        purchases.add(purchase.deepCopy());
        reply.add("Purchases", purchases);
        prefs().edit().putString("subscriptiondata", reply.toString()).apply();
    }

    /**
     * Reads the purchase title, which shows "Message Balance: n" when there is a balance and
     * otherwise text ending in "Ask the Artist".
     */
    private static String balance(QandATextActivity activity) {
        return ((TextView) activity.findViewById(R.id.tvTitlePurchase)).getText().toString();
    }

    @Test
    public void theHistoryShowsTheNewestAtTheBottomAndPullingDownPrependsOlderOnes() throws Exception {
        // Twelve questions from one profile are more than a page holds. The first load shows only
        // the newest ten, Question 3 through Question 12, with Question 12 last at index 9.
        for (int i = 1; i <= 12; i++) {
            JsonObject question = new JsonObject();
            question.addProperty("ProfileID", "2001");
            question.addProperty("MessageType", "1");
            question.addProperty("Message", "Question " + i);
            server.state().getAsJsonArray("Questions").add(question);
        }
        QandATextActivity activity = openChat(QandATextActivity.class);
        assertEquals(10, rows(activity));
        assertEquals("Question 12", QandATextActivity.chatMessages.get(9).getMessage());
        assertEquals("Question 3", QandATextActivity.chatMessages.get(0).getMessage());

        // Pulling from the top puts older entries before the ones shown. The two remaining seeded
        // questions and one earlier server message make 13 rows: that message comes first,
        // Question 1 and 2 follow, and Question 12 stays last at index 12.
        pull(activity, SwipyRefreshLayoutDirection.TOP);
        waitFor(() -> rows(activity) == 13);
        String[] expected = {"What inspired your first song?", "Question 1", "Question 2", "Question 3"};
        for (int i = 0; i < expected.length; i++)
            assertEquals(expected[i], QandATextActivity.chatMessages.get(i).getMessage());
        assertEquals("Question 12", QandATextActivity.chatMessages.get(12).getMessage());
    }

    @Test
    public void aSubscriptionsBalancePaysForTheQuestionAndGoesDownForGood() throws Exception {
        subscribe(5);
        QandATextActivity activity = openChat(QandATextActivity.class);
        assertEquals("Message Balance: 5", balance(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.btn_subscribe).getVisibility());
        View screen = activity.getWindow().getDecorView();
        type(screen, R.id.et_input, "Will you tour in spring?");
        click(screen, R.id.iv_arrow);
        // The question list endpoint is counted twice, once for the opening load and once more
        // after the post. The row check waits until both that reload and the subscription update
        // have happened.
        waitFor(() -> server.count("user/usersubscriptionupdate") == 1 && server.count("user/questionanswerlistapi3") == 2);
        waitFor(() -> rows(activity) == 2);

        assertEquals("Message Balance: 4", balance(activity));
        ChatMessage sent = QandATextActivity.chatMessages.get(1);
        assertEquals("Will you tour in spring?", sent.getMessage());
        // The decrement from 5 to 4 is checked in three places: the server's purchase record, the
        // stored latest subscription and a newly built screen. Together these show the lower
        // balance outlives this activity.
        assertEquals("4", server.state().getAsJsonArray("Purchases").get(0).getAsJsonObject().get("MessageCount").getAsString());
        assertEquals("4", AppUtils.getLatestSubscription(prefs()).getMessageCount());
        QandATextActivity reopened = Robolectric.buildActivity(QandATextActivity.class).setup().get();
        assertEquals("Message Balance: 4", balance(reopened));
    }

    @Test
    public void theLastMessageOfABalanceIsSpentAndThenAPurchaseIsNeeded() throws Exception {
        // A balance of 1 is spent by the first question, leaving 0 on screen and in prefs. The
        // second send is refused with the generic dialog, and addpost stays at 1, so nothing went
        // out for it.
        subscribe(1);
        QandATextActivity activity = openChat(QandATextActivity.class);
        View screen = activity.getWindow().getDecorView();
        type(screen, R.id.et_input, "One more?");
        click(screen, R.id.iv_arrow);
        waitFor(() -> server.count("user/usersubscriptionupdate") == 1);
        assertEquals("Message Balance: 0", balance(activity));
        assertEquals("0", AppUtils.getLatestSubscription(prefs()).getMessageCount());

        type(screen, R.id.et_input, "And another?");
        click(screen, R.id.iv_arrow);
        assertEquals(activity.getString(R.string.generic_server_down), dialogMessage());
        assertEquals(1, server.count("user/addpost"));
    }

    @Test
    public void withoutABalanceThePurchaseIsNeededAndNothingIsSent() throws Exception {
        // No subscription is seeded, so the title falls back to text ending in "Ask the Artist".
        // Sending shows the generic dialog, and addpost is still 0 even after pending replies
        // settle. The subscribe button then leads to SubscriptionActivity, which is compared by
        // class name.
        QandATextActivity activity = openChat(QandATextActivity.class);
        assertTrue(balance(activity).endsWith("Ask the Artist"));
        View screen = activity.getWindow().getDecorView();
        type(screen, R.id.et_input, "A free question?");
        click(screen, R.id.iv_arrow);
        assertEquals(activity.getString(R.string.generic_server_down), dialogMessage());
        waitForReplies();
        assertEquals(0, server.count("user/addpost"));

        click(screen, R.id.btn_subscribe);
        Intent next = nextStarted(activity);
        assertEquals("com.dalsano.activities.SubscriptionActivity", className(next));
    }
}
