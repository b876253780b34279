package com.rentabex;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

public class AccountQuery {

	/**
	 * The repeating expenses whose next payment is at most remind_time days away (or past), each
	 * as "account@description amount due yyyy-MM-dd". The database is opened and closed here.
	 */
	public static ArrayList<String> getAccountAlerts(Context context, ExpenseDatabase db) {
		ArrayList<String> alerts = new ArrayList<String>();
		long now = System.currentTimeMillis();
		db.open();
		Cursor c = db.queryRepeatingExpenses(null, "next_payment_date ASC");
		while (c.moveToNext()) {
			long due = c.getLong(c.getColumnIndex("next_payment_date"));
			long remindDays = FinanceUtils.toDoubleOrZero(c.getString(c.getColumnIndex("remind_time"))).longValue();
			if (due - remindDays * 86400000L <= now) {
				alerts.add(c.getString(c.getColumnIndex("account")) + "@" + c.getString(c.getColumnIndex("description")) + " "
						+ FinanceUtils.formatCurrencyNoDollar(c.getString(c.getColumnIndex("amount"))) + " due " + FinanceUtils.formatTimestamp(due, "yyyy-MM-dd", "GMT"));
			}
		}
		c.close();
		db.close();
		return alerts;
	}

	/**
	 * An imported category name trimmed, each word capitalised: " eating  OUT" gives "Eating Out".
	 */
	public static String formatCategory(String category) {
		StringBuilder result = new StringBuilder();
		for (String word : category.trim().toLowerCase().split(" +")) {
			if (result.length() > 0)
				result.append(" ");
			result.append(word.substring(0, 1).toUpperCase()).append(word.substring(1));
		}
		return result.toString();
	}
}
