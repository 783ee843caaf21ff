/*
 * Drives the issue, article, tag and reader screens against a local HTTP service. It checks the
 * shown rows, the cover and thumbnail files kept on disk, encrypted storage with offline
 * rereading, dialogs closing when the service is down, and the offline toast.
 */
package org.welvelio.appatrika;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

public class IssuesTest extends AppTest {

    @Test
    public void issuesShowTheirDatesDayFirst() throws Exception {
        // launch taps the "Issues" button and starts the screen it requests.
        IssueActivity issues = launch("Issues");
        View row = row(issues, R.id.lvIssue, 0);
        assertEquals("January 2017", text(row, R.id.tvName));
        // The date is expected day first, as 15/01/2017.
        assertEquals("15/01/2017", text(row, R.id.tvDate));
        // The served issue list holds four issues.
        assertEquals(4, ((ListView) issues.findViewById(R.id.lvIssue)).getAdapter().getCount());
        // Once shown, the cover is kept where the saved-issues list looks for it.
        waitFor(() -> stored("Issue/January 2017/January 2017.jpg").exists());
    }

    @Test
    public void anIssueListsItsArticles() throws Exception {
        // Opens row 0, "January 2017", which starts ArticleActivity for that issue.
        ArticleActivity articles = open(launch("Issues"), R.id.lvIssue, 0, R.id.tvName, "January 2017");
        assertEquals("Daily Prayer", text(row(articles, R.id.lvArticle, 0), R.id.tvTitle));
        assertEquals("The Clever Crow", text(row(articles, R.id.lvArticle, 1), R.id.tvTitle));
        // The stored thumbnail name has no space ("DailyPrayer.jpg"), unlike the article title.
        waitFor(() -> stored("Issue/January 2017/DailyPrayer.jpg").exists());
    }

    @Test
    public void anIssueWithoutCoverOrDateStillShowsItsRow() {
        Context app = RuntimeEnvironment.getApplication();
        // Builds the adapter directly, without the service, using an empty cover and an empty date
        // for one row.
        ListIssueAdapter adapter = new ListIssueAdapter(new ArrayList<>(Arrays.asList(6)), list("June 2018"),
                list(""), list(""), list("null"), list("1"), app);
        View row = adapter.getView(0, null, new FrameLayout(app));
        // The row still shows its name, and its date stays empty.
        assertEquals("June 2018", text(row, R.id.tvName));
        assertEquals("", text(row, R.id.tvDate));
    }

    static ArrayList<String> list(String item) {
        return new ArrayList<>(Arrays.asList(item));
    }

    @Test
    public void withTheServiceDownTheLoadingDialogsClose() throws Exception {
        // With the service stopped, each screen's load fails, and its loading dialog must still be
        // dismissed.
        service.stop();
        launch("Issues");
        latestDialogCloses();
        start(TagArticleActivity.class, new Intent().putExtra("TagId", "2").putExtra("TagName", "Poems"));
        latestDialogCloses();
        // A user and password are put in the store before the Books screen is opened.
        MyApplication.getTinyDB().putString("UserId", "reader@example.com");
        MyApplication.getTinyDB().putString("Password", "x");
        launch("Books");
        latestDialogCloses();
    }

    /**
     * Captures the newest dialog at call time, then runs the main looper until that dialog is no
     * longer showing.
     */
    static void latestDialogCloses() throws InterruptedException {
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
    }

    @Test
    public void anArticleIsStoredEncryptedAndReadAgainOffline() throws Exception {
        ArticleActivity articles = open(launch("Issues"), R.id.lvIssue, 0, R.id.tvName, "January 2017");
        ReaderActivity reader = open(articles, R.id.lvArticle, 0, R.id.tvTitle, "Daily Prayer");
        // The reader reports two pages once the article is loaded.
        waitForToast("loaded 2 pages");
        assertEquals("Daily Prayer", text(reader.getWindow().getDecorView(), R.id.tvName));

        // The stored copy under Issue/<IssueName>/<Title>.dat has the PDF's length but different
        // bytes, because it is encrypted in place.
        byte[] stored = Files.readAllBytes(stored("Issue/January 2017/Daily Prayer.dat").toPath());
        byte[] pdf = Files.readAllBytes(new java.io.File("stubs/service/files/article1.pdf").toPath());
        assertEquals(pdf.length, stored.length);
        assertTrue(!Arrays.equals(pdf, stored));

        // The issue's list now marks the stored article.
        ArticleActivity again = start(ArticleActivity.class, articles.getIntent());
        // Reopening the issue tints the stored article's row with this color.
        assertEquals(Color.rgb(203, 155, 140),
                ((ColorDrawable) row(again, R.id.lvArticle, 0).getBackground()).getColor());

        // Clearing the toasts means the wait below must see a fresh "loaded 2 pages" from the
        // offline run.
        ShadowToast.reset();
        // Offline, the reader must load the stored copy instead of downloading again.
        offline();
        start(ReaderActivity.class, reader.getIntent());
        waitForToast("loaded 2 pages");
    }

    @Test
    public void aTagListsItsArticles() throws Exception {
        // Tag row 1 is "Poems"; its articles come from the tag search.
        TagArticleActivity tagged = open(launch("Tags"), R.id.lvIssue, 1, R.id.tvName, "Poems");
        assertEquals("The Clever Crow", text(row(tagged, R.id.lvArticle, 0), R.id.tvTitle));
        assertEquals("Rain Song", text(row(tagged, R.id.lvArticle, 1), R.id.tvTitle));
        // A tagged article's thumbnail is kept in its own issue's folder, here April 2018.
        waitFor(() -> stored("Issue/April 2018/RainSong.jpg").exists());
    }

    @Test
    public void offlineTheIssuesScreenOnlyToasts() throws Exception {
        // With no active network, the screen only shows the toast and the list gets no adapter.
        offline();
        IssueActivity issues = launch("Issues");
        assertEquals("Internet Connection Required", ShadowToast.getTextOfLatestToast());
        assertNull(((ListView) issues.findViewById(R.id.lvIssue)).getAdapter());
    }
}
