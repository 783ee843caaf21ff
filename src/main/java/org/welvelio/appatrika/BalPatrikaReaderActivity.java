/*
 * Displays one article PDF with the PDFView library and keeps the reader's page position. onCreate
 * first calls GetPdfFile, which sets shownFile to a decrypted cache copy. If there is none, it
 * starts a download into the cache, and the completion callback encrypts a stored copy and then
 * displays the download. shownFile, myFileEncrypt and pageNumber are the state these steps share:
 * display reads pageNumber, and onPageChanged writes it. onConfigurationChanged rebuilds the views
 * and reloads shownFile at the current page.
 */
package org.welvelio.appatrika;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows one article PDF. If an encrypted copy <xFolder>/<title>.dat (Bal/ here) exists, it is
 * decrypted into the cache and shown. Otherwise the PDF is downloaded to the cache as <title>.pdf, an encrypted copy
 * is stored, and the download is shown.
 */
public class BalPatrikaReaderActivity extends AppCompatActivity implements OnPageChangeListener, OnLoadCompleteListener {
    public static final String TAG = "patrika";
    /**
     * Progress dialog
     * */
    private ProgressDialog pDialog;
    private PDFView pdfView;
    RequestQueue queue;
    VolleySingleton mVolleySingleton;
    /**
     * Starts at 1 and follows the page listener. display resets it to 1 only when it is asked to
     * jump to the first page.
     */
    private Integer pageNumber = 1;
    private Toolbar toolbar;

    String xArtFile;
    String xIssueName;
    String xTitle;
    String xSrNo;
    /**
     * The folder under the app's files that holds the stored copies, and the layout; the article
     * and chapter readers set their own before onCreate.
     */
    String xFolder = "Bal";
    int xLayout = R.layout.activity_reader_bal_patrika;

    ProgressDialog  mProgressDialog;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(xLayout);
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pdfView = (PDFView) findViewById(R.id.pdfview);

        Bundle extras = getIntent().getExtras();
        // "File" is the download URL handed to startFileDownload. "Title" names both the cached
        // .pdf and the stored .dat, so two articles with the same title share those files.
        xArtFile = extras.getString("File");
        xTitle = extras.getString("Title");


        final TextView tvName = (TextView) findViewById(R.id.tvName);

        tvName.setText(xTitle);


        // GetPdfFile sets shownFile before it returns true.
        if (GetPdfFile()) {
            display(shownFile, true);
        }
        else {
            Boolean xInternet_Flag = false;
            ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
            xInternet_Flag = cd.isConnectingToInternet(); // true or false
            // With no stored copy and no connection, the only result is a toast, and the PDF view
            // stays empty.
            if (xInternet_Flag == false) {
                Toast.makeText(getApplicationContext(), "Internet Connection Required" , Toast.LENGTH_LONG).show();
            } else {
                // permitAll lifts the thread checks for this main thread, so the file and network
                // setup here raises no violations.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                        .permitDiskWrites()
                        .permitDiskReads()
                        .permitAll()
                        .penaltyLog()
                        .build();
                StrictMode.setThreadPolicy(policy);
                // On the VM side, leaked SQLite objects are logged and then end the process,
                // because of penaltyDeath.
                StrictMode.VmPolicy policy2 = new StrictMode.VmPolicy.Builder()
                        .detectLeakedSqlLiteObjects()
                        .penaltyLog()
                        .penaltyDeath()
                        .build();
                StrictMode.setVmPolicy(policy2);

                // The dialog cannot be cancelled and has a maximum of 100. OnProgress updates it
                // and OnDownloadDone dismisses it. OnError goes through hideDownloadDialog, which
                // also sets it to null.
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setCancelable(false);
                mProgressDialog.setTitle(getTitle());
                mProgressDialog.setMessage("Downloading, Please Wait!");
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.setMax(100);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.show();

                startFileDownload(xArtFile);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setContentView(xLayout);
        // The new view tree gets its toolbar, title and the shown PDF back, at the current page.
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        pdfView = (PDFView) findViewById(R.id.pdfview);
        ((TextView) findViewById(R.id.tvName)).setText(xTitle);
        // OnDownloadDone dismisses the dialog but keeps the reference, so isShowing, not the null
        // test, tells whether a download is still running. While it runs, display is skipped, and
        // the download callback shows the file later. Passing false keeps pageNumber, so the
        // reader stays on its page.
        if (shownFile != null && shownFile.exists() && (mProgressDialog == null || !mProgressDialog.isShowing())) {
            display(shownFile, false);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_reader, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }
        else if(id == android.R.id.home || id == R.id.itemRefresh)
        {
            // Home finishes the activity and then still runs the refresh
            if (id == android.R.id.home) {
                finish();
            }
            // Refresh only decrypts the stored .dat again. It never downloads, so without a stored
            // copy the user gets one of the two toasts.
            if(GetPdfFile()) {
                    display(shownFile,true);
            }
            else
            {
                Boolean xInternet_Flag = false;
                ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
                xInternet_Flag = cd.isConnectingToInternet(); // true or false
                if (xInternet_Flag == false) {
                    Toast.makeText(getApplicationContext(), "Internet Connection Required" , Toast.LENGTH_LONG).show();
                }
                else
                    Toast.makeText(getApplicationContext(), "Article is not downloaded... " , Toast.LENGTH_LONG).show();

            }
        return true;
    }

        return super.onOptionsItemSelected(item);
    }



    /* dismiss progress */
    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }

