/*
 * Opens the launcher and, for each button label in turn, checks that clicking it works and that
 * the next activity started is the screen class at the same index.
 */
package org.welvelio.appatrika;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LauncherTest extends AppTest {

    @Test
    public void eachButtonOpensItsScreen() throws Exception {
        // labels and screens are parallel arrays, so entry i of one must match entry i of the
        // other in length and order.
        String[] labels = {"Issues", "Books", "Bal Patrika", "Tags", "Saved Issues", "Saved Books", "Saved Bal Patrika"};
        Class<?>[] screens = {IssueActivity.class, BookActivity.class, BalPatrikaActivity.class, TagActivity.class,
                SavedIssueActivity.class, SavedBookActivity.class, SavedBalPatrikaActivity.class};
        Activity launcher = start(MainActivity.class);
        for (int i = 0; i < labels.length; i++) {
            assertTrue(labels[i], click(launcher.getWindow().getDecorView(), labels[i]));
            // getNextStartedActivity takes the started intent off Robolectric's queue, so each
            // pass sees only its own click's intent.
            assertEquals(screens[i].getName(), shadowOf(RuntimeEnvironment.getApplication())
                    .getNextStartedActivity().getComponent().getClassName());
        }
    }
}
