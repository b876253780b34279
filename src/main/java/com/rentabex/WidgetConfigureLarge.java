/*
 * Configures a larger app widget that shows a whole portfolio. onCreate fills one spinner with the
 * stored portfolio names plus Major Indices. The add button stores the chosen name, optionally
 * followed by ,true, under widget_<id>, calls WidgetProviderLarge.updateWidget and returns
 * RESULT_OK with the widget id.
 */
package com.rentabex;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;

public class WidgetConfigureLarge extends Activity {

	 private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	 private Spinner portfolioSpinner;
	 private String titles;
	 private CheckBox flagCheckBox;

	 View.OnClickListener clickListener = new View.OnClickListener() {
		 
		 @Override
		 public void onClick(View v) {

			 String portfolio = portfolioSpinner.getSelectedItem().toString();
			 // The descriptor is only the portfolio name, e.g. My Portfolio, or My Portfolio,true
			 // with the flag ticked.
			 String symbol = portfolio;
			 
			 if (flagCheckBox.isChecked()) 
				 symbol += "," + "true";					 			 
			 
			 saveWidgetTitle(WidgetConfigureLarge.this, appWidgetId, symbol); 
			 
			 AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(WidgetConfigureLarge.this);
			 
			 // Update errors are only printed, so the activity still returns success.
			 try {
				 WidgetProviderLarge.updateWidget(WidgetConfigureLarge.this, appWidgetManager, appWidgetId, symbol);
			 } catch(Exception e) {
				 e.printStackTrace();
			 }	 
			 
		     Intent resultValue = new Intent();
		     resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		     setResult(RESULT_OK, resultValue);
		     finish();
	    }
	 };

	 @Override
	 public void onCreate(Bundle icicle) {
	    super.onCreate(icicle);
	    
	    FinanceUtils2.applyActivityTheme(this, true);
	    
	    // Stays the result if the user leaves without pressing add.
	    setResult(RESULT_CANCELED);
	    setContentView(R.layout.widget_configure_large);
	    	    
	    final SharedPreferences sharedPreferences = getSharedPreferences("MY_PORTFOLIO_TITLES", MODE_PRIVATE);
	    titles = sharedPreferences.getString("MY_PORTFOLIO_TITLES_KEY", "My Portfolio");	
	    
	    // add major indices to list
	    titles = titles + "," + "Major Indices";
	    
	    // Major Indices is always the last option, after the stored names or the default My
	    // Portfolio.
	    populatePortfolioSpinner();
	    
	    findViewById(R.id.add_button).setOnClickListener(clickListener);

	    // find the widget id
	    Intent intent = getIntent();
	    Bundle extras = intent.getExtras();
	 
	    if (extras != null) 
	       appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
	    
	    // No id in the intent means nothing to configure, so the activity closes.
	    if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) 
	       finish();
	       
	    flagCheckBox = (CheckBox) findViewById(R.id.widget_flag_checkbox);
	 }
	 
	 private void populatePortfolioSpinner() {
		 
		 String[] portfolioArray = titles.split(",");
		 ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, portfolioArray);
		 spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		 portfolioSpinner = (Spinner) findViewById(R.id.portfolio_spinner_1);
		 portfolioSpinner.setAdapter(spinnerArrayAdapter);
	 }
	 
	 /**
	  * Stores the descriptor under widget_<id>; commit writes synchronously and replaces any
	  * earlier value.
	  */
	 static void saveWidgetTitle(Context context, int appWidgetId, String symbol) {
	 
		SharedPreferences sp = context.getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
				
		editor.putString("widget_" + appWidgetId, symbol);
		editor.commit();
	 }
}
