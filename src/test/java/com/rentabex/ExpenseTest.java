/*
 * Runs the expense manager's screens under Robolectric, starting from Main's Home grid. It checks
 * what the screens show as well as what lands in the MY_PORTFOLIO_TITLES preferences and the
 * expense database. A screen that answers with a result is built by asked(), which only peeks at
 * the pending intent, and its result reaches the caller through answer(), which consumes it. So
 * for each such screen, asked() must come before answer(). store() also seeds transactions
 * straight through ExpenseDatabase, and most dates are computed from today so the range and
 * reminder tests hold on any day. The export test writes into a relative sdcard folder that
 * tearDown deletes.
 */
package com.rentabex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The expense manager's jobs, from Main's Home tool "Expense Manager". */
@RunWith(RobolectricTestRunner.class)
public class ExpenseTest {
	/**
	 * Used only by the keypad test, which writes the currency quote into it before starting
	 * WebStub.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private SharedPreferences prefs;
	/** ExpenseExport's folder, relative to the working directory as the app gives it. */
	private final File sdcard = new File("sdcard");

	@Before
	public void setUp() {
		// The preferences the screens write account names, descriptions and the default account
		// index into.
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
		// commit is synchronous, so the value is stored before any activity is built.
		prefs.edit().putInt("versionCode", 47).commit();
	}

	@After
	public void tearDown() throws Exception {
		// Reverse path order puts children before their parents, so files are deleted before the
		// directories that hold them.
		if (sdcard.exists())
			Files.walk(sdcard.toPath()).sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
	}

