/*
 * Lists expense accounts kept in the "MY_PORTFOLIO_TITLES" preferences: every name sits in one
 * comma-joined string, each description under "EXPENSE_ACCOUNT_" plus the name, and the default
 * account's position under "Default_Account_Index". onCreate loads these into the parallel arrays
 * accountNames and descriptions, and the inner adapter reads them back through the static getters
 * to draw one row per account. Tapping a row hands that name back to the caller and finishes.
 * Tapping its pencil opens showAccountDialog to edit or delete. Every save, delete or default
 * change commits to preferences and then calls onCreate(null) to rebuild the list from them.
 */
package com.rentabex;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

public class ExpenseAccountList extends ListActivity implements View.OnClickListener {
	/**
	 * Set by a row or pencil click; the delete and rename paths use it to find which entry to
	 * remove, and it is sent on by the Back button, which may send null if nothing was picked yet.
	 */
	private String selectedAccount; //account name
	private String selectedDescription;
	/**
	 * Preference key of the comma-joined account list; onCreate reads it directly and the dialog
	 * listeners read it through getAccountNamesKey.
	 */
	private String   accountNamesKey = "MY_ACCOUNT_NAMES";
	private EditText nameField, descriptionField;
	/**
	 * The activity itself, so anonymous listeners can get a Context through getContext.
	 */
	private Context   context = this;
	/**
	 * Same length and order as accountNames; slot 0 is always filled with a fixed text instead of
	 * a stored description.
	 */
	private String[] descriptions;
	private String[] accountNames; //account name list
	/**
	 * Position of the default account within accountNames, loaded in onCreate and recomputed when
	 * an account is deleted.
	 */
	private int      defaultIndex = 0;
	/**
	 * Replaced by accountNames[defaultIndex] in onCreate when that index is in range; otherwise it
	 * keeps this starting value.
	 */
	private String   defaultAccountName = "Personal Expense";
	private Button  backButton, defaultButton;
	
