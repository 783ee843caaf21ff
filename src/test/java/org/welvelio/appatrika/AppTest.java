package org.welvelio.appatrika;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.AppStart;
import standin.ServiceStandIn;

/**
 * Runs the app against the service stand-in on 127.0.0.1, tapping through its screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    ServiceStandIn service;
    String files;

    @Before
    public void connect() throws Exception {
        service = AppStart.connect(0);
        files = "http://127.0.0.1:" + service.port() + "/files/";
    }

    @After
    public void stop() {
        service.stop();
    }

    /**
     * Runs the main looper, where the app's worker threads post, until the condition holds. The
     * looper's clock moves on as the wait does, so delayed messages (Picasso's batches) come due.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts the activity the app last asked for, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return start(screen, intent);
    }

    /** Taps the launcher's button of that label and starts the screen it asks for. */
    static <T extends Activity> T launch(String label) throws Exception {
        click(start(MainActivity.class).getWindow().getDecorView(), label);
        return next();
    }

    /** Clicks the view showing that text. */
    static boolean click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Row i of the list once the list has it. */
    static View row(Activity screen, int listId, int i) throws InterruptedException {
        ListView list = screen.findViewById(listId);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > i);
        shadowOf(list).populateItems();
        return list.getChildAt(i);
    }

    /** Taps row i of the list, which must show that text, and starts the screen it asks for. */
    static <T extends Activity> T open(Activity screen, int listId, int i, int textId, String shown) throws Exception {
        View row = row(screen, listId, i);
        assertEquals(shown, text(row, textId));
        row.performClick();
        return next();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void offline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    static File stored(String path) {
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), path);
    }
}
