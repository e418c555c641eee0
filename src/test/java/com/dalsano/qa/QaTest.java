package com.dalsano.qa;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.dalsano.AppTest;
import com.dalsano.util.AppSettings;
import com.google.gson.JsonObject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The Q&A tests start signed in as the seeded fan, with the settings the questions tab stores.
 */
public abstract class QaTest extends AppTest {

    @Before
    public void signIn() {
        prefs().edit().putInt("user_id", 1).putInt("profile_id", 2001).putBoolean("isLogin", true)
                .putString("ArtistProfile", server.state().getAsJsonObject("Artist").toString())
                .putString("CognitoPoolId", "us-east-1:standin-pool").putString("BucketName", "standin-bucket/")
                .putInt("QaName", 7).putString("QaType", "Ask the Artist")
                .putString("QaInfo", qaSettings().toString()).apply();
        AppSettings settings = new AppSettings(RuntimeEnvironment.getApplication());
        settings.save("messageJson", qaSettings().toString());
        settings.save("textSkuList", "qa_text");
        settings.save("photoSkuList", "qa_photo");
        settings.save("videoSkuList", "qa_video");
    }

    protected JsonObject qaSettings() {
        return server.state().getAsJsonObject("QaSettings");
    }

    /**
     * Starts a chat screen and waits for its first page of questions.
     */
    protected <T extends Activity> T openChat(Class<T> type) throws InterruptedException {
        T activity = Robolectric.buildActivity(type).setup().get();
        waitFor(() -> server.count("user/questionanswerlistapi3") == 1 && rows(activity) > 0);
        return activity;
    }

    protected static int rows(Activity activity) {
        RecyclerView list = activity.findViewById(com.appbeat.aletrevino.R.id.rv_message);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * Pulls the chat list's refresh layout the given way, as the user's swipe does.
     */
    protected static void pull(Activity activity, SwipyRefreshLayoutDirection direction) throws Exception {
        SwipyRefreshLayout layout = activity.findViewById(com.appbeat.aletrevino.R.id.swip_layout);
        Field listener = SwipyRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipyRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh(direction);
    }
}
