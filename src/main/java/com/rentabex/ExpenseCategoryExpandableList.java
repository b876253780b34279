package com.rentabex;

import android.app.ExpandableListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The expense categories, grouped by category with their subcategories; a subcategory answers
 * RESULT_OK with extra "category" as "Category:Sub".
 */
public class ExpenseCategoryExpandableList extends ExpandableListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FinanceUtils2.applyActivityTheme(this, true);
		setTitle("Expense Categories");
		List groups = new ArrayList();
		List children = new ArrayList();
		for (String entry : categories(this)) {
			String[] parts = entry.split(":");
			if ("Income".equals(parts[0]))
				continue;
			if (groups.isEmpty() || !parts[0].equals(((Map) groups.get(groups.size() - 1)).get("category"))) {
				Map group = new HashMap();
				group.put("category", parts[0]);
				groups.add(group);
				children.add(new ArrayList());
			}
			Map child = new HashMap();
			child.put("category", entry);
			child.put("subcategory", parts[1]);
			((List) children.get(children.size() - 1)).add(child);
		}
		setListAdapter(new ExpandableMapAdapter(this, groups, android.R.layout.simple_expandable_list_item_1,
				new String[] {"category"}, new int[] {android.R.id.text1},
				children, android.R.layout.simple_expandable_list_item_1, new String[] {"subcategory"}, new int[] {android.R.id.text1}));
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		Map child = (Map) getExpandableListAdapter().getChild(groupPosition, childPosition);
		setResult(RESULT_OK, new Intent().putExtra("category", (String) child.get("category")));
		finish();
		return true;
	}

	/**
	 * The rows of expense_category as "Category:Sub", by category; an empty table is first filled
	 * from R.array.expense_categories.
	 */
	static List<String> categories(Context context) {
		ExpenseDatabase db = new ExpenseDatabase(context).open();
		Cursor c = db.queryAllExpenseCategories();
		if (c.getCount() == 0) {
			for (String entry : context.getResources().getStringArray(R.array.expense_categories))
				db.insert("expense_category", db.expenseCategoryValues(entry.split(":")[0], entry.split(":")[1]));
			c.close();
			c = db.queryAllExpenseCategories();
		}
		List<String> list = new ArrayList<String>();
		while (c.moveToNext())
			list.add(c.getString(0) + ":" + c.getString(1));
		c.close();
		db.close();
		return list;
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
