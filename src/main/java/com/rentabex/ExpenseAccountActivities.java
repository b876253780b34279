package com.rentabex;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The transactions of one account (extra "account"), or those a search chose (extras whereClause
 * and activityDesc from ExpenseCustomActivities), newest first, with their totals. A row opens
 * ExpenseNewTransaction to edit or delete it.
 */
public class ExpenseAccountActivities extends ListActivity {
	private String account;
	private String whereClause;
	private ArrayList<String> whereArgs = new ArrayList<String>();
	private ArrayList<String[]> rows;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FinanceUtils2.applyActivityTheme(this, true);
		setContentView(R.layout.expense_activities);
		account = getIntent().getStringExtra("account");
		whereClause = getIntent().getStringExtra("whereClause");
		String title = getIntent().getStringExtra("activityDesc");
		if (whereClause == null) {
			whereClause = "account=?";
			whereArgs.add(account);
			title = account;
		}
		setTitle(title);
		showRows();
	}

	private void showRows() {
		rows = queryRows(new ExpenseDatabase(this), whereClause, whereArgs);
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		double income = 0, expense = 0;
		for (String[] row : rows) {
			double amount = FinanceUtils.toDoubleOrZero(row[1]);
			if ("Income".equals(row[2]))
				income += amount;
			else
				expense += amount;
			Map<String, String> item = new HashMap<String, String>();
			item.put("line1", row[0] + "  " + category(row) + "  " + FinanceUtils.formatCurrencyNoDollar(signed(row)));
			item.put("line2", row[7] + " " + row[5]);
			items.add(item);
		}
		((TextView) findViewById(R.id.activitiesTotal)).setText("Income: " + FinanceUtils.formatCurrencyNoDollar("" + income)
				+ "   Expense: " + FinanceUtils.formatCurrencyNoDollar("" + expense)
				+ "   Balance: " + FinanceUtils.formatCurrencyNoDollar("" + (income - expense)));
		setListAdapter(new SimpleAdapter(this, items, android.R.layout.simple_list_item_2,
				new String[] {"line1", "line2"}, new int[] {android.R.id.text1, android.R.id.text2}));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		String[] row = rows.get(position);
		Intent intent = new Intent(this, ExpenseNewTransaction.class);
		intent.putExtra("fromWhere", "EditActivity");
		intent.putExtra("rowId", Long.parseLong(row[8]));
		intent.putExtra("date", row[0]);
		intent.putExtra("category", category(row));
		intent.putExtra("property", row[7]);
		intent.putExtra("account", account);
		intent.putExtra("amount", row[1]);
		intent.putExtra("description", row[5]);
		intent.putExtra("referenceNumber", row[6]);
		intent.putExtra("paymentMethod", row[4]);
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		showRows();
	}

	private static String category(String[] row) {
		return "".equals(row[3]) ? row[2] : row[2] + ":" + row[3];
	}

	/** Expenses read negative, income positive. */
	private static String signed(String[] row) {
		return ("Income".equals(row[2]) ? "" : "-") + row[1];
	}

	/**
	 * The expense_report rows that where selects, its values bound from args, newest first: date
	 * (yyyy-MM-dd), amount, category, subcategory, payment method, description, reference number,
	 * payee and row id. The database is opened and closed here.
	 */
	static ArrayList<String[]> queryRows(ExpenseDatabase db, String where, ArrayList<String> args) {
		ArrayList<String[]> rows = new ArrayList<String[]>();
		db.open();
		Cursor c = db.rawQuery("select expensed, amount, category, subcategory, payment_method, description, reference_number, property, _id"
				+ " from expense_report where " + where + " order by expensed desc, _id desc", args.toArray(new String[0]));
		while (c.moveToNext()) {
			String[] row = new String[9];
			row[0] = FinanceUtils.formatTimestamp(c.getLong(0), "yyyy-MM-dd", "GMT");
			for (int i = 1; i < row.length; i++)
				row[i] = c.isNull(i) ? "" : c.getString(i);
			rows.add(row);
		}
		c.close();
		db.close();
		return rows;
	}

	/**
	 * The rows as CSV that ExpenseExport imports back: date, amount (negative for expenses),
	 * category, subcategory, payment, description, reference number and payee, after a header
	 * line when header is true. Commas inside a field become spaces, since the import splits on
	 * every comma.
	 */
	public static String getCsvData(ExpenseDatabase db, String whereSql, ArrayList<String> args, boolean header) {
		StringBuilder csv = new StringBuilder(header ? "date,amount,category,subcategory,payment,description,reference_number,property\n" : "");
		for (String[] row : queryRows(db, whereSql, args)) {
			row[1] = signed(row);
			for (int i = 0; i < row.length; i++)
				row[i] = row[i].replace(",", " ");
			csv.append(TextUtils.join(",", Arrays.asList(row).subList(0, 8))).append("\n");
		}
		return csv.toString();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
