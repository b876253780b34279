package com.rentabex;

import android.app.ListActivity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The repeating expenses of one account (extra "account"), which ExpenseAlertsService reminds
 * of. The menu adds one (monthly); a row is marked paid, which moves its next payment a month
 * on, or deleted.
 */
public class ExpenseRepeatingList extends ListActivity {
	private String account;
	private List<Map<String, String>> rows;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FinanceUtils2.applyActivityTheme(this, true);
		account = getIntent().getStringExtra("account");
		if (account == null || "".equals(account))
			account = "Personal Expense";
		setTitle("Repeating: " + account);
		showRows();
	}

	private void showRows() {
		rows = new ArrayList<Map<String, String>>();
		ExpenseDatabase db = new ExpenseDatabase(this).open();
		Cursor c = db.rawQuery("select _id, description, amount, next_payment_date, remind_time, paid_cycle from expense_repeating where account=? order by next_payment_date", new String[] {account});
		while (c.moveToNext()) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("id", c.getString(0));
			row.put("line1", c.getString(1) + "  " + FinanceUtils.formatCurrencyNoDollar(c.getString(2)));
			row.put("line2", "Next payment: " + FinanceUtils.formatTimestamp(c.getLong(3), "yyyy-MM-dd", "GMT") + ", reminded " + c.getString(4) + " days before; paid " + c.getString(5));
			row.put("next", c.getString(3));
			row.put("paid", c.getString(5));
			rows.add(row);
		}
		c.close();
		db.close();
		setListAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] {"line1", "line2"}, new int[] {android.R.id.text1, android.R.id.text2}));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 0, 0, "Add");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 0) {
			showAddDialog();
			return true;
		}
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private EditText field(LinearLayout form, String hint, String text) {
		EditText field = new EditText(this);
		field.setHint(hint);
		field.setText(text);
		form.addView(field);
		return field;
	}

	private void showAddDialog() {
		LinearLayout form = new LinearLayout(this);
		form.setOrientation(LinearLayout.VERTICAL);
		final EditText description = field(form, "Description", "");
		final EditText amount = field(form, "Amount", "");
		final EditText date = field(form, "Next payment (yyyy-MM-dd)", FinanceUtils.formatTimestamp(System.currentTimeMillis(), "yyyy-MM-dd", "GMT"));
		final EditText remind = field(form, "Remind days before", "3");
		DialogInterface.OnClickListener save = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				long next = FinanceUtils.parseDateToMillis(date.getText().toString(), "yyyy-MM-dd", Locale.US);
				ExpenseDatabase db = new ExpenseDatabase(ExpenseRepeatingList.this).open();
				db.insert("expense_repeating", db.repeatingExpenseValues(account, description.getText().toString(),
						amount.getText().toString().replaceAll(",", ""), "", "", "", "", "Monthly", remind.getText().toString(), "0",
						next, next, System.currentTimeMillis(), ""));
				db.close();
				showRows();
			}
		};
		FinanceUtils.createAlertDialog(this, form, "Add Repeating Expense", android.R.drawable.ic_dialog_info, null,
				"OK", save, "Cancel", null).show();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		final Map<String, String> row = rows.get(position);
		final long rowId = Long.parseLong(row.get("id"));
		DialogInterface.OnClickListener paid = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Calendar next = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
				next.setTimeInMillis(Long.parseLong(row.get("next")));
				next.add(Calendar.MONTH, 1);
				ContentValues values = new ContentValues();
				values.put("next_payment_date", next.getTimeInMillis());
				values.put("paid_cycle", "" + (FinanceUtils.toDoubleOrZero(row.get("paid")).intValue() + 1));
				ExpenseDatabase db = new ExpenseDatabase(ExpenseRepeatingList.this).open();
				db.update("expense_repeating", rowId, values);
				db.close();
				showRows();
			}
		};
		DialogInterface.OnClickListener delete = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ExpenseDatabase db = new ExpenseDatabase(ExpenseRepeatingList.this).open();
				db.deleteById("expense_repeating", rowId);
				db.close();
				showRows();
			}
		};
		FinanceUtils.createAlertDialog(this, null, row.get("line1"), android.R.drawable.ic_dialog_info,
				"Paid moves the next payment a month on.", "Paid", paid, "Delete", delete).show();
	}
}
