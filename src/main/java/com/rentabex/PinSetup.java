/*
 * Turns PIN protection on or off and stores the PIN with a security question and answer in the
 * "MY_PORTFOLIO_TITLES" preferences. The checkbox starts from the stored ENABLE_SECURITY flag and
 * enables or disables the four input fields as it is toggled. Next reads the checkbox again. When
 * checked, it requires a PIN of at least four characters that matches its confirmation, then
 * writes the flag, PIN, question and answer. When unchecked, it writes only the flag as false.
 * Every exit sets RESULT_CANCELED with an empty intent.
 */
package com.rentabex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

public class PinSetup extends Activity {
	EditText newPinEdit;
	EditText confirmPinEdit;
	EditText securityQuestionEdit;
	EditText securityAnswerEdit;
	private CheckBox enableSecurityBox;
	private Context appContext = this;

    public PinSetup() {

    }
    
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only defers to the superclass, with no screen-specific handling.
		super.onConfigurationChanged(newConfig);
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		FinanceUtils2.applyActivityTheme(this, true);

		setTitle(R.string.config);
		setContentView(R.layout.pin_config);
		
		// Keeps the soft keyboard closed when the screen opens; the checkbox handler asks for it
		// explicitly when protection is switched on.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		final SharedPreferences positions = getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
		// One editor is created here and reused by both branches of the Next handler.
		final SharedPreferences.Editor ed = positions.edit();
		
		boolean enableSecurity = positions.getBoolean("ENABLE_SECURITY", false);
		
		enableSecurityBox = (CheckBox) findViewById(R.id.enableSecurityBox);
		enableSecurityBox.setChecked(enableSecurity);
		
		newPinEdit = (EditText) findViewById(R.id.newPinEdit);
		
		confirmPinEdit = (EditText) findViewById(R.id.confirmPinEdit);
		securityQuestionEdit = (EditText) findViewById(R.id.securityQuestionEdit);
		securityAnswerEdit = (EditText) findViewById(R.id.securityAnswerEdit);
		final Button cancelBbutton = (Button) findViewById(R.id.cancelButton);
		final Button pinButton = (Button) findViewById(R.id.pinNextButton);
		
		// The fields' enabled state mirrors the stored flag until the user toggles the box.
		if (enableSecurityBox.isChecked()) {
			newPinEdit.setEnabled(true);
			confirmPinEdit.setEnabled(true);
			securityQuestionEdit.setEnabled(true);
			securityAnswerEdit.setEnabled(true);
		} else {
			newPinEdit.setEnabled(false);
			confirmPinEdit.setEnabled(false);
			securityQuestionEdit.setEnabled(false);
			securityAnswerEdit.setEnabled(false);
		}
		
		enableSecurityBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Is the view now checked?
                boolean checked = ((CheckBox) v).isChecked();
                
                if (checked) {
                	newPinEdit.setEnabled(true);
        			confirmPinEdit.setEnabled(true);
        			securityQuestionEdit.setEnabled(true);
        			securityAnswerEdit.setEnabled(true);
        			
        			// SHOW_IMPLICIT is a request the system may decline, so the keyboard might not
        			// appear.
        			InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
            	    mgr.showSoftInput(newPinEdit, InputMethodManager.SHOW_IMPLICIT);
                }
                else {
                	newPinEdit.setEnabled(false);
        			confirmPinEdit.setEnabled(false);
        			securityQuestionEdit.setEnabled(false);
        			securityAnswerEdit.setEnabled(false);
                }
			}
		});
		
		cancelBbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent startIntent = new Intent();
				setResult(Activity.RESULT_CANCELED, startIntent);        
				finish();	
			}
		});
		
		pinButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (enableSecurityBox.isChecked()) {
					String newPin = newPinEdit.getText().toString();
					String confirmPin = confirmPinEdit.getText().toString();
					String securityQuestion = securityQuestionEdit.getText().toString();
					// Question and answer are saved as typed, untrimmed and possibly empty.
					// PinReset compares a trimmed reply against this answer ignoring case.
					String securityAnswer = securityAnswerEdit.getText().toString();

					if (newPin == null || newPin.length() < 4) {
							Dialog ad = FinanceUtils.createAlertDialog(appContext, null, getResources().getString(R.string.set_pin), 
									android.R.drawable.ic_dialog_alert, getResources().getString(R.string.pin_length), getResources().getString(R.string.ok_button), null, null, null);
							ad.show();
							return;	
					}
					
					if(newPin.equals(confirmPin)) {
						// The PIN is stored as the value returned by Base64.encodeToString, under
						// NEW_PIN, the same key PinReset writes.
						String encodedPasswordMask = Base64.encodeToString(newPin);
						ed.putBoolean("ENABLE_SECURITY", true);
						ed.putString("NEW_PIN", encodedPasswordMask);
						ed.putString("SECURITY_QUESTION", securityQuestion);
		        		ed.putString("SECURITY_ANSWER", securityAnswer);
		        		ed.commit();
						Intent startIntent = new Intent();
						setResult(Activity.RESULT_CANCELED, startIntent);        
						finish();
					}
					else {
						Dialog ad = FinanceUtils.createAlertDialog(appContext, null, getResources().getString(R.string.set_pin), 
								android.R.drawable.ic_dialog_alert, getResources().getString(R.string.pin_mismatch), getResources().getString(R.string.ok_button), null, null, null);
						ad.show();
					}
				} else {
					// Turning protection off keeps the stored PIN, question and answer, so
					// enabling again later replaces them.
					ed.putBoolean("ENABLE_SECURITY", false);
					ed.commit();
					
					Intent startIntent = new Intent();
					setResult(Activity.RESULT_CANCELED, startIntent);        
					finish();
				}
			}
		});
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        // Respond to the action bar's Up/Home button
	        case android.R.id.home:
	            onBackPressed();
	            return true;
	    }
	    return super.onOptionsItemSelected(item);
	}
	
}
