/*
 * Shows a news feed as a list. onCreate reads a feed address from the launching intent and wraps
 * it into a request to the backend's getJsonRss endpoint, and getFeed fetches the JSON form of the
 * feed asynchronously. The success handler parses the rss.channel object into the shared rc field,
 * binds its items through RssAdapter, and opens a tapped item's link as a fullscreen article
 * feature. A progress dialog covers the request and is dismissed on success, on parse error and on
 * HTTP failure.
 */
package com.siemens.sdk.flow.trm;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.trm.data.json.FeatureInstance;
import com.siemens.sdk.flow.trm.data.json.rss.RssChannel;
import com.siemens.sdk.flow.trm.data.json.rss.RssItem;
import com.siemens.sdk.flow.utils.AsyncHttp;
import com.siemens.sdk.flow.utils.LibConst;
import com.siemens.sdk.flow.utils.Utils;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class RssActivity extends AppCompatActivity {

    public static final String TAG = RssActivity.class.getSimpleName();

    public Context ctx = this;

    public Utils u;

    public ListView lv;

    /**
     * Parsed feed, set by the success handler. The item click listener indexes rc.getItem() by row
     * position, so it reads the same list the adapter shows.
     */
    public RssChannel rc;

    public TextView empty;

    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rss);

        u = Utils.getInstance();

        //endpoint for get json rss feed
        String base_path = LibConst.getInstance().BASE_URL_CON + "/getJsonRss?apiKey=" + getResources().getString(R.string.setting_trm_api_key) + "&rss=";

        // Must run before getFeed, because the response handler sets the adapter on lv.
        initViews();

        //get activity title from the intent and show it as the screen title
        String feature_activity_name = getIntent().getStringExtra("feature_activity_name");
        // A missing or empty extra keeps the default activity title, which getFeed also uses as
        // the progress dialog title.
        if (feature_activity_name != null && !feature_activity_name.equals("")) {
            setTitle(feature_activity_name);
        }

        //get rss url from the intent extras
        Bundle extras = getIntent().getExtras();
        // The extras bundle is read without a null check, so the activity must be started with
        // extras. With no rss_url key, the built-in default feed is used.
        String rssUrl = extras.getString("rss_url", "http://rss.cnn.com/rss/edition.rss");
        if (!rssUrl.startsWith("http")) {
            rssUrl = "http://" + rssUrl;
        }

        try {
            // The whole feed address is URL-encoded, so its own ?, & and / characters travel as
            // one rss parameter value instead of splitting the backend query.
            getFeed(base_path + URLEncoder.encode(rssUrl, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run. If it
            // did, no request would be made and no dialog shown.
            e.printStackTrace();
        }
    }

    private void initViews() {
        lv = (ListView) findViewById(R.id.rss_list_view);
        empty = (TextView) findViewById(R.id.empty_rss);
        lv.setEmptyView(empty);
    }

    private void getFeed(String url) {

        // Back key and outside touch can cancel the dialog, but that only hides it. The request
        // keeps running, and the handlers below still bind or report the result.
        progressDialog = ProgressDialog.show(this, getTitle(), "Loading...");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);

        AsyncHttp.getSpecialJson(this, url, null, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                Log.i(TAG, "getFeed: " + response.toString());

                try {
                    // A response without an rss object holding a channel object throws
                    // JSONException and goes to the error branch.
                    JSONObject responseJSON = response.getJSONObject("rss").getJSONObject("channel");
                    String json = responseJSON.toString();

                    //a json feed contain Items but the rss entities contains item therefore it will be renamed!
                    json = json.replace("\"Item\":", "\"item\":");
                    json = json.replace("\"Channel\":", "\"channel\":");

                    Log.i(TAG, "getFeed: " + json);
                    rc = u.getGson().fromJson(json, RssChannel.class);

                } catch (JSONException e) {
                    e.printStackTrace();

                    // Returning here skips the dismiss further down, so the progress dialog is
                    // dismissed before returning.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(RssActivity.this, "Couldn't read the news!", Toast.LENGTH_SHORT).show();
                    return;
                }

                RssAdapter adapter = new RssAdapter(getApplicationContext(), rc.getItem());
                lv.setAdapter(adapter);

                //add item on click
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view,
                                            int position, long id) {

                        RssItem rssItem = rc.getItem().get(position);

                        String detailUrl = rssItem.getLink();
                        Log.i(TAG, "detailUrl: " + detailUrl);

                        // prepare the Feature Instance
                        FeatureInstance featInsT = new FeatureInstance();
                        // For a link L, the config string below becomes "url==L|fullscreen==true",
                        // the same values the adapter's row click sends.
                        featInsT.setFeatureCode(15);

                        //pass the article url to the feature, shown fullscreen
                        featInsT.setFeatureConfig("url==" + detailUrl + "|fullscreen==true");
                        featInsT.setLabel("News Article");
                        featInsT.setName("News Article");
                        u.startFeatureInstance(featInsT, RssActivity.this);
                    }
                });

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Delegates to the String overload, so both failure shapes share one
                // dismiss-and-report path.
                onFailure(statusCode, headers, (String) null, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String error, Throwable errorResponse) {
                Log.e(TAG, "AsyncHttpResponseHandler.getFeed.onFailure rss");

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // The toast appears only in debug builds of the library. Otherwise no adapter is
                // set, and the empty view registered in initViews stays visible.
                if (u.LibBuildConfig().isDEBUG()) {
                    Toast.makeText(RssActivity.this, u.LibBuildConfig().getApplicationId() + ": HTTP ERROR! getFeed", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
