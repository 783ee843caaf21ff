/*
 * Lists a book's chapters as rows that show a one-based number and the chapter name, and opens
 * BookReaderActivity for the tapped chapter with its name, file and book id as extras. The
 * constructor copies five parallel lists into arrays indexed by row position, and every handler
 * reads those arrays by the row's position. Each getView inflates a new row and asks CheckArticle
 * whether the app's external "Book/<bookId>" folder holds a matching non-jpg file; if so the row
 * turns light gray. The remaining helpers load images through Volley or Picasso and write a loaded
 * image as a JPEG under the same "Book" folder.
 */
package org.welvelio.appatrika;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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

public class ListChapterAdapter extends BaseAdapter {
    Context _Context;
    /**
     * Parallel arrays: index i in each one describes the chapter shown at row position i.
     */
    Integer[] xChId;
    String[] xChName;
    String[] xChImage;
    String[] xChFile;
    String[] xBookId;

    private ArrayList<String> _url = new ArrayList<>();

    //volley settings
    private VolleySingleton mVolleySingleton = VolleySingleton.getInstance();
    private ImageLoader mImageLoader = mVolleySingleton.getImageLoader();

    public ListChapterAdapter(
            ArrayList<Integer> ZChId,
            ArrayList<String> ZChName,
            ArrayList<String> ZChImage,
            ArrayList<String> ZChFile,
            ArrayList<String> ZBookId,
            Context context) {
        this._Context = context;
        // Each array takes its own list's size, but the loop runs to ZChId.size(), so every other
        // list must hold at least that many entries or get throws.
        xChId = new Integer[ZChId.size()];
        xChName = new String[ZChName.size()];
        xChImage = new String[ZChImage.size()];
        xChFile = new String[ZChFile.size()];
        xBookId = new String[ZBookId.size()];
        for (int i = 0; i < ZChId.size(); i++) {
            this.xChId[i] = ZChId.get(i);
            this.xChName[i] = ZChName.get(i);
            this.xChImage[i] = ZChImage.get(i);
            this.xChFile[i] = ZChFile.get(i);
            this.xBookId[i] = ZBookId.get(i);
        }
    }

    @Override
    public int getCount() {
        // The row count follows the id array only.
        return xChId.length;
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
        // A new row is inflated on every call and convertView is not reused, so the listener and
        // background below always start from the layout's defaults.
        View row = inflater.inflate(R.layout.chapter_row, parent, false);
        TextView tvId = (TextView) row.findViewById(R.id.tvId);
        TextView tvTitle = (TextView) row.findViewById(R.id.tvTitle);

        // Shows the position plus one, not the chapter id: row 0 shows "1" and row 4 shows "5".
        tvId.setText(Integer.toString(xPosition+1));
        tvTitle.setText(xChName[xPosition]);



        // xPosition is final so the listener captures it; tapping row 2 sends xChName[2],
        // xChFile[2] and xBookId[2].
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent i = new Intent(_Context, BookReaderActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when _Context is not an
                    // Activity.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("ChName", xChName[xPosition].toString());
                    i.putExtra("ChFile", xChFile[xPosition].toString());
                    i.putExtra("BookId", xBookId[xPosition].toString());
                    _Context.startActivity(i);
            }
        });

        // highlight chapters that are already saved
        try {
            // The folder is listed again each time the row is drawn; any exception in the check is
            // swallowed and the row keeps its default background.
            if (CheckArticle(xBookId[xPosition].toString(), xChName[xPosition].toString())) {
                row.setBackgroundColor(Color.LTGRAY);
            }
        }
        catch (Exception ex)
        {
        }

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
     * aFormat, and text after a match is ignored; a null input also gives null.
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
     * Shows animator child 1 while loading and switches to child 0 only on success. On failure the
     * empty callback does nothing, so child 1 stays shown. After a successful load the image goes
     * to SaveImage under xImgName. An empty address loads nothing.
     */
    private void loadImagePicasso(String _Url, final ImageView _Image, final ViewAnimator _vanim, final String xImgName) {
        if (_Url.equals("")) return;
        _vanim.setDisplayedChild(1);
        // Picasso loads asynchronously and runs onSuccess on the main thread after the image is in
        // _Image, so SaveImage reads the drawable that was just set.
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
     * Writes the view's bitmap as a quality-100 JPEG to "Book/<trimmed name>/<name>.jpg"; the
     * folder uses the trimmed name but the file does not, so " Ch1 " goes to folder "Ch1" as " Ch1
     * .jpg".
     */
    private void SaveImage(ImageView finalBitmap, String Imgname)
    {
        try {
                File dir = new File(_Context.getExternalFilesDir("Book") + "/" + Imgname.trim());
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(dir, Imgname + ".jpg");
                FileOutputStream fos = null;
                try {
                    // A drawable that is not a BitmapDrawable throws ClassCastException here,
                    // which the outer catch swallows, so nothing is written.
                    Bitmap bitmap = ((BitmapDrawable)finalBitmap.getDrawable()).getBitmap();
                    // An existing file is kept, so an image already saved under this name is not
                    // replaced.
                    if (!file.exists()){
                        fos = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    }
                }
                catch(IOException e)
                {
                    e.getMessage();
                }
                finally
                {
                    try{
                        fos.close();
                    }catch(IOException e){}
                }

        }
        catch (Exception ex) {
        }
    }

    /**
     * Returns true when any file in "Book/<bookId>" has a name that lacks "jpg" and contains
     * xArtName as a substring: "Intro" matches "Intro.dat" and "Introduction.dat" but not
     * "Intro.jpg".
     */
    private boolean CheckArticle(String xBookId,String xArtName)
    {
        boolean ArtFound = false;
        // getExternalFilesDir creates the folder if it is missing, and returns null when external
        // storage is not available.
        File dirsearch = MyApplication.getAppContext().getExternalFilesDir("Book/" + xBookId);
        if(dirsearch!=null) {
            File[] afiles = null;
            if (dirsearch.exists()) {
                afiles = dirsearch.listFiles();
            }

            for (int i = 0; i < afiles.length; i++) {

                if (!afiles[i].getName().contains("jpg")) {

                    if (afiles[i].getName().contains(xArtName)) {
                        ArtFound = true;
                    }


                }

            }
        }
        return ArtFound;
    }
}
