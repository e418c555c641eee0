/*
 * Part of the server stand-in: the feeds' post list and the post actions (like, flag, share), answered
 * from the seeded "Posts" and the likes, flags and shares the stand-in keeps.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;


import static standin.Actions.status;
import static standin.StandInServer.array;
import static standin.StandInServer.text;

class PostActions {

    /** Posts per page of user/postlist. */
    static final int PAGE_SIZE = 5;

    private final StandInServer server;
    private int lastActivityId = 100;

    private PostActions(StandInServer server) {
        this.server = server;
    }

    static void register(StandInServer server) {
        PostActions a = new PostActions(server);
        server.action("user/postlist", a::postList);
        server.action("user/likepost", a::likePost);
        server.action("user/flag", a::flag);
        server.action("user/share", a::share);
    }

    JsonObject post(int postId) {
        for (JsonElement post : array(server.state(), "Posts"))
            if (post.getAsJsonObject().get("PostID").getAsInt() == postId)
                return post.getAsJsonObject();
        return null;
    }

    /**
     * The post as one profile sees it: its like and flag ids, and the media paths as full addresses.
     */
    JsonObject forProfile(JsonObject post, String profileId) {
        JsonObject copy = post.deepCopy();
        copy.addProperty("LikeID", activityId("PostLikes", post, profileId));
        copy.addProperty("FlagID", activityId("PostFlags", post, profileId));
        server.withFileUrls(copy);
        return copy;
    }

    private int activityId(String list, JsonObject post, String profileId) {
        for (JsonElement activity : array(server.state(), list))
            if (text(activity.getAsJsonObject(), "PostID").equals(text(post, "PostID"))
                    && text(activity.getAsJsonObject(), "ProfileID").equals(profileId))
                return activity.getAsJsonObject().get("ActivityID").getAsInt();
        return 0;
    }

    /**
     * IsExclusive "1": the exclusive posts only; any other value ("2", the home feed): every post.
     * PageIndex counts from 1; a page past the end is empty.
     */
    private JsonObject postList(JsonObject params) {
        JsonArray matching = new JsonArray();
        for (JsonElement post : array(server.state(), "Posts"))
            if (!text(params, "IsExclusive").equals("1") || text(post.getAsJsonObject(), "IsExclusive").equals("1"))
                matching.add(post);
        int from = (Integer.parseInt(text(params, "PageIndex")) - 1) * PAGE_SIZE;
        JsonArray page = new JsonArray();
        for (int i = Math.max(from, 0); i < matching.size() && i < from + PAGE_SIZE; i++)
            page.add(forProfile(matching.get(i).getAsJsonObject(), text(params, "ProfileID")));
        JsonObject reply = status(1, "Success");
        reply.add("Messages", page);
        return reply;
    }

    private JsonObject likePost(JsonObject params) {
        return toggle(params, "PostLikes", "LikeCount");
    }

    private JsonObject flag(JsonObject params) {
        return toggle(params, "PostFlags", null);
    }

    /**
     * ActivityID 0 adds the profile's like or flag of the post; any other value takes it back.
     * The reply holds the post as the profile now sees it.
     */
    private JsonObject toggle(JsonObject params, String list, String countKey) {
        JsonObject post = post(params.get("PostID").getAsInt());
        if (post == null)
            return status(0, "Unknown post");
        String profileId = text(params, "ProfileID");
        int existing = activityId(list, post, profileId);
        int change = 0;
        if (text(params, "ActivityID").equals("0") && existing == 0) {
            JsonObject activity = new JsonObject();
            activity.addProperty("ActivityID", ++lastActivityId);
            activity.add("PostID", post.get("PostID"));
            activity.addProperty("ProfileID", profileId);
            array(server.state(), list).add(activity);
            change = 1;
        } else if (!text(params, "ActivityID").equals("0") && existing != 0) {
            JsonArray activities = array(server.state(), list);
            for (int i = 0; i < activities.size(); i++)
                if (activities.get(i).getAsJsonObject().get("ActivityID").getAsInt() == existing)
                    activities.remove(i--);
            change = -1;
        }
        if (countKey != null)
            post.addProperty(countKey, (post.has(countKey) ? post.get(countKey).getAsInt() : 0) + change);
        JsonObject reply = status(1, "Success");
        JsonArray messages = new JsonArray();
        messages.add(forProfile(post, profileId));
        reply.add("Messages", messages);
        return reply;
    }

    /**
     * Counts a share of the post through the channel given as ActivityTypeID.
     */
    private JsonObject share(JsonObject params) {
        JsonObject post = post(params.get("PostID").getAsInt());
        if (post == null)
            return status(0, "Unknown post");
        JsonObject share = new JsonObject();
        share.add("PostID", post.get("PostID"));
        share.addProperty("ProfileID", text(params, "ProfileID"));
        share.add("ActivityTypeID", params.get("ActivityTypeID"));
        array(server.state(), "PostShares").add(share);
        post.addProperty("ShareCount", (post.has("ShareCount") ? post.get("ShareCount").getAsInt() : 0) + 1);
        return status(1, "Success");
    }
}
