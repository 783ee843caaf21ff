/*
 * Keeps process-wide singletons, the Application instance and one TinyDB bound to the application
 * context, and offers static read and write helpers for the default SharedPreferences.
 */
package org.welvelio.appatrika;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MyApplication extends Application {

    /**
     * Set only in onCreate, so getInstance returns null and getAppContext throws if either is
     * called before then.
     */
    private static MyApplication sInstance;
    private static TinyDB spdb;

    public static MyApplication getInstance(){
        return sInstance;
    }

    public static Context getAppContext() {
        return sInstance.getApplicationContext();
    }

    public static TinyDB getTinyDB()
    {
        return spdb;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // Built once per process from the application context, so every caller of getTinyDB shares
        // one store.
        spdb = new TinyDB(this.getApplicationContext());
    }

    public static void saveToPreferences(Context context, String preferenceName, String preferenceValue) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(preferenceName, preferenceValue);
        // apply writes to disk in the background, but readFromPreferences in the same process sees
        // the new value at once.
        editor.apply();
    }

    public static String readFromPreferences(Context context, String preferenceName, String defaultValue){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return sharedPreferences.getString(preferenceName, defaultValue);
    }
}
