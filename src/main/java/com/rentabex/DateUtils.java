package com.rentabex;

import android.content.Context;
import android.database.Cursor;

import java.util.TimeZone;

public class DateUtils {

	/**
	 * Recomputes the account's balance from expense_report, income less expenses, and keeps it in
	 * the "MY_PORTFOLIO_TITLES" preferences under "EXPENSE_BALANCE_" plus the account name, where
	 * ExpenseManager reads it. The database is opened and closed here, since callers close it
	 * before they hand it on.
	 */
	public static void updateAccountBalance(ExpenseDatabase db, String account) {
		double balance = 0;
		db.open();
		Cursor c = db.rawQuery("select category, amount from expense_report where account=?", new String[] {account});
		while (c.moveToNext()) {
			double amount = FinanceUtils.toDoubleOrZero(c.getString(1));
			balance += "Income".equals(c.getString(0)) ? amount : -amount;
		}
		c.close();
		db.close();
		db.getContext().getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE).edit()
				.putString("EXPENSE_BALANCE_" + account, FinanceUtils.formatCurrencyNoDollar("" + balance)).commit();
	}

	/** Formats epoch millis with pattern in the default time zone, in which TSPFragment parses the date back. */
	public static String formatDate(long millis, String pattern) {
		return FinanceUtils.formatTimestamp(millis, pattern, TimeZone.getDefault().getID());
	}
}
