/*
 * Shows one quote per widget instance, either a stock or, for symbols ending in "=X", a currency
 * pair. updateWidget reads the widget's comma-separated setting string, fetches and parses the
 * quote through FinanceUtils, and pushes a RemoteViews built from it. The onUpdate and
 * UPDATE_ACTION paths both run that work off the main thread. Tapping the widget body opens a
 * detail activity, and tapping the symbol or price label broadcasts UPDATE_ACTION back here. That
 * broadcast shows a loading layout first and then rebuilds every instance of this provider.
 */
package com.rentabex;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WidgetProvider1x1 extends AppWidgetProvider {

	/**
	 * Colours by the leading sign only: "-0.42" gives red, "+0.42" gives green, and anything else,
	 * such as "0.42" or "0.00", stays white.
	 */
	private static int colorForChange(String changeStr) {
		int color = Color.WHITE;
		if (changeStr.startsWith("-"))
			color = Color.RED;
		if (changeStr.startsWith("+"))
			color = Color.GREEN;
		return color;
	}

	/**
	 * The request code is the widget id, so each widget keeps its own activity PendingIntent and
	 * its own extras under FLAG_UPDATE_CURRENT. Without it, the last widget drawn would overwrite
	 * the symbol for all of them. The whole layout opens the activity, while the symbol and price
	 * labels get the shared refresh broadcast.
	 */
	private static RemoteViews setClickIntents(Context context,
			int appWidgetId, RemoteViews views, Class clz, String stock,
			String pKey, boolean portfolioIsOn) {
		Intent intent = new Intent(context, clz);

		Bundle bundle = new Bundle();
		bundle.putString("market", "US");
		bundle.putString("fromWidget", "YES");
		bundle.putString("symbol", stock);
		bundle.putString("title", pKey);
		intent.putExtras(bundle);

		PendingIntent pendingIntent = PendingIntent.getActivity(context,
				appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT
						| PendingIntent.FLAG_IMMUTABLE);

		PendingIntent pi2 = refreshIntent(context);
		views.setOnClickPendingIntent(R.id.mainLayout, pendingIntent);
		views.setOnClickPendingIntent(R.id.lblSymbol, pi2);
		views.setOnClickPendingIntent(R.id.lblLast, pi2);
		return views;
	}

	/** UPDATE_ACTION back to this provider, which refreshes all widgets. */
	private static PendingIntent refreshIntent(Context context) {
		Intent intent2 = new Intent(context, WidgetProvider1x1.class);
		intent2.setAction("UPDATE_ACTION");
		return PendingIntent.getBroadcast(context, 0, intent2,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * The setting string's second comma field is the symbol when there is more than one field. For
	 * example, "My,msft ,true" yields "MSFT" and a transparent background, while "AAPL" alone is
	 * used whole.
	 */
	static void updateWidget(Context context, AppWidgetManager appWidgetManager,
			int appWidgetId, String widgetTitle) {
		if (widgetTitle == null || "".equals(widgetTitle))
			return;
		String titles[] = widgetTitle.split(",");
		String stock = widgetTitle;
		if (titles.length != 1) {
			stock = titles[1];
		}
		stock = stock.toUpperCase().trim();

		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.widgetsizelarge11x);

		// Only a third field equal to "true", in any case, clears the background.
		if (titles.length == 3 && "true".equalsIgnoreCase(titles[2])) {
			views.setInt(R.id.mainLayout, "setBackgroundResource", 0);
		} else {
			views.setInt(R.id.mainLayout, "setBackgroundResource",
					R.drawable.appwidget_bg);
		}

		int color = Color.WHITE;
		// Currency path: "EUR-USD=X" shows "EUR-USD" but queries "EURUSD". When the fetch returns
		// null, rows stays empty and get(0) throws. The caller then catches it.
		if (stock.endsWith("=X")) {
			String currency = stock.replace("=X", "");
			String s = currency.replace("-", "");
			String result = FinanceUtils.fetchQuoteInfo(s, "CURRENCY", false);
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			Map<String, String> map = null;
			if (result != null) {
				rows = FinanceUtils.parseQuoteJson(result);
			}
			map = rows.get(0);

			views.setTextViewText(R.id.lblSymbol, currency);
			views.setTextColor(R.id.lblSymbol, 0xFF3BB9FF);

			views.setTextViewText(R.id.lblLast, map.get("l"));
			color = colorForChange(map.get("c"));
			views.setTextViewText(R.id.lblChange, map.get("c"));
			views.setTextColor(R.id.lblChange, color);

			views.setTextViewText(R.id.lblChangePer, map.get("cp") + "%");
			views.setTextColor(R.id.lblChangePer, color);
			appWidgetManager.updateAppWidget(
					appWidgetId,
					setClickIntents(context, appWidgetId, views,
							CurrencyTabs.class, stock, null, false));
			return;
		}

		// A symbol that trims to empty returns before updateAppWidget is called, so the widget
		// keeps whatever it last showed.
		views.setTextViewText(R.id.lblSymbol, stock);
		views.setTextColor(R.id.lblSymbol, 0xFF3BB9FF);
		if ("".equals(stock)) {
			return;
		}
		String result = FinanceUtils
				.fetchQuoteLines(stock, "snl1c1p2d1t1", "US");
		if (result == null) {
			return;
		}
		// Every "%" is encoded as "%25" before parsing, and the percent column is decoded again
		// below. For example, "+1.25%" becomes "+1.25%25", then "+1.25%", then "+1.25".
		result = result.replaceAll("%", "%25");
		List<String[]> rows = FinanceUtils.parseCsvQuotes(result, "US");

		// Column 2 is shown as the last price, column 3 as the change and column 4 as the percent
		// change.
		if (rows != null && rows.size() > 0) {
			views.setTextViewText(R.id.lblLast, rows.get(0)[2]);

			String changeStr = rows.get(0)[3];
			// The red test runs again after the green one so that it wins. "1.5" gives green,
			// "-0.3" gives red, and "0" or unparsable text stays white.
			color = Color.WHITE;
			if (changeStr.startsWith("-"))
				color = Color.RED;

			double changeDouble = FinanceUtils.toDoubleOrZero(changeStr);
			if (changeDouble > 0)
				color = Color.GREEN;
			if (changeStr.startsWith("-"))
				color = Color.RED;

			String cp = rows.get(0)[4];
			cp = cp.replace("%25", "%");
			cp = cp.replace("%", "");
			views.setTextViewText(R.id.lblChange,
					FinanceUtils.formatCurrencyNoDollar(changeStr));
			views.setTextColor(R.id.lblChange, color);
			views.setTextViewText(R.id.lblChangePer,
					FinanceUtils.formatCurrencyNoDollar(cp) + "%");
			views.setTextColor(R.id.lblChangePer, color);
		}

		// This runs even when no rows were parsed, so the widget then shows just the symbol with
		// working click targets.
		appWidgetManager.updateAppWidget(
				appWidgetId,
				setClickIntents(context, appWidgetId, views,
						QuoteDetails.class, stock, null, false));
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		// Drops the stored setting string of each removed widget.
		for (int appWidgetId : appWidgetIds) {
			WidgetConfigure.removeWidgetTitle(context, appWidgetId);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// UPDATE_ACTION is handled here and returns early. All other actions go to the superclass,
		// which dispatches onUpdate and onDeleted.
		if (action != null && action.equals("UPDATE_ACTION")) {
			RefreshTask rt = new RefreshTask(context);
			rt.execute(new Context[] { context });
			return;
		}

		super.onReceive(context, intent);
	}

	/**
	 * Runs on the RefreshTask background thread. When one widget fails, it gets a bare layout
	 * whose tap broadcasts refresh again so the user can retry, and the loop continues with the
	 * next id.
	 */
	private void refreshAllWidgets(Context context) {
		ComponentName thisWidget = new ComponentName(context,
				WidgetProvider1x1.class);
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
				RemoteViews views = new RemoteViews(context.getPackageName(),
						R.layout.widgetsizelarge11x);
				views.setOnClickPendingIntent(R.id.mainLayout, refreshIntent(context));
				appWidgetManager.updateAppWidget(appWidgetId, views);
			}
		}
	}

	/**
	 * onPreExecute puts "Loading..." on every widget, and the background step rebuilds them
	 * all, including the network fetch.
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
			// The background step ignores the varargs and uses the context given to the
			// constructor.
			WidgetProvider1x1.this.refreshAllWidgets(context);
			return "";
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ComponentName thisWidget = new ComponentName(context,
					WidgetProvider1x1.class);
			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(context);
			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
			for (int i = 0; i < appWidgetIds.length; i++) {
				int appWidgetId = appWidgetIds[i];
				try {

					// This fresh RemoteViews replaces the whole widget, so only the "Loading..."
					// label is set until the background step redraws it.
					RemoteViews widgetViews = new RemoteViews(
							context.getPackageName(),
							R.layout.widgetsizelarge11);

					widgetViews.setTextViewText(R.id.lblSymbol, "Loading...");

					appWidgetManager.updateAppWidget(appWidgetId, widgetViews);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onUpdate(final Context context, final AppWidgetManager appWidgetManager,
			final int[] appWidgetIds) {
		AsyncTask.execute(new Runnable() { public void run() {
			// updateWidget fetches quotes on the calling thread, here a background one as in
			// RefreshTask, and permitAll stops StrictMode from rejecting that network access.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
			// A failure for one widget is only logged, and the remaining widgets are still
			// updated.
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
