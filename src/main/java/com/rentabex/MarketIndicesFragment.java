/*
 * Shows the "Major World Indices" quote group as a striped RecyclerView list. loadIndices looks up
 * the group's symbol list, fetches quote lines on a new thread and, when the list starts with
 * "^DJI" and no Dow line came back, puts a Dow row built from a JSON quote at the top. The text is
 * handed to the handler, which stores it in quoteData and runs populateRunnable to parse rows and
 * attach a new IndicesAdapter. Each row is a String array of symbol, name, price, change and
 * percent; bindRow formats and colours these and opens QuoteDetails on tap. The options menu
 * reloads the list or opens other market screens.
 */
package com.rentabex;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Map;

/**
 * Shows the major world indices.
 */
public final class MarketIndicesFragment extends Fragment {

	RecyclerView recyclerView;
	/**
	 * Created with the fragment; loadIndices uses it to move the fetched text from the worker
	 * thread to this handler's thread before any view is touched.
	 */
	final Handler handler = new Handler();
	IndicesAdapter adapter ;
	/**
	 * Written only inside the posted runnable, just before populateRunnable reads it.
	 */
	String quoteData;
	/**
	 * When non-empty it is used as the symbol list in place of the group lookup.
	 */
	private String cachedData = "";
	private String savedContent = "???";
	
	/**
	 * A new adapter and layout manager are set on each load; a parse or view failure is silently
	 * ignored and leaves the previous list showing.
	 */
	final Runnable populateRunnable = new Runnable() {
		@Override public void run() {			
			try {
				List quotes = FinanceUtils.parseCsvQuotes(quoteData,"US");
				adapter = new IndicesAdapter(quotes);
				recyclerView.setAdapter(adapter);
				recyclerView.setHasFixedSize(true);
				recyclerView.setLayoutManager(new LinearLayoutManager( getActivity() ) );
			} catch (Exception ex) {
				
			}			
		} 
	}; 
	
	/**
	 * Returns a new instance of this fragment.
	 */
	public static MarketIndicesFragment newInstance(String content) {
		// The content argument is not used; every instance starts the same.
		MarketIndicesFragment fragment = new MarketIndicesFragment();
		return fragment;
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("MainHomeFragment:Content", savedContent);
	}

