/*
 * Sets up every test the same way. It registers activities that answer the app's implicit intents,
 * starts and resets the server, empties the app's static state, and hooks a counter of in-flight
 * Volley requests to the shared queue. waitFor joins a test's condition with that counter, so
 * nextStarted, dialogMessage and waitForReplies return only once every reply sent so far has been
 * handled. click, answerDialog and idle run work posted to the main looper, and after each test
 * every queued request is cancelled.
 */
package com.dalsano;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.bumptech.glide.Glide;

import com.appbeat.aletrevino.R;
import com.dalsano.activities.MainActivity;
import com.dalsano.customcamera.CameraActivity;
import com.dalsano.network.NetworkClient;
import com.dalsano.network.RequestManager;
import com.dalsano.util.PrefsHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import standin.Looping;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the server stand-in runs at the app's base_url, starting each test from its
 * seed, and the app's singletons start empty.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StandInServer server;
    private static AtomicInteger repliesPending;

    @Before
    public void startServer() throws Exception {
        // With activity checking on, Robolectric throws ActivityNotFoundException for an intent
        // that no registered activity resolves, which is why installPhoneApps runs next.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        installPhoneApps();
        server = StandInServer.startForApp();
        server.reset();
        // Setting the private static instance field to null drops any RequestManager an earlier
        // test left in it.
        Field instance = RequestManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // These collections are reached through the class, so items from an earlier test would
        // otherwise carry into this one.
        MainActivity.feedItems.clear();
        MainActivity.favoriteItems.clear();
        MainActivity.historyItems.clear();
        MainActivity.getBadges().clear();
        // Glide, like the phone's app process, starts anew with each test's app and its cache folder.
        Glide.tearDown();
        // A count of this test's own: a request an earlier test left behind finishes on its own queue.
        AtomicInteger pending = repliesPending = new AtomicInteger();
        // Queuing raises the count and finishing lowers it, so zero means every request queued
        // since setup has finished. The listener holds the local counter, and waitFor reads only
        // the newest one through the static field.
        NetworkClient.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED)
                pending.incrementAndGet();
            else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED)
                pending.decrementAndGet();
        });
    }

    /**
     * The phone's own apps (permission dialog, browser, mail, document picker, share targets, Play; a camera app only
     * where a test adds one) answer the app's implicit intents, as on a device; the app's screens resolve only when its
     * manifest declares them.
     */
    private static void installPhoneApps() {
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName permissions = new ComponentName(packageManager.getPermissionControllerPackageName(), "PermissionDialog");
        ComponentName apps = new ComponentName("com.android.phone.apps", "Apps");
        shadowOf(packageManager).addActivityIfNotPresent(permissions);
        shadowOf(packageManager).addActivityIfNotPresent(apps);
        shadowOf(packageManager).addIntentFilterForActivity(permissions,
                phoneFilter(PackageManager.ACTION_REQUEST_PERMISSIONS));
        // Actions any of the phone's apps may be asked for. Each one goes into all four filters
        // below.
        String[] actions = {Intent.ACTION_VIEW, Intent.ACTION_SEND, Intent.ACTION_SENDTO, Intent.ACTION_CHOOSER,
                Intent.ACTION_GET_CONTENT, Intent.ACTION_OPEN_DOCUMENT, Intent.ACTION_PICK, Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                "com.android.vending.billing.PURCHASE"};
        // An intent with a URI but no type matches only a filter that names its scheme and has no
        // type, so every such scheme the app may send is listed here.
        IntentFilter withUri = phoneFilter(actions);
        for (String scheme : new String[]{"http", "https", "mailto", "sms", "smsto", "tel", "market", "package"})
            withUri.addDataScheme(scheme);
        // withType matches intents that carry a MIME type, and withFile matches a type together
        // with a content: or file: URI. The plain phoneFilter(actions) matches intents with
        // neither a URI nor a type.
        IntentFilter withType = typed(phoneFilter(actions));
        IntentFilter withFile = typed(phoneFilter(actions));
        withFile.addDataScheme("content");
        withFile.addDataScheme("file");
        for (IntentFilter filter : new IntentFilter[]{phoneFilter(actions), withUri, withType, withFile})
            shadowOf(packageManager).addIntentFilterForActivity(apps, filter);
    }

    /**
     * The checked exception is rethrown unchecked so that typed can be used inline in expressions.
     */
    private static IntentFilter typed(IntentFilter filter) {
        try {
            filter.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        return filter;
    }

    /**
     * An intent passes the category test only if all of its categories are in the filter. Listing
     * DEFAULT, BROWSABLE and OPENABLE lets plain startActivity calls, browsable links and
     * openable-document requests all match.
     */
    private static IntentFilter phoneFilter(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions)
            filter.addAction(action);
        for (String category : new String[]{Intent.CATEGORY_DEFAULT, Intent.CATEGORY_BROWSABLE, Intent.CATEGORY_OPENABLE})
            filter.addCategory(category);
        return filter;
    }

    /**
     * Replies still on their way belong to this test's screens: they must not reach the next test's.
     */
    @After
    public void dropPendingReplies() {
        // A filter that accepts everything cancels requests whatever their tag,
        // SubscriptionManager's included.
        NetworkClient.getInstance().getRequestQueue().cancelAll(request -> true);
    }

    /**
     * Leaves the preferences as the seeded fan's sign-in does, the profiles those of the stand-in's sign-in reply.
     */
    protected void signIn() throws IOException {
        // Users[0] supplies the ids, and its password is the one the login call below sends.
        JsonObject state = server.state();
        JsonObject fan = state.getAsJsonArray("Users").get(0).getAsJsonObject();
        // The login goes straight to the server over HttpURLConnection, outside the app's Volley
        // queue, so it is never counted as pending and needs no looper. Writing to the output
        // stream makes it a POST with the JSON in a form field named params.
        HttpURLConnection login = (HttpURLConnection) new URL(RuntimeEnvironment.getApplication().getString(R.string.base_url) + "user/loginnew").openConnection();
        login.setDoOutput(true);
        login.getOutputStream().write(("params=" + URLEncoder.encode("{\"Username\":\"fan\",\"Password\":\"secret\"}", "UTF-8")).getBytes(StandardCharsets.UTF_8));
        JsonObject reply = new JsonParser().parse(new InputStreamReader(login.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        // apply() updates the in-memory preferences at once, so screens built right after signIn
        // read these values; user_id is the key SubscriptionManager reads. The profiles are stored
        // as JSON text through toString().
        prefs().edit().putBoolean("isLogin", true).putInt("login_type", 1)
                .putString("user_name", "fan").putString("password", "secret")
                .putInt("user_id", fan.get("UserID").getAsInt()).putInt("profile_id", fan.get("ProfileID").getAsInt())
                .putInt("artist_user_id", fan.get("ArtistUserID").getAsInt())
                .putString("CognitoPoolId", state.get("CognitoPoolId").getAsString())
                .putString("BucketName", state.get("BucketName").getAsString())
                .putString("MemberProfile", reply.get("MemberProfile").toString())
                .putString("ArtistProfile", reply.get("ArtistProfile").toString()).apply();
    }

    protected SharedPreferences prefs() {
        return PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).getPreferences();
    }

    protected static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        return waitFor(condition, 10000);
    }

    /**
     * Lets the app run until the condition holds and every reply sent so far has reached the app.
     */
    protected static boolean waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        // The test's condition counts only at a moment when no request of this test is pending.
        return Looping.waitFor(() -> condition.getAsBoolean() && repliesPending.get() == 0, timeoutMs);
    }

    /**
     * Lets the app run until every reply sent so far has reached it; a request not counted by then was not sent.
     */
    protected static void waitForReplies() throws InterruptedException {
        // The result is ignored, so after the limit the test goes on and relies on its own
        // assertions.
        waitFor(() -> true);
    }

    /**
     * Waits for the activity to start another screen and gives its intent.
     */
    protected static Intent nextStarted(Activity activity) throws InterruptedException {
        // peek leaves the intent in place during the wait, and get then removes it, so a second
        // call waits for the next screen. If none starts in time, the result is null.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String className(Intent intent) {
        // A null intent gives null, so an assertion about a screen that never started fails with a
        // message rather than a NullPointerException.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * The message of the dialog on screen, once one shows.
     */
    protected static String dialogMessage() throws InterruptedException {
        waitFor(() -> message() != null);
        // message() is read again because the dialog may have closed after the wait. Null means no
        // showing dialog was found.
        return message() == null ? null : message().getText().toString();
    }

    private static TextView message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? (TextView) dialog.findViewById(android.R.id.message) : null;
    }

    /**
     * Whether the view shows the stand-in's file (a placeholder of one colour) rather than the app's placeholder.
     */
    protected static boolean shows(View view, String file) {
        // The view must already be laid out, because createBitmap rejects a zero width or height.
        // For a 120 by 80 view, the pixel at 60, 40 is compared with the file's top-left pixel.
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        return shown.getPixel(view.getWidth() / 2, view.getHeight() / 2)
                == BitmapFactory.decodeFile(new File(StandInServer.SEED.getParentFile(), "files/" + file).getPath()).getPixel(0, 0);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Taps a button (DialogInterface.BUTTON_POSITIVE, ...) of the alert on screen.
     */
    protected static void answerDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Runs the main-thread work the button's listener posted before the test goes on.
        idle();
    }

    protected static File photo() throws IOException {
        // Writes a 30 by 20 PNG to a temporary file, which a test can pass to pickPhoto as a Uri.
        File file = File.createTempFile("photo", ".png");
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Picks the photo the way the profile forms do: their dialog, CameraActivity and the gallery's answer.
     */
    protected static void pickPhoto(Activity activity, Uri photo) {
        click(activity.getWindow().getDecorView(), R.id.iv_profilePic);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnGallery).performClick();
        // The profile picture tap opens the dialog whose gallery button starts CameraActivity for
        // a result, and that request is taken off the activity's list here.
        ShadowActivity.IntentForResult toCamera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), className(toCamera.intent));

        // CameraActivity is built from the exact intent the form sent, and its own picker request
        // is answered with the photo as if it had been chosen in the gallery.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, toCamera.intent).setup().get();
        Intent picker = shadowOf(camera).getNextStartedActivityForResult().intent;
        shadowOf(camera).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        // The camera's result intent is handed back to the form under the form's original request.
        shadowOf(activity).receiveResult(toCamera.intent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Runs whatever the click posted to the main looper before the test checks anything.
        idle();
    }

    protected static void idle() {
        // Runs only work already queued on the main looper; replies still in flight need waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
