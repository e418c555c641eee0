/*
 * Part of the server stand-in: the questions-and-answers actions (settings, a user's questions with the
 * artist's answers, asking, and the subscription message balance), answered from the stand-in's state.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import static standin.Actions.status;
import static standin.StandInServer.array;
import static standin.StandInServer.find;
import static standin.StandInServer.text;

class QaActions {

    static final int PAGE_SIZE = 10;
    private final StandInServer server;

    private QaActions(StandInServer server) {
        this.server = server;
    }

    static void register(StandInServer server) {
        QaActions a = new QaActions(server);
        server.action("user/getqasettings", a::settings);
        server.action("user/questionanswerlistapi3", a::questions);
        server.action("user/addpost", a::addPost);
        server.action("user/usersubscriptionupdate", a::updateBalance);
    }

    private JsonObject state() {
        return server.state();
    }

    /**
     * The app takes status 0 as the settings' success.
     */
    private JsonObject settings(JsonObject params) {
        if (!text(params, "ArtistID").equals(text(state(), "ArtistID")))
            return status(1, "Unknown artist");
        JsonObject reply = status(0, "Success");
        JsonArray data = new JsonArray();
        data.add(state().getAsJsonObject("QaSettings").deepCopy());
        reply.add("Data", data);
        return reply;
    }

    /**
     * The member's questions, newest first, PAGE_SIZE a page. FilterQA: 0 all, 1 text, 2 video, 3 photo.
     */
    private JsonObject questions(JsonObject params) {
        if (find(array(state(), "Users"), "ProfileID", text(params, "ProfileID")) == null)
            return status(0, "Unknown user");
        String filter = text(params, "FilterQA");
        JsonArray mine = new JsonArray();
        for (JsonElement element : array(state(), "Questions")) {
            JsonObject question = element.getAsJsonObject();
            if (text(question, "ProfileID").equals(text(params, "ProfileID")) && (filter.equals("0") || kind(question).equals(filter)))
                mine.add(question);
        }
        int page = Math.max(1, params.has("PageIndex") ? params.get("PageIndex").getAsInt() : 1);
        JsonArray messages = new JsonArray();
        for (int i = mine.size() - 1 - (page - 1) * PAGE_SIZE; i >= 0 && messages.size() < PAGE_SIZE; i--)
            messages.add(mine.get(i).deepCopy());
        JsonObject reply = status(1, "Success");
        reply.add("Messages", messages);
        return server.withFileUrls(reply);
    }

    private static String kind(JsonObject question) {
        if (text(question, "MessageType").equals("2"))
            return "2";
        return text(question, "PhotoUrl").isEmpty() ? "1" : "3";
    }

    /**
     * Stores a question: QAType 1 is a text question (a photo one when VideoThumbImage names the uploaded
     * photo), 2 a video question whose Media is the uploaded video and VideoThumbImage its thumbnail.
     */
    private JsonObject addPost(JsonObject params) {
        if (find(array(state(), "Users"), "ProfileID", text(params, "MemberID")) == null)
            return status(0, "Unknown user");
        String folder = "files/" + text(state(), "BucketName") + "boom-188/";
        String thumb = text(params, "VideoThumbImage");
        JsonObject question = new JsonObject();
        question.addProperty("PostID", array(state(), "Questions").size() + 1);
        question.addProperty("ProfileID", text(params, "MemberID"));
        question.addProperty("MessageType", text(params, "QAType"));
        question.addProperty("Message", text(params, "Description"));
        question.addProperty("PhotoUrl", thumb.isEmpty() ? "" : folder + "thumb/" + thumb);
        String video = params.getAsJsonArray("Media").get(0).getAsString();
        question.addProperty("VideoUrl", video.isEmpty() ? "" : folder + "postvideos/" + video);
        question.add("Width", params.get("Width"));
        question.add("Height", params.get("Height"));
        question.addProperty("Price", text(params, "Price"));
        question.addProperty("IsPublic", text(params, "IsPublic"));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        question.addProperty("CreatedAt", format.format(new Date()));
        array(state(), "Questions").add(question);
        return status(1, "Success");
    }

    /**
     * Stores the messages left on the user's subscription; a balance can only go down.
     */
    private JsonObject updateBalance(JsonObject params) {
        for (JsonElement element : array(state(), "Purchases")) {
            JsonObject purchase = element.getAsJsonObject();
            if (!text(purchase, "UserID").equals(text(params, "UserID")) || !text(purchase, "PlanID").equals(text(params, "ArtistSubscriptionsID")))
                continue;
            int remaining;
            try {
                remaining = Integer.parseInt(text(params, "TextMessagesRemaining"));
            } catch (NumberFormatException e) {
                return status(2, "The message balance is not a number.");
            }
            if (remaining < 0 || remaining > Integer.parseInt(text(purchase, "MessageCount")))
                return status(2, "The message balance can't go up.");
            purchase.addProperty("MessageCount", String.valueOf(remaining));
            return status(1, "Success");
        }
        return status(0, "No such subscription");
    }
}
