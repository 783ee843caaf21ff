/*
 * Shows the tags from two string-array resources, with no web call. ListTagAdapter pairs each name
 * with the service id at the same index.
 */
package org.welvelio.appatrika;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the tags (names and service ids from resources); a tap opens TagArticleActivity.
 */
public class TagActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the issue layout, which is why the list is R.id.lvIssue.
        setContentView(R.layout.activity_issue);

        setSupportActionBar((Toolbar) findViewById(R.id.app_bar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ListView lstMain = (ListView) findViewById(R.id.lvIssue);
        // tag_names and tag_ids must have the same length and order, because row i pairs name i
        // with id i. The tests tap row 1 and expect "Poems".
        lstMain.setAdapter(new ListTagAdapter(
                new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.tag_names))),
                new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.tag_ids))),
                getApplicationContext()));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
