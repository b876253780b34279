/*
 * Shows live quotes for one group of symbols picked from a spinner of group names. A selection
 * splits the group entry and fetches its quotes on a new thread. The result goes into the quotes
 * field, and showQuotes, posted through handler, installs a new GroupAdapter on the main thread.
 * Each row's tap listener reads groupName and symbols when tapped, and every later selection
 * overwrites both.
 */
package com.rentabex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * One tab of MarketTab. The "defaultItems" extra holds "Group:sym1,sym2,..." entries; the chosen
 * group's quotes show in the rows of the major indices, and a tap opens QuoteDetails on the group.
 */
public class MarketIndex extends Activity {
	/**
	 * Made when the activity is constructed on the main thread, so runnables posted to it run
	 * where views may be touched.
	 */
	final Handler handler = new Handler();
	private String[] groups;
	private String groupName;
	private String[] symbols;
	/**
	 * Written by the fetch thread and read by showQuotes only after the post.
	 */
	private List quotes;
	private RecyclerView listView;

	/**
	 * Runs on the main thread once the background fetch has stored quotes.
	 */
	final Runnable showQuotes = new Runnable() { public void run() {
		listView.setAdapter(new GroupAdapter(quotes));
	}};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_index);
		groups = getIntent().getStringArrayExtra("defaultItems");
		listView = (RecyclerView) findViewById(R.id.indexList);
		Spinner groupSpinner = (Spinner) findViewById(R.id.groupSpinner);
		groupSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item,
				FinanceUtils.firstFieldOfEach(groups, ":")));
		groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				// A Spinner also reports its first selection when laid out, so the first group
				// loads without a tap.
				loadGroup(position);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private void loadGroup(int position) {
		// Each entry must contain ':'; for "Group:A,B" this gives the name "Group", the list "A,B"
		// and two symbols.
		groupName = groups[position].substring(0, groups[position].indexOf(":"));
		final String symbolList = groups[position].substring(groups[position].indexOf(":") + 1);
		symbols = symbolList.split(",");
		new Thread() { public void run() {
			// The network fetch and parsing stay off the main thread; the thread stores the parsed
			// rows before posting.
			quotes = FinanceUtils.parseCsvQuotes(FinanceUtils.fetchQuoteLines(symbolList, "snl1c1p2", "US"), "US");
			handler.post(showQuotes);
		}}.start();
	}

	/**
	 * Rows are String[] of symbol, name, price, change and percent, coloured by the change.
	 */
	class GroupAdapter extends RecyclerView.Adapter<MarketIndicesFragment.IndexViewHolder> {
		private final List rows;

		GroupAdapter(List rows) {
			this.rows = rows;
		}

		@Override
		public int getItemCount() {
			return rows.size();
		}

		@Override
		public MarketIndicesFragment.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new MarketIndicesFragment.IndexViewHolder(LayoutInflater.from(parent.getContext()), parent);
		}

		@Override
		public void onBindViewHolder(MarketIndicesFragment.IndexViewHolder holder, int position) {
			final String[] row = (String[]) rows.get(position);
			holder.symbolView.setText(row[0]);
			holder.nameView.setText(row[1]);
			holder.priceView.setText(FinanceUtils.formatMoneyString(row[2]));
			holder.changeView.setText(FinanceUtils.formatMoneyString(row[3]));
			// The '%' is stripped so the number can be formatted and is then added back, so
			// "1.25%" is shown as the formatted 1.25 plus "%".
			holder.percentView.setText(FinanceUtils.formatMoneyString(row[4].replace("%", "")) + "%");
			// Only a change text starting with '-' is red; zero or positive change is green.
			int color = row[3].startsWith("-") ? Color.RED : 0xff088a08;
			holder.changeView.setTextColor(color);
			holder.percentView.setTextColor(color);
			// Even rows are white and odd rows light grey.
			holder.rowLayout.setBackgroundColor(position % 2 == 0 ? Color.WHITE : 0xfff0f0f0);
			holder.rowLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(MarketIndex.this, QuoteDetails.class);
					intent.putExtra("symbol", row[0]);
					// A symbol with an exchange suffix is sent as a UK quote and any other symbol
					// as US.
					intent.putExtra("market", FinanceUtils.hasExchangeSuffix(row[0]) ? "UK" : "US");
					intent.putExtra("title", groupName);
					// Sends the whole group's symbols and name along with the tapped symbol.
					intent.putExtra("titles", symbols);
					startActivity(intent);
				}
			});
		}
	}
}
