/*
 * Lets the user choose the default futures category, kept as DEFAULT_FUTURES in the
 * MY_PORTFOLIO_TITLES preferences. bindControls gives each of six radio buttons a click listener
 * that sets selectedCategory, then loads the saved value, defaulting to Energy, and checks the
 * matching button. Select saves the choice and finishes with RESULT_OK; Close finishes with
 * RESULT_CANCELED and saves nothing.
 */
package com.rentabex;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

public class CommoditySettings extends AppCompatActivity {
	
	/**
	 * Category written on Select; bindControls replaces it with the stored value before any click
	 * can happen.
	 */
	private String selectedCategory = "Energy";

	String defaultAnswer = "NO";
	
	
	/**
	 * Needs the settings_commodity layout already set, since each findViewById here expects its
	 * views.
	 */
	private void bindControls(){
		
		RadioButton energyButton = (RadioButton) findViewById(R.id.energyButton);
		energyButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				selectedCategory = "Energy";
			}
		});
		
		
		RadioButton metalsButton = (RadioButton) findViewById(R.id.metalsButton);
		metalsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				selectedCategory = "Metals";
			}
		});
		
		RadioButton grainsButton = (RadioButton) findViewById(R.id.grainsButton);
		grainsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				selectedCategory = "Grains";
			}
		});
		
		
		RadioButton livestockButton = (RadioButton) findViewById(R.id.livestockButton);
		livestockButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				selectedCategory = "Livestock";
			}
		});
		
		
		
		RadioButton softsButton = (RadioButton) findViewById(R.id.softsButton);
		softsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				selectedCategory = "Softs";
			}
		});
		
		
		
		RadioButton equityIndexButton = (RadioButton) findViewById(R.id.equityIndexButton);
		equityIndexButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				selectedCategory = "Equity Index";
			}
		});
				
		
		final SharedPreferences prefs = getSharedPreferences(
				"MY_PORTFOLIO_TITLES", 
				android.content.Context.MODE_PRIVATE);
	
		// A stored value matching none of the six names checks no button, and Select writes it
		// back unchanged unless a button is clicked first.
		selectedCategory = prefs.getString("DEFAULT_FUTURES", "Energy");
		
		// setChecked does not call the click listeners, so checking a button here leaves
		// selectedCategory as loaded; the case-insensitive match keeps the stored casing.
		if ("Energy".equalsIgnoreCase(selectedCategory))
			energyButton.setChecked(true);
		
		if ("Metals".equalsIgnoreCase(selectedCategory))
			metalsButton.setChecked(true);
		
		if ("Grains".equalsIgnoreCase(selectedCategory))
			grainsButton.setChecked(true);
		
		if ("Livestock".equalsIgnoreCase(selectedCategory))
			livestockButton.setChecked(true);
		
		if ("Softs".equalsIgnoreCase(selectedCategory))
			softsButton.setChecked(true);
		
		if ("Equity Index".equalsIgnoreCase(selectedCategory))
			equityIndexButton.setChecked(true);
		
				
		Button b =  (Button) findViewById(R.id.buttonSelect);
		b.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				
				SharedPreferences.Editor ed = prefs.edit();
								
				ed.putString("DEFAULT_FUTURES", selectedCategory);
				// commit() writes synchronously, so the value is stored before the activity
				// finishes and returns its result.
				ed.commit();
	
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		// Close leaves the preferences untouched, so radio clicks made on this screen are
		// discarded.
		b =  (Button) findViewById(R.id.buttonClose);
		b.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {

				Intent intent = new Intent();
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		});

	
	
	}
	
     @Override
     protected void onCreate(Bundle savedInstanceState) {
             super.onCreate(savedInstanceState);
             FinanceUtils2.applyAppCompatTheme(this, true);
     		setTitle("Commodity Settings");
     		setContentView(R.layout.settings_commodity);
     		bindControls();

     }
     
     @Override
	public boolean onOptionsItemSelected(MenuItem item) {
         switch (item.getItemId()) {
                 case android.R.id.home:
                         onBackPressed();
                         return true;
                 default:
                         return super.onOptionsItemSelected(item);
         }
	}


}
