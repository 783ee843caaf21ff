package org.welvelio.appatrika;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the saved articles of one issue, Issue/<IssueFolder>, as SavedChapterActivity does for a
 * book.
 */
public class SavedArticleActivity extends AppCompatActivity {

    private ArrayList<String> alArtName = new ArrayList<String>();
    private ArrayList<String> alArtNameFull = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_chapter);

        setSupportActionBar((Toolbar) findViewById(R.id.app_bar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String xIssueFolder = getIntent().getStringExtra("IssueFolder");
        GetSavedFiles(getExternalFilesDir("Issue/" + xIssueFolder), alArtName, alArtNameFull);
        ListView lstMain = (ListView) findViewById(R.id.lvSaved);
        lstMain.setAdapter(new ListSavedArticleAdapter(alArtName, alArtNameFull, xIssueFolder,
                getApplicationContext(), this));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Adds the name and path of each stored copy (.dat) in the folder; thumbnails are left out.
     * A plain file in place of the folder adds nothing.
     */
    static void GetSavedFiles(File folder, ArrayList<String> names, ArrayList<String> paths) {
        File[] files = folder.listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.getName().endsWith(".dat")) {
                names.add(file.getName());
                paths.add(file.getAbsolutePath());
            }
        }
    }
}
