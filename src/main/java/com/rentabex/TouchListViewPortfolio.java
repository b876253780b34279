/*
 * Shows a set of stock portfolios, one page per portfolio, in a ViewPager with scrollable tabs.
 * Portfolio names come from one comma-separated preference, and each name prefixes its own
 * "_symbols", "_STOCK_SHARES", "_STOCK_COST", "_STOCK_FEE", "_CASH_BALANCE" and "_MARKET" entries
 * in the same preference file. Each page's fragment fetches its quote rows on a plain thread and
 * posts back through a Handler to build a drag-sortable list, while the activity runs an AsyncTask
 * for the current page that fills the value, day change and gain summary views. Static fields
 * carry the shared state (titles, page count, selected title, market, edit mode, quote cache,
 * pager, adapter, summary views). Adding, reordering or deleting a symbol writes the preferences
 * first and then calls notifyDataSetChanged, which rebuilds every page.
 */
package com.rentabex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * Most state is static so the nested static adapter and fragment classes can reach it; each
 * onCreate overwrites the titles, page count, selected title, market, pager, adapter and summary
 * views.
 */
public class TouchListViewPortfolio extends AppCompatActivity {

    /**
     * Read by the pager adapter's getCount; set in onCreate and set again by each fragment's
     * loader thread from the same preference.
     */
    static int pageCount = 1;
    /**
     * Portfolio names in page order, so a pager position indexes straight into this array to find
     * the preference key prefix.
     */
    static String[] titles;

    /**
     * When true, rows show their delete and move handles; the Edit button toggles it and the back
     * key clears it.
     */
    private static boolean editMode = false;
    private Button editButton;
    static final String MY_PORTFOLIO_TITLES = "MY_PORTFOLIO_TITLES";
    static final String MY_PORTFOLIO_TITLES_KEY = "MY_PORTFOLIO_TITLES_KEY";
    /**
     * Fallback for every "<title>_symbols" read, so a portfolio with no stored symbols still lists
     * these tickers.
     */
    static final String MY_PORTFOLIO_TITLES_DEFAULT = "GOOGL,MSFT,AMZN,INTC,ORCL,AAPL,IBM";

    private LinearLayout searchBar;

    /**
     * Handlers reassign this from the pager position before building preference keys, because
     * fragment loader threads also overwrite it with their own page's title.
     */
    private static String selectedTitle;
    /**
     * Starts from the intent extra and is replaced by a stored "<title>_MARKET" value whenever one
     * is read.
     */
    private static String market;
    /**
     * Holds the activity so anonymous listeners can pass it to QuoteLoadTask.execute and to the
     * alert dialog.
     */
    private Context activity = this;

    static ViewPager viewPager;
    private static TextView gainView, dayChangeView, valueView;
    /**
     * Maps a portfolio title to its parsed quote rows (a List of String arrays); refresh and back
     * set it to null, and loadQuotes and updateRunnable recreate it before they write to it.
     */
    private static HashMap cache = new HashMap(); //a map of title/quote list

    static PortfolioPagerAdapter pagerAdapter;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Order matters: the theme goes on before the layout, the pager gets its adapter before the
     * tabs are bound to it, and the summary views are looked up before the first QuoteLoadTask
     * runs so its onPostExecute has views to fill.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so the inflated layout uses the chosen AppCompat theme.
        FinanceUtils2.applyAppCompatTheme(this, false);
        setContentView(R.layout.pager_layout);

        // Keeps the keyboard closed on entry even though the layout holds a symbol entry box.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        selectedTitle = getIntent().getStringExtra("title");
        market = getIntent().getStringExtra("market");
        searchBar = findViewById(R.id.searchBar);
        ImageButton deleteButton = findViewById(R.id.deleteButton);

        ImageButton addButton = findViewById(R.id.addButton);
        final EditText symbolBox = (EditText) findViewById(R.id.symbolBox);

        SharedPreferences settings = getSharedPreferences(MY_PORTFOLIO_TITLES, MODE_PRIVATE);
        //get portfolio titles from the settings
        String titlesValue = settings.getString(MY_PORTFOLIO_TITLES_KEY, "");
        // The split order is the page order, and pageCount follows the array length so getCount
        // matches getPageTitle.
        titles = titlesValue.split(",");
        pageCount = titles.length;

