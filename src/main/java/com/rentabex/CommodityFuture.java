/*
 * Shows near-month futures quotes in tabs, one tab per category, and fetches those quotes from
 * remote quote services. The activity builds static name, unit and month-code lookup maps from
 * ContractCatalog rows, then sets up a ViewPager whose CategoryPagerAdapter creates one
 * CategoryFragment per entry of categories. Each fragment works on a background thread. It picks,
 * in every contract list of its category, the first contract whose date is later than now, then
 * asks the quote sources in turn, falling back to the next one when the first row has no usable
 * price. It turns each seven-field quote row into a map that QuoteAdapter binds. The lookup maps
 * and selectedCategory are static and shared by all pages, so setupViews must build the maps
 * before the pager starts loading pages.
 */
package com.rentabex;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Its static members are the state the nested CategoryFragment pages read through the static
 * getters, since the fragments are static classes with no reference to this activity.
 */
public class CommodityFuture extends AppCompatActivity {

    /**
     * Holds the same names as categories, so that setupViews can find the tab index of the saved
     * default category with indexOf.
     */
    private ArrayList categoryList;
    private static String[] categories;

    static {
        // The order here is the tab order. A page at position n loads categories[n], and each name
        // must match one of the equalsIgnoreCase tests in loadCategory, or that page builds an
        // empty ticker list.
        categories = new String[]{

            "Energy",
            "Metals",
            "Grains",
            "Livestock",
                "Softs", "Equity Index",
        };
    }

    /**
     * Starts as "Energy". It is overwritten by setupViews from preferences and again by every page
     * load, so it holds whichever category was loaded last.
     */
    private static String selectedCategory = "Energy";
    /**
     * This declaration must stay below the static block: static initializers run in text order,
     * and above it categories would still be null. With the six names it is 6, and it is the page
     * count reported by CategoryPagerAdapter.
     */
    static int categoryCount=categories.length;
    /**
     * Created in setupViews. The refresh menu item uses it to make the pages reload.
     */
    CategoryPagerAdapter pagerAdapter;
    ViewPager viewPager;

    // name mapping
    private static HashMap nameMap;
    /**
     * Both maps are keyed by the base code from extractBaseCode. They are rebuilt from scratch on
     * each setupViews call.
     */
    private static HashMap unitMap;
    /**
     * Maps month codes to their labels for ContractCatalog.formatContractLabel. Like the other
     * maps, it is filled in setupViews before any page loads.
     */
    private static HashMap contractMonthMap;

    static  String[]  getCategories(){
        return categories;
    }

    static String getSelectedCategory(){
        return selectedCategory;
    }

    static  HashMap getContractMonthMap() { return contractMonthMap; }

    static  HashMap getNameMap(){
        return nameMap;
    }

    static HashMap getUnitMap(){ return unitMap; }

    static  void setSelectedCategory(String cat){
        selectedCategory = cat;
    }

    /**
     * Static entry point so the nested fragment can reach the private extractBaseCode.
     */
    static String getBaseCode(String s){ return extractBaseCode(s); };

    /**
     * Static entry point for the nested fragment. Callers take element [0] as the contract symbol
     * and element [1] as its last trading date.
     */
    static String[] getNearestContract(String[] contractString,String splitString){
        return findNearestContract(contractString,splitString);
    }

    /**
     * Copies the category names into a list once per activity instance; setupViews relies on it
     * for the index lookup.
     */
    public CommodityFuture() {
        categoryList = new ArrayList(Arrays.asList(categories));

    }

    // setup view pages for each page and pager
    private void setupViews() {

        // Each catalog row is comma separated: base code, name, unit.
        String[] commodityRows = ContractCatalog.commodities;

        //map each base code to its name and unit
        buildLookupMaps(commodityRows,",");

        //map the month codes
        contractMonthMap = FinanceUtils.buildMap(ContractCatalog.monthCodes,",");

        // The lookup maps above are built before the layout and pager exist, because the pager's
        // fragments read them as soon as they load.
        this.setContentView(R.layout.commodity_category_layout);

        //viewpager
        this.pagerAdapter = new CategoryPagerAdapter(this.getSupportFragmentManager());
        // The adapter is given the support fragment manager, so pages are kept and reattached by
        // the pager rather than rebuilt on every swipe.
        this.viewPager = (ViewPager) this.findViewById(R.id.category_pager);
        viewPager.setAdapter(this.pagerAdapter);

        // setup tab layout
        ((TabLayout) this.findViewById(R.id.category_tab_layout))
                .setupWithViewPager(viewPager);

        // header layout
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        // The same header colour goes on both the toolbar and the app bar behind it, so they look
        // like one block.
        toolbar.setBackgroundColor(FinanceUtils2.getHeaderColor(this));
        AppBarLayout appbar=this.findViewById(R.id.appbar);
        appbar.setBackgroundColor(FinanceUtils2.getHeaderColor(this));
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // category
        SharedPreferences pref = this.getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
        // The saved default category comes from the "DEFAULT_FUTURES" key; "Energy" is used when
        // nothing is stored.
        selectedCategory = pref.getString("DEFAULT_FUTURES", "Energy");
        // A stored name that is not in the list gives -1. The pager then keeps its first page,
        // which is "Energy".
        int index = categoryList.indexOf(selectedCategory);
        if (index != -1) {
            viewPager.setCurrentItem(index);
        }

    }

