/*
 * Lists the saved article files of one issue folder, each row showing a thumbnail and the name
 * without ".dat". Tapping a row opens SavedReaderActivity, and the row's delete button asks for
 * confirmation before removing the file. All paths resolve under the app's external
 * "Issue/<xIssueName>" folder: delete uses the stored file name as is, while the thumbnail name
 * strips spaces and ".dat". After a confirmed delete the hosting Activity is recreated so the
 * screen is built again.
 */
package org.welvelio.appatrika;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class ListSavedArticleAdapter extends BaseAdapter {
    Context _Context;
    /**
     * _Context is used to inflate rows and start activities; _Activity is kept for the dialog and
     * for recreate after a delete.
     */
    Activity _Activity;
    Integer[] xSrNo;
    String[] xArtName;
    String xIssueName;
    String[] xArtNameFull;

    private ArrayList<String> _url = new ArrayList<>();

    //volley settings
    private VolleySingleton mVolleySingleton = VolleySingleton.getInstance();
    private ImageLoader mImageLoader = mVolleySingleton.getImageLoader();

    public ListSavedArticleAdapter(
            ArrayList<String> ZArticle,
            ArrayList<String> ZIssueName, String iName, Context context, Activity activity) {
        this._Context = context;
        this._Activity=activity;
        // Both name arrays and the numbers follow ZArticle.size(), so ZIssueName must hold at
        // least as many entries or get throws.
        xSrNo = new Integer[ZArticle.size()];
        xArtName = new String[ZArticle.size()];
        xArtNameFull = new String[ZIssueName.size()];
        xIssueName = iName;
        for (int i = 0; i < ZArticle.size(); i++) {
            this.xArtName[i] = ZArticle.get(i);
            this.xArtNameFull[i] = ZIssueName.get(i);
            this.xSrNo[i] = i + 1;
        }
    }

    @Override
    public int getCount() {
        // The row count follows the article names only.
        return xArtName.length;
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
        View row = inflater.inflate(R.layout.saved_row2, parent, false);
        final TextView tvName = (TextView) row.findViewById(R.id.tvName);
        TextView tvId = (TextView) row.findViewById(R.id.tvId);
        ImageButton b1=(ImageButton)row.findViewById(R.id.btnDel);
        // replace removes every ".dat" in the name, so "Rain.dat" is shown as "Rain".
        tvName.setText(xArtName[xPosition].replace(".dat", ""));
        final ImageView thumb = (ImageView) row.findViewById(R.id.imgThumb);


        // article thumbnail: name without spaces and ".dat", as .jpg
        File dir = _Context.getExternalFilesDir("Issue/" + xIssueName);
        String filename = xArtName[xPosition];
        // "My Story.dat" looks for "MyStory.jpg" in the issue folder.
        String Fname=filename.replace(" ","").replace(".dat","");
        File file = new File(dir, Fname + ".jpg");
        Picasso.with(_Context)
                .load(file)
                .resize(150, 150)
                .centerInside()
                .into(thumb);


        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(_Context, SavedReaderActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // ArtFile is the full stored name, ".dat" included, so the reader can open the
                // file directly.
                i.putExtra("ArtFile", xArtName[xPosition].toString());
                i.putExtra("IssueName", xIssueName);

                _Context.startActivity(i);

            }
        });

        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final File dir = _Context.getExternalFilesDir("Issue/" + xIssueName);
                final String filename = xArtName[xPosition].toString();
                // The file deleted is the stored name itself, not the thumbnail; the .jpg stays on
                // disk.
                File file = new File(dir, filename);
                // When the file is already gone, the tap does nothing and no dialog appears.
                if(file.exists())
                {
                    alertMessage(file);

                }
            }
        });


        return row;

    }

    private void loadImages(String _Url, ImageView _Image) {

        if (!_Url.equals("")) {
            ImageLoader.ImageListener listener = ImageLoaderPlus.getImageListener1(MyApplication.getAppContext(), _Image, R.drawable.icon,
                    R.drawable.icon, 500, 500);
            mImageLoader.get(_Url, listener);


        }
    }

    /**
     * The dialog is built on _Activity because an AlertDialog needs an Activity window. Yes
     * deletes the file and lists the screen again; No only closes the dialog.
     */
    public void alertMessage(final File _fdel) {

        // One listener serves both buttons; which tells them apart.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        _fdel.delete();
                        // Runs after delete returns, whatever delete reports.
                        _Activity.recreate();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(_Activity);
        builder.setMessage("Are you sure?").setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();


    }


}
