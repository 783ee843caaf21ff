/*
 * Builds the launcher's layout in code: a vertical column with one button per top-level screen.
 * Tapping a button starts the matching activity.
 */
package org.welvelio.appatrika;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The launcher: one button for each top-level screen.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * LABELS[i] names the button that opens SCREENS[i], so both arrays must keep the same length
     * and order. The tests find buttons by these exact texts, as in launch("Issues").
     */
    private static final String[] LABELS = {"Issues", "Books", "Bal Patrika", "Tags",
            "Saved Issues", "Saved Books", "Saved Bal Patrika"};
    private static final Class<?>[] SCREENS = {IssueActivity.class, BookActivity.class,
            BalPatrikaActivity.class, TagActivity.class, SavedIssueActivity.class,
            SavedBookActivity.class, SavedBalPatrikaActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < LABELS.length; i++) {
            // Copied into a final local so each listener keeps its own screen instead of sharing
            // the loop variable.
            final Class<?> screen = SCREENS[i];
            Button button = new Button(this);
            button.setText(LABELS[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MainActivity.this, screen));
                }
            });
            layout.addView(button);
        }
        setContentView(layout);
    }
}
