/*
 * Scrapes a multi-symbol quote page with Jsoup and adds one comma-separated quote line per symbol
 * it finds to the caller's map. Each requested symbol is first mapped through FinanceUtils, and
 * the mapped forms are joined with + into a single request. Rows of each table with class
 * multiquote quickchart are read as label/value cell pairs into a field map. A map is stored in
 * marketMap, under the symbol read from the page, when a bottom-row row is reached. A final pass
 * looks up each requested symbol by its mapped form and writes the formatted line.
 */
package com.rentabex;

import java.util.HashMap;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

abstract public class QuoteFetcher {
	
	/**
	 * Null or empty input returns without a request. Network or parse failures are logged, and
	 * quoteMap keeps whatever was added before the failure.
	 */
	public static void fetchQuotes(String symbols, Map quoteMap) {
		
		if (symbols == null || "".equals(symbols))
    		return;
		
		String symbolStr = "";
    	Map marketMap = new HashMap();
    	
    	String[] symbolarr = symbols.split(",");
    	
    	Map symbolMap = new HashMap();
    	
		for (int i = 0; i < symbolarr.length; i++) {
			String mappedSymbol = FinanceUtils.mapSymbolToGoogle(symbolarr[i]);
			
			// Keeps the pairing from original to mapped symbol for the lookup after parsing.
			symbolMap.put(symbolarr[i], mappedSymbol);
			
			if ("".equals(symbolStr))
				symbolStr = mappedSymbol;
			else
				symbolStr += "+" + mappedSymbol; 
			
		}

		String quoteUrl = "http://bigcharts.marketwatch.com/quotes/multi.asp?refresh=on&view=QC&msymb=" + symbolStr;

		try {
			
			// Connect to the website
	        Document document = Jsoup.connect(quoteUrl).userAgent("Mozilla/5.0 (Windows NT 6.1) Gecko/20100101     Firefox/4.0").get();
	        Map itemMap = new HashMap();
			
	        //Get quote list
	        Elements allTables = document.getElementsByTag("table");
	        
	        for (Element table : allTables) {
	        	if (table == null)
	        		continue;
	        	
	        	if ("multiquote quickchart".equalsIgnoreCase(table.attr("class"))) {
	       		 
		        	Elements rows = table.getElementsByTag("tr");
		        	
	       		 	String key = "";
		        	// A fresh map is started for each matching table. A block is saved only when a
		        	// bottom-row row is reached and the block has a symbol.
		        	itemMap = new HashMap();
		        	for (Element row : rows) {
		        		if ("bottom-row".equalsIgnoreCase(row.attr("class"))) {
		        			if (!itemMap.isEmpty() && itemMap.get("symbol") != null) {
				        		marketMap.put((String) itemMap.get("symbol"), itemMap);
		        			}

				        	itemMap = new HashMap();
		        		}
		        		
		        		Elements columns = row.getElementsByTag("td");
			        	
		        		if (columns.size() == 0)
		        			continue;
		        		
		        		// key holds the text of the previous non-empty cell in this row, so each
		        		// value is stored under the label just before it. Resetting key for each
		        		// row keeps a label at the end of one row from pairing with the next row's
		        		// first cell.
		        		key = "";
		        		

		        		for (Element column : columns) {
		        			
		        			// Empty cells are skipped and leave key unchanged.
		        			if ("".equals(column.text())) {
		        				continue;
		        			}
		        			
		        			if ("Last:".equalsIgnoreCase(key)) {
		        				itemMap.put("lastPrice", column.text().trim());	
		        			}
		        			
		        			if ("High:".equalsIgnoreCase(key)) {
		        				itemMap.put("dayHigh", column.text().trim().toUpperCase());	
		        			}
		        			
		        			if ("Change:".equalsIgnoreCase(key)) {
		        				
		        				String changeStr = column.text().trim();
		        				
		        				// When a sign appears after other text, the value is cut from the
		        				// sign onward, so "abc +1.25" becomes "+1.25". A sign at index 0
		        				// is left in place.
		        				if (changeStr.indexOf("+") > 0) {
		        					changeStr = changeStr.substring(changeStr.indexOf("+"));
		        				}
		        				
		        				if (changeStr.indexOf("-") > 0) {
		        					changeStr = changeStr.substring(changeStr.indexOf("-"));
		        				}
		        				
		        				
		        				itemMap.put("change", changeStr.trim());

		        				// Derived from the lastPrice stored so far. Example: last 101.25
		        				// and change +1.25 give prevClose 100.00, and the percent is
		        				// 1.25*100/100 = 1.25.
		        				double prevClose = FinanceUtils.parseDoubleSafe((String)itemMap.get("lastPrice")) - FinanceUtils.parseDoubleSafe(changeStr.trim());
		        				
		        				itemMap.put("prevClose", FinanceUtils.formatCurrencyNoSign(prevClose));
		        				
		        				double perChange = 0;
		        				// A zero prevClose leaves the percent at 0, so there is no
		        				// division by zero.
		        				if (prevClose != 0)
		        					perChange = FinanceUtils.parseDoubleSafe(changeStr.trim()) * 100 / prevClose;
		        				
		        				itemMap.put("changePer", FinanceUtils.formatCurrencyNoSign(perChange));
		        				
		        			}
		        			
		        			if ("Low:".equalsIgnoreCase(key)) {
		        				itemMap.put("dayLow", column.text().trim().toUpperCase());	
		        			}
		        			
		        			if ("Open:".equalsIgnoreCase(key)) {
		        				itemMap.put("open", column.text().trim().toUpperCase());	
		        			}
		        			
		        			if ("Volume:".equalsIgnoreCase(key)) {
		        				itemMap.put("volume", column.text().trim().toUpperCase());	
		        			}
		        			
		        			key = column.text().trim();
		        			
		        			// The text is split at the last "(": the part before is the company
		        			// name, and the part after, with ")" removed, is split on ":" into
		        			// exchange and symbol. Example: "Acme Corp (EX: ACM)" gives "Acme Corp
		        			// ", EX and ACM. Text without "(" throws, which ends the whole fetch
		        			// through the outer catch.
		        			if ("aleft".equalsIgnoreCase(column.attr("class")) && "3".equals(column.attr("colspan"))) {
		        				String[] tmparr = new String[2];
		        				int i = key.lastIndexOf("(");
		        				
		        				tmparr[0] = key.substring(0, i);
		        				tmparr[1] = key.substring(i + 1);
		        				
		        				itemMap.put("companyName", tmparr[0]);
		        				
		        				String[] arr = tmparr[1].replace(")", "").split(":");
		        				
		        				if (arr.length > 0) {
		        					itemMap.put("exchange", arr[0].trim());	
		        				}

		        				if (arr.length > 1) {
		        					itemMap.put("symbol", arr[1].trim());	
		        				}
		        			}
		        			
		        			// Split at the first space into date and time. An empty part falls
		        			// back to today or 12:00AM EST.
		        			if ("acenter".equalsIgnoreCase(column.attr("class")) && (key.endsWith("AM") || key.endsWith("PM"))) {

		        				int index = key.indexOf(" ");
		        				
		        				String dateVal = key.substring(0, index);
		        				String timeVal = key.substring(index+1);
		        				
		        				if (dateVal == null || "".equals(dateVal))
		        					dateVal = FinanceUtils.formatNow("yyyy-MM-dd");
		        			
		        				if (timeVal == null || "".equals(timeVal))
		        					timeVal = "12:00AM EST";
		        				
		        				itemMap.put("date", dateVal);
		        				itemMap.put("time", timeVal);
		        				
		        				itemMap.put("dateTime", key);

		        				// For five-character symbols ending in X, time is set to the date.
		        				if (itemMap.get("symbol") != null && (((String) itemMap.get("symbol")).endsWith("X") && ((String) itemMap.get("symbol")).length() == 5)) {
		        					itemMap.put("time", (String) itemMap.get("date"));
		        				}
		        			}

		        			
		        		}
		        		
		        		// Reapplied after every row, so five-character XX symbols keep price 1.00
		        		// and change 0.00 even if later rows of the block set other values.
		        		if (itemMap.get("symbol") != null && (((String) itemMap.get("symbol")).endsWith("XX") && ((String) itemMap.get("symbol")).length() == 5)) {
  							itemMap.put("lastPrice", "1.00");
  							itemMap.put("change", "0.00");
  							itemMap.put("time", (String) itemMap.get("date"));
  						}
       		 		}
	        	}
	        }
	        
	        // Follows the order of the requested symbols. A symbol whose mapped form was not found
	        // on the page gets no entry.
	        for (int j = 0; j < symbolarr.length; j++) {
	        
	        	String key = (String)symbolMap.get(symbolarr[j]);
	        	
	        	String line = "";
	
	        	itemMap = null;
	        	
	        	if (marketMap.get(key) != null)
	        		itemMap = (Map)marketMap.get(key);
	       
	        	if (itemMap != null) {
	        		try {
		        		// Fields: symbol, name, last, change, percent, volume, open, low, high,
		        		// five N/A, time, date, exchange, previous close, "low - high", six N/A
		        		// and a trailing comma. Numeric fields go through
		        		// QuoteService.formatNumber.
		        		line = (String) itemMap.get("symbol") + 
	        				"," + (String) itemMap.get("companyName") +
	        				"," + QuoteService.formatNumber((String)itemMap.get("lastPrice")) + 
	        				"," + QuoteService.formatNumber((String)itemMap.get("change")) + 
	        				"," + QuoteService.formatNumber((String)itemMap.get("changePer")) + 
	        				"," + QuoteService.formatNumber((String)itemMap.get("volume")) + 
	        				"," + QuoteService.formatNumber((String)itemMap.get("open")) + 
	        				"," + QuoteService.formatNumber((String)itemMap.get("dayLow")) + 
	        				"," + QuoteService.formatNumber((String)itemMap.get("dayHigh")) + 
	        				",N/A,N/A,N/A,N/A,N/A," + (String)itemMap.get("time") +
	        				"," + (String)itemMap.get("date") +
	        				"," + (String)itemMap.get("exchange") +
	        				"," + QuoteService.formatNumber((String)itemMap.get("prevClose")) + 
	        				"," + QuoteService.formatNumber((String)itemMap.get("dayLow")) + " - " + QuoteService.formatNumber((String)itemMap.get("dayHigh")) + 
	        				",N/A,N/A,N/A,N/A,N/A,N/A," + 
	        				"";

	        		}
	        		catch (Exception e) {
		        		e.printStackTrace();
	        		}
	        	}
        	
        		if (!"".equals(line)) {
        			// Keyed by the symbol read from the page, not the requested one.
        			quoteMap.put((String)itemMap.get("symbol"), line);
        		}
	        	
	        }
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return;
		
	}
	
}
