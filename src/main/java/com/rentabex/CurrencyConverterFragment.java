/*
 * Converts an amount between two chosen currencies and shows a one-day chart of the pair. Both
 * spinners share one adapter over MarketSources.currencyCodes, and their positions are saved to
 * shared preferences whenever they change or are swapped. Each change or swap starts a RateLoader
 * and a ChartLoader. RateLoader fetches the pair rate off the UI thread into the rate field, then
 * shows the forward and inverse text. ChartLoader downloads the chart image through chartStream
 * and scales it to screen density. Typing an amount reuses the last fetched rate through
 * updateResults, with no network call.
 */
package com.rentabex;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.List;

public final class CurrencyConverterFragment extends Fragment {

    private Spinner fromSpinner, toSpinner;
    private EditText amountInput;
    private	 TextView resultView, inverseResultView;
    private ImageView chartView;
    /**
     * The most recently started rate task; a new one is assigned on each selection change or swap.
     */
    private RateLoader rateTask;
    /**
     * Set by loadChart on the chart task's background thread and closed there after decoding;
     * showChart only tests it for null.
     */
    private InputStream chartStream;
    /**
     * Amount text captured when a selection changes or the pair is swapped, and placed in the
     * input when the view is created; starts at "1".
     */
    private String amount = "1";
    /**
     * Pair rate from the latest computeConversion; reset to 0 at the start of each fetch, so
     * updateResults multiplies by 0 until that fetch finishes.
     */
    private double rate;
    /**
     * Inverse conversion text built on the background thread by computeConversion and shown by
     * RateLoader.showResult.
     */
    private String inverseText = "";
    /**
     * Set in onCreate, which runs before onCreateView starts the first chart task, so even the
     * first chart uses the larger size.
     */
    private boolean largeScreen = false;

    private	String content = "???";

    /**
     * Create a new instance of CurrencyConverterFragment; the argument is not used.
     */
    public static CurrencyConverterFragment newInstance(String index) {
        CurrencyConverterFragment f = new CurrencyConverterFragment();
        return f;
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.currency_converter, null);

        // Restore saved preference of to/from currencies
        SharedPreferences mPrefs = getActivity().getSharedPreferences( "MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
        // These are stored spinner positions into MarketSources.currencyCodes, not codes. The defaults
        // pick the first two entries.
        int from = mPrefs.getInt("FROM_CURRENCY", 0);
        int to = mPrefs.getInt("TO_CURRENCY", 1);

        // Spinner for From currencies
        ArrayAdapter<String> adapter = new ArrayAdapter<String>( getActivity(), android.R.layout.simple_spinner_item, MarketSources.currencyCodes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fromSpinner = (Spinner) view.findViewById(R.id.CurrencyFrom);
        fromSpinner.setAdapter(adapter);
        fromSpinner.setSelection(from);

        // Spinner for To currencies
        toSpinner = (Spinner) view.findViewById(R.id.CurrencyTo);
        toSpinner.setAdapter(adapter);
        toSpinner.setSelection(to);

        // Input amount to convert
        amountInput = (EditText) view.findViewById(R.id.CurrencyInput);
        // Filled before the watcher is added below, so setting the text here does not trigger
        // updateResults.
        amountInput.setText(amount);
        TextWatcher watcher = new TextWatcher(){
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {

            }
            public void onTextChanged(CharSequence s, int start,int before, int count){
                // Runs on every keystroke with the rate already fetched; typing never starts a
                // network request.
                refreshResults(CurrencyConverterFragment.this);
            }
            public void afterTextChanged(Editable s){

            }
        };
        amountInput.addTextChangedListener(watcher);

        ImageView swap = (ImageView) view.findViewById(R.id.currency_swap);
        swap.setOnClickListener( new View.OnClickListener(){

            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard so the swapped result is not covered by it.
                imm.hideSoftInputFromWindow(amountInput.getApplicationWindowToken(), 0);

                // Save swapped from/to
                SharedPreferences mPrefs = getActivity().getSharedPreferences( "MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
                SharedPreferences.Editor mEditor = mPrefs.edit();
                // The positions are saved crossed over, from into TO_CURRENCY and to into
                // FROM_CURRENCY, before the spinners themselves are swapped.
                mEditor.putInt("TO_CURRENCY", fromSpinner.getSelectedItemPosition());
                mEditor.putInt("FROM_CURRENCY", toSpinner.getSelectedItemPosition());
                mEditor.commit();

                // Swap to and from for display purposes
                int pos1 = toSpinner.getSelectedItemPosition();
                int pos2 = fromSpinner.getSelectedItemPosition();
                fromSpinner.setSelection(pos1);
                toSpinner.setSelection(pos2);
                // Save amount
                amount = amountInput.getText().toString();
                // Trigger an update
                rateTask = new RateLoader();
                rateTask.execute(getActivity());
                ChartLoader chartTask = new ChartLoader();
                chartTask.execute(getActivity());

            }
        });

        // Listen for selections
        SharedPreferences.Editor mEditor = mPrefs.edit();
        fromSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener(){
                    // Any change of the from currency saves both positions, captures the amount
                    // text and starts fresh rate and chart tasks.
                    public void onItemSelected(AdapterView parent, View view, int position, long id) {
                        // Save current from/to
                        mEditor.putInt("FROM_CURRENCY", fromSpinner.getSelectedItemPosition());
                        mEditor.putInt("TO_CURRENCY", toSpinner.getSelectedItemPosition());
                        mEditor.commit();
                        // Save amount
                        amount = amountInput.getText().toString();
                        // Trigger an update
                        rateTask = new RateLoader();
                        rateTask.execute(getActivity());
                        ChartLoader chartTask = new ChartLoader();
                        chartTask.execute(getActivity());
                    }
                    public void onNothingSelected(AdapterView parent) {
                        return;
                    }
                }
        );
        toSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener(){
                    // Same steps as the from listener, so changing either side refreshes both the
                    // rate and the chart.
                    public void onItemSelected(AdapterView parent, View view, int position, long id) {
                        // Save current from/to
                        mEditor.putInt("FROM_CURRENCY", fromSpinner.getSelectedItemPosition());
                        mEditor.putInt("TO_CURRENCY", toSpinner.getSelectedItemPosition());
                        mEditor.commit();
                        // Save amount
                        amount = amountInput.getText().toString();
                        // Trigger an update
                        rateTask = new RateLoader();
                        rateTask.execute(getActivity());
                        ChartLoader chartTask = new ChartLoader();
                        chartTask.execute(getActivity());
                    }
                    public void onNothingSelected(AdapterView parent) {
                        return;
                    }
                }
        );

