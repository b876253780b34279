/*
 * Lists FRED releases, sources, a source's releases, or tags, depending on the "mode" intent
 * extra. The list first shows a one-row "Loading..." placeholder. LoadItemsTask fetches the real
 * rows through FredApi off the main thread, then replaces items, binds a new
 * AlternatingColorAdapter, and sets loaded so that taps start working. A tap on a release opens
 * SeriesList for it, and a tap on a tag opens SeriesList by tag name. A tap on a source reopens
 * this activity in "source_release" mode with the tapped source's id.
 */
package com.rentabex.fred;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.rentabex.AlternatingColorAdapter;
import com.rentabex.FinanceUtils2;
import com.rentabex.R;

import econ.fred.FredApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReleaseAndSourceList extends AppCompatActivity {

    Context context = this;
    ListView listView;
    AlternatingColorAdapter adapter = null;
    /**
     * Holds row maps: "name" and "link" are shown, and "id" is read when a row is tapped. It
     * starts as the placeholder list and is replaced by the fetched one.
     */
    List items = new ArrayList();
    /**
     * Stays false until updateAdapter binds the fetched list; the placeholder row has no "id" to
     * open.
     */
    boolean loaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FinanceUtils2.applyAppCompatTheme(this, true);

        setContentView(R.layout.activity_fred_list);

        // The mode picks the title, the fetch and what a tap opens. A missing or unrecognised mode
        // sets no title and is fetched as "source_release".
        final String mode = getIntent().getStringExtra("mode");
        if ("release".equalsIgnoreCase(mode)) {
            setTitle("Browse Releases");
        }
        if ("source".equalsIgnoreCase(mode)) {
            setTitle("Browse Sources");
        }
        if ("source_release".equalsIgnoreCase(mode)) {
            setTitle("Browse Releases from Source");
        }
        if ("tag".equalsIgnoreCase(mode)) {
            setTitle("Browse Tags");
        }

        // Placeholder items to show while loading occurs in background
        Map<String,String> item = new HashMap<>();
        // Until loading finishes, the list holds this single row, and tapping it does nothing.
        item.put("name", "Loading...");
        items.add(item);

        adapter = new AlternatingColorAdapter(context, items, R.layout.list_item_simple,
                new String[] {"name", "link"}, new int[] {R.id.textview, R.id.textview2});

        listView = (ListView) findViewById(R.id.listview2);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!loaded) {
                    return;
                }
                // The position indexes items directly because this list has no header row.
                Map item = (Map)items.get(position);
                final String itemId = (String)item.get("id");
                // Releases open their series in SeriesList whether they were listed directly or
                // under a source.
                if ("release".equalsIgnoreCase(mode) ||
                        "source_release".equalsIgnoreCase(mode)) {
                    Intent intent = new Intent(context, SeriesList.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("mode", "release");
                    bundle.putString("releaseId", itemId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

                if ("source".equalsIgnoreCase(mode)) {
                    // A source lists its releases on this same screen, in "source_release" mode.
                    Intent intent = new Intent(context, ReleaseAndSourceList.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("sourceId", itemId);
                    bundle.putString("mode", "source_release");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

                if ("tag".equalsIgnoreCase(mode)) {
                    // Tags are passed by name, not by "id", under the "tagId" key.
                    String tagName = (String)item.get("name");
                    Intent intent = new Intent(context, SeriesList.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("tagId", tagName);
                    bundle.putString("mode", "tag");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        // The fetch runs off the main thread; the list shows the placeholder until onPostExecute.
        new LoadItemsTask(mode).execute(this);
    }

    /**
     * Handle back button for 'up' navigation
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button ...used to navigate back
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * An inner class, so it can read getIntent() and replace the activity's items, adapter and
     * loaded fields.
     */
    protected class LoadItemsTask extends AsyncTask<Context, Integer, String> {
        String mode;
        List loadedItems;

        LoadItemsTask(String mode) {
            this.mode = mode;
        }

        @Override
        protected String doInBackground(Context... contexts) {
            if ("release".equalsIgnoreCase(mode)) {
                String url = "https://api.stlouisfed.org/fred/releases?api_key=YOUR_FRED_API_KEY&file_type=json";
                // The fetched list is held here and only replaces items in onPostExecute, when a
                // new adapter is bound.
                loadedItems = FredApi.getReleases(url);
            } else if ("source".equalsIgnoreCase(mode)) {
                String url = "https://api.stlouisfed.org/fred/sources?api_key=YOUR_FRED_API_KEY&file_type=json";
                loadedItems = FredApi.getSources(url);
            } else if ("tag".equalsIgnoreCase(mode)) {
                String url = "https://api.stlouisfed.org/fred/tags?api_key=YOUR_FRED_API_KEY&order_by=popularity&file_type=json";
                loadedItems = FredApi.getTags(url);
            } else {
                // This branch handles "source_release" and any other mode. It uses the "sourceId"
                // extra set by the tap branch for sources.
                String sourceId = getIntent().getStringExtra("sourceId");
                String url = "https://api.stlouisfed.org/fred/source/releases?api_key=YOUR_FRED_API_KEY&file_type=json&source_id="
                        + sourceId;
                loadedItems = FredApi.getReleases(url);
            }

            // The result string carries nothing. The data passes through loadedItems, which
            // onPostExecute reads on the main thread after this returns.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // Swaps in the fetched list on the main thread, before the adapter is rebuilt over it.
            items = loadedItems;
            updateAdapter(result);
        }

        protected void updateAdapter(String result) {
            super.onPostExecute(result);

            if (adapter != null) {
                // A new adapter is needed because the old one was built over the placeholder list,
                // which items no longer refers to.
                adapter = new AlternatingColorAdapter(context, items, R.layout.list_item_simple,
                        new String[] {"name", "link"}, new int[] {R.id.textview, R.id.textview2});

                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                loaded = true;
            }
        }
    }
}
