/*
 * Shows the books a logged-in user owns, after checking that this device is registered. onCreate
 * reads stored credentials. With both present, it shows a progress dialog and runs GetRegDevices,
 * which calls the web service on a worker thread and compares the returned device ids with this
 * device's id on the UI thread. On a match, a message to the handler starts GetDataThread, which
 * fetches the books for the stored years value, parses them on the UI thread and fills the list
 * through ListBookAdapter. The result strings, JSON fields and lists are written from these posted
 * UI-thread steps. The dialog is closed by whichever step ends the chain.
 */
package org.welvelio.appatrika;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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

public class BookActivity extends AppCompatActivity{

    /**
     * Written by a worker thread and then read inside the runOnUiThread block that the same thread
     * posts.
     */
    String booksResult = "";

    String devicesResult = "";
    /**
     * Parallel lists: index i of each one describes the same book. alDate and alStatus are cleared
     * but never filled.
     */
    ArrayList<Integer> alId = new ArrayList<>();
    ArrayList<String> alName = new ArrayList<String>();
    ArrayList<String> alImage = new ArrayList<String>();
    ArrayList<String> alNewImage = new ArrayList<String>();
    ArrayList<String> alDate = new ArrayList<String>();
    ArrayList<String> alStatus = new ArrayList<String>();
    ArrayList<String> alShortCode = new ArrayList<String>();
    String xUserId = "";
    String xPassword  = "";
    String xYears = "";
    private String DeviceId = "";
    ListView lstMain;
    private Toolbar toolbar;
    private ProgressDialog pDialog;
    private static final int STEP_ONE_COMPLETE = 0;
    private static final int STEP_TWO_COMPLETE = 1;


