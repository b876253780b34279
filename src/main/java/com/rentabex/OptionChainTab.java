/*
 * Shows the option chain for one symbol in two tabs, calls and puts, under an action-bar dropdown
 * of expiry dates. The activity sets up a pager whose tab fragments each start a background task.
 * That task downloads the options page, scrapes both the expiry list and the chain rows, and
 * renders an HTML table into a WebView. Static fields hold the shared state: the symbol, the
 * theme, the selected expiry index and date, the list behind the dropdown, and a per-expiry cache
 * of parsed rows. Picking a dropdown entry updates the selection and notifies the pager, and the
 * pager then rebuilds both tabs so they reload for that expiry.
 */
package com.rentabex;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class OptionChainTab extends androidx.appcompat.app.AppCompatActivity {


    /**
     * Used by the pager adapter to title the tabs; the array order fixes tab 0 as calls and tab 1
     * as puts, matching the tabType filtering in buildTable.
     */
    static String[ ] getOptionTypes() { return optionTypes; }

    private static String[ ]	optionTypes 		= {"Call", "Put"};

    /**
     * Wraps expiryDates itself rather than a copy, so refilling that list and calling
     * notifyDataSetChanged is enough to refresh the dropdown.
     */
    static ArrayAdapter	expiryAdapter;
    static boolean 		initialized 			= false;
    /**
     * A value of 1 selects light styling (black text, light stripes, dark green for gains); other
     * values use the dark styling. It is read from preferences in onCreate.
     */
    static int 			theme 					= 0;
    /**
     * Keyed by the expiry date string and holding the row maps from fetchExpiries. Before any
     * dropdown selection the key is null, which HashMap accepts. onCreate replaces the whole map,
     * so each opening fetches fresh data.
     */
    static Map			chainCache 				= new HashMap();
    /**
     * Index into expiryDates; 0 makes buildTable request the page without a date parameter.
     */
    static int 			selectedExpiry			= 0;
    static ViewPager 		viewPager;
    static TabPagerAdapter 	adapter;
    /**
     * A yyyy-MM-dd string in GMT, the same format fetchExpiries produces, so buildTable can parse
     * it back to a timestamp.
     */
    static String			expiryDate;
    static List 			expiryDates 			= new ArrayList();
    /**
     * Taken from the launching intent; it is substituted into the page URL and stripped from
     * contract names when telling calls from puts.
     */
    static String 			symbol;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FinanceUtils2.applyAppCompatTheme(this, false);

        setContentView(R.layout.activity_option_chain_tab);

        //Create a new cache on creation
        chainCache 	= new HashMap();
        // A new opening starts at the first expiry of its own symbol; a recreated screen keeps
        // the chosen one.
        if (savedInstanceState == null) { selectedExpiry = 0; expiryDate = null; expiryDates.clear(); }

        //Retrieve preferences
        SharedPreferences pSharedPref 	= getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
        // Falls back to 1, the light styling, when no theme has been saved.
        theme 							= pSharedPref.getInt("THEME_INT", 1);

        //Get the symbol from the caller Activity
        symbol 							= getIntent().getStringExtra("symbol");

        adapter 						= new TabPagerAdapter(getSupportFragmentManager());
        viewPager						= findViewById(R.id.pager);
        viewPager.setAdapter(adapter);

        TabLayout tabLayout	= findViewById(R.id.tabLayout);

        //Add the tabViewPager on top of tabs to link the two
        tabLayout.setupWithViewPager(viewPager);
        // Fixed mode splits the width evenly between the two tabs.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        final Toolbar toolbar 				= findViewById(R.id.toolbar);

        //toolbar fancy stuff
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(FinanceUtils2.getHeaderColor(this));
        AppBarLayout mAppBarLayout			= findViewById(R.id.toolbar_layout);
        // The app bar is colored like the toolbar so the header reads as one band.
        mAppBarLayout.setBackgroundColor(FinanceUtils2.getHeaderColor(this));
        // The up arrow is handled in onOptionsItemSelected, where it acts as back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Expiry date spinner
        //--------------------------------------------------------------------------------------------
        expiryAdapter 				= new ArrayAdapter(OptionChainTab.this, R.layout.custom_spinner_item, expiryDates);
        expiryAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        // Records the chosen index and date, then notifies the pager, whose getItemPosition return
        // value forces both tab fragments to be rebuilt.
        androidx.appcompat.app.ActionBar.OnNavigationListener expiryListener = new androidx.appcompat.app.ActionBar.OnNavigationListener() {

            @Override
            public boolean onNavigationItemSelected(int itemPosition, long itemId) {

                selectedExpiry	= itemPosition;
                // Example: choosing the second entry sets selectedExpiry to 1 and expiryDate to
                // that entry's string, so the next fetch adds the date parameter to the URL.
                expiryDate 		= (String)expiryDates.get(itemPosition);

                //Notify pager adapter
                adapter.notifyDataSetChanged();

                return true;
            }
        };

        //List navigation mode
        getSupportActionBar().setNavigationMode(1);
        // The title is hidden because the expiry dropdown takes its place in the action bar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setListNavigationCallbacks(expiryAdapter, expiryListener);

        //Default spinner selection
        getSupportActionBar().setSelectedNavigationItem(selectedExpiry);

    }

    //Fragment for each tab
    public static class OptionChainFragment extends Fragment {

        /**
         * Created when the fragment is constructed, on the main thread, so work posted from the
         * background fetch runs where the dropdown adapter may be touched.
         */
        final Handler 	handler = new Handler();
        private String 	state 	= "NO";
        private String 	text 	= "";
        /**
         * Holds 0 for the calls tab or 1 for the puts tab, taken from the "num" argument.
         */
        int 			tabType;

        //Creates the fragment for the given tab index
        static OptionChainFragment newInstance(int i) {
            OptionChainFragment pOptionChainFragment = new OptionChainFragment();

            Bundle pArgs = new Bundle();
            // Keeping the index in the arguments lets it survive when the system recreates the
            // fragment.
            pArgs.putInt("num", i);
            pOptionChainFragment.setArguments(pArgs);

            return pOptionChainFragment;
        }

        //The actual static method that provides table HTML 
        static String renderTable(OptionChainFragment obj) {
            // Called from LoadChainTask on a worker thread, because buildTable may perform network
            // I/O.
            return obj.buildTable().toString();
        }

        /**
         * Builds one table for this tab from cached or freshly fetched rows. On a failed or empty
         * fetch it returns a short notice instead, and if an exception is thrown partway it
         * returns whatever HTML was built by then.
         */
        private String buildTable() {

            String tableStr	= "";
            int size 		= 0;
            String fontColor= "WHITE";

            if(theme == 1) { fontColor = "BLACK"; } 

            try {

                // Large and extra-large screens get 10px cell spacing and 17px text; all others
                // get 3px and 13px.
                if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE || (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {

                    tableStr = tableStr + "<table cellspacing=10 style=font-size:17px;font-family:sans-serif;>";
                }
                else
                    tableStr = tableStr + "<table cellspacing=3 style=font-size:13px;font-family:sans-serif;>";

                //Unix time of the selected expiry, used in the URL
                long unixTime 	= Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTimeInMillis();

                // If expiryDate is null or not in yyyy-MM-dd form, parse throws, the error is
                // logged, and unixTime keeps its fallback value.
                try {

                    DateFormat dateFormat 	= new SimpleDateFormat("yyyy-MM-dd");
                    dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                    Date date 				= dateFormat.parse(expiryDate);
                    // Converted to seconds because the page's expiry values are in seconds
                    // (fetchExpiries multiplies them by 1000). For example, a date one day after
                    // the epoch gives 86400000 ms, which becomes 86400.
                    unixTime				= date.getTime() / 1000;
                }
                catch(Exception e) {

                    e.printStackTrace();
                }

                //Build the option chain table
                List listOf = (List)chainCache.get(expiryDate);

                // An empty result is never stored, so a failed fetch is retried the next time the
                // tab is built.
                if(listOf == null	|| listOf.size() == 0) {

                    String urlString = "https://finance.yahoo.com/quote/IBM/options?p=IBM&date=" + unixTime;
                    // Index 0 requests the page without a date, so the site chooses its default
                    // expiry.
                    if(selectedExpiry == 0)
                        urlString = "https://finance.yahoo.com/quote/IBM/options?p=IBM";

                    // The placeholder ticker in the template is replaced throughout by the current
                    // symbol.
                    urlString		= urlString.replaceAll("IBM", symbol);
                    listOf 		= fetchExpiries(urlString);

                    if(listOf == null || listOf.size() == 0) {

                        return "<br>Options data is not available.";
                    }
                    //Cache the fetched result
                    chainCache.put(expiryDate, listOf);
                }


                // The header row has nine columns, in the same order as the cells each data row
                // adds below.
                tableStr = tableStr + "<tr>";

                tableStr = FinanceUtils.buildBoldCell(size, tableStr, "Strike", 14, 60, fontColor, "right");
                tableStr = FinanceUtils.buildBoldCell(size, tableStr, "&nbsp;Price&nbsp;", 14, 60, fontColor, "right");
                tableStr = FinanceUtils.buildBoldCell(size, tableStr, "&nbsp;&nbsp;Bid&nbsp;&nbsp;", 14, 60, fontColor, "right");
                tableStr = FinanceUtils.buildBoldCell(size, tableStr, "&nbsp;&nbsp;Ask&nbsp;&nbsp;", 14, 60, fontColor, "right");
                tableStr = FinanceUtils.buildBoldCell(size, tableStr, "change", 14, 60, fontColor, "right");
                tableStr = FinanceUtils.buildBoldCell(size, tableStr, "Change%", 14, 60, fontColor, "right");
                tableStr = FinanceUtils.buildBoldCell(size, tableStr, "Volume", 14, 60, fontColor, "right");
                tableStr = FinanceUtils.buildBoldCell(size, tableStr, "OpenInt", 14, 60, fontColor, "right");
                tableStr = FinanceUtils.buildBoldCell(size, tableStr, "Volatility", 14, 60, fontColor, "right");
                tableStr = tableStr + "</tr>";

                for(int i = 0; i < listOf.size(); i++) {

                    Map map = (Map)listOf.get(i);

                    //Extract either call or put options depending on the tabType (set from the arguments)
                    if(tabType == 0 && "put".equalsIgnoreCase((String)map.get("type")))
                        continue;

                    // fetchExpiries tags every row as either call or put, so each row appears in
                    // exactly one tab.
                    if(tabType == 1 && "call".equalsIgnoreCase((String)map.get("type")))
                        continue;

                    String bgColor	= "";

                    // Striping follows the row's index in the combined list, not its position
                    // among visible rows. If calls fill indexes 0 to 4, the shaded rows are those
                    // at 0, 2 and 4; odd rows get an empty bgcolor.
                    if((i / 2) * 2 == i)
                        bgColor		= "#424242";

                    // The light theme swaps the dark stripe for a light one.
                    if(theme == 1 && (i / 2) * 2 == i)
                        bgColor		= "#F0F0F0";

                    tableStr = tableStr + "<tr bgcolor=" + bgColor + ">";

                    // Scraped text is HTML-escaped before it goes into the markup.
                    tableStr = FinanceUtils.buildNoWrapCell(size, tableStr, htmlText((String)map.get("strikePrice")), 12, 60, fontColor, "right");
                    tableStr = FinanceUtils.buildNoWrapCell(size, tableStr, htmlText((String)map.get("lastPrice")), 12, 60, fontColor, "right");
                    tableStr = FinanceUtils.buildNoWrapCell(size, tableStr, htmlText((String)map.get("bid")), 12, 60, fontColor, "right");
                    tableStr = FinanceUtils.buildNoWrapCell(size, tableStr, htmlText((String)map.get("ask")), 12, 60, fontColor, "right");
                    // Change and change percent are colored by the direction fetchExpiries derived
                    // from the change cell's sign.
                    tableStr = FinanceUtils.buildBoldCell(size, tableStr, htmlText((String)map.get("change")), 12, 60, colorFor((String)map.get("changeDir")), "right");
                    tableStr = FinanceUtils.buildBoldCell(size, tableStr, htmlText((String)map.get("changePer")), 12, 60, colorFor((String)map.get("changeDir")), "right");
                    String pStr1 = (String)map.get("vol");
                    String pStr2 = (String)map.get("openInt");


                    // Volume and open interest show "0" instead of "NaN". Calling equalsIgnoreCase
                    // on the literal means a null value passes through unchanged.
                    if("NaN".equalsIgnoreCase(pStr1))
                        pStr1 = "0";

                    if("NaN".equalsIgnoreCase(pStr2))
                        pStr2 = "0";

                    tableStr = FinanceUtils.buildNoWrapCell(size, tableStr, htmlText(pStr1), 12, 60, fontColor, "right");
                    tableStr = FinanceUtils.buildNoWrapCell(size, tableStr, htmlText(pStr2), 12, 60, fontColor, "right");
                    tableStr = FinanceUtils.buildNoWrapCell(size, tableStr, htmlText((String)map.get("volatility")), 12, 60, fontColor, "right");

                    tableStr = tableStr + "</tr>";
                }

                tableStr = tableStr + "</table>";
                tableStr = tableStr + "</br></br>";
            }
            catch(Exception e) {

                e.printStackTrace();
            }

            return tableStr;
        }

        //Returns a data list of the option chain by fetching the HTML source
        private List fetchExpiries(String urlStr) {

            // Returns one map per chain row from every table containing "Open Interest". As a side
            // effect it also posts the page's expiry list into expiryDates. Any exception is
            // logged and the rows gathered so far are returned, which may be an empty list.
            final List listOfMaps = new ArrayList();

            try {

                // The page is requested with a desktop browser user agent.
                String agent 				= "Mozilla/5.0 (Windows NT 10.0; Win64; x64)";
                Document hDoc 				= Jsoup.connect(urlStr).userAgent(agent).get();
                // The first select element is taken as the expiry list. If the page has none,
                // first() returns null, the next call throws, and the empty list is returned.
                Element eSelectTag 			= hDoc.getElementsByTag("select").first();
                Elements optionsResults 	= eSelectTag.getElementsByTag("option");
                final List dateList			= new ArrayList();

                for (Element element : optionsResults) {

                    String pString 		= element.attr("value");
                    // Each option value is in seconds; scaled to milliseconds, 86400 becomes
                    // 86400000 and formats as the day after the epoch in GMT.
                    long millSeconds 	= FinanceUtils2.parseLongOrDefault(pString, 0) * 1000L;
                    String dateString 	= FinanceUtils.formatTimestamp(millSeconds, "yyyy-MM-dd", "GMT");
                    dateList.add(dateString);
                }

                // The shared list backing the spinner is replaced only when the page yielded
                // dates, so a failed or empty fetch keeps the previous expiries. The spinner reads
                // it on the UI thread, so it is changed there.
                if(dateList.size() > 0) handler.post(new Runnable() { public void run() {
                    //Clear the old dates and set the new fetched ones
                    expiryDates.clear();

                    for(int i = 0; i < dateList.size(); i++)
                        expiryDates.add((String)dateList.get(i));
                    expiryAdapter.notifyDataSetChanged();
                }});

                //Select the options tables
                Elements tables = hDoc.getElementsByTag("table");

                for(Element table : tables) {

                    if(table.text().contains("Open Interest")) {

                        Elements	rows	= table.getElementsByTag("tr");

                        for(Element row : rows) {

                            String text		= row.text();

                            // Header rows are skipped by their column labels.
                            if(text.contains("Strike") || text.contains("Open Interest"))
                                continue;

                            Elements cells 	= row.getElementsByTag("td");

                            // Rows with fewer than 10 cells are skipped here; the check below also
                            // requires an 11th cell, because arr[10] is read.
                            if(cells.size() < 10)
                                continue;

                            int len 		= cells.size();
                            String[] arr	= new String[ len ];

                            Map map 		= new HashMap();
                            int i			= 0;

                            for(Element cell : cells) {

                                arr[i]		= cell.text().trim();

                                // Cell 6 is the change column. For example, "-0.15" sets Down,
                                // "0.20" sets Up, and "0.00" sets no direction, so colorFor falls
                                // back to the theme text color.
                                if(i == 6) {

                                    if(arr[i].startsWith("-"))
                                        map.put("changeDir", "Down");
                                    else
                                    if(FinanceUtils.toDoubleOrZero(arr[i]) > 0)
                                        map.put("changeDir", "Up");
                                }

                                i++;
                            }

                            if(len < 11)
                                continue;

                            String pStr1 		= arr[0];

                            // For the one-letter symbol C, replace would also delete the C that
                            // marks a call, so only the leading character is removed.
                            if("C".equalsIgnoreCase(symbol)) {

                                pStr1			= pStr1.substring(1);
                            }
                            else {

                                pStr1			= pStr1.replace(symbol,"");
                            }

                            // After the symbol is removed, any remaining C marks the contract as a
                            // call; everything else is a put.
                            if(!pStr1.contains("C") && !pStr1.contains("c"))
                                map.put("type", "put");
                            else
                                map.put("type", "call");

                            // Cells are mapped by position, from contract name in cell 0 to
                            // implied volatility in cell 10.
                            map.put("symbol",		arr[0]);
                            map.put("lastTradeDate",arr[1]);
                            map.put("strikePrice",	arr[2]);
                            map.put("lastPrice",	arr[3]);
                            map.put("bid",			arr[4]);
                            map.put("ask",			arr[5]);
                            map.put("change",		arr[6]);
                            map.put("changePer",	arr[7]);
                            map.put("vol",			arr[8]);
                            map.put("openInt",		arr[9]);
                            map.put("volatility",	arr[10]);

                            listOfMaps.add(map);
                        }
                    }
                }
            }
            catch(Exception e) {

                e.printStackTrace();
            }

            return listOfMaps;
        }

        private static String htmlText(String value) {

            // Null stays null; otherwise characters such as <, > and & become entities.
            return value == null ? null : TextUtils.htmlEncode(value);
        }

        /**
         * Gains are green (a darker green on the light theme), losses are red, and rows with no
         * direction use the theme text color. For example, Up with theme 1 gives #088A08.
         */
        private String colorFor(String changeDir) {

            //Color for text
            //BLACK for Light theme and WHITE for dark theme
            String dirColor	= "WHITE";

            if(theme == 1)
                dirColor = "BLACK";

            if("Up".equalsIgnoreCase(changeDir))
                dirColor = "#00FF00";

            if("Up".equalsIgnoreCase(changeDir) && theme == 1)
                dirColor = "#088A08";

            if("Down".equalsIgnoreCase(changeDir))
                dirColor = "#FF0000";

            return dirColor;
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {

            //Keeps the saved state bundle from being empty
            outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
            super.onSaveInstanceState(outState);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);

            // Defaults to the puts tab when the fragment has no arguments.
            tabType = 1;

            if(getArguments() != null) { tabType 	= getArguments().getInt("num"); }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            final View rootView = inflater.inflate(R.layout.activity_option_chain_tab_content, container, false);
            ((WebView)rootView.findViewById(R.id.webView1)).loadDataWithBaseURL(null, "Loading ...", "text/html", "utf-8", "about:blank");
            LoadChainTask lct 	= new LoadChainTask(rootView, symbol);
            // A new task starts each time the view is created, including after an expiry change
            // rebuilds the fragment. A cached expiry skips the network step.
            lct.execute(this.getActivity());

            android.app.Activity ctx = this.getActivity();
            AdHelper.loadBanner(ctx);

            return rootView;
        }

        //Async task to fetch and render option chain HTML
        protected class LoadChainTask extends AsyncTask<Context, Void, String> {
            View rootView;
            String symbol;

            LoadChainTask(View rootView, String symbol) {

                this.rootView	= rootView;
                this.symbol	= symbol;
            }

            @Override
            protected String doInBackground(Context... ctx) {

                // Runs off the main thread because renderTable may download and parse the page.
                String html		= OptionChainFragment.renderTable(OptionChainFragment.this);
                return html;
            }

            @Override
            protected void onPostExecute(String html) {

                // Runs on the main thread, where the WebView and the dropdown adapter can be
                // updated.
                showTable(html);
            }

            protected void showTable(String html) {

                //Refresh the expiry spinner
                expiryAdapter.notifyDataSetChanged();

                try {

                    WebView webView 	= (WebView)rootView.findViewById(R.id.webView1);
                    // The quote passed by the launching activity is escaped before it is shown
                    // above the table.
                    String quote 		= htmlText(getActivity().getIntent().getStringExtra("quote"));
                    String msg			= quote + "<br>" + html;

                    // Theme 0, the dark one, gets a black background and a white "Last Trade"
                    // label; other themes show the quote without a label.
                    if(theme == 0) {

                        webView.setBackgroundColor(0xFF000000);
                        msg 			= "<font color=white>Last Trade: " + quote + "</font><br>" + html;
                    }

                    webView.loadDataWithBaseURL(null, msg, "text/html", "utf-8", "about:blank");
                }
                catch(Exception e) {

                    // If the fragment has already detached, getActivity() is null and the
                    // resulting exception is only logged.
                    e.printStackTrace();
                }
            }
        }
    }

    //Adapter to handle multiple tabs
    public static class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter 
    {

        public TabPagerAdapter(androidx.fragment.app.FragmentManager fm) { super(fm); }

        @Override 
        public int getCount() { return 2; } //TWO Tabs

        @Override
        public CharSequence getPageTitle(int i) { 

            // Index 0 gives "CALL" and index 1 gives "PUT".
            return getOptionTypes()[i % getOptionTypes().length].toUpperCase(); 
        }

        @Override
        public Fragment getItem(int i) {

            return OptionChainFragment.newInstance(i);
        }

        //This is what makes the notifyDataSetChanged() method call work (position none)
        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager discard every fragment on
            // notifyDataSetChanged and build fresh ones for the new expiry.
            return -2;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The toolbar's up arrow behaves like the back button.
        if (id == android.R.id.home) { onBackPressed(); return true; }

        return super.onOptionsItemSelected(item);
    }
}
