/*
 * Shows one web-rendered stock chart per symbol in a swipeable pager, with tabs only when there
 * are two or more symbols. initLayout stores the symbols, market and last-shown symbol in static
 * fields before attaching the adapter, and the adapter and each page fragment read them back from
 * there. Each page builds its chart address from the range extra, its own symbol and the query
 * string saved by ChartEditNew, records that address and shows it in a WebView. The options menu
 * opens the settings, company-chart and watch-list screens for the symbol on screen.
 */
package com.rentabex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Arrays;
import java.util.List;

public class ChartTab extends AppCompatActivity {

    /**
     * Static so the page fragments can reach the pager and read its current item.
     */
    static TabLayout tabLayout;
    static ViewPager viewPager;
    static ChartPagerAdapter pagerAdapter;
    /**
     * ChartPagerAdapter.getCount reads this; initLayout sets it before the adapter is attached.
     */
    static int pageCount = 1;
    /**
     * initLayout sets this from the screen-size bucket, true for large or extra-large screens.
     */
    static boolean isLargeScreen;

    /**
     * Shared with the fragments: each page overwrites symbol and chartUrl while building its view,
     * so they hold the values of the page built last, which need not be the page on screen.
     */
    private static String symbol = "";
    private static String chartUrl;
    private static String market = "";
    private static String[] symbols;

    private List symbolList = new ArrayList();

    // The symbol on screen last; the chart's callers clear it so that the symbol they send opens.
    static String cache;
    /**
     * Maps each symbol to the last chart address built for it.
     */
    static HashMap chartUrls = new HashMap();

    static String getSymbol() {
        return symbol;
    }

    static void setSymbol(String symbol) {
        ChartTab.symbol = symbol;
    }

    static String getChartUrl() {
        return chartUrl;
    }

    static void setChartUrl(String chartUrl) {
        ChartTab.chartUrl = chartUrl;
    }

    static String[] getSymbols() {
        return symbols;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FinanceUtils2.applyAppCompatTheme(this, false);

        initLayout();

    }

    private void initLayout() {

        setContentView(R.layout.chart_pager);
        symbol = getIntent().getStringExtra("symbol");
        ChartTab.market = getIntent().getStringExtra("market");
        // The market defaults to "US" when the caller sends none.
        if (ChartTab.market == null) {
            ChartTab.market = "US";
        }
        symbols = getIntent().getStringArrayExtra("symbolsArr");
        if (symbols != null) {
            // Arrays.asList gives a fixed-size list backed by the extra; only the single-symbol
            // branch adds an item, and that branch uses the ArrayList from the field.
            symbolList = Arrays.asList(symbols);
        } else {
            symbolList.add(symbol);
            symbols = new String[]{symbol};
        }
        // pageCount must be set before the adapter is attached, because getCount reads it.
        pageCount = symbolList.size();
        pagerAdapter = new ChartPagerAdapter(getSupportFragmentManager());

        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);

        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        tabLayout.setupWithViewPager(viewPager);
        // A single page needs no tabs.
        if (symbolList.size() < 2) {
            tabLayout.setVisibility(View.GONE);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Reopen on the symbol that was shown last.
        String savedSymbol = ChartTab.cache;
        if (savedSymbol != null) {
            symbol = savedSymbol;

        }

        // If the symbol, whether from the cache or the extra, is not among the symbols, the pager
        // stays on page 0.
        int index = symbolList.indexOf(symbol);
        if (index != -1) {
            viewPager.setCurrentItem(index);
        }

        isLargeScreen = (((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
                || ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE));

        // The landscape preference locks the screen to landscape; otherwise orientation follows
        // the sensor.
        if (getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE).getBoolean("landscape", false)) {
            setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Item ids 0, 1 and 2 double as indexes into the screens array in onOptionsItemSelected,
        // so their order matters.
        menu.add(0, 0, 0, "Chart Settings");
        menu.add(0, 1, 1, "Company Chart");
        menu.add(0, 2, 2, "Watch List Charts");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each of these screens reads this pager's extras (fund, symbol, range, symbolsArr); the
        // symbol is the one on screen.
        Class[] screens = { ChartEditNew.class, MoreCompanyChart.class, MyChartTab.class };
        // Ids outside the screens array, such as the up button, go to the superclass.
        if (item.getItemId() < 0 || item.getItemId() >= screens.length) {
            return super.onOptionsItemSelected(item);
        }
        Intent intent = new Intent(this, screens[item.getItemId()]).putExtras(getIntent());
        // Replaces the copied symbol extra with the current page's symbol; symbols and the pager's
        // pages share indexes.
        intent.putExtra("symbol", symbols[viewPager.getCurrentItem()]);
        startActivity(intent);
        return true;
    }

    public static class ChartPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        public ChartPagerAdapter(FragmentManager fm) {

            super(fm);

        }

        @Override
        public int getCount() {

            return pageCount;
        }

        @Override
        public int getItemPosition(Object object) {

            // POSITION_NONE makes the pager treat every page as gone on a data change, so all
            // pages are rebuilt and read the saved settings again.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // The modulo keeps the index inside symbols if position ever reaches its length;
            // titles are shown in upper case.
            return ChartTab.getSymbols()[position % ChartTab.getSymbols().length].toUpperCase();
        }

        @Override
        public Fragment getItem(int position) {

            return ChartTab.ChartPageFragment.newInstance(position);
        }

    }

