/*
 * Draws and refreshes home-screen widgets from a saved comma-separated setting per widget id.
 * Redraws come from onUpdate, which runs on a background runnable, or from an "UPDATE_ACTION"
 * broadcast. That broadcast goes through LoadingTask, which first shows "Loading..." and then
 * calls updateAllWidgets. Both paths read each widget's setting through WidgetConfigure and hand
 * it to updateWidget. updateWidget parses the setting and, for a named portfolio, loads its
 * holdings into the static tables before fetching quotes. It then fills one of three layouts: a
 * portfolio summary, a currency quote or a single symbol. bindClickIntents attaches an activity
 * launch and the refresh broadcast to each widget. Those static tables are shared by every widget
 * and call, so they hold whatever portfolio was loaded last.
 */
package com.rentabex;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.widget.RemoteViews;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WidgetProvider extends AppWidgetProvider {
	/**
	 * Symbol to share-count string, replaced wholesale by loadPortfolioSettings.
	 */
	static Hashtable sharesByStock = new Hashtable();
	static Hashtable costByStock = new Hashtable();
	static Hashtable feeByStock = new Hashtable();;
	static Hashtable quoteCache = new Hashtable();;
	/**
	 * Comma-separated symbols of the last loaded portfolio, used by the summary layout.
	 */
	static String portfolioSymbols;
	/**
	 * Cash amount string, added to the summary's market value when non-blank.
	 */
	static String cashBalance;


	/**
	 * Shows "Loading..." on every widget first, then redraws all widgets in the background step.
	 */
	protected class LoadingTask extends AsyncTask {
		/**
		 * Used by onPreExecute on the main thread and by updateAllWidgets in the background.
		 */
		Context context;

		public LoadingTask(Context context) {
			this.context = context;
		}

		/**
		 * Refreshes all widgets in the background, quotes included
		 * 
		 * @param args
		 * @return an empty string
		 */
		protected String loadData(Context... args) {
			updateAllWidgets(context);
			return "";
		}

		@Override
		protected Object doInBackground(Object[] args) {
			// The passed contexts are not used; loadData works from the field set in the
			// constructor.
			return loadData((Context[]) args);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			ComponentName thisWidget = new ComponentName(context,
					WidgetProvider.class);

			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(context);

			// Only widgets of this provider class are covered.
			int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

			for (int widgetId : allWidgetIds) {
				try {
					// A fresh RemoteViews replaces the whole widget view, so only the name field
					// holds text until the background update redraws it.
					RemoteViews rv = new RemoteViews(context.getPackageName(),
							R.layout.widget);

					rv.setTextViewText(R.id.stockname_textview, "Loading...");

					appWidgetManager.updateAppWidget(widgetId, rv);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

	}

	/**
	 * Returns "" when formatting throws, for example on a bad pattern.
	 */
	public static String formatDate(Date date, String format) {
		try {
	        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.US);
			return formatter.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";

	}

	/**
	 * Get the color value based on gain/loss Up = Green, down = Red
	 * 
	 * @param change
	 * @return
	 */
	private static int getChangeColor(String change) {
		// Only the leading sign counts: "-1.2" is red, "+1.2" green, and "1.2" or "" stay white,
		// so callers add "+" to get green.
		int color = Color.WHITE;
		if (change.startsWith("-")) {
			color = Color.RED;
		}

		if (change.startsWith("+")) {
			color = Color.GREEN;
		}

		return color;
	}

	/**
	 * Builds the portfolio totals from the quote rows of the given symbols
	 * 
	 * @param symbols
	 * @param sdata
	 */
	public static Hashtable buildPortfolioSummary(String symbols, List sdata) {
		Hashtable data = new Hashtable();

		// A null or blank list yields an empty table, so callers get null for every key.
		if (symbols == null || symbols.trim().equals("")) {
			return data;
		}

		String todaysValue = "";
		String totalInv = "";
		String totalGain = "";
		String todaysGainAmt = "";
		String dg = "-";

		String[] s_ = symbols.split(",");
		for (int i = 0; i < s_.length; i++) {
			try {
				// Row i is assumed to belong to the i-th symbol; a missing or short row throws and
				// is skipped by the empty catch.
				String[] hh = (String[]) sdata.get(i);

				String pc = hh[2];
				String dc = hh[3];

				if (pc != null && pc.indexOf("%") != -1) {
					// A price holding "%" is replaced by 1 before it is multiplied.
					pc = "1";
				}

				String qty = (String) sharesByStock.get(s_[i]);
				// Symbols with no share count add nothing to any total.
				if (qty != null) {
					// Todays value
					String s = FinanceUtils.multiplyToString(qty, pc);

					// Todays gain
					String s2 = FinanceUtils.multiplyToString(qty, dc);

					todaysValue = FinanceUtils.addToRoundedSum(s, todaysValue);
					todaysGainAmt = FinanceUtils.addToRoundedSum(s2,
							todaysGainAmt);

					// Total gain/loss
					dg = FinanceUtils.computeGainLoss(
							(String) sharesByStock.get(s_[i]),
							(String) costByStock.get(s_[i]), pc,
							(String) feeByStock.get(s_[i]));

					// Invested amount is shares times cost; the fee is not part of it, though it
					// is passed to computeGainLoss.
					totalInv = FinanceUtils.addToRoundedSum(FinanceUtils
							.multiplyToString(
									(String) sharesByStock.get(s_[i]),
									(String) costByStock.get(s_[i])), totalInv);
					totalGain = FinanceUtils.addToRoundedSum(dg, totalGain);
				}
			} catch (Exception e) {
			}

		}

		// Add cash
		if (cashBalance != null && !"".equals(cashBalance.trim())) {
			// Cash adds to market value only, not to the invested total or the gains.
			todaysValue = FinanceUtils.addToRoundedSum(cashBalance,
					todaysValue);
		}

		String tgp = FinanceUtils.percentOfRatio(totalInv, totalGain);
		// Only non-empty, non-negative results get "+", so getChangeColor colours them green; the
		// amount takes the sign of the percentage.
		if (!(tgp.startsWith("-")) && !"".equals(tgp)) {
			tgp = "+" + tgp;
			totalGain = "+" + totalGain;
		}

		// updateWidget escapes "%" as "%25" before parsing, so it is turned back here for display.
		tgp = tgp.replace("%25", "%");

		String todaysGain = FinanceUtils.formatPercentChange(todaysValue, todaysGainAmt);
		todaysGain = todaysGain.replace("%25", "%");

		// The daily amount takes its "+" from the daily percentage, keeping both in one colour.
		if (todaysGain.startsWith("+")) {
			todaysGainAmt = "+" + todaysGainAmt;
		}

		data.put("totalMarketValue",
				FinanceUtils.formatMoneyString(todaysValue));
		data.put("dailyGainTotal", todaysGainAmt);
		data.put("dailyGainTotalPer", todaysGain);
		data.put("totalGainPercent", tgp);
		data.put("totalGain", totalGain);

		return data;
	}

	static void loadPortfolioSettings(Context context, String value) {
		SharedPreferences prefs = context.getSharedPreferences(
				"MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);

		// Only the first field is the portfolio name; "Growth,NA,true" loads "Growth".
		value = value.split(",")[0];
		if (!"No Portfolio".equalsIgnoreCase(value)) {
			// Keys are the portfolio name plus a suffix; a portfolio without stored symbols gets a
			// fixed list of seven tickers.
			portfolioSymbols = prefs.getString(value + "_symbols",
					"GOOGL,MSFT,AMZN,INTC,ORCL,AAPL,IBM");

			String sharesByStockString = prefs.getString(
					value + "_STOCK_SHARES", "");
			String costByStockString = prefs.getString(value + "_STOCK_COST",
					"");
			String feeByStockString = prefs.getString(value + "_STOCK_FEE", "");
			cashBalance = prefs.getString(value + "_CASH_BALANCE", "");

			// The three tables are rebuilt from strings in one format and are looked up by symbol
			// in the summary and single-symbol paths.
			sharesByStock = FinanceUtils.parseKeyValueMap(sharesByStockString);
			costByStock = FinanceUtils.parseKeyValueMap(costByStockString);
			feeByStock = FinanceUtils.parseKeyValueMap(feeByStockString);
		}
	}

	private static RemoteViews bindClickIntents(Context context, int appWidgetId, RemoteViews rv, Class activityClass, String symbol, String name, boolean isFutures) {
		/* When the widget is clicked, jump to the given screen */
		Intent clickIntent = new Intent(context, activityClass);

		Bundle b = new Bundle();
		b.putString("market", "US");
		b.putString("fromWidget", "YES");
		b.putString("symbol", symbol);
		b.putString("title", name);
		
		if (isFutures) {
			b.putString("name", name);
			String baseCode = ContractCatalog.symbolPrefix(symbol);
			b.putString("baseCode", baseCode);
			// The unit comes from a comma-built lookup of ContractCatalog.commodities keyed by the
			// symbol's prefix.
			b.putString("unit", FinanceUtils.trimZeroToEmpty((String) (ContractCatalog.buildLookup(ContractCatalog.commodities, ",").get(baseCode))));
		}
		
		clickIntent.putExtras(b);

		PendingIntent mPendingIntent = PendingIntent.getActivity(context,
				appWidgetId, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		/* When the widget is pressed, go get data again */
		Intent updateIntent = new Intent(context, WidgetProvider.class);
		updateIntent.setAction("UPDATE_ACTION");
		// Request code 0 and an equal intent give all widgets one shared refresh PendingIntent;
		// onReceive handles its action.
		PendingIntent refreshIntent = PendingIntent.getBroadcast(context, 0,
				updateIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		// A tap anywhere else on the widget opens the chosen screen.
		rv.setOnClickPendingIntent(R.id.main_linearlayout, mPendingIntent);

		/*
		 * When the name or the total gain is pressed, refresh data
		 */
		rv.setOnClickPendingIntent(R.id.stockname_textview, refreshIntent);
		rv.setOnClickPendingIntent(R.id.total_inv_textview,
				refreshIntent);

		return rv;
	}

	static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, String value) throws ParseException {
		
		// Widgets with no saved setting are left as they are.
		if (value == null || "".equals(value)) {
			return;
		}

		String[] widgetName = value.split(",");

		String portfolioName;
		// "AAPL" means no portfolio and symbol AAPL; "Growth,AAPL" means portfolio Growth and
		// symbol AAPL; a third field "true" drops the background.
		if (widgetName.length == 1) {
			portfolioName = "No Portfolio";
		} else {
			portfolioName = widgetName[0];
			value = widgetName[1];
		}

		String symbols = value.toUpperCase().trim();

		if (!"No Portfolio".equalsIgnoreCase(portfolioName)) {
			// Must run before any table lookup below, because the summary and gain figures read
			// the static tables it fills.
			loadPortfolioSettings(context, portfolioName);
		}

		RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget);

		if (widgetName.length == 3 && "true".equalsIgnoreCase(widgetName[2])) {
			// Resource 0 removes the background drawable.
			rv.setInt(R.id.main_linearlayout, "setBackgroundResource", 0);
		} else {
			rv.setInt(R.id.main_linearlayout, "setBackgroundResource", R.drawable.widget_bg);
		}

		// "NA" or an empty symbol selects the portfolio-summary layout built from
		// portfolioSymbols.
		if (symbols == null || "NA".equals(symbols)
				|| "".equals(symbols)) {

			String csv = FinanceUtils.fetchQuoteLines(portfolioSymbols, "snl1c1p2d1t1", "US");
			// Every "%" is escaped as "%25"; later steps turn "%25" back into "%" before showing
			// it.
			csv = csv.replaceAll("%", "%25");
			List sdata = FinanceUtils.parseCsvQuotes(csv, "US");

			// Build the portfolio summary
			Hashtable data = buildPortfolioSummary(portfolioSymbols, sdata);
			rv.setTextViewText(R.id.stockname_textview, portfolioName);
			rv.setTextColor(R.id.stockname_textview, 0xFF3BB9FF);

			rv.setTextViewText(R.id.last_price_textview, (String) data.get("totalMarketValue"));

			// The daily amount and percentage share one colour, taken from the percentage's sign.
			int todaysColor = getChangeColor((String) data.get("dailyGainTotalPer"));
			rv.setTextViewText(R.id.last_change_textview, (String) data.get("dailyGainTotal"));
			rv.setTextColor(R.id.last_change_textview, todaysColor);

			rv.setTextViewText(R.id.last_per_change_textview, (String) data.get("dailyGainTotalPer"));
			rv.setTextColor(R.id.last_per_change_textview, todaysColor);

			rv.setTextViewText(R.id.total_inv_textview, (String) data.get("totalGain"));
			rv.setTextColor(R.id.total_inv_textview, getChangeColor((String) data.get("totalGainPercent")));

			rv.setTextViewText(R.id.total_inv_per_textview, (String) data.get("totalGainPercent"));
			rv.setTextColor(R.id.total_inv_per_textview, getChangeColor((String) data.get("totalGainPercent")));

			String d = formatDate(new Date(), "yyyy-MM-dd");
			rv.setTextViewText(R.id.last_trade_date_textview, d);

			// Last updated:
			String t = formatDate(new Date(), "h:mm a");
			rv.setTextViewText(R.id.last_updated_time_textview, t);

			// A tap opens Main with the portfolio name as title.
			appWidgetManager.updateAppWidget(appWidgetId,
					bindClickIntents(context, appWidgetId, rv, Main.class, symbols, portfolioName, false));

			return;
		}

		// For currencies
		if (symbols.endsWith("=X")) {
			// For "EUR-USD=X", "EUR-USD" is shown and "EURUSD" is fetched.
			String currency = symbols.replace("=X", "");

			String csv = FinanceUtils.fetchQuoteInfo(currency.replace("-", ""), "CURRENCY", false);

			List sdata = new ArrayList();
			if (csv != null) {
				sdata = FinanceUtils.parseQuoteJson(csv);
			}

			// An empty list, including when nothing was fetched, throws here; the callers catch
			// and log it.
			Map data = (Map) sdata.get(0);

			rv.setTextViewText(R.id.stockname_textview, currency);
			rv.setTextColor(R.id.stockname_textview, 0xFF3BB9FF);

			rv.setTextViewText(R.id.last_price_textview, (String) data.get("l"));

			int profitLossColor = getChangeColor((String) data.get("c"));

			rv.setTextViewText(R.id.last_change_textview, (String) data.get("c"));
			rv.setTextColor(R.id.last_change_textview, profitLossColor);

			// The "cp" value is shown with "%" appended.
			rv.setTextViewText(R.id.last_per_change_textview, (String) data.get("cp") + "%");
			rv.setTextColor(R.id.last_per_change_textview, profitLossColor);

			String d = formatDate(new Date(), "yyyy-MM-dd");
			rv.setTextViewText(R.id.last_trade_date_textview, d);

			// Last updated:
			String t = formatDate(new Date(), "h:mm a");
			rv.setTextViewText(R.id.last_updated_time_textview, t);

			appWidgetManager.updateAppWidget(appWidgetId, bindClickIntents(context, appWidgetId, rv, CurrencyTabs.class, symbols, null, false));

			return;
		}

		rv.setTextViewText(R.id.stockname_textview, symbols);
		rv.setTextColor(R.id.stockname_textview, 0xFF3BB9FF);

		if (!"".equals(symbols)) {

			String csv = FinanceUtils.fetchQuoteLines(symbols, "snl1c1p2d1t1", "US");
			if (csv == null) {
				// Without quote data the widget keeps its previous view.
				return;
			}

			csv = csv.replaceAll("%", "%25");
			List sdata = FinanceUtils.parseCsvQuotes(csv, "US");

			// Are we looking at futures?
			if (symbols.endsWith(".NYM")
					|| symbols.endsWith(".CBT")
					|| symbols.endsWith(".CMX")
					|| symbols.endsWith(".CME")
					|| symbols.endsWith(".NYB")) {
				String lp = ((String[]) sdata.get(0))[2];
				// A futures quote with a zero last price is replaced by the rows from
				// CommodityFuture.scrapeYahooQuotes.
				if ("0.00".equals(lp) || "0".equals(lp)) {
					sdata = CommodityFuture.scrapeYahooQuotes(symbols);
				}
			}

			if (sdata != null && sdata.size() > 0) {
				String lp = ((String[]) sdata.get(0))[2];
				rv.setTextViewText(R.id.last_price_textview, lp);

				String dc = ((String[]) sdata.get(0))[3];
				int profitLossColor = Color.WHITE;
				// Red for a leading "-", green when the parsed change is above zero, white
				// otherwise.
				if (dc.startsWith("-")) {
					profitLossColor = Color.RED;
				}

				if (FinanceUtils.toDoubleOrZero(dc) > 0) {
					profitLossColor = Color.GREEN;
				}

				if (dc.startsWith("-")) {
					profitLossColor = Color.RED;
				}

				String dcp = ((String[]) sdata.get(0))[4];

				// Drops both the escaped and plain percent signs so the number can be formatted;
				// "%" is added again on display.
				dcp = dcp.replace("%25", "%").replace("%", "");

				rv.setTextViewText(R.id.last_change_textview, FinanceUtils.formatCurrencyNoDollar(dc));
				rv.setTextColor(R.id.last_change_textview, profitLossColor);

				rv.setTextViewText(R.id.last_per_change_textview, FinanceUtils.formatCurrencyNoDollar(dcp) + "%");
				rv.setTextColor(R.id.last_per_change_textview, profitLossColor);

				String d = formatDate(new Date(), "yyyy-MM-dd");
				rv.setTextViewText(R.id.last_trade_date_textview, d);

				// Last updated:
				String t = formatDate(new Date(), "h:mm a");
				rv.setTextViewText(R.id.last_updated_time_textview, t);

				// Gain/loss figures are only shown when a portfolio is selected
				if (!"No Portfolio".equalsIgnoreCase(portfolioName)) {
					if (!"".equals(symbols)) {
						if (symbols.endsWith(".NYM")
								|| symbols.endsWith(".CBT")
								|| symbols.endsWith(".CMX")
								|| symbols.endsWith(".CME")
								|| symbols.endsWith(".NYB")) {

							// For futures, the portfolio name is looked up as a commodity, and the
							// contract's expiry is parsed as MM-dd-yyyy and shown as "MMM dd,
							// yyyy".
							int x = ContractCatalog.indexOfCommodity(portfolioName);
							Map futuresExpDates = FinanceUtils.buildMap(ContractCatalog.contractsByCommodity[x], ",");

							String expd = (String) futuresExpDates.get(symbols);

							SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy");
							Date date = formatter.parse(expd);

							rv.setTextViewText(R.id.total_inv_textview, portfolioName);
							rv.setTextViewText(R.id.total_inv_per_textview, formatDate(date, "MMM dd, yyyy"));
							rv.setTextColor(R.id.total_inv_per_textview, Color.WHITE);
						} else {
							String qty = (String) sharesByStock.get(symbols);
							String cost = (String) costByStock.get(symbols);
							String fee = (String) feeByStock.get(symbols);

							// The percentage gain below is dg relative to this combined value of
							// quantity, cost and fee.
							String s = FinanceUtils.absProductPlus(qty, cost, fee);

							String dg = FinanceUtils.computeGainLoss(qty, cost, lp, fee);
							String dgp = FinanceUtils.computePercentOfValue(s, dg);

							if (!dgp.startsWith("-") && !"".equals(dgp)) {
								dgp = "+" + dgp;
							}

							// The "+" on the amount is tested on dgp, which already carries its
							// own "+", so amount and percentage get the same sign.
							if (!dgp.startsWith("-") && !"".equals(dgp)) {
								dg = "+" + dg;
							}

							rv.setTextViewText(R.id.total_inv_textview, dg);
							rv.setTextColor(R.id.total_inv_textview, getChangeColor(dgp));

							dgp = dgp.replace("%25", "%");
							rv.setTextViewText(R.id.total_inv_per_textview, dgp);
							rv.setTextColor(R.id.total_inv_per_textview, getChangeColor(dgp));
						}
					}
				}
			}

			// Click causes the quote details screen to display
			if (symbols.endsWith(".NYM")
					|| symbols.endsWith(".CBT")
					|| symbols.endsWith(".CMX")
					|| symbols.endsWith(".CME")
					|| symbols.endsWith(".NYB")) {
				// Futures clicks also send the name, base code and unit to the details screen.
				appWidgetManager.updateAppWidget(appWidgetId, bindClickIntents(context, appWidgetId, rv, QuoteDetails.class, symbols, portfolioName, true));
			} else {
				appWidgetManager.updateAppWidget(appWidgetId, bindClickIntents(context, appWidgetId, rv, QuoteDetails.class, symbols, null, false));
			}
		}
	}

	private void updateAllWidgets(Context context) {
		ComponentName thisWidget = new ComponentName(context, WidgetProvider.class);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

		for (int appWidgetId : allWidgetIds) {
			try {
				// Each widget is updated on its own, so one that throws does not stop the rest.
				String widgetTitle = WidgetConfigure.getWidgetTitle(context, appWidgetId);
				updateWidget(context, appWidgetManager, appWidgetId, widgetTitle);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		for (int appWidgetId : appWidgetIds) {
			// Drops each removed widget's stored setting.
			WidgetConfigure.removeWidgetTitle(context, appWidgetId);
		}

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if (action != null) {
			// Refresh taps are handled here and not passed to the base class; all other actions go
			// to super, which dispatches onUpdate and onDeleted.
			if (action.equals("UPDATE_ACTION")) {

				LoadingTask lt = new LoadingTask(context);
				// execute returns right away; the widgets are redrawn from the background step.
				lt.execute(new Context[]{context});
				return;
			}
		}

		super.onReceive(context, intent);
	}

	/**
	 * Update all widgets
	 */
	@Override
	public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
		AsyncTask.execute(new Runnable() { public void run() {
			final int N = appWidgetIds.length;

			// updateWidget fetches quotes on this thread, a background one as in LoadingTask, not the
			// receiver's main thread. permitAll stops StrictMode from rejecting that network access.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);

			// Each widget is updated in its own try, so one widget's failure does not stop the
			// others.
			for (int i = 0; i < N; i++) {
				int appWidgetId = appWidgetIds[i];
				try {
					String widgetTitle = WidgetConfigure.getWidgetTitle(context, appWidgetId);
					updateWidget(context, appWidgetManager, appWidgetId, widgetTitle);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}});
	}

}
