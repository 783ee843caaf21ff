package org.welvelio.appatrika;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A screen that fetches one list from the web service off the main thread and shows its "pList"
 * rows, on the layout of TagArticleActivity. Nothing is loaded without a connection.
 */
public abstract class ServiceListActivity extends AppCompatActivity {

    WebServiceCaller wc;
    ListView lstMain;
    String response = "";
    private ProgressDialog pDialog;

    /**
     * The blocking web call; runs on a worker thread.
     */
    abstract String fetch();

    /**
     * Builds the list's adapter from the response's rows; runs on the UI thread.
     */
    abstract ListAdapter toAdapter(JSONArray rows) throws JSONException;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);

        setSupportActionBar((Toolbar) findViewById(R.id.app_bar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        lstMain = (ListView) findViewById(R.id.lvArticle);

        if (!new ConnectionDetector(getApplicationContext()).isConnectingToInternet()) {
            Toast.makeText(getApplicationContext(), "Internet Connection Required", Toast.LENGTH_LONG).show();
            return;
        }
        wc = new WebServiceCaller();
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();

        new Thread() {
            public void run() {
                response = fetch();
                runOnUiThread(new Runnable() {
                    public void run() {
                        // An empty or malformed answer leaves the list empty.
                        try {
                            lstMain.setAdapter(toAdapter(new JSONObject(response).getJSONArray("pList")));
                        } catch (JSONException e) {
                            e.getMessage();
                        } finally {
                            pDialog.dismiss();
                        }
                    }
                });
            }
        }.start();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
