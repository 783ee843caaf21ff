/*
 * Finds saved issues by scanning the folders under the app's external Issue directory. A folder
 * counts only if GetSavedFiles finds a .dat file in it. Each matching folder's name and path go to
 * ListSavedAdapter.
 */
package org.welvelio.appatrika;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists saved issues: the folders under Issue/ that hold a saved article. A tap opens
 * SavedArticleActivity.
 */
public class SavedIssueActivity extends AppCompatActivity {

    private ArrayList<String> alIssueName = new ArrayList<String>();
    private ArrayList<String> alIssueNameFull = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_book);

        setSupportActionBar((Toolbar) findViewById(R.id.app_bar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A folder holding only the cover thumbnail is no saved issue.
        for (File folder : getExternalFilesDir("Issue").listFiles()) {
            // Scratch lists used only to test whether the folder holds a stored copy. The paths
            // list is discarded.
            ArrayList<String> saved = new ArrayList<String>();
            SavedArticleActivity.GetSavedFiles(folder, saved, new ArrayList<String>());
            if (!saved.isEmpty()) {
                // The folder name is the IssueName that ReaderActivity used when storing the
                // article, so the list shows issue names.
                alIssueName.add(folder.getName());
                alIssueNameFull.add(folder.getAbsolutePath());
            }
        }
        ListView lstMain = (ListView) findViewById(R.id.lvSaved);
        // The name and path lists are index-aligned, one entry per qualifying folder.
        lstMain.setAdapter(new ListSavedAdapter(alIssueName, alIssueNameFull, getApplicationContext()));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