    /**
     * Setting the field to null lets onConfigurationChanged treat the download as over.
     */
    private void hideDownloadDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Each of the five listed error types shows its message as the same short toast; any other
     * VolleyError shows nothing.
     */
    public void HandleVolleyError(VolleyError error) {
        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
            Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
        } else if (error instanceof AuthFailureError) {
            Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();

        } else if (error instanceof ServerError) {
            Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();

        } else if (error instanceof NetworkError) {
            Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();

        } else if (error instanceof ParseError) {
            Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();

        }
    }

     /**
      * shownFile is the file being displayed; myFileEncrypt is the plain PDF that EncryptPDF copies.
      */
     File shownFile,myFileEncrypt;
    /**
     * Copies the downloaded PDF into Bal, encrypts it there, then renames it to .dat so GetPdfFile
     * finds it next time. For title "Issue 5": cache/Issue 5.pdf, then Bal/Issue 5.pdf, then
     * Bal/Issue 5.dat. A failed copy stores nothing.
     */
    public void EncryptPDF() {

        File Root = new File(getExternalFilesDir(xFolder) + "/");
        File storedFile = new File(Root, myFileEncrypt.getName());

        try {
            copy(myFileEncrypt, storedFile);
        } catch (IOException e) {
            storedFile.delete();
            return;
        }



        // doEncrypt is given the path and works on the Bal copy in place. Its result is only
        // logged, and the rename below runs whatever it returns.
        Log.d(TAG, "Encrypted "+ FileEnDecryptManager.getInstance().doEncrypt(storedFile.getAbsolutePath()));
        // Turns Bal/<title>.pdf into Bal/<title>.dat. The boolean result of the rename is not
        // checked.
        renameFileExtension(storedFile.getAbsolutePath(), "dat");


    }

    /**
     * Copies all of src over dst in one channel transfer. try-with-resources closes both streams
     * even when the transfer throws, and the IOException then reaches the caller.
     */
    public  void copy(File src, File dst) throws IOException {
        try (FileInputStream inStream = new FileInputStream(src);
             FileOutputStream outStream = new FileOutputStream(dst)) {
            FileChannel inChannel = inStream.getChannel();
            FileChannel outChannel = outStream.getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
        }
    }

    private boolean GetPdfFile()
    {
        // The stored .dat stays encrypted. Each call decrypts a fresh copy into the app's private
        // cache/temp.pdf, overwriting the previous one.
        File cacheDir = getCacheDir();
        File Root = new File(getExternalFilesDir(xFolder) + "/");
        // For the title "Issue 5", this looks for <external files>/Bal/Issue 5.dat.
        File storedFile = new File(Root, xTitle+".dat");
        Boolean isexist= storedFile.exists();

        if(isexist)
        {
           File tempFile = new File(cacheDir, "temp.pdf");

            try {
                copy(storedFile, tempFile);
            } catch (IOException e) {
                // On a failed copy, shownFile keeps its old value, and the caller takes the
                // download or toast path.
                return false;
            }


            // Decryption runs in place on the cache copy, so the stored .dat is never changed
            // here.
            FileEnDecryptManager.getInstance().doDecrypt(tempFile.getAbsolutePath());



            shownFile = tempFile;
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Loads the file at pageNumber. Passing this as both listeners sends page changes to
     * onPageChanged and the page count to loadComplete.
     */
    private void display(File myPDFFile, boolean jumpToFirstPage) {
        if (jumpToFirstPage) pageNumber = 1;

        pdfView.fromFile(myPDFFile)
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
        pageNumber = page;
        // The format puts a single space first, so page 3 of 10 becomes "  3 / 10" in the activity
        // title.
        setTitle(String.format("%s %s / %s", " ", page, pageCount));
    }

    @Override
    public void loadComplete(int nbPages) {
        Toast.makeText(this, "loaded " + nbPages + " pages", Toast.LENGTH_SHORT).show();
    }

    /**
     * For "/d/Bal/Issue 5.pdf", the current extension is "pdf". Only a trailing ".pdf" is
     * replaced, which gives "/d/Bal/Issue 5.dat". Pattern.quote keeps the dot literal, and
     * quoteReplacement keeps any $ or \ in the new extension literal. A name with no extension
     * gets ".dat" appended. The method returns File.renameTo's result.
     */
    public static boolean renameFileExtension(String source, String newExtension)
    {
        String target;
        String currentExtension = getFileExtension(source);

        if (currentExtension.equals(""))
        {
            target = source + "." + newExtension;
        }
        else
        {
            target = source.replaceFirst(Pattern.quote("." +
                            currentExtension) + "$", Matcher.quoteReplacement("." + newExtension));

        }

        return new File(source).renameTo(new File(target));
    }

    /**
     * The last dot must sit after the first character and before the last one. So "a.pdf" gives
     * "pdf", while ".pdf" and "a." both give "". The search runs over the whole string it is
     * given.
     */
    public static String getFileExtension(String f)
    {
        String ext = "";
        int i = f.lastIndexOf('.');

        if (i > 0 &&  i < f.length() - 1)
        {
            ext = f.substring(i + 1);
        }
        return ext;
    }


    public interface ByteArrayResponseListener
    {
        void onByteArrayResponse(byte[] file);


    }


    /**
     * shownFile is set to the cache target before the download starts. OnDownloadDone relies on
     * this when it hands that file to EncryptPDF and display.
     */
    private void startFileDownload(String url)
    {

        try
        {
            URL urlObj = new URL(url);

            // The plain PDF goes to the app's private cache, never to external storage.
            File extDir = getCacheDir();


            // The title "Issue 5" is downloaded to <cache>/Issue 5.pdf.
            String xFileName =xTitle+ ".pdf" ;

            File extFile = new File (extDir, xFileName);
            String my_fileDownloadPath = extFile.getAbsolutePath();

            shownFile=extFile;



            // Start the download and pass it the status callback that reports progress,
            // completion and errors

            HttpFileDownloader.DownloadFile(new HttpFileDownloader.DownloadStatusListener() {
                @Override
                public void OnDownloadDone() {
                    mProgressDialog.setProgress(0);
                    mProgressDialog.dismiss();

                    try {
                        myFileEncrypt = shownFile;

                        // EncryptPDF encrypts a copy in Bal, so the cache .pdf stays plain for the
                        // display below. Any exception is swallowed, so display still runs.
                        EncryptPDF();


                    }
                    catch (Exception e)
                    {

                    }
                    try{
                        display(shownFile,true);
                    }
                    catch (Exception ex)
                    {

                    }
                    Log.d("ReaderActivity", "done");
                }

                @Override
                public void OnError(final String url, final Exception ex, String fileDownloadPath) {
                    // The error is handed to the main thread, which closes the dialog and shows it.
                    Handler mainHandler = new Handler(getApplicationContext().getMainLooper());
                    Runnable myRunnable = new Runnable() {


                        @Override
                        public void run() {

                            hideDownloadDialog();
                            showError(ex.getMessage());

                        }
                    };
                    mainHandler.post(myRunnable);

                }

                @Override
                public void OnProgress(HttpFileDownloader.DownloadProgress downloadProgress) {
                    // The downloader's value is applied as it is, against the maximum of 100 set
                    // in onCreate.
                    mProgressDialog.setProgress(downloadProgress.currentFileProgress);

                }
            }, urlObj, my_fileDownloadPath);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * A failure to show the toast is caught and logged, so the error path started by OnError
     * cannot throw out of the posted Runnable.
     */
    private void showError(String err){
        try {
                Log.d("ReaderActivity", "status: "+err);
                Toast.makeText(getApplicationContext(), err, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Log.d("ReaderActivity", "error: "+e.getMessage());
        }
    }
}
