package com.rentabex;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The income subcategories; one answers RESULT_OK with extra "category" as "Income:Sub".
 */
public class ExpenseIncomeCategoryList extends ListActivity {
	private List<String> incomes = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FinanceUtils2.applyActivityTheme(this, true);
		setTitle("Income Categories");
		for (String entry : ExpenseCategoryExpandableList.categories(this))
			if (entry.startsWith("Income:"))
				incomes.add(entry);
		List<String> names = new ArrayList<String>();
		for (String entry : incomes)
			names.add(entry.substring("Income:".length()));
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		setResult(RESULT_OK, new Intent().putExtra("category", incomes.get(position)));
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
