/*
 * Shows one portfolio's quotes as an HTML table in a WebView, with a symbol box above it that
 * offers search suggestions, adds a symbol to the portfolio or opens its details. Portfolio data
 * lives in the "MY_PORTFOLIO_TITLES" preferences as comma-separated strings keyed by portfolio
 * title plus a suffix. Menu actions, dialogs and page callbacks rewrite those entries and then
 * call loadQuotes. loadQuotes builds the page on a background thread through buildQuoteHtml,
 * leaves it in the html field and posts loadTask to the main-thread handler to display it. The
 * page talks back through the "quote" JavaScript interface and through alert() messages caught by
 * the WebChromeClient.
 */
package com.rentabex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

final public class PortfolioFragment extends Fragment {

	/**
	 * Created without a Looper argument, so it binds to the thread that constructs the fragment,
	 * normally the main thread; loadTask therefore touches views on the UI thread.
	 */
	final Handler handler = new Handler();
	
	private WebView webView;
	private ListView indexList;
	private String symbols = "";
	
	/**
	 * The loader thread writes this field and loadTask reads it after handler.post, so it always
	 * holds the most recently built page.
	 */
	String html = "";
	ProgressDialog progressDialog;
	String portfolioTitle = "";
	private String market = "US";
	/**
	 * Set in createView; buildQuoteHtml reads it to choose between fetching quotes and reading the
	 * copy saved for the portfolio.
	 */
	boolean networkAvailable = true;
	
	/**
	 * Keys are upper-cased query strings and values are the raw JSON responses; being static, the
	 * cache outlives a single fragment instance.
	 */
	public static Hashtable searchCache = new Hashtable(); // cache of search results, shared by the search threads

	AutoCompleteTextView symbolInput;
	/**
	 * Holds one map per suggestion with "symbol" and "name" keys, the shape SimpleAdapter and the
	 * item click listener expect.
	 */
	List lookupResults = new ArrayList();

