/*
 * Exports a portfolio saved in the "MY_PORTFOLIO_TITLES" shared preferences as CSV files under the
 * app's external cache directory, emails the quote CSV through a FileProvider URI, and imports
 * either a whole preferences XML file or a simple portfolio CSV back. The portfolio title arrives
 * as the "title" extra, and every path is built from cacheDir, which onCreate fills before any
 * button can run. exportQuotes writes a quote table whose optional columns depend on the stored
 * function string and on holdings. exportPortfolio writes the simple table that importPortfolio
 * reads back from the "user" subdirectory. Both import actions end with RESULT_OK and finish.
 */
package com.rentabex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

public class ExportImport extends AppCompatActivity{

	/**
	 * Portfolio whose preference keys ("<title>_symbols", "<title>_STOCK_SHARES" and so on) are
	 * read by both exporters; it also names the exported CSV files.
	 */
	String portfolioTitle="";
	Context context=this;
	/**
	 * Set by importPortfolio just before it returns false, then shown in the failure toast.
	 */
	String errorMessage="";
	/**
	 * File name inside cacheDir/user chosen in the import dialog; set to the first entry when the
	 * dialog opens and updated on each selection.
	 */
	String selectedFile="";
	/**
	 * Title read from the imported CSV's "Title" line; it is the key prefix for the imported
	 * values and is returned to the caller.
	 */
	String importedTitle="";
	String cacheDir="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		FinanceUtils2.applyAppCompatTheme(this, true);
        this.setTitle("Export/Import");

        setContentView(R.layout.export_import);
        
        Intent intent=this.getIntent();
        
		// String concatenation turns a missing extra into the text "null", so fileName is then
		// "null.csv".
		portfolioTitle=intent.getStringExtra("title");
		
		final String fileName=portfolioTitle+".csv";
		
        // Every export and import path below hangs off this directory, including the "user"
        // subdirectory used for portfolio CSVs.
        cacheDir=getExternalCacheDir().getPath();
        
        // Each label keeps its layout text and gets the full target path appended, so the user can
        // see where the file lands.
        TextView tv=(TextView)this.findViewById(R.id.textView212);
        tv.setText(tv.getText().toString()+this.cacheDir+"/"+fileName);
        
        tv=(TextView)this.findViewById(R.id.textView206);
        tv.setText(tv.getText().toString()+fileName);
        
        tv=(TextView)this.findViewById(R.id.textView204);
        tv.setText(tv.getText().toString()+cacheDir+"/user");
        
        tv=(TextView)this.findViewById(R.id.textView221);
        tv.setText(tv.getText().toString()+cacheDir+"/MY_PORTFOLIO_TITLES.xml");
		
		// Writes the quote table to cacheDir/<title>.csv, replacing any earlier export of the same
		// portfolio.
		Button button201=(Button)this.findViewById(R.id.button201);
		button201.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				String content=exportQuotes();

