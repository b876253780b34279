/*
 * Hosts the economic indicators home screen as a ViewPager with two tabs, US and World, each
 * filled by a SeriesListFragment that lists a series catalog through SeriesAdapter. Tapping a row
 * turns its position into a series id from FredApi and opens SeriesMain with that id. The options
 * menu holds a search box that opens SeriesList in search mode, plus items for updated series, the
 * release calendar, key indicators, categories, and ReleaseAndSourceList in release, source or tag
 * mode. The fragment's page number travels in its arguments bundle, and the static tabTitles and
 * pageCount fields are shared with the pager adapter.
 */
package com.rentabex.fred;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.rentabex.FinanceUtils2;
import com.rentabex.R;

import econ.fred.FredApi;
import econ.fred.SeriesAdapter;
import econ.fred.SeriesCatalog;

public class FredMain extends AppCompatActivity {

    /**
     * Holds the two tab pages; it is set in onCreate before the tabs are bound to it.
     */
    ViewPager viewPager;
    Context context = this;
    /**
     * Set in onCreateOptionsMenu and read by the query listener and onOptionsItemSelected, so it
     * stays null until the menu has been built.
     */
    SearchView searchView;
    SectionsPagerAdapter pagerAdapter;

    /**
     * Indexed by page position: 0 is US and 1 is World, matching the pageNum test in
     * SeriesListFragment.
     */
    static String[] tabTitles = {"US","World"};
    /**
     * Page count for the pager; getPageTitle indexes tabTitles with the page position, so this
     * must not exceed tabTitles.length.
     */
    static int pageCount = 2;

//--------------------------------------------------------------

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        //Super class
        super.onConfigurationChanged(newConfig);
    }

//--------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {

        //Super
        super.onCreate(savedInstanceState);

        //Set style
        FinanceUtils2.applyAppCompatTheme(this,false);

        //Set layout
        setContentView(R.layout.activity_fred);
        setTitle("Economic Indicators");
		
		//Create the adapter for the tabbed fragments
        pagerAdapter = new  SectionsPagerAdapter(getSupportFragmentManager());

        //Create ViewPager
        viewPager = (ViewPager) findViewById(R.id.pager);
        // The adapter is set before setupWithViewPager below, because the tabs are built from the
        // adapter's page count and its getPageTitle.
        viewPager.setAdapter(pagerAdapter);

        //Bind the tabs to the ViewPager
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // Fixed mode spreads the two tabs across the bar instead of making them scroll.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        //Create tool bar
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        // Makes the toolbar the action bar that getSupportActionBar() returns at the end of
        // onCreate, so this call has to come first.
        setSupportActionBar(toolbar);
        // The toolbar and, below, the app bar behind it both take the color from
        // FinanceUtils2.getHeaderColor.
        toolbar.setBackgroundColor(FinanceUtils2.getHeaderColor(this));

        //Set app bar color
        AppBarLayout appBar = (AppBarLayout) findViewById(R.id.appbar);
        appBar.setBackgroundColor(FinanceUtils2.getHeaderColor(this));

        //Configure the action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

//------------------------------------------------------------------

    public static class SectionsPagerAdapter extends FragmentPagerAdapter {

        //Constructor
        public SectionsPagerAdapter(FragmentManager fm) {
            // Pages come from getItem, which builds a fresh fragment through
            // newInstance(position); because getItemPosition returns POSITION_NONE, a
            // notifyDataSetChanged call makes the pager treat every page as removed and rebuild
            // it.
            super(fm);
        }

        //Get total number of pages
        @Override
        public int getCount() { return pageCount; }

        //Render page and return to viewPager
        @Override
        public Fragment getItem(int position) { return SeriesListFragment.newInstance(position); }

        //Return tab title
        @Override
        public CharSequence getPageTitle(int position) {  return tabTitles[position];}

        //Always recreate pages
        @Override
        public int getItemPosition(Object object) { return POSITION_NONE; }
    }

//------------------------------------------------------------------

    public static class SeriesListFragment extends Fragment {

        //The ListView with the FRED series menu
        private ListView listView;
        /**
         * Read from the arguments in onCreate: 1 selects the World catalog and id list, and any
         * other value the US ones.
         */
        int pageNum;

        /**
         * The page goes into the arguments bundle instead of a field because the framework keeps
         * arguments when it recreates a fragment, for example after rotation, and onCreate reads
         * it back from there.
         */
        static SeriesListFragment newInstance(int page) {
            SeriesListFragment f = new SeriesListFragment();
            Bundle args = new Bundle();
            args.putInt("num", page);
            f.setArguments(args);
            return f;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // With no arguments the page falls back to 1, so such a fragment shows the World list.
            pageNum = getArguments() != null ? getArguments().getInt("num") : 1;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            //Inflate the layout for this fragment
            View v = inflater.inflate(R.layout.activity_fred_list, container, false);

            //Set up the ListView
            listView = (ListView) v.findViewById(android.R.id.list);
            // The layout's empty-list placeholder is hidden, so it never appears even when a
            // catalog has no rows.
            TextView emptyText = (TextView) v.findViewById(android.R.id.empty);
            emptyText.setVisibility(View.GONE);
            // Lets the list take part in nested scrolling with its parent layout.
            ViewCompat.setNestedScrollingEnabled(listView, true);

            //Set adapter (for US series)
            final SeriesAdapter usAdapter = new SeriesAdapter(getActivity(),SeriesCatalog.usSeries);
            // US is the default adapter; only page 1 swaps in the World catalog.
            SeriesAdapter listAdapter = usAdapter;

            //Set adapter (for World series)
            if (pageNum==1) {
                final SeriesAdapter worldAdapter = new SeriesAdapter(getActivity(), SeriesCatalog.worldSeries);
                listAdapter = worldAdapter;
            }

            //Set adapter for the list view
            listView.setAdapter(listAdapter);

            //Define what happens when an list item is tapped
            AdapterView.OnItemClickListener onListClick = new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView parent, View v, int position, long id) {

                    //Determine series name from position in ListView
                    String seriesName = (String) FredApi.getUsSeriesIds().get(position);
                    // The tapped position indexes this page's id list, so FredApi's US and World
                    // id lists must have the same order and length as usSeries and worldSeries; a
                    // position past the end of the list makes List.get throw.
                    if (pageNum == 1) {
                        seriesName = (String) FredApi.getWorldSeriesIds().get(position);
                    }

                    //Launch series detail activity
                    Intent intent = new Intent(getActivity(), SeriesMain.class);
                    Bundle getParams = new Bundle();
                    // SeriesMain receives the id under the key "series".
                    getParams.putString("series", seriesName);
                    intent.putExtras(getParams);
                    startActivity(intent);
                    return;
                }
            };

            //Handle what happens when item is clicked
            listView.setOnItemClickListener(onListClick);

            //Return fragment view
            return v;
        }

    }