	/**
	 * Builds a fresh name and description form prefilled from selectedAccount and
	 * selectedDescription, and stores its fields in nameField and descriptionField, which okAction
	 * reads, so each dialog's OK sees the fields of its own form.
	 */
	private LinearLayout createFormLayout(boolean newAccount) {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(5, 5, 5, 5);
		
		TextView nameTextView = new TextView(this);
		nameTextView.setText("Name");
		nameTextView.setTextSize(16);
		
		nameField  = new EditText(this);
		nameField.setText(selectedAccount);
		// While editing, the name cannot change, so OK finds the name already stored, skips the
		// rename branch and rewrites only the description.
		if(!newAccount) { //disable
			nameField.setEnabled(false);
		}
		
		
		TextView descriptionTextView = new TextView(this);
		descriptionTextView.setText("Description");
		descriptionTextView.setTextSize(16);
		
		descriptionField  = new EditText(this);
		descriptionField.setText(selectedDescription);
		
		layout.addView(nameTextView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		
		layout.addView(nameField, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		
		layout.addView(descriptionTextView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		
		layout.addView(descriptionField, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		
		return layout;
	}
	
	/**
	 * Exact, case-sensitive linear search that stops at the first match; for example "Car" in
	 * {"Personal Expense","Car"} gives true but "car" gives false. accounts must be non-null with
	 * no null elements.
	 */
	public static boolean containsAccount(String accountsName, String[] accounts) {
		boolean contains = false;
		
		for(int i = 0; i < accounts.length; i++) {
			if(accounts[i].equals(accountsName)) {
				contains = true;
				break;
			}
		}
		
		return contains;
	}
	
	/**
	 * Builds the OK and Delete listeners, then shows either an "Add New Account" dialog with
	 * Cancel or an "Edit Account Name" dialog with Delete, both using the same OK handler.
	 */
	public void showAccountDialog(boolean newAccount) {
		DialogInterface.OnClickListener okAction = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String  name = nameField.getText().toString();
				if(name != null) name = name.trim();
				String desc  = descriptionField.getText().toString();
				
				// A name containing an apostrophe or a comma is refused before anything is written to
				// preferences.
				if(name != null && (name.indexOf("'") >=0 || name.indexOf(",") >= 0)) {
					// A comma must be refused because the names are stored joined by commas; "A,B"
					// would come back from split as two accounts.
					AlertDialog dialog2 = FinanceUtils.createAlertDialog(getContext(ExpenseAccountList.this),null,"Alert", android.R.drawable.ic_dialog_alert,
							"An apostrophe ' or a comma , is not allowed in the string.", "OK", null, null, null);
					
					dialog2.show();
					return; //exit
				}
				
				SharedPreferences mPrefs = getSharedPreferences("MY_PORTFOLIO_TITLES", 
	            		Context.MODE_PRIVATE);
	            SharedPreferences.Editor prefsPrvtEditor = mPrefs.edit();
				
	            // Null only when no account list has ever been saved, which sends control to the
	            // seeding branch below.
	            String savedString	= mPrefs.getString(getAccountNamesKey(ExpenseAccountList.this), null);
	            
	            if(savedString != null) {
	            	String portfolioNameStrings[] = savedString.split(",");

	            	// Adding aborts on a duplicate name and otherwise appends; editing takes the
	            	// rename branch only when the name is not in the list, removing the old
	            	// description key and putting the new name into the joined string in place of
	            	// the selected one.
	            	if(newAccount) { //new account
	            		//check name existing
		            	if(containsAccount(name, portfolioNameStrings)) { //exist
		            		AlertDialog dialog2 = FinanceUtils.createAlertDialog(getContext(ExpenseAccountList.this),null,"Alert!", android.R.drawable.ic_dialog_alert,
		            				"Account name exists. Please enter a different name!", "OK", null, null, null);
	            			
	            			dialog2.show();
	            			return; //exit
	            		}
	            		
		            	//allow multiple accounts with the same description (name must be unique)
		            	if(containsAccount(name, portfolioNameStrings)) {
		            		name = name + "_2";
		            	}
		            	
		            	// Appending keeps every existing position unchanged, so the saved default
		            	// index still points at the same account: "Personal Expense,Car" plus
		            	// "Home" gives "Personal Expense,Car,Home".
		            	savedString += "," + name;
	            	} else if(!containsAccount(name, portfolioNameStrings)) {
	            		//check name constraint: cannot rename to existing name
	            		//delete the original record
	            		prefsPrvtEditor.remove("EXPENSE_ACCOUNT_" + getSelectedAccount(ExpenseAccountList.this));
	            		//update to the new record
	            		savedString = savedString.replace(getSelectedAccount(ExpenseAccountList.this), name);
	            	}
	            }  else {
	            	// The first save seeds the list with the built-in account, so it stays at
	            	// index 0, where the adapter hides its pencil.
	            	savedString = "Personal Expense" + "," + name;
	            }
	            
	            prefsPrvtEditor.putString(getAccountNamesKey(ExpenseAccountList.this), savedString);
	            prefsPrvtEditor.putString("EXPENSE_ACCOUNT_" + name, desc); //save description
	            // commit writes synchronously, so the onCreate(null) that follows reads the
	            // updated list and description.
	            prefsPrvtEditor.commit();
	            //refresh list
	            onCreate(null);
			}
		};
			
		DialogInterface.OnClickListener deleteAction = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences mPrefs = getSharedPreferences("MY_PORTFOLIO_TITLES", 
	            		Context.MODE_PRIVATE);
	            SharedPreferences.Editor prefsPrvtEditor = mPrefs.edit();
	            
	            String savedString  = mPrefs.getString(getAccountNamesKey(ExpenseAccountList.this), null);
	            String[] arrStrings = savedString.split(",");
	            
	            ArrayList<String> strList = new ArrayList<String>(
	            		Arrays.asList(arrStrings));
	            // List.remove(Object) drops only the first element equal to the selected name.
	            strList.remove(getSelectedAccount(ExpenseAccountList.this));
	            
	            String delString = FinanceUtils.joinList(strList,",");
	            
	            //update default index
	            String[] array1 = delString.split(",");
	            	            
	            // The default is found again by name, because deleting an earlier account shifts
	            // positions: default "Home" at 2 in "Personal Expense,Car,Home" becomes 1 after
	            // "Car" is removed. When the lookup gives a negative index, the default falls back
	            // to 0.
	            defaultIndex = FinanceUtils.lastIndexOfString(array1, getDefaultAccountName(ExpenseAccountList.this));
	            
	            if(defaultIndex < 0) {
	            	defaultIndex = 0; //initialize
	            }
	            
	            //update default account index
	            prefsPrvtEditor.putInt("Default_Account_Index", 
	            		defaultIndex);
	            //end of updating default
	            
	            prefsPrvtEditor.putString(getAccountNamesKey(ExpenseAccountList.this), delString);
	            //delete the account entry
	            prefsPrvtEditor.remove("EXPENSE_ACCOUNT_" + getSelectedAccount(ExpenseAccountList.this));
	            // Preferences are committed before the database step, so the account disappears
	            // from the list even if the row deletion below fails.
	            prefsPrvtEditor.commit();
	            
	            //also delete expense records with the account name  
	            //open database
	            ExpenseDatabase db = new ExpenseDatabase(getContext(ExpenseAccountList.this));
				db.open();
				try {
					//delete from the expense report
					db.deleteWhere("expense_report", "account", getSelectedAccount(ExpenseAccountList.this));
					//delete from the expense repeating
					db.deleteWhere("expense_repeating", "account", getSelectedAccount(ExpenseAccountList.this));
				} catch(Exception e) {
					e.printStackTrace();
				} finally {
					db.close();
				}
				
	            //refresh list
	            onCreate(null);
			}
		};
		//end of deleteAction
		
		String positiveAction, negativeAction = null, title, message = null;
		// OK always runs okAction; only the negative button differs, with no listener for Cancel
		// in add mode and deleteAction for Delete in edit mode.
		DialogInterface.OnClickListener positiveListener = okAction;
		DialogInterface.OnClickListener negativeListener = null;
		int imageID;
		if(newAccount) {
			positiveAction = "OK";
			negativeAction =  "Cancel";
			negativeListener = null;
			imageID = android.R.drawable.ic_dialog_info;
			title = "Add New Account";
		} else {
			positiveAction = "OK";
			negativeAction =  "Delete";
			positiveListener = okAction;
			negativeListener = deleteAction;
			imageID = R.drawable.pencil;
			title = "Edit Account Name";
		}
		
		// createFormLayout runs here, so nameField and descriptionField belong to this dialog.
		AlertDialog dialog = FinanceUtils.createAlertDialog(this,
				createFormLayout(newAccount), title, imageID, message, positiveAction, positiveListener, negativeAction, negativeListener);
		
		// show does not block, so the onCreate(null) that follows runs at once while the dialog is
		// still open; the listeners refresh again after saving.
		dialog.show();
		
		//refresh list
		onCreate(null);
	}
	
