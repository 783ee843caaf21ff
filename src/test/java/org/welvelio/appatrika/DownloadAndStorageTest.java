package org.welvelio.appatrika;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

public class DownloadAndStorageTest extends AppTest {

    @Test
    public void aFailedDownloadEndsInAnErrorAndNothingIsShownOrStored() throws Exception {
        Intent intent = new Intent().putExtra("File", files + "missing.pdf").putExtra("Title", "Lost");
        start(BalPatrikaReaderActivity.class, intent);
        waitFor(() -> ShadowLog.getLogsForTag("ReaderActivity").stream().anyMatch(log -> log.msg.startsWith("status: ")));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(stored("Bal/Lost.dat").exists());
        assertFalse(new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "Lost.pdf").exists());
    }

    @Test
    public void decryptingGivesBackTheExactBytesThatEncryptionChanged() throws Exception {
        byte[] pdf = Files.readAllBytes(new File("stubs/service/files/article2.pdf").toPath());
        File copy = new File(RuntimeEnvironment.getApplication().getCacheDir(), "copy.pdf");
        Files.copy(new File("stubs/service/files/article2.pdf").toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);

        FileEnDecryptManager.getInstance().doEncrypt(copy.getAbsolutePath());
        byte[] encrypted = Files.readAllBytes(copy.toPath());
        assertEquals(pdf.length, encrypted.length);
        assertFalse(Arrays.equals(pdf, encrypted));

        FileEnDecryptManager.getInstance().doDecrypt(copy.getAbsolutePath());
        assertArrayEquals(pdf, Files.readAllBytes(copy.toPath()));
    }
}
