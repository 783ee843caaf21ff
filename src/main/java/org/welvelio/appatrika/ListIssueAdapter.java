/*
 * Lists magazine issues with a cover thumbnail, the issue name and a reformatted date, and opens
 * ArticleActivity for the tapped issue with its id. The constructor copies six parallel lists into
 * arrays indexed by row position. Each getView inflates a new row and starts a Picasso cover load
 * that switches the row's ViewAnimator from child 1 to child 0 on success and then saves the cover
 * as a JPEG under "Issue/<issue name>". ListSavedAdapter later reads saved covers from that same
 * folder layout, so the folder and file naming here must stay in step with it.
 */
package org.welvelio.appatrika;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.android.volley.toolbox.ImageLoader;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ListIssueAdapter extends BaseAdapter {
    Context _Context;
    /**
     * Parallel arrays: index i in each one describes the issue shown at row position i.
     */
    Integer[] xId;
    String[] xIssueName;
    String[] xImageName;
    String[] xNewImageName;
    String[] xIssueDate;
    String[] xIsStatus;

    private ArrayList<String> _url = new ArrayList<>();

    //volley settings
    private VolleySingleton mVolleySingleton = VolleySingleton.getInstance();
    private ImageLoader mImageLoader = mVolleySingleton.getImageLoader();

    public ListIssueAdapter(
            ArrayList<Integer> ZId,
            ArrayList<String> ZIssue,
            ArrayList<String> ZImage,
            ArrayList<String> ZNewImage,
            ArrayList<String> ZDate,
            ArrayList<String> ZStatus,
            Context context) {
        this._Context = context;
        // Each array takes its own list's size, but the loop runs to ZId.size(), so every other
        // list must hold at least that many entries or get throws.
        xId = new Integer[ZId.size()];
        xIssueName = new String[ZIssue.size()];
        xImageName = new String[ZImage.size()];
        xNewImageName = new String[ZNewImage.size()];
        xIssueDate = new String[ZDate.size()];
        xIsStatus = new String[ZStatus.size()];
        for (int i = 0; i < ZId.size(); i++) {
            this.xId[i] = ZId.get(i);
            this.xIssueName[i] = ZIssue.get(i);
            this.xImageName[i] = ZImage.get(i);
            this.xNewImageName[i] = ZNewImage.get(i);
            this.xIsStatus[i] = ZStatus.get(i);
            this.xIssueDate[i] = ZDate.get(i);
        }
    }

    @Override
    public int getCount() {
        // The row count follows the id array only.
        return xId.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int xPosition, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) _Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call, so each row starts its own cover load.
        View row = inflater.inflate(R.layout.issue_row, parent, false);
        final ImageView thumb = (ImageView) row.findViewById(R.id.imgThumb);
        final ProgressBar pBar = (ProgressBar) row.findViewById(R.id.pbar);
        TextView tvName = (TextView) row.findViewById(R.id.tvName);
        TextView tvDate = (TextView) row.findViewById(R.id.tvDate);
        final ViewAnimator anim = (ViewAnimator) row.findViewById(R.id.animator);


        // The cover is fetched from xImageName but saved under the issue name, which is the key
        // the saved-issues list uses to find it.
        loadImagePicasso(xImageName[xPosition], thumb, anim, xIssueName[xPosition]);
        tvName.setText(xIssueName[xPosition]);


        // Dates arrive month first and are shown day first: "03/15/2017" displays as "15/03/2017".
        // A date that is missing or in another form leaves the field empty.
        Date cd = stringToDate(xIssueDate[xPosition], "MM/dd/yyyy");
        // A new formatter is made on each call; SimpleDateFormat keeps parse state and is not
        // shared between threads.
        String fd = cd == null ? "" : new SimpleDateFormat("dd/MM/yyyy").format(cd);
        tvDate.setText(fd);

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides this row's progress bar before the article screen opens.
                pBar.setVisibility(View.GONE);
                Intent i = new Intent(_Context, ArticleActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The id goes as a string, so 42 is sent as "42".
                i.putExtra("IssueId", xId[xPosition].toString());
                // The intent carries FLAG_ACTIVITY_NEW_TASK so this start works when _Context is
                // not an Activity.
                _Context.startActivity(i);

            }
        });


        return row;

    }

    /**
     * Queues _Url on the shared Volley ImageLoader with a listener from ImageLoaderPlus that uses
     * the blank drawable for both the default and error image, sized 500 by 500; an empty address
     * requests nothing.
     */
    private void loadImages(String _Url, ImageView _Image, ProgressBar _pbar) {

        if (!_Url.equals("")) {
            ImageLoader.ImageListener listener = ImageLoaderPlus.getImageListener1(MyApplication.getAppContext(), _Image, R.drawable.blank,
                    R.drawable.blank, 500, 500);
            mImageLoader.get(_Url, listener);

            if (_Image != null) {
                if (_Image.getTag() == "Ok") {
                    _pbar.setVisibility(View.GONE);
                }
            }


        }
    }

    /**
     * Parsing with a ParsePosition returns null instead of throwing when the text does not match
     * aFormat, so a bad date reaches getView as null.
     */
    private Date stringToDate(String aDate, String aFormat)
    {

        if(aDate==null) return null;
        ParsePosition pos = new ParsePosition(0);
        SimpleDateFormat simpledateformat = new SimpleDateFormat(aFormat);
        Date stringDate = simpledateformat.parse(aDate, pos);
        return stringDate;

    }

    /**
     * Shows animator child 1 while loading and child 0 only after success. After success the cover
     * goes to SaveImage under xImgName. An empty address loads nothing.
     */
    private void loadImagePicasso(String _Url, final ImageView _Image, final ViewAnimator _vanim, final String xImgName) {
        if (_Url.equals("")) return;
        _vanim.setDisplayedChild(1);
        Picasso.with(_Context)
                .load(_Url)
                .into(_Image, new Callback.EmptyCallback() {
                    @Override
                    public void onSuccess() {
                        _vanim.setDisplayedChild(0);


                        SaveImage(_Image, xImgName);
                    }
                });

    }

    /**
     * Resolves path under the external storage root; returns true when the folder already exists
     * or mkdirs succeeds, false only when creation fails.
     */
    public static boolean createDirIfNotExists(String path) {
        boolean ret = true;

        File file = new File(Environment.getExternalStorageDirectory(), path);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * System.setProperty returns the previous value, so this returns false when the folder cannot
     * be made or when no "user.dir" was set before.
     */
    public static boolean setCurrentDirectory(String newPath) {
        boolean res = true;

        File newDir = new File(newPath).getAbsoluteFile();
        if (!newDir.exists()) {
            if (!newDir.mkdirs()) {
                res = false;
            }
        }
        if (res) {
            if (System.setProperty("user.dir", newDir.getAbsolutePath()) == null) {
                res = false;
            }
        }
        return res;
    }

    /**
     * Writes the cover as a quality-100 JPEG to "Issue/<trimmed name>/<name>.jpg"; a name with
     * outer spaces gives a file name that differs from its folder name.
     */
    private void SaveImage(ImageView finalBitmap, String Imgname) {
        try {
                File dir = new File(_Context.getExternalFilesDir("Issue") + "/" + Imgname.trim());
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(dir, Imgname + ".jpg");
                FileOutputStream fos = null;
                try {
                    // A drawable that is not a BitmapDrawable throws ClassCastException here,
                    // which the outer catch swallows, so nothing is written.
                    Bitmap bitmap = ((BitmapDrawable) finalBitmap.getDrawable()).getBitmap();
                    // An existing file is kept, so a cover already saved under this issue name is
                    // never replaced.
                    if (!file.exists()) {
                        fos = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    }
                } catch (IOException e) {
                    e.getMessage();
                } finally {
                    try {
                        fos.close();
                    } catch (IOException e) {
                    }
                }

        } catch (Exception ex) {
        }
    }
}
