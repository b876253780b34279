/*
 * Builds an HTML fragment of market quotes for a WebView. It produces a link bar, an index
 * section, a quote or holdings table with sortable headers, per-row holding figures, optional cash
 * and totals rows, and a timestamp. buildQuoteTable parses the CSV quotes once. The first rows,
 * one per comma-separated entry in holdingIndices, are drawn as indices and the rest as quotes.
 * Links call methods on a page object reached as window.quote. Percent signs are carried as "%25"
 * while the markup is built, and the last step decodes them and swaps the summary placeholder for
 * the portfolio totals. html and jsAttr escape text, changeColor picks a colour from a sign, and
 * fitsColumns decides whether a second symbol column is added on the right.
 */
package com.rentabex;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

public abstract class QuoteHtmlTable {

	 /**
	  * Returns a day change as a percentage of the value before the change, signed and ending in
	  * "%25". Blank or "0" market values, and any parse failure (including a null market value,
	  * which fails at trim), give "". A null or blank dayChange counts as zero.
	  */
	 public static String percentChange(String marketValue, String dayChange){
    	  
    	  if("0".equals(marketValue)||"".equals(marketValue)) return "";
    	  float mv = 0;
    	  float dc = 0;
    	  
    	  try{
    		  mv = new Float(marketValue.trim()).floatValue();
    		  // The market value is made positive, so a negative total still gives a percentage
    		  // with the sign of the change.
    		  mv = Math.abs(mv);
    		  if(dayChange!=null&&!"".equals(dayChange))dc = new Float(dayChange.trim()).floatValue();
    		  // mv - dc is the value before today's move. For mv 110 and dc 10 this gives
    		  // 100*10/100 = 10.
    		  float x = 100*dc/(mv - dc);
    		  
    		  // The "%25" form matches the rest of the table, which buildQuoteTable decodes to "%"
    		  // in its last step.
    		  String x1 = FinanceUtils.roundTo2f(x) + "%25";
    		  // Only a positive change gets "+". A negative one already carries "-" from the
    		  // number, and zero stays unsigned.
    		  if(dc>0) x1 = "+"+x1;
    		  return x1;
    		  
    	  }    	
    	  catch(Exception e) {
    		  return "";
    	  } 
      }
	 
		
    /**
     * quotForm and holdingForm are field-token strings. Each column's cell helper gets that
     * token's position in them, -1 when it is missing. Fixed columns pass 0. Sort links send a
     * column number back through window.quote.sort, and it returns here as column.
     */
    public static String buildQuoteTable(Context context, String title, String quotes, String quotForm, String showShares, String showCost, Hashtable nrshares, Hashtable cprices, Hashtable oprices, String cash, int spacerHeight, String market, String holdingIndices, int includeXBox, String sym, String listName, String viewSymbols, boolean sort, boolean ascending, int column, String holdingForm) {
        if (context == null) {
            return "";
        }
        StringBuffer tableHtml; 
		String rowLabColor = "BLACK";
		// Large and extra-large layouts use a 17px font and wider padding. Every other size keeps
		// 12.4px.
		int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		boolean isLargeScreen = screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE || screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE;
		float fontSize = 12.4f;
		if (isLargeScreen) {
			fontSize = 17;
		}
		// Percent signs in the raw data are escaped to "%25" before parsing so they match the
		// markup's own "%25" and are all turned back to "%" together at the end.
		List quotList = FinanceUtils.parseCsvQuotes(quotes.replaceAll("%", "%25"), "US");
		tableHtml = new StringBuffer("");
		// These script functions only raise alerts. The links in the table call window.quote
		// directly instead.
		tableHtml.append("<script language='javascript'>");
		tableHtml.append("function getQuoteDetails(sym) {if(sym==''){sym = document.getElementById('symbol').value;}alert(sym);}");
		tableHtml.append("function updateQuote(v) {alert(v);}");
		tableHtml.append("</script>");
		tableHtml.append("<table style=font-size:12px;font-family:sans-serif;>");
		// spacerHeight is the height of a spacer row at the top; 0 leaves it out.
		if (spacerHeight != 0) {
			tableHtml.append("<tr align=left valign=top height="+spacerHeight+"><td>&nbsp;</td></tr>");
		}
		tableHtml.append("</table>");	
		
		if (!isLargeScreen) {
			tableHtml.append("<table cellspacing=5 cellpadding=3 style=font-size:15px;font-family:sans-serif;>");
		} else {
			tableHtml.append("<table cellspacing=6 cellpadding=6 style=font-size:17px;font-family:sans-serif;>");
		}

		String editIndexLink = "<a onClick=window.quote.updateQuote('Edit')><span style='color:#007FFF;'><b>Edit Index</b></span></a>";
		tableHtml.append("<tr align=left valign=top><td nowrap>"+editIndexLink+"</td><td>"+"<a onClick=window.quote.chart()><span style='color:#007FFF;'><b>"+"Chart"+"</b></span></a>"+"</td><td>"+"<a onClick=window.quote.futures()><span style='color:#007FFF;'><b>"+"Futures"+"</b></span></a>"+"</td><td>"+"<a onClick=window.quote.currency()><span style='color:#007FFF;'><b>"+"Currency"+"</b></span></a>"+"</td><td>"+"<a onClick=window.quote.movers()><span style='color:#007FFF;'><b>"+"Movers"+"</b></span></a>"+"</td></tr>");
		tableHtml.append("</table>");
		if (!isLargeScreen) {
			tableHtml.append("<table cellpadding=5 style=font-size:"+fontSize+"px;font-family:sans-serif;>");
		} else {
			tableHtml.append("<table cellpadding=6 style=font-size:"+fontSize+"px;font-family:sans-serif;>");
		}
    	int indexCount = 0;
		// Each comma-separated entry in holdingIndices takes one quote row from the front of
		// quotList. indexCount then marks where the ordinary quotes begin.
		if(holdingIndices != null && !"".equals(holdingIndices)) {
			String ind[] = holdingIndices.split(",");
			indexCount = ind.length;
			for(int indexPosition = 0; indexPosition < indexCount; indexPosition++) {
				tableHtml.append("<tr>");
				try {
					// The index rows are expected at the same positions as their entries. A
					// missing row throws, is logged, and leaves an empty <tr></tr>.
					String indexRow[] = (String[])quotList.get(indexPosition);
					String name = indexRow[1];
					// A blank name falls back to a map built from MarketSources.indexSymbols keyed
					// by symbol. The map is rebuilt for each blank name.
					if("".equals(name)){
						// fall back to the built-in index name for this symbol
						name = (String)FinanceUtils.buildReverseMap(MarketSources.indexSymbols, ":").get(indexRow[0]);
					}
					// Index names are cut to 25 characters. Quote names below are cut to 16.
					if(name.length() > 25) name = name.substring(0, 25);
					tableHtml = FinanceUtils.appendColoredBoldCell(0, tableHtml, "<a onClick=\"window.quote.clickOnAndroid('"+jsAttr(indexRow[0])+"')\"><div style='color:#007FFF;'>"+html(name)+"</div></a>", 14, 120, "BLACK");
					tableHtml = FinanceUtils.appendNoWrapCell(0, tableHtml, html(indexRow[2]), 14, 70, "BLACK", "right");
					tableHtml = FinanceUtils.appendNoWrapCell(0, tableHtml, html(FinanceUtils.formatMoneyString(indexRow[3])), 14, 70, changeColor(indexRow[3]), "right");
					// Any "%25" already in the field is removed before formatting and one is added
					// back, so exactly one percent sign shows. Both change cells take their colour
					// from the change field.
					tableHtml = FinanceUtils.appendNoWrapCell(0, tableHtml, html(FinanceUtils.formatMoneyString(indexRow[4].replace("%25",""))+"%25"), 14, 70, changeColor(indexRow[3]), "right");
				} catch (Exception exception) {
					exception.printStackTrace();
				}
				tableHtml.append("</tr>");
			}
			
		}
		tableHtml.append("</table>");
        // A failure anywhere in the title or header block is only logged, and the quote rows are
        // still written.
        try{
			tableHtml.append("<table style=font-size:"+fontSize+"px;font-family:sans-serif;>");
				String titleHtml = "<span style='font-size:15px;font-weight:bold'>"+title+"</span>";
			    tableHtml.append("<table cellspacing=5 cellpadding=5 style=font-size:15px;font-family:sans-serif;>");
			    String addFav = "<a onClick=window.quote.listview()><span style='color:#007FFF;font-size:15px;'><b>List View</b></span></a>&nbsp;"; 
			
				String addPort = "<a onClick=window.quote.portfolio()><span style='color:#007FFF;font-size:15px;'><b>Portfolio</b></span></a>";            
			    if (isLargeScreen) {
					// The 15px sizes in the three snippets are raised to 17px on large screens.
					titleHtml = titleHtml.replaceAll("15px", "17px");
					addFav = addFav.replaceAll("15px", "17px");
					addPort = addPort.replaceAll("15px", "17px");         
			    }
				tableHtml.append("<tr align=left valign=top height=20><td nowrap>"+titleHtml+"</td>"+"<td nowrap>"+addFav+"</td>"+"<td>"+addPort+"</td></tr>");
	            tableHtml.append("</table>");
			    if("YES".equalsIgnoreCase(showShares)){
			        tableHtml.append("<table style=font-size:"+fontSize+"px;font-family:sans-serif;>");
			        	// replaced by the portfolio summary once the totals are known
			        	tableHtml.append("<tr align=left valign=top colspan=3><td nowrap>summaryPlaceHolder</td></tr>");
			        tableHtml.append("</table>");
			    }
		    tableHtml.append("</table>");
			tableHtml.append("<table cellpadding=3 style=font-size:"+fontSize+"px;font-family:sans-serif;>");
				tableHtml.append("<tr>");
				if (!isLargeScreen) {
					tableHtml.append("<table cellpadding=5  cellspacing=1 style=font-size:"+fontSize+"px;font-family:sans-serif;>");
				} else {
					tableHtml.append("<table cellpadding=6  cellspacing=2 style=font-size:"+fontSize+"px;font-family:sans-serif;>");
				}
				tableHtml.append("<tr>");
				if (includeXBox == 1){
						tableHtml = FinanceUtils.appendColoredBoldCell(0, tableHtml, "", 14, 5, "BLACK");
				}
				tableHtml = FinanceUtils.appendColoredBoldCell(quotForm.indexOf("n"), tableHtml, "Name", 14, 100, "BLACK");
				// Sort numbers below 15 refer to raw quote fields. Numbers 15 to 22 refer to
				// holding figures computed from the share, cost and original-price tables.
				tableHtml = FinanceUtils.appendColoredBoldCell(0, tableHtml, "<a onClick=window.quote.sort('0')><span style='color:#007FFF;text-decoration:underline;'><b>Symbol</b></span></a>", 14, 60, "BLACK");
				tableHtml = FinanceUtils.appendColoredBoldCell(quotForm.indexOf("l1"), tableHtml, "<a onClick=window.quote.sort('2')><span style='color:#007FFF;text-decoration:underline;'><b>Price</b></span></a>", 14, 55, "BLACK");
				tableHtml = FinanceUtils.appendColoredBoldCell(quotForm.indexOf("c1"), tableHtml, "<a onClick=window.quote.sort('3')><span style='color:#007FFF;text-decoration:underline;'><b>Change</b></span></a>", 14, 55, "BLACK");
				tableHtml = FinanceUtils.appendColoredBoldCell(quotForm.indexOf("p2"), tableHtml, "<a onClick=window.quote.sort('4')><span style='color:#007FFF;text-decoration:underline;'><b>CHG%</b></span></a>", 14, 55, "BLACK");
				if("YES".equalsIgnoreCase(showShares)){
					tableHtml = FinanceUtils.appendColoredBoldCell(0, tableHtml, "<a onClick=window.quote.sort('15')><span style='color:#007FFF;text-decoration:underline;'><b>Shares</b></span></a>", 14, 55, "BLACK");
						tableHtml = FinanceUtils.appendColoredBoldCell(0, tableHtml, "<a onClick=window.quote.sort('16')><span style='color:#007FFF;text-decoration:underline;'><b>Mkt Value</b></span></a>", 14, 55, "BLACK");
						tableHtml = FinanceUtils.appendColoredBoldCell(holdingForm.indexOf("d"), tableHtml, "<a onClick=window.quote.sort('17')><span style='color:#007FFF;text-decoration:underline;'><b>Day CHG</b></span></a>", 14, 55, "BLACK");
						tableHtml = FinanceUtils.appendColoredBoldCell(holdingForm.indexOf("p"), tableHtml, "<a onClick=window.quote.sort('18')><span style='color:#007FFF;text-decoration:underline;'><b>Day CHG%25</b></span></a>", 14, 55, "BLACK");
				}        
			    if("YES".equalsIgnoreCase(showCost)){
			    	tableHtml = FinanceUtils.appendColoredBoldCell(holdingForm.indexOf("c"), tableHtml, "<a onClick=window.quote.sort('19')><span style='color:#007FFF;text-decoration:underline;'><b>Cost/Sh</b></span></a>", 14, 55, "BLACK");
				}	    	
			    if("YES".equalsIgnoreCase(showShares)&&"YES".equalsIgnoreCase(showCost)){
					tableHtml = FinanceUtils.appendColoredBoldCell(holdingForm.indexOf("o"), tableHtml, "<a onClick=window.quote.sort('20')><span style='color:#007FFF;text-decoration:underline;'><b>Orig. Cost</b></span></a>", 14, 55, "BLACK");
					tableHtml = FinanceUtils.appendColoredBoldCell(holdingForm.indexOf("g"), tableHtml, "<a onClick=window.quote.sort('21')><span style='color:#007FFF;text-decoration:underline;'><b>Gain/Loss</b></span></a>", 14, 55, "BLACK");
					tableHtml = FinanceUtils.appendColoredBoldCell(holdingForm.indexOf("l"), tableHtml, "<a onClick=window.quote.sort('22')><span style='color:#007FFF;text-decoration:underline;'><b>Gain/Loss%25</b></span></a>", 14, 55, "BLACK");
		    	}
			    tableHtml = FinanceUtils.appendColoredBoldCell(quotForm.indexOf("v"), tableHtml, "Volume", 14, 80, "BLACK");
				tableHtml = FinanceUtils.appendColoredBoldCell(quotForm.indexOf("o"), tableHtml, "Open", 14, 55, "BLACK");
				tableHtml = FinanceUtils.appendColoredBoldCell(quotForm.indexOf("g"), tableHtml, "Day Low", 14, 55, "BLACK");
				tableHtml = FinanceUtils.appendColoredBoldCell(quotForm.indexOf("h"), tableHtml, "Day High", 14, 55, "BLACK");
				tableHtml = FinanceUtils.appendColoredBoldCell(quotForm.indexOf("w"), tableHtml, "52 week Range", 14, 80, "BLACK");
				tableHtml = FinanceUtils.appendColoredBoldCell(quotForm.indexOf("j1"), tableHtml, "Mkt Cap", 14, 55, "BLACK");
				tableHtml = FinanceUtils.appendColoredBoldCell(quotForm.indexOf("r"), tableHtml, "PE", 14, 40, "BLACK");
				tableHtml = FinanceUtils.appendColoredBoldCell(FinanceUtils.indexOfDayToken(quotForm), tableHtml, "Div", 14, 40, "BLACK");
				tableHtml = FinanceUtils.appendColoredBoldCell(quotForm.indexOf("y"), tableHtml, "Yield%25", 14, 40, "BLACK");
				tableHtml = FinanceUtils.appendColoredBoldCell(quotForm.indexOf("t1"), tableHtml, "Time", 14, 40, "BLACK");
				tableHtml = FinanceUtils.appendColoredBoldCell(quotForm.indexOf("d1"), tableHtml, "Date", 14, 55, "BLACK");
				tableHtml = FinanceUtils.appendColoredBoldCell(holdingForm.indexOf("z"), tableHtml, "Note", 14, 55, "BLACK");
				// The same condition guards the trailing symbol cell in each row, so the header
				// and rows keep the same number of cells.
				if (fitsColumns(context, quotForm)||"YES".equalsIgnoreCase(showShares)||"YES".equalsIgnoreCase(showCost)) {
					tableHtml = FinanceUtils.appendColoredBoldCell(0, tableHtml, "Symbol", 14, 60, rowLabColor);
				}
				
			tableHtml.append("</tr>");
		}catch (Exception e){e.printStackTrace();}
		try {
			// A subList is a view of quotList, so edits to its row arrays are seen by the row loop
			// below, which reads quotList directly.
			List quotedList = quotList.subList(indexCount, quotList.size());
			String splitSym[] = viewSymbols.split(",");
			// When viewSymbols contains "@", each quote row takes the symbol at its position in
			// viewSymbols, which carries the "@" suffix. Entries starting with "^DJI" are removed
			// first, so later symbols move up one place.
			if(viewSymbols.indexOf("@")!= -1){
				ArrayList symbols = new ArrayList(Arrays.asList(splitSym));
				for(int y = 0; y<quotedList.size();y++)
				{
				   String symbol = (String)symbols.get(y);
				   if(symbol!=null&&symbol.startsWith("^DJI")){
					   symbols.remove(y);
				   }
				   String[] quoteRow = (String[])quotedList.get(y);
				   quoteRow[0] = (String)symbols.get(y);
				}
			}
			if(sort){
				// Columns below 15 sort on the quote fields themselves. Higher columns sort on
				// values computed from nrshares, cprices and oprices.
				if(column < 15){
					FinanceUtils.sortRows(quotedList, ascending, column);
				}
				else{
					FinanceUtils.sortRowsByComputed(quotedList, ascending, column, nrshares,cprices,oprices);
				}
			}
		}catch (Exception e){e.printStackTrace();}
		// The totals are strings that start empty and grow through addToRoundedSum as each holding
		// row adds to them.
		String totalDayChange = "";
		String totalOriginalCost = ""; 
		String totalMarketVlaue = "";
		String totalGainLoss = "";
		for (int rowPosition = indexCount; rowPosition < quotList.size(); rowPosition++){
		    try{
			    String[] quoteRow = (String[]) quotList.get(rowPosition);
			    // a percentage in the price field is moved to the change% column
			    if(quoteRow[2]!=null&&quoteRow[2].indexOf("%")!=-1){
			    	quoteRow[4] = quoteRow[2];
			    	quoteRow[2] = "1";			    	
			    }
			    String symb = quoteRow[0];
			    // Only the text before "@" is shown. The full symbol stays in quoteRow[0] for
			    // click handlers and the holdings lookups.
			    if(symb.indexOf("@")!=-1){
			    	symb = symb.substring(0, symb.indexOf("@"));
			    }
			    // The composite key pairs the symbol with the row's place among quote rows. For
			    // example, with 2 index rows, the quote at rowPosition 4 becomes "IBM;2".
			    String compositeSymbol = quoteRow[0] + ";" + (rowPosition-indexCount);
			    String Xlink = "<a onClick=\"window.quote.updateQuote('"+jsAttr(compositeSymbol)+"')\"><div style='color:#007FFF;'>"+"X"+"</div></a>";
				String symLink = "<a onClick=\"window.quote.clickOnAndroid('"+jsAttr(quoteRow[0])+"')\"><div style='color:#007FFF;'>"+html(symb)+"</div></a>";
			    tableHtml.append("<tr bgcolor="+""+">");
			    String nm = quoteRow[1];
				if(nm.length() > 16) nm = nm.substring(0, 16);
			    if (includeXBox == 1){
			    		tableHtml = FinanceUtils.appendColoredBoldCell(0, tableHtml, Xlink, 14, 5, "BLACK");
			    }
				tableHtml = FinanceUtils.appendNoWrapCell(quotForm.indexOf("n"), tableHtml, html(nm), 14, 100, "BLACK", "left");
				tableHtml = FinanceUtils.appendColoredBoldCell(0, tableHtml, symLink, 14, 60, "BLACK");
				tableHtml = FinanceUtils.appendNoWrapCell(quotForm.indexOf("l1"), tableHtml, html(quoteRow[2]), 14, 55, "BLACK", "right");
				tableHtml = FinanceUtils.appendNoWrapCell(quotForm.indexOf("c1"), tableHtml, html(quoteRow[3]), 14, 55, changeColor(quoteRow[3]), "right");
				tableHtml = FinanceUtils.appendNoWrapCell(quotForm.indexOf("p2"), tableHtml, html(FinanceUtils.formatMoneyString(quoteRow[4].replace("%25",""))+"%25"), 14, 55, changeColor(quoteRow[3]), "right");
				// Holdings are looked up by full symbol. A symbol missing from a Hashtable gives
				// null, which goes to trimZeroToEmpty unchanged.
				String shares = FinanceUtils.trimZeroToEmpty((String)nrshares.get(quoteRow[0]));
				String costPrice = FinanceUtils.trimZeroToEmpty((String)cprices.get(quoteRow[0]));
				String originalPrice = FinanceUtils.trimZeroToEmpty((String)oprices.get(quoteRow[0]));
				if("YES".equalsIgnoreCase(showShares)){
					    tableHtml = FinanceUtils.appendNoWrapCell(0, tableHtml, shares, 14, 55, "BLACK", "right");
						// Market value is shares times price, and that row value is added to the
						// running market total.
						String marketValue = FinanceUtils.multiplyToString(shares, quoteRow[2]);
						tableHtml = FinanceUtils.appendNoWrapCell(0, tableHtml, FinanceUtils.formatMoneyString(marketValue), 14, 55, "BLACK", "right");
						totalMarketVlaue = FinanceUtils.addToRoundedSum(marketValue, totalMarketVlaue);
						// The day change for the holding is shares times the per-share change. Its
						// percentage comes from percentChange on the row's value and change.
						String dayChange = FinanceUtils.multiplyToString(shares, quoteRow[3]);
						String daychangePercent = percentChange(marketValue,dayChange);
						tableHtml = FinanceUtils.appendNoWrapCell(holdingForm.indexOf("d"), tableHtml, FinanceUtils.formatMoneyString(dayChange), 14, 55, FinanceUtils.changeColor(dayChange), "right");
						tableHtml = FinanceUtils.appendNoWrapCell(holdingForm.indexOf("p"), tableHtml, daychangePercent, 14, 55, FinanceUtils.changeColor(dayChange), "right");
						totalDayChange = FinanceUtils.addToRoundedSum(dayChange, totalDayChange);
				}
				if("YES".equalsIgnoreCase(showCost)){
						tableHtml = FinanceUtils.appendNoWrapCell(holdingForm.indexOf("c"), tableHtml, costPrice, 14, 55, "BLACK", "right");
				}
				if("YES".equalsIgnoreCase(showShares)){
					if("YES".equalsIgnoreCase(showCost)){
							// Original cost, gain or loss, and gain percentage are only computed
							// when both shares and cost are shown, the same condition that adds
							// their header cells.
							String origCost = FinanceUtils.absProductPlus(shares, costPrice, originalPrice);
							String gainLoss = FinanceUtils.computeGainLoss(shares, costPrice, quoteRow[2], originalPrice);
							String percentofGain = FinanceUtils.computePercentOfValue(origCost,gainLoss);
							
							tableHtml = FinanceUtils.appendNoWrapCell(holdingForm.indexOf("o"), tableHtml, FinanceUtils.formatMoneyString(origCost), 14, 55, "BLACK", "right");
							tableHtml = FinanceUtils.appendNoWrapCell(holdingForm.indexOf("g"), tableHtml, FinanceUtils.formatMoneyString(gainLoss), 14, 55, FinanceUtils.changeColor(gainLoss), "right");
							tableHtml = FinanceUtils.appendNoWrapCell(holdingForm.indexOf("l"), tableHtml, percentofGain, 14, 55, FinanceUtils.changeColor(gainLoss), "right");
							totalOriginalCost = FinanceUtils.addToRoundedSum(origCost, totalOriginalCost);
							totalGainLoss = FinanceUtils.addToRoundedSum(gainLoss, totalGainLoss);
					}
				}
				tableHtml = FinanceUtils.appendNoWrapCell(quotForm.indexOf("v"), tableHtml, html(FinanceUtils.formatWholeDollars(quoteRow[5])), 14, 80, "BLACK", "right");
				tableHtml = FinanceUtils.appendNoWrapCell(quotForm.indexOf("o"), tableHtml, html(quoteRow[6]), 14, 55, "BLACK", "right");
				tableHtml = FinanceUtils.appendNoWrapCell(quotForm.indexOf("g"), tableHtml, html(quoteRow[7]), 14, 55, "BLACK", "right");
				tableHtml = FinanceUtils.appendNoWrapCell(quotForm.indexOf("h"), tableHtml, html(quoteRow[8]), 14, 55, "BLACK", "right");
				tableHtml = FinanceUtils.appendNoWrapCell(quotForm.indexOf("w"), tableHtml, html(quoteRow[9]), 14, 80, "BLACK", "right");
				tableHtml = FinanceUtils.appendNoWrapCell(quotForm.indexOf("j1"), tableHtml, html(quoteRow[10]), 14, 55, "BLACK", "right");
				tableHtml = FinanceUtils.appendNoWrapCell(quotForm.indexOf("r"), tableHtml, html(quoteRow[11]), 14, 40, "BLACK", "right");
				tableHtml = FinanceUtils.appendNoWrapCell(FinanceUtils.indexOfDayToken(quotForm), tableHtml, html(quoteRow[12]), 14, 40, "BLACK", "right");
				tableHtml = FinanceUtils.appendNoWrapCell(quotForm.indexOf("y"), tableHtml, html(quoteRow[13]), 14, 40, "BLACK", "right");
				tableHtml = FinanceUtils.appendNoWrapCell(quotForm.indexOf("t1"), tableHtml, html(quoteRow[14]), 14, 40, "BLACK", "left");
				tableHtml = FinanceUtils.appendNoWrapCell(quotForm.indexOf("d1"), tableHtml, html(quoteRow[15]), 14, 55, "BLACK", "left");
				// The note link passes the full symbol, escaped by jsAttr, to
				// window.quote.clickOnNote.
				String noteLink = "<a onClick=\"window.quote.clickOnNote('"+jsAttr(quoteRow[0])+"')\"><div style='color:#007FFF;text-decoration:underline;'><b>note</b></div></a>";
				tableHtml = FinanceUtils.appendNoWrapCell(holdingForm.indexOf("z"), tableHtml, noteLink, 14, 55, "BLACK", "center");
				// The repeated symbol cell sits at the right end, which helps on wide tables where
				// the left symbol column scrolls out of view.
				if (fitsColumns(context, quotForm)||"YES".equalsIgnoreCase(showShares)||"YES".equalsIgnoreCase(showCost)) {
						tableHtml = FinanceUtils.appendColoredBoldCell(0, tableHtml, symLink, 14, 60, rowLabColor);
				}
		    }catch (Exception e){e.printStackTrace();}
			tableHtml.append("</tr>");
		}
		try {
			// Cash is added to the market value total but not to the day change total. The total
			// day percentage is therefore taken against a value that includes cash.
			if (cash != null && !"".equals(cash.trim())) {
				totalMarketVlaue = FinanceUtils.addToRoundedSum(cash, totalMarketVlaue);
				tableHtml.append("<tr>");
				if (includeXBox == 1) tableHtml = FinanceUtils.appendNoWrapCell(0, tableHtml, "", 14, 5, "BLACK", "left");
				tableHtml = FinanceUtils.appendNoWrapCell(0, tableHtml, "", 14, 60, rowLabColor, "left");
				tableHtml = FinanceUtils.appendNoWrapCell(quotForm.indexOf("n"), tableHtml, "", 14, 100, "BLACK", "left");
				tableHtml = FinanceUtils.appendNoWrapCell(quotForm.indexOf("l1"), tableHtml, "", 14, 55, "BLACK", "left");
				tableHtml = FinanceUtils.appendNoWrapCell(quotForm.indexOf("c1"), tableHtml, "", 14, 55, "BLACK", "left");
				tableHtml = FinanceUtils.appendNoWrapCell(quotForm.indexOf("p2"), tableHtml, "", 14, 55, "BLACK", "left");
				if ("YES".equalsIgnoreCase(showShares)) {
					tableHtml = FinanceUtils.appendNoWrapCell(0, tableHtml, "Cash", 14, 55, "BLACK", "right");
					tableHtml = FinanceUtils.appendNoWrapCell(0, tableHtml, FinanceUtils.formatMoneyString(cash) , 14, 55, "BLACK", "right");
				}
				tableHtml.append("</tr>");
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the markup built so far is returned without the summary replacement or
			// the "%25" decoding done at the end.
			return tableHtml.toString();
		}
		try {
			tableHtml.append("<tr>");
			// The totals row repeats the header's leading cells as blanks so the totals line up
			// under the Shares, Mkt Value and holding columns.
			if (includeXBox == 1) tableHtml = FinanceUtils.appendAlignedBoldCell(0, tableHtml, "", 14, 5, "BLACK", "left");
			tableHtml = FinanceUtils.appendAlignedBoldCell(0, tableHtml, "", 14, 60, rowLabColor, "left");
			tableHtml = FinanceUtils.appendAlignedBoldCell(quotForm.indexOf("n"), tableHtml, "", 14, 100, "BLACK", "left");
			tableHtml = FinanceUtils.appendAlignedBoldCell(quotForm.indexOf("l1"), tableHtml, "", 14, 55, "BLACK", "left");
			tableHtml = FinanceUtils.appendAlignedBoldCell(quotForm.indexOf("c1"), tableHtml, "", 14, 55, "BLACK", "left");
			tableHtml = FinanceUtils.appendAlignedBoldCell(quotForm.indexOf("p2"), tableHtml, "", 14, 55, "BLACK", "left");
			String dpercent = "";
			if("YES".equalsIgnoreCase(showShares)){
				tableHtml = FinanceUtils.appendAlignedBoldCell(0, tableHtml, "Total", 14, 55, "BLACK", "right");
				tableHtml = FinanceUtils.appendAlignedBoldCell(0, tableHtml, FinanceUtils.formatMoneyString(totalMarketVlaue), 14, 55, "BLACK", "right");
				// A positive total gets a "+" so changeColor shows it in green, matching how
				// single rows are signed.
				if(!totalDayChange.startsWith("-")&&!"".equals(totalDayChange)){
					totalDayChange = "+"+totalDayChange;
				}
				tableHtml = FinanceUtils.appendAlignedBoldCell(holdingForm.indexOf("d"), tableHtml, FinanceUtils.formatMoneyString(totalDayChange), 14, 55, FinanceUtils.changeColor(totalDayChange), "right");
				// The total day percentage goes through the same percentChange formula as the
				// rows, using the totals.
				dpercent = percentChange(totalMarketVlaue,totalDayChange);
				
				tableHtml = FinanceUtils.appendAlignedBoldCell(holdingForm.indexOf("p"), tableHtml, dpercent, 14, 55, FinanceUtils.changeColor(totalDayChange), "right");
				
			}
			if("YES".equalsIgnoreCase(showCost)){
				tableHtml = FinanceUtils.appendAlignedBoldCell(holdingForm.indexOf("c"), tableHtml, "", 14, 55, "BLACK", "right");
			}
			String percent = "";
			if("YES".equalsIgnoreCase(showShares)){
				if("YES".equalsIgnoreCase(showCost)){
					tableHtml = FinanceUtils.appendAlignedBoldCell(holdingForm.indexOf("o"), tableHtml, FinanceUtils.formatMoneyString(totalOriginalCost), 14, 55, "BLACK", "right");
					tableHtml = FinanceUtils.appendAlignedBoldCell(holdingForm.indexOf("g"), tableHtml, FinanceUtils.formatMoneyString(totalGainLoss), 14, 55, FinanceUtils.changeColor(totalGainLoss), "right");
					// When cost is hidden, percent stays "", and the summary then shows no gain
					// percentage and uses a black colour for it.
					percent = FinanceUtils.percentOfRatio(totalOriginalCost,totalGainLoss);
					tableHtml = FinanceUtils.appendAlignedBoldCell(holdingForm.indexOf("l"), tableHtml, percent, 14, 55, FinanceUtils.changeColor(totalGainLoss), "right");
				}				
			}				
			tableHtml.append("</tr>");
			Calendar checkTime = Calendar.getInstance();
			// The timestamp is the device's local time when the table was built.
			tableHtml.append("<tr><td colspan=6><span style='font-style:italic;'>Updated: "+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(checkTime.getTime())+"</span></td></tr>");
			tableHtml.append("</table>");
			tableHtml.append("<br><br>");
			// The summary is only filled when shares are shown. Otherwise the placeholder is
			// replaced with an empty string.
			String summary = "YES".equalsIgnoreCase(showShares)? "<font color=BLACK><b>Total:&nbsp;"+FinanceUtils.formatMoneyString(totalMarketVlaue)+"<b>&nbsp;</font>"+"<font color="+FinanceUtils.changeColor(percent)+"><b>"+percent+"<b></font>"+"&nbsp;<font color=BLACK>Daily CHG:&nbsp;</font>"+"<font color="+FinanceUtils.changeColor(totalDayChange)+"><b>"+FinanceUtils.formatMoneyString(totalDayChange)+"&nbsp;"+dpercent+"<b></font>" : "";
			// The placeholder goes first, then every "%25", including those inside the summary,
			// becomes "%".
			return tableHtml.toString().replace("summaryPlaceHolder", summary).replaceAll("%25", "%");
		}catch (Exception e){e.printStackTrace();}
		return tableHtml.toString();
    }

    /**
     * Encodes HTML special characters through TextUtils.htmlEncode. A null input stays null.
     */
    private static String html(String s) {
        return s == null ? null : TextUtils.htmlEncode(s);
    }

    /**
     * Escapes for a single-quoted JavaScript string inside a double-quoted onClick attribute. The
     * JavaScript escaping must come first and the HTML encoding last, because the browser decodes
     * entities before the script is parsed. For example O'Neil becomes O\'Neil and then
     * O\&#39;Neil, which the script reads as O\'Neil. A null input becomes the text "null".
     */
    private static String jsAttr(String s) {
        String v = String.valueOf(s);
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < v.length(); k++) {
            char c = v.charAt(k);
            // Backslash and both quote characters are escaped with a backslash so they cannot end
            // the JavaScript string.
            if (c == '\\' || c == '\'' || c == '"') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return TextUtils.htmlEncode(sb.toString());
    }

    /**
     * Maps a leading "-" to RED and a leading "+" to GREEN. Anything else, including "", stays
     * BLACK.
     */
    public static String changeColor(String value){
        String color = "BLACK";
        if (value.startsWith("-")) {
        	color = "RED";
        }
        if (value.startsWith("+")) {
        	color = "GREEN";
        }
        return color;
    }
    
    /**
     * Counts how many of the 15 optional quote columns appear in quoteForm. It returns true when
     * more than 6 are present in portrait or more than 9 in landscape. Any other orientation gives
     * false.
     */
    public static boolean fitsColumns(Context context, String quoteForm) {
    	int colCount = 0;
    	if (quoteForm.indexOf("n") != -1) colCount++;
    	if (quoteForm.indexOf("l1") != -1) colCount++;
    	if (quoteForm.indexOf("c1") != -1) colCount++;
    	if (quoteForm.indexOf("p2") != -1) colCount++;
    	if (quoteForm.indexOf("v") != -1) colCount++;
    	if (quoteForm.indexOf("o") != -1) colCount++;
    	if (quoteForm.indexOf("g") != -1) colCount++;
    	if (quoteForm.indexOf("h") != -1) colCount++;
    	if (quoteForm.indexOf("w") != -1) colCount++;
    	if (quoteForm.indexOf("j1") != -1) colCount++;
    	if (quoteForm.indexOf("r") != -1) colCount++;
    	if (FinanceUtils.indexOfDayToken(quoteForm) != -1) colCount++;
    	if (quoteForm.indexOf("y") != -1) colCount++;
    	if (quoteForm.indexOf("t1") != -1) colCount++;
    	if (quoteForm.indexOf("d1") != -1) colCount++;

    	// The limits depend on orientation because a landscape screen fits more columns before the
    	// table grows wider than the view.
    	int orientation = context.getResources().getConfiguration().orientation;
    	if (orientation == Configuration.ORIENTATION_PORTRAIT && colCount > 6) {
    		return true;
    	} else if (orientation == Configuration.ORIENTATION_LANDSCAPE && colCount > 9) {
    		return true;
    	}
    	return false;
    }

    
}
