package org.welvelio.appatrika;

import android.content.Intent;
import android.os.Bundle;

/**
 * Reads one issue article (extras "ArtFile" = the PDF's address, "IssueName", "SrNo", "Title")
 * through the Bal Patrika reader's flow, storing it as Issue/<IssueName>/<Title>.dat, where the
 * saved-article screens read it.
 */
public class ReaderActivity extends BalPatrikaReaderActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        xFolder = "Issue/" + intent.getStringExtra("IssueName");
        xLayout = R.layout.activity_reader;
        intent.putExtra("File", intent.getStringExtra("ArtFile"));
        super.onCreate(savedInstanceState);
    }
}
