package com.rentabex;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The payees used before (payers when extra "categoryDisplay" starts with "Income"), or a new
 * one typed in; the choice answers RESULT_OK with extra "payee".
 */
public class ExpensePayList extends ListActivity {
	private List<String> names = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FinanceUtils2.applyActivityTheme(this, true);
		String category = getIntent().getStringExtra("categoryDisplay");
		boolean income = category != null && category.startsWith("Income");
		setTitle(income ? "Payer" : "Payee");
		setContentView(R.layout.expense_pay_list);

		ExpenseDatabase db = new ExpenseDatabase(this).open();
		Cursor c = db.rawQuery("select distinct property from expense_report where property<>'' and category"
				+ (income ? "=" : "<>") + "'Income' order by property", null);
		while (c.moveToNext())
			names.add(c.getString(0));
		c.close();
		db.close();
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));

		findViewById(R.id.payOkButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				choose(((EditText) findViewById(R.id.payEdit)).getText().toString().trim());
			}
		});
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		choose(names.get(position));
	}

	private void choose(String payee) {
		setResult(RESULT_OK, new Intent().putExtra("payee", payee));
		finish();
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
