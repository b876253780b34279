/*
 * Shows FRED release dates in a pager of pageCount week-range pages, each titled by
 * FinanceUtils2.getWeekRangeLabel with an offset running from -9 on page 0 to 0 on the last page.
 * The pager opens on the last page. Each CalendarDayFragment starts with an empty list and fetches
 * its range's release dates on an AsyncTask, splitting the label into start and end. It then
 * rebinds an AlternatingColorAdapter showing date and name. Tapping a row opens SeriesList in
 * release mode with that row's id.
 */
package com.rentabex.fred;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.rentabex.AlternatingColorAdapter;
import com.rentabex.FinanceUtils2;
import com.rentabex.R;

import econ.fred.FredApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReleaseCalendar extends AppCompatActivity {
    /**
     * The number of pages, and also the base for turning a page position into a week offset
     * (position - pageCount + 1). Changing it shifts every page's range.
     */
    static int pageCount = 10;

    // Pager Adapter which holds one page per date range
    CalendarPagerAdapter pagerAdapter;
    ViewPager viewPager;

    Context context = this;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FinanceUtils2.applyAppCompatTheme(this, false);

        setContentView(R.layout.activity_drawer_layout_fred);

        setTitle("Release Calendar");

        pagerAdapter =  new CalendarPagerAdapter(getSupportFragmentManager());

        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);

        TabLayout tabLayout = (TabLayout)findViewById(R.id.tablayout);
        tabLayout.setupWithViewPager(viewPager);
        // Scrollable tab mode lets the tab strip scroll sideways instead of squeezing all the
        // range labels into the screen width.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // Set toolbar color scheme to match theme
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(FinanceUtils2.getHeaderColor(this));
        AppBarLayout appBarLayout = (AppBarLayout)findViewById(R.id.appbarlayout);
        appBarLayout.setBackgroundColor(FinanceUtils2.getHeaderColor(this));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Default page is the most recent date range
        viewPager.setCurrentItem(pageCount - 1);
        // Replaces the "Release Calendar" title set earlier with the label for offset 0, the same
        // label the last tab shows.
        setTitle(FinanceUtils2.getWeekRangeLabel(0));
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

    public static class CalendarPagerAdapter extends FragmentPagerAdapter {
        public CalendarPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // With pageCount 10, position 9 gives offset 9 - 10 + 1 = 0, and position 0 gives -9.
            return FinanceUtils2.getWeekRangeLabel(position - pageCount + 1);
        }

        @Override
        public Fragment getItem(int position) {
            // Only the position goes into the fragment; it derives its date range from the
            // position in onCreateView.
            return CalendarDayFragment.newInstance(position);
        }

        /**
         * Specify that PagerAdapter should regenerate views rather than re-use existing ones
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * One page: the releases dated within one week range.
     */
    public static class CalendarDayFragment extends Fragment {
        int pageIndex;
        private ListView listView;
        /**
         * Holds release-date row maps. It is empty until the load finishes, so each page first
         * shows an empty list.
         */
        List items = new ArrayList();

        /**
         * Use fragment arguments to decide which date range to display
         */
        static CalendarDayFragment newInstance(int pageIndex) {
            CalendarDayFragment f = new CalendarDayFragment();

            // Supply num input as an argument.
            Bundle args = new Bundle();
            args.putInt("num", pageIndex);
            f.setArguments(args);

            return f;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Without arguments, page index 1 is used, which gives offset 1 - 10 + 1 = -8.
            pageIndex = getArguments() != null ? getArguments().getInt("num") : 1;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.fragment_pager_list_fred, container, false);

            listView = (ListView)v.findViewById(android.R.id.list);

            TextView emptyText = (TextView)v.findViewById(android.R.id.empty);
            emptyText.setVisibility(View.GONE);

            listView.setNestedScrollingEnabled(true);

            // Bound to the still-empty list so the page has an adapter before data arrives. The
            // "date" and "name" keys fill the two text views.
            AlternatingColorAdapter adapter = new AlternatingColorAdapter(this.getActivity(), items,
                    R.layout.list_item_simple, new String[] {"date", "name"},
                    new int[] {R.id.textview, R.id.textview2});
            listView.setAdapter(adapter);


            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView parent, View view, int position, long id) {

                    // There is no header row here, so the position indexes items directly. Rows
                    // exist only after the load, so each one has an "id".
                    Map itemMap = (Map)items.get(position);
                    String selectedValue = (String)itemMap.get("id");

                    Intent intent = new Intent(getActivity(), SeriesList.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("mode", "release");
                    bundle.putString("releaseId", selectedValue);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            // Uses the same offset formula as getPageTitle, so the fetched range matches the tab
            // label.
            String dateRange = FinanceUtils2.getWeekRangeLabel(pageIndex - pageCount + 1);
            new LoadCalendarTask(dateRange).execute(getActivity());

            return v;
        }

        /**
         * An inner class of the fragment, so onPostExecute writes the fragment's own items and
         * listView.
         */
        protected class LoadCalendarTask extends AsyncTask<Context, Integer, String> {

            String dateRange;
            List loadedItems;

            LoadCalendarTask(String dateRange) {
                this.dateRange = dateRange;
            }

            @Override
            protected String doInBackground(Context... contexts) {
                // The label must read "start - end": dates[0] and dates[1] become realtime_start
                // and realtime_end. A label without " - " makes dates[1] throw.
                String[] dates = dateRange.split(" - ");
                String url = "https://api.stlouisfed.org/fred/releases/dates?api_key=YOUR_FRED_API_KEY" +
                        "&file_type=json&realtime_start=" +
                        dates[0] + "&realtime_end=" + dates[1];

                // The fetched list is held here and only replaces items in onPostExecute, when a
                // new adapter is bound.
                loadedItems = FredApi.getReleaseDates(url);

                // The result string carries nothing; the rows pass through loadedItems to
                // onPostExecute.
                return "";
            }

            @Override
            protected void onPostExecute(String result) {
                // Replaces the list on the main thread before the new adapter is built over it.
                items = loadedItems;
                updateAdapter(result);
            }

            protected void updateAdapter(String result) {
                super.onPostExecute(result);

                // The fetch can finish after the fragment is detached, when getActivity() returns
                // null; rebinding is then skipped.
                if (listView != null && getActivity() != null) {
                    // A new adapter is built because the one from onCreateView still holds the
                    // earlier empty list.
                    BaseAdapter adapter = new AlternatingColorAdapter(getActivity(), items,
                            R.layout.list_item_simple, new String[] {"date", "name"},
                            new int[] {R.id.textview, R.id.textview2});
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
