/*
 * Lets a user replace a forgotten PIN by answering the stored security question. The question and
 * answer are read from the "MY_PORTFOLIO_TITLES" preferences once in onCreate. The Next handler
 * checks the answer, then the PIN length, then the PIN match, and only writes NEW_PIN when all
 * three pass. When no question is stored, a dialog offers to email support instead, and the
 * question text is left unset.
 */
package com.rentabex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class PinReset extends Activity {
	EditText newPinEdit;
	EditText confirmPinEdit;
	TextView securityQuestionView;
	EditText securityAnswerEdit;
	/**
	 * Used for dialogs inside the anonymous listeners, where "this" is the listener.
	 */
	private Context appContext = this;

    public PinReset() {

    }
    
    private void closeScreen() {
		this.finish();
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		FinanceUtils2.applyActivityTheme(this, true);

		setTitle("Reset PIN");
		setContentView(R.layout.pin_reset);
		
		final SharedPreferences positions = getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
		
		final String securityQuestion = positions.getString("SECURITY_QUESTION", null);
		// Null when nothing was stored, and equalsIgnoreCase with null is false, so then no answer
		// passes.
		final String securityAnswer = positions.getString("SECURITY_ANSWER", null);

		newPinEdit = (EditText) findViewById(R.id.newPinEdit);
		
		confirmPinEdit = (EditText) findViewById(R.id.confirmPinEdit);
		securityQuestionView = (TextView) findViewById(R.id.securityQuestionText);
		securityAnswerEdit = (EditText) findViewById(R.id.securityAnswerEdit);
		final Button cancelBbutton = (Button) findViewById(R.id.cancelButton);
		final Button pinButton = (Button) findViewById(R.id.pinNextButton);
				
		cancelBbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				closeScreen();
			}
		});
		
		pinButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String newPin = newPinEdit.getText().toString();
				String confirmPin = confirmPinEdit.getText().toString();
				// The reply is trimmed but compared ignoring case, so " Blue " matches a stored
				// "blue".
				String answer = securityAnswerEdit.getText().toString().trim();

				if (answer == null || !answer.equalsIgnoreCase(securityAnswer)) {
					Dialog ad = FinanceUtils.createAlertDialog(appContext, null, "Reset PIN?", android.R.drawable.ic_dialog_alert,
							"You answer to security question is not correct. Please try again.", "OK", null, null, null);
					ad.show();
					return;
				}
				
				// Counts characters, so "1234" passes and "123" is rejected.
				if (newPin == null || newPin.length() < 4) {
					Dialog ad = FinanceUtils.createAlertDialog(appContext, null, "Reset PIN?", android.R.drawable.ic_dialog_alert,
							"PIN must be at least 4 characters", "OK", null, null, null);
					ad.show();
					return;
				}
				
				// The PIN fields are compared untrimmed and case-sensitively.
				if(newPin.equals(confirmPin)) {
					SharedPreferences.Editor ed = getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE).edit();
					// Only NEW_PIN is rewritten, encoded through Base64.encodeToString, while the
					// enable flag, question and answer stay as stored.
					ed.putString("NEW_PIN", Base64.encodeToString(newPin));
					ed.commit();
					
					closeScreen();
				} else {
					Dialog ad = FinanceUtils.createAlertDialog(appContext, null, "Reset PIN?", android.R.drawable.ic_dialog_alert, "PINs don't match", "OK", null, null, null);
					ad.show();
				}
			}
		});
		
		// The return below skips showing a question, but the buttons already have their listeners.
		if (securityQuestion == null || securityQuestion.equals("")) {
			DialogInterface.OnClickListener sendMailListener = new DialogInterface.OnClickListener() {
			    @Override
			    public void onClick(DialogInterface dialog, int which) {
		        	// A plain-text ACTION_SEND with fixed recipients and a subject made from the
		        	// app name plus ":Forgot PIN". It goes through a chooser so the user can pick
		        	// a mail app.
		        	Intent sendMailIntent = new Intent(Intent.ACTION_SEND);
		        	sendMailIntent.setType("text/plain");  
		        	sendMailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, 
		        			new String[] { "support@mail.example", "help@mail.example"});
		        	sendMailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name)+":Forgot PIN");  
		        	sendMailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Forgot PIN. Please Help!");
		        	appContext.startActivity(Intent.createChooser(sendMailIntent, "Send mail..."));
		        	dialog.dismiss();
			    }
			};
			// Does nothing on its own, and the dialog closes because a button was pressed.
			DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
			    @Override
			    public void onClick(DialogInterface dialog, int which) {
			    }
			};
			Dialog ad = FinanceUtils.createAlertDialog(appContext, null, getResources().getString(R.string.forgot_pin), android.R.drawable.ic_dialog_alert,
					getResources().getString(R.string.rentabex_support_contact), getResources().getString(R.string.ok_button), dismissListener,
					getResources().getString(R.string.send_email_button), sendMailListener);
			ad.show();
			return;
		}
		
		securityQuestionView.setText(securityQuestion);
	}
	
	/**
	 * Up acts like Back and closes the screen.
	 */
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
