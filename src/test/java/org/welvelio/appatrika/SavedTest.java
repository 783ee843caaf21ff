/*
 * Checks the offline copies. A reader screen runs online until its "loaded N pages" toast, which
 * stores a .dat copy; then the test goes offline and opens that copy through the Saved screens. It
 * also covers deleting a saved row through the Yes/No dialog, the toast for a missing saved file,
 * and the toolbar's up button finishing each screen.
 */
package org.welvelio.appatrika;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

public class SavedTest extends AppTest {

    /** Reads a PDF in a reader screen until it shows, which stores it; then goes offline. */
    void readAndGoOffline(Class<? extends Activity> reader, int pages, String... extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), reader);
        // extras come as key, value pairs, e.g. "Title", "Bal Patrika June" makes one extra; an
        // odd count throws on the last key.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        start(reader, intent);
        waitForToast("loaded " + pages + " pages");
        // Clearing the toasts keeps later waitForToast calls from matching the toast of this
        // online read.
        ShadowToast.reset();
        offline();
    }

    @Test
    public void balPatrikaIsStoredAndRefreshShowsTheStoredCopy() throws Exception {
        BalPatrikaReaderActivity reader = open(launch("Bal Patrika"), R.id.lvArticle, 0, R.id.tvTitle, "Bal Patrika June");
        waitForToast("loaded 1 pages");
        assertTrue(stored("Bal/Bal Patrika June.dat").exists());

        ShadowToast.reset();
        offline();
        // Refresh while offline must still show the one page, now from the stored copy.
        shadowOf(reader).clickMenuItem(R.id.itemRefresh);
        waitForToast("loaded 1 pages");
        // No decrypted or downloaded copy is left on external storage.
        assertEquals(0, RuntimeEnvironment.getApplication().getExternalCacheDir().list().length);

        // A handled configuration change keeps the title and the shown PDF.
        ShadowToast.reset();
        // The callback is called on the same instance, so the activity is not recreated.
        reader.onConfigurationChanged(reader.getResources().getConfiguration());
        assertEquals("Bal Patrika June", text(reader.getWindow().getDecorView(), R.id.tvName));
        waitForToast("loaded 1 pages");
    }

    @Test
    public void aSavedIssueOpensItsSavedArticle() throws Exception {
        readAndGoOffline(ReaderActivity.class, 3, "ArtFile", files + "article2.pdf",
                "IssueName", "January 2017", "SrNo", "2", "Title", "The Clever Crow");
        // Saved Issues lists issue folders; opening one lists its saved articles by title.
        Activity articles = open(launch("Saved Issues"), R.id.lvSaved, 0, R.id.tvName, "January 2017");
        open(articles, R.id.lvSaved, 0, R.id.tvName, "The Clever Crow");
        waitForToast("loaded 3 pages");
    }

    @Test
    public void aSavedBookOpensItsSavedChapter() throws Exception {
        readAndGoOffline(BookReaderActivity.class, 2, "ChName", "Chapter One",
                "ChFile", files + "article1.pdf", "BookId", "GITA");
        // A plain file in the Book folder must not add a row; the first row must still be GITA.
        assertTrue(stored("Book/notes.txt").createNewFile());
        Activity chapters = open(launch("Saved Books"), R.id.lvSaved, 0, R.id.tvName, "GITA");
        open(chapters, R.id.lvSaved, 0, R.id.tvName, "Chapter One");
        waitForToast("loaded 2 pages");
    }

    @Test
    public void aSavedBalPatrikaIsRead() throws Exception {
        readAndGoOffline(BalPatrikaReaderActivity.class, 1, "File", files + "bal1.pdf", "Title", "Bal Patrika June");
        open(launch("Saved Bal Patrika"), R.id.lvSaved, 0, R.id.tvName, "Bal Patrika June");
        waitForToast("loaded 1 pages");

        // A newly built screen reads the list after the file was saved; its only row is then
        // deleted.
        deleteFirstRow(Robolectric.buildActivity(SavedBalPatrikaActivity.class).setup());
        assertFalse(stored("Bal/Bal Patrika June.dat").exists());
    }

    /** Deletes the first saved row after "Yes"; the screen then lists what is left. */
    static void deleteFirstRow(ActivityController<? extends Activity> screen) throws Exception {
        // Waiting for a count of zero means this helper expects the list to hold exactly one row.
        row(screen.get(), R.id.lvSaved, 0).findViewById(R.id.btnDel).performClick();
        AlertDialog yes = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Yes", yes.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        yes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ((ListView) screen.get().findViewById(R.id.lvSaved)).getAdapter().getCount() == 0);
    }

    @Test
    public void aMissingSavedFileShowsNoOtherFile() throws Exception {
        for (Class<? extends Activity> reader : Arrays.asList(SavedReaderActivity.class,
                SavedBookReaderActivity.class, SavedBalPatrikaReaderActivity.class)) {
            ShadowToast.reset();
            // The same extras go to all three saved readers, and the toast text, trailing space
            // included, must match exactly.
            start(reader, new Intent().putExtra("ArtFile", "Gone.dat").putExtra("IssueName", "January 2017"));
            assertEquals("Article is not downloaded... ", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aSavedArticleIsDeletedOnlyAfterYes() throws Exception {
        readAndGoOffline(ReaderActivity.class, 2, "ArtFile", files + "article1.pdf",
                "IssueName", "January 2017", "SrNo", "1", "Title", "Daily Prayer");
        File saved = stored("Issue/January 2017/Daily Prayer.dat");
        Intent intent = new Intent().putExtra("IssueFolder", "January 2017");
        ActivityController<SavedArticleActivity> screen = Robolectric.buildActivity(SavedArticleActivity.class, intent).setup();
        View row = row(screen.get(), R.id.lvSaved, 0);

        row.findViewById(R.id.btnDel).performClick();
        AlertDialog no = ShadowAlertDialog.getLatestAlertDialog();
        // Choosing No must keep the file; the dialog must close first so the check is not made too
        // early.
        no.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !no.isShowing());
        assertTrue(saved.exists());

        deleteFirstRow(screen);
        assertFalse(saved.exists());
    }

    @Test
    public void upClosesAScreen() throws Exception {
        offline();
        // One intent serves both saved screens; "Gone.dat" does not exist, so the reader's up
        // button is tested on its missing-file path.
        Intent saved = new Intent().putExtra("IssueFolder", "GITA").putExtra("ArtFile", "Gone.dat").putExtra("IssueName", "GITA");
        for (Activity screen : Arrays.asList(launch("Saved Books"), launch("Issues"), start(SavedChapterActivity.class, saved),
                start(SavedReaderActivity.class, saved), start(BalPatrikaReaderActivity.class, new Intent().putExtra("Title", "Gone")))) {
            Toolbar bar = screen.findViewById(R.id.app_bar);
            // A Toolbar's navigation button is an ImageButton child, so every ImageButton in the
            // bar is clicked.
            for (int i = 0; i < bar.getChildCount(); i++) {
                if (bar.getChildAt(i) instanceof ImageButton) {
                    bar.getChildAt(i).performClick();
                }
            }
            // The screen's class name is the failure message, naming the screen that stayed open.
            assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
        }
    }
}
