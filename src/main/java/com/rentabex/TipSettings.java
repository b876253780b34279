/*
 * Edits the stored tip defaults: the sales tax text, the tip percent text and whether the tip
 * applies after tax. The values are kept in the MY_PORTFOLIO_TITLES preferences that TipCalculator
 * reads. Save writes all three and finishes with RESULT_OK, the on-screen back button finishes
 * with RESULT_CANCELED, and the hardware back key finishes with RESULT_OK without saving. A touch
 * that ends outside the focused text field also closes the keyboard.
 */
package com.rentabex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

public class TipSettings extends AppCompatActivity {
	// hide the keyboard when a touch ends outside the focused EditText
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

	    // Focus is captured before dispatch, so the check runs only when a text field held focus
	    // as the touch arrived.
	    View v = getCurrentFocus();
	    boolean ret = super.dispatchTouchEvent(ev);
	    if (v instanceof EditText) {
	        View w = getCurrentFocus();
	        int scrcoords[] = new int[2];
	        w.getLocationOnScreen(scrcoords);
	        // Converts the raw screen point into the field's parent coordinates, so it can be
	        // compared with getLeft, getRight, getTop and getBottom.
	        float x = ev.getRawX() + w.getLeft() - scrcoords[0];
	        float y = ev.getRawY() + w.getTop() - scrcoords[1];
	        if (ev.getAction() == MotionEvent.ACTION_UP && 
	            (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom()) ) { 
	           InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	           imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
	        }
	    }
	    return ret;
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FinanceUtils2.applyAppCompatTheme(this, true);

        setTitle("Tip Settings");
        setContentView(R.layout.tip_settings);
        
		final SharedPreferences tip = getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
		// One editor is created here and reused by the save handler.
		final SharedPreferences.Editor editor = tip.edit();
		
		// get preference settings.
		String salesTaxStr = tip.getString("SALES_TAX", "");
		String tipPercentStr = tip.getString("TIP_PERCENT", "15");
		// The default of false matches the one used by TipCalculator.
		boolean afterTax = tip.getBoolean("AFTER_TAX", false);
		
		final EditText salesTaxEdit = (EditText)findViewById(R.id.edit_sales_tax);
		final EditText tipPercentEdit= (EditText)findViewById(R.id.edit_tip_percent);
		salesTaxEdit.setText(salesTaxStr);
		tipPercentEdit.setText(tipPercentStr);
		
		RadioButton radioBeforeTax = (RadioButton)findViewById(R.id.radioBeforeTax);
		final RadioButton radioAfterTax = (RadioButton)findViewById(R.id.radioAfterTax);
		if (afterTax) {
			radioAfterTax.setChecked(true);
		} else {
			radioBeforeTax.setChecked(true);
		}
		Button backBtn = (Button)findViewById(R.id.backBtn);
	    Button saveBtn = (Button)findViewById(R.id.saveBtn);
	    
	    backBtn.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
				Intent bIntent = new Intent();
				setResult(RESULT_CANCELED, bIntent);
	        	finish();
	        }
	    });
	    
	    saveBtn.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
					// The raw field text is stored without checks; TipCalculator passes it through
					// trimZeroToEmpty when it reloads.
					editor.putString("TIP_PERCENT", tipPercentEdit.getText().toString());
					editor.putString("SALES_TAX", salesTaxEdit.getText().toString());
					editor.putBoolean("AFTER_TAX", radioAfterTax.isChecked());
					// commit writes synchronously, so the values are stored before the caller's
					// onActivityResult reads them.
					editor.commit();
					Intent bIntent = new Intent();
					setResult(RESULT_OK, bIntent);
	        		finish();
	        }
	    });
	    
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
            // The toolbar home button takes the normal back path, and no result code is set here.
            onBackPressed();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	Intent bIntent = new Intent();
        	// The hardware back key reports RESULT_OK without writing the preferences, so the
        	// caller rereads the stored values it already had.
        	setResult(RESULT_OK, bIntent);
        	finish();
        	return false;
        }
        return false;
    }
 }
