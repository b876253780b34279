/*
 * Lets the user edit the chart settings and hands the result to ChartTab. onCreate fills each
 * spinner with the label half of one of the "label:code" tables and restores the last choices, by
 * label, from the MY_PORTFOLIO_TITLES preferences. It also wires the lower-indicator field to a
 * multi-choice dialog that writes a comma-separated label list back into that field. On update,
 * the labels are mapped back to codes and joined into a query string, which is saved along with
 * the raw choices and sent to ChartTab with the extras this screen was started with.
 */
package com.rentabex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChartEditNew extends AppCompatActivity {

	// Each entry is a "label:chart code" pair.
	public static String[] chartTypes = { "HLC:1", "OHLC:2", "Candlestick:4", "Mountain:8", "Bar Charts:16", "Dot:32", "Line:64", "Logarithmic:128" };
	/**
	 * Codes are not in label order (EMA is 2, SMA (2-line) is 3); the spinner shows labels in
	 * array order and the settings string carries the code.
	 */
	public static String[] maOptions = { "None:0", "SMA:1", "SMA (2-line):3",  "SMA (3-line):4",  "EMA:2",  "EMA (2-line):5",  "EMA (3-line):6" };
	public static String[] upperIndicators = { "None:0", "MA Envelopes:4", "Bollinger Bands:8", "Parabolic SAR:16", "Volume by Price:32" };
	/**
	 * This table has no "None" entry: lower indicators are picked as a list of up to three in a
	 * dialog, and clearing that list is how none is chosen.
	 */
	public static String[] lowerIndicators = { "Volume:1", "RSI:2", "MACD:4", "OBV:8", "Fast Stochastic:16", "Slow Stochastic:32", "ROC:128", "Williams %R:256", "Money Flow:512", "DMI:1024" };
	/**
	 * These codes are index symbols rather than numbers and go into the compidx parameter
	 * unchanged.
	 */
	public static String[] compareIndexes = { "None:0", "SP500:SP500", "DJIA:DJIA", "NASDAQ:NASDAQ", "Russell 2000:RUT", "Technology:XCI" };
	/**
	 * The default label "Blue/White" maps to 340, the same style ChartTab adds when the saved
	 * settings lack one.
	 */
	public static String[] chartStyles = { "Yellow:320", "Black Grids:330", "Blue/White:340", "Black:350", "Graph Paper:370", "Blue:380" };
	
	/**
	 * Only the labels are used here; the spinner position, not the code, is what gets stored as
	 * default_tab.
	 */
	private String[] timeRanges = { "1 Day:1d", "5 Days:5d", "1 Months:1m", "3 Months:3m", "6 Months:6m", "1 Year:1y", "2 Year:2y", "5 Year:5y", "Maximum:my" };

	/**
	 * Holds the activity itself; contextOf hands it to the anonymous listeners when they build
	 * intents.
	 */
	private Context context = this;

	static Context contextOf(ChartEditNew activity) {
		return activity.context;
	}


	/**
	 * The lower-indicator listener calls this static entry point. The given labels become the
	 * dialog rows, and the given view both seeds the selection and receives it.
	 */
	static void openIndicatorDialog(final ChartEditNew activity, final String [] indicators, final TextView indicatorsView) {

		activity.showMultiChoiceDialog(indicators, indicatorsView);


	}


	/**
	 * Text already in indicatorsView is split on commas, and each label found in options
	 * pre-checks its row, so "RSI,MACD" checks rows 1 and 2 of the lower list. The checked array
	 * is shared with the click listeners, so toggles build up until OK reads it. Cancel leaves the
	 * view untouched.
	 */
	private void showMultiChoiceDialog(final String [] options, final TextView indicatorsView) {

		final int len = options.length;
		final boolean[] checked = new boolean[len];
		final String indicatorsString = indicatorsView.getText().toString();
		if (indicatorsString != null && !"".equals(indicatorsString)) {

			// Stored labels that are no longer offered give an index of -1 and are skipped.
			List list = new ArrayList(Arrays.asList(options));
			String [] selectedItems = indicatorsString.split(",");

			int index;
			for (int i = 0; i < selectedItems.length; i++) {
				index = list.indexOf(selectedItems[i]);
				if (index < len && index != -1) {
					checked[index] = true;
				}
			}

		}

		new AlertDialog.Builder(this).setTitle("Select up to 3 indicators").setMultiChoiceItems(options, checked, new DialogInterface.OnMultiChoiceClickListener() {

			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
					// Every toggle is recorded, including a fourth or later one; the cap is
					// applied only when OK is pressed.
					checked[which] = isChecked;
			}

		}).setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				int len = checked.length;
				StringBuilder sb = new StringBuilder();
				// Only the first three checked indicators are kept.
				for (int i = 0, c = 0; i < len; i++) {
					if (checked[i]) {
						// c counts checked rows in array order, so when four rows are ticked the
						// three lowest positions are written and the fourth ends the loop.
						if (++c > 3) {
							break;
						}
						// An empty builder means no label has been written yet, so no leading
						// comma is added.
						if ("".equals(sb.toString())) {
							sb.append(options[i]);
						} else {
							sb.append(",").append(options[i]);
						}
					}
				}
				indicatorsView.setText(sb.toString());
			}

		}).setNegativeButton(R.string.label_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setNeutralButton(R.string.label_remove, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				if (options.length > 0) {
					// Clearing the text empties the selection, and the update button then finds no
					// lower indicators in the field.
					indicatorsView.setText(null);
				}
			}

		}).show();		
	}


	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Keeps the keyboard hidden when the screen opens, even though the screen has text fields.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		FinanceUtils2.applyAppCompatTheme(this, true);

		setContentView(R.layout.chart_edit_new);

		// All saved choices live in this preference file, which ChartTab also reads for
		// CHART_TAB_SETTINGS, THEME_INT and landscape.
		SharedPreferences p = getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);


		Spinner timeSpinner = (Spinner) findViewById(R.id.default_tab);
		ArrayAdapter timeAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, FinanceUtils.firstFieldOfEach(timeRanges, ":"));
		timeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		timeSpinner.setAdapter(timeAdapter);
		// The default position 4 is "6 Months" in timeRanges.
		timeSpinner.setSelection(p.getInt("default_tab", 4));


		Spinner typeSpinner = (Spinner) findViewById(R.id.chart_type);
		ArrayAdapter typeAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, FinanceUtils.firstFieldOfEach(chartTypes, ":"));
		typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(typeAdapter);

		// Choices are stored as labels, so restoring one means finding the label in the label
		// list; the default "OHLC" selects position 1.
		String type = p.getString("chartType", "OHLC");
		if (!"".equals(type)) {
			typeSpinner.setSelection(Arrays.asList(FinanceUtils.firstFieldOfEach(chartTypes, ":")).indexOf(type));
		}

		Spinner backgroundSpinner = (Spinner) findViewById(R.id.chart_background);
		ArrayAdapter backgroundAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, FinanceUtils.firstFieldOfEach(chartStyles, ":"));
			backgroundAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		backgroundSpinner.setAdapter(backgroundAdapter);

		String background = p.getString("chartBackground", "Blue/White");
		if (!"".equals(background)) {
			backgroundSpinner.setSelection(Arrays.asList(FinanceUtils.firstFieldOfEach(chartStyles, ":")).indexOf(background));
		}

		Spinner maSpinner = (Spinner) findViewById(R.id.moving_average);
		ArrayAdapter maAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, FinanceUtils.firstFieldOfEach(maOptions, ":"));
		maAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		maSpinner.setAdapter(maAdapter);

		// An empty default skips setSelection and leaves the spinner on its first row, "None".
		String ma = p.getString("movingAverage", "");
		if (!"".equals(ma)) {
			maSpinner.setSelection(Arrays.asList(FinanceUtils.firstFieldOfEach(maOptions, ":")).indexOf(ma));
		}

		EditText maNumber = (EditText) findViewById(R.id.moving_average_value);
		maNumber.setText(p.getString("movingAverageValue", ""));


		final Spinner upperSpinner = (Spinner) findViewById(R.id.upper_indicator);
		ArrayAdapter upperAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, FinanceUtils.firstFieldOfEach(upperIndicators, ":"));
		upperAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		upperSpinner.setAdapter(upperAdapter);

		String upper = p.getString("upperIndicator", "");
		if (!"".equals(upper)) {
			upperSpinner.setSelection(Arrays.asList(FinanceUtils.firstFieldOfEach(upperIndicators, ":")).indexOf(upper));
		}

		final TextView lowerIndicatorView = (TextView) findViewById(R.id.lower_indicators);
		lowerIndicatorView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The dialog gets labels only, so the field holds labels and their codes are
					// looked up at update time.
					openIndicatorDialog(ChartEditNew.this, FinanceUtils.firstFieldOfEach(lowerIndicators, ":"), lowerIndicatorView);
				}
		});

		lowerIndicatorView.setText(p.getString("lowerIndicator", ""));



		Spinner compareToSpinner = (Spinner) findViewById(R.id.compare_to_index);
		ArrayAdapter compareToAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, FinanceUtils.firstFieldOfEach(compareIndexes, ":"));
		compareToAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		compareToSpinner.setAdapter(compareToAdapter);

		String compareToIndex = p.getString("compareToIndex", "");
		if (!"".equals(compareToIndex)) {
			compareToSpinner.setSelection(Arrays.asList(FinanceUtils.firstFieldOfEach(compareIndexes, ":")).indexOf(compareToIndex));
		}

		final EditText compareToSymbol = (EditText) findViewById(R.id.compare_to_symbol);
		compareToSymbol.setText(p.getString("compareToSymbol", ""));
		

		Button chartUpdate = (Button) findViewById(R.id.chart_update);
		chartUpdate.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

						// Map the selected lower indicators to their chart codes.
						String [] selectedLowerIndicators = lowerIndicatorView.getText().toString().split(",");

						// split never returns an empty array here: an empty field gives one empty
						// string, which matches no label and leaves firstFilter at "1".
						int selectedCount = selectedLowerIndicators.length;
						String firstFilter = "1";
						if (selectedCount > 0) {
							String value = (String) FinanceUtils.buildMap(lowerIndicators, ":").get(selectedLowerIndicators[0]);
							if (value != null) {
								firstFilter = value;
							}
						}

						// For "RSI,MACD", firstFilter is "2" and lf2 is "4". With only two
						// entries, lf3 is "0" and lf takes firstFilter, which gives lf=2, lf2=4,
						// lf3=0.
						String lowerFilter = "0";
						String lowerFilter2;
						if (selectedLowerIndicators.length > 1) {
							lowerFilter2 = (String) FinanceUtils.buildMap(lowerIndicators, ":").get(selectedLowerIndicators[1]);
							if (lowerFilter2 == null) {
								lowerFilter2 = "0";
							}
						} else {
							lowerFilter2 = "0";
						}

						String lowerFilter3;
						if (selectedLowerIndicators.length > 2) {
							lowerFilter3 = (String) FinanceUtils.buildMap(lowerIndicators, ":").get(selectedLowerIndicators[2]);
							if (lowerFilter3 != null) {
								lowerFilter = firstFilter;
							}
						} else {
							lowerFilter3 = "0";
							lowerFilter = firstFilter;
						}

						// A blank moving-average field falls back to 50 in the query string, but
						// the blank text itself is what gets saved.
						String ma50Val = "50";
						if (!"".equals(maNumber.getText().toString())) {
							ma50Val = maNumber.getText().toString();
						}


						// Each spinner label is looked up in its table to get its code. With the
						// defaults (None, OHLC, Blue/White, None), the string starts
						// "&ma=0&maval=50&type=2&style=340&uf=0".
						String settings = "&ma=" + (String) FinanceUtils.buildMap(maOptions, ":").get((String)maSpinner.getSelectedItem()) + "&maval=" + ma50Val + "&type=" + 
						(String) FinanceUtils.buildMap(chartTypes, ":").get((String)typeSpinner.getSelectedItem()) + "&style=" + (String) FinanceUtils.buildMap(chartStyles, ":").get((String)backgroundSpinner.getSelectedItem()) + "&uf=" + (String) FinanceUtils.buildMap(upperIndicators, ":").get((String)upperSpinner.getSelectedItem()) + "&lf=" + lowerFilter + "&lf2=" + lowerFilter2 + "&lf3=" + lowerFilter3 + "&compidx=" + 
						(String) FinanceUtils.buildMap(compareIndexes, ":").get((String)compareToSpinner.getSelectedItem()) + "&comp=" + compareToSymbol.getText().toString();


					// Labels, raw field texts and the time position are saved, so the next
					// onCreate restores the screen as it was left.
					SharedPreferences.Editor editor = p.edit();
					editor.putInt("default_tab", timeSpinner.getSelectedItemPosition());
					editor.putString("chartType", (String)typeSpinner.getSelectedItem());
					editor.putString("chartBackground", (String)backgroundSpinner.getSelectedItem());

					editor.putString("movingAverage", (String)maSpinner.getSelectedItem());
					editor.putString("movingAverageValue", maNumber.getText().toString());

					editor.putString("upperIndicator", (String)upperSpinner.getSelectedItem());
					editor.putString("lowerIndicator", lowerIndicatorView.getText().toString());

					editor.putString("compareToIndex", (String)compareToSpinner.getSelectedItem());
					editor.putString("compareToSymbol", compareToSymbol.getText().toString());


					// The pager's pages append this string to their chart URL. It has a key of its own:
					// CHART_SETTINGS holds the other chart screens' settings, in another format (ChartEdit).
					editor.putString("CHART_TAB_SETTINGS", settings);
					// commit writes synchronously, so the new settings are stored before
					// ChartTab's pages read CHART_TAB_SETTINGS.
					editor.commit();



					Intent in = new Intent(ChartEditNew.contextOf(ChartEditNew.this), ChartTab.class);
					final Bundle b = new Bundle();
					b.putString("urlParam", settings);				

					// The pager's extras pass through from this screen's own intent, so the pager
					// reopens with the same symbols and range.
					b.putString("fund", ChartEditNew.this.getIntent().getStringExtra("fund"));

					b.putString("symbol", ChartEditNew.this.getIntent().getStringExtra("symbol"));
					b.putString("range", ChartEditNew.this.getIntent().getStringExtra("range"));
	
					b.putStringArray("symbolsArr", ChartEditNew.this.getIntent().getStringArrayExtra("symbolsArr"));
					in.putExtras(b);

					// CLEAR_TOP closes the activities above an existing ChartTab in the task, so
					// the pager comes back with the new settings instead of a second copy stacking
					// up.
					in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(in);

				}
		});



		Button chartCancel = (Button) findViewById(R.id.chart_cancel);
		chartCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent in = new Intent();	
					// 0 is Activity.RESULT_CANCELED, and nothing is saved on this path.
					setResult(0, in);
					finish();
				}
		});
		

	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the toolbar's up button is handled here, as a back press; other items go to the
		// superclass.
		if (item.getItemId() != android.R.id.home) {
			return super.onOptionsItemSelected(item);
		}
		onBackPressed();
		return true;
	}

}
