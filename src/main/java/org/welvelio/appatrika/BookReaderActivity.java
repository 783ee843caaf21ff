package org.welvelio.appatrika;

import android.content.Intent;
import android.os.Bundle;

/**
 * Reads one book chapter (extras "ChName", "ChFile" = the PDF's address, "BookId" = the book's
 * folder) through the Bal Patrika reader's flow, storing it as Book/<BookId>/<ChName>.dat, where
 * the saved-book screens read it.
 */
public class BookReaderActivity extends BalPatrikaReaderActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        xFolder = "Book/" + intent.getStringExtra("BookId");
        intent.putExtra("File", intent.getStringExtra("ChFile"));
        intent.putExtra("Title", intent.getStringExtra("ChName"));
        super.onCreate(savedInstanceState);
    }
}