				if(writeFile(cacheDir,fileName,content)){
					Toast.makeText(context, "Export the data to SD card successfully.", 1).show();
				}else{
					Toast.makeText(context, "Cannot export the data to SD card.", 1).show();
				}
			}
		});
		
		// Writes the same quote file and then offers it to a mail app; the file must exist before
		// the URI is built.
		Button button206=(Button)this.findViewById(R.id.button206);
		button206.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				String content=exportQuotes();

				if(writeFile(cacheDir,fileName,content)){
					
			        final Intent emailIntent = new Intent(Intent.ACTION_SEND);    
			        emailIntent.setType("text/plain");    
			        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});   
			        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Portfolio:"+portfolioTitle);   
			        emailIntent.putExtra(Intent.EXTRA_TEXT, "Send the portfolio information as attachment to your email box");   

			        
			        try {
			            // The authority must match the provider declared for
			            // "<package>.fileprovider"; if getUriForFile rejects the file, the
			            // exception is printed and the chooser still opens, just without an
			            // attachment.
			            Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(getExternalCacheDir().getPath()+"/"+fileName));

			            emailIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
			        }catch(IllegalArgumentException er){
			        	er.printStackTrace();
			        }
			        
			        startActivity(Intent.createChooser(emailIntent, "Send mail..."));  
				}
			}
		});
		
		// Copies the app's raw shared preferences XML from the data directory's shared_prefs
		// folder into cacheDir. readFile joins lines without separators, so the copy is the XML
		// with its line breaks removed.
		Button button204=(Button)this.findViewById(R.id.button204);
		button204.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				String content="";
				content=readFile(getFilesDir().getParent()+"/shared_prefs","MY_PORTFOLIO_TITLES.xml");
				if(writeFile(cacheDir,"MY_PORTFOLIO_TITLES.xml",content)){
					Toast.makeText(context, "Export data successfully.", 1).show();
				}else{
					Toast.makeText(context, "Cannot export data.", 1).show();
				}
			}
		});
		
		// Restores the XML copy over the live preferences file after the user confirms the
		// overwrite warning.
		Button button218=(Button)this.findViewById(R.id.button218);
		button218.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				final DialogInterface.OnClickListener listener=new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						String content="";
						content=readFile(cacheDir,"MY_PORTFOLIO_TITLES.xml");
						// An empty read, such as a missing file, stops the import before anything
						// is written.
						if(!"".equals(content)&&writeFile(getFilesDir().getParent()+"/shared_prefs","MY_PORTFOLIO_TITLES.xml",content)){
							Toast.makeText(context, "Import the data successfully.", 1).show();
					        // Requesting the preferences with MODE_MULTI_PROCESS asks Android to
					        // check the replaced file on disk; the returned object is not kept.
					        getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_MULTI_PROCESS);
						}else{
							Toast.makeText(context, "Cannot import the data.", 1).show();
						}
						// The result is RESULT_OK and the activity finishes whether the import
						// succeeded or not.
						Intent intent=new Intent();
						
						setResult(RESULT_OK, intent);
						finish();
					}
				};

				AlertDialog ad = FinanceUtils.createAlertDialog(context, null, "Alert", android.R.drawable.ic_dialog_alert, "This operation will overwrite the existing configuration.", "OK", listener, 
						"Cancel",null);
				ad.show();
			}
		});
		
		// Writes the simple Title/Market/Cash/Symbol table to cacheDir/user/<title>.csv, the
		// folder the portfolio import lists.
		Button button200=(Button)this.findViewById(R.id.button200);
		button200.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				
				String content=exportPortfolio();

				if(writeFile(cacheDir+"/user",fileName,content)){
					Toast.makeText(context, "Export the data to SD card successfully.", 1).show();
				}else{
					Toast.makeText(context, "Cannot export the data to SD card.", 1).show();
				}
	
			}
		});
		
		// Lets the user pick a CSV from cacheDir/user and imports it; on success the imported
		// title goes back to the caller in the "title" extra.
		Button button217=(Button)this.findViewById(R.id.button217);
		button217.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				final DialogInterface.OnClickListener listener=new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						if(importPortfolio(cacheDir+"/user",selectedFile)){
							Toast.makeText(context, "Import the data successfully.", 1).show();

							Bundle b = new Bundle();
							Intent intent=new Intent();

							b.putString("title",importedTitle);
							intent.putExtras(b);
							
							setResult(RESULT_OK, intent);
					        finish();
						}else{
							Toast.makeText(context, "Cannot import the data: "+errorMessage, 1).show();
						}
					}
				};
				
				AlertDialog.Builder builder=null;
				
				String title;
				
				// Null when the directory does not exist or cannot be listed; then the dialog
				// shows the "No file found!" title with no items.
				final String[] list=listFiles(cacheDir+"/user");
				
				if(list==null||list.length==0){
					title="No file found!";
				}else{
					// Preselecting the first file matches the checked index 0 given to
					// setSingleChoiceItems, so OK works without the user tapping an item.
					selectedFile=list[0];
					title="Will overwrite existing portfolio if title is same.";
				}
				builder = new AlertDialog.Builder(context);
		        builder.setTitle(title);
		        builder.setSingleChoiceItems(list, 0, new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		               selectedFile=list[ which ];
		            }
		        });
				builder.setPositiveButton("OK", listener);
				builder.setNegativeButton("Cancel", null);
				builder.show();
			}
		});
	}
	
	//appends a quoted CSV field unless index is -1; "%25" in the value becomes "%"
	public static String appendQuotedField(int index,String content,String value){
		// -1 is what indexOf returns when the token is absent from the function string. The header
		// and every row test the same token, so they skip the same columns and stay aligned.
		if(index==-1){
			return content;
		}
		// Example: value "CHG%25" becomes "CHG%", so appending it to "\"Price\"" gives
		// "\"Price\",\"CHG%\"".
		String decoded=value.replace("%25", "%");
		if("".equals(content)){
			return "\""+decoded+"\"";
		}
		return content+",\""+decoded+"\"";
	}
	
	//appends a plain CSV field with its commas removed
	public static String appendCsvValue(String content,String value){
		// Removing commas keeps each value in one column. Example: "1,000" is written as 1000,
		// which importPortfolio's split(",") then reads as one field.
		if(value.indexOf(",")!=-1){
			value=value.replace(",", "");
		}
		if("".equals(content)){
			return value;
		}
		return content+","+value;
	}
	
	/**
	 * Returns bare file names, not paths; null if the path is not a listable directory or listing
	 * throws.
	 */
	private String[] listFiles(String path){
		
		try{
			File f=new File(path);

			return f.list();
		}catch(Exception e){
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * Output example for a title "My" holding 10 GOOGL: "Title,My", "Market,US", "Cash,0",
	 * "Symbol,Shares,Cost/Sh,Fee", then "GOOGL,10,0,0", one line each. This is the layout
	 * importPortfolio parses.
	 */
	private String exportPortfolio(){
		String content="";
		
		SharedPreferences myPrefs=this.getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);

		// A portfolio with no saved market is exported as US, and one without a saved symbol list
		// gets this default list.
		String marketStr=myPrefs.getString(portfolioTitle+"_MARKET", "US");
		
		String symbolsCache=myPrefs.getString(portfolioTitle+"_symbols", "GOOGL,MSFT,AMZN,INTC,ORCL,AAPL,IBM");
		
		//share,cost,fee
		String sharesStr=myPrefs.getString(portfolioTitle+"_STOCK_SHARES", "");
		String costStr=myPrefs.getString(portfolioTitle+"_STOCK_COST", "");
		String feeStr=myPrefs.getString(portfolioTitle+"_STOCK_FEE", "");
		
		String cashBalanceStr=myPrefs.getString(portfolioTitle+"_CASH_BALANCE", "");

		// The three tables are looked up by symbol below; a symbol missing from a table yields
		// null, which orZero turns into "0".
		Hashtable<String,String> tableShares=FinanceUtils.parseKeyValueMap(sharesStr);
		Hashtable<String,String> tableCost=FinanceUtils.parseKeyValueMap(costStr);
		Hashtable<String,String> tableFee=FinanceUtils.parseKeyValueMap(feeStr);

		String sharesStrDigital = sharesStr.replaceAll(",", "").replaceAll("0", "");
		String costStrDigital = costStr.replaceAll(",", "").replaceAll("0", "");
		
		String line=appendCsvValue("", "Title");
		line=appendCsvValue(line, portfolioTitle);
			content+=line+"\n";
			
		line=appendCsvValue("", "Market");
		line=appendCsvValue(line, marketStr);
			content+=line+"\n";
			
		line=appendCsvValue("", "Cash");
		line=appendCsvValue(line, orZero(cashBalanceStr));
			content+=line+"\n";
			
		line=appendCsvValue("", "Symbol");
		line=appendCsvValue(line, "Shares");
		line=appendCsvValue(line, "Cost/Sh");
		line=appendCsvValue(line, "Fee");
			content+=line+"\n";
		
		String[] symbolArr=symbolsCache.split(",");
		
		for(int i=0;i<symbolArr.length;i++){
			line=appendCsvValue("", orZero(symbolArr[i]));
			line=appendCsvValue(line, orZero(tableShares.get(symbolArr[i])));
			line=appendCsvValue(line, orZero(tableCost.get(symbolArr[i])));
			line=appendCsvValue(line, orZero(tableFee.get(symbolArr[i])));
			content+=line+"\n";
		}
		
		return content;
	}
	
	/**
	 * Maps null and "" to "0", so every exported cell has a value and import never meets an empty
	 * field between commas.
	 */
	private String orZero(String str){
		if(str==null||"".equals(str)){
			return "0";
		}
		return str;
	}
	
	private String exportQuotes(){
		String content="";
		
		SharedPreferences myPrefs=this.getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);

		// The saved quote CSV may be absent; it goes to FinanceUtils.parseCsvQuotes as null.
		String cache=myPrefs.getString(portfolioTitle+"_SAVED_QUOTES", null);
		
		String symbolsCache=myPrefs.getString(portfolioTitle+"_symbols", "GOOGL,MSFT,AMZN,INTC,ORCL,AAPL,IBM");
		
		// Each optional column is emitted only when its token occurs in this string. For the
		// default "snl1c1p2", "n", "l1", "c1" and "p2" are found, so Name, Price, Change and CHG%
		// appear.
		String functionCache=myPrefs.getString(portfolioTitle+"_function", "snl1c1p2");
		
		//share,cost,fee
		String sharesStr=myPrefs.getString(portfolioTitle+"_STOCK_SHARES", "");
		String costStr=myPrefs.getString(portfolioTitle+"_STOCK_COST", "");
		String feeStr=myPrefs.getString(portfolioTitle+"_STOCK_FEE", "");
		
		String cashBalanceStr=myPrefs.getString(portfolioTitle+"_CASH_BALANCE", "");

		Hashtable<String,String> tableShares=FinanceUtils.parseKeyValueMap(sharesStr);
		Hashtable<String,String> tableCost=FinanceUtils.parseKeyValueMap(costStr);
		Hashtable<String,String> tableFee=FinanceUtils.parseKeyValueMap(feeStr);

		String sharesStrDigital = sharesStr.replaceAll(",", "").replaceAll("0", "");
		String costStrDigital = costStr.replaceAll(",", "").replaceAll("0", "");
		
		String hasShareStr=FinanceUtils.hasNonZeroHolding(symbolsCache,tableShares);

		String hasCostStr=FinanceUtils.hasNonZeroHolding(symbolsCache,tableCost);
		
		//if cash exist
		if(!"".equals(cashBalanceStr.trim())){
			hasShareStr="YES";
		}

		//title
		content=appendQuotedField(functionCache.indexOf("n"), content, "Name");
		content=appendQuotedField(0, content, "Symbol");
		
		content=appendQuotedField(functionCache.indexOf("l1"), content, "Price");
		
		content=appendQuotedField(functionCache.indexOf("c1"), content, "Change");
		// appendQuotedField decodes "%25", so the header cell reads CHG%.
		content=appendQuotedField(functionCache.indexOf("p2"), content, "CHG%25");
		
		if("YES".equalsIgnoreCase(hasShareStr)){
			content=appendQuotedField(0, content, "Shares");
			content=appendQuotedField(0, content, "Mkt Value");
			content=appendQuotedField(0, content, "Day CHG");
			content=appendQuotedField(0, content, "Day CHG%");
		}
		if("YES".equalsIgnoreCase(hasCostStr))
			content=appendQuotedField(0, content, "Cost/Sh");
		if("YES".equalsIgnoreCase(hasShareStr)&&"YES".equalsIgnoreCase(hasCostStr)){
			content=appendQuotedField(0, content, "Orig. Cost");
			content=appendQuotedField(0, content, "Gain/Loss");
			content=appendQuotedField(0, content, "Gain/Loss%");
		}
			
		content=appendQuotedField(functionCache.indexOf("v"), content, "Volume");
		content=appendQuotedField(functionCache.indexOf("o"), content, "Open");
		content=appendQuotedField(functionCache.indexOf("g"), content, "Day Low");
		content=appendQuotedField(functionCache.indexOf("h"), content, "Day High");
		content=appendQuotedField(functionCache.indexOf("w"), content, "52 Week Range");
		content=appendQuotedField(functionCache.indexOf("j1"), content, "Mkt Cap");
		content=appendQuotedField(functionCache.indexOf("r"), content, "PE");
		content=appendQuotedField(FinanceUtils.indexOfDayToken(functionCache), content, "Div");
		content=appendQuotedField(functionCache.indexOf("y"), content, "Yield%");
		content=appendQuotedField(functionCache.indexOf("t1"), content, "Time");
		content=appendQuotedField(functionCache.indexOf("d1"), content, "Date");
		
		content+="\n";
			
		// Each row array is read by fixed position: 0 under Symbol, 1 under Name, 2 to 4 as price,
		// change and percent, and 5 to 15 for the trailing columns.
		List<String[]> list=FinanceUtils.parseCsvQuotes(cache,"US");
		
		String[] symbolArr=symbolsCache.split(",");
		
		String total="";
		
		String gainLossTotal="";
		String chgPeTotal="";
		String orgCost="";
		
		//quote rows
		for(int i=0;i<list.size();i++){
			
			String[] arr=list.get(i);
			
			String price=arr[2];
			String price_chg=arr[3];
			String price_chg_percent=arr[4];

			//the price field holds a percent value
			if(price!=null&&price.indexOf("%")!=-1){
				price_chg_percent=arr[2];
				price="1";
			}
			
			try{
				String row=appendQuotedField(functionCache.indexOf("n"), "", arr[1]);
				row=appendQuotedField(0, row, arr[0]);
				
				row=appendQuotedField(functionCache.indexOf("l1"), row, price);
				
				row=appendQuotedField(functionCache.indexOf("c1"), row, price_chg);
				row=appendQuotedField(functionCache.indexOf("p2"), row, price_chg_percent);
				
				String chgPe="";
				
				String sh="";
				String co="";
				String fe="";

				//the last rows belong to the portfolio symbols
				if(i>=list.size()-symbolArr.length){
					sh=FinanceUtils.trimZeroToEmpty(tableShares.get(symbolArr[i-(list.size()-symbolArr.length)]));
					co=FinanceUtils.trimZeroToEmpty(tableCost.get(symbolArr[i-(list.size()-symbolArr.length)]));
					fe=FinanceUtils.trimZeroToEmpty(tableFee.get(symbolArr[i-(list.size()-symbolArr.length)]));
				}
				
				//if has shares
				if("YES".equalsIgnoreCase(hasShareStr)){
					row=appendQuotedField(0, row, sh);
					String mktValue=FinanceUtils.multiplyToString(sh, price);
					
					// A share count starting with "-" blanks the market value cell; the value is
					// added to total only after this check.
					if(sh.startsWith("-")){
						mktValue="";
					}
					
					row=appendQuotedField(0, row, FinanceUtils.formatMoneyString(mktValue));
					// Running totals for market value and day change feed the Total row at the
					// end.
					total=FinanceUtils.addToRoundedSum(mktValue, total);
					chgPe=FinanceUtils.multiplyToString(sh, price_chg);
					price_chg_percent=FinanceUtils.formatPercentChange(mktValue, chgPe);
					price_chg=FinanceUtils.formatMoneyString(chgPe);
					
					//Day CHG
					row=appendQuotedField(0, row, price_chg);
					row=appendQuotedField(0, row, price_chg_percent);
					chgPeTotal=FinanceUtils.addToRoundedSum(chgPe, chgPeTotal);
				}
				
				if("YES".equalsIgnoreCase(hasCostStr)){
					row=appendQuotedField(0, row, FinanceUtils.trimZeroToEmpty(co));
				}

				//original cost and gain/loss
				if("YES".equalsIgnoreCase(hasShareStr)&&"YES".equalsIgnoreCase(hasCostStr)){
					
					// As with market value, a negative share count leaves the original cost cell
					// empty.
					String cost=FinanceUtils.absProductPlus(sh, co,fe);
					cost=sh.startsWith("-")?"":cost;
					
					String gainLoss=FinanceUtils.computeGainLoss(sh, co,price,fe);
					
					chgPe=FinanceUtils.computePercentOfValue(cost, gainLoss);
	
					row=appendQuotedField(0, row, FinanceUtils.formatMoneyString(cost));
					row=appendQuotedField(0, row, FinanceUtils.formatMoneyString(gainLoss));
					row=appendQuotedField(0, row, chgPe);
	
					// Original cost and gain/loss totals feed the final Gain/Loss% cell.
					orgCost=FinanceUtils.addToRoundedSum(cost, orgCost);
					gainLossTotal=FinanceUtils.addToRoundedSum(gainLoss, gainLossTotal);
				}

				row=appendQuotedField(functionCache.indexOf("v"), row, arr[5]);
				row=appendQuotedField(functionCache.indexOf("o"), row, arr[6]);
				row=appendQuotedField(functionCache.indexOf("g"), row, arr[7]);
				row=appendQuotedField(functionCache.indexOf("h"), row, arr[8]);
				row=appendQuotedField(functionCache.indexOf("w"), row, arr[9]);
				row=appendQuotedField(functionCache.indexOf("j1"), row, arr[10]);
				row=appendQuotedField(functionCache.indexOf("r"), row, arr[11]);
				
				row=appendQuotedField(FinanceUtils.indexOfDayToken(functionCache), row, arr[12]);
				
				row=appendQuotedField(functionCache.indexOf("y"), row, arr[13]);

				row=appendQuotedField(functionCache.indexOf("t1"), row, arr[14]);
				row=appendQuotedField(functionCache.indexOf("d1"), row, arr[15]);
				
				content+=row+"\n";
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		//handle cash position
		if(!"".equals(cashBalanceStr.trim())){
			total=FinanceUtils.addToRoundedSum(cashBalanceStr, total);
			
			content=appendQuotedField(functionCache.indexOf("n"), content, "");
			content=appendQuotedField(functionCache.indexOf("l1"), content, "");
			content=appendQuotedField(functionCache.indexOf("c1"), content, "");
			content=appendQuotedField(functionCache.indexOf("p2"), content, "");
			
			if("YES".equalsIgnoreCase(hasShareStr)){
				content=appendQuotedField(0, content, "Cash");
				content=appendQuotedField(0, content, FinanceUtils.formatMoneyString(cashBalanceStr));
			}
			
			content+="\n";
		}
		
		//total row
		content=appendQuotedField(functionCache.indexOf("n"), content, "");
		content=appendQuotedField(functionCache.indexOf("l1"), content, "");
		content=appendQuotedField(functionCache.indexOf("c1"), content, "");
		content=appendQuotedField(functionCache.indexOf("p2"), content, "");
		
		if("YES".equalsIgnoreCase(hasShareStr)){
			content=appendQuotedField(0, content, "Total");
			content=appendQuotedField(0, content, FinanceUtils.formatMoneyString(total));
			
			// A non-negative day change total gets an explicit "+" before formatting; a negative
			// one already starts with "-".
			if(!chgPeTotal.startsWith("-"))
				chgPeTotal="+"+chgPeTotal;
			
			content=appendQuotedField(0, content, FinanceUtils.formatMoneyString(chgPeTotal));
			content=appendQuotedField(0, content, FinanceUtils.formatPercentChange(total, chgPeTotal));
			
		}
		
		// An empty cell under Cost/Sh keeps the cost totals under Orig. Cost and Gain/Loss.
		if("YES".equalsIgnoreCase(hasCostStr)){
			content=appendQuotedField(0, content, "");
		}
		
		if("YES".equalsIgnoreCase(hasShareStr)){
			if("YES".equalsIgnoreCase(hasCostStr)){
				content=appendQuotedField(0, content, FinanceUtils.formatMoneyString(orgCost));
				content=appendQuotedField(0, content, FinanceUtils.formatMoneyString(gainLossTotal));
				content=appendQuotedField(0, content, FinanceUtils.percentOfRatio(orgCost, gainLossTotal));
			}
		}
		
		return content;
	}
	
	/**
	 * Parses a CSV in exportPortfolio's layout and stores it under the title found in the file.
	 * Returns false when the title has no value, on a read error, or when no portfolio title list
	 * exists yet.
	 */
	private boolean importPortfolio(String dir,String fileName){
		String newSymbols=null;
		String newSharesStr=null;
		String newCostStr=null;
		String newFeeStr=null;
		String newCash=null;
		String newMarket="";
		
		try{
			newSymbols="";
			newSharesStr="";
			newCostStr="";
			newFeeStr="";
			newCash="";
			
			File f=new File(dir);
	        
	        File f1=new File(f.getPath()+"/"+fileName);
	
			if(f1.exists()){
				BufferedReader br = new BufferedReader(new FileReader(f1));
				
				String line;
				while ((line = br.readLine()) != null) {
					// Lines are classified by prefix in any case, in this order, so a data row
					// whose symbol begins with "title", "market" or "cash" is taken as that
					// setting.
					if(line.toLowerCase().startsWith("title")){
							String lineArr[] = line.split(",");
							if(lineArr.length==1){
								this.errorMessage="Title is missing";
								br.close();
								return false;
							}
						importedTitle=lineArr[1].trim();
						continue;
					}
					if(line.toLowerCase().startsWith("market")){
						String lineArr[] = line.split(",");
						// A Market line with no value falls back to US, and a Cash line with no
						// value falls back to "0".
						if(lineArr.length==1)
							newMarket="US";
						else
							newMarket=lineArr[1].trim();
						continue;
					}
					if(line.toLowerCase().startsWith("cash")){
						String lineArr[] = line.split(",");
						if(lineArr.length==1)
							newCash="0";
						else
							newCash=lineArr[1].trim();
						continue;
					}
					//skip the column header line
					if(line.toLowerCase().startsWith("symbol")||line.toLowerCase().indexOf("symbol")!=-1){
						continue;
					}
	
					// Plain split: fields are not unquoted, matching exportPortfolio's unquoted
					// output.
					String lineArr[] = line.split(",");
					lineArr[0]=lineArr[0].trim();
					
					if("".equals(newSymbols))
						newSymbols=lineArr[0];
					else
						newSymbols=newSymbols+","+lineArr[0];
					
					// A row with only a symbol joins the symbol list but adds no share, cost or
					// fee entries. Example: "AAPL,10,150" adds "AAPL:10" to shares, "AAPL:150" to
					// cost and "AAPL:0" to fee.
					if(lineArr.length>1){
						String sharesStr="";
						String costStr="";
						String feeStr="";
						
						if(lineArr.length==2){
							sharesStr=lineArr[1].trim();
						}
						if(lineArr.length==3){
							sharesStr=lineArr[1].trim();
							costStr=lineArr[2].trim();
						}
						if(lineArr.length>=4){
							sharesStr=lineArr[1].trim();
							costStr=lineArr[2].trim();
							feeStr=lineArr[3].trim();
						}
						String temp="";
						if("".equals(sharesStr)){
							temp=lineArr[0]+":0";
						}else{
							temp=lineArr[0]+":"+sharesStr;
						}

						newSharesStr="".equals(newSharesStr)?temp
								.trim():newSharesStr+","+temp.trim();
						
						if("".equals(costStr)){
							temp=lineArr[0]+":0";
						}else{
							temp=lineArr[0]+":"+costStr;
						}

						newCostStr="".equals(newCostStr)?temp
								.toString():newCostStr+","+temp.toString();
						
						if("".equals(feeStr)){
							temp=lineArr[0]+":0";
						}else{
							temp=lineArr[0]+":"+feeStr;
						}

						newFeeStr="".equals(newFeeStr)?temp.toString()
								:newFeeStr+","+temp.toString();
					}
				}
				br.close();
			}

		} catch (IOException e) {
			e.printStackTrace();
			this.errorMessage="Cannot read the file";
			return false;
		}

		SharedPreferences myPrefs=this.getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
        
		String portfolioTitlesCache=myPrefs.getString("MY_PORTFOLIO_TITLES_KEY", null);
		
		// Nothing is written unless a title list already exists in preferences.
		if(portfolioTitlesCache==null)
			return false;
		
		//add the imported title to the list if it is not there yet
		if(!Arrays.asList(portfolioTitlesCache.split(",")).contains(importedTitle)){
			portfolioTitlesCache=portfolioTitlesCache+","+importedTitle;
		}
		
		SharedPreferences.Editor editor = myPrefs.edit();

		editor.putString("MY_PORTFOLIO_TITLES_KEY", portfolioTitlesCache);

		editor.putString(importedTitle+"_symbols", newSymbols);
		editor.putString(importedTitle+"_STOCK_SHARES", newSharesStr);
		editor.putString(importedTitle+"_STOCK_COST", newCostStr);
		editor.putString(importedTitle+"_STOCK_FEE", newFeeStr);
		editor.putString(importedTitle+"_CASH_BALANCE", newCash);
		editor.putString(importedTitle+"_MARKET", newMarket);
		// commit writes synchronously, so the values are stored before the caller finishes the
		// activity.
		editor.commit();
		
		return true;
	}
	
	/**
	 * Joins all lines with no separator. Returns "" when the file is missing or reading fails,
	 * which the XML import treats as nothing to import.
	 */
	private String readFile(String dir,String fileName){
		String content="";
		try {
			File f=new File(dir);
	        
	        File f1=new File(f.getPath()+"/"+fileName);
	
			if(f1.exists()){
				BufferedReader br = new BufferedReader(new FileReader(f1));
				
				String line;
				while ((line = br.readLine()) != null) {
					content=content+line;
				}
				br.close();
			}
	    	    
		} catch (IOException e) {
			e.printStackTrace();
		}
	
		return content;
	}
	
	public static boolean writeFile(String dir,String fileName,String content){
		try {
	        File f=new File(dir);
	        // mkdir creates only the last path level, such as "user" under an existing cache
	        // directory.
	        if(!f.exists()){
	        	f.mkdir();
	        }
	        
	        File f1=new File(f.getPath()+"/"+fileName);
	
	        if(!f1.exists()&&f.exists()){
	        	f1.createNewFile();
	        }
	
			// FileWriter replaces any existing content. The method returns true only after a full
			// write, and false when the file cannot be created or written or an IOException
			// occurs.
			if(f1.exists()&&f1.canWrite()){
				BufferedWriter bw=new BufferedWriter(new FileWriter(f1));
		
				bw.write(content);
		
				bw.close();
				
				return true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        // The action bar's home button behaves like the back button.
	        case android.R.id.home:
	        	onBackPressed();
	            return true;
	    }
	    return super.onOptionsItemSelected(item);
	}
}
