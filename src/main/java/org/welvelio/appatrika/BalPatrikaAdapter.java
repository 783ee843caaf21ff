/*
 * Supplies the rows of an article list. The constructor copies four parallel lists into arrays and
 * numbers the entries from 1. getView builds a row from those arrays for a position, showing its
 * serial number and title. Tapping a row opens BalPatrikaReaderActivity with that row's file and
 * title. CheckArticle looks in external storage for a stored, non-image file of an issue.
 */
package org.welvelio.appatrika;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class BalPatrikaAdapter extends BaseAdapter {
    Context _Context;
    Integer[] xId;
    Integer[] xSrNo;
    String[] xTitle;
    String[] xFile;
    String[] xDate;
    private ArrayList<String> _url = new ArrayList<String>();

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Every array is filled by index up to Id.size(), so title, file and Date must each hold at
     * least that many entries, or get throws; for three ids the serial numbers come out 1, 2, 3.
     */
    public BalPatrikaAdapter(ArrayList<Integer> Id, ArrayList<String> title,ArrayList<String> file,ArrayList<String> Date, Context context) {

        _Context = context;

        xId = new Integer[Id.size()];
        xSrNo = new Integer[Id.size()];
        xTitle = new String[title.size()];
        xFile = new String[file.size()];
        xDate = new String[Date.size()];
        for (int i = 0; i < Id.size(); i++) {
            xId[i] = Id.get(i);
            xTitle[i] = title.get(i);
            xFile[i] = file.get(i);
            xDate[i] = Date.get(i);
            xSrNo[i] = i + 1;
        }
    }

    @Override
    public int getCount() {
        return xId.length;
    }

    @Override
    public View getView(final int xPosition, View xView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) _Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call; xView is never reused.
        View row = inflater.inflate(R.layout.balpatrika_row, parent, false);
        TextView xTvId = (TextView) row.findViewById(R.id.tvId);
        TextView xTvTitle = (TextView) row.findViewById(R.id.tvTitle);

        xTvId.setText(xSrNo[xPosition].toString());
        xTvTitle.setText(xTitle[xPosition]);


        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(_Context, BalPatrikaReaderActivity.class);
                // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is
                // not an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // "File" and "Title" are the keys the reader reads in onCreate.
                intent.putExtra("File", xFile[xPosition].toString());
                intent.putExtra("Title", xTitle[xPosition].toString());
                _Context.startActivity(intent);
            }
        });

        return row;
    }
    /**
     * Returns true when the issue/<xSubDir> directory holds a file whose name contains xName and
     * not "jpg". For example, xName "12" matches "12.pdf" but not "12.jpg". It returns false when
     * the directory is null, missing or empty.
     */
    private boolean CheckArticle(String xSubDir,String xName){
        File[] files = null;

        File mediaStorageDir = MyApplication.getAppContext().getExternalFilesDir("issue/" + xSubDir);
        if (mediaStorageDir != null) {
            if (mediaStorageDir.exists()) {
                files = mediaStorageDir.listFiles();
            }

            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    String fname = files[i].getName();
                    if (!fname.contains("jpg") && fname.contains(xName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


}
