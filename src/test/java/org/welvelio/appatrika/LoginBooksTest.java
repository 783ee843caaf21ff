/*
 * Drives LoginActivity through login(), which fills the email and password fields and presses the
 * login button, then waits on the toasts the app shows. The tests check four things. A valid login
 * stores the user id and product list but not the password, and registers this device's hex id. A
 * bought book's cover and chapter get stored in its folder. Empty, wrong or third-device logins
 * each get their own toast.
 */
package org.welvelio.appatrika;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginBooksTest extends AppTest {

    static void login(LoginActivity screen, String user, String password) {
        ((EditText) screen.findViewById(R.id.email)).setText(user);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        screen.findViewById(R.id.btnLogin).performClick();
    }

    /** This device's id as the app sends it: the gservices id in hex. */
    static String deviceId() {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://com.google.android.gsf.gservices"), null, null, new String[] {"android_id"}, null)) {
            // moveToFirst is needed before reading; column 1 of that row holds the id as a decimal
            // string, so a cursor with no row would throw at getString.
            c.moveToFirst();
            return Long.toHexString(Long.parseLong(c.getString(1)));
        }
    }

    @Test
    public void booksAskForALoginThatRegistersThisDevice() throws Exception {
        launch("Books");
        LoginActivity login = next();
        login(login, "reader@example.com", "secret");
        waitForToast("Device is registered");
        assertTrue(login.isFinishing());
        assertEquals("reader@example.com", MyApplication.getTinyDB().getString("UserId"));
        // No default shared preference may hold the password value.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(login).getAll().containsValue("secret"));
        // The stored years list is the login's products ["2018","BK1"] each prefixed by a comma.
        assertEquals(",2018,BK1", MyApplication.getTinyDB().getString("YearsPara"));
        assertEquals(deviceId(), new JSONObject(new WebServiceCaller().GetRegDevices("reader@example.com")).getString("Device1"));
    }

    @Test
    public void aBoughtBooksChapterIsReadAndStoredInItsFolder() throws Exception {
        login(start(LoginActivity.class), "reader@example.com", "secret");
        waitForToast("Device is registered");

        BookActivity books = launch("Books");
        ChapterActivity chapters = open(books, R.id.lvIssue, 0, R.id.tvName, "Gita Saar");
        // One row is expected, as in WebServiceCallerTest, where GetUserBooks(",2018,BK1") returns
        // only GITA.
        assertEquals(1, ((ListView) books.findViewById(R.id.lvIssue)).getAdapter().getCount());
        waitFor(() -> stored("Book/GITA/GITA.jpg").exists());
        // Row 1 is the second chapter; reading it must write the chapter's .dat file under the
        // book's short-code folder.
        open(chapters, R.id.lvArticle, 1, R.id.tvTitle, "Chapter Two");
        waitForToast("loaded 3 pages");
        assertTrue(stored("Book/GITA/Chapter Two.dat").exists());
    }

    @Test
    public void loginToastsEmptyFieldsAndAWrongPassword() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        // A password of a single space must count as empty.
        login(login, "reader@example.com", " ");
        waitForToast("Please enter the credentials!");
        login(login, "reader@example.com", "wrong");
        waitForToast("Invalid username and password");
        // After two failed logins no user id has been stored.
        assertEquals("", MyApplication.getTinyDB().getString("UserId"));
    }

    @Test
    public void aThirdDeviceIsRefused() throws Exception {
        WebServiceCaller wc = new WebServiceCaller();
        // Two other devices are registered first, so this device's login finds both device slots
        // taken.
        wc.SaverUserDevice("reader@example.com", "secret", "a1");
        wc.SaverUserDevice("reader@example.com", "secret", "b2");
        login(start(LoginActivity.class), "reader@example.com", "secret");
        waitForToast("Another Device is registered");

        launch("Books");
        waitForToast("Other device is registered ........");
    }
}
