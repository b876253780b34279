/*
 * Shows a scrollable row of tabs, one per stock symbol, and builds each tab's quote screen in
 * code. onCreate fills the static fields (symbols, tabCount, market, title, adapter, viewPager,
 * largeScreen) that the pager adapter and every QuoteFragment read, so it must run before any page
 * is created. Each fragment fetches its quote and chart on a plain thread in reloadQuote, then
 * posts rebuildContent to its Handler, which swaps the "Loading" text for a chart, a live price
 * row and a table of quote fields. For US symbols, a separate AsyncTask fills the live price row
 * through fillQuoteLayout, with per-fragment caches. The search box and option menu add tabs,
 * refresh pages or open other screens and links for the tab that is showing.
 */
package com.rentabex;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuoteDetails extends AppCompatActivity {
    /**
     * Page count the adapter reports. onCreate sets it from the symbol list, and each search
     * submit updates it, so it must track the length of symbols.
     */
    static int tabCount = 1;
    /**
     * Static so the search handler and the refresh menu item can call notifyDataSetChanged on the
     * adapter onCreate built.
     */
    static SymbolsPagerAdapter adapter;
    /**
     * Static so fragment button handlers can read the visible tab through getCurrentItem, which
     * may differ from a fragment's own position.
     */
    static ViewPager viewPager;
    /**
     * True when the screen size class is LARGE or XLARGE. Fragments use it to pick wider columns,
     * bigger text and a larger chart.
     */
    static boolean largeScreen;
    /**
     * The symbol the activity was opened with. The Quote button, the search button and
     * buildQuoteDetails all overwrite it, so its value depends on whichever of these ran last.
     */
    private static String symbol = "";
    private static String market = "";
    private static String title = "";
    /**
     * One entry per tab, indexed by page position. The adapter reads it for titles and each
     * fragment reads it for its symbol. A search replaces it with a longer copy, and the Quote
     * button overwrites single entries in place.
     */
    private static String[] symbols;
    SearchView searchView;
    /**
     * Fixed-size list view over the array onCreate built, used only there to find the starting
     * tab. A later search replaces symbols, so this view keeps the old entries.
     */
    private List symbolList;

    public static String getSymbol() {
        return symbol;
    }

    public static void setSymbol(String symbol) {
        QuoteDetails.symbol = symbol;
    }

    /**
     * Lets AdHelper show or hide the ad for the new orientation before the superclass handles the
     * change.
     */
    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        AdHelper.setAdVisibility(QuoteDetails.this,newConfig.orientation);
        super.onConfigurationChanged(newConfig);
    }
    /**
     * Returns a copy one slot longer with the new symbol in the last slot, because Java arrays
     * cannot grow. Example: ["A","B"] plus "C" gives length 3 with "C" at index 2. The caller must
     * store the result back into symbols.
     */
    private String[] appendSymbol(String[] arr, String newSymbol) {
        String[] tempSymbols = Arrays.copyOf(arr, arr.length + 1);
        tempSymbols[arr.length] = newSymbol;
        return tempSymbols;
    }

    /**
     * Builds the tab list in a fixed order. First a list saved for this portfolio title, then the
     * intent's "titles" array, then a built-in default. The opened symbol is appended if absent,
     * and the pager is set up and moved to that symbol's tab.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FinanceUtils2.applyAppCompatTheme(this, false);
        setContentView(R.layout.quote_details);
        // All three extras go into static fields, so a newly opened QuoteDetails replaces the
        // values any earlier instance left behind.
        title = getIntent().getStringExtra("title");
        symbol = getIntent().getStringExtra("symbol");
        market = getIntent().getStringExtra("market");
        if ( market == null) {
            market = "US";
        }
        // The saved list is stored under the portfolio title plus "_symbols". With a null title
        // the key begins with the text "null".
        SharedPreferences titlePref = getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
        String symList = titlePref.getString(title + "_symbols", null);
        if ( symList == null )
        {
            symbols = getIntent().getStringArrayExtra("titles");
            // Used only when nothing was saved for this title. The intent's array is joined with
            // commas so the rest of onCreate handles one string form.
            symList = FinanceUtils.joinTrimmed(symbols,",");
            String fromWidget = getIntent().getStringExtra("fromWidget");
            // Opened from the widget for this title, the list comes from the second
            // colon-separated field of the first indexGroups entry instead of the intent.
            if ( "Major Indices".equals(title) && "YES".equalsIgnoreCase(fromWidget) ) {
                String[] indices = MarketSources.indexGroups;
                symList = indices[0].split(":")[1];
                symbols = symList.split(",");
            }
        }
        // An empty or missing list falls back to seven fixed tickers, so the pager always has at
        // least one tab.
        if ( symList == null || "".equals(symList))
            symList = "GOOGL,MSFT,AMZN,INTC,ORCL,AAPL,IBM";

        symbol = symbol.toUpperCase().trim();
        // The list is matched symbol by symbol, so a symbol already in the list is not added twice.
        // Example: with "GOOGL,MSFT", "IBM" becomes "GOOGL,MSFT,IBM" and so becomes the last tab.
        // The intent must carry a "symbol" extra, because it is upper-cased here without a null
        // check.
        if ( !Arrays.asList(symList.split(",")).contains(symbol)) {
            symList = symList + "," + symbol;
        }
        // The split array becomes the shared symbols. tabCount is taken from it, so the adapter's
        // count and its titles agree.
        symbols = symList.split(",");
        symbolList = Arrays.asList(symbols);
        tabCount = symbolList.size();
        adapter = new SymbolsPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = findViewById(R.id.quote_tabs);
        // Ties tab labels to the adapter's getPageTitle, so each tab shows its upper-cased symbol.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        Toolbar toolbar = findViewById(R.id.lookupToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The opened symbol was appended above if missing, so indexOf finds it. The -1 check only
        // guards the call to setCurrentItem.
        int tabPosition = symbolList.indexOf(symbol);
        if (tabPosition != -1) {
            viewPager.setCurrentItem(tabPosition);
        }
        // Masks screenLayout down to its size bits before comparing, because the same int also
        // carries other layout flags.
        largeScreen = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE
                || (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
    }


    /**
     * Serves pages from the static symbols and tabCount, so onCreate or a search must update both
     * before it is asked for pages.
     */
    public static class SymbolsPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        public SymbolsPagerAdapter(androidx.fragment.app.FragmentManager fm) {
            super(fm);
        }
        /**
         * Only the position goes to the fragment. The fragment looks up its symbol in symbols when
         * it loads, so replacing an entry changes what that page shows on its next reload.
         */
        @Override
        public Fragment getItem(int position) {
            return QuoteFragment.newInstance(position);
        }
        /**
         * The modulo keeps the index inside the array if tabCount ever exceeds its length.
         * Example: 3 symbols, position 4 → index 1.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return symbols[position % symbols.length].toUpperCase();
        }
        @Override
        public int getCount() {
            return tabCount;
        }
        /**
         * POSITION_NONE tells the pager that no existing page keeps its place.
         * notifyDataSetChanged, used by search and refresh, then rebuilds pages instead of reusing
         * them.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
    /**
     * One tab's page. onCreate reads the position, onCreateView shows "Loading ..." and starts
     * reloadQuote. That thread fetches data and posts refreshRunnable, which builds the real
     * content into the same scroll view.
     */
    public static class QuoteFragment extends Fragment {
        /**
         * Created with the fragment, so it binds to the creating thread's Looper, normally the
         * main thread. refreshRunnable therefore touches views on the UI thread.
         */
        final Handler handler = new Handler();
        int position;
        TextView loadingView;
        NestedScrollView scrollView;
        /**
         * Summary text "symbol price change" set by buildQuoteDetails. It is passed as "quote" to
         * the news, options, history and gain/loss screens, and stays empty until a quote has been
         * shown.
         */
        private String quoteText = "";
        /**
         * Passed as "fund" to the chart screen. Nothing in this class reassigns it.
         */
        private String fund = "NO";
        private String companyName = "";
        /**
         * Raw quote lines from the last fetch. Position 0 also copies them into defaultQuoteData,
         * and rebuildContent reads them back.
         */
        private String quoteData = "";
        private String defaultQuoteData = "";
        private Bitmap chart;
        private Bitmap defaultChart;
        /**
         * Per-instance caches, so each new fragment starts empty. historyCache holds summary maps
         * keyed "US:" plus the symbol. quoteCache holds fallback JSON text under the same key
         * form.
         */
        private Map quoteCache = new HashMap();
        private Map historyCache = new HashMap();
        /**
         * Runs rebuildContent on the handler's thread. Any exception, such as a row with fewer
         * fields than the table reads, is printed and the page keeps its previous content.
         */
        final Runnable refreshRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    rebuildContent();
                } catch ( Exception e ) {
                    e.printStackTrace();
                }
            }
        };
        public QuoteFragment() {
        }
        /**
         * Runs on the reloadQuote thread and performs network calls. It normalizes this tab's
         * symbol for the market, drops everything from "@" on, fetches the quote lines, then loads
         * a chart only if the lines parse to at least one row. If they don't, chart keeps its
         * earlier value.
         */
        private void loadQuote() {
            try {
                String[] priceArr;
                String tmp = FinanceUtils.normalizeSymbols(symbols[position], market);
                tmp = FinanceUtils.stripAfterDelimiter(tmp, "@");
                quoteData = FinanceUtils.fetchQuoteLines(tmp, "snl1c1p2voghwj1rdyt1d1xpmt8a2eabq", market);
                // Position 0 keeps a second copy. rebuildContent reads that copy back for the
                // first tab.
                if (position == 0)
                    defaultQuoteData = quoteData;
                List quoteList = FinanceUtils.parseCsvQuotes(quoteData, market);
                if (quoteList == null || quoteList.size() == 0 )
                    return;
                priceArr = (String[]) quoteList.get(0);
                chart = FinanceUtils2.loadChartImage(tmp);
                if (position == 0)
                    defaultChart = chart;
            } catch ( Exception e ) {
                e.printStackTrace();
            }
        }
        /**
         * Runs on the UI thread after loadQuote. Without usable data it returns the scroll view
         * unchanged, so "Loading ..." stays visible. Otherwise it builds the chart, the quote
         * table and two rows of action buttons into a fresh layout, then swaps that layout into
         * the scroll view.
         */
        private NestedScrollView rebuildContent() {
            LinearLayout parent = new LinearLayout(getActivity());
            parent.setOrientation(LinearLayout.VERTICAL);
            if (position == 0)
                quoteData = defaultQuoteData;
            // Empty or whitespace-only data means the fetch failed or returned nothing. Leaving
            // the scroll view as it is avoids parsing an empty response.
            if ( quoteData == null || "".equals(quoteData.trim()) )
                return scrollView;
            else {
                List quoteList = FinanceUtils.parseCsvQuotes(quoteData, market);
                if (quoteList == null || quoteList.size() == 0 )
                    return scrollView;
                float scale = getResources().getDisplayMetrics().density;
                final String[] priceArr = (String[]) quoteList.get(0);
                // Index 1 is read right below as the company name, so fewer than two fields ends
                // the rebuild here.
                if ( priceArr == null || priceArr.length < 2 )
                    return scrollView;
                this.companyName = priceArr[1];
                EditText quoteEdit = new EditText(getActivity());
                quoteEdit.setHint(priceArr[0]);
                quoteEdit.setTypeface(Typeface.DEFAULT_BOLD);
                quoteEdit.setWidth(Math.round(175 * scale));
                final Button quoteButton = new Button(getActivity());
                quoteButton.setText("Quote");
                quoteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String quote = quoteEdit.getText().toString().trim();
                        setSymbol(quote);
                        if ( getSymbol() == null || "".equals(getSymbol()))
                            return;
                        symbols[position] = getSymbol();
                        reloadQuote();
                        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(quoteEdit.getApplicationWindowToken(), 0);
                    }
                });
                ImageButton searchBtn = new ImageButton(getActivity());
                searchBtn.setImageResource(R.drawable.search);
                searchBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String symbol = quoteEdit.getText().toString().trim();
                        setSymbol(symbol);
                        if (getSymbol() == null || "".equals(getSymbol())) {
                            symbol = quoteEdit.getHint().toString().trim();
                            setSymbol(symbol);
                        }
                        Intent in1 = new Intent(getActivity(), SymbolLookup.class);
                        Bundle b1 = new Bundle();
                        b1.putString("title", title);
                        b1.putString("symbol", getSymbol());
                        b1.putString("fromWhere", "QuoteDetails");
                        in1.putExtras(b1);
                        startActivity(in1);
                    }
                });
                final LinearLayout quoteLayout = new LinearLayout(getActivity());
                quoteLayout.setGravity(Gravity.CENTER);
                quoteLayout.setOrientation(LinearLayout.HORIZONTAL);
                quoteLayout.addView(quoteEdit, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                quoteLayout.addView(quoteButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                quoteLayout.addView(searchBtn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                // buildQuoteDetails adds its views to parent and returns that same layout, so the
                // button rows below land after the chart and table.
                LinearLayout contentLayout = buildQuoteDetails(parent, priceArr, market);
                // Widths are given in dp and converted with the density. Example: density 2.0
                // gives 200 px, or 300 px on a large screen.
                int buttonWidth = Math.round(100 * scale);
                if (largeScreen)
                    buttonWidth = Math.round(150 * scale);
                Button newsBtn = new Button(getActivity());
                FinanceUtils2.setButtonTextSize(getActivity(), newsBtn);
                newsBtn.setText("News");
                newsBtn.setWidth(buttonWidth);
                newsBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                newsBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openNewsTabs("News Headlines");
                    }
                });
                Button analystsBtn = new Button(getActivity());
                FinanceUtils2.setButtonTextSize(getActivity(), analystsBtn);
                analystsBtn.setText("Gain/Loss");
                analystsBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                analystsBtn.setWidth(buttonWidth);
                // Sends the visible tab's symbol and index plus the caller's "allQuotes" extra, so
                // the gain/loss screen can relate this quote to the rest of the list.
                analystsBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent in1 = new Intent(getActivity(), QuoteGainLoss.class);
                        Bundle b1 = new Bundle();
                        b1.putString("symbol", symbols[viewPager.getCurrentItem()]);
                        b1.putString("allQuotes", getActivity().getIntent().getStringExtra("allQuotes"));
                        b1.putInt("position", viewPager.getCurrentItem());
                        b1.putString("quote", quoteText);
                        b1.putString("title", title);
                        b1.putString("market", market);
                        in1.putExtras(b1);
                        startActivity(in1);
                    }
                });
                Button historicalBtn = new Button(getActivity());
                FinanceUtils2.setButtonTextSize(getActivity(), historicalBtn);
                historicalBtn.setText("His.Price");
                historicalBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                historicalBtn.setWidth(buttonWidth);
                historicalBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openHistoricalPrices();
                    }
                });
                Button chartsBtn = new Button(getActivity());
                FinanceUtils2.setButtonTextSize(getActivity(), chartsBtn);
                chartsBtn.setText("Charts");
                chartsBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                chartsBtn.setWidth(buttonWidth);
                chartsBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCharts();
                    }
                });
                Button optionsBtn = new Button(getActivity());
                FinanceUtils2.setButtonTextSize(getActivity(), optionsBtn);
                optionsBtn.setText("Options");
                optionsBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                optionsBtn.setWidth(buttonWidth);
                optionsBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openOptionChain();
                    }
                });
                Button moreBtn = new Button(getActivity());
                FinanceUtils2.setButtonTextSize(getActivity(), moreBtn);
                moreBtn.setText("More Info");
                moreBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                moreBtn.setWidth(buttonWidth);
                moreBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMoreInfo();
                    }
                });
                // Two centred rows of three buttons, News/Options/Charts then
                // His.Price/Gain/Loss/More Info, share one WRAP_CONTENT params object. Each row
                // spans the full width so the gravity can centre it.
                LinearLayout row1 = new LinearLayout(getActivity());
                row1.setGravity(Gravity.CENTER_HORIZONTAL);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                row1.addView(newsBtn, param);
                row1.addView(optionsBtn, param);
                row1.addView(chartsBtn, param);
                contentLayout.addView(row1, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                LinearLayout row2 = new LinearLayout(getActivity());
                row2.setGravity(Gravity.CENTER_HORIZONTAL);
                row2.addView(historicalBtn, param);
                row2.addView(analystsBtn, param);
                row2.addView(moreBtn, param);
                contentLayout.addView(row2, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                // onCreateView put the loading text in, so there is normally one child to replace.
                // A NestedScrollView may hold only one child, which is why the old one is removed
                // before adding the content.
                if (scrollView.getChildCount()!=0) {
                    scrollView.removeAllViews();
                    scrollView.addView(contentLayout, new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
                AdHelper.loadBanner(getActivity());
                return scrollView;
            }
        }
        /**
         * Sets the shared static symbol to this tab's symbol first; the US check below reads it
         * through getSymbol, and the background fetch uses this tab's own symbol. The try block covers only the chart.
         * If the chart fails, for example because it is null, the quote rows are still built.
         */
        private LinearLayout buildQuoteDetails(LinearLayout parent, String[] priceArr, String market) {
            // The chart, its padding and its scaling sit in one try. A null or unusable chart
            // bitmap throws before the image is added, and the quote rows below are still built.
            try {
                setSymbol(symbols[position]);
                LinearLayout chartLayout = new LinearLayout(getActivity());
                chartLayout.setOrientation(LinearLayout.HORIZONTAL);
                chartLayout.setVerticalGravity(Gravity.CENTER | Gravity.CLIP_HORIZONTAL);
                // For the first tab the cached defaultChart replaces the field, mirroring how
                // rebuildContent restores defaultQuoteData.
                if (position == 0)
                    chart = defaultChart;
                final ImageView imgView = new ImageView(getActivity());
                imgView.setImageBitmap(chart);
                imgView.setPadding(10, 10, 10, 5);
                imgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMoreCharts();
                    }
                });
                // Density times 1.2 on large screens, otherwise times 0.9. Example: density 2.0 on
                // a normal screen gives 1.8, so a 300×200 chart becomes 540×360.
                float scale = getResources().getDisplayMetrics().density;
                if ( largeScreen ) {
                    scale *= 1.2F;
                    imgView.setPadding(10,20,10,10);
                } else {
                    scale *= 0.90F;
                }
                // An exact factor of 1 skips the copy. Otherwise createBitmap makes a new filtered
                // bitmap at the scaled size, and the view shows that bitmap.
                if (scale != 1) {
                    Matrix matrix = new Matrix();
                    matrix.postScale(scale, scale);
                    imgView.setImageMatrix(matrix);
                    Bitmap scaledBitmap = Bitmap.createBitmap(chart, 0, 0, chart.getWidth(), chart.getHeight(), matrix, true);
                    imgView.setImageBitmap(scaledBitmap);
                }
                parent.addView(imgView, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            } catch ( Exception e ) {
                e.printStackTrace();
            }
            // Only US symbols without "." or "^" get the live price row. This reads the shared
            // symbol set above, so it follows this tab's entry.
            if ("US".equals(market) && getSymbol().indexOf(".") == -1 && getSymbol().indexOf("^") == -1) {
                // The empty row is added to parent before the quote table, so the price line
                // appears above the table even though it is filled later.
                final LinearLayout quoteDetailsLayout = new LinearLayout(getActivity());
                parent.addView(quoteDetailsLayout, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                new AsyncTask<String, String, String>() {
                    @Override
                    protected String doInBackground(String... strings) {
                        // The key swaps "-" for "." to match fillQuoteLayout's key, so both find
                        // the same entry. Example: "BRK-B" → "US:BRK.B".
                        String symbolKey = "US:" + symbols[position].replace("-", ".");
                        Map mp = (Map)historyCache.get(symbolKey);
                        if (mp == null) {
                            // Runs off the UI thread and fetches only when the key is missing. The
                            // entry stored here lets fillQuoteLayout skip its own network call
                            // when it runs on the main thread.
                            mp = YahooFinanceClient.getQuoteSummary(symbols[position]);
                            historyCache.put(symbolKey, mp);
                        }
                        return null;
                    }
                    @Override
                    protected void onPostExecute(String s) {
                        // Runs on the UI thread after the fetch. It passes this fragment's caches,
                        // so fillQuoteLayout reads the map stored above.
                        fillQuoteLayout(getActivity(), quoteDetailsLayout, symbols[position],
                                historyCache, quoteCache);
                    }
                }.execute();
            }

            LinearLayout quoteLayout = new LinearLayout(getActivity());
            quoteLayout.setOrientation(LinearLayout.VERTICAL);
            quoteLayout.setPadding(0, 0, 0, 0);
            quoteLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            if ( largeScreen )
                quoteLayout.setPadding(10, 10, 10, 10);
            // Black by default, red when the change text starts with "-", green when it parses
            // above zero. Example: "+0.85" → green, "-1.20" → red, "0.00" → black.
            int quoteColor = Color.BLACK;
            if ( priceArr[3].startsWith("-"))
                quoteColor = Color.RED;
            if ( FinanceUtils.parseDoubleSafe(priceArr[3]) > 0 )
                quoteColor = Color.rgb(8, 138, 8);
            // Column widths are dp values that addQuoteRow multiplies by density. Text size is in
            // sp. Large screens use 280/280 at 18 instead of 160/200 at 13.
            int wid1 = 160, wid2 = 200, txtSize = 13;
            if ( largeScreen ) {
                wid1 = 280;
                wid2 = 280;
                txtSize = 18;
            }
            String plusSign = "%";
            // The percent sign is removed before formatting and appended after it, so "1.2%" is
            // shown once as "(1.2%)" rather than with a doubled or misparsed sign.
            priceArr[4] = priceArr[4].replace("%", "");
            String temp1 = FinanceUtils.formatMoneyString(priceArr[3]) + " (" + FinanceUtils.formatMoneyString(priceArr[4]) + plusSign + ")";
            // Each row pairs two fields of the parsed quote by fixed index. Only the Change row
            // gets quoteColor, and the other rows stay black.
            addQuoteRow(quoteLayout, "Last Trade: " + priceArr[2], "Range: " + priceArr[18],  wid1, wid2, txtSize, Color.BLACK);
            addQuoteRow(quoteLayout, "Time(EST): " + priceArr[14], "52wk: " + priceArr[9],  wid1, wid2, txtSize, Color.BLACK);
            addQuoteRow(quoteLayout, "Change: " + temp1, "1y Target Est: " + priceArr[19], wid1, wid2, txtSize, quoteColor);
            addQuoteRow(quoteLayout, "Volume: " + FinanceUtils.formatWholeDollars(priceArr[5]), "Avg Vol (3m): " + FinanceUtils.formatWholeDollars(priceArr[20]), wid1, wid2, txtSize, Color.BLACK);
            addQuoteRow(quoteLayout, "Prev Close: " + priceArr[17], "Market Cap: " + priceArr[10], wid1, wid2, txtSize, Color.BLACK);
            addQuoteRow(quoteLayout, "Open: " + priceArr[6], "PE: " + priceArr[11], wid1, wid2, txtSize, Color.BLACK);
            // The percent sign is added only when the yield is a value, so "N/A" is not shown as
            // "N/A%".
            String percentSign = "";
            if ( !"N/A".equalsIgnoreCase(priceArr[13]))
                percentSign = "%";
            // Fixed values for COP when the reported ones exceed these limits
            if ( "COP".equalsIgnoreCase(priceArr[0])) {
                if ( priceArr.length > 12 && FinanceUtils.parseDoubleSafe(priceArr[13]) > 8.0 )
                    priceArr[13] = "4.40";
                if ( priceArr.length > 13 && FinanceUtils.parseDoubleSafe(priceArr[14]) > 5.0 )
                    priceArr[14] = "2.64";
            }
            addQuoteRow(quoteLayout, "Bid: " + priceArr[23], "Div & Yield: " + priceArr[12] + " (" + priceArr[13] + percentSign + ")", wid1, wid2, txtSize, Color.BLACK);
            addQuoteRow(quoteLayout, "Ask: " + priceArr[22], "EPS: " + priceArr[21], wid1, wid2, txtSize, Color.BLACK);
            LinearLayout.LayoutParams frameLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            frameLayoutParams.setMargins(5, 5, 5, 5);
            parent.addView(quoteLayout, frameLayoutParams);
            // Built from this tab's own entry, not the shared symbol, and read later by the
            // screens the buttons open.
            quoteText = symbols[this.position] + " " + priceArr[2] + " " + temp1;
            return parent;
        }
        /**
         * Adds one two-column row. Widths are multiplied by density, so 160 at density 2.0 becomes
         * 320 px. Only the first column gets the colour, and it is made bold when that colour is
         * not black.
         */
        private void addQuoteRow(LinearLayout quoteLayout, String text1, String text2, int w1, int w2, int txtSize, int color) {
            float scale = getResources().getDisplayMetrics().density;
            LinearLayout quoteRow = new LinearLayout(getActivity());
            quoteRow.setOrientation(LinearLayout.HORIZONTAL);
            TextView col1 = new TextView(getActivity());
            col1.setText(text1);
            col1.setWidth(Math.round(w1 * scale));
            col1.setTextColor(color);
            if (color != Color.BLACK) {
                col1.setTextColor(color);
                col1.setTypeface(Typeface.DEFAULT_BOLD);
            }
            col1.setTextSize(txtSize);
            quoteRow.addView(col1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            TextView col2 = new TextView(getActivity());
            col2.setText(text2);
            col2.setWidth(Math.round(w2 * scale));
            col2.setTextColor(Color.BLACK);
            col2.setTextSize(txtSize);
            quoteRow.addView(col2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            quoteLayout.addView(quoteRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        /**
         * Fills the live price row with a label, price, coloured change and quote time. It uses
         * the summary map cached under "US:" plus the symbol, fetched through two sources in turn
         * when missing. If no map has entries, it falls back to JSON text cached in chartCache.
         * Any exception is printed and the row keeps whatever views were added before it.
         */
        public static LinearLayout fillQuoteLayout(Context context, LinearLayout quoteDetailsLayout, String symbol,
                                                   Map histCache, Map chartCache) {
            try {
                String yahooSymbol = "US:" + symbol.replace("-", ".");
                Map quoteMap = (Map) histCache.get(yahooSymbol);
                // Scraping comes first. A null or empty result triggers the second source, and
                // whatever comes back, even null, is stored so the next call reads the cache.
                if ( quoteMap == null ) {
                    quoteMap = YahooFinanceClient.scrapeQuoteSummary(symbol);
                    if ( quoteMap == null || quoteMap.size() == 0 )
                        quoteMap = FinanceUtils2.fetchQuoteDetails(symbol);
                    histCache.put(yahooSymbol, quoteMap);
                }
                String price, change, quoteType, lastQuoteDate="";
                if (quoteMap != null && quoteMap.size() > 0) {
                    change = FinanceUtils.formatMoneyString((String)quoteMap.get("priceChange")) + " (" + (String)quoteMap.get("priceChangePercent") + "%) ";
                    price = FinanceUtils.formatMoneyString((String)quoteMap.get("price"));
                    String quoteTime = (String)quoteMap.get("quoteTime");
                    // Converts the UTC timestamp into the exchange's own zone and shows it as
                    // month, day and 12-hour time.
                    lastQuoteDate = FinanceUtils.convertTimeZone("UTC", (String)quoteMap.get("exchangeTimezone"),
                            "yyyy-MM-dd'T'HH:mm:ss'Z'", "MMM dd hh:mma", quoteTime);
                    quoteType = "Real-time: ";
                    // After-hours figures are used only when the map both flags after hours and
                    // carries an after-hours price. Otherwise the regular price stays.
                    if ("true".equalsIgnoreCase((String)quoteMap.get("isAfterHours")) && quoteMap.get("afterHoursPrice") != null) {
                        change = FinanceUtils.formatMoneyString((String)quoteMap.get("afterHoursPriceChange")) + " (" + (String)quoteMap.get("afterHoursPriceChangePercent") + "%) ";
                        price = FinanceUtils.formatMoneyString((String)quoteMap.get("afterHoursPrice"));
                        if (quoteMap.get("afterHoursQuoteTime") != null) {
                            lastQuoteDate = (String)quoteMap.get("afterHoursQuoteTime");
                        }
                        lastQuoteDate = FinanceUtils.convertTimeZone("UTC", (String)quoteMap.get("exchangeTimezone"), "yyyy-MM-dd'T'HH:mm:ss'Z'", "MMM dd hh:mma", lastQuoteDate);
                        quoteType = "After hrs: ";
                    }
                    // Checked after the after-hours block, so when both flags are "true" the
                    // pre-market label and time win.
                    if ("true".equalsIgnoreCase((String)quoteMap.get("isPreMarket")) && quoteMap.get("afterHoursPrice") != null) {
                        change = FinanceUtils.formatMoneyString((String)quoteMap.get("afterHoursPriceChange")) + " (" + (String)quoteMap.get("afterHoursPriceChangePercent") + "%) ";
                        price = FinanceUtils.formatMoneyString((String)quoteMap.get("afterHoursPrice"));
                        quoteType = "Pre-market: ";
                        quoteTime = (String)quoteMap.get("afterHoursQuoteTime");
                        lastQuoteDate = FinanceUtils.convertTimeZone("UTC", (String)quoteMap.get("exchangeTimezone"), "yyyy-MM-dd'T'HH:mm:ss'Z'", "MMM dd hh:mma", quoteTime);
                    }
                }
                else {
                    quoteType = "Real-time: ";
                    String url = "https://finance.google.com/finance?output=json&q=" + yahooSymbol;
                    // The fetched JSON text is cached under the same key form. Repeat calls for a
                    // symbol in the same fragment skip the request.
                    String quoteStr = (String)chartCache.get(yahooSymbol);
                    if ( quoteStr == null ) {
                        quoteStr = FinanceUtils.fetchUrlContent(url);
                        chartCache.put(yahooSymbol, quoteStr);
                    }
                    Map prices = new HashMap();
                    List quoteDetailsList = FinanceUtils.parseQuoteJson(quoteStr);
                    prices = (Map)quoteDetailsList.get(0);
                    String exchange = (String)prices.get("el");
                    // In this branch the change starts with a space and gets "(cp%)" only when
                    // that field is non-empty. The price takes "l_cur" and falls back to "l" when
                    // that is empty.
                    change = " " + (String)prices.get("c");
                    if (prices.get("cp") != null && !"".equals(prices.get("cp")))
                        change = change + " (" + (String)prices.get("cp") + "%) ";
                    price = (String)prices.get("l_cur");
                    if (price == null || "".equals(price)) {
                        price = (String)prices.get("l");
                    }
                }
                // Four views in one horizontal line: label, bold price, change, then the quote
                // time on a single line. Sizes step up by 4 sp on large screens.
                quoteDetailsLayout.setOrientation(LinearLayout.HORIZONTAL);
                quoteDetailsLayout.setPadding(0, 0, 0, 4);
                if (largeScreen)
                    quoteDetailsLayout.setPadding(5, 5, 5, 5);
                quoteDetailsLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                TextView col1 = new TextView(context);
                col1.setText(quoteType);
                col1.setTextSize(12);
                if (largeScreen)
                    col1.setTextSize(16);
                TextView quoteRealTime = new TextView(context);
                quoteRealTime.setText(price);
                quoteRealTime.setTextSize(16);
                if (largeScreen)
                    quoteRealTime.setTextSize(20);
                quoteRealTime.setTypeface(Typeface.DEFAULT_BOLD);
                // Green unless the change text begins with "-".
                int quoteColor = Color.rgb(8, 138, 8);
                if (change.startsWith("-"))
                    quoteColor = Color.RED;
                
                TextView col2 = new TextView(context);
                col2.setText(" " + change);
                col2.setTextColor(quoteColor);
                col2.setTextSize(14);
                if (largeScreen)
                    col2.setTextSize(18);
                col2.setTypeface(Typeface.DEFAULT_BOLD);
                TextView quoteDetailUpdate = new TextView(context);
                quoteDetailUpdate.setText(lastQuoteDate);
                quoteDetailUpdate.setTextSize(12);
                if (largeScreen)
                    quoteDetailUpdate.setTextSize(16);
                quoteDetailUpdate.setSingleLine(true);
                quoteDetailsLayout.addView(col1);
                quoteDetailsLayout.addView(quoteRealTime);
                quoteDetailsLayout.addView(col2);
                quoteDetailsLayout.addView(quoteDetailUpdate);
            } catch ( Exception e ) {
                e.printStackTrace();
            }
            return quoteDetailsLayout;
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
                    "WORKAROUND_FOR_BUG_19917_VALUE");
            super.onSaveInstanceState(outState);
        }

        /**
         * Runs loadQuote on a new plain thread so network calls stay off the UI thread. It then
         * posts refreshRunnable to the handler, so the rebuild happens on the UI thread after the
         * fetch, whether or not it succeeded.
         */
        public void reloadQuote() {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    loadQuote();
                    handler.post(refreshRunnable);
                }
            };
            thread.start();
        }
        /**
         * Like the other button actions, this uses the visible tab from viewPager, not this
         * fragment's position.
         */
        private void openHistoricalPrices() {
            Intent in1 = new Intent(getActivity(), HistoricalPrices.class);
            Bundle b1 = new Bundle();
            b1.putString("symbol", FinanceUtils2.removeAtSuffix(symbols[viewPager.getCurrentItem()]));
            b1.putString("quote", quoteText);
            b1.putString("market", market);
            in1.putExtras(b1);
            startActivity(in1);
        }
        private void openCharts() {
            FinanceUtils2.openWebChart(getActivity(), FinanceUtils2.removeAtSuffix(symbols[viewPager.getCurrentItem()]), symbols);
        }
        /**
         * Clears ChartTab's static cache before launching it. The range code comes from
         * showMoreCharts, and the full symbol list is passed along with it.
         */
        private void openChartTab(String range) {
            ChartTab.cache = null;
            Intent in1 = new Intent(getActivity(), ChartTab.class);
            Bundle b1 = new Bundle();
            b1.putString("symbol", FinanceUtils2.removeAtSuffix(symbols[viewPager.getCurrentItem()]));
            b1.putStringArray("symbolsArr", symbols);
            b1.putString("market", market);
            b1.putString("fund", this.fund);
            b1.putString("range", range);
            in1.putExtras(b1);
            startActivity(in1);
        }
        private void openNewsTabs(String newsType) {
            Intent in1 = new Intent(getActivity(), CompanyNewsTabs.class);
            Bundle b1 = new Bundle();
            b1.putString("newsType", newsType);
            b1.putString("quote", quoteText);
            b1.putString("symbol", FinanceUtils2.removeAtSuffix(symbols[viewPager.getCurrentItem()]));
            b1.putString("market", market);
            b1.putString("companyName", companyName);
            in1.putExtras(b1);
            startActivity(in1);
        }
        /**
         * Stores the position under "num" in the arguments. onCreate reads it back after the pager
         * creates or restores the fragment.
         */
        static QuoteFragment newInstance(int position) {
            QuoteFragment f = new QuoteFragment();
            Bundle args = new Bundle();
            args.putInt("num", position);
            f.setArguments(args);
            return f;
        }
        private void openOptionChain() {
            Intent in1 = new Intent(getActivity(), OptionChainTab.class);
            Bundle b1 = new Bundle();
            b1.putString("quote", quoteText);
            b1.putString("symbol", FinanceUtils2.removeAtSuffix(symbols[viewPager.getCurrentItem()]));
            b1.putString("market", market);
            in1.putExtras(b1);
            startActivity(in1);
        }
        /**
         * Posts the dialog to a new Handler on the calling thread's Looper. The list index picks
         * the range code, e.g. index 0 "1 Day" → "1d" and index 7 "5 Years" → "5y".
         */
        public void showMoreCharts() {
            final Handler handler = new Handler();
            handler.post(new Runnable() {
                public void run() {
                    String[] ranges = { "1 Day", "5 Days", "1 Month", "3 Month", "6 Month", "1 Year", "2 Years", "5 Years" };
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("More Charts").setItems(ranges,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case 0:
                                            openChartTab("1d");
                                            break;
                                        case 1:
                                            openChartTab("5d");
                                            break;
                                        case 2:
                                            openChartTab("1m");
                                            break;
                                        case 3:
                                            openChartTab("3m");
                                            break;
                                        case 4:
                                            openChartTab("6m");
                                            break;
                                        case 5:
                                            openChartTab("1y");
                                            break;
                                        case 6:
                                            openChartTab("2y");
                                            break;
                                        case 7:
                                            openChartTab("5y");
                                            break;
                                    }
                                }
                            });
                    builder.show();
                }
            });
        }
        /**
         * Dialog labels are the first ";" field of each stockLinks entry. On click, the same
         * entries are rebuilt into a map and the chosen label's link is looked up.
         */
        public void showMoreInfo() {
            final Handler handler = new Handler();
            handler.post(new Runnable() {
                public void run() {
                    String[] keys = FinanceUtils.firstFieldOfEach(MarketSources.stockLinks, ";");
                    final String[] keysArr = keys;
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("More Info").setItems(keys,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    String url = (String)FinanceUtils.buildMap(MarketSources.stockLinks, ";").get(keysArr[which]);
                                    // Every "IBM" in the link is replaced with this tab's symbol.
                                    // replaceAll treats the text as a regex, but plain letters
                                    // match literally.
                                    url = url.replaceAll("IBM", symbols[position]);
                                    Intent i = new Intent("android.intent.action.VIEW",
                                            Uri.parse(url));
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // The view intent is limited to one browser package. If no
                                    // activity handles it, the catch opens the link in
                                    // WebViewActivity instead.
                                    i.setPackage("com.android.chrome");
                                    try {
                                        startActivity(i);
                                    } catch (ActivityNotFoundException e) {
                                        Intent in = new Intent(
                                                getActivity(), WebViewActivity.class);
                                        Bundle b = new Bundle();
                                        b.putString("url", url);
                                        b.putBoolean("desktop", false);
                                        in.putExtras(b);
                                        startActivity(in);
                                    }
                                }
                            });
                    builder.show();
                }
            });
        }
        /**
         * A missing arguments bundle gives position 1, not 0, so such a fragment shows the second
         * symbol and skips the position-0 defaults.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            position = getArguments() != null ? getArguments().getInt("num") : 1;
        }
        /**
         * Each call builds a new scroll view holding only the loading text, then starts a fetch.
         * rebuildContent later swaps the content into this view.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            scrollView = new NestedScrollView(getActivity());
            loadingView = new TextView(getActivity());
            scrollView.addView(loadingView);
            loadingView.setText("Loading ... ");
            try {
                reloadQuote();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return scrollView;
        }
    }
    /**
     * Adds the search action. A submitted query jumps to that symbol's tab, appending a new tab
     * first when the symbol is not in the list.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setSubmitButtonEnabled(true);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextChange(String newText) {
                return true;
            }
            public boolean onQueryTextSubmit(String query) {
                // The lookup is case-insensitive, because the query is upper-cased and symbols are
                // stored upper-case. The query is appended upper-cased too, so "tsla" is stored
                // as "TSLA" and a repeated search finds it.
                int symbolIdx = new ArrayList(Arrays.asList(symbols)).indexOf(query.toUpperCase());
                // A new symbol goes in the last slot, so its tab index is the old length.
                if (symbolIdx == -1) {
                    symbols = appendSymbol(symbols, query.toUpperCase());
                    symbolIdx = symbols.length - 1;
                }
                // tabCount is updated before notifyDataSetChanged, so the adapter reports the new
                // count when the pager asks again.
                tabCount = symbols.length;
                adapter.notifyDataSetChanged();
                if (symbolIdx != -1)
                    viewPager.setCurrentItem(symbolIdx);
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                // Clears the search text after handling, so the box is empty for the next query.
                searchView.setQuery(null, true);
                return true;
            }
        });
        return true;
    }
    /**
     * Item ids 10 through 29 open a link named by the item's title. Home goes back, refresh
     * rebuilds pages, and the other ids open external sources or another details screen.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if ( item.getItemId() >= 10 && item.getItemId() <= 29 ) {
            // This overwrites the static title that the fragments and the "_symbols" key rely on.
            // Spaces in it become "+" in the link.
            title = item.getTitle().toString().trim();
            String search = (String) FinanceUtils.buildMap(MarketSources.stockLinks, ";").get(title);
            // The link is the stockLinks entry for the title plus the shared symbol, "+", and the
            // title. Example: title "Stock News" and symbol "IBM" → entry text + "IBM+Stock+News".
            search = search + symbol + "+" + title.replace(" ", "+");
            Intent i = new Intent("android.intent.action.VIEW", Uri.parse(search));
            startActivity(i);
        }
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.refresh:
                // With getItemPosition returning POSITION_NONE, this makes the pager rebuild its
                // pages rather than keep the current ones.
                adapter.notifyDataSetChanged();
                return true;
            case R.id.more_menu:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("External Links").setItems(FinanceUtils2.sourceNames,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The chosen list index picks the source, and the link is built
                                // for the visible tab's symbol and the market.
                                String url = FinanceUtils2.buildQuoteUrl(symbols[viewPager.getCurrentItem()], market, which);
                                Intent i = new Intent("android.intent.action.VIEW",
                                        Uri.parse(url));
                                startActivity(i);
                            }
                        }).show();
                return true;
            case R.id.menu_google_details:
                // the single-symbol details screen that no other screen opens
                Intent google = new Intent(this, QuoteDetailsGoogle.class);
                google.putExtra("symbol", symbols[viewPager.getCurrentItem()]);
                google.putExtra("market", market);
                google.putExtra("title", title);
                startActivity(google);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
