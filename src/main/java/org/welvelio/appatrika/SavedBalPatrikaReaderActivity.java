/*
 * Shows one saved, encrypted article from the app's external "Bal" folder as a swipeable PDF.
 * onCreate reads the file and issue names from the launching intent, copies the stored file to
 * temp.pdf in the internal cache, has FileEnDecryptManager decrypt that copy by path, and then
 * loads it into the PDF view. The view then calls back into onPageChanged and loadComplete. Those
 * callbacks keep pageNumber and the window title in step with the page on screen.
 */
package org.welvelio.appatrika;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class SavedBalPatrikaReaderActivity extends AppCompatActivity implements OnPageChangeListener,OnLoadCompleteListener{

	public static final String TAG = "patrika";
	/**
	 * Page the viewer opens at. display sets it back to 1 when forced, and onPageChanged
	 * overwrites it with each page the view reports.
	 */
	private Integer pageNumber = 1;
	private PDFView pdfView;
	String xArtFile;
	File myFile;
	String xIssueName;
	private Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_saved_reader);

		toolbar = (Toolbar) findViewById(R.id.app_bar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		pdfView = (PDFView) findViewById(R.id.pdfview);

		Bundle extras = getIntent().getExtras();
		// The launching intent must carry "ArtFile" (the stored file name) and "IssueName". Both
		// feed the heading and the file lookup below.
		xArtFile = extras.getString("ArtFile");
		xIssueName = extras.getString("IssueName");

		// replace removes every ".dat", not just a trailing one. So issue "May" with file
		// "Tales.dat" shows the heading "May  -  Tales".
		String artTitle = xArtFile.replace(".dat","");
		TextView tvArtTitle = (TextView) findViewById(R.id.tvName);
		tvArtTitle.setText(xIssueName + "  -  " + artTitle);
		
		// The stored file is encrypted; copy it to the cache and decrypt it there
		File cacheDir = this.getCacheDir();
		// The issue name is not part of this path, so the file is looked up directly in the
		// external "Bal" folder and xIssueName only affects the heading.
		File externalMediaDir = this.getExternalFilesDir("Bal/");
		File StoredPath = new File(externalMediaDir,xArtFile);
		// Fixed name in the internal cache, so each opening overwrites the previous decrypted copy
		// instead of adding files.
		File TempPath = new File(cacheDir,"temp.pdf");
		try {
			copy(StoredPath, TempPath);
		} catch (IOException e) {
			// Without its own copy nothing is shown, not the stale temp.pdf of another file.
			Toast.makeText(getApplicationContext(), "Article is not downloaded... ", Toast.LENGTH_LONG).show();
			return;
		}
		// The decryptor is given the copy's absolute path, so the stored file under "Bal" is left
		// as it was. This happens before display is called.
		FileEnDecryptManager.getInstance().doDecrypt(TempPath.getAbsolutePath());
		Log.d(TAG, "Decrypted ");
		
		// The view is loaded only if temp.pdf still exists after decryption. Otherwise the screen
		// stays empty with no message.
		if (TempPath.exists()){		
			display(TempPath, true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_saved_reader, menu);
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
			// Up simply closes this reader and returns to the screen that started it.
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Copies src into dst with one channel transfer. Opening dst truncates it, so no bytes of an
	 * earlier, longer temp.pdf survive. A missing src throws FileNotFoundException, which onCreate
	 * catches as IOException. Try-with-resources closes both streams even when the transfer fails.
	 */
	public void copy(File src, File dst) throws IOException {
		try (FileInputStream inStream = new FileInputStream(src);
			 FileOutputStream outStream = new FileOutputStream(dst)) {
			FileChannel inChannel = inStream.getChannel();
			FileChannel outChannel = outStream.getChannel();
			inChannel.transferTo(0, inChannel.size(), outChannel);
		}
	}	

	/**
	 * With force set, the document opens at page 1; without it, it opens at the last page recorded
	 * by onPageChanged. This activity is registered for both the load and the page-change
	 * callbacks.
	 */
	private void display(File file, boolean force) {
		if (force) {
			pageNumber = 1;
		}
		pdfView.fromFile(file) 
		.defaultPage(pageNumber)
		.swipeVertical(false)
		.enableSwipe(true)            
		.showMinimap(false)    
		.onLoad(this)
		.onPageChange(this)
		.load();
	}

	@Override
	public void onPageChanged(int page, int pageCount) {
		// Keeps pageNumber current so that an unforced display would resume here. The format's
		// first argument is a lone space, so page 3 of 12 gives the title "  3 / 12".
		pageNumber = page;
		setTitle(String.format("%s %s / %s", " ", page, pageCount));
	}

	@Override
	public void loadComplete(int nbPages) {
		// Runs once the document is parsed, e.g. a toast reading "loaded 12 pages".
		Toast.makeText(this, "loaded " + nbPages + " pages", Toast.LENGTH_SHORT).show();
	}

}
