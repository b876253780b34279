/*
 * Collects one expense or income transaction in a form and writes it to the expense_report table
 * through ExpenseDatabase. A save either inserts a new row or updates the row whose id arrives in
 * the "rowId" extra. onCreate reads the launching intent's extras ("account", "category",
 * "fromWhere" and, when editing, the stored field values), fills in defaults, and wires each
 * picker button to a list activity started for a result. onActivityResult copies the chosen
 * account, category or payee back into the form by request code, and the date picker writes into
 * the shared year, month and day fields. Save and delete open the database, act, close it, then
 * finish with RESULT_OK carrying the transaction date in milliseconds and the account; a
 * successful save also starts BalanceUpdateTask to recompute that account's balance off the UI
 * thread.
 */
package com.rentabex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

public class ExpenseNewTransaction extends Activity {

	/**
	 * Kept as a field so the anonymous listeners, where this refers to the listener, can pass the
	 * activity as the Context for intents and dialogs.
	 */
	private Context context = this;
	
	/**
	 * Created in onCreate; the save and delete handlers open it just before their query and close
	 * it right after.
	 */
	private ExpenseDatabase database;
	
    /**
     * Date currently chosen for the transaction. Month is zero-based as in Calendar, so these
     * values go straight into DatePickerDialog and are shifted by one only for display.
     */
    private int year;
    private int month;
    private int day;

    private TextView dateText;
    private TextView accountText;
    private TextView payeeText;
    private TextView categoryText;
    private EditText amountEdit;
    private EditText descriptionEdit;
    private EditText referenceEdit;
    /**
     * Order matters: the spinner position is the index into this array, income transactions
     * preselect index 1 (Check), and edit mode looks up the stored method's index here.
     */
    private String[] paymentMethods = { "Cash", "Check", "Credit Card", "Debit",
    		"Electronic Transfer" };
    private Spinner paymentSpinner;
    
    /**
     * Account the transaction belongs to. onCreate replaces it with the "account" extra and the
     * save handler with the account text, and the save, cancel and delete results all return it.
     */
    private String account = "Personal Expense";

    // the callback received when the user sets the date in the dialog
    
