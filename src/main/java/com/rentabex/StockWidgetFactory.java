/*
 * Builds the rows of a home-screen widget's stock list from quotes passed in the creating intent.
 * The constructor does all the loading. It picks the portfolio by the widget's stored title, reads
 * that portfolio's symbols and per-symbol shares, costs and fees from preferences, and parses the
 * quote CSV, so the lifecycle callbacks have nothing to refresh. getViewAt turns one quote into a
 * row with price and day change, plus market value and gain or loss for symbols with stored
 * shares. Row position indexes both the quote list and the symbol array, so the two must be in the
 * same order.
 */
package com.rentabex;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

public class StockWidgetFactory implements RemoteViewsService.RemoteViewsFactory {
	private Context context = null;
	private int widgetId;
	Hashtable shares = new Hashtable();  // Symbol to shares list
	Hashtable costs = new Hashtable();  // Symbol to cost list
	Hashtable fees = new Hashtable();// Symbol to fee list
	Hashtable extraMap = new Hashtable();
	String[] symbolArray;
	String title;
	List quotes = new ArrayList();
	/**
	 * Running totals, each a rounded sum of per-row figures; they start empty and are added to
	 * each time a row with stored shares is built.
	 */
	String totalValue = "", totalChange = "", totalCost = "", totalGain = "", totalGainPct = "";
	private String symbols;
	String cashBalance;
	
	public StockWidgetFactory(Context context, Intent intent) {
		this.context = context;
		widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
				AppWidgetManager.INVALID_APPWIDGET_ID);
		SharedPreferences sp = context.getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
		title = WidgetConfigureStockClock.readWidgetTitle(context, widgetId);
		// Only the part before the first comma names the portfolio, e.g. "Tech,2" gives "Tech".
		title = title.split(",")[0];
		// For any portfolio other than Major Indices (matched ignoring case), every key is the
		// title plus a suffix; without stored symbols a fixed list of seven tickers is used.
		if (!"Major Indices".equalsIgnoreCase(title)) {
			symbols = sp.getString(title + "_symbols", "GOOGL,MSFT,AMZN,INTC,ORCL,AAPL,IBM");
			String sharesStr = sp.getString(title + "_STOCK_SHARES", "");
			String costStr = sp.getString(title + "_STOCK_COST", "");
			String feeStr = sp.getString(title + "_STOCK_FEE", "");
			cashBalance = sp.getString(title + "_CASH_BALANCE", "");
			shares = FinanceUtils.parseKeyValueMap(sharesStr);
			costs = FinanceUtils.parseKeyValueMap(costStr);
			fees = FinanceUtils.parseKeyValueMap(feeStr);
		}
		
		if ("Major Indices".equalsIgnoreCase(title)) {
			// Major Indices takes the second colon-separated field of the first symbol group and
			// leaves the share, cost and fee tables empty, so its rows show no value or gain.
			symbols = MarketSources.symbolGroups[0].split(":")[1];
		}
		
