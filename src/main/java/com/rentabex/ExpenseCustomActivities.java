/*
 * Lets the user pick an account, a date range and an income/expense filter. It then either returns
 * an SQL where clause and a description to the caller, or deletes the matching expense_report rows
 * after the user confirms. The range ends are kept as year/month/day fields. Two DatePickerDialogs
 * edit them through one shared listener, and dateTarget tells the listener which end to write. The
 * fields are shown as text, and both buttons parse that text back into GMT-midnight millisecond
 * bounds. The account comes from the intent extra or from the ExpenseAccountList result.
 */
package com.rentabex;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 按日期范围和收支类型设置自定义搜索条件，返回查询条件或删除符合条件的记录
 *
 */
public class ExpenseCustomActivities extends Activity{
    private Context hostContext = this;
    private TextView startDateText;
	private TextView endDateText;
	private TextView accountLabel;
	private RadioButton expenseRadio;
	private RadioButton incomeRadio;

	/**
	 * Replaced in onCreate by the "account" extra, and reset to this default when the extra is
	 * missing or empty.
	 */
	private String accountName = "Personal Expense";
	/**
	 * Set to 0 (start) or 1 (end) by the date buttons just before showDialog, so the shared
	 * listener knows which fields to overwrite.
	 */
	int dateTarget = 0;
	/**
	 * Months are zero-based, as Calendar and DatePicker give them.
	 */
	private int startYear, startMonth, startDay;
	private int endYear, endMonth, endDay;

    private DatePickerDialog.OnDateSetListener dateListener =
            new DatePickerDialog.OnDateSetListener() {

        // The picker hands back a zero-based month, which is stored as-is and padded only when it
        // is displayed.
        public void onDateSet(DatePicker view, int year,
                int month, int day) {
        	switch (dateTarget) {
				case 0:
					startYear = year;
					startMonth = month;
					startDay = day;
					break;
				case 1:
					endYear = year;
					endMonth = month;
					endDay = day;
					break;
			}
           
            updateDateTexts();
        }
    };
    
    /**
     * executeSql
     * @param sql
     * @return true: the statement was executed
     */
    private boolean executeSql(String sql){
        // Opens its own database and closes it again whether or not execSql throws. It returns
        // true only when execSql completes without an exception.
        boolean retValue = false;

        final ExpenseDatabase db = new ExpenseDatabase(this);
        db.open();
		try {
			db.execSql(sql);
			retValue = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.close();

		return retValue;
    }
    
    private void updateDateTexts(){
    	// Maps a zero-based month to two digits, but the day is not padded. For example, 2024, 2,
    	// 5 shows as "2024-03-5". The "yyyy-MM-dd" parser still accepts a single-digit day,
    	// because the fields are separated by "-".
    	String[] s = new String[] {"01", "02", "03", "04", "05", "06",
    		    "07", "08", "09", "10", "11", "12"};
        startDateText.setText(
                new StringBuilder()
                        // Month is 0 based so add 1
                        .append(startYear).append("-")
                        .append(s[startMonth]).append("-")
                        .append(startDay));
        endDateText.setText(
                new StringBuilder()
                        // Month is 0 based so add 1
                        .append(endYear).append("-")
                        .append(s[endMonth]).append("-")
                        .append(endDay));
    }
    
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Apply color attributes
        FinanceUtils2.applyActivityTheme(this, true);
        
		//get the account name
	    final Intent intent = getIntent();
	    accountName = intent.getStringExtra("account");
	    // A missing or empty extra falls back to the default account.
	    if(accountName == null || "".equals(accountName))
	    	accountName = "Personal Expense";
	    
		setContentView(R.layout.expense_custom_actions);
		setTitle("Search");
		
        accountLabel = (TextView) findViewById(R.id.currentAccount);
        accountLabel.setText(accountName);
    	ImageButton button = (ImageButton) findViewById(R.id.chooseAccountButton);
    	Bitmap icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_dropdown);  
    	button.setImageBitmap(icon);
    	button.setOnClickListener(new View.OnClickListener() {  
    		@Override
    		public void onClick(View v) {
		        final Intent intent = new Intent(hostContext, ExpenseAccountList.class);
		        // Request 0. The chosen account arrives in onActivityResult.
		        startActivityForResult(intent, 0);
    		}  
    	});  