    /**
     * Derives the base code from the symbol's trimmed length alone. A length of 8 keeps 1
     * character, 9 keeps 2 and 10 keeps 3. For example, "CLZ25.NYM" is 9 characters and gives
     * "CL". Null input, or any other length, gives "".
     */
    static private String extractBaseCode(String b){

        String ret= "";

        if(b==null){
            return ret;
        }

        b=b.trim();

        if(b.length()==8){
            ret=b.substring(0, 1);

        }

        if(b.length()==9){
            ret=b.substring(0,2);
        }

        if(b.length()==10){
            ret=b.substring(0, 3);
        }

        return ret;

    }

    // build a map of details
    private void buildLookupMaps(String[] inputArr,String splitString){

        // Fresh maps are created on each call, so rows removed from the catalog do not linger from
        // an earlier build.
        nameMap = new HashMap();
        unitMap = new HashMap();
        String[] values;
        for(int i=0; i<inputArr.length;i++){
            values=inputArr[i].split(splitString);
            // A row that does not contain the separator splits into one field and is skipped.
            // Every other row is expected to carry at least a name and a unit after the code.
            if(values.length==1) continue;
            nameMap.put(values[0],values[1]);
            unitMap.put(values[0],values[2]);

        }

    }

    // get nearest contract in the contract array
    private static String[] findNearestContract(String[] contractArr,String separator) {
        String[] ret={"",""};
        //run the loop until you reach the ceiling, then get that one
        Date today = new Date();
        try {
            // Field [1] of each entry must be in MM-dd-yyyy form. A different form makes parse
            // throw, which ends the scan through the catch below.
            DateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy");
            for (int i = 0; i < contractArr.length; i++) {
                String s=contractArr[i];
                String[] arr=s.split(separator);

                Date tempDate = dateFormat.parse(arr[1]);
                // Strictly after: an entry dated earlier today already lies before the current
                // moment and is skipped.
                if (today.before(tempDate)) {
                    ret=arr;
                    break;
                }
            }
        } catch (Exception e) {
            // Any parse or index error is only logged; the caller then gets an empty symbol and
            // date.
            e.printStackTrace();
        }
        return ret;
    }

