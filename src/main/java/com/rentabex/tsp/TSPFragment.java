/*
 * Shows one tab per TSP fund in a ViewPager, where each tab holds a holding entered by the user
 * (shares, cost per share, note, purchase date) and the gain computed against the fund's current
 * price. The static fields database, prices and mViewPager are set in onCreate and read by the
 * nested static fragment classes, so onCreate must run before any page is built. loadHoldings
 * turns stock_history rows into maps keyed by symbol, and saveStockHistory uses that lookup to
 * choose between insert and update, so this path keeps one row per fund under portfolio "TSP".
 * DatePickerFragment finds the date field to fill through the shared dateViews map and the pager's
 * current item.
 */
package com.rentabex.tsp;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.rentabex.ExpenseDatabase;
import com.rentabex.FinanceUtils;
import com.rentabex.FinanceUtils2;
import com.rentabex.DateUtils;
import com.rentabex.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TSPFragment extends AppCompatActivity  
{  
    /**
     * Static so that DatePickerFragment and PriceFragment can read the current page without a
     * reference to this activity.
     */
    static ViewPager mViewPager;
    TabPagerAdapter mTabPagerAdapter; 
    /**
     * Created in onCreate; getDatabase and saveStockHistory both use this one instance.
     */
    private static ExpenseDatabase database;
    /**
     * Price strings indexed by fund position, replaced in onCreate by the intent's "price_list"
     * extra.
     */
    private static ArrayList prices = new ArrayList();
    private int selectedPage = 1;
    private ArrayList priceChanges = new ArrayList();
    private final int index = 0;
    
    static ExpenseDatabase getDatabase() {
		return database;
	}  
    
    static ArrayList getPrices() {
		return prices;
	}
    
    /**
     * Callers pass the fund name as code, so the fund name becomes the stored symbol.
     */
    static void recordPurchase(String code, String share, String costPerShare, String note, String date) {
        saveStockHistory(code, share, costPerShare, note, date);
    }
    
    /**
     * Opens the database, reads the rows matching where, and puts one map of strings per row into
     * holdings under its symbol, with the keys rowId, note, date, portfolio, symbol, share,
     * costPerShare and property. It returns the number of rows read, which is 0 when the cursor is
     * null or empty. When two rows share a symbol the later one replaces the earlier in the map
     * but both are counted, so the count can exceed the map size. The database is closed again
     * before returning.
     */
    public static int loadHoldings(ExpenseDatabase database, String where, Map holdings)
    {
    	int holdingCount = 0;
    	
	    database.open();
	    Cursor cursor = database.queryStockHistory(where, "share");

	    if(cursor!=null && cursor.moveToFirst())
	    {   	
	        final int rIdPropertyIndex = cursor.getColumnIndex("_id");
	        final int rPortfolioDbPropertyIndex = cursor.getColumnIndex("portfolio");
	        final int rSymbolPropertyIndex = cursor.getColumnIndex("symbol");
	        final int rSharePropertyIndex = cursor.getColumnIndex("share");
	        final int rCostPerSharePropertyIndex = cursor.getColumnIndex("cost_per_share");
	        final int rFeePropertyIndex = cursor.getColumnIndex("fee");
	        final int rNotePropertyIndex = cursor.getColumnIndex("note");
	        final int rPurchaseDatePropertyIndex = cursor.getColumnIndex("purchase_date");
	        final int rSellDatePropertyDbIndex = cursor.getColumnIndex("sell_date");
	        final int rModifiedPropertyIndex = cursor.getColumnIndex("modified");
	        final int rPropertyPropertyIndex = cursor.getColumnIndex("property");
	        cursor.getColumnIndex("property1");
	        cursor.getColumnIndex("property2");
	        cursor.getColumnIndex("property3");
	        
	        String id = null;
	        String portfolio = null;
	        String symbol = null;
	        String share = null;
	        String costPerShare = null;
	        String fee = null;
	        String note = null;
	        long purchaseDate = 0;
	        String sellDate = null;
	        String modified = null;
	        String property = null;

	        do {
	            Map stockHistory = new HashMap();

	            // The row id is kept as a decimal string; saveStockHistory parses it back to an
	            // int.
	            id = "" + cursor.getLong(rIdPropertyIndex);
	            portfolio = cursor.getString(rPortfolioDbPropertyIndex);
	            symbol = cursor.getString(rSymbolPropertyIndex);
	            share = cursor.getString(rSharePropertyIndex);
	            costPerShare = cursor.getString(rCostPerSharePropertyIndex);
	            fee = cursor.getString(rFeePropertyIndex);
	            note = cursor.getString(rNotePropertyIndex);
	            purchaseDate = cursor.getLong(rPurchaseDatePropertyIndex);
	            sellDate = cursor.getString(rSellDatePropertyDbIndex);
	            modified = cursor.getString(rModifiedPropertyIndex);
	            property = cursor.getString(rPropertyPropertyIndex);

	            portfolio = FinanceUtils.trimZeroToEmpty(portfolio);
	            symbol = FinanceUtils.trimZeroToEmpty(symbol);
	            share = FinanceUtils.trimZeroToEmpty(share);
	            costPerShare = FinanceUtils.trimZeroToEmpty(costPerShare);
	            fee = FinanceUtils.trimZeroToEmpty(fee);
	            note = FinanceUtils.trimZeroToEmpty(note); 
	            sellDate = FinanceUtils.trimZeroToEmpty(sellDate);
	            modified = FinanceUtils.trimZeroToEmpty(modified);
	            property = FinanceUtils.trimZeroToEmpty(property);

	            stockHistory.put("rowId", id);
	            stockHistory.put("note", note);
	            // The purchase date is stored as epoch milliseconds and turned back into the same
	            // MM-dd-yyyy pattern that saveStockHistory and the date field use.
	            stockHistory.put("date", DateUtils.formatDate(purchaseDate, "MM-dd-yyyy"));
	            stockHistory.put("portfolio", portfolio);
	            stockHistory.put("symbol", symbol);
	            stockHistory.put("share", share);
	            stockHistory.put("costPerShare", costPerShare);
	            stockHistory.put("property", property);

	            // Keyed by symbol, so each fund maps to at most one holding.
	            holdings.put(symbol, stockHistory);
	            holdingCount++;
	        } while (cursor.moveToNext());
	    }

	    if (cursor != null)
	        cursor.close();
	    
    	// Callers that write afterwards must reopen the database, as saveStockHistory does.
    	database.close();
        
	    return holdingCount;
    }
    
	/**
	 * Parses date as MM-dd-yyyy, builds the row values under portfolio "TSP" with the purchase
	 * time and the current time, then updates the existing row for this symbol or inserts a new
	 * one. Any failure, such as an empty or differently formatted date, is caught and printed, and
	 * nothing is written.
	 */
	private static void saveStockHistory(String symbol, String share, String costPerShare, 
	        String note, String date)
	{
        try {
            long currentDate = Calendar.getInstance().getTimeInMillis();
            SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy");
            Date purchase_date = null;

            purchase_date = format.parse(date); 
            Calendar c = Calendar.getInstance();
            c.setTime(purchase_date);

            ContentValues values = database.stockHistoryValues("TSP", symbol, share, costPerShare, "", note, "", "", "", "",
                    c.getTimeInMillis(), -1L, currentDate);

        	String where = null;
        	String rowId = null;
                
            where = "symbol='"+symbol+"' and portfolio='"+"TSP"+"'";
            Map holdings = new HashMap();
            // Looks up only this symbol in the TSP portfolio; the returned rowId decides between
            // update and insert.
            loadHoldings(database, where, holdings);
            Map holding = (Map) holdings.get(symbol);
            if (holding != null)
            	rowId = (String)holding.get("rowId");
            
            // loadHoldings closed the database, so it is reopened before writing.
            if(!database.isOpen())
                database.open();

            if(rowId==null) {
                database.insert("stock_history", values);
            	
            } else {
                // rowId comes from cursor.getLong, so it always parses; the 0 fallback applies
                // only to non-numeric text.
                int id = FinanceUtils.parseIntSafe(rowId, 0);
                database.update("stock_history", id, values);
            }
        } catch (Exception ex) {
        	ex.printStackTrace();
        }		
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
	
    /**
     * database and prices are set before the pager adapter, because each page's onCreateView reads
     * them through getDatabase and getPrices.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		FinanceUtils2.applyAppCompatTheme(this, false);	    

        setContentView(R.layout.tsp);  
        
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        database = new ExpenseDatabase(this);	 
        // Replaces the static price list, so pages built later show the prices from this intent.
        prices = getIntent().getStringArrayListExtra("price_list");
        priceChanges = getIntent().getStringArrayListExtra("price_change_list");
        int initPosition = getIntent().getIntExtra("position", 0);
 
        // Instantiate a ViewPager and a PagerAdapter.
        mTabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mViewPager.setAdapter(mTabPagerAdapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(mViewPager);
        Toolbar toolbar = findViewById(R.id.toolbar);        
        setSupportActionBar(toolbar);
        
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);       
  
        // The starting tab comes from the "position" extra, defaulting to the first fund.
        mViewPager.setCurrentItem(initPosition);
        
        setTitle("TSP");  
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are added here; returning true still lets the menu show.
        super.onCreateOptionsMenu(menu);
        return true;
    }  
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		// A menu item with id 0 opens the screen that reorders the funds.
		if (id == 0) {
		    Intent intent = new Intent(TSPFragment.this, ListViewDraggingAnimation.class);
		    startActivity(intent);
			return true;
		}
		else if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}

	    return super.onOptionsItemSelected(item);
	}   

    /**
     * Builds one page per entry of TSPPrice.fundNames, with the fund name as the tab title.
     */
    public static class TabPagerAdapter extends FragmentPagerAdapter 
    {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }
 
        @Override
        public int getCount() {
            return TSPPrice.fundNames.length;
        }
        
        @Override
        public CharSequence getPageTitle(int position) {
          // The modulo maps any position into the fund range; positions below getCount are
          // unchanged.
          position = position % TSPPrice.fundNames.length;
          return TSPPrice.fundNames[position];
        }
 
        @Override
        public Fragment getItem(int position) {
            // Each page is a new PriceFragment that knows only its fund index.
            return PriceFragment.newInstance(position);        	
        }
    }
      
    /**
     * One fund page: shows the fund and its price, loads any stored holding into the fields,
     * switches between read and edit modes through the edit button, and on save writes the holding
     * and recomputes the results.
     */
    public static class PriceFragment extends Fragment  
    {
    	/**
    	 * Maps a page position to that page's date TextView; it is static so the date picker can
    	 * reach it, and a recreated page overwrites its own entry.
    	 */
    	static Map dateViews = new HashMap();
    	int position;
    	/**
    	 * Loaded on the first onCreateView and kept for as long as this fragment instance lives.
    	 */
    	private Map holdings;
    	/**
    	 * Writes the picked date as MM-dd-yyyy into the date field of the page the pager currently
    	 * shows; the holding is saved only later, by the save button.
    	 */
    	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener 
    	{
    	    @Override
    	    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
    	    {
    	        Calendar c = Calendar.getInstance();
    	        c.set(Calendar.YEAR, year);
    	        c.set(Calendar.MONTH, monthOfYear);
    	        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
    	        SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy");
    	        TextView dateView = (TextView)dateViews.get(mViewPager.getCurrentItem());
    	        if (dateView != null)
    	        	dateView.setText(format.format(c.getTime()));
    	    }

    	    @Override
    	    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	        // Use the current date as the default date in the picker
    	        final Calendar c = Calendar.getInstance();
    	        int year = c.get(Calendar.YEAR);
    	        int month = c.get(Calendar.MONTH);
    	        int day = c.get(Calendar.DAY_OF_MONTH);

    	        // Create a new instance of DatePickerDialog and return it
    	    	return new DatePickerDialog(this.getActivity(), this, year, month, day);
    	    }
    	}     
    	final int initialPosition = 1;
    	
        /**
         * The fund index goes into the arguments bundle so it survives fragment recreation.
         */
        static PriceFragment newInstance(int num) {
        	PriceFragment f = new PriceFragment();

            // Supply num input as an argument.
            Bundle args = new Bundle();
            args.putInt("num", num);
            f.setArguments(args);

            return f;
        }
        
        @Override
        public void onSaveInstanceState(Bundle outState) 
        {
            // A placeholder entry keeps the saved bundle from ever being empty.
            outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
            super.onSaveInstanceState(outState);
        }
        
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Without arguments the page falls back to fund index 1.
            position = getArguments() != null ? getArguments().getInt("num") : 1;
        }

        @SuppressWarnings("unchecked")
		@Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        	View root = inflater.inflate(R.layout.price_details, container, false);
            TextView fundNameView = (TextView) root.findViewById(R.id.fund_name);
            // prices must have an entry at this fund's index, or get throws.
            fundNameView.setText(TSPPrice.fundNames[position] + " - " + (String) getPrices().get(position));
            
  	        TextView dateView = (TextView) root.findViewById(R.id.purchase_date);
  	        SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy");
  	        Calendar calendar = Calendar.getInstance();
  	        // Today's date is filled in only when the layout leaves the field empty.
  	        if ("".equals(dateView.getText().toString()))
  	        	dateView.setText(format.format(calendar.getTime()));
  	        dateViews.put(position, dateView);
  	        
            final EditText shareView = (EditText) root.findViewById(R.id.input_share);
            final EditText costPerShareView = (EditText) root.findViewById(R.id.input_cost_per_share);
            final EditText noteView = (EditText) root.findViewById(R.id.input_note);
            // Fields start read-only; the edit button unlocks them.
            shareView.setEnabled(false);
            costPerShareView.setEnabled(false);
  	        noteView.setEnabled(false);
            final LinearLayout calculationResultsLayout = (LinearLayout) root.findViewById(R.id.calculation_results);
            final TextView holdingPeriodView = (TextView) root.findViewById(R.id.holding_period);
            final TextView invested_value_view = (TextView) root.findViewById(R.id.invested_value);
            final TextView market_value_view = (TextView) root.findViewById(R.id.market_value);
            final TextView profit_value_view = (TextView) root.findViewById(R.id.profit_value);
            final TextView profitPercentView = (TextView) root.findViewById(R.id.profit_percent);
            final TextView roiView = (TextView) root.findViewById(R.id.roi);
            final TextView apyView = (TextView) root.findViewById(R.id.apy);
  	        final ImageButton editButton = (ImageButton)root.findViewById(R.id.edit);
  	        // The tag holds the mode, "read" or "edit", and both click handlers read it.
  	        editButton.setTag("read");
  	        
  	        final LinearLayout panel = (LinearLayout)root.findViewById(R.id.panel_date);
            panel.setOnClickListener(  
                new View.OnClickListener()  
                {  
                    public void onClick(View v)   
                    {  
                    	String tag = (String)editButton.getTag();
                        // The date picker opens only in edit mode.
                        if ("read".equalsIgnoreCase(tag))
                            return;
                        new DatePickerFragment().show(PriceFragment.this.getFragmentManager(), "datePicker");
                    }  
                }  
                );  
            
  	        editButton.setOnClickListener(
	            new View.OnClickListener() {
		            public void onClick(View v) {
		    	        String tag = (String)editButton.getTag();
		    	        // Read to edit: unlock the fields, show the save icon, and force the
		    	        // keyboard open for the share field.
		    	        if ("read".equalsIgnoreCase(tag)) {    
		    	        	tag = "edit";
		    	        	editButton.setTag(tag);
		            		shareView.setEnabled(true); 
		            		shareView.requestFocus();
		            		costPerShareView.setEnabled(true);
		            		noteView.setEnabled(true);
		            	  	editButton.setImageResource(R.drawable.save4050);
		            	  	
							InputMethodManager mgr = (InputMethodManager)PriceFragment.this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
							mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);            	  	
		    	        } else {
		    	        	// Edit to read: lock the fields, save the holding, and recompute the
		    	        	// results.
		    	        	tag = "read";
		    	        	editButton.setTag(tag);
		            		shareView.setEnabled(false); 
		            		costPerShareView.setEnabled(false);
		            		noteView.setEnabled(false);
		            	  	editButton.setImageResource(R.drawable.edit4050);
                            // The fund comes from the pager's current item, which is this page
                            // while its button is tapped.
                            recordPurchase(TSPPrice.fundNames[mViewPager.getCurrentItem()], shareView.getText().toString(), 
                                    costPerShareView.getText().toString(), noteView.getText().toString(), dateView.getText().toString());

		            	  	updateResults(dateView, costPerShareView, shareView, calculationResultsLayout, 
                                    holdingPeriodView, invested_value_view, market_value_view, profit_value_view, 
                                    profitPercentView, roiView, apyView);
		    	        }
		            }
	            }
            );  

        	// Loads every TSP holding once; each page then picks its own fund from the map.
        	if (holdings == null) {
        		holdings = new HashMap();
    	        loadHoldings(TSPFragment.getDatabase(), "portfolio='TSP'", holdings);
        	}

	    	String fund = TSPPrice.fundNames[position];
	    	// A stored holding replaces all four fields, including the default date.
	    	if (holdings != null && fund != null && holdings.get(fund) != null)
	        {
	        	Map holding = (Map)holdings.get(fund);
	            shareView.setText((String)holding.get("share"));
	            costPerShareView.setText((String)holding.get("costPerShare"));
	            noteView.setText((String)holding.get("note"));
	            dateView.setText((String)holding.get("date"));
	        }
	    	
            updateResults(dateView, costPerShareView, shareView, calculationResultsLayout, 
                    holdingPeriodView, invested_value_view, market_value_view, profit_value_view, profitPercentView, roiView, apyView);
            
        	return root;
        }
        
        /**
         * Does nothing unless the date, cost per share and share fields are all filled in. Worked
         * example: cost 10, share 100, price 12 and 730 days held give invested 1000, market 1200,
         * profit 200, profit percent 20, an annualized 20/2 = 10 and an APY of (1.2^0.5 − 1)·100 ≈
         * 9.54.
         */
        void updateResults(TextView dateView, final EditText costPerShareView, final EditText shareView, final LinearLayout calculationResultsLayout, 
                final TextView holdingPeriodView, final TextView invested_value_view, final TextView market_value_view, 
                final TextView profit_value_view, final TextView profitPercentView, final TextView roiView, final TextView apyView) {       
        	if (!"".equals(dateView.getText().toString()) && !"".equals(costPerShareView.getText().toString()) && !"".equals(shareView.getText().toString())) {
                try {
                    double costPerShare = FinanceUtils.parseDoubleSafe(costPerShareView.getText().toString());
                    double price = FinanceUtils.parseDoubleSafe((String)getPrices().get(position));
                    double share = FinanceUtils.parseDoubleSafe(shareView.getText().toString());

                    Calendar now = Calendar.getInstance();
                    int currentYear = now.get(Calendar.YEAR);
                    int currentMonth = now.get(Calendar.MONTH);
                    int currentDay = now.get(Calendar.DATE);
                    SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy");
                	Date date = format.parse(dateView.getText().toString());
                    Calendar purchaseDate = Calendar.getInstance();
                    purchaseDate.setTime(date);
                    int purchaseYear = purchaseDate.get(Calendar.YEAR);
                    int purchaseMonth = purchaseDate.get(Calendar.MONTH);
                    int purchaseDay = purchaseDate.get(Calendar.DATE);

                    int months = 0;
                    if (!"".equals(dateView.getText().toString())) {
                        // Calendar months are zero-based on both sides, so they cancel. For
                        // example, a purchase on April 20, 2023 checked on May 10, 2024 gives
                        // (2024·12+4) − (2023·12+3) = 13, then 12, because day 10 comes before day
                        // 20.
                        months = (currentYear * 12 + currentMonth)-(purchaseYear * 12 + purchaseMonth);
                        if (currentDay < purchaseDay) {
                            months--;
                        }
                    }

                    Calendar calendar = Calendar.getInstance();
                    // Elapsed whole days, truncated, from epoch milliseconds divided by
                    // 86,400,000.
                    int days = (int)((calendar.getTimeInMillis() - purchaseDate.getTimeInMillis()) / (1000 * 60 * 60 * 24));
                    int leftDays = currentDay-purchaseDay;
                    // Before the purchase day of this month, leftDays counts from that day in the
                    // previous month. For example, April 20 to May 10 gives 20. lastMonthDate is
                    // calendar's own time moved to that day, so the difference is whole days.
                    if (currentDay < purchaseDay) {
                        Calendar lastMonthDate = (Calendar) calendar.clone();
                        lastMonthDate.set(Calendar.DATE, purchaseDay);
                        lastMonthDate.add(Calendar.MONTH, -1);
                        leftDays = (int)((calendar.getTimeInMillis() - lastMonthDate.getTimeInMillis()) / (1000 * 60 * 60 * 24));
                    }

                    // A purchase date in the future makes days negative, shows an alert and leaves
                    // the results unchanged.
                    if (days < 0 || "".equals(dateView.getText().toString())) {
                    	FinanceUtils.createAlertDialog(this.getActivity(), null, "Alert", 
                    			android.R.drawable.ic_dialog_alert, "Please enter a valid date.", "OK",
                    			null, null, null).show();
                        return;
                    }

                    double investedValue = costPerShare * share;
                    double marketValue = price * share;
                    double profitValue = marketValue - investedValue;
                    double profitRatio = (profitValue*100)/investedValue;
                    // On a same-day purchase days is 0, so both annual figures come from double
                    // division by zero and show as infinite or NaN rather than throwing.
                    double annulizedRatio = profitRatio/(days/365.0d);
                    double apyRatio = (Math.pow(marketValue/investedValue, 1/(days/365.0d))-1)*100;

                    invested_value_view.setText("" + FinanceUtils.formatCurrencyNoSymbol(investedValue));
                    market_value_view.setText("" + FinanceUtils.formatCurrencyNoSymbol(marketValue));
                    profit_value_view.setText("" + FinanceUtils.formatCurrencyNoSymbol(profitValue));
                    profitPercentView.setText(FinanceUtils.formatCurrencyNoSymbol(profitRatio) + "%");
                    roiView.setText(FinanceUtils.formatCurrencyNoSymbol(annulizedRatio) + "%");
                    apyView.setText(FinanceUtils.formatCurrencyNoSymbol(apyRatio) + "%");

                    calculationResultsLayout.setVisibility(View.VISIBLE);

                    // The month count splits into years and leftover months, so 14 gives "1 yr 2
                    // mo".
                    String year = (months/12) + "";
                    String month = (months%12) + "";

                    holdingPeriodView.setText(year + " yr  " + month + " mo  " + leftDays + " d");    
                } catch (Exception ex) {
                	// A date that fails to parse lands here, and the results layout keeps its
                	// earlier state.
                	ex.printStackTrace();
                }
        	}
        }

    }
    
}
