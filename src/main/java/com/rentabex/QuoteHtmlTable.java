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
	  * Returns the change as a percent of the value before the change, suffixed with "%25". For
	  * example, marketValue 110 and dayChange 10 give 100*10/(110-10) = 10, returned with a
	  * leading "+". An empty or "0" value, or any parse failure, gives "".
	  */
	 public static String percentChange(String marketValue, String dayChange){
    	  
    	  if("0".equals(marketValue)||"".equals(marketValue)) return "";
    	  float mv = 0;
    	  float dc = 0;
    	  
    	  try{
    		  mv = new Float(marketValue.trim()).floatValue();
    		  // Only the magnitude of the value is used, so the sign of the result comes from
    		  // dayChange alone.
    		  mv = Math.abs(mv);
    		  if(dayChange!=null&&!"".equals(dayChange))dc = new Float(dayChange.trim()).floatValue();
    		  float x = 100*dc/(mv - dc);
    		  
    		  String x1 = FinanceUtils.roundTo2f(x) + "%25";
    		  // Only a strictly positive change gets "+"; zero and negative results stay unsigned
    		  // or keep their "-".
    		  if(dc>0) x1 = "+"+x1;
    		  return x1;
    		  
    	  }    	
    	  catch(Exception e) {
    		  return "";
    	  } 
      }
	 
		
    /**
     * Builds the whole quote page as HTML. The first holdingIndices.split(",").length rows of the
     * parsed quotes are index rows and the rest are list rows. A null context returns ""; quotes
     * must not be null, since it is used outside any try block.
     */
    public static String buildQuoteTable(Context context, String title, String quotes, String quotForm, String showShares, String showCost, Hashtable nrshares, Hashtable cprices, Hashtable oprices, String cash, int i, String l, String holdingIndices, int includeXBox, String sym, String listName, String viewSymbols, boolean sort, boolean ascending, int column, String holdingForm) {
        if (context == null) {
            return "";
        }
        StringBuffer stringbuffer; 
		String rowLabColor = "BLACK";
		// Large and extra-large screens get the 17px font and wider cell padding.
		int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		boolean isLargeScreen = screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE || screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE;
		float fontSize = 12.4f;
		if (isLargeScreen) {
			fontSize = 17;
		}
		// Every literal "%" becomes "%25" here, and the final return turns all "%25" back into
		// "%", so any percent sign meant for display must be written as "%25" until then.
		List quotList = FinanceUtils.parseCsvQuotes(quotes.replaceAll("%", "%25"), "US");
		stringbuffer = new StringBuffer("");
		stringbuffer.append("<script language='javascript'>");
		stringbuffer.append("function getQuoteDetails(sym) {if(sym==''){sym = document.getElementById('symbol').value;}alert(sym);}");
		stringbuffer.append("function updateQuote(v) {alert(v);}");
		stringbuffer.append("</script>");
		stringbuffer.append("<table style=font-size:12px;font-family:sans-serif;>");
		// i is the height of a spacer row at the top; 0 leaves it out.
		if (i != 0) {
			stringbuffer.append("<tr align=left valign=top height="+i+"><td>&nbsp;</td></tr>");
		}
		stringbuffer.append("</table>");	
		
		if (!isLargeScreen) {
			stringbuffer.append("<table cellspacing=5 cellpadding=3 style=font-size:15px;font-family:sans-serif;>");
		} else {
			stringbuffer.append("<table cellspacing=6 cellpadding=6 style=font-size:17px;font-family:sans-serif;>");
		}

		String d = "<a onClick=window.quote.updateQuote('Edit')><span style='color:#007FFF;'><b>Edit Index</b></span></a>";
		stringbuffer.append("<tr align=left valign=top><td nowrap>"+d+"</td><td>"+"<a onClick=window.quote.chart()><span style='color:#007FFF;'><b>"+"Chart"+"</b></span></a>"+"</td><td>"+"<a onClick=window.quote.futures()><span style='color:#007FFF;'><b>"+"Futures"+"</b></span></a>"+"</td><td>"+"<a onClick=window.quote.currency()><span style='color:#007FFF;'><b>"+"Currency"+"</b></span></a>"+"</td><td>"+"<a onClick=window.quote.movers()><span style='color:#007FFF;'><b>"+"Movers"+"</b></span></a>"+"</td></tr>");
		stringbuffer.append("</table>");
		if (!isLargeScreen) {
			stringbuffer.append("<table cellpadding=5 style=font-size:"+fontSize+"px;font-family:sans-serif;>");
		} else {
			stringbuffer.append("<table cellpadding=6 style=font-size:"+fontSize+"px;font-family:sans-serif;>");
		}
    	int indexCount = 0;
		if(holdingIndices != null && !"".equals(holdingIndices)) {
			String ind[] = holdingIndices.split(",");
			indexCount = ind.length;
			for(int i1 = 0; i1 < indexCount; i1++) {
				stringbuffer.append("<tr>");
				try {
					// If quotList has fewer rows than indexCount, the exception is caught and that
					// index row is left empty.
					String astring[] = (String[])quotList.get(i1);
					String name = astring[1];
					if("".equals(name)){
						// fall back to the built-in index name for this symbol
						name = (String)FinanceUtils.buildReverseMap(MarketSources.indexSymbols, ":").get(astring[0]);
					}
					// Index names are cut to 25 characters; list-row names are cut to 16.
					if(name.length() > 25) name = name.substring(0, 25);
					stringbuffer = FinanceUtils.appendColoredBoldCell(0, stringbuffer, "<a onClick=\"window.quote.clickOnAndroid('"+jsAttr(astring[0])+"')\"><div style='color:#007FFF;'>"+html(name)+"</div></a>", 14, 120, "BLACK");
					stringbuffer = FinanceUtils.appendNoWrapCell(0, stringbuffer, html(astring[2]), 14, 70, "BLACK", "right");
					stringbuffer = FinanceUtils.appendNoWrapCell(0, stringbuffer, html(FinanceUtils.formatMoneyString(astring[3])), 14, 70, changeColor(astring[3]), "right");
					stringbuffer = FinanceUtils.appendNoWrapCell(0, stringbuffer, html(FinanceUtils.formatMoneyString(astring[4].replace("%25",""))+"%25"), 14, 70, changeColor(astring[3]), "right");
				} catch (Exception exception) {
					exception.printStackTrace();
				}
				stringbuffer.append("</tr>");
			}
			
		}
		stringbuffer.append("</table>");
        try{
			stringbuffer.append("<table style=font-size:"+fontSize+"px;font-family:sans-serif;>");
				String s13 = "<span style='font-size:15px;font-weight:bold'>"+title+"</span>";
			    stringbuffer.append("<table cellspacing=5 cellpadding=5 style=font-size:15px;font-family:sans-serif;>");
			    String addFav = "<a onClick=window.quote.listview()><span style='color:#007FFF;font-size:15px;'><b>List View</b></span></a>&nbsp;"; 
			
				String addPort = "<a onClick=window.quote.portfolio()><span style='color:#007FFF;font-size:15px;'><b>Portfolio</b></span></a>";            
			    if (isLargeScreen) {
					s13 = s13.replaceAll("15px", "17px");
					addFav = addFav.replaceAll("15px", "17px");
					addPort = addPort.replaceAll("15px", "17px");         
			    }
				stringbuffer.append("<tr align=left valign=top height=20><td nowrap>"+s13+"</td>"+"<td nowrap>"+addFav+"</td>"+"<td>"+addPort+"</td></tr>");
	            stringbuffer.append("</table>");
			    if("YES".equalsIgnoreCase(showShares)){
			        stringbuffer.append("<table style=font-size:"+fontSize+"px;font-family:sans-serif;>");
			        	// replaced by the portfolio summary once the totals are known
			        	stringbuffer.append("<tr align=left valign=top colspan=3><td nowrap>summaryPlaceHolder</td></tr>");
			        stringbuffer.append("</table>");
			    }
		    stringbuffer.append("</table>");
			stringbuffer.append("<table cellpadding=3 style=font-size:"+fontSize+"px;font-family:sans-serif;>");
				stringbuffer.append("<tr>");
				if (!isLargeScreen) {
					stringbuffer.append("<table cellpadding=5  cellspacing=1 style=font-size:"+fontSize+"px;font-family:sans-serif;>");
				} else {
					stringbuffer.append("<table cellpadding=6  cellspacing=2 style=font-size:"+fontSize+"px;font-family:sans-serif;>");
				}
				stringbuffer.append("<tr>");
				if (includeXBox == 1){
						stringbuffer = FinanceUtils.appendColoredBoldCell(0, stringbuffer, "", 14, 5, "BLACK");
				}
				// Each header cell here needs a data cell with the same first argument, in the
				// same order, in the row loop and in the cash and total rows, or the columns shift
				// out of line.
				stringbuffer = FinanceUtils.appendColoredBoldCell(quotForm.indexOf("n"), stringbuffer, "Name", 14, 100, "BLACK");
				stringbuffer = FinanceUtils.appendColoredBoldCell(0, stringbuffer, "<a onClick=window.quote.sort('0')><span style='color:#007FFF;text-decoration:underline;'><b>Symbol</b></span></a>", 14, 60, "BLACK");
				stringbuffer = FinanceUtils.appendColoredBoldCell(quotForm.indexOf("l1"), stringbuffer, "<a onClick=window.quote.sort('2')><span style='color:#007FFF;text-decoration:underline;'><b>Price</b></span></a>", 14, 55, "BLACK");
				stringbuffer = FinanceUtils.appendColoredBoldCell(quotForm.indexOf("c1"), stringbuffer, "<a onClick=window.quote.sort('3')><span style='color:#007FFF;text-decoration:underline;'><b>Change</b></span></a>", 14, 55, "BLACK");
				stringbuffer = FinanceUtils.appendColoredBoldCell(quotForm.indexOf("p2"), stringbuffer, "<a onClick=window.quote.sort('4')><span style='color:#007FFF;text-decoration:underline;'><b>CHG%</b></span></a>", 14, 55, "BLACK");
				if("YES".equalsIgnoreCase(showShares)){
					stringbuffer = FinanceUtils.appendColoredBoldCell(0, stringbuffer, "<a onClick=window.quote.sort('15')><span style='color:#007FFF;text-decoration:underline;'><b>Shares</b></span></a>", 14, 55, "BLACK");
						stringbuffer = FinanceUtils.appendColoredBoldCell(0, stringbuffer, "<a onClick=window.quote.sort('16')><span style='color:#007FFF;text-decoration:underline;'><b>Mkt Value</b></span></a>", 14, 55, "BLACK");
						stringbuffer = FinanceUtils.appendColoredBoldCell(holdingForm.indexOf("d"), stringbuffer, "<a onClick=window.quote.sort('17')><span style='color:#007FFF;text-decoration:underline;'><b>Day CHG</b></span></a>", 14, 55, "BLACK");
						stringbuffer = FinanceUtils.appendColoredBoldCell(holdingForm.indexOf("p"), stringbuffer, "<a onClick=window.quote.sort('18')><span style='color:#007FFF;text-decoration:underline;'><b>Day CHG%25</b></span></a>", 14, 55, "BLACK");
				}        
			    if("YES".equalsIgnoreCase(showCost)){
			    	stringbuffer = FinanceUtils.appendColoredBoldCell(holdingForm.indexOf("c"), stringbuffer, "<a onClick=window.quote.sort('19')><span style='color:#007FFF;text-decoration:underline;'><b>Cost/Sh</b></span></a>", 14, 55, "BLACK");
				}	    	
			    if("YES".equalsIgnoreCase(showShares)&&"YES".equalsIgnoreCase(showCost)){
					stringbuffer = FinanceUtils.appendColoredBoldCell(holdingForm.indexOf("o"), stringbuffer, "<a onClick=window.quote.sort('20')><span style='color:#007FFF;text-decoration:underline;'><b>Orig. Cost</b></span></a>", 14, 55, "BLACK");
					stringbuffer = FinanceUtils.appendColoredBoldCell(holdingForm.indexOf("g"), stringbuffer, "<a onClick=window.quote.sort('21')><span style='color:#007FFF;text-decoration:underline;'><b>Gain/Loss</b></span></a>", 14, 55, "BLACK");
					stringbuffer = FinanceUtils.appendColoredBoldCell(holdingForm.indexOf("l"), stringbuffer, "<a onClick=window.quote.sort('22')><span style='color:#007FFF;text-decoration:underline;'><b>Gain/Loss%25</b></span></a>", 14, 55, "BLACK");
		    	}
			    stringbuffer = FinanceUtils.appendColoredBoldCell(quotForm.indexOf("v"), stringbuffer, "Volume", 14, 80, "BLACK");
				stringbuffer = FinanceUtils.appendColoredBoldCell(quotForm.indexOf("o"), stringbuffer, "Open", 14, 55, "BLACK");
				stringbuffer = FinanceUtils.appendColoredBoldCell(quotForm.indexOf("g"), stringbuffer, "Day Low", 14, 55, "BLACK");
				stringbuffer = FinanceUtils.appendColoredBoldCell(quotForm.indexOf("h"), stringbuffer, "Day High", 14, 55, "BLACK");
				stringbuffer = FinanceUtils.appendColoredBoldCell(quotForm.indexOf("w"), stringbuffer, "52 week Range", 14, 80, "BLACK");
				stringbuffer = FinanceUtils.appendColoredBoldCell(quotForm.indexOf("j1"), stringbuffer, "Mkt Cap", 14, 55, "BLACK");
				stringbuffer = FinanceUtils.appendColoredBoldCell(quotForm.indexOf("r"), stringbuffer, "PE", 14, 40, "BLACK");
				stringbuffer = FinanceUtils.appendColoredBoldCell(FinanceUtils.indexOfDayToken(quotForm), stringbuffer, "Div", 14, 40, "BLACK");
				stringbuffer = FinanceUtils.appendColoredBoldCell(quotForm.indexOf("y"), stringbuffer, "Yield%25", 14, 40, "BLACK");
				stringbuffer = FinanceUtils.appendColoredBoldCell(quotForm.indexOf("t1"), stringbuffer, "Time", 14, 40, "BLACK");
				stringbuffer = FinanceUtils.appendColoredBoldCell(quotForm.indexOf("d1"), stringbuffer, "Date", 14, 55, "BLACK");
				stringbuffer = FinanceUtils.appendColoredBoldCell(holdingForm.indexOf("z"), stringbuffer, "Note", 14, 55, "BLACK");
				// An extra Symbol column at the right edge is added for wide tables or when
				// holdings are shown; the row loop checks the same condition, so the header and
				// the rows stay matched.
				if (fitsColumns(context, quotForm)||"YES".equalsIgnoreCase(showShares)||"YES".equalsIgnoreCase(showCost)) {
					stringbuffer = FinanceUtils.appendColoredBoldCell(0, stringbuffer, "Symbol", 14, 60, rowLabColor);
				}
				
			stringbuffer.append("</tr>");
		}catch (Exception e){e.printStackTrace();}
		try {
			// This is a view over quotList, so sorting it reorders quotList itself from indexCount
			// onward; the index rows stay first and the row loop below reads the sorted order.
			List quotedList = quotList.subList(indexCount, quotList.size());
			String splitSym[] = viewSymbols.split(",");
			// When viewSymbols holds "@" entries, each list row's symbol is overwritten by the
			// matching viewSymbols entry, skipping a "^DJI" entry. This relies on viewSymbols
			// being in the same order as the quoted rows, and it runs before sorting so each
			// symbol moves with its row.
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
				// Sort ids below 15 are indexes into the quote row; 15 and above are the computed
				// holdings columns (shares, market value, day change and so on), which need the
				// three holdings tables.
				if(column < 15){
					FinanceUtils.sortRows(quotedList, ascending, column);
				}
				else{
					FinanceUtils.sortRowsByComputed(quotedList, ascending, column, nrshares,cprices,oprices);
				}
			}
		}catch (Exception e){e.printStackTrace();}
		String totalDayChange = "";
		String totalOriginalCost = ""; 
		String totalMarketVlaue = "";
		String totalGainLoss = "";
		for (int j1 = indexCount; j1 < quotList.size(); j1++){
		    try{
			    String[] astring1 = (String[]) quotList.get(j1);
			    // a percentage in the price field is moved to the change% column
			    if(astring1[2]!=null&&astring1[2].indexOf("%")!=-1){
			    	astring1[4] = astring1[2];
			    	// With the price forced to "1", market value and gain/loss for this row are
			    	// computed as if one share were worth 1.
			    	astring1[2] = "1";			    	
			    }
			    String symb = astring1[0];
			    // Only the displayed text drops the "@" suffix; the links and the holdings lookups
			    // use the full symbol.
			    if(symb.indexOf("@")!=-1){
			    	symb = symb.substring(0, symb.indexOf("@"));
			    }
			    // Symbol plus the row's position after sorting, counted from the first list row;
			    // for example "IBM;0" is the top list row.
			    String compositeSymbol = astring1[0] + ";" + (j1-indexCount);
			    String Xlink = "<a onClick=\"window.quote.updateQuote('"+jsAttr(compositeSymbol)+"')\"><div style='color:#007FFF;'>"+"X"+"</div></a>";
				String symLink = "<a onClick=\"window.quote.clickOnAndroid('"+jsAttr(astring1[0])+"')\"><div style='color:#007FFF;'>"+html(symb)+"</div></a>";
			    stringbuffer.append("<tr bgcolor="+""+">");
			    String nm = astring1[1];
				if(nm.length() > 16) nm = nm.substring(0, 16);
			    if (includeXBox == 1){
			    		stringbuffer = FinanceUtils.appendColoredBoldCell(0, stringbuffer, Xlink, 14, 5, "BLACK");
			    }
				stringbuffer = FinanceUtils.appendNoWrapCell(quotForm.indexOf("n"), stringbuffer, html(nm), 14, 100, "BLACK", "left");
				stringbuffer = FinanceUtils.appendColoredBoldCell(0, stringbuffer, symLink, 14, 60, "BLACK");
				stringbuffer = FinanceUtils.appendNoWrapCell(quotForm.indexOf("l1"), stringbuffer, html(astring1[2]), 14, 55, "BLACK", "right");
				stringbuffer = FinanceUtils.appendNoWrapCell(quotForm.indexOf("c1"), stringbuffer, html(astring1[3]), 14, 55, changeColor(astring1[3]), "right");
				stringbuffer = FinanceUtils.appendNoWrapCell(quotForm.indexOf("p2"), stringbuffer, html(FinanceUtils.formatMoneyString(astring1[4].replace("%25",""))+"%25"), 14, 55, changeColor(astring1[3]), "right");
				// The holdings tables are keyed by the full symbol, including any "@" suffix.
				String shares = FinanceUtils.trimZeroToEmpty((String)nrshares.get(astring1[0]));
				String costPrice = FinanceUtils.trimZeroToEmpty((String)cprices.get(astring1[0]));
				String originalPrice = FinanceUtils.trimZeroToEmpty((String)oprices.get(astring1[0]));
				if("YES".equalsIgnoreCase(showShares)){
					    stringbuffer = FinanceUtils.appendNoWrapCell(0, stringbuffer, shares, 14, 55, "BLACK", "right");
						// Market value is shares times price and the day change is shares times
						// the change; both are added into the running totals used by the total
						// row.
						String marketValue = FinanceUtils.multiplyToString(shares, astring1[2]);
						stringbuffer = FinanceUtils.appendNoWrapCell(0, stringbuffer, FinanceUtils.formatMoneyString(marketValue), 14, 55, "BLACK", "right");
						totalMarketVlaue = FinanceUtils.addToRoundedSum(marketValue, totalMarketVlaue);
						String dayChange = FinanceUtils.multiplyToString(shares, astring1[3]);
						String daychangePercent = percentChange(marketValue,dayChange);
						stringbuffer = FinanceUtils.appendNoWrapCell(holdingForm.indexOf("d"), stringbuffer, FinanceUtils.formatMoneyString(dayChange), 14, 55, FinanceUtils.changeColor(dayChange), "right");
						stringbuffer = FinanceUtils.appendNoWrapCell(holdingForm.indexOf("p"), stringbuffer, daychangePercent, 14, 55, FinanceUtils.changeColor(dayChange), "right");
						totalDayChange = FinanceUtils.addToRoundedSum(dayChange, totalDayChange);
				}
				if("YES".equalsIgnoreCase(showCost)){
						stringbuffer = FinanceUtils.appendNoWrapCell(holdingForm.indexOf("c"), stringbuffer, costPrice, 14, 55, "BLACK", "right");
				}
				if("YES".equalsIgnoreCase(showShares)){
					if("YES".equalsIgnoreCase(showCost)){
							String origCost = FinanceUtils.absProductPlus(shares, costPrice, originalPrice);
							String gainLoss = FinanceUtils.computeGainLoss(shares, costPrice, astring1[2], originalPrice);
							String percentofGain = FinanceUtils.computePercentOfValue(origCost,gainLoss);
							
							stringbuffer = FinanceUtils.appendNoWrapCell(holdingForm.indexOf("o"), stringbuffer, FinanceUtils.formatMoneyString(origCost), 14, 55, "BLACK", "right");
							stringbuffer = FinanceUtils.appendNoWrapCell(holdingForm.indexOf("g"), stringbuffer, FinanceUtils.formatMoneyString(gainLoss), 14, 55, FinanceUtils.changeColor(gainLoss), "right");
							stringbuffer = FinanceUtils.appendNoWrapCell(holdingForm.indexOf("l"), stringbuffer, percentofGain, 14, 55, FinanceUtils.changeColor(gainLoss), "right");
							totalOriginalCost = FinanceUtils.addToRoundedSum(origCost, totalOriginalCost);
							totalGainLoss = FinanceUtils.addToRoundedSum(gainLoss, totalGainLoss);
					}
				}
				stringbuffer = FinanceUtils.appendNoWrapCell(quotForm.indexOf("v"), stringbuffer, html(FinanceUtils.formatWholeDollars(astring1[5])), 14, 80, "BLACK", "right");
				stringbuffer = FinanceUtils.appendNoWrapCell(quotForm.indexOf("o"), stringbuffer, html(astring1[6]), 14, 55, "BLACK", "right");
				stringbuffer = FinanceUtils.appendNoWrapCell(quotForm.indexOf("g"), stringbuffer, html(astring1[7]), 14, 55, "BLACK", "right");
				stringbuffer = FinanceUtils.appendNoWrapCell(quotForm.indexOf("h"), stringbuffer, html(astring1[8]), 14, 55, "BLACK", "right");
				stringbuffer = FinanceUtils.appendNoWrapCell(quotForm.indexOf("w"), stringbuffer, html(astring1[9]), 14, 80, "BLACK", "right");
				stringbuffer = FinanceUtils.appendNoWrapCell(quotForm.indexOf("j1"), stringbuffer, html(astring1[10]), 14, 55, "BLACK", "right");
				stringbuffer = FinanceUtils.appendNoWrapCell(quotForm.indexOf("r"), stringbuffer, html(astring1[11]), 14, 40, "BLACK", "right");
				stringbuffer = FinanceUtils.appendNoWrapCell(FinanceUtils.indexOfDayToken(quotForm), stringbuffer, html(astring1[12]), 14, 40, "BLACK", "right");
				stringbuffer = FinanceUtils.appendNoWrapCell(quotForm.indexOf("y"), stringbuffer, html(astring1[13]), 14, 40, "BLACK", "right");
				stringbuffer = FinanceUtils.appendNoWrapCell(quotForm.indexOf("t1"), stringbuffer, html(astring1[14]), 14, 40, "BLACK", "left");
				stringbuffer = FinanceUtils.appendNoWrapCell(quotForm.indexOf("d1"), stringbuffer, html(astring1[15]), 14, 55, "BLACK", "left");
				String noteLink = "<a onClick=\"window.quote.clickOnNote('"+jsAttr(astring1[0])+"')\"><div style='color:#007FFF;text-decoration:underline;'><b>note</b></div></a>";
				stringbuffer = FinanceUtils.appendNoWrapCell(holdingForm.indexOf("z"), stringbuffer, noteLink, 14, 55, "BLACK", "center");
				if (fitsColumns(context, quotForm)||"YES".equalsIgnoreCase(showShares)||"YES".equalsIgnoreCase(showCost)) {
						stringbuffer = FinanceUtils.appendColoredBoldCell(0, stringbuffer, symLink, 14, 60, rowLabColor);
				}
		    }catch (Exception e){e.printStackTrace();}
			stringbuffer.append("</tr>");
		}
		try {
			if (cash != null && !"".equals(cash.trim())) {
				// Cash is added into the total market value before the total row, so the total and
				// its daily percent both include cash.
				totalMarketVlaue = FinanceUtils.addToRoundedSum(cash, totalMarketVlaue);
				stringbuffer.append("<tr>");
				if (includeXBox == 1) stringbuffer = FinanceUtils.appendNoWrapCell(0, stringbuffer, "", 14, 5, "BLACK", "left");
				stringbuffer = FinanceUtils.appendNoWrapCell(0, stringbuffer, "", 14, 60, rowLabColor, "left");
				stringbuffer = FinanceUtils.appendNoWrapCell(quotForm.indexOf("n"), stringbuffer, "", 14, 100, "BLACK", "left");
				stringbuffer = FinanceUtils.appendNoWrapCell(quotForm.indexOf("l1"), stringbuffer, "", 14, 55, "BLACK", "left");
				stringbuffer = FinanceUtils.appendNoWrapCell(quotForm.indexOf("c1"), stringbuffer, "", 14, 55, "BLACK", "left");
				stringbuffer = FinanceUtils.appendNoWrapCell(quotForm.indexOf("p2"), stringbuffer, "", 14, 55, "BLACK", "left");
				if ("YES".equalsIgnoreCase(showShares)) {
					stringbuffer = FinanceUtils.appendNoWrapCell(0, stringbuffer, "Cash", 14, 55, "BLACK", "right");
					stringbuffer = FinanceUtils.appendNoWrapCell(0, stringbuffer, FinanceUtils.formatMoneyString(cash) , 14, 55, "BLACK", "right");
				}
				stringbuffer.append("</tr>");
			}
		} catch (Exception e) {
			e.printStackTrace();
			// This path returns before the placeholder swap and the "%25" decoding.
			return stringbuffer.toString();
		}
		try {
			stringbuffer.append("<tr>");
			if (includeXBox == 1) stringbuffer = FinanceUtils.appendAlignedBoldCell(0, stringbuffer, "", 14, 5, "BLACK", "left");
			stringbuffer = FinanceUtils.appendAlignedBoldCell(0, stringbuffer, "", 14, 60, rowLabColor, "left");
			stringbuffer = FinanceUtils.appendAlignedBoldCell(quotForm.indexOf("n"), stringbuffer, "", 14, 100, "BLACK", "left");
			stringbuffer = FinanceUtils.appendAlignedBoldCell(quotForm.indexOf("l1"), stringbuffer, "", 14, 55, "BLACK", "left");
			stringbuffer = FinanceUtils.appendAlignedBoldCell(quotForm.indexOf("c1"), stringbuffer, "", 14, 55, "BLACK", "left");
			stringbuffer = FinanceUtils.appendAlignedBoldCell(quotForm.indexOf("p2"), stringbuffer, "", 14, 55, "BLACK", "left");
			String dpercent = "";
			if("YES".equalsIgnoreCase(showShares)){
				stringbuffer = FinanceUtils.appendAlignedBoldCell(0, stringbuffer, "Total", 14, 55, "BLACK", "right");
				stringbuffer = FinanceUtils.appendAlignedBoldCell(0, stringbuffer, FinanceUtils.formatMoneyString(totalMarketVlaue), 14, 55, "BLACK", "right");
				// The "+" makes changeColor show green for a positive total, since unsigned values
				// stay black.
				if(!totalDayChange.startsWith("-")&&!"".equals(totalDayChange)){
					totalDayChange = "+"+totalDayChange;
				}
				stringbuffer = FinanceUtils.appendAlignedBoldCell(holdingForm.indexOf("d"), stringbuffer, FinanceUtils.formatMoneyString(totalDayChange), 14, 55, FinanceUtils.changeColor(totalDayChange), "right");
				dpercent = percentChange(totalMarketVlaue,totalDayChange);
				
				stringbuffer = FinanceUtils.appendAlignedBoldCell(holdingForm.indexOf("p"), stringbuffer, dpercent, 14, 55, FinanceUtils.changeColor(totalDayChange), "right");
				
			}
			if("YES".equalsIgnoreCase(showCost)){
				stringbuffer = FinanceUtils.appendAlignedBoldCell(holdingForm.indexOf("c"), stringbuffer, "", 14, 55, "BLACK", "right");
			}
			String percent = "";
			if("YES".equalsIgnoreCase(showShares)){
				if("YES".equalsIgnoreCase(showCost)){
					stringbuffer = FinanceUtils.appendAlignedBoldCell(holdingForm.indexOf("o"), stringbuffer, FinanceUtils.formatMoneyString(totalOriginalCost), 14, 55, "BLACK", "right");
					stringbuffer = FinanceUtils.appendAlignedBoldCell(holdingForm.indexOf("g"), stringbuffer, FinanceUtils.formatMoneyString(totalGainLoss), 14, 55, FinanceUtils.changeColor(totalGainLoss), "right");
					percent = FinanceUtils.percentOfRatio(totalOriginalCost,totalGainLoss);
					stringbuffer = FinanceUtils.appendAlignedBoldCell(holdingForm.indexOf("l"), stringbuffer, percent, 14, 55, FinanceUtils.changeColor(totalGainLoss), "right");
				}				
			}				
			stringbuffer.append("</tr>");
			Calendar checkTime = Calendar.getInstance();
			// The timestamp uses the device's default time zone.
			stringbuffer.append("<tr><td colspan=6><span style='font-style:italic;'>Updated: "+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(checkTime.getTime())+"</span></td></tr>");
			stringbuffer.append("</table>");
			stringbuffer.append("<br><br>");
			String summary = "YES".equalsIgnoreCase(showShares)? "<font color=BLACK><b>Total:&nbsp;"+FinanceUtils.formatMoneyString(totalMarketVlaue)+"<b>&nbsp;</font>"+"<font color="+FinanceUtils.changeColor(percent)+"><b>"+percent+"<b></font>"+"&nbsp;<font color=BLACK>Daily CHG:&nbsp;</font>"+"<font color="+FinanceUtils.changeColor(totalDayChange)+"><b>"+FinanceUtils.formatMoneyString(totalDayChange)+"&nbsp;"+dpercent+"<b></font>" : "";
			// The placeholder is swapped before "%25" is decoded so that the "%25" inside the
			// summary's percentages is decoded too.
			return stringbuffer.toString().replace("summaryPlaceHolder", summary).replaceAll("%25", "%");
		}catch (Exception e){e.printStackTrace();}
		return stringbuffer.toString();
    }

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
     * Only a leading "-" or "+" gives a color, so an unsigned positive value stays black. A null
     * value throws.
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
     * Counts the quote fields named in quoteForm and returns true when there are more than fit on
     * screen: over 6 in portrait or over 9 in landscape. Any other orientation returns false.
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

    	int orientation = context.getResources().getConfiguration().orientation;
    	if (orientation == Configuration.ORIENTATION_PORTRAIT && colCount > 6) {
    		return true;
    	} else if (orientation == Configuration.ORIENTATION_LANDSCAPE && colCount > 9) {
    		return true;
    	}
    	return false;
    }

    
}
