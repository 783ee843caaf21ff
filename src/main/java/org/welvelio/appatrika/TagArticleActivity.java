/*
 * Shows the articles of one tag fetched from a web service. onCreate reads "TagId" and "TagName"
 * from the intent and checks connectivity through ConnectionDetector. Only when online does it
 * show a progress dialog and start GetDataThread. That method calls WebServiceCaller.GetTagArticle
 * on a background thread, then on the UI thread parses the JSON "pList" array into seven parallel
 * lists and binds them to ListTagArticleAdapter. The dialog is dismissed through hidePDialog on
 * both the empty-response and parsed-response branches.
 */
package org.welvelio.appatrika;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TagArticleActivity extends AppCompatActivity {

	String xIssueId;
	ListView lstMain;
	TextView tvIssueName;
	WebServiceCaller wc;
	/**
	 * Written by the worker thread and read only inside the Runnable that thread posts afterwards,
	 * so the read follows the write.
	 */
	String tagResponse = "";
	private ProgressDialog pDialog;
	private Toolbar toolbar;
	
	JSONObject root;
	JSONObject  item;
	JSONArray items;
	
	/**
	 * Seven parallel lists filled index by index from "pList", so entry i of each list describes
	 * the same article.
	 */
	ArrayList<Integer> alId = new ArrayList<Integer>();
	ArrayList<Integer> alIsDemo = new ArrayList<Integer>();
	ArrayList<String> alIssueName = new ArrayList<String>();
	ArrayList<String> alAuthorName = new ArrayList<String>();
	ArrayList<String> alArticleTitle = new ArrayList<String>();
	ArrayList<String> alArticleImage = new ArrayList<String>();
	ArrayList<String> alArticleFile = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article);

		toolbar = (Toolbar) findViewById(R.id.app_bar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		tvIssueName = (TextView) findViewById(R.id.tvIssueName);
		lstMain = (ListView)findViewById(R.id.lvArticle);

		Bundle extras = getIntent().getExtras();
		// Despite its field name, xIssueId holds the tag id, and it is the value sent to the web
		// service.
		xIssueId = extras.getString("TagId");
		String xIssueName = extras.getString("TagName");	
		tvIssueName.setText(xIssueName);

		Boolean isInternetPresent = false;
		ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
		isInternetPresent = cd.isConnectingToInternet();
		// When offline only a toast appears: no dialog, no request, and the list stays empty.
		if(!isInternetPresent)
		{
			Toast.makeText(getApplicationContext(), "Internet Connection Required", Toast.LENGTH_LONG).show();
		}
		else
		{
			wc = new WebServiceCaller();

			// Both policies use only penaltyLog, so disk, network and leaked SQLite or closable
			// violations are written to the log rather than crashing the app.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads()
					.detectDiskWrites().detectAll()
					.penaltyLog().build();
			StrictMode.setThreadPolicy(policy);
			StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
					.detectLeakedClosableObjects().penaltyLog().build();
			StrictMode.setVmPolicy(vmPolicy);

			// The dialog is shown before the thread starts, so it covers the whole request;
			// hidePDialog removes it after the response is handled.
			pDialog = new ProgressDialog(TagArticleActivity.this);
			pDialog.setMessage("Loading...");
			pDialog.show();

			GetDataThread();
		}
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

	// Fetches the tag's articles in the background, then fills the list on the UI thread
	private void GetDataThread() {
		new Thread() {
			public void run() {
				// The network call runs on this background thread. All view work happens in the
				// Runnable posted to the UI thread.
				tagResponse = wc.GetTagArticle(xIssueId);
				runOnUiThread(

						new Runnable() {
							public void run() {
								// Clearing first makes a repeated fetch replace the lists instead
								// of appending to them.
								alId.clear();
								alIssueName.clear();
								alAuthorName.clear();
								alArticleTitle.clear();
								alArticleImage.clear();
								alArticleFile.clear();
								alIsDemo.clear();
								// An empty response skips parsing and only hides the dialog,
								// leaving the list without an adapter.
								if(!tagResponse.equals("")) {
									try {
										root = new JSONObject(tagResponse);
										items   = root.getJSONArray("pList");
										// Each "pList" entry needs all seven keys. A missing key
										// or a non-numeric "Id" or "IsDemo" throws JSONException,
										// no adapter is set, and the message is shown as a toast.
										for (int i = 0; i < items.length(); i++) {
											item = items.getJSONObject(i);
											alId.add(item.getInt("Id"));
											alIssueName.add(item.getString("IssueName"));
											alAuthorName.add(item.getString("AuthorName"));
											alArticleTitle.add(item.getString("ArticleTitle"));
											alArticleImage.add(item.getString("ArticleImage"));
											alArticleFile.add(item.getString("ArticleFile"));
											alIsDemo.add(item.getInt("IsDemo"));
										}
										// Created only after the whole array has been read, so the
										// adapter receives lists of equal length.
										ListTagArticleAdapter adapter = new ListTagArticleAdapter(alId,alIssueName,alAuthorName,alArticleTitle,alArticleImage,
												alArticleFile,alIsDemo, getApplicationContext()); 
										lstMain.setAdapter(adapter);
									} catch (final Exception e) {
										Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
									} finally {
										// finally dismisses the dialog whether parsing succeeded
										// or threw.
										hidePDialog();
									}									
								} else {
									hidePDialog();
								}

							}
						}

						);

			}
		}.start();
	}

	private void hidePDialog() {
		// Nulling pDialog after dismissing makes later calls do nothing, so both branches above
		// can call this freely.
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
	}

	private void ClearCache()
	{
		// Deletes each entry directly under the external cache directory. A non-empty subdirectory
		// stays, because File.delete does not recurse.
		File rootPath = MyApplication.getAppContext().getExternalCacheDir();
		File[] is = null;
		if (rootPath.exists()) {
			is = rootPath.listFiles();
		}
		for (int i = 0; i < is.length; i++) {
			is[i].delete();	
		}
	}
}
