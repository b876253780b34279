/*
 * Adds, edits or deletes one option position of a portfolio, keeping everything in the
 * "MY_PORTFOLIO_TITLES" preferences. The intent supplies the edit flag, the portfolio title and
 * the key of the option being edited. Each portfolio keeps a comma-separated list of option keys
 * under "OPTION_<title>_symbols", and each key's fields under "OPTION_<title>_<key>". Save builds
 * the key from symbol, expiry, side and strike and updates both entries. Delete removes both
 * entries. Save and delete return RESULT_OK with the title, while cancel returns RESULT_CANCELED.
 */
package com.rentabex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class OptionsEdit extends Activity {

	private EditText symbolEdit;
	private EditText strikeEdit;
	private EditText quantityEdit;
	private EditText priceEdit;
	private EditText commissionEdit;
	private Spinner sideSpinner;
	private Spinner symbolSpinner;
	private Button expiryButton;
	private Button closeDateButton;
	
	private String editMode;
	private String originalOption;
	
	/**
	 * Kept so the anonymous click listeners can build dialogs, since inside them "this" is the
	 * listener rather than the activity.
	 */
	private Context appContext = this;
	
	private String portfolioTitle = "";
	
	/**
	 * Last date set in the picker, seeded with today in onCreate and passed to the dialog when it
	 * is created.
	 */
	private int pickedYear;
	private int pickedMonth;    
	private int pickedDay;
	
	/**
	 * Remembers which of the two date buttons opened the picker, so that button receives the
	 * chosen date text.
	 */
	private Button pressedDateButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FinanceUtils2.applyActivityTheme(this, true);
		
		setContentView(R.layout.options_edit);
		
		editMode = getIntent().getStringExtra("edit");
		
		portfolioTitle = getIntent().getStringExtra("title");
		originalOption = getIntent().getStringExtra("optionSymbol");
		
		SharedPreferences positions = getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
		// Defaults to an empty string, which the prefill step at the end of onCreate treats as
		// nothing to load.
		String optionValue = positions.getString("OPTION_" + portfolioTitle + "_" + originalOption, "");
			
		symbolEdit = (EditText) findViewById(R.id.symbolEdit);
		strikeEdit = (EditText) findViewById(R.id.strikeTxt);
		quantityEdit = (EditText) findViewById(R.id.quantityTxt);
		priceEdit = (EditText) findViewById(R.id.priceTxt);
		commissionEdit = (EditText) findViewById(R.id.commissionTxt);

		// The spinner position chosen here is later used as an index into a fresh futureExpiries()
		// list on save, so both calls must yield the same order.
		List<String> expiryList = OptionExpiries.futureExpiries();
	    
	    ArrayAdapter<String> expiryAdapter = new ArrayAdapter<String>(this,
		    android.R.layout.simple_spinner_item, expiryList);
	    expiryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		symbolSpinner = (Spinner) findViewById(R.id.expirySpinner);
		symbolSpinner.setAdapter(expiryAdapter);
	    
	    ArrayAdapter<String> sideAdapter = new ArrayAdapter<String>(this,
			android.R.layout.simple_spinner_item, OptionExpiries.optionTypes);
	    sideAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    sideSpinner = (Spinner) findViewById(R.id.sideSpinner);
	    sideSpinner.setAdapter(sideAdapter);
	    
	    expiryButton = (Button) findViewById(R.id.expiryButton);
	    closeDateButton = (Button) findViewById(R.id.closeDateButton);
	    expiryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(0);
				// The assignment runs after showDialog, but still before any onDateSet, because a
				// date is only set by a later user action in the dialog.
				pressedDateButton = (Button) v;
			}
		});
	    closeDateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(0);
				pressedDateButton = (Button) v;
			}
		});
	    
	    final Calendar c = Calendar.getInstance();
		pickedYear = c.get(Calendar.YEAR);
		pickedMonth = c.get(Calendar.MONTH);
		pickedDay = c.get(Calendar.DAY_OF_MONTH);

		final Button saveButton = (Button) findViewById(R.id.saveButton);
		final Button cancelButton = (Button) findViewById(R.id.optionsCancelButton);
		final Button deleteButton = (Button) findViewById(R.id.deleteButton);
		
		// Only edit mode offers delete, because in add mode there is no stored entry yet.
		if ("YES".equalsIgnoreCase(editMode)) {
			deleteButton.setVisibility(View.VISIBLE);
		} else {
			deleteButton.setVisibility(View.GONE);
		}
		
		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String optionSymbol = symbolEdit.getText().toString().trim();
				String strike = strikeEdit.getText().toString().trim();
				
				if ("".equals(optionSymbol) || "".equals(strike)) {
					Dialog ad = new AlertDialog.Builder(appContext)
					.setMessage("Please enter required fields!")
					.setTitle("Entry missing!")
					.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					       public void onClick(DialogInterface dialog, int whichButton){
					           dialog.cancel();
					    }
					 })
					.show();
					return;
				}
				String quantity = quantityEdit.getText().toString().trim();
				String price = priceEdit.getText().toString().trim();
				// Rejects input where exactly one of quantity and price is filled; both empty or
				// both filled passes.
				if ("".equals(quantity) && !"".equals(price) || !"".equals(quantity) && "".equals(price)) {
					Dialog ad = new AlertDialog.Builder(appContext)
					.setMessage("Please enter both Quantity and Price!")
					.setTitle("Entry missing!")
					.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					       public void onClick(DialogInterface dialog, int whichButton){
					           dialog.cancel();
					    }
					 })
					.show();
					return;
				}
				List<String> futuresList = OptionExpiries.futureExpiries();
				String expiry = futuresList.get((int)symbolSpinner.getSelectedItemId());
				String side = "C";

				// Position 0 of OptionExpiries.optionTypes is stored as "C", and any other
				// position is stored as "P".
				if (sideSpinner.getSelectedItemId() == 0)
					side = "C";
				else
					side = "P";
				
				// "VIX" and "^VIX" in any case map to the same symbol, and their expiry is
				// replaced by OptionExpiries.monthlyExpiry of the chosen one.
				if ("VIX".equalsIgnoreCase(optionSymbol) || "^VIX".equalsIgnoreCase(optionSymbol)) {
					expiry = OptionExpiries.monthlyExpiry(expiry);
					optionSymbol = "VIX";
				}

				// Drops the first two characters and all dashes, so an expiry written as
				// four-digit year, month and day joined by dashes becomes a six-digit YYMMDD
				// string.
				String keyExpiry =  expiry.substring(2).replace("-", "");
				// If formatMoneyString turns "50" into "50.00", the separators go to give "5000",
				// and the appended zero gives "50000", which the loop pads to "00050000". A result
				// already longer than 8 digits makes the loop run zero times and is kept whole.
				String keyStrike = FinanceUtils.formatMoneyString(strike).replace(".", "").replace(",", "");
				keyStrike += "0";
				keyStrike = keyStrike.trim();
				// left-pad the strike with zeros to 8 digits
				int length = keyStrike.length();
				for(int i = 0; i < (8-length); i++){
					keyStrike = "0" + keyStrike;
				}
				
				// The key is the uppercased symbol, then YYMMDD, then the C or P side, then the
				// 8-digit strike.
				String optionKey = optionSymbol.toUpperCase() + keyExpiry + side + keyStrike;
				
				SharedPreferences positions = getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
				SharedPreferences.Editor ed = positions.edit();
				
				String oTitles = positions.getString("MY_OPTION_TITLES_KEY", null);
				// Seeds the option titles list with "My Options" when none is stored yet.
				if (oTitles == null || "".equals(oTitles))
					ed.putString("MY_OPTION_TITLES_KEY", "My Options");
				
				String optionsKey = "OPTION_" + portfolioTitle + "_symbols";
				String symbols = positions.getString(optionsKey, "");
				String[] mArray = new String[]{};
				ArrayList<String> symbolsList = new ArrayList<String>();
				// Splitting an empty string would give [""], so an empty stored list stays an
				// empty array.
				if (!"".equals(symbols.trim())) 
					mArray = symbols.split(",");
				symbolsList = new ArrayList<String>(Arrays.asList(mArray));
				
				// Saving an edit without changing its fields rebuilds originalOption, which is
				// already listed, so it also gets a new key from makeUniqueKey.
				if (symbolsList.contains(optionKey)){
					// strip existing count
					if (optionKey.indexOf("@") != -1)
						optionKey = optionKey.substring(0, optionKey.indexOf("@"));
					optionKey = FinanceUtils.makeUniqueKey(optionKey, symbolsList, "@");
				}

				// In edit mode the new key takes the old key's position, so list order is kept,
				// and the old value entry is dropped.
				if ("YES".equalsIgnoreCase(editMode)) {
					int index = symbolsList.indexOf(originalOption);
					if (index != -1)
						symbolsList.set(index, optionKey);
					ed.remove("OPTION_" + portfolioTitle + "_" + originalOption); // remove original symbol
				}
				else
					symbolsList.add(optionKey);

				// convert List to comma delimited String
				String joinSymbols = FinanceUtils.joinList(symbolsList, ",");

				ed.putString(optionsKey, joinSymbols);
				
				// These are nine comma-joined fields in a fixed order: symbol, strike, expiry,
				// side, quantity, price, commission, expiry button text and close-date button
				// text. The prefill code reads them back by these positions.
				String value = optionSymbol + "," + strike + "," + expiry + "," + side + ","
						 + quantityEdit.getText().toString().trim() + "," + priceEdit.getText().toString().trim()
						 + "," + commissionEdit.getText().toString().trim()
						 + "," + expiryButton.getText().toString().trim() + "," + closeDateButton.getText().toString().trim();
				ed.putString("OPTION_" + portfolioTitle + "_" + optionKey, value);

				// Commit the edits!
				ed.commit();
				
				Bundle bundle = new Bundle();
				Intent startIntent = new Intent();
				// Returns the portfolio title so the caller can tell which portfolio changed.
				bundle.putString("title", portfolioTitle);
				startIntent.putExtras(bundle);
				setResult(Activity.RESULT_OK, startIntent);
				finish();
			}
		});
		
		deleteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				SharedPreferences positions = getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
				SharedPreferences.Editor ed = positions.edit();
				
				String optionsKey = "OPTION_" + portfolioTitle + "_symbols";	
				String symbols = positions.getString(optionsKey, "");
				String[] mArray = symbols.split(",");
				ArrayList<String> symbolsList = new ArrayList<String>(Arrays.asList(mArray));
				// Removes only the first occurrence of the original key, and the value entry under
				// that key is removed next.
				symbolsList.remove(originalOption);
				String joinSymbols = FinanceUtils.joinList(symbolsList, ",");
				ed.putString(optionsKey, joinSymbols);
				ed.remove("OPTION_" + portfolioTitle + "_" + originalOption);
				
				// Commit the edits!
				ed.commit();	
				
				Bundle bundle = new Bundle();
				Intent startIntent = new Intent();
				bundle.putString("title", portfolioTitle);
				startIntent.putExtras(bundle);
				setResult(Activity.RESULT_OK, startIntent);
				finish();
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent startIntent = new Intent();
				setResult(Activity.RESULT_CANCELED, startIntent);
				finish();
			}
		});

		// Indexes 0 to 3 are read without checks. Later fields need length checks because
		// String.split drops trailing empty strings, so blank trailing fields shorten the array.
		if ("YES".equals(editMode) && !"".equals(optionValue)) {
			String[] option = new String[]{optionValue};
			if (optionValue.contains(","))
				option = optionValue.split(",");
			symbolEdit.setText(option[0]); 
			strikeEdit.setText(option[1]);
			
			// Maps the stored expiry string back to a spinner position.
			int index = OptionExpiries.expiryIndex(option[2]);
			symbolSpinner.setSelection(index);
			
			if("C".equals(option[3])) 
				sideSpinner.setSelection(0);
			else
				sideSpinner.setSelection(1);

			if (option.length > 4)
				quantityEdit.setText(option[4]);
			
			if (option.length > 5)
				priceEdit.setText(option[5]);

			if (option.length > 6)
				commissionEdit.setText(option[6]);
			
			if (option.length > 7)
				expiryButton.setText(option[7]);

			if (option.length > 8)
				closeDateButton.setText(option[8]);
		}
	}
	
	/**
	 * The picker's month is zero-based, hence +1, so month 0, day 5 shows as "1-5-" followed by
	 * the year and a trailing space that save trims off.
	 */
	private void refreshDateText() {
		pressedDateButton.setText(new StringBuilder().append(pickedMonth + 1)
			.append("-").append(pickedDay).append("-").append(pickedYear)
			.append(" "));
	}

	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		// Stores the picked date and writes it to whichever date button opened the picker.
		public void onDateSet(DatePicker view, int year, int month, int day) {
			pickedYear = year;
			pickedMonth = month;
			pickedDay = day;
			refreshDateText();
		}
	};
	
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			// date picker starts at the last picked date
			return new DatePickerDialog(this, dateSetListener, pickedYear,
					pickedMonth, pickedDay);
		}
		return null;
	}
	
	/**
	 * The action bar's Up button acts like Back, so the screen closes with whatever result is
	 * already set.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        // Respond to the action bar's Up/Home button
	        case android.R.id.home:
	            onBackPressed();
	            return true;
	    }
	    return super.onOptionsItemSelected(item);
	}
	
}
