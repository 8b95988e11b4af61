package jp.co.fendalix.didauth.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import jp.co.fendalix.didauth.client.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app from MainActivity under Robolectric, its host, pointed at the sign-in stand-in
 * given by -Dsignin (default http://127.0.0.1:8089), and prints each screen and its first dialog.
 * Not a test: run it with mvn test -Dtest=Launch (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() {
        new AppHost(System.getProperty("signin", "http://127.0.0.1:8089"));
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (screen != null) {
            System.out.println("screen: " + screen.getClass().getSimpleName());
            Activity current = screen;
            AppHost.await(() -> current.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null
                    && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
            screen = AppHost.next(current);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
    }
}
