/*
 * Fetches every Bal Patrika entry through ServiceListActivity's worker thread. It turns the
 * "pList" rows into four parallel lists (id, title, file address, date) for BalPatrikaAdapter.
 */
package org.welvelio.appatrika;

import android.widget.ListAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Lists the Bal Patrika PDFs; a row opens BalPatrikaReaderActivity.
 */
public class BalPatrikaActivity extends ServiceListActivity {

    @Override
    String fetch() {
        return wc.GetAllBalPatrika();
    }

    @Override
    ListAdapter toAdapter(JSONArray rows) throws JSONException {
        // The lists stay index-aligned: row i fills slot i of each, and a row missing any key
        // aborts the whole list.
        ArrayList<Integer> alId = new ArrayList<Integer>();
        ArrayList<String> alTitle = new ArrayList<String>();
        ArrayList<String> alFile = new ArrayList<String>();
        ArrayList<String> alDate = new ArrayList<String>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject item = rows.getJSONObject(i);
            alId.add(item.getInt("Id"));
            alTitle.add(item.getString("Title"));
            alFile.add(item.getString("File"));
            alDate.add(item.getString("Date"));
        }
        // The argument order must match BalPatrikaAdapter's constructor.
        return new BalPatrikaAdapter(alId, alTitle, alFile, alDate, getApplicationContext());
    }
}
