/*
 * On any broadcast it receives, rewrites the time, weekday and date on every stock-clock widget
 * instance, and makes a tap on the clock or its image send REFRESH_ACTION to the widget's
 * provider.
 */
package com.rentabex;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class WidgetBroadcastReceiver extends BroadcastReceiver   {

	@Override
	public void onReceive(final Context context, Intent intent) {
		RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_full_3_5);
		
		SimpleDateFormat formatter = new SimpleDateFormat("hh:mm");
	    String hhmm = formatter.format(Calendar.getInstance().getTime());
	    // The 12-hour format pads the hour, so the leading zero is cut: "09:05" is shown as
	    // "9:05".
	    if (hhmm.startsWith("0")) {
			hhmm = hhmm.substring(1);
		}
	    formatter = new SimpleDateFormat("EEE");
	    String day = formatter.format(Calendar.getInstance().getTime());
	    formatter = new SimpleDateFormat("MMM dd");
	    String date = formatter.format(Calendar.getInstance().getTime());
		
		updateViews.setTextViewText(R.id.tvHourMin, hhmm);
		updateViews.setTextViewText(R.id.tvDay, day);
		updateViews.setTextViewText(R.id.tvDate, date);
		
		Intent newIntent = new Intent(context, WidgetProviderStockClock.class);
		newIntent.setAction("REFRESH_ACTION");
		// Request code 0 with FLAG_UPDATE_CURRENT keeps one pending broadcast across updates, and
		// FLAG_IMMUTABLE keeps the receiving side from changing its intent.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, newIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		updateViews.setOnClickPendingIntent(R.id.layoutStockClock, pendingIntent);
		updateViews.setOnClickPendingIntent(R.id.imageView1, pendingIntent);
		
		ComponentName componentName = new ComponentName(context, WidgetProviderStockClock.class);
		// A partial update of every instance of this widget: the clock changes, the rest stays.
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(componentName), updateViews);
	}

}
