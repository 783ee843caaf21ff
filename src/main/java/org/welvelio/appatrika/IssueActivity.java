/*
 * Fetches the list of active issues from a web service and shows them in a list, but only when a
 * network connection is present. onCreate sets up the toolbar and a loading dialog, then
 * GetDataThread calls the service on a background thread. The response text is handed, through the
 * shared field str, to a block run on the UI thread. That block rebuilds six parallel lists from
 * the JSON array pList, one entry per issue, and passes them to ListIssueAdapter. The loading
 * dialog is dismissed on every path that ends a fetch, whether it succeeds, fails or returns
 * nothing.
 */
package org.welvelio.appatrika;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class IssueActivity extends AppCompatActivity {
	
	//Webservice
	WebServiceCaller wc;

	private Toolbar toolbar;
	
	private ProgressDialog pDialog;

	ListView lstMain;

	//WebService
	JSONObject jo;
	JSONObject jo1;
	JSONArray ja;
	String str = "";
	String strResult = "";

	ArrayList<Integer> alId = new ArrayList<Integer>();
	ArrayList<String> alImage = new ArrayList<String>();

	ArrayList<String> alNewImage = new ArrayList<String>();
	ArrayList<String> alDate = new ArrayList<String>();
	ArrayList<String> alName = new ArrayList<String>();

	ArrayList<String> alStatus = new ArrayList<String>();

	String xUserId = "";
	String xPassword = "";
	String xYears = "";
	
	//Individual Id
	private String DeviceId = "";

	private static final int STEP_ONE_COMPLETE = 0;
	private static final int STEP_TWO_COMPLETE = 1;

	/**
	 * Messages whose what equals STEP_ONE_COMPLETE start another fetch and other codes are
	 * ignored; because GetDataThread uses wc, such a message only works after onCreate took the
	 * connected branch.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == STEP_ONE_COMPLETE) {
				GetDataThread();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_issue);

		// Adding the top tool bar
		toolbar = (Toolbar) findViewById(R.id.app_bar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		lstMain = (ListView) findViewById(R.id.lvIssue);



		// Proceed only if internet is on
		if (!(new ConnectionDetector(
				getApplicationContext()).isConnectingToInternet())) {
			Toast.makeText(getApplicationContext(),
					"Internet Connection Required", Toast.LENGTH_LONG).show();
		} else {
			wc = new WebServiceCaller();

			// Both policies only write violations to the log and never stop the app.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.detectDiskReads().detectDiskWrites().detectAll()
					.penaltyLog().build();
			StrictMode.setThreadPolicy(policy);

			StrictMode.VmPolicy vmpolicy = new StrictMode.VmPolicy.Builder()
					.detectLeakedSqlLiteObjects()
					.detectLeakedClosableObjects().penaltyLog().build();

			StrictMode.setVmPolicy(vmpolicy);

			// Starting Dialog
			pDialog = new ProgressDialog(this);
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
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		switch (id){
			case R.id.action_settings:
				return true;

			// The toolbar's up arrow closes this screen and returns to the previous one.
			case android.R.id.home:
				finish();
				break;

			default:
				return super.onOptionsItemSelected(item);

		}

		return true;
	}

    /**
     * The service call runs off the UI thread, and its result is stored in str before
     * runOnUiThread posts the parsing, because views may only be touched from the UI thread.
     */
    private void GetDataThread() { 

		new Thread() {
			public void run() {
				str = wc.GetAllActiveIssues();

				IssueActivity.this.runOnUiThread(new Runnable() {
		                public void run() {
		                	
		                	// The lists are cleared first so that a repeated fetch replaces the
		                	// rows instead of appending to them.
		                	alId.clear();
		                	alName.clear();
		                	alImage.clear();
		                	alNewImage.clear();
		                	alDate.clear();
		                	alStatus.clear();

		                	
		                	// An empty response skips parsing; the else below still hides the dialog.
		                	if (!(str.equals(""))) {
			    				try {
			    					jo = new JSONObject(str);
			    					ja = jo.getJSONArray("pList");

			    					// An empty pList sets no adapter, so the list keeps whatever
			    					// it showed before.
			    					if (ja.length() != 0) {
			    						// Index i of every list describes the same issue; a
			    						// missing key in any object throws and jumps to the catch,
			    						// so no adapter is set for that response.
			    						for (int i=0; i<ja.length(); i++) {
			    							jo1 = ja.getJSONObject(i);

											alId.add(jo1.getInt("Id"));
											alName.add(jo1.getString("IssueName"));
											alImage.add(jo1.getString("IssueImage"));
											alNewImage.add(jo1.getString("NewImageName"));
			    							alDate.add(jo1.getString("IssueDate"));
			    							alStatus.add(jo1.getString("IsStatus"));
			    						}
			    						
			    						ListIssueAdapter lstAdapter = new ListIssueAdapter(alId,
					    		    			alName, alImage, alNewImage, alDate, alStatus, getApplicationContext());
					    				lstMain.setAdapter(lstAdapter);
					    				
				    				}
			    					
			    				} catch (Exception e) {
			    					// Any parse or key error shows its message as a toast, and the
			    					// finally block still closes the dialog.
			    					Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
			    				} finally {
									hidePDialog();
								}
			    				
			    			} else {
			    				hidePDialog();
			    			}
		                }
		            });
		        }
		    }.start();
    }

	/**
	 * Setting the field to null makes later calls do nothing, so the dialog is dismissed only once
	 * even when several paths reach this method.
	 */
	private void hidePDialog() {
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
	}

	/**
	 * Queries the content provider with "android_id" as the selection argument, reads column 1 of
	 * the first row and returns it in hex, so "255" becomes "ff"; it returns null when there is no
	 * row, there are fewer than two columns, or the value is not a number.
	 */
	private static String getGsfAndroidId(Context context) {
		Uri URI = Uri.parse("content://com.google.android.gsf.gservices");
		String ID_KEY = "android_id";
		String[] params = { ID_KEY };
		Cursor c = context.getContentResolver().query(URI, null, null, params,
				null);

		if (!c.moveToFirst() || c.getColumnCount() < 2)
			return null;

		try {
			return Long.toHexString(Long.parseLong(c.getString(1)));
		} catch (NumberFormatException e) {
			return null;
		} finally {
			c.close();
		}
	}
}
