/*
 * Lists saved issues by folder name, showing each issue's cover read from
 * "Issue/<name>/<name>.jpg" in the app's external files and opening SavedArticleActivity with the
 * folder name when a row is tapped. The constructor numbers rows from 1 and copies the two lists
 * into arrays indexed by row position.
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

public class ListSavedAdapter extends BaseAdapter {
    Context _Context;
    Integer[] xSrNo;
    String[] xIssueName;
    String[] xIssueNameFull;

    private ArrayList<String> _url = new ArrayList<>();

    //volley settings
    private VolleySingleton mVolleySingleton = VolleySingleton.getInstance();
    private ImageLoader mImageLoader = mVolleySingleton.getImageLoader();

    public ListSavedAdapter(
            ArrayList<String> ZIssue,
            ArrayList<String> ZIssueName, Context context) {
        this._Context = context;
        // Both name arrays and the numbers follow ZIssue.size(), so ZIssueName must hold at least
        // as many entries or get throws.
        xSrNo = new Integer[ZIssue.size()];
        xIssueName = new String[ZIssue.size()];
        xIssueNameFull = new String[ZIssueName.size()];
        for (int i = 0; i < ZIssue.size(); i++) {
            this.xIssueName[i] = ZIssue.get(i);
            this.xIssueNameFull[i] = ZIssueName.get(i);
            // Numbers run from 1, so the third issue gets 3.
            this.xSrNo[i] = i + 1;
        }
    }

    @Override
    public int getCount() {
        // The row count follows the short names only.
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

        LayoutInflater inflater = (LayoutInflater) _Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.saved_row1, parent, false);
        TextView tvName = (TextView) row.findViewById(R.id.tvName);
        TextView tvId = (TextView) row.findViewById(R.id.tvId);
        tvName.setText(xIssueName[xPosition]);
        final ImageView thumb = (ImageView) row.findViewById(R.id.imgThumb);


        // thumbnail saved as Issue/<name>/<name>.jpg
        File dir = _Context.getExternalFilesDir("Issue/" + xIssueName[xPosition]);
        String filename = xIssueName[xPosition];
        File file = new File(dir, filename + ".jpg");

        // resize with centerInside scales the cover to fit inside a 150 by 150 box while keeping
        // its shape, so a 300 by 200 image is drawn at 150 by 100.
        Picasso.with(_Context)
                .load(file)
                .resize(150, 150)
                .centerInside()
                .into(thumb);


        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(_Context, SavedArticleActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The folder name is passed as the key the next screen uses to find the issue's
                // files.
                i.putExtra("IssueFolder", xIssueName[xPosition].toString());

                _Context.startActivity(i);

            }
        });


        return row;

    }

    /**
     * Queues _Url on the shared Volley ImageLoader with a listener from ImageLoaderPlus that uses
     * the app icon for both the default and error image, sized 500 by 500; an empty address
     * requests nothing.
     */
    private void loadImages(String _Url, ImageView _Image) {

        if (!_Url.equals("")) {
            ImageLoader.ImageListener listener = ImageLoaderPlus.getImageListener1(MyApplication.getAppContext(), _Image, R.drawable.icon,
                    R.drawable.icon, 500, 500);
            mImageLoader.get(_Url, listener);


        }
    }

}
