package org.welvelio.appatrika;

import android.widget.ListAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Lists the chapters of one book (extras "BookId" and "ShortCode"). Each chapter is stored in the
 * book's folder Book/<ShortCode>, where ListBookAdapter keeps the cover, so that folder is what the
 * rows hand on as "BookId".
 */
public class ChapterActivity extends ServiceListActivity {

    @Override
    String fetch() {
        return wc.GetBookChapters(getIntent().getStringExtra("BookId"));
    }

    @Override
    ListAdapter toAdapter(JSONArray rows) throws JSONException {
        String folder = getIntent().getStringExtra("ShortCode");
        ArrayList<Integer> alId = new ArrayList<Integer>();
        ArrayList<String> alName = new ArrayList<String>();
        ArrayList<String> alImage = new ArrayList<String>();
        ArrayList<String> alFile = new ArrayList<String>();
        ArrayList<String> alFolder = new ArrayList<String>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject item = rows.getJSONObject(i);
            alId.add(item.getInt("ChId"));
            alName.add(item.getString("ChName"));
            alImage.add(item.getString("ChImage"));
            alFile.add(item.getString("ChFile"));
            alFolder.add(folder);
        }
        return new ListChapterAdapter(alId, alName, alImage, alFile, alFolder, getApplicationContext());
    }
}
