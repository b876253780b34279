/*
 * A calculator screen where on-screen keys insert their labels at the cursor of an edit field. A
 * text watcher regroups every number with US thousands commas after each change, and each key
 * other than equals and backspace refreshes a preview in the result view. Evaluation strips
 * commas, maps the display symbols ×, ÷, − and % to ASCII operators and hands the string to
 * ExpressionEvaluator, then formats the answer back. The resultShown flag ties equals to
 * backspace: after a result, backspace clears both views. The "use" button returns the comma-free
 * amount to the expense screen.
 */
package com.rentabex;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class CalculatorActivity extends Activity implements OnClickListener {

	private Button digit0Button;

	private Button digit2Button;
	private Button digit3Button;
	private Button digit4Button;
	private Button digit5Button;
	private Button digit6Button;
	private Button digit7Button;
	private Button digit8Button;
	private Button digit9Button;
	private Button dotButton;
	private Button percentButton;
	private Button divideButton;
	private Button multiplyButton;

	private Button digit1Button;
	private Button minusButton;
	private Button plusButton;
	private Button equalsButton;
	private ImageView backspaceButton;
	private Activity activity = this;
	TextView resultView;
	EditText inputField;
	/**
	 * True after equals or "use"; backspace then clears both views instead of one character, and
	 * any key insertion resets it.
	 */
	boolean resultShown = false;
	char[] operatorChars = { '+', '-', '×', '÷' };
	boolean formatEnabled = true;

	/**
	 * The activity field holds this same instance, so the anonymous listeners use this to reach
	 * the Activity.
	 */
	static Activity getActivity(CalculatorActivity currentActivity) {
		return currentActivity.activity;
	}

	static void evaluateFromActivity(CalculatorActivity currentActivity) {
		currentActivity.evaluateExpression();
	}

	/**
	 * For operator keys, the operator just typed is dropped before evaluating, so "12+" previews
	 * 12 rather than an incomplete expression.
	 */
	private void showPreview(View clicked) {
		String s = inputField.getText().toString();
		// a trailing operator key is left out of the preview calculation
		if ((clicked.getId() == R.id.plus)
				|| (clicked.getId() == R.id.multiply)
				|| (clicked.getId() == R.id.minus)
				|| (clicked.getId() == R.id.divide)) {
			s = s.substring(0, s.length() - 1);
		}
		// Commas are only grouping marks added by the watcher and must go before evaluation.
		s = s.replaceAll(",", "");

		String s1 = "";
		char[] operAndroid = new char[] { '*', '/', '-' };
		char[] operNormalChar = new char[] { '×', '÷', '−' };

		// Each pass replaces one display symbol in the accumulated string, so after three passes
		// ×, ÷ and − are all ASCII; for example "5×3−1" becomes "5*3-1".
		for (int i = operAndroid.length - 1; i >= 0; i--) {
			s1 = s.replace(operNormalChar[i], operAndroid[i]);
			s = s1;
		}

		// Percent becomes a factor, so "50%" evaluates as 50*0.01 = 0.5.
		s1 = s1.replaceAll("%", "*0.01");
		
		ExpressionEvaluator ev = new ExpressionEvaluator();
		// An empty string, for example after stripping a lone operator, leaves the previous
		// preview in place.
		if(("").equals(s1))
			return;
		String outputStr = FinanceUtils2.formatPlainNumber(ev.evaluate(s1));
		outputStr = formatNumber(outputStr);
		resultView.setText(outputStr);
	}

	/**
	 * The raw expression goes to the result view and the answer to the input field; that setText
	 * fires the watcher, which regroups it.
	 */
	private void evaluateExpression() {
		String testString = inputField.getText().toString();
		resultView.setText(testString);
		testString = testString.replaceAll(",", "");
		String outputStr;

		String testString1 = "";
		char[] operAndroid = new char[] { '*', '/', '-' };
		char[] operNormalChar = new char[] { '×', '÷', '−' };
		for (int j = operAndroid.length - 1; j >= 0; j--) {
			testString1 = testString.replace(operNormalChar[j], operAndroid[j]);
			testString = testString1;
		}
		testString1 = testString1.replaceAll("%", "*0.01");

		ExpressionEvaluator ev2 = new ExpressionEvaluator();
		outputStr = FinanceUtils2.formatPlainNumber(ev2.evaluate(testString1));
		outputStr = formatNumber(outputStr);
		inputField.setText(outputStr);

		int pos = outputStr.length();
		inputField.setSelection(pos);

	}

	/**
	 * The watcher is attached before the "amount" extra is loaded, so a preset amount is grouped
	 * as well; the soft keyboard is hidden in onCreate, so text arrives only through the buttons.
	 */
	private void bindViews() {
		resultView = (TextView) findViewById(R.id.resultView);
		inputField = (EditText) findViewById(R.id.input2);
		inputField.setRawInputType(InputType.TYPE_CLASS_TEXT);
		inputField.setTextIsSelectable(true);
		inputField.addTextChangedListener(amountWatcher);
		// Only a non-empty, trimmed "amount" extra prefills the field, with the cursor placed
		// after it.
		if (!"".equals(FinanceUtils
				.trimNullToEmpty(getIntent().getStringExtra("amount")))) {
			String amt = FinanceUtils.trimNullToEmpty(getIntent()
					.getStringExtra("amount"));
			inputField.setText(amt);
			int pos = amt.length();
			inputField.setSelection(pos);
		}

		digit0Button = (Button) findViewById(R.id.digit0);
		digit1Button = (Button) findViewById(R.id.digit1);
		digit2Button = (Button) findViewById(R.id.digit2);
		digit3Button = (Button) findViewById(R.id.digit3);
		digit4Button = (Button) findViewById(R.id.digit4);
		digit5Button = (Button) findViewById(R.id.digit5);
		digit6Button = (Button) findViewById(R.id.digit6);
		digit7Button = (Button) findViewById(R.id.digit7);
		digit8Button = (Button) findViewById(R.id.digit8);
		digit9Button = (Button) findViewById(R.id.digit9);
		dotButton = (Button) findViewById(R.id.dot);
		percentButton = (Button) findViewById(R.id.percent);
		divideButton = (Button) findViewById(R.id.divide);
		multiplyButton = (Button) findViewById(R.id.multiply);
		minusButton = (Button) findViewById(R.id.minus);
		plusButton = (Button) findViewById(R.id.plus);
		equalsButton = (Button) findViewById(R.id.equal);

		// All keys share this activity as listener and are told apart by id in onClick.
		digit0Button.setOnClickListener(this);
		digit1Button.setOnClickListener(this);
		digit2Button.setOnClickListener(this);
		digit3Button.setOnClickListener(this);
		digit4Button.setOnClickListener(this);
		digit5Button.setOnClickListener(this);
		digit6Button.setOnClickListener(this);
		digit7Button.setOnClickListener(this);
		digit8Button.setOnClickListener(this);
		digit9Button.setOnClickListener(this);
		dotButton.setOnClickListener(this);
		percentButton.setOnClickListener(this);
		divideButton.setOnClickListener(this);
		multiplyButton.setOnClickListener(this);
		minusButton.setOnClickListener(this);
		plusButton.setOnClickListener(this);
		equalsButton.setOnClickListener(this);
		backspaceButton = (ImageView) findViewById(R.id.backspace);
		backspaceButton.setOnClickListener(this);

		Button cancel = (Button) findViewById(R.id.calc_cancel);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Calling onCreate(null) re-inflates the layout and rebinds every view, which
				// discards the current expression and result.
				resultShown = false;
				onCreate(null);

			}
		});
		Button use = (Button) findViewById(R.id.calc_use);
		use.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Evaluating first makes the field hold the final number rather than an
				// expression.
				evaluateExpression();
				resultShown = true;
				String fromWhere = getActivity(CalculatorActivity.this)
						.getIntent().getStringExtra("fromWhere");
				
				Intent returnAmount = new Intent(getActivity(CalculatorActivity.this),
						ExpenseNewTransaction.class);
				
				Bundle b = new Bundle();
				b.putString("fromWhere", fromWhere);
				// The receiver gets plain digits, for example "1,234.5" becomes "1234.5".
				String enteredAmount = inputField.getText().toString().replaceAll(",", "");				
				b.putString("amount", enteredAmount);
				b.putString("account",
				getActivity(CalculatorActivity.this).getIntent().getStringExtra("account"));
				
				returnAmount.putExtras(b);
				
				// When fromWhere is "tools" (any case), a new expense screen is started; otherwise
				// the intent is returned to the caller as RESULT_OK and this screen closes.
				if("tools".equalsIgnoreCase(fromWhere))
				{					
					startActivity(returnAmount);					
				}else{					
	                setResult(RESULT_OK, returnAmount);
	                finish();
				}
				
			}
		});
		
		ImageView copyClipboard = (ImageView) findViewById(R.id.copy);
		copyClipboard.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
				ClipData clip = ClipData.newPlainText(inputField.getText().toString(), inputField.getText().toString());
				clipboard.setPrimaryClip(clip);
				Toast.makeText(CalculatorActivity.getActivity(CalculatorActivity.this), "Copy to clipboard",Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Any string Double.parseDouble accepts counts as numeric.
	 */
	public static boolean isNumeric(String str) {
		try {
			Double.parseDouble(str);
		} catch (NumberFormatException numberFormatException) {
			return false;
		}
		return true;
	}

	/**
	 * Groups only the integer part with US commas and appends the typed fraction unchanged, so
	 * trailing zeros survive: "1234.50" splits into "1234" and "50" and gives "1,234.50".
	 */
	public static String formatNumber(String s) {
		try {
		DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.getDefault());
		// Where the decimal separator is a comma, commas cannot be treated as grouping, so input
		// is returned untouched.
		if(otherSymbols.getDecimalSeparator() == ',')
			return s;		
		String formattedString = s.toString().replaceAll(",", "");
		if (formattedString.startsWith("−"))
			formattedString = formattedString.replaceAll("−", "-");
		// Partial inputs such as ".", "-" and "-." and values below 1 in magnitude are returned as
		// typed, so "0.0" is not collapsed while the user is still entering digits.
		if (formattedString.startsWith(".") || formattedString.equals("-") || formattedString.equals("-.")
				|| Math.abs(Double.parseDouble(formattedString)) < 1)
			return s;
		DecimalFormat myformatter = (DecimalFormat) NumberFormat
				.getInstance(Locale.US);
		if (formattedString.indexOf(".") != -1) {
			// A trailing dot is kept so typing can continue: "1234." becomes "1,234.".
			if (formattedString.endsWith(".")) {
				double result = Double.parseDouble(formattedString);
				String tempStr = (myformatter).format(result);
				tempStr = tempStr + ".";
				return tempStr;
			}
			String str1 = formattedString.substring(0,
					formattedString.indexOf("."));
			String str2 = formattedString.substring(formattedString
					.indexOf(".") + 1);
			double result = Double.parseDouble(str1);
			String tempStr = myformatter.format(result);
			tempStr = tempStr + "." + str2;
			return tempStr;
		} else {
			// Whole numbers are formatted directly: "1234567" becomes "1,234,567".
			double result = Double.parseDouble(formattedString);
			String tempStr = myformatter.format(result);
			return tempStr;
		}
		}catch (NumberFormatException e) {
			// Unparseable text falls back to the original string.
			e.printStackTrace();
			return s;
		}
	}

	/**
	 * setText inside afterTextChanged re-enters the watcher; the editing flag makes that nested
	 * call do nothing. The cursor is then forced to the end.
	 */
	private final TextWatcher amountWatcher = new TextWatcher() {
		boolean editing;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {

			if (!editing) {
				editing = true;

				String tempStr = formatInput(s.toString());
				inputField.setText(tempStr);
				inputField.setSelection(tempStr.length());
				editing = false;
			}
		}
	};



	/**
	 * Used by the watcher on the whole field text, which may be a full expression rather than one
	 * number.
	 */
	public static String formatInput(String oP) {

		if (("").equals(oP))
			return oP;
		DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(
				Locale.getDefault());
		if(otherSymbols.getDecimalSeparator() == ',')
			return oP;
		String formattedString = oP.replaceAll(",", "");
		if (isNumeric(formattedString))
			return formatNumber(formattedString);
		else {
			String tempString = "";
			// Each character that is not a digit or dot is wrapped in ';', so splitting on ';'
			// separates number tokens from operator tokens: "1234+5678" becomes "1234;+;5678".
			for (int j = 0; j < formattedString.length(); j++) {
				char ch = formattedString.charAt(j);
				if (!Character.isDigit(ch)
						&& !Character.valueOf(ch).equals('.')) {
					tempString = tempString + ";" + formattedString.charAt(j)
							+ ";";
				} else {
					tempString = tempString + formattedString.charAt(j);
				}
			}
			String[] splitted = tempString.split(";");
			String outputWithoutCommas = "";
			for (int i = 0; i < splitted.length; i++) {
				String concatString = splitted[i];
				// Adjacent operators leave empty tokens between them, which are skipped.
				if (("").equals(concatString))
					continue;
				// Only tokens starting with a digit or dot are regrouped, so "1234+5678" comes out
				// as "1,234+5,678".
				char firstcharnum = concatString.charAt(0);
				if (Character.isDigit(firstcharnum)
						|| Character.valueOf(firstcharnum).equals('.')) {
					concatString = formatNumber(concatString);
				}
				outputWithoutCommas = outputWithoutCommas + concatString;
			}
			return outputWithoutCommas;
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.backspace:
			// Deletes the character just before the cursor end; nothing happens at position 0.
			if (inputField.getSelectionEnd() > 0) {
				inputField
						.getText()
						.delete(inputField.getSelectionEnd() - 1,
								inputField.getSelectionEnd());
			}
			if (resultShown) {
				inputField.setText(null);
				resultView.setText(null);
			}
			resultShown = false;
			break;
		// The equals button evaluates the expression and marks the result as shown.
		case R.id.equal:
			evaluateExpression();
			resultShown = true;
			break;
		default:
			// Every remaining key is a Button whose label is inserted, so the operator labels must
			// be the symbols the evaluation code maps.
			String text = ((Button) v).getText().toString();
			int index = inputField.getSelectionEnd();
			inputField.getText().insert(index, text);
			resultShown = false;
			showPreview(v);
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getActionBar() != null)
			getActionBar().hide();
		// Size classes below large (small, normal, undefined) are locked to portrait.
		int sizeScreen = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		if (sizeScreen < 3) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.calc);
		// Keeping the soft keyboard hidden leaves the calculator buttons as the only input.
		int softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
        getWindow().setSoftInputMode(softInputMode);
        bindViews();        

	}

}
