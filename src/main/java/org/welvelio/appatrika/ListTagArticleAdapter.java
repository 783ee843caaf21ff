/*
 * Lists the articles under one tag, built from parallel lists given to the constructor; each row
 * shows the article title, its issue name and a thumbnail loaded with Picasso. Once a thumbnail
 * loads, it is also written as a JPEG into the issue's external "Issue/<issue>" folder. Rows whose
 * article already has a saved file in that folder, as found by CheckArticle, get a highlighted
 * background. Tapping a row opens ReaderActivity with the article file, issue, 1-based serial
 * number and title. Every list is read at the same index as id, so each must be at least as long
 * as id.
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

public class ListTagArticleAdapter extends BaseAdapter {


    /*********** Declare Used Variables *********/
    Context _Context;
    Integer[] xId;
    Integer[] xSrNo;
    String[] xIssueName;
    String[] xAuthorName;
    String[] xArticleTitle;
    String[] xArticleImage;
    String[] xArticleFile;
    Integer[] xIsDemo;

    private ArrayList<String> _url = new ArrayList<String>();

    private VolleySingleton mVolleySingleton;
    private ImageLoader mImageLoader;

    /**
     * All seven lists are parallel by index, and the row count comes from id; any list shorter
     * than id makes the copy loop throw IndexOutOfBoundsException.
     */
    public ListTagArticleAdapter(ArrayList<Integer> id, ArrayList<String> issue, ArrayList<String> author, ArrayList<String> title, ArrayList<String> articleimage, ArrayList<String> articlefile, ArrayList<Integer> IsDemo, Context context) {

        mVolleySingleton = VolleySingleton.getInstance();
        mImageLoader = mVolleySingleton.getImageLoader();

       /********** Take passed values **********/
        _Context = context;
        xId = new Integer[id.size()];
        xSrNo = new Integer[id.size()];
        xIssueName = new String[issue.size()];
        xAuthorName = new String[author.size()];
        xArticleTitle = new String[title.size()];
        xArticleImage = new String[articleimage.size()];
        xArticleFile = new String[articlefile.size()];
        xIsDemo = new Integer[IsDemo.size()];


        for (int i = 0; i < id.size(); i++){
            xId[i] = id.get(i);
            xIssueName[i] = issue.get(i);
            xAuthorName[i] = author.get(i);
            xArticleTitle[i] = title.get(i);
            xArticleImage[i] = articleimage.get(i);
            xArticleFile[i] = articlefile.get(i);
            xIsDemo[i] = IsDemo.get(i);
            // Serial numbers start at 1, so the first article gets SrNo 1 and is sent to the
            // reader as the string "1".
            xSrNo[i] = i+1;
        }

    }

    /**
     * The row count equals id.size() at construction.
     */
    public int getCount() {//return get Length
        return xId.length;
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
        row = inflater.inflate(R.layout.tag_article_row, xParent, false);

        TextView tvId = (TextView) row.findViewById(R.id.tvId);
        TextView tvTitle = (TextView) row.findViewById(R.id.tvTitle);
        ImageView thumbnail = (ImageView) row.findViewById(R.id.imgThumb);
        final ProgressBar progressBar;
        progressBar = (ProgressBar) row.findViewById(R.id.pbar);
        final ViewAnimator animator = (ViewAnimator) row.findViewById(R.id.animator);

        // The load is only started here; its callback can run after getView returns, so it works
        // on the captured holder, animator, issue and title.
        loadImagePicasso(xArticleImage[xPosition], thumbnail, animator, xIssueName[xPosition], xArticleTitle[xPosition]);

        tvTitle.setText(xArticleTitle[xPosition]);
        // The tvId view shows the issue name, not a number.
        tvId.setText(xIssueName[xPosition]);

        row.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg) {

                progressBar.setVisibility(View.GONE);
                Intent i = new Intent(_Context, ReaderActivity.class);
                // NEW_TASK is set because the start goes through _Context, which need not be an
                // Activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("ArtFile", xArticleFile[xPosition].toString());
                i.putExtra("IssueName", xIssueName[xPosition].toString());
                // SrNo is the list position plus one, not the article id.
                i.putExtra("SrNo", xSrNo[xPosition].toString());
                i.putExtra("Title", xArticleTitle[xPosition].toString());
                _Context.startActivity(i);
            }
        });

        // Any exception from the saved-file check is swallowed, and the row keeps its default
        // background.
        try{
            boolean xSavedFile = CheckArticle(xIssueName[xPosition].toString(),xArticleTitle[xPosition].toString());

            // Highlight articles that are already saved on the device.
            if(xSavedFile == true)
                row.setBackgroundColor(Color.rgb(203,155,140));
        }catch (Exception e)
        {}
        return row;
    }




    /**
     * A Volley-based loader that uses R.drawable.blank as both the placeholder and the error
     * image; an empty path makes no request.
     */
    private void loadImages(String _ImagePath, ImageView img,  final ProgressBar _Bar) {

        if(!_ImagePath.equals("")) {
            ImageLoader.ImageListener listener;

            listener = ImageLoaderPlus.getImageListener1(MyApplication.getAppContext(),
                    img, R.drawable.blank, R.drawable.blank, 500, 500);

            mImageLoader.get(_ImagePath, listener);
            if ((img != null) && (img.getTag() == "Ok")) {
                _Bar.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Animator child 1 shows while loading and child 0 once the image is in; on failure
     * EmptyCallback does nothing, so child 1 stays. An empty path loads nothing.
     */
    private void loadImagePicasso(String _ImagePath, final ImageView holder, final ViewAnimator animator, final String xIssue, final String xTitle) {
        if (_ImagePath.equals("")) return;
        animator.setDisplayedChild(1);
        // Picasso loads into holder, and only onSuccess is overridden, so a failed load runs
        // nothing further.
        Picasso.with(_Context).load(_ImagePath).into(holder,new Callback.EmptyCallback()
        {
            @Override
            public void onSuccess()
            {
                animator.setDisplayedChild(0);

                // Saving waits for a successful load, because SaveImage reads the bitmap now held
                // by the holder's drawable.
                SaveImage(holder, xIssue, xTitle);
            }
        });
    }

    /**
     * Writes the shown thumbnail as a JPEG into "Issue/<xIssue>", named after the title with its
     * spaces removed; for example, title "My Story" in issue "Jan" becomes Issue/Jan/MyStory.jpg.
     * Any exception is caught and dropped, so a failed save simply leaves no file.
     */
    private void SaveImage(ImageView xImg, String xIssue, String xTitle){
        Bitmap bitmap = null;
        try {
            File folder = _Context.getExternalFilesDir("Issue/" + xIssue);

            String xFile = xTitle.replace(" ","");
            File file = new File(folder,  xFile + ".jpg");
            FileOutputStream out = null;
            try {
                // The cast to BitmapDrawable throws ClassCastException for any other drawable
                // type, and the outer catch absorbs it.
                bitmap = ((BitmapDrawable) xImg.getDrawable()).getBitmap();
                // An existing file is kept, not overwritten, so each title's thumbnail is written
                // at most once.
                if (!file.exists()) {
                    out = new FileOutputStream(file);
                    // Quality 100 is the highest JPEG quality setting.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
            } catch (IOException e) {
                e.getMessage();
            } finally {
                try {
                    out.close();
                } catch (IOException e) {
                    e.getMessage();
                }
            }
        }
        catch(Exception e){

        }
    }


    // True when the issue folder holds a non-image file whose name contains the article title.
    private boolean CheckArticle(String _IssueName, String _ArticleName){
        boolean xSavedFile = false;
        File[] files=null;
        // This is the same "Issue/<issue>" folder that SaveImage writes thumbnails into, which is
        // why names containing "jpg" are skipped below.
        File folder = MyApplication.getAppContext().getExternalFilesDir("Issue/" + _IssueName);

        if (folder != null) {
            if (folder.exists()) {
                files = folder.listFiles();
            }
            for(int i=0;i<files.length;i++)
            {
                // Saved thumbnails have "jpg" in their names, so any name containing "jpg" is
                // excluded. Matching is by substring: the title "Rain" matches a file named "Rain
                // Song.txt".
                if (!files[i].getName().contains("jpg")) {
                    if(files[i].getName().contains(_ArticleName)) {
                         xSavedFile = true;
                        // The first match is enough, so the scan stops there.
                        break;
                    }
                }
            }
        }
        return  xSavedFile;
    }

}
