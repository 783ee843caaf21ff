package org.welvelio.appatrika;

import android.util.Log;

import java.io.File;
import java.io.RandomAccessFile;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts a stored file in place (AES in counter mode), so a saved .dat is no
 * readable PDF and decrypting it gives back the exact bytes.
 */
public class FileEnDecryptManager {
    private static final String TAG = "FileEnDecryptManager";
    private static final byte[] KEY = "Apppatrika.dat.k".getBytes();
    private static final byte[] IV = "Apppatrika.dat.i".getBytes();
    private static FileEnDecryptManager sInstance;

    private FileEnDecryptManager() {
    }

    public static synchronized FileEnDecryptManager getInstance() {
        if (sInstance == null) {
            sInstance = new FileEnDecryptManager();
        }
        return sInstance;
    }

    public boolean doEncrypt(String path) {
        return transform(path, Cipher.ENCRYPT_MODE);
    }

    public boolean doDecrypt(String path) {
        return transform(path, Cipher.DECRYPT_MODE);
    }

    /**
     * Counter mode keeps the length, so the result is written back over the same bytes.
     */
    private boolean transform(String path, int mode) {
        try (RandomAccessFile file = new RandomAccessFile(new File(path), "rw")) {
            byte[] data = new byte[(int) file.length()];
            file.readFully(data);
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            file.seek(0);
            file.write(cipher.doFinal(data));
            return true;
        } catch (Exception e) {
            Log.d(TAG, "failed: " + e.getMessage());
            return false;
        }
    }
}
