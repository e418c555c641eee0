/*
 * Part of the server stand-in: the app's actions, each answered from the stand-in's state with the
 * PascalCase keys of the app's models.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static standin.StandInServer.array;
import static standin.StandInServer.nextId;
import static standin.StandInServer.text;

class Actions {

    private final StandInServer server;

    private Actions(StandInServer server) {
        this.server = server;
    }

    static void register(StandInServer server) {
        Actions a = new Actions(server);
        server.action("user/subscriptionbundles", a::subscriptionBundles);
        server.action("user/loginnew", a::login);
        server.action("user/usersubscriptions", a::userSubscriptions);
        server.action("user/usersubscriptionsrefresh", a::refreshSubscriptions);
        server.action("user/checkusername", a::checkUsername);
        server.action("user/signup", a::signup);
        server.action("user/forgotpassword", a::forgotPassword);
        ProfileActions.register(server, a);
        SubscriptionActions.register(server);
        QaActions.register(server);
        PostActions.register(server);
        CommentActions.register(server);
    }

    private JsonObject state() {
        return server.state();
    }

    static JsonObject status(int status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("Status", status);
        reply.addProperty("Message", message);
        return reply;
    }

    private boolean isArtist(JsonObject params) {
        return text(params, "ArtistID").equals(text(state(), "ArtistID"));
    }

    JsonObject findUser(String key, String value) {
        for (JsonElement user : array(state(), "Users"))
            if (!value.isEmpty() && text(user.getAsJsonObject(), key).equalsIgnoreCase(value))
                return user.getAsJsonObject();
        return null;
    }

    JsonObject userById(JsonObject params) {
        return findUser("UserID", text(params, "UserID"));
    }

    private JsonObject subscriptionBundles(JsonObject params) {
        if (!isArtist(params))
            return status(0, "Unknown artist");
        JsonObject reply = status(1, "Success");
        reply.add("Subscriptions", array(state(), "Subscriptions").deepCopy());
        return reply;
    }

    private JsonObject login(JsonObject params) {
        JsonObject user;
        if (text(params, "LoginType").equals("2")) {
            user = findUser("FacebookID", text(params, "Username"));
            if (user == null)
                user = addUser(text(params, "MemberName"), "", text(params, "Email"), "", text(params, "Username"), "");
        } else {
            user = findUser("Username", text(params, "Username"));
            if (user == null)
                user = findUser("Email", text(params, "Username"));
            if (user == null || !text(user, "Password").equals(text(params, "Password")))
                return status(0, "The user name or password is wrong.");
        }
        JsonObject reply = status(1, "Success");
        JsonArray users = new JsonArray();
        users.add(record(user));
        reply.add("Users", users);
        reply.add("Data", users.deepCopy());
        reply.add("Activities", array(state(), "Activities").deepCopy());
        JsonObject qa = state().getAsJsonObject("QaSettings");
        reply.add("IsQa", qa.get("IsQa"));
        reply.add("QaType", qa.get("QaType"));
        reply.add("QaName", qa.get("QaName"));
        reply.add("QaInfo", qa.deepCopy());
        reply.addProperty("ProductType", text(state(), "ProductType"));
        reply.addProperty("ProductSKUID", text(qa, "NoAdsSubsProductID"));
        reply.addProperty("CognitoPoolId", text(state(), "CognitoPoolId"));
        reply.addProperty("BucketName", text(state(), "BucketName"));
        reply.add("MemberProfile", profile(user));
        reply.add("ArtistProfile", state().getAsJsonObject("Artist").deepCopy());
        return server.withFileUrls(reply);
    }

    private static JsonObject record(JsonObject user) {
        JsonObject record = new JsonObject();
        for (String key : new String[]{"UserID", "ArtistUserID", "ProfileID", "MyMusic", "SimilarApp"})
            record.add(key, user.get(key));
        return record;
    }

    JsonObject profile(JsonObject user) {
        JsonObject profile = new JsonObject();
        profile.addProperty("ID", text(user, "UserID"));
        profile.add("MemberID", state().get("ArtistID"));
        profile.add("Name", user.get("Name"));
        profile.add("Username", user.get("Username"));
        profile.add("Email", user.get("Email"));
        profile.add("ImageName", user.get("Image"));
        profile.addProperty("ProfileImage", text(user, "Image").isEmpty() ? "" : "files/" + text(state(), "BucketName") + "boom-188/profileimages/" + text(user, "Image"));
        return profile;
    }

    private JsonObject addUser(String name, String username, String email, String password, String facebookId, String image) {
        int id = nextId(array(state(), "Users"), "UserID");
        JsonObject user = new JsonObject();
        user.addProperty("UserID", id);
        user.addProperty("ArtistUserID", 1000 + id);
        user.addProperty("ProfileID", 2000 + id);
        user.addProperty("MyMusic", 0);
        user.addProperty("SimilarApp", 0);
        user.addProperty("Name", name);
        user.addProperty("Username", username);
        user.addProperty("Email", email);
        user.addProperty("Password", password);
        user.addProperty("FacebookID", facebookId);
        user.addProperty("Image", image);
        array(state(), "Users").add(user);
        return user;
    }

    /**
     * The user's purchases that are still running; "Success" when there is one.
     */
    private JsonObject userSubscriptions(JsonObject params) {
        if (userById(params) == null)
            return status(0, "Unknown user");
        JsonArray purchases = purchases(params);
        JsonObject reply = status(1, purchases.size() > 0 ? "Success" : "No active subscription");
        reply.add("Purchases", purchases);
        return reply;
    }

    private JsonObject refreshSubscriptions(JsonObject params) {
        if (userById(params) == null)
            return status(0, "Unknown user");
        return status(1, purchases(params).size() + " subscriptions restored");
    }

    private JsonArray purchases(JsonObject params) {
        JsonArray purchases = new JsonArray();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        for (JsonElement purchase : array(state(), "Purchases"))
            if (text(purchase.getAsJsonObject(), "UserID").equals(text(params, "UserID"))
                    && text(purchase.getAsJsonObject(), "EndDate").compareTo(today) >= 0)
                purchases.add(purchase.deepCopy());
        return purchases;
    }

    /**
     * Status 1 when the name is free, 4 when it is a registered e-mail, 2 when it is a taken user name.
     */
    private JsonObject checkUsername(JsonObject params) {
        String name = text(params, "UserName");
        if (findUser("Email", name) != null)
            return status(4, "This e-mail is already registered.");
        if (findUser("Username", name) != null)
            return status(2, "This user name is taken.");
        return status(1, "Available");
    }

    private JsonObject signup(JsonObject params) {
        if (findUser("Username", text(params, "Username")) != null || findUser("Email", text(params, "Email")) != null)
            return status(0, "This user already exists.");
        JsonObject user = addUser(text(params, "Name"), text(params, "Username"), text(params, "Email"),
                text(params, "Password"), "", text(params, "Image"));
        JsonObject reply = status(1, "Success");
        JsonArray data = new JsonArray();
        data.add(record(user));
        reply.add("Data", data);
        return reply;
    }

    private JsonObject forgotPassword(JsonObject params) {
        JsonObject user = findUser("Username", text(params, "Username"));
        if (user == null)
            user = findUser("Email", text(params, "Username"));
        if (user == null)
            return status(0, "No account has this user name.");
        return status(1, "We sent a link to reset your password to " + text(user, "Email") + ".");
    }
}
