/*
 * Lists books saved on the device, each row showing a folder name and the cover stored beside it.
 * The cover path Book/<name>/<name>.jpg under external app storage is the layout ListBookAdapter
 * writes, so a folder named "ab" shows Book/ab/ab.jpg. Tapping a row opens SavedChapterActivity
 * with that folder name.
 */
package org.welvelio.appatrika;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class ListBookSavedAdapter extends BaseAdapter {
    Context _Context;
    Integer[] xSrNo;
    String[] xIssueName, xIssueNameFull;

    //Volley Library
    private ImageLoader mImageLoader;
    private VolleySingleton mVolleySingleton;

    private ArrayList<String> _url = new ArrayList<String>();

    /**
     * Both name arrays are filled up to arIssue.size(), so arIssueFull must be at least that long;
     * xSrNo numbers rows from 1.
     */
    public ListBookSavedAdapter(ArrayList<String> arIssue, ArrayList<String> arIssueFull, Context _context) {
        this._Context = _context;

        //Volley Library
        mVolleySingleton = VolleySingleton.getInstance();
        mImageLoader = mVolleySingleton.getImageLoader();

        xSrNo = new Integer[arIssue.size()];
        xIssueName = new String[arIssue.size()];
        xIssueNameFull = new String[arIssueFull.size()];

        for (int i = 0; i < arIssue.size(); i++) {
            xIssueName[i] = arIssue.get(i);
            xIssueNameFull[i] = arIssueFull.get(i);

            xSrNo[i] = i + 1;
        }
    }

    @Override
    public int getCount() {
        // The row count follows the short names alone.
        return xIssueName.length;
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

        // Loading saved_row1.xml
        gridView = inflater.inflate(R.layout.saved_row1, parent, false);

        // Get reference of widgets from saved_row1.xml
        TextView tvName = (TextView) gridView.findViewById(R.id.tvName);
        TextView tvId = (TextView) gridView.findViewById(R.id.tvId);
        tvName.setText(xIssueName[xPosition]);

        ImageView imgThumb = (ImageView) gridView.findViewById(R.id.imgThumb);

        // Picasso loads the cover from the local file and scales it to fit within 150 by 150 while
        // keeping its aspect ratio.
        File externalFilesDirectory = _Context.getExternalFilesDir("Book/" + xIssueName[xPosition]);

        File file = new File(externalFilesDirectory, xIssueName[xPosition] + ".jpg");

        Picasso.with(_Context).load(file).resize(150, 150).centerInside().into(imgThumb);

        // Click of list item response
        gridView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting Intent
                Intent intent = new Intent(_Context, SavedChapterActivity.class);
                // The new-task flag lets the activity start from a context that is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("IssueFolder", xIssueName[xPosition].toString());
                _Context.startActivity(intent);
            }
        });

        return gridView;
    }

    //Volley Library - Load Image
    private void loadImages(String strUrl, ImageView imgv) {
        if (!(strUrl.equals(""))) {
            ImageLoader.ImageListener listener = ImageLoaderPlus.getImageListener1(MyApplication.getAppContext(),
                    imgv, R.drawable.icon, R.drawable.icon, 500, 500);
            mImageLoader.get(strUrl, listener);
        }

    }
}
