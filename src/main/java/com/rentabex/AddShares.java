/*
 * Lets the user enter a share count, a cost per share and a fee for each stock symbol of a named
 * portfolio, plus a cash balance, and saves them to the MY_PORTFOLIO_TITLES preferences. onCreate
 * reads the portfolio's symbol list and saved values, then builds one row per symbol across four
 * parallel vertical layouts: a symbol button and three numeric fields. These are added in the same
 * loop, so the child at index i of each layout belongs to symbols[i]. Tapping a symbol button
 * opens AddSharesEdit for that row, and its result is written back into the same index. okAction
 * joins each column into a "SYMBOL:value" list, commits it and returns the portfolio name; cancel
 * returns without saving.
 */
package com.rentabex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Hashtable;

public class AddShares extends AppCompatActivity
{  
	/**
	 * sharesLayout, costLayout and feeLayout are parallel columns; every method indexes them with
	 * the same i, so their children must stay aligned with symbols.
	 */
	private LinearLayout sharesLayout;
	private LinearLayout costLayout;
	private LinearLayout feeLayout;
	private EditText cashBalance;
	/**
	 * Split from the saved comma-separated list in onCreate; its length bounds which view ids the
	 * click listener treats as symbol buttons.
	 */
	private String[] symbols;
	private String portfolioName;
	private Context context = this;
	private boolean isLargeScreen = false;

