/*
 * Lets the user pick a portfolio for a stock-clock widget, save that choice and return the widget
 * id to the host. onCreate reads a comma-separated title list from the "MY_PORTFOLIO_TITLES"
 * preferences, adds "Major Indices" and fills the spinner from it. It sets RESULT_CANCELED up
 * front and reads the widget id from the launch intent. The save listener stores the choice under
 * "widget_<id>", redraws the widget through WidgetProviderStockClock, starts a repeating alarm
 * that broadcasts to WidgetBroadcastReceiver, then returns RESULT_OK. readWidgetTitle and
 * saveWidgetTitle share the same preference file and key scheme.
 */
package com.rentabex;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;

public class WidgetConfigureStockClock extends Activity {

	/**
	 * Comma-separated portfolio titles; each piece becomes one spinner entry.
	 */
	private String portfolioTitles;

	/**
	 * Stays INVALID unless the launch intent carries an id, in which case onCreate closes the
	 * screen.
	 */
	private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

	private Spinner portfolioSpinner;
	private CheckBox cashCheckBox;

	View.OnClickListener saveClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			final Context context = WidgetConfigureStockClock.this;

			String value = portfolioSpinner.getSelectedItem().toString();
			if (cashCheckBox.isChecked()) {
				// A ticked box adds a second field, so "Growth" is saved as "Growth,true".
				value = value + ",true";
			}

			// The choice is stored before the redraw, so later reads of "widget_<id>" return this
			// same string.
			saveWidgetTitle(context, widgetId, value);

			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			try {
				WidgetProviderStockClock.updateWidget(context, appWidgetManager, widgetId, value);
				AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

				Intent alarmIntent = new Intent(context, WidgetBroadcastReceiver.class);
				// The alarm is built from request code 0 and an equal intent, so the PendingIntent
				// matches across saves and setRepeating replaces the earlier alarm.
				PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
				// The first broadcast comes 3000 ms from now, then one every 1000 ms; RTC_WAKEUP
				// also wakes the device.
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 3000, 1000, pendingIntent);

			} catch (Exception e) {
				// A failed redraw or alarm setup is only logged; the screen still returns
				// RESULT_OK below.
				e.printStackTrace();
			}

			Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
					widgetId);

			setResult(Activity.RESULT_OK, resultValue);
			finish();
		}
	};

	/**
	 * Returns "" when nothing was saved for this id.
	 */
	static String readWidgetTitle(Context context, int widgetId) {
		SharedPreferences prefs = context.getSharedPreferences(
				"MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
		String widgetTitle = prefs.getString("widget_" + widgetId, "");

		return widgetTitle;
	}

	static void saveWidgetTitle(Context context, int widgetId, String title) {
		SharedPreferences.Editor prefs = context.getSharedPreferences(
				"MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE).edit();
		prefs.putString("widget_" + widgetId, title);
		// commit writes synchronously, so the value is stored before the redraw that follows it.
		prefs.commit();
	}

	private void populatePortfolioSpinner() {

		// For example "Growth,Income,Major Indices" gives three entries; the appended title means
		// there is always at least one.
		String[] portfolios = portfolioTitles.split(",");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(WidgetConfigureStockClock.this, android.R.layout.simple_spinner_item, portfolios);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// This lookup needs the layout that onCreate sets before calling this method.
		portfolioSpinner = (Spinner) findViewById(R.id.portfolio_spinner);
		portfolioSpinner.setAdapter(adapter);
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		FinanceUtils2.applyActivityTheme(this, true);

		// Set first so that leaving without saving tells the host to drop the widget.
		setResult(RESULT_CANCELED);

		setContentView(R.layout.widget_configure_stock_clock);

		SharedPreferences prefs = getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
		// Falls back to "My Portfolio" when no titles are stored.
		portfolioTitles = prefs.getString("MY_PORTFOLIO_TITLES_KEY", "My Portfolio");

		// Add the major indices to the spinner
		portfolioTitles += ",Major Indices";

		populatePortfolioSpinner();

		(findViewById(R.id.save_button)).setOnClickListener(saveClickListener);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		if (extras != null) {
			widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
		}

		// The listener reads this box only on a click, so finding it after the listener is
		// registered still works.
		cashCheckBox = (CheckBox) findViewById(R.id.show_cash_checkbox);
	}
}
