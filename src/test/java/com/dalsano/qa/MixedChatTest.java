package com.dalsano.qa;

import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.appbeat.aletrevino.R;
import com.dalsano.activities.QandAMixActivity;
import com.dalsano.customcamera.CameraActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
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
        assertEquals("", lastQuestion().get("PhotoUrl").getAsString());

        click(screen, R.id.iv_attach);
        tapDialog(R.id.btnCamera);
        File photo = photo();
        assertEquals(CameraActivity.class.getName(), className(answer(activity, Uri.fromFile(photo))));
        type(screen, R.id.et_input, "My cat");
        click(screen, R.id.btn_send);
        waitFor(() -> rows(activity) == 5);
        JsonObject asked = lastQuestion();
        String photoName = asked.get("PhotoUrl").getAsString().replaceAll(".*/", "");
        assertTrue(asked.toString(), photoName.endsWith("_qa_photo_question.png"));
        assertEquals(photo.length(), uploaded("thumb", photoName).length());
        assertEquals("[\"30\"]", asked.get("Width").toString());

        File clip = video(20000);
        click(screen, R.id.iv_attach);
        tapDialog(R.id.btnCameraVideo);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, answer(activity, Uri.fromFile(clip)).getAction());
        click(screen, R.id.btn_send);
        waitFor(() -> rows(activity) == 6 && "Video Uploaded".equals(ShadowToast.getTextOfLatestToast()));
        asked = lastQuestion();
        assertEquals("2", asked.get("MessageType").getAsString());
        assertEquals(clip.length(), uploaded("postvideos", asked.get("VideoUrl").getAsString().replaceAll(".*/", "")).length());
        assertTrue(uploaded("thumb", asked.get("PhotoUrl").getAsString().replaceAll(".*/", "")).isFile());

        type(screen, R.id.et_input, "Text again");
        click(screen, R.id.btn_send);
        waitFor(() -> rows(activity) == 7);
        assertEquals("Video Uploaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyQuestionIsNotSent() throws Exception {
        QandAMixActivity activity = openChat(QandAMixActivity.class);
        click(activity.getWindow().getDecorView(), R.id.btn_send);
        assertEquals("Please add question", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.count("user/addpost"));
    }
}
