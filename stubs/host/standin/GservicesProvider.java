/*
 * Stand-in for Google Services Framework's provider content://com.google.android.gsf.gservices,
 * from which the app reads this device's id. It answers the "android_id" query with one row (key,
 * value): a decimal id made on first use and kept. The host side registers it (the tests and
 * AppStart), not the app's manifest.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Arrays;
import java.util.Random;

public class GservicesProvider extends ContentProvider {
    public static final String AUTHORITY = "com.google.android.gsf.gservices";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"key", "value"});
        if (selectionArgs != null && Arrays.asList(selectionArgs).contains("android_id")) {
            SharedPreferences kept = getContext().getSharedPreferences("gservices", 0);
            if (!kept.contains("android_id")) {
                kept.edit().putLong("android_id", new Random().nextLong() >>> 1).commit();
            }
            cursor.addRow(new Object[] {"android_id", Long.toString(kept.getLong("android_id", 0))});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
