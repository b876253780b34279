/*
 * Lets the user choose a start date, an end date and a price kind (daily, weekly, monthly or
 * dividends), then hands a query string back to the caller. Radio buttons set interval and filter.
 * Two buttons open managed DatePickerDialogs whose shared listener writes the picked date into the
 * label and fields chosen by activeDialog. The data button parses both labels back to epoch
 * seconds and builds the period, interval, filter and frequency parameters, then finishes with
 * RESULT_OK and the string under "urlParam"; cancel finishes with RESULT_CANCELED.
 */
package com.rentabex;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;
import java.util.Locale;

public class HistoricalPricesEdit extends AppCompatActivity {

	/**
	 * Set when a date button is pressed to the id of its picker: 0 for start, 1 for end.
	 */
	int activeDialog;
	private TextView startDateView;
	private TextView endDateView;
	/**
	 * Indexed by Calendar month, which counts from 0, so month 0 gives "January".
	 */
	String[] monthNames = {
			"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"
	};
	
	/**
	 * Parts of the current picks, with the month 0-based; they seed the pickers each time one
	 * opens.
	 */
	int startYear;
	int startMonth;
	int startDay;
	int endYear;
	int endMonth;
	int endDay;
	/**
	 * These defaults match the daily radio button and are used if no radio button is clicked.
	 */
	private String interval = "1d";
	private String filter = "history";
	
	// the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener dateSetListener =
	    new DatePickerDialog.OnDateSetListener() {
	
	    public void onDateSet(
	        DatePicker view,
	        int year,
	        int month,
	        int day) {
            // Which label changes depends on activeDialog, set by the button before the dialog
            // shows.
            updateDateLabel(year, month, day);
	    }
	};
	
