package com.dalsano.profile;

import android.view.View;
import android.widget.TextView;

import com.dalsano.AppTest;
import com.google.gson.JsonObject;

/**
 * Tests that start with the seeded fan signed in, as a sign-in leaves the preferences.
 */
public abstract class SignedInTest extends AppTest {

    protected void signIn() {
        JsonObject state = server.state();
        JsonObject fan = state.getAsJsonArray("Users").get(0).getAsJsonObject();
        JsonObject member = new JsonObject();
        member.add("Name", fan.get("Name"));
        member.add("Username", fan.get("Username"));
        member.add("Email", fan.get("Email"));
        prefs().edit().putBoolean("isLogin", true).putInt("login_type", 1)
                .putString("user_name", "fan").putString("password", "secret")
                .putInt("user_id", fan.get("UserID").getAsInt()).putInt("profile_id", fan.get("ProfileID").getAsInt())
                .putInt("artist_user_id", fan.get("ArtistUserID").getAsInt())
                .putString("CognitoPoolId", state.get("CognitoPoolId").getAsString())
                .putString("BucketName", state.get("BucketName").getAsString())
                .putString("MemberProfile", member.toString())
                .putString("ArtistProfile", state.get("Artist").toString()).apply();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
