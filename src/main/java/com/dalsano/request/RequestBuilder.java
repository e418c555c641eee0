/*
 * Turns screen and session values into request parameters for a remote service, one static builder
 * per kind of call. Each builder fills a JSONObject with fixed key names, serializes it, and
 * returns a new HashMap whose only entry is "params" mapped to that JSON text. Every call is
 * independent: no state is kept between calls, and only the constant log tag is shared. Most
 * builders also send the JSON text to AppLogger, while those whose payload holds a password skip
 * that step. The nested ApiType enum maps request kinds to the string codes that
 * buildRequestParams reads through getValue.
 */
package com.dalsano.request;

import android.util.Log;

import com.dalsano.model.ApiRequest;
import com.dalsano.logging.AppLogger;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All builders follow one pattern, so a new one should copy it: put keys in a try block, catch
 * JSONException, then wrap jObj.toString() under "params". With Android's org.json, putting a null
 * Object value removes the key, so a null String argument makes that key absent rather than null
 * in the JSON.
 */
public class RequestBuilder {

    /**
     * Single log tag shared by every AppLogger.log call and the one Log.d call in this class.
     */
    private static final String TAG = "a";

    /**
     * ArtistID is put as an int, so the JSON holds a number: artistId 42 gives params =
     * {"ArtistID":42}.
     */
    public static HashMap<String, String> buildArtistParams(int artistId) {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("ArtistID", artistId);
        } catch (JSONException e) {
            // A JSONException is only printed; the method still returns a map whose JSON holds the
            // keys put before the failure.
            e.printStackTrace();
        }
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("params", jObj.toString());
        AppLogger.log(TAG, jObj.toString());
        return requestParams;
    }

    /**
     * Unlike buildArtistParams, both ids go through String.valueOf, so artistId 42 and userId 9
     * give {"ArtistID":"42","UserID":"9","DeviceType":2}, with quoted ids and a numeric
     * DeviceType. The JSON is not passed to AppLogger here.
     */
    public static HashMap<String, String> buildArtistUserParams(int artistId, int userId) {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("ArtistID", String.valueOf(artistId));
            jObj.put("UserID", String.valueOf(userId));
            jObj.put("DeviceType", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("params", jObj.toString());

        return requestParams;
    }

    /**
     * A JSON object for posting a comment: the activity fields plus StickerID, CustomStickerUrl
     * and parent_id. parent_id is always a string. parentId 17 gives "17", while 0 or any negative
     * value gives "", so callers mark a top-level comment by passing 0 or less. A null comment,
     * language or customStickerUrl drops that key entirely.
     */
    public static HashMap<String, String> buildCommentParams(int postId, int artistId, int profileId, int activityTypeId, int refTable, int refTableId, String comment, int activityID, int userType, int stickerId, String customStickerUrl, int parentId, String language) {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("PostID", postId);
            jObj.put("ArtistID", artistId);
            jObj.put("ProfileID", profileId);
            jObj.put("ActivityTypeID", activityTypeId);
            jObj.put("RefTable", refTable);
            jObj.put("RefTableID", refTableId);
            jObj.put("Comment", comment);
            jObj.put("ActivityID", activityID);
            jObj.put("UserType", userType);
            jObj.put("StickerID", stickerId);
            jObj.put("Language", language);
            jObj.put("CustomStickerUrl", customStickerUrl);
            // Top-level comments send an empty parent id
            jObj.put("parent_id", (parentId > 0) ? String.valueOf(parentId) : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("params", jObj.toString());
        AppLogger.log(TAG, jObj.toString());
        return requestParams;
    }

    /**
     * The same leading fields as buildCommentParams, without the sticker fields and without
     * parent_id. A server call that needs parent_id must therefore use buildCommentParams.
     */
    public static HashMap<String, String> buildActivityParams(int postId, int artistId, int profileId, int activityTypeId, int refTable, int refTableId, String comment, int activityID, int userType, String language) {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("PostID", postId);
            jObj.put("ArtistID", artistId);
            jObj.put("ProfileID", profileId);
            jObj.put("ActivityTypeID", activityTypeId);
            jObj.put("RefTable", refTable);
            jObj.put("RefTableID", refTableId);
            jObj.put("Comment", comment);
            jObj.put("ActivityID", activityID);
            jObj.put("UserType", userType);
            jObj.put("Language", language);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("params", jObj.toString());
        AppLogger.log(TAG, jObj.toString());
        return requestParams;
    }

    /**
     * A paged request tied to one post; pageIndex is passed through as a number with no range
     * check, so any int, including negative values, is sent unchanged.
     */
    public static HashMap<String, String> buildPostPageParams(int postId, int artistId, int profileId, int userType, int pageIndex, String language) {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("PostID", postId);
            jObj.put("ArtistID", artistId);
            jObj.put("ProfileID", profileId);
            jObj.put("UserType", userType);
            jObj.put("PageIndex", pageIndex);
            jObj.put("Language", language);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("params", jObj.toString());
        AppLogger.log(TAG, jObj.toString());
        return requestParams;
    }

    /**
     * deviceType comes from the caller here, while several other builders put a literal 2 under
     * the same key.
     */
    public static HashMap<String, String> buildStickerListParams(int artistId, int profileId, int stickerType, int deviceType, String language) {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("ArtistID", artistId);
            jObj.put("ProfileID", profileId);
            jObj.put("StickerType", stickerType);
            jObj.put("DeviceType", deviceType);
            jObj.put("Language", language);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("params", jObj.toString());
        AppLogger.log(TAG, jObj.toString());
        return requestParams;
    }

    /**
     * Four fields keyed by user and profile. A null language removes the Language key instead of
     * sending null.
     */
    public static HashMap<String, String> buildUserTypeParams(int userId, int userType, int profileId, String language) {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("UserID", userId);
            jObj.put("UserType", userType);
            jObj.put("ProfileID", profileId);
            jObj.put("Language", language);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("params", jObj.toString());
        AppLogger.log(TAG, jObj.toString());
        return requestParams;
    }

    /**
     * IsExclusive is taken as a String and sent as a JSON string, not a number or boolean.
     * AppVersion and DeviceType are literals written into every request from this builder,
     * whatever the caller passes.
     */
    public static HashMap<String, String> buildExclusiveFeedParams(int artistId, int userId, int profileId, String isExclusive, int pageIndex, int userType, String language) {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("ArtistID", artistId);
            jObj.put("UserID", userId);
            jObj.put("ProfileID", profileId);
            jObj.put("IsExclusive", isExclusive);
            jObj.put("PageIndex", pageIndex);
            jObj.put("UserType", userType);
            jObj.put("Language", language);
            jObj.put("AppVersion", "4.0.4");
            jObj.put("DeviceType", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("params", jObj.toString());
        AppLogger.log(TAG, jObj.toString());
        return requestParams;
    }

    /**
     * Fifteen fields copied straight from the arguments with no validation or formatting.
     * Birthdate, Gender and the other text fields are sent exactly as the caller passes them, and
     * any null among them is left out of the JSON.
     */
    public static HashMap<String, String> buildProfileUpdateParams(int profileId, int userId, int artistId, String name, String email, String birthdate, String gender, String country, String city, String zipcode, String mobile, String password, String image, String language, int showNotification) {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("ProfileID", profileId);
            jObj.put("UserID", userId);
            jObj.put("ArtistID", artistId);
            jObj.put("Name", name);
            jObj.put("Email", email);
            jObj.put("Birthdate", birthdate);
            jObj.put("Gender", gender);
            jObj.put("Country", country);
            jObj.put("City", city);
            jObj.put("Zipcode", zipcode);
            jObj.put("Mobile", mobile);
            jObj.put("Password", password);
            jObj.put("Image", image);
            jObj.put("Language", language);
            jObj.put("ShowNotification", showNotification);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("params", jObj.toString());
        // Not logged: the payload carries the password
        return requestParams;
    }

    /**
     * artistSubscriptionId is a String, so ArtistSubscriptionsID goes out quoted, while UserID and
     * DeviceType go out as numbers.
     */
    public static HashMap<String, String> buildSubscriptionParams(int userId, String artistSubscriptionId) {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("UserID", userId);
            jObj.put("ArtistSubscriptionsID", artistSubscriptionId);
            jObj.put("DeviceType", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("params", jObj.toString());
        AppLogger.log(TAG, jObj.toString());
        return requestParams;
    }

    /**
     * Only three keys; postId is sent as a number even when the caller has no post, so a caller
     * with no post sends whatever int it holds, such as 0.
     */
    public static HashMap<String, String> buildActivityRefParams(int activityId, String language, int postId) {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("ActivityID", activityId);
            jObj.put("Language", language);
            jObj.put("PostID", postId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("params", jObj.toString());
        AppLogger.log(TAG, jObj.toString());
        return requestParams;
    }

    /**
     * This builder uses the key "Username" (lower-case n), as buildArtistRegisterParams and
     * buildLoginParams do, while buildUserNameParams and buildUserArtistParams use "UserName".
     */
    public static HashMap<String, String> buildMailParams(int userType, String userName, int artistId, String language, String mailSubject) {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("Username", userName);
            jObj.put("UserType", userType);
            jObj.put("ArtistID", artistId);
            jObj.put("Language", language);
            jObj.put("MailSubject", mailSubject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("params", jObj.toString());
        AppLogger.log(TAG, jObj.toString());
        return requestParams;
    }

    /**
     * Registration payload. Birthdate takes the dateOfBirth argument and Zipcode takes zipCode, so
     * the JSON key names differ slightly from the parameter names. deviceType is put as a number
     * here, while buildLoginParams sends it as a string.
     */
    public static HashMap<String, String> buildArtistRegisterParams(int artistId, String name, String userName, String email, String dateOfBirth, String gender, String country, String city, String zipCode, String mobile, String password, String image, int deviceType, String language, String mailSubject) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ArtistID", artistId);
            jsonObject.put("Name", name);
            jsonObject.put("Username", userName);
            jsonObject.put("Email", email);
            jsonObject.put("Birthdate", dateOfBirth);
            jsonObject.put("Gender", gender);
            jsonObject.put("Country", country);
            jsonObject.put("City", city);
            jsonObject.put("Zipcode", zipCode);
            jsonObject.put("Mobile", mobile);
            jsonObject.put("Password", password);
            jsonObject.put("Image", image);
            jsonObject.put("DeviceType", deviceType);
            jsonObject.put("Language", language);
            jsonObject.put("MailSubject", mailSubject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("params", jsonObject.toString());
        // Not logged: the payload carries the password
        return requestParams;
    }

    /**
     * Reads its four values from an ApiRequest instead of separate arguments. The
     * getApiType().getValue() call comes first inside the try, so a null api type throws
     * NullPointerException, which this catch does not handle.
     */
    public static HashMap<String, String> buildRequestParams(ApiRequest request) {
        JSONObject object = new JSONObject();
        try {
            object.put("ReqID", request.getReqId());
            object.put("APIType", request.getApiType().getValue());
            // String.valueOf makes DeviceType the JSON string "2" here, whereas other builders put
            // the int 2 and produce an unquoted number.
            object.put("DeviceType", String.valueOf(2));
            object.put("ArtistID", request.getArtistId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("params", object.toString());

        // Logged only through AppLogger, with the same text that goes into the map.
        AppLogger.log(TAG, object.toString());
        return requestParams;
    }

    /**
     * Username lookup that takes the artist id and user type from the caller.
     * buildUserArtistParams sends the same four keys with two of them fixed.
     */
    public static HashMap<String, String> buildUserNameParams(String userName, int artistId, int userType, String language) {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("UserName", userName);
            jObj.put("ArtistID", artistId);
            jObj.put("UserType", userType);
            jObj.put("Language", language);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("params", jObj.toString());
        AppLogger.log(TAG, jObj.toString());
        return requestParams;
    }

    /**
     * ArtistID and UserType are fixed literals rather than arguments, so every call sends the same
     * two values. Only userName and language vary.
     */
    public static HashMap<String, String> buildUserArtistParams(String userName, String language) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserName", userName);
            jsonObject.put("ArtistID", 188);
            jsonObject.put("UserType", 3);
            jsonObject.put("Language", language);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("params", jsonObject.toString());
        AppLogger.log(TAG, jsonObject.toString());
        return requestParams;
    }

    /**
     * PackageName and MerchantID are constant literals written into every request. Only productId,
     * purchaseToken and type come from the caller. Type is sent as a number, the other fields as
     * strings.
     */
    public static HashMap<String, String> buildProductPurchaseParams(String productId, String purchaseToken, int type) {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("ProductID", productId);
            jObj.put("PackageName", "com.example.fanapp");
            jObj.put("PurchaseToken", purchaseToken);
            jObj.put("Type", type);
            jObj.put("MerchantID", "YOUR_MERCHANT_ID");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("params", jObj.toString());
        AppLogger.log(TAG, jObj.toString());
        return requestParams;
    }

    /**
     * DeviceType, ArtistID and LoginType are converted with String.valueOf and sent as JSON
     * strings, while UserType stays a number. For example deviceType 2, artistId 42, loginType 1
     * and userType 3 give "DeviceType":"2", "ArtistID":"42", "LoginType":"1", "UserType":3.
     */
    public static HashMap<String, String> buildLoginParams(String username, String password, int deviceType, String deviceToken, int userType, int artistId, int loginType, String memberName, String email, String isExclusive, String language) {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("Username", username);
            jObj.put("Password", password);
            jObj.put("DeviceType", String.valueOf(deviceType));
            jObj.put("DeviceToken", deviceToken);
            jObj.put("UserType", userType);
            jObj.put("ArtistID", String.valueOf(artistId));
            jObj.put("LoginType", String.valueOf(loginType));
            jObj.put("MemberName", memberName);
            jObj.put("Email", email);
            jObj.put("IsExclusive", isExclusive);
            jObj.put("Language", language);
            // This literal is written separately from the one in buildExclusiveFeedParams, so
            // editing one leaves the other unchanged.
            jObj.put("AppVersion", "4.0.4");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("params", jObj.toString());
        // Not logged: the payload carries the password

        return requestParams;
    }

    /**
     * Every id and value arrives as a String and is sent quoted, with DeviceType as the only
     * number.
     */
    public static HashMap<String, String> buildPurchaseReceiptParams(String userID, String artistSubscriptionsID, String transactionReceipt, String expiration, String txtMessages) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("UserID", userID);
            jsonObj.put("ArtistSubscriptionsID", artistSubscriptionsID);
            jsonObj.put("TransactionReceipt", transactionReceipt);
            jsonObj.put("Expiration", expiration);
            jsonObj.put("TextMessages", txtMessages);
            jsonObj.put("DeviceType", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("params", jsonObj.toString());
        AppLogger.log(TAG, jsonObj.toString());
        return requestParams;
    }

    /**
     * The largest payload here. mediaItems, width and height are put as JSONArray values, so they
     * nest as real JSON arrays inside params rather than as strings. This builder does not compare
     * the lengths of the three arrays.
     */
    public static HashMap<String, String> buildPostUploadParams(String postID, JSONArray mediaItems, String
            description, String replyThumb, int qaType, String postTitle, int postType, String videoThumb,
                                                                int isPublic, String lang, int isExclusive, String productId,
                                                                String transactionDetail, String price, int isShared, int memberId,
                                                                String token, int artistId, JSONArray width, JSONArray height) {


        JSONObject jObj = new JSONObject();
        try {
            jObj.put("PostID", postID);
            // Putting a JSONArray nests it by reference. A caller that changes the array after
            // this call but before toString runs would change the output.
            jObj.put("Media", mediaItems);
            jObj.put("Description", description);
            jObj.put("ReplyThumbImage", replyThumb);
            jObj.put("QAType", qaType);
            jObj.put("PostTitle", postTitle);
            jObj.put("PostType", postType);
            jObj.put("VideoThumbImage", videoThumb);
            jObj.put("IsPublic", isPublic);
            jObj.put("Language", lang);

            jObj.put("IsExclusive", isExclusive);
            jObj.put("ProductID", productId);
            jObj.put("TransactionDetail", transactionDetail);
            jObj.put("Price", price);
            jObj.put("IsShared", isShared);
            jObj.put("MemberID", memberId);
            jObj.put("Token", token);
            jObj.put("ArtistID", artistId);
            // Width and Height stay separate arrays; entries in them, in Media and in mediaItems
            // are matched only by index, by whoever reads them.
            jObj.put("Width", width);
            jObj.put("Height", height);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("params", jObj.toString());
        AppLogger.log(TAG, jObj.toString());
        return requestParams;
    }

    /**
     * The same keys as buildActivityParams minus the RefTable, RefTableID, Comment and ActivityID
     * fields, for actions that carry no text or reference.
     */
    public static HashMap<String, String> buildActivityTypeParams(int postId, int artistId, int profileId, int activityTypeId, int userType, String language) {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("PostID", postId);
            jObj.put("ArtistID", artistId);
            jObj.put("ProfileID", profileId);
            jObj.put("ActivityTypeID", activityTypeId);
            jObj.put("UserType", userType);
            jObj.put("Language", language);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("params", jObj.toString());
        AppLogger.log(TAG, jObj.toString());
        return requestParams;

    }

    /**
     * deviceType is taken from the caller, as in buildStickerListParams.
     */
    public static HashMap<String, String> buildStickerParams(int profileId, int stickerId, int deviceType, String language) {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("ProfileID", profileId);
            jObj.put("StickerID", stickerId);
            jObj.put("DeviceType", deviceType);
            jObj.put("Language", language);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("params", jObj.toString());
        AppLogger.log(TAG, jObj.toString());
        return requestParams;
    }

    /**
     * filterQa is sent as a string under "FilterQA", and pageIndex as a number, with no range
     * check on either.
     */
    public static HashMap<String, String> buildQAListParams(int userId, int artistId, int userType, String language, int profileId, int pageIndex, String filterQa) {

        JSONObject jObj = new JSONObject();
        try {
            jObj.put("UserID", userId);
            jObj.put("ArtistID", artistId);
            jObj.put("UserType", userType);
            jObj.put("Language", language);
            jObj.put("ProfileID", profileId);
            jObj.put("PageIndex", pageIndex);
            jObj.put("FilterQA", filterQa);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("params", jObj.toString());
        // The payload goes to both Log.d and AppLogger, so this builder's JSON appears twice in
        // the logs.
        Log.d(TAG, "getQAListRequest: " + jObj.toString());
        AppLogger.log(TAG, jObj.toString());
        return requestParams;
    }

    /**
     * Smallest language-aware payload: just the artist id as a number and the language string.
     */
    public static HashMap<String, String> buildArtistLanguageParams(int artistId, String language) {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("ArtistID", artistId);
            jObj.put("Language", language);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("params", jObj.toString());
        AppLogger.log(TAG, jObj.toString());
        return requestParams;
    }

    /**
     * Both ids are Strings and pass through unchanged, so the JSON carries them quoted, unlike
     * buildArtistParams, which sends ArtistID as a number.
     */
    public static HashMap<String, String> buildUserArtistIdParams(String userId, String artistId) {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("UserID", userId);
            jObj.put("ArtistID", artistId);
            jObj.put("DeviceType", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("params", jObj.toString());
        AppLogger.log(TAG, jObj.toString());
        return requestParams;
    }

    /**
     * The artistId argument is stored under "ArtistSubscriptionsID". The resulting key set and
     * value types match buildPurchaseReceiptParams exactly.
     */
    public static HashMap<String, String> buildReceiptParams(String userId, String artistId, String transactionReceipt, String expiration, String textMessages) {

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("UserID", userId);
            jsonObj.put("ArtistSubscriptionsID", artistId);
            jsonObj.put("TransactionReceipt", transactionReceipt);
            jsonObj.put("Expiration", expiration);
            jsonObj.put("TextMessages", textMessages);
            jsonObj.put("DeviceType", 2);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("params", jsonObj.toString());
        AppLogger.log(TAG, jsonObj.toString());
        return requestParams;
    }

    /**
     * The parameter order differs from buildReceiptParams: textMessagesRemaining comes third and
     * transactionReceipt last. The third value goes under "TextMessagesRemaining" instead of
     * "TextMessages".
     */
    public static HashMap<String, String> buildRemainingReceiptParams(String userId, String artistId, String textMessagesRemaining, String expiration, String transactionReceipt) {

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("UserID", userId);
            jsonObj.put("ArtistSubscriptionsID", artistId);
            jsonObj.put("TextMessagesRemaining", textMessagesRemaining);
            jsonObj.put("Expiration", expiration);
            jsonObj.put("TransactionReceipt", transactionReceipt);
            jsonObj.put("DeviceType", 2);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("params", jsonObj.toString());
        AppLogger.log(TAG, jsonObj.toString());

        return requestParams;
    }

    /**
     * Each constant carries a string code, not its ordinal, so the order of constants can change
     * without changing what getValue returns: Sticker returns "3" wherever it is declared.
     */
    public enum ApiType {
        Post("1"),
        ArtistProfile("2"),
        Sticker("3");

        /**
         * Set once by the constructor and never reassigned in the shown code.
         */
        private String value;

        ApiType(String v) {
            this.value = v;
        }

        public String getValue() {
            return this.value;
        }
    }
}