        pagerAdapter = new PortfolioPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.myviewpager);
        viewPager.setAdapter(pagerAdapter);
        // indexOf gives -1 for a null or unknown title, and Math.max turns that into the first
        // page; with titles "Tech,Energy", "Energy" opens page 1 and "Bonds" opens page 0.
        viewPager.setCurrentItem(Math.max(0, Arrays.asList(titles).indexOf(selectedTitle)));

        // Bound after the pager has its adapter, so each tab label comes from getPageTitle.
        TabLayout tabLayout = findViewById(R.id.tabs);
        //associate fixed number of tab layouts with the view pager
        tabLayout.setupWithViewPager(viewPager);
        //set tab scroll mode
         tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        Toolbar myChildToolbar = findViewById(R.id.toptoolbar);
        setSupportActionBar(myChildToolbar);

        ActionBar supportBar = getSupportActionBar();
        // The Up arrow is routed to the back-key handling in onOptionsItemSelected.
        supportBar.setDisplayHomeAsUpEnabled(true);

        // On every page change the summary texts are blanked and a new task loads the summary; the
        // task takes its page title from getCurrentItem when it is created, which is the newly
        // selected page here.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int arg0) {
                    valueView.setText("");
                    gainView.setText("");
                    dayChangeView.setText("");
                    new QuoteLoadTask().execute(activity);

                }

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }

                @Override
                public void onPageScrolled(int arg0,
                                           float arg1, int arg2) {
                }

            });

            //open up to add new quote/shares
            addButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The title comes from the visible page, not from the intent, so symbols land
                    // in the portfolio being shown.
                    selectedTitle = titles[viewPager.getCurrentItem()];

                    SharedPreferences settings = getSharedPreferences(MY_PORTFOLIO_TITLES, MODE_PRIVATE);

                    // With no stored list the default tickers are used, so typing "nvda" into an
                    // empty portfolio sends "GOOGL,MSFT,AMZN,INTC,ORCL,AAPL,IBM,NVDA" to
                    // normalizeSymbols.
                    String symbolsList = settings.getString(selectedTitle + "_symbols", MY_PORTFOLIO_TITLES_DEFAULT);
                    // Upper-casing keeps stored symbols and the ^DJI comparison consistent; an
                    // empty box returns without saving anything.
                    String symbol = symbolBox.getText().toString().toUpperCase();
                    if ("".equals(symbol)) return;

					// The Dow index is refused here with an alert and nothing is stored.
					if (symbol != null && "^DJI".equalsIgnoreCase(symbol)) {
						FinanceUtils.createAlertDialog(activity, null, "Alert!", android.R.drawable.ic_dialog_alert, "Dow index ^DJI is not supported in a portfolio. Please select it from index section!", "OK", null, null, null).show();
						return;
					}
                    // A comma joins the new symbol only when a list already exists; the combined
                    // string and the market go to normalizeSymbols, whose result replaces the
                    // stored list.
                    symbolsList = FinanceUtils.normalizeSymbols(symbolsList != null && !"".equals(symbolsList) ? (symbolsList + "," + symbol) : symbol, market);

                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString(selectedTitle + "_symbols", symbolsList);
                    // commit writes synchronously, so the pages rebuilt by notifyDataSetChanged
                    // below read the new list.
                    editor.commit();

                    // The hint keeps the last added symbol visible while the box is cleared for
                    // the next entry.
                    symbolBox.setHint(symbol);
                    symbolBox.setText("");
                    // Because getItemPosition returns POSITION_NONE, this recreates every page
                    // fragment and they refetch their rows.
                    pagerAdapter.notifyDataSetChanged();
                }
            });

        //close the search bar
        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Closing the bar also hides the keyboard through the symbol box's window token.
                searchBar.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager)getSystemService(
                        INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(symbolBox.getApplicationWindowToken(), 0);
            }
        });

        //toggle edit mode
        editButton = findViewById(R.id.editButton);
        // The button text doubles as the state: "Edit" means editing is off, so the labels set
        // here must stay in step with the comparison.
        editButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                if ("Edit".equals(editButton.getText())) {
                    editButton.setText("Done");
                    editMode = true;
                    // Rebuilding the pages lets each QuoteAdapter row re-read isEditMode and show
                    // or hide its handles.
                    pagerAdapter.notifyDataSetChanged();
                    searchBar.setVisibility(View.VISIBLE);
                } else {
                    editButton.setText("Edit");
                    editMode = false;
                    pagerAdapter.notifyDataSetChanged();
                    searchBar.setVisibility(View.GONE);
                }
            }
        });

        valueView = findViewById(R.id.value);
        gainView = findViewById(R.id.gain);
        dayChangeView = findViewById(R.id.dayChange);

        // Loads the summary for the page chosen by setCurrentItem above.
        new QuoteLoadTask().execute(activity);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main1, menu);
        return true;
    }

    /**
     * Opens up Add Shares activity.
     */
    private void openAddShares() {
        Intent myIntent = new Intent((Context) this, AddShares.class);
        Bundle b = new Bundle();
        b.putString("title", titles[viewPager.getCurrentItem()]);
        myIntent.putExtras(b);
        startActivityForResult(myIntent, 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Stays true for the cases handled here; other items fall through to the superclass
        // result.
        boolean handled = true;

        switch (item.getItemId()) {

            case R.id.menuAddShares: {
                openAddShares();
                break;

            }

            // Clearing and nulling the cache makes loadQuotes build a fresh map and refetch, and
            // the pager rebuild makes every fragment refetch its own rows too.
            case R.id.menuRefresh:

                if (cache != null) cache.clear();
                cache = null;
                new QuoteLoadTask().execute(activity);
                //update view for current tab
                pagerAdapter.notifyDataSetChanged();

                break;

            // Respond to the action bar's Up/Home button
            case android.R.id.home:

                // Up reuses the back-key path with a null event; that path reads only the key
                // code.
                onKeyDown(KeyEvent.KEYCODE_BACK, null);
                break;

            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * On back, edit mode ends, the cache is dropped and the visible page's title goes back to the
     * caller before finish(); finish is called here directly instead of the superclass back
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            editMode = false;
            pagerAdapter.notifyDataSetChanged();
            if (cache != null) cache.clear();
            cache = null;

            Bundle bundle = new Bundle();
            Intent intent = new Intent();
            //Add the key & data to the bundle.
            bundle.putString("title", titles[viewPager.getCurrentItem()]);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }

        return false;
    }

    /**
     * From Add Shares screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && data.getStringExtra("title") != null) {
            selectedTitle = data.getStringExtra("title");
        }
        if (requestCode == 0) {
            if (RESULT_OK == resultCode) {
                //refresh the pages
                pagerAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Loads the quotes of the current page and updates the portfolio summary.
     */
    protected class QuoteLoadTask extends AsyncTask<Context, Void, String> {

        List quotes;
        /**
         * Fixed when the task object is built on the main thread, so later swipes do not change
         * which portfolio this task loads and sums.
         */
        String pageTitle = titles[viewPager.getCurrentItem()];

        /**
         * A cache hit skips the network; on a miss it reads the market and symbols, fetches and
         * parses the quotes and stores them under pageTitle. Exceptions are printed and dropped,
         * and it returns "" whether or not the load worked.
         */
        protected String loadQuotes(Context... ctxt) {

            try {
                if (getCache() == null) setCache(new HashMap());
                quotes = (List) getCache().get(pageTitle);

                if (quotes == null) {
                    SharedPreferences settings = getSharedPreferences(
                            MY_PORTFOLIO_TITLES, MODE_PRIVATE);
                    // A stored market for this title replaces the static one; without it the
                    // current value is kept.
                    setMarket(settings.getString(pageTitle + "_MARKET", getMarket()));

                    String symbols = settings.getString(pageTitle + "_symbols",
                            MY_PORTFOLIO_TITLES_DEFAULT);

                    String request = FinanceUtils.fetchQuoteLines(symbols,
                            "snl1c1p2", "US");

                    quotes = FinanceUtils.parseCsvQuotes(request, "US");

                    // Stored so updateSummary and later visits to this page reuse the rows without
                    // another fetch.
                    getCache().put(pageTitle, quotes);

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return "";
        }

        /**
         * Each row array is used by position: element 0 is the key into the holdings tables,
         * element 2 is multiplied by the share count, and element 3 feeds the day gain. Running
         * totals are strings that start as "" and grow through addToRoundedSum; any exception
         * leaves the cleared views blank.
         */
        protected void updateSummary(String result) {
            super.onPostExecute(result);
            try {
                SharedPreferences settings = getSharedPreferences(
                        MY_PORTFOLIO_TITLES, MODE_PRIVATE);
                String symbols = settings.getString(pageTitle + "_symbols",
                        MY_PORTFOLIO_TITLES_DEFAULT);
                String shares = settings.getString(pageTitle + "_STOCK_SHARES", "");
                String costs = settings.getString(pageTitle + "_STOCK_COST", "");
                String fees = settings.getString(pageTitle + "_STOCK_FEE", "");
                String balance = settings.getString(pageTitle + "_CASH_BALANCE", "");

                //summary
                String total = "";
                String totalGain = "";
                String dayGain = "";
                String totalValue = "";
                String totalCost = "";
                String yearly = "";
                // prices is filled from the "_STOCK_SHARES" entry, fees1 from "_STOCK_COST" and
                // fees2 from "_STOCK_FEE", each keyed by symbol.
                Hashtable<String, String> prices = FinanceUtils.parseKeyValueMap(shares);
                Hashtable<String, String> fees1 = FinanceUtils.parseKeyValueMap(costs);
                Hashtable<String, String> fees2 = FinanceUtils.parseKeyValueMap(fees);

                // Both flags are strings compared with "YES" below; they decide whether day gain,
                // cost and total gain are computed at all.
                String validShares = FinanceUtils.hasNonZeroHolding(symbols, prices);

                String validCosts = FinanceUtils.hasNonZeroHolding(symbols, fees1);

                // Re-read from the cache that loadQuotes filled; if the load failed this is null,
                // and the exception is swallowed by the outer catch.
                quotes = (List) getCache().get(pageTitle);
                for (int i = 0; i < quotes.size(); i++) {

                    String[] eachQuote = (String[]) quotes.get(i);
                    // total holds only this row's value; it is folded into totalValue on the next
                    // line.
                    total = FinanceUtils.multiplyToString(prices.get(eachQuote[0]), eachQuote[2]);

                    totalValue = FinanceUtils.addToRoundedSum(total, totalValue);

                    // Day gain accumulates only when the portfolio has share counts.
                    if ("YES".equalsIgnoreCase(validShares))
                        dayGain = FinanceUtils.addProduct(eachQuote[3], prices.get(eachQuote[0]), dayGain);

                    // Cost and overall gain need both share counts and costs; otherwise they stay
                    // "" and the gain view is left untouched.
                    if ("YES".equalsIgnoreCase(validShares)
                            && "YES".equalsIgnoreCase(validCosts)) {
                        yearly = FinanceUtils.computeGainLoss(
                                prices.get(eachQuote[0]), fees1.get(eachQuote[0]),
                                eachQuote[2], fees2.get(eachQuote[0]));

                        totalCost = FinanceUtils.addToRoundedSum(FinanceUtils.absProductPlus(prices.get(eachQuote[0]), fees1.get(eachQuote[0]),
                                        fees2.get(eachQuote[0])), totalCost);

                        totalGain = FinanceUtils.addToRoundedSum(yearly, totalGain);

                    }

                }

                // A non-blank cash balance is added to the market value, but only when share
                // counts exist.
                if ("YES".equalsIgnoreCase(validShares)) {
                    if (balance != null && !"".equals(balance.trim())) {
                        totalValue = FinanceUtils.addToRoundedSum(balance, totalValue);
                    }

                    valueView.setText(FinanceUtils
                            .formatMoneyString(totalValue));

                    dayChangeView.setText(FinanceUtils.formatGainText(
                            dayGain, totalValue));

                    // Green unless the formatted day change starts with "-", which switches it to
                    // red.
                    int color = -16217592; // green
                    if (FinanceUtils.formatGainText(
                            dayGain, totalValue).startsWith(
                            "-"))
                        color = -3407872; // red
                    dayChangeView.setTextColor(color);

                }

                if ("YES".equalsIgnoreCase(validShares)
                        && "YES".equalsIgnoreCase(validCosts)) {
                    // The percentage comes from the summed cost and gain, and any "%25" in it
                    // becomes "%".
                    String yieldPercent = FinanceUtils.percentOfRatio(
                            totalCost, totalGain);
                    yieldPercent = yieldPercent.replace("%25", "%");
                    // Non-empty, non-negative values get a leading "+": "120.50" becomes
                    // "+120.50", while "-3.20" and "" stay as they are.
                    totalGain = (totalGain.startsWith("-") || "".equals(totalGain)) ? totalGain : "+" + totalGain;
                    yieldPercent = (yieldPercent.startsWith("-") || "".equals(yieldPercent)) ? yieldPercent : "+" + yieldPercent;

                    String gainText = FinanceUtils.formatMoneyString(totalGain) + " (" + yieldPercent + ")";
                    // If either part is empty the whole gain text is blanked, so no half-filled
                    // line appears.
                    gainText = ("".equals(totalGain) || "".equals(yieldPercent)) ? "" : gainText;
                    gainView.setText(gainText);

                    int color = -16217592; // green
                    // Red whenever a "-" appears anywhere in the gain string.
                    if (totalGain.indexOf("-") != -1)
                        color = -3407872; // red
                    gainView.setTextColor(color);

                }

            } catch (Exception e) {
            }

        }


        /**
         * Runs on the background thread; only the cache write is visible to onPostExecute.
         */
        @Override
        protected String doInBackground(Context... ctxt) {
            return (loadQuotes(ctxt));
        }

        @Override
        protected void onPostExecute(String result) {
            updateSummary(result);
        }

    }

    /**
     * Serves one fragment per title, with the count taken from the static pageCount.
     */
    public static class PortfolioPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        public PortfolioPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // Update the ViewPager when the data set changed
            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes every notifyDataSetChanged destroy and recreate all pages,
                // which reruns onCreateView and reloads each list; this is how edits reach the
                // screen.
                return -2; // POSITION_NONE
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a new fragment that carries only its index.
            return PortfolioFragment.newInstance(position);
        }

        @Override //returns the title for the page
        public CharSequence getPageTitle(int position) {

            // The modulo keeps the index inside titles if pageCount grows past it; with 3 titles,
            // position 4 shows titles[1].
            return titles[position % titles.length].toUpperCase();
        }

    }

    /**
     * Per-portfolio list page: onCreateView starts a loader thread, the thread posts
     * updateRunnable to the Handler, and that runnable builds the QuoteAdapter and wires the drag,
     * remove and click listeners.
     */
    public static class PortfolioFragment extends androidx.fragment.app.ListFragment {

        private ListView listView;
        /**
         * Written by the loader thread, then read on the main thread by updateRunnable and the row
         * click handler.
         */
        private List rows;
        private ArrayList tabList;
        int pageNumber;
        /**
         * Created when the fragment is constructed in getItem on the main thread, so runnables
         * posted to it run on the main thread.
         */
        final Handler handler = new Handler();
        private QuoteAdapter adapter = null;

        /**
         * Moves the row in the adapter, then rewrites the stored symbol order and rebuilds the
         * shares, cost and fee strings in that new order. It assumes list positions match
         * positions in the stored symbol list.
         */
        private TouchListView.DropListener dropListener = new TouchListView.DropListener() {
            @Override
            public void drop(int from, int to) {

                // ArrayAdapter works on the list it was given, so remove and insert reorder rows
                // as well and keep click positions in step.
                String[] item = (String[]) adapter.getItem(from);

                adapter.remove(item);
                adapter.insert(item, to);

                selectedTitle = titles[viewPager.getCurrentItem()];
                SharedPreferences settings = getActivity().getSharedPreferences(
                        MY_PORTFOLIO_TITLES, MODE_PRIVATE);

                SharedPreferences.Editor editor = settings.edit();

                //get list of symbols
                String symbolsList = settings.getString(selectedTitle+"_symbols", MY_PORTFOLIO_TITLES_DEFAULT);
                String[] chartsArray = symbolsList.split(",");

                ArrayList<String> cs = new ArrayList<String>(Arrays.asList(chartsArray));

                // Moving "A,B,C,D" from 0 to 2: removing A leaves B,C,D, and inserting at 2 gives
                // B,C,A,D.
                String itemToMove = cs.get(from);
                cs.remove(from);//remove from original position
                cs.add(to, itemToMove);//insert at new position
                // Joins with commas and no leading separator; an empty first symbol would let the
                // next one take its place.
                String chartsCombine = "";
                for (int j = 0; j < cs.size(); j++) {
                    if ("".equals(chartsCombine)) chartsCombine = cs.get(j);
                    else chartsCombine += "," + cs.get(j);

                }

                editor.putString(selectedTitle + "_symbols", chartsCombine);

                String shares = settings.getString(
                        selectedTitle + "_STOCK_SHARES", "");

                String costs = settings.getString(selectedTitle
                        + "_STOCK_COST", "");
                String buyFees = settings.getString(selectedTitle
                        + "_STOCK_FEE", "");

                Hashtable<String, String> sharesTable = FinanceUtils.parseKeyValueMap(shares);
                Hashtable<String, String> costsTable = FinanceUtils.parseKeyValueMap(costs);
                Hashtable<String, String> feesTable = FinanceUtils.parseKeyValueMap(buyFees);

                // Each per-symbol string is rebuilt from its parsed table in the new symbol order
                // given by chartsCombine.
                String sharesNew = FinanceUtils.joinSymbolValues(chartsCombine, sharesTable);
                String costsNew = FinanceUtils.joinSymbolValues(chartsCombine, costsTable);
                String buyFeesNew = FinanceUtils.joinSymbolValues(chartsCombine, feesTable);

                editor.putString(
                        selectedTitle + "_STOCK_SHARES",
                        sharesNew);

                editor.putString(selectedTitle
                        + "_STOCK_COST", costsNew);
                editor.putString(selectedTitle
                        + "_STOCK_FEE", buyFeesNew);

                // One commit writes the symbol list and all three per-symbol strings together.
                editor.commit();

            }
        };

        /**
         * Removes the row from the adapter only; the stored lists change in requestDelete.
         */
        private TouchListView.RemoveListener removeListener = new TouchListView.RemoveListener() {
            @Override
            public void remove(int which) {
                adapter.remove((String[]) adapter.getItem(which));
            }
        };

        /**
         * The index travels in the arguments bundle, which the fragment keeps when it is
         * recreated.
         */
        static PortfolioFragment newInstance(int num) {
            PortfolioFragment fragment = new PortfolioFragment();

            // Supply num input as an argument.
            Bundle args = new Bundle();
            args.putInt("num", num);
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Without arguments the page index falls back to 1.
            pageNumber = getArguments() != null ? getArguments().getInt("num") : 1;

        }

        /*
         *  Create fragment, and background thread to complete initialization.
         */

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                      Bundle savedInstanceState) {
            // ListFragment needs a list with id android.R.id.list in this layout.
            View rootView = inflater.inflate(R.layout.portfolio_fragment,
                    container, false);

            listView = (ListView) rootView.findViewById(android.R.id.list);
            try {
                // The view is returned before any rows exist; the list fills in once
                // updateRunnable runs.
                loadQuotesInBackground();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return rootView;

        }

        /**
         * Does nothing when the fetch gave no rows. The cache check uses selectedTitle, which this
         * page's loader set to tabList.get(pageNumber) just before posting.
         */
        final Runnable updateRunnable = new Runnable() {
            @Override
            public void run() {
                try {

                        if (rows != null && rows.size() != 0) {

                            if (getCache() == null) setCache(new HashMap());
                            if (getCache().get(selectedTitle) == null) {

                                getCache().put((String) tabList.get(pageNumber), rows);
                            }

                            // The page index lets the adapter read this portfolio's holdings.
                            adapter = new QuoteAdapter(getActivity(),
                                    R.layout.portfolio_list_item, rows, pageNumber);
                            setListAdapter(adapter);

                            // The layout's list must be a TouchListView; otherwise the cast throws
                            // and is printed by the catch below.
                            TouchListView tlv = (TouchListView) getListView();

                            tlv.setDropListener(dropListener);
                            tlv.setRemoveListener(removeListener);

                            //open quote details for the clicked row
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                public void onItemClick(AdapterView l, View v, int position, long id) {
                                    String[] quote = (String[]) rows.get(position);

                                    // Symbols for which hasExchangeSuffix is true open with market
                                    // "UK", and all others with "US".
                                    String market = FinanceUtils.hasExchangeSuffix(quote[0]) ? "UK" : "US";

                                    Intent myIntent = new Intent(getActivity(), QuoteDetails.class);
                                    Bundle b = new Bundle();
                                    b.putString("symbol", quote[0]);
                                    b.putString("market", market);
                                    b.putString("title", titles[viewPager.getCurrentItem()]);
                                    myIntent.putExtras(b);
                                    startActivity(myIntent);

                                }
                            });

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

            }
        };

        /**
         * Reads the titles and market, picks this page's title, fetches and parses its quotes,
         * then hands off to the main thread; all of this runs off the main thread.
         */
        private void loadQuotesInBackground() {
            new Thread() {
                @Override
                public void run() {
                    String titlesValue = null;

                    SharedPreferences settings = getActivity().getSharedPreferences(
                            MY_PORTFOLIO_TITLES, MODE_PRIVATE);
                    //get the titles
                    titlesValue = settings.getString(MY_PORTFOLIO_TITLES_KEY, "");
                    //get the market
                    setMarket(settings.getString(selectedTitle + "_MARKET", getMarket()));
                    // As in onCreate, a missing titles key here yields a single empty title.
                    // pageNumber must be below the resulting count.
                    String[] toks = titlesValue.split(",");
                    tabList = new ArrayList<String>(Arrays.asList(toks));
                    // Also updates the static page count that the pager adapter reports.
                    pageCount = tabList.size();

                    selectedTitle = (String) tabList.get(pageNumber);

                    String symbols = settings.getString(selectedTitle + "_symbols",
                            MY_PORTFOLIO_TITLES_DEFAULT);

                    String req = FinanceUtils.fetchQuoteLines(symbols, "snl1c1p2",
                            "US");
                    rows = FinanceUtils.parseCsvQuotes(req, "US");
                    // View work must happen on the main thread, so the result is posted through
                    // the Handler.
                    handler.post(updateRunnable);
                }
            }.start();
        }

        /*
         *  Delete quote request.
         */

        private void requestDelete(String symbol, final int selectedItem){

            new AlertDialog.Builder(getActivity())
                    .setTitle("Delete confirmation?")
                    .setMessage("Are you sure that you want to delete quote: " + symbol + "?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The title is taken from the visible page when Yes is tapped, not
                            // when the dialog opened.
                            selectedTitle = titles[viewPager.getCurrentItem()];
                            SharedPreferences settings = getActivity()
                                    .getSharedPreferences(MY_PORTFOLIO_TITLES, MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();

                            String symbolsList = settings.getString(selectedTitle + "_symbols", MY_PORTFOLIO_TITLES_DEFAULT);
                            String shares = settings.getString(
                                    selectedTitle + "_STOCK_SHARES", "");

                            String costs = settings.getString(selectedTitle
                                    + "_STOCK_COST", "");

                            String buyFees = settings.getString(selectedTitle
                                    + "_STOCK_FEE", "");

                            String symbolsListAfterDelete = FinanceUtils.removeCsvItem(symbolsList, selectedItem);

                            String sharesAfterDelete = FinanceUtils.removeCsvItem(shares, selectedItem);

                            String costsAfterDelete = FinanceUtils.removeCsvItem(costs, selectedItem);

                            String buyFeesAfterDelete = FinanceUtils.removeCsvItem(buyFees, selectedItem);

                            editor.putString(selectedTitle + "_symbols", symbolsListAfterDelete);
                            editor.putString(selectedTitle + "_STOCK_SHARES", sharesAfterDelete);
                            editor.putString(selectedTitle + "_STOCK_COST", costsAfterDelete);
                            editor.putString(selectedTitle + "_STOCK_FEE", buyFeesAfterDelete);

                            editor.commit();

                            QuoteEdit.removeDividendEntry(symbol, selectedTitle, editor);

                            // Rebuilds the pages so the deleted quote disappears from the list.
                            pagerAdapter.notifyDataSetChanged();

                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    })
                    .show();
        }

        /**
         * Adapter for quotes table/summary.
         */
        public class QuoteAdapter extends ArrayAdapter {

            private List rows;
            private int rowLayout;
            Hashtable<String, String> prices, costs, fees;

            /**
             * The three per-symbol tables are parsed once for the page's title; if that throws
             * they stay null, and getView checks prices for null before using holdings.
             */
            public QuoteAdapter(Context context, int rowLayoutID, List list, int pageNumber) {

                super(context, rowLayoutID, list);
                this.rows = list;
                this.rowLayout = rowLayoutID;

                try {

                    String title = titles[pageNumber];
                    SharedPreferences sharedPreferences = context.getSharedPreferences(MY_PORTFOLIO_TITLES, MODE_PRIVATE);

                    String shares = sharedPreferences.getString(title + "_STOCK_SHARES", "");
                    String costs = sharedPreferences.getString(title + "_STOCK_COST", "");
                    String fees = sharedPreferences.getString(title + "_STOCK_FEE", "");

                    this.prices = FinanceUtils.parseKeyValueMap(shares);
                    this.costs = FinanceUtils.parseKeyValueMap(costs);
                    this.fees = FinanceUtils.parseKeyValueMap(fees);

                } catch (Exception e) {
                }
            }

            @Override
            public View getView(final int position, View row, ViewGroup parent) {

                try {
                    if (row == null) {
                        row = getActivity().getLayoutInflater().inflate(rowLayout, parent, false);
                    }

                    TextView symbol, shares, price, change, value, yield;

                    symbol = (TextView) row.findViewById(R.id.symbol);
                    shares = (TextView) row.findViewById(R.id.shares);
                    price = (TextView) row.findViewById(R.id.price);

                    change = (TextView) row.findViewById(R.id.change);

                    value = (TextView) row.findViewById(R.id.value);
                    yield = (TextView) row.findViewById(R.id.yield);

                    String[] quote = (String[]) rows.get(position);

                    if (quote == null)  return row;

                    // Element 2 is set to "1" for those two symbols, or when elements 2 and 3 are
                    // both "0.00"; this writes into the row array itself.
                    if ("FDRXX".equals(quote[0]) || "FMOXX".equals(quote[0])
                            || (quote.length > 3 && quote[2].equals("0.00") && quote[3].equals("0.00"))) {
                        quote[2] = "1";
                    }

                    // Cuts element 4 just after its first "%" when that is not the first
                    // character, so "1.25%xyz" becomes "1.25%".
                    if (quote.length > 4 && quote[4].indexOf("%") > 0)
                        quote[4] = quote[4].substring(0, quote[4].indexOf("%") + 1);

                    String newChange = quote[3] + " (" + quote[4] + ")";
                    symbol.setText(quote[0]);

                    shares.setText(quote[2]);

                    price.setText(quote[1]);

                    change.setText(newChange);

                    value.setText("");
                    yield.setText("");

                    // Black by default, green if the change has a "+", red if it has a "-"; the
                    // red check runs last, so it wins when both signs appear.
                    int color = Color.BLACK;

                    if (quote[3].indexOf("+") != -1)
                        color = -16217592; // green

                    if (quote[3].indexOf("-") != -1)
                        color = -3407872; // red

                    change.setTextColor(color);
                    value.setTextColor(color);

                    final String symbolName = quote[0];

                    // The holdings figures are shown only when a share count is stored and it is
                    // not "0".
                    if (prices != null &&
                            prices.get(symbolName) != null
                            && !"0".equals(prices.get(symbolName)))

                    {

                        String sharesNumber = prices.get(symbolName);
                        // trimZeroToEmpty is applied to the cost and fee before they go into the
                        // value, cost and gain calculations.
                        String costNumber = FinanceUtils.trimZeroToEmpty(costs.get(symbolName));
                        String feeNumber = FinanceUtils.trimZeroToEmpty(fees.get(symbolName));

                        String totalValue = FinanceUtils.multiplyToString(sharesNumber, quote[2]);
                        String costValue = FinanceUtils.absProductPlus(sharesNumber, costNumber, feeNumber);
                        String yearlyValue = FinanceUtils.computeGainLoss(sharesNumber, costNumber, quote[2], feeNumber);
                        String yearlyRatio = FinanceUtils.computePercentOfValue(costValue, yearlyValue).replace("%25", "%");

                        String dailyGainValue = FinanceUtils.multiplyToString(sharesNumber, quote[3]);//net change
                        String dailyGain = FinanceUtils.formatPercentChange(totalValue, dailyGainValue).replace("%25", "%");

                        // With holdings, the price field shows the total holding value, and the
                        // value field shows the day gain with its percentage.
                        price.setText(FinanceUtils.formatMoneyString(totalValue));
                        value.setText(FinanceUtils.formatMoneyString(dailyGainValue) + " (" + dailyGain + ")");

                        // The gain text is set only when a gain was computed, but its color is set
                        // either way.
                        if (!"".equals(yearlyValue)) {
                            yield.setText(FinanceUtils.formatMoneyString(yearlyValue) + " (" + yearlyRatio + ")");

                        }

                        yield.setTextColor(yearlyValue.indexOf("-") != -1 ? -3407872 : -16217592);

                    }

                    ImageView delete = (ImageView) row.findViewById(R.id.deleteItem);
                    // The click captures this row's symbol and position, and that position is used
                    // as the index into the stored lists.
                    delete.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            requestDelete(symbolName, position);
                        }

                    });

                    ImageView moveItem = (ImageView) row.findViewById(R.id.moveItem);
                    // The handles follow isEditMode; toggling edit mode rebuilds the pages, so new
                    // rows pick up the change.
                    if (isEditMode()) {
                        delete.setVisibility(View.VISIBLE);
                        moveItem.setVisibility(View.VISIBLE);
                    } else {
                        delete.setVisibility(View.GONE);
                        moveItem.setVisibility(View.GONE);
                    }

                    RelativeLayout l = (RelativeLayout) row.findViewById(R.id.rowId);

                    // alternate row backgrounds
                    if ((position / 2) * 2 != position) {
                        l.setBackgroundColor(Color.WHITE);
                    } else {
                        l.setBackgroundColor(-986896);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return row;

            }
        }

    }

    static boolean isEditMode() {
        return editMode;
    }

    static String getMarket() {
        return market;
    }

    static TextView getGainView() {
        return gainView;
    }

    static TextView getDayChangeView() {
        return dayChangeView;
    }

    static TextView getValueView() {
        return valueView;
    }

    /**
     * May be null after refresh or back; loadQuotes and updateRunnable install a new map with
     * setCache before writing.
     */
    static HashMap getCache() {
        return cache;
    }

    static String getSelectedTitle() {
        return selectedTitle;
    }

    static void setEditMode(boolean editMode) {
        TouchListViewPortfolio.editMode = editMode;

    }

    static void setMarket(String market) {
        TouchListViewPortfolio.market = market;

    }

    static void setCache(HashMap cache) {
        TouchListViewPortfolio.cache = cache;

    }

    static void setSelectedTitle(String selectedTitle) {
        TouchListViewPortfolio.selectedTitle = selectedTitle;

    }


}