    //connect to yahoo finance
    public static List scrapeYahooQuotes(String body){
        //return arraylist of string[]
        //price is string
        List list = new ArrayList();
        String url = "http://finance.yahoo.com/quotes/"+body;

        // The returned rows are labelled with these requested symbols by position, not with the
        // symbol text shown on the page.
        String[] taskData = body.split(",");

        // The permit-all thread policy lets the blocking network call below run on whatever thread
        // calls this method, without StrictMode rejecting it.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        try {
            Document doc = Jsoup.connect(url).userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64)").get();
            // Every table row on the page is walked. Only rows after the header row, which
            // contains "Symbol", are treated as data.
            Elements tableElements = doc.getElementsByTag("tr");
            String taskDetail;
            int dataStart =0;
            int count=0;
            for (Element tableElement : tableElements) {
                taskDetail = tableElement.text();
                // The test comes before the header check further down, so the header row itself is
                // never parsed as data; it only switches dataStart on.
                if (dataStart == 1) {
                    // Rows whose text contains these phrases are not quotes and are passed over
                    // without using up a requested symbol.
                    if (taskDetail.contains("symbols") || taskDetail.contains("day and time")) {
                        continue;
                    }

                    Elements czs = tableElement.getElementsByTag("td");

                    String[] temp = new String[czs.size()];
                    String[] qArr = new String[7];
                    int z = 0;
                    for (Element p : czs) {
                        temp[z++] = p.text().trim();
                    }

                    // A row with fewer than six cells cannot fill the layout below and is skipped.
                    if (temp.length < 6) {
                        continue;
                    }

                    // The layout is the one loadCategory reads: [0] symbol, [2] price, [3] change,
                    // [4] percent change and [5] date. Cell 1 goes to [5] and cells 2 to 5 go to
                    // [1] to [4]. [6], the time, is left empty.
                    qArr[0] = taskData[count];
                    qArr[1] = temp[2];
                    qArr[2] = temp[3];
                    qArr[3] = temp[4];
                    qArr[4] = temp[5];
                    qArr[5] = temp[1];
                    qArr[6] = "";

                    list.add(qArr);

                    count++;
                    // Stops once each requested symbol has a row. This also keeps count inside
                    // taskData on the next assignment.
                    if (count >= taskData.length) {
                        break;
                    }
                }

                if (taskDetail.contains("Symbol")) {
                    dataStart = 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;

    }

    /**
     * Maps the requested symbols to the query form this service uses, fetches them as CSV and
     * returns seven-field rows labelled with the original symbols. It returns null when the
     * download fails and an empty or partial list when parsing fails.
     */
    public static List fetchStooqQuotes(String input){
        //make a call to stooq and with format
        ArrayList currentTickers = new ArrayList();
        ArrayList originalTickers = new ArrayList();
        String[] strArr = input.split(",");

        for(int i=0;i<strArr.length;i++){
            String ticker = strArr[i];
            // A symbol without a "." is left out of both lists, so originalTickers and
            // currentTickers stay the same length and in the same order.
            if(ticker.indexOf(".")!=-1)
            {
                originalTickers.add(ticker);
                // The part before the dot loses its last three characters and gets ".F" appended.
                // For example, "BZQ25.NYM" becomes "BZQ25", then "BZ", then "BZ.F", and then
                // "CB.F" through the replacement below.
                ticker = ticker.substring(0,ticker.indexOf("."));
                ticker = ticker.substring(0,ticker.length()-3);

                ticker = ticker + ".F";

                //update ticker via maps
                if(ticker.startsWith("BZ"))
                    ticker = ticker.replace("BZ","CB");

                if(ticker.startsWith("EH"))
                    ticker = ticker.replace("EH","ZK");

                if(ticker.startsWith("TT"))
                    ticker = ticker.replace("TT","CT");

                if(ticker.startsWith("YO"))
                    ticker = ticker.replace("YO","SB");

                if(ticker.startsWith("RTY"))
                    ticker = ticker.replace("RTY","RJ");

                currentTickers.add(ticker);

            }

        }

        // All symbols are joined with "+" into a single request, so the response rows are expected
        // in request order.
        String url="https://stooq.com/q/l/?f=scm3n3d2t2&e=csv&s="+ FinanceUtils.joinList(currentTickers,"+");
        String urlData = FinanceUtils.fetchUrlContent(url);
        List ret =new ArrayList();
        // A failed download gives null rather than an empty list. loadCategory turns that into an
        // empty list.
        if(urlData == null){
            return null;
        }

        try {
            List qList = FinanceUtils.parseCsvQuotes(urlData,"US");

            for(int i=0; i<qList.size();i++){
                String[] newQArr = new String[7];
                try {
                    String[] qArr = (String[]) qList.get(i);
                    // The CSV row at index i is labelled with the requested symbol at index i.
                    // This relies on the service returning one row per symbol, in the same order.
                    String tickerH = (String) originalTickers.get(i);
                    double price = FinanceUtils.parseDoubleSafe(qArr[1]);
                    //fix pricing of Softs
                    if(qArr[0].startsWith("CT") || qArr[0].startsWith("SB"))
                    {
                        price = price / 100.0;
                    }

                    String change = qArr[2];
                    String pChange = qArr[3];
                    // The output follows the shared layout: original symbol, raw price, formatted
                    // price, change, percent change, date, and time with " GMT" appended.
                    newQArr[0] = tickerH;
                    newQArr[1] = qArr[1];
                    newQArr[2] = FinanceUtils.formatCurrencyNoSign(price);
                    newQArr[3] = FinanceUtils.formatCurrencyNoDollar(change);
                    newQArr[4] = pChange;
                    newQArr[5] = qArr[4];
                    newQArr[6] = qArr[5] + " GMT";
                    ret.add(newQArr);
                }catch(Exception e){
                    e.printStackTrace();
                }

            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return ret;
    }

    // fetch Yahoo Chart Quotes
    public static List fetchYahooChartQuotes(String input){
        ArrayList inputTickers = FinanceUtils.splitCsvToList(input);
        // Requests the 2-day, 30-minute chart with every input symbol as a comparison. It returns
        // one row per input symbol found in the response, in input order. It returns null when the
        // response reports an error, has other than one result or lacks comparisons.
        String url="https://query1.finance.yahoo.com/v7/finance/chart/GC=F?comparisons="+input+"&range=2d&interval=30m&indicators=quote&includeTimestamps=true";

        List ret =new ArrayList();
        Map<String,String[]> resMap=new HashMap();

        try {

            String urlData=FinanceUtils.fetchUrlContent(url);
            JSONObject rootObject = new JSONObject(urlData);
            // The chart "error" field serializes to "null" on success. Any other value means the
            // request failed.
            if(!rootObject.getJSONObject("chart").get("error").toString().equals("null")){
                return null;
            }
            JSONArray results = rootObject.getJSONObject("chart").getJSONArray("result");
            if(results==null || results.length()!=1){
                return null;
            }
            JSONObject res=results.getJSONObject(0);
            JSONObject meta=res.getJSONObject("meta");
            String tzid = FinanceUtils2.getJsonString(meta,"exchangeTimezoneName");
            JSONArray timestamp=res.getJSONArray("timestamp");
            // Each comparison entry holds one symbol's close series. These entries share the
            // timestamp array read above, index for index.
            JSONArray quotes = res.getJSONArray("comparisons");
            if(quotes==null)
                return null;

            for(int qc=0; qc<quotes.length();qc++){
                try {
                    JSONObject quote = quotes.getJSONObject(qc);
                    Log.v("FUTURES","quote:"+quote.toString());
                    JSONArray quoteObject = quote.getJSONArray("close");
                    // The baseline is the previous close, and it stays 0 when the field is
                    // missing. The percent change then stays 0 instead of dividing by zero.
                    double price = 0.0f;
                    if (quote.has("previousClose"))
                        price = FinanceUtils2.getDoubleOrZero(quote, "previousClose");

                    Calendar rightNow = Calendar.getInstance();
                    long now = rightNow.getTimeInMillis();
                    long lastTime = now;
                    double lastPrice = price;
                    // Walks the close series and keeps the last positive close and the timestamp
                    // of the last non-zero close. If every close is zero or unparsable, lastPrice
                    // stays at the previous close and the change is 0.
                    for (int i = 0; i < quoteObject.length(); i++) {

                        if (quoteObject.getString(i) != null && (FinanceUtils.toDoubleOrZero(quoteObject.getString(i)) != 0)) {
                            if (FinanceUtils.toDoubleOrZero(quoteObject.getString(i)) > 0)
                                lastPrice = FinanceUtils.toDoubleOrZero(quoteObject.getString(i));

                            String timeStr = timestamp.getString(i);
                            long dLong = Long.valueOf(timeStr);
                            lastTime = dLong;
                        }
                    }

                    String ticker = quote.getString("symbol");
                    // For example, with a previous close of 80 and a last close of 82, the change
                    // is 2 and the percent change is 100 * 2 / 80 = 2.5.
                    double change = (lastPrice - price);
                    double pChange = 0.0f;
                    if (price != 0){
                        pChange = (100.0f * change / price);
                    }

                    String[] qArr = new String[7];
                    qArr[0] = ticker;
                    qArr[1] = ticker;
                    qArr[2] = FinanceUtils.formatCurrencyNoSign(lastPrice);
                    qArr[3] = FinanceUtils.formatCurrencyNoSign(change);
                    qArr[4] = FinanceUtils.formatCurrencyNoSign(pChange);
                    // Timestamps are in seconds, so they are multiplied by 1000 for milliseconds.
                    // They are then shown in the exchange's own time zone, as a date in [5] and a
                    // time in [6].
                    qArr[5] = FinanceUtils2.formatTimestamp(lastTime * 1000,"MM/dd/yyyy",tzid);
                    qArr[6] = FinanceUtils2.formatTimestamp(lastTime * 1000,"hh:mm a z",tzid);
                    Log.v("FUTURES","qArr:"+Arrays.toString(qArr));
                    // Rows are keyed by the returned symbol, so a symbol that appears twice in the
                    // response keeps only its later row.
                    resMap.put(ticker,qArr);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Restores the caller's order. Input symbols with no row are skipped, so the result
            // can be shorter than the input.
            for (int i = 0; i < inputTickers.size(); i++) {
                if(resMap.get(inputTickers.get(i))!=null)
                    ret.add(resMap.get(inputTickers.get(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }


    /**
     * Request code 0 is the one used to start CommoditySettings. When settings return OK, the
     * maps, the pager and the default tab are rebuilt.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if ((RESULT_OK == resultCode) && (requestCode == 0)) {
            setupViews();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Passes the new orientation to AdHelper before the framework handles the change.
        AdHelper.setAdVisibility(this,newConfig.orientation);
        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is applied before setupViews inflates the layout, so the views are created
        // with it.
        FinanceUtils2.applyAppCompatTheme(this,false);

        this.setTitle("Futures");

        this.setupViews();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // The menu supplies the refresh and settings items handled below.
        getMenuInflater().inflate(R.menu.menu_portfolio_title, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int  id = item.getItemId();

        // The pager adapter reports POSITION_NONE for every page, so this makes the pager drop and
        // recreate the page views. Each recreated view calls loadQuotes again and fetches fresh
        // quotes.
        if (id == R.id.option_refresh) {
            pagerAdapter.notifyDataSetChanged();

            return true;
        }

        if (id == R.id.portfolio_settings) {

            Intent intent = new Intent(this, CommoditySettings.class);
            startActivityForResult(intent, 0);

            return true;
        }

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // configure how the category fragment will adapt to each category
    public static class CategoryFragment extends Fragment {

        /**
         * The index into categories that this page loads. It comes from the "num" argument set by
         * newInstance.
         */
        int position;
        /**
         * Written by the loader thread in loadCategory and read on the main thread by
         * updateRunnable once the handler runs it.
         */
        List quotes;
        private ProgressDialog progressDialog;
        RecyclerView recyclerView;

        QuoteAdapter adapter;
        /**
         * The handler is created while the fragment is being constructed, on the main thread, so
         * runnables posted to it run on that thread.
         */
        final Handler handler = new Handler();
        // inner class
        final Runnable updateRunnable = new Runnable() {
            @Override
            public void run() {

                try {
                    // Runs on the main thread once loading ends. It closes the dialog, if this
                    // page opened one, and builds a new adapter around the loaded quotes.
                    if (progressDialog !=null) {
                        progressDialog.dismiss();
                    }
                    adapter= new QuoteAdapter(quotes);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        /**
         * Runs on a background thread. It builds a comma-separated list of the nearest contract in
         * each of the category's catalogs, plus a list of last trading dates in the same order. It
         * fetches quotes through the fallback chain and turns each quote row into a map of display
         * strings in quotes.
         */
        private void loadCategory(String contractToLoad) {

            setSelectedCategory(contractToLoad);

            List lastTradingDateList = new ArrayList();

            String tickerList="";
            String t ="";
            // A name matching none of these tests leaves tickerList empty and lastTradingDateList
            // empty.
            if("Energy".equalsIgnoreCase(contractToLoad)) {

                t = CommodityFuture.getNearestContract(ContractCatalog.crudeOilContracts,",")[0];
                String p = CommodityFuture.getNearestContract(ContractCatalog.heatingOilContracts,",")[0];
                String r = CommodityFuture.getNearestContract(ContractCatalog.naturalGasContracts,",")[0];
                String s = CommodityFuture.getNearestContract(ContractCatalog.rbobGasolineContracts,",")[0];
                String x = CommodityFuture.getNearestContract(ContractCatalog.ethanolContracts,",")[0];
                String w = CommodityFuture.getNearestContract(ContractCatalog.brentCrudeContracts,",")[0];

                // The order of tickerList must match the order in which the dates are added below,
                // because the dates are looked up by each symbol's position in this list.
                tickerList = t + "," + p + "," + r + "," + s + "," + x + "," + w;

                //get last trading date too
                lastTradingDateList.add(CommodityFuture.getNearestContract(ContractCatalog.crudeOilContracts,",")[1]);
                lastTradingDateList.add(CommodityFuture.getNearestContract(ContractCatalog.heatingOilContracts,",")[1]);
                lastTradingDateList.add(CommodityFuture.getNearestContract(ContractCatalog.naturalGasContracts,",")[1]);
                lastTradingDateList.add(CommodityFuture.getNearestContract(ContractCatalog.rbobGasolineContracts,",")[1]);
                lastTradingDateList.add(CommodityFuture.getNearestContract(ContractCatalog.ethanolContracts,",")[1]);
                lastTradingDateList.add(CommodityFuture.getNearestContract(ContractCatalog.brentCrudeContracts,",")[1]);

            }

            if("Metals".equalsIgnoreCase(contractToLoad)){

                t = CommodityFuture.getNearestContract(ContractCatalog.copperContracts,",")[0];
                String f="",k="",g="",h="";
                // The gold and silver symbols are made from the copper symbol by swapping the
                // code, so both share copper's month. They also reuse copper's last trading date,
                // added first and fifth below.
                f= t.replaceAll("HG", "GC");
                k = t.replaceAll("HG","SI");
                g = CommodityFuture.getNearestContract(ContractCatalog.palladiumContracts,",")[0];
                h = CommodityFuture.getNearestContract(ContractCatalog.platinumContracts,",")[0];

                tickerList = t + "," + f + "," + g + "," + h + "," + k;

                lastTradingDateList.add(CommodityFuture.getNearestContract(ContractCatalog.copperContracts,",")[1]);
                lastTradingDateList.add(CommodityFuture.getNearestContract(ContractCatalog.copperContracts,",")[1]);
                lastTradingDateList.add(CommodityFuture.getNearestContract(ContractCatalog.palladiumContracts,",")[1]);
                lastTradingDateList.add(CommodityFuture.getNearestContract(ContractCatalog.platinumContracts,",")[1]);
                lastTradingDateList.add(CommodityFuture.getNearestContract(ContractCatalog.copperContracts,",")[1]);
            }

            if("Grains".equalsIgnoreCase(contractToLoad)){
                t = CommodityFuture.getNearestContract(ContractCatalog.cornContracts,",")[0];
                String n = CommodityFuture.getNearestContract(ContractCatalog.soybeanMealContracts,",")[0];
                String y = CommodityFuture.getNearestContract(ContractCatalog.oatsContracts,",")[0];
                String l = CommodityFuture.getNearestContract(ContractCatalog.wheatContracts,",")[0];
                String q = CommodityFuture.getNearestContract(ContractCatalog.soybeanOilContracts,",")[0];
                String r = CommodityFuture.getNearestContract(ContractCatalog.soybeanContracts,",")[0];
                String u = CommodityFuture.getNearestContract(ContractCatalog.roughRiceContracts,",")[0];

                // The symbols are not joined in the order they were fetched. The date list below
                // repeats this joined order.
                tickerList = t+","+y+","+u+","+r+","+n+","+q+","+l;

                //update last trading date for Grains
                lastTradingDateList.add(CommodityFuture.getNearestContract(ContractCatalog.cornContracts,",")[1]);
                lastTradingDateList.add(CommodityFuture.getNearestContract(ContractCatalog.oatsContracts,",")[1]);
                lastTradingDateList.add(CommodityFuture.getNearestContract(ContractCatalog.roughRiceContracts,",")[1]);
                lastTradingDateList.add(CommodityFuture.getNearestContract(ContractCatalog.soybeanContracts,",")[1]);
                lastTradingDateList.add(CommodityFuture.getNearestContract(ContractCatalog.soybeanMealContracts,",")[1]);
                lastTradingDateList.add(CommodityFuture.getNearestContract(ContractCatalog.soybeanOilContracts,",")[1]);
                lastTradingDateList.add(CommodityFuture.getNearestContract(ContractCatalog.wheatContracts,",")[1]);

            }

            if("Livestock".equalsIgnoreCase(contractToLoad)){
                t = CommodityFuture.getNearestContract(ContractCatalog.feederCattleContracts,",")[0];
                String p = CommodityFuture.getNearestContract(ContractCatalog.leanHogContracts,",")[0];
                String r = CommodityFuture.getNearestContract(ContractCatalog.liveCattleContracts,",")[0];
                String s = CommodityFuture.getNearestContract(ContractCatalog.milkContracts,",")[0];

                tickerList = t + "," + p + "," + r + "," + s;
                //get last trading date too
                lastTradingDateList.add(CommodityFuture.getNearestContract(ContractCatalog.feederCattleContracts,",")[1]);
                lastTradingDateList.add(CommodityFuture.getNearestContract(ContractCatalog.leanHogContracts,",")[1]);
                lastTradingDateList.add(CommodityFuture.getNearestContract(ContractCatalog.liveCattleContracts,",")[1]);
                lastTradingDateList.add(CommodityFuture.getNearestContract(ContractCatalog.milkContracts,",")[1]);

            }

            if("Softs".equalsIgnoreCase(contractToLoad)){
                t = CommodityFuture.getNearestContract(ContractCatalog.cocoaContracts,",")[0];
                // The coffee symbol has "CC" swapped for "KC" before use. Its date is taken
                // unchanged from the coffee catalog.
                String p = CommodityFuture.getNearestContract(ContractCatalog.coffeeContracts,",")[0].replace("CC", "KC");
                String r = CommodityFuture.getNearestContract(ContractCatalog.cottonContracts,",")[0];
                String s = CommodityFuture.getNearestContract(ContractCatalog.lumberContracts,",")[0];
                String x = CommodityFuture.getNearestContract(ContractCatalog.orangeJuiceContracts,",")[0];
                String y = CommodityFuture.getNearestContract(ContractCatalog.sugarContracts,",")[0];

                tickerList = t + "," + p + "," + r + "," + s + "," + x + "," + y;

                lastTradingDateList.add(CommodityFuture.getNearestContract(ContractCatalog.cocoaContracts,",")[1]);
                lastTradingDateList.add(CommodityFuture.getNearestContract(ContractCatalog.coffeeContracts,",")[1]);
                lastTradingDateList.add(CommodityFuture.getNearestContract(ContractCatalog.cottonContracts,",")[1]);
                lastTradingDateList.add(CommodityFuture.getNearestContract(ContractCatalog.lumberContracts,",")[1]);
                lastTradingDateList.add(CommodityFuture.getNearestContract(ContractCatalog.orangeJuiceContracts,",")[1]);
                lastTradingDateList.add(CommodityFuture.getNearestContract(ContractCatalog.sugarContracts,",")[1]);

            }

            if( "Equity Index".equalsIgnoreCase(contractToLoad)){

                String ES = CommodityFuture.getNearestContract(ContractCatalog.eminiSp500Contracts,",")[0];
                String YM = CommodityFuture.getNearestContract(ContractCatalog.eminiDowContracts,",")[0];
                String NQ = CommodityFuture.getNearestContract(ContractCatalog.eminiNasdaqContracts,",")[0];
                String FV = CommodityFuture.getNearestContract(ContractCatalog.fiveYearNoteContracts,",")[0];
                String TY = CommodityFuture.getNearestContract(ContractCatalog.tenYearNoteContracts,",")[0];
                String US = CommodityFuture.getNearestContract(ContractCatalog.treasuryBondContracts,",")[0];

                tickerList = ES + "," + YM + "," + NQ + "," + FV + "," + TY + "," + US;

                lastTradingDateList.add(CommodityFuture.getNearestContract(ContractCatalog.eminiSp500Contracts,",")[1]);
                lastTradingDateList.add(CommodityFuture.getNearestContract(ContractCatalog.eminiDowContracts,",")[1]);
                lastTradingDateList.add(CommodityFuture.getNearestContract(ContractCatalog.eminiNasdaqContracts,",")[1]);
                lastTradingDateList.add(CommodityFuture.getNearestContract(ContractCatalog.fiveYearNoteContracts,",")[1]);
                lastTradingDateList.add(CommodityFuture.getNearestContract(ContractCatalog.tenYearNoteContracts,",")[1]);
                lastTradingDateList.add(CommodityFuture.getNearestContract(ContractCatalog.treasuryBondContracts,",")[1]);
            }

            //fetch quotes, falling back to other sources
            List qList = YahooFinanceClient.getQuickQuotes(tickerList);

            // pStr holds the price field, [2], of the first row only. The later rows are not
            // checked before choosing the next source.
            String pStr = "";
            if(qList!=null && qList.size()>0){
                if(qList.get(0)!=null) {
                    if(((String[]) qList.get(0)).length>2) {
                        pStr = ((String[]) qList.get(0))[2];
                    }else{
                        pStr = "";
                    }
                }
            }

            // The chart source is tried when the first source returned nothing, or when the first
            // row's price is empty, zero or not numeric.
            if(qList==null || qList.size()==0 || "0.00".equals(pStr) || "0".equals(pStr) || "".equals(pStr) || !FinanceUtils.isNumeric(pStr)) {
                qList = CommodityFuture.fetchYahooChartQuotes(tickerList);
                pStr = qList == null || qList.size() == 0 ? "" : ((String[]) qList.get(0))[2];
            }

            // The same test decides whether to fall back to the CSV source. Whatever that source
            // returns is kept, even an empty list.
            if(qList==null || qList.size()==0 || "0.00".equals(pStr) || "0".equals(pStr) || "".equals(pStr) || !FinanceUtils.isNumeric(pStr))
                qList = CommodityFuture.fetchStooqQuotes(tickerList);

            // Null from every source becomes an empty list, so the page shows no rows instead of
            // failing.
            if(qList==null){
                qList = new ArrayList();
            }

            // The field is replaced with a new list rather than cleared, so the adapter built by
            // an earlier load keeps its own list.
            quotes = new ArrayList();
            for (int i = 0; i < qList.size(); i++) {
                try {
                    String[] qArr=(String[])qList.get(i);
                    // Any "%" is stripped before formatting and added back once, since the sources
                    // differ on whether it is included. A change of -1.2 and a percent of 1.5 give
                    // "-1.2 (1.50%)", assuming two decimals from the formatter.
                    String pChange=qArr[4].replace("%","");
                    pChange=FinanceUtils.formatCurrencyNoDollar(pChange);
                    pChange=pChange+"%";
                    String change= qArr[3] + " (" + pChange + ")";

                    //all for formatting one quote
                    String timeStr = qArr[5];
                    // The date is rewritten in MM/dd/yyyy form, and the time from [6] is appended
                    // after a space.
                    timeStr = FinanceUtils2.reformatDate(timeStr,"MM/dd/yyyy","MM/dd/yyyy");
                    timeStr = timeStr + " " + qArr[6];

                    // The base code decides both the name and unit lookups. A symbol whose length
                    // gives "" gets whatever the maps hold for "".
                    String ticker = getBaseCode(qArr[0]);

                    Map map=new HashMap();
                    map.put("symbol", qArr[0]);
                    map.put("name", FinanceUtils.trimZeroToEmpty((String )getNameMap().get(ticker)));
                    map.put("price", FinanceUtils.formatMoneyString(qArr[2]));
                    map.put("time", timeStr);

                    // Exactly one of changeUp or changeDown is set, according to the leading
                    // minus. The unset one binds as null text, so that view shows nothing.
                    if (change.startsWith("-")){
                        map.put("changeDown", change);
                    } else {
                        map.put("changeUp", change);
                    }

                    String unitA=FinanceUtils.trimZeroToEmpty((String) getUnitMap().get(ticker));
                    map.put("unit", unitA);

                    String contractMonth = ContractCatalog.formatContractLabel(qArr[0], getContractMonthMap());

                    contractMonth = FinanceUtils.trimZeroToEmpty(contractMonth);
                    map.put("contractMonth", contractMonth);

                    // The date is the one of this quote's ticker in the request, so a ticker
                    // that a source leaves out does not shift the dates of the rows after it.
                    int requested = Arrays.asList(tickerList.split(",")).indexOf(qArr[0]);
                    // A symbol not in the request falls back to the row's own position. If that
                    // position is past the end of the date list, get throws and the catch below
                    // drops the row.
                    map.put("lastTradingDate", "LTD:" + (String)lastTradingDateList.get(requested == -1 ? i : requested));
                    map.put("baseCode", ticker);

                    // A unit stored as "NA" is shown as an empty unit.
                    if("NA".equals(FinanceUtils.trimZeroToEmpty((String) getUnitMap().get(ticker))))
                    {
                        map.put("unit", "");
                    }

                    quotes.add(map);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        // new instance of category fragment
        static CategoryFragment newInstance(int position) {
            // The position is passed through arguments rather than a constructor, so it is also
            // available when the fragment is recreated.
            CategoryFragment f = new CategoryFragment();
            Bundle args = new Bundle();
            args.putInt("num", position);
            f.setArguments(args);
            return f;
        }

        // loads the quotes retrieved from symbol map
        public void loadQuotes() {
            // Only the first page shows a loading dialog. Other pages load with no indicator.
            if (this.position == 0) {
                this.progressDialog = ProgressDialog.show(this.getActivity(), null, "Loading...",
                        true, true);
            }

            Thread t = new Thread() {
                @Override
                public void run() {

                    // Several pages can load at once, so the shared selectedCategory ends up
                    // naming whichever page set it last.
                    setSelectedCategory(categories[position]);

                    loadCategory(categories[position]);

                    // The adapter is set on the main thread through the handler, after quotes has
                    // been filled on this thread.
                    handler.post(updateRunnable);
                }
            };

            t.start();

        }

        // extend frament lifecycle
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Without arguments the page defaults to position 1, the second category.
            this.position = getArguments() != null ? getArguments().getInt("num")
                    : 1;
        }

        /**
         * Binds the quote maps built by loadCategory to rows. A tap on a row opens the contract
         * chain screen for that row's symbol.
         */
        public class QuoteAdapter extends RecyclerView.Adapter<QuoteViewHolder> {
            private List items;

            public QuoteAdapter(List items) {
                this.items = items;
            }

            @Override
            public int getItemCount() {
                return items.size();
            }

            @Override
            public void onBindViewHolder(QuoteViewHolder holder, int position) {
                this.bindQuote(holder, position);
            }

            /**
             * Fills each view from the map keys set in loadCategory. A failed cast or lookup is
             * logged, and the row keeps its earlier text and background.
             */
            public void bindQuote(final QuoteViewHolder quoteHolder, final int position) {
                if(items==null){
                    return;
                }
                try {
                    Map quote = (Map) items.get(position);
                    quoteHolder.nameView.setText((CharSequence) quote.get("name"));
                    quoteHolder.priceView.setText((CharSequence) quote.get("price"));
                    quoteHolder.changeUpView.setText((CharSequence) quote.get("changeUp"));
                    quoteHolder.changeDownView.setText((CharSequence) quote
                            .get("changeDown"));
                    quoteHolder.symbolView.setText((CharSequence) quote.get("symbol"));
                    quoteHolder.unitView.setText((CharSequence) quote.get("unit"));
                    quoteHolder.timeView.setText((CharSequence) quote.get("time"));
                    quoteHolder.contractMonthView.setText((CharSequence) quote
                            .get("contractMonth"));
                    quoteHolder.lastTradingDateView.setText((CharSequence) quote
                            .get("lastTradingDate"));

                    // Tests whether the position is even: for 5, (5 / 2) * 2 is 4, so row 5 gets
                    // the alternate colour. Even rows are white.
                    if (((position / 2) * 2) == position) {
                        quoteHolder.container.setBackgroundColor(Color.WHITE);
                    } else {
                        quoteHolder.container.setBackgroundColor(-986896);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The click handler uses the position bound here and reads the map from the
                // adapter's list when the tap happens.
                quoteHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map q = (Map) QuoteAdapter.this.items.get(position);
                        Bundle data = new Bundle();
                        Intent intent = new Intent(CategoryFragment.this.getActivity(),
                                CommodityFutureChain.class);
                        // The extras carry the symbol, name, unit and base code, so the chain
                        // screen gets them without looking them up again.
                        data.putString("symbol", (String) q.get("symbol"));
                        data.putString("name", (String) q.get("name"));
                        data.putString("unit", (String) q.get("unit"));
                        data.putString("baseCode", (String) q.get("baseCode"));

                        intent.putExtras(data);

                        CategoryFragment.this.startActivity(intent);
                    }
                });
            }

            @Override
            public QuoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                return new QuoteViewHolder(inflater, parent);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container, Bundle savedInstanceState) {
            // The inflated layout is itself the RecyclerView. Its adapter is attached later by
            // updateRunnable, once the quotes arrive.
            recyclerView = (RecyclerView) inflater
                    .inflate(R.layout.fragment_layout, container, false);
            try {
                // Loading starts each time the view is created, which also happens when the pager
                // recreates pages after a refresh.
                this.loadQuotes();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The banner is loaded into the host activity on every page view creation.
            AdHelper.loadBanner(this.getActivity());
            return recyclerView;
        }

        /**
         * Caches the views of one inflated row layout, so binding does not search the view tree
         * again.
         */
        public static class QuoteViewHolder extends RecyclerView.ViewHolder {
            LinearLayout container;
            TextView nameView;
            TextView priceView;
            TextView changeUpView;
            TextView changeDownView;
            TextView symbolView;
            TextView unitView;
            TextView timeView;
            TextView contractMonthView;
            TextView lastTradingDateView;

            public QuoteViewHolder(LayoutInflater inflater, ViewGroup parent) {
                // The row is inflated against the parent with attachToRoot false, because the
                // RecyclerView attaches rows itself.
                super(inflater.inflate(R.layout.commodity_list_row_layout, parent, false));

                this.container =  itemView
                        .findViewById(R.id.row_container);
                this.nameView = (TextView) itemView
                        .findViewById(R.id.name);
                this.unitView = (TextView) itemView
                        .findViewById(R.id.unit);
                this.priceView = (TextView) itemView
                        .findViewById(R.id.price);
                this.changeUpView = (TextView) itemView
                        .findViewById(R.id.change_up);
                this.changeDownView = (TextView) itemView
                        .findViewById(R.id.change_down);
                this.symbolView = (TextView) itemView
                        .findViewById(R.id.symbol);
                this.timeView = (TextView) itemView
                        .findViewById(R.id.time);
                this.contractMonthView = (TextView) itemView
                        .findViewById(R.id.contract_month);
                this.lastTradingDateView = (TextView) itemView
                        .findViewById(R.id.last_trading_date);
            }
        }
    }

    // category pager adapter
    public static class CategoryPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        /**
         * Pages are built by getItem and kept by the fragment manager under the pager's own tags.
         */
        public CategoryPagerAdapter(androidx.fragment.app.FragmentManager fm) {
            super(fm);

        }

        @Override
        public int getCount() {
            // Reads the static count, so the number of tabs always equals the number of category
            // names.
            return CommodityFuture.categoryCount;
        }

        @Override
        public int getItemPosition(Object item) {
            // Reporting POSITION_NONE for every item marks all pages as changed, so
            // notifyDataSetChanged recreates their views instead of keeping them.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside the array, so position 6 would give the title
            // "Energy".
            return getCategories()[position % getCategories().length];
        }

        @Override
        public Fragment getItem(int position) {
            // Called only when the fragment manager has no fragment yet for this position. It
            // passes the position that becomes the page's category index.
            return CategoryFragment.newInstance(position);
        }

    }

}