    public static class ChartPageFragment extends Fragment {

        private String baseUrl = "https://ichart.finance.yahoo.com";
        private String queryParams = "&type=2";

        private String range;

        int pageNumber;


        static ChartPageFragment newInstance(int position) {

            ChartPageFragment f = new ChartPageFragment();
            Bundle b = new Bundle();
            b.putInt("num", position);
            f.setArguments(b);

            return f;
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {

            // Workaround for bug 19917.
            outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
            super.onSaveInstanceState(outState);

        }

        @Override
        public void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);
            // With no arguments the page shows symbol 1; newInstance always sets "num".
            pageNumber = getArguments() != null ? getArguments().getInt("num") : 1;

        }

        private WebView createWebView(final String url) {

            WebView webView = new WebView(getActivity());

            // Any navigation away from the chart shows the local "not found" page.
            webView.setWebViewClient(new WebViewClient() {

                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // Returning true stops the WebView from following the original link; the asset
                    // page loads instead.
                    view.loadUrl("file:///android_asset/not_found.html");

                    return true;

                }

            });


            webView.loadUrl(url);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 6.1) Gecko/20100101     Firefox/4.0");
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);

            // THEME_INT 0 gives a black background behind the chart; other values keep the default
            // background.
            if (getActivity().getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE).getInt("THEME_INT", 1) == 0) {
                webView.setBackgroundColor(0xff000000);
            }

            return webView;

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            SharedPreferences p = getActivity().getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
            // ChartEditNew saves this string; before any save, this default still gives each page
            // a type and a style.
            queryParams = p.getString("CHART_TAB_SETTINGS", "&type=2&style=340");

            // A null or unlisted range keeps the first template set below.
            range = getActivity().getIntent().getStringExtra("range");

            // The shared symbol is set to this page's symbol before the address is built from it.
            setSymbol(getSymbols()[pageNumber]);
            // Pick the chart URL template for the requested range.
            setChartUrl("https://api.wsj.net/api/kaavio/charts/big.chart?symb=IBM&type=2&size=3&style=340&freq=9&time=1");

            if ("1d".equalsIgnoreCase(range)) {
                setChartUrl("https://api.wsj.net/api/kaavio/charts/big.chart?symb=IBM&size=3&freq=9&time=1");
            }
            if ("5d".equalsIgnoreCase(range)) {
                setChartUrl("https://api.wsj.net/api/kaavio/charts/big.chart?symb=IBM&size=3&freq=6&time=3");
            }
            if ("1m".equalsIgnoreCase(range)) {
                setChartUrl("https://api.wsj.net/api/kaavio/charts/big.chart?symb=IBM&size=3&freq=1&time=4");
            }
            if ("3m".equalsIgnoreCase(range)) {
                setChartUrl("https://api.wsj.net/api/kaavio/charts/big.chart?symb=IBM&size=3&freq=1&time=6");
            }
            if ("6m".equalsIgnoreCase(range)) {
                setChartUrl("https://api.wsj.net/api/kaavio/charts/big.chart?symb=IBM&size=3&freq=1&time=7");
            }
            if ("1y".equalsIgnoreCase(range)) {
                setChartUrl("https://api.wsj.net/api/kaavio/charts/big.chart?symb=IBM&size=3&freq=1&time=8");
            }
            if ("2y".equalsIgnoreCase(range)) {
                setChartUrl("https://api.wsj.net/api/kaavio/charts/big.chart?symb=IBM&size=3&freq=1&time=9");
            }
            if ("5y".equalsIgnoreCase(range)) {
                setChartUrl("https://api.wsj.net/api/kaavio/charts/big.chart?symb=IBM&size=3&freq=2&time=12");
            }
            if ("my".equalsIgnoreCase(range)) {
                setChartUrl("https://api.wsj.net/api/kaavio/charts/big.chart?symb=IBM&size=3&freq=2&time=13");
            }

            // Swaps the placeholder symbol for this page's symbol, as mapped by FinanceUtils. For
            // range 1y with no saved settings, the result is the time=8 template with the mapped
            // symbol and "&type=2&style=340" appended.
            setChartUrl(getChartUrl().replace("IBM", FinanceUtils.mapSymbolToGoogle(getSymbol())));
            // A saved string without a style gets style 340, the Blue/White default of the
            // settings screen.
            if (queryParams.indexOf("style=") == -1) {
                queryParams += "&style=340";
            }

            setChartUrl(getChartUrl() + (queryParams));


            // The cache takes the pager's current item rather than this page's own, because
            // neighbouring pages are built too; initLayout reopens on this symbol.
            ChartTab.cache = getSymbols()[ChartTab.viewPager.getCurrentItem()];
            ChartTab.chartUrls.put(getSymbol(), getChartUrl());


            WebView webView = createWebView(getChartUrl());


            return webView;

        }

    }

}
