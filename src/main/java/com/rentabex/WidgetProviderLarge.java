/*
 * Shows a stock portfolio as a paged table of five rows per page. Row 0 holds portfolio totals and
 * each later row holds one quote. updateWidget loads the portfolio from SharedPreferences into
 * static fields, fetches CSV quotes for its symbols, caches the parsed rows per widget id, and
 * calls renderPage. renderPage rebuilds rowData through buildRows and computeTotals, then fills
 * the rows for the current page. All this state is static and shared by every widget of this
 * provider, including the single pageIndex. loadPortfolio must therefore run before the totals are
 * computed, and concurrent updates see each other's data. NEXT_ACTION pages through the cached
 * rows without a fetch, and REFRESH_ACTION refetches every widget.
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class WidgetProviderLarge extends AppWidgetProvider {


	/**
	 * Per-symbol share counts, costs and fees, stored as strings keyed by symbol. They are
	 * replaced on each loadPortfolio.
	 */
	static Hashtable shares = new Hashtable();
	static Hashtable costs = new Hashtable();
	static Hashtable fees = new Hashtable();
	static Hashtable quoteTable = new Hashtable();
	/**
	 * Comma-separated symbols of the last loaded portfolio, in the order the quote rows come back.
	 */
	static String symbols;
	static String cashBalance;

	/**
	 * Parsed quote rows keyed by the widget id as a string, so NEXT_ACTION can re-render a page
	 * without fetching again.
	 */
	static Hashtable listsByWidget = new Hashtable();

	/**
	 * Five maps, one per visible row slot, each from a "row column" key such as "23" to a view id.
	 */
	private static List<Map<String, Integer>> rowViewIds = new ArrayList<Map<String, Integer>>();
	/**
	 * Display rows from the last buildRows: a totals row followed by one row per quote, each with
	 * keys text11 to text16.
	 */
	private static List<Map<String, String>> rowData = new ArrayList<Map<String, String>>();

	/**
	 * Zero-based page index shared by all widgets. It is wrapped back to 0 in renderPage when it
	 * passes the last page.
	 */
	static int pageIndex = 0;
	
	/**
	 * Click target of each of the five row slots, in slot order.
	 */
	static int[] rowButtonIds = new int[] { R.id.lblButton1, R.id.lblButton2,
			R.id.lblButton3, R.id.lblButton4, R.id.lblButton5 };

	/**
	 * Same sign rule as the single-quote widget, with null treated as white.
	 */
	private static int colorForChange(String changeStr) {
		if (changeStr == null) {
			return Color.WHITE;
		}
		int color = Color.WHITE;
		if (changeStr.startsWith("-"))
			color = Color.RED;
		if (changeStr.startsWith("+"))
			color = Color.GREEN;
		return color;
	}

	/**
	 * Pairs the i-th symbol with the i-th quote row. A row that is missing or fails is skipped
	 * silently, and only symbols with a share count contribute. Market value is shares × close,
	 * daily gain is shares × change, and cost is shares × unit cost. Gain comes from
	 * computeGainLoss, with fees included. Cash balance is then added to market value. A blank
	 * symbol list returns an empty table, which makes buildRows blank the totals text.
	 */
	public static Hashtable computeTotals(String symbols, List<String[]> rows) {
		Hashtable table = new Hashtable();

		if (symbols == null || symbols.trim().equals("")) {
			return table;
		}
		String totalMarketValue = "";
		String totalCost = "";
		String totalGain = "";
		String dailyGainTotal = "";
		String[] s = symbols.split(",");
		for (int i = 0; i < s.length; i++) {
			try {
				String closePrice = rows.get(i)[2];
				String daily = rows.get(i)[3];
				// A close field containing "%" is treated as 1 in the products below.
				if (closePrice != null && closePrice.indexOf("%") != -1) {
					closePrice = "1";
				}

				if (shares.get(s[i]) != null) {
					String marketValue = FinanceUtils.multiplyToString(
							(String) shares.get(s[i]), closePrice);

					String dailyGain = FinanceUtils.multiplyToString(
							(String) shares.get(s[i]), daily);

					totalMarketValue = FinanceUtils.addToRoundedSum(marketValue,
							totalMarketValue);
					dailyGainTotal = FinanceUtils.addToRoundedSum(dailyGain,
							dailyGainTotal);

					String p = FinanceUtils.computeGainLoss(
							(String) shares.get(s[i]), (String) costs.get(s[i]),
							closePrice, (String) fees.get(s[i]));

					String v = FinanceUtils.multiplyToString(
							(String) shares.get(s[i]), (String) costs.get(s[i]));
					totalCost = FinanceUtils.addToRoundedSum(v, totalCost);
					totalGain = FinanceUtils.addToRoundedSum(p, totalGain);
				}
			} catch (Exception ex) {

			}
		}

		String cashBalanceStr = cashBalance;
		if (cashBalanceStr != null && !"".equals(cashBalanceStr.trim())) {
			totalMarketValue = FinanceUtils.addToRoundedSum(cashBalance,
					totalMarketValue);
		}
		String totalGainPercentage = FinanceUtils.percentOfRatio(totalCost,
				totalGain);
		// The "+" is added to both gain and percentage only when the percentage is non-empty and
		// not negative.
		if (!totalGainPercentage.startsWith("-")
				&& !"".equals(totalGainPercentage)) {
			totalGainPercentage = "+" + totalGainPercentage;
			totalGain = "+" + totalGain;
		}
		totalGainPercentage = totalGainPercentage.replace("%25", "%");
		String dailyGainTotalPer = FinanceUtils.formatPercentChange(
				totalMarketValue, dailyGainTotal);
		dailyGainTotalPer = dailyGainTotalPer.replace("%25", "%");
		// The daily total takes its "+" from the sign of its percentage, not from its own text.
		if (dailyGainTotalPer.startsWith("+")) {
			dailyGainTotal = "+" + dailyGainTotal;
		}
		table.put("totalMarketValue",
				FinanceUtils.formatMoneyString(totalMarketValue));
		table.put("dailyGainTotal", dailyGainTotal);
		table.put("dailyGainTotalPer", dailyGainTotalPer);
		table.put("totalGainPercent", totalGainPercentage);
		table.put("totalGain", totalGain);
		return table;
	}

	/**
	 * rowData is replaced rather than cleared, so a render always reflects only these quotes.
	 * Column 3 shows change with percent, column 5 shows market value, and column 6 shows gain
	 * with its percentage.
	 */
	private static void buildRows(List<String[]> stockQuotes, String portfolioTitle) {
		rowData = new ArrayList<Map<String, String>>();
		String gainPercent;
		String gain;
		String gainLossDisplay;
		Hashtable totals = computeTotals(symbols, stockQuotes);

		gainLossDisplay = (String) totals.get("totalGain") + " ("
				+ (String) totals.get("totalGainPercent") + ")";
		if (totals.get("totalGain") == null
				|| "".equalsIgnoreCase((String) totals.get("totalGain"))) {
			gainLossDisplay = "";
		}

		String dailyGainDis = (String) totals.get("dailyGainTotal") + " ("
				+ (String) totals.get("dailyGainTotalPer") + ")";
		String dailyLable = "Daily Change";
		if (totals.get("dailyGainTotal") == null
				|| "".equalsIgnoreCase((String) totals.get("dailyGainTotal"))) {
			dailyGainDis = "";
			dailyLable = "";
		}

		Map row0 = new HashMap();
		row0.put("text11", portfolioTitle);
		row0.put("text12", dailyLable);
		row0.put("text13", dailyGainDis);
		row0.put("text14", "Portfolio Value");
		row0.put("text15", (String) totals.get("totalMarketValue"));
		row0.put("text16", gainLossDisplay);
		rowData.add(row0);

		for (int i = 0; i < stockQuotes.size(); i++) {
			String[] array = stockQuotes.get(i);
			// This edits the cached array in place. Decoding "%25" and then stripping "%" gives
			// the same result on a second pass, so a re-render from the cache is unaffected. For
			// example, "-0.75%25" becomes "-0.75", giving "-0.42 (-0.75%)".
			array[4] = array[4].replace("%25", "%");
			array[4] = array[4].replace("%", "");
			String lastChange = array[3] + " (" + array[4] + "%)";

			String s = (String) shares.get(array[0]);
			String vc = (String) costs.get(array[0]);
			String c = (String) fees.get(array[0]);
			String marketValue = FinanceUtils.multiplyToString(s, array[2]);
			vc = FinanceUtils.absProductPlus(s, vc, c);
			gainLossDisplay = FinanceUtils.computeGainLoss(s,
					(String) costs.get(array[0]), array[2],
					(String) fees.get(array[0]));
			gainPercent = FinanceUtils.computePercentOfValue(vc,
					gainLossDisplay);
			// Both checks test gainPercent, so a non-negative, non-empty percentage puts "+" on
			// both the percentage and the gain amount.
			if (!gainPercent.startsWith("-") && !"".equals(gainPercent)) {
				gainPercent = "+" + gainPercent;
			}
			if (!gainPercent.startsWith("-") && !"".equals(gainPercent)) {
				gainLossDisplay = "+" + gainLossDisplay;
			}
			gain = "";
			if (!"".equals(gainLossDisplay)) {
				gain = gainLossDisplay + " (" + gainPercent + ")";
			}
			gain = gain.replace("%25", "%");
			String name = array[1];
			// The name is cut to 16 characters only when a market value is shown.
			if (!"".equals(marketValue)
					&& FinanceUtils.trimZeroToEmpty(name).length() > 16) {
				name = name.substring(0, 16);
			}

			Map row = new HashMap();
			row.put("text11", array[0]);
			row.put("text12", array[2]);
			row.put("text13", lastChange);
			row.put("text14", name);
			row.put("text15", marketValue);
			row.put("text16", gain);
			rowData.add(row);
		}
	}

	static void loadPortfolio(Context context, String portfolioTitle) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);

		// "No Portfolio" loads nothing, so the static fields keep the previous portfolio's values.
		// A portfolio without stored symbols falls back to the default list.
		if (!"No Portfolio".equalsIgnoreCase(portfolioTitle)) {

			String sym = sharedPreferences.getString(portfolioTitle + "_symbols",
					"GOOGL,MSFT,AMZN,INTC,ORCL,AAPL,IBM");
			String sharesStr = sharedPreferences.getString(portfolioTitle
					+ "_STOCK_SHARES", "");
			String cost = sharedPreferences.getString(portfolioTitle + "_STOCK_COST",
					"");
			String fee = sharedPreferences
					.getString(portfolioTitle + "_STOCK_FEE", "");
			cashBalance = sharedPreferences.getString(portfolioTitle
					+ "_CASH_BALANCE", "");

			shares = FinanceUtils.parseKeyValueMap(sharesStr);
			costs = FinanceUtils.parseKeyValueMap(cost);
			fees = FinanceUtils.parseKeyValueMap(fee);
			symbols = sym;
		}

		// "Major Indices" replaces its symbols with the part after ":" in the first entry of
		// MarketSources.symbolGroups. The shares, costs and fees read above still apply.
		if ("Major Indices".equalsIgnoreCase(portfolioTitle)) {
			symbols = MarketSources.symbolGroups[0].split(":")[1];
		}
	}

	static void renderPage(Context context, AppWidgetManager appWidgetManager,
			int appWidgetId, String widgetTitle, List<String[]> stockQuotes) {
		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.widgetsizelarge);

		String portfolioTitle = widgetTitle;
		String titles[] = widgetTitle.split(",");
		// Unlike the single-quote widget, here the second comma field set to "true" clears the
		// background, and the first field is the portfolio name.
		if (titles.length > 1 && "true".equals(titles[1])) {
			views.setInt(R.id.mainLayout, "setBackgroundResource", 0);
		} else {
			views.setInt(R.id.mainLayout, "setBackgroundResource",
					R.drawable.appwidget_bg);
		}

		if (titles.length > 1) {
			portfolioTitle = titles[0];
		}

		buildRows(stockQuotes, portfolioTitle);

		initRowIds();
		// totalPageNumber is the last zero-based page. For example, 8 rows give 8/5 = 1, and since
		// 1×5 ≠ 8 it stays 1, for two pages. 10 rows give 2, which drops to 1, and 5 rows give 1,
		// which drops to 0, for one page.
		int totalPageNumber = rowData.size() / 5;
		if (totalPageNumber * 5 == rowData.size()) {
			totalPageNumber -= 1;
		}
		if (WidgetProviderLarge.pageIndex > totalPageNumber) {
			WidgetProviderLarge.pageIndex = 0;
		}
		

		
		for (int row = 0; row < 5; row++) {
			Map<String, Integer> map = WidgetProviderLarge.rowViewIds.get(row);
			Map dataRow = new HashMap();
			// Slots past the end of rowData keep an empty map, so their texts are set to null and
			// blanked.
			int ind = WidgetProviderLarge.pageIndex * 5 + row;

			if (ind < WidgetProviderLarge.rowData.size()) {
				dataRow = WidgetProviderLarge.rowData
						.get(WidgetProviderLarge.pageIndex * 5 + row);
			}

			if (map == null || dataRow == null) {
				return;
			}

			// Builds the key "row column", for example slot 2 and column 3 gives "33".
			int id11 = map.get((row + 1) * 10 + 1 + "");
			int id12 = map.get((row + 1) * 10 + 2 + "");
			int id13 = map.get((row + 1) * 10 + 3 + "");
			int id14 = map.get((row + 1) * 10 + 4 + "");
			int id15 = map.get((row + 1) * 10 + 5 + "");
			int id16 = map.get((row + 1) * 10 + 6 + "");

			String s11 = (String) dataRow.get("text11");
			String s12 = (String) dataRow.get("text12");
			String s13 = (String) dataRow.get("text13");
			String s14 = (String) dataRow.get("text14");
			String s15 = (String) dataRow.get("text15");
			String s16 = (String) dataRow.get("text16");

			views.setTextViewText(id11, s11);
			views.setTextColor(id11, 0xFF3BB9FF);
			views.setTextViewText(id12, s12);
			views.setTextColor(id12, Color.WHITE);
			views.setTextViewText(id13, s13);
			views.setTextColor(id13, colorForChange(s13));
			views.setTextViewText(id14, s14);
			views.setTextColor(id14, Color.WHITE);
			views.setTextViewText(id15, s15);
			views.setTextColor(id15, Color.WHITE);
			views.setTextViewText(id16, s16);
			views.setTextColor(id16, colorForChange(s16));

			// The totals row and a "Major Indices" symbol row open Main, and other rows open the
			// quote detail screen.
			Class clz = QuoteDetails.class;
			if ("Portfolio Value".equalsIgnoreCase(s14)
					|| "Major Indices".equalsIgnoreCase(s11)) {
				clz = Main.class;
			}

			views = setRowClick(context, appWidgetId, views, clz, s11,
					portfolioTitle, rowButtonIds[row]);
		}

		String data = WidgetProvider.formatDate(new Date(),
				"yyyy-MM-dd h:mm a");
		
		views.setTextViewText(R.id.lblButton6, data);
		views.setTextViewText(R.id.lblPageNumber, "page ("
				+ (WidgetProviderLarge.pageIndex + 1) + "/"
				+ (totalPageNumber + 1) + ")");


		// The data URI carries the widget id, so each widget's next-page PendingIntent stays
		// distinct even though all of them use request code 0.
		Intent intent = new Intent(context, WidgetProviderLarge.class);

		intent.setAction("NEXT_ACTION");
		intent.putExtra("appWidgetId", appWidgetId);
		intent.setData(Uri.withAppendedPath(
				Uri.parse(WidgetProviderLarge.uriScheme + "://widget/id/"),
				String.valueOf(appWidgetId)));
		PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		views.setOnClickPendingIntent(R.id.lblNextPage, pending);

		// One refresh PendingIntent is shared by all widgets, and it refreshes every one of them.
		Intent intent2 = new Intent(context, WidgetProviderLarge.class);
		intent2.setAction("REFRESH_ACTION");
		PendingIntent pi2 = PendingIntent.getBroadcast(context, 0, intent2,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		views.setOnClickPendingIntent(R.id.lblRefresh, pi2);
		
		appWidgetManager.updateAppWidget(appWidgetId, views);
	}
	
	/**
	 * Fills one map per slot with keys "11" to "56".
	 */
	private static void initRowIds() {
		// rebuilt on every render, so drop the previous entries first
		WidgetProviderLarge.rowViewIds.clear();

		Map map = new HashMap();
		map.put("11", R.id.lblButton11);
		map.put("12", R.id.lblButton12);
		map.put("13", R.id.lblButton13);
		map.put("14", R.id.lblButton14);
		map.put("15", R.id.lblButton15);
		map.put("16", R.id.lblButton16);
		WidgetProviderLarge.rowViewIds.add(map);

		map = new HashMap();
		map.put("21", R.id.lblButton21);
		map.put("22", R.id.lblButton22);
		map.put("23", R.id.lblButton23);
		map.put("24", R.id.lblButton24);
		map.put("25", R.id.lblButton25);
		map.put("26", R.id.lblButton26);
		WidgetProviderLarge.rowViewIds.add(map);

		map = new HashMap();
		map.put("31", R.id.lblButton31);
		map.put("32", R.id.lblButton32);
		map.put("33", R.id.lblButton33);
		map.put("34", R.id.lblButton34);
		map.put("35", R.id.lblButton35);
		map.put("36", R.id.lblButton36);
		WidgetProviderLarge.rowViewIds.add(map);

		map = new HashMap();
		map.put("41", R.id.lblButton41);
		map.put("42", R.id.lblButton42);
		map.put("43", R.id.lblButton43);
		map.put("44", R.id.lblButton44);
		map.put("45", R.id.lblButton45);
		map.put("46", R.id.lblButton46);
		WidgetProviderLarge.rowViewIds.add(map);

		map = new HashMap();
		map.put("51", R.id.lblButton51);
		map.put("52", R.id.lblButton52);
		map.put("53", R.id.lblButton53);
		map.put("54", R.id.lblButton54);
		map.put("55", R.id.lblButton55);
		map.put("56", R.id.lblButton56);
		WidgetProviderLarge.rowViewIds.add(map);
	}

	/**
	 * All rows share the widget id as request code. The symbol set as the action keeps each row's
	 * PendingIntent and extras separate.
	 */
	private static RemoteViews setRowClick(Context context, int appWidgetId,
			RemoteViews views, Class clz, String stock, String pKey,
			int buttonId) {

		Intent intent = new Intent(context, clz);

		Bundle bundle = new Bundle();
		bundle.putString("market", "US");
		bundle.putString("fromWidget", "YES");
		bundle.putString("symbol", stock);
		bundle.putString("title", pKey);
		intent.putExtras(bundle);

		intent.setAction(stock);

		PendingIntent pendingIntent = PendingIntent.getActivity(context,
				appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT
						| PendingIntent.FLAG_IMMUTABLE);

		views.setOnClickPendingIntent(buttonId, pendingIntent);
		return views;
	}

	static void updateWidget(Context context, AppWidgetManager appWidgetManager,
			int appWidgetId, String widgetTitle) {
		// Quotes are fetched on the calling thread, which is the main thread for the configure
		// screen. permitAll stops StrictMode from rejecting the network access.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		if (widgetTitle == null || "".equals(widgetTitle)) {
			return;
		}

		String cParts[] = widgetTitle.split(",");

		// The first comma field names the portfolio, and loadPortfolio fills the static fields
		// that the fetch and the totals read.
		String portfolioTitle = cParts[0];
		loadPortfolio(context, portfolioTitle);

		String result = FinanceUtils.fetchQuoteLines(symbols, "snl1c1p2d1t1",
				"US");
		result = result.replaceAll("%", "%25");
		List<String[]> stockQuotes = FinanceUtils.parseCsvQuotes(result, "US");

		// Caches the rows before rendering so next-page clicks reuse them.
		listsByWidget.put(appWidgetId + "", stockQuotes);
		renderPage(context, appWidgetManager, appWidgetId, widgetTitle,
				stockQuotes);

	}

	/**
	 * Scheme of the per-widget data URIs used by the next-page intent.
	 */
	private static String uriScheme = "URI_SCHEME";

	/**
	 * Same flow as the single-quote widget: "Loading..." shown first, then all widgets rebuilt in
	 * the background step.
	 */
	protected class RefreshTask extends AsyncTask<Context, Integer, String> {
		Context context;

		public RefreshTask(Context context) {
			this.context = context;
		}

		@Override
		protected String doInBackground(Context... contexts) {
			return loadData(contexts);
		}

		protected String loadData(Context... contexts) {
			WidgetProviderLarge.this.refreshAllWidgets(context);
			return "";
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ComponentName thisWidget = new ComponentName(context,
					WidgetProviderLarge.class);
			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(context);
			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
			for (int i = 0; i < appWidgetIds.length; i++) {
				int appWidgetId = appWidgetIds[i];
				try {

					// The fresh layout blanks every row while it shows "Loading..." in the footer
					// label.
					RemoteViews widgetViews = new RemoteViews(
							context.getPackageName(),
							R.layout.widgetsizelarge);
					
					widgetViews.setTextViewText(R.id.lblButton6, "Loading...");
				

					appWidgetManager.updateAppWidget(appWidgetId, widgetViews);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		for (int appWidgetId : appWidgetIds) {
			WidgetConfigure.removeWidgetTitle(context, appWidgetId);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Advances the page shared by all widgets and re-renders only the clicked widget, using id
		// 0 if the extra is missing. When the cache has no rows for that id, the render throws and
		// the error is only logged. There is no return here, so the action still reaches the
		// superclass afterwards.
		if (action != null && action.equals("NEXT_ACTION")) {
			pageIndex++;
			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(context);
			int appWidgetId = intent.getIntExtra("appWidgetId", 0);
			String widgetTitle = WidgetConfigure.getWidgetTitle(context,
					appWidgetId);
			try {
				List<String[]> list = (List<String[]>) listsByWidget
						.get(appWidgetId + "");
				renderPage(context, appWidgetManager, appWidgetId, widgetTitle,
						list);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		if (action != null && action.equals("REFRESH_ACTION")) {
			RefreshTask rt = new RefreshTask(context);
			rt.execute(new Context[] { context });
			return;
		}

		super.onReceive(context, intent);

	}

	/**
	 * Runs on the RefreshTask background thread, and a failing widget is only logged before the
	 * loop moves on.
	 */
	private void refreshAllWidgets(Context context) {
		ComponentName thisWidget = new ComponentName(context,
				WidgetProviderLarge.class);
		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(context);
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
		for (int appWidgetId : appWidgetIds) {
			String widgetTitle = null;
			try {
				widgetTitle = WidgetConfigure.getWidgetTitle(context,
						appWidgetId);
				updateWidget(context, appWidgetManager, appWidgetId, widgetTitle);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void onUpdate(final Context context, final AppWidgetManager appWidgetManager,
			final int[] appWidgetIds) {
		// Quotes are fetched in the background, as in RefreshTask.
		AsyncTask.execute(new Runnable() { public void run() {
			// No StrictMode change is needed here because updateWidget sets its own thread policy.
			for (int appWidgetId : appWidgetIds) {
				String widgetTitle = null;
				try {
					widgetTitle = WidgetConfigure.getWidgetTitle(context,
							appWidgetId);
					updateWidget(context, appWidgetManager, appWidgetId, widgetTitle);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}});
	}
}
