/*
 * An Android screen for editing chart settings that are stored as one query-style string under
 * CHART_SETTINGS in the MY_PORTFOLIO_TITLES preferences. onCreate loads the layout and calls
 * initViews, which binds the widgets and fills three spinners from "label:code" arrays. It then
 * parses any stored string back into spinner selections and checkbox states, and attaches the
 * button handlers. Apply rebuilds the string from the widgets, saves it and returns it to the
 * caller; Close and Clear end the screen without building one. The parser reads fields by
 * position, so it relies on Apply writing the keys in the fixed order t, q, l, c, a, p.
 */
package com.rentabex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class ChartEdit extends Activity {
	private Spinner periodSpinner;
	private Spinner typeSpinner;
	private Spinner scaleSpinner;

	/**
	 * Each entry is "label:code": findOptionIndex matches on the part after the colon, and
	 * FinanceUtils builds both the spinner items and the lookup maps from these arrays split on
	 * ":".
	 */
	private String periodOptions[] = { "1 Day:1d", "5 Days:5d", "1 Months:1m",
			"3 Months:3m", "6 Months:6m", "1 Year:1y", "2 Year:2y",
			"5 Year:5y", "Maximum:my" };

	private String typeOptions[] = { "Line:l", "Bar:b", "Candle:c" };
	private String scaleOptions[] = { "Log:on", "Linear:off" };


	private EditText symbolsEdit;
	private CheckBox gspcCheck;
	private CheckBox ixicCheck;
	private CheckBox djiCheck;
	
	private CheckBox macdCheck;
	private CheckBox f14Check;
	private CheckBox p12Check;
	private CheckBox r14Check;
	private CheckBox ssCheck;
	private CheckBox fsCheck;
	private CheckBox vCheck;
	private CheckBox bCheck;
	private CheckBox w14Check;

	private CheckBox m5Check;
	private CheckBox m10Check;
	private CheckBox m20Check;
	private CheckBox m50Check;
	private CheckBox m100Check;
	private CheckBox m200Check;
	private CheckBox e5Check;
	private CheckBox e10Check;
	private CheckBox e20Check;
	private CheckBox e50Check;
	private CheckBox e100Check;
	private CheckBox e200Check;
	private CheckBox candleCheck;
	private CheckBox pivotCheck;
	private CheckBox sCheck;
	private CheckBox volumeCheck;
	
	/**
	 * Returns the position of the first option whose code equals searchText; for example, "5y" in
	 * periodOptions gives 7. When nothing matches it falls back to 0, the first option. An entry
	 * without a colon or a null searchText throws inside the try, is printed and skipped.
	 */
	private int findOptionIndex(String[] options, String searchText){
		for(int i=0; i< options.length; i++){
    		try{
    			String[] item=options[i].split(":");
    			if(searchText.equals(item[1].trim())){
    				return i;
    			}
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    	}	
		return 0;
	}
	
	/**
	 * Every findViewById here needs setContentView to have run first, which onCreate does before
	 * calling this.
	 */
	public void initViews() {
		
		periodSpinner = (Spinner) findViewById(R.id.spinnerPeriod);
		typeSpinner = (Spinner) findViewById(R.id.spinnerType);
		scaleSpinner = (Spinner) findViewById(R.id.spinnerScale);
		
		symbolsEdit = (EditText) findViewById(R.id.edSymbols);
		
		gspcCheck = (CheckBox) findViewById(R.id.cbGspc);
		ixicCheck = (CheckBox) findViewById(R.id.cbIxic);
		djiCheck = (CheckBox) findViewById(R.id.cbDji);
		
		macdCheck = (CheckBox) findViewById(R.id.cbMacd);
		f14Check = (CheckBox) findViewById(R.id.cbF14);
		p12Check = (CheckBox) findViewById(R.id.cbP12);
		r14Check = (CheckBox) findViewById(R.id.cbR14);
		ssCheck = (CheckBox) findViewById(R.id.cbSS);
		fsCheck = (CheckBox) findViewById(R.id.cbFS);
		vCheck = (CheckBox) findViewById(R.id.cbV);
		bCheck = (CheckBox) findViewById(R.id.cbB);
		w14Check = (CheckBox) findViewById(R.id.cbW14);

		m5Check = (CheckBox) findViewById(R.id.cbM5);
		m10Check = (CheckBox) findViewById(R.id.cbM10);
		m20Check = (CheckBox) findViewById(R.id.cbM20);
		m50Check = (CheckBox) findViewById(R.id.cbM50);
		m100Check = (CheckBox) findViewById(R.id.cbM100);
		m200Check = (CheckBox) findViewById(R.id.cbM200);
		e5Check = (CheckBox) findViewById(R.id.cbE5);
		e10Check = (CheckBox) findViewById(R.id.cbE10);
		e20Check = (CheckBox) findViewById(R.id.cbE20);
		e50Check = (CheckBox) findViewById(R.id.cbE50);
		e100Check = (CheckBox) findViewById(R.id.cbE100);
		e200Check = (CheckBox) findViewById(R.id.cbE200);
		candleCheck = (CheckBox) findViewById(R.id.cbCandle);
		pivotCheck = (CheckBox) findViewById(R.id.cbPivot);
		sCheck = (CheckBox) findViewById(R.id.cbS);
		volumeCheck = (CheckBox) findViewById(R.id.cbVolume);
		
		
		// Apply turns the selected item's text back into a code through the maps built below, so
		// the adapter items and the map keys must come from the same arrays and separator.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, FinanceUtils.firstFieldOfEach(periodOptions, ":"));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		periodSpinner.setAdapter(adapter);
		
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, FinanceUtils.firstFieldOfEach(typeOptions, ":"));
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(adapter2);
		
		ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, FinanceUtils.firstFieldOfEach(scaleOptions, ":"));
		adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		scaleSpinner.setAdapter(adapter3);
		
		
		// These maps are final so the Apply listener can capture them.
		final HashMap<String,String> periodOpts=FinanceUtils.buildMap(periodOptions, ":");
		
		final HashMap<String,String> typeOpts=FinanceUtils.buildMap(typeOptions, ":");

		final HashMap<String,String> scaleOpts=FinanceUtils.buildMap(scaleOptions, ":");
		
		// Parse stored settings, e.g. &t=5d&q=l&l=off&c=aapl&a=v&p=v
		SharedPreferences prefs = getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE); 
		String chartSettings=prefs.getString("CHART_SETTINGS", null);
		if(chartSettings!=null){
			// substring(1) drops the leading "&" so split gives no empty first item, and
			// substring(2) on each field drops its "x=" key. For example,
			// "&t=5d&q=l&l=off&c=aapl&a=v&p=v" splits into six fields, and "5d" selects index 1.
			// The fields are read purely by position.
			String[] items=chartSettings.substring(1).split("&");
			if(items.length>0){
				String period=items[0].substring(2);
				periodSpinner.setSelection(findOptionIndex(periodOptions, period));
			}
			if(items.length>1){
				String type=items[1].substring(2);
				typeSpinner.setSelection(findOptionIndex(typeOptions, type));
			}
			if(items.length>2){
				String scale=items[2].substring(2);
				scaleSpinner.setSelection(findOptionIndex(scaleOptions, scale));
			}
			if(items.length>3){
				String sym=items[3].substring(2);
				// The typed symbols are the list without the index symbols that Apply appends; with
				// none typed the edit box is left blank. The index symbols are restored separately
				// through their checkboxes.
				String s=sym.replace(",^GSPC", "").replace(",^IXIC", "").replace(",^DJI", "");
				if(s!=null && !"".equals(s)){
					symbolsEdit.setText(s);
				}
				// The index checkboxes are checked against the full list, suffixes included, so
				// ",^DJI" ticks djiCheck.
				if(sym.indexOf("^GSPC")!=-1){
					gspcCheck.setChecked(true);
				}
				if(sym.indexOf("^IXIC")!=-1){
					ixicCheck.setChecked(true);
				}
				if(sym.indexOf("^DJI")!=-1){
					djiCheck.setChecked(true);
				}
				
			}
			if(items.length>4){
				// This field keeps its "a=" prefix, and plain substring search is used, so one
				// oscillator string can tick several boxes. indexOfVolume is used for "v" so that
				// "vm" alone does not tick vCheck.
				String a=items[4];
				if(a.indexOf("m26-12-9")!=-1){
					macdCheck.setChecked(true);
				}
				if(a.indexOf("f14")!=-1){
					f14Check.setChecked(true);
				}
				if(a.indexOf("p12")!=-1){
					p12Check.setChecked(true);
				}
				if(a.indexOf("r14")!=-1){
					r14Check.setChecked(true);
				}
				if(a.indexOf("ss")!=-1){
					ssCheck.setChecked(true);
				}
				if(a.indexOf("fs")!=-1){
					fsCheck.setChecked(true);
				}
				if(indexOfVolume(a)!=-1){
					vCheck.setChecked(true);
				}
				if(a.indexOf("vm")!=-1){
					bCheck.setChecked(true);
				}
				if(a.indexOf("w14")!=-1){
					w14Check.setChecked(true);
				}
			}			
			if(items.length>5){
				// The "p=" prefix stays on the first element, but Apply puts a comma before every
				// indicator. So "p=,m5,v" splits into "p=", "m5" and "v", and each code matches
				// exactly. Exact list matching is needed because single letters such as "b", "p",
				// "s" and "v" would be found by substring search inside other codes or the "p="
				// key.
				String p=items[5];
				if(p!=null){
					String[] lst=p.split(",");
					ArrayList<String> arr= new ArrayList<String>(Arrays.asList(lst));
					if(arr.indexOf("m5")!=-1){
						m5Check.setChecked(true);
					}
					if(arr.indexOf("m10")!=-1){
						m10Check.setChecked(true);
					}
					if(arr.indexOf("m20")!=-1){
						m20Check.setChecked(true);
					}
					if(arr.indexOf("m50")!=-1){
						m50Check.setChecked(true);
					}
					if(arr.indexOf("m100")!=-1){
						m100Check.setChecked(true);
					}
					if(arr.indexOf("m200")!=-1){
						m200Check.setChecked(true);
					}
					
					if(arr.indexOf("e5")!=-1){
						e5Check.setChecked(true);
					}
					if(arr.indexOf("e10")!=-1){
						e10Check.setChecked(true);
					}
					if(arr.indexOf("e20")!=-1){
						e20Check.setChecked(true);
					}
					if(arr.indexOf("e50")!=-1){
						e50Check.setChecked(true);
					}
					if(arr.indexOf("e100")!=-1){
						e100Check.setChecked(true);
					}
					if(arr.indexOf("e200")!=-1){
						e200Check.setChecked(true);
					}
					if(arr.indexOf("b")!=-1){
						candleCheck.setChecked(true);
					}
					if(arr.indexOf("p")!=-1){
						pivotCheck.setChecked(true);
					}
					if(arr.indexOf("s")!=-1){
						sCheck.setChecked(true);
					}
					if(arr.indexOf("v")!=-1){
						volumeCheck.setChecked(true);
					}
				}
			}
		}else{
			vCheck.setChecked(true);
		}
		
		Button b = (Button) findViewById(R.id.BtnApply);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String urlParam="";
				String chartSymbols="";
				String indicators="";
				String oscillators="";

				String symbols=symbolsEdit.getText().toString();
				if(symbols!=null && !"".equals(symbols)){
					// Spaces become commas, so "aapl msft" becomes "aapl,msft". Index symbols are
					// appended with a leading comma, so with no typed symbols the list begins with
					// one, e.g. ",^GSPC", which the restore step strips back to an empty box.
					symbols=symbols.replace(" ", ",");
					chartSymbols=symbols;
				}
				
				if(gspcCheck.isChecked()){
					chartSymbols=chartSymbols+",^GSPC";
				}
				if(ixicCheck.isChecked()){
					chartSymbols=chartSymbols+",^IXIC";
				}
				if(djiCheck.isChecked()){
					chartSymbols=chartSymbols+",^DJI";
				}
				
				// "v" is written first with no comma and every other oscillator with one, so with
				// vCheck off the string starts with a comma, e.g. ",f14".
				if(vCheck.isChecked()){
					oscillators=oscillators+"v";
				}
				
				if(macdCheck.isChecked()){
					oscillators=oscillators+",m26-12-9";
				}
				if(f14Check.isChecked()){
					oscillators=oscillators+",f14";
				}				
				if(p12Check.isChecked()){
					oscillators=oscillators+",p12";
				}				
				if(r14Check.isChecked()){
					oscillators=oscillators+",r14";
				}
				if(ssCheck.isChecked()){
					oscillators=oscillators+",ss";
				}
				if(fsCheck.isChecked()){
					oscillators=oscillators+",fs";
				}
				if(bCheck.isChecked()){
					oscillators=oscillators+",vm";
				}
				if(w14Check.isChecked()){
					oscillators=oscillators+",w14";
				}
				if(m5Check.isChecked()){
					indicators=indicators+",m5";
				}
				if(m10Check.isChecked()){
					indicators=indicators+",m10";
				}
				if(m20Check.isChecked()){
					indicators=indicators+",m20";
				}
				if(m50Check.isChecked()){
					indicators=indicators+",m50";
				}
				if(m100Check.isChecked()){
					indicators=indicators+",m100";
				}
				if(m200Check.isChecked()){
					indicators=indicators+",m200";
				}
				if(e5Check.isChecked()){
					indicators=indicators+",e5";
				}
				if(e10Check.isChecked()){
					indicators=indicators+",e10";
				}
				if(e20Check.isChecked()){
					indicators=indicators+",e20";
				}
				if(e50Check.isChecked()){
					indicators=indicators+",e50";
				}
				if(e100Check.isChecked()){
					indicators=indicators+",e100";
				}
				if(e200Check.isChecked()){
					indicators=indicators+",e200";
				}
				if(candleCheck.isChecked()){
					indicators=indicators+",b";
				}
				if(pivotCheck.isChecked()){
					indicators=indicators+",p";
				}
				if(sCheck.isChecked()){
					indicators=indicators+",s";
				}
				if(volumeCheck.isChecked()){
					indicators=indicators+",v";
				}
				
				// The key order here must match the positions initViews reads: period, type,
				// scale, symbols, oscillators, indicators.
				urlParam="&t="+periodOpts.get(periodSpinner.getSelectedItem().toString())+
					 "&q="+typeOpts.get(typeSpinner.getSelectedItem().toString())+
					 "&l="+scaleOpts.get(scaleSpinner.getSelectedItem().toString())+
					 "&c="+chartSymbols+
					 "&a="+oscillators+
					 "&p="+indicators;

				SharedPreferences prefs = getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE); 
				
		  		SharedPreferences.Editor editor = prefs.edit();
				editor.putString("CHART_SETTINGS", urlParam);
				// commit writes synchronously before finish, so the next opening of this screen
				// reads the new string.
				editor.commit();
				
	   		    Bundle bundle = new Bundle();
	   		    Intent retData=new Intent();
	   		    // The caller receives the same string that was saved, under the extra "urlParam".
	   		    bundle.putString("urlParam", urlParam);
	   		    retData.putExtras(bundle);
	   		    setResult(RESULT_OK, retData);
				finish();
			}
		});
		
		b = (Button) findViewById(R.id.BtnClose);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent returnIntent = new Intent();
				setResult(RESULT_CANCELED, returnIntent);
				finish();
			}
		});
		
		// Removing the key sends the next opening down the no-settings branch, where only vCheck
		// starts ticked. The result is RESULT_OK but carries no "urlParam" extra.
		Button btnClearCart = (Button) findViewById(R.id.btnClear);
		btnClearCart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				SharedPreferences prefs = getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE); 
				
		  		SharedPreferences.Editor editor = prefs.edit();
				editor.remove("CHART_SETTINGS"); 
				editor.commit();
				
				Intent returnIntent = new Intent();
				setResult(RESULT_OK, returnIntent);
				finish();
			}
		});
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, or the window feature request
		// fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		FinanceUtils2.applyActivityTheme(this, true);
		setContentView(R.layout.chart_edit);
		
		
		// The masked size values 3 and 4 are the large and xlarge screen sizes; any smaller screen
		// is forced to landscape.
		if(	((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != 4  &&
		   (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != 3 )){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		initViews();
	}
	
	// Index of a "v" that is not part of "vm"
	public static int indexOfVolume(String p){
		String search=p.replace("vm", "");
		return search.indexOf("v");
	}
	
	@Override
	public  boolean onOptionsItemSelected (MenuItem item){
		// The home item behaves like back, which finishes without calling setResult, so the caller
		// gets the default cancelled result.
		if (item.getItemId() == android.R.id.home){
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
}