	    //choose start date
    	button = (ImageButton) findViewById(R.id.startDateButton);
    	icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_dropdown);  
    	button.setImageBitmap(icon);
    	button.setOnClickListener(new View.OnClickListener() {  
            @Override
            public void onClick(View v) {
                 dateTarget = 0;
                 // The first call builds the dialog in onCreateDialog. Later calls reuse it, and
                 // onPrepareDialog resets its date.
                 showDialog(0);
            }  
        });  
        
        startDateText = (TextView) findViewById(R.id.startDateText);
        endDateText = (TextView) findViewById(R.id.endDateText);

        //choose end date
        button = (ImageButton) findViewById(R.id.endDateButton);
        // Reuses the bitmap decoded for the start-date button.
        button.setImageBitmap(icon);
        button.setOnClickListener(new View.OnClickListener() {  
            @Override
            public void onClick(View v) {
                 dateTarget = 1;
                 showDialog(1);
            }  
        });  
        
        // get the current date
        final Calendar c = Calendar.getInstance();
        // The default range runs from the same calendar day one year earlier through today.
        startYear = c.get(Calendar.YEAR)-1;
       	startMonth = c.get(Calendar.MONTH);
        startDay = c.get(Calendar.DAY_OF_MONTH);
        endYear = c.get(Calendar.YEAR);
        endMonth = c.get(Calendar.MONTH);
        endDay = c.get(Calendar.DAY_OF_MONTH);

        updateDateTexts();
        
        Button btn = (Button) findViewById(R.id.cancelCustomButton);
        btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Cancel still returns the account, so the caller can keep whatever account was
				// chosen here.
				final Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("account", accountName);
				intent.putExtras(bundle);
				setResult(RESULT_CANCELED, intent);
				finish();
	           
			} 
            
        });
        
        //CHECK
        btn = (Button) findViewById(R.id.checkCustomButton);
        btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				try {
					expenseRadio = (RadioButton)findViewById(R.id.expenseRadioButton);
					incomeRadio = (RadioButton)findViewById(R.id.incomeRadioButton);
		            
					final Intent intent = new Intent();
		            Bundle bundle = new Bundle();
		            bundle.putString("account", accountName);
		            
		            // Single quotes are doubled so the name stays inside the SQL literal. For
		            // example, Bob's becomes 'Bob''s'.
		            String whereClause = "account='"+accountName.replace("'", "''")+"'";
		            SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd", Locale.US);
		            // ExpenseNewTransaction stores each day as its midnight in GMT
		            formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
					// Parses to midnight GMT at the start of the chosen day, in milliseconds.
					Date date = formatter.parse(startDateText.getText().toString()); 
					// For example, "2024-03-5" parses to 1709596800000, which is midnight GMT on
					// that day.
					long start_data = date.getTime();
					String activityDesc = "Income&Expense";
					
					//set expense time of the beginning of the day as the threshold
					date = formatter.parse(endDateText.getText().toString()); 
					long end_data = date.getTime();
					// Selects records from the start day's midnight up to and including the end
					// day's midnight.
					whereClause = whereClause+" and expensed>="+start_data+" and expensed<="+end_data;
		            
		            // If neither radio is checked, no category condition is added and the
		            // description stays "Income&Expense".
		            if(expenseRadio.isChecked()){
			            whereClause = whereClause+" and category!='Income'";
			            activityDesc = "Expense";
		            }
		            if(incomeRadio.isChecked()){
			            whereClause = whereClause+" and category='Income'";	
			            activityDesc = "Income";
		            }
		            
		            // Reformatting pads the day, so the description reads, for example, "Expense:
		            // 2024-03-05 - 2024-03-05".
		            activityDesc +=  ": " + formatter.format(new Date(start_data))+" - "+formatter.format(new Date(end_data));
		            
		            // The caller reads "whereClause" and "activityDesc" under RESULT_OK, along
		            // with the account.
		            bundle.putString("whereClause", whereClause);
		            bundle.putString("activityDesc", activityDesc);
		            intent.putExtras(bundle);
		            setResult(RESULT_OK, intent);
		            finish();
				}catch (Exception e) {
					// A parse failure only logs here. No result is set and the activity stays
					// open.
					e.printStackTrace();
				}
	           
			} 
            
        });
		
        //DELETE
        btn = (Button) findViewById(R.id.deleteCustomButton);
        btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				try {
					expenseRadio = (RadioButton)findViewById(R.id.expenseRadioButton);
					incomeRadio = (RadioButton)findViewById(R.id.incomeRadioButton);
					
					// Builds the same clause as the check button, so any change to the filter must
					// be made in both places.
					String whereClause = "account='"+accountName.replace("'", "''")+"'";
		            SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd", Locale.US);
		            // ExpenseNewTransaction stores each day as its midnight in GMT
		            formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
					Date date = formatter.parse(startDateText.getText().toString()); 
					long start_data = date.getTime();
					String activityDesc = "Income&Expense";
					
					//set expense time of the beginning of the day as the threshold
					date = formatter.parse(endDateText.getText().toString()); 
					long end_data = date.getTime();
					whereClause = whereClause+" and expensed>="+start_data+" and expensed<="+end_data;
		            
		            if(expenseRadio.isChecked()){
			            whereClause = whereClause+" and category!='Income'";
			            activityDesc = "Expense";
		            }
		            if(incomeRadio.isChecked()){
			            whereClause = whereClause+" and category='Income'";	
			            activityDesc = "Income";
		            }
		            activityDesc +=  ": " + formatter.format(new Date(start_data))+" - "+formatter.format(new Date(end_data));
		            
		            // Built now but run only from okDeleteListener. The activity stays open after
		            // the delete.
		            final String sql = "DELETE from expense_report where "+whereClause; 
		            DialogInterface.OnClickListener okDeleteListener = new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialogInterface, int whichButton) {
					        // Reports the outcome of executeSql. Rows matching the clause are
					        // deleted only after OK is pressed.
					        if(executeSql(sql)){
					        	Toast.makeText(hostContext, "Delete the records successfully.", Toast.LENGTH_LONG).show();
					        }
					        else{
					        	Toast.makeText(hostContext, "Cannot delete the records.", Toast.LENGTH_LONG).show();
					        }
						}
					};
		            FinanceUtils.createAlertDialog(hostContext, null, "Delete Confirm?", 
		            		android.R.drawable.ic_dialog_alert, "Do you want to delete the following records: "+ activityDesc,
		            		"OK", okDeleteListener, "Cancel", null).show(); 
		            
				}catch (Exception e) {
					e.printStackTrace();
				}
			} 
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// the account that ExpenseAccountList (request 0) answers with
		if (resultCode == RESULT_OK && data != null) {
			accountName = data.getStringExtra("account");
			accountLabel.setText(accountName);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The dialog ids match the dateTarget values. Each dialog starts from the fields of the
		// end it edits.
		switch (id) {
		case 0:
	        return new DatePickerDialog(this,
	                dateListener,
	                startYear, startMonth, startDay);
		case 1:
	        return new DatePickerDialog(this,
	                dateListener,
	                endYear, endMonth, endDay);
		}
           
        // Any other id has no dialog.
        return null;
    }

	@Override
    protected void onPrepareDialog(int id, Dialog dialog) {
		// A reused dialog would otherwise still show the date it held when it was last closed, so
		// this reloads the current fields into it.
		switch (id) {
		case 0:
			((DatePickerDialog) dialog).updateDate(startYear, startMonth, startDay);
			break;
		case 1:
			((DatePickerDialog) dialog).updateDate(endYear, endMonth, endDay);
			break;
		}
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // The action-bar home icon behaves like Back, which finishes without setting a result.
	    if(item.getItemId()==android.R.id.home){
	    	// app icon in action bar clicked; go back
	    	onBackPressed();
	    	return true;
	    }
	    else{
	    	return super.onOptionsItemSelected(item);
	    }
	}
}
