/*
 * Shows interest-rate series from FRED in a tabbed pager, with one tab per rate category. Each tab
 * is a list fragment built from one of the static String arrays below. onCreate binds a
 * RatePagerAdapter to the ViewPager, opens the page named by the "position" intent extra, and
 * links the TabLayout to the pager. Tab count and titles come from RateList.categoryNames, while
 * RateListFragment picks its array by page index. Each fragment keeps a parallel list of series
 * IDs taken from its array by extractSeriesIds. Tapping a row opens SeriesMain with that row's ID,
 * skipping the column header at position 0.
 */
package com.rentabex.fred;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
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

import econ.fred.SeriesAdapter;

import java.util.ArrayList;

/**
 * Every entry of the static arrays reads "<Description>;<Series_ID>;<Units>" and is split on ';'
 * by extractSeriesIds. A description must not contain a ';', or the ID would be taken from the
 * wrong field.
 */
public class RateMain extends AppCompatActivity {

    // Different interest rate series
    // Loan rates
    public static final String[] loanRates = new String[]{
            "Auto Loan 48 Month;TERMCBAUTO48NS;Percent",
            "Credit Card Interest All Accounts;TERMCBCCALLNS;Percent",
            "Credit Card Interest Accounts Assessed Interest;TERMCBCCINTNS;Percent",
            "Personal Loan 24 Month;TERMCBPER24NS;Percent"
    };

    // CD rates
    public static final String[] cdRates = new String[]{
            "1 Month Jumbo Deposits (>=$100,000);CD1NRJD;Percent",
            "1 Month Non-Jumbo Deposits (<$100,000);CD1NRNJ;Percent",
            "6 Month Jumbo Deposits (>=$100,000);CD6NRJD;Percent",
            "6 Month Non-Jumbo Deposits (<$100,000);CD6NRNJ;Percent",
            "12 Month Jumbo Deposits (>=$100,000);CD12NRJD;Percent",
            "12 Month Non-Jumbo Deposits (<$100,000);CD12NRNJ;Percent",
            "24 Month Jumbo Deposits (>=$100,000);CD24NRJD;Percent",
            "24 Month Non-Jumbo Deposits (<$100,000);CD24NRNJ;Percent",
            "36 Month Jumbo Deposits (>=$100,000);CD36NRJD;Percent",
            "36 Month Non-Jumbo Deposits (<$100,000);CD36NRNJ;Percent",
            "48 Month Jumbo Deposits (>=$100,000);CD48NRJD;Percent",
            "48 Month Non-Jumbo Deposits (<$100,000);CD48NRNJ;Percent",
            "60 Month Jumbo Deposits (>=$100,000);CD60NRJD;Percent",
            "60 Month Non-Jumbo Deposits (<$100,000);CD60NRNJ;Percent"
    };

    // Deposit account rates
    public static final String[] depositAccountRates = new String[]{
            "Checking Account Non-Jumbo Deposits (<$100,000);ICNRNJ;Percent",
            "Savings Account Non-Jumbo Deposits (<$100,000);SAVNRNJ;Percent",
            "Money Market Jumbo Deposits (>=$100,000);MMNRJD;Percent",
            "Money Market Non-Jumbo Deposits (<$100,000);MMNRNJ;Percent"
    };

    // Commercial Paper Rate
    public static final String[] commercialPaperRates = new String[]{
            "1-Month AA Financial Commercial Paper;DCPF1M;Percent",
            "2-Month AA Financial Commercial Paper;DCPF2M;Percent",
            "3-Month AA Financial Commercial Paper;DCPF3M;Percent",
            "1-Month AA Nonfinancial Commercial Paper;DCPN30;Percent",
            "2-Month AA Nonfinancial Commercial Paper;DCPN2M;Percent",
            "3-Month AA Nonfinancial Commercial Paper;DCPN3M;Percent",
            "Overnight AA Asset-backed Commercial Paper;RIFSPPAAAD01NB;Percent",
            "7-Day AA Asset-backed Commercial Paper;RIFSPPAAAD07NB;Percent",
            "15-Day AA Asset-backed Commercial Paper;RIFSPPAAAD15NB;Percent",
            "30-Day AA Asset-backed Commercial Paper;RIFSPPAAAD30NB;Percent",
            "60-Day AA Asset-backed Commercial Paper;RIFSPPAAAD60NB;Percent",
            "90-Day AA Asset-backed Commercial Paper;RIFSPPAAAD90NB;Percent",
            "Overnight AA Financial Commercial Paper;RIFSPPFAAD01NB;Percent",
            "7-Day AA Financial Commercial Paper;RIFSPPFAAD07NB;Percent",
            "15-Day AA Financial Commercial Paper;RIFSPPFAAD15NB;Percent",
            "30-Day AA Financial Commercial Paper;RIFSPPFAAD30NB;Percent",
            "60-Day AA Financial Commercial Paper;RIFSPPFAAD60NB;Percent",
            "90-Day AA Financial Commercial Paper;RIFSPPFAAD90NB;Percent"
    };