        resultView = (TextView) view.findViewById(R.id.currency_converter_result);
        resultView.setTextColor(Color.rgb(0x08, 0x8a, 0x08));
        inverseResultView = (TextView) view.findViewById(R.id.currency_converter_inverse_result);
        inverseResultView.setTextColor(Color.rgb(0x08, 0x8a, 0x08));

        // Get a handle to the imageview for chart display
        chartView = (ImageView) view.findViewById(R.id.currency_converter_chart);

        // Start the Task to load results
        rateTask = new RateLoader();
        // The first load for the saved pair; it runs alongside the chart task started next, each
        // on its own background thread.
        rateTask.execute(getActivity());

        // start task to load chart
        ChartLoader chartTask = new ChartLoader();
        chartTask.execute(getActivity());


        return view;
    }



    /**
     * Builds the chart address by replacing the USDEUR placeholder with the pair minus its "=X",
     * so "EURUSD=X" requests EURUSD; the size parameter is 480x250, or 600x350 when largeScreen is
     * set. The opened stream is stored in chartStream for the caller to decode and close. A
     * malformed address or a network failure is printed and leaves chartStream as it was. It
     * performs a network read, so it is only called from ChartLoader's background thread.
     */
    public void loadChart( String yahooSymbol ){
        try{
            String u = ("https://www.google.com/finance/chart?q=CURRENCY:USDEUR&tkr=1&p=1D&chst=vkc&chs=480x250");

            if( largeScreen ){
                u = ("https://www.google.com/finance/chart?q=CURRENCY:USDEUR&tkr=1&p=1D&chst=vkc&chs=600x350");
            }

            u = u.replace( "USDEUR", yahooSymbol.replace("=X", "") );

            URL url = new URL(u);

            chartStream = (InputStream)url.openConnection().getContent();

        } catch(MalformedURLException mue ){
            mue.printStackTrace();
        }catch(IOException ioe ){
            ioe.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hide keyboard on load
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        if (savedInstanceState != null && savedInstanceState.containsKey("CurrencyConverterFragment:Content")) {
            // Restore saved content.
            content = savedInstanceState.getString("CurrencyConverterFragment:Content");
        }

        // Masks the size bits of screenLayout and compares them with the large and extra-large
        // size constants.
        if( (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE ||
                (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE ){
            // Chart should be larger in tablets
            largeScreen = true;

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("CurrencyConverterFragment:Content", content);
    }

    /**
     * Recomputes both displayed texts from the typed amount and the cached rate, without fetching.
     * Empty input clears both result views. For example, input "2" with rate 1.1 gives 2 * 1.1 =
     * "2.2000" forward and 2 / 1.1 = "1.8182" inverse. Non-numeric input makes Double.valueOf
     * throw; the exception is printed and both views keep their previous text.
     */
    private String updateResults(){

        String res = "";
        try{
            String userInput = amountInput.getText().toString();
            if( "".equals(userInput) ){
                if( resultView != null ){
                    resultView.setText(null);
                }
                if( inverseResultView != null ){
                    inverseResultView.setText(null);
                }
                return "";
            }else{

                Double amount = Double.valueOf(userInput);

                double c = amount * rate;
                String s = formatRate(c);
                res = userInput + " " + extractCode( fromSpinner.getSelectedItem().toString() );
                res += " = ";
                res += s + " " + extractCode(toSpinner.getSelectedItem().toString());

                resultView.setText(res);

                // Show inverse quote
                c = amount / rate;
                s = formatRate(c);
                String inverse = userInput + " " + extractCode( toSpinner.getSelectedItem().toString() );
                inverse += " = ";
                inverse += s + " " + extractCode(fromSpinner.getSelectedItem().toString());
                inverseResultView.setText(inverse);
            }
        }catch(Exception ex ){
            ex.printStackTrace();
        }
        return res;
    }

    /**
     * Runs on RateLoader's background thread. It takes the trimmed code after the colon of each
     * selected item and asks FinanceUtils.fetchQuoteLines for the pair, such as "EURUSD=X". It
     * reads the rate from the third comma-separated field once quotes are removed. The forward
     * text is returned, and the inverse text is left in inverseText for showResult.
     */
    private String computeConversion() {
        String res = "";
        try{
            // Drop the rate of a previously selected pair
            rate = 0;
            inverseText = "";
            String from = fromSpinner.getSelectedItem().toString().split(":")[1].trim();
            String to = toSpinner.getSelectedItem().toString().split(":")[1].trim();
            String rawRate = FinanceUtils.fetchQuoteLines(from + to + "=X", "snl1d1t1", "US");
            if (rawRate != null && !"".equals(rawRate)) {
                rawRate = rawRate.replaceAll("\"", "");
                String[] rates =  rawRate.split(",");
                rate = FinanceUtils.toDoubleOrZero(rates[2]);
            }
            // Fall back to the other quote source if there's no valid rate
            if( rate == 0 ){
                List rates = FinanceUtils2.fetchYahooQuotes( from+to+"=X" );
                // Checks that the first row has at least three fields before reading index 2.
                if( rates != null && rates.size() > 0 && ((String[])rates.get(0)) .length > 2 ){
                    rate = FinanceUtils.toDoubleOrZero( ((String[])rates.get(0))[2]);
                }
            }

            String strAmount = amountInput.getText().toString();
            // An empty or non-numeric amount throws here; the exception is printed, inverseText
            // stays empty and the empty string is returned, so the result view is cleared.
            Double amount = Double.valueOf(strAmount);

            double c = amount * rate;
            String s = formatRate(c);
            res = strAmount + " " + extractCode( fromSpinner.getSelectedItem().toString() );
            res += " = ";
            res += s + " " + extractCode(toSpinner.getSelectedItem().toString());

            // Compute inverse
            double inverse = amount / rate;
            String inverseRate = formatRate(inverse);
            inverseText = strAmount + " " + extractCode( toSpinner.getSelectedItem().toString() );
            inverseText += " = ";
            inverseText += inverseRate + " " + extractCode(fromSpinner.getSelectedItem().toString());
        }catch(Exception e ){
            e.printStackTrace();
        }
        return res;
    }


    static public String formatRate( double rate ){
        // Always four decimal places with no forced leading zero: 1.23456 gives "1.2346" and 0.25
        // gives ".2500"; rounding uses DecimalFormat's default half-even mode.
        DecimalFormat df = new DecimalFormat("#.0000");
        return df.format(rate);
    }

    /**
     * Remove descriptive part, return code only
     */
    static public String extractCode( String currency ){
        // "".endsWith(currency) is true only when currency is empty, so null and empty text are
        // returned unchanged. Otherwise the text after the first colon is returned untrimmed, and
        // text without a colon throws ArrayIndexOutOfBoundsException, which the callers catch.
        if (currency == null || "".endsWith(currency)) {
            return currency;
        }else{
            return currency.split(":")[1];
        }

    }
    /**
     * Static accessors through which RateLoader and ChartLoader read the fragment's views and
     * state.
     */
    static InputStream getChartStream( CurrencyConverterFragment refFactory ) {
        return refFactory.chartStream;
    }

    static EditText getAmountInput( CurrencyConverterFragment refFactory ) {
        return refFactory.amountInput;
    }

    static RateLoader getRateTask( CurrencyConverterFragment refFactory ) {
        return refFactory.rateTask;
    }

    static void setRateTask( CurrencyConverterFragment refFactory, RateLoader rateTask ){
        refFactory.rateTask = rateTask;
    }

    static ImageView getChartView( CurrencyConverterFragment refFactory ) {
        return refFactory.chartView;
    }

    static void setAmount( CurrencyConverterFragment refFactory, String amount ){
        refFactory.amount = amount;
    }

    static String getConversionText( CurrencyConverterFragment refFactory ) {
        // Performs the full network fetch of computeConversion, so it must run off the UI thread.
        return refFactory.computeConversion();
    }

    static TextView getInverseResultView( CurrencyConverterFragment refFactory ) {
        return refFactory.inverseResultView;
    }

    static TextView getResultView( CurrencyConverterFragment refFactory ) {
        return refFactory.resultView;
    }

    static Spinner getFromSpinner( CurrencyConverterFragment refFactory ) {
        return refFactory.fromSpinner;
    }

    static Spinner getToSpinner( CurrencyConverterFragment refFactory ) {
        return refFactory.toSpinner;
    }

    static String getInverseText( CurrencyConverterFragment refFactory ) {
        return refFactory.inverseText;
    }

    static String refreshResults( CurrencyConverterFragment refFactory ){
        // Called by the amount watcher on the UI thread.
        return refFactory.updateResults();
    }

    /**
     * Shows "Loading..." first, fetches and formats on a background thread, then writes the
     * returned forward text and inverseText into the two result views on the UI thread.
     */
    protected class RateLoader extends AsyncTask<Context, String, String> {

        protected void onPreExecute(){
            super.onPreExecute();
            getResultView( CurrencyConverterFragment.this ).setText("Loading...");
            if( getInverseResultView( CurrencyConverterFragment.this) != null ){
                getInverseResultView( CurrencyConverterFragment.this).setText(null);
            }
        }

        protected String doInBackground(Context... arg0) {

            return  getConversionText( CurrencyConverterFragment.this);
        }

        protected void onPostExecute( String text ){
            showResult( text );
        }

        protected void showResult( String text ){
            // showResult calls the base onPostExecute itself, so onPostExecute hands everything to
            // it.
            super.onPostExecute(text);
            getResultView( CurrencyConverterFragment.this ).setText(text);
            if( getInverseResultView( CurrencyConverterFragment.this ) != null ){
                getInverseResultView( CurrencyConverterFragment.this ).setText( getInverseText( CurrencyConverterFragment.this ));
            }
        }
    }

    /**
     * Downloads the chart for the selected pair in the background, decodes it into chartBitmap,
     * and on the UI thread places it in chartView, scaled by screen density.
     */
    protected class ChartLoader extends AsyncTask<Context, String, String> {
        Bitmap chartBitmap;

        protected String loadChartInBackground(Context... arg0) {
            String res = "";
            // The spinner selections are read here on the background thread, in the same trimmed
            // form that computeConversion uses.
            String from = getFromSpinner( CurrencyConverterFragment.this).getSelectedItem().toString().split(":")[1].trim();
            String to = getToSpinner( CurrencyConverterFragment.this).getSelectedItem().toString().split(":")[1].trim();
            String q = from+to+"=X";
            loadChart( q );
            chartBitmap = BitmapFactory.decodeStream( getChartStream( CurrencyConverterFragment.this) );
            // The stream is closed right after decoding, so afterwards chartStream refers to a
            // closed stream and showChart uses it only as a non-null flag.
            if( getChartStream( CurrencyConverterFragment.this) != null ){
                try{
                    getChartStream( CurrencyConverterFragment.this).close();
                }catch(IOException ioe ){
                    ioe.printStackTrace();
                }
            }

            return res;
        }

        protected void onPostExecute( String text ){
            showChart( text );
        }

        protected void showChart( String text ){
            super.onPostExecute(text);
            // Nothing is shown if no chart stream has ever been opened.
            if( getChartStream( CurrencyConverterFragment.this) != null ){
                try {
                    getChartView(CurrencyConverterFragment.this).setImageBitmap(chartBitmap);
                    getChartView(CurrencyConverterFragment.this).setPadding(0, 5, 0, 5);

                    // Scale chart to the resolution
                    float scale = CurrencyConverterFragment.this.getResources()
                            .getDisplayMetrics().density;
                    // Scales by density: at 2.0 a 480x250 chart becomes 960x500, and the scaled
                    // copy replaces the unscaled image set just above; at density 1 the decoded
                    // image is kept.
                    if (scale != 1 && chartBitmap != null) {
                        Matrix matrix = new Matrix();
                        matrix.postScale(scale, scale);
                        getChartView(CurrencyConverterFragment.this).setImageMatrix(matrix);

                        int width = chartBitmap.getWidth();
                        int height = chartBitmap.getHeight();

                        Bitmap scaled = Bitmap.createBitmap(chartBitmap, 0, 0,
                                width, height, matrix, true);
                        getChartView(CurrencyConverterFragment.this).setImageBitmap(scaled);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }

        @Override
        protected String doInBackground(Context... arg0) {
            // Forwards to loadChartInBackground; the returned string is always empty and only
            // passes through to showChart.
            return loadChartInBackground(arg0);
        }
    }

}