	/**
	 * Chooses by button label: "Back" in any case starts ExpenseManager with selectedAccount in
	 * the "account" extra, and any other label opens the add-account dialog.
	 */
	@Override
	public void onClick(View v) {
		//determine if to close the class or to add a record
		Button button = (Button) v;
		String label = button.getText().toString();
		
		if("Back".equalsIgnoreCase(label)) {
			Bundle bundle = new Bundle();
			
			Intent intent = new Intent(context, ExpenseManager.class);
			
			bundle.putString("account", selectedAccount);
			
			intent.putExtras(bundle);
			
			startActivity(intent);
		} else { //add new account
			showAccountDialog(true);
		}
	}
	
	/**
	 * Override Methods
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// Also called directly with null from the dialogs, which resets the content view and
		// listeners and reloads every array from preferences.
		super.onCreate(savedInstanceState);
		 FinanceUtils2.applyActivityTheme(this, true);
		 setContentView(R.layout.expense_account_list);
		 getListView().setItemsCanFocus(true);
		 
		 //initialize default account
		 backButton	= (Button) findViewById(R.id.back0); 
		 backButton.setOnClickListener(this);
		 
		 final SharedPreferences prefs = getSharedPreferences(
					"MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
		 
		 defaultIndex = prefs.getInt("Default_Account_Index", 0);
		 
		 defaultButton	= (Button) findViewById(R.id.default0); 
		 defaultButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getContext(ExpenseAccountList.this));
					
					builder.setTitle("Pick a default account");
					
					// Offers the names currently loaded, with defaultIndex checked.
					builder.setSingleChoiceItems(getAccountNames(ExpenseAccountList.this), getDefaultIndex(ExpenseAccountList.this),new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialogI, int whichI) {
								SharedPreferences.Editor prefsPrvtEditor = prefs.edit();
								// Each pick is committed at once, before OK is pressed, so the new
								// default is saved even if the dialog is dismissed another way.
								prefsPrvtEditor.putInt("Default_Account_Index", whichI);
								prefsPrvtEditor.commit();
						}
											});
				                  
					// OK only reruns onCreate so that defaultIndex and the "- default" label are
					// read again.
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
								public void onClick(DialogInterface dialog, int which) {
								//refresh list
				            	onCreate(null);
							}
					});
					
				   builder.create();
				   
				   builder.show();
					}
			});
		 
		 String savedString	= prefs.getString(accountNamesKey,null);
		
		 // With no stored list, a single built-in account is shown.
		 if (savedString == null || "".equals(savedString))
		   savedString = "Personal Expense";
		
		 String[] arrStrings = savedString.split(",");
		 
		  //The account names
		 accountNames = arrStrings;
		 
		 //The default account name
		 if(accountNames != null && defaultIndex < accountNames.length && defaultIndex >= 0) {
		  
			defaultAccountName = accountNames[defaultIndex];
		 }
		 
		 descriptions = new String[arrStrings.length];
		 descriptions[0] = "Personal Expense Account";
		 
		 // Starts at 1, so descriptions[0] stays the fixed text and any stored description for the
		 // first account is not shown.
		 for(int i = 1; arrStrings!= null && i < arrStrings.length; i++) {
			 descriptions[i] = prefs.getString("EXPENSE_ACCOUNT_" + accountNames[i], "");
		 }
		 
		 setListAdapter(new AccountListAdapter(this));
		 
		 ListView listView = (ListView) findViewById(android.R.id.list);
		 
		 listView.setItemsCanFocus(true);
	}
	
	//use 'up' key to go back to the top activity
	 @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		 // The action bar's home button acts like the Back key.
		 switch(item.getItemId()) {
	      // Respond to the action bar's Up/Home button
	      case android.R.id.home:
	    	  onBackPressed();
	          return true;
	      }
	      return super.onOptionsItemSelected(item);
	 }
	
	/**
	 * Reads the activity's arrays through the static getters on every call, so a row always
	 * reflects the arrays from the latest onCreate.
	 */
	private class AccountListAdapter extends BaseAdapter {
		 private LayoutInflater inflater;

