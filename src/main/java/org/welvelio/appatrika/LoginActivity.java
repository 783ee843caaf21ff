/*
 * Signs a user in against the web service and then registers this device for that user. A login
 * tap checks for a non-blank email and password, then GetDataThread calls CheckUserLogin on a
 * worker thread and parses the reply on the UI thread. On a valid login it stores the user id, a
 * digest and the product list in TinyDB, then posts STEP_ONE_COMPLETE to the handler, which starts
 * GetRegDevices. That either finishes the screen, when this device is already listed, or posts
 * STEP_TWO_COMPLETE, which runs SaveUserDevice. The response strings and jsonObject are shared
 * fields that worker threads write and UI callbacks read.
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
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.security.MessageDigest;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    private Button btnLogin;
    private Button btnLinkToRegister;
    private EditText inputEmail;
    private EditText inputPassword;
    private ProgressDialog pDialog;
    private Toolbar toolbar;

    /**
     * Created in onCreate; its calls block, so they are only made from worker threads.
     */
    WebServiceCaller webServiceCaller;
    /**
     * Set on the UI thread at each tap, just before the login thread that reads them is started.
     */
    String email,password;
    /**
     * An empty response string makes the UI callback do nothing, with no message shown.
     */
    String loginResponse="";
    /**
     * Shared by GetRegDevices and SaveUserDevice, which run one after the other through the
     * handler.
     */
    String registrationResponse="";
    /**
     * Filled only in the valid-login branch, right before STEP_ONE_COMPLETE is sent.
     */
    private String UserId = "";
    /**
     * Holds the password as typed, which SaveUserDevice sends to the server.
     */
    private String Password = "";
    private String DeviceId = "";
    /**
     * Codes for handler messages: step one starts the device lookup, step two starts the device
     * save.
     */
    private static final int STEP_ONE_COMPLETE = 0;
    private static final int STEP_TWO_COMPLETE = 1;
    JSONArray productsArray;
    /**
     * Reused by all three UI callbacks, each of which reassigns it before reading.
     */
    JSONObject jsonObject;
    JSONObject jsonObject1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);

        inputEmail = (EditText) findViewById(R.id.email);
        inputPassword = (EditText) findViewById(R.id.password);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        webServiceCaller=new WebServiceCaller();

        // Violations of the main-thread policy are only logged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectAll()
                .penaltyLog()
                .build();
        StrictMode.setThreadPolicy(policy);

        // penaltyDeath ends the process when a leaked SQLite object or closable is found, so every
        // Cursor must be closed, as getGsfAndroidId does in its finally block.
        StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects()
                .detectLeakedClosableObjects()
                .penaltyLog()
                .penaltyDeath()
                .build();
        StrictMode.setVmPolicy(vmPolicy);


        btnLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                email = inputEmail.getText().toString();
                password = inputPassword.getText().toString();

                // Trimming only tests for blank input; the untrimmed strings are what is sent.
                if (email.trim().length() > 0 && password.trim().length() > 0){
                    GetDataThread();
                }
                else {
                    Toast.makeText(getApplicationContext(),
                            "Please enter the credentials!", Toast.LENGTH_LONG)
                            .show();
                }
            }

        });
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void GetDataThread()
    {
        new Thread()
        {
            public void run()
            {
                // Runs off the main thread; the reply is handled in runOnUiThread because Toasts
                // and finish need the UI thread.
                loginResponse = webServiceCaller.CheckUserLogin(email, password);
                runOnUiThread( new Runnable()
                {
                    public void run()
                    {
                        if(!loginResponse.equals(""))
                        {
                            try
                            {
                                jsonObject = new JSONObject(loginResponse);
                                // getString throws JSONException if "Valid" is missing, which
                                // lands in the catch below and is shown as a Toast.
                                if(jsonObject.getString("Valid").equalsIgnoreCase("True"))
                                {
                                    MyApplication.getTinyDB().putString("UserId", email);
                                    // Only a digest is kept: BookActivity just needs to know there was a login.
                                    MyApplication.getTinyDB().putString("Password", Base64.encodeToString(MessageDigest.getInstance("SHA-256")
                                            .digest((email + ":" + password).getBytes("UTF-8")), Base64.NO_WRAP));

                                    productsArray = jsonObject.getJSONArray("Products");
                                    ArrayList<String> paralist = new ArrayList<String>();
                                    String years = "";
                                    // Builds years with a leading comma: products "A" and "B" give
                                    // ",A,B", while paralist holds "A" and "B".
                                    for (int i = 0; i < productsArray.length();i++)
                                    {
                                        paralist.add(productsArray.getString(i));
                                        years=years+","+productsArray.getString(i);
                                    }

                                    UserId = email;
                                    Password = password;
                                    MyApplication.getTinyDB().putListString("UserYears",paralist);
                                    MyApplication.getTinyDB().putString("YearsPara",years);

                                    Toast.makeText(getApplicationContext(), "You are logged in", Toast.LENGTH_LONG).show();
                                    // Goes through the handler so the device lookup starts after
                                    // this callback returns.
                                    Message message = Message.obtain();
                                    message.what = STEP_ONE_COMPLETE;
                                    handler.sendMessage(message);
                                }
                                else
                                {
                                    Toast.makeText(getApplicationContext(), "Invalid username and password", Toast.LENGTH_LONG).show();
                                }
                            }
                            catch(Exception e){
                                // Any JSON or digest failure is shown raw as the exception
                                // message.
                                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
            }
        }.start();
    }


    /**
     * Clearing the reference makes a second call a no-op.
     */
    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }

    private void SaveUserDevice()
    {
        new Thread()
        {
            public void run()
            {
                try
                {
                    // If the lookup throws, DeviceId keeps whatever GetRegDevices last set.
                    DeviceId = LoginActivity.getGsfAndroidId(getApplicationContext());
                }
                catch (Exception ex)
                {
                    String error = ex.getMessage();
                }

                // Sends the stored user id, the typed password and the device id; blocks on this
                // worker thread.
                registrationResponse = webServiceCaller.SaverUserDevice(UserId, Password, DeviceId);
                runOnUiThread( new Runnable()
                {
                    public void run()
                    {
                        if(!registrationResponse.equals(""))
                        {
                            try
                            {
                                jsonObject = new JSONObject(registrationResponse);
                                // Only "1" counts as success and closes the screen; any other
                                // value keeps the user here.
                                if(jsonObject.getString("UserResult").equalsIgnoreCase("1"))
                                {
                                    Toast.makeText(getApplicationContext(), "Device is registered", Toast.LENGTH_LONG).show();
                                    finish();
                                }
                                else
                                {
                                    Toast.makeText(getApplicationContext(), "Another Device is registered", Toast.LENGTH_LONG).show();
                                }
                            }
                            catch(Exception e){
                                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Created on the thread that builds the activity, the main thread, so handleMessage runs there
     * and may start the worker threads.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case STEP_ONE_COMPLETE:
                    // Starts the lookup only when the valid-login branch has set both values.
                    if(UserId != "" && Password != "")
                    {
                        GetRegDevices();
                    }
                    break;
                case STEP_TWO_COMPLETE:
                    SaveUserDevice();
                    break;
            }
        }
    };

    /**
     * Reads the Google services android_id for this device from the gservices content provider and
     * returns it as lowercase hex, or null when there is no row, fewer than two columns, or a
     * value that is not a decimal long. For example, a stored "255" becomes "ff".
     */
    private static String getGsfAndroidId(Context context) {
        Uri URI = Uri.parse("content://com.google.android.gsf.gservices");
        String ID_KEY = "android_id";
        String params[] = { ID_KEY };
        Cursor cursor = context.getContentResolver().query(URI, null, null,
                params, null);

        try {
            // Column 1 holds the value; column 0 is skipped.
            if (!cursor.moveToFirst() || cursor.getColumnCount() < 2)
                return null;

            try {
                // Long.parseLong also fails on values outside the signed 64-bit range, giving
                // null.
                return Long.toHexString(Long.parseLong(cursor.getString(1)));
            } catch (NumberFormatException e) {
                return null;
            }
        } finally {
            // Closing here matters because the VM policy set in onCreate kills the process on
            // leaked closables.
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Asks the server which devices are registered for UserId, compares them with this device's
     * id, and either finishes the screen or hands off to SaveUserDevice.
     */
    private void GetRegDevices()
    {
        new Thread()
        {
            public void run()
            {
                registrationResponse = webServiceCaller.GetRegDevices(UserId);
                runOnUiThread( new Runnable()
                {
                    public void run()
                    {
                        if(!registrationResponse.equals(""))
                        {
                            try
                            {
                                jsonObject = new JSONObject(registrationResponse);
                                // getString throws if a key is absent; a JSON null comes back as
                                // the text "null", which is why that case is tested below.
                                String dev1=jsonObject.getString("Device1");
                                String dev2 =jsonObject.getString("Device2");

                                try
                                {
                                    // A null DeviceId never equals dev1 or dev2, so the id
                                    // comparison below fails and registration is attempted.
                                    DeviceId = LoginActivity.getGsfAndroidId(getApplicationContext());
                                }
                                catch (Exception ex)
                                {
                                    String error = ex.getMessage();
                                }

                                    // Both slots empty, either as "" or as "null": nothing is
                                    // registered yet, so the device save runs.
                                    if(dev1.contentEquals("") && dev2.contentEquals(""))
                                    {
                                        Message message = Message.obtain();
                                        message.what = STEP_TWO_COMPLETE;
                                        handler.sendMessage(message);
                                    }
                                    else if(dev1.contentEquals("null") && dev2.contentEquals("null"))
                                    {
                                            Message message = Message.obtain();
                                            message.what = STEP_TWO_COMPLETE;
                                            handler.sendMessage(message);
                                    }
                                    else if (dev1.equals(DeviceId) || dev2.equals(DeviceId))
                                    {
                                        // This device already holds a slot, so no save is made.
                                        Toast.makeText(getApplicationContext(), "Device is already registered", Toast.LENGTH_LONG).show();
                                        finish();
                                    }
                                    else
                                    {
                                        // This device is not in either slot; the save is still
                                        // attempted, and the server's UserResult decides the
                                        // outcome.
                                        Message message = Message.obtain();
                                        message.what = STEP_TWO_COMPLETE;
                                        handler.sendMessage(message);
                                    }
                            }
                            catch(Exception e){
                                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
            }
        }.start();
    }
}
