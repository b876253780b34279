/*
 * Shows current fund prices with their daily changes, and for funds held in the local database
 * also cost, value and gain, with portfolio totals at the bottom. refreshFundList reads the saved
 * display order, puts a placeholder row in the adapter, loads holdings, then starts a
 * PriceFetchTask. The task downloads the price table on a background thread and, back on the UI
 * thread, rebuilds rows in display order and fills the price lists that a row click passes to the
 * detail screen. Returning from the detail or sort screen calls refreshFundList again, so the new
 * order and holdings take effect.
 */
package com.rentabex.tsp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rentabex.FinanceUtils;
import com.rentabex.FinanceUtils2;
import com.rentabex.R;
import com.rentabex.RandomColorAdapter;
import com.rentabex.ExpenseDatabase;
import com.rentabex.retirement.SearchNews;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

public class TSPPrice extends AppCompatActivity {

    /**
     * Column order of the fetched table: fund i's price sits in cell i+1 of each row. The joined
     * form is also the default display order.
     */
    public static final String[] FUND_NAMES = { "L Income", "L 2020", "L 2030", "L 2040",
           "L 2050", "G Fund", "F Fund", "C Fund", "S Fund", "I Fund" };
    /**
     * Display order, replaced from preferences on every refresh; each entry is used as a key into
     * the map built from FUND_NAMES.
     */
    public static String[] fundNames = { "L Income", "L 2020", "L 2030", "L 2040",
            "L 2050", "G Fund", "F Fund", "C Fund", "S Fund", "I Fund" };
    /**
     * Zero, used both as the request code and as the threshold in the sign tests.
     */
    private final int rootIndex=0;
    private Context context;
    /**
     * Backing list of the adapter; each map is keyed by the adapter's column names.
     */
    final List rows = new ArrayList();
    /**
     * Fund name to a map holding "share" and "costPerShare" text.
     */
    private HashMap holdings;
    /**
     * Kept parallel to the display order, so a clicked position indexes them.
     */
    private ArrayList prices=new ArrayList();
    private ArrayList priceChanges=new ArrayList();
    final int firstIndex=0;
    final int secondIndex=1;
    TextView totalChangeView;
    TextView totalValueView;
    TextView totalGainView;
    RandomColorAdapter fundAdapter;
    public TSPPrice(){
        this.context=this;
    }

    private void refreshFundList(){

        SharedPreferences portfolioTitlePreferences = getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);

        // If nothing is saved, FUND_NAMES joined by commas is split back into the same list.
        String customFundListString=portfolioTitlePreferences.getString("FUND_LIST", FinanceUtils.joinTrimmed(FUND_NAMES,","));
        fundNames=customFundListString.split(",");

        // New lists each refresh, so a new fetch never appends to the previous run's values.
        prices=new ArrayList();
        priceChanges=new ArrayList();
        // The placeholder appears only on first load; later refreshes keep the old rows until the
        // fetch replaces them.
        if(rows.size()==0){
            Map view = new HashMap();
            view.put("name", "Loading ...");
            rows.add(view);
        }
        ListView fundList = (ListView) findViewById(android.R.id.list);
        // The signed keys go to separate views, so each row fills only one of change_down or
        // change_up, and likewise for value.
        fundList.setAdapter(fundAdapter = new RandomColorAdapter(this, rows, R.layout.portfolio_cell,
                new String[] { "name", "price", "change-","change+", "cost","value","valueChange-","valueChange+" }, new int[] {
                R.id.name, R.id.price,R.id.change_down,R.id.change_up,R.id.cost,R.id.value,R.id.value_down,R.id.value_up }));
        fundList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Values come from the clicked cell's views, not from rows.
                TextView fundName = view.findViewById(R.id.name);
                TextView fundPrice = view.findViewById(R.id.price);
                TextView fundChangeDown = view.findViewById(R.id.change_down);
                TextView fundChangeUp = view.findViewById(R.id.change_up);

                Intent intent=new Intent(context,TSPFragment.class);
                Bundle extras = new Bundle();

                extras.putString("name",fundName.getText().toString());
                extras.putString("price",fundPrice.getText().toString());
                extras.putString("change-",fundChangeDown.getText().toString());
                extras.putString("change+",fundChangeUp.getText().toString());

                extras.putStringArrayList("price_list", prices);
                extras.putStringArrayList("price_change_list", priceChanges);