//-------------------------------------------------------------------------

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        //Super
        super.onCreateOptionsMenu(menu);

        //Load menu XML resource
        MenuInflater menuInflater = getMenuInflater();
        // The menu is built from menu_fred, and then a Key Indicators item is added in code;
        // onOptionsItemSelected handles it under R.id.action_key_indicators.
        menuInflater.inflate(R.menu.menu_fred, menu);
        menu.add(Menu.NONE, R.id.action_key_indicators, Menu.NONE, "Key Indicators");

        //Get the menu item (for text box)
        final MenuItem searchItem = menu.findItem(R.id.action_search);

        //Get the action view
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();

        //Validate
        if (searchView==null) {return false;}

        //Set hint text
        searchView.setQueryHint("Enter keyword");

        //Set button enabled
        searchView.setSubmitButtonEnabled(true);

        //Clear focus
        searchView.setFocusable(false);
        // Focus is cleared so the search box is not active when the menu first appears.
        searchView.clearFocus();

        //Define query listener
        SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {

            // Typing does nothing, and returning true marks each change as handled.
            @Override
            public boolean onQueryTextChange(String newText) { return true; }

            @Override
            public boolean onQueryTextSubmit(String query) {

                // The text is read back from searchView instead of from the query argument; an
                // empty string launches nothing, but the submit is still reported as handled.
                String keyword = searchView.getQuery().toString();
                if ((keyword!=null) && (!"".equals(keyword))) {

                    //Launch search results
                    launchSearch(FredMain.this,keyword);

                    //Collapse menu
                    searchItem.collapseActionView();
                    // The text is cleared after collapsing so the next expansion starts empty.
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
                // Losing focus collapses the item and clears its text, the same cleanup as after a
                // submit.
                if(!hasFocus) {

                    //Collapse menu
                    searchItem.collapseActionView();
                    searchView.setQuery("", false);

                }
            }
        });

        // Returning true lets the menu be shown; the earlier return false, taken when the action
        // view is missing, keeps it hidden.
        return true;

    }

//-------------------------------------------------------------------------

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Intent intent;
        int id = item.getItemId();

        // Each handled item starts its screen and returns true; an id matched by none of these
        // tests, other than home, goes to the superclass.
        if (id == R.id.action_updates) {

            //List of updated series
            intent = new Intent(context, SeriesList.class);
            Bundle getParams = new Bundle();
            // SeriesList picks its content from the "mode" extra: "update" here, and "search" with
            // a "keyword" in openSearchResults.
            getParams.putString("mode","update");
            intent.putExtras(getParams);
            startActivity(intent);
            return true;
        }

        //Parse search query
        if (id == R.id.action_search) {
            // Choosing the search item itself opens results only when the box already holds text;
            // otherwise the tap is consumed with no effect.
            String keyword = searchView.getQuery().toString();
            if ((keyword!=null) && (!"".equals(keyword))) {openSearchResults(keyword);}
            return true;
        }

        //Go to release calendar
        if (id == R.id.action_release_calendar) {
            startActivity(new Intent(this, ReleaseCalendar.class));
            return true;
        }

        //Go to key indicators
        if (id == R.id.action_key_indicators) {
            startActivity(new Intent(this, KeyIndicatorList.class));
            return true;
        }

        //Go to category
        if (id == R.id.action_category) {
            startActivity(new Intent(this, CategoryList.class));
            return true;
        }

        //Go to release
        if (id == R.id.action_release) {
            // ReleaseAndSourceList shows one of three lists chosen by its "mode" extra: "release"
            // here, then "source" and "tag" below.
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

        //On select of home button
        switch (item.getItemId()) {

            case android.R.id.home:
                // The up arrow, enabled in onCreate, acts like the back button.
                onBackPressed();
                return true;
        }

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
    static void launchSearch(FredMain fm, String keyword) {
        // Static entry point that forwards to the given activity's openSearchResults; the query
        // listener calls it with FredMain.this.
        fm.openSearchResults(keyword);
        return;
    }

//-------------------------------------------------------------------------

}