    // US Corporate Bond Yield rates
    public static final String[] corporateBondYields = new String[]{
            "US Corporate AAA Effective Yield;BAMLC0A1CAAAEY;Percent",
            "US Corporate AA Effective Yield;BAMLC0A2CAAEY;Percent",
            "US Corporate BBB Effective Yield;BAMLC0A4CBBBEY;Percent",
            "US High Yield Effective Yield;BAMLH0A0HYM2EY;Percent",
            "US High Yield BB Effective Yield;BAMLH0A1HYBBEY;Percent",
            "US High Yield B Effective Yield;BAMLH0A2HYBEY;Percent",
            "US High Yield CCC or Below Effective Yield;BAMLH0A3HYCEY;Percent"
    };

    // Federal Funds Rates
    public static final String[] fedFundsRates = new String[]{
            "Effective Federal Fund Rate;DFF;Percent",
            "Federal Funds Target Range - Lower Limit;DFEDTARL;Percent",
            "Federal Funds Target Range - Upper Limit;DFEDTARU;Percent",
            "Primary Credit Rate;DPCREDIT;Percent",
            "Bank Primary Loan;DPRIME;Percent"
    };

    // Mortgage Rates
    public static final String[] mortgageRates = new String[]{
            "15-Year Fixed Rate Average in US;MORTGAGE15US;Percent",
            "Discount Points for 15-Year Fixed Rate Average in US;MORTPTS15US;Percent",
            "30-Year Fixed Rate Average in US;MORTGAGE30US;Percent",
            "Discount Points for 30-Year Fixed Rate Average in US;MORTPTS30US;Percent",
            "5/1-Year Adjustable Rate Average in US;MORTGAGE5US;Percent",
            "Discount Points for 5/1-Year Adjustable Rate Average in US;MORTPTS5US;Percent"
    };

    // Treasury Bill Rates
    public static final String[] treasuryBillRates = new String[]{
            "4-Week Treasury Bill Secondary Market;DTB4WK;Percent",
            "3-Month Treasury Bill Secondary Market;DTB3;Percent",
            "6-Month Treasury Bill Secondary Market;DTB6;Percent",
            "1-Year Treasury Bill Secondary Market;DTB1YR;Percent",
            "1-Month Treasury Bill Constant Maturity;DGS1MO;Percent",
            "3-Month Treasury Bill Constant Maturity;DGS3MO;Percent",
            "6-Month Treasury Bill Constant Maturity;DGS6MO;Percent",
            "1-YEAR Treasury Bill Constant Maturity;DGS1;Percent",
            "2-YEAR Treasury Bill Constant Maturity;DGS2;Percent",
            "3-YEAR Treasury Bill Constant Maturity;DGS3;Percent",
            "5-YEAR Treasury Bill Constant Maturity;DGS5;Percent",
            "7-YEAR Treasury Bill Constant Maturity;DGS7;Percent",
            "10-YEAR Treasury Bill Constant Maturity;DGS10;Percent",
            "20-YEAR Treasury Bill Constant Maturity;DGS20;Percent",
            "30-YEAR Treasury Bill Constant Maturity;DGS30;Percent"
    };

    // Treasury Inflation-Indexed Security Rates
    public static final String[] tipsRates = new String[]{
            "5-YEAR Treasury Inflation-Indexed Security;DFII5;Percent",
            "7-YEAR Treasury Inflation-Indexed Security;DFII7;Percent",
            "10-YEAR Treasury Inflation-Indexed Security;DFII10;Percent",
            "20-YEAR Treasury Inflation-Indexed Security;DFII20;Percent",
            "30-YEAR Treasury Inflation-Indexed Security;DFII30;Percent",
            "Treasury Inflation-Indexed Long-Term Average Yield;DLTIIT;Percent"
    };