		    public AccountListAdapter(Context context) {
		      inflater = LayoutInflater.from(context);
		    }

		    @Override
		    public int getCount() {
		      
		      // One row per loaded account name.
		      return getAccountNames(ExpenseAccountList.this).length;
		    }

		    @Override
		    public Object getItem(int position) {
		      return position;
		    }

		    @Override
		    public long getItemId(int position) {
		      return position;
		    }

		    @Override
		    public View getView(int position, View convertView,
		        ViewGroup parent) {

		      // A new holder is built on every call but replaced by the saved tag when a recycled
		      // view is passed in.
		      ViewHolder holder = new ViewHolder();

		      // When convertView is not null, we can reuse it directly, there is no
		      // need to re-inflate it. We only inflate a new View when the
		      // convertView supplied by ListView is null.
		      if (convertView == null) {
		        convertView = inflater.inflate(R.layout.expense_account_editor, null);

		        // Creates a ViewHolder and store references to the child views
		        // we want to bind data to.
		        holder.container = (LinearLayout)convertView.findViewById(R.id.container); 
		        holder.nameText = (TextView) convertView.findViewById(R.id.accountNameText);
		        holder.descriptionText = (TextView) convertView.findViewById(R.id.accountDescriptionText); 
		        holder.iconView = (ImageView) convertView.findViewById(R.id.pencilIcon);
		        convertView.setTag(holder);
		      } else {
		        // Get the ViewHolder back to get fast access to the TextViews.
		        holder = (ViewHolder) convertView.getTag();
		      }
		      
		      holder.container.setFocusable(true);
		      holder.container.setClickable(true);
		      holder.container.setBackgroundResource(android.R.drawable.menuitem_background);
		      // The view id is set to the row position so the click handlers below can index the
		      // arrays with vI.getId().
		      holder.container.setId(position);
		      String accountName = getAccountNames(ExpenseAccountList.this)[position];
		      
		      // Marks the row whose position matches defaultIndex, for example "Car - default".
		      if(getDefaultIndex(ExpenseAccountList.this) == position) { //default
		    	  accountName += " - default";
		      }
		      
		      // Bind the data efficiently with the holder.
		      holder.nameText.setText(accountName);
		      holder.descriptionText.setText(getDescriptions(ExpenseAccountList.this)[position]);
		      
		      // Position 0 holds the built-in account, so its pencil is hidden and it cannot be
		      // opened for editing or deletion.
		      if(position == 0) { //the first account cannot be edited
		    	 holder.iconView.setVisibility(ImageView.INVISIBLE); 
		      } else {
		    	 holder.iconView.setVisibility(ImageView.VISIBLE);
		      }
		      
		      // Same position-as-id trick as the container, since a recycled icon may have served
		      // another row.
		      holder.iconView.setId(position);
		      holder.iconView.setClickable(true);
		      holder.iconView.setOnClickListener(new View.OnClickListener() {
		    	  public void onClick(View vI) {    	  
		    		  // Both selections must be set before showAccountDialog, because
		    		  // createFormLayout prefills the form from them and delete removes by the
		    		  // selected name.
		    		  setSelectedAccount(ExpenseAccountList.this, getAccountNames(ExpenseAccountList.this)[vI.getId()]);
		    		  setSelectedDescription(ExpenseAccountList.this, getDescriptions(ExpenseAccountList.this)[vI.getId()]);
		    		 
		    		  showAccountDialog(false);
		    	  }
		      });
		      
		      holder.container.setOnClickListener(new View.OnClickListener() {
		    	  public void onClick(View vI) {    	  
		    		  setSelectedAccount(ExpenseAccountList.this, getAccountNames(ExpenseAccountList.this)[vI.getId()]);
		    		 
		    		  //also send the selected account back
		    		  Bundle bundle = new Bundle();
		    			
		    		  Intent intent = new Intent();
		    			
		    		  bundle.putString("account", getSelectedAccount(ExpenseAccountList.this));
		  			
		    		  intent.putExtras(bundle);
		  			
		    		  // The caller receives the chosen account under the "account" extra.
		    		  setResult(RESULT_OK, intent); //set result
		    		  
		    		  // Closing here returns the chosen account to whichever activity started this
		    		  // one for a result.
		    		  finish();
		    	  }
		      });
		      
		      return convertView;
		    }