    private DatePickerDialog.OnDateSetListener dateSetListener =
		new DatePickerDialog.OnDateSetListener() {
	
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// The picked values are stored before the text is refreshed, because the save
				// handler parses the displayed text rather than these fields.
				ExpenseNewTransaction.this.year = year;
				ExpenseNewTransaction.this.month = month;
				ExpenseNewTransaction.this.day = day;
				updateDateText();
			}
		};
		
	/**
	 * Builds year-month-day without zero padding, so month index 0 and day 7 produce the segments
	 * 1 and 7; the save handler later parses this text with the yyyy-MM-dd pattern.
	 */
	private void updateDateText() {
		dateText.setText(new StringBuilder().append(year).append("-")
				.append(month + 1) // Month is 0 based so add 1
				.append("-").append(day));
	}
	
	/**
	 * Routes a picker's result by the request code it was started with: 0 is the account list, 1
	 * the category list (from the category button or the menu), and 3 the payee list, while 2
	 * restores the whole form from the returned extras. Any result other than RESULT_OK leaves the
	 * form unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Each value starts empty and paymentMethod starts at 0, so a result without an intent or
		// extras still has defined values to work with.
		String category = "", account = "", date = "", amount = "", description = "", payee = "";
		int paymentMethod = 0;
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				category = bundle.getString("category");
				account = bundle.getString("account");
				date = bundle.getString("date");
				paymentMethod = bundle.getInt("paymentMethod");
				amount = bundle.getString("amount");
				description = bundle.getString("description");
				payee = bundle.getString("payee");
			}
		}
		
		switch (requestCode) {
		case 0:
			if (Activity.RESULT_OK == resultCode) {
				accountText.setText(account);
			}
			break;
		case 1:
			if (Activity.RESULT_OK == resultCode) {
				categoryText.setText(category);
			}
			break;
		case 2:
			if (Activity.RESULT_OK == resultCode) {
				accountText.setText(account);
				categoryText.setText(category);
				dateText.setText(date);
				amountEdit.setText(amount);
				descriptionEdit.setText(description);
				// paymentMethod is a position in paymentMethods, not the method's text.
				paymentSpinner.setSelection(paymentMethod);
			} 
			break;
		case 3:
			if (Activity.RESULT_OK == resultCode) {
				payeeText.setText(payee);
			}
			break;
		}
	}
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		FinanceUtils2.applyActivityTheme(this, true);
        setTitle("New Transaction");
        // Keeps the keyboard closed when the form opens, so the whole form is visible until a
        // field is tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        database = new ExpenseDatabase(this);  
        
        account = getIntent().getStringExtra("account");
        String fromWhere = getIntent().getStringExtra("fromWhere");
        // A missing or empty account extra falls back to the default account name.
        if (account == null || "".equals(account)) {
			account = "Personal Expense";
		}
        
        setContentView(R.layout.expense_new_transaction);
        
        // capture our View elements
        dateText = (TextView) findViewById(R.id.dateText);
        ImageButton dateButton = (ImageButton) findViewById(R.id.dateButton);
        Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.list_img); 
		dateButton.setImageBitmap(image);

        // add a click listener to the button
        dateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Id 1 is the date picker; onCreateDialog builds it, and onPrepareDialog resets it
                // to the stored date every time it is shown.
                showDialog(1);
            }
        });
        
        accountText = (TextView) findViewById(R.id.accountText);   
        accountText.setText(account);
        ImageButton accountButton = (ImageButton) findViewById(R.id.accountButton);
        image = BitmapFactory.decodeResource(getResources(), R.drawable.list_img); 
        accountButton.setImageBitmap(image);
		accountButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, ExpenseAccountList.class);
				startActivityForResult(intent, 0);
			}
		});

		// Changing the account is offered only when editing an existing row (fromWhere is Edit or
		// EditActivity, compared case-insensitively); a new transaction keeps the account it was
		// opened for.
		if ("Edit".equalsIgnoreCase(fromWhere) || "EditActivity".equalsIgnoreCase(fromWhere)) {
			accountButton.setVisibility(View.VISIBLE);
		} else {
			accountButton.setVisibility(View.GONE);
		}
        
        // Final so the button listeners below can capture it. A value starting with Income
        // switches the form to income mode: the income category list, green category text, a Payer
        // label and Check as the default payment method.
        final String category = getIntent().getStringExtra("category");
        categoryText = (TextView) findViewById(R.id.categoryText);   
        ImageButton categoryButton = (ImageButton) findViewById(R.id.categoryButton);
        image = BitmapFactory.decodeResource(getResources(), R.drawable.list_img); 
        categoryButton.setImageBitmap(image);
		categoryButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (category != null && category.startsWith("Income")) {
					startActivityForResult(new Intent(context, ExpenseIncomeCategoryList.class), 1);
				} else {
					startActivityForResult(new Intent(context, ExpenseCategoryExpandableList.class), 1);
				}
			}
		});
		
		if (category != null && category.startsWith("Income")) {
			categoryText.setText(category);
			categoryText.setTextColor(Color.parseColor("#088A08"));
		}
		
		payeeText = (TextView) findViewById(R.id.payeeText);   
        ImageButton payButton = (ImageButton) findViewById(R.id.payButton);
        image = BitmapFactory.decodeResource(getResources(), R.drawable.list_img); 
        payButton.setImageBitmap(image);
        
        TextView propLabel = (TextView) findViewById(R.id.payLabel);   
        if (category != null && category.startsWith("Income")) {
        	propLabel.setText("Payer: ");
        } else {
        	propLabel.setText("Payee: ");
        }
		payButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, ExpensePayList.class);
				Bundle bundle = new Bundle();
				// The payee list receives the launching category under the key categoryDisplay.
				bundle.putString("categoryDisplay", category);
				intent.putExtras(bundle);
				startActivityForResult(intent, 3);
			}
		});
				
        // get the current date
        final Calendar c = Calendar.getInstance();
        // Defaults the date to today. The edit block at the end of onCreate overwrites only the
        // displayed date text, not these fields.
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        
        // display the current date
        updateDateText();
		
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, 
                   R.layout.expense_custom_spinner, paymentMethods);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        paymentSpinner = (Spinner) findViewById(R.id.paymentSpinner); 
        paymentSpinner.setAdapter(adapter);
        paymentSpinner.setSelection(0);
        if (category != null && category.startsWith("Income")) {
			paymentSpinner.setSelection(1);
		}
                
        amountEdit = (EditText) findViewById(R.id.amountEdit);  

        descriptionEdit = (EditText) findViewById(R.id.descriptionEdit);  
        referenceEdit = (EditText) findViewById(R.id.referenceEdit);  
        
        // add a click listener to the button
        Button saveButton = (Button) findViewById(R.id.saveButton);
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	try {
            		// validates that the amount is a number; grouping commas are dropped on save
            		new Double(amountEdit.getText().toString().replaceAll(",", ""));
            	} catch (Exception e) {
            		// Input such as 12a fails the number check and stops here before the database
            		// is touched.
            		AlertDialog alert = FinanceUtils.createAlertDialog(
            				context, null, "Alert",
            				android.R.drawable.ic_dialog_alert,
            				"Please enter a valid number for Amount field!",
            				"OK", null, null, null);
            		alert.show();
            		return;
            	}
            	database.open();
            	// retCode stays true on insert unless the insert throws; on update it takes the
            	// value returned by database.update.
            	boolean retCode = true;
            	long createDate = 0;
            	try {
            		// The account is read back from its text, so an account picked in edit mode is
            		// the one that gets saved and returned.
            		account = accountText.getText().toString();
            		String amount = amountEdit.getText().toString();
            		if (amount != null) {
            			// Grouping commas are dropped again here, so 1,234.50 is stored as
            			// 1234.50.
            			amount = amount.replaceAll(",", "");
            		}
            		// The category text holds either category or category:subcategory. Auto:Fuel
            		// splits into Auto and Fuel, while Rent gives Rent and an empty subcategory;
            		// only the first two parts are used.
            		String[] categorys = categoryText.getText().toString().split(":");
            		String category = categorys[0];
            		String subCategory = "";
            		if (categorys.length > 1) {
                		subCategory = categorys[1];
            		}
            		String paymentMethod = paymentSpinner.getSelectedItem().toString();
            		String description = descriptionEdit.getText().toString();
            		String reference = referenceEdit.getText().toString();
            		String payee = payeeText.getText().toString();
            		long updateDate = System.currentTimeMillis();
            		
   		         	String dateString = dateText.getText().toString();
   		         	String format = "yyyy-MM-dd";
   		         	// The stored date comes from the displayed text, which both the picker and the
   		         	// edit-mode prefill write, not from the year, month and day fields.
   		         	createDate = FinanceUtils.parseDateToMillis(dateString, format, Locale.US);
            		
        			ContentValues value = database.expenseReportValues(
        					account, amount, category, subCategory, paymentMethod, description, reference, payee, createDate, updateDate);
            		
            		
            		// Edit mode updates the row named by the rowId extra, which defaults to 0 when
            		// absent; every other mode inserts a new row.
            		if ("Edit".equalsIgnoreCase(fromWhere) || "EditActivity".equalsIgnoreCase(fromWhere)) {
            			long id = getIntent().getLongExtra("rowId", 0);
            			retCode = database.update("expense_report", id, value);
            		} else {
            			database.insert("expense_report", value);
            		}
            	} catch (Exception e) {
            		retCode = false;
            		e.printStackTrace();
            	}
            	// Runs whether or not the write succeeded, because the catch above swallows the
            	// exception.
            	database.close();
            	
            	// On success the balance recomputation starts in the background, and the caller
            	// receives RESULT_OK with the date in milliseconds and the account.
            	if (retCode == true) {
            		// update balance
					new BalanceUpdateTask().execute(context);
					
					// return back with OK
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
	            	bundle.putLong("date", createDate);
	            	bundle.putString("account", account);
					intent.putExtras(bundle);
					setResult(Activity.RESULT_OK, intent);
					finish();
            	} else {
            		// On failure the form stays open with its values intact, so the user can
            		// correct them and save again.
            		AlertDialog alert = FinanceUtils.createAlertDialog(context, null,
                			"Save New Transaction",
                			android.R.drawable.ic_dialog_alert,
                			"The transaction failed to save!", 
                			"OK", null, null, null);
            		alert.show();
            	}
            }
        });
        // add a click listener to the button
        Button cancelButton = (Button) findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Cancelling still hands back the current account, together with RESULT_CANCELED.
            	Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("account", account);
				intent.putExtras(bundle);
				
            	setResult(Activity.RESULT_CANCELED, intent);
            	finish();
            }
        });
        // add a click listener to the button
        Button deleteButton = (Button) findViewById(R.id.deleteButton);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
        		DialogInterface.OnClickListener cancelListener = 
        			new DialogInterface.OnClickListener() {
        				public void onClick(DialogInterface dialog, int which) {
        					dialog.dismiss();
        				}
        			};
        			
        		// Runs only after the user confirms in the dialog below; it deletes the row named
        		// by rowId and finishes with RESULT_OK.
        		DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                	public void onClick(DialogInterface dialog, int which) {
                		database.open();
                		boolean retCode = true;
                		long id;
                		try {
                			id = getIntent().getLongExtra("rowId", 0);
                			retCode = database.deleteById("expense_report", id);

                		} catch (Exception e) {
                			retCode = false;
                			e.printStackTrace();
                		}
                		database.close();
                		
                		if (retCode == true) {
            	         	// The returned date is parsed from the date extra the form was opened
            	         	// with, not from the possibly edited date text.
            	         	String dateString = getIntent().getStringExtra("date");
            	         	String format = "yyyy-MM-dd";
            	         	long createDate = FinanceUtils.parseDateToMillis(dateString, format, Locale.US);
    						Intent intent = new Intent();
    						Bundle bundle = new Bundle();
    		            	bundle.putLong("date", createDate);
    		            	bundle.putString("account", account);
    						intent.putExtras(bundle);
    						setResult(Activity.RESULT_OK, intent);
    						finish();
                		} else {
                    		AlertDialog alert = FinanceUtils.createAlertDialog(context, null,
                        			"Delete", android.R.drawable.ic_dialog_alert,
                    				"The transaction cannot be deleted!", 
                        			"OK", null, null, null);
                    		alert.show();
                		}
                	}
                };
                AlertDialog alert = FinanceUtils.createAlertDialog(context, null,
                		"Delete Confirm?", android.R.drawable.ic_dialog_alert, 
                		"Do you want to delete this record?", 
                		"OK",  positiveListener, "Cancel",  cancelListener);
                alert.show();
            }
        });
        
        // Runs last in onCreate, so an edited row's stored values replace the defaults set above,
        // such as today's date, the launching account and the income spinner choice.
        if ("Edit".equalsIgnoreCase(fromWhere) || "EditActivity".equalsIgnoreCase(fromWhere)) {
			setTitle("Edit Transaction");
			dateText.setText(getIntent().getStringExtra("date"));
			categoryText.setText(getIntent().getStringExtra("category"));
			payeeText.setText(getIntent().getStringExtra("property"));
			accountText.setText(getIntent().getStringExtra("account"));
			
    		String amount = getIntent().getStringExtra("amount");
    		// Commas are stripped before display so that the amount passes the save handler's
    		// number check unchanged.
    		amount = amount.replaceAll(",", "");
			amountEdit.setText(amount);
			descriptionEdit.setText(getIntent().getStringExtra("description"));
			referenceEdit.setText(getIntent().getStringExtra("referenceNumber"));
			payeeText.setText(getIntent().getStringExtra("property"));
			// Maps the stored method text back to its spinner position in paymentMethods.
			int index = FinanceUtils.lastIndexOfString(paymentMethods, getIntent().getStringExtra("paymentMethod"));
			paymentSpinner.setSelection(index);
			
			deleteButton.setVisibility(View.VISIBLE);
		}
        
        // A tip calculation arrives with category, account and amount already filled in; the date
        // and payment method keep their defaults.
        if ("TipCalculator".equalsIgnoreCase(fromWhere)) {
			categoryText.setText(getIntent().getStringExtra("category"));
			accountText.setText(getIntent().getStringExtra("account"));
			amountEdit.setText(getIntent().getStringExtra("amount"));
		}
        // The keypad calculator, started from the Home tools, hands on only its amount.
        if ("tools".equalsIgnoreCase(fromWhere)) {
			amountEdit.setText(getIntent().getStringExtra("amount"));
		}
    }
    
	// creates the date picker dialog
	@Override
    protected Dialog onCreateDialog(int id) {
        // Only id 1 is handled; any other id returns null, so no dialog is created for it. The
        // picker opens on the date held in year, month and day.
        switch (id) {
        case 1:
            return new DatePickerDialog(this, dateSetListener, year, month, day);
        }
        return null;
    }
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Item ids 0 and 1 are the values onMenuItemSelected switches on.
        MenuItem item = menu.add(0, 0, 0, "Expense Categories");
        item.setIcon(R.drawable.expense_category_icon);
        item = menu.add(0, 1, 0, "Expense Home");
        item.setIcon(R.drawable.expense_home_icon);
        return true;
    }
    
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
    	switch (item.getItemId()) {
    	case 0:
    		// Uses request code 1, so the chosen category arrives through the same branch of
    		// onActivityResult as the category button's result.
    		startActivityForResult(new Intent(context, ExpenseCategoryExpandableList.class), 1);
    		break;
    	case 1:
    		// Opens the expense home for the current account without waiting for a result; this
    		// activity is not finished.
    		Intent intent = new Intent(this, com.rentabex.ExpenseManager.class);
    		Bundle bundle = new Bundle();
    		bundle.putString("account", account);
    		intent.putExtras(bundle);
    		startActivity(intent);
    		break;
    	default: return super.onMenuItemSelected(featureId, item);
    	}
    	return true;
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    // The action-bar home arrow behaves like the back key and ends the form without setting an
	    // explicit result.
	    case android.R.id.home:
	            onBackPressed();
	            return true;
	    }

	    return super.onOptionsItemSelected(item);
	}
    
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
        case 1:
            ((DatePickerDialog) dialog).updateDate(year, month, day);
            break;
        }
    }
    
	/**
	 * Runs the balance recomputation as an AsyncTask so the database work stays off the UI thread.
	 * doInBackground delegates to runInBackground, and onPostExecute delegates to finishPost.
	 */
	protected class BalanceUpdateTask extends AsyncTask<Context, String, String> {
		// runs on a background thread
		protected String runInBackground(Context... param) {
			// Reads the outer account field when the task runs, which holds the value the save
			// handler stored just before starting the task.
			DateUtils.updateAccountBalance(database, account);
			return "";
		}

		// can use UI thread here
		protected void finishPost(String result) {
			// Nothing runs on the UI thread after the update apart from the default post-execute
			// handling.
			super.onPostExecute(result);
		}

		@Override
		protected String doInBackground(Context... params) {
			return runInBackground(params);
		}

		@Override
		protected void onPostExecute(String result) {
			finishPost(result);
		}
	};
}
