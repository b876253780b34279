package com.rentabex;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Hashtable;

/**
 * Gain/loss of one holding, opened from QuoteDetails. Extras: "symbol" (as stored in
 * <title>_symbols, e.g. "IBM" or "IBM@2"), "title" (the portfolio) and "quote" ("SYM last change
 * (pct%)"); "allQuotes", "position" and "market" are sent too. Shares, cost per share and fee come
 * from the "SYM:value" lists <title>_STOCK_SHARES, _STOCK_COST and _STOCK_FEE.
 */
public class QuoteGainLoss extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FinanceUtils2.applyAppCompatTheme(this, true);

		setContentView(R.layout.quote_gain_loss);

		String symbol = getIntent().getStringExtra("symbol");
		String title = getIntent().getStringExtra("title");
		String quote = FinanceUtils.trimNullToEmpty(getIntent().getStringExtra("quote"));

		setTitle("Gain/Loss: " + symbol);

		SharedPreferences myPrefs = getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
		Hashtable tableShares = FinanceUtils.parseKeyValueMap(myPrefs.getString(title + "_STOCK_SHARES", ""));
		Hashtable tableCost = FinanceUtils.parseKeyValueMap(myPrefs.getString(title + "_STOCK_COST", ""));
		Hashtable tableFee = FinanceUtils.parseKeyValueMap(myPrefs.getString(title + "_STOCK_FEE", ""));

		String shares = FinanceUtils.trimZeroToEmpty((String) tableShares.get(symbol));
		String cost = FinanceUtils.trimZeroToEmpty((String) tableCost.get(symbol));
		String fee = FinanceUtils.trimZeroToEmpty((String) tableFee.get(symbol));

		// The second field of the quote text is the last price.
		String[] quoteFields = quote.split(" ");
		String price = quoteFields.length > 1 ? quoteFields[1].replaceAll(",", "") : "";

		((TextView) findViewById(R.id.gainLossQuote)).setText(quote + "\nPortfolio: " + title);

		TextView sharesView = (TextView) findViewById(R.id.gainLossShares);
		if ("".equals(shares)) {
			sharesView.setText("No shares of " + symbol + " are entered in " + title + ".");
			return;
		}

		String marketValue = FinanceUtils.multiplyToString(shares, price);
		String origCost = FinanceUtils.absProductPlus(shares, cost, fee);
		String gainLoss = FinanceUtils.computeGainLoss(shares, cost, price, fee);
		// The percent helper is made for web pages and writes "%" as "%25".
		String gainPercent = FinanceUtils.computePercentOfValue(origCost, gainLoss).replace("%25", "%");

		sharesView.setText("Shares: " + shares);
		((TextView) findViewById(R.id.gainLossCost)).setText("Cost/Share: " + FinanceUtils.formatMoneyString(cost));
		((TextView) findViewById(R.id.gainLossFee)).setText("Fee: " + FinanceUtils.formatMoneyString(fee));
		((TextView) findViewById(R.id.gainLossPrice)).setText("Last Price: " + FinanceUtils.formatMoneyString(price));
		((TextView) findViewById(R.id.gainLossValue)).setText("Market Value: " + FinanceUtils.formatMoneyString(marketValue));
		((TextView) findViewById(R.id.gainLossOrigCost)).setText("Original Cost: " + FinanceUtils.formatMoneyString(origCost));

		TextView gainView = (TextView) findViewById(R.id.gainLossAmount);
		TextView percentView = (TextView) findViewById(R.id.gainLossPercent);
		gainView.setText("Gain/Loss: " + FinanceUtils.formatMoneyString(gainLoss));
		percentView.setText("Gain/Loss %: " + gainPercent);

		// Red for a loss, green for a gain, as on the quote page.
		int color = Color.BLACK;
		if (gainLoss.startsWith("-"))
			color = Color.RED;
		else if (FinanceUtils.parseDoubleSafe(gainLoss) > 0)
			color = Color.rgb(8, 138, 8);
		gainView.setTextColor(color);
		percentView.setTextColor(color);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
