package org.welvelio.appatrika;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists saved books, one entry per subfolder of the external "Book" directory that holds a chapter
 * file.
 */
public class SavedBookActivity extends AppCompatActivity {

	private ArrayList<String> alIssueName = new ArrayList<String>();
	private ArrayList<String> alIssueNameFull = new ArrayList<String>();
	ListView lstMain;
	private Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_saved_book);

		setSupportActionBar((Toolbar) findViewById(R.id.app_bar));
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		lstMain = (ListView)findViewById(R.id.lvSaved);
		GetBookName();
		// The two lists are index-aligned: position i of the names and of the full paths refers to
		// the same folder.
		ListBookSavedAdapter adapter = new ListBookSavedAdapter(alIssueName,alIssueNameFull, getApplicationContext()); 
		lstMain.setAdapter(adapter);	

	}


	/**
	 * No menu is inflated, so the options menu stays empty.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}
		else if (id == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}


	// Lists the book folders that contain at least one saved chapter file
	private void GetBookName() {
		File rootPath;
		rootPath = MyApplication.getAppContext().getExternalFilesDir("Book");
		File[] is = null;
		if (rootPath != null && rootPath.exists()) {
			is = rootPath.listFiles();
		}
		// Without external storage nothing is listed, and a plain file in "Book" is skipped, since
		// listFiles gives it null.
		for (int i = 0; is != null && i < is.length; i++) {
			File file = is[i];
			boolean exist = false;
			File[] ds = file.listFiles();
			for (int j = 0; ds != null && j < ds.length; j++) {
				String fName = ds[j].getName();
				// The test is a substring match, so any name containing "dat" counts, not only a
				// ".dat" suffix.
				if (fName.contains("dat")) {
					exist = true;
				}
			}
			if (exist) {			
				alIssueNameFull.add(is[i].getAbsolutePath());	
				alIssueName.add(is[i].getName());	
			}
		}

	}

}
