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

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class SavedTest extends AppTest {

    /** Reads a PDF in a reader screen until it shows, which stores it; then goes offline. */
    void readAndGoOffline(Class<? extends Activity> reader, int pages, String... extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), reader);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        start(reader, intent);
        waitForToast("loaded " + pages + " pages");
        ShadowToast.reset();
        offline();
    }

    @Test
    public void balPatrikaIsStoredAndRefreshShowsTheStoredCopy() throws Exception {
        BalPatrikaActivity list = launch("Bal Patrika");
        View row = row(list, R.id.lvArticle, 0);
        assertEquals("Bal Patrika June", text(row, R.id.tvTitle));
        row.performClick();
        BalPatrikaReaderActivity reader = next();
        waitForToast("loaded 1 pages");
        assertTrue(stored("Bal/Bal Patrika June.dat").exists());

        ShadowToast.reset();
        offline();
        shadowOf(reader).clickMenuItem(R.id.itemRefresh);
        waitForToast("loaded 1 pages");
    }

    @Test
    public void aSavedIssueOpensItsSavedArticle() throws Exception {
        readAndGoOffline(ReaderActivity.class, 3, "ArtFile", files + "article2.pdf",
                "IssueName", "January 2017", "SrNo", "2", "Title", "The Clever Crow");
        View issue = row(launch("Saved Issues"), R.id.lvSaved, 0);
        assertEquals("January 2017", text(issue, R.id.tvName));
        issue.performClick();
        View article = row(next(), R.id.lvSaved, 0);
        assertEquals("The Clever Crow", text(article, R.id.tvName));
        article.performClick();
        next();
        waitForToast("loaded 3 pages");
    }

    @Test
    public void aSavedBookOpensItsSavedChapter() throws Exception {
        readAndGoOffline(BookReaderActivity.class, 2, "ChName", "Chapter One",
                "ChFile", files + "article1.pdf", "BookId", "GITA");
        View book = row(launch("Saved Books"), R.id.lvSaved, 0);
        assertEquals("GITA", text(book, R.id.tvName));
        book.performClick();
        View chapter = row(next(), R.id.lvSaved, 0);
        assertEquals("Chapter One", text(chapter, R.id.tvName));
        chapter.performClick();
        next();
        waitForToast("loaded 2 pages");
    }

    @Test
    public void aSavedBalPatrikaIsRead() throws Exception {
        readAndGoOffline(BalPatrikaReaderActivity.class, 1, "File", files + "bal1.pdf", "Title", "Bal Patrika June");
        View saved = row(launch("Saved Bal Patrika"), R.id.lvSaved, 0);
        assertEquals("Bal Patrika June", text(saved, R.id.tvName));
        saved.performClick();
        next();
        waitForToast("loaded 1 pages");
    }

    @Test
    public void aSavedArticleIsDeletedOnlyAfterYes() throws Exception {
        readAndGoOffline(ReaderActivity.class, 2, "ArtFile", files + "article1.pdf",
                "IssueName", "January 2017", "SrNo", "1", "Title", "Daily Prayer");
        File saved = stored("Issue/January 2017/Daily Prayer.dat");
        Intent intent = new Intent().putExtra("IssueFolder", "January 2017");
        View row = row(start(SavedArticleActivity.class, intent), R.id.lvSaved, 0);

        row.findViewById(R.id.btnDel).performClick();
        AlertDialog no = ShadowAlertDialog.getLatestAlertDialog();
        no.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !no.isShowing());
        assertTrue(saved.exists());

        row.findViewById(R.id.btnDel).performClick();
        AlertDialog yes = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Yes", yes.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        yes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !yes.isShowing());
        assertFalse(saved.exists());
    }

    @Test
    public void upClosesAScreen() throws Exception {
        SavedBookActivity screen = launch("Saved Books");
        Toolbar bar = screen.findViewById(R.id.app_bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        assertTrue(screen.isFinishing());
    }
}
