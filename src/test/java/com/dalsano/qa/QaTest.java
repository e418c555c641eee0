/*
 * Base for the Q&A tests. Before each test it signs in and stores the Q&A settings both in
 * preferences and through AppSettings, taking them from the "QaSettings" object in the server
 * state so the app and the server agree. The helpers act as the user and outside apps would:
 * openChat waits for the first page, pull calls the refresh listener, tapDialog clicks inside the
 * latest dialog, and answer returns a result for the last screen started for a result. video makes
 * a file the metadata retriever reports with a length and a frame, and registers a recorder for
 * it. uploaded and lastQuestion read back what the server stored.
 */
package com.dalsano.qa;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.dalsano.AppTest;
import com.dalsano.util.AppSettings;
import com.google.gson.JsonObject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

/**
 * The Q&A tests start signed in as the seeded fan, with the settings the questions tab stores.
 */
public abstract class QaTest extends AppTest {

    @Before
    public void signInWithQaSettings() throws IOException {
        signIn();
        // @Before runs ahead of each test body, so a test that needs other kinds overwrites QaName
        // before it opens a screen.
        prefs().edit().putInt("QaName", 7).putString("QaType", "Ask the Artist")
                .putString("QaInfo", qaSettings().toString()).apply();
        AppSettings settings = new AppSettings(RuntimeEnvironment.getApplication());
        settings.save("messageJson", qaSettings().toString());
        // One SKU name is stored for each of the text, photo and video kinds.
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
        // Waits for exactly one list request and at least one row in the adapter.
        waitFor(() -> server.count("user/questionanswerlistapi3") == 1 && rows(activity) > 0);
        return activity;
    }

    protected static int rows(Activity activity) {
        RecyclerView list = activity.findViewById(com.appbeat.aletrevino.R.id.rv_message);
        // Counts 0 until the adapter is set.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * Pulls the chat list's refresh layout the given way, as the user's swipe does.
     */
    protected static void pull(Activity activity, SwipyRefreshLayoutDirection direction) throws Exception {
        SwipyRefreshLayout layout = activity.findViewById(com.appbeat.aletrevino.R.id.swip_layout);
        // The listener lives in the private field mListener, so it is reached through reflection.
        // The spinner is set first, as a swipe would, so tests can check that it stops; renaming
        // that field breaks pull.
        layout.setRefreshing(true);
        Field listener = SwipyRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipyRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh(direction);
    }

    /**
     * Taps a button of the dialog on screen.
     */
    protected static void tapDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        // Lets the work queued by the click run before the caller checks anything.
        idle();
    }

    /**
     * Answers the screen the activity started for a result, as the camera screen, picker or recorder does.
     */
    protected static Intent answer(Activity activity, Uri data) {
        // Takes the pending started-for-result intent and delivers RESULT_OK with the given Uri to
        // it. The started intent is returned so callers can check which screen or action was asked
        // for.
        ShadowActivity.IntentForResult started = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivityForResult();
        org.robolectric.Shadows.shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(data));
        idle();
        return started.intent;
    }

    /**
     * A video file the media framework reports with the given length and a 16x12 frame.
     */
    protected static File video(long durationMs) throws IOException {
        File file = File.createTempFile("clip", ".mp4");
        Uri uri = Uri.fromFile(file);
        String path = file.getAbsolutePath();
        // The same metadata is registered under both the Uri and the plain path, so the clip is
        // known whichever way it is opened.
        for (DataSource source : new DataSource[]{DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri), DataSource.toDataSource(path)}) {
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "16");
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "12");
            // The frame sits at the middle of the clip in microseconds; 20000 ms gives 20000 ×
            // 1000 / 2 = 10,000,000.
            ShadowMediaMetadataRetriever.addFrame(source, durationMs * 1000 / 2, Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888));
        }
        // Camera and storage permissions are granted so capture is not stopped by a permission
        // request.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo recorder = new ResolveInfo();
        recorder.activityInfo = new ActivityInfo();
        recorder.activityInfo.packageName = "com.example.camera";
        recorder.activityInfo.name = "com.example.camera.Recorder";
        // Registers a resolving activity so a video capture intent finds a recorder.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), recorder);
        return file;
    }

    protected static File uploaded(String folder, String name) {
        return new File(System.getProperty("standin.files"), "standin-bucket/boom-188/" + folder + "/" + name);
    }

    protected JsonObject lastQuestion() {
        com.google.gson.JsonArray questions = server.state().getAsJsonArray("Questions");
        // The last element is the question stored most recently; this throws if the array is
        // empty.
        return questions.get(questions.size() - 1).getAsJsonObject();
    }
}
