/*
 * Edits two annual limits, one for the employee and one for employee plus employer, which
 * Retirement401kCalculator reads from the same MY_PORTFOLIO_TITLES preferences. The fields start
 * with the stored values; Reset only clears them on screen, and nothing is stored until Save
 * writes both strings and finishes with RESULT_OK.
 */
package com.rentabex.retirement;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.rentabex.FinanceUtils;
import com.rentabex.FinanceUtils2;
import com.rentabex.R;

public class Retirement401kSettings extends AppCompatActivity {

	private Context context = this;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FinanceUtils2.applyAppCompatTheme(this, true);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		setTitle("Settings");
		setContentView(R.layout.retirement_401k_setting);
		
		final SharedPreferences prefs = getSharedPreferences("MY_PORTFOLIO_TITLES",
				Context.MODE_PRIVATE);
		// One editor is created here and reused by every Save tap.
		final SharedPreferences.Editor editor = prefs.edit();
 
		final EditText employeeLimit = (EditText) findViewById(R.id.hud_apptitle);
		final EditText totalLimit = (EditText) findViewById(R.id.amount_employed);
		employeeLimit.setText(prefs.getString("employee_limit", null) );
		totalLimit.setText(prefs.getString("all_limit", null) );

		employeeLimit.addTextChangedListener(FinanceUtils.commaWatcher);
		totalLimit.addTextChangedListener(FinanceUtils.commaWatcher);
		
		Button gResetBtn = (Button) findViewById(R.id.button_result);
		gResetBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing does not touch the preferences; a Save after Reset stores empty
				// strings, which the calculator skips as no limit.
				employeeLimit.setText(null);
				totalLimit.setText(null);
			}
		});

		Button gSaveBtn = (Button) findViewById(R.id.button_input);
		gSaveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// save the limits to the shared preferences
				editor.putString("employee_limit", employeeLimit.getText().toString());
				// The text is stored as typed, including whatever the comma watcher changed, and
				// the calculator parses it with parseDoubleSafe.
				editor.putString("all_limit", totalLimit.getText().toString());
				editor.commit();
				
				Intent data = new Intent();
				setResult(RESULT_OK, data);
				finish();
			}});
		}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
        	onBackPressed();
            return true;
        }
		return false;
	}
}
