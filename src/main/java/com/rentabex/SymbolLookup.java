package com.rentabex;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Symbol search: looks a company name or symbol up in the Yahoo search service and lists the
 * matches; a tap opens QuoteDetails on the chosen symbol, or, when started for a result, adds it to
 * the portfolio "title" and returns that title. Extras: "symbol" (searched at once when given),
 * "title" (the portfolio) and "fromWhere" (the caller).
 */
public class SymbolLookup extends AppCompatActivity {

	final Handler handler = new Handler();
	private String title;
	private String query = "";
	private List results = new ArrayList();
	private EditText symbolInput;
	private TextView statusText;
	private ListView resultList;

	/**
	 * Runs on the main thread once the background search has stored its rows in results.
	 */
	final Runnable showResults = new Runnable() { public void run() {
		resultList.setAdapter(new SimpleAdapter(SymbolLookup.this, results, android.R.layout.simple_list_item_2,
				new String[] { "symbol", "name" }, new int[] { android.R.id.text1, android.R.id.text2 }));
		if (results.size() == 0)
			statusText.setText("No match for " + query);
		else
			statusText.setText(results.size() + " matches for " + query);
	}};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FinanceUtils2.applyAppCompatTheme(this, true);

		setContentView(R.layout.symbol_lookup);

		setTitle("Symbol Lookup");

		title = getIntent().getStringExtra("title");

		symbolInput = (EditText) findViewById(R.id.lookupInput);
		statusText = (TextView) findViewById(R.id.lookupStatus);
		resultList = (ListView) findViewById(R.id.lookupList);

		Button searchButton = (Button) findViewById(R.id.lookupButton);
		searchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				search();
			}
		});

		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Map row = (Map) parent.getItemAtPosition(position);
				// Started for a result (the portfolio page): the symbol joins that portfolio, whose title goes back.
				if (getCallingActivity() != null) {
					SharedPreferences prefs = getSharedPreferences("MY_PORTFOLIO_TITLES", MODE_PRIVATE);
					String symbols = prefs.getString(title + "_symbols", "GOOGL,MSFT,AMZN,INTC,ORCL,AAPL,IBM") + "," + row.get("symbol");
					prefs.edit().putString(title + "_symbols", FinanceUtils.normalizeSymbols(symbols, prefs.getString(title + "_MARKET", "US"))).commit();
					setResult(RESULT_OK, new Intent().putExtra("title", title));
					finish();
					return;
				}
				Intent intent = new Intent(SymbolLookup.this, QuoteDetails.class);
				Bundle b = new Bundle();
				b.putString("symbol", (String) row.get("symbol"));
				b.putString("title", title);
				intent.putExtras(b);
				startActivity(intent);
			}
		});

		// A symbol handed over by the caller is searched right away.
		String symbol = getIntent().getStringExtra("symbol");
		if (symbol != null && !"".equals(symbol.trim())) {
			symbolInput.setText(symbol.trim());
			search();
		}
	}

	private void search() {
		query = symbolInput.getText().toString().trim();
		if ("".equals(query))
			return;
		statusText.setText("Searching ...");
		final String searchText = query;
		new Thread() { public void run() {
			String encoded = searchText;
			try {
				encoded = URLEncoder.encode(searchText, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			String json = FinanceUtils.fetchUrlContent("https://query2.finance.yahoo.com/v1/finance/search?q=" + encoded);
			results = parseJsonQuotes(json, new ArrayList(), false);
			handler.post(showResults);
		}}.start();
	}

	/**
	 * Reads the "quotes" array of the Yahoo v1 search answer into maps with the keys symbol, name
	 * (short name, else long name), exchDisp and typeDisp. With append the rows are added to list,
	 * otherwise they go into a new list. Empty or unreadable text gives list back unchanged.
	 */
	public static List parseJsonQuotes(String json, List list, boolean append) {
		if (json == null || "".equals(json.trim()))
			return list;
		try {
			JSONArray quotes = new JSONObject(json).getJSONArray("quotes");
			List rows = (append && list != null) ? list : new ArrayList();
			for (int i = 0; i < quotes.length(); i++) {
				JSONObject quote = quotes.getJSONObject(i);
				String name = quote.optString("shortname", "");
				if ("".equals(name))
					name = quote.optString("longname", "");
				Map map = new HashMap();
				map.put("symbol", quote.optString("symbol", ""));
				map.put("name", name);
				map.put("exchDisp", quote.optString("exchDisp", ""));
				map.put("typeDisp", quote.optString("typeDisp", ""));
				rows.add(map);
			}
			return rows;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Reads the older symbol-suggest answer, a JSONP call such as
	 * YAHOO.Finance.SymbolSuggest.ssCallback({"ResultSet":{"Result":[{"symbol":..,"name":..,"exchDisp":..}]}}),
	 * into a new list of maps with the keys symbol, name, exchDisp and typeDisp. Empty or unreadable
	 * text gives list back unchanged.
	 */
	public static List parseQuotes(String text, List list) {
		if (text == null || "".equals(text.trim()))
			return list;
		try {
			// Only the object inside the callback is JSON.
			String json = text.substring(text.indexOf("{"), text.lastIndexOf("}") + 1);
			JSONArray quotes = new JSONObject(json).getJSONObject("ResultSet").getJSONArray("Result");
			List rows = new ArrayList();
			for (int i = 0; i < quotes.length(); i++) {
				JSONObject quote = quotes.getJSONObject(i);
				Map map = new HashMap();
				map.put("symbol", quote.optString("symbol", ""));
				map.put("name", quote.optString("name", ""));
				map.put("exchDisp", quote.optString("exchDisp", ""));
				map.put("typeDisp", quote.optString("typeDisp", ""));
				rows.add(map);
			}
			return rows;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
