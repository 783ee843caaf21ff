/*
 * Shows a list of tags, each row with its 1-based number and its tag name. Tapping a row opens
 * TagArticleActivity, passing that tag's namefull entry as TagId and its name as TagName. The
 * constructor copies both lists into arrays indexed by position, which getView reads for the row
 * text and the click extras.
 */
package org.welvelio.appatrika;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;

public class ListTagAdapter extends BaseAdapter {


    /*********** Declare Used Variables *********/
    Context _Context;
    Integer[] xSrNo;
    String[] xIssueName;
    String[] xIssueNameFull;

    private ArrayList<String> _url = new ArrayList<String>();

    private VolleySingleton mVolleySingleton;
    private ImageLoader mImageLoader;

    /**
     * name supplies the displayed tag names and namefull the matching ids at the same index;
     * namefull must be at least as long as name, or the copy loop throws
     * IndexOutOfBoundsException.
     */
    public ListTagAdapter(ArrayList<String> name, ArrayList<String> namefull, Context context) {

        mVolleySingleton = VolleySingleton.getInstance();
        mImageLoader = mVolleySingleton.getImageLoader();

       /********** Take passed values **********/
        _Context = context;
        xSrNo = new Integer[name.size()];
        xIssueName = new String[name.size()];
        xIssueNameFull = new String[namefull.size()];

        for (int i = 0; i < name.size(); i++){
            xIssueName[i] = name.get(i);
            xIssueNameFull[i] = namefull.get(i);
            xSrNo[i] = i+1;
        }
    }

    /**
     * The row count equals name.size() at construction; an empty list shows nothing.
     */
    public int getCount() {//return get Length
        return xIssueName.length;
    }

    public Object getItem(int position) {//Get Object
        return null;
    }

    public long getItemId(int position) {//Get Position
        return 0;
    }



    public View getView(final int xPosition, View xConvertView, ViewGroup xParent) {

        View row;

        // A new row view is inflated for every position.
        LayoutInflater inflater= (LayoutInflater)_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        row = inflater.inflate(R.layout.tag_row1, xParent, false);

        TextView tvName = (TextView) row.findViewById(R.id.tvName);
        TextView tvId = (TextView) row.findViewById(R.id.tvId);
        tvName.setText(xIssueName[xPosition]);
        // Numbering is position plus one, so position 0 shows "1".
        tvId.setText(Integer.toString(xPosition+1));

        row.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg) {
                // NEW_TASK is set because the start goes through _Context, which need not be an
                // Activity.
                Intent i = new Intent(_Context, TagArticleActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The position is captured when the row is built, so a click sends the id and name
                // at that index.
                i.putExtra("TagId", xIssueNameFull[xPosition].toString());
                i.putExtra("TagName", xIssueName[xPosition].toString());
                _Context.startActivity(i);
            }
        });
        return row;
    }
}