	/**
	 * Nothing is written to preferences on cancel, so edits made on this screen are discarded.
	 */
	public void cancelAction(){
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Clears only the on-screen fields; stored values change only when okAction commits. The exact
	 * class check skips any child that is not exactly an EditText.
	 */
	public void clearInputs(){		
		int symbolLen2 = sharesLayout.getChildCount();
		for(int i=0; i<symbolLen2; i++){
			View child1 = sharesLayout.getChildAt(i);
			View child2 = costLayout.getChildAt(i);
			View child3 = feeLayout.getChildAt(i);
			if((child1 != null) && (child1.getClass() == EditText.class)){
				((EditText)child1).setText("");						}					
			if((child2 != null) && (child2.getClass() == EditText.class)){
				((EditText)child2).setText("");						}	
			if((child3 != null) && (child3.getClass() == EditText.class)){
				((EditText)child3).setText("");						}	
		}
		cashBalance.setText("");

	}


	public void okAction(View v)
	{  
		InputMethodManager imm = (InputMethodManager)getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

		int symbolLen2 = sharesLayout.getChildCount();
		String tempSymbol,tempShare1="",tempShare2="",tempShare3="";
		// Each column becomes a comma-separated list in symbol order, with empty fields stored as
		// 0. Example: symbols GOOGL,MSFT with shares 10 and an empty field give "GOOGL:10,MSFT:0".
		// A child that is not an EditText contributes a bare "0" entry with no symbol.
		for(int i=0; i<symbolLen2; i++){
			View child1 = sharesLayout.getChildAt(i);
			View child2 = costLayout.getChildAt(i);
			View child3 = feeLayout.getChildAt(i);
			if((child1 != null) && (child1.getClass() == EditText.class)){
				String temp = ((EditText)child1).getText().toString();				
				if("".equals(temp)){
					tempSymbol = symbols[i] + ":0";
				}else{
					tempSymbol = symbols[i] + ":" + temp;}
			}else{
				tempSymbol="0";}
			// The first entry gets no leading comma, so separators appear only between entries.
			if(i==0)
				tempShare1 = tempShare1 + "" + tempSymbol.trim();
			else
				tempShare1 = tempShare1 + "," + tempSymbol.trim();

			if((child2 != null) && (child2.getClass() == EditText.class)){
				String temp = ((EditText)child2).getText().toString();				
				if("".equals(temp)){
					tempSymbol = symbols[i] + ":0";
				}else{
					tempSymbol = symbols[i] + ":" + temp;}
			}else{
				tempSymbol="0";}
			if(i==0)
				tempShare2 = tempShare2 + "" + tempSymbol.toString();
			else
				tempShare2 = tempShare2 + "," + tempSymbol.toString();

			if((child3 != null) && (child3.getClass() == EditText.class)){
				String temp = ((EditText)child3).getText().toString();				
				if("".equals(temp)){
					tempSymbol = symbols[i] + ":0";
				}else{
					tempSymbol = symbols[i] + ":" + temp;}
			}else{
				tempSymbol="0";}
			if(i==0)
				tempShare3 = tempShare3 + "" + tempSymbol.toString();
			else
				tempShare3 = tempShare3 + "," + tempSymbol.toString();

		}
		// Keys are prefixed with the portfolio name, so each portfolio keeps its own values in the
		// shared file; commit writes synchronously before the result is set.
		SharedPreferences sp=this.getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		editor.putString(portfolioName + "_STOCK_SHARES", tempShare1);
		editor.putString(portfolioName + "_STOCK_COST", tempShare2);
		editor.putString(portfolioName + "_STOCK_FEE", tempShare3);
		editor.putString(portfolioName + "_CASH_BALANCE", cashBalance.getText().toString());
		editor.commit();

		// The caller receives the portfolio name under title, with RESULT_OK.
		Bundle bundle=new Bundle();
		Intent data=new Intent();
		bundle.putString("title",portfolioName);
		data.putExtras(bundle);
		setResult(RESULT_OK,data);
		finish();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// See which child activity is calling us back.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 0 is the AddSharesEdit launch from the click listener. index is the row
		// number it was given, returned as a string, and the three values overwrite that row's
		// fields. Nothing is saved here; okAction still has to run.
		case 0:
			if (RESULT_OK == resultCode) {					
				if(data != null)
				{
					Bundle bundle = data.getExtras();
					if(bundle !=null){
						String index = bundle.getString("index");
						String sharesValue = bundle.getString("shares");	
						String costValue = bundle.getString("costPerShare");
						String feeValue = bundle.getString("fee");
						int id_int = Integer.valueOf(index);
						((EditText)sharesLayout.getChildAt(id_int)).setText(sharesValue);
						((EditText)costLayout.getChildAt(id_int)).setText(costValue);
						((EditText)feeLayout.getChildAt(id_int)).setText(feeValue);

					}								

				}
			}		
			break;				
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);  
		FinanceUtils2.applyAppCompatTheme(this,true);
		setContentView(R.layout.add_shares);

		LinearLayout symbolLayout = (LinearLayout)findViewById(R.id.symbolsLayout);
		sharesLayout = (LinearLayout)findViewById(R.id.sharesLayout);
		costLayout = (LinearLayout)findViewById(R.id.costLayout);
		feeLayout = (LinearLayout)findViewById(R.id.feeLayout);
		cashBalance = (EditText)findViewById(R.id.cashBalance);

		Intent myCallingIntent=getIntent();
		// This extra names the portfolio and prefixes every preference key read and written here.
		portfolioName=myCallingIntent.getStringExtra("title");
		((TextView)findViewById(R.id.table_title)).setText(portfolioName);
		SharedPreferences sp=this.getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
		// Without a saved symbol list, the screen falls back to seven default symbols; missing
		// value strings default to empty.
		String tempStocks = sp.getString(portfolioName + "_symbols","GOOGL,MSFT,AMZN,INTC,ORCL,AAPL,IBM");
		String tempShares1 = sp.getString(portfolioName + "_STOCK_SHARES","");
		String tempShares2 = sp.getString(portfolioName + "_STOCK_COST","");
		String tempShares3 = sp.getString(portfolioName + "_STOCK_FEE","");
		String tempCash = sp.getString(portfolioName + "_CASH_BALANCE","");
		cashBalance.setText(tempCash);
		// Saved strings are parsed into tables keyed by symbol, so the lookups below go by symbol
		// rather than by position and survive a reordered symbol list.
		Hashtable<String,String> htShares = FinanceUtils.parseKeyValueMap(tempShares1);
		Hashtable<String,String> htCost = FinanceUtils.parseKeyValueMap(tempShares2);
		Hashtable<String,String> htFee = FinanceUtils.parseKeyValueMap(tempShares3);			
		Button okButton = (Button)findViewById(R.id.okButton);
		Button cancelButton = (Button)findViewById(R.id.cancelButton);
		Button clearButton = (Button)findViewById(R.id.clearButton);

		// The two sets of OK, cancel and clear buttons share one listener and behave identically.
		Button okButton2 = (Button)findViewById(R.id.okButton2);
		Button cancelButton2 = (Button)findViewById(R.id.cancelButton2);
		Button clearButton2 = (Button)findViewById(R.id.clearButton2);


		OnClickListener clickListener = new OnClickListener (){
			public void onClick(View v){

				if((v.getId() == R.id.okButton) || (v.getId() == R.id.okButton2)){
					okAction(v);
				}
				if((v.getId() == R.id.cancelButton) || (v.getId() == R.id.cancelButton2)){
					cancelAction();
				}
				if((v.getId() == R.id.clearButton) || (v.getId() == R.id.clearButton2)){
					clearInputs();
				}
				// Symbol buttons get ids 0 to symbols.length-1 in the loop below, so an id in that
				// range identifies the row. The row's current field texts are sent along as the
				// original values.
				if ((v.getId() >=0) && (v.getId() < symbols.length)){
					String s1 = ((EditText)sharesLayout.getChildAt(v.getId())).getText().toString();
					String s2 = ((EditText)costLayout.getChildAt(v.getId())).getText().toString();
					String s3 = ((EditText)feeLayout.getChildAt(v.getId())).getText().toString();

					Intent intent = new Intent(context, AddSharesEdit.class);
					Bundle bundle = new Bundle();
					bundle.putString("index",v.getId()+"");
					bundle.putString("title",portfolioName);
					bundle.putString("symbol",symbols[v.getId()]);
					bundle.putString("origShares", s1);
					bundle.putString("origCostPerShare", s2);
					bundle.putString("origFee", s3);
					intent.putExtras(bundle);
					// Request code 0 routes the result to the case 0 branch of onActivityResult.
					AddShares.this.startActivityForResult(intent,0);	
				}
			}
		};//end of clickListener

		okButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
		clearButton.setOnClickListener(clickListener);

		okButton2.setOnClickListener(clickListener);
		cancelButton2.setOnClickListener(clickListener);
		clearButton2.setOnClickListener(clickListener);

		// symbols is set here, before the rows are built; the listener reads it only when clicked,
		// after onCreate has finished.
		symbols = tempStocks.split(",");

		// Rejects the whole inserted text if any character is not a digit or a dot: returning
		// empty drops the input, while returning null accepts it unchanged. Example: typing or
		// pasting 12a inserts nothing. Used for the cost and fee fields.
		InputFilter symbolFilter = new InputFilter() {  
			public CharSequence filter(CharSequence source, int start, int end,  
					Spanned dest, int dstart, int dend) {  
				for (int i = start; i < end; i++) {  
					if (!Character.isDigit(source.charAt(i)) 
							&& !(source.charAt(i) == '.')
					) {  
						return "";  
					}  
				}  

				return null;  
			}  
		};

		// Same as symbolFilter but also accepts a minus sign. It is used only for the share count,
		// so negative shares can be entered while cost and fee cannot be negative.
		InputFilter symbolFilter2 = new InputFilter() {  
			public CharSequence filter(CharSequence source, int start, int end,  
					Spanned dest, int dstart, int dend) {  
				for (int i = start; i < end; i++) {  
					if (!Character.isDigit(source.charAt(i)) 
							&& !(source.charAt(i) == '.')
							&& !(source.charAt(i) == '-')
					) {  
						return "";  
					}  
				}  

				return null;  
			}  
		};

		float density = getResources().getDisplayMetrics().density;
		// The large and extra-large screen size classes get wider columns below.
		isLargeScreen = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
		== Configuration.SCREENLAYOUT_SIZE_XLARGE
		|| (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
		== Configuration.SCREENLAYOUT_SIZE_LARGE;	
		
		// Sizes are given in dp and converted to pixels; at density 2.0 each row is 100 px high
		// and a symbol button is 140 px wide.
		int small_height = Math.round(50 * density);
		for(int i=0; i<symbols.length; i++){
			Button symbol = new Button(this);
			symbol.setId(i);//for identification
			symbol.setWidth(Math.round(70 * density));
			symbol.setText(symbols[i]);
			symbol.setGravity(Gravity.CENTER_VERTICAL);
			symbol.setOnClickListener(clickListener);
			symbol.setTextSize(13);

			EditText shares = new EditText(this);			
			shares.setText(FinanceUtils.trimZeroToEmpty(htShares.get(symbols[i])));
			shares.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);
			shares.setFilters(new InputFilter[] { symbolFilter2 });
			
			EditText costPerShare = new EditText(this);
			costPerShare.setText(FinanceUtils.trimZeroToEmpty(htCost.get(symbols[i])));
			costPerShare.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);
			costPerShare.setFilters(new InputFilter[] { symbolFilter });		
			
			EditText fee = new EditText(this);
			fee.setText(FinanceUtils.trimZeroToEmpty(htFee.get(symbols[i])));
			fee.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);
			fee.setFilters(new InputFilter[] { symbolFilter }); 