		    /**
		     * Caches the four child views in the row's tag so a recycled row skips the
		     * findViewById lookups.
		     */
		    class ViewHolder {
		      LinearLayout container;
		      TextView nameText;
		      TextView descriptionText;
		      ImageView iconView;
		    }
	}
	
	/**
	 * Getters and setters
	 */
	static  String   getAccountNamesKey(ExpenseAccountList activity) {
		return activity.accountNamesKey;
	}
	
	static  String[] getDescriptions(ExpenseAccountList activity) {
		return activity.descriptions;
	}
	
	static  String[] getAccountNames(ExpenseAccountList activity) {
		return activity.accountNames;
	}
	
	static  String   getDefaultAccountName(ExpenseAccountList activity) {
		return activity.defaultAccountName;
	}
	
	/**
	 * Returns the index held in memory, which changes only through onCreate or deletion, not when
	 * the picker writes a new value.
	 */
	static  int getDefaultIndex(ExpenseAccountList activity) {
		return activity.defaultIndex;
	}
	
	static  EditText getDescriptionField(ExpenseAccountList activity) {
		return activity.descriptionField;
	}
	
	static  EditText getNameField(ExpenseAccountList activity) {
		return activity.nameField;
	}
	
	static Context getContext(ExpenseAccountList activity) {
		return activity.context;
	}
	
	static String getSelectedAccount(ExpenseAccountList activity) {
		return activity.selectedAccount;
	}
	
	/**
	 * Changes only the in-memory field; nothing is written to preferences.
	 */
	static void setDefaultIndex(ExpenseAccountList activity, int index) {
		activity.defaultIndex = index;
	}
		
	static void setSelectedDescription(ExpenseAccountList activity, String description) {
		activity.selectedDescription = description;
	}
	
	/**
	 * Used by the row and pencil handlers; the stored name is what rename, delete and the result
	 * intent rely on.
	 */
	static void setSelectedAccount(ExpenseAccountList activity, String account) {
		activity.selectedAccount = account;
	}
}
