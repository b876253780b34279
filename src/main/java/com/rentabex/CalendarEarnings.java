/*
 * Shows an earnings calendar by scraping a web page's earnings table for a chosen day and listing
 * each company's symbol, estimate, reported figure and surprise. A spinner switches between date
 * mode, a single symbol and saved portfolios; the last two hand off to CalendarEarningsNew.
 * QuoteFetchTask fetches the first page into its own list, then on the UI thread refills the
 * shared results list and installs a new adapter. When that page held exactly 100 rows,
 * EarningsPageTask fetches later pages by offset and appends them only if its adapter is still the
 * one on screen. The refresh button's listener is attached only in QuoteFetchTask.onPostExecute,
 * so clicks before the first fetch finishes do nothing.
 */
package com.rentabex;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class CalendarEarnings extends androidx.appcompat.app.AppCompatActivity {

	
	 	/**
	 	 * Selected date as Calendar fields; month_ is zero-based, as Calendar.MONTH is, and
	 	 * updateDisplay adds one when formatting.
	 	 */
	 	private int year_;
	    private int month_;
	    private int day_;
	    static final int DATE_DIALOG_ID = 0;
	    private Button dateButton_;
	    private Button button;
	    private Spinner portfolioNamesSpinner_;
	    private EditText symbolText_;
	    /**
	     * Alias for the activity, used as the Context inside anonymous listeners and inner tasks.
	     */
	    private Context that = this;
	    /**
	     * Rows backing the list adapter; they are changed only in onPostExecute methods, which run
	     * on the UI thread, and each is a map from column key to cell text.
	     */
	    List results = new ArrayList();
	    /**
	     * Holds a symbol passed in by intent so that the spinner callback fired by setSelection(1)
	     * does not wipe the text it was just given; it is consumed once.
	     */
	    private String pendingSymbol_;
	    /**
	     * The adapter from the most recent completed fetch, which lets a late EarningsPageTask
	     * tell whether its rows still belong on screen.
	     */
	    private AlternatingColorAdapter shownAdapter_;
	    
	    private DatePickerDialog.OnDateSetListener mDateSetListener = 
	    		new DatePickerDialog.OnDateSetListener() 
	    {
	        @Override
	        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
	        {
	        	// Storing the picked date before updateDisplay matters, because updateDisplay
	        	// reads these fields to build the button text and the refresh URL.
	        	year_ = year;
	        	month_ = monthOfYear;
	        	day_ = dayOfMonth;
	        	updateDisplay();
	        }
	    };
	    
		/**
		 * Appends one map per data row to results and returns how many rows this call added. On
		 * any exception it returns the count so far, and rows already appended stay in the list.
		 */
		public static int scrapeEarnings(final String dayurl, List results)
		{
			int recordsCpt = 0;
			//scrape the content
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			// Lifts StrictMode restrictions for the calling thread, so the network call is not
			// rejected even when this runs on the main thread.
			StrictMode.setThreadPolicy(policy); 
			Document doc;
			try {
				doc = Jsoup.connect(dayurl).userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64)").get();
				Elements tablelist = doc.getElementsByTag("table");
				for (Element table: tablelist)
				{
					// Only tables whose text contains the EPS Estimate heading are read; other
					// tables on the page are skipped.
					if(table == null || !table.text().contains("EPS Estimate"))
					{
						continue;
					}
					
					 Elements rows = table.getElementsByTag("tr");
					 for (Element row : rows) 
					 {
						 Elements td = row.getElementsByTag("td");
						 // Rows with no td cells, such as a heading row built from th cells, are
						 // skipped and not counted.
						 if(td.size() == 0 )
							 continue;
						 // The array has one slot per cell, and an empty cell keeps its slot as
						 // an empty string.
						 String[] values = new String[td.size()];
						 int i = 0;
						 for(Element e : td)
						 {
							values[i] = e.text();
							i++;
						 }
						 
						 HashMap<String, String> item = new HashMap<String, String>();
						 final int length = values.length;
						 if(length == 0)
						 {
							 continue;
							 
						 }
						 
						 // Columns map by position, and a short row simply lacks the later keys: a
						 // four-cell row yields symbol, name, time and eps, but no actual or
						 // surprise.
						 if(length > 0)
						 {
							 item.put("symbol", values[0]);
						 }
						 if(length > 1)
						 {
							 item.put("name", values[1]);
						 }
						 if(length > 2)
						 {
							 item.put("time", values[2]);
						 }
						 if(length > 3)
						 {
							 item.put("eps", values[3]);
						 }
						 if(length > 4)
						 {
							 item.put("actual", values[4]);
						 }
						 if(length > 5)
						 {
							 item.put("surprise", values[5]);
						 }
						 // Every row reaching here counts, even one holding only a symbol, so the
						 // return value is rows added, not fully populated rows.
						 recordsCpt++;
						 results.add(item);
					 }
				}
			} catch (Exception e) {
				e.printStackTrace();
				return recordsCpt;
			}
			
			return recordsCpt;
		}
		
		protected void onCreate(Bundle icicle) 
		{
			super.onCreate(icicle);
			// Apply appcompat theme
			FinanceUtils2.applyAppCompatTheme(this,true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true); // Show back button
			
	        setContentView(R.layout.calendar_earnings);
	        setTitle("Earnings Calendar");
	        portfolioNamesSpinner_ = (Spinner) findViewById(R.id.calendarEarnings_portfolioNames);
	        
	        dateButton_ = (Button) findViewById(R.id.calendarEarnings_date);
			
			button = (Button) findViewById(R.id.calendarEarnings_button_refresh);
			symbolText_ = (EditText)findViewById(R.id.calendarEarnings_symbolText);
			
			int numberOfPortfolios;
			SharedPreferences preferenceFile = getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
			String titleString = preferenceFile.getString("MY_PORTFOLIO_TITLES_KEY", "My Portfolio");
			// Portfolio titles are stored as one comma-separated string; the key's default gives a
			// single title when nothing has been saved.
			String[] titleStringArr = titleString.split(",");
			numberOfPortfolios = titleStringArr.length;
			
			// The spinner starts with two fixed modes and the portfolios follow: titles
			// "Tech,Energy" give labels Date, Symbol, Tech, Energy.
			int sz = 2;
			String[] labels = new String[numberOfPortfolios+sz];
			labels[0] = "Date";
			labels[1] = "Symbol";
			for(int i = 0; i < numberOfPortfolios; i++)
			{
				labels[i+sz] = titleStringArr[i];
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, labels);
	        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        
	        portfolioNamesSpinner_.setAdapter(adapter);
	        portfolioNamesSpinner_.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
	        {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) 
				{
					
					// Position 0 is date mode, 1 is free symbol entry and anything above 1 is a
					// saved portfolio.
					if(arg2 == 0)
					{
						symbolText_.setVisibility(EditText.GONE);
						dateButton_.setVisibility( Button.VISIBLE) ;
					}
					else
					{
						
						dateButton_.setVisibility( Button.GONE) ;
						symbolText_.setVisibility(EditText.VISIBLE);
						
						if(arg2 > 1)
						{
							symbolText_.setVisibility(EditText.GONE);
						    String label = labels[arg2];
							// A portfolio's symbols are read under its label plus "_symbols", with
							// a default comma list when none are stored, and the whole list is
							// sent to CalendarEarningsNew.
							String titleString = preferenceFile.getString(label + "_symbols", "GOOGL,MSFT,AMZN,INTC,ORCL,AAPL,IBM");
							symbolText_.setText(titleString );
							Intent i = new Intent(that, CalendarEarningsNew.class);
							Bundle extras = new Bundle();
							extras.putString("symbol", titleString);
							i.putExtras(extras);
							that.startActivity(i);
							getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
							return;
						}
						else if(pendingSymbol_ != null)
							pendingSymbol_ = null;
						else
							symbolText_.setText(null);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {}

	        });
	        
	        // get the current date
	        final Calendar c = Calendar.getInstance();
	        year_ = c.get(Calendar.YEAR);
	        month_ = c.get(Calendar.MONTH);
	        day_ = c.get(Calendar.DAY_OF_MONTH);

	        // display the current date
	        updateDisplay();
	        dateButton_.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                showDialog(DATE_DIALOG_ID);
	            }
	        });
	        
	        // A symbol passed in switches to symbol mode and skips the initial calendar fetch; it
	        // is lowercased, as the refresh button lowercases typed symbols.
	        Intent down = getIntent();
	        String mysymbol = down.getStringExtra("symbol");
			if(mysymbol != null)
			{
				portfolioNamesSpinner_.setSelection(1);
				String down_str = mysymbol.toLowerCase();
				pendingSymbol_ = down_str;
				symbolText_.setText(down_str );
			}
			else
			{
		        //start to perform the async call
		        String url = "http://finance.yahoo.com/calendar/earnings?day=" + dateButton_.getText().toString();
		        // Without an incoming symbol, the list is filled at once for the date just shown
		        // on the button.
		        new QuoteFetchTask(url, null).execute(that);
			}
	        
			AdHelper.loadBanner(this);
		}
		@Override
		protected Dialog onCreateDialog(int id) 
		{
		    switch (id) {
		    case DATE_DIALOG_ID:
		            try {
		                // If the stored fields make the dialog constructor throw, the picker opens
		                // on today's date.
		                return new DatePickerDialog(this, mDateSetListener, year_, month_, day_);
		            } catch (Exception e) {
		                final Calendar c = Calendar.getInstance();
		                return new DatePickerDialog(this, mDateSetListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		            }
		    }
		    return null;
		}
		
		private void updateDisplay() 
		{
			// month_ + 1 turns the zero-based month into calendar numbering, so month_ 0 is
			// written as 1.
			String currentDate = String.valueOf(year_) + "-" + String.valueOf((month_+1)) + "-" + String.valueOf(day_);
		    final String outputDateStr = FinanceUtils.reformatDate("yyyy-MM-dd", "yyyy-MM-dd", currentDate);
	    	dateButton_.setText(outputDateStr);
	    	
	    	// Triggers a refetch only once the refresh listener exists, which is after the first
	    	// QuoteFetchTask completes.
	    	button.performClick();
	    }
		
		
		protected class QuoteFetchTask extends AsyncTask<Context,Integer,String> {
	        int result;
	        String url;
	        ProgressDialog dialog;
	        String filePrefix;
	        List fetched = new ArrayList();

	        /**
	         * Runs on the UI thread, where the task is created, so the progress dialog can be
	         * shown here; it is shown only when filePrefix is null.
	         */
	        QuoteFetchTask(String url, String filePrefix) 
	        {
	            this.url = url;
	            if(filePrefix == null)
	            {
		            dialog = ProgressDialog.show(that, null,
		                    "Loading...", true, true);
	            }
	            
	            this.filePrefix = filePrefix;
	            // In date mode the prefix is cleared whatever the caller passed.
	            int idx = portfolioNamesSpinner_.getSelectedItemPosition();
	            if(idx == 0)
	            	this.filePrefix = null;
	        }
	        
	        protected String doInBackground(Context... ctx) {
	        	// This fills the task's own list, which onPostExecute copies into the activity's
	        	// results on the UI thread.
	        	result = scrapeEarnings(this.url, fetched);
	        	return "";
	        }
	        
	        protected void onPostExecute(String file) {
	        	//display the results of the async call
	        	super.onPostExecute(file);
	        	try
	        	{
	        			
	        			ListView lv = (ListView)findViewById(android.R.id.list);
						LayoutInflater inflater = LayoutInflater.from(that);
						final View header = inflater.inflate(R.layout.calendar_earnings_header, null);
						int headerCount = lv.getHeaderViewsCount();
						// The list keeps its header across refreshes, so it is added only on the
						// first fetch.
						if(headerCount == 0)
							lv.addHeaderView(header);
						
						TextView tx = (TextView)header.findViewById(R.id.calendarEarnings_column1);
						tx.setText("Symbol");
						tx = (TextView)header.findViewById(R.id.calendarEarnings_column2);
						tx.setText("Estimate");
						tx = (TextView)header.findViewById(R.id.calendarEarnings_column3);
						tx.setText("Reported");
						tx = (TextView)header.findViewById(R.id.calendarEarnings_column4);
						tx.setText("Surprise (%)");
						// The shared list is refilled in place rather than replaced, because the
						// new adapter and any later page task both read this same list object.
						results.clear();
						results.addAll(fetched);
	        		 final AlternatingColorAdapter adapter = new AlternatingColorAdapter(that, results, 
	     					R.layout.calendar_earnings_llist,
	     					new String[] {"symbol", "eps", "actual", "surprise", "name","time"}, 
	     					new int[] {R.id.calendarEarnings_column1, R.id.calendarEarnings_column2, R.id.calendarEarnings_column3, R.id.calendarEarnings_column4,R.id.calendarEarnings_column5,R.id.calendarEarnings_column6});
	             lv.setAdapter(adapter);
	             // Recording the adapter here lets any EarningsPageTask started for an earlier
	             // fetch drop its rows.
	             shownAdapter_ = adapter;
	     		 lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	     				public void onItemClick(AdapterView<?> parent, View view, int posi,	long id) {
	     					Map<String,String> selectedItem = (Map<String, String>) parent.getItemAtPosition(posi);
	     					// the header row has no item
	     					if(selectedItem == null)
	     						return;
	     				    String new_symbol = selectedItem.get("symbol");
	     				    // Rows with an empty symbol cell do not open the detail screen.
	     				    if("".equals(new_symbol))
	     				    	return;
	     				    final Intent intent = new Intent(that, QuoteDetails.class);
	     			        final Bundle bundle = new Bundle();
	     			        bundle.putString( "symbol", selectedItem.get("symbol" ));
	     			        intent.putExtras(bundle);
	     			        (CalendarEarnings.this).startActivity(intent);
	     				}
	     		});
	     		    
	             //initialize the refresh button
	             button = (Button) findViewById(R.id.calendarEarnings_button_refresh);
	             button.setOnClickListener(new View.OnClickListener() {

	                 @Override
	                 public void onClick(View v) 
	                 {
	                	 InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	                     imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);   
	                	 
	                	 String cale_date = dateButton_.getText().toString();
					     String url = "http://finance.yahoo.com/calendar/earnings?day=" + dateButton_.getText().toString();
	                	 
	                	 int idx = portfolioNamesSpinner_.getSelectedItemPosition();
	                	 
	                	 // In date mode the refresh refetches the calendar for the button's date;
	                	 // in the other modes it opens CalendarEarningsNew for the typed symbol,
	                	 // if any.
	                	 if(idx == 0)
	                	 {
	                		// Calendar mode
		 					QuoteFetchTask async = (QuoteFetchTask)new QuoteFetchTask(url, null).execute(that);
	                	 }
	                	 else
	                	 {
	                		String mysymbol = symbolText_.getText().toString();
	                		mysymbol = mysymbol.toLowerCase();
	                		if(!mysymbol.equals(""))
	                		{
	                			final Intent intent23 = new Intent(that, CalendarEarningsNew.class);
		           				final Bundle bundle = new Bundle();
		           				bundle.putString("symbol", mysymbol );
		           				intent23.putExtras(bundle);
		           				that.startActivity(intent23);
	                		}
	                	 }
	                 }
	             });	
	             
	             
	 			// The dialog exists only when the task was built with a null filePrefix.
	 			if(dialog != null)
	 			{
	 				dialog.dismiss();
	 			}
	 			 // a full page was returned, load the remaining pages
	 			 if(result == 100)
	 			 {
	 				 // The follow-up task gets this adapter so it can later check that its pages
	 				 // still match what is shown.
	 				 EarningsPageTask task = (EarningsPageTask) new EarningsPageTask(url, adapter ).execute(that);
	 			 }
	        	}
	        	catch(Exception e)
	        	{
	        		e.printStackTrace();
	        		return;
	        	}
	        }
	    }

		
		protected class EarningsPageTask extends AsyncTask<Context,Integer,String> 
		{
			String baseurl;
	        /**
	         * Separate from the activity's results: pages collect here on the worker thread and
	         * are merged only in onPostExecute.
	         */
	        List results = new ArrayList();
	        AlternatingColorAdapter adapter;

	        EarningsPageTask(String baseurl, final AlternatingColorAdapter adapter) 
	        {
	            this.baseurl = baseurl;
	            this.adapter = adapter;
	        }
	        
	        protected String doInBackground(Context... ctx) 
	        {
	        	int currentPageIdx = 1;
	        	int result;
	        	do {
		        	//load new pages
					String url =  this.baseurl + "&size=100&offset=" + currentPageIdx*100;
					result = scrapeEarnings(url, results);
					currentPageIdx++;
	        	}
	        	while(result >= 100 && currentPageIdx <= 15);
				
	
	        	return "";
	        }
	        
	        protected void onPostExecute(String file) 
	        {
	        	//display the results of the async call
	        	super.onPostExecute(file);
	        	try
	        	{
	        		 // A newer fetch has replaced the adapter, so these rows belong to an earlier
	        		 // request and are discarded.
	        		 if(adapter != shownAdapter_)
	        			 return;
	        		 // Appending to the activity's list, which this adapter displays, and then
	        		 // notifying makes the new rows appear below the first page.
	        		 CalendarEarnings.this.results.addAll(results);
                     adapter.notifyDataSetChanged();
	        	}
	        	catch(Exception e)
	        	{
	        		e.printStackTrace();
	        		return;
	        	}
	        }
		}

		@Override
		public void onConfigurationChanged(Configuration newConfig) 
		{
			int orientation = newConfig.orientation;
			// The banner's visibility follows the new orientation before the framework handles the
			// change.
			AdHelper.setAdVisibility(this,orientation);
			super.onConfigurationChanged(newConfig);
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			int itemId = item.getItemId();
			// The action bar's back arrow, enabled in onCreate, behaves like the system back key.
			if (itemId == android.R.id.home) { // Respond to the action bar's Up/Home button
				onBackPressed();
				return true;
			}
			return super.onOptionsItemSelected(item);
		}
}
