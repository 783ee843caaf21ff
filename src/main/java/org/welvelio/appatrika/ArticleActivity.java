/*
 * Fetches one issue's articles from the web service, using the worker thread and UI-thread handoff
 * in ServiceListActivity, and shows them through ListArticleAdapter. fetch asks the service for
 * the issue named by the "IssueId" extra. toAdapter then splits each "pList" row into parallel
 * lists, so index i in every list describes row i.
 */
package org.welvelio.appatrika;

import android.widget.ListAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Lists the articles of one issue (extra "IssueId"), as TagArticleActivity does for a tag.
 */
public class ArticleActivity extends ServiceListActivity {

    @Override
    String fetch() {
        return wc.GetSearchArticle(getIntent().getStringExtra("IssueId"));
    }

    @Override
    ListAdapter toAdapter(JSONArray rows) throws JSONException {
        // Each getInt or getString throws JSONException when a row lacks that key.
        // ServiceListActivity catches it and leaves the list empty, so one bad row hides the whole
        // issue.
        ArrayList<Integer> alId = new ArrayList<Integer>();
        ArrayList<Integer> alIsDemo = new ArrayList<Integer>();
        ArrayList<String> alIssueName = new ArrayList<String>();
        ArrayList<String> alAuthorName = new ArrayList<String>();
        ArrayList<String> alArticleTitle = new ArrayList<String>();
        ArrayList<String> alArticleImage = new ArrayList<String>();
        ArrayList<String> alArticleFile = new ArrayList<String>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject item = rows.getJSONObject(i);
            alId.add(item.getInt("Id"));
            alIssueName.add(item.getString("IssueName"));
            alAuthorName.add(item.getString("AuthorName"));
            alArticleTitle.add(item.getString("ArticleTitle"));
            alArticleImage.add(item.getString("ArticleImage"));
            alArticleFile.add(item.getString("ArticleFile"));
            alIsDemo.add(item.getInt("IsDemo"));
        }
        // The lists are passed by position and IsDemo comes last, so this order must match the
        // adapter's constructor.
        return new ListArticleAdapter(alId, alIssueName, alAuthorName, alArticleTitle, alArticleImage,
                alArticleFile, alIsDemo, getApplicationContext());
    }
}
