/*
 * Shows the stored display, tab and watchlist preferences in the form, opens the tool list, PIN
 * and backup screens, and on Save writes the form back. The widgets are filled from preferences
 * once, in onCreate, and Save reads the widgets and not the file, so changes made in the opened
 * screens are not touched by this form.
 */
package com.rentabex;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.rentabex.dropbox.DropboxMainActivity;

/**
 * Saves the preferences that the screens read and opens the tool list, PIN and backup screens. Home
 * restarts Main when this screen returns.
 */
public class Settings extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FinanceUtils2.applyActivityTheme(this, true);

		setTitle("Settings");
		setContentView(R.layout.settings);

		// This is the same preference file SymbolLookup uses for the "<title>_symbols" and
		// "<title>_MARKET" keys, so the keys saved here share one namespace with the portfolio
		// data.
		final SharedPreferences pref = getSharedPreferences("MY_PORTFOLIO_TITLES", MODE_PRIVATE);

		final RadioButton listRadio = (RadioButton) findViewById(R.id.listRadio);
		final RadioButton darkRadio = (RadioButton) findViewById(R.id.darkRadio);
		final EditText tabEdit = (EditText) findViewById(R.id.tabEdit);
		final CheckBox landscapeBox = (CheckBox) findViewById(R.id.landscapeBox);
		final EditText watchlistEdit = (EditText) findViewById(R.id.watchlistEdit);

		// Any stored layout other than "List", in any letter case, checks Grid, and each pair of
		// radios is set to opposite values so exactly one of them is checked.
		listRadio.setChecked("List".equalsIgnoreCase(pref.getString("MAIN_LAYOUT", "Grid")));
		((RadioButton) findViewById(R.id.gridRadio)).setChecked(!listRadio.isChecked());
		// Theme 0 means dark and the default 1 means light, so any stored value other than 0 shows
		// as light.
		darkRadio.setChecked(pref.getInt("THEME_INT", 1) == 0);
		((RadioButton) findViewById(R.id.lightRadio)).setChecked(!darkRadio.isChecked());
		// Concatenating with "" turns the int into text for the field, and Save parses it back.
		tabEdit.setText("" + pref.getInt("TAB_ID", 0));
		landscapeBox.setChecked(pref.getBoolean("landscape", false));
		// The default watchlist is the same seven symbols SymbolLookup uses as the default list of
		// a portfolio.
		watchlistEdit.setText(pref.getString("CHART_WATCHLIST", "GOOGL,MSFT,AMZN,INTC,ORCL,AAPL,IBM"));

		((Button) findViewById(R.id.editToolsButton)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Settings.this, EditApplicationList.class));
			}
		});

		((Button) findViewById(R.id.pinButton)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Settings.this, PinSetup.class));
			}
		});

		((Button) findViewById(R.id.backupButton)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Settings.this, DropboxMainActivity.class));
			}
		});

		((Button) findViewById(R.id.saveButton)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SharedPreferences.Editor ed = pref.edit();
				ed.putString("MAIN_LAYOUT", listRadio.isChecked() ? "List" : "Grid");
				ed.putInt("THEME_INT", darkRadio.isChecked() ? 0 : 1);
				// The fallback passed here is 0, the same default that onCreate reads.
				ed.putInt("TAB_ID", FinanceUtils.parseIntSafe(tabEdit.getText().toString(), 0));
				ed.putBoolean("landscape", landscapeBox.isChecked());
				// Only the ends are trimmed, so " googl,msft " is saved as "GOOGL,MSFT", and
				// spaces after commas are kept.
				ed.putString("CHART_WATCHLIST", watchlistEdit.getText().toString().trim().toUpperCase());
				// commit writes synchronously, so the values are on disk before finish returns
				// control to the caller.
				ed.commit();
				// Only Save sets RESULT_OK, so leaving through Back or the home arrow gives the
				// caller the default RESULT_CANCELED.
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home arrow acts like Back, so it neither saves nor sets a result.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
