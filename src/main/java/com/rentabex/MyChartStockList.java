/*
 * Lets the user pick a stock symbol from the saved portfolios and hands it back to the calling
 * activity. onCreate applies the theme, fixes landscape orientation and sets the title, then
 * populateStockButtons reads the portfolio titles from shared preferences and builds a scrolling
 * list. Each portfolio gets a header followed by a table with six buttons per row. A click puts
 * the button's label in the result Intent under "symbol" and finishes the activity.
 */
package com.rentabex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class MyChartStockList extends Activity {
    private String portfolioTitles[];
    /**
     * The click listener uses this field to build its Intent, because inside the anonymous class
     * "this" would be the listener and not the activity.
     */
    private Context context = this;
    
    private void populateStockButtons() {

        SharedPreferences portfolio = getSharedPreferences(
            "MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
        String titles = portfolio.getString(
            "MY_PORTFOLIO_TITLES_KEY", "My Portfolio");
        // Titles are stored as one comma-separated string; with no saved value a single default
        // title is used.
        portfolioTitles = titles.split(",");
        
        ScrollView scroller = new ScrollView(this);        
        LinearLayout stockList = new LinearLayout(this);
        stockList.setOrientation(LinearLayout.VERTICAL);
        LayoutParams stockListParams = new LayoutParams(
            LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        scroller.addView(stockList, stockListParams);
        setContentView(scroller); 
        final float scaleFactor = getResources().getDisplayMetrics().density;
        for(int i=0; i < portfolioTitles.length; i++) {
            // Each portfolio's symbols are stored under its title plus "_symbols"; a missing key
            // falls back to the built-in list, while an empty saved string skips the portfolio,
            // header included.
            String darray = portfolio.getString(portfolioTitles[i] + "_symbols",
                    "GOOGL,MSFT,AMZN,INTC,ORCL,AAPL,IBM");
            if (darray == null || "".equals(darray)) {
                continue;
            }             
            String[] symbols = darray.split(",");
            int rowCount = 6;
            // The division is done on ints before Math.ceil sees it, so 7 symbols give 7 / 6 = 1,
            // plus 1 = 2 rows: six buttons, then one.
            int linesToCreate = (int) Math.ceil((symbols.length / rowCount) + 1);
            TextView title = new TextView(this);
            title.setText(portfolioTitles[i]);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setTextColor(Color.WHITE);
            title.setBackgroundColor(-10922924);
            title.setPadding(5, 0, 5, 0);
            stockList.addView(title, new LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
            TableLayout table = new TableLayout(this);
            LayoutParams tableParams = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            stockList.addView(table, tableParams);
            int w = 80;
            // Converts 80 density-independent units to pixels; on a screen with density 2.0 each
            // button is 160 pixels wide.
            int buttonWidth = Math.round(w * scaleFactor);
            for (int line=0; line < linesToCreate; line++) {
                TableRow tableRow = new TableRow(this);
                for(int col=0; col < rowCount; col++) {
                    int stockIndex = line * rowCount + col;
                    // Once the symbols run out, the inner loop stops, which leaves the final row
                    // only partly filled.
                    if (stockIndex < symbols.length) {
                        Button stock = new Button(this);
                        stock.setOnClickListener(stockClickListener);
                        stock.setWidth(buttonWidth);
                        String symbol = symbols[stockIndex];
                        if (symbol.indexOf("@") != -1) {
                           // Anything from the first "@" onward is left off the label, so "ABC@X"
                           // shows as "ABC".
                           symbol = symbol.substring(0, symbol.indexOf("@"));
                        }
                        stock.setText(symbol);
                        tableRow.addView(stock);    
                    } else {
                        break;
                    }
                }
                   table.addView(tableRow, new TableLayout.LayoutParams(
                           LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
             }
        }
    }
    
    View.OnClickListener stockClickListener = new View.OnClickListener() {
       public void onClick(View v) {
          Button stock = (Button) v;
          Bundle bundle = new Bundle();
          Intent mIntent = new Intent(context, MyChart.class);
          // The symbol is read back from the button text, so the caller receives the label without
          // any "@" suffix.
          String stockSymbol = stock.getText().toString();  
          bundle.putString("symbol", stockSymbol);  
          mIntent.putExtras(bundle); 
          // The result only reaches a caller that started this activity for a result; finishing
          // right after returns control to it.
          setResult(RESULT_OK, mIntent);  
          finish(); 
         }
    };    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
        case android.R.id.home:

            // This is called when the Home (Up) button is pressed
            // in the Action Bar.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);        
    }        

    @Override    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FinanceUtils2.applyActivityTheme(this, true);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setTitle("Stocks from my portfolio");
        populateStockButtons();
    }    
}
