/*
 * Exercises the form for asking a question. open starts AddQuestionActivity with a
 * "keySelectedSegment" extra and waits for the single getqasettings request. The "QaName"
 * preference decides which question kinds the form offers, and the note below them shows the price
 * of the selected kind. Kinds, prices and errors are checked through view visibility and text.
 * Submitting without sign-in, without a purchase, or without the media a kind needs must post
 * nothing.
 */
package com.dalsano.qa;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.appbeat.aletrevino.R;
import com.dalsano.activities.AddQuestionActivity;
import com.dalsano.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;

public class AddQuestionTest extends QaTest {

    private AddQuestionActivity open(int segment) throws InterruptedException {
        AddQuestionActivity activity = Robolectric.buildActivity(AddQuestionActivity.class,
                new Intent().putExtra("keySelectedSegment", segment)).setup().get();
        // The wait's result is not checked here; each test asserts on the screen afterwards.
        waitFor(() -> server.count("user/getqasettings") == 1);
        return activity;
    }

    private static String note(AddQuestionActivity activity) {
        return ((TextView) activity.findViewById(R.id.tvNote)).getText().toString();
    }

    @Test
    public void theKindsSettingsTurnOnShowTheirPricesAndTheQuestionIsCappedAt300() throws Exception {
        // Stored before open so the form reads it. With QaName 5 and segment 2, the text and photo
        // kinds show, video is gone, and the form starts on the photo kind with its $1.99 price
        // and photo area.
        prefs().edit().putInt("QaName", 5).apply();
        AddQuestionActivity activity = open(2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rbTextQuestion).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rbPhotoQuestion).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rbVideoQuestion).getVisibility());
        assertEquals("A question costs $1.99.", note(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llPhoto).getVisibility());

        click(activity.getWindow().getDecorView(), R.id.rbTextQuestion);
        assertEquals("A question costs $0.99.", note(activity));
        // Clicking the hidden video button still selects it and shows the video price.
        click(activity.getWindow().getDecorView(), R.id.rbVideoQuestion);
        assertEquals("A video question costs $4.99.", note(activity));

        StringBuilder longText = new StringBuilder();
        // Forty copies of ten digits make 400 characters, and the field keeps only the first 300.
        for (int i = 0; i < 40; i++)
            longText.append("0123456789");
        type(activity.getWindow().getDecorView(), R.id.edtQuestion, longText.toString());
        assertEquals(300, ((EditText) activity.findViewById(R.id.edtQuestion)).getText().length());
    }

    @Test
    public void anUnknownKindSetDisablesTheForm() throws Exception {
        // With QaName 8 the form hides all its kinds and shows feature_disabled_msg.
        prefs().edit().putInt("QaName", 8).apply();
        AddQuestionActivity activity = open(0);
        assertEquals(View.GONE, activity.findViewById(R.id.llAllQA).getVisibility());
        assertEquals(activity.getString(R.string.feature_disabled_msg), dialogMessage());
    }

    @Test
    public void askingNeedsASignIn() throws Exception {
        // Overrides the signed-in flag stored by QaTest's setup.
        prefs().edit().putBoolean("isLogin", false).apply();
        AddQuestionActivity activity = open(0);
        type(activity.getWindow().getDecorView(), R.id.edtQuestion, "Hello?");
        click(activity.getWindow().getDecorView(), R.id.btnSubmit);
        assertEquals(activity.getString(R.string.login_alert), dialogMessage());
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        // Agreeing to the login alert sends the user to SplashActivity.
        assertEquals(SplashActivity.class.getName(), className(nextStarted(activity)));
    }

    @Test
    public void aQuestionNeedsItsPurchaseAndUnpaidNothingIsPosted() throws Exception {
        AddQuestionActivity activity = open(0);
        // On opening, the first dialog reports that billing is unavailable. With no purchase
        // possible, submitting posts nothing and shows no error under the question.
        TextView alert = ShadowDialog.getShownDialogs().get(0).findViewById(android.R.id.message);
        assertEquals("In-app billing service is unavailable, please upgrade Android Market/Play store", alert.getText().toString());
        type(activity.getWindow().getDecorView(), R.id.edtQuestion, "Hello?");
        click(activity.getWindow().getDecorView(), R.id.btnSubmit);
        waitForReplies();
        assertEquals(0, server.count("user/addpost"));
        assertEquals(View.GONE, activity.findViewById(R.id.txtErrorQue).getVisibility());
    }

    @Test
    public void aPhotoQuestionNeedsItsPhotoAndAVideoOneARecordingWithALength() throws Exception {
        AddQuestionActivity activity = open(2);
        View screen = activity.getWindow().getDecorView();
        type(screen, R.id.edtQuestion, "What do you think of this?");
        click(screen, R.id.btnSubmit);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtErrorQue).getVisibility());
        assertEquals("Please add a photo.", text(screen, R.id.txtErrorQue));

        // video() also grants camera permission and registers an activity for
        // ACTION_VIDEO_CAPTURE, so the camera button can start a recording.
        video(20000); // a recorder app is there
        click(screen, R.id.rbVideoQuestion);
        click(screen, R.id.llVideo);
        tapDialog(R.id.btnCamera);
        // A fresh temp file has no metadata registered and so reports no length; the form still
        // treats the video as missing.
        answer(activity, Uri.fromFile(File.createTempFile("bare", ".mp4")));
        click(screen, R.id.btnSubmit);
        assertEquals("Please add a video.", text(screen, R.id.txtErrorQue));
    }
}
