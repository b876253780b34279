/*
 * Lets the user export one account's transactions to a CSV file in a rentabex folder, mail that
 * file through an app chooser, or import rows from a CSV file in the same folder into the account.
 * The account name comes from the launching intent and gives the file its name, the account plus
 * ".csv". Export and mail both build the CSV with buildAccountCsv and write it with writeTextFile,
 * and mail sends only after the write succeeds. Import lists the folder and keeps the picked name
 * in selectedFile. On OK it parses that file into expense_report rows, then opens
 * ExpenseAccountActivities for the same account.
 */
package com.rentabex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ExpenseExport extends Activity {
	
	/**
	 * Set from the "account" intent extra in onCreate; it names the CSV file and filters the
	 * export query, and it is stored on every imported row.
	 */
	String accountName = "";
	Context context = this;
	/**
	 * Static, so the latest export text is shared by all instances; buildAccountCsv overwrites it
	 * on each call.
	 */
	private static String exportedData = "";
	/**
	 * File name picked in the import dialog, relative to the rentabex folder; it stays empty until
	 * the dialog opens with at least one file.
	 */
	private String selectedFile = "";
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FinanceUtils2.applyActivityTheme(this, true);
        setTitle("Export and Email");
        setContentView(R.layout.activity_export);

        Intent i = getIntent();		
	    accountName = i.getStringExtra("account");
	    final String fileName = accountName + ".csv";
	    
	    TextView tv = (TextView)findViewById(R.id.label_export);
	    tv.setText(tv.getText().toString() + "/sdcard/rentabex/" + fileName);
	    
	    tv = (TextView)findViewById(R.id.textView_name);
	    tv.setText(tv.getText().toString() + fileName);
	    
        
	    Button exportExcel = (Button)findViewById(R.id.button_export_excel);
	    exportExcel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The CSV is rebuilt from the database on each press, and writeTextFile replaces
				// any earlier file of the same name.
				if(ExpenseExport.writeTextFile("sdcard/rentabex", fileName, ExpenseExport.getExportedData(ExpenseExport.this))){
					Toast.makeText(context, "Export the data to SD card successfully.", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(context, "Cannot export the data to SD card.", Toast.LENGTH_LONG).show();					
				}
			}
		});
        
	    Button sendMail = (Button)findViewById(R.id.button_export_mail);
	    sendMail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ExpenseExport.writeTextFile("sdcard/rentabex", fileName, ExpenseExport.getExportedData(ExpenseExport.this))){
					Intent sendIntent = new Intent(Intent.ACTION_SEND);
					sendIntent.setType("text/plain");
					sendIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "" });
					sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Expense Manager:" + fileName);
					sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Send the expense/income transactions as attachment to your email box");
					// This attaches the file that writeTextFile has just written, through the
					// FileProvider that covers the rentabex folder.
					sendIntent.putExtra(android.content.Intent.EXTRA_STREAM, FileProvider.getUriForFile(ExpenseExport.this, getPackageName() + ".fileprovider", new File("sdcard/rentabex/" + fileName)));
					// The read grant lets the receiving app open the content URI.
					sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					startActivity(Intent.createChooser(sendIntent, "Send mail..."));
				}
			}
		});
	    
	    Button importCSV = (Button)findViewById(R.id.button_import_csv);
	    importCSV.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(ExpenseExport.importFile(ExpenseExport.this, "sdcard/rentabex/" + ExpenseExport.getSelectedFile(ExpenseExport.this))){
							Toast.makeText(context, "import the data from SD card successfully.", Toast.LENGTH_LONG).show();
							Intent activities = new Intent(context, ExpenseAccountActivities.class);
			                 Bundle b = new Bundle();
			                 b.putString("account", accountName);  // account selection will be the account name
			                 activities.putExtras(b);
			                 startActivity(activities);
						}else{
							Toast.makeText(context, "Cannot import the data from SD card.", Toast.LENGTH_LONG).show();					
						}
					}
				};
			    // May be null when the folder is missing or cannot be listed; then the title stays
			    // "No file found!".
			    String[] choices = ExpenseExport.listSdFiles(ExpenseExport.this, "sdcard/rentabex");
			    String title = "No file found!";
			    if(choices != null && choices.length != 0){
			    	title = "Data from selected file will be added to the current account without changing the existing data.";
			    	// Preselecting the first entry matches the checked index 0 below, so pressing
			    	// OK without touching the list imports that file.
			    	ExpenseExport.setSelectedFile(ExpenseExport.this, choices[0]);
			    }
			    AlertDialog.Builder alert = new AlertDialog.Builder(context);
		        alert.setTitle(title);
			    alert.setSingleChoiceItems(choices, 0, new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ExpenseExport.setSelectedFile(ExpenseExport.this, choices[which]);
					}
				});
		        alert.setPositiveButton("OK", listener);
		        alert.setNegativeButton("Cancel", null);	        
		        alert.show();
			}
		});
    }
    
    /**
     * Returns bare entry names, not full paths, or null when the path is not a readable directory
     * or listing throws.
     */
    private String[] listFiles(String path) {
    	try{
    		File F = new File(path);
    		return F.list();
    	}catch(Exception ex){
    		ex.printStackTrace();
    		return null;
    	}
	}

    private String buildAccountCsv(){
		// single quotes are doubled so the name stays inside the SQL literal
		String strSql = "account='" + String.valueOf(accountName).replace("'", "''") + "'";
		
		ArrayList<String> args = new ArrayList<String>();
		
		ExpenseDatabase expdb = new ExpenseDatabase(this);
		
		exportedData = ExpenseAccountActivities.getCsvData(expdb, strSql, args, true);
		
		return exportedData;
	}
    
    /**
     * Returns true when the file does not exist, since nothing is read. Any exception, such as a
     * bad date, stops reading and returns false, while rows already inserted stay in the table.
     */
    private boolean importCsv(String tempFileName){
		boolean ret = true;
		String tempStr ="";
		
		ExpenseDatabase database = new ExpenseDatabase(this);
		database.open();
		
		try{
			File tempDataFile = new File(tempFileName) ;
			if(tempDataFile.exists()){
				 BufferedReader br =new BufferedReader(new FileReader(tempDataFile));
				 try{
				
				 while((tempStr=br.readLine())!= null){
					 // skip the header line
					 if(!tempStr.toLowerCase().startsWith("date")){
						 // A plain comma split with no quote handling; String.split also drops
						 // trailing empty fields, so "2024-01-05,-12.50,,," gives length 2.
						 String[] arTempStr = tempStr.split(",");
						 
						 // Lines with fewer than two fields, such as blank lines, are skipped
						 // silently.
						 if(arTempStr != null && arTempStr.length >= 2 ){
							 String date= "";
							 String subCategory= "";
							 String category= "";
							 
							 String payment = "";
							 String reference = "";
							 String tag = "";
							 String memo = "";
							 String amount ="";
							 
							 // Columns are date, amount, category, sub-category, payment, memo,
							 // tag, reference; missing columns stay empty.
							 date = arTempStr[0].trim();
							 amount = arTempStr[1].trim();
							 if (amount != null)
								 amount = amount.replaceAll(",", "");
							 if(arTempStr.length > 2){
								 String tempCategory = arTempStr[2].trim();
								 if(!"".equals(tempCategory))
									 category = AccountQuery.formatCategory(tempCategory);
								 else
									 category = "";
							 }
							 if(arTempStr.length > 3){
	
								 String tempsubCategory = arTempStr[3].trim();
								 if(!"".equals(tempsubCategory))
									 subCategory = AccountQuery.formatCategory(tempsubCategory);
								 else
									 subCategory = "";
							 }
						
							 if(arTempStr.length > 4){
								 String tempPayment = arTempStr[4].trim();
								 if(!"".equals(tempPayment))
								 {
									 tempPayment = tempPayment.toLowerCase();
									 // Example: "CASH" becomes "Cash"; the empty check above keeps
									 // substring from failing.
									 payment = tempPayment.substring(0,1).toUpperCase() + tempPayment.substring(1);
								 }
								 else{
									 payment = "";
								 }
							 }
							
							 if(arTempStr.length > 5){
								 if(!"".equals(arTempStr[5].trim()))
									 memo = arTempStr[5].trim();
								 else
									 memo = "";
							 }
							 if(arTempStr.length > 6){
								 if(!"".equals(arTempStr[6].trim()))
									 tag = arTempStr[6].trim();
								 else
									 tag = "";
							 }
							 if(arTempStr.length > 7){
								 if(!"".equals(arTempStr[7].trim()))
									 reference = arTempStr[7].trim();
								 else
									 reference = "";
							 }
							 
							 if("".equals(category))
								 category = "Uncategorized";
							 
							 // negative amounts are expenses, everything else is income
							 if(amount.startsWith("-")){
								 // Example: "-12.50" is stored as "12.50" with its category, while
								 // "30" is stored under Income with no sub-category, replacing any
								 // category in the file.
								 amount = amount.replace("-", "");
							 }
							 else{
								 category = "Income";
								 subCategory = "";
							 }
							 
							SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
							// each day as its midnight in GMT, as ExpenseNewTransaction stores it
							fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
							 // Text that does not parse as yyyy-MM-dd throws here and ends the
							 // whole import.
							 Date d1 = fmt.parse(date);
							 // Import time, passed after the transaction date to
							 // expenseReportValues.
							 long d2 = System.currentTimeMillis();
							 ContentValues rcd = database.expenseReportValues(accountName, amount, category, subCategory, payment,
									 			memo, tag, reference, d1.getTime(), d2);
							 
							 database.insert("expense_report", rcd);		 
						 }
					 }
				 }		 		
				 }finally{
					 br.close();
				 }
			}
		}catch(Exception ex){
			ex.printStackTrace();
			ret = false;
		}
		// Reached on success and on failure because the catch does not rethrow; the reader was
		// already closed by the inner finally.
		database.close();
		
		return ret;
	}
    
    /**
     * mkdir creates only the last directory level, and FileWriter truncates any existing content.
     * Returns true only once the text is written; it returns false when the file cannot be created
     * or written or an IOException occurs.
     */
    public static boolean writeTextFile(String ADirPath, String AFilename, String text){
    	
		try{
			File F = new File(ADirPath);
			if(!F.exists()){
				F.mkdir();
			}
			File myFile = new File(F.getPath() + "/" + AFilename);
			if(!myFile.exists() && F.exists() )
				myFile.createNewFile();
		
			if(myFile.exists() && myFile.canWrite()){
				BufferedWriter bf = new BufferedWriter(new FileWriter(myFile));
				try{
					bf.write(text);
				}finally{
					bf.close();
				}
				return true;
			}
			
		}catch(IOException e){				
			e.printStackTrace();
			
		}
		return false;
	}
	
	/**
	 * Each static helper forwards to the matching private member of the given activity.
	 */
	static boolean importFile(ExpenseExport mainActivity, String fileName){
		return mainActivity.importCsv(fileName);		
	}
	
	static String getExportedData(ExpenseExport mainActivity){
		return mainActivity.buildAccountCsv();		
	}
	
	static String[] listSdFiles(ExpenseExport mainActivity, String path){
		return mainActivity.listFiles(path);
	}
	
	static String getSelectedFile(ExpenseExport mainActivity){
		return mainActivity.selectedFile;
	}
	
	static void setSelectedFile(ExpenseExport mainActivity, String fileName){
		mainActivity.selectedFile = fileName;
	}

	/**
	 * The home (up) button acts like back and closes this screen; other items get the default
	 * handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
