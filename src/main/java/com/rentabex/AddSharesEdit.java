/*
 * Lets the user edit one holding of a portfolio: the initial purchase (date, shares, cost per
 * share, fee) plus any number of extra purchase rows and dividend rows. Each extra row is built at
 * runtime as a horizontal strip with a date button, numeric fields and a remove button. onCreate
 * fills the fixed fields from the launching intent, then restoreValues overwrites them and
 * rebuilds the rows from SharedPreferences entries keyed by portfolio title and symbol. All date
 * buttons share one date-picker dialog, and the clicked button's id is remembered so the chosen
 * date lands on the right button. save writes the screen back to the same preferences, folds the
 * rows into a total share count and a dividend-reduced cost per share, and returns them with
 * RESULT_OK; cancel and the home arrow return without saving.
 */
package com.rentabex;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class AddSharesEdit extends AppCompatActivity {
	
	private Context context = this;
	
	private String portfolioTitle;
	private String symbol;
	/**
	 * Row index received from the caller and handed back unchanged under the same extra name in
	 * the save result.
	 */
	private String rowIndex;
	
	private EditText howmanyField;
	private EditText costField;
	private EditText feeField;
	private Button exDateButton;
	private LinearLayout costLayout;
	private LinearLayout dividendLayout;
	
	/**
	 * Taken once when the activity is created, so every new row's date button starts with this
	 * moment's date, formatted by sdf as zero-padded year-month-day.
	 */
	Calendar cal = Calendar.getInstance();
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	
	// for selected date
	private int year;
	private int month;
	private int day;
	
	/**
	 * String form of the id of the date button whose picker is open; dateClickListener writes it
	 * and dateSetListener uses it as the key into buttonsById.
	 */
	private String selectedButtonId ;
	
	/**
	 * Maps the string form of each date button id to its button: "-1" for the initial purchase
	 * date, "1" upward for cost rows and "101" upward for dividend rows. Entries stay in the map
	 * after their row is removed.
	 */
	private HashMap buttonsById = new HashMap();
	
	// Next ids for a cost row and a dividend row date button; never reused after a row is removed.
	private int nextCostRowId = 1;
	private int nextDividendRowId = 101;

	/**
	 * True on large or extra-large screens; the row builders then widen their date button and
	 * fields to 150 dp.
	 */
	boolean wideLayout = false;
	
	/**
	 * wideLayout must be decided before restoreValues runs, because the rows it creates read the
	 * flag only while they are being built.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        FinanceUtils2.applyAppCompatTheme(this, true);
        setContentView(R.layout.addshares_edit);
        
        // Keeps the soft keyboard closed when the screen opens, even though several fields are
        // editable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        portfolioTitle = getIntent().getStringExtra("title");
        symbol = getIntent().getStringExtra("symbol");
        setTitle(portfolioTitle +"-"+symbol);
        rowIndex = getIntent().getStringExtra("index");
        
        String origShares = getIntent().getStringExtra("origShares");
        String origCostPerShare = getIntent().getStringExtra("origCostPerShare");
        String origFee = getIntent().getStringExtra("origFee");
        float scale = getResources().getDisplayMetrics().density;
        
        exDateButton = (Button) findViewById(R.id.exDateButton);
        exDateButton.setText(sdf.format(cal.getTime()));
    	// A fixed id of -1 keeps the initial date button apart from row buttons, whose ids start
    	// at 1 and 101, so all of them can share one picker and one lookup map.
    	exDateButton.setId(-1);
        exDateButton.setOnClickListener(dateClickListener);
        
        buttonsById.put(""+exDateButton.getId(), exDateButton);
        
        howmanyField = (EditText) findViewById(R.id.howmanyField);
        howmanyField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        howmanyField.setText(origShares);
        costField = (EditText) findViewById(R.id.costField);
        costField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        costField.setText(origCostPerShare);

        feeField = (EditText) findViewById(R.id.feeField);
        feeField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        feeField.setText(origFee);
        costLayout = (LinearLayout) findViewById(R.id.costLayout);
        dividendLayout = (LinearLayout) findViewById(R.id.dividendLayout);
        ImageButton costAddButton = (ImageButton) findViewById(R.id.costAddButton);
        ImageButton dividendAddButton = (ImageButton) findViewById(R.id.dividendAddButton);
        costAddButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addCostRow (null);
			}
        }); 
        dividendAddButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addDividendRow(null);
			}
        }); 
        Button saveButton= (Button) findViewById(R.id.saveExitButton);
        Button cancelButton= (Button) findViewById(R.id.cancelButton);
        saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				save();
			}
        }); 
        // Cancel ends the screen without writing preferences or returning any values.
        cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intentExit = new Intent(context, AddShares.class);
				setResult(RESULT_CANCELED, intentExit);
		        finish();
			}
        });

		// Size classes 3 and 4 are the large and extra-large values under SCREENLAYOUT_SIZE_MASK.
		if (((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4) ||
			((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 3)) {
			wideLayout = true;
		}


        // Overrides the intent values with any earlier saved edit and builds the extra rows,
        // adding a blank cost row and a blank dividend row when nothing was saved.
        restoreValues();
        
	}
	
	/**
	 * Appends one dividend strip whose children are, in order, date button, value field and remove
	 * button; save depends on that order. row is null for a blank strip or a saved entry of the
	 * form date:value.
	 */
	private void addDividendRow (String row) {
		float scale = getResources().getDisplayMetrics().density;
		final LinearLayout horizontalStrip = new LinearLayout(this);
		horizontalStrip.setOrientation(LinearLayout.HORIZONTAL);
		horizontalStrip.setBackgroundColor(595454);
		horizontalStrip.setGravity(Gravity.CENTER_VERTICAL);
		
		Button dateButton = new Button(this);
		dateButton.setWidth(Math.round(scale * 100));
		dateButton.setText(sdf.format(cal.getTime()));
		dateButton.setTextSize(13);
		// shall be unique to support multiple dialogs
		dateButton.setId(nextDividendRowId++); 
		
		buttonsById.put(""+dateButton.getId(), dateButton);
		
		dateButton.setOnClickListener(dateClickListener);
		
		EditText valueField = new EditText(this);
		valueField.setWidth(Math.round(scale * 100));
		valueField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		
		// Example: "d:1.5" sets the button text to d and the value to 1.5; an entry without a
		// colon sets only the date and leaves the value empty.
		if (row != null) {
			String[] parts = row.split(":");
			if (parts.length > 0) dateButton.setText(parts[0]);
			if (parts.length > 1) valueField.setText(parts[1]);
		}
		
		ImageButton removeButton = new ImageButton(this, null, android.R.attr.buttonStyleSmall);
		removeButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_clear_gray_24dp));
		// Removing the strip takes it out of what save reads; its date button is left in
		// buttonsById.
		removeButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				dividendLayout.removeView(horizontalStrip);
			}
		});
		
		horizontalStrip.addView(dateButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		horizontalStrip.addView(valueField, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		horizontalStrip.addView(removeButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		dividendLayout.addView(horizontalStrip, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Widths are set again after the strip is added, replacing the 100 dp used on normal
		// screens.
		if (wideLayout) {
			dateButton.setWidth(Math.round(scale * 150));
			valueField.setWidth(Math.round(scale * 150));
		}

	}

	/**
	 * Appends one purchase strip with children in the order date button, shares field, cost field,
	 * remove button; save reads shares at child 1 and cost at child 2, so this order must not
	 * change. row is null or a saved entry of the form date:shares:cost.
	 */
	private void addCostRow (String row) {
		float scale = getResources().getDisplayMetrics().density;
		final LinearLayout horizontalStrip = new LinearLayout(this);
		horizontalStrip.setOrientation(LinearLayout.HORIZONTAL);
		horizontalStrip.setBackgroundColor(595454);
		horizontalStrip.setGravity(Gravity.CENTER_VERTICAL);
		
		Button dateButton = new Button(this);
		dateButton.setWidth(Math.round(scale * 100));
		dateButton.setText(sdf.format(cal.getTime()));
		dateButton.setTextSize(13);
		// shall be unique to support multiple dialogs
		dateButton.setId(nextCostRowId++); 
		
		buttonsById.put(""+dateButton.getId(), dateButton);
		
		dateButton.setOnClickListener(dateClickListener);
		
		EditText costField = new EditText(this);
		costField.setWidth(Math.round(scale * 85));
		costField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		
		EditText howmanyField = new EditText(this);
		howmanyField.setWidth(Math.round(scale * 85));
		howmanyField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		
		// The saved order is shares before cost even though the cost field is created first:
		// "d:10:250" puts 10 in shares and 250 in cost.
		if (row != null) {
			String[] parts = row.split(":");
			if (parts.length > 0) dateButton.setText(parts[0]);
			if (parts.length > 1) howmanyField.setText(parts[1]);
			if (parts.length > 2) costField.setText(parts[2]);
		}
		
		ImageButton removeButton = new ImageButton(this, null, android.R.attr.buttonStyleSmall);
		removeButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_clear_gray_24dp));
		removeButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				costLayout.removeView(horizontalStrip);
			}
		});
		
		horizontalStrip.addView(dateButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		horizontalStrip.addView(howmanyField, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		horizontalStrip.addView(costField, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		horizontalStrip.addView(removeButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		costLayout.addView(horizontalStrip, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		if (wideLayout) {
			dateButton.setWidth(Math.round(scale * 150));
			howmanyField.setWidth(Math.round(scale * 150));
			costField.setWidth(Math.round(scale * 150));
		}
	}
	
	/**
	 * Shared by every date button: it resets the picker values to today rather than to the
	 * button's current text, records which button was clicked, and opens managed dialog 1.
	 */
	View.OnClickListener dateClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Calendar cal = Calendar.getInstance();
			year = cal.get(Calendar.YEAR);
			month = cal.get(Calendar.MONTH);
			day = cal.get(Calendar.DAY_OF_MONTH);

			selectedButtonId = ""+v.getId();
			showDialog(1);
		}
	};
	
	/**
	 * Writes the picked date onto the button recorded in selectedButtonId; the month is zero-based
	 * as in Calendar, so it goes straight back into Calendar.MONTH before formatting.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			AddSharesEdit.this.year = year;
			AddSharesEdit.this.month = monthOfYear;
			AddSharesEdit.this.day = dayOfMonth;
			
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.YEAR, year);
			cal.set(Calendar.MONTH, monthOfYear);
			cal.set(Calendar.DATE, dayOfMonth);
			((Button)buttonsById.get(selectedButtonId)).setText(sdf.format(cal.getTime()));
		}
    };
    
    /**
     * Runs before every showing of a managed dialog, so the single picker built by onCreateDialog
     * is reset to the values stored on each click.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
    	switch(id) {
    	case 1:
    		((DatePickerDialog) dialog).updateDate(year, month, day);
    		break;
    	}
    }
    
    /**
     * Builds the picker only the first time dialog 1 is shown, and later clicks reuse it. If
     * construction throws, it retries with the current date; any other id gets no dialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
    	switch(id) {
    	case 1:
    		try {
    			return new DatePickerDialog(this, dateSetListener, year, month, day);
    		} catch (Exception ex) {
    			Calendar calendar = Calendar.getInstance();
    			return new DatePickerDialog(this, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
    		}
    	}
    	return null;
    }

	/**
	 * Reads three entries under the prefix that save writes: original holds the initial purchase
	 * as comma-separated date, shares, cost and fee, while shares-cost and dividend hold
	 * comma-separated row entries. Any exception is printed and the remaining restore steps are
	 * skipped.
	 */
	private void restoreValues() {
		
		String prefKey = "dividend-"+portfolioTitle+"-"+symbol+"-";
		try{
			SharedPreferences dividendPrefs = getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
			String origVal = dividendPrefs.getString(prefKey+"original", null);
			if (origVal != null) {
				String[] arr = origVal.split(",");
				exDateButton.setText(arr[0]);
				howmanyField.setText(arr[1]);
				costField.setText(arr[2]);
				// split drops trailing empty strings, so a saved empty fee gives only three parts:
				// "d,10,25," splits to d, 10 and 25, and the fee field keeps the intent value.
				if (arr.length > 3) feeField.setText(arr[3]);
			}
			
			String savedVal = dividendPrefs.getString(prefKey+"shares-cost", null);
			// An absent or empty row list still yields one blank row to type into.
			if (savedVal == null || "".equals(savedVal)) {
				addCostRow (null);
			} else {
				String[] arr = savedVal.split(",");
				for (int i=0; i<arr.length; i++) {
					addCostRow (arr[i]);
				}
			}
			
			savedVal = dividendPrefs.getString(prefKey+"dividend", null);
			if (savedVal == null || "".equals(savedVal)) {
				addDividendRow (null);
			} else {
				String[] arr = savedVal.split(",");
				for (int i=0; i<arr.length; i++) {
					addDividendRow(arr[i]);
				}
			}
		} catch (Exception ex) {
        	ex.printStackTrace();
        }
	}

	/**
	 * Divides two decimal strings and rounds to cents by scaling the dividend to cents, dividing,
	 * rounding with Math.round and scaling back. Example: "100" and "3" give 10000/3 = 3333.33,
	 * rounded to 3333, returned as "33.33". An empty input or a parse failure returns "".
	 */
	public static String divideRounded (String dividend, String divisor) {
		if ("".equals(dividend) || "".equals(divisor)) return "";
		String ret = "";
		try {
			float centsTotal = 100 * Float.valueOf(dividend);
			float centsSum = Math.round(centsTotal / Float.valueOf(divisor));
			float dollars = centsSum/100;
			ret = dollars+"";
		} catch (Exception ex) {
		}
		return ret;
	}

	/**
	 * Stops with an alert while initial shares or cost per share is empty. Otherwise it builds
	 * three preference strings, commits them, then returns shares, adjusted cost per share, fee
	 * and the row index to the caller.
	 */
	private void save() {
		if ("".equals(howmanyField.getText().toString()) ||
			"".equals(costField.getText().toString())) {
			new AlertDialog.Builder(this)
			   .setTitle("Alert")
			   .setMessage("Initial shares and cost per share must be entered!")
			   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface dialog, int which) {
			        }
			    })
			   .show();
			return;
		}
		String sum = howmanyField.getText().toString();
		String costSum = costField.getText().toString();
		// Running totals start from the initial purchase: sum is its share count and totalCost is
		// shares times cost per share, for example 10 and 25 giving 250.
		String totalCost = FinanceUtils.multiplyToString(sum, costSum);
		
		String fee = feeField.getText().toString();
		// Stored as date,shares,cost,fee, the order restoreValues reads back.
		String orig = exDateButton.getText().toString() + "," +
			howmanyField.getText().toString() + "," +
			costField.getText().toString() + "," +
			feeField.getText().toString();
		
		String childVal = "";
		int count = costLayout.getChildCount();
		for (int i=0; i<count; i++){
			LinearLayout horizontalView = (LinearLayout)costLayout.getChildAt(i);
			int childViewsCount = horizontalView.getChildCount();
			String childStrVal = "";
			for (int j=0; j<childViewsCount; j++) {
				View cell = horizontalView.getChildAt(j);
				// Cells are matched by exact class name, so the ImageButton remove button matches
				// neither test and is skipped.
				if ("android.widget.Button".equalsIgnoreCase(cell.getClass().getName())) {
					childStrVal = FinanceUtils.trimZeroToEmpty( ((Button)cell).getText().toString() );
				}
				
				if ("android.widget.EditText".equalsIgnoreCase(cell.getClass().getName())) {
					String editVal = ((EditText)cell).getText().toString();
					// An empty field blanks the whole row entry and stops reading it. A row with
					// shares filled but cost empty therefore adds nothing: the check below skips
					// its shares, and the empty cost field then clears the entry.
					if ("".equals(editVal)) {
						childStrVal = "";
						break;
					} else {
						childStrVal = childStrVal+":"+FinanceUtils.trimZeroToEmpty(editVal);
						// Shares are counted only when the same row's cost field is filled, which
						// keeps the share count and total cost in step.
						if (j==1 && !"".equals(((EditText)horizontalView.getChildAt(2)).getText().toString())) {
							sum = FinanceUtils.addToRoundedSum(editVal, sum);
						}
						// The row's cost value is added to the total cost as entered, not
						// multiplied by the row's shares.
						if (j==2) {
							totalCost = FinanceUtils.addToRoundedSum(editVal, totalCost);
						}
					}
				}
			}
			// Row entries are joined with commas in screen order and use colons inside, matching
			// the splits in restoreValues and addCostRow.
			if (!("".equals(childVal))) {
				childStrVal = childVal+","+childStrVal;
			}
			childVal = childStrVal;
		}
		
		// Dividend rows are written the same way as date:value entries, and each filled value is
		// added into dividendSum.
		String dividendChildVal = "";
		String dividendSum = "";
		count = dividendLayout.getChildCount();
		for (int i=0; i<count; i++){
			LinearLayout horizontalView = (LinearLayout)dividendLayout.getChildAt(i);
			int childViewsCount = horizontalView.getChildCount();
			String childStrVal = "";
			for (int j=0; j<childViewsCount; j++) {
				View cell = horizontalView.getChildAt(j);
				if ("android.widget.Button".equalsIgnoreCase(cell.getClass().getName()))
					childStrVal = FinanceUtils.trimZeroToEmpty( ((Button)cell).getText().toString() );
				
				if ("android.widget.EditText".equalsIgnoreCase(cell.getClass().getName())) {
					String editVal = ((EditText)cell).getText().toString();
					if ("".equals(editVal)) {
						childStrVal = "";
						break;
					} else {
						childStrVal = childStrVal+":"+FinanceUtils.trimZeroToEmpty(editVal);
						dividendSum = FinanceUtils.addToRoundedSum(editVal, dividendSum);
					}
				}
			}
			if (!("".equals(dividendChildVal))) {
				childStrVal = dividendChildVal+","+childStrVal;
			}
			dividendChildVal = childStrVal;
		}
		
		// Same prefix that restoreValues reads, so opening this title and symbol again reloads
		// these rows.
		String prefKey = "dividend-"+portfolioTitle+"-"+symbol+"-";
		
		SharedPreferences dividendPrefs = getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
		SharedPreferences.Editor dividendEditor = dividendPrefs.edit();
		dividendEditor.putString(prefKey+"original", orig);
		dividendEditor.putString(prefKey+"shares-cost", childVal);
		dividendEditor.putString(prefKey+"dividend", dividendChildVal);
		dividendEditor.commit();
		
		// Adjusted cost per share: the dividend total is negated and added to the total cost, and
		// divideRounded then divides that by the total shares and rounds to cents.
		String newCostSum = divideRounded (
				FinanceUtils.addToRoundedSum(("-"+dividendSum), totalCost), sum);

		// The extras shares, costPerShare, fee and index form the result handed to the caller; fee
		// is the raw text of the fee field.
		Intent intentExit = new Intent(context, AddShares.class);
		Bundle b = new Bundle();
		b.putString("shares", sum);
		b.putString("costPerShare", newCostSum);
		b.putString("fee", fee);
		b.putString("index", rowIndex);
		intentExit.putExtras(b);
		setResult(RESULT_OK, intentExit);
        finish();
	}

	/**
	 * The home arrow goes through onBackPressed, which finishes without setting a result, so the
	 * caller receives RESULT_CANCELED, as with the cancel button.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
