/*
 * Lets the user choose what an app widget shows, builds a comma-separated descriptor from that
 * choice, stores it and pushes it to the widget. onCreate sets up three tabs for stocks, currency
 * and futures. It fills the spinners from the MY_PORTFOLIO_TITLES preferences, MarketSources and
 * ContractCatalog, and wires listeners that refill a dependent spinner whenever its parent
 * selection changes. The add button's clickListener reads the current tab, assembles the
 * descriptor and saves it under widget_<id> through saveWidgetTitle. It then calls
 * WidgetProvider.updateWidget and returns RESULT_OK with the widget id. getWidgetTitle and
 * removeWidgetTitle read and delete that same key.
 */
package com.rentabex;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TabHost;

public class WidgetConfigure extends Activity {

	 /**
	  * Stays INVALID_APPWIDGET_ID until onCreate reads the launching intent; the saved key and the
	  * update call both use this value.
	  */
	 private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	 private Spinner symbolSpinner, portfolioSpinner, currencyFirstSpinner, currencySecondSpinner, futuresCategorySpinner, futuresContractSpinner;
	 private RadioButton majorIndicesRadio, hideIndicesRadio;
	 private EditText customNameInput;
	 private CheckBox noPortfolioCheckBox;
	 /**
	  * Comma-separated portfolio names from preferences with Major Indices appended; spinner
	  * positions index into titles.split(","), so the adapter must be rebuilt whenever this string
	  * changes.
	  */
	 private String titles;
	 private CheckBox flagCheckBox;

	 /**
	  * The activity itself, kept so the anonymous listeners can pass a Context where this would
	  * mean the listener.
	  */
	 private Context hostContext = this;
	 
	 /**
	  * Builds the descriptor from the visible tab, persists it, refreshes the widget and closes
	  * with success; e.g. on the stocks tab with the first radio checked, portfolio My Portfolio,
	  * symbol X and the flag ticked, the stored value is My Portfolio,X,true.
	  */
	 View.OnClickListener clickListener = new View.OnClickListener() {
		 
		 @Override
		 public void onClick(View v) {

			 String symbol = "";
			 
			 // if we have tab 0 showing, set symbol
			 if (tabHost.getCurrentTab() == 0) {
				 
				 String customName = customNameInput.getText().toString();
				 String portfolio = portfolioSpinner.getSelectedItem().toString();
				 String symbol2 = symbolSpinner.getSelectedItem().toString();
				 
				 if (majorIndicesRadio.isChecked()) {
					 
					 // The literal No Portfolio replaces the portfolio name, and the typed custom
					 // name replaces the spinner symbol; an empty input yields No Portfolio
					 // followed by a bare comma.
					 if (noPortfolioCheckBox.isChecked()) 
						 symbol = "No Portfolio" + "," + customName;
					 else
						 symbol = portfolio + "," + symbol2;
				 } else {
					 
					 // With the other radio checked no symbol is chosen, so NA fills the second
					 // field.
					 symbol = portfolio + "," + "NA";
				 }
			 }
			 
			 // Each currency entry contributes the text after the first colon of what
			 // FinanceUtils.extractParenthesized returns for it; e.g. results a:B and a:C give No
			 // Portfolio,B-C=X.
			 if (tabHost.getCurrentTab() == 1) {
				 
				 // currency pair, stored as "No Portfolio,<from>-<to>=X"
				 symbol = "No Portfolio" + "," + FinanceUtils.extractParenthesized(currencyFirstSpinner.getSelectedItem().toString()).split(":")[1] 
						 + "-" + FinanceUtils.extractParenthesized(currencySecondSpinner.getSelectedItem().toString()).split(":")[1] + "=X";
			 }
			 
			 if (tabHost.getCurrentTab() == 2) {
				 
			    // Category name, then only the first comma field of the chosen contract entry;
			    // e.g. category G with entry K,rest gives G,K.
			    symbol = futuresCategorySpinner.getSelectedItem().toString() + "," + futuresContractSpinner.getSelectedItem().toString().split(",")[0];
			 }
			
			 // Appended after whatever the tab produced, so the descriptor gains one extra field
			 // only when the box is ticked.
			 if (flagCheckBox.isChecked()) 
				 symbol += "," + "true";				 			 
			  
			 // Saved before the update call, so the stored descriptor exists even if updateWidget
			 // throws.
			 saveWidgetTitle(hostContext, appWidgetId, symbol); 
			 
			 AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(hostContext);
			 AppWidgetProviderInfo appWidgetInfo = appWidgetManager.getAppWidgetInfo(appWidgetId);
			 int minWidth = appWidgetInfo .minWidth;
			 
			 // Update failures are only logged, so the activity still reports success and closes.
			 try {
				 WidgetProvider.updateWidget(hostContext, appWidgetManager, appWidgetId, symbol);
			 } catch(Exception e) {
				 e.printStackTrace();
			 }	 
			 
		     // The widget host keeps the widget only on RESULT_OK carrying EXTRA_APPWIDGET_ID;
		     // without this the RESULT_CANCELED set in onCreate stands.
		     Intent resultValue = new Intent();
		     resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		     setResult(RESULT_OK, resultValue);
		     finish();
	    }
	 };

