/*
 * Stands in for the phone when the app is started here (README: start command): brings up the server
 * stand-in, runs the launcher activity under Robolectric and saves each screen it reaches as a PNG under
 * target/. It is not one of the tests: surefire runs it only when asked by name (README).
 */
package standin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dalsano.activities.SplashMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void launch() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        StandInServer.startForApp();
        Activity activity = Robolectric.buildActivity(SplashMainActivity.class).setup().get();
        Looping.waitFor(() -> false, 3000);
        save(activity, "target/screen-1-launcher.png");
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            Activity following = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            Looping.waitFor(() -> false, 2000);
            save(following, "target/screen-2-" + following.getClass().getSimpleName() + ".png");
        }
    }

    private static void save(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + path + " (" + activity.getClass().getSimpleName() + ")");
    }
}
