/*
 * Part of the server stand-in: the profile actions (the artist's profile, the user's own profile and its
 * edit), answered from the stand-in's state.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static standin.StandInServer.text;

class ProfileActions {

    private final StandInServer server;
    private final Actions actions;

    private ProfileActions(StandInServer server, Actions actions) {
        this.server = server;
        this.actions = actions;
    }

    static void register(StandInServer server, Actions actions) {
        ProfileActions a = new ProfileActions(server, actions);
        server.action("user/getprofile", a::getProfile);
        server.action("user/editprofile", a::editProfile);
    }

    /**
     * UserType 2: the artist (ProfileID the artist's id) for one of its users (UserID their ArtistUserID), with the
     * about-me details; UserType 3: the user's own profile.
     */
    private JsonObject getProfile(JsonObject params) {
        JsonObject profile = null;
        if (text(params, "UserType").equals("2")) {
            if (text(params, "ProfileID").equals(text(server.state(), "ArtistID"))
                    && actions.findUser("ArtistUserID", text(params, "UserID")) != null) {
                profile = server.state().getAsJsonObject("Artist").deepCopy();
            }
        } else {
            JsonObject user = actions.userById(params);
            if (user != null && text(user, "ProfileID").equals(text(params, "ProfileID")))
                profile = actions.profile(user);
        }
        if (profile == null)
            return Actions.status(0, "No such profile");
        JsonObject reply = Actions.status(1, "Success");
        JsonArray profiles = new JsonArray();
        profiles.add(profile);
        reply.add("Profiles", profiles);
        return server.withFileUrls(reply);
    }

    /**
     * Changes the name and e-mail, and the password and photo name when given; status 4 when the e-mail is
     * another user's.
     */
    private JsonObject editProfile(JsonObject params) {
        JsonObject user = actions.userById(params);
        if (user == null || !text(user, "ProfileID").equals(text(params, "ProfileID")))
            return Actions.status(0, "Unknown user");
        JsonObject owner = actions.findUser("Email", text(params, "Email"));
        if (owner != null && owner != user)
            return Actions.status(4, "This e-mail is already registered.");
        user.addProperty("Name", text(params, "Name"));
        user.addProperty("Email", text(params, "Email"));
        if (!text(params, "Password").isEmpty())
            user.addProperty("Password", text(params, "Password"));
        if (!text(params, "Image").isEmpty())
            user.addProperty("Image", text(params, "Image"));
        return Actions.status(1, "Your profile has been updated.");
    }
}
