package com.rentabex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

/**
 * The expense home of one account (extra "account", else the default account of
 * ExpenseAccountList): its balance, and the way to new transactions, the transaction list, the
 * search, repeating expenses, the account list and export. Starting it checks the reminders.
 */
public class ExpenseManager extends Activity {
	private String account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FinanceUtils2.applyActivityTheme(this, true);
		setTitle("Expense Manager");
		setContentView(R.layout.expense_manager);

		account = getIntent().getStringExtra("account");
		if (account == null || "".equals(account)) {
			SharedPreferences prefs = getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
			String[] names = prefs.getString("MY_ACCOUNT_NAMES", "Personal Expense").split(",");
			int index = prefs.getInt("Default_Account_Index", 0);
			account = names[index < names.length ? index : 0];
		}

		open(R.id.newExpenseButton, ExpenseNewTransaction.class, null);
		open(R.id.newIncomeButton, ExpenseNewTransaction.class, "Income");
		open(R.id.activitiesButton, ExpenseAccountActivities.class, null);
		open(R.id.searchButton, ExpenseCustomActivities.class, null);
		open(R.id.repeatingButton, ExpenseRepeatingList.class, null);
		open(R.id.accountsButton, ExpenseAccountList.class, null);
		open(R.id.exportButton, ExpenseExport.class, null);

		startService(new Intent(this, ExpenseAlertsService.class));
	}

	/** The button opens the screen on this account, with the category when one is given. */
	private void open(int button, final Class screen, final String category) {
		findViewById(button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ExpenseManager.this, screen);
				intent.putExtra("account", account);
				if (category != null)
					intent.putExtra("category", category);
				startActivityForResult(intent, screen == ExpenseCustomActivities.class ? 1 : 0);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		((TextView) findViewById(R.id.expenseAccount)).setText(account);
		DateUtils.updateAccountBalance(new ExpenseDatabase(this), account);
		String balance = getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE).getString("EXPENSE_BALANCE_" + account, "");
		((TextView) findViewById(R.id.expenseBalance)).setText("Balance: " + balance);
	}

	/**
	 * Each screen answers with the account it ended on; the search (request 1) also answers with
	 * the rows it chose, which the transaction list then shows.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null && data.getStringExtra("account") != null)
			account = data.getStringExtra("account");
		if (requestCode == 1 && resultCode == RESULT_OK) {
			Intent activities = new Intent(this, ExpenseAccountActivities.class);
			activities.putExtras(data);
			startActivity(activities);
		}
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
