/*
 * Builds rows of books, each with a name and a cover loaded by Picasso, from parallel lists copied
 * into arrays in the constructor. Tapping a row opens ChapterActivity with the book's id and short
 * code. After a cover loads, SaveImage stores it at Book/<short code>/<short code>.jpg in external
 * app storage. ListBookSavedAdapter reads covers back from this same layout when it lists saved
 * books. The date and directory helpers keep no state of their own.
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

public class ListBookAdapter extends BaseAdapter {
    Context _Context;
    Integer[] xBookId;
    String[] xBookName;
    String[] xBookImage;
    String[] xBookCode;
    String[] xShortCode;

    //Volley Library
    private ImageLoader mImageLoader;
    private VolleySingleton mVolleySingleton;

    private ArrayList<String> _url = new ArrayList<String>();

    /**
     * The copy loop is bounded by arBookId.size(), so each other list must be at least that long
     * or an IndexOutOfBoundsException is thrown.
     */
    public ListBookAdapter(ArrayList<Integer> arBookId, ArrayList<String> arBookName, ArrayList<String> arBookImage,
                           ArrayList<String> arBookCode, ArrayList<String> arShortCode,
                           Context _context) {
        this._Context = _context;

        //Volley Library
        mVolleySingleton = VolleySingleton.getInstance();
        mImageLoader = mVolleySingleton.getImageLoader();

        xBookId = new Integer[arBookId.size()];
        xBookName = new String[arBookName.size()];
        xBookImage = new String[arBookImage.size()];
        xBookCode = new String[arBookCode.size()];
        xShortCode = new String[arShortCode.size()];


        for (int i = 0; i < arBookId.size(); i++) {
            xBookId[i] = arBookId.get(i);
            xBookName[i] = arBookName.get(i);
            xBookImage[i] = arBookImage.get(i);
            xBookCode[i] = arBookCode.get(i);
            xShortCode[i] = arShortCode.get(i);

        }
    }

    @Override
    public int getCount() {
        return xBookId.length;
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
        LayoutInflater inflater = (LayoutInflater) _Context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View gridView;

        // Loading book_row.xml
        gridView = inflater.inflate(R.layout.book_row, parent, false);

        // Get reference of widgets from book_row.xml
        final ImageView imgThumb = (ImageView) gridView.findViewById(R.id.imgThumb);
        final ProgressBar pBar = (ProgressBar) gridView.findViewById(R.id.pbar);
        final TextView tvName = (TextView) gridView.findViewById(R.id.tvName);
        ViewAnimator animator = (ViewAnimator) gridView.findViewById(R.id.animator);

        // Loading Image
        loadImagePicasso(xBookImage[xPosition], imgThumb, animator, xShortCode[xPosition]);

        tvName.setText(xBookName[xPosition]);

        // Click of list item response
        gridView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pBar.setVisibility(View.GONE);

                // Starting Intent
                Intent intent = new Intent(_Context, ChapterActivity.class);
                // The new-task flag lets the activity start from a context that is not an
                // Activity; the id is sent as text, for example "12".
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("BookId", xBookId[xPosition].toString());
                intent.putExtra("ShortCode", xShortCode[xPosition].toString());
                _Context.startActivity(intent);
            }
        });

        return gridView;
    }

    /**
     * Volley alternative to the Picasso loader: it uses blank placeholders at 500 by 500 and hides
     * the bar only when the view's tag is already "Ok" at the moment of the call.
     */
    private void loadImages(String strUrl, ImageView imgv, ProgressBar pBar) {
        if (!(strUrl.equals(""))) {
            ImageLoader.ImageListener listener = ImageLoaderPlus.getImageListener1(MyApplication.getAppContext(),
                    imgv, R.drawable.blank, R.drawable.blank, 500, 500);
            mImageLoader.get(strUrl, listener);

            if (imgv != null) {
                if (imgv.getTag() == "Ok") {
                    pBar.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The ParsePosition overload returns null instead of throwing when the text does not match the
     * pattern, and a null input also gives null.
     */
    private Date stringToDate(String aDate, String aFormat) {
        if (aDate == null) {
            return null;
        }
        ParsePosition pos = new ParsePosition(0);
        SimpleDateFormat simpledateformat = new SimpleDateFormat(aFormat);
        Date stringDate = simpledateformat.parse(aDate, pos);
        return stringDate;
    }


    /**
     * Child 1 of the animator shows while the cover loads and child 0 after success, which is also
     * when the cover is saved; an empty address loads nothing.
     */
    private void loadImagePicasso(String strUrl, final ImageView imgv, final ViewAnimator animator, final String strShortCode) {

        // Child 1 shows while loading and child 0 after success; on error child 1 stays. An empty
        // address loads nothing.
        if (strUrl.equals("")) return;
        animator.setDisplayedChild(1);

        Picasso.with(_Context)
                .load(strUrl)
                .into(imgv, new Callback.EmptyCallback() {
                    @Override
                    public void onSuccess() {
                        animator.setDisplayedChild(0);

                        SaveImage(imgv, strShortCode);
                    }
                });
    }

    /**
     * The path is taken relative to the external storage root; the result is true when the
     * directory already existed or mkdirs created it, and false only when creation failed.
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
     * Resolves newCWD to an absolute path and creates it if missing, then stores it in "user.dir".
     * The result is true only when that property already had a value, since setProperty returns
     * the previous one, and false when the directory cannot be made.
     */
    public static boolean setCurrentDirectory(String newCWD) {
        File file;
        file = new File(newCWD).getAbsoluteFile();
        if (file.exists() || file.mkdirs()) {
            return (System.setProperty("user.dir",
                    file.getAbsolutePath()) != null);
        } else {
            return false;
        }
    }

    /**
     * The path is the Book files directory plus the short code, with missing folders created, so
     * the code "ab" gives Book/ab/ab.jpg; an existing file is kept, and errors such as a
     * non-bitmap drawable are swallowed.
     */
    private void SaveImage(ImageView iv, String strShortCode) {
        try {
            File externalFilesDirectory = new File (_Context.getExternalFilesDir("Book") + "/" + strShortCode );

            if(!externalFilesDirectory.exists()) {
                externalFilesDirectory.mkdirs();
            }


            File file = new File(externalFilesDirectory, strShortCode + ".jpg");

            FileOutputStream fOutputStream = null;

            try {
                Bitmap bitmap = ((BitmapDrawable) iv.getDrawable()).getBitmap();

                if (!file.exists()) {

                    fOutputStream = new FileOutputStream(file);

                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOutputStream);
                }
            } catch (IOException e) {
                e.getMessage();
            } finally {
                try {
                    fOutputStream.close();
                } catch (IOException e) {

                }
            }
        } catch (Exception ex) {
        }
    }
}
