/*
 * Lets the user create, edit or delete one stock portfolio, whose settings live in the
 * "MY_PORTFOLIO_TITLES" preferences file under keys that start with the portfolio title. onCreate
 * reads the title passed in, loads that portfolio's symbols, column codes, share-cost codes and
 * market, and ticks the matching boxes; an empty title means a new portfolio. okAction checks the
 * input, turns the boxes back into code strings, writes them under the new title and, on a rename,
 * moves the old keys across. confirmDelete removes the portfolio's keys and its name from the
 * comma-joined title list. Both hand the caller a "title" extra with RESULT_OK.
 */
package com.rentabex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class QuoteEdit extends AppCompatActivity{
	private Button okButton;
	private Button cancelButton;
	private Button deleteButton;
	
	private EditText titleEdit;
	private EditText symbolsEdit;
	private TextView resultText;
	private Spinner marketSpinner;
	/**
	 * Title the screen was opened with; set to "" in onCreate when none is passed, and used as the
	 * key prefix for every read of the old data.
	 */
	private String originalTitle ="";
	/**
	 * True only when no title was passed in; okAction then appends the title instead of renaming
	 * it in the list.
	 */
	private boolean isNew = false;
	/**
	 * Default symbol list, used for a portfolio with no stored "_symbols" key; it is overwritten
	 * by the text field when okAction runs.
	 */
	private String symbols = "GOOG,MSFT,INTC,ORCL,AAPL,IBM";
	/**
	 * Column codes loaded in onCreate, or this default; each box is ticked when its code occurs in
	 * the string.
	 */
	private String quoteFormat = "snl1c1p2";
	private String market = "US";
	private String broker = "No Broker";
	/**
	 * Symbol list as stored when the screen opened; okAction compares the new list with it to
	 * decide whether the share, cost and fee lists must be rebuilt.
	 */
	private String originalSymbols;

	/**
	 * Share-cost codes loaded in onCreate, or this default, in the same one-letter-per-box form
	 * that okAction builds.
	 */
	private String shareCostFormat = "dpcogl";

	private CheckBox nameCheck;
	private CheckBox lastTradeCheck;
	private CheckBox changeCheck;
	private CheckBox percentChangeCheck;
	private CheckBox volumeCheck;
	private CheckBox openCheck;
	private CheckBox dayLowCheck;
	private CheckBox dayHighCheck;
	private CheckBox marketCapCheck;
	private CheckBox peRatioCheck;
	private CheckBox dividendCheck;
	private CheckBox yieldCheck;
	private CheckBox tradeTimeCheck;
	private CheckBox dateCheck;
	private CheckBox defaultCheck;

	private CheckBox shareDividendCheck;

	private CheckBox sharePriceCheck;

	private CheckBox shareChangeCheck;

	private CheckBox shareOpenCheck;

	private CheckBox shareDayLowCheck;

	private CheckBox shareLastCheck;

	private CheckBox week52Check;

	private CheckBox rangeCheck;

	/**
	 * True when this portfolio was the stored default on opening, so saving or deleting it can
	 * clear "DEFAULT_PORTFOLIO".
	 */
	private boolean wasDefault;

	/** Moves a stored string to a new key; a missing one stays missing. */
	private static void moveKey(SharedPreferences shared, SharedPreferences.Editor editor, String from, String to){
		String value = shared.getString(from, null);
		if(value == null) return;
		editor.putString(to, value);
		editor.remove(from);
	}

	/**
	 * Ends the screen with RESULT_CANCELED and an empty intent, so the caller gets no "title"
	 * extra.
	 */
	public void cancel() {
		Intent intent = new Intent();
		setResult(RESULT_CANCELED, intent);
		finish();
	}
	
	/**
	 * Builds the dividend keys still valid for the symbols stored under tabTitle. It returns early
	 * when that tab has no stored symbol list, and prints and swallows any exception. It commits
	 * through its own editor and runs after the caller's commit, so it sees the symbols as saved.
	 */
	private void pruneDividends(String tabTitle) {
		try{
		final SharedPreferences shared = getSharedPreferences("MY_PORTFOLIO_TITLES", MODE_PRIVATE);
		final SharedPreferences.Editor editor = shared.edit();
		
		String symbolString = shared.getString(tabTitle + "_symbols",null);
		if(symbolString == null) return;
		String[] symbols = symbolString.split(",");

		ArrayList<String> valid = new ArrayList<String>();
		for(int i = 0; i < symbols.length; i++){
			// Dividend keys look like "dividend-My Portfolio-GOOG-original", with "shares-cost",
			// "dividend" and the holding's "note" as the other endings.
			String prefix = "dividend" + "-" + tabTitle + "-" + symbols[i] + "-";
			valid.add(prefix  + "original");
			valid.add(prefix  + "shares-cost");
			valid.add(prefix  + "dividend");
			valid.add(prefix  + "note");
		}
		// When the title list key is missing this yields one empty title, which no key can start
		// with plus "-".
		String[] titles = shared.getString("MY_PORTFOLIO_TITLES_KEY", "").split(",");
		Map<String, ?> all = shared.getAll();
		for(String k:all.keySet()){
			// Each stored key of this tab is tested against the valid dividend keys. The keys of a
			// longer title that starts with this one, such as "Tech-Growth" for "Tech", stay.
			boolean other = false;
			for(String t:titles)
				if(t.startsWith(tabTitle + "-") && k.startsWith("dividend-" + t + "-")) other = true;
			if(k.startsWith("dividend" + "-" + tabTitle + "-") && !other){
				if(!valid.contains(k)){
					// Removals are only staged in the editor and applied at commit, so the key set
					// being looped over is not changed mid-loop.
					editor.remove(k);
				}
			}
		}
		editor.commit();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Deletes the stored values for each symbol of originalTitle. It reads "_symbols", so it must
	 * run before that key is removed; confirmDelete calls it first, and it commits through its own
	 * editor.
	 */
	private void removeDividendData(){
		try{
		final SharedPreferences shared = getSharedPreferences("MY_PORTFOLIO_TITLES", MODE_PRIVATE);
		final SharedPreferences.Editor editor = shared.edit();
		
		String symbolString = shared.getString(originalTitle + "_symbols",null);
		if(symbolString == null) return;
		String[] symbols = symbolString.split(",");
		for(int i = 0; i < symbols.length; i++){
			String prefix = "dividend" + "-" + originalTitle + "-" + symbols[i] + "-";
			editor.remove(prefix  + "original");
			editor.remove(prefix  + "shares-cost");
			editor.remove(prefix  + "dividend");
		}
		editor.commit();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Deletes the three values of one holding. It commits the caller's editor, so any other change
	 * staged in that editor is saved as well; a null symbol returns before that commit.
	 */
	public static void removeDividendEntry(String symbol, String tabTitle, SharedPreferences.Editor editor) {
		if(symbol == null) return;
		String prefix = "dividend" + "-" + tabTitle + "-" + symbol + "-";
		editor.remove(prefix  + "original");
		editor.remove(prefix  + "shares-cost");
		editor.remove(prefix  + "dividend");
		editor.commit();
	}
	

	/**
	 * Copies the per-symbol dividend values from originalTitle to title, for example
	 * "dividend-Tech-GOOG-original" to "dividend-Growth-GOOG-original". It reads the old
	 * "_symbols" key and commits on its own, so okAction calls it before its own commit removes
	 * that key.
	 */
	private void moveDividends(String title){
		try{
		final SharedPreferences shared = getSharedPreferences("MY_PORTFOLIO_TITLES", MODE_PRIVATE);
		final SharedPreferences.Editor editor = shared.edit();
		
		String symbolString = shared.getString(originalTitle + "_symbols",null);
		if(symbolString == null) return;
		String[] symbols = symbolString.split(",");
		
		for(int i = 0; i < symbols.length; i++){
			String prefix = "dividend" + "-" + originalTitle + "-" + symbols[i] + "-";
			String value1 = shared.getString(prefix+"original",null);
			String value2 = shared.getString(prefix+"shares-cost",null);
			String value3 = shared.getString(prefix+"dividend",null);
			
			editor.remove(prefix  + "original");
			editor.remove(prefix  + "shares-cost");
			editor.remove(prefix  + "dividend");
			
			prefix = "dividend" + "-" + title + "-" + symbols[i] + "-";
			// putString with a null value acts as a remove, so a value missing under the old title
			// stays missing under the new one.
			editor.putString(prefix+"original", value1);
			editor.putString(prefix+"shares-cost", value2);
			editor.putString(prefix+"dividend", value3);
			
		}
		editor.commit();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Asks for confirmation; only "Yes" changes anything, and "No" leaves the screen open.
	 */
	public void confirmDelete(){
		new AlertDialog.Builder(this)
        .setTitle("Delete confirmation?" )
        .setMessage("Are you sure that you want to delete portfolio: " + originalTitle + "?")
        
        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
				// Must come before the "_symbols" key is removed below, since it finds the
				// holdings through that list.
				removeDividendData();
		 
				final SharedPreferences shared = getSharedPreferences("MY_PORTFOLIO_TITLES", MODE_PRIVATE);
				final SharedPreferences.Editor editor = shared.edit();
				editor.remove(originalTitle + "_symbols");
				editor.remove(originalTitle + "_function");
				editor.remove(originalTitle + "_SHARE_COST_FUNCTION");
				editor.remove(originalTitle + "_STOCK_COST");
				editor.remove(originalTitle + "_STOCK_SHARES");
				editor.remove(originalTitle + "_STOCK_FEE");
				editor.remove(originalTitle + "_SAVED_QUOTES");
				editor.remove(originalTitle + "_SAVED_TIME");
				editor.remove(originalTitle + "_CASH_BALANCE");
				
				// The default key is cleared only if it named this portfolio when the screen
				// opened.
				if(wasDefault){
					editor.remove("DEFAULT_PORTFOLIO");
				}
				editor.commit();
				
				// The title list is read again after the commit and changed through a second
				// editor. With "My Portfolio,Tech" and "Tech" deleted, the stored list becomes "My
				// Portfolio"; List.remove drops only the first equal entry.
				String titleString = shared.getString("MY_PORTFOLIO_TITLES_KEY", "My Portfolio");
				final SharedPreferences.Editor editor1 = shared.edit();
				List<String> titleList = FinanceUtils.toArrayList(titleString.split(","));
				titleList.remove(originalTitle);
				editor1.putString("MY_PORTFOLIO_TITLES_KEY", TextUtils.join(",", titleList));
				editor1.commit();

			Bundle resultBundle = new Bundle();
			Intent intent = new Intent();
			// The caller is sent back to "My Portfolio" rather than the deleted title.
			resultBundle.putString("title","My Portfolio");
			intent.putExtras( resultBundle );
			setResult( RESULT_OK,intent);

			 finish();
		 }
	    }
	        )
	    .setNegativeButton("No", new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int which) {
			// Do nothing.
		}
        }
	    ).show();	
	}
	/**
	 * Called from the OK button and, with a null view, from the menu item; the view is not used.
	 * Every failed check shows a dialog and returns before anything is written.
	 */
	public void okAction(View view) {
		final InputMethodManager mgr = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(titleEdit.getApplicationWindowToken(), 0);
		mgr.hideSoftInputFromWindow(symbolsEdit.getApplicationWindowToken(), 0);
		String title = titleEdit.getText().toString();
		// getText().toString() does not return null, so the empty-string test is the one that
		// takes effect here.
		if(title == null || "".equals(title)){
			new AlertDialog.Builder(this)
			.setMessage("Please enter a title!")
			.setTitle("Title missing!")
			.setNeutralButton("OK", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			}).show();
			return;
		}
		symbols = symbolsEdit.getText().toString();
		if(symbols == null || "".equals(symbols)){
			new AlertDialog.Builder(this)
			.setMessage("Please enter stock symbols!")
			.setTitle("Stock symbols missing!")
			.setNeutralButton("OK", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			}).show();
			return;
		}
		
		// The check is not case-sensitive, so "^dji" is refused too.
		if(symbols != null && symbols.toUpperCase().indexOf("^DJI")!=-1){
			FinanceUtils.createAlertDialog(this,  null, "Alert!",android.R.drawable.ic_dialog_alert, "Dow index ^DJI is not supported in a portfolio. Please select it from index section!", "OK", null, null, null ).show();
			return;
		}
		
		// The market chosen in the spinner controls how the symbols are normalized, and it is
		// saved with them.
		market = marketSpinner.getSelectedItem().toString();
		// first convert stock symbols
		symbols = FinanceUtils.normalizeSymbols(symbols, market);
		symbols = symbols.toUpperCase();
		// Codes are appended in this fixed order, whatever order the boxes were ticked in; ticking
		// name, last trade and change gives "nl1c1".
		String function = "";
		if(nameCheck.isChecked()){
			nameCheck.setChecked(true);
			function += "n";
		}
		if(lastTradeCheck.isChecked()){
			lastTradeCheck.setChecked(true);
			function += "l1";
		}
		if(changeCheck.isChecked()){
			changeCheck.setChecked(true);
			function += "c1";
		}
		if(percentChangeCheck.isChecked()){
			percentChangeCheck.setChecked(true);
			function += "p2";
		}
		if(volumeCheck.isChecked()){
			volumeCheck.setChecked(true);
			function += "v";
		}
		if(openCheck.isChecked()){
			openCheck.setChecked(true);
			function += "o";
		}
		if(dayLowCheck.isChecked()){
			dayLowCheck.setChecked(true);
			function += "g";
		}
		if(dayHighCheck.isChecked()){
			dayHighCheck.setChecked(true);
			function += "h";
		}
		if(week52Check.isChecked()){
			week52Check.setChecked(true);
			function += "w";
		}
		if(marketCapCheck.isChecked()){
			marketCapCheck.setChecked(true);
			function += "j1";
		}
		if(peRatioCheck.isChecked()){
			peRatioCheck.setChecked(true);
			function += "r";
		}
		if(dividendCheck.isChecked()){
			dividendCheck.setChecked(true);
			function += "d";
		}
		if(yieldCheck.isChecked()){
			yieldCheck.setChecked(true);
			function += "y";
		}
		if(tradeTimeCheck.isChecked()){
			tradeTimeCheck.setChecked(true);
			function += "t1";
		}
		if(dateCheck.isChecked()){
			dateCheck.setChecked(true);
			function += "d1";
		}
		/* end function */
		/* share cost */
		String sharecostmethod = "";
		if(shareDividendCheck.isChecked()){
			shareDividendCheck.setChecked(true);
			sharecostmethod += "d";
		}
		if(sharePriceCheck.isChecked()){
			sharePriceCheck.setChecked(true);
			sharecostmethod += "p";
		}
		if(shareChangeCheck.isChecked()){
			shareChangeCheck.setChecked(true);
			sharecostmethod += "c";
		}
		if(shareOpenCheck.isChecked()){
			shareOpenCheck.setChecked(true);
			sharecostmethod += "o";
		}
		if(shareDayLowCheck.isChecked()){
			shareDayLowCheck.setChecked(true);
			sharecostmethod += "g";
		}
		if(shareLastCheck.isChecked()){
			shareLastCheck.setChecked(true);
			sharecostmethod += "l";
		}
		if(rangeCheck.isChecked()){
			rangeCheck.setChecked(true);
			sharecostmethod += "z";
		}
		/* end share cost*/
		final SharedPreferences shared = getSharedPreferences("MY_PORTFOLIO_TITLES", MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		String titleString = shared.getString("MY_PORTFOLIO_TITLES_KEY", "My Portfolio");
		
		// A missing title list key counts as a list holding only "My Portfolio".
		List<String> titles = FinanceUtils.toArrayList(titleString.split(","));
		
		// The title may match an existing one only when it is this portfolio's own title, compared
		// without regard to case; editing "Tech" and saving it as "Tech" is allowed.
		if(titles.contains(title.trim()) && !originalTitle.equalsIgnoreCase(title.trim())){
			new AlertDialog.Builder(this)
			.setTitle("Duplicated Title!")
			.setMessage("The title exists. Please enter a new title.")
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).show();
			return;
		}
		if(isNew){
			// A new portfolio is appended to the end of the list, for example "My Portfolio"
			// becomes "My Portfolio,Growth".
			editor.putString("MY_PORTFOLIO_TITLES_KEY", titleString + "," + title);
			editor.putString(title + "_symbols", symbols);
			editor.putString(title + "_function", function);
			editor.putString(title + "_SHARE_COST_FUNCTION", sharecostmethod);
			editor.putString(title + "_MARKET", market);
		}else{
			// Renaming keeps the portfolio in its old place in the list.
			Collections.replaceAll(titles, originalTitle, title);
			String newTitleString = TextUtils.join(",", titles);
			final SharedPreferences shared2 = getSharedPreferences("MY_PORTFOLIO_TITLES", MODE_PRIVATE);
			editor = shared2.edit();
			editor.putString("MY_PORTFOLIO_TITLES_KEY", newTitleString);
			editor.putString(title + "_symbols", symbols);
			editor.putString(title + "_function", function);
			editor.putString(title + "_SHARE_COST_FUNCTION", sharecostmethod);
			editor.putString(title + "_MARKET", market);
			// The lists are rebuilt when the new symbols do not begin with the old list or the
			// title changed. Editing "GOOG,MSFT" to "GOOG,MSFT,IBM" skips this and keeps the
			// stored lists; removing MSFT, or any rename, rebuilds them for the current symbols
			// under the new title.
			if(!symbols.startsWith(originalSymbols) || !originalTitle.equals(title)){
				String oldPriceList = shared2.getString(originalTitle + "_STOCK_SHARES", "");
				String oldCostList = shared2.getString(originalTitle + "_STOCK_COST", "");
				String oldFeeList = shared2.getString(originalTitle + "_STOCK_FEE", "");
				Hashtable<String, String> oldPriceHash = FinanceUtils.parseKeyValueMap(oldPriceList);
				Hashtable<String, String> oldCostHash = FinanceUtils.parseKeyValueMap(oldCostList);
				Hashtable<String, String> oldFeeHash = FinanceUtils.parseKeyValueMap(oldFeeList);
				
				oldPriceList= FinanceUtils.joinSymbolValues(symbols, oldPriceHash);
				oldCostList= FinanceUtils.joinSymbolValues(symbols, oldCostHash);
				oldFeeList= FinanceUtils.joinSymbolValues(symbols, oldFeeHash);
				editor.putString(title + "_STOCK_SHARES",oldPriceList);
				editor.putString(title + "_STOCK_COST",oldCostList);
				editor.putString(title + "_STOCK_FEE",oldFeeList);
			}
			// Only a rename moves data and drops the old keys.
			if(!originalTitle.equals(title)){
				// Commits at once through its own editor, while the old "_symbols" key is still
				// stored.
				moveDividends(title);
				
				// These removals are safe on a rename because the block above has already written
				// the symbols, codes and lists under the new title in this same editor.
				editor.remove(originalTitle + "_symbols");
				editor.remove(originalTitle + "_function");
				editor.remove(originalTitle + "_SHARE_COST_FUNCTION");
				editor.remove(originalTitle + "_MARKET");
				editor.remove(originalTitle + "_STOCK_SHARES");
				editor.remove(originalTitle + "_STOCK_COST");
				editor.remove(originalTitle + "_STOCK_FEE");

				// Keys that have no value under the old title are not created under the new one.
				moveKey(shared2, editor, originalTitle + "_MARKET_INDEX", title + "_MARKET_INDEX");
				moveKey(shared2, editor, originalTitle + "_CASH_BALANCE", title + "_CASH_BALANCE");
				moveKey(shared2, editor, originalTitle + "_SAVED_QUOTES", title + "_SAVED_QUOTES");
				moveKey(shared2, editor, originalTitle + "_SAVED_TIME", title + "_SAVED_TIME");
			}
		}
		// When a default portfolio is renamed with the box still ticked, the new title replaces
		// the old one here.
		if(defaultCheck.isChecked()){
			editor.putString("DEFAULT_PORTFOLIO", title);
		}
		if(wasDefault && !defaultCheck.isChecked()){
			editor.remove("DEFAULT_PORTFOLIO");
		}
		editor.commit();
		// Runs after the commit above, so it works on the symbol list as saved.
		pruneDividends(title);
		
		Bundle resultBundle = new Bundle();
		Intent intent = new Intent();
		// The caller gets the saved title, which may differ from the one it passed in.
		resultBundle.putString("title",title);
		intent.putExtras( resultBundle );
		setResult( RESULT_OK,intent);

		 finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent Result){
		super.onActivityResult(requestCode, resultCode, Result);

		String result ="";
		if( Result != null ){
			Bundle resultBundle = Result.getExtras();
			if( resultBundle != null ) result = resultBundle.getString("name");
		}
		if(requestCode == 0 && RESULT_OK == resultCode){
			resultText.setText(result);
		}
	}
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		// The theme is applied before setContentView, so the inflated layout uses it.
		FinanceUtils2.applyAppCompatTheme(this, true);

		setContentView(R.layout.quoteedit);
		Intent intent = getIntent();
		originalTitle = intent.getStringExtra("title");
		if(originalTitle == null) originalTitle = "";

		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		titleEdit = (EditText)findViewById(R.id.titleEditText);
		titleEdit.setHint("Enter a portfolio title");
		if(originalTitle != null && !"".equals(originalTitle)){
			titleEdit.setText(originalTitle);
		}else{
			isNew = true;
		}
		symbolsEdit = (EditText)findViewById(R.id.symbolsEditText);
		symbolsEdit.setHint("Enter stock symbols separated by comma");

		okButton = (Button)findViewById(R.id.okButton);
		cancelButton = (Button)findViewById(R.id.cancel_button);
		deleteButton = (Button)findViewById(R.id.deleteButton);
		
		final SharedPreferences shared = getSharedPreferences("MY_PORTFOLIO_TITLES", MODE_PRIVATE);
		
		// For a new portfolio the stored keys are missing and the field defaults are kept;
		// originalSymbols then holds the default list.
		symbols = shared.getString(originalTitle + "_symbols",symbols);
		originalSymbols = symbols;
		quoteFormat = shared.getString(originalTitle + "_function",quoteFormat);
		shareCostFormat = shared.getString(originalTitle + "_SHARE_COST_FUNCTION",shareCostFormat);

		String titles = shared.getString("MY_PORTFOLIO_TITLES_KEY", "My Portfolio");
		
		market = shared.getString(originalTitle + "_MARKET",market);
		broker = shared.getString(originalTitle + "_BROKER",broker);
		
		defaultCheck = (CheckBox)findViewById(R.id.defaultCheckbox);
		
		String defaultPortfolio = shared.getString("DEFAULT_PORTFOLIO",null);
		
		// The comparison ignores case; a missing default key (null) never matches.
		if(originalTitle.equalsIgnoreCase(defaultPortfolio)){
			defaultCheck.setChecked(true);
			wasDefault = true;
		}
		
		// A new portfolio leaves the symbol field empty even though the default list was loaded,
		// so the user must type symbols before OK succeeds.
		if(symbols != null && !isNew){
			symbolsEdit.setText(symbols);
		}

		// The market names are the parts before ":" in each MarketSources.exchangeSuffixes entry. The
		// stored market selects the last matching name.
		String[] items = FinanceUtils.firstFieldOfEach(MarketSources.exchangeSuffixes, ":");
		  ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
	                android.R.layout.simple_spinner_item,  items
	                );
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
     
		marketSpinner = (Spinner) findViewById(R.id.marketSpinner);
     
		marketSpinner.setAdapter(adapter);
		marketSpinner.setSelection(FinanceUtils.lastIndexOfString(FinanceUtils.firstFieldOfEach(MarketSources.exchangeSuffixes, ":"), market));

		nameCheck = (CheckBox)findViewById(R.id.nameCheckbox);
		lastTradeCheck = (CheckBox)findViewById(R.id.lastTradeCheckbox);
		changeCheck = (CheckBox)findViewById(R.id.changeCheckbox);
		percentChangeCheck = (CheckBox)findViewById(R.id.percentCheckbox);
		volumeCheck = (CheckBox)findViewById(R.id.volumeCheckbox);
		openCheck = (CheckBox)findViewById(R.id.openCheckbox);
		dayLowCheck = (CheckBox)findViewById(R.id.daylowCheckbox);
		dayHighCheck = (CheckBox)findViewById(R.id.dayhighCheckbox);
		marketCapCheck = (CheckBox)findViewById(R.id.marketcapCheckbox);
		peRatioCheck = (CheckBox)findViewById(R.id.peratioCheckbox);
		dividendCheck = (CheckBox)findViewById(R.id.dividendCheckbox);
		yieldCheck = (CheckBox)findViewById(R.id.yieldCheckbox);
		tradeTimeCheck = (CheckBox)findViewById(R.id.tradetimeCheckbox);
		dateCheck = (CheckBox)findViewById(R.id.dateCheckbox);
		week52Check = (CheckBox)findViewById(R.id.week52Checkbox);
		rangeCheck= (CheckBox)findViewById(R.id.rangeCheckbox);
		shareDividendCheck = (CheckBox)findViewById(R.id.shareDividendCheckbox);
		sharePriceCheck = (CheckBox)findViewById(R.id.sharePriceCheckbox);
		shareChangeCheck = (CheckBox)findViewById(R.id.shareChangeCheckbox);
		shareOpenCheck = (CheckBox)findViewById(R.id.shareOpenCheckbox);
		shareDayLowCheck = (CheckBox)findViewById(R.id.shareDayLowCheckbox);
		shareLastCheck = (CheckBox)findViewById(R.id.shareLastCheckbox);
		
		if(quoteFormat.indexOf("n") != -1)
			nameCheck.setChecked(true);
		if(quoteFormat.indexOf("l1") != -1)
			lastTradeCheck.setChecked(true);
		if(quoteFormat.indexOf("c1") != -1)
			changeCheck.setChecked(true);
		if(quoteFormat.indexOf("p2") != -1)
			percentChangeCheck.setChecked(true);
		if(quoteFormat.indexOf("v") != -1)
			volumeCheck.setChecked(true);
		if(quoteFormat.indexOf("o") != -1)
			openCheck.setChecked(true);
		if(quoteFormat.indexOf("g") != -1)
			dayLowCheck.setChecked(true);
		if(quoteFormat.indexOf("h") != -1)
			dayHighCheck.setChecked(true);
		if(quoteFormat.indexOf("j1") != -1)
			marketCapCheck.setChecked(true);
		if(quoteFormat.indexOf("r") != -1)
			peRatioCheck.setChecked(true);
		// A plain indexOf("d") would also match inside the "d1" date code, so this box uses a
		// helper instead.
		if(FinanceUtils.indexOfDayToken(quoteFormat) != -1)
			dividendCheck.setChecked(true);
		if(quoteFormat.indexOf("y") != -1)
			yieldCheck.setChecked(true);
		if(quoteFormat.indexOf("t1") != -1)
			tradeTimeCheck.setChecked(true);
		if(quoteFormat.indexOf("d1") != -1)
			dateCheck.setChecked(true);
		if(quoteFormat.indexOf("w") != -1)
			week52Check.setChecked(true);
		
		if(shareCostFormat.indexOf("z") != -1)
			rangeCheck.setChecked(true);

		// Looks up the same boxes as above again, so these fields point to the same views.
		shareDividendCheck = (CheckBox)findViewById(R.id.shareDividendCheckbox);
		sharePriceCheck = (CheckBox)findViewById(R.id.sharePriceCheckbox);
		shareChangeCheck = (CheckBox)findViewById(R.id.shareChangeCheckbox);
		shareOpenCheck = (CheckBox)findViewById(R.id.shareOpenCheckbox);
		shareDayLowCheck = (CheckBox)findViewById(R.id.shareDayLowCheckbox);
		shareLastCheck = (CheckBox)findViewById(R.id.shareLastCheckbox);
		if(shareCostFormat.indexOf("d") != -1)
			shareDividendCheck.setChecked(true);
		if(shareCostFormat.indexOf("p") != -1)
			sharePriceCheck.setChecked(true);
		if(shareCostFormat.indexOf("c") != -1)
			shareChangeCheck.setChecked(true);
		if(shareCostFormat.indexOf("o") != -1)
			shareOpenCheck.setChecked(true);
		if(shareCostFormat.indexOf("g") != -1)
			shareDayLowCheck.setChecked(true);
		if(shareCostFormat.indexOf("l") != -1)
			shareLastCheck.setChecked(true);
		
		// A single listener serves all three buttons and dispatches on the view id.
		Button.OnClickListener buttonListener = new Button.OnClickListener() {
		
			public void onClick(View v) {
				if(v.getId() == R.id.okButton){
					okAction(v);
				}
				if(v.getId() == R.id.cancel_button){
					cancel();
				}
				if(v.getId() == R.id.deleteButton){
					confirmDelete();
				}
			}
		};
		
		okButton.setOnClickListener(buttonListener);
		cancelButton.setOnClickListener(buttonListener);
		deleteButton.setOnClickListener(buttonListener);

		Button sort = (Button)findViewById(R.id.buttonSort);
		sort.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				// Sorting is lexicographic on the raw split parts, before joining. "MSFT,
				// AAPL,GOOG" splits into "MSFT", " AAPL" and "GOOG", and " AAPL" sorts first
				// because a space comes before letters; lower-case symbols sort after upper-case
				// ones.
				String symbols = symbolsEdit.getText().toString();
				if(symbols != null && !"".equals(symbols)){
					String[] symbol = symbols.split(",");
					Arrays.sort(symbol);
					String symbolString = FinanceUtils.joinTrimmed(symbol, ",");
					symbolsEdit.setText(symbolString);
				}	
			}});
		marketSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
	        @Override
	        public void onItemSelected(AdapterView<?> parent, 
	            View view, int pos, long id) {
	            // the India option hint is only shown for the India market
	            TextView text = (TextView)findViewById(R.id.indiaOptionTextView);
	            // Reads the selection back from the spinner rather than using pos; this also runs
	            // when the adapter first sets the selection.
	            if("India".equalsIgnoreCase(marketSpinner.getSelectedItem().toString())){
	            	text.setVisibility(android.view.View.VISIBLE);
	            }else {
	            	text.setVisibility(android.view.View.GONE);
	            }
	        }

	        @Override
	        public void onNothingSelected(AdapterView<?> parent) {
	        }
	    });
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item id 0 is the one onOptionsItemSelected treats as OK.
		menu.add(/*Group=*/0, /*ID=*/0, /*Order=*/0, /*Title=*/R.string.menu_ok_cancel_button)
		.setIcon(R.drawable.action_ok)
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS );
	    return true;
	}
	
	   @Override
	   public  boolean onOptionsItemSelected(MenuItem item) {

			switch (item.getItemId()) {
			case 0:  {
				okAction(null);
				return true;
			}
			case android.R.id.home: {
				// Going back sets no result here, so the caller gets the activity's default of
				// RESULT_CANCELED.
				onBackPressed();
				return true;
			}
			default:
				return super.onOptionsItemSelected(item);
			}
		}
}