		symbolArray = symbols.split(",");
		String allQuotesStr = intent.getStringExtra("allQuotes");
		String market = "US";
		// Quotes come only from the allQuotes extra, parsed as the US market; getCount is their
		// number.
		quotes = FinanceUtils.parseCsvQuotes(allQuotesStr, market);
	}
	
	@Override
	public void onCreate() {
		
	}

	@Override
	public void onDataSetChanged() {
		
	}

	@Override
	public void onDestroy() {
		
	}

	@Override
	public int getCount() {
		return quotes.size();
	}

	@Override
	public RemoteViews getViewAt(int position) {
		RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.stock_widget_item);
		
		// Fields used: 0 symbol, 2 last price, 3 change, 4 percent change.
		String[] quote = (String[])quotes.get(position);
		// The percent may arrive URL-encoded; both forms reduce to the bare number in place, e.g.
		// "1.5%25" and "1.5%" both become "1.5".
		quote[4] = quote[4].replace("%25", "%");
		quote[4] = quote[4].replace("%", "");
		
		String value = FinanceUtils.formatAmount(quote[3]) + " (" +
				FinanceUtils.formatAmount(quote[4]) + "%)";
		
		view.setTextViewText(R.id.symbolTv, quote[0]);
		view.setTextViewText(R.id.priceTv, quote[2]);
		view.setTextViewText(R.id.changeTv, value);
		// Red for a change text starting with "-" and green otherwise, but white when the raw
		// change is exactly "0" or "0.00".
		int red = value.startsWith("-") ? Color.RED : Color.GREEN;
		view.setTextColor(R.id.changeTv, ("0".equals(quote[3]) || "0.00".equals(quote[3])) ? Color.WHITE : red);
		// The time shown is when the row was built, not when the quote was taken.
		view.setTextViewText(R.id.dateTv, WidgetProvider.formatDate(new Date(), "h:mm a"));
		
		try {
			String lastPriceStr = quote[2];  // make sure to compute based on last price
			String change = quote[3];  // full change
			if (lastPriceStr!=null && lastPriceStr.indexOf("%")!=-1) {
				lastPriceStr = "1";  // replace by 1 so the value will be the percentage
			}
			
			// Only symbols with stored shares get value and gain; a position past the end of
			// symbolArray throws and is caught below.
			String indiShares = (String)shares.get(symbolArray[position]);
			if (indiShares!=null) {
				// Market value is shares times last price and the holding's day change is shares
				// times change, e.g. 10 shares at 150 with change 2 give 1500 and 20 before
				// formatting.
				String individualValue = FinanceUtils.multiplyToString(indiShares, lastPriceStr);
				String individualChange = FinanceUtils.multiplyToString(indiShares, change);
				totalValue = FinanceUtils.addToRoundedSum(individualValue, totalValue);
				totalChange = FinanceUtils.addToRoundedSum(individualChange, totalChange);

				String indiFee = (String)fees.get(symbolArray[position]);
				
				// Gain or loss uses shares, unit cost, last price and fee, and the cost basis is
				// shares times unit cost; both feed the totals and the percentage below.
				String indiGainAmt = FinanceUtils.computeGainLoss((String)shares.get(symbolArray[position]),
						(String)costs.get(symbolArray[position]), lastPriceStr, indiFee);
							
				String indiCost = FinanceUtils.multiplyToString((String)shares.get(symbolArray[position]),
								(String)costs.get(symbolArray[position]));
						
				totalCost = FinanceUtils.addToRoundedSum(indiCost, totalCost);
				totalGain = FinanceUtils.addToRoundedSum(indiGainAmt, totalGain);
				view.setTextViewText(R.id.marketValueTv, individualValue);
				// The percentage is the gain relative to cost; a non-empty result that does not
				// start with "-" gets a leading "+".
				String indival = FinanceUtils.computePercentOfValue(indiCost, indiGainAmt);
				indival = (indival.startsWith("-") || "".equals(indival)) ? indival : "+" + indival;
				// the gain amount takes the sign prefix of the percentage
				indiGainAmt = (indival.startsWith("-") || "".equals(indival)) ? indiGainAmt : "+" + indiGainAmt;
				
				String indiGL = "";
				if (!"".equals(indiGainAmt)) {
					indiGainAmt += " (" + indival + ")";
					indiGL = indiGainAmt.replace("%25", "%");
				}
	
				view.setTextViewText(R.id.gainLossTv, indiGL);
				// This colour follows the sign of the shown gain/loss.
				view.setTextColor(R.id.gainLossTv, indiGL.startsWith("-") ? Color.RED : Color.GREEN);
			}
		} catch (Exception e) {
			// A failure in the holding figures is only logged, so the row still shows its quote
			// and stays clickable.
			e.printStackTrace();
		}
		
		// The host merges these extras into the list's click template, so a tap opens details for
		// this symbol and portfolio.
		final Intent fillInIntent = new Intent();
	    Bundle extras = new Bundle();
	    extras.putString("market","US");
	    extras.putString("fromWidget","YES");
	    extras.putString("symbol", quote[0]);
	    extras.putString("title", title);
	    fillInIntent.putExtras(extras);
		view.setOnClickFillInIntent(R.id.stockItemLayout, fillInIntent);
		
		return view;
	}

	@Override
	public RemoteViews getLoadingView() {
		// Null lets the host show its default loading view.
		return null;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, which stay fixed because the quote list does not change after
		// construction.
		return (long)position;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

}
