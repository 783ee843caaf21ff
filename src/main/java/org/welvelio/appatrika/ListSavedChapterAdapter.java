/*
 * Lists the saved chapter files of one book, each a name passed to the constructor and stored
 * under the app's external "Book/<IssueName>" folder. Each row shows a 1-based number and the name
 * without ".dat". Tapping a row opens SavedBookReaderActivity with the file and book name. The
 * delete button confirms through alertMessage, then deletes the file and recreates the activity so
 * the list is read again. The constructor copies the lists into arrays that getView indexes by
 * position, and xIssueName ties together the reader extra and the folder used for deletes.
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

import java.io.File;
import java.util.ArrayList;

public class ListSavedChapterAdapter extends BaseAdapter {


    /*********** Declare Used Variables *********/
    Activity _Activity;
    Context _Context;
    Integer[] xSrNo;
    String[] xArtName;
    String[] xArtNameFull;
    String xIssueName;

    private ArrayList<String> _url = new ArrayList<String>();

    private VolleySingleton mVolleySingleton;
    private ImageLoader mImageLoader;

    /**
     * name and namefull are read at the same index, so namefull must be at least as long as name;
     * otherwise the copy loop throws IndexOutOfBoundsException.
     */
    public ListSavedChapterAdapter(ArrayList<String> name, ArrayList<String> namefull, String IssueName, Context context, Activity Activity) {

        mVolleySingleton = VolleySingleton.getInstance();
        mImageLoader = mVolleySingleton.getImageLoader();

       /********** Take passed values **********/
        _Context = context;
        _Activity = Activity;
        xSrNo = new Integer[name.size()];
        xArtName = new String[name.size()];
        xArtNameFull = new String[namefull.size()];
        // The book name serves as the subfolder under "Book/" for deletes and is passed to the
        // reader as IssueName.
        xIssueName = IssueName;

        // Example: name = [c1.dat, c2.dat] gives xArtName = [c1.dat, c2.dat] and xSrNo = [1, 2].
        for (int i = 0; i < name.size(); i++){
            xArtName[i] = name.get(i);
            xArtNameFull[i] = namefull.get(i);
            xSrNo[i] = i+1;
        }
    }

    /**
     * The row count equals name.size() at construction.
     */
    public int getCount() {//return get Length
        return xArtName.length;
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
        row = inflater.inflate(R.layout.saved_chapter_row, xParent, false);

        TextView tvName = (TextView) row.findViewById(R.id.tvName);
        TextView tvId = (TextView) row.findViewById(R.id.tvId);
        ImageButton btnDel = (ImageButton) row.findViewById(R.id.btnDel);

        // Rows are numbered by position; the third row (position 2) shows "3".
        tvId.setText(Integer.toString(xPosition+1));
        // Only the label drops ".dat"; the reader and the delete lookup get the full file name.
        tvName.setText(xArtName[xPosition].replace(".dat", ""));

        ImageView thumbnail = (ImageView) row.findViewById(R.id.imgThumb);

        row.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg) {
                Intent i = new Intent(_Context, SavedBookReaderActivity.class);
                // NEW_TASK is needed because the start goes through _Context, which need not be an
                // Activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("ArtFile", xArtName[xPosition].toString());
                i.putExtra("IssueName", xIssueName);
                _Context.startActivity(i);
            }
        });

        btnDel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg) {
                // For IssueName "Novel", the file is looked for in the app-specific external
                // "Book/Novel" directory.
                File folder = _Context.getExternalFilesDir("Book/" + xIssueName);
                File file = new File(folder, xArtName[xPosition]);
                // A missing file skips the dialog entirely.
                if (file.exists()) {
                    alertMessage(file);
                }
            }

        });
        return row;
    }

    /**
     * Fetches the image at _ImagePath through the shared Volley ImageLoader into img, with
     * R.drawable.icon as both the placeholder and the error image; an empty path makes no request,
     * and a null path throws at equals.
     */
    private void loadImages(String _ImagePath, ImageView img) {
        if(!_ImagePath.equals("")) {
            ImageLoader.ImageListener listener;

            listener = ImageLoaderPlus.getImageListener1(MyApplication.getAppContext(),
                    img, R.drawable.icon, R.drawable.icon, 500, 500);

            mImageLoader.get(_ImagePath, listener);
        }
    }






    /**
     * Asks before deleting; the file is removed only on Yes, and the screen lists again. No just
     * closes the dialog.
     */
    public void alertMessage(final File _fdel){
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        _fdel.delete();
                        // Recreating the activity rebuilds the chapter list without the deleted
                        // file, because the arrays here are never changed.
                        _Activity.recreate();
                        break;

                    case  DialogInterface.BUTTON_NEGATIVE:
                        break;
                }

            }
        };
        // The dialog is built on the Activity so it has a window to attach to.
        AlertDialog.Builder builder = new AlertDialog.Builder(_Activity);
        builder.setMessage("Are you sure?").setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();

    }

}