	/** Taps the tool in Main's Home grid and builds the activity it starts. */
	private static <T extends Activity> T tool(String name, Class<T> type) {
		// A new Main each call, so every tool is opened from a fresh Home grid.
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.app_list2);
		layout(grid);
		int pos = Arrays.asList(MarketSources.toolNames).indexOf(name);
		grid.performItemClick(grid.getChildAt(pos), pos, pos);
		return started(main, type);
	}

	/**
	 * Returns the controller rather than the activity so a test can pause and resume the screen
	 * and then check the account and balance it shows afterwards.
	 */
	private static ActivityController<ExpenseManager> home() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.app_list2);
		layout(grid);
		int pos = Arrays.asList(MarketSources.toolNames).indexOf("Expense Manager");
		grid.performItemClick(grid.getChildAt(pos), pos, pos);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(ExpenseManager.class.getName(), open.getComponent().getClassName());
		// The activity is built from the intent Main fired, so it gets the same extras a tap gives
		// it.
		return Robolectric.buildActivity(ExpenseManager.class, open).setup();
	}

	/** Builds the activity that from started last with startActivity, after checking its class. */
	private static <T extends Activity> T started(Activity from, Class<T> type) {
		Intent open = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), open.getComponent().getClassName());
		return Robolectric.buildActivity(type, open).setup().get();
	}

	/** Builds the screen that from asked a result of, after checking its class. */
	private static <T extends Activity> T asked(Activity from, Class<T> type) {
		Intent open = shadowOf(from).peekNextStartedActivityForResult().intent;
		assertEquals(type.getName(), open.getComponent().getClassName());
		return Robolectric.buildActivity(type, open).setup().get();
	}

	/** Hands the answer of the screen built by asked() back to from. */
	private static void answer(Activity from, Activity screen) {
		Intent open = shadowOf(from).getNextStartedActivityForResult().intent;
		shadowOf(from).receiveResult(open, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/**
	 * Taller than a screen, 4000 px, so every row of the short lists here gets a child view.
	 */
	private static <T extends View> T layout(T view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 1080, 4000);
		return view;
	}

	/**
	 * Returns the list already laid out, so getChildAt works on it right away.
	 */
	private static ListView list(Activity a) {
		return layout((ListView) a.findViewById(android.R.id.list));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The rows of a list of two-line items, "line1 | line2". */
	private static List<String> lines(Activity a) {
		ListView list = list(a);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++)
			out.add(((TextView) list.getChildAt(i).findViewById(android.R.id.text1)).getText() + " | "
					+ ((TextView) list.getChildAt(i).findViewById(android.R.id.text2)).getText());
		return out;
	}

	/**
	 * Running the looper first lets a dialog shown through a posted message exist before the
	 * latest one is read.
	 */
	private static AlertDialog dialog() {
		ShadowLooper.idleMainLooper();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Presses a dialog's button and lets its message run. */
	private static void press(AlertDialog dialog, int button) {
		// The looper is run after the click so what the button's listener posts, such as a
		// follow-up dialog or list refresh, has happened before the caller checks.
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The text fields of a dialog's form, in order. */
	private static List<EditText> fields(View v, List<EditText> out) {
		if (v instanceof EditText)
			out.add((EditText) v);
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				fields(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	/**
	 * Fills the first values.length fields and leaves the rest as they are. More values than
	 * fields makes get throw.
	 */
	private static void fill(AlertDialog dialog, String... values) {
		List<EditText> fields = fields(dialog.getWindow().getDecorView(), new ArrayList<EditText>());
		for (int i = 0; i < values.length; i++)
			fields.get(i).setText(values[i]);
	}

	/**
	 * Up to 300 rounds of 20 ms, about six seconds, with the main looper run each round. The final
	 * assert fails if the condition never held.
	 */
	private static void until(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Today moved by the given days, as the screens write dates. */
	private static String day(int field, int amount) {
		Calendar c = Calendar.getInstance();
		c.add(field, amount);
		// Locale.US keeps the digits ASCII whatever the default locale is.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
	}

	/** Stores a transaction as ExpenseNewTransaction does. */
	private static void store(String account, String date, String amount, String category, String sub, String payee, String description) {
		ExpenseDatabase db = new ExpenseDatabase(RuntimeEnvironment.getApplication()).open();
		db.insert("expense_report", db.expenseReportValues(account, amount, category, sub, "Cash", description, "", payee,
				FinanceUtils.parseDateToMillis(date, "yyyy-MM-dd", Locale.US), System.currentTimeMillis()));
		db.close();
	}

	/**
	 * The add dialog's fields are name, then description.
	 */
	private static void addAccount(ExpenseAccountList accounts, String name, String description) {
		accounts.findViewById(R.id.add0).performClick();
		AlertDialog add = dialog();
		fill(add, name, description);
		press(add, AlertDialog.BUTTON_POSITIVE);
	}

	/** The edit (pencil) icon of an account row. */
	private static View pencil(ExpenseAccountList accounts, int row) {
		return ((ViewGroup) list(accounts).getChildAt(row)).getChildAt(1);
	}

	/**
	 * "Home" is accepted next to "Home Office". A second "Home" and a name with a comma are
	 * refused, which leaves three names. Home is then made default. Deleting Home Office removes
	 * its name, its description key and its transactions. It also shifts the default index from 2
	 * to 1, because Home moves up.
	 */
	@Test
	public void accountsAreAddedEditedMadeDefaultDeletedAndChosen() {
		ActivityController<ExpenseManager> controller = home();
		ExpenseManager home = controller.get();
		assertEquals("Personal Expense", text(home, R.id.expenseAccount));
		home.findViewById(R.id.accountsButton).performClick();
		ExpenseAccountList accounts = asked(home, ExpenseAccountList.class);
		addAccount(accounts, "Home Office", "work");
		// a name that is part of another is a name of its own; the same name again is refused
		addAccount(accounts, "Home", "house");
		addAccount(accounts, "Home", "again");
		assertEquals("Account name exists. Please enter a different name!", shadowOf(dialog()).getMessage().toString());
		// a comma would split the name into two accounts in the comma-joined list
		addAccount(accounts, "Home, Office", "split");
		assertEquals("An apostrophe ' or a comma , is not allowed in the string.", shadowOf(dialog()).getMessage().toString());
		assertEquals("Personal Expense,Home Office,Home", prefs.getString("MY_ACCOUNT_NAMES", null));
		assertEquals(3, list(accounts).getChildCount());

		// Row 1 is "Home Office".
		pencil(accounts, 1).performClick();
		AlertDialog edit = dialog();
		fill(edit, "Home Office", "office rent");
		press(edit, AlertDialog.BUTTON_POSITIVE);
		// A description is kept under "EXPENSE_ACCOUNT_" followed by the account name.
		assertEquals("office rent", prefs.getString("EXPENSE_ACCOUNT_Home Office", null));

		accounts.findViewById(R.id.default0).performClick();
		AlertDialog pick = dialog();
		// Item 2 is Home in the order "Personal Expense, Home Office, Home".
		pick.getListView().performItemClick(null, 2, 2);
		press(pick, AlertDialog.BUTTON_POSITIVE);
		assertEquals("Home - default", ((TextView) list(accounts).getChildAt(2).findViewById(R.id.accountNameText)).getText().toString());

		// Gives the account a row so the delete below must also clear transactions.
		store("Home Office", day(Calendar.DATE, 0), "10", "Food", "Groceries", "", "");
		pencil(accounts, 1).performClick();
		// The edit dialog's negative button deletes the account.
		press(dialog(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Personal Expense,Home", prefs.getString("MY_ACCOUNT_NAMES", null));
		assertEquals(1, prefs.getInt("Default_Account_Index", 0));
		assertFalse(prefs.contains("EXPENSE_ACCOUNT_Home Office"));
		assertEquals(0, ExpenseAccountActivities.queryRows(new ExpenseDatabase(home), "account=?", new ArrayList<String>(Arrays.asList("Home Office"))).size());

		// Row 1 is now Home, since Home Office is gone; clicking it picks the account for the
		// caller.
		list(accounts).getChildAt(1).performClick();
		answer(home, accounts);
		// Pausing and resuming makes the screen show the account just picked.
		controller.pause().resume();
		assertEquals("Home", text(home, R.id.expenseAccount));
		// the Home tool opens on the default account
		assertEquals("Home", text(home().get(), R.id.expenseAccount));
	}

	/**
	 * The expense gets category Food:Restuarant, payee "Joe's Diner", payment index 2 and amount
	 * "1,250.50", stored as 1250.50. The income is Income:Salary, 2000, so the balance is 2000 −
	 * 1250.50 = 749.50. Editing the expense to 1300 gives 700.00. Deleting the income leaves 0 −
	 * 1300 = −1,300.00.
	 */
	@Test
	public void expenseAndIncomeAreEnteredWithPickersListedEditedAndDeleted() {
		ActivityController<ExpenseManager> controller = home();
		ExpenseManager home = controller.get();
		home.findViewById(R.id.newExpenseButton).performClick();
		ExpenseNewTransaction expense = asked(home, ExpenseNewTransaction.class);
		// an empty amount is no number
		expense.findViewById(R.id.saveButton).performClick();
		assertEquals("Please enter a valid number for Amount field!", shadowOf(dialog()).getMessage().toString());

		expense.findViewById(R.id.categoryButton).performClick();
		ExpenseCategoryExpandableList categories = asked(expense, ExpenseCategoryExpandableList.class);
		ExpandableListView groups = layout(categories.getExpandableListView());
		// Group 2 of the category list is Food.
		assertEquals("Food", ((TextView) groups.getChildAt(2).findViewById(android.R.id.text1)).getText().toString());
		groups.expandGroup(2);
		// The child's flat position is only valid after expandGroup, since collapsed children have
		// none. Child 1 of Food is Restuarant.
		groups.performItemClick(null, groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 1)), 0);
		answer(expense, categories);
		assertEquals("Food:Restuarant", text(expense, R.id.categoryText));

		expense.findViewById(R.id.payButton).performClick();
		ExpensePayList payees = asked(expense, ExpensePayList.class);
		type(payees, R.id.payEdit, "Joe's Diner");
		payees.findViewById(R.id.payOkButton).performClick();
		answer(expense, payees);
		((Spinner) expense.findViewById(R.id.paymentSpinner)).setSelection(2);
		// a grouped amount is saved without its comma
		type(expense, R.id.amountEdit, "1,250.50");
		type(expense, R.id.descriptionEdit, "dinner");
		expense.findViewById(R.id.saveButton).performClick();
		answer(home, expense);

		home.findViewById(R.id.newIncomeButton).performClick();
		ExpenseNewTransaction income = asked(home, ExpenseNewTransaction.class);
		// For income, the payee label reads "Payer: ".
		assertEquals("Payer: ", text(income, R.id.payLabel));
		income.findViewById(R.id.categoryButton).performClick();
		ExpenseIncomeCategoryList incomes = asked(income, ExpenseIncomeCategoryList.class);
		// Row 0 of the income categories is Salary.
		list(incomes).performItemClick(list(incomes).getChildAt(0), 0, 0);
		answer(income, incomes);
		assertEquals("Income:Salary", text(income, R.id.categoryText));
		type(income, R.id.amountEdit, "2000");
		income.findViewById(R.id.saveButton).performClick();
		answer(home, income);
		// The balance is shown only after the screen is paused and resumed.
		controller.pause().resume();
		assertEquals("Balance: 749.50", text(home, R.id.expenseBalance));

		home.findViewById(R.id.activitiesButton).performClick();
		ExpenseAccountActivities activities = asked(home, ExpenseAccountActivities.class);
		// Both rows are dated today and the later inserted income comes first. The expense shows
		// negative with a grouping comma, and the second line is payee then description.
		assertEquals(Arrays.asList(day(Calendar.DATE, 0) + "  Income:Salary  2,000.00 |  ", day(Calendar.DATE, 0) + "  Food:Restuarant  -1,250.50 | Joe's Diner dinner"), lines(activities));
		assertEquals("Income: 2,000.00   Expense: 1,250.50   Balance: 749.50", text(activities, R.id.activitiesTotal));

		list(activities).performItemClick(list(activities).getChildAt(1), 1, 1);
		ExpenseNewTransaction edit = asked(activities, ExpenseNewTransaction.class);
		// A tapped row opens the same transaction screen, titled for editing and filled from the
		// stored row. The amount comes back without its grouping comma.
		assertEquals("Edit Transaction", edit.getTitle().toString());
		assertEquals("Credit Card", ((Spinner) edit.findViewById(R.id.paymentSpinner)).getSelectedItem());
		assertEquals("Joe's Diner", text(edit, R.id.payeeText));
		assertEquals("1250.50", text(edit, R.id.amountEdit));
		type(edit, R.id.amountEdit, "1300");
		edit.findViewById(R.id.saveButton).performClick();
		answer(activities, edit);
		// 2000 − 1300 = 700.00.
		assertEquals("Income: 2,000.00   Expense: 1,300.00   Balance: 700.00", text(activities, R.id.activitiesTotal));

		// Row 0 is the income, since it was listed first.
		list(activities).performItemClick(list(activities).getChildAt(0), 0, 0);
		edit = asked(activities, ExpenseNewTransaction.class);
		edit.findViewById(R.id.deleteButton).performClick();
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		answer(activities, edit);
		// Only the edited expense row is left.
		assertEquals("Income: 0.00   Expense: 1,300.00   Balance: -1,300.00", text(activities, R.id.activitiesTotal));
		assertEquals(1, list(activities).getChildCount());
	}

	/**
	 * Keys 1, 2, 3, 4, +, 5 sum to 1234 + 5 = 1239, and the use key starts a new transaction on
	 * the default account. The tip path serves a quote at rate 1.25 and enters a bill of 20. The
	 * amount that reaches the new transaction is asserted as 28.75, under the category
	 * Food:Restuarant.
	 */
	@Test
	public void keypadAndTipConverterAmountsArriveInANewTransaction() throws Exception {
		CalculatorActivity calc = tool("Calculator", CalculatorActivity.class);
		for (int id : new int[] {R.id.digit1, R.id.digit2, R.id.digit3, R.id.digit4, R.id.plus, R.id.digit5, R.id.calc_use})
			calc.findViewById(id).performClick();
		// the sum, without its grouping comma
		ExpenseNewTransaction fromKeypad = started(calc, ExpenseNewTransaction.class);
		assertEquals("1239", text(fromKeypad, R.id.amountEdit));
		assertEquals("Personal Expense", text(fromKeypad, R.id.accountText));

		// The file path follows the quote service's host and path, so the conversion screen's
		// request finds it.
		File quote = new File(folder.getRoot(), "query1.finance.yahoo.com/v7/finance/quote");
		quote.getParentFile().mkdirs();
		Files.write(quote.toPath(), "{\"quoteResponse\":{\"result\":[{\"symbol\":\"EURUSD=X\",\"shortName\":\"FX\",\"regularMarketPrice\":1.25}]}}".getBytes());
		// Started after the quote file is written.
		web.WebStub.start(folder.getRoot());
		TipCalculator tip = tool("Tip Calculator", TipCalculator.class);
		type(tip, R.id.edit_bill_amount, "20");
		tip.findViewById(R.id.btnConvert).performClick();
		TipCurrencyConverter fx = started(tip, TipCurrencyConverter.class);
		// Lets the loaded rate reach the screen before the add-expense button is pressed.
		ShadowLooper.idleMainLooper();
		fx.findViewById(R.id.btnAddExpense).performClick();
		ExpenseNewTransaction fromTip = asked(fx, ExpenseNewTransaction.class);
		assertEquals("28.75", text(fromTip, R.id.amountEdit));
		assertEquals("Food:Restuarant", text(fromTip, R.id.categoryText));
	}

	/** Opens a date picker of the search screen and sets it to today moved by the given years. */
	private static void pickDate(ExpenseCustomActivities search, int button, int years) {
		search.findViewById(button).performClick();
		DatePickerDialog picker = (DatePickerDialog) dialog();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.YEAR, years);
		picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		// press also runs the looper, so the screen has taken the date before the next picker
		// opens.
		press(picker, DatePickerDialog.BUTTON_POSITIVE);
	}

	/**
	 * The search is on Travel, from a year back to today, for expenses only. That keeps Hotel −20
	 * from ten days back and Groceries −10 from a year back, newest first. Income, the row two
	 * years back and the other account are left out. Deleting the same range for expenses removes
	 * just those two rows.
	 */
	@Test
	public void searchByDateRangeAndTypeThenDeleteTheFoundRows() {
		// Preset so the account list offers Travel at row 1.
		prefs.edit().putString("MY_ACCOUNT_NAMES", "Personal Expense,Travel").commit();
		store("Travel", day(Calendar.YEAR, -1), "10", "Food", "Groceries", "", "first day");
		store("Travel", day(Calendar.DATE, -10), "20", "Travel", "Hotel", "", "inn");
		store("Travel", day(Calendar.DATE, -5), "100", "Income", "Salary", "", "pay");
		store("Travel", day(Calendar.YEAR, -2), "40", "Food", "Groceries", "", "old");
		store("Personal Expense", day(Calendar.DATE, -3), "5", "Food", "Groceries", "", "other account");
		ExpenseManager home = home().get();
		home.findViewById(R.id.searchButton).performClick();
		ExpenseCustomActivities search = asked(home, ExpenseCustomActivities.class);
		search.findViewById(R.id.chooseAccountButton).performClick();
		ExpenseAccountList accounts = asked(search, ExpenseAccountList.class);
		list(accounts).getChildAt(1).performClick();
		answer(search, accounts);
		assertEquals("Travel", text(search, R.id.currentAccount));

		// each picker sets its own date, however often both are opened
		pickDate(search, R.id.startDateButton, -3);
		pickDate(search, R.id.endDateButton, 0);
		pickDate(search, R.id.startDateButton, -1);
		search.findViewById(R.id.expenseRadioButton).performClick();
		search.findViewById(R.id.checkCustomButton).performClick();
		// Once home gets the search result, it starts the activity list for the chosen range.
		answer(home, search);
		ExpenseAccountActivities found = started(home, ExpenseAccountActivities.class);
		assertEquals("Expense: " + day(Calendar.YEAR, -1) + " - " + day(Calendar.DATE, 0), found.getTitle().toString());
		// Newest first; expense amounts are shown negative.
		assertEquals(Arrays.asList(day(Calendar.DATE, -10) + "  Travel:Hotel  -20.00 |  inn", day(Calendar.YEAR, -1) + "  Food:Groceries  -10.00 |  first day"), lines(found));

		// A second search starts on Travel again, the account picked in the first.
		home.findViewById(R.id.searchButton).performClick();
		search = asked(home, ExpenseCustomActivities.class);
		assertEquals("Travel", text(search, R.id.currentAccount));
		pickDate(search, R.id.startDateButton, -1); // a year back, also from a 29 February
		search.findViewById(R.id.expenseRadioButton).performClick();
		search.findViewById(R.id.deleteCustomButton).performClick();
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		List<String> left = new ArrayList<String>();
		// Column 5 holds the description, as the expected list shows. The rows come newest first.
		for (String[] row : ExpenseAccountActivities.queryRows(new ExpenseDatabase(home), "1=1", new ArrayList<String>()))
			left.add(row[5]);
		assertEquals(Arrays.asList("other account", "pay", "old"), left);
	}

	/**
	 * The CSV lists rows newest first, with expense amounts negative. A comma in a description
	 * becomes a space, giving "lunch  late", and the payee goes in the last column. Importing adds
	 * the two rows again, and the Salary subcategory does not come back. Totals then double:
	 * income 2 × 2000 = 4000, expense 2 × 1250.5 = 2501, balance 1499.
	 */
	@Test
	public void accountIsExportedToCsvMailedAndImportedBack() throws Exception {
		store("Personal Expense", "2026-03-05", "1250.5", "Food", "Restuarant", "Joe's", "lunch, late");
		store("Personal Expense", "2026-03-01", "2000", "Income", "Salary", "ACME", "pay");
		// the device's storage, which the app's relative path reaches from the working directory "/"
		sdcard.mkdir();
		ExpenseManager home = home().get();
		home.findViewById(R.id.exportButton).performClick();
		ExpenseExport export = asked(home, ExpenseExport.class);
		export.findViewById(R.id.button_export_excel).performClick();
		// The file is named after the account, in a rentabex folder under sdcard.
		File csv = new File(sdcard, "rentabex/Personal Expense.csv");
		assertEquals("date,amount,category,subcategory,payment,description,reference_number,property\n"
				+ "2026-03-05,-1250.5,Food,Restuarant,Cash,lunch  late,,Joe's\n2026-03-01,2000,Income,Salary,Cash,pay,,ACME\n", new String(Files.readAllBytes(csv.toPath())));

		export.findViewById(R.id.button_export_mail).performClick();
		// A chooser; the mail intent is in its EXTRA_INTENT.
		Intent mail = shadowOf(export).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Expense Manager:Personal Expense.csv", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		Uri attached = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		// The attachment is a FileProvider URI whose path is the file's absolute path.
		assertEquals("com.rentabex.fileprovider|" + csv.getAbsolutePath(), attached.getAuthority() + "|" + attached.getPath());

		export.findViewById(R.id.button_import_csv).performClick();
		// The confirm dialog must be accepted before the import runs and starts the activity list.
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		ExpenseAccountActivities imported = started(export, ExpenseAccountActivities.class);
		// the imported rows (newer) come first on each day
		assertEquals(Arrays.asList("2026-03-05  Food:Restuarant  -1,250.50 | Joe's lunch  late", "2026-03-05  Food:Restuarant  -1,250.50 | Joe's lunch, late",
				"2026-03-01  Income  2,000.00 | ACME pay", "2026-03-01  Income:Salary  2,000.00 | ACME pay"), lines(imported));
		// Income 2000 + 2000, expense 1250.50 + 1250.50, balance 4000 − 2501.
		assertEquals("Income: 4,000.00   Expense: 2,501.00   Balance: 1,499.00", text(imported, R.id.activitiesTotal));
	}

	/** Runs the reminder service as ExpenseManager starts it; returns the notifications it posts, the earlier ones cleared. */
	private static List<Notification> remind(ExpenseManager home) throws Exception {
		Intent service = shadowOf(home).getNextStartedService();
		assertEquals(ExpenseAlertsService.class.getName(), service.getComponent().getClassName());
		NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		notifications.cancelAll();
		ExpenseAlertsService alerts = Robolectric.buildService(ExpenseAlertsService.class, service).create().get();
		// Fails after about six seconds if the service never stops itself.
		until(() -> shadowOf(alerts).isStoppedBySelf());
		return shadowOf(notifications).getAllNotifications();
	}

	/**
	 * Rent of 1200 is due in two days and reminded three days before, so it falls inside the
	 * reminder window and one notification is posted. Its intent opens the repeating list of the
	 * account. Marking it paid moves the due date a month on, outside the window, so the next run
	 * posts nothing.
	 */
	@Test
	public void dueRepeatingExpenseRaisesANotificationThatOpensTheRepeatingList() throws Exception {
		ExpenseManager home = home().get();
		// With no repeating expense stored, nothing is posted.
		assertEquals(0, remind(home).size());
		home.findViewById(R.id.repeatingButton).performClick();
		ExpenseRepeatingList repeating = asked(home, ExpenseRepeatingList.class);
		// Menu item 0 opens the add dialog.
		shadowOf(repeating).clickMenuItem(0);
		AlertDialog add = dialog();
		// Fields in order: name, amount, next payment date, days of notice.
		fill(add, "Rent", "1200", day(Calendar.DATE, 2), "3");
		press(add, AlertDialog.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("Rent  1,200.00 | Next payment: " + day(Calendar.DATE, 2) + ", reminded 3 days before; paid 0"), lines(repeating));

		// A new home screen starts the reminder service again, now with the rent stored.
		home = home().get();
		List<Notification> shown = remind(home);
		assertEquals(1, shown.size());
		assertEquals("Rent 1,200.00 due " + day(Calendar.DATE, 2), shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("Repeating expense due", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// The saved intent inside the notification's PendingIntent is what a tap would start.
		Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		repeating = Robolectric.buildActivity(ExpenseRepeatingList.class, open).setup().get();
		assertEquals("Repeating: Personal Expense", repeating.getTitle().toString());

		// paid moves the next payment a month on, out of the reminder's days
		list(repeating).performItemClick(list(repeating).getChildAt(0), 0, 0);
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		// The date is moved two days, then a month, the same order the screen's date is expected
		// to follow.
		Calendar next = Calendar.getInstance();
		next.add(Calendar.DATE, 2);
		next.add(Calendar.MONTH, 1);
		assertEquals("Next payment: " + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(next.getTime()) + ", reminded 3 days before; paid 1", lines(repeating).get(0).split(" \\| ")[1]);
		// A fresh home screen runs the reminder again, and nothing is due now.
		assertEquals(0, remind(home().get()).size());
	}
}
