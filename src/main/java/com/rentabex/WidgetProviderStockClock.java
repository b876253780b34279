/*
 * Drives a home-screen widget that shows a clock, a portfolio's quote list and its totals.
 * onEnabled schedules a repeating alarm to WidgetBroadcastReceiver, and onDisabled cancels it.
 * onReceive turns the refresh action and time ticks into onUpdate for every instance of this
 * provider. onUpdate runs only with network access and calls updateWidget for each widget.
 * updateWidget shows "Loading..." and starts WidgetUpdateTask, which fetches quote lines in the
 * background and then, on the UI thread, builds the full RemoteViews: the clock, a list backed by
 * WidgetService, click intents and the totals from computePortfolioTotals. Portfolio data is read
 * from the "MY_PORTFOLIO_TITLES" preferences under keys prefixed by the portfolio title.
 */
package com.rentabex;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

public class WidgetProviderStockClock extends AppWidgetProvider {

    /**
     * Share counts, buy prices and fees are stored per portfolio as key-value strings keyed by
     * symbol. The i-th marketData row must belong to the i-th symbol, with the price in field 2
     * and the change per share in field 3. Sums are strings built with addToRoundedSum starting
     * from "". A blank symbol list returns an empty table.
     */
    public static Hashtable computePortfolioTotals(SharedPreferences sharedPref, String portfolioTitle,
                                                   String symbols, List marketData) {
        Hashtable totals = new Hashtable();

        String shares = sharedPref.getString(portfolioTitle + "_STOCK_SHARES", "");
        String buyPrices = sharedPref.getString(portfolioTitle + "_STOCK_COST", "");
        String fees = sharedPref.getString(portfolioTitle + "_STOCK_FEE", "");
        String cashBalance = sharedPref.getString(portfolioTitle + "_CASH_BALANCE", "");

        Hashtable sharesMap = FinanceUtils.parseKeyValueMap(shares);
        Hashtable buyPriceMap = FinanceUtils.parseKeyValueMap(buyPrices);
        Hashtable feeMap = FinanceUtils.parseKeyValueMap(fees);

        if (symbols != null && !symbols.trim().equals("")) {
            String[] symbolList = symbols.split(",");

            String totalMarketValue = "";
            String totalGainPerShare = "";
            String totalCost = "";
            String totalGain = "";

            for (int i = 0; i < symbolList.length; i++) {
                try {
                    String[] quote = (String[]) marketData.get(i);
                    String price = quote[2];
                    String changePerShare = quote[3];
                    // A price containing "%" is replaced by "1" before any multiplication.
                    if (price != null && price.indexOf("%") != -1) {
                        price = "1";
                    }
                    String numShares = (String) sharesMap.get(symbolList[i]);

                    // Symbols without a share count add nothing. Any exception, such as a missing
                    // quote row, skips just that symbol.
                    if (numShares != null) {
                        String marketValue = FinanceUtils.multiplyToString(numShares, price);
                        String totalGainDay = FinanceUtils.multiplyToString(numShares, changePerShare);
                        totalMarketValue = FinanceUtils.addToRoundedSum(marketValue, totalMarketValue);
                        totalGainPerShare = FinanceUtils.addToRoundedSum(totalGainDay, totalGainPerShare);

                        String totalGainLoss = FinanceUtils.computeGainLoss((String) sharesMap.get(symbolList[i]),
                                (String) buyPriceMap.get(symbolList[i]), price, (String) feeMap.get(symbolList[i]));
                        String totalBuyCost = FinanceUtils.multiplyToString((String) sharesMap.get(symbolList[i]),
                                (String) buyPriceMap.get(symbolList[i]));
                        totalCost = FinanceUtils.addToRoundedSum(totalBuyCost, totalCost);
                        totalGain = FinanceUtils.addToRoundedSum(totalGainLoss, totalGain);
                    }
                } catch (Exception e) {
                    //ignore
                }
            }

            // Cash counts toward market value only, not toward cost or gain.
            if (cashBalance != null && !"".equals(cashBalance.trim())) {
                totalMarketValue = FinanceUtils.addToRoundedSum(cashBalance, totalMarketValue);
            }

            // Any "%25" in the formatted percentages is turned back into "%" for display.
            String percentOfGain = FinanceUtils.percentOfRatio(totalCost, totalGain).replace("%25","%");
            String percentGainPerShare = FinanceUtils.formatPercentChange(totalMarketValue, totalGainPerShare).replace("%25","%");
            String dailyGainTotalPer = percentGainPerShare;
            // Daily gain gets an explicit "+" whenever its percentage does.
            if (percentGainPerShare.startsWith("+")) {
                totalGainPerShare = "+" + totalGainPerShare;
            }
            // The int cast truncates toward zero: "1234.89" becomes "1234" and "-12.7" becomes
            // "-12".
            if (!"".equals(totalMarketValue)) {
                int total = (int) Double.parseDouble(totalMarketValue);
                totalMarketValue = "" + total;
            }
            if (!"".equals(totalGain)) {
                int totalG = (int) Double.parseDouble(totalGain);
                totalGain = "" + totalG;
            }
            totals.put("totalMarketValue", totalMarketValue);
            totals.put("dailyGainTotal", totalGainPerShare);
            totals.put("dailyGainTotalPer", dailyGainTotalPer);
            totals.put("totalGainPercent", percentOfGain);
            totals.put("totalGain", totalGain);
        }
        return totals;
    }

