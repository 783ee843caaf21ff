package org.welvelio.appatrika;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * The app's small key-value store (user, a digest of the password, products) on the default shared preferences.
 */
public class TinyDB {
    private SharedPreferences preferences;

    public TinyDB(Context appContext) {
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    /**
     * A missing key gives the literal "", which callers compare with ==.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Stored as one string, the items joined by commas.
     */
    public void putListString(String key, ArrayList<String> stringList) {
        putString(key, TextUtils.join(",", stringList));
    }
}
