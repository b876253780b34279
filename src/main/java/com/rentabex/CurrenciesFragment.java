/*
 * Shows a list of currency quotes and lets the user open a chart for a pair or edit the saved pair
 * list. loadRates reads the comma-separated pairs from shared preferences and strips their dashes.
 * It then fills the shared rates list on a worker thread from fetchQuotes, falling back to
 * fetchStooqQuotes when that gives nothing. Both fetchers turn each quote row into a map with the
 * same short string keys. updateRunnable, posted through the Handler, wraps that list in a
 * CurrencyAdapter on the RecyclerView. Tapping a row starts ChartTab, and an OK result from
 * CurrencyEdit triggers a fresh load.
 */
package com.rentabex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CurrenciesFragment extends Fragment {

    /**
     * Assigned in onCreateView from the inflated layout root; updateRunnable expects it to be set
     * before it runs.
     */
    RecyclerView recyclerView;
    CurrencyAdapter adapter;
    /**
     * Created with the fragment, so it is bound to the looper of the thread that constructs the
     * fragment; posting to it moves the adapter setup off the worker thread started by loadRates.
     */
    final Handler h = new Handler();
    /**
     * Builds a new adapter on every load instead of updating the old one; when rates is null or
     * empty nothing changes, so a failed fetch leaves the previous rows on screen.
     */
    final Runnable updateRunnable = new Runnable() {
        public void run() {
            if(rates == null || rates.size() == 0){

            }else{
                try{
                    adapter = new CurrencyAdapter( rates );
                    recyclerView.setAdapter( adapter );
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setLayoutManager( new LinearLayoutManager(getActivity()) );

                } catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
    };

    private	String content = "???";
    /**
     * Comma-separated pair list with dashes already removed by loadRates, for example
     * "EURUSD=X,USDJPY=X"; the row click handler splits it to find the chart symbol.
     */
    private String symbols = "";

    /**
     * List of per-quote maps written by the worker thread in loadRates through setRates and read
     * by updateRunnable when it builds the adapter.
     */
    private List rates;


    /**
     * Create a new instance of CurrenciesFragment; the argument is not used.
     */
    public static CurrenciesFragment newInstance(String index) {
        CurrenciesFragment f = new CurrenciesFragment();
        return f;
    }


    public static ArrayList fetchStooqQuotes( String symbols ){
        // Turns the pair list into the stooq request form by dropping "=X" and joining with "+",
        // so "EURUSD=X,USDJPY=X" becomes "EURUSD+USDJPY".
        String aux = symbols.replaceAll("=X", "").replaceAll(",", "+");
        String url = "https://stooq.com/q/l/?f=spcm3n3t2d2&e=csv&s=" + aux;
        String rawQuotes = FinanceUtils.fetchUrlContent(url);
        ArrayList mapTitles = new ArrayList();
        // A null response gives an empty list, which leaves the screen unchanged.
        if(rawQuotes != null ){
            List arrayTitles = FinanceUtils.parseCsvQuotes(rawQuotes, "US");
            for(int x = 0; x < arrayTitles.size(); x++ ){
                // A failure on one row, such as a row with fewer than seven fields, is printed and
                // that row is skipped while later rows are still processed.
                try {
                    String[] parts = (String[] ) arrayTitles.get(x);

                    HashMap map = new HashMap();

                    map.put("t", parts[0]);
                    map.put("l", parts[2]);
                    String change = FinanceUtils2.formatWithPattern( parts[3], "#0.00000" );
                    String percent = parts[4];
                    // Appends a percent sign only when the value lacks one, so "0.25%" is kept as
                    // it is while "0.25" is formatted and then suffixed.
                    if( percent.indexOf("%") == -1 ){
                        percent = FinanceUtils2.formatWithPattern(parts[4], "#0.00000" ) + "%";
                    }
                    map.put("c", change );
                    map.put("cp", percent );
                    // The sign test reads the raw change field, so "-0.0012" stores c_down and
                    // cp_down and leaves the _up keys absent; bindRow then sets null text on the
                    // up views, so only the down values show. Exactly one key of each up/down pair
                    // is stored per row.
                    if( parts[3].startsWith("-") ){
                        map.put("c_down", change );
                    }
                    if( !parts[3].startsWith("-") ){
                        map.put("c_up", change );
                    }
                    if( parts[3].startsWith("-") ){
                        map.put("cp_down", percent );
                    }
                    if( !parts[3].startsWith("-") ){
                        map.put("cp_up", percent );
                    }

                    // Joins field six, then field five, with a GMT suffix; fetchQuotes joins the
                    // same two positions in the opposite order.
                    map.put("lt", parts[6] + " " + parts[5] + " GMT" );

                    mapTitles.add( map );

                }catch(Exception e ){
                    e.printStackTrace();
                }
            }
        }

        return mapTitles;
    }

    /**
     * Fetch quotes for a comma separated list of symbols.
     */
    public static ArrayList fetchQuotes( String symbols ){
        // Produces the same map layout as fetchStooqQuotes from the rows of
        // FinanceUtils2.fetchYahooQuotes; a null or empty result gives an empty list, which makes
        // loadRates try the other fetcher.
        List arrayTitles = FinanceUtils2.fetchYahooQuotes(symbols);
        ArrayList mapTitles = new ArrayList();
        if(arrayTitles != null && arrayTitles.size() >0){
            for(int x = 0; x < arrayTitles.size(); x++ ){
                try {
                    String[] parts = (String[] ) arrayTitles.get(x);

                    HashMap map = new HashMap();
                    // Ticker Last Change %change lastTradeTime

                    map.put("t", parts[0]);
                    map.put("l", FinanceUtils2.formatPriceString(parts[2], 5)  );
                    String change = FinanceUtils2.formatPriceString(parts[3], 4);
                    // The percent sign is appended unconditionally here, unlike the stooq path,
                    // which checks for one first.
                    String percent = FinanceUtils2.formatPriceString( parts[4], 4) + "%";
                    map.put("c", change );
                    map.put("cp", percent );
                    // A change such as "0.0030" has no leading minus, so only c_up and cp_up are
                    // stored for that row.
                    if( parts[3].startsWith("-") ){
                        map.put("c_down", change);
                    }
                    if( !parts[3].startsWith("-") ){
                        map.put("c_up", change);
                    }
                    if( parts[3].startsWith("-") ){
                        map.put("cp_down", percent);
                    }
                    if( !parts[3].startsWith("-") ){
                        map.put("cp_up", percent);
                    }

                    map.put("lt", parts[5] + " " + parts[6] + " GMT" );

                    mapTitles.add( map );

                }catch(Exception e ){
                    e.printStackTrace();
                }
            }
        }

        return mapTitles;
    }

    private void openCurrencyEdit(){
        Intent intent = new Intent( getActivity(), CurrencyEdit.class );
        // Request code 0 is the one onActivityResult checks before reloading.
        startActivityForResult(intent, 0);
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The layout's root must be a RecyclerView, because it is cast directly and returned as
        // the fragment's whole view.
        recyclerView = (RecyclerView) inflater.inflate(R.layout.dowjones, container, false);
        getActivity().setTitle("Currencies");

        // Loading starts here, so every newly created view triggers a network fetch.
        loadRates();

        return recyclerView;
    }


    /**
     * Falls back to the eight default pairs both when the preference is missing and when it is
     * stored as empty. Dashes are removed before the fetch, so "EUR-USD=X" becomes "EURUSD=X". The
     * fetch runs on a new thread because both fetchers do network reads, and the result comes back
     * through h so the RecyclerView is only touched on the handler's thread.
     */
    public void loadRates(){
        // Load currencies symbols
        SharedPreferences mPrefs = getActivity().getSharedPreferences( "MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
        symbols = mPrefs.getString("CURRENCY", "EUR-USD=X,USD-JPY=X,GBP-USD=X,CAD-USD=X,USD-HKD=X,USD-CNY=X,AUD-USD=X,USD-CHF=X" );
        if( symbols.equals("") ){
            symbols = "EUR-USD=X,USD-JPY=X,GBP-USD=X,CAD-USD=X,USD-HKD=X,USD-CNY=X,AUD-USD=X,USD-CHF=X";
        }

        symbols = symbols.replaceAll("-", "" );
        Thread t = new Thread(){
            public void run(){
                setRates( CurrenciesFragment.this, fetchQuotes(symbols) );
                // Try another service
                if(rates == null || rates.size() == 0 ){
                    setRates( CurrenciesFragment.this, fetchStooqQuotes(symbols) );
                }

                // Posted even when both sources failed; updateRunnable then leaves the list as it
                // was.
                h.post( updateRunnable );
            }
        };
        t.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0, from openCurrencyEdit, is handled; a cancelled edit keeps the
        // current list.
        switch (requestCode) {
            case 0:
                if (Activity.RESULT_OK == resultCode) {
                    loadRates();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Required for onCreateOptionsMenu to be called, so the refresh and edit items appear.
        setHasOptionsMenu(true);

        if (savedInstanceState != null && savedInstanceState.containsKey("CurrenciesFragment:Content")) {
            // Restore saved content.
            content = savedInstanceState.getString("CurrenciesFragment:Content");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("CurrenciesFragment:Content", content);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Refresh rereads the saved preference and fetches again; edit opens CurrencyEdit and
        // reloads only when it returns OK.
        if (id == R.id.menu_dowjones_refresh) {
            loadRates();

            return true;
        }

        if (id == R.id.menu_qc_edit) {
            openCurrencyEdit();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.quotecentral, menu);
    }


    /**
     * Static accessors through which the adapter and the loader thread reach the fragment's
     * fields.
     */
    static String getSymbols( CurrenciesFragment refFactory ) {
        return refFactory.symbols;
    }

    static List getRates( CurrenciesFragment refFactory) {
        return refFactory.rates;
    }

    static void setRates( CurrenciesFragment refFactory, List rates ){
        refFactory.rates = rates;
    }

    /**
     * Looks up the row views once per inflated card, so bindRow only sets text and colour when a
     * card is reused.
     */
    public static class CurrencyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rowLayout;
        TextView symbolView, lastPriceView, changeUpView, changeDownView, timeView, percentUpView, percentDownView;

        public CurrencyViewHolder(LayoutInflater inflater, ViewGroup container) {
            super(inflater.inflate(R.layout.currency_item_card, container, false));
            rowLayout = (LinearLayout) itemView.findViewById(R.id.symbol_row_layout);
            symbolView = (TextView) itemView.findViewById(R.id.symbol_text);
            lastPriceView = (TextView) itemView.findViewById(R.id.symbol_last);
            changeUpView =  (TextView) itemView.findViewById(R.id.symbol_change_up);
            changeDownView =  (TextView) itemView.findViewById(R.id.symbol_change_down);
            timeView =  (TextView) itemView.findViewById(R.id.symbol_last_time);
            percentUpView =  (TextView) itemView.findViewById(R.id.symbol_percent_change_up);
            percentDownView =  (TextView) itemView.findViewById(R.id.symbol_percent_change_down);
        }
    }

    /**
     * Declared as an inner class so its click handler can read the fragment's symbol list and
     * start activities from the fragment.
     */
    public class CurrencyAdapter extends RecyclerView.Adapter {

        private List rows;
        public CurrencyAdapter( List aRows ){
            this.rows = aRows;
        }

        @Override
        public int getItemCount() {
            // updateRunnable builds an adapter only from a non-empty list, so rows is set whenever
            // this is called.
            return rows.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
            bindRow((CurrencyViewHolder) holder, index);
        }

        public void bindRow( CurrencyViewHolder viewHolder, final int position ){
            if(rows == null ) return;

            try {
                Map currency = (Map) rows.get(position);
                // Keys missing from the map set null text, which clears that view; this is how
                // only one view of each up/down pair shows a value.
                viewHolder.symbolView.setText( (String) currency.get("t") );
                viewHolder.lastPriceView.setText( (String) currency.get("l") );
                viewHolder.changeUpView.setText( (String) currency.get("c_up") );
                viewHolder.changeDownView.setText( (String) currency.get("c_down") );
                viewHolder.timeView.setText( (String) currency.get("lt") );
                viewHolder.percentUpView.setText( (String) currency.get("cp_up") );
                viewHolder.percentDownView.setText( (String) currency.get("cp_down") );
                // Integer division makes this an even-row test: position 3 gives 3/2*2 = 2, so odd
                // rows get light grey and even rows white.
                if( position/2*2 == position ) {
                    viewHolder.rowLayout.setBackgroundColor( Color.WHITE );
                }else{
                    viewHolder.rowLayout.setBackgroundColor( Color.rgb( 240, 240, 240 ));
                }

            } catch(Exception e ){
                // A row that is not a map of strings is printed and keeps whatever the reused view
                // last showed; the click listener is still attached below.
                e.printStackTrace();
            }

            // Listener to open row chart
            viewHolder.rowLayout.setOnClickListener( new View.OnClickListener(){
                public void onClick(View view ){
                    // Matches the row ticker against the saved symbol list, falling back to the row position.
                    String[] symbolsArr = getSymbols( CurrenciesFragment.this).split(",");
                    // When no saved symbol matches the ticker, the row position is used as the
                    // index into symbolsArr. Matching ignores case and any "=X" on either side, so
                    // ticker "EURUSD" matches "EURUSD=X".
                    int symbolIndex = position;
                    Object ticker = ((Map) rows.get(position)).get("t");
                    for( int i = 0; ticker != null && i < symbolsArr.length; i++ ){
                        if( symbolsArr[i].replace("=X", "").equalsIgnoreCase( ticker.toString().replace("=X", "") ) ){
                            symbolIndex = i;
                            break;
                        }
                    }
                    ChartTab.cache = null;
                    Intent intent = new Intent(CurrenciesFragment.this.getActivity(), ChartTab.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("symbol", symbolsArr[symbolIndex].replace("-", "") );
                    // The whole pair list is sent along with the chosen symbol.
                    bundle.putStringArray("symbolsArr", symbolsArr );
                    intent.putExtras(bundle);
                    startActivity( intent );
                }
            });

        }

        @Override
        public CurrencyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row uses the same card layout, so viewType is not consulted.
            return new CurrencyViewHolder( LayoutInflater.from(parent.getContext()), parent);
        }
    }

}