	private void setUpViews(){

		// Each click sets both fields, and the last click wins; only these two values reach the
		// query.
		RadioButton rb = (RadioButton)findViewById(R.id.historical_prices_edit_radioDaily);
		rb.setOnClickListener(new RadioButton.OnClickListener(){
			@Override public void onClick(View IconView) {
				filter = "history";
				interval = "1d";
			}
		});
		rb = (RadioButton)findViewById(R.id.historical_prices_edit_radioWeekly);
		rb.setOnClickListener(new RadioButton.OnClickListener(){
			@Override public void onClick(View IconView) {
				filter = "history";
				interval = "1wk";
			}
		});
		rb = (RadioButton)findViewById(R.id.historical_prices_edit_radioMonthly);
		rb.setOnClickListener(new RadioButton.OnClickListener(){
			@Override public void onClick(View IconView) {
				filter = "history";
				interval = "1mo";
			}
		});
		rb = (RadioButton)findViewById(R.id.historical_prices_edit_radioDividends);
		rb.setOnClickListener(new RadioButton.OnClickListener(){
			@Override public void onClick(View IconView) {
				// "div" in the query is also what HistoricalPrices checks to choose its fetch
				// mode.
				filter = "div";
				// the "|" goes encoded, as a URL's query may not hold it raw
				interval = "div%7Csplit";
			}
		});
	    Button b = (Button)findViewById(R.id.historical_prices_edit_btnStartDate);
	    b.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	            // Set here as well as in onCreateDialog because a managed dialog is created only
	            // once; later shows skip onCreateDialog, and without this the listener could
	            // update the wrong date.
	            activeDialog = 0;
	            showDialog(0);
	        }
	    });
	    b = (Button)findViewById(R.id.historical_prices_edit_btnEndDate);
	    b.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	            activeDialog = 1;
	            showDialog(1);
	        }
	    });
	    // By default the end is today and the start is two calendar months earlier.
	    Calendar cal = Calendar.getInstance();
		endYear = cal.get(Calendar.YEAR);
		endMonth = cal.get(Calendar.MONTH);
		endDay = cal.get(Calendar.DAY_OF_MONTH);
		cal.add(Calendar.MONTH, -2);		
		startYear = cal.get(Calendar.YEAR);
		startMonth = cal.get(Calendar.MONTH);
		startDay = cal.get(Calendar.DAY_OF_MONTH);
	    b = (Button)findViewById(R.id.dataButton);
	    b.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	// Dates are read back from the labels, not the int fields, so the label text must
	        	// stay parseable with the pattern "MMM dd, yyyy".
	        	String s = startDateView.getText().toString();
	        	// Dividing by 1000 turns milliseconds into the seconds used by period1 and
	        	// period2.
	        	long startDate = FinanceUtils.parseDateToMillis(s, "MMM dd, yyyy", Locale.US) / 1000;
	        	s = endDateView.getText().toString();
	        	long endDate = FinanceUtils.parseDateToMillis(s, "MMM dd, yyyy", Locale.US) / 1000;
	        	String finalURL = "period1=" +
	        		startDate +
	        		"&period2=" + endDate +
	        		"&interval=" + interval +
	        		"&filter=" + filter +
	        		"&frequency=" + interval;
	        	Bundle bundle = new Bundle();
	        	Intent mIntent = new Intent();
	        	bundle.putString("urlParam", finalURL);
	        	mIntent.putExtras(bundle);
	        	// On RESULT_OK, HistoricalPrices appends this string after "history?" and reloads.
	        	setResult(RESULT_OK, mIntent);
	        	finish();
	        }
	    });

	    startDateView = (TextView)findViewById(R.id.historical_prices_edit_startDate);
	    // The label is the month name, day, comma, year and a trailing space; month 0 and day 5
	    // give "January 5, " followed by the year.
	    startDateView.setText(
	    	new StringBuilder()
		        .append(monthNames[startMonth]).append(" ")
		        .append(startDay).append(", ")
		        .append(startYear).append(" "));
	    
	    endDateView = (TextView)findViewById(R.id.historical_prices_edit_endDate);
	    endDateView.setText(
	    	new StringBuilder()
		        .append(monthNames[endMonth]).append(" ")
		        .append(endDay).append(", ")
		        .append(endYear).append(" "));
	    
		Button btnCancel = (Button)findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	Intent mIntent = new Intent();
	        	// RESULT_CANCELED makes the caller keep its current table.
	        	setResult(RESULT_CANCELED, mIntent);
	        	finish();
	        }
	    });
	}
	
    private void updateDateLabel(int year, int month, int day) {

    	// Any value other than 0 or 1 changes nothing.
    	switch (activeDialog){
	    case 0:
    	    startDateView.setText(
    	    	new StringBuilder()
    		        .append(monthNames[month]).append(" ")
    		        .append(day).append(", ")
    		        .append(year).append(" "));
    	    // Keeping the parts lets onPrepareDialog reopen the picker on the chosen date.
    	    startYear = year;
    	    startMonth = month;
    	    startDay = day;
    		break;	            
	    case 1:
    	    endDateView.setText(
	    	new StringBuilder()
    		        .append(monthNames[month]).append(" ")
    		        .append(day).append(", ")
    		        .append(year).append(" "));
    	    endYear = year;
    	    endMonth = month;
    	    endDay = day;
    		break;	            
	    }    
    }

    @Override
	public void onCreate(Bundle savedInstanceState) 
    {
	    super.onCreate(savedInstanceState);
	    FinanceUtils2.applyAppCompatTheme(this, true);
	    setContentView(R.layout.historical_prices_edit);
	    // Must run after setContentView, since it looks up views in that layout.
	    setUpViews();
	}

	// the dialog factory method for our possible dialogs	
	@Override protected Dialog onCreateDialog(int id) 
    {
		// Called only the first time each id is shown, because the Activity keeps the dialog and
		// reuses it.
		activeDialog = id;
	    switch (id) {
	    	case 0:
			    return new DatePickerDialog(this, dateSetListener, startYear, startMonth, startDay);
	    	case 1:
			    return new DatePickerDialog(this, dateSetListener, endYear, endMonth, endDay);
	    }
	    // Any other id gets no dialog.
	    return null;
	}


	@Override protected void onPrepareDialog(int id, Dialog dialog) 
    {
        // Runs before every show, so a reused dialog is reset to the stored date rather than
        // keeping the one it last displayed.
        switch (id) {
	    case 0:
	
	        // set the current date in the dialog
	        ((DatePickerDialog) dialog).updateDate(startYear, startMonth, startDay);
	        break;
	    case 1:
	
	        // set the current date in the dialog
	        ((DatePickerDialog) dialog).updateDate(endYear, endMonth, endDay);
	        break;
	    }
	}	

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
            // Leaves without calling setResult, so the caller receives RESULT_CANCELED and does
            // not reload.
            onBackPressed();
            return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
}
