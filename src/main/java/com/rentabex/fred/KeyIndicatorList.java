/*
 * Shows the US series catalog as one list, reusing the category list layout, and opens SeriesMain
 * with the id that FredApi.getUsSeriesIds() holds at the tapped position. The options menu comes
 * from the same menu_fred resource as FredMain and uses a framework SearchView whose submitted
 * text opens SeriesList in search mode. Other handled items open SeriesList for updates,
 * CategoryList, or ReleaseAndSourceList in release, source or tag mode; the home arrow goes back,
 * and any other item goes to the superclass. The searchView field is set when the menu is built
 * and is read by both the query listener and onOptionsItemSelected.
 */
package com.rentabex.fred;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;

import com.rentabex.FinanceUtils2;
import com.rentabex.R;

import econ.fred.FredApi;
import econ.fred.SeriesAdapter;
import econ.fred.SeriesCatalog;

public class KeyIndicatorList extends AppCompatActivity {

    /**
     * Activity context used to build intents inside the anonymous listeners.
     */
    Context context = this;
    /**
     * The framework android.widget.SearchView, not the AppCompat one used in FredMain; it is set
     * in onCreateOptionsMenu.
     */
    SearchView searchView;

//-------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //Super
        super.onCreate(savedInstanceState);

        //Apply theme
        FinanceUtils2.applyAppCompatTheme(this,true);

        //Set layout
        setContentView(R.layout.activity_fred_category_list);
        // The layout is the category list one, so the ListView below is looked up by
        // R.id.CategoryListView.
        this.setTitle("Key Indicators");

        //Map list to adapter
        SeriesAdapter listAdapter = new SeriesAdapter(this, SeriesCatalog.usSeries);

        //Get the ListView
        ListView listView = (ListView) findViewById(R.id.CategoryListView);

        //Set ListAdapter for the ListView
        listView.setAdapter(listAdapter);

        //Define what happens when an list item is tapped
        AdapterView.OnItemClickListener onListClick = new AdapterView.OnItemClickListener() {
            // The position indexes getUsSeriesIds(), so that list must follow the same order as
            // SeriesCatalog.usSeries, which the adapter shows.
            public void onItemClick(AdapterView parent, View v, int position, long id) {

                //Find series id for selected position
                String seriesId = (String) FredApi.getUsSeriesIds().get(position);

                //Launch series detail activity
                Intent intent = new Intent(context, SeriesMain.class);
                Bundle getParams = new Bundle();
                // The id goes under the key "series", the same key FredMain uses when it starts
                // SeriesMain.
                getParams.putString("series",seriesId);
                intent.putExtras(getParams);
                startActivity(intent);

                return;
            }
        };

        //Handle what happens when item is clicked
        listView.setOnItemClickListener(onListClick);

        return;

    }

//-------------------------------------------------------------------------

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        //Super
        super.onCreateOptionsMenu(menu);

        //Load menu XML resource
        MenuInflater menuInflater = getMenuInflater();
        // This is the same menu resource as in FredMain, but no Key Indicators item is added here.
        menuInflater.inflate(R.menu.menu_fred, menu);

        //Get the menu item (for text box)
        final MenuItem searchItem = menu.findItem(R.id.action_search);

        //Get the action view
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Shows the search field expanded instead of as a collapsed icon.
        searchView.setIconifiedByDefault(false);

        //Set hint text
        searchView.setQueryHint("Enter keyword");

        //Set button enabled
        searchView.setSubmitButtonEnabled(true);

        //Clear focus
        searchView.setFocusable(false);
        // Focus is cleared so the box is not active when the menu first appears.
        searchView.clearFocus();

        //Define query listener
        SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String newText) { return true; }

            @Override
            public boolean onQueryTextSubmit(String query) {

                // The text comes from searchView rather than the query argument; an empty string
                // starts no search, yet the submit is still reported as handled.
                String keyword = searchView.getQuery().toString();
                if ((keyword!=null) && (!"".equals(keyword))) {

                    //Launch search results
                    launchSearch(KeyIndicatorList.this,keyword);

                    //Collapse menu
                    searchItem.collapseActionView();
                    // The text is cleared after collapsing so the next search starts empty.
                    searchView.setQuery("", false);

                    return true;

                }
                return true;
            }
        };

        //Attach query listener to search box
        searchView.setOnQueryTextListener(queryListener);

        //Set focus listener to remove text
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // When the box loses focus, the item collapses and its text is cleared.
                if(!hasFocus) {

                    //Collapse menu
                    searchItem.collapseActionView();
                    searchView.setQuery("", false);

                }
            }
        });

        // Returning true lets the menu be displayed.
        return true;

    }

//-------------------------------------------------------------------------

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Intent intent;
        int id = item.getItemId();

        //List of updated series
        if (id == R.id.action_updates) {

            // SeriesList in "update" mode is opened for the updates item.
            intent = new Intent(context, SeriesList.class);
            Bundle getParams = new Bundle();
            getParams.putString("mode","update");
            intent.putExtras(getParams);
            startActivity(intent);
            return true;
        }

        //Go to category
        if (id == R.id.action_category) {
            startActivity(new Intent(this, CategoryList.class));
            return true;
        }

        //Go to release
        if (id == R.id.action_release) {
            // ReleaseAndSourceList chooses its list from the "mode" extra: "release" here, then
            // "source" and "tag" below.
            intent = new Intent(context, ReleaseAndSourceList.class);
            Bundle getParams = new Bundle();
            getParams.putString("mode","release");
            intent.putExtras(getParams);
            startActivity(intent);
            return true;
        }

        //Go to source
        if (id == R.id.action_source) {
            intent = new Intent(context, ReleaseAndSourceList.class);
            Bundle getParams = new Bundle();
            getParams.putString("mode","source");
            intent.putExtras(getParams);
            startActivity(intent);
            return true;
        }

        //Go to tags
        if (id == R.id.action_tag) {
            intent = new Intent(context, ReleaseAndSourceList.class);
            Bundle getParams = new Bundle();
            getParams.putString("mode","tag");
            intent.putExtras(getParams);
            startActivity(intent);
            return true;
        }

        //If search menu item selected
        if (id == R.id.action_search) {
            // Choosing the search item opens results only when the box already holds text;
            // otherwise the tap is simply consumed.
            String keyword = searchView.getQuery().toString();
            if ((keyword!=null) && (!"".equals(keyword))) {openSearchResults(keyword);}
            return true;
        }

        //On select of home button
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                return true;
        }

        // No handler here matches R.id.action_release_calendar, so that item, like any other
        // unhandled one, reaches the superclass.
        return super.onOptionsItemSelected(item);
    }

//-------------------------------------------------------------------------

    private void openSearchResults(String keyword) {

        //Launch search results
        Intent intent = new Intent(context, SeriesList.class);
        // SeriesList gets mode "search" together with the keyword to look up.
        Bundle getParams = new Bundle();
        getParams.putString("mode","search");
        getParams.putString("keyword",keyword);
        intent.putExtras(getParams);
        startActivity(intent);
        return;
    }

//-------------------------------------------------------------------------

    //Launch search results
    static void launchSearch(KeyIndicatorList fm, String keyword) {
        // Static entry point that forwards to the given activity's openSearchResults; the query
        // listener calls it with KeyIndicatorList.this.
        fm.openSearchResults(keyword);
        return;
    }

//-------------------------------------------------------------------------

}
