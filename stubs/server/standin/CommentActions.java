/*
 * Part of the server stand-in: a post's comments (list, add, like, flag, delete), the user's own
 * stickers, the content request of a post deep link, and a stand-in for Giphy's sticker API
 * (GET /giphy/v1/stickers/trending|search) over its own small sticker list, all answered from the
 * seeded "Comments", "UserStickers" and "GiphyStickers" and the likes and flags the stand-in keeps.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import static standin.Actions.status;
import static standin.StandInServer.addToCount;
import static standin.StandInServer.array;
import static standin.StandInServer.find;
import static standin.StandInServer.nextId;
import static standin.StandInServer.text;

class CommentActions {

    /** Top-level comments per page of user/newcommentlist. */
    static final int PAGE_SIZE = 5;

    private final StandInServer server;

    private CommentActions(StandInServer server) {
        this.server = server;
    }

    /**
     * Registers after the post actions: "user/flag" and "user/content" hand what is not a comment
     * (RefTable 2) or a post (APIType 1) on to the handler registered before.
     */
    static void register(StandInServer server) {
        CommentActions a = new CommentActions(server);
        server.action("user/newcommentlist", a::commentList);
        server.action("user/addcomment", a::addComment);
        server.action("user/likecomment", a::likeComment);
        server.action("user/deletecomment", a::deleteComment);
        server.action("user/stickers", a::stickers);
        Function<JsonObject, JsonObject> flag = server.handler("user/flag");
        server.action("user/flag", p -> text(p, "RefTable").equals("2") ? a.flagComment(p) : flag.apply(p));
        Function<JsonObject, JsonObject> content = server.handler("user/content");
        server.action("user/content", p -> text(p, "APIType").equals("1") ? a.content(p) : content.apply(p));
        server.route("/giphy/v1/stickers/", a::giphy);
    }

    private JsonArray comments() {
        return array(server.state(), "Comments");
    }

    /**
     * Pages 1 to PageIndex of the post's top-level comments, newest first, each with its replies
     * (oldest first); TotalCount counts the replies too.
     */
    private JsonObject commentList(JsonObject params) {
        String postId = text(params, "PostID");
        String profileId = text(params, "ProfileID");
        int shown = Math.max(1, params.get("PageIndex").getAsInt()) * PAGE_SIZE;
        List<JsonObject> topLevel = new ArrayList<>();
        int total = 0;
        for (JsonElement item : comments()) {
            JsonObject comment = item.getAsJsonObject();
            if (!text(comment, "PostID").equals(postId))
                continue;
            total++;
            if (text(comment, "ParentID").equals("0"))
                topLevel.add(0, comment);
        }
        JsonArray page = new JsonArray();
        for (JsonObject comment : topLevel.subList(0, Math.min(shown, topLevel.size()))) {
            JsonObject copy = server.forProfile(comment, "Comment", profileId);
            JsonArray replies = new JsonArray();
            for (JsonElement reply : comments())
                if (text(reply.getAsJsonObject(), "ParentID").equals(text(comment, "CommentID")))
                    replies.add(server.forProfile(reply.getAsJsonObject(), "Comment", profileId));
            copy.add("Comments", replies);
            page.add(copy);
        }
        JsonObject reply = status(1, "Success");
        reply.addProperty("TotalCount", total);
        reply.add("Comments", page);
        return reply;
    }

    /**
     * A text or sticker comment, or with parent_id a reply; the post's comment count goes up.
     */
    private JsonObject addComment(JsonObject params) {
        JsonObject post = find(array(server.state(), "Posts"), "PostID", text(params, "PostID"));
        JsonObject user = find(array(server.state(), "Users"), "ProfileID", text(params, "ProfileID"));
        if (post == null || user == null)
            return status(0, "Unknown post or profile");
        String sticker = text(params, "CustomStickerUrl");
        if (text(params, "Comment").isEmpty() && sticker.isEmpty())
            return status(0, "The comment is empty.");
        JsonObject comment = new JsonObject();
        comment.addProperty("CommentID", nextId(comments(), "CommentID"));
        comment.add("PostID", post.get("PostID"));
        comment.addProperty("ParentID", text(params, "parent_id").isEmpty() ? "0" : text(params, "parent_id"));
        comment.add("UserID", user.get("UserID"));
        comment.add("UserType", params.get("UserType"));
        comment.add("UserName", user.get("Name"));
        comment.add("Message", params.get("Comment"));
        comment.addProperty("CreatedAt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        comment.addProperty("LikeCount", 0);
        if (!sticker.isEmpty()) {
            comment.addProperty("PostType", params.get("StickerID").getAsInt() > 0 ? 1 : -1);
            comment.addProperty("ImageUrl", sticker);
            comment.addProperty("ThumbnailUrl", sticker);
        }
        comments().add(comment);
        addToCount(post, "CommentCount", 1);
        return status(1, "Success");
    }

    /**
     * Toggles the profile's like or flag of the comment that RefTableID names (see StandInServer.toggle);
     * gives the comment, or null when there is none.
     */
    private JsonObject toggle(JsonObject params, String list) {
        JsonObject comment = find(comments(), "CommentID", text(params, "RefTableID"));
        if (comment == null)
            return null;
        int change = server.toggle(list, "CommentID", comment, params);
        if (list.equals("CommentLikes"))
            addToCount(comment, "LikeCount", change);
        return comment;
    }

    private JsonObject likeComment(JsonObject params) {
        JsonObject comment = toggle(params, "CommentLikes");
        if (comment == null)
            return status(0, "Unknown comment");
        JsonObject reply = status(1, "Success");
        JsonArray data = new JsonArray();
        data.add(server.forProfile(comment, "Comment", text(params, "ProfileID")));
        reply.add("Comments", data);
        return reply;
    }

    /**
     * The flag's activity id comes back as SubscriptionBundlesResultModel.PostFlagActivityID (0 once
     * taken back), where the app reads it.
     */
    private JsonObject flagComment(JsonObject params) {
        JsonObject comment = toggle(params, "CommentFlags");
        if (comment == null)
            return status(0, "Unknown comment");
        JsonObject result = new JsonObject();
        result.addProperty("PostFlagActivityID", server.activityId("CommentFlags", "CommentID", comment, text(params, "ProfileID")));
        JsonObject reply = status(1, "Success");
        reply.add("SubscriptionBundlesResultModel", result);
        return reply;
    }

    /**
     * Deletes the comment (ActivityID) with its replies; the post's comment count goes down.
     */
    private JsonObject deleteComment(JsonObject params) {
        String id = text(params, "ActivityID");
        if (find(comments(), "CommentID", id) == null)
            return status(0, "Unknown comment");
        int removed = 0;
        for (int i = 0; i < comments().size(); i++) {
            JsonObject comment = comments().get(i).getAsJsonObject();
            if (text(comment, "CommentID").equals(id) || text(comment, "ParentID").equals(id)) {
                comments().remove(i--);
                removed++;
            }
        }
        JsonObject post = find(array(server.state(), "Posts"), "PostID", text(params, "PostID"));
        if (post != null)
            addToCount(post, "CommentCount", -removed);
        return status(1, "Deleted");
    }

    /**
     * The sticker packs the profile has for comments: its own and the packs it installed.
     */
    private JsonObject stickers(JsonObject params) {
        JsonArray packs = new JsonArray();
        for (JsonElement pack : array(server.state(), "UserStickers"))
            if (text(pack.getAsJsonObject(), "ProfileID").equals(text(params, "ProfileID")))
                packs.add(server.withFileUrls(pack.getAsJsonObject().deepCopy()));
        for (JsonElement owned : array(server.state(), "OwnedStickers")) {
            JsonObject pack = find(array(server.state(), "StickerPacks"), "ID", text(owned.getAsJsonObject(), "StickerID"));
            if (pack != null && text(owned.getAsJsonObject(), "ProfileID").equals(text(params, "ProfileID")))
                packs.add(server.withFileUrls(pack.deepCopy()));
        }
        JsonObject reply = status(1, "Success");
        reply.add("Data", packs);
        return reply;
    }

    /**
     * The content a deep link names: APIType "1" is a post (ReqID its id).
     */
    private JsonObject content(JsonObject params) {
        JsonObject post = find(array(server.state(), "Posts"), "PostID", text(params, "ReqID"));
        if (post == null)
            return status(0, "Not found");
        JsonObject reply = status(1, "Success");
        JsonArray items = new JsonArray();
        items.add(server.withFileUrls(post.deepCopy()));
        reply.add("Items", items);
        return reply;
    }

    /**
     * Giphy's trending and search: stickers whose title holds q, from offset, at most limit of them.
     */
    private void giphy(HttpExchange exchange) throws IOException {
        Map<String, String> query = StandInServer.fields(exchange.getRequestURI().getRawQuery());
        String kind = exchange.getRequestURI().getPath().substring("/giphy/v1/stickers/".length());
        JsonObject reply = new JsonObject();
        int code = 200;
        // Any api_key that has text passes here; Giphy's own API also rejects a key it did not
        // issue.
        if (query.getOrDefault("api_key", "").isEmpty()) {
            code = 401;
            reply.addProperty("message", "No API key found in request.");
        } else if (!kind.equals("trending") && !kind.equals("search")) {
            code = 404;
            reply.addProperty("message", "Not found");
        } else {
            String words = kind.equals("search") ? query.getOrDefault("q", "").toLowerCase(Locale.US) : "";
            int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
            int limit = Integer.parseInt(query.getOrDefault("limit", "25"));
            JsonArray matching = new JsonArray();
            synchronized (server) {
                for (JsonElement sticker : array(server.state(), "GiphyStickers"))
                    if (text(sticker.getAsJsonObject(), "title").contains(words))
                        matching.add(sticker);
            }
            JsonArray data = new JsonArray();
            for (int i = offset; i < matching.size() && i < offset + limit; i++) {
                JsonObject sticker = matching.get(i).getAsJsonObject();
                JsonObject url = new JsonObject();
                url.addProperty("url", server.baseUrl() + text(sticker, "file"));
                JsonObject images = new JsonObject();
                // Every rendition shares one object that holds only the file's url, whereas Giphy
                // gives each rendition its own file, with fields such as width and height.
                for (String rendition : new String[]{"original", "fixed_height", "preview_gif"})
                    images.add(rendition, url);
                JsonObject item = new JsonObject();
                item.add("id", sticker.get("id"));
                item.add("title", sticker.get("title"));
                item.add("images", images);
                data.add(item);
            }
            JsonObject pagination = new JsonObject();
            pagination.addProperty("total_count", matching.size());
            pagination.addProperty("count", data.size());
            pagination.addProperty("offset", offset);
            // The reply has only data and pagination; Giphy's replies also carry a meta object
            // with the status and a response id.
            reply.add("data", data);
            reply.add("pagination", pagination);
        }
        StandInServer.send(exchange, code, reply.toString().getBytes(StandardCharsets.UTF_8), "application/json");
    }
}
