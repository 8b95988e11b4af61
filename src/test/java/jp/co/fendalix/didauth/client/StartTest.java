package jp.co.fendalix.didauth.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;

import jp.co.fendalix.didauth.client.main.MainActivity;
import jp.co.fendalix.didauth.client.restrict.RestrictActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import signin.SignInServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private SignInServer server;
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        server = new SignInServer("1.0.0", "OPTIONAL", false, false, "example.com").start(0);
        host = new AppHost(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void noUpdateOpensRegistration() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.await(main::isFinishing);
        Activity restrict = AppHost.next(main);
        assertTrue(restrict instanceof RestrictActivity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(host.app.getString(R.string.DEVICE_REGISTER_DEVICE_REGISTER), shadowOf(dialog).getTitle().toString());
    }
}
