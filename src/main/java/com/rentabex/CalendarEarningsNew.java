/*
 * Shows a swipeable set of earnings tables, one page per symbol in the comma-separated "symbol"
 * intent extra, each filled from a remote earnings-announcements page. setupViews stores the split
 * symbols and the pager in static fields, which the pager adapter, each fragment's load task and
 * each row click handler read, so it must run before any page is built. Each EarningsFragment
 * inflates its list and starts an EarningsLoadTask, which pulls a JSON table out of the fetched
 * HTML and swaps the rows into the fragment's adapter on the UI thread. A toolbar search box
 * fetches symbol suggestions through a static response cache and relaunches this activity with the
 * submitted symbol.
 */
package com.rentabex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;


public class CalendarEarningsNew extends AppCompatActivity {

    Context context = this;
    SearchView searchView;
    List suggestions = new ArrayList();
    /**
     * Static, so it is shared by every instance and every suggestion task; keys are upper-cased
     * queries, values are raw response text, all access locks on the map itself, and nothing in
     * this class removes entries.
     */
    public static HashMap suggestionCache = new HashMap();

    /**
     * Adds an "_id" column because cursor adapters require one; ids are a running count, so two
     * rows get "0" and "1", while the other three columns map onto the row layout's three text
     * views.
     */
    public static SimpleCursorAdapter buildSuggestionAdapter(Context ctx,
            List rows) {
        String[] from = {"symbol", "name", "exchDisp"};
        int[] to = {R.id.column_1, R.id.column_2, R.id.column_3};
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "symbol", "name", "exchDisp"});
        int counter = 0;
        for (int i = 0; i < rows.size(); i = i + 1) {
            Map row = (Map) rows.get(i);
            cursor.addRow(new String[] {Integer.toString(counter++), (String) row.get("symbol"), (String) row.get("name"), (String) row.get("exchDisp")});
        }
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(ctx, R.layout.suggestion_row, cursor, from, to, 0);
        return adapter;
    }

    /**
     * Html.fromHtml drops tags and decodes entities, then every double quote is removed and the
     * ends trimmed, so "<b>\"1.25\"</b> " becomes "1.25".
     */
    public static String stripHtml(String html) {
    	return android.text.Html.fromHtml( html ).toString().replaceAll("\"", "" ).trim();
    }

    protected class SymbolSuggestTask extends AsyncTask {

   	 String query = null;

   	 SymbolSuggestTask(String query) {
   		 this.query = query;
   	 }

   	  /**
   	   * Upper-cases the query so the cache key matches the lookup in onPostExecute; the network is
   	   * hit only when the cache has no non-empty entry, and empty responses are not stored, so
   	   * they are retried next time. The result travels through the cache, not the return value.
   	   */
   	  protected String doInBackground(Context... ctx) {
          String response = null;
          if (query != null && !"".equals(query)) {
              query = query.toUpperCase();
          }
          String url = "http://d.yimg.com/aq/autoc?callback=YAHOO.Finance.SymbolSuggest.ssCallback&region=US&lang=en-US&query=" + android.net.Uri.encode(query);
          // first check in cache
          synchronized (suggestionCache) {
              response = (String) suggestionCache.get(query);
          }
          if (response == null || "".equals(response)) {
				response = FinanceUtils.fetchUrlContent(url);
				if (response != null && !"".equals(response)) {
					synchronized (suggestionCache) {
						suggestionCache.put(query, response);
					}
				}
			}
          return "";
      }

      protected void onPostExecute(String result) {
          try {
              super.onPostExecute(result);
              String cached;
              synchronized (suggestionCache) {
                  cached = (String) suggestionCache.get(query.toUpperCase());
              }
              // The parsed list replaces the field, and the adapter is swapped only when it is
              // non-empty, so a query with no matches keeps the previous suggestions on screen.
              suggestions = SymbolLookup.parseQuotes(cached,
                      suggestions);
              if (suggestions != null && suggestions.size() != 0) {
                  searchView.setSuggestionsAdapter(buildSuggestionAdapter(context, suggestions));
              }
          } catch(Exception e) {
              e.printStackTrace();
          }
      }

      /**
       * The raw AsyncTask type makes execute call this Object-typed method; the cast holds because
       * callers pass a Context[].
       */
      @Override
      protected Object doInBackground(Object[] params) {
          return doInBackground((Context[]) params);
      }

      @Override
      protected void onPostExecute(Object result) {
          onPostExecute((String) result);
      }
  }

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is applied before setContentView so the inflated views pick it up.
		FinanceUtils2.applyAppCompatTheme(this, false) ;
		setContentView(R.layout.pager);
		setupViews();
	}

	@Override
	public void onConfigurationChanged(Configuration conf) {
		super.onConfigurationChanged(conf);
	}

	@Override
	protected void onDestroy() {
		// Only drop the shared pager if it still belongs to this activity.
		if (pager != null && pager == findViewById(R.id.pager)) {
			pager = null;
		}
		super.onDestroy();
	}

	/**
	 * Static so the static pager adapter and fragment classes can read them; pager also lets row
	 * clicks find the current page.
	 */
	static String[] symbols ;
	SymbolPagerAdapter pagerAdapter ;
	static ViewPager pager ;

	private void setupViews() {
		String symbolsCommaSeparated = getIntent().getStringExtra("symbol");
		// With no extra the method returns before the pager, tabs or toolbar are set up.
		if (symbolsCommaSeparated==null || "".equals(symbolsCommaSeparated)) {
			return ;
		}
		// For "AAPL,MSFT" this gives two pages with tabs; a single symbol hides the tab strip
		// below.
		symbols = symbolsCommaSeparated.split(",") ;
		pagerAdapter = new SymbolPagerAdapter(getSupportFragmentManager()) ;
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);

		// The starting page comes from the "tab" extra, default 0.
		pager.setCurrentItem(getIntent().getIntExtra("tab", 0));
		TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
		tabs.setupWithViewPager(pager);
		if (symbols.length <= 1) {
			tabs.setVisibility(View.GONE);
		}
		Toolbar topToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(topToolbar);
		topToolbar.setBackgroundColor(FinanceUtils2.getHeaderColor(this));
		AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbarlayout);
		appBarLayout.setBackgroundColor(FinanceUtils2.getHeaderColor(this));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int index) {
			}
			@Override
			public void onPageSelected(int index) {
				setTitle(symbols[index].toUpperCase());
			}
		});
		// Sets the title for the starting page, since the page listener fires only when the
		// selection changes.
		setTitle(symbols[pager.getCurrentItem()].toUpperCase());
	}

	/**
	 * getItemPosition returns POSITION_NONE, which makes the pager drop and rebuild its pages
	 * whenever the adapter reports a change.
	 */
	public static class SymbolPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

		public SymbolPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return symbols.length;
		}

		@Override
		public Fragment getItem(int position) {
			return EarningsFragment.newInstance(position);
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return symbols[position];
		}
	}

	public static class EarningsFragment extends Fragment {

		int position ;
		private ListView listView ;
		private TextView footerText ;
		List rows = new ArrayList() ;
		EarningsAdapter adapter ;

		/**
		 * The index goes into arguments so it survives the framework recreating the fragment.
		 */
		static EarningsFragment newInstance(int num) {
			EarningsFragment f = new EarningsFragment();

			// Supply num input as an argument.
			Bundle args = new Bundle();
			args.putInt("num", num);
			f.setArguments(args);

			return f;
		}

		/**
		 * When creating, retrieve this instance's number from its arguments.
		 */
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Without arguments the fragment falls back to index 1.
			position = getArguments() != null ? getArguments().getInt("num") : 1;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.list, container, false);
			listView = (ListView) rootView.findViewById(android.R.id.list);
			TextView emptyText = (TextView) rootView.findViewById(android.R.id.empty);
			emptyText.setVisibility(View.GONE);
			androidx.core.view.ViewCompat.setNestedScrollingEnabled(listView, true);

			LayoutInflater inflaterX = LayoutInflater.from(getActivity());
			View headerView =  inflaterX.inflate(R.layout.coming_earnings_list_header, null);
			// The count checks keep a header and footer from being added twice to the same list.
			if (listView.getHeaderViewsCount() == 0) {
				listView.addHeaderView(headerView);
			}

			LayoutInflater inflaterY = LayoutInflater.from(getActivity());
			View footerView =  inflaterY.inflate(R.layout.suggesttion_list_footer, null);
			if (listView.getFooterViewsCount()==0) {
				listView.addFooterView(footerView);
			}
			// This footer text serves as the fragment's empty view and is hidden once a load
			// finishes.
			footerText = (TextView) footerView.findViewById(R.id.column_1);

			adapter = new EarningsAdapter(getActivity(), R.layout.coming_earnings_list_row, rows);
			listView.setAdapter(adapter);

			// Every view creation starts a fresh load for this fragment's symbol.
			new EarningsLoadTask(position).execute(new Context[]{getActivity()});

			AdHelper.loadBanner(getActivity());
			return rootView;
		}

		public class EarningsAdapter extends ArrayAdapter {
			private List data;
			private int layoutResId;
			int theme = 0 ;
			public EarningsAdapter(Context context, int layoutResourceId, List data) {
				super(context, layoutResourceId, data);
				this.data = data;
				this.layoutResId = layoutResourceId;
				SharedPreferences pref = context.getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
				// The stored theme decides the stripe colours; a missing preference counts as 1,
				// the light stripes.
				theme = pref.getInt("THEME_INT", 1);
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				View item = convertView;
				try {
					if (item == null) {
						LayoutInflater inflater = getActivity().getLayoutInflater();
						item = inflater.inflate(layoutResId, parent, false);
					}
					LinearLayout row = item.findViewById(R.id.listRow);
					TextView nextQuarter = item.findViewById(R.id.column_1);
					TextView monthlyVolatility = item.findViewById(R.id.column_2);
					TextView weeklyVolatility = item.findViewById(R.id.column_3);
					TextView capitalProd = item.findViewById(R.id.capProd);
					TextView profitMargin = item.findViewById(R.id.prftMargin);
					TextView netProfitGrowth = item.findViewById(R.id.ntPrftGrowth);
					TextView revenueGrowth = item.findViewById(R.id.rvnGrowth);

					// Each row is the String[] produced by the load task; fields 0, 1, 6, 2, 3, 4,
					// 5 fill the views in layout order, so field 6 lands in the third column.
					String[] rowText = (String[]) data.get(position);
					if (rowText == null) return item;
					String tempText = FinanceUtils.getTrimmedAt(rowText, 0) ;
					nextQuarter.setText(stripHtml(tempText));
					tempText = FinanceUtils.getTrimmedAt(rowText, 1);
					monthlyVolatility.setText(stripHtml(tempText));
					tempText = FinanceUtils.getTrimmedAt(rowText, 6);
					weeklyVolatility.setText(stripHtml(tempText));
					tempText = FinanceUtils.getTrimmedAt(rowText, 2) ;
					capitalProd.setText(stripHtml(tempText));
					tempText = FinanceUtils.getTrimmedAt(rowText, 3);
					profitMargin.setText(stripHtml(tempText));
					tempText = FinanceUtils.getTrimmedAt(rowText, 4);
					// Field 4 is also run through Jsoup to keep only its text, and that text
					// decides the colour below.
					String tEps = Jsoup.parse(stripHtml(tempText)).text();
					netProfitGrowth.setText(tEps);
					tempText = FinanceUtils.getTrimmedAt(rowText, 5);
					revenueGrowth.setText(stripHtml(tempText));


					// After removing "%" and "$", a positive value turns the field-4 and field-5
					// views green and a negative one red; "-$0.12" reads as -0.12 and turns red,
					// while anything neither positive nor negative stays black.
					int color = Color.BLACK;
					if (FinanceUtils.parseDoubleSafe(tEps.replace("%", "").replace("$", "")) > 0) {
						color = 0xFF088A08;
					}
					if (FinanceUtils.parseDoubleSafe(tEps.replace("%", "").replace("$", "")) < 0) {
						color = Color.RED;
					}
					netProfitGrowth.setTextColor(color);
					revenueGrowth.setTextColor(color);
					if (theme == 1) {
						// Integer division makes this true only for even positions, giving
						// alternating stripes: white and light blue for theme 1, black and dark
						// grey otherwise.
						if (position / 2 * 2 == position) {
							item.setBackgroundColor(0xFFFFFFFF);
						} else {
							item.setBackgroundColor(0x1848ADFF);
						}
					} else {
						if (position / 2 * 2 == position) {
							item.setBackgroundColor(0xFF000000);
						} else {
							item.setBackgroundColor(0xFF222222);
						}
					}
					row.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), QuoteDetails.class);
							Bundle bundle = new Bundle();
							// The opened symbol is the one on the pager's current page, the same
							// for every row.
							bundle.putString("symbol", symbols[pager.getCurrentItem()]);
							intent.putExtras(bundle);
							getActivity().startActivity(intent);
						}
					});
					return item;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return item;
			}
		}

		protected class EarningsLoadTask extends AsyncTask {

			int symbolIndex ;
			List found = new ArrayList();

			EarningsLoadTask(int symbolIndex) {
				this.symbolIndex = symbolIndex ;
			}

			protected String doInBackground(Context... ctx) {
				String url = "https://www.zacks.com/stock/research/IBM/earnings-announcements" ;
				// The template's sample symbol is replaced by the lower-cased page symbol, so
				// "MSFT" fetches the ".../msft/earnings-announcements" page.
				url = url.replace("IBM", symbols[symbolIndex].toLowerCase());
				// The rows are gathered apart and take the list's place on the UI thread, so a
				// failed fetch shows no rows.
				try {
					String content = FinanceUtils.fetchUrlContent(url);
					int beginIndex = content.indexOf("obj_data") ;
					String section = "" ;
					// When an "obj_data" marker exists, the JSON runs from the first "{" after it
					// to the first ";"; otherwise it starts at the table key and is prefixed with
					// "{" so it parses as an object. A missing ";" or bad JSON throws, and the
					// catch keeps the rows gathered so far.
					if (beginIndex!=-1) {
						section = content.substring(beginIndex) ;
						beginIndex = section.indexOf("{") ;
						if (beginIndex!=-1) {
							section = section.substring(beginIndex);
						}
						section = section.substring(0, section.indexOf(";")) ;
					} else {
						beginIndex = content.indexOf("\"earnings_announcements_earnings_table\"   :") ;
						if (beginIndex!=-1) {
							content = content.substring(beginIndex) ;
						}
						section = "{" + content.substring(0, content.indexOf(";")) ;
					}
					JSONObject dataset = new JSONObject(section);
					JSONArray rows = dataset.getJSONArray("earnings_announcements_earnings_table");
					for (int i = 0; i < rows.length(); i++) {
						JSONArray row = (JSONArray) rows.get(i);
						// Brackets and backslashes are stripped, then commas split only where an
						// even number of quotes follows, i.e. outside quoted text: '"a","b,c"'
						// yields '"a"' and '"b,c"'. The quotes stay and are removed later by
						// stripHtml.
						String splitted[] = row.toString().replace("[","").replace("]","").replaceAll("\\\\","").split(",(?=([^\"]*\"[^\"]*\")*[^\"]*$)") ;
						found.add(splitted);
					}

				} catch(Exception e) {
					e.printStackTrace();
				}
				return "";
			}

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				try {
					// The contents of the list the adapter already holds are replaced rather than
					// the list itself, so notifyDataSetChanged shows the new rows.
					EarningsFragment.this.rows.clear();
					EarningsFragment.this.rows.addAll(found);
					adapter.notifyDataSetChanged();
					getEmptyView(EarningsFragment.this).setVisibility(View.GONE);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			protected Object doInBackground(Object[] params) {
				return doInBackground((Context[]) params);
			}

			@Override
			protected void onPostExecute(Object result) {
				onPostExecute((String) result);
			}
		}

		static TextView getEmptyView(EarningsFragment fragment) {
			return fragment.footerText;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.search, menu);
		MenuItem searchItem = menu.findItem(R.id.action_search);
		// Each text change starts a new suggestion task; earlier tasks are not cancelled.
		searchView = (SearchView) searchItem.getActionView();
		searchView.setSubmitButtonEnabled(true);
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				searchView.setQuery(query, false);
				searchView.clearFocus();
				Intent intent = new Intent(context, CalendarEarningsNew.class);
				Bundle bundle = new Bundle();
				bundle.putString("symbol", query);
				intent.putExtras(bundle);
				// Submitting relaunches this activity with the query as its only symbol, with
				// CLEAR_TOP set on the intent.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				new CalendarEarningsNew.SymbolSuggestTask(newText).execute(new Context[]{context});
				return true;
			}
		});
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// The toolbar's up arrow acts as the back button.
		if (itemId == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