                extras.putInt("position",position);
                intent.putExtras(extras);
                // Any return from the detail screen goes through onActivityResult, which refreshes
                // the list.
                startActivityForResult(intent, rootIndex);
            }
        });

        // The task reads this map when it finishes, so it must be filled before the task starts.
        holdings= new HashMap();


        ExpenseDatabase expenseDatabase=new ExpenseDatabase(this);

        final String SELECT_SQL = "portfolio='TSP'";
        // showResults expects holdings to be filled here, keyed by fund name, for the TSP
        // portfolio only.
        TSPFragment.loadHoldings(expenseDatabase, SELECT_SQL, holdings);

        PriceFetchTask priceFetchTask=new PriceFetchTask();
        // A new task each refresh, so its totals start from zero.
        priceFetchTask.execute(new Context[] { this });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Refreshes on every result, cancelled ones included.
        refreshFundList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        FinanceUtils2.applyAppCompatTheme(this,true );
        setContentView(R.layout.portfolio_main);
        setTitle("TSP");

        refreshFundList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Item ids Menu.NONE (zero) and 1 match the cases in onOptionsItemSelected.
        menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "Sort").setShowAsAction((MenuItem.SHOW_AS_ACTION_ALWAYS));
        menu.add(Menu.NONE, 1, Menu.NONE, "News").setShowAsAction((MenuItem.SHOW_AS_ACTION_ALWAYS));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case Menu.NONE:
                // Started for a result so that leaving the sort screen reloads the saved order.
                Intent sort_intent=new Intent(this,ListViewDraggingAnimation.class);
                startActivityForResult(sort_intent, rootIndex);
                return true;

            case 1:
                Intent rss_intent=new Intent(this,SearchNews.class).putExtra("keyword", "Thrift Savings Plan");
                startActivity(rss_intent);
                return true;

            case android.R.id.home:
                this.onBackPressed();
                return true;
            default:
                return false;
        }
    }
    /**
     * Totals are accumulated per instance across all held funds during showResults.
     */
    protected class PriceFetchTask extends AsyncTask {

        List tableRows;
        double totalDailyChange;
        double totalValue;
        double totalGain;
        double totalCost;

        PriceFetchTask(){
            totalCost = 0;
            totalValue = 0;
            totalDailyChange=0;
            totalGain=0;
        }

        // Reads every row of the fund performance table as an array of cell texts
        protected String fetchPrices(Context... c) {
            try {

                // Reset before fetching; if the download fails, the rows gathered so far stay and
                // showResults judges them by count.
                tableRows = new ArrayList();

                org.jsoup.nodes.Element mediumTSPTable = Jsoup.connect("https://www.tsp.gov/InvestmentFunds/FundPerformance/index.html").get()
                        .select("table[class=tspStandard]").first();
                Elements rs=mediumTSPTable.getElementsByTag("tr");
                for (org.jsoup.nodes.Element r: rs) {
                    // Eleven slots per row; a row with no td cells stays all null.
                    String[] arr=new String[11];
                    Elements ds=r.getElementsByTag("td");
                    int i=0;
                    for (org.jsoup.nodes.Element d: ds) {
                        arr[i]=d.text();
                        i+=1;
                    }

                    tableRows.add(arr);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result only passes through onPostExecute; the data travels in tableRows.
            return "";
        }
        protected void showResults(String result) {
            super.onPostExecute(result);
            // Without the header and two days of prices, the current rows stay on screen
            // unchanged.
            if(tableRows==null || tableRows.size()<firstIndex+3){
                return;
            }
            TSPPrice.this.rows.clear();

            // Row 1 holds the latest prices and row 2 the day before; cell 0 holds the date shown
            // in the title.
            String[] holdDate=(String[])tableRows.get(firstIndex+1);
            String[] prevDate=(String[])tableRows.get(firstIndex+2);

            setTitle("TSP - " + holdDate[rootIndex]);

            Map<String, Map<String, String>> data = new HashMap<String, Map<String, String>>();

            for(int i=0;i<TSPPrice.this.FUND_NAMES.length;i++){
                try {
                    Map view = new HashMap();
                    view.put("name", TSPPrice.this.FUND_NAMES[i]);

                    view.put("price", holdDate[i + 1]);
                    // Text that isn't a number counts as zero. For example, 20.50 now and 20.45
                    // before gives 0.05, which goes to "change+".
                    double priceChange = FinanceUtils.toDoubleOrZero(holdDate[i + 1]) - FinanceUtils.toDoubleOrZero(prevDate[i + 1]);

                    // A change of exactly zero is shown as a rise.
                    if (priceChange < rootIndex) {
                        view.put("change-", FinanceUtils.formatCurrencyNoSymbol(priceChange));
                    } else {
                        view.put("change+", FinanceUtils.formatCurrencyNoSymbol(priceChange) );
                    }



                    // The unsigned copy feeds the priceChanges list.
                    view.put("change", FinanceUtils.formatCurrencyNoSymbol(priceChange));

                    Map holdingDetail = (Map) TSPPrice.this.holdings.get(TSPPrice.this.FUND_NAMES[i]);

                    if (holdingDetail != null) {
                        String shareText = (String) holdingDetail.get("share");
                        String costPerShareText = (String) holdingDetail.get("costPerShare");

                        // For example, 100 shares at 20.50 give a value of 2050; at a cost of
                        // 19.00 per share the cost is 1900 and the gain 150.
                        double value = FinanceUtils.toDoubleOrZero(shareText) * FinanceUtils.toDoubleOrZero(holdDate[i + 1]);

                        view.put("value", FinanceUtils.formatCurrencyNoSymbol(value));

                        double cost= FinanceUtils.toDoubleOrZero(shareText) * FinanceUtils.toDoubleOrZero(costPerShareText);

                        double gain=value-cost;

                        if (gain < rootIndex) {
                            view.put("valueChange-", FinanceUtils.formatCurrencyNoSymbol(gain));
                        } else {
                            view.put("valueChange+", FinanceUtils.formatCurrencyNoSymbol(gain));
                        }

                        view.put("valueChange", FinanceUtils.formatCurrencyNoSymbol(gain));
                        view.put("cost", FinanceUtils.formatCurrencyNoSymbol(cost));

                        totalCost = totalCost + cost;
                        // The daily change is weighted by shares: 0.05 times 100 shares adds 5.
                        totalDailyChange=totalDailyChange + priceChange * FinanceUtils.toDoubleOrZero(shareText);
                        totalValue = totalValue + value;
                        totalGain += gain;
                    }
                    data.put(TSPPrice.this.FUND_NAMES[i], view);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            // Rows and both price lists are rebuilt in display order, not in table order.
            for(int i=0;i<TSPPrice.this.fundNames.length;i++){
                TSPPrice.this.rows.add(data.get(TSPPrice.this.fundNames[i]));

                Map viewData=data.get(TSPPrice.this.fundNames[i]);

                pricesOf(TSPPrice.this).add((String)viewData.get("price"));
                priceChangesOf(TSPPrice.this).add((String)viewData.get("change"));

            }

            fundAdapter.notifyDataSetChanged();

            totalChangeView=TSPPrice.this.findViewById(R.id.total_daily_change_value);
            totalValueView=TSPPrice.this.findViewById(R.id.total_value);
            totalGainView=TSPPrice.this.findViewById(R.id.total_gain);

            totalValueView.setText(FinanceUtils.formatCurrencyNoSymbol(totalValue));

            totalChangeView.setText(FinanceUtils.formatCurrencyNoSymbol(totalDailyChange));


            if (totalDailyChange < rootIndex) {
                totalChangeView.setTextColor(Color.RED);
            } else {
                // Colour for a zero or positive total change.
                totalChangeView.setTextColor(-11751600);
            }

            // For example, a gain of 150 on a cost of 1900 gives about 7.89 percent; with no cost
            // the percentage stays zero.
            double percentage=0;
            if(totalCost>0){
                percentage=totalGain/totalCost*100;
            }
            String gainAmount=FinanceUtils.formatCurrencyNoSymbol(totalGain)+"(" + FinanceUtils.formatCurrencyNoSymbol(percentage) + "%)";
            totalGainView.setText(gainAmount);

            if (totalGain < rootIndex) {
                totalGainView.setTextColor(Color.RED);
            } else {
                totalGainView.setTextColor(-11751600);
            }
        }
        @Override
        protected Object doInBackground(Object[] urls) {
            // Runs off the UI thread; only the download happens here.
            return fetchPrices((Context[])urls);
        }
        @Override
        protected void onPostExecute(Object result) {
            // Runs on the UI thread, where views and rows may be changed.
            showResults((String) result);
        }
    }

    static Context contextOf(TSPPrice tSPPrice) {
        return tSPPrice.context;
    }

    static HashMap holdingsOf(TSPPrice tSPPrice) {
        return tSPPrice.holdings;
    }

    /**
     * The task reaches the outer instance's lists through these static accessors.
     */
    static ArrayList priceChangesOf(TSPPrice tSPPrice) {
        return tSPPrice.priceChanges;
    }

    static ArrayList pricesOf(TSPPrice tSPPrice) {
        return tSPPrice.prices;
    }
}