	final Runnable loadTask = new Runnable() {
		public void run() {
			webView.loadDataWithBaseURL("file:///", html, "text/html", "utf-8", "");
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			loadingText.setVisibility(View.GONE);
			
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
		}
	};
	/**
	 * Restored in onCreate and written back in onSaveInstanceState under the same
	 * "MainHomeFragment:Content" key; nothing else in this class changes it.
	 */
	private String savedContent = "???";

	
	/**
	 * Returns a fragment with no arguments set; the portfolio to show is read later from the host
	 * activity's intent in onCreateView.
	 */
	public static PortfolioFragment newInstance(String content) {
		PortfolioFragment f = new PortfolioFragment();

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// tell the fragment that we want to participate in populating the options menu
		setHasOptionsMenu(true);
		
		if (savedInstanceState != null) {
			// The key is checked first so an absent entry keeps the "???" default instead of a
			// null.
			if (savedInstanceState.containsKey("MainHomeFragment:Content")) {
				savedContent = savedInstanceState.getString("MainHomeFragment:Content");
			}
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putString("MainHomeFragment:Content", savedContent);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		inflater.inflate(R.menu.fragment_main_dummy, menu);
	}

    /**
     * Every launch uses request code 0, so onActivityResult reloads the table with whatever title
     * the started screen returns. The method still returns the superclass result for every item,
     * handled or not.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {

		case R.id.menu_refresh:
			// Shows a placeholder first, because loadQuotes replaces the page only when the
			// background build finishes.
			webView.loadData("Loading...", "text/html", "utf-8");
			loadQuotes(portfolioTitle);
			break;

		case R.id.menu_add_quote:
			Intent intent = new Intent(getActivity(), QuoteEdit.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", portfolioTitle);
			// The add-quote screen gets position 0 and tabId 1 along with the current title.
			bundle.putInt("position", 0);
			bundle.putInt("tabId", 1);
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
			break;

		case R.id.menu_add_shares:
			bundle = new Bundle();
			bundle.putString("title", portfolioTitle);
			Intent addsharesIntent = new Intent(getActivity(), AddShares.class);
			addsharesIntent.putExtras(bundle);
			startActivityForResult(addsharesIntent, 0);
			break;

		case R.id.menu_add_portfolio:
			Intent addPortfolioIntent = new Intent(getActivity(), QuoteEdit.class);
			Bundle bundle2 = new Bundle();
			// An empty title is passed here, unlike the add-quote case, which passes the current
			// portfolio's title.
			bundle2.putString("title", "");
			addPortfolioIntent.putExtras(bundle2);
			startActivityForResult(addPortfolioIntent, 0);
			break;

		case R.id.menu_import_export:
			Intent exportImportIntent = new Intent(getActivity(), ExportImport.class);
			Bundle bundle4 = new Bundle();
			bundle4.putString("title", portfolioTitle);
			exportImportIntent.putExtras(bundle4);
			startActivityForResult(exportImportIntent, 0);
			break;

		case R.id.menu_view_portfolios:
			startActivity(new Intent(getActivity(), PortfolioList.class));
			break;

		}
		return super.onOptionsItemSelected(menuItem);
	}

	/**
	 * The portfolio title comes from the host activity's "title" extra and is kept when the extra
	 * is absent.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		Intent i = getActivity().getIntent();
		
		if (i != null)
		{
			String portfolio =  getActivity().getIntent().getStringExtra("title");
			if (portfolio != null)
				portfolioTitle = portfolio;
		}
		String fromWidget = getActivity().getIntent().getStringExtra("fromWidget");
		// A widget launch that names "Major Indices" drops the title, so buildQuoteHtml falls back
		// to the stored default or the first portfolio.
		if ("Major Indices".equals(portfolioTitle) && "YES".equalsIgnoreCase(fromWidget))
		{
			portfolioTitle = null; // reset picked portfolio to default
		}
		
		View view = createView(portfolioTitle);
		
		return view;
	}

	/**
	 * Each instance captures the upper-cased input text when it is constructed, so each
	 * keystroke's task searches its own query. Results travel through searchCache rather than the
	 * return value: the background step fills the cache and onPostExecute reads it back under the
	 * same query.
	 */
	protected class SymbolSearchTask extends AsyncTask {

		String query = symbolInput.getText().toString().toUpperCase();
		
		@Override
		protected Object doInBackground(Object[] arg0) {
			return search((Context[]) arg0);
		}

		protected String search(Context ...contexts) {
			
			// Uri.encode percent-encodes the query so characters such as spaces or '^' survive in
			// the URL.
			String searchUrl = "https://query2.finance.yahoo.com/v1/finance/search?q=" + Uri.encode(query);
			
			String jsonQuotes = (String)searchCache.get(query);
			// A cached empty string counts as a miss, and only non-empty responses are stored, so
			// failed fetches are retried on the next search.
			if (jsonQuotes == null || "".equals(jsonQuotes))
			{
				jsonQuotes = FinanceUtils.fetchUrlContent(searchUrl);
				if (jsonQuotes != null && !"".equals(jsonQuotes))
				{
					searchCache.put(query, jsonQuotes);
				}
			}

			return "";
		}

		@Override
		protected void onPostExecute(Object result) {
			showResults((String)result);
		}

		protected void showResults(String result) {
			super.onPostExecute(result);

			// The cache is read again under the captured query, which is where the background step
			// left the response.
			String jsonQuotes = (String)searchCache.get(query);
			// The previous list and false go into the parser; the adapter is replaced only when
			// the parse yields suggestions, so the dropdown otherwise keeps its current adapter.
			lookupResults = SymbolLookup.parseJsonQuotes(jsonQuotes, lookupResults, false);
			if (lookupResults != null && lookupResults.size() != 0) {
				SimpleAdapter adapter3 = new SimpleAdapter(getActivity(), lookupResults, R.layout.symbol_lookup_row, new String[]{"symbol", "name"}, new int[]{R.id.symbol, R.id.name});
				
				symbolInput.setAdapter(adapter3);
			}

		}
	}

	/**
	 * Resets sorting, then either loads quotes at once when online or, when offline, offers to
	 * load the last saved quotes if a save time exists. With no save time the offline page keeps
	 * its "Loading..." placeholder. It then inflates the layout and wires the input, the buttons
	 * and the WebView.
	 */
	private View createView(String selectedPortfolio) {

		sorting = false;
		
		DialogInterface.OnClickListener clickYesListener = null;
		
		String savedTime = null;
		networkAvailable = FinanceUtils.isNetworkAvailable(getActivity());
		if (!networkAvailable) {
			SharedPreferences prefs = getActivity().getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
			String savedTitle = selectedPortfolio;
			// Without a title (a start from the launcher) it is the portfolio that buildQuoteHtml picks.
			if (savedTitle == null || "".equals(savedTitle))
				savedTitle = prefs.getString("DEFAULT_PORTFOLIO", prefs.getString("MY_PORTFOLIO_TITLES_KEY", "My Portfolio").split(",")[0]);
			// buildQuoteHtml writes this timestamp on every online fetch, so its presence means
			// saved quotes exist for that portfolio.
			savedTime = prefs.getString(savedTitle + "_SAVED_TIME", null);
			if (savedTime != null) {
				clickYesListener = new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        
                        // networkAvailable is still false here, so the load reads the saved quotes
                        // rather than fetching.
                        loadQuotes(selectedPortfolio);                            
                    }  
                };

				AlertDialog alertDialog = FinanceUtils.createAlertDialog(getActivity(), null, "Alert", android.R.drawable.ic_dialog_alert, "Network is not available. Do you want to load last viewed quote from " + savedTime + "?", "Yes", clickYesListener, "No", null);
				
				alertDialog.show();
			}
		}
		else
		{
			loadQuotes(selectedPortfolio);
		}
		
		View rowView = LayoutInflater.from(getActivity()).inflate(R.layout.home_view, null);
		
		webView = (WebView)rowView.findViewById(R.id.symbolQuotes);
		webView.loadData("Loading...", "text/html", "utf-8");
		
		loadingText = (TextView)rowView.findViewById(R.id.progress_text);

		symbolInput = (AutoCompleteTextView)rowView.findViewById(R.id.search_symbol);
		symbolInput.setHint("Enter a symbol    ");
		symbolInput.setTextSize(18);
		symbolInput.setTextColor(Color.BLACK);
		
		symbolInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {

    		public void onItemClick(AdapterView parent, View v, int position, long id) {
                // The item is one of the maps in lookupResults; only its "symbol" value is put
                // into the box. Setting the text fires the TextWatcher, which starts another
                // search for that symbol.
                Map item = (Map)parent.getItemAtPosition(position);
				String symbolOnly = (String)item.get("symbol");
				symbolInput.setText(symbolOnly);

				// Hide input keyboard
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(symbolInput.getWindowToken(), 0);
			}
	    });
	    
	    symbolInput.addTextChangedListener(new TextWatcher() {

	         public void afterTextChanged(Editable s) {
	             // Every edit starts a new search task; together with the threshold of 1 below,
	             // suggestions can appear after a single typed character.
	             new SymbolSearchTask().execute(new Context[]{getActivity()});
	         }

	         public void beforeTextChanged(CharSequence s, int start, int count, int after){ }

	         public void onTextChanged(CharSequence s, int start, int before, int count){ }
	   });

	   symbolInput.setThreshold(1);
		
		ImageButton buttonOpen = (ImageButton)rowView.findViewById(R.id.buttonOpen);
		ImageButton buttonAdd = (ImageButton)rowView.findViewById(R.id.buttonAdd);
		ImageButton buttonLookup = (ImageButton)rowView.findViewById(R.id.buttonSearch);
		buttonAdd.setOnClickListener(new View.OnClickListener() {	
	        @Override
	        public void onClick(View v) {
	    		String symbol = symbolInput.getText().toString();
	    		// "^DJI" is refused here, compared case-insensitively after trimming, and the user
	    		// is sent to the index section instead.
	    		if (symbol != null && "^DJI".equalsIgnoreCase(symbol.trim()))
	    		{
	    			FinanceUtils.createAlertDialog(getActivity(), null, "Alert!", android.R.drawable.ic_dialog_alert, "Dow index ^DJI is not supported in a portfolio. Please select it from index section!", "OK", null, null, null).show();
	    		}
	    		else
	    		{
		    		if (symbol != null && !"".equals(symbol))
		    		{
						SharedPreferences prefs = getActivity().getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
	
						SharedPreferences.Editor editor = prefs.edit();
	
						// A portfolio with no stored list starts from the seven default symbols,
						// so the first added symbol joins those seven. For example, typing "aapl"
						// into a portfolio stored as "GOOGL,MSFT" gives "GOOGL,MSFT,AAPL" before
						// normalization for the portfolio's market.
						String stockSymbols = prefs.getString(portfolioTitle + "_symbols", "GOOGL,MSFT,AMZN,INTC,ORCL,AAPL,IBM");
						stockSymbols += "," + symbol.toUpperCase();
						stockSymbols = FinanceUtils.normalizeSymbols(stockSymbols, market);
								
						editor.putString(portfolioTitle + "_symbols", stockSymbols);
								
						editor.commit();
						
						webView.loadData("Loading...", "text/html", "utf-8");
						// The reload reads the list just committed, so the new symbol shows up in
						// the rebuilt table.
						loadQuotes(portfolioTitle);				
						
						webView.requestFocus();
						// Clearing the box also fires the TextWatcher, starting a search for the
						// empty text.
						symbolInput.setText(null);
						// Hide input keyboard
						InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(symbolInput.getApplicationWindowToken(), 0);
		    		}
		    		else
		    		{
						AlertDialog alertDialog = null;
						alertDialog = FinanceUtils.createAlertDialog(getActivity(), null, "Symbol is Missing!", android.R.drawable.ic_dialog_alert, "Please enter a stock symbol!", "OK", null, null, null);
	
						alertDialog.show();
		    		}
	    		}
	        }
		});
		
		buttonLookup.setOnClickListener(new View.OnClickListener() {	
	        @Override
	        public void onClick(View v) {
	    	   openSymbolLookup();
	        }
		});

		buttonOpen.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	    		String symbol = symbolInput.getText().toString();
	    		// Any non-empty text is accepted without checking that the symbol is in the
	    		// portfolio; QuoteDetails gets the last quote data along with it.
	    		if (symbol != null && !"".equals(symbol))
	    		{
	    			openQuoteDetails(symbol);
	    		}
	    		else
	    		{
					AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).
							setMessage("Please enter a stock symbol!").
							setTitle("Symbol is Missing!").
							setNeutralButton("OK", new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int whichButton) {
				                	dialog.cancel();
				                }
				            }).
				            show();
	    		}
	        }
		});

		webView.setOnTouchListener(new View.OnTouchListener() {
			  @Override
			  public boolean onTouch(View v, MotionEvent event)
			  {
			    // take focus on touch so the page can receive input
			    v.requestFocus();
			    // Returning false leaves the event unconsumed, so the WebView still scrolls, zooms
			    // and handles clicks after taking focus.
			    return false;
			  }
		});
		
		webView.requestFocus();
		webView.getSettings().setJavaScriptEnabled(true);
		
		// Page scripts reach the interface as the global "quote" object; only its
		// @JavascriptInterface methods are callable from JavaScript.
		webView.addJavascriptInterface(new QuoteJsInterface(), "quote");

		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDisplayZoomControls(false);
		
		WebChromeClient chromeClient = new WebChromeClient() { 

			@Override
		    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		        // The page uses alert() as a second channel: the text "Edit" opens the index
		        // picker, and any other text is read as a "symbol;index" delete request. Returning
		        // true tells the WebView the app handles the alert, and the dialog buttons later
		        // release the page by confirming the JsResult.
		        if ("Edit".equals(message)) {
		        	showIndexPicker(result);
		        } else {
		        	confirmDelete(result, message);
		        }

		        return true;
		    }
		}; 
		
		webView.setWebChromeClient(chromeClient);
		
		return rowView;
	}
	
	/**
	 * Deletes one holding after the user confirms. The alert text "AAPL;3" gives symbol "AAPL" and
	 * index 3, and that index is removed from the four parallel lists: symbols, shares, costs and
	 * fees. A second field that is missing or not a number throws before any dialog is shown.
	 */
	private void confirmDelete(JsResult result, String message) {
		String symbolAndIndex = message;
		String [] arr = symbolAndIndex.split(";");
		String symbol = arr[0];
		final int symbolIndex = new Integer(arr[1]);

		AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).
				setTitle("Alert").
				setMessage("Are you sure that you want to delete quote: " + symbol + "?").
				setPositiveButton("OK", new DialogInterface.OnClickListener() {

				    public void onClick(DialogInterface dialog, int which) { 
						SharedPreferences prefs = getActivity().getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
						
						SharedPreferences.Editor editor = prefs.edit();

		        		String stockSymbols = prefs.getString(portfolioTitle + "_symbols", "GOOGL,MSFT,AMZN,INTC,ORCL,AAPL,IBM");
		        		String stockShares = prefs.getString(portfolioTitle + "_STOCK_SHARES", "");
		        		String stockCosts = prefs.getString(portfolioTitle + "_STOCK_COST", "");
		        		String stockFees = prefs.getString(portfolioTitle + "_STOCK_FEE", "");

		        		int indexToRemove = symbolIndex;
						// Example: stored "GOOGL,MSFT,AAPL" with the table sorted so AAPL shows at
						// 0; the index is recomputed as the last position of "AAPL" in the stored
						// list, which is 2.
						if (sorting) // is symbol to remove at an index that is relative to symbols in sorted order
						{
							// With nothing stored there is nothing to remove, so the page is
							// released and no preference changes.
							if (stockSymbols == null || "".equals(stockSymbols))
							{
								result.confirm();
								return;
							}
							String [] symbols = stockSymbols.split(",");
							indexToRemove = FinanceUtils.lastIndexOfString(symbols, symbol);

							if (indexToRemove == -1)
							{
								result.confirm();
								return;
							}
						}
		        		
						// The same index comes out of every list so that shares, costs and fees
						// stay aligned with the symbol at each position.
						String stockSymbols2 = FinanceUtils.removeCsvItem(stockSymbols, indexToRemove);
						String stockShares2 = FinanceUtils.removeCsvItem(stockShares, indexToRemove);
						String stockCosts2 = FinanceUtils.removeCsvItem(stockCosts, indexToRemove);
						String stockFees2 = FinanceUtils.removeCsvItem(stockFees, indexToRemove);

						editor.putString(portfolioTitle + "_symbols", stockSymbols2);
						editor.putString(portfolioTitle + "_STOCK_SHARES", stockShares2);
						editor.putString(portfolioTitle + "_STOCK_COST", stockCosts2);
						editor.putString(portfolioTitle + "_STOCK_FEE", stockFees2);						
						
						editor.commit();
						
						// Dividend data for the removed symbol in this portfolio is cleared
						// through QuoteEdit, using the same editor.
						QuoteEdit.removeDividendEntry(symbol, portfolioTitle, editor);
						
						webView.loadData("Loading...", "text/html", "utf-8");
						loadQuotes(portfolioTitle);                            

						result.confirm();
					}      			  
				}).
				setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						result.confirm();
					}
				  }).
		          create();
		
		alertDialog.show();
	}

	/**
	 * Shows a multiple-choice list of index names. On OK the checked names are joined in list
	 * order, stored under the portfolio's "_MARKET_INDEX" key and the table reloads. For example,
	 * checking positions 0 and 2 stores "first,third" using those entries' names.
	 */
	private void showIndexPicker(JsResult result) {
		AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).
				setTitle("Please check the indices:").
				setView(createIndexList()).
				setPositiveButton("OK", new DialogInterface.OnClickListener() {

				    public void onClick(DialogInterface dialog, int which) { 
		        		webView.loadData("Loading...", "text/html", "utf-8");
		        		
		        		String symbols = "";
		        		// firstFieldOfEach keeps the part of each entry before ":" in array order,
		        		// the same array that createIndexList gives its adapter, so list positions
		        		// map straight to names.
		        		for (int i = 0 ; i < FinanceUtils.firstFieldOfEach(MarketSources.indexSymbols, ":").length; i++)
		        		{
		        			// indexList is the ListView that createIndexList built for this
		        			// dialog, which holds the checked positions.
		        			SparseBooleanArray checkedList = indexList.getCheckedItemPositions();
		        			if (checkedList.get(i))
		        			{
		        				// The first name is taken without a leading comma; later ones get
		        				// one, giving a plain comma-separated list. Nothing checked stores
		        				// an empty string.
		        				if (symbols.equals(""))
		        				{
		        					symbols = FinanceUtils.firstFieldOfEach(MarketSources.indexSymbols, ":")[i];
		        				}
		        				else
		        				{
		        					symbols += "," + FinanceUtils.firstFieldOfEach(MarketSources.indexSymbols, ":")[i];
		        				}
		        			}
		        		}

						SharedPreferences prefs = getActivity().getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
						
						SharedPreferences.Editor editor = prefs.edit();

						editor.putString(portfolioTitle + "_MARKET_INDEX", symbols);						
						editor.commit();

						loadQuotes(portfolioTitle);                            

						result.confirm();
					}      			  
				}).
				setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						result.confirm();
					}
				  }).
		          create();
		
		alertDialog.show();
	}

	/**
	 * Progress text shown beneath the page; loadTask hides it once a page is loaded.
	 */
	TextView loadingText;
	/**
	 * Methods here are called from page JavaScript, not from the UI thread. All of them except
	 * sort hand their work to a Runnable, posted either through a new Handler or through
	 * webView.post, before touching views or starting screens.
	 */
	final class QuoteJsInterface {

		@JavascriptInterface
		public void chart() {
			Handler refresh = new Handler();
			refresh.post(new Runnable() {

				public void run() {
					SharedPreferences prefs = getActivity().getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
					// The chart opens on the first watch-list symbol and also receives the whole
					// list.
					String stockSymbols = prefs.getString("CHART_WATCHLIST", "GOOGL,MSFT,AMZN,INTC,ORCL,AAPL,IBM");
					String chartSymbol = stockSymbols.split(",")[0];
					
					FinanceUtils2.openWebChart(getActivity(), chartSymbol, stockSymbols.split(","));
				}
			});       
		}

		@JavascriptInterface
		public void currency() {
			Handler refresh = new Handler();
			refresh.post(new Runnable() {

				public void run() {
					Intent i = new Intent(getActivity(), CurrencyTabs.class);
					Bundle bundle = new Bundle();
					bundle.putInt("CURRENCY_TAB", 1);
					i.putExtras(bundle);
					startActivity(i);
				}
			});       
		}
		
		@JavascriptInterface
		public void futures() {
			Handler refresh = new Handler();
			refresh.post(new Runnable() {

				public void run() {
					Intent i = new Intent(getActivity(), CommodityFuture.class);
					startActivity(i);
				}
			});       
		}
		
		@JavascriptInterface
		public void listview() {
			Handler refresh = new Handler();
			refresh.post(new Runnable() {

				public void run() {
			        Intent i = new Intent(getActivity(), TouchListViewPortfolio.class);
					Bundle bundle = new Bundle();
					bundle.putString("title", portfolioTitle);
					// The list view screen gets the current title and market, and is started with
					// request code 0 so its result reloads the table.
					bundle.putString("market", market);
			        i.putExtras(bundle);
					startActivityForResult(i, 0);
				}
			});       
		}
		
		@JavascriptInterface
		public void movers() {
			Handler refresh = new Handler();
			refresh.post(new Runnable() {

				public void run() {
					Intent i = new Intent(getActivity(), MarketMoversNew.class);
					startActivity(i);
				}
			});       
		}
		
		@JavascriptInterface
		public void portfolio() {
			Handler refresh = new Handler();
			refresh.post(new Runnable() {

				public void run() {
					
					SharedPreferences prefs = getActivity().getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
					
					String titles = prefs.getString("MY_PORTFOLIO_TITLES_KEY", "My Portfolio"); // default portfolio

					final String [] portfolios = titles.split(",");
								
					String [] items = new String[portfolios.clone().length + 1];
					
					items[0] = "Create New Portfolio";
		            for (int portfolioIndex = 0; portfolioIndex < portfolios.length; portfolioIndex++)
		            {
		            	items[portfolioIndex + 1] = portfolios[portfolioIndex];
		            }
		            
				    new AlertDialog.Builder(getActivity())
				       .setTitle("Portfolios")
				       .setItems(items, new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int which) {
				        	   if (which == 0)
				        	   {
								   Intent addPortfolioIntent = new Intent(getActivity(), QuoteEdit.class);
								   Bundle bundle2 = new Bundle();
								   bundle2.putString("title", "");
								   addPortfolioIntent.putExtras(bundle2);
								   startActivityForResult(addPortfolioIntent, 0);
				        	   }
				        	   else
				        	   {
				        		   portfolioTitle = portfolios[which - 1];
				        		   // This progress dialog is dismissed by loadTask once the new
				        		   // page is shown.
				        		   progressDialog = ProgressDialog.show(getActivity(), null, "Loading...", true, true);
							       loadQuotes(portfolioTitle);
			   			       }
				           }
				    }).show();
				}
			});       
		}
		
		@JavascriptInterface
		public void updateQuote(final String message) {
			webView.post(new Runnable() {
			    public void run() {
			    	webView.loadUrl("javascript:updateQuote('" + toJsStringContent(message) + "')");
			    }
			});
		}

		@JavascriptInterface
		public void clickOnNote(final String symbol) {
			Handler refresh = new Handler();
			refresh.post(new Runnable() {

				public void run() {
					final String prefix = "dividend-" + portfolioTitle + "-" + symbol + "-";
					
					final SharedPreferences prefs = getActivity().getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
					
					String existingNote = prefs.getString(prefix + "note", null);

					final EditText text = new EditText(getActivity());
					text.setText(existingNote);
					text.setGravity(Gravity.TOP);
					text.setHeight(300);
					Scroller scroller = new Scroller(getActivity());
					text.setScroller(scroller);
					text.setMaxLines(1);
					text.setVerticalScrollBarEnabled(true);
					text.setMovementMethod(new ScrollingMovementMethod());
					// This later call replaces the limit of 1 set above, so the box scrolls within
					// up to 100 lines.
					text.setMaxLines(100);
					
					AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).
							setTitle(portfolioTitle + ": " + symbol).
							setView(text).
							setPositiveButton("OK", new DialogInterface.OnClickListener() {

							    public void onClick(DialogInterface dialog, int which) { 

							    	String note = text.getText().toString();
							        	
									SharedPreferences.Editor editor = prefs.edit();
									
									editor.putString(prefix + "note", note);
									
									editor.commit();
								}      			  
							}).
							setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
								}
							  }).
					          create();
					
					alertDialog.show();	
				}
			});       
		}
		
    	@JavascriptInterface
        public void clickOnAndroid(final String symbol) {

    		Handler refresh = new Handler();
    		refresh.post(new Runnable() {

    			public void run() {
    				openQuoteDetails(symbol);
    			}
    		});       
		}

    	@JavascriptInterface
        public void clickOnRemove(final String symbolAndIndex) {

    		webView.post(new Runnable() {

    			public void run() {
    				webView.loadUrl("javascript:getQuoteDetails('" + toJsStringContent(symbolAndIndex) + "')");
    			}
    		});       
		}

		@JavascriptInterface
		public void sort(String message) {
			// sorting is set before parsing, so a non-numeric message leaves it true but returns
			// without reloading.
			sorting = true;
			try {
				sortColumn = new Integer(message);
			}
			catch (Exception e) {
				return;
			}
			// Each call on the same column flips that column's direction, which buildQuoteHtml
			// passes to the table builder; a column number outside the array throws.
			sortFlags[sortColumn] = !sortFlags[sortColumn];
			
			progressDialog = ProgressDialog.show(getActivity(), null, "Loading...", true, true);
		       
			loadQuotes(portfolioTitle);
		}
	}

	/**
	 * The quote text from the last build, either fetched or read from the saved copy;
	 * openQuoteDetails passes it on, and it is null before any build has run.
	 */
	String allQuotes;

	private static String toJsStringContent(String value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| c == ' ' || c == '.' || c == ',' || c == ';' || c == '-' || c == '_' || c == '^' || c == '=') {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}
	
	/**
	 * Each call starts its own thread. buildQuoteHtml does preference and network work off the UI
	 * thread, and loadTask, posted afterwards, shows whatever html holds when it runs.
	 */
	public void loadQuotes(final String title) {
        Thread thread = new Thread() {
            @Override
            public void run() {
				
            	html = buildQuoteHtml(title);
            	
        		handler.post(loadTask);
            }
        };
        thread.start();
    }

	/**
	 * True once the page asks for a sort; createView and onActivityResult reset it so new data
	 * shows in stored order.
	 */
	private boolean sorting = false;
	/**
	 * Column that is sorted on; 4 is used until the page asks for another.
	 */
	private int sortColumn = 4;
	/**
	 * One direction flag per column index, toggled by sort(); only the flag for sortColumn reaches
	 * the table builder.
	 */
	private boolean sortFlags[] = new boolean[] {false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false}; 

	/**
	 * Resolves which portfolio to show, reads its settings, fetches or restores quotes and returns
	 * the HTML page. As a side effect it sets portfolioTitle and market, which later dialogs and
	 * preference keys use. With no quote data it returns a short red warning table instead.
	 */
	private String buildQuoteHtml(String selectedPortfolio) {
		SharedPreferences prefs = getActivity().getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
		
		String titles = prefs.getString("MY_PORTFOLIO_TITLES_KEY", null);
		// On first run the title list is seeded with "My Portfolio", so the fallback below always
		// has a first entry.
		if (titles == null || "".equals(titles))
		{
			SharedPreferences.Editor editor = prefs.edit();
			
			editor.putString("MY_PORTFOLIO_TITLES_KEY", "My Portfolio");
			
			editor.commit();
		}
		
		String _portfolioTitle = selectedPortfolio;

		if (_portfolioTitle == null || "".equals(_portfolioTitle))
		{
			_portfolioTitle = prefs.getString("DEFAULT_PORTFOLIO", null); // default portfolio
		
			titles = prefs.getString("MY_PORTFOLIO_TITLES_KEY", "My Portfolio");
			String [] arr = titles.split(",");
			List s = Arrays.asList(arr);

			// A stored default that is no longer in the title list is ignored, and the first
			// listed title is used instead.
			if (!s.contains(_portfolioTitle))
				_portfolioTitle = null;
			
			if (_portfolioTitle == null || "".equals(_portfolioTitle))
			{
				_portfolioTitle = arr[0];
			}
		}
		
		symbols = prefs.getString(_portfolioTitle + "_symbols", "GOOGL,MSFT,AMZN,INTC,ORCL,AAPL,IBM");
		String stockFunction = prefs.getString(_portfolioTitle + "_function", "snl1c1p2"); // default
				
		String stockLots = prefs.getString(_portfolioTitle + "_STOCK_SHARES", "");
		String stockCosts = prefs.getString(_portfolioTitle + "_STOCK_COST", "");
		String stockFees = prefs.getString(_portfolioTitle + "_STOCK_FEE", "");
		String cashBalance = prefs.getString(_portfolioTitle + "_" + "CASH_BALANCE", "");

		market = prefs.getString(_portfolioTitle + "_MARKET", "US");

		String broker = prefs.getString(_portfolioTitle + "_BROKER", "No Broker"); // default
		// A per-broker value saved by the user takes precedence; otherwise the value comes from
		// the map built from MarketSources.brokers entries split on ";".
		String brokerAt = prefs.getString("BROKER_" + broker, null);
		if (brokerAt == null) // not personally updated, use default value
		{
			brokerAt = (String) FinanceUtils.buildMap(MarketSources.brokers, ";").get(broker);
		}
		// Label kept for any market not matched below; each matching market swaps in its own
		// currency label. For example, market "UK" gives "My Portfolio - UK (p)".
		String num = "(&euro;)";
		
		portfolioTitle = _portfolioTitle;
		
		 
		String title = _portfolioTitle + " - " + market + " " + num;
		
		if ("US".equalsIgnoreCase(market))
		{
			num = "($)";
			title = _portfolioTitle + " - " + market + " " + num;
		}
		if ("UK".equalsIgnoreCase(market))
		{
			num = "(p)";
			title = _portfolioTitle + " - " + market + " " + num;
		}
		if ("Switzerland".equalsIgnoreCase(market))
		{
			num = "(CHF)";
			title = _portfolioTitle + " - " + market + " " + num;
		}
		if ("Canada".equalsIgnoreCase(market))
		{
			num = "(CAD)";
			title = _portfolioTitle + " - " + market + " " + num;
		}
		if ("Australia".equalsIgnoreCase(market))
		{
			num = "(AUD)";
			title = _portfolioTitle + " - " + market + " " + num;
		}
		if ("New Zealand".equalsIgnoreCase(market))
		{
			num = "(NZD)";
			title = _portfolioTitle + " - " + market + " " + num;
		}
		if ("Hong Kong".equalsIgnoreCase(market))
		{
			num = "(HKD)";
			title = _portfolioTitle + " - " + market + " " + num;
		}
		if ("China".equalsIgnoreCase(market))
		{
			num = "(CNY)";
			title = _portfolioTitle + " - " + market + " " + num;
		}
		
		if ("India".equalsIgnoreCase(market))
		{
			num = "(INR)";
			title = _portfolioTitle + " - " + market + " " + num;
		}

		if ("Singapore".equalsIgnoreCase(market))
		{
			num = "(SGD)";
			title = _portfolioTitle + " - " + market + " " + num;
		}
		if ("South Korea".equalsIgnoreCase(market))
		{
			num = "(KRW)";
			title = _portfolioTitle + " - " + market + " " + num;
		}
		if ("Brazil".equalsIgnoreCase(market))
		{
			num = "(BRL)";
			title = _portfolioTitle + " - " + market + " " + num;
		}

		// portfolioTitle already equals _portfolioTitle here, so this reads the same portfolio's
		// index choice; its default is three index names.
		String marketIndex = prefs.getString(portfolioTitle + "_MARKET_INDEX", "DOW,NASDAQ,S&P 500");
		// Stored values are index names as shown in the picker; mapIndexSymbols turns them into
		// the symbols requested with the quotes.
		marketIndex = FinanceUtils.mapIndexSymbols(marketIndex);

		// symbols to request, the selected indices first
		String quoteSymbols = symbols;
		if (marketIndex != null && !"".equals(marketIndex))
		{
			// The indices go first, so index names "X,Y" and symbols "AAPL" give "X,Y,AAPL" in the
			// request.
			quoteSymbols = marketIndex + "," + symbols; 
		}
		
		Hashtable sharesMap = FinanceUtils.parseKeyValueMap(stockLots);
		Hashtable costMap = FinanceUtils.parseKeyValueMap(stockCosts);
		Hashtable feesMap = FinanceUtils.parseKeyValueMap(stockFees);
		
		String hasShares = FinanceUtils.hasNonZeroHolding(symbols, sharesMap);
		String hasCosts = FinanceUtils.hasNonZeroHolding(symbols, costMap);

        if (!"".equals(cashBalance.trim()))
        {
        	// A non-blank cash balance turns on the holdings display even when no symbol has
        	// shares.
        	hasShares = "YES";
        }
		
		String shareCostFunction = prefs.getString(_portfolioTitle + "_SHARE_COST_FUNCTION", "dpcogl"); // default

		allQuotes = "";
		
		if (networkAvailable)
		{
			// Each successful build saves the quote text and a timestamp for this portfolio; the
			// offline path and the offline dialog in createView read them back.
			allQuotes = FinanceUtils.fetchQuoteLines(quoteSymbols, "snl1c1p2voghwj1rdyt1d1", "US");

			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(_portfolioTitle + "_SAVED_QUOTES", allQuotes);
			// The timestamp reads as year.month.day, the word "at", time and zone, and is shown
			// as-is in the offline prompt.
			SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd 'at' HH:mm:ss z");
	        
			String currentDateTimeString = df.format(new Date());
			
			editor.putString(_portfolioTitle + "_SAVED_TIME", currentDateTimeString);
			editor.commit();
		}
		else
		{
			// Offline, the last saved text is used; if none was saved this is null and the warning
			// table is returned.
			allQuotes = prefs.getString(_portfolioTitle + "_SAVED_QUOTES", null);
		}
		
		String result = "";
		if (allQuotes != null && !"".equals(allQuotes))
		{
			result = QuoteHtmlTable.buildQuoteTable(getActivity(), title, allQuotes, stockFunction, hasShares, hasCosts, sharesMap, costMap, feesMap, cashBalance, 0, market, marketIndex, 1, broker, brokerAt, symbols, sorting, sortFlags[sortColumn], sortColumn, shareCostFunction);
		}
		else
		{ 
			String warning = "";
			
			warning += "<table style=font-size:12px;font-family:sans-serif;>";
			
			warning += "<tr align=left valign=top height=50><td>&nbsp;</td></tr>";
			warning += "<tr><td><div style='color:RED;font-size:16px;font-weight:bold'>No data retrieved. Please refresh or try later.</div>";
			warning += "</td></tr></table>";
			
			result = warning;
		}
		return result;
	}

	/**
	 * Builds the picker view and assigns it to indexList, which the OK handler in showIndexPicker
	 * reads. Stored names are matched case-insensitively against the list entries; a stored name
	 * that matches no entry simply checks nothing.
	 */
	private LinearLayout createIndexList() {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		
		indexList = new ListView(getActivity());
		indexList.setBackgroundColor(Color.WHITE);
		indexList.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_multiple_choice, FinanceUtils.firstFieldOfEach(MarketSources.indexSymbols, ":")));

		indexList.setItemsCanFocus(false);
		// Multiple-choice mode lets setItemChecked and getCheckedItemPositions track several
		// positions at once.
		indexList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		SharedPreferences prefs = getActivity().getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
		String indexes = prefs.getString(portfolioTitle + "_MARKET_INDEX", "DOW,NASDAQ,S&P 500");
		String [] checkedIndexes = indexes.split(",");

		for (int i = 0; checkedIndexes != null && i < checkedIndexes.length; i++)
		{

			for (int j = 0 ; j < FinanceUtils.firstFieldOfEach(MarketSources.indexSymbols, ":").length; j++)
			{
				if (checkedIndexes[i].equalsIgnoreCase(FinanceUtils.firstFieldOfEach(MarketSources.indexSymbols, ":")[j]))
					indexList.setItemChecked(j, true);
			}
		}

		layout.addView(indexList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		return layout;
	}

	
	
	/**
	 * Passes the last quote text with the symbol, so the details screen gets the same data the
	 * table was built from.
	 */
	private void openQuoteDetails(String symbol) {
		
		Intent intent = new Intent(getActivity(), QuoteDetails.class);
		Bundle bundle = new Bundle();
		bundle.putString("allQuotes", allQuotes);
		bundle.putString("title", portfolioTitle);
		bundle.putString("symbol", symbol);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * Pre-fills the lookup screen with whatever is typed in the box and starts it with request
	 * code 0, so a result reloads the table.
	 */
	private void openSymbolLookup() {

		String symbol = "";
		if (symbolInput != null)
		{
			symbol = symbolInput.getText().toString();
		}
		Intent intent = new Intent(getActivity(), SymbolLookup.class);
		Bundle bundle = new Bundle();
		bundle.putString("title", portfolioTitle);
		bundle.putString("symbol", symbol);
		
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);
	}


	/**
	 * Any screen started with request code 0 that returns RESULT_OK causes a reload with the title
	 * it sends back. With no extras or no title the load falls back to the stored default or first
	 * portfolio, and sorting is reset first.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		String title = "";
		if (data != null)
		{
			Bundle bundle = data.getExtras();
			if (bundle != null)
			{
				title = bundle.getString("title");
			}
		}
		
		if (requestCode == 0){
			if (Activity.RESULT_OK == resultCode){

				sorting = false;
				webView.loadData("Loading...", "text/html", "utf-8");
				loadQuotes(title);
			}
		}
	}
}
