package jp.co.fendalix.didauth.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import jp.co.fendalix.didauth.client.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import signin.SignInServer;

/**
 * Starts the sign-in stand-in and the host for each test, and walks the app as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected SignInServer server;
    protected AppHost host;

    @Before
    public void startServer() throws Exception {
        server = new SignInServer("1.0.0", "OPTIONAL", false, false, "example.com").start(0);
        host = new AppHost(server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected String text(int resId, Object... args) {
        return host.app.getString(resId, args);
    }

    /** Launches MainActivity and waits for its version check to end. */
    protected MainActivity launch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.await(() -> main.isFinishing() || dialog() != null && !(dialog() instanceof android.app.ProgressDialog));
        return main;
    }

    /** Launches the app and goes on to the screen it opens after the version check. */
    protected Activity launchToRestrict() {
        return AppHost.next(launch());
    }

    protected static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    protected static String title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    protected static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    protected static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Fills in and submits the registration dialog that is showing. */
    protected static void submitRegistration(String userId, String password) {
        AlertDialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.userIdEditText)).setText(userId);
        ((EditText) dialog.findViewById(R.id.passwordEditText)).setText(password);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    /** Waits until the progress dialog of a background task is gone and its result is shown. */
    protected static void awaitTask() {
        AppHost.await(() -> ShadowDialog.getLatestDialog() == null || !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog)
                || !ShadowDialog.getLatestDialog().isShowing());
    }

    private static final int[] DIGITS = {R.id.passcodeButton0, R.id.passcodeButton1, R.id.passcodeButton2, R.id.passcodeButton3,
            R.id.passcodeButton4, R.id.passcodeButton5, R.id.passcodeButton6, R.id.passcodeButton7, R.id.passcodeButton8, R.id.passcodeButton9};

    /** Types a passcode on the keypad of a passcode screen. */
    protected static void enter(Activity passcodeScreen, String passcode) {
        for (char c : passcode.toCharArray()) {
            passcodeScreen.findViewById(DIGITS[c - '0']).performClick();
        }
        idle();
    }

    protected static String passcodeMessage(Activity passcodeScreen) {
        return ((android.widget.TextView) passcodeScreen.findViewById(R.id.passcodeMessageTextView)).getText().toString();
    }

    protected static String passcodeTitle(Activity passcodeScreen) {
        return ((android.widget.TextView) passcodeScreen.findViewById(R.id.passcodeTitleTextView)).getText().toString();
    }

    /** Hands the result of a finished screen back to the screen that started it for a result. */
    protected static void returnResult(Activity child, Activity parent) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    private Activity restrict;

    /** Registers with the server requiring a lock and returns the passcode set screen it opens. */
    protected Activity registerToPasscodeSet() {
        server.locked = true;
        restrict = launchToRestrict();
        submitRegistration("alice@example.com", "secret");
        awaitTask();
        return AppHost.next(restrict);
    }

    /** Registers with the server requiring a lock, sets passcode 1234 and returns the browser. */
    protected Activity registerWithPasscode() {
        Activity set = registerToPasscodeSet();
        enter(set, "1234");
        enter(set, "1234");
        returnResult(set, restrict);
        return AppHost.next(restrict);
    }

    /** Opens the side menu from the action bar's home button and taps the entry with that name. */
    protected static void sideMenu(Activity browser, String name) {
        shadowOf(browser).clickMenuItem(android.R.id.home);
        android.widget.ExpandableListView list = browser.findViewById(R.id.sideMenu);
        android.widget.ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            if (adapter.getGroupView(g, false, null, list).findViewById(R.id.groupTextView) instanceof android.widget.TextView group
                    && group.getText().toString().equals(name)) {
                list.performItemClick(group, list.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForGroup(g)), g);
                idle();
                return;
            }
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                android.view.View child = adapter.getChildView(g, c, false, null, list);
                if (((android.widget.TextView) child).getText().toString().equals(name)) {
                    list.expandGroup(g);
                    list.performItemClick(child, list.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(g, c)), c);
                    idle();
                    return;
                }
            }
        }
        throw new AssertionError("no side menu entry " + name);
    }

    /** Registers alice@example.com from a fresh start and returns the screen opened next. */
    protected Activity register() {
        Activity restrict = launchToRestrict();
        submitRegistration("alice@example.com", "secret");
        awaitTask();
        return AppHost.next(restrict);
    }
}
