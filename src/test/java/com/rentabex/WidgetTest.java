/*
 * Tests each home-screen widget provider by acting as its host. place binds a new id and runs the
 * configure screen named in the provider's XML, host delivers broadcasts to a fresh provider, and
 * the shadow manager keeps one host view per id, which shown reads and tap clicks. Quotes are JSON
 * written into the temporary folder given to WebStub and rewritten by quotes() between steps, and
 * the portfolio is stored in shared preferences before each test. HostUpdates lets full and
 * partial updates reach those host views, and rows() fills a collection list from WidgetService
 * the way a host adapter would.
 */
package com.rentabex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.internal.widget.IRemoteViewsFactory;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.xmlpull.v1.XmlPullParser;

/** The home-screen widgets, driven as the widget host drives them: bind, configure, update, tap, delete. Quotes come from the stand-in web. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.HostUpdates.class)
public class WidgetTest {
	/**
	 * JUnit makes a fresh folder for each test, so quote files never carry over.
	 */
	@Rule public TemporaryFolder folder = new TemporaryFolder();
	private Application app;
	private AppWidgetManager manager;
	private SharedPreferences prefs;
	/**
	 * The last widget id bound. JUnit makes a new instance for each test, so this starts at 0, the
	 * first placed widget is id 1, and settings keys such as widget_1 follow from it.
	 */
	private int lastId;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		manager = AppWidgetManager.getInstance(app);
		// a host inflates the widget anew on each full update
		shadowOf(manager).setAlwaysRecreateViewsDuringUpdate(true);
		prefs = app.getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
		// Portfolio: 10 AAPL shares at a cost of 150 and 5 IBM shares at 160, so 1,500 + 800 =
		// 2,300 invested.
		prefs.edit().putString("MY_PORTFOLIO_TITLES_KEY", "My Portfolio").putString("My Portfolio_symbols", "AAPL,IBM")
				.putString("My Portfolio_STOCK_SHARES", "AAPL:10,IBM:5").putString("My Portfolio_STOCK_COST", "AAPL:150,IBM:160").commit();
		web.WebStub.start(folder.getRoot());
		// Default quotes: AAPL at 200, up 2, and IBM at 150, down 3. The portfolio is then worth
		// 10 x 200 + 5 x 150 = 2,750.
		quotes("AAPL:200:2", "IBM:150:-3");
	}

	private void serve(String path, String body) throws Exception {
		File f = new File(folder.getRoot(), path);
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), body);
	}

	/** Yahoo's quote answer, one result per "symbol:price:change". */
	private void quotes(String... rows) throws Exception {
		StringBuilder b = new StringBuilder();
		for (String r : rows) {
			String[] v = r.split(":");
			// Each "symbol:price:change" becomes one JSON result whose shortName is the symbol
			// plus " Inc" and whose change percent is always 1.5. Price and change are inserted
			// unquoted, so they must be numbers.
			b.append(b.length() == 0 ? "" : ",").append("{\"symbol\":\"").append(v[0]).append("\",\"shortName\":\"").append(v[0]).append(" Inc\",\"regularMarketPrice\":").append(v[1])
					.append(",\"regularMarketChange\":").append(v[2]).append(",\"regularMarketChangePercent\":1.5}");
		}
		// Every call rewrites this one file, so the next fetch sees only the latest quotes.
		serve("query1.finance.yahoo.com/v7/finance/quote", "{\"quoteResponse\":{\"result\":[" + b + "]}}");
	}

	private static void until(BooleanSupplier done) throws Exception {
		// Polls up to 300 times, about six seconds, running posted main-looper work after each 20
		// ms sleep so background results reach the host views. The test fails if the condition
		// never holds.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Places a widget of provider as a host does: binds a new id to it and opens, with the id, the configure
	 * screen that the provider's appwidget-provider XML (its receiver's meta-data) names.
	 */
	private <T extends Activity> T place(Class<? extends AppWidgetProvider> provider, Class<T> configure) throws Exception {
		ComponentName component = new ComponentName(app, provider);
		// Loads the XML that the receiver's android.appwidget.provider meta-data points to.
		XmlResourceParser xml = app.getPackageManager().getReceiverInfo(component, PackageManager.GET_META_DATA)
				.loadXmlMetaData(app.getPackageManager(), AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
		// Advances the parser to its first start tag, the root element, whose attributes include
		// configure.
		while (xml.next() != XmlPullParser.START_TAG) {
		}
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		info.provider = component;
		info.configure = new ComponentName(app, xml.getAttributeValue("http://schemas.android.com/apk/res/android", "configure"));
		// Checks that the provider's XML names the configure screen the test expects to drive.
		assertEquals(configure.getName(), info.configure.getClassName());
		// Registers the provider as installed. Binding the next id to it then creates the host
		// view that shown and tap read.
		shadowOf(manager).addInstalledProvider(info);
		shadowOf(manager).bindAppWidgetId(++lastId, component);
		// Sends the intent a host sends, ACTION_APPWIDGET_CONFIGURE with the new id, and setup()
		// runs the configure activity through onResume.
		return Robolectric.buildActivity(configure, new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setComponent(info.configure)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, lastId)).setup().get();
	}

	/** Delivers the host's broadcast to provider as the system does: onReceive of a new instance. */
	private void host(Class<? extends AppWidgetProvider> provider, String action, int id) throws Exception {
		// Both the single id and the id array are set, so a provider that reads either extra finds
		// the widget.
		Intent broadcast = new Intent(action).setClass(app, provider).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id});
		// Each broadcast goes to a new instance, as the system delivers them, so no provider field
		// state carries over between calls.
		provider.getDeclaredConstructor().newInstance().onReceive(app, broadcast);
		ShadowLooper.idleMainLooper();
	}

	/** The texts the widget shows in views, joined by spaces. */
	private String shown(int id, int... views) {
		String s = "";
		for (int view : views) {
			// An empty text still adds a separator once s has content: "ORCL", "" and "page (2/2)"
			// join as "ORCL  page (2/2)". A leading empty text adds nothing.
			s += (s.isEmpty() ? "" : " ") + ((TextView) shadowOf(manager).getViewFor(id).findViewById(view)).getText();
		}
		return s;
	}

	/** Taps view in the widget and returns the activity that its PendingIntent starts, if any. */
	private Intent tap(int id, int view) {
		// performClick on the host view fires the PendingIntent attached to that view. After the
		// looper runs, getNextStartedActivity gives the started activity's intent, or null if the
		// tap sent a broadcast.
		shadowOf(manager).getViewFor(id).findViewById(view).performClick();
		ShadowLooper.idleMainLooper();
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Every widget tap that opens a screen is expected to mark it fromWidget "YES" and to name the
	 * symbol.
	 */
	private static void opens(Class<?> screen, String symbol, Intent open) {
		assertEquals(screen.getName(), open.getComponent().getClassName());
		assertEquals("YES", open.getStringExtra("fromWidget"));
		assertEquals(symbol, open.getStringExtra("symbol"));
	}

	/** Fills the widget's list as the host's adapter does: binds the RemoteViewsService that the list names and lays out its rows. */
	private ListView rows(int id) throws Exception {
		ListView list = (ListView) shadowOf(manager).getViewFor(id).findViewById(R.id.lvStockQuotes);
		// ListView's private mRemoteAdapter holds the service intent given to setRemoteAdapter; it
		// is read by reflection.
		Intent service = ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(list, "mRemoteAdapter"), "getRemoteViewsServiceIntent");
		// Checks that the service requires BIND_REMOTEVIEWS, the permission a RemoteViewsService
		// must declare.
		assertEquals("android.permission.BIND_REMOTEVIEWS", app.getPackageManager().getServiceInfo(service.getComponent(), 0).permission);
		// onBind returns the factory's binder. onDataSetChanged makes the factory load its rows,
		// as a host calls it before the first read.
		IRemoteViewsFactory rows = IRemoteViewsFactory.Stub.asInterface(Robolectric.setupService(WidgetService.class).onBind(service));
		rows.onDataSetChanged();
		// Takes the host adapter's place: the count and each row come from the factory, and each
		// RemoteViews row is applied into a real view under the list.
		list.setAdapter(new BaseAdapter() {
			public int getCount() {
				return ReflectionHelpers.callInstanceMethod(rows, "getCount");
			}

			public Object getItem(int position) {
				return null;
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View old, ViewGroup parent) {
				RemoteViews row = ReflectionHelpers.callInstanceMethod(rows, "getViewAt", ClassParameter.from(int.class, position));
				return row.apply(app, parent);
			}
		});
		// A height of 2000 pixels makes the list create a child for every row.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 2000);
		return list;
	}

	@Test
	public void quoteWidgetShowsAStockACurrencyPairAContractOrTheSummaryAndOpensItsScreen() throws Exception {
		// The first widget, id 1, is placed from the default stock tab and takes the portfolio's
		// first symbol, AAPL.
		place(WidgetProvider.class, WidgetConfigure.class).findViewById(R.id.add_button).performClick();
		assertEquals("My Portfolio,AAPL", prefs.getString("widget_1", null));
		// AAPL: (200 - 150) x 10 = +500.0 gain on 1,500 cost, which is +33.33%.
		assertEquals("AAPL 200 +500.0 +33.33%", shown(1, R.id.stockname_textview, R.id.last_price_textview, R.id.total_inv_textview, R.id.total_inv_per_textview));
		opens(QuoteDetails.class, "AAPL", tap(1, R.id.main_linearlayout));
		quotes("AAPL:210:2", "IBM:150:-3");
		// Tapping the name asks for a refresh; the new price arrives after a background fetch,
		// hence the wait.
		tap(1, R.id.stockname_textview);
		until(() -> shown(1, R.id.last_price_textview).equals("210"));

		// The currency answer has "// " before its JSON array.
		serve("finance.google.com/finance/info?q=CURRENCY:EURUSD", "// [{\"t\":\"EURUSD\",\"l\":\"1.0850\",\"c\":\"-0.0012\",\"cp\":\"-0.11\"}]");
		WidgetConfigure configure = place(WidgetProvider.class, WidgetConfigure.class);
		((TabHost) configure.findViewById(R.id.widget_configure_tab_host)).setCurrentTab(1);
		configure.findViewById(R.id.add_button).performClick();
		// The pair shows as EUR-USD, while the screen it opens gets the symbol EUR-USD=X.
		assertEquals("EUR-USD 1.0850 -0.0012 -0.11%", shown(2, R.id.stockname_textview, R.id.last_price_textview, R.id.last_change_textview, R.id.last_per_change_textview));
		opens(CurrencyTabs.class, "EUR-USD=X", tap(2, R.id.main_linearlayout));

		// The first upcoming crude oil contract, as "symbol,MM-dd-yyyy".
		String[] contract = ContractCatalog.upcomingContracts(ContractCatalog.crudeOilContracts, ",")[0].split(",");
		quotes(contract[0] + ":71.25:-0.5");
		configure = place(WidgetProvider.class, WidgetConfigure.class);
		((TabHost) configure.findViewById(R.id.widget_configure_tab_host)).setCurrentTab(2);
		configure.findViewById(R.id.add_button).performClick();
		// The expiry shown on the widget is that date as month name, day and year in US form.
		String expires = new SimpleDateFormat("MMM dd, yyyy", Locale.US).format(new SimpleDateFormat("MM-dd-yyyy").parse(contract[1]));
		assertEquals(contract[0] + " 71.25 Crude Oil " + expires, shown(3, R.id.stockname_textview, R.id.last_price_textview, R.id.total_inv_textview, R.id.total_inv_per_textview));
		Intent open = tap(3, R.id.main_linearlayout);
		opens(QuoteDetails.class, contract[0], open);
		assertEquals("USD/barrel", open.getStringExtra("unit"));
		// a price of 0 in the quote answer: the futures quotes page gives it
		quotes(contract[0] + ":0:0", "AAPL:210:2");
		// The futures page row whose Last, Change and % cells the widget shows.
		serve("finance.yahoo.com/quotes/" + contract[0], "<table><tr><th>Symbol</th><th>Time</th><th>Name</th><th>Last</th><th>Change</th><th>%</th><th>Volume</th></tr><tr><td>" + contract[0]
				+ "</td><td>4:00PM EST</td><td>Crude Oil</td><td>1,071.25</td><td>-0.75</td><td>-0.07%</td><td>1,200</td></tr></table>");
		tap(3, R.id.stockname_textview);
		until(() -> shown(3, R.id.last_price_textview).equals("1,071.25"));
		assertEquals("1,071.25 -0.75 -0.07%", shown(3, R.id.last_price_textview, R.id.last_change_textview, R.id.last_per_change_textview));

		quotes("AAPL:200:2", "IBM:150:-3");
		configure = place(WidgetProvider.class, WidgetConfigure.class);
		// radio1 chooses the portfolio summary instead of a single quote.
		configure.findViewById(R.id.radio1).performClick();
		configure.findViewById(R.id.add_button).performClick();
		// Summary: value 2,750.00; daily change 10 x 2 + 5 x -3 = +5.0; gain 2,750 - 2,300 =
		// +450.0, and 450 / 2,300 = +19.57%.
		assertEquals("My Portfolio 2,750.00 +5.0 +450.0 +19.57%", shown(4, R.id.stockname_textview, R.id.last_price_textview, R.id.last_change_textview, R.id.total_inv_textview, R.id.total_inv_per_textview));
		open = tap(4, R.id.main_linearlayout);
		// The summary opens Main with symbol "NA" and the portfolio title.
		opens(Main.class, "NA", open);
		assertEquals("My Portfolio", open.getStringExtra("title"));
	}

	@Test
	public void oneByOneWidgetShowsATypedSymbolAndRedrawsOnUpdate() throws Exception {
		quotes("MSFT:400:-4");
		// With widget_no_portfolio_checkbox checked, the symbol typed in the input is used. It is
		// typed in lower case and shown in upper case.
		WidgetConfigure1x1 configure = place(WidgetProvider1x1.class, WidgetConfigure1x1.class);
		((CheckBox) configure.findViewById(R.id.widget_no_portfolio_checkbox)).setChecked(true);
		((EditText) configure.findViewById(R.id.widget_add_symbol_name_input_id)).setText("msft");
		configure.findViewById(R.id.add_button).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
		// The change is shown with two decimals; the percent is the fixed 1.5 from quotes().
		assertEquals("MSFT 400 -4.00 1.50%", shown(1, R.id.lblSymbol, R.id.lblLast, R.id.lblChange, R.id.lblChangePer));
		quotes("MSFT:1410.5:6");
		// the update returns at once and fetches in the background, here held until the gate opens
		CountDownLatch gate = new CountDownLatch(1);
		// AsyncTask.execute(Runnable) runs on AsyncTask's serial executor, so this task holds that
		// executor for up to five seconds, and work queued there after it waits until countDown.
		AsyncTask.execute(() -> { try { gate.await(5, TimeUnit.SECONDS); } catch (InterruptedException e) { } });
		host(WidgetProvider1x1.class, AppWidgetManager.ACTION_APPWIDGET_UPDATE, 1);
		// Right after the update, the old values still show because the fetch has not run yet.
		assertEquals("MSFT 400 -4.00", shown(1, R.id.lblSymbol, R.id.lblLast, R.id.lblChange));
		gate.countDown();
		// The price is shown as sent, 1410.5, and the change of 6 as 6.00.
		until(() -> shown(1, R.id.lblSymbol, R.id.lblLast, R.id.lblChange).equals("MSFT 1410.5 6.00"));
		opens(QuoteDetails.class, "MSFT", tap(1, R.id.mainLayout));
	}

	@Test
	public void portfolioWidgetPagesFiveRowsAndARowOpensItsQuote() throws Exception {
		// There are five symbols, but only AAPL and IBM have shares and costs, so the totals match
		// the two-stock portfolio.
		prefs.edit().putString("My Portfolio_symbols", "AAPL,IBM,MSFT,INTC,ORCL").commit();
		quotes("AAPL:200:2", "IBM:150:-3", "MSFT:400:-4", "INTC:30:0.5", "ORCL:120:1");
		place(WidgetProviderLarge.class, WidgetConfigureLarge.class).findViewById(R.id.add_button).performClick();
		assertEquals("My Portfolio", prefs.getString("widget_1", null));
		// Row 1 is the summary: daily change +5.0 (+0.18%), value 2,750.00, gain +450.0 (+19.57%).
		assertEquals("My Portfolio Daily Change +5.0 (+0.18%) Portfolio Value 2,750.00 +450.0 (+19.57%)", shown(1, R.id.lblButton11, R.id.lblButton12,
				R.id.lblButton13, R.id.lblButton14, R.id.lblButton15, R.id.lblButton16));
		// IBM row: price 150 and change -3 with the fixed 1.5%, name, value 5 x 150 = 750.0, gain
		// 750 - 800 = -50.0, and -50 / 800 = -6.25%.
		assertEquals("IBM 150 -3 (1.5%) IBM Inc 750.0 -50.0 (-6.25%)", shown(1, R.id.lblButton31, R.id.lblButton32, R.id.lblButton33, R.id.lblButton34,
				R.id.lblButton35, R.id.lblButton36));
		// Rows 2 to 5 of page one hold AAPL, IBM, MSFT and INTC after the summary row, so ORCL
		// moves to page two.
		assertEquals("INTC page (1/2)", shown(1, R.id.lblButton51, R.id.lblPageNumber));
		// On page one, row 1 is the summary and opens Main with the portfolio title as its symbol.
		opens(Main.class, "My Portfolio", tap(1, R.id.lblButton1));
		opens(QuoteDetails.class, "IBM", tap(1, R.id.lblButton3));

		// After paging, row 1 holds ORCL and row 2 is empty.
		tap(1, R.id.lblNextPage);
		assertEquals("ORCL  page (2/2)", shown(1, R.id.lblButton11, R.id.lblButton21, R.id.lblPageNumber));
		opens(QuoteDetails.class, "ORCL", tap(1, R.id.lblButton1));

		// a portfolio without symbols shows no totals
		prefs.edit().putString("My Portfolio_symbols", "").commit();
		// With no symbols, the update leaves the labels in place and empties the value fields.
		host(WidgetProviderLarge.class, AppWidgetManager.ACTION_APPWIDGET_UPDATE, 1);
		until(() -> shown(1, R.id.lblButton11, R.id.lblButton12, R.id.lblButton13, R.id.lblButton14, R.id.lblButton15, R.id.lblButton16).equals("My Portfolio   Portfolio Value  "));
	}

	@Test
	public void stockClockWidgetShowsTheClockTotalsAndTheQuoteListAndRefreshes() throws Exception {
		// The stock clock saves with save_button; its totals appear only after the fetch.
		place(WidgetProviderStockClock.class, WidgetConfigureStockClock.class).findViewById(R.id.save_button).performClick();
		until(() -> !shown(1, R.id.tvCost).isEmpty());
		// The clock shows value and gain without grouping or decimals: 2750 and 450(19.57%).
		assertEquals("My Portfolio 2750 450(19.57%)", shown(1, R.id.tv_loading, R.id.tvCost, R.id.tvHoldings));
		// tvDay is today's short weekday name in the default locale.
		assertEquals(new SimpleDateFormat("EEE").format(new java.util.Date()), shown(1, R.id.tvDay));
		ListView list = rows(1);
		assertEquals(2, list.getChildCount());
		View ibm = list.getChildAt(1);
		assertEquals("IBM 150 750.0 -50.0 (-6.25%)", ((TextView) ibm.findViewById(R.id.symbolTv)).getText() + " " + ((TextView) ibm.findViewById(R.id.priceTv)).getText()
				+ " " + ((TextView) ibm.findViewById(R.id.marketValueTv)).getText() + " " + ((TextView) ibm.findViewById(R.id.gainLossTv)).getText());
		// A row click starts QuoteDetails for that row's symbol, carrying the portfolio title.
		list.performItemClick(ibm, 1, 1);
		Intent open = shadowOf(app).getNextStartedActivity();
		opens(QuoteDetails.class, "IBM", open);
		assertEquals("My Portfolio", open.getStringExtra("title"));

		quotes("AAPL:210:-1", "IBM:150:-3");
		// The sync button fetches again: 10 x 210 + 750 = 2850.
		tap(1, R.id.btnSync);
		until(() -> shown(1, R.id.tvCost).equals("2850"));

		// a clock tick sets the time and leaves the rest
		((TextView) shadowOf(manager).getViewFor(1).findViewById(R.id.tvHourMin)).setText("");
		// The receiver gets an empty intent, as on a clock tick. Its partial update rewrites the
		// time, which was cleared just before so a written value can be told apart.
		new WidgetBroadcastReceiver().onReceive(app, new Intent());
		// Accepts a one- or two-digit hour up to 19 and minutes from 00 to 59.
		assertTrue(shown(1, R.id.tvHourMin).matches("1?[0-9]:[0-5][0-9]"));
		// Gain: 2,850 - 2,300 = 550, and 550 / 2,300 = 23.91%.
		assertEquals("My Portfolio 2850 550(23.91%)", shown(1, R.id.tv_loading, R.id.tvCost, R.id.tvHoldings));
		// rows() binds the service again, so the list reflects the latest quotes.
		assertEquals(2, rows(1).getChildCount());
		// AAPL is down today but held at a gain: the gain shows green
		assertEquals(Color.GREEN, ((TextView) rows(1).getChildAt(0).findViewById(R.id.gainLossTv)).getCurrentTextColor());
	}

	/** The host's side of the updates that Robolectric's manager drops: a provider's full update replaces each of its widgets' views, a partial one changes only what it sets. */
	@Implements(AppWidgetManager.class)
	public static class HostUpdates extends ShadowAppWidgetManager {
		/**
		 * Each id bound to provider gets the per-id update, which replaces its host view. Because
		 * setUp turned on setAlwaysRecreateViewsDuringUpdate, the view is inflated anew each time.
		 */
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			for (int id : getAppWidgetIds(provider))
				updateAppWidget(id, views);
		}

		@Implementation
		protected void partiallyUpdateAppWidget(int[] ids, RemoteViews views) {
			// reapply runs the actions in views on the existing host view, so texts that views
			// does not set stay as they were.
			for (int id : ids)
				views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
		}
	}

	@Test
	public void deletingWidgetsRemovesTheirSettingsAndTheLastClockStopsItsAlarm() throws Exception {
		place(WidgetProviderLarge.class, WidgetConfigureLarge.class).findViewById(R.id.add_button).performClick();
		// The host sends ENABLED before the first clock widget; id 2 is the next id that place
		// binds.
		host(WidgetProviderStockClock.class, AppWidgetManager.ACTION_APPWIDGET_ENABLED, 2);
		place(WidgetProviderStockClock.class, WidgetConfigureStockClock.class).findViewById(R.id.save_button).performClick();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Enabling or placing the clock has scheduled an alarm.
		assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
		assertTrue(prefs.contains("widget_1") && prefs.contains("widget_2"));

		// Deleting widget 1 must remove its widget_1 setting.
		host(WidgetProviderLarge.class, AppWidgetManager.ACTION_APPWIDGET_DELETED, 1);
		assertFalse(prefs.contains("widget_1"));
		// DELETED and then DISABLED, the order a host uses when the last clock goes. Afterwards
		// widget_2 is gone and no alarm is scheduled.
		host(WidgetProviderStockClock.class, AppWidgetManager.ACTION_APPWIDGET_DELETED, 2);
		host(WidgetProviderStockClock.class, AppWidgetManager.ACTION_APPWIDGET_DISABLED, 2);
		assertFalse(prefs.contains("widget_2"));
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
	}
}
