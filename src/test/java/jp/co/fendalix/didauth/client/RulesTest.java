/*
 * Runs under Robolectric with the application context alone, outside the activity flow. Each HTTP
 * case starts its own local server through serve and calls RestClient against it. Database cases
 * work on the bookmark.db file that BookmarkDatabase opens, and each error message is read back
 * from the latest alert dialog.
 */
package jp.co.fendalix.didauth.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;

import jp.co.fendalix.didauth.client.bookmark.BookmarkDatabase;
import jp.co.fendalix.didauth.client.common.ErrorDialog;
import jp.co.fendalix.didauth.client.common.Version;
import jp.co.fendalix.didauth.client.common.b.RestClient;
import jp.co.fendalix.didauth.client.common.b.RestResult;
import jp.co.fendalix.didauth.client.common.b.ServerError;
import jp.co.fendalix.didauth.client.common.b.WrappedException;

import org.apache.http.HttpException;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.Shadows;

/**
 * The rules the jobs rest on: version order, bookmark order and upgrade, the REST client's status
 * handling and the error messages shown for it.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Robolectric gives each test a new application, so the bookmark database tests begin without
     * rows.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void versionsCompareByNumberWithMissingPartsAsZero() {
        // Parts compare as numbers, so 9 against 10 gives -1; 2.0 equals 2.0.0 because the missing
        // third part counts as zero; any version ranks above null.
        assertEquals(-1, new Version("1.9").compareWith(new Version("1.10")));
        assertEquals(0, new Version("2.0").compareWith(new Version("2.0.0")));
        assertEquals(1, new Version("2.0.1").compareWith(new Version("2")));
        assertEquals(1, new Version("1").compareWith(null));
        // Letters, empty text, an empty part between two dots and null must each make the
        // constructor throw IllegalArgumentException; fail(bad) names any input that did not.
        for (String bad : new String[] {"1.a", "", "1..2", null}) {
            try {
                new Version(bad);
                fail(bad);
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    /**
     * Joins the titles in the order getAllBookmarks returns them, so one string such as ABCD shows
     * the whole order; try-with-resources closes the cursor.
     */
    private static String order(BookmarkDatabase db) {
        StringBuilder titles = new StringBuilder();
        try (Cursor c = db.getAllBookmarks()) {
            while (c.moveToNext()) {
                titles.append(c.getString(c.getColumnIndex("title")));
            }
        }
        return titles.toString();
    }

    @Test
    public void moveBookmarkShiftsTheRowsBetween() {
        BookmarkDatabase db = new BookmarkDatabase(context);
        for (String t : new String[] {"A", "B", "C", "D"}) {
            db.addBookmark(t, "http://" + t);
        }
        // D (id 4) moves in front of B, and B and C shift back one place, so ABCD becomes ADBC.
        db.moveBookmark(4, 2, 1, 3);
        assertEquals("ADBC", order(db));
        // The reverse move puts D back at the end and restores ABCD.
        db.moveBookmark(4, 3, 3, 1);
        assertEquals("ABCD", order(db));
        // Deleting B (id 2) leaves ACD; moving A (id 1) to the end shifts C and D forward to give
        // CDA, and getTopBookmarks lists in that same order.
        db.deleteBookmark(2);
        db.moveBookmark(1, 4, 2, 0);
        assertEquals("CDA", order(db));
        assertEquals("C", db.getTopBookmarks(5).get(0).title);
    }

    @Test
    public void upgradeFromVersionOneKeepsTheOrder() {
        // A version-1 table is built by hand, with its rows inserted against sequence order, so
        // the upgrade must keep ordering by sequence and not by insert order.
        SQLiteDatabase old = context.openOrCreateDatabase("bookmark.db", 0, null);
        old.execSQL("CREATE TABLE bookmark(_id INTEGER PRIMARY KEY, title TEXT, url TEXT, sequence INTEGER, extra TEXT)");
        old.execSQL("INSERT INTO bookmark(title,url,sequence) VALUES ('Y','http://y',2),('X','http://x',1)");
        old.setVersion(1);
        old.close();
        BookmarkDatabase db = new BookmarkDatabase(context);
        // X (sequence 1) comes before Y (sequence 2) after the upgrade, and a new bookmark goes
        // after both.
        assertEquals("XY", order(db));
        db.addBookmark("Z", "http://z");
        assertEquals("XYZ", order(db));
    }

    /**
     * Port 0 lets the system pick a free port; the handler answers with the given status and body
     * and then stops the server, and the returned host:port is what RestClient is given as host.
     */
    private static String serve(int status, String body) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(status, body.length());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body.getBytes());
            }
            server.stop(0);
        });
        server.start();
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Error body template: the first %s is read back as ServerError.code and the second as
     * ServerError.message.
     */
    private static final String ERROR = "{\"EGJlbrQu5Le+tA6X0bpBUrKDV/lGifjq/J8XvXTIIuA=\":{"
            + "\"EGJlbrQu5LePbNi8TMLyiJn/HF1vjtPhk0KVoIrvNxc=\":\"%s\",\"EGJlbrQu5LdVclmp1wWTPQSDnhXXp1+ja9g3Q+oy4bo=\":\"%s\"}}";

    /**
     * Returns null when registration succeeds, and otherwise the cause inside the
     * WrappedException, so tests can check the real error type.
     */
    private static Throwable register(int status, String body) throws Exception {
        try {
            RestClient.registerDevice("http", serve(status, body), "loc", "u@example.com", "p", "id", "model", "en");
            return null;
        } catch (WrappedException e) {
            return e.getCause();
        }
    }

    @Test
    public void restClientReadsResultsAndErrorObjects() throws Exception {
        String host = serve(200, "{\"EGJlbrQu5LcqtgKv9OnR6coU8KKiUO0ia9g3Q+oy4bo=\":\"2.0.0\",\"EGJlbrQu5Lc7hZ31rRsjNqj/rtd2LFoQa9g3Q+oy4bo=\":"
                + "{\"EGJlbrQu5LejrpwEQ/A44pj7wgR0TZy2vVOpI0ZWtzbDgayOmwdm4A==\":\"T1\"}}");
        // From the 200 answer, 2.0.0 is read as sessionId, and T1 ends a login URL built from the
        // scheme, the host and the location argument loc.
        RestResult result = RestClient.registerDevice("http", host, "loc", "u@example.com", "p", "id", "model", "en");
        assertEquals("2.0.0", result.sessionId);
        assertEquals("http://" + host + "/sso/loc/login.xhtml?deviceAccessToken=T1", result.loginToken);
        // Each of 402, 403 and 409 carries the error object, and each is parsed into a ServerError
        // with its code and message.
        for (int status : new int[] {402, 403, 409}) {
            ServerError error = (ServerError) register(status, String.format(ERROR, "S01002", "no"));
            assertEquals("S01002", error.code);
            assertEquals("no", error.message);
        }
        // A 500 with an empty body is reported only by its status in the exception message.
        assertEquals("Status Code 500", register(500, "").getMessage());
        // A body that cannot be parsed surfaces as JSONException, both on success and when a 403
        // has no error object in it.
        assertTrue(register(200, "not json") instanceof JSONException);
        assertTrue(register(403, "{}") instanceof JSONException);
        try {
            // authenticate is given a 409 with a valid error object, yet its cause is an
            // HttpException and not a ServerError.
            RestClient.authenticate("http", serve(409, String.format(ERROR, "S01001", "x")), "u", "p", "en");
            fail();
        } catch (WrappedException e) {
            assertTrue("only 403 is read as a server error here", e.getCause() instanceof HttpException);
        }
    }

    /**
     * Shows the error dialog for the given exception with no listener, and returns the message of
     * the latest alert.
     */
    private String shown(Exception error) {
        ErrorDialog.showError(context, error, null);
        return Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void errorDialogNamesWrongCredentialsForCodesEndingIn001Or002() {
        String wrong = context.getString(R.string.DEVICE_REGISTERING_INCORRECT_ACCOUNT_ID_OR_PASSWORD);
        // S12002 and S12001 both show S12001 with the wrong-credentials text, S12003 keeps its own
        // message, and a non-server cause such as IOException shows the network error text.
        assertEquals("S12001 " + wrong, shown(new WrappedException(new ServerError("S12002", "x"))));
        assertEquals("S12001 " + wrong, shown(new WrappedException(new ServerError("S12001", "x"))));
        assertEquals("S12003 other", shown(new WrappedException(new ServerError("S12003", "other"))));
        assertEquals(context.getString(R.string.COMMON_NETWORK_ERROR_OCCURRED), shown(new WrappedException(new java.io.IOException("down"))));
    }

    @Test
    public void jsonTextEscapesQuotesAndBackslashes() throws Exception {
        // jsonText is private, so it is reached by reflection and invoked with a null target, as a
        // static method.
        Method jsonText = RestClient.class.getDeclaredMethod("jsonText", String.class);
        jsonText.setAccessible(true);
        // A quote becomes backslash-quote and a backslash is doubled; null comes back as null, and
        // plain text gains no surrounding quotes.
        assertEquals("a\\\"b\\\\c", jsonText.invoke(null, "a\"b\\c"));
        assertEquals(null, jsonText.invoke(null, (Object) null));
        assertFalse(((String) jsonText.invoke(null, "x")).contains("\""));
    }
}
