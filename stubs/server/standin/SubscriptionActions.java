/*
 * Part of the server stand-in: purchase validation, subscribing to a plan, sticker packs and the
 * content request of a sticker-pack deep link, answered from the stand-in's state.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static standin.Actions.status;
import static standin.StandInServer.array;
import static standin.StandInServer.find;
import static standin.StandInServer.text;

class SubscriptionActions {

    private final StandInServer server;

    private SubscriptionActions(StandInServer server) {
        this.server = server;
    }

    static void register(StandInServer server) {
        SubscriptionActions a = new SubscriptionActions(server);
        server.action("user/validateandroidiap", a::validatePurchase);
        server.action("user/usersubscribe", a::subscribe);
        server.action("user/purchasesticker", a::purchaseSticker);
        server.action("user/content", a::content);
    }

    private JsonObject state() {
        return server.state();
    }

    /**
     * Valid only for a purchase token that a test's own call registered; Play is not here to ask.
     */
    private JsonObject validatePurchase(JsonObject params) {
        if (!server.isValidPurchaseToken(text(params, "PurchaseToken")))
            return status(0, "The purchase could not be verified.");
        return status(1, "Valid");
    }

    /**
     * Records the user's plan with its message balance and a month from today.
     */
    private JsonObject subscribe(JsonObject params) {
        if (find(array(state(), "Users"), "UserID", text(params, "UserID")) == null)
            return status(0, "Unknown user");
        JsonObject plan = find(array(state(), "Subscriptions"), "SubscriptionID", text(params, "ArtistSubscriptionsID"));
        if (plan == null)
            return status(0, "Unknown plan");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar now = Calendar.getInstance();
        JsonObject purchase = new JsonObject();
        purchase.addProperty("UserID", text(params, "UserID"));
        purchase.addProperty("PlanID", text(plan, "SubscriptionID"));
        purchase.addProperty("ProductID", text(plan, "ProductID"));
        purchase.addProperty("Token", text(params, "TransactionReceipt"));
        purchase.addProperty("MessageCount", text(plan, "Messages"));
        purchase.addProperty("PurchaseTime", String.valueOf(now.getTimeInMillis() / 1000));
        purchase.addProperty("StartDate", day.format(now.getTime()));
        now.add(Calendar.MONTH, 1);
        purchase.addProperty("EndDate", day.format(now.getTime()));
        array(state(), "Purchases").add(purchase);
        return status(1, "Success");
    }

    /**
     * Installs a free pack for the profile; a paid pack is not given away here.
     */
    private JsonObject purchaseSticker(JsonObject params) {
        if (find(array(state(), "Users"), "ProfileID", text(params, "ProfileID")) == null)
            return status(0, "Unknown profile");
        JsonObject pack = find(array(state(), "StickerPacks"), "ID", text(params, "StickerID"));
        if (pack == null)
            return status(0, "Unknown sticker pack");
        if (!text(pack, "ProductID").isEmpty())
            return status(0, "This sticker pack has to be bought first.");
        JsonObject owned = new JsonObject();
        owned.add("ProfileID", params.get("ProfileID"));
        owned.add("StickerID", pack.get("ID"));
        if (!array(state(), "OwnedStickers").contains(owned))
            array(state(), "OwnedStickers").add(owned);
        return status(1, "Installed");
    }

    /**
     * The content a deep link names: APIType "3" is a sticker pack.
     */
    private JsonObject content(JsonObject params) {
        JsonObject pack = text(params, "APIType").equals("3") ? find(array(state(), "StickerPacks"), "ID", text(params, "ReqID")) : null;
        if (pack == null)
            return status(0, "Not found");
        JsonObject reply = status(1, "Success");
        JsonArray stickers = new JsonArray();
        stickers.add(server.withFileUrls(pack.deepCopy()));
        reply.add("Stickers", stickers);
        return reply;
    }
}
