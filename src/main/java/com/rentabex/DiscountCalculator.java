package com.rentabex;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Home tool "Discount Calculator": a price less a discount, given in percent or as an amount,
 * gives the sale price and the saving (the same rule as LoanCalculator's property price dialog).
 */
public class DiscountCalculator extends AppCompatActivity {
	EditText priceField;
	EditText discountField;
	RadioButton percentRadio;
	TextView salePriceResult;
	TextView savingResult;
	LinearLayout resultsLayout;

	private void calculate() {
		double price = FinanceUtils.parseDoubleSafe(priceField.getText().toString());
		String discountValue = discountField.getText().toString();
		double saving;
		if (percentRadio.isChecked()) {
			double discountPercent = FinanceUtils.parseDoubleSafe(discountValue.replace("%", ""));
			// A discount above 100% leaves the results unchanged.
			if (discountPercent > 100) {
				return;
			}
			// Example: 80 with 25% off saves 20 and sells for 60.
			saving = price * discountPercent / 100;
		} else {
			saving = FinanceUtils.parseDoubleSafe(discountValue);
		}
		salePriceResult.setText(FinanceUtils.formatCurrencyNoSymbol(price - saving));
		savingResult.setText(FinanceUtils.formatCurrencyNoSymbol(saving));
		resultsLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FinanceUtils2.applyAppCompatTheme(this, true);
		setTitle("Discount Calculator");
		setContentView(R.layout.discount_calculator);
		priceField = findViewById(R.id.priceField);
		discountField = findViewById(R.id.discountField);
		percentRadio = findViewById(R.id.percentRadio);
		salePriceResult = findViewById(R.id.salePriceResult);
		savingResult = findViewById(R.id.savingResult);
		resultsLayout = findViewById(R.id.resultsLayout);
		priceField.addTextChangedListener(FinanceUtils.commaWatcher);
		findViewById(R.id.calculateButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				calculate();
			}
		});
		AdHelper.loadBanner(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
