/*
 * Builds newline-separated CSV quote lines for a comma-separated symbol list. Up to three sources
 * are tried in turn, and any gaps are filled with placeholder lines. buildQuoteLines first calls
 * buildQuoteCsv, then asks QuoteFetcher.fetchQuotes and then fillQuoteMap only for the symbols
 * still missing, recomputing the missing list after each. All sources write into one map keyed by
 * symbol.
 */
package com.rentabex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

abstract public class QuoteService {

	public static String[] symbols = new String[] {"TKMR","XNPTX","TGXSF","NSRGX","PNRA","MEMP","PWE","VA","MONIF","HECC","EMC","OKSB","XLFS","TASER","VNR", "NWBD.L"};

	/**
	 * Null or empty becomes "0" before formatting with 4 passed to formatPriceString. Commas are
	 * then removed so the value stays a single CSV field.
	 */
	public static String formatNumber(String value) {

		if (value == null || "".equals(value))
			value = "0";
		
		value = FinanceUtils2.formatPriceString(value, 4);
				
		if (value != null)
			value = value.replaceAll("," ,"");
		
		return value;
	}
	

	public static String buildQuoteLines(String theSymbols) {
		theSymbols = FinanceUtils.stripAfterDelimiter(theSymbols, "@");
		
    	Map quoteMap = new HashMap();
    	
    	String[] symbols = theSymbols.split(",");
    	
    	List list = new ArrayList();
    	YahooFinanceClient.buildQuoteCsv(theSymbols, quoteMap);
    	    	
    	ArrayList missingsymbols = findMissingSymbols(symbols, quoteMap);
    	 
    	// Later sources run only while some symbols are still absent.
    	if (missingsymbols.size() > 0) {
    		 QuoteFetcher.fetchQuotes(FinanceUtils.joinList(missingsymbols, ","), quoteMap);
    		missingsymbols = findMissingSymbols(symbols, quoteMap);
    	}
    	
    	if (missingsymbols.size() > 0) {
    		QuoteService.fillQuoteMap(FinanceUtils.joinList(missingsymbols, ","), quoteMap);
    		missingsymbols = findMissingSymbols(symbols, quoteMap);
    	}   	

    	String quoteStr = "";
    	
	    for (int i = 0; i < symbols.length; i++) {
	    	
	    	String line = (String)quoteMap.get(symbols[i]);
	    	
	    	// Every requested symbol, duplicates included, yields one line. Five-character symbols
	    	// ending in XX get a fixed 1.00-price line dated today, and the others a line of N/A
	    	// fields.
	    	if (line == null || "".equals(line)) {

	    		if (symbols[i].endsWith("XX") && symbols[i].length() == 5) {
	    			line = symbols[i] + "," + symbols[i] + ",1.00,0.00,0.00,N/A,N/A,N/A,N/A,N/A,N/A,N/A,N/A,N/A,12:00AM EST," + FinanceUtils.formatNow("yyyy-MM-dd") + ",N/A,N/A,N/A,N/A,N/A,N/A,N/A,N/A,N/A";	
	    		}
	    		else {
			    	line = symbols[i] + ",N/A,N/A,N/A,N/A,N/A,N/A,N/A,N/A,N/A,N/A,N/A,N/A,N/A,N/A,N/A,N/A,N/A,N/A,N/A,N/A,N/A,N/A,N/A,N/A";
	    		}
	    	}
	    	    		
	    	if ("".equals(quoteStr))
	    		quoteStr = line;
	    	else
	    		quoteStr += "\n" + line;
	    }
	    
	    return quoteStr;
	}
	
	/**
	 * Turns each String[] row from getFundComparisons into a line keyed by item[0]. Rows that are
	 * null, empty or throw while being read are skipped. Commas are removed from the name, a
	 * positive change gets a leading +, and the exchange becomes MUTF for MUTUALFUND and N/A
	 * otherwise.
	 */
	public static void fillQuoteMap(String symbols, Map modMap) {
		
		List quotes = YahooFinanceClient.getFundComparisons(symbols);
		
		for (int i = 0; i < quotes.size(); i++) {
			try {
				
				String[] item = (String[])quotes.get(i);
				
				if (item == null || item.length == 0)
					continue;
				
				symbols = item[0];
				String name = item[1].replaceAll(",", "");
				String price = FinanceUtils2.normalizeNumber(item[2]);
				String change = FinanceUtils2.normalizeNumber(item[3]);
				String pePercent = FinanceUtils2.normalizeNumber(item[4]);
				String date = item[6];
				String time = item[5];
				String exchange = item[7];
				
				if (FinanceUtils.toDoubleOrZero(item[3]) > 0)
					change = "+" + FinanceUtils2.normalizeNumber(item[3]);

				if ("MUTUALFUND".equalsIgnoreCase(exchange))
					exchange = "MUTF";
				else
					exchange = "N/A";
				
				modMap.put(symbols	, symbols + "," + name + "," + price + "," + change + "," + pePercent + ",N/A,N/A,N/A,N/A,N/A,N/A,N/A,N/A,N/A," + date +	"," + time + "," + exchange + ",N/A,N/A,,N/A,N/A,N/A,N/A,N/A");
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return;
	}	
    
	/**
	 * Returns, in first-seen order and without duplicates, the symbols with no entry in quoteMap.
	 * A key mapped to null counts as missing.
	 */
	public static ArrayList findMissingSymbols(String[] symbols, Map quoteMap) {
		
		ArrayList missingsymbols = new ArrayList();
		
	    for (int i = 0; i < symbols.length; i++) {
	    	
	    	if (quoteMap.get(symbols[i]) == null && !missingsymbols.contains(symbols[i])) {
	    		missingsymbols.add(symbols[i]);
	    	}
	    } 
	    
	    return missingsymbols;
	}	
	
}