	public void loadIndices(final String title) {
		new Thread() {
			public void run() {

				Map map;
				String quotes;
				
				if (cachedData != null && !"".equals(cachedData)) {
					quotes = cachedData;			
				} else {
					map = FinanceUtils.buildMap(MarketSources.indexGroups, ":");
					quotes = (String) map.get(title);	
				}

				// The fetched lines use the same field string for every symbol list, and bindRow
				// reads their fields by index.
				String data = FinanceUtils.fetchQuoteLines(quotes, "snl1c1p2", "US");
				
				try {
					// add the Dow row when the quote data lacks it
					if (quotes.startsWith("^DJI") && data.indexOf("DJI") == -1) {
					String xml = FinanceUtils.fetchUrlContent("https://www.google.com/finance?output=json&q=.DJI");
					Map stockMap = (Map) FinanceUtils.parseQuoteJson(xml).get(0);
					String last = (String) stockMap.get("l");
					// Thousands separators are removed so "35,123.40" becomes "35123.40" and stays
					// a single CSV field.
					last = last.replace(",","");

					String change = (String)stockMap.get("c");

					if (change == null || "".equals(change)) {
						change = "0.00";
					}

					String pct = (String)stockMap.get("cp");

					if (pct == null || "".equals(pct)) {
						pct = "0.00%";
					} else { 
						// The percent gets an explicit sign and a "%": "-0.52" becomes "-0.52%",
						// "0.52" becomes "+0.52%", and a missing value becomes "0.00%".
						if (pct.startsWith("-")) {
							pct += "%";
						} else {
							pct = '+' + pct + '%';	
						}
					}

					// Five comma-separated fields in the order bindRow reads them: symbol, name,
					// last price, change and percent.
					String row = "\"^DJI\",\"Dow Industrial Average\"," + last + "," + change+ "," + pct;
					data = row + '\n' + data; // put ^DJI at the top
					
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				
				final String result = data;
				// The fetched text is copied into a final local so the posted runnable can capture
				// it.
				handler.post(new Runnable() {
					@Override public void run() {
						quoteData = result;
						populateRunnable.run();
					}
				});				
			}
		}.start();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		if (savedInstanceState != null
				&& savedInstanceState.containsKey("MainHomeFragment:Content")) {
			savedContent = savedInstanceState.getString("MainHomeFragment:Content");
		}

	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_majorwi, menu);
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The fetch starts before recyclerView is assigned below; the view is only read once the
		// posted result runs.
		loadIndices("Major World Indices");
		View view = recyclerView = (RecyclerView) inflater.inflate(R.layout.view_home_tab_news_1, container, false);
		return view;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

    	// After a reload there is no return here, so control falls through the remaining checks
    	// and ends with the superclass result.
    	if (id == R.id.action_mw) {
    		loadIndices("Major World Indices");
    		
    	} else  if (id == R.id.action_market_movers) {
			Intent myIntent = new Intent(getActivity(), MarketMoversNew.class);
				startActivity(myIntent);
			return true;
		}
        
        if (id == R.id.action_dj) {
        	Intent myIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://www.bloomberg.com/markets/stocks/movers/dow/"));
				startActivity(myIntent);
			return true;
        }
        if (id == R.id.menu_more) {
        Intent myIntent = new Intent(getActivity(), MarketTab.class);
				startActivity(myIntent);
        	return true;
        }
        // the screens no other menu opens: movers by region, my options and the search hub
        if (id == R.id.menu_movers_tab) {
        	startActivity(new Intent(getActivity(), MarketMoversTab.class));
        	return true;
        }
        if (id == R.id.menu_options) {
        	startActivity(new Intent(getActivity(), Options.class));
        	return true;
        }
        if (id == R.id.menu_search_main) {
        	startActivity(new Intent(getActivity(), SearchMain.class));
        	return true;
        }
        return super.onOptionsItemSelected(item);
        
    }
	
	public static class IndexViewHolder extends RecyclerView.ViewHolder {
		TextView symbolView;
		TextView priceView;
		TextView changeView;
		TextView nameView;
		TextView percentView;
		LinearLayout rowLayout;
		/**
		 * The layout's original colours are saved so a recycled holder can be reset for rows with
		 * no signed change.
		 */
		ColorStateList changeDefaultColors;
		ColorStateList percentDefaultColors;

		public IndexViewHolder(LayoutInflater inflater, ViewGroup parent) {
			super(inflater.inflate(R.layout.simple_row6,parent,false));


			rowLayout = (LinearLayout) itemView.findViewById(R.id.row);
			symbolView = (TextView) itemView.findViewById(R.id.text1);
			priceView = (TextView) itemView.findViewById(R.id.text2);
			changeView = (TextView) itemView.findViewById(R.id.text3);
			nameView = (TextView) itemView.findViewById(R.id.text4);
			percentView = (TextView) itemView.findViewById(R.id.text5);
			changeDefaultColors = changeView.getTextColors();
			percentDefaultColors = percentView.getTextColors();

		}
	}

	public class IndicesAdapter extends RecyclerView.Adapter {

		private List rows;

		public IndicesAdapter(List rows) {
			this.rows = rows;
		}

		@Override
		public int getItemCount() {
			return rows.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			IndexViewHolder quoteViewHolder = (IndexViewHolder) holder;
			bindRow( quoteViewHolder, position);
		}

		public void bindRow(IndexViewHolder holder, int position) {

			if (rows == null) {
				return;
			}
			try {
				String[] row = (String[]) rows.get(position);
				// An empty row is left as the holder last showed it, apart from the click listener
				// set below.
				if (row.length == 0) {
					return;
				}

				holder.symbolView.setText(row[0]);
				holder.priceView.setText(FinanceUtils.formatMoneyString(row[2]));
				holder.nameView.setText(row[1]);				
				// Anything after the first "%" is cut, then the "%" is removed, the number
				// formatted and "%" added again, so "+0.45% x" ends as the formatted "+0.45" plus
				// "%".
				if (row[4].indexOf("%")>0) {
					row[4] = row[4].substring(0,row[4].indexOf("%")+1);
				}
				holder.changeView.setText(FinanceUtils.formatMoneyString(row[3]));
				row[4] = row[4].replace("%","");
				row[4] = FinanceUtils.formatMoneyString(row[4]) + "%";
				holder.percentView.setText(row[4]);
				
				// Colour follows the sign of the change field: "-" red, "+" green, anything else
				// the saved defaults.
				if (row[3].startsWith("-")) {
					holder.changeView.setTextColor(Color.RED);
					holder.percentView.setTextColor(Color.RED);
				}
				else if (row[3].startsWith("+")) {
					holder.changeView.setTextColor(0xff088a08);
					holder.percentView.setTextColor(0xff088a08);
				}
				else {
					holder.changeView.setTextColor(holder.changeDefaultColors);
					holder.percentView.setTextColor(holder.percentDefaultColors);
				}
				
				// Integer division makes this true only for even positions, so rows 0, 2, 4 are
				// white and odd rows light grey.
				if (position / 2 * 2 == position) {
					holder.rowLayout.setBackgroundColor(Color.WHITE);
				} else {
					holder.rowLayout.setBackgroundColor(0xfff0f0f0);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			holder.rowLayout.setOnClickListener( new View.OnClickListener() {

				@Override
				public void onClick(View p1) {
					// The row is read again when clicked, using the position captured at bind
					// time.
					String[] row = (String[]) IndicesAdapter.this.rows.get(position);
					String market = "US";
					// A symbol with an exchange suffix is passed as market "UK"; all others as
					// "US".
					if (FinanceUtils.hasExchangeSuffix(row[0])) {
						market = "UK";
					}

					Intent intent = new Intent(getActivity(), QuoteDetails.class);
					if ("^DJI".equalsIgnoreCase(row[0])) {
						intent = new Intent(getActivity(), QuoteDetails.class);
					}
					Bundle lBundle = new Bundle();
					lBundle.putString("symbol", row[0]);
					lBundle.putString("market", market);
					lBundle.putString("title", "Major World Indices");
					Map map = FinanceUtils.buildMap(MarketSources.indexGroups, ":");
					String quoteList = (String) map.get("Major World Indices");
					// Everything after the first ":" is split on commas, so "^DJI,^GSPC" yields
					// ["^DJI", "^GSPC"]; with no ":" the whole string is split.
					lBundle.putStringArray("titles", quoteList.substring(quoteList.indexOf(":") + 1).split(","));
					intent.putExtras(lBundle);
					startActivity(intent);
				}
			});
		}

		@Override
		public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new IndexViewHolder(LayoutInflater.from(parent.getContext()), parent);
		}
	}

}
