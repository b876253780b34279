/*
 * Lets the user edit the list of currency pairs stored under the "CURRENCY" preference key. Stored
 * pairs are shown as one row each, new pairs are added from the two spinners, and rows can be
 * removed. Nothing is written until OK, which rebuilds the whole list from the rows still on
 * screen. OK, Cancel, Back and Home all return to the tabs activity on its currencies tab, and
 * only OK saves.
 */
package com.rentabex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * Creates a window that can be used to edit the stored currency pairs.
 */
public class CurrencyEdit extends androidx.appcompat.app.AppCompatActivity {
	/**
	 * Holds one horizontal row per pair; saveRows walks its children in order, so the on-screen
	 * order becomes the stored order.
	 */
	private LinearLayout rowContainer;
	private Spinner fromSpinner;
	private Spinner toSpinner;
	
	private Context context = this;

	/**
	 * Builds a label plus delete button and appends it to rowContainer; a null val means the pair
	 * is taken from the two spinners, so both must already be assigned.
	 */
	private void addRow(final String val) {
		// create row layout
		final LinearLayout row = new LinearLayout(this);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setBackgroundColor(0x0915FE);

		final TextView txtCurrencyPair = new TextView(this);
		txtCurrencyPair.setWidth(280);
		txtCurrencyPair.setTextSize(18);
		txtCurrencyPair.setPadding(5, 5, 5, 5);
		if (val == null) {
			// With an ArrayAdapter the item id equals the position, so it can index currencyCodes
			// directly.
			int fromCurrency = (int)fromSpinner.getSelectedItemId();
			int toCurrency = (int)toSpinner.getSelectedItemId();
			// Uses the text after the first ':' of each entry, joined by '-', with no "=X" suffix;
			// saveRows adds that suffix back.
			txtCurrencyPair.setText(MarketSources.currencyCodes[fromCurrency].split(":")[1] + "-" + MarketSources.currencyCodes[toCurrency].split(":")[1]);
		} else {
			txtCurrencyPair.setText(val);
		}

		// remove symbol button
		ImageButton btnRemoveSymbol = new ImageButton(this, null, android.R.attr.buttonStyleSmall);
		btnRemoveSymbol.setImageDrawable(getResources().getDrawable(R.drawable.ic_delete_grey600_24dp));

		btnRemoveSymbol.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dropping the row from the container is enough to drop the pair, because saveRows
				// rebuilds the list from the container's children only.
				CurrencyEdit.this.rowContainer.removeView(row);
			}
		});

		row.addView(txtCurrencyPair, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		row.addView(btnRemoveSymbol, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		rowContainer.addView(row,  new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Returns to the currency tabs activity, opening the currencies tab.
	 */
	private void openTabsActivity() {
		Intent intent = new Intent(this, CurrencyTabs.class);
		// CLEAR_TOP finishes this screen and anything above an existing tabs activity instead of
		// stacking another one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// create a bundle to be sent
		Bundle bundle = new Bundle();
		// Index 1 is the "Currencies" title in the tabs activity's title order.
		bundle.putInt("CURRENCY_TAB", 1); // go to the currencies tab
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Loads rows from stored currency pairs.
	 */
	private void loadRows() {
		SharedPreferences prefs = getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
		String currencyString = prefs.getString("CURRENCY", "EUR-USD=X,USD-JPY=X,GBP-USD=X,CAD-USD=X,USD-HKD=X,USD-CNY=X,AUD-USD=X,USD-CHF=X");
		// saveRows writes an empty string when every row was removed, so an emptied list comes
		// back as this default list on the next load.
		if (currencyString.equals("")) {
			currencyString = "EUR-USD=X,USD-JPY=X,GBP-USD=X,CAD-USD=X,USD-HKD=X,USD-CNY=X,AUD-USD=X,USD-CHF=X";
		}
		String[] currencyPairs = currencyString.split(",");
		for (int i = 0; i < currencyPairs.length; i++) {
			String pair = currencyPairs[i];
			// For example "EUR-USD=X" becomes the label "EUR-USD".
			addRow(pair.replace("=X", ""));
		}
	}

	/**
	 * Stores the currency pairs of all rows.
	 */
	private void saveRows() {
		int childCount = rowContainer.getChildCount();

		String currencyPairs = "";

		for (int cc = 0; cc < childCount; cc++) {
			LinearLayout vg = (LinearLayout)rowContainer.getChildAt(cc);

			int childcount2 = vg.getChildCount();
			for (int cc2 = 0; cc2 < childcount2; cc2++) {
				View vv = vg.getChildAt(cc2);

				// The exact class-name match picks only the label in each row; the ImageButton has
				// a different class name and is skipped.
				if("android.widget.TextView".equalsIgnoreCase(vv.getClass().getName())) {
					String currencyPair = ((TextView)vv).getText().toString();
					// For example, rows "EUR-USD" and "USD-JPY" give "EUR-USD=X,USD-JPY=X"; the
					// first pair is stored without a leading comma.
					currencyPair = currencyPair.concat("=X");
					if ("".equals(currencyPairs)) {
						currencyPairs = currencyPair.trim();
					} else {
						currencyPairs = currencyPairs + "," + currencyPair.trim();
					}
				}
			}
		}

		SharedPreferences prefs = getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("CURRENCY", currencyPairs);
		// commit writes synchronously, so the stored list is complete before the tabs activity is
		// started.
		editor.commit();
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

        FinanceUtils2.applyAppCompatTheme(this, true);
        
		setContentView(R.layout.currency_edit);

		fromSpinner=(Spinner) findViewById(R.id.spinner_currency_from);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, MarketSources.currencyCodes);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		fromSpinner.setAdapter(adapter);
		
		// Both spinners share one adapter; "from" starts at index 1 and "to" at index 0.
		fromSpinner.setSelection(1);
		
		toSpinner = (Spinner) findViewById(R.id.spinner_currency_to);
		toSpinner.setAdapter(adapter);
			
		toSpinner.setSelection(0);
		
		rowContainer = (LinearLayout)findViewById(R.id.edit_list_ll);

		// set up add button functionality
		ImageButton btnAddCurrencyPair = (ImageButton)findViewById(R.id.btn_new);
		btnAddCurrencyPair.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addRow(null);
			}
		});

		Button btnOK = (Button)findViewById(R.id.btn_okbutton);
		Button btnCancel = (Button)findViewById(R.id.btn_cancelbutton);

		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveRows();
				openTabsActivity();
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openTabsActivity();
			}
		});

		// Runs last because addRow needs rowContainer to be assigned.
		loadRows();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Leaves without saving, the same as Cancel.
		if( keyCode == KeyEvent.KEYCODE_BACK) {
			openTabsActivity();
		}
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			openTabsActivity();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
