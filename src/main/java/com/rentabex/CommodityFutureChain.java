/*
 * Shows the futures chain for one commodity: one list row per contract, starting at the contract
 * passed in the intent. onCreate reads the name, unit, baseCode and symbol extras and calls
 * loadData. loadData fetches quotes on a worker thread through YahooFinanceClient; only when that
 * returns nothing does buildRows assemble rows itself from ContractCatalog lists and chart quotes.
 * The worker then posts updateListRunnable to the UI-thread handler, which binds quoteRows to the
 * list and dismisses the progress dialog. Tapping a row opens the contract's Yahoo quote page, and
 * the Chart menu item opens CommodityFutureChart.
 */
package com.rentabex;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommodityFutureChain extends AppCompatActivity {
	private String unit = "";
	private String name = "";
	private String baseCode = "";
	private String symbol = "";
	/**
	 * Row maps keyed by the names in updateListRunnable's from-array; written on the worker thread
	 * and read on the UI thread after the handler post.
	 */
	private List quoteRows;

	private ProgressDialog progressDialog;

	/**
	 * Held so the anonymous Runnable below can hand the activity to the adapter, since inside the
	 * Runnable this means the Runnable.
	 */
	private Context context = this;

	/**
	 * Created with the activity on the main thread, so runnables posted to it run on the UI
	 * thread, where the list may be touched.
	 */
	final Handler handler = new Handler();

	/**
	 * Last trading dates appended by matchContracts in the same order as the symbols it returns;
	 * buildRows reads entry i for row i.
	 */
	private List lastTradingDates = new ArrayList();

	/**
	 * Month-code map parsed from ContractCatalog.monthCodes with a comma separator, used to turn a
	 * contract symbol into its month label.
	 */
	private HashMap contractMonths;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
            AdHelper.setAdVisibility(this, newConfig.orientation);
		super.onConfigurationChanged(newConfig);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FinanceUtils2.applyAppCompatTheme(this, true);
		setContentView(R.layout.commodity_chain);

		name = getIntent().getStringExtra("name");
		unit = getIntent().getStringExtra("unit");
		baseCode = getIntent().getStringExtra("baseCode");
		symbol = getIntent().getStringExtra("symbol");
		setTitle(name);

		contractMonths = FinanceUtils.buildMap(ContractCatalog.monthCodes, ",");

		loadData();

		setTitle(name);
                
                AdHelper.loadBanner(this);

	}

	public void loadData() {

		// Indeterminate and cancelable; cancelling only hides the dialog, and the worker thread
		// keeps running and still posts its result.
		progressDialog = ProgressDialog.show(this, null,
				"Loading...", true, true);
		new Thread() {
			public void run() {

				quoteRows = YahooFinanceClient.getFuturesQuotes(baseCode, unit, name); 

				if (quoteRows == null || quoteRows.size() == 0) {
					buildRows();
				}

				// The post happens even when both sources came back empty, so the dialog is
				// dismissed and an empty list shown rather than left spinning.
				handler.post(updateListRunnable);

			}
		}.start();

	}

	/**
	 * Fallback path: picks the contract list for baseCode, keeps the contracts from symbol onward
	 * via matchContracts, fetches their chart quotes in one call and turns each quote array into a
	 * row map. The checks are independent ifs, so a baseCode matching none leaves symbolList
	 * empty.
	 */
	private void buildRows() {
		String symbolList = "";

		if ("CL".equalsIgnoreCase(baseCode))
			symbolList = matchContracts(ContractCatalog.crudeOilContracts, symbol);
		
			if ("HO".equalsIgnoreCase(baseCode))
				symbolList = matchContracts(ContractCatalog.heatingOilContracts, symbol);
			if ("NG".equalsIgnoreCase(baseCode))
				symbolList = matchContracts(ContractCatalog.naturalGasContracts, symbol);
			if ("RB".equalsIgnoreCase(baseCode))
				symbolList = matchContracts(ContractCatalog.rbobGasolineContracts, symbol);
			
			if ("EH".equalsIgnoreCase(baseCode))
				symbolList = matchContracts(ContractCatalog.ethanolContracts, symbol);
			
			if ("BZ".equalsIgnoreCase(baseCode))
				symbolList = matchContracts(ContractCatalog.brentCrudeContracts, symbol);
			
			if ("HG".equalsIgnoreCase(baseCode))
				symbolList = matchContracts(ContractCatalog.copperContracts,	symbol);
			// Gold reuses the copper list: a GC symbol is matched as HG and every HG in the result
			// is turned back into GC. This rewrites the symbol field too.
			if ("GC".equalsIgnoreCase(baseCode)) {
				symbol = symbol.replace("GC", "HG");
				symbolList = matchContracts(
						ContractCatalog.copperContracts, symbol)
						.replaceAll("HG", "GC");
			}
			if ("PA".equalsIgnoreCase(baseCode))
				symbolList = matchContracts(ContractCatalog.palladiumContracts, symbol);
			if ("PL".equalsIgnoreCase(baseCode))
				symbolList = matchContracts(ContractCatalog.platinumContracts,
						symbol);
			// Silver follows the same pattern as gold, swapping SI for HG against the copper list
			// and back again in the result.
			if ("SI".equalsIgnoreCase(baseCode)) {
				symbol = symbol.replace("SI", "HG");
				symbolList = matchContracts(
						ContractCatalog.copperContracts, symbol)
						.replaceAll("HG", "SI");
			}
			if ("ZC".equalsIgnoreCase(baseCode))
				symbolList = matchContracts(ContractCatalog.cornContracts, symbol);
			
			if ("CPO".equalsIgnoreCase(baseCode))
				symbolList = matchContracts(ContractCatalog.crudePalmOilContracts, symbol);
			
			if ("ZO".equalsIgnoreCase(baseCode))
				symbolList = matchContracts(ContractCatalog.oatsContracts, symbol);
			if ("ZW".equalsIgnoreCase(baseCode))
				symbolList = matchContracts(ContractCatalog.wheatContracts, symbol);
			if ("ZR".equalsIgnoreCase(baseCode))
				symbolList = matchContracts(ContractCatalog.roughRiceContracts, symbol);
			if ("ZS".equalsIgnoreCase(baseCode))
				symbolList = matchContracts(ContractCatalog.soybeanContracts, symbol);
			
			if ("ZM".equalsIgnoreCase(baseCode))
				symbolList = matchContracts(ContractCatalog.soybeanMealContracts, symbol);
			
			if ("ZL".equalsIgnoreCase(baseCode))
				symbolList = matchContracts(ContractCatalog.soybeanOilContracts, symbol);
			
			if ("GF".equalsIgnoreCase(baseCode))
				symbolList = matchContracts(ContractCatalog.feederCattleContracts, symbol);
			
			if ("HE".equalsIgnoreCase(baseCode))
				symbolList = matchContracts(ContractCatalog.leanHogContracts, symbol);
			
			if ("LE".equalsIgnoreCase(baseCode))
				symbolList = matchContracts(ContractCatalog.liveCattleContracts,
						symbol);
			if ("DC".equalsIgnoreCase(baseCode))
				symbolList = matchContracts(ContractCatalog.milkContracts, symbol);
			
			if ("CC".equalsIgnoreCase(baseCode))
				symbolList = matchContracts(ContractCatalog.cocoaContracts, symbol);
			
			if ("KC".equalsIgnoreCase(baseCode))
				symbolList = matchContracts(ContractCatalog.coffeeContracts, symbol);
			
			if ("CT".equalsIgnoreCase(baseCode))
				symbolList = matchContracts(ContractCatalog.cottonContracts, symbol);
			
			if ("LBR".equalsIgnoreCase(baseCode))
				symbolList = matchContracts(ContractCatalog.lumberContracts, symbol);
			
			if ("OJ".equalsIgnoreCase(baseCode))
				symbolList = matchContracts(ContractCatalog.orangeJuiceContracts, symbol);
			
			if ("SB".equalsIgnoreCase(baseCode))
				symbolList = matchContracts(ContractCatalog.sugarContracts, symbol);
			
			if ("ES".equalsIgnoreCase(baseCode))
				symbolList = matchContracts(ContractCatalog.eminiSp500Contracts, symbol);
			
			if ("YM".equalsIgnoreCase(baseCode))
				symbolList = matchContracts(ContractCatalog.eminiDowContracts, symbol);
			
			if ("NQ".equalsIgnoreCase(baseCode))
				symbolList = matchContracts(ContractCatalog.eminiNasdaqContracts, symbol);
			
			if ("SP".equalsIgnoreCase(baseCode))
				symbolList = matchContracts(ContractCatalog.sp500Contracts, symbol);
			
			if ("RTY".equalsIgnoreCase(baseCode))
				symbolList = matchContracts(ContractCatalog.russell2000Contracts, symbol);
			
			if ("ZB".equalsIgnoreCase(baseCode))
				symbolList = matchContracts(ContractCatalog.treasuryBondContracts,
						symbol);
			if ("ZF".equalsIgnoreCase(baseCode))
				symbolList = matchContracts(ContractCatalog.fiveYearNoteContracts,
						symbol);
			if ("ZN".equalsIgnoreCase(baseCode))
				symbolList = matchContracts(ContractCatalog.tenYearNoteContracts, symbol);

		// Row i pairs dataList entry i with lastTradingDates entry i, so the quotes must come back
		// in the order and count of symbolList.
		List dataList = CommodityFuture.fetchYahooChartQuotes(symbolList);

		quoteRows = new ArrayList();

		for (int i = 0; i < dataList.size(); i++) {

			// Quote fields as read here: 0 symbol, 2 price, 3 change, 4 percent change with a %
			// sign, 5 trade date, 6 trade time.
			String quote[] = (String[]) dataList.get(i);
			// The % is stripped so the number can be formatted, then added back; the result reads
			// change (percent%), e.g. -1.20 (-0.85%) when the formatter leaves -0.85 as it is.
			String cng = quote[4].replace("%", "");
			cng = FinanceUtils.formatCurrencyNoDollar(cng) + "%";
			cng = quote[3] + " (" + cng + ")";

			String lastTrade = FinanceUtils2.reformatDate(quote[5],"MM/dd/yyyy","MM/dd/yyyy")
					+ " " + quote[6];

			Map rowMap = new HashMap();

			rowMap.put("symbol", quote[0]);
			rowMap.put("name", name);
			rowMap.put("price", FinanceUtils.formatMoneyString(quote[2]));
			rowMap.put("time", lastTrade);

			// The leading sign of quote[3] picks the key: a minus fills changeDown, anything else,
			// zero included, fills changeUp, so only one change view per row gets text.
			if (cng.startsWith("-")) {
				rowMap.put("changeDown", cng);
			} else {
				rowMap.put("changeUp", cng);
			}

			rowMap.put("unit", unit);

			// Month label derived from the contract symbol through the contractMonths map.
			rowMap.put(
					"contractMonth",
					FinanceUtils.trimZeroToEmpty(ContractCatalog.formatContractLabel(quote[0],
							contractMonths)));

			// Shown as LTD: followed by the date taken from lastTradingDates at the same index as
			// the quote.
			rowMap.put(
					"lastTradingDate",
					"LTD:"
							+  FinanceUtils2.reformatDate(
									FinanceUtils.trimZeroToEmpty((String) lastTradingDates
											.get(i)), "MM-dd-yyyy","MM-dd-yyyy"));

			quoteRows.add(rowMap);

		}

	}

	/**
	 * Returns the comma-joined codes of the entry matching symbolPrefix (trimmed,
	 * case-insensitive) and of every entry after it, adding each one's date to lastTradingDates.
	 * Entries are code,date; lastContract starts at the last index so nothing is added before a
	 * match. Example: codes A, B, C, D with prefix b gives B,C,D and three dates; no match gives
	 * an empty string and no dates; null returns before the loop.
	 */
	private String matchContracts(String[] contracts, String symbolPrefix) {

		int lastContract = contracts.length - 1;

		String ret = "";

		if (symbolPrefix == null)
			return "";

		for (int i = 0; i < contracts.length; i++) {
			String c[] = contracts[i].split(",");
			if (symbolPrefix.equalsIgnoreCase(c[0].trim())) {
				ret = c[0].trim();
				lastTradingDates.add(c[1].trim());
				lastContract = i;
			}
			if (lastContract < i) {
				ret += "," + c[0].trim();
				lastTradingDates.add(c[1].trim());
			}
		}

		return ret;

	}

	/**
	 * Runs on the UI thread once loadData's worker finishes: binds each row-map key to the view id
	 * at the same index, wires row taps, then dismisses the progress dialog.
	 */
	final Runnable updateListRunnable = new Runnable() {
		public void run() {

			ListView lv = (ListView) findViewById(R.id.list);
			AlternatingColorAdapter alternateColors;
			alternateColors = new AlternatingColorAdapter(context,
					quoteRows, R.layout.commodity_row_layout,
					new String[] { "name", "price", "changeUp", "changeDown",
							"symbol", "unit", "time", "contractMonth",
							"lastTradingDate" }, new int[] { R.id.name, R.id.price,
							R.id.changeUp, R.id.changeDown, R.id.symbol,R.id.unit,
							R.id.time, R.id.contractMonth,
							R.id.lastTradingDate });

			lv.setAdapter(alternateColors);

			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView a, View v, int position,
						long id) {

					// The adapter's items are the row maps built earlier, so the row's symbol key
					// feeds the quote URL directly.
					Map clickedRow = (Map) a
							.getItemAtPosition(position);

					// open the Yahoo quote page in the browser
					String uri = "https://finance.yahoo.com/quote/"
							+ (String) clickedRow.get("symbol");
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
					startActivity(intent);

				}
			});

			progressDialog.dismiss();

		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, 0, 0, "Chart");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
            // Chart takes the symbol extra, not the field, which buildRows may have rewritten for
            // GC or SI.
            switch (item.getItemId()) {
                    case 0:
                            // The chart of the contract tapped on the futures page
                            startActivity(new Intent(this, CommodityFutureChart.class).putExtra("symbol", getIntent().getStringExtra("symbol")));
                            return true;
                    // The Up arrow acts like Back.
                    case android.R.id.home:
                            onBackPressed();
                            return true;
                    default:
                            return super.onOptionsItemSelected(item);
            }
	}

}
