/*
 * Sends questions through the mixed chat screen and checks what reaches the server. The seeded
 * list has three rows, and each accepted send adds one question to the server state and reloads
 * the list with one more row. Photos and videos are attached through the attach dialog; the screen
 * it starts is answered with a file Uri by answer. Uploads are found under the "standin.files"
 * directory by the names the stored question records. Rejected sends show as toasts and leave the
 * addpost count at zero, and a failed page load must stop the pull spinner.
 */
package com.dalsano.qa;

import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.appbeat.aletrevino.R;
import com.dalsano.activities.QandAMixActivity;
import com.dalsano.customcamera.CameraActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MixedChatTest extends QaTest {

    @Test
    public void textPhotoAndVideoQuestionsGoOutAndTheListReloads() throws Exception {
        QandAMixActivity activity = openChat(QandAMixActivity.class);
        assertEquals(3, rows(activity));
        View screen = activity.getWindow().getDecorView();

        type(screen, R.id.et_input, "Hello there");
        click(screen, R.id.btn_send);
        waitFor(() -> rows(activity) == 4);
        assertEquals("Hello there", lastQuestion().get("Message").getAsString());
        // A text question is stored with an empty PhotoUrl.
        assertEquals("", lastQuestion().get("PhotoUrl").getAsString());

        click(screen, R.id.iv_attach);
        tapDialog(R.id.btnCamera);
        File photo = photo();
        // The camera button's result is passed on to CameraActivity before the photo is attached.
        assertEquals(CameraActivity.class.getName(), className(answer(activity, Uri.fromFile(photo))));
        type(screen, R.id.et_input, "My cat");
        click(screen, R.id.btn_send);
        waitFor(() -> rows(activity) == 5);
        JsonObject asked = lastQuestion();
        // Keeps only what follows the last slash, so "a/thumb/x.png" becomes "x.png".
        String photoName = asked.get("PhotoUrl").getAsString().replaceAll(".*/", "");
        assertTrue(asked.toString(), photoName.endsWith("_qa_photo_question.png"));
        // The uploaded thumbnail has the same byte length as the picked photo.
        assertEquals(photo.length(), uploaded("thumb", photoName).length());
        // Width is stored as a JSON array holding one string, here the photo's 30-pixel width.
        assertEquals("[\"30\"]", asked.get("Width").toString());

        File clip = video(20000);
        click(screen, R.id.iv_attach);
        tapDialog(R.id.btnCameraVideo);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, answer(activity, Uri.fromFile(clip)).getAction());
        click(screen, R.id.btn_send);
        // A video send is complete only once the row appears and the "Video Uploaded" toast has
        // been shown.
        waitFor(() -> rows(activity) == 6 && "Video Uploaded".equals(ShadowToast.getTextOfLatestToast()));
        asked = lastQuestion();
        // MessageType "2" marks the video question, and both the clip and its thumbnail are
        // uploaded.
        assertEquals("2", asked.get("MessageType").getAsString());
        assertEquals(clip.length(), uploaded("postvideos", asked.get("VideoUrl").getAsString().replaceAll(".*/", "")).length());
        assertTrue(uploaded("thumb", asked.get("PhotoUrl").getAsString().replaceAll(".*/", "")).isFile());

        type(screen, R.id.et_input, "Text again");
        click(screen, R.id.btn_send);
        waitFor(() -> rows(activity) == 7);
        // The latest toast is still the video's, so the text send showed no toast of its own.
        assertEquals("Video Uploaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyQuestionIsNotSent() throws Exception {
        QandAMixActivity activity = openChat(QandAMixActivity.class);
        click(activity.getWindow().getDecorView(), R.id.btn_send);
        assertEquals("Please add question", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.count("user/addpost"));
    }

    @Test
    public void aClipOverTheLimitOrWithoutALengthReplacesTheReadyOneAndIsNotSent() throws Exception {
        QandAMixActivity activity = openChat(QandAMixActivity.class);
        View screen = activity.getWindow().getDecorView();
        // One clip of 20 seconds and one of 50 seconds, the second over the length limit.
        File good = video(20000), tooLong = video(50000);
        click(screen, R.id.iv_attach);
        tapDialog(R.id.btnGalleryVideo);
        answer(activity, Uri.fromFile(good));
        click(screen, R.id.iv_attach);
        tapDialog(R.id.btnGalleryVideo);
        answer(activity, Uri.fromFile(tooLong));
        click(screen, R.id.btn_send);
        // Picking the too-long clip also drops the good one picked before it, so with no text
        // either, sending reports an empty question.
        assertEquals("Please add question", ShadowToast.getTextOfLatestToast());

        click(screen, R.id.iv_attach);
        tapDialog(R.id.btnCameraVideo);
        // A file with no registered metadata reports no length and is not sent.
        answer(activity, Uri.fromFile(File.createTempFile("bare", ".mp4")));
        click(screen, R.id.btn_send);
        waitForReplies();
        assertEquals(0, server.count("user/addpost"));
    }

    @Test
    public void aFailedOlderPageStopsTheSpinnerAndIsAskedForAgain() throws Exception {
        JsonArray questions = server.state().getAsJsonArray("Questions");
        // Twelve extra questions plus the three seeded make 15, of which the first page shows 10.
        for (int i = 1; i <= 12; i++) {
            JsonObject question = new JsonObject();
            question.addProperty("ProfileID", "2001");
            question.addProperty("MessageType", "1");
            question.addProperty("Message", "Question " + i);
            questions.add(question);
        }
        QandAMixActivity activity = openChat(QandAMixActivity.class);
        assertEquals(10, rows(activity));
        // Replacing the Questions array with a string makes the older-page request fail;
        // dialogMessage reads the failure alert before the spinner is checked.
        server.state().addProperty("Questions", "unavailable");
        pull(activity, SwipyRefreshLayoutDirection.TOP);
        dialogMessage();
        assertFalse(((SwipyRefreshLayout) activity.findViewById(R.id.swip_layout)).isRefreshing());

        // With the array restored, the next pull asks for the older page again and the list grows
        // to all 15.
        server.state().add("Questions", questions);
        pull(activity, SwipyRefreshLayoutDirection.TOP);
        waitFor(() -> rows(activity) == 15);
        assertEquals(15, rows(activity));
    }
}
