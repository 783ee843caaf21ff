/*
 * Lists the stored .dat copies under the app's external Bal folder.
 * SavedArticleActivity.GetSavedFiles finds the files and ListSavedBalPatrikaAdapter shows them.
 */
package org.welvelio.appatrika;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Lists the saved Bal Patrika files under Bal/.
 */
public class SavedBalPatrikaActivity extends AppCompatActivity {

    private ArrayList<String> alArtName = new ArrayList<String>();
    private ArrayList<String> alArtNameFull = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_chapter);

        setSupportActionBar((Toolbar) findViewById(R.id.app_bar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Fills the names and full paths in the same order. Thumbnails are skipped, and a folder
        // that cannot be listed leaves both lists empty.
        SavedArticleActivity.GetSavedFiles(getExternalFilesDir("Bal"), alArtName, alArtNameFull);
        ListView lstMain = (ListView) findViewById(R.id.lvSaved);
        // This activity is passed as well as the application context.
        lstMain.setAdapter(new ListSavedBalPatrikaAdapter(alArtName, alArtNameFull, getApplicationContext(), this));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