	 private TabHost tabHost;
	
	 @Override
	 public void onCreate(Bundle icicle) {
	    super.onCreate(icicle);
	    
	    FinanceUtils2.applyActivityTheme(this, true);
	    
	    // Set first so that leaving before the add button is pressed, by back or by finish,
	    // reports cancellation to the widget host.
	    setResult(RESULT_CANCELED);
	    setContentView(R.layout.widget_configure);
	    // Keeps the soft keyboard closed on entry even though the layout has a text input.
	    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	    
	    // setup the tabs
	    tabHost = (TabHost) findViewById(R.id.widget_configure_tab_host);
	    // A TabHost found in a layout needs setup() before any tab is added.
	    tabHost.setup();

	    TabHost.TabSpec spec = tabHost.newTabSpec("tab0");
	    spec.setIndicator("Stocks");
	    spec.setContent(R.id.widget_configure_tab_0);

	    tabHost.addTab(spec);

	    spec = tabHost.newTabSpec("tab1");
	    spec.setIndicator("Currency");
	    spec.setContent(R.id.widget_configure_tab_1);

	    tabHost.addTab(spec);

	    spec = tabHost.newTabSpec("tab2");
	    spec.setIndicator("Futures");
	    spec.setContent(R.id.widget_configure_tab_2);

	    tabHost.addTab(spec);

	    // major indices stuff
	    final LinearLayout symbolLayout = (LinearLayout) findViewById(R.id.widget_configure_spinner_layout);
	    
	    majorIndicesRadio = (RadioButton) findViewById(R.id.radio0);
	    // Shows the symbol picker and puts Major Indices back at the end of the list; indexOf
	    // looks for the comma-prefixed form because the name is always appended after a comma.
	    majorIndicesRadio.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				symbolLayout.setVisibility(View.VISIBLE);
				symbolLayout.setEnabled(true);
				
				// re-add Major Indices to the portfolio list if it is missing
				if (titles != null && titles.indexOf(",Major Indices") == -1)
					titles = titles + "," + "Major Indices";
				
				// Rebuilding the adapter keeps spinner positions aligned with the changed titles
				// string.
				populatePortfolioSpinner();	
			}
		}); 
	    
	    hideIndicesRadio = (RadioButton) findViewById(R.id.radio1);
	    // Hides the symbol picker and drops Major Indices from the portfolio list before
	    // rebuilding it.
	    hideIndicesRadio.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				symbolLayout.setVisibility(View.GONE);
				symbolLayout.setEnabled(false);
				
				titles = titles.replace(",Major Indices", "");
				populatePortfolioSpinner();
			}
		});
	    
	    final SharedPreferences sharedPreferences = getSharedPreferences("MY_PORTFOLIO_TITLES", MODE_PRIVATE);
	    // When no list is stored the only name is My Portfolio.
	    titles = sharedPreferences.getString("MY_PORTFOLIO_TITLES_KEY", "My Portfolio");	
	    
	    // add major indices to list
	    titles = titles + "," + "Major Indices";
	    
	    // Must run before the listener below is attached, because this call is what assigns
	    // portfolioSpinner.
	    populatePortfolioSpinner();
	    symbolSpinner = (Spinner) findViewById(R.id.portfolio_spinner_2);
	    
	    // Spinner also reports its initial selection once laid out, so symbolSpinner, assigned
	    // just above, gets filled without any user action.
	    portfolioSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				
				// set up the symbol spinner on portfolio selection
				String portfolioName = titles.split(",")[pos];
				
				// default to pre-populated MY Portfolio if nothing configured
				String symbols = sharedPreferences.getString(portfolioName + "_symbols", "GOOGL,MSFT,AMZN,INTC,ORCL,AAPL,IBM");
				// A portfolio with no stored <name>_symbols entry falls back to the built-in
				// default list.
				String[] symbolsArray = symbols.split(",");
				
				// Major Indices ignores stored symbols and uses the first index group, taking the
				// text after its first colon and splitting on commas; e.g. N:A,B gives A and B.
				if ("Major Indices".equalsIgnoreCase(portfolioName)) 
					symbolsArray = MarketSources.indexGroups[0].split(":")[1].split(",");
					
				ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(hostContext, android.R.layout.simple_spinner_item, symbolsArray);
				spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				
				symbolSpinner.setAdapter(spinnerArrayAdapter);			
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	    
	    noPortfolioCheckBox = (CheckBox) findViewById(R.id.widget_no_portfolio_checkbox);
	    customNameInput = (EditText) findViewById(R.id.widget_add_symbol_name_input_id);
	    
	    // The listener reads controls from every tab; they are all assigned before onCreate
	    // returns, so they exist by the time a click can arrive.
	    findViewById(R.id.add_button).setOnClickListener(clickListener);

	    // find the widget id
	    Intent intent = getIntent();
	    Bundle extras = intent.getExtras();
	 
	    // Without extras or the id extra, appWidgetId stays invalid and the activity finishes.
	    if (extras != null) 
	       appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
	    
	    if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) 
	       finish();
	    
	    // currency spinners
	    ArrayAdapter<String> spinnerArrayAdapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, MarketSources.currencyCodes);
	    spinnerArrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    
	    // Both currency spinners share one adapter; selecting entries 1 and 0 makes the default
	    // pair two different codes.
	    currencyFirstSpinner = (Spinner) findViewById(R.id.currency_add_spinner_1);
	    currencyFirstSpinner.setAdapter(spinnerArrayAdapter1);
	    currencyFirstSpinner.setSelection(1);
	    
	    currencySecondSpinner = (Spinner) findViewById(R.id.currency_add_spinner_2);
	    currencySecondSpinner.setAdapter(spinnerArrayAdapter1);
	    currencySecondSpinner.setSelection(0);
	    
	    // futures spinners
	    ArrayAdapter<String> spinnerArrayAdapter2 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, ContractCatalog.commodityNames());
	    spinnerArrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    
	    futuresCategorySpinner = (Spinner) findViewById(R.id.futures_add_spinner_1);
	    futuresCategorySpinner.setAdapter(spinnerArrayAdapter2);
	    // Selecting position 0 makes the category listener below fill the contract spinner once
	    // the layout is done.
	    futuresCategorySpinner.setSelection(0);
	    
	    futuresContractSpinner = (Spinner) findViewById(R.id.futures_add_spinner_2);
	    
	    // pos is used directly as an index into ContractCatalog.contractsByCommodity, so that
	    // array must follow the order of ContractCatalog.commodityNames(); each category change
	    // rebuilds the contract list and selects its first entry.
	    futuresCategorySpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				
				// list the upcoming contracts of the selected futures category
				int contractType = pos;
				String[] upcomingContracts = ContractCatalog.upcomingContracts(ContractCatalog.contractsByCommodity[contractType], ",");
				
				ArrayAdapter<String> spinnerArrayAdapter2 = new ArrayAdapter<String>(hostContext, android.R.layout.simple_spinner_item, upcomingContracts);
				spinnerArrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				
				futuresContractSpinner.setAdapter(spinnerArrayAdapter2);
				futuresContractSpinner.setSelection(0);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	    
	    flagCheckBox = (CheckBox) findViewById(R.id.widget_flag_checkbox);
	 }
	 
	 /**
	  * Recreates the portfolio adapter from titles and assigns portfolioSpinner; later calls find
	  * the same view, so the selection listener stays attached.
	  */
	 private void populatePortfolioSpinner() {
		 
		 String[] portfolioArray = titles.split(",");
		 ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, portfolioArray);
		 spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		 portfolioSpinner = (Spinner) findViewById(R.id.portfolio_spinner_1);
		 portfolioSpinner.setAdapter(spinnerArrayAdapter);
	 }
	 
	 /**
	  * Writes the descriptor under widget_<id> in MY_PORTFOLIO_TITLES; commit writes synchronously
	  * and overwrites any earlier value for that id.
	  */
	 static void saveWidgetTitle(Context context, int appWidgetId, String symbol) {
	 
		SharedPreferences sp = context.getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
				
		editor.putString("widget_" + appWidgetId, symbol);
		editor.commit();		
	 }
	 
	 /**
	  * Returns the stored descriptor, or an empty string when the id has none.
	  */
	 static String getWidgetTitle(Context context, int appWidgetId) {
		
		SharedPreferences sp = context.getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);		
		String title = sp.getString("widget_" + appWidgetId, ""); 
		
		return title;
	}
		
	/**
	 * Deletes the descriptor for the id; removing a key that is absent changes nothing.
	 */
	static void removeWidgetTitle(Context context, int appWidgetId) {
	
		SharedPreferences sp = context.getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		
		editor.remove("widget_" + appWidgetId);
		editor.commit();		
	 }
}