    // Pager Adapter which hold different Rates categories
    RatePagerAdapter pagerAdapter;
    ViewPager viewPager;

    Context context = this;

    /**
     * Extract series ID from list String describing a series
     * Format of string:
     *  <Description>;<Series_ID>;<Units>
     * @param items array of string to extract series ID from
     * @return list of series ID
     */
    public static ArrayList extractSeriesIds(String[] items){
        // Index i holds the ID from items[i], so the list lines up with an adapter built from the
        // same array.
        ArrayList seriesIds = new ArrayList();
        for (int i = 0; i < items.length; i++) {
            // For example, "Auto Loan 48 Month;TERMCBAUTO48NS;Percent" splits into three parts,
            // and element 1, "TERMCBAUTO48NS", is added. An entry with no ';' yields a one-element
            // array, and index 1 then throws ArrayIndexOutOfBoundsException.
            String[] details = items[i].split(";");
            seriesIds.add(details[1]);
        }


        // An empty input array gives an empty list.
        return seriesIds;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This runs before setContentView, where the layout is inflated, so any theme it sets
        // reaches the inflated views.
        FinanceUtils2.applyAppCompatTheme(this, false);

        setContentView(R.layout.activity_drawer_layout_fred);

        setTitle("Interest Rate");

        // The support FragmentManager owns the page fragments, so it can find and reuse them by
        // position.
        pagerAdapter =  new RatePagerAdapter(getSupportFragmentManager());

        viewPager = (ViewPager) findViewById(R.id.pager);
        // The adapter must be set before setCurrentItem and setupWithViewPager, which both read
        // its page count.
        viewPager.setAdapter(pagerAdapter);

        // The caller picks the starting tab with the "position" int extra. Without it, page 0, the
        // loan rates, opens.
        int desiredPage = getIntent().getIntExtra("position", 0);
        // ViewPager clamps an index past the last page to the last page.
        viewPager.setCurrentItem(desiredPage);

        TabLayout tabLayout = (TabLayout)findViewById(R.id.tablayout);
        // Builds one tab per page from getPageTitle and keeps the selected tab in step with the
        // pager's current page.
        tabLayout.setupWithViewPager(viewPager);

        // Set toolbar color scheme to match theme
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The same header color goes on both the toolbar and the app bar that holds it.
        toolbar.setBackgroundColor(FinanceUtils2.getHeaderColor(this));
        AppBarLayout appBarLayout = (AppBarLayout)findViewById(R.id.appbarlayout);
        appBarLayout.setBackgroundColor(FinanceUtils2.getHeaderColor(this));

        // This cannot be null because setSupportActionBar ran just above. The Up arrow it shows is
        // handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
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
                // Up behaves like Back, returning to whatever screen launched this one rather than
                // to a fixed parent.
                onBackPressed();
                return true;
            default:
                // Every other menu item falls through to the default handling.
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Supplies the pages: count and titles come from RateList.categoryNames, and content comes
     * from a RateListFragment for the same index. The order of that array must therefore match the
     * index checks in RateListFragment.onCreateView.
     */
    public static class RatePagerAdapter extends FragmentPagerAdapter {
        public RatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // One page per category name. Indexes 0 to 8 are the ones RateListFragment fills.
            return RateList.categoryNames.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return RateList.categoryNames[position];
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the FragmentManager has no fragment for
            // the position yet. The index travels in the arguments Bundle so a fragment recreated
            // by the system keeps its page.
            return RateListFragment.newInstance(position);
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
     * One page: a list of the series in a single category, with a column header row above them.
     */
    public static class RateListFragment extends Fragment {
        /**
         * Selects which static array this page shows; set from the arguments in onCreate.
         */
        int pageIndex;
        /**
         * Holds series IDs in row order, filled in onCreateView. The click handler reads it at row
         * position minus one to skip the header.
         */
        ArrayList items = new ArrayList();
        private ListView listView;

        /**
         * Use fragment arguments to decide which category of rates to display
         */
        static RateListFragment newInstance(int pageIndex) {
            RateListFragment f = new RateListFragment();

            // Supply num input as an argument.
            Bundle args = new Bundle();
            // Stored under "num", the key onCreate reads back.
            args.putInt("num", pageIndex);
            f.setArguments(args);

            return f;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Without arguments, page index 1 is used, which shows the CD rates.
            pageIndex = getArguments() != null ? getArguments().getInt("num") : 1;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Inflated with attachToRoot false because the pager attaches the returned view
            // itself.
            View v = inflater.inflate(R.layout.fragment_pager_list_fred, container, false);

            listView = (ListView)v.findViewById(android.R.id.list);

            TextView emptyText = (TextView)v.findViewById(android.R.id.empty);
            // The empty-state text is hidden so it never shows over the list.
            emptyText.setVisibility(View.GONE);

            ViewCompat.setNestedScrollingEnabled(listView, true);

            // Add column labels header to listview
            LayoutInflater listInflator = LayoutInflater.from( this.getActivity() );
            // Inflated with no parent because it becomes a list header, not a child of an existing
            // ViewGroup.
            View listheader = listInflator.inflate(R.layout.list_header_single_column, null);

            // The header is added before setAdapter and takes list position 0, so data rows start
            // at position 1.
            if(listView.getHeaderViewsCount() == 0) {
                listView.addHeaderView(listheader);
            }

            // Stays null if pageIndex matches none of 0 to 8. In that case no series adapter is
            // set and items stays empty.
            SeriesAdapter array_adapter= null;

            // Display appropriate list of Rates based on pageIndex
            if(pageIndex == 0){
                // Page 0, loan rates. Each branch builds the adapter and the ID list from the same
                // array, so rows and IDs line up.
                array_adapter = new SeriesAdapter( this.getActivity(), loanRates, listheader);
                items = extractSeriesIds(loanRates);
            }

            if(pageIndex == 1){
                // Page 1, CD rates. This is also what a fragment without arguments shows.
                array_adapter = new SeriesAdapter( this.getActivity(), cdRates, listheader);
                items = extractSeriesIds(cdRates);
            }

            if(pageIndex == 2){
                // Page 2, deposit account rates.
                array_adapter =  new SeriesAdapter( this.getActivity(), depositAccountRates, listheader);
                items = extractSeriesIds(depositAccountRates);
            }

            if(pageIndex == 3){
                // Page 3, commercial paper rates.
                array_adapter =  new SeriesAdapter( this.getActivity(), commercialPaperRates, listheader);
                items = extractSeriesIds(commercialPaperRates);
            }

            if(pageIndex == 4){
                // Page 4, federal funds rates.
                array_adapter =  new SeriesAdapter( this.getActivity(), fedFundsRates, listheader);
                items = extractSeriesIds(fedFundsRates);
            }

            if(pageIndex == 5){
                // Page 5, mortgage rates.
                array_adapter =  new SeriesAdapter( this.getActivity(), mortgageRates, listheader);
                items = extractSeriesIds(mortgageRates);
            }

            if(pageIndex == 6){
                // Page 6, Treasury bill rates.
                array_adapter =  new SeriesAdapter( this.getActivity(), treasuryBillRates, listheader);
                items = extractSeriesIds(treasuryBillRates);
            }

            if(pageIndex == 7){
                // Page 7 is the inflation-indexed rates and page 8 is corporate bond yields, an
                // order that differs from the order the arrays are declared in.
                array_adapter =  new SeriesAdapter( this.getActivity(), tipsRates, listheader);
                items = extractSeriesIds(tipsRates);
            }

            if(pageIndex == 8){
                array_adapter =  new SeriesAdapter( this.getActivity(), corporateBondYields, listheader);
                items = extractSeriesIds(corporateBondYields);
            }

            listView.setAdapter(array_adapter);

            // The listener reads items when a row is tapped, so it sees the list assigned in the
            // branch above.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Don't interact with list header (position 0)
                    if (position == 0) {
                        // Position 0 is the header view added above; it has no series ID.
                        return;
                    }

                    Intent intent = new Intent(getActivity(), SeriesMain.class);
                    Bundle bundle = new Bundle();
                    // For example, on the CD page, tapping the first data row gives position 1, so
                    // items.get(0) yields "CD1NRJD". The cast holds because extractSeriesIds adds
                    // only Strings.
                    String sid = (String)items.get(position-1);
                    // The series ID is passed to SeriesMain under the "series" key.
                    bundle.putString("series", sid);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            return v;
        }
    }

}
