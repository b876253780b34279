/*
 * A search hub screen with three input rows, each with a clear button and a search button. A
 * symbol search sends the "symbol" extra to a quote, lookup or news screen chosen by radio button,
 * or opens a web chart directly. A keyword search sends the "keyword" extra to SearchNews. A zip
 * search opens a rates results web page for the selected loan type in an outside viewer, and the
 * keyword and zip handlers each set the shared searchText field before using it.
 */
package com.rentabex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;

public class SearchMain extends Activity {
	private RadioButton quoteRadio;
	private RadioButton lookupRadio;
	private RadioButton quoteListRadio;
	private RadioButton companyNewsRadio;
	private RadioButton mortgageRadio;
	private RadioButton homeEquityRadio;
	private RadioButton autoRadio;
	EditText symbolInput;
	EditText newsKeywordInput;
	EditText mortgageZipInput;
	EditText extraInput;
	String searchText;
	/**
	 * The activity itself, used as the Context inside click listeners, where this refers to the
	 * listener.
	 */
	private Context context = this;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FinanceUtils2.applyActivityTheme(this, true);
		setContentView(R.layout.search_main);
		// Keeps the keyboard hidden when the screen opens, even though the screen has text inputs.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setTitle("Search");

		quoteRadio = (RadioButton) findViewById(R.id.quoteRadio);
		lookupRadio = (RadioButton) findViewById(R.id.lookupRadio);
		quoteListRadio = (RadioButton) findViewById(R.id.quoteListRadio);
		companyNewsRadio = (RadioButton) findViewById(R.id.companyNewsRadio);
		mortgageRadio = (RadioButton) findViewById(R.id.mortgageRadio);
		homeEquityRadio = (RadioButton) findViewById(R.id.homeEquityRadio);
		autoRadio = (RadioButton) findViewById(R.id.autoRadio);
		symbolInput = (EditText) findViewById(R.id.symbolInput);
		newsKeywordInput = (EditText) findViewById(R.id.newsKeywordInput);
		mortgageZipInput = (EditText) findViewById(R.id.mortgageZipInput);
		extraInput = (EditText) findViewById(R.id.extraInput);

		ImageButton clearSymbolButton = (ImageButton) findViewById(R.id.clearSymbolButton);
		ImageButton searchSymbolButton = (ImageButton) findViewById(R.id.searchSymbolButton);
		clearSymbolButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting null text empties the field.
				symbolInput.setText(null);
			}
		});
		searchSymbolButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String symbol = symbolInput.getText().toString();
				// Starts as QuoteDetails, so a quote opens when none of the radios below is
				// checked; if several are checked, the last matching check wins.
				Intent myIntent = new Intent(context, QuoteDetails.class);
				if (quoteRadio.isChecked()) {
					myIntent = new Intent(context, QuoteDetails.class);
				}
				if (lookupRadio.isChecked()) {
					myIntent = new Intent(context, SymbolLookup.class);
				}
				// The chart opens here, in place of the intent below.
				if (quoteListRadio.isChecked()) {
					String[] symbols = new String[1];
					symbols[0] = symbol;
					// context holds this activity, so the cast always succeeds.
					Activity activity = (Activity) context;
					// Passes the symbol both on its own and as a one-element list.
					FinanceUtils2.openWebChart(activity, symbol, symbols);
					return;
				}
				if (companyNewsRadio.isChecked()) {
					myIntent = new Intent(context, CompanyNewsTabs.class);
				}
				Bundle myBundle = new Bundle();
				// Every target except the chart receives the raw input under "symbol", including
				// an empty string.
				myBundle.putString("symbol", symbol);
				myIntent.putExtras(myBundle);
				startActivity(myIntent);
			}
		});

		ImageButton clearNewsButton = (ImageButton) findViewById(R.id.clearNewsButton);
		ImageButton searchNewsButton = (ImageButton) findViewById(R.id.searchNewsButton);
		clearNewsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				newsKeywordInput.setText(null);
			}
		});
		searchNewsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyword is passed on raw; SearchNews URL-encodes it when it builds the feed
				// URL.
				searchText = newsKeywordInput.getText().toString();
				Intent myIntent = new Intent(context, SearchNews.class);
				Bundle myBundle = new Bundle();
				myBundle.putString("keyword", searchText);
				myIntent.putExtras(myBundle);
				startActivity(myIntent);
			}
		});

		ImageButton clearMortgageButton = (ImageButton) findViewById(R.id.clearMortgageButton);
		ImageButton searchMortgageButton = (ImageButton) findViewById(R.id.searchMortgageButton);
		clearMortgageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mortgageZipInput.setText(null);
			}
		});
		searchMortgageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchText = mortgageZipInput.getText().toString();
				// The zip is appended without encoding. The mortgage page is the default when no
				// radio matches, so the mortgage check below only sets the same URL again.
				String url = "http://www.bankrate.com/funnel/mortgages/mortgage-results.aspx?prods=1&zip="
						+ searchText;
				if (mortgageRadio.isChecked()) {
					url = "http://www.bankrate.com/funnel/mortgages/mortgage-results.aspx?prods=1&zip="
							+ searchText;
				}
				if (homeEquityRadio.isChecked()) {
					url = "http://www.bankrate.com/funnel/home-equity/home-equity-results.aspx?local=true&zip="
							+ searchText;
				}
				if (autoRadio.isChecked()) {
					url = "http://www.bankrate.com/funnel/auto/auto-results.aspx?zip="
							+ searchText;
				}
				// ACTION_VIEW hands the URL to whichever installed app handles web links.
				Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri
						.parse(url));
				startActivity(myIntent);
			}
		});

		AdHelper.loadBanner(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