    /**
     * portF is the stored widget title, "portfolio" optionally followed by ",true" for a
     * transparent background. The placeholder is pushed right away, and the task replaces the
     * whole view when it finishes.
     */
    public static void updateWidget(Context context, AppWidgetManager appWidgetManager,
                                    int appWidgetId, String portF) {

        String portName = portF;
        // WidgetUpdateTask is an inner class, so it needs an enclosing instance.
        new WidgetProviderStockClock().new WidgetUpdateTask(context, portName, appWidgetId, appWidgetManager)
                .execute(new Context[]{context});

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_full_3_5);
        views.setTextViewText(R.id.tv_loading, "Loading...");
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Deletes the stored title of each removed widget.
        for (int appWidgetId : appWidgetIds) {
            WidgetConfigure.removeWidgetTitle(context, appWidgetId);
        }
    }

    @Override
    public void onDisabled(Context context) {
        // The intent must match the one built in onEnabled (same receiver class, request code 0),
        // or cancel would not find the alarm.
        PendingIntent pintent = PendingIntent.getBroadcast(context, 0, new Intent(context, WidgetBroadcastReceiver.class), PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(pintent);
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

    AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, WidgetBroadcastReceiver.class);
        PendingIntent pintent = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_IMMUTABLE);
        // The first alarm fires 3 seconds after enabling and then every 1000 ms of elapsed time,
        // which does not wake a sleeping device.
        alarm.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + (3000), (1000), pintent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both the sync button broadcast and minute ticks refresh every instance; other actions go
        // to the default dispatch.
        if ((intent.getAction() != null && intent.getAction().equals("REFRESH_ACTION"))
                || intent.getAction().compareTo(Intent.ACTION_TIME_TICK) == 0) {
            ComponentName comp = new ComponentName(context.getPackageName(), WidgetProviderStockClock.class.getName());
            AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            onUpdate(context, mgr, mgr.getAppWidgetIds(comp));
            return;
        }
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // Without a network the widgets keep their current views.
        if (!FinanceUtils.isNetworkAvailable(context)) {
            return;
        }

        for (int appWidgetId : appWidgetIds) {
            // Each widget is updated in its own try, so one failure does not stop the rest.
            try {
                updateWidget(context, appWidgetManager, appWidgetId, WidgetConfigure.getWidgetTitle(context, appWidgetId));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected class WidgetUpdateTask extends AsyncTask {
        Context context;
        String title;
        int widgetId;
        AppWidgetManager manager;
        String allQuotes;
        SharedPreferences sharedPref;
        String portfolioTitle;

        public WidgetUpdateTask(Context context, String title, int widgetId, AppWidgetManager manager) {
            super();
            this.context = context;
            this.title = title;
            this.widgetId = widgetId;
            this.manager = manager;
            sharedPref = context.getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
            if (title != null && !"".equals(title)) {
                // The portfolio name is the text before the first comma. It stays null for an
                // empty title, which makes the preference key begin with "null".
                portfolioTitle = title.split(",")[0];
            }
        }

        protected String fetchQuotes(Context... params) {

            // Falls back to the default symbol list shown. "Major Indices" instead uses the part
            // after ':' of the first MarketSources group.
            String quotes = sharedPref.getString(portfolioTitle + "_symbols", "GOOGL,MSFT,AMZN,INTC,ORCL,AAPL,IBM");
            quotes = "Major Indices".equalsIgnoreCase(portfolioTitle) ? MarketSources.symbolGroups[0].split(":")[1] : quotes;

            // The format string is passed to fetchQuoteLines unchanged.
            String url = "sl1c1p2d1t1n";
            String symb = FinanceUtils.fetchQuoteLines(quotes, url, "US");

            // '%' is escaped as "%25" before the quotes are stored and passed in the service
            // intent.
            allQuotes = symb.replaceAll("%", "%25");
            return "";
        }

        protected void showResult(String data) {
            super.onPostExecute(data);

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_full_3_5);

            // Returning before updateAppWidget leaves the widget showing what it had.
            if (allQuotes == null) {
                views.setTextViewText(R.id.tv_loading, portfolioTitle);
                return;
            }

            try {
                // 12-hour time with the leading zero removed: "09:05" becomes "9:05".
                String minute = new SimpleDateFormat("hh:mm").format(Calendar.getInstance().getTime());
                minute = minute.startsWith("0") ? minute.substring(1) : minute;
                String day = new SimpleDateFormat("EEE").format(Calendar.getInstance().getTime());
                String date = new SimpleDateFormat("MMM dd").format(Calendar.getInstance().getTime());
                views.setTextViewText(R.id.tvHourMin, minute);
                views.setTextViewText(R.id.tvDay, day);
                views.setTextViewText(R.id.tvDate, date);

                String quotes = sharedPref.getString(portfolioTitle + "_symbols", "GOOGL,MSFT,AMZN,INTC,ORCL,AAPL,IBM");
                quotes = "Major Indices".equalsIgnoreCase(portfolioTitle) ? MarketSources.symbolGroups[0].split(":")[1] : quotes;

                Intent intent = new Intent(context, WidgetService.class);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                intent.putExtra("allQuotes", allQuotes);
                // Using the intent's own URI as its data makes the intents for different widget
                // ids compare unequal, so each widget gets its own list factory.
                intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
                views.setRemoteAdapter(widgetId, R.id.lvStockQuotes, intent);

                Intent intentDetail = new Intent(context, QuoteDetails.class);
                // The template is mutable so that the list rows' fill-in intents can add their
                // extras.
                PendingIntent pendingIntent2 = PendingIntent.getActivity(context, 0, intentDetail,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                views.setPendingIntentTemplate(R.id.lvStockQuotes, pendingIntent2);

                String[] fields = title.split(",");
                // A second title field of "true" removes the background; otherwise the rounded
                // rectangle is drawn.
                if (fields.length > 1 && "true".equals(fields[1])) {
                    views.setInt(R.id.layoutInner, "setBackgroundResource", 0);
                } else {
                    views.setInt(R.id.layoutInner, "setBackgroundResource", R.drawable.rounded_rectangle);
                }

                Intent active = new Intent(context, WidgetProviderStockClock.class);
                active.setAction("REFRESH_ACTION");
                // The sync button and the clock both send the refresh action back to this
                // provider, where onReceive handles it.
                PendingIntent pending = PendingIntent.getBroadcast(context, 0, active,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                views.setOnClickPendingIntent(R.id.btnSync, pending);
                views.setOnClickPendingIntent(R.id.layoutClock, pending);
                views.setTextViewText(R.id.tv_loading, portfolioTitle);

                Intent mIntent = new Intent(context, Main.class);
                Bundle extras = new Bundle();
                extras.putString("market", "US");
                extras.putString("fromWidget", "YES");
                extras.putString("title", portfolioTitle);
                mIntent.putExtras(extras);
                // Using the widget id as the request code keeps each widget's PendingIntent
                // separate, so FLAG_UPDATE_CURRENT does not overwrite another widget's title
                // extra.
                PendingIntent mPi = PendingIntent.getActivity(context, widgetId, mIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                views.setOnClickPendingIntent(R.id.layoutRow1, mPi);

                if (!"Major Indices".equalsIgnoreCase(portfolioTitle)) {

                    // Totals are computed only for user portfolios, not for "Major Indices".
                    List marketData = FinanceUtils.parseCsvQuotes(allQuotes, "US");
                    Hashtable totals = computePortfolioTotals(sharedPref, portfolioTitle,
                            quotes, marketData);
                    String totalMarketValue = (String) totals.get("totalMarketValue");
                    if (!"".equals(totalMarketValue)) {
                        views.setTextViewText(R.id.tvCost, totalMarketValue);
                    }

                    if (totals.get("totalGain") != null && !"".equals(totals.get("totalGain"))) {
                        String holding = totals.get("totalGain") + "(" +
                                totals.get("totalGainPercent") + ")";
                        views.setTextViewText(R.id.tvHoldings, holding);
                        // A total that starts with "-" is shown in red; anything else, including
                        // zero, is shown in green.
                        views.setTextColor(R.id.tvHoldings, holding.startsWith("-") ?
                                android.graphics.Color.RED : android.graphics.Color.GREEN);
                    }
                }

            } catch (Exception e) {
                // After an exception no views are pushed, so the widget keeps its previous
                // content.
                e.printStackTrace();
                return;
            }

            manager.updateAppWidget(widgetId, views);

        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchQuotes((Context[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }


}
