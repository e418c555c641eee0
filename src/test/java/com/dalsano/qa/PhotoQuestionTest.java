/*
 * Checks the photo question screen. It opens with one row and the $1.99 purchase heading. A
 * gallery pick passes through CameraActivity and ends up as the camera button's image, and sending
 * without a purchase posts nothing and shows no toast. Sending with no photo picked asks for one
 * in a toast.
 */
package com.dalsano.qa;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.appbeat.aletrevino.R;
import com.dalsano.activities.QandAPhotoActivity;
import com.dalsano.customcamera.CameraActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class PhotoQuestionTest extends QaTest {

    @Test
    public void aPickedPhotoNeedsAPurchaseAndUnpaidNothingIsSent() throws Exception {
        QandAPhotoActivity activity = openChat(QandAPhotoActivity.class);
        assertEquals(1, rows(activity));
        assertEquals(activity.getString(R.string.QandA_purchase_head) + " $1.99",
                ((TextView) activity.findViewById(R.id.tvTitlePurchase)).getText().toString());
        View screen = activity.getWindow().getDecorView();

        click(screen, R.id.iv_camera);
        tapDialog(R.id.btnGallery);
        // The gallery result is passed on to CameraActivity, and the picked image then appears on
        // the camera button.
        assertEquals(CameraActivity.class.getName(), className(answer(activity, Uri.fromFile(photo()))));
        assertNotNull(((android.widget.ImageButton) activity.findViewById(R.id.iv_camera)).getDrawable());
        click(screen, R.id.iv_arrow);
        waitForReplies();
        assertEquals(0, server.count("user/addpost"));
        // A null latest toast means no toast was shown at all during the attempt.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutAPhotoTheUserIsAskedForOne() throws Exception {
        QandAPhotoActivity activity = openChat(QandAPhotoActivity.class);
        click(activity.getWindow().getDecorView(), R.id.iv_arrow);
        assertEquals("Please add a photo.", ShadowToast.getTextOfLatestToast());
    }
}
