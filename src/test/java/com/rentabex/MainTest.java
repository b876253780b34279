/*
 * Drives Main and the screens it opens under Robolectric: the home tool grid, settings, about
 * rows, tool reordering, the PIN lock and its reset, widget intents and quick quotes. Each test
 * builds activities from the intents the previous screen recorded. It then checks both the views
 * and the keys those screens write to the "MY_PORTFOLIO_TITLES" preferences (SORTED_APPS,
 * DEFAULT_APP, MAIN_LAYOUT, THEME_INT, ENABLE_SECURITY). setUp seeds versionCode in that file
 * before any activity starts.
 */
package com.rentabex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The core jobs, each started from Main as the app does. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		// The same preference file the screens read and write, so tests can both seed it and check
		// it.
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
		// commit writes synchronously, so the value is in place before the first activity is
		// built.
		prefs.edit().putInt("versionCode", 47).commit();
	}

	private Main startMain() {
		return Robolectric.buildActivity(Main.class).setup().get();
	}

	/**
	 * Reads only cells that exist as children, so the grid has to be laid out first.
	 */
	private static String[] labels(ViewGroup grid) {
		String[] out = new String[grid.getChildCount()];
		for (int i = 0; i < out.length; i++)
			out[i] = ((TextView) grid.getChildAt(i).findViewById(R.id.appName)).getText().toString();
		return out;
	}

	private static GridView layOut(Main main) {
		GridView grid = (GridView) main.findViewById(R.id.app_list2);
		// Measured tall enough, 4000 px, for every tool cell to be created.
		grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 1080, 4000);
		return grid;
	}

	@Test
	public void homeGridShowsToolsInSavedOrderAndOpensThem() {
		Main main = startMain();
		GridView grid = layOut(main);
		assertEquals(View.VISIBLE, grid.getVisibility());
		// With no saved choices, every tool in MarketSources.toolNames is shown.
		assertEquals(MarketSources.toolNames.length, grid.getAdapter().getCount());
		assertEquals("TSP", labels(grid)[0]);
		assertEquals(R.drawable.app_tsp, FinanceUtils.mapToIntValues(new String[] {"TSP"})[0]);

		// The TSP cell opens its web page through an ACTION_VIEW intent instead of an activity of
		// the app.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("https://www.tsp.gov/fund-performance/share-price-history/", web.getDataString());

		// SORTED_APPS sets the order and DEFAULT_APP the tools that are shown. Here the grid shows
		// Calculator before TSP, following SORTED_APPS rather than DEFAULT_APP order.
		prefs.edit().putString("SORTED_APPS", "Calculator,TSP,Finance Search,Hot Deals").putString("DEFAULT_APP", "TSP,Calculator,Finance Search").commit();
		main = startMain();
		assertArrayEquals(new String[] {"Calculator", "TSP"}, labels(layOut(main)));
	}

	@Test
	public void settingsSaveTheLayoutAndHomeRestartsMainOnTabZero() {
		Main main = startMain();
		// Settings is started for a result so that Main can react when it closes.
		shadowOf(main).clickMenuItem(R.id.menu_set);
		Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Settings.class.getName(), open.getComponent().getClassName());

		Settings settings = Robolectric.buildActivity(Settings.class, open).setup().get();
		((RadioButton) settings.findViewById(R.id.listRadio)).setChecked(true);
		((RadioButton) settings.findViewById(R.id.darkRadio)).setChecked(true);
		settings.findViewById(R.id.saveButton).performClick();
		// Saving finishes Settings and writes the layout and theme; THEME_INT is read with a
		// default of 1, so 0 proves it was written.
		assertTrue(settings.isFinishing());
		assertEquals("List", prefs.getString("MAIN_LAYOUT", null));
		assertEquals(0, prefs.getInt("THEME_INT", 1));

		HomeAppsFragment home = (HomeAppsFragment) main.getFragmentManager().getFragments().get(0);
		// The result is handed to the fragment directly; RESULT_OK makes Main finish and start
		// itself again on home tab 0.
		home.onActivityResult(0, Settings.RESULT_OK, null);
		assertTrue(main.isFinishing());
		Intent restart = shadowOf(main).getNextStartedActivity();
		assertEquals(Main.class.getName(), restart.getComponent().getClassName());
		assertEquals(0, restart.getIntExtra("HOME_TAB", -1));

		Main again = Robolectric.buildActivity(Main.class, restart).setup().get();
		// With the "List" layout, the list view is shown and the grid is hidden.
		assertEquals(View.VISIBLE, again.findViewById(R.id.app_list).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.app_list2).getVisibility());
	}

	@Test
	public void aboutRowsOpenDialogsMailAndPages() {
		Main main = startMain();
		shadowOf(main).clickMenuItem(R.id.menu_about);
		Intent open = shadowOf(main).getNextStartedActivity();
		AboutUs about = Robolectric.buildActivity(AboutUs.class, open).setup().get();
		ListView rows = (ListView) about.findViewById(R.id.lv_1);
		rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		rows.layout(0, 0, 1080, 4000);
		// Eight rows; 0 and 7 open pages, 1 opens mail, and 2 and 4 show dialogs.
		assertEquals(8, rows.getCount());

		rows.performItemClick(rows.getChildAt(0), 0, 0);
		assertEquals("https://docs.example/versions", shadowOf(about).getNextStartedActivity().getDataString());
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		// Row 1 starts a chooser, and the mail intent is the one wrapped in its EXTRA_INTENT.
		Intent mail = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		rows.performItemClick(rows.getChildAt(2), 2, 2);
		assertEquals("Thank You", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
		rows.performItemClick(rows.getChildAt(4), 4, 4);
		assertEquals("EULA", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
		rows.performItemClick(rows.getChildAt(7), 7, 7);
		assertEquals("http://market.android.com/search?q=pub:ExampleCo", shadowOf(about).getNextStartedActivity().getDataString());
	}

	private static void touch(View v, int action, float x, float y) {
		// Down time and event time are the same and metaState is 0; recycle returns the event to
		// its pool after dispatch.
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void reorderedAndDisabledToolsReachTheHomeGrid() {
		startMain();
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		settings.findViewById(R.id.editToolsButton).performClick();
		Intent open = shadowOf(settings).getNextStartedActivity();
		EditApplicationList edit = Robolectric.buildActivity(EditApplicationList.class, open).setup().get();
		TouchListView list = (TouchListView) edit.getListView();
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 4000);

		// drag the first row (TSP) down onto the third row
		View third = list.getChildAt(2);
		// The middle of the third row, so the drop lands on that row.
		float y = third.getTop() + third.getHeight() / 2f;
		touch(list, MotionEvent.ACTION_DOWN, 100, 10);
		touch(list, MotionEvent.ACTION_MOVE, 100, y);
		touch(list, MotionEvent.ACTION_UP, 100, y);
		// TSP started first and ends third, so the two rows below it move up.
		assertTrue(prefs.getString("SORTED_APPS", "").startsWith("Personal Finance News,Finance Blogs,TSP,"));

		// untick the first row
		list.getChildAt(0).findViewById(R.id.app_checked_text_view).performClick();
		assertFalse(("," + prefs.getString("DEFAULT_APP", "") + ",").contains(",Personal Finance News,"));

		// A newly started Main shows the new order without the unticked tool, one fewer than all
		// tools.
		String[] shown = labels(layOut(startMain()));
		assertEquals("Finance Blogs", shown[0]);
		assertEquals("TSP", shown[1]);
		assertEquals(MarketSources.toolNames.length - 1, shown.length);

		// fling the first row (Personal Finance News, unticked) away: the next row keeps its own tick, and a toggle saves that tool
		touch(list, MotionEvent.ACTION_DOWN, 100, 10);
		touch(list, MotionEvent.ACTION_MOVE, 1000, 10);
		touch(list, MotionEvent.ACTION_UP, 1000, 10);
		// A fresh row view is built from the adapter because the list has not been laid out again
		// after the fling.
		CheckedTextView next = (CheckedTextView) list.getAdapter().getView(0, null, list);
		assertEquals("Finance Blogs", next.getText().toString());
		assertTrue(next.isChecked());
		next.performClick();
		assertFalse(("," + prefs.getString("DEFAULT_APP", "") + ",").contains(",Finance Blogs,"));
		// The fling removes the row from the list but leaves SORTED_APPS as it was.
		assertTrue(prefs.getString("SORTED_APPS", "").startsWith("Personal Finance News,Finance Blogs,TSP,"));
	}

	private static Button button(AlertDialog d, int which) {
		return d.getButton(which);
	}

	private static EditText field(Dialog d) {
		// Searches the dialog's decor view because the field is not reachable by id.
		return (EditText) find((ViewGroup) d.getWindow().getDecorView(), EditText.class);
	}

	/**
	 * Depth-first search that returns the first view of the type, or null; a matching subtree is
	 * searched a second time to return its result.
	 */
	private static View find(ViewGroup g, Class<?> type) {
		for (int i = 0; i < g.getChildCount(); i++) {
			View c = g.getChildAt(i);
			if (type.isInstance(c))
				return c;
			if (c instanceof ViewGroup && find((ViewGroup) c, type) != null)
				return find((ViewGroup) c, type);
		}
		return null;
	}

	@Test
	public void pinIsAskedAtStartAndForgottenPinIsReset() {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		settings.findViewById(R.id.pinButton).performClick();
		PinSetup setup = Robolectric.buildActivity(PinSetup.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		// Ticking the box enables the lock; the PIN, its confirmation, the question and the answer
		// are then filled in.
		setup.findViewById(R.id.enableSecurityBox).performClick();
		((EditText) setup.findViewById(R.id.newPinEdit)).setText("1234");
		((EditText) setup.findViewById(R.id.confirmPinEdit)).setText("1234");
		((EditText) setup.findViewById(R.id.securityQuestionEdit)).setText("City?");
		((EditText) setup.findViewById(R.id.securityAnswerEdit)).setText("Paris");
		setup.findViewById(R.id.pinNextButton).performClick();
		assertTrue(prefs.getBoolean("ENABLE_SECURITY", false));

		Main main = startMain();
		// While locked, Main shows a PIN dialog instead of inflating the grid.
		assertNull(main.findViewById(R.id.app_list2));
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		field(ask).setText("9999");
		button(ask, DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs work posted by the dialog button before the views are checked.
		ShadowLooper.idleMainLooper();
		assertNull(main.findViewById(R.id.app_list2));

		// The latest dialog is fetched again because a wrong PIN can leave a different dialog
		// showing.
		ask = (AlertDialog) ShadowDialog.getLatestDialog();
		// The neutral button is the forgotten-PIN path, which opens PinReset.
		button(ask, DialogInterface.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();
		Intent forgot = shadowOf(main).getNextStartedActivity();
		assertEquals(PinReset.class.getName(), forgot.getComponent().getClassName());
		PinReset reset = Robolectric.buildActivity(PinReset.class, forgot).setup().get();
		// PinReset shows the saved question. The answer is typed in lower case while "Paris" was
		// saved, and the reset still succeeds.
		assertEquals("City?", ((TextView) reset.findViewById(R.id.securityQuestionText)).getText().toString());
		((EditText) reset.findViewById(R.id.securityAnswerEdit)).setText("paris");
		((EditText) reset.findViewById(R.id.newPinEdit)).setText("5678");
		((EditText) reset.findViewById(R.id.confirmPinEdit)).setText("5678");
		reset.findViewById(R.id.pinNextButton).performClick();
		assertTrue(reset.isFinishing());

		ask = (AlertDialog) ShadowDialog.getLatestDialog();
		field(ask).setText("5678");
		button(ask, DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The new PIN unlocks Main and its grid appears.
		assertNotNull(main.findViewById(R.id.app_list2));
	}

	@Test
	public void aRefusedPinLeavesTheLockAsItWas() {
		PinSetup setup = Robolectric.buildActivity(PinSetup.class).setup().get();
		setup.findViewById(R.id.enableSecurityBox).performClick();
		((EditText) setup.findViewById(R.id.newPinEdit)).setText("12");
		((EditText) setup.findViewById(R.id.confirmPinEdit)).setText("12");
		setup.findViewById(R.id.pinNextButton).performClick();
		// The two-digit PIN is refused, so setup stays open and the lock stays off.
		assertFalse(setup.isFinishing());
		assertFalse(prefs.getBoolean("ENABLE_SECURITY", false));
		assertNotNull(startMain().findViewById(R.id.app_list2));
	}

	@Test
	public void aLockedMainRecreatedAsksAgainAndAnUnlockedOneDoesNot() {
		// The lock is seeded directly with the PIN encoded by the app's own Base64 class.
		prefs.edit().putBoolean("ENABLE_SECURITY", true).putString("NEW_PIN", Base64.encodeToString("1234")).commit();
		org.robolectric.android.controller.ActivityController<Main> c = Robolectric.buildActivity(Main.class).setup();
		// A recreated locked Main is still locked and asks again.
		c.recreate();
		assertNull(c.get().findViewById(R.id.app_list2));
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		field(ask).setText("1234");
		button(ask, DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// After a correct PIN, recreating Main does not lock it again.
		c.recreate();
		assertNotNull(c.get().findViewById(R.id.app_list2));
	}

	@Test
	public void aWidgetIntentReachingARunningMainOpensThePortfolioTab() {
		org.robolectric.android.controller.ActivityController<Main> c = Robolectric.buildActivity(Main.class).setup();
		// A widget intent delivered to an already running Main moves the pager to page 1.
		c.newIntent(new Intent().putExtra("fromWidget", "YES"));
		assertEquals(1, ((androidx.viewpager.widget.ViewPager) c.get().findViewById(R.id.pager)).getCurrentItem());
	}

	@Test
	public void quickQuoteWithAnEmptyQueryOpensNothing() {
		Main main = startMain();
		HomeAppsFragment home = (HomeAppsFragment) main.getFragmentManager().getFragments().get(0);
		assertNotNull(home.searchView);
		// The search menu item with an empty query starts nothing.
		shadowOf(main).clickMenuItem(R.id.menu_search);
		assertNull(shadowOf(main).getNextStartedActivity());

		// Submitting a symbol opens QuoteDetails with that symbol as an extra.
		home.searchView.setQuery("AAPL", true);
		Intent quote = shadowOf(main).getNextStartedActivity();
		assertEquals(QuoteDetails.class.getName(), quote.getComponent().getClassName());
		assertEquals("AAPL", quote.getStringExtra("symbol"));
	}
}
