/*
 * Part of the server stand-in: the feeds' post list and the post actions (like, flag, share), answered
 * from the seeded "Posts" and the likes, flags and shares the stand-in keeps.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static standin.Actions.status;
import static standin.StandInServer.addToCount;
import static standin.StandInServer.array;
import static standin.StandInServer.find;
import static standin.StandInServer.text;

class PostActions {

    /** Posts per page of user/postlist. */
    static final int PAGE_SIZE = 5;

    private final StandInServer server;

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
            page.add(server.forProfile(matching.get(i).getAsJsonObject(), "Post", text(params, "ProfileID")));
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
        JsonObject post = post(params);
        if (post == null)
            return status(0, "Unknown post");
        int change = server.toggle(list, "PostID", post, params);
        if (countKey != null)
            addToCount(post, countKey, change);
        JsonObject reply = status(1, "Success");
        JsonArray messages = new JsonArray();
        messages.add(server.forProfile(post, "Post", text(params, "ProfileID")));
        reply.add("Messages", messages);
        return reply;
    }

    private JsonObject post(JsonObject params) {
        return find(array(server.state(), "Posts"), "PostID", text(params, "PostID"));
    }

    /**
     * Counts a share of the post through the channel given as ActivityTypeID.
     */
    private JsonObject share(JsonObject params) {
        JsonObject post = post(params);
        if (post == null)
            return status(0, "Unknown post");
        JsonObject share = new JsonObject();
        share.add("PostID", post.get("PostID"));
        share.addProperty("ProfileID", text(params, "ProfileID"));
        share.add("ActivityTypeID", params.get("ActivityTypeID"));
        array(server.state(), "PostShares").add(share);
        addToCount(post, "ShareCount", 1);
        return status(1, "Success");
    }
}
