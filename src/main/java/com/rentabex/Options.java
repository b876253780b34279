/*
 * Shows a named list of saved option symbols as an HTML quote table in a WebView, with menu
 * actions to reload, add, clear and export the list. The symbols and per-symbol holdings are read
 * from the "MY_PORTFOLIO_TITLES" preferences under keys built from optionTitle. onCreate calls
 * selectLayout, which fills symbols and symbolList and calls loadQuotes. loadQuotes runs
 * fetchQuotes and buildQuoteHtml on a worker thread, then posts renderTask to handler to load the
 * page. symbols, symbolList, quotes and html are shared fields, so selectLayout must run before
 * any fetch, build or export that reads symbols.
 */
package com.rentabex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class Options extends Activity {


	private WebView webView;
	/**
	 * Entries split from the stored "_symbols" preference by selectLayout; an entry may carry an
	 * "@" suffix that is cut off for quote lookups, and an empty preference gives one empty entry
	 * rather than none.
	 */
	private String[] symbols;
	/**
	 * Written by the worker thread in loadQuotes and read by renderTask on handler's thread.
	 */
	private String html = "";
	private Context context = this;
	private String optionTitle = "My Options";
	private String market = "US";
	/**
	 * Comma-separated base symbols (the part before "@") with no repeats; fetchQuotes puts it into
	 * the query URL, and its order decides which parsed row each symbol gets.
	 */
	private String symbolList = "";

	/**
	 * Created while the activity is constructed, so it is bound to the thread that constructs it;
	 * renderTask is posted here.
	 */
	final Handler handler = new Handler();
	private ProgressDialog progressDialog; 
    /**
     * Rows from fetchQuotes: [0] stored symbol, [1] price or "NA", [2] change, [3] percent change,
     * [5] first parsed field. Kept so exportOptions can reuse the last fetch.
     */
    private List quotes;
    
	/**
	 * When true, buildQuoteHtml sorts rows by sortIndex; when false, rows keep fetch order.
	 */
	private boolean dirty = false;
	/**
	 * Column index for the sort helpers: 0 to 3 are quote columns and 15 to 22 position columns,
	 * matching the sort links built in buildQuoteHtml; it also indexes columnFlags.
	 */
	private int sortIndex = 4;
	/**
	 * 23 entries, one for each index 0 to 22, read by loadQuotes as the ascending flag for
	 * sortIndex.
	 */
	private boolean[] columnFlags =
		{false, false, false, false, false,
			    false, false, false, false, false,
			    false, false, false, false, false,
			    false, false, false, false, false,
			    false, false, false};
	
	/**
	 * Returns "YES" at the first symbol whose stored record has a non-empty fifth comma field (the
	 * quantity), else "NO". "a,b,c,d,5" gives YES; "a,b,c,d," splits to 4 fields because split
	 * drops trailing empties, so it gives NO. Callers compare the result with equalsIgnoreCase to
	 * decide whether position columns appear.
	 */
	private String hasPositions() {
		SharedPreferences pref = getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
		String hasPositions = "NO";
		for (int i=0; i<symbols.length; i++) {
			String symbol = symbols[i];
			String prefString = pref.getString("OPTION_"+optionTitle+"_"+symbol, "");
			String[] holdings = prefString.split(",");
			if (holdings.length>4 &&  !"".equals(holdings[4])) {
				hasPositions = "YES";
				break;
			}
		}
		return hasPositions;
	}
	
	/**
	 * Posted through handler so the WebView update and dialog dismissal run on the thread that
	 * created handler, not the fetch thread. A fetch that ends after the screen is gone has no
	 * window left to draw in or dismiss.
	 */
	final Runnable renderTask = new Runnable() {
		public void run() {
			if (isDestroyed()) return;
			webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", "about:blank");
			progressDialog.dismiss();
		}
	
	};
	
	/**
	 * On OK, removes the list's "_symbols" key and the key of every symbol named in it, then calls
	 * onCreate(null) so the screen rebuilds from the emptied preferences; Cancel only closes the
	 * dialog.
	 */
	private void showDeleteConfirmation() {
		new AlertDialog.Builder(this)
		.setTitle("Delete Confirmation")
		.setMessage("All option data will be deleted permanently. Do you want to continue?")
		.setPositiveButton("OK",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					SharedPreferences pref = getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
					SharedPreferences.Editor prefEditor = pref.edit();
					String prefString = pref.getString("OPTION_"+optionTitle+"_symbols", "");
					String[] symbols = prefString.split(",");
					
					for (int i=0; i<symbols.length; i++) {
						prefEditor.remove("OPTION_"+optionTitle+"_symbols");
						prefEditor.remove("OPTION_"+optionTitle+"_"+symbols[i]);
					}
					
					// commit finishes the write before onCreate(null) reads the same preferences
					// again.
					prefEditor.commit();
					onCreate(null);   
				}
			}
		)
		.setNegativeButton("Cancel", 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				}
		)
		.show();		

	}
	
	/**
	 * Request code 0 is the one onActivityResult checks to reload. "Add Option" passes edit "NO"
	 * with a null symbol.
	 */
	private void openOptionEditor(String edit, String optionSymbol) {
		Intent intent = new Intent(context, OptionsEdit.class);
		Bundle b = new Bundle();
		b.putString("title", optionTitle);
		b.putString("optionSymbol", optionSymbol);
		b.putString("edit", edit);
		intent.putExtras(b);
		startActivityForResult(intent, 0);		
	}
	
	private void exportOptions() {
		// The attachment below uses the same path and name, so they must stay in step.
		// sdcard is the external storage root, as for the reading list (MarketSources.readingListPath)
		String dir = Environment.getExternalStorageDirectory().getPath() + "/rentabex";
		// quotes stays null until the first fetch finishes; an empty list then yields only the
		// header and footer lines.
		boolean saved = ExportImport.writeFile(dir, "options.csv", buildCsv(this.quotes==null ? new ArrayList() : this.quotes));
		if (saved) {
			Toast
				.makeText(
					context, "Save the option data to sdcard/rentabex successfully.", Toast.LENGTH_LONG)
					.show();
		
			// The chooser lets the user pick any app that handles ACTION_SEND; the recipient list
			// is one empty string.
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
			        new String[] { "" });
			sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
			        "Stock Options");
			sendIntent.putExtra(android.content.Intent.EXTRA_TEXT,
			        "Send the option data as attachment to your email box");
			
			// Attached through the FileProvider that covers the rentabex folder.
	        sendIntent.putExtra(Intent.EXTRA_STREAM,
		            FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(dir+"/"+"options.csv")));
			// Lets the receiving app read the content URI that FileProvider returns, which it
			// could not open by path.
			sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			
			startActivity(Intent.createChooser(sendIntent, "Send mail..."));			
		}
	}
	
	/**
	 * Returns value unchanged when Float can parse it and "NA" otherwise: "12.5" stays "12.5",
	 * while "--", "" and null become "NA". The Float object serves only as the parse test.
	 */
	private String numberOrNA(String value) {
		String result = "NA";
		if (value==null || "".equals(value)) return result;
		try {
			Float f = new Float(value);
			result = value;
		} catch (Exception e) {
			result = "NA";
		}			
		return result;
	}
	@JavascriptInterface
	private void selectLayout() {
		SharedPreferences pref = getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
		market = pref.getString(optionTitle+"_MARKET", market);
		String prefString = pref.getString("OPTION_"+optionTitle+"_symbols", "");
		symbols = prefString.split(",");
		
		for (int i=0; i<symbols.length; i++) {
			String symbol = symbols[i];
			// "ABC@1" becomes "ABC"; only the base symbol goes into symbolList.
			if (symbol.indexOf("@") != -1) {
				symbol = symbol.substring(0,symbol.indexOf("@"));
			}
			// Membership is tested against the comma-separated entries, so a symbol already in
			// symbolList is not appended again. symbolList is only added to here, never cleared.
			if (!Arrays.asList(symbolList.split(",")).contains(symbol)) {
			    if ("".equals(symbolList))
			    	symbolList=symbol;
			    else
			    	symbolList +=","+symbol;				
			}
		}
		// loadQuotes returns at once and its worker posts renderTask to handler; when this runs on
		// handler's thread, as from onCreate, webView is assigned below before renderTask can run.
		loadQuotes();
		
		webView = (WebView) findViewById(R.id.webview);

		webView.setOnTouchListener(new View.OnTouchListener(){

			// Returns false so the WebView still handles the touch after taking focus.
			public boolean onTouch(View v, MotionEvent event) {
			    v.requestFocus();
			    return false;
			}            
		});

		
		webView.getSettings().setBuiltInZoomControls(true); 
		// JavaScript is needed for the onClick handlers on the sort, symbol and header links in
		// the generated page.
		webView.getSettings().setJavaScriptEnabled(true);
	}
	
	private String emptyToNA(String value) {
		// Used for every displayed quote value, so a missing price or change shows "NA" instead of
		// an empty cell.
		return (value==null||"".equals(value))?"NA":value;
	}
	
	private String escapeHtml(String value) {
		// null passes through as null, so callers must not depend on a non-null result.
		return value==null ? null : TextUtils.htmlEncode(value);
	}
	
	/**
	 * Makes value fit inside a single-quoted JavaScript literal. Backslashes are doubled first so
	 * those added later are not doubled again: "O'X" becomes "O\'X".
	 */
	private String escapeJsString(String value) {
		if (value==null) return "";
		return value.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}
	
	/**
	 * Request code 0 comes from openOptionEditor; on RESULT_OK the list is reread and quotes
	 * fetched again, with sorting off.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
 
		if(requestCode == 0){
			if(Activity.RESULT_OK == resultCode){
				dirty = false;
				selectLayout();
			}
		}
	}	
	
	public void onConfigurationChanged(Configuration newConfig) {
	
		// Ad visibility follows the new orientation before the superclass handles the change.
		AdHelper.setAdVisibility(this, newConfig.orientation);
	
	    super .onConfigurationChanged(newConfig);
	}
	
	/** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView, ahead of inflating the layout.
        FinanceUtils2.applyActivityTheme(this, true);
        setContentView(R.layout.options);
		
		if (getIntent()!=null) {
			// A missing "title" extra gives null, which the next line turns into the default list
			// name. onCreate(null) from the menu reads the same intent again.
			optionTitle = getIntent().getStringExtra("title");
		}
		if (optionTitle==null) optionTitle = "My Options";
        // Clears sorting so the first render keeps the order from fetchQuotes.
        dirty = false;
        selectLayout(); 
        
		AdHelper.loadBanner(this);
    }
    
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item ids 0 to 3 are the cases in onMenuItemSelected; the order argument places Add
		// Option last though its id is 1.
		MenuItem it = menu.add(0, 0, 0, R.string.label_reload);
		it.setIcon(R.drawable.ic_icons_presence_online);
		
		it = menu.add(0, 2, 1, "Clear All");
		it.setIcon(R.drawable.ic_alerts_warning);
		
		it = menu.add(0, 3, 2, "Export/Email");
		it.setIcon(R.drawable.ic_devices_screen_share);
		
		it = menu.add(0, 1, 3, "Add Option");
		it.setIcon(R.drawable.ic_add);
		return true;
	}	
    
	public boolean onMenuItemSelected(int featureId, MenuItem item)  {
		switch (item.getItemId()) {
		case 0:
			// Reload reruns the whole setup, refetching quotes for the current list.
			onCreate(null);
			return true;
		case 1:
			openOptionEditor("NO", null);
			return true;
		case 2:
			showDeleteConfirmation();
			return true;
		case 3:
			exportOptions();
			return true;
		default:
		    return super.onMenuItemSelected(featureId, item);
		}
	}	
	
	
	
    @Override        
    public boolean onOptionsItemSelected(MenuItem item) {
    	// The action bar home button behaves like Back.
    	if (item.getItemId() == android.R.id.home) {
    		onBackPressed();
    		return true;
    	}
        return super.onOptionsItemSelected(item);
    } 	
    
    /**
     * Downloads one page of quotes for all of symbolList, pulls table rows out with a pull parser,
     * then builds one output row for each stored symbol. Any exception gives rows with the symbol
     * and "NA" price instead of failing.
     */
    public List fetchQuotes( ) {
    	String yahooPrefix = "http://query.yahooapis.com/v1/public/yql?q=select%20*%20from%20html%20where%20url%3D%22http%3A%2F%2Ffinance.yahoo.com%2Fquotes%2F";
    	String yahooSuffix = "%22%20%20and%0A" +
    			"xpath%3D'%2F%2Fdiv%5B%40class%3D%22yfi_module%20yfi-quotes-table%22%5D'&" +
    			"diagnostics=true&env=store%3A%2F%2Fdatatables.org%2Falltableswithkeys";
    	List<String[]> quotes = new ArrayList<String[]>();
    	 // With no symbols, no request is made and the list is empty.
    	 if (symbolList==null||"".equals(symbolList.trim())) return quotes;
		String url = yahooPrefix + symbolList + yahooSuffix;

    	XmlPullParser parser = Xml.newPullParser();
    	int eventType;
    	
		try {
			URLConnection cn = new URL(url).openConnection();
			 // The whole response is read into memory before parsing; the stream is closed in
			 // finally even if a read fails.
			 InputStream in = new BufferedInputStream(cn.getInputStream());
			 ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		        int nRead;
		        byte[] data = new byte[1024];

		        try {
		        while ((nRead = in.read(data, 0, data.length)) != -1) {
		          buffer.write(data, 0, nRead);
		        }
		        } finally {
		          in.close();
		        }
	
		        // Decoded with the platform default charset.
		        String quoteData = new String(buffer.toByteArray()); 
	
				parser.setInput(new StringReader(quoteData));
			
				eventType = parser.getEventType();
				
				String[] quote = null;
				String trend = "";
				boolean done = false;
				int col = 0;

				while (eventType != XmlPullParser.END_DOCUMENT &&
						!done){
					switch(eventType){
		        	case XmlPullParser.START_TAG:
			        	String tagName = parser.getName();
			        	// Each tr starts a fresh 8-slot row and resets the column count and trend,
			        	// so values never carry over between rows.
			        	if (tagName.equalsIgnoreCase("tr")) {
			        		quote =  new String[8];
			        		col = 0;
			        		trend = "";
			        	} else if (quote!=null) {
			        		if (tagName.equalsIgnoreCase("img")) {
			        			// The latest img in the row sets trend from its first attribute,
			        			// which later decides the sign of change values.
			        			trend = parser.getAttributeValue(0);
			        		}
		        			if (tagName.equalsIgnoreCase("span") || tagName.equalsIgnoreCase("strong")) {
		        				// nextText reads the element's text and moves the parser to its
		        				// end tag.
		        				String innerText = parser.nextText();
				        		// Blank text is skipped without using a slot, and col below 7
				        		// keeps at most seven values per row.
				        		if (innerText !=null &&!"".equals(innerText.trim()) && col<7) {
					        		innerText = innerText.replace("\n", "");
					        		// Change and percent change are negated when the latest img's
					        		// first attribute is "Down", e.g. "0.35" becomes "-0.35".
					        		// trend is reset at the start of each row.
					        		if ((col==2 || col==3)
						        			&&"Down".equalsIgnoreCase(trend))
						        		innerText = "-"+innerText;
				        			quote[col++] = innerText;	        			
				        		}
							}
			        	}
		        	    break;
		        	case XmlPullParser.END_TAG:
			        	tagName = parser.getName();
			        	// A row is added only at its end tag; the first closing table sets done,
			        	// so any later tables are not read.
			        	if (tagName.equalsIgnoreCase("tr") && quote!=null) {
			        			quotes.add(quote);
			        	} else if (tagName.equalsIgnoreCase("table")) {
			        		done = true;
			        	}
		        	    break;
		        	}
		        	eventType = parser.next();
		        }
				
				// Base symbol i in symbolList gets parsed row i+1, so the first parsed row goes to
				// no symbol. With rows R0, R1, R2 and symbolList "ABC,DEF", ABC gets R1 and DEF
				// gets R2. If no rows were parsed, each symbol gets an empty 6-slot array.
				HashMap symQuotes = new HashMap();
				String[] symArr = symbolList.split(",");
				for(int i=0; i<symArr.length; i++) {
					if (quotes.size()==0) {
						symQuotes.put(symArr[i], new String[6]);
					} else {
					    symQuotes.put(symArr[i], quotes.get(i+1));
					}
				}
				
				// Rebuilt per stored symbol, so "ABC@1" and "ABC@2" become two rows sharing the
				// ABC quote, each keeping its full stored symbol in slot 0.
				quotes = new ArrayList();
				
				for (int i=0; i<symbols.length; i++) {
					String symbol = symbols[i];
					if (symbol==null||"".equals(symbol.trim())) continue;
					if (symbol.indexOf("@") != -1) {
						symbol = symbol.substring(0,symbol.indexOf("@"));
					}
					String[] q = (String[])symQuotes.get(symbol);
					String[] optionq = new String[q.length];						
				    optionq[0] = symbols[i];
				    optionq[1] = q[1];
				    optionq[2] = q[2];
				    optionq[3] = q[3];
				    // Slot 5 takes the first parsed field and slot 4 is left null.
				    optionq[5] = q[0];
				    optionq[1] = numberOrNA(optionq[1]);
					quotes.add(optionq);
				}			
				
		} catch (Exception e) { //will print exception
			e.printStackTrace();
			quotes = new ArrayList<String[]>();
			for (int i=0; i<symbols.length; i++) {
				if (symbols[i]==null||"".equals(symbols[i].trim())) continue;
				String[] optionq = new String[6];
				optionq[0] = symbols[i];
				optionq[1] = "NA";
				quotes.add(optionq);
			}
		} 
		return quotes;		
    }

    /**
     * Builds comma-separated text with a header, one line per quote row and a totals line. The
     * eight position columns and their totals appear only when hasPositions is "YES".
     */
    public String buildCsv(List quotes) { 
    	String hasPositions = hasPositions();
    	StringBuffer sb = new StringBuffer("");
    	String totalGain="";
    	StringBuffer sbHeader = new StringBuffer("");
    	sbHeader = OptionExpiries.appendItem(sbHeader, "Symbol");
    	sbHeader = OptionExpiries.appendItem(sbHeader, "Price");
    	sbHeader = OptionExpiries.appendItem(sbHeader, "Change");
    	sbHeader = OptionExpiries.appendItem(sbHeader, "Change%");
      	if ("YES".equalsIgnoreCase(hasPositions)) {
         	sbHeader = OptionExpiries.appendItem(sbHeader, "Quantity");
         	sbHeader = OptionExpiries.appendItem(sbHeader, "Mkt Value");
         	sbHeader = OptionExpiries.appendItem(sbHeader, "Day Chg");
         	sbHeader = OptionExpiries.appendItem(sbHeader, "Day Chg%");
          	sbHeader = OptionExpiries.appendItem(sbHeader, "Cost/Share");
          	sbHeader = OptionExpiries.appendItem(sbHeader, "Orig. Cost");
          	sbHeader = OptionExpiries.appendItem(sbHeader, "Total Gain"); 
          	sbHeader = OptionExpiries.appendItem(sbHeader, "Gain%");
       	} 
    	sb.append(sbHeader); 
    	sb.append("\n");
      		

      	
 		SharedPreferences pref = getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
		String prefString;
		Hashtable quantities = new Hashtable();
		Hashtable contractValues = new Hashtable();
		Hashtable costPerShares = new Hashtable();		
		Hashtable origCosts = new Hashtable();
		// Holdings fields 4, 5 and 6 (quantity, cost per share, original cost) are keyed by the
		// full stored symbol, which item[0] also holds, so lookups below match. The contract value
		// combines a contract size of 100 with the quantity.
		for (int i=0; i<symbols.length; i++) {
			prefString = pref.getString("OPTION_"+optionTitle+"_"+symbols[i], "");
			String[] holdings = prefString.split(",");
			if (holdings.length>4) {
				quantities.put(symbols[i], holdings[4]);
				String quantity = holdings[4];
				String contractSize = "100";
				String contractValue = FinanceUtils.multiplyToString(contractSize, quantity);
				contractValues.put(symbols[i], contractValue);
			}

			if (holdings.length>5) costPerShares.put(symbols[i], holdings[5]);		
			if (holdings.length>6) origCosts.put(symbols[i], holdings[6]);
		}			
 		
		String totalMv="";
		String totalDayChange="";
		String totalCost="";

		int length = quotes.size();
		for (int i=0; i<length; i++) {
			try {
				String[] item = (String[]) quotes.get(i);
				String symbol = item[0];
				if (symbol.indexOf("@") != -1) {
					symbol = symbol.substring(0,symbol.indexOf("@"));
				}
			
				String price = emptyToNA(item[1]);
				String change = emptyToNA(item[2]);
				String percentChange = emptyToNA(item[3]);
				StringBuffer sb1;

				sb1 = new StringBuffer(emptyToNA(item[0]));
				sb1 = OptionExpiries.appendItem(sb1, price);
			    sb1 = OptionExpiries.appendItem(sb1, change);
			    sb1 = OptionExpiries.appendItem(sb1, percentChange);
				
				// Symbols without stored holdings get null from the tables, which is passed to
				// trimZeroToEmpty.
				String quantity = FinanceUtils.trimZeroToEmpty((String)quantities.get(item[0]));
				String costPerShare = FinanceUtils.trimZeroToEmpty((String)costPerShares.get(item[0]));
				String origCost = FinanceUtils.trimZeroToEmpty((String)origCosts.get(item[0]));				
				String contractValue = FinanceUtils.trimZeroToEmpty((String)contractValues.get(item[0]));
				
				if ("YES".equalsIgnoreCase(hasPositions)) {
					// Each row's market value, day change, cost and gain are added into running
					// totals for the footer.
					String mv = FinanceUtils.multiplyToString(contractValue, price);
					totalMv = FinanceUtils.addToRoundedSum(mv, totalMv);
					
					String dayChange = FinanceUtils.multiplyToString(contractValue, change);
					String dayPercentChange = FinanceUtils.formatPercentChange(mv, dayChange);
					totalDayChange = FinanceUtils.addToRoundedSum(dayChange, totalDayChange);
					
					String totalCostValue = FinanceUtils.absProductPlus(contractValue, costPerShare, origCost);
					String gainLoss = FinanceUtils.computeGainLoss(contractValue, costPerShare, price, origCost);
					String percentGainLoss = FinanceUtils.computePercentOfValue(totalCostValue, gainLoss);
					totalCost = FinanceUtils.addToRoundedSum(totalCostValue, totalCost);
					totalGain = FinanceUtils.addToRoundedSum(gainLoss, totalGain);


					sb1 = OptionExpiries.appendItem(sb1, quantity);
					sb1 = OptionExpiries.appendItem(sb1, FinanceUtils.formatMoneyString(mv));
					sb1 = OptionExpiries.appendItem(sb1, FinanceUtils.formatMoneyString(dayChange));
					sb1 = OptionExpiries.appendItem(sb1, dayPercentChange);
			    	sb1 = OptionExpiries.appendItem(sb1, costPerShare);
			    	sb1 = OptionExpiries.appendItem(sb1, FinanceUtils.formatMoneyString(totalCostValue));
			    	sb1 = OptionExpiries.appendItem(sb1, FinanceUtils.formatMoneyString(gainLoss));
			    	sb1 = OptionExpiries.appendItem(sb1, percentGainLoss);
		        }

			    sb.append(sb1);
			    sb.append("\n");

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

 
      	StringBuffer sbFoot = new StringBuffer("");
    	// Leading commas leave the first cells of the totals line empty.
    	sbFoot.append(",");
    	sbFoot.append(",");
    	sbFoot.append(",");
		String totalPercentChange="";
    	if ("YES".equalsIgnoreCase(hasPositions)) {
    		// A non-negative total gets an explicit sign: "12.50" becomes "+12.50"; an empty total
    		// stays empty.
    		if (!(totalDayChange.startsWith("-")) && !"".equals(totalDayChange)) totalDayChange = "+" + totalDayChange; 
        	totalPercentChange = FinanceUtils.formatPercentChange(totalMv, totalDayChange);
        	String totalGainPercentChange=FinanceUtils.percentOfRatio(totalCost, totalGain);
         	sbFoot = OptionExpiries.appendItem(sbFoot, "Total");
    		sbFoot = OptionExpiries.appendItem(sbFoot, FinanceUtils.formatMoneyString(totalMv));
    		sbFoot = OptionExpiries.appendItem(sbFoot, FinanceUtils.formatMoneyString(totalDayChange));
    		sbFoot = OptionExpiries.appendItem(sbFoot, totalPercentChange);
    		sbFoot = OptionExpiries.appendItem(sbFoot, "");
    		sbFoot = OptionExpiries.appendItem(sbFoot, FinanceUtils.formatMoneyString(totalCost));
    		sbFoot = OptionExpiries.appendItem(sbFoot, FinanceUtils.formatMoneyString(totalGain));
    		sbFoot = OptionExpiries.appendItem(sbFoot, totalGainPercentChange);
        }
    	sb.append(sbFoot);

		// Every "%25" in the output becomes "%", so "1.2%25" is written as "1.2%".
		return sb.toString().replaceAll("%25", "%");
    }
    
    /**
     * Builds the whole page: a title bar, an optional summary line, a sortable quote table with
     * optional position columns, and a totals row. colFlags positions decide which quote cells are
     * passed on, and ascending and sortIndex apply only when dirty is true.
     */
    public String buildQuoteHtml(Context context, List quotes, String colFlags, boolean dirty, boolean ascending, int sortIndex) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Screens with density below 1.0 get 13px text, all others 12px.
		int fontSize = (metrics.density<1.0f)? 13:12;

    	String hasPositions = hasPositions();
    	StringBuffer sb = new StringBuffer("");
		sb.append("<script language='javascript'>");
		// getQuoteDetails alerts the given symbol, or the value of the element with id 'symbol'
		// when given ''.
		sb.append("function getQuoteDetails(sym) {");
		sb.append("if(sym==''){sym = document.getElementById('symbol').value;}");
		sb.append("alert(sym);");
		sb.append("}");
		sb.append("</script>");
		sb.append("<table cellspacing=5 cellpadding=5 style=font-size:" + fontSize + "px;font-family:sans-serif;>");
    	String title = "<span style='color:BLACK;font-size:15px;font-weight:bold'>" + escapeHtml(optionTitle) + "</span>";
   		// The beta and Option Chain links call methods on a "quote" object expected on window.
   		sb.append("<tr bgcolor=#DCDCDC align=left valign=top height=20><td nowrap>" 
    		+  title + 
    		"&nbsp;" +
    		"<a onClick=window.quote.beta()><span style='color:Blue;text-decoration:underline;font-size:15px;'><b>(beta)</b></span></a>" +
        	"</td><td>"+
        	"<a onClick=window.quote.optionChain()><span style='color:Blue;text-decoration:underline;font-size:15px;'><b>Option Chain</b></span></a>" +
        	"</td></tr>" +
        	"</table>");

		// With no symbols or no rows, the page ends after the title bar with a prompt to add
		// options.
		if (symbolList==null||"".equals(symbolList.trim())||quotes.size()==0) 
		    return sb.append("<br><div style='color:RED;font-size:16px;font-weight:bold'>Please go to menu to add options!</div>").toString();

		if ("YES".equalsIgnoreCase(hasPositions)) {
			sb.append("<table style=font-size:" + fontSize + "px;font-family:sans-serif;>");
			// summaryPlaceHolder is replaced at the end, after the totals it shows are known.
			sb.append("<tr align=left valign=top colspan=3><td nowrap>summaryPlaceHolder</td></tr></table>");
		}
      	sb.append("<table cellpadding=5 style=font-size:" + fontSize + "px;font-family:sans-serif;>");
      	sb.append("<tr>");
    	// The first argument is the column's position in colFlags. With "l1c1p2", l1 is 0, c1 is
    	// 2, p2 is 4, and v and t1 are -1; the Symbol column always passes 0.
    	sb = FinanceUtils.appendColoredBoldCell(0, sb, "<a onClick=window.quote.sort('" + 0 +"')><span style='color:Blue;text-decoration:underline;'><b>Symbol</b></span></a>", 14, 100, "BLACK");
    	sb = FinanceUtils.appendColoredBoldCell(colFlags.indexOf("l1"), sb, "<a onClick=window.quote.sort('" + 1 +"')><span style='color:Blue;text-decoration:underline;'><b>Price</b></span></a>", 14, 55, "BLACK");
    	sb = FinanceUtils.appendColoredBoldCell(colFlags.indexOf("c1"), sb, "<a onClick=window.quote.sort('" + 2 +"')><span style='color:Blue;text-decoration:underline;'><b>Change</b></span></a>", 14, 55, "BLACK");
    	sb = FinanceUtils.appendColoredBoldCell(colFlags.indexOf("p2"), sb, "<a onClick=window.quote.sort('" + 3 +"')><span style='color:Blue;text-decoration:underline;'><b>CHG%</b></span></a>", 14, 55, "BLACK");
      	if ("YES".equalsIgnoreCase(hasPositions)) {
         	// Position headers pass sort indices 15 to 22, which send sorting to
         	// OptionExpiries.sortRows with the holdings tables.
         	sb = FinanceUtils.appendColoredBoldCell(0, sb, 
            		"<a onClick=window.quote.sort('" + 15 +"')><span style='color:Blue;text-decoration:underline;'><b>Qty</b></span></a>", 
            		14, 55, "BLACK");
         	sb = FinanceUtils.appendColoredBoldCell(0, sb, 
            		"<a onClick=window.quote.sort('" + 16 +"')><span style='color:Blue;text-decoration:underline;'><b>Mkt Value</b></span></a>", 
            		14, 55, "BLACK");
         	sb = FinanceUtils.appendColoredBoldCell(0, sb, 
            		"<a onClick=window.quote.sort('" + 17 +"')><span style='color:Blue;text-decoration:underline;'><b>Day CHG</b></span></a>", 
            		14, 55, "BLACK");
         	sb = FinanceUtils.appendColoredBoldCell(0, sb, 
            		"<a onClick=window.quote.sort('" + 18 +"')><span style='color:Blue;text-decoration:underline;'><b>Day CHG%</b></span></a>", 
            		14, 55, "BLACK");
          	sb = FinanceUtils.appendColoredBoldCell(0, sb, 
            		"<a onClick=window.quote.sort('" + 19 +"')><span style='color:Blue;text-decoration:underline;'><b>Cost/Sh</b></span></a>", 
            		14, 55, "BLACK");      
          	sb = FinanceUtils.appendColoredBoldCell(0, sb, 
            		"<a onClick=window.quote.sort('" + 20 +"')><span style='color:Blue;text-decoration:underline;'><b>Orig. Cost</b></span></a>", 
            		14, 55, "BLACK");      
          	sb = FinanceUtils.appendColoredBoldCell(0, sb, 
            		"<a onClick=window.quote.sort('" + 21 +"')><span style='color:Blue;text-decoration:underline;'><b>Gain/Loss</b></span></a>", 
            		14, 55, "BLACK");      
          	sb = FinanceUtils.appendColoredBoldCell(0, sb, 
            		"<a onClick=window.quote.sort('" + 22 +"')><span style='color:Blue;text-decoration:underline;'><b>Gain/Loss%</b></span></a>", 
            		14, 55, "BLACK");      
        } 
    	sb = FinanceUtils.appendColoredBoldCell(colFlags.indexOf("v"), sb, "Volume", 14, 80, "BLACK"); 
    	sb = FinanceUtils.appendColoredBoldCell(colFlags.indexOf("t1"), sb, "Time", 14, 40, "BLACK");  

    	sb.append("</tr>");
		
 		SharedPreferences pref = getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
		String prefString;
		Hashtable quantities = new Hashtable();
		Hashtable contractValues = new Hashtable();
		Hashtable costPerShares = new Hashtable();		
		Hashtable origCosts = new Hashtable();
		// Same holdings tables as buildCsv, keyed by full stored symbol.
		for (int i=0; i<symbols.length; i++) {
			prefString = pref.getString("OPTION_"+optionTitle+"_"+symbols[i], "");
			String[] holdings = prefString.split(",");
			if (holdings.length>4) {
				quantities.put(symbols[i], holdings[4]);
				String quantity = holdings[4];
				String contractSize = "100";
				String contractValue = FinanceUtils.multiplyToString(contractSize, quantity);
				contractValues.put(symbols[i], contractValue);
			}

			if (holdings.length>5) costPerShares.put(symbols[i], holdings[5]);		
			if (holdings.length>6) origCosts.put(symbols[i], holdings[6]);
		}			
		
		int length;
		List sortedQuotes;
		if (dirty) {
			// Indices below 15 sort on quote fields alone; higher ones also need the position
			// values.
			if (sortIndex<15) sortedQuotes = FinanceUtils.sortRows(quotes, ascending, sortIndex);
			else sortedQuotes= OptionExpiries.sortRows(quotes, ascending, sortIndex, contractValues, costPerShares, origCosts);
		} else sortedQuotes = quotes;

		String totalGainPercentChange="";
		String totalPercentChange="";
		String totalMv="";
		String totalDayChange="";
		String totalGain="";
		String totalCost="";

		length = sortedQuotes.size();
		for (int i=0; i<length; i++) {
			try {
				String[] item = (String[]) sortedQuotes.get(i);
				String symbol = item[0];
				if (symbol.indexOf("@") != -1) {
					symbol = symbol.substring(0,symbol.indexOf("@"));
				}
			
				String trendColor="Green";
				// A percent change starting with "-" colours change cells red, otherwise green;
				// null also gives green.
				if (item[3]!=null &&item[3].startsWith("-")) {
					trendColor="RED"; 
				} 

				// Integer division greys even rows: i=2 gives 2/2*2=2, grey; i=3 gives 3/2*2=2,
				// not equal, no colour.
				String backgroundColor = i/2*2==i?"#DCDCDC":""; 
				String price = emptyToNA(item[1]);
				String change = emptyToNA(item[2]);
				String percentChange = emptyToNA(item[3]);
				// The symbol is JavaScript-escaped first, then HTML-escaped, because the attribute
				// is HTML-decoded before the browser reads it as a script string.
				String symbolForward = "<a onClick=\"window.quote.clickOnAndroid('"
						+ escapeHtml(escapeJsString(emptyToNA(item[0])))
						+ "')\"><div style='color:Blue;text-decoration:underline;'>"
						+ escapeHtml(symbol) + "</div></a>";
				
				sb.append("<tr bgcolor="+backgroundColor+">");
			
		    	sb = FinanceUtils.appendAlignedBoldCell(0, sb, symbolForward, 14, 100, "BLACK", "left");
		    	sb = FinanceUtils.appendNoWrapCell(colFlags.indexOf("l1"), sb, escapeHtml(price), 14, 55, "BLACK", "right");
		    	sb = FinanceUtils.appendAlignedBoldCell(colFlags.indexOf("c1"), sb, escapeHtml(change), 14, 55, trendColor, "right");
		    	sb = FinanceUtils.appendAlignedBoldCell(colFlags.indexOf("p2"), sb, escapeHtml(percentChange), 14, 55, trendColor, "right");

				String quantity = FinanceUtils.trimZeroToEmpty((String)quantities.get(item[0]));
				String costPerShare = FinanceUtils.trimZeroToEmpty((String)costPerShares.get(item[0]));
				String origCost = FinanceUtils.trimZeroToEmpty((String)origCosts.get(item[0]));
				String contractValue = FinanceUtils.trimZeroToEmpty((String)contractValues.get(item[0]));
				

				if ("YES".equalsIgnoreCase(hasPositions)) {
			    	sb = FinanceUtils.appendNoWrapCell(0, sb, escapeHtml(quantity), 14, 55, "BLACK", "right");

					String mv = FinanceUtils.multiplyToString(contractValue, price);
					sb = FinanceUtils.appendNoWrapCell(0, sb, FinanceUtils.formatMoneyString(mv), 14, 55, "BLACK", "right");
					totalMv = FinanceUtils.addToRoundedSum(mv, totalMv);
					
					String dayChange = FinanceUtils.multiplyToString(contractValue, change);
					String mvChange = FinanceUtils.formatPercentChange(mv, dayChange);
					sb = FinanceUtils.appendAlignedBoldCell(0, sb, FinanceUtils.formatMoneyString(dayChange), 14, 55, FinanceUtils.changeColor(dayChange), "right");
					sb = FinanceUtils.appendAlignedBoldCell(0, sb, mvChange, 14, 55, trendColor, "right");
					totalDayChange = FinanceUtils.addToRoundedSum(dayChange, totalDayChange);
					
			    	sb = FinanceUtils.appendNoWrapCell(0, sb, escapeHtml(costPerShare), 14, 55, "BLACK", "right");
			    	
					// Cost, gain and gain percent come from contract value, cost per share, price
					// and original cost, and also feed the footer totals.
					String existingCostValue = FinanceUtils.absProductPlus(contractValue, costPerShare, origCost);
					String gainLoss = FinanceUtils.computeGainLoss(contractValue, costPerShare, price, origCost);
					String percentGainLoss = FinanceUtils.computePercentOfValue(existingCostValue, gainLoss);
			    	sb = FinanceUtils.appendNoWrapCell(0, sb, FinanceUtils.formatMoneyString(existingCostValue), 14, 55, "BLACK", "right");

					sb = FinanceUtils.appendAlignedBoldCell(0, sb, FinanceUtils.formatMoneyString(gainLoss), 14, 55, FinanceUtils.changeColor(gainLoss), "right");
					sb = FinanceUtils.appendAlignedBoldCell(0, sb, percentGainLoss, 14, 55, FinanceUtils.changeColor(gainLoss), "right");

					totalCost= FinanceUtils.addToRoundedSum(existingCostValue, totalCost);
					totalGain = FinanceUtils.addToRoundedSum(gainLoss, totalGain);
		        }
				
				// The time value follows the volume value when volume is shown
				int timeIndex = 5;
		    	// Volume and time are read only when their codes appear in colFlags.
		    	if (colFlags.indexOf("v")!=-1) {
		    		sb = FinanceUtils.appendNoWrapCell(colFlags.indexOf("v"), sb, escapeHtml(item[5]), 14, 80, "BLACK", "right");
		    		timeIndex = 6;
		    	}
		    	if (colFlags.indexOf("t1")!=-1) sb = FinanceUtils.appendNoWrapCell(colFlags.indexOf("t1"), sb, escapeHtml(item[timeIndex]), 14, 40, "BLACK", "left"); 

			} catch (Exception e) {
				e.printStackTrace();
			}
			sb.append("</tr>");
			
		}
		
		// The totals row repeats the column pattern with empty quote cells so totals sit under the
		// position columns.
		sb.append("<tr>");
    	sb = FinanceUtils.appendColoredBoldCell(0, sb, "", 14, 100, "BLACK");
    	sb = FinanceUtils.appendColoredBoldCell(colFlags.indexOf("l1"), sb, "", 14, 55, "BLACK");
    	sb = FinanceUtils.appendColoredBoldCell(colFlags.indexOf("c1"), sb, "", 14, 55, "BLACK");
    	sb = FinanceUtils.appendColoredBoldCell(colFlags.indexOf("p2"), sb, "", 14, 55, "BLACK");
 
		if ("YES".equalsIgnoreCase(hasPositions)) {
        	sb = FinanceUtils.appendColoredBoldCell(0, sb, "Total", 14, 55, "BLACK");
        	sb = FinanceUtils.appendAlignedBoldCell(0, sb, FinanceUtils.formatMoneyString(totalMv), 14, 55, "BLACK", "right");
        	// Sign prefix as in buildCsv: "12.50" becomes "+12.50", so the summary shows "+" for
        	// gains.
        	if (!(totalDayChange.startsWith("-")) && !"".equals(totalDayChange)) totalDayChange = "+" + totalDayChange; 
        	sb = FinanceUtils.appendAlignedBoldCell(0, sb, FinanceUtils.formatMoneyString(totalDayChange), 14, 55, FinanceUtils.changeColor(totalDayChange), "right");
        	totalPercentChange = FinanceUtils.formatPercentChange(totalMv, totalDayChange);
        	sb = FinanceUtils.appendAlignedBoldCell(0, sb, totalPercentChange, 14, 55, FinanceUtils.changeColor(totalDayChange), "right");
        	sb = FinanceUtils.appendColoredBoldCell(0, sb, "", 14, 55, "BLACK");
        	sb = FinanceUtils.appendAlignedBoldCell(0, sb, FinanceUtils.formatMoneyString(totalCost), 14, 55, "BLACK", "right");
        	sb = FinanceUtils.appendAlignedBoldCell(0, sb, FinanceUtils.formatMoneyString(totalGain), 14, 55, FinanceUtils.changeColor(totalGain), "right");

        	totalGainPercentChange=FinanceUtils.percentOfRatio(totalCost, totalGain);
        	sb = FinanceUtils.appendAlignedBoldCell(0, sb, totalGainPercentChange, 14, 55, FinanceUtils.changeColor(totalGain), "right");
        }
		
		sb.append("</tr>").append("</table>").append("<br><br>");

		// Summary text is built only when positions exist; otherwise the placeholder becomes
		// empty.
		String summary = "YES".equalsIgnoreCase(hasPositions)?
				  "<font color=BLACK><b>Total:&nbsp;"+FinanceUtils.formatMoneyString(totalGain)+
				  "<b>&nbsp;</font>"+
				  "<font color="+FinanceUtils.changeColor(totalGainPercentChange)+"><b>"+
				  totalGainPercentChange+"<b></font>"+
			      "&nbsp;<font color=BLACK>Daily CHG:&nbsp;</font><font color="+FinanceUtils.changeColor(totalDayChange)+"><b>"+
			      totalDayChange+
			      "&nbsp;"+
			      totalPercentChange+"<b></font>"
		             		:"";
		// The placeholder swap and the "%25" replacement run on the finished page.
		return sb.toString().replace("summaryPlaceHolder", summary).replaceAll("%25", "%");
    }
    
    public void loadQuotes() {
		// Indeterminate and cancelable; renderTask dismisses this dialog once the page is loaded.
		progressDialog = ProgressDialog.show(this, null,
				"Loading...", true, true);		
		
		new Thread() {
			public void run() {
				// quotes and html are set on this worker thread, and renderTask reads html only
				// after the post below.
				quotes = fetchQuotes();
				// Only l1, c1 and p2 appear in the column codes, so indexOf gives -1 for "v" and
				// "t1" and the volume and time cells are not added to rows. columnFlags is all
				// false, so ascending is false here.
				html = buildQuoteHtml(context, quotes, "l1c1p2", dirty, columnFlags[sortIndex], sortIndex);
				// Hands the page to handler's thread, since the WebView and dialog must not be
				// touched from this thread.
				handler.post(renderTask);
			}
		}.start();
    	
    }    

    
}