			symbolLayout.addView(symbol, new LayoutParams(LayoutParams.WRAP_CONTENT, small_height));
			sharesLayout.addView(shares, new LayoutParams(LayoutParams.FILL_PARENT, small_height));
			costLayout.addView(costPerShare, new LayoutParams(LayoutParams.FILL_PARENT, small_height));
			feeLayout.addView(fee, new LayoutParams(LayoutParams.FILL_PARENT, small_height));


			// On large screens the symbol, shares and cost widths become 150 dp and the fee 100
			// dp, overriding the 70 dp symbol width set above.
			if(isLargeScreen){
				float larger_width = 150;
				symbol.setWidth(Math.round(larger_width * density));
				shares.setWidth(Math.round(larger_width * density));
				costPerShare.setWidth(Math.round(larger_width * density));
				fee.setWidth(Math.round(100 * density));
			}

		}

	}

	/* Creates the menu (action bar) items */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item id 0 is handled in onOptionsItemSelected.
		MenuItem item = menu.add(Menu.NONE, 0, Menu.NONE, R.string.action_ok);
		item.setIcon(R.drawable.action_ok);			
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem m) {
		switch (m.getItemId()) {
		case 0:
			((Button) findViewById(R.id.okButton)).performClick();
			return true;
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(m);
		}
	}

}
