/*
 * Checks two storage paths. A failed reader download must close its dialog, show the error and
 * leave no file. FileEnDecryptManager must change the bytes and then restore them exactly.
 */
package org.welvelio.appatrika;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

public class DownloadAndStorageTest extends AppTest {

    @Test
    public void aFailedDownloadClosesItsDialogShowsTheErrorAndStoresNothing() throws Exception {
        // The server has no missing.pdf, so the download gets a 404.
        Intent intent = new Intent().putExtra("File", files + "missing.pdf").putExtra("Title", "Lost");
        start(BalPatrikaReaderActivity.class, intent);
        // Captured right after start, before the download can fail and dismiss it.
        Dialog progress = ShadowDialog.getLatestDialog();
        // The reader logs a "status: " line under tag ReaderActivity once it handles the outcome,
        // so the assertions below run after the error path.
        waitFor(() -> ShadowLog.getLogsForTag("ReaderActivity").stream().anyMatch(log -> log.msg.startsWith("status: ")));
        assertFalse(progress.isShowing());
        assertEquals("HTTP 404 for " + files + "missing.pdf", ShadowToast.getTextOfLatestToast());
        // Neither the encrypted copy nor a cached PDF may remain after the failure.
        assertFalse(stored("Bal/Lost.dat").exists());
        assertFalse(new File(RuntimeEnvironment.getApplication().getCacheDir(), "Lost.pdf").exists());
    }

    @Test
    public void decryptingGivesBackTheExactBytesThatEncryptionChanged() throws Exception {
        // The sample PDF is copied first, so the repository file is never changed in place.
        byte[] pdf = Files.readAllBytes(new File("stubs/service/files/article2.pdf").toPath());
        File copy = new File(RuntimeEnvironment.getApplication().getCacheDir(), "copy.pdf");
        Files.copy(new File("stubs/service/files/article2.pdf").toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);

        FileEnDecryptManager.getInstance().doEncrypt(copy.getAbsolutePath());
        byte[] encrypted = Files.readAllBytes(copy.toPath());
        // Counter mode keeps the length, but the contents must differ.
        assertEquals(pdf.length, encrypted.length);
        assertFalse(Arrays.equals(pdf, encrypted));

        FileEnDecryptManager.getInstance().doDecrypt(copy.getAbsolutePath());
        // Decrypting the same file restores the original bytes exactly.
        assertArrayEquals(pdf, Files.readAllBytes(copy.toPath()));
    }
}
