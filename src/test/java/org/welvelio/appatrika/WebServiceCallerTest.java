/*
 * Calls each WebServiceCaller method directly and compares the JSON it returns with the service
 * data, mostly through column(). The device calls at the end depend on their order: registering a1
 * fills Device1, and unregistering it empties Device1 again.
 */
package org.welvelio.appatrika;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class WebServiceCallerTest extends AppTest {

    /** The given field of each "pList" row, comma-joined. */
    static String column(String answer, String key) throws Exception {
        // Example: {"pList":[{"Id":1},{"Id":2}]} with key "Id" gives "1,2", and an empty list
        // gives "". getString also turns numeric fields into their text.
        JSONArray rows = new JSONObject(answer).getJSONArray("pList");
        StringBuilder values = new StringBuilder();
        for (int i = 0; i < rows.length(); i++) {
            values.append(i > 0 ? "," : "").append(rows.getJSONObject(i).getString(key));
        }
        return values.toString();
    }

    @Test
    public void everyCallIsAnsweredFromTheServiceData() throws Exception {
        WebServiceCaller wc = new WebServiceCaller();
        assertEquals("1,2,3,4", column(wc.GetAllActiveIssues(), "Id"));
        assertEquals("3,4", column(wc.GetUserIssues(",2018,BK1"), "Id"));
        // Order matters here: the three latest issues are expected newest first.
        assertEquals("4,3,2", column(wc.GetThreeIssues(), "Id"));
        assertEquals("Daily Prayer,The Clever Crow", column(wc.GetSearchArticle("1"), "ArticleTitle"));
        // Article files are expected as the files prefix plus the file name.
        assertEquals(files + "article1.pdf", column(wc.GetSearchArticle("3"), "ArticleFile"));
        assertEquals("The Clever Crow,Rain Song", column(wc.GetTagArticle("2"), "ArticleTitle"));
        assertEquals("Bal Patrika June,Bal Patrika July", column(wc.GetAllBalPatrika(), "Title"));
        assertEquals("GITA", column(wc.GetUserBooks(",2018,BK1"), "ShortCode"));
        assertEquals("Chapter One,Chapter Two", column(wc.GetBookChapters("1"), "ChName"));

        JSONObject login = new JSONObject(wc.CheckUserLogin("reader@example.com", "secret"));
        assertEquals("True", login.getString("Valid"));
        // Products holds the login's codes as a JSON array, with no empty entries.
        assertEquals("[\"2018\",\"BK1\"]", login.getJSONArray("Products").toString());
        assertEquals("False", new JSONObject(wc.CheckUserLogin("reader@example.com", "wrong")).getString("Valid"));

        // Device a1 must be registered before GetRegDevices can show it and before
        // UnregisterDevice can remove it.
        assertEquals("{\"UserResult\":\"1\"}", wc.SaverUserDevice("reader@example.com", "secret", "a1"));
        assertEquals("{\"Device1\":\"a1\",\"Device2\":\"\"}", wc.GetRegDevices("reader@example.com"));
        assertEquals("{\"UserResult\":\"1\"}", wc.UnregisterDevice("reader@example.com", "secret", "a1"));
        assertEquals("{\"Device1\":\"\",\"Device2\":\"\"}", wc.GetRegDevices("reader@example.com"));
    }
}