    WebServiceCaller webServiceCaller;
    JSONObject jsonObject;
    JSONArray jsonArray;
    JSONObject bookJsonObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book);
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        lstMain = (ListView)findViewById(R.id.lvIssue);
        // These read the TinyDB keys "YearsPara", "UserId" and "Password".
        xYears = MyApplication.getTinyDB().getString("YearsPara");
        xUserId = MyApplication.getTinyDB().getString("UserId");
        xPassword = MyApplication.getTinyDB().getString("Password");

        Boolean xInternet_Flag = false;
        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
        xInternet_Flag = cd.isConnectingToInternet(); // true or false
        if (xInternet_Flag == false) {
            Toast.makeText(getApplicationContext(), "Internet Connection Required" , Toast.LENGTH_LONG).show();
        } else {
            webServiceCaller = new WebServiceCaller();


                if (xUserId == "" || xPassword == "") {
                    // This branch only starts the login screen. The re-reads below run at once,
                    // before that screen returns, and GetRegDevices is not called, so the list
                    // stays empty.
                    Intent xIntent = new Intent(this, LoginActivity.class);
                    startActivity(xIntent);


                        xUserId = MyApplication.getTinyDB().getString("UserId");
                        xPassword = MyApplication.getTinyDB().getString("Password");

                } else {
                    xUserId = MyApplication.getTinyDB().getString("UserId");
                    // Disk and other thread violations are logged only. Leaked SQLite or closable
                    // objects on the VM end the process.
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                            .detectDiskReads()
                            .detectDiskWrites()
                            .detectAll()
                            .penaltyLog()
                            .build();
                    StrictMode.setThreadPolicy(policy);
                    StrictMode.VmPolicy policy1 = new StrictMode.VmPolicy.Builder()
                            .detectLeakedSqlLiteObjects()
                            .detectLeakedClosableObjects()
                            .penaltyLog()
                            .penaltyDeath()
                            .build();
                    StrictMode.setVmPolicy(policy1);

                    // The dialog stays up through both web calls. hidePDialog closes it on the
                    // paths that end the chain.
                    pDialog = new ProgressDialog(this);
                    pDialog.setMessage("Loading...");
                    pDialog.show();
                    GetRegDevices();
                }
            }

        }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated, so only the home arrow in onOptionsItemSelected can fire.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }
        else if(id == android.R.id.home)
        {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }




    private void GetDataThread() {
        final Thread gatherThread = new Thread() {
            @Override
            public void run() {



                // The blocking web call runs on this worker thread, and all parsing and view work
                // goes to the UI thread.
                booksResult = webServiceCaller.GetUserBooks(xYears);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The lists are cleared first so that a second run replaces the rows
                        // instead of adding duplicates.
                        alId.clear();
                        alName.clear();
                        alImage.clear();
                        alNewImage.clear();
                        alDate.clear();
                        alStatus.clear();
                        alShortCode.clear();

                        if (!booksResult.equals("")) {
                            try {


                                // The expected shape is
                                // {"pList":[{"BookId":7,"BookName":...,"BookImage":...,"BookCode":...,"ShortCode":...}]},
                                // which gives one row. A missing key or a wrong type throws, the
                                // catch swallows it, and no adapter is set.
                                jsonObject = new JSONObject(booksResult);
                                jsonArray = jsonObject.getJSONArray("pList");
                                if (jsonArray.length() != 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        bookJsonObject = jsonArray.getJSONObject(i);
                                        alId.add(bookJsonObject.getInt("BookId"));
                                        alName.add(bookJsonObject.getString("BookName"));
                                        alImage.add(bookJsonObject.getString("BookImage"));
                                        alNewImage.add(bookJsonObject.getString("BookCode"));
                                        alShortCode.add(bookJsonObject.getString("ShortCode"));
                                    }

                                    ListBookAdapter adapter = new ListBookAdapter(alId, alName, alImage,alName,alShortCode, getApplicationContext());
                                    lstMain.setAdapter(adapter);


                                } else
                                    Toast.makeText(getApplicationContext(), "Please Purchase Book...", Toast.LENGTH_LONG).show();


                            } catch (Exception ex) {
                                ex.getMessage();
                            }
                            finally {
                                // finally closes the dialog whether the parsing succeeds or fails.
                                hidePDialog();
                            }
                        } else {
                            hidePDialog();
                        }
                    }
                });
            }
        };
        gatherThread.start();
    }

    private void GetRegDevices() {
        final Thread gatherThread = new Thread() {
            @Override
            public void run() {



                devicesResult = webServiceCaller.GetRegDevices(xUserId);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {


                        if (!devicesResult.equals("")) {
                            try {


                                jsonObject = new JSONObject(devicesResult);

                                // The response carries two registration slots, "Device1" and
                                // "Device2".
                                String xDeviceId1 = jsonObject.getString("Device1");
                                String xDeviceId2 = jsonObject.getString("Device2");

                                try {
                                    // If the lookup throws, DeviceId stays "". If it returns null,
                                    // equals is false for both slots, so the device counts as
                                    // unregistered.
                                    DeviceId = getGsfAndroidId(getApplicationContext());
                                } catch (Exception e) {
                                    e.getMessage();
                                }
                                if (xDeviceId1.contentEquals("") && xDeviceId2.contentEquals("")) {
                                    Toast.makeText(getApplicationContext(), "Device is not registered ..Please Login Again...", Toast.LENGTH_LONG).show();

                                    hidePDialog();
                                } else {
                                    // On a match the dialog stays open, and GetDataThread's UI
                                    // step closes it later.
                                    if (xDeviceId1.equals(DeviceId) || xDeviceId2.equals(DeviceId)) {

                                        Message eMsg = Message.obtain();
                                        eMsg.what = STEP_ONE_COMPLETE;
                                        handler.sendMessage(eMsg);
                                    } else {
                                        Toast.makeText(getApplicationContext(), "Other device is registered ........", Toast.LENGTH_LONG).show();
                                        hidePDialog();
                                    }

                                }


                            } catch (Exception ex) {

                            }
                        } else {
                            hidePDialog();
                        }
                    }
                });
            }
        };
        gatherThread.start();
    }
    /**
     * A Handler built with no Looper binds to the thread that creates the activity, the main
     * thread, so GetDataThread starts from there. Only STEP_ONE_COMPLETE is acted on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == STEP_ONE_COMPLETE) {
                GetDataThread();
            }


        }
    };

    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }

    /**
     * Queries the Google services content provider with "android_id" as the selection argument.
     * Column 1 is read as a decimal long and returned in hex, so "255" becomes "ff". It returns
     * null when there is no row, fewer than two columns, or a non-numeric value. A null cursor
     * throws, and the caller's catch absorbs that.
     */
    private static String getGsfAndroidId(Context context)
    {
        Uri URI = Uri.parse("content://com.google.android.gsf.gservices");
        String ID_KEY = "android_id";
        String params[] = {ID_KEY};
        Cursor c = context.getContentResolver().query(URI, null, null, params, null);

        if (!c.moveToFirst() || c.getColumnCount() < 2) {
            return null;
        }
        try {
            return Long.toHexString(Long.parseLong(c.getString(1)));
        } catch (NumberFormatException e) {
            return null;
        } finally {
            c.close();
        }
    }
}
