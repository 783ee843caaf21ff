/*
 * Turns parallel lists describing articles into list rows, each showing a title and a thumbnail
 * loaded with Picasso. The constructor copies the lists into arrays indexed by position. getView
 * reads those arrays to fill a row and to build the Intent that opens ReaderActivity with the
 * article's file, issue name, serial number and title. When a thumbnail loads, SaveImage writes it
 * as a JPEG under the issue's external files directory. CheckArticle looks in that same directory
 * to highlight rows whose article already has a non-image file stored there.
 */
package org.welvelio.appatrika;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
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
import java.util.ArrayList;

public class ListArticleAdapter extends BaseAdapter {
    Context _Context;
    Integer[] xId;
    Integer[] xSrNo;
    String[] xIssueName;
    String[] xAuthorName;
    String[] xArticleTitle;
    String[] xArticleImage;
    String[] xArticleFile;
    Integer[] xIsDemo;

    //Volley Library
    private ImageLoader mImageLoader;
    private VolleySingleton mVolleySingleton;

    private ArrayList<String> _url = new ArrayList<String>();

    /**
     * Every list is read up to arId.size(), so each must hold at least that many items or the copy
     * throws IndexOutOfBoundsException; xSrNo numbers rows from 1, so the third article gets 3.
     */
    public ListArticleAdapter(ArrayList<Integer> arId, ArrayList<String> arIssueName, ArrayList<String> arAuthorName,
                              ArrayList<String> arArticleTitle, ArrayList<String> arArticleImage,
                              ArrayList<String> arArticleFile, ArrayList<Integer> arIsDemo,
                              Context _context) {
        this._Context = _context;

        //Volley Library
        mVolleySingleton = VolleySingleton.getInstance();
        mImageLoader = mVolleySingleton.getImageLoader();

        xId = new Integer[arId.size()];
        xSrNo = new Integer[arId.size()];
        xIssueName = new String[arIssueName.size()];
        xAuthorName = new String[arAuthorName.size()];
        xArticleTitle = new String[arArticleTitle.size()];
        xArticleImage = new String[arArticleImage.size()];
        xArticleFile = new String[arArticleFile.size()];
        xIsDemo = new Integer[arIsDemo.size()];

        for (int i = 0; i < arId.size(); i++) {
            xId[i] = arId.get(i);
            xIssueName[i] = arIssueName.get(i);
            xAuthorName[i] = arAuthorName.get(i);
            xArticleTitle[i] = arArticleTitle.get(i);
            xArticleImage[i] = arArticleImage.get(i);
            xArticleFile[i] = arArticleFile.get(i);
            xIsDemo[i] = arIsDemo.get(i);
            xSrNo[i] = i + 1;
        }
    }

    @Override
    public int getCount() {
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
        LayoutInflater inflater = (LayoutInflater) _Context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View gridView;

        // Loading article_row.xml
        gridView = inflater.inflate(R.layout.article_row, parent, false);

        // Get reference of widgets from article_row.xml
        final TextView tvId = (TextView) gridView.findViewById(R.id.tvId);
        final TextView tvTitle = (TextView) gridView.findViewById(R.id.tvTitle);
        final ImageView imgThumb = (ImageView) gridView.findViewById(R.id.imgThumb);
        final ProgressBar pBar = (ProgressBar) gridView.findViewById(R.id.pbar);
        ViewAnimator animator = (ViewAnimator) gridView.findViewById(R.id.animator);

        loadImagePicasso(xArticleImage[xPosition], imgThumb, animator, xIssueName[xPosition], xArticleTitle[xPosition]);

        tvTitle.setText(xArticleTitle[xPosition]);

        // Click of list item response
        gridView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pBar.setVisibility(View.GONE);

                // Starting Intent
                Intent intent = new Intent(_Context, ReaderActivity.class);
                // The new-task flag lets the activity start when _Context is not an Activity, such
                // as an application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("ArtFile", xArticleFile[xPosition].toString());
                intent.putExtra("IssueName", xIssueName[xPosition].toString());
                // The serial number travels as text, for example "3" for the third row.
                intent.putExtra("SrNo", xSrNo[xPosition].toString());
                intent.putExtra("Title", xArticleTitle[xPosition].toString());
                _Context.startActivity(intent);
            }
        });

        // Any error while checking storage leaves the row with its default background; a match
        // paints it in the highlight colour.
        try {
            if (CheckArticle(xIssueName[xPosition].toString(),
                    xArticleTitle[xPosition].toString())) {
                gridView.setBackgroundColor(Color.rgb(203, 155, 140));
            }
        } catch (Exception ex) {
        }

        return gridView;
    }

    //Volley Library - Load Image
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

    //Picasso Library
    private void loadImagePicasso(String strUrl, final ImageView imgv, final ViewAnimator animator, final String strIssueName, final String strArticleTitle) {

        // Child 1 shows while loading and child 0 after success. On error nothing switches back,
        // so child 1 stays visible. An empty address loads nothing.
        if (strUrl.equals("")) return;
        animator.setDisplayedChild(1);

        Picasso.with(_Context)
                .load(strUrl)
                .into(imgv, new Callback.EmptyCallback() {
                    @Override
                    public void onSuccess() {
                        animator.setDisplayedChild(0);
                        SaveImage(imgv, strIssueName, strArticleTitle);

                    }
                });
    }

    /**
     * The file goes under Issue/<issue name>/ with spaces removed from the title, so "Monsoon
     * Notes" becomes MonsoonNotes.jpg; getExternalFilesDir creates that directory when needed. An
     * existing file is never overwritten, so the first saved thumbnail stays. A drawable that is
     * not a BitmapDrawable, or any other error, is swallowed by the outer catch.
     */
    private void SaveImage(ImageView iv, String strIssueName, String strArticleTitle) {
        try {
            File externalFilesDirectory = _Context.getExternalFilesDir("Issue/" + strIssueName);

            String TITLE = strArticleTitle.replace(" ", "");

            File file = new File(externalFilesDirectory, TITLE + ".jpg");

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

    /**
     * Returns true when the issue directory holds a file whose name lacks "jpg" and contains the
     * given text. getView passes the article title, so the saved .jpg thumbnails never count,
     * while a file named "Editorial.txt" would match the title "Editorial".
     */
    private boolean CheckArticle(String strIssue, String AFile) {
        File externalFilesDirectory = MyApplication.getAppContext()
                .getExternalFilesDir("Issue/" + strIssue);

        File[] file = null;

        // getExternalFilesDir returns null when shared storage is unavailable, and that case is
        // treated as not stored.
        if (externalFilesDirectory != null) {
            if (externalFilesDirectory.exists()) {
                file = externalFilesDirectory.listFiles();
                for (int i = 0; i < file.length; i++) {

                    Boolean xImage = file[i].getName().contains("jpg");
                    if (!(xImage)) {

                        Boolean xFile = file[i].getName().contains(AFile);

                        if (xFile) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }
}
