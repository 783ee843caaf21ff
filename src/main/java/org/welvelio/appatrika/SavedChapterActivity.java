/*
 * Lists the saved files of one book folder so the user can pick a chapter. onCreate takes the
 * folder name from the intent extras, or from saved state when the intent has none. It then
 * empties the external cache directory, collects each non-"jpg" file under external
 * "Book/<folder>", and hands both lists plus the folder name to ListSavedChapterAdapter. The
 * folder name is stored in instance state under "ChFolder" so a recreated activity can find the
 * same folder.
 */
package org.welvelio.appatrika;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

public class SavedChapterActivity extends AppCompatActivity {

	/**
	 * Parallel lists filled together in GetArticleName. Index i of alArtName is the plain file
	 * name whose absolute path sits at index i of alArtNameFull.
	 */
	private ArrayList<String> alArtName = new ArrayList<String>();
	private ArrayList<String> alArtNameFull = new ArrayList<String>();
	
	ListView lstMain;
	String xIssueNameFile;
	private Toolbar toolbar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_saved_chapter);
		
		setSupportActionBar((Toolbar) findViewById(R.id.app_bar));
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		Bundle extras = getIntent().getExtras();
        // Intent extras take precedence. The saved "ChFolder" value is read only when the intent
        // carries no extras at all.
        if (extras != null) {
        	try{
        		xIssueNameFile = extras.getString("IssueFolder");
        	}
        	catch(Exception ex)
        	{
        		
        	}
            	
        	            
        }
        else if ((savedInstanceState != null) && (savedInstanceState.getString("ChFolder") != null)) {
        	xIssueNameFile = savedInstanceState.getString("ChFolder");
        }
		
		// Runs before the list is built and removes each entry directly under the external cache
		// directory. Any subdirectory is removed only if it is empty, since File.delete does not
		// recurse.
		ClearCache();
		
		GetArticleName();
		lstMain = (ListView)findViewById(R.id.lvSaved);
		ListSavedChapterAdapter adapter = new ListSavedChapterAdapter(alArtName,alArtNameFull,xIssueNameFile, getApplicationContext(),SavedChapterActivity.this); 
		lstMain.setAdapter(adapter);
	}
	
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
	
	// Lists the saved chapter files of the book, skipping cover images
	private void GetArticleName() {
		File rootPath;
		rootPath = MyApplication.getAppContext().getExternalFilesDir("Book/" + xIssueNameFile);
		File[] is = null;
		if (rootPath.exists()) {
			is = rootPath.listFiles();
		}	
		
		// The filter is a substring test, so "cover.jpg" is left out while "Chapter 1.dat" is
		// listed. Any other file is kept whatever its extension.
		for (int i = 0; i < is.length; i++) {
			File file = is[i];	
			if(!file.getName().contains("jpg"))
			{				
				alArtNameFull.add(is[i].getAbsolutePath());	
				alArtName.add(is[i].getName());	
			}		
		}
		
	}
	
	private void ClearCache()
	{
		File rootPath = MyApplication.getAppContext().getExternalCacheDir();
		File[] is = null;
		if (rootPath.exists()) {
			is = rootPath.listFiles();
		}
		for (int i = 0; i < is.length; i++) {
			is[i].delete();	
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	  super.onSaveInstanceState(outState);	
	  // Keeps the folder name across recreation under the same "ChFolder" key that onCreate and
	  // onRestoreInstanceState read.
	  outState.putString("ChFolder", xIssueNameFile);	  
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	  super.onRestoreInstanceState(savedInstanceState);
	  // onRestoreInstanceState runs after onCreate, so this only refreshes the field; the list
	  // already built in onCreate is not rebuilt.
	  xIssueNameFile = savedInstanceState.getString("ChFolder");
	}
}
