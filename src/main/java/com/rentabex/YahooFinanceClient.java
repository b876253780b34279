/*
 * Fetches market data from Yahoo Finance JSON endpoints, and for two methods from quote page
 * markup, and turns it into maps, string arrays or StockQuote objects. Each public method works on
 * its own: it builds a URL from the given symbols, fetches text through HttpHelper or
 * FinanceUtils, parses it with org.json and catches exceptions with printed stack traces, so a
 * failed fetch or parse gives an empty or partial result instead of an error. getFundComparisons
 * can also return null. getQuoteSummary falls back to scrapeQuoteSummary, and buildQuoteCsv drives
 * getDetailedQuotes through a temporary map and reads back the StockQuote fields it filled.
 * getFormattedValue and getRawValue are the shared readers for Yahoo's nested value objects,
 * turning missing or null values into an empty string or zero.
 */
package com.rentabex;

import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class provides services for quotes, etc
 *
 */
public abstract class YahooFinanceClient {

	/**
	 * Get futures list
	 * @param symbol
	 * @param unit
	 * @param name
	 * @return
	 */
	public static List getFuturesQuotes(String symbol, String unit, String name) {
		// Result list of per-contract maps. It is filled at the end in the order of the page's
		// futures array and stays empty when the page or its markers can't be read.
		List items = new ArrayList();
		// Maps each contract symbol to its field map. It is filled from futuresChainDetails, whose
		// key order means nothing, and is used only as a lookup for the final reordering.
		Map futuresPrices = new HashMap();
		// Contract symbols in the page's own order, copied from the futures array.
		List futures = new ArrayList();
		// Key for the continuous contract. For example, symbol "CL" gives "CL=F", which is used in
		// both the path and the p query value.
		String futuresKey = symbol + "=F";

		try {
			String pageUrl = "https://finance.yahoo.com/quote/" + futuresKey + "/futures?p=" + futuresKey;
			Log.v("PF_DEBUG", "urlStr:" + pageUrl);
			// The whole page is fetched as one string, and the embedded script data is found by
			// text markers rather than by parsing the HTML.
			String fullMarkup = FinanceUtils.fetchUrlContent(pageUrl);
			String targetA = "\"futuresChain\":{";
			String targetB = "\"FinanceConfigStore\"";
			// The chain JSON runs from the futuresChain key up to the next store marker. Both
			// markers must be present; otherwise nothing is parsed and the list stays empty.
			int start = fullMarkup.indexOf(targetA);
			int end = fullMarkup.indexOf(targetB);
			if (start != -1 && end != -1) {
				String content = fullMarkup.substring(start, end);
				// Dropping the key prefix leaves text that starts at the chain object's opening
				// brace, so JSONObject can parse it as one object.
				content = content.replace("\"futuresChain\":", "");
				content = content.replace("\"},FinanceConfigStore\"", "");

				// extract the futures chain json from the page script
				JSONObject root = new JSONObject(content);
				// futures holds the contract symbols in display order. The loop at the end sorts
				// the output by this array.
				JSONArray futureInfo = root.getJSONArray("futures");
				for (int i=0; i < futureInfo.length(); i++) {
					futures.add(futureInfo.getString(i));
				}
				JSONObject futuresChainDetails = root.getJSONObject("futuresChainDetails");
				// Each key here is a contract symbol, and its object holds that contract's quote
				// fields.
				Iterator entities = futuresChainDetails.keys();
				while (entities.hasNext()) {
					// The per-contract try means a malformed contract is logged and skipped
					// without losing the others.
					try {
						String key = entities.next().toString();
						// Each contract map starts with its symbol and the display name passed in
						// by the caller. It then gains fields as matching keys come up in the scan
						// below.
						Map map = new HashMap();
						map.put("symbol", key);
						map.put("name", name);
						JSONObject obj = futuresChainDetails.getJSONObject(key);

						// parse json data
						Iterator entries = obj.keys();
				        // Fields are handled by scanning the contract object's keys and matching
				        // names case-insensitively. A field missing from the object just leaves
				        // its map entry unset.
				        while(entries.hasNext()) {
				        	String k = entries.next().toString();
				        	if ("exchange".equalsIgnoreCase(k)) {
				        		String exchange = FinanceUtils.trimZeroToEmpty(obj.getString("exchange"));
				        		map.put("exchange", exchange);
				        	}
				        	if ("shortName".equalsIgnoreCase(k)) {
				        		// shortName is stored as contractMonth with every comma removed.
				        		map.put("contractMonth", FinanceUtils.trimNullToEmpty(obj.getString(k)).replaceAll(",", ""));
				        	}
				        	if ("regularMarketPreviousClose".equalsIgnoreCase(k)) {
				        		String value = FinanceUtils.formatCurrencyNoDollar(obj.getString("regularMarketPreviousClose"));
				        		map.put(k, value);
				        	}			// price
				        	if ("regularMarketPrice".equalsIgnoreCase(k)) {
				        		// An empty price ends this key's pass early through continue.
				        		// Because price is then never set, the final filter below drops
				        		// the whole contract.
				        		if (obj.getString("regularMarketPrice") == null ||
				        				"".equals(obj.getString("regularMarketPrice"))) {
				        			continue;
				        		}
				        		String value = FinanceUtils.formatCurrencyNoDollar(obj.getString("regularMarketPrice"));
				        		map.put("price", value);
				        	}
				        	if ("regularMarketChange".equalsIgnoreCase(k)) {
				        		String value = FinanceUtils.formatCurrencyNoDollar(obj.getString("regularMarketChange"));
				        		map.put("regularMarketChange", value);
				        	}
				        	if ("regularMarketChangePercent".equalsIgnoreCase(k)) {
				        		String value = FinanceUtils.formatCurrencyNoDollar(obj.getString("regularMarketChangePercent"));
				        		map.put("regularMarketChangePercent", value);
				        	}

				        	// process the up/down change
				        	String change = FinanceUtils.toDoubleOrZero((String)map.get("regularMarketChange")) + " (" + FinanceUtils.toDoubleOrZero((String)map.get("regularMarketChangePercent")) + ")";
							// The leading character decides the column. A leading minus fills
							// changeDown and clears changeUp. Anything else, zero included, is
							// prefixed with a plus sign in changeUp and clears changeDown.
							if (change != null && change.startsWith("-")) {
								map.put("changeDown", change);
								map.put("changeUp", "");
							} else {
								map.put("changeUp", "+" + change);
								map.put("changeDown", "");
							}

				        	// time and date
				        	map.put("tz", "America/New_York");
				        	if ("regularMarketTime".equalsIgnoreCase(k)) {
				        		double epoch = obj.getDouble(k);
				        		// The epoch value is in seconds. The cast truncates any fraction
				        		// before scaling to milliseconds, so 1700000000.9 becomes
				        		// 1700000000000.
				        		long timeInMillis = (long) epoch * 1000;
								String timestr = FinanceUtils2.formatTimestamp(timeInMillis, "yyyy-MM-dd hh:mm a z", "America/New_York");
				        		map.put("time", timestr);
								String datestr = FinanceUtils2.formatTimestamp(timeInMillis, "yyyy-MM-dd", "America/New_York");
				        		map.put("date", datestr);
				        	}

				        	// last trading date
				        	if ("expireDate".equalsIgnoreCase(k)) {
				        		double epoch = obj.getDouble(k);
				        		long timeInMillis = (long) epoch * 1000;
								String datestr = FinanceUtils2.formatTimestamp(timeInMillis, "yyyy-MM-dd", "America/New_York");
				        		map.put("lastTradingDate", "LTD: " + datestr);
				        	}

				        	// unit
				        	map.put("unit", unit);
				        }

				        // add
						futuresPrices.put(map.get("symbol"), map);
					} catch(Exception ex) {
						ex.printStackTrace();
					}
				}

				// reorder and build final list
				for (int i=0; i < futures.size(); i++) {
					String month = (String)futures.get(i);
					Map obj = (Map)futuresPrices.get(month);
					if (obj != null && obj.get("price") != null) {
						items.add(obj);
					}
				}

			} // end of if pageUrl found


		} catch(Exception ex) {
			ex.printStackTrace();

		}

		// Empty when the fetch, marker search or top-level parse fails. A failure inside one
		// contract only removes that contract.
		return items;
	}

	/**
	 * Method to get current market prices
	 *
	 * @param symbols
	 * @return
	 */
	public static List getQuickQuotes(String symbols) {
		// Each row is a String[7] holding symbol, name, price, change, change percent, date and
		// time.
		List results = new ArrayList();

		// The symbols string goes into the query unchanged, so a comma-separated list such as
		// "AAPL,MSFT" asks for several quotes in one request.
		String urlStr = "https://query1.finance.yahoo.com/v7/finance/quote?fields=shortName,regularMarketPrice,regularMarketChange,regularMarketChangePercent,regularMarketTime&symbols=" + symbols;

		try {
			// fetchText is given HttpHelper's shared request header name and value, as in every
			// JSON endpoint call here.
			String jsonText = HttpHelper.fetchText(urlStr, HttpHelper.requestHeaderName, HttpHelper.requestHeaderValue);
			JSONObject root = new JSONObject(jsonText);
			JSONArray resultArray = root.getJSONObject("quoteResponse").getJSONArray("result");

			for (int i=0; i < resultArray.length(); i++) {

				// The per-row try drops only the quote that fails and keeps the rest of the batch.
				try {
					JSONObject obj = resultArray.getJSONObject(i);

					// build quote row
					String symbol = FinanceUtils2.getJsonString(obj, "symbol");
					String name = FinanceUtils2.getJsonString(obj, "shortName");
					// If getJsonString returns null here, replaceAll throws and the catch drops
					// the row.
					name = name.replaceAll(",", "");
					String price = FinanceUtils2.getJsonString(obj, "regularMarketPrice");
					String change = FinanceUtils2.getJsonString(obj, "regularMarketChange");
					change = FinanceUtils2.formatPriceString(change, 4);
					String changePercent = FinanceUtils2.getJsonString(obj, "regularMarketChangePercent");
					changePercent = "" + FinanceUtils.toDoubleOrZero(changePercent);

					// falls back to the current time when no market time is given
					String tz = FinanceUtils2.getJsonString(obj, "exchangeTimezoneName");
					String regularMarketTime = FinanceUtils2.getJsonString(obj, "regularMarketTime");
					// regularMarketTime is in epoch seconds. An empty or non-numeric value makes
					// Long.valueOf throw, and the row is dropped. A value of 0 falls back to the
					// device's current time.
					long timeInMs = Long.valueOf(regularMarketTime) * 1000;
					if (timeInMs == 0) {
						Calendar cal = Calendar.getInstance();
						timeInMs = cal.getTimeInMillis();
					}

					// Date and 24-hour time are formatted in the exchange's own zone, so quotes
					// from different exchanges show their local exchange times.
					String date = FinanceUtils.formatTimestamp(timeInMs, "yyyy-MM-dd", tz);
					String time = FinanceUtils.formatTimestamp(timeInMs, "HH:mm", tz);

					String[] temp = { symbol, name, price, change, changePercent, date, time};
					results.add(temp);

				} catch(Exception ex) {
					ex.printStackTrace();
				}

			}

		} catch(Exception ex) {
			ex.printStackTrace();

		}

		return results;
	}


	/**
	 * Method to get stock detailed quotes
	 *
	 * When a local portfolio map is given, the holdings values are merged
	 * into the quotes and the map entries are replaced by the new quotes.
	 *
	 * @param symbols
	 * @param localPortfolio
	 * @return
	 */
	public static List getDetailedQuotes(String symbols, Map localPortfolio) {
		// Quotes are returned in the order the service lists them, not the order of the symbols
		// argument.
		List equotes = new ArrayList();

		// The fields list asks for the extended set that this method maps into StockQuote. The
		// symbols string is appended unchanged.
		String urlStr = "https://query1.finance.yahoo.com/v7/finance/quote?fields=shortName,longName,regularMarketPrice,regularMarketChange,regularMarketChangePercent,regularMarketOpen,regularMarketDayLow,regularMarketDayHigh,regularMarketVolume,averageDailyVolume3Month,"
				+ "postMarketTime,fiftyTwoWeekLow,fiftyTwoWeekHigh,marketCap,postMarketPrice,postMarketChange,postMarketChangePercent,preMarketTime,preMarketPrice,preMarketChange,preMarketChangePercent,"
				+ "earningsTimestampStart,dividendDate,exDividendDate,trailingPE,trailingAnnualDividendRate,trailingAnnualDividendYield,epsTrailingTwelveMonths,ytdReturn,bid,ask,targetMeanPrice,fiftyDayAverage,twoHundredDayAverage"
				+ "&symbols="+ symbols;

		try {
			// One request covers every symbol; a failure here or in the top-level parse leaves the
			// list empty.
			String jsonText = HttpHelper.fetchText(urlStr, HttpHelper.requestHeaderName, HttpHelper.requestHeaderValue);

			// parse the json text and build quotes
			JSONObject root = new JSONObject(jsonText);
			JSONArray resultArray = root.getJSONObject("quoteResponse").getJSONArray("result");

			for (int i=0; i < resultArray.length(); i++) {

				try {
					JSONObject obj = resultArray.getJSONObject(i);

					// build StockQuote
					StockQuote sq = new StockQuote();

					// basic
					sq.setSymbol(FinanceUtils2.getJsonString(obj, "symbol"));

					// longName, falling back to shortName
					String name = FinanceUtils2.getJsonString(obj, "longName");
					// longName is preferred. An empty longName switches to shortName, and commas
					// are then stripped from whichever name was found.
					if ("".equals(name)) {
						name = FinanceUtils2.getJsonString(obj, "shortName");
					}
					if (name != null) {
						name = name.replaceAll(",", "");
					}
					sq.setName(name);

					sq.setExchange(FinanceUtils2.getJsonString(obj, "exchange"));
					sq.setLastPrice(FinanceUtils.toDoubleOrZero(FinanceUtils2.getJsonString(obj, "regularMarketPrice")));
					sq.setChange(FinanceUtils.toDoubleOrZero(FinanceUtils2.getJsonString(obj, "regularMarketChange")));
					sq.setChangePercentage(FinanceUtils.toDoubleOrZero(FinanceUtils2.getJsonString(obj, "regularMarketChangePercent")));
					// quoteType becomes the source name, except that MUTUALFUND is shortened to
					// MUTF.
					sq.setSourceName(FinanceUtils2.getJsonString(obj, "quoteType"));
					if ("MUTUALFUND".equalsIgnoreCase(FinanceUtils2.getJsonString(obj, "quoteType"))) {
						sq.setSourceName("MUTF");
					}

					// Each optional field is set only when its key is present, so a missing key
					// leaves the StockQuote default untouched.
					if (obj.has("regularMarketPreviousClose")) sq.setPreviousClose(FinanceUtils.toDoubleOrZero(FinanceUtils2.getJsonString(obj, "regularMarketPreviousClose")));
					if (obj.has("regularMarketOpen")) sq.setVolume(FinanceUtils.toDoubleOrZero(FinanceUtils2.getJsonString(obj, "regularMarketOpen")));
					if (obj.has("regularMarketDayLow")) sq.setRegularDayLow(FinanceUtils.toDoubleOrZero(FinanceUtils2.getJsonString(obj, "regularMarketDayLow")));
					if (obj.has("regularMarketDayHigh")) sq.setRegularDayHigh(FinanceUtils.toDoubleOrZero(FinanceUtils2.getJsonString(obj, "regularMarketDayHigh")));
					if (obj.has("regularMarketVolume")) sq.setStopLoss(FinanceUtils.toDoubleOrZero(FinanceUtils2.getJsonString(obj, "regularMarketVolume")));
					if (obj.has("regularMarketVolume")) sq.setShares(FinanceUtils2.getJsonString(obj, "regularMarketVolume"));
					if (obj.has("averageDailyVolume3Month")) sq.setTargetPrice(FinanceUtils.toDoubleOrZero(FinanceUtils2.getJsonString(obj, "averageDailyVolume3Month")));
					if (obj.has("averageDailyVolume3Month")) sq.setCurrency(FinanceUtils2.getJsonString(obj, "averageDailyVolume3Month"));

					// ask / bid
					if (obj.has("ask")) sq.setAverageCost(FinanceUtils.toDoubleOrZero(FinanceUtils2.getJsonString(obj, "ask")));
					if (obj.has("bid")) sq.setMarketPrice(FinanceUtils.toDoubleOrZero(FinanceUtils2.getJsonString(obj, "bid")));
					if (obj.has("askSize")) sq.setCommission(FinanceUtils.toDoubleOrZero(FinanceUtils2.getJsonString(obj, "askSize")));
					if (obj.has("bidSize")) sq.setFees(FinanceUtils.toDoubleOrZero(FinanceUtils2.getJsonString(obj, "bidSize")));


					if (obj.has("fiftyTwoWeekHigh")) sq.setPeRatio(FinanceUtils.toDoubleOrZero(FinanceUtils2.getJsonString(obj, "fiftyTwoWeekHigh")));
					if (obj.has("fiftyTwoWeekLow")) sq.setEps(FinanceUtils.toDoubleOrZero(FinanceUtils2.getJsonString(obj, "fiftyTwoWeekLow")));
					if (obj.has("dividendDate")) sq.setLabel(FinanceUtils2.getJsonString(obj, "dividendDate"));
					if (obj.has("trailingPE")) sq.setOpen(FinanceUtils.toDoubleOrZero(FinanceUtils2.getJsonString(obj, "trailingPE")));

					if (obj.has("trailingAnnualDividendRate")) sq.setDayHigh(FinanceUtils.toDoubleOrZero(FinanceUtils2.getJsonString(obj, "trailingAnnualDividendRate")));
					// trailingAnnualDividendYield comes as a fraction and is scaled to a percent,
					// so 0.0152 becomes 1.52.
					if (obj.has("trailingAnnualDividendYield")) sq.setDividendYield(FinanceUtils.toDoubleOrZero(FinanceUtils2.getJsonString(obj, "trailingAnnualDividendYield"))*100);
					if (obj.has("epsTrailingTwelveMonths")) sq.setCostBasis(FinanceUtils.toDoubleOrZero(FinanceUtils2.getJsonString(obj, "epsTrailingTwelveMonths")));
					if (obj.has("marketCap")) {
						double mcap = FinanceUtils.toDoubleOrZero(FinanceUtils2.getJsonString(obj, "marketCap"));
						// The plain integer text is kept only for values up to one million. Larger
						// values are replaced by the B or M text below, so the int cast never has
						// to keep a number past its range.
						String mcapText = "" + (int) mcap;
						// Values of one billion or more are shown in billions: 2,500,000,000 gives
						// formatDecimal(2.5, 2) plus "B". Values strictly between one million and
						// one billion get "M". Exactly one million or less stays as plain integer
						// text.
						if (mcap >= 1000000000) {
							mcapText = FinanceUtils2.formatDecimal(mcap/1000000000, 2) + "B";
						}
						if (mcap > 1000000 && mcap  < 1000000000) {
							mcapText = FinanceUtils2.formatDecimal(mcap/1000000, 2) + "M";
						}
						sq.setNotes(mcapText);
					}

					// tz
					String regularMarketTime = FinanceUtils2.getJsonString(obj, "regularMarketTime");
					// Time fields are set only when regularMarketTime is non-empty. Its epoch
					// seconds are formatted in the exchange zone as "yyyy-MM-dd" for lastUpdated
					// and "hh:mma z" for lastTime, and the zone's short name goes into rawQuote.
					if (!"".equals(regularMarketTime)) {
						String lastTimeZoneName= FinanceUtils2.getJsonString(obj, "exchangeTimezoneName");
						long timestamp = Long.valueOf(regularMarketTime) * 1000;
						String lastUpdated = FinanceUtils.formatTimestamp(timestamp, "yyyy-MM-dd", lastTimeZoneName);
						String lastTime = FinanceUtils.formatTimestamp(timestamp, "hh:mma z", lastTimeZoneName);

						sq.setLastTime(lastTime);
						sq.setLastUpdated(lastUpdated);
						sq.setRawQuote(FinanceUtils2.getJsonString(obj, "exchangeTimezoneShortName"));
					}

					// Get local portfolio
					if (localPortfolio != null) {
						String symbol = sq.getSymbol();
						StockQuote temp = (StockQuote)localPortfolio.get(symbol);
						if (temp != null) {
							sq.setQuantity(temp.getQuantity());
							sq.setDayLow(temp.getDayLow());
							sq.setDescription(temp.getDescription());

							// derive cost and gain values
							sq.setTotalCost(sq.getLastPrice() * sq.getQuantity() );
							sq.setMarketValue(sq.getTotalCost() - sq.getDayLow());
							sq.setTotalGain(sq.getChange() * sq.getQuantity());
							// The zero check avoids a division by zero; in that case
							// unrealizedGain keeps its default.
							if (sq.getDayLow() != 0) {
								sq.setUnrealizedGain(sq.getMarketValue() * 100 / sq.getDayLow());
							}
							// costPerShare becomes the saved entry's value plus the new totalCost.
							sq.setCostPerShare(temp.getCostPerShare() + sq.getTotalCost());
						}
						// The fresh quote replaces or adds the entry for its symbol, even when
						// there was no saved holding. After the call the map therefore holds every
						// returned quote, which buildQuoteCsv relies on when it passes an empty
						// map.
						if(symbol != null && localPortfolio != null ) {
							localPortfolio.put(symbol, sq);
						}
					} // end of if

					equotes.add(sq);


				} catch(Exception ex) {
					ex.printStackTrace();

				}
			}

		} catch(Exception ex) {
			ex.printStackTrace();

		}

		// Empty when the fetch or top-level parse fails. Quotes that fail one by one are simply
		// left out.
		return equotes;
	} // end of method

	/**
	 * Method to build a comma separated quote line for each symbol
	 *
	 * @param symbols
	 * @param output
	 */
	public static void buildQuoteCsv(String symbols, Map output) {

		// A fresh map makes getDetailedQuotes store every returned quote under its symbol, and
		// that is how quotes are looked up below.
		Map tempOutput = new HashMap();
		getDetailedQuotes(symbols, tempOutput);
		// Lines are built in input order. A symbol that the service did not return, or returned in
		// a different case or form, has no map entry and gets no line.
		String[] paramArray = symbols.split(",");

		for (int i=0; i < paramArray.length; i++) {
			try {
				String symbol = paramArray[i];
				StockQuote sq = (StockQuote)tempOutput.get(symbol);
				if (sq != null) {
					// Commas are removed from text columns so each line keeps its fixed column
					// count.
					String colName = FinanceUtils.trimZeroToEmpty(sq.getName()).replaceAll(",", "");
					// The Dow index symbol, in either prefix form, gets a fixed display name.
					if ("!DJI".equalsIgnoreCase(symbol) || "^DJI".equalsIgnoreCase(symbol)) {
						colName = "Dow Industrial";
					}
					String colLast = FinanceUtils2.formatPlainNumber(sq.getLastPrice());
					String colChg = FinanceUtils2.formatPlainNumber(sq.getChange());
					// Only a positive change gets an explicit plus sign. Zero and negative values
					// keep their own form.
					if (FinanceUtils.toDoubleOrZero(colChg) > 0) {
						colChg = "+" + colChg;
					}
					String colChgPct = FinanceUtils2.formatPlainNumber(sq.getChangePercentage());
					// The share count text is the regularMarketVolume string stored by
					// getDetailedQuotes, parsed to a long with 0 as the default.
					String colQty = "" + FinanceUtils2.parseLongOrDefault(sq.getShares(), 0L);
					String colVolume = FinanceUtils2.formatPlainNumber(sq.getVolume());
					String colEPS = FinanceUtils2.formatPlainNumber(sq.getRegularDayLow());
					String colDayHigh = FinanceUtils2.formatPlainNumber(sq.getRegularDayHigh());
					// This column joins the eps and peRatio fields with " - ". getDetailedQuotes
					// filled those fields from fiftyTwoWeekLow and fiftyTwoWeekHigh.
					String colPE = FinanceUtils2.formatPlainNumber(sq.getEps()) + " - " + FinanceUtils2.formatPlainNumber(sq.getPeRatio());
					String colMarketCap = FinanceUtils.orNotAvailable(sq.getNotes());
					String colOpen = FinanceUtils2.formatPlainNumber(sq.getOpen());
					String colClose = FinanceUtils2.formatPlainNumber(sq.getDayHigh());
					String colPrevClose = FinanceUtils2.formatPlainNumber(sq.getPreviousClose());

					// For this one symbol, the previous-close and close columns are left blank.
					if ("MCB.TO".equalsIgnoreCase(symbol)) {
						colPrevClose = "";
						colClose = "";
					}

					String colTime = FinanceUtils.trimZeroToEmpty(sq.getLastTime());
					String colUpdated = FinanceUtils.trimZeroToEmpty(sq.getLastUpdated());
					// A null exchange makes replaceAll throw, and the catch skips this symbol's
					// line.
					String colExchange = sq.getExchange().replaceAll(",", "");
					String colDayRange = colEPS + " - " + colDayHigh;

					//
					String finalText = symbol + ","
							+ colName + ","
							+ colLast + ","
							+ colChg + ","
							+ colChgPct + ","
							+ colQty + ","
							+ colVolume + ","
							+ colEPS + ","
							+ colDayHigh + ","
							+ colPE + ","
							+ colMarketCap + ","
							+ colOpen + ","
							+ colClose + ","
							+ FinanceUtils2.formatPlainNumber(sq.getDividendYield()) + ","
							+ colTime + ","
							+ colUpdated + ","
							+ colExchange + ","
							+ colPrevClose + ","
							+ colDayRange + ",,"
							+ FinanceUtils2.formatPlainNumber(FinanceUtils.toDoubleOrZero(sq.getCurrency())) + ","
							+ FinanceUtils2.formatPlainNumber(sq.getCostBasis()) + ","
							+ FinanceUtils2.formatPlainNumber(sq.getAverageCost()) + ","
							+ FinanceUtils2.formatPlainNumber(sq.getMarketPrice()) + ","
							+ "N/A";
					// Lines are keyed by the symbol exactly as the caller wrote it. Existing
					// entries in output with that key are overwritten, and other entries are kept.
					output.put(symbol, finalText);

				} // end of if


			} catch(Exception ex) {
				ex.printStackTrace();

			}

		}

	}

	/**
	 * Method to get a quote for specified symbol
	 *
	 * Uses the quoteSummary service and falls back to scraping the quote page
	 * when nothing was collected.
	 *
	 * @param symbol
	 * @return
	 */
	public static Map getQuoteSummary(String symbol) {
		// The map gets the same key names whether the API or the page scraper fills it.
		Map output = new HashMap();

		try {
			// Three modules are requested: price, summaryDetail and financialData, each read
			// below.
			String urlStr = "https://query2.finance.yahoo.com/v10/finance/quoteSummary/IBM?modules=price,summaryDetail,financialData";
			urlStr = urlStr.replaceAll("IBM", symbol);

			String jsonText = HttpHelper.fetchText(urlStr, HttpHelper.requestHeaderName, HttpHelper.requestHeaderValue);

			// symbol is put right after the fetch, so the scrape fallback at the end runs only
			// when the fetch itself throws. A parse failure after this point returns whatever was
			// collected.
			output.put("symbol", symbol);

			JSONObject root = new JSONObject(jsonText);
			// Only the first result of quoteSummary is read.
			JSONObject obj = root.getJSONObject("quoteSummary").getJSONArray("result").getJSONObject(0);
			JSONObject price = obj.getJSONObject("price");

			Iterator entries = price.keys();
	        // Keys of the price module are matched case-insensitively. Each pass has its own try,
	        // so a bad field is skipped without ending the loop.
	        while(entries.hasNext()) {
	        	try {
		        	String k = entries.next().toString();

		        	// name and exchange
		        	if ("exchange".equalsIgnoreCase(k)) {
		        		String exchange = FinanceUtils.trimZeroToEmpty(price.getString("exchange"));
		        		output.put("exchange", exchange);
		        	}
		        	if ("shortName".equalsIgnoreCase(k)) {
		        		output.put("name", FinanceUtils.trimNullToEmpty(price.getString(k)).replaceAll(",", ""));
		        	}

		        	// regular market info
		        	if ("regularMarketPreviousClose".equalsIgnoreCase(k)) {
	        			// Price fields are nested objects, where fmt holds display text and raw
	        			// the plain number. getFormattedValue picks one of them.
	        			output.put(k, getFormattedValue(price.getJSONObject(k), "fmt"));
		        	}

		        	if ("regularMarketOpen".equalsIgnoreCase(k)) {
	        			output.put(k, getFormattedValue(price.getJSONObject(k), "fmt"));
		        	}

			    	if ("regularMarketPrice".equalsIgnoreCase(k)) {
			    		output.put("regularMarketPrice", getFormattedValue(price.getJSONObject(k), "fmt"));
			    	}

		        	if ("regularMarketChange".equalsIgnoreCase(k)) {
	        			output.put(k, getFormattedValue(price.getJSONObject(k), "fmt"));
			    	}

			    	if ("regularMarketChangePercent".equalsIgnoreCase(k)) {
			    		// The percent uses the raw fraction times 100, so raw 0.0123 gives 1.23
			    		// before formatCurrencyNoSign.
			    		output.put(k, FinanceUtils.formatCurrencyNoSign(getRawValue(price.getJSONObject(k), "raw")*100));
			    	}

				 	if ("regularMarketDayLow".equalsIgnoreCase(k)) {
		        		output.put(k, getFormattedValue(price.getJSONObject(k), "fmt"));
		        	}

		        	if ("regularMarketDayHigh".equalsIgnoreCase(k)) {
		        		output.put(k, getFormattedValue(price.getJSONObject(k), "fmt"));
		        	}

		        	// trading information
		        	if ("regularMarketVolume".equalsIgnoreCase(k)) {
		        		// Volumes use raw, so they are stored without display formatting.
		        		output.put(k, getFormattedValue(price.getJSONObject(k), "raw"));
		        	}

		        	if ("averageDailyVolume3Month".equalsIgnoreCase(k)) {
		        		output.put(k, getFormattedValue(price.getJSONObject(k), "raw"));
		        	}

		        	// time
		        	output.put("tz", "America/New_York");
		        	if ("regularMarketTime".equalsIgnoreCase(k)) {
		        		double epoch = price.getDouble(k);
		        		long timeInMillis = (long) epoch * 1000;
		        		output.put("time", FinanceUtils2.formatTimestamp(timeInMillis, "hh:mm:ss a z", "America/New_York"));
						String datestr = FinanceUtils2.formatTimestamp(timeInMillis, "yyyy-MM-dd", "America/New_York");
		        		output.put("date", datestr);

		        		// quoteTime mirrors the formatted time.
		        		output.put("quoteTime", (String)output.get("time"));

		        	}


		        	// Get extended price
		        	if ("marketState".equalsIgnoreCase(k)) {
		        		String marketState = FinanceUtils.trimNullToEmpty(price.getString(k));
		        		if ("PRE".equalsIgnoreCase(marketState)) {
		        			output.put("extendedType", "Pre Market");
		        			if (price.has("preMarketPrice")) {
		        				output.put("extendedPrice", getFormattedValue(price.getJSONObject("preMarketPrice"), "fmt"));
		        			}
		        			if (price.has("preMarketChange")) {
		        				output.put("extendedChange", getFormattedValue(price.getJSONObject("preMarketChange"), "fmt"));
		        			}
		        			if (price.has("preMarketChangePercent")) {
		        				output.put("extendedChangePercent", FinanceUtils.formatCurrencyNoSign(getRawValue(price.getJSONObject("preMarketChangePercent"), "raw")*100));
		        			}
		        			if (price.has("preMarketTime")) {
			        			long timeInMillis = (long) price.getDouble("preMarketTime") * 1000;
			        			String timestr = FinanceUtils2.formatTimestamp(timeInMillis, "hh:mm:ss a z", "America/New_York");
			        			output.put("extendedTime", timestr);
			        			// afterHoursQuoteTime is filled from the pre-market time as well,
			        			// so it always holds whichever extended session was read.
			        			output.put("afterHoursQuoteTime", (String)output.get("extendedTime"));
		        			}
		        		} else if ("POST".equalsIgnoreCase(marketState) || "POSTPOST".equalsIgnoreCase(marketState)) {
		        			output.put("extendedType", "After Hour");
		        			if (price.has("postMarketPrice")) {
		        				output.put("extendedPrice", getFormattedValue(price.getJSONObject("postMarketPrice"), "fmt"));
		        			}
		        			if (price.has("postMarketChange")) {
		        				output.put("extendedChange", getFormattedValue(price.getJSONObject("postMarketChange"), "fmt"));
		        			}
		        			if (price.has("postMarketChangePercent")) {
		        				output.put("extendedChangePercent", FinanceUtils.formatCurrencyNoSign(getRawValue(price.getJSONObject("postMarketChangePercent"), "raw")*100));
		        			}
		        			if (price.has("postMarketTime")) {
			        			long timeInMillis = (long) price.getDouble("postMarketTime") * 1000;
			        			String timestr = FinanceUtils2.formatTimestamp(timeInMillis, "hh:mm:ss a z", "America/New_York");
			        			output.put("extendedTime", timestr);
			        			output.put("afterHoursQuoteTime", (String)output.get("extendedTime"));
		        			}
		        		} else {
		        			output.put("extendedType", "Real-time");
		        		}
			    	}
	        	} catch(Exception ex) {
	        		ex.printStackTrace();
	        	}

			}


		   // financial data
		   if (obj.has("financialData")) {
			   // targetMeanPrice is optional, and a missing financialData module is simply
			   // skipped.
			   JSONObject financialData = obj.getJSONObject("financialData");
			   if (financialData.has("targetMeanPrice")) {
				   output.put("targetMeanPrice", getFormattedValue(financialData.getJSONObject("targetMeanPrice"), "fmt"));
			   }
		   }


		   // other summary detail
		   JSONObject summaryDetail = obj.getJSONObject("summaryDetail");

	    	if (summaryDetail.has("previousClose")) {
	        	output.put("previousClose", getFormattedValue(summaryDetail.getJSONObject("previousClose"), "fmt"));
		    }

	    	if (summaryDetail.has("open")) {
	        	output.put("open", getFormattedValue(summaryDetail.getJSONObject("open"), "fmt"));
		    }

	    	if (summaryDetail.has("dayHigh")) {
	        	output.put("dayHigh", getFormattedValue(summaryDetail.getJSONObject("dayHigh"), "fmt"));
		    }

	    	if (summaryDetail.has("dayLow")) {
	        	output.put("dayLow", getFormattedValue(summaryDetail.getJSONObject("dayLow"), "fmt"));
		    }


	    	if (summaryDetail.has("ask")) {
	        	output.put("ask", getFormattedValue(summaryDetail.getJSONObject("ask"), "fmt"));
		    }

	    	if (summaryDetail.has("bid")) {
	        	output.put("bid", getFormattedValue(summaryDetail.getJSONObject("bid"), "fmt"));
		    }

	    	if (summaryDetail.has("fiftyTwoWeekHigh")) {
	        	output.put("fiftyTwoWeekHigh", getFormattedValue(summaryDetail.getJSONObject("fiftyTwoWeekHigh"), "fmt"));
		    }

	    	if (summaryDetail.has("fiftyTwoWeekLow")) {
	        	output.put("fiftyTwoWeekLow", getFormattedValue(summaryDetail.getJSONObject("fiftyTwoWeekLow"), "fmt"));
		    }

	    	if (summaryDetail.has("exDividendDate")) {
	        	output.put("exDividendDate", getFormattedValue(summaryDetail.getJSONObject("exDividendDate"), "fmt"));
		    }

	    	if (summaryDetail.has("beta")) {
	        	output.put("beta", getFormattedValue(summaryDetail.getJSONObject("beta"), "fmt"));
		    }


	    	if (summaryDetail.has("volume")) {
	        	// volume and averageVolume use raw numbers, like the price-module volumes.
	        	output.put("volume", getFormattedValue(summaryDetail.getJSONObject("volume"), "raw"));
		    }

		    if (summaryDetail.has("averageVolume")) {
	        	output.put("averageVolume", getFormattedValue(summaryDetail.getJSONObject("averageVolume"), "raw"));
		    }

		    if (summaryDetail.has("trailingPE")) {
	        	output.put("trailingPE", getFormattedValue(summaryDetail.getJSONObject("trailingPE"), "fmt"));
		    }

		    // eps
	   	 	if (FinanceUtils.toDoubleOrZero((String)output.get("trailingPE")) > 0) {
	   		 String eps = FinanceUtils.formatCurrencyNoSign(FinanceUtils.toDoubleOrZero((String)output.get("regularMarketPrice"))/FinanceUtils.toDoubleOrZero((String)output.get("trailingPE")));
	   		 output.put("eps", eps);
	   	 	}


		    if (summaryDetail.has("dividendRate")) {
	        	output.put("dividendRate", getFormattedValue(summaryDetail.getJSONObject("dividendRate"), "fmt"));
		    }

		    // dividendYield
        	String dividendYield = summaryDetail.has("dividendYield") ? getFormattedValue(summaryDetail.getJSONObject("dividendYield"), "fmt") : "";
		    dividendYield = dividendYield.replace("%", "");
		    if (summaryDetail.has("dividendYield")) {
		    	output.put("dividendYield", dividendYield);
		    }

		    // For ETFs, the yield field replaces dividendYield, and dividendRate is recomputed
		    // from it.
		    if (summaryDetail.has("yield")) {
		    	// check quoteType if is ETF
		    	String quoteType = getFormattedValue(price, "quoteType");
		    	if ("ETF".equalsIgnoreCase(quoteType)) {
		    		// get dividend yield
		    		String tempDivYield = getFormattedValue(summaryDetail.getJSONObject("yield"), "fmt");
		    		dividendYield = tempDivYield.replace("%", "");
		    		output.put("dividendYield", dividendYield);

		    		// dividendRate
		    		String dividendRate = FinanceUtils.formatCurrencyNoSign(FinanceUtils.toDoubleOrZero((String)output.get("regularMarketPrice"))*FinanceUtils.toDoubleOrZero(dividendYield)/100);
		    		output.put("dividendRate", dividendRate);
		    	}
		    }


		    if (summaryDetail.has("marketCap")) {
	        	output.put("marketCap", getFormattedValue(summaryDetail.getJSONObject("marketCap"), "fmt"));
		    }

		    // process
        	// after hours
    		if (output.get("extendedPrice") != null) {
    			output.put("afterHoursPrice", output.get("extendedPrice"));
    		}
    		if (output.get("extendedChange") != null) {
    			output.put("afterHoursPriceChange", output.get("extendedChange"));
    		}
    		if (output.get("extendedChangePercent") != null) {
    			output.put("afterHoursPriceChangePercent", output.get("extendedChangePercent"));
    		}

		    // override regular price
    		if (output.get("regularMarketPrice") != null) {
    			output.put("price", output.get("regularMarketPrice"));
    		}
    		if (output.get("regularMarketChange") != null) {
    			output.put("priceChange", output.get("regularMarketChange"));
    		}
    		if (output.get("regularMarketChangePercent") != null) {
    			output.put("priceChangePercent", output.get("regularMarketChangePercent"));
    		}
    		// The flags are stored only as the string "true" and are absent otherwise.
    		if ("After Hour".equalsIgnoreCase((String)output.get("extendedType"))) {
    			output.put("isAfterHours", "true");
    		}
    		if ("Pre Market".equalsIgnoreCase((String)output.get("extendedType"))) {
    			output.put("isPreMarket", "true");
    		}


		} catch(Exception ex) {
			ex.printStackTrace();

		}

		// scrapping
		if (output.size() == 0) {
			return scrapeQuoteSummary(symbol);
		}

		return output;
	}

	/**
	 * Method to get a quote for specified symbol by scraping the quote page script
	 *
	 * @param symbol
	 * @return
	 */
	public static Map scrapeQuoteSummary(String symbol) {
		// Stays empty when the page can't be fetched or the store markers are missing. The symbol
		// is stored only once both markers are found.
		Map output = new HashMap();

		try {
			String urlStr = "https://finance.yahoo.com/quote/IBM?p=IBM";
			urlStr = urlStr.replaceAll("IBM", symbol);

			// The quote page HTML is fetched and searched for the embedded QuoteSummaryStore
			// script data.
			String fullMarkup = FinanceUtils.fetchUrlContent(urlStr);

			String targetA = "\"QuoteSummaryStore\":";
			String targetB = "\"FinanceConfigStore\"";
			// The store JSON runs from its key up to the next store marker. Both markers must be
			// present; otherwise the method returns an empty map.
			int start = fullMarkup.indexOf(targetA);
			int end = fullMarkup.indexOf(targetB);
			if (start != -1 && end != -1) {
				String content = fullMarkup.substring(start, end);
				// Removing the key prefix leaves text that starts at the store's opening brace,
				// for JSONObject to parse.
				content = content.replace("\"QuoteSummaryStore\":", "");
				content = content.replace("\"FinanceConfigStore\"", "");

				output.put("symbol", symbol);

				JSONObject root = new JSONObject(content);
				// Here the modules sit directly at the store's root, while the API response nests
				// them under quoteSummary.result[0]. Field handling below matches getQuoteSummary.
				JSONObject price = root.getJSONObject("price");

				Iterator entries = price.keys();
		        // Same mapping as getQuoteSummary: case-insensitive key matching, with one try per
		        // key so a bad field is skipped.
		        while(entries.hasNext()) {
		        	try {
			        	String k = entries.next().toString();

			        	// name and exchange
			        	if ("exchange".equalsIgnoreCase(k)) {
			        		String exchange = FinanceUtils.trimZeroToEmpty(price.getString("exchange"));
			        		output.put("exchange", exchange);
			        	}
			        	if ("shortName".equalsIgnoreCase(k)) {
			        		output.put("name", FinanceUtils.trimNullToEmpty(price.getString(k)).replaceAll(",", ""));
			        	}

			        	// regular market info
			        	if ("regularMarketPreviousClose".equalsIgnoreCase(k)) {
		        			output.put(k, getFormattedValue(price.getJSONObject(k), "fmt"));
			        	}

			        	if ("regularMarketOpen".equalsIgnoreCase(k)) {
		        			output.put(k, getFormattedValue(price.getJSONObject(k), "fmt"));
			        	}

				    	if ("regularMarketPrice".equalsIgnoreCase(k)) {
				    		output.put("regularMarketPrice", getFormattedValue(price.getJSONObject(k), "fmt"));
				    	}

			        	if ("regularMarketChange".equalsIgnoreCase(k)) {
		        			output.put(k, getFormattedValue(price.getJSONObject(k), "fmt"));
				    	}

				    	if ("regularMarketChangePercent".equalsIgnoreCase(k)) {
				    		// The raw fraction times 100 gives the percent, so 0.0123 becomes
				    		// 1.23.
				    		output.put(k, FinanceUtils.formatCurrencyNoSign(getRawValue(price.getJSONObject(k), "raw")*100));
				    	}

					 	if ("regularMarketDayLow".equalsIgnoreCase(k)) {
			        		output.put(k, getFormattedValue(price.getJSONObject(k), "fmt"));
			        	}

			        	if ("regularMarketDayHigh".equalsIgnoreCase(k)) {
			        		output.put(k, getFormattedValue(price.getJSONObject(k), "fmt"));
			        	}

			        	// trading information
			        	if ("regularMarketVolume".equalsIgnoreCase(k)) {
			        		output.put(k, getFormattedValue(price.getJSONObject(k), "raw"));
			        	}

			        	if ("averageDailyVolume3Month".equalsIgnoreCase(k)) {
			        		output.put(k, getFormattedValue(price.getJSONObject(k), "raw"));
			        	}

			        	// time
			        	output.put("tz", "America/New_York");
			        	if ("regularMarketTime".equalsIgnoreCase(k)) {
			        		double epoch = price.getDouble(k);
			        		long timeInMillis = (long) epoch * 1000;
			        		output.put("time", FinanceUtils2.formatTimestamp(timeInMillis, "hh:mm:ss a z", "America/New_York"));
							String datestr = FinanceUtils2.formatTimestamp(timeInMillis, "yyyy-MM-dd", "America/New_York");
			        		output.put("date", datestr);

			        		output.put("quoteTime", (String)output.get("time"));

			        	}


			        	// Get extended price
			        	if ("marketState".equalsIgnoreCase(k)) {
			        		// The same marketState split as getQuoteSummary: pre-market,
			        		// post-market, or Real-time for any other state.
			        		String marketState = FinanceUtils.trimNullToEmpty(price.getString(k));
			        		if ("PRE".equalsIgnoreCase(marketState)) {
			        			output.put("extendedType", "Pre Market");
			        			if (price.has("preMarketPrice")) {
			        				output.put("extendedPrice", getFormattedValue(price.getJSONObject("preMarketPrice"), "fmt"));
			        			}
			        			if (price.has("preMarketChange")) {
			        				output.put("extendedChange", getFormattedValue(price.getJSONObject("preMarketChange"), "fmt"));
			        			}
			        			if (price.has("preMarketChangePercent")) {
			        				output.put("extendedChangePercent", FinanceUtils.formatCurrencyNoSign(getRawValue(price.getJSONObject("preMarketChangePercent"), "raw")*100));
			        			}
			        			if (price.has("preMarketTime")) {
				        			long timeInMillis = (long) price.getDouble("preMarketTime") * 1000;
				        			String timestr = FinanceUtils2.formatTimestamp(timeInMillis, "hh:mm:ss a z", "America/New_York");
				        			output.put("extendedTime", timestr);
				        			output.put("afterHoursQuoteTime", (String)output.get("extendedTime"));
			        			}
			        		} else if ("POST".equalsIgnoreCase(marketState) || "POSTPOST".equalsIgnoreCase(marketState)) {
			        			output.put("extendedType", "After Hour");
			        			if (price.has("postMarketPrice")) {
			        				output.put("extendedPrice", getFormattedValue(price.getJSONObject("postMarketPrice"), "fmt"));
			        			}
			        			if (price.has("postMarketChange")) {
			        				output.put("extendedChange", getFormattedValue(price.getJSONObject("postMarketChange"), "fmt"));
			        			}
			        			if (price.has("postMarketChangePercent")) {
			        				output.put("extendedChangePercent", FinanceUtils.formatCurrencyNoSign(getRawValue(price.getJSONObject("postMarketChangePercent"), "raw")*100));
			        			}
			        			if (price.has("postMarketTime")) {
				        			long timeInMillis = (long) price.getDouble("postMarketTime") * 1000;
				        			String timestr = FinanceUtils2.formatTimestamp(timeInMillis, "hh:mm:ss a z", "America/New_York");
				        			output.put("extendedTime", timestr);
				        			output.put("afterHoursQuoteTime", (String)output.get("extendedTime"));
			        			}
			        		} else {
			        			output.put("extendedType", "Real-time");
			        		}
				    	}
		        	} catch(Exception ex) {
		        		ex.printStackTrace();
		        	}

				}


			   // financial data
			   if (root.has("financialData")) {
				   JSONObject financialData = root.getJSONObject("financialData");
				   if (financialData.has("targetMeanPrice")) {
					   output.put("targetMeanPrice", getFormattedValue(financialData.getJSONObject("targetMeanPrice"), "fmt"));
				   }
			   }


			   // other summary detail
			   JSONObject summaryDetail = root.getJSONObject("summaryDetail");

		    	if (summaryDetail.has("previousClose")) {
		        	output.put("previousClose", getFormattedValue(summaryDetail.getJSONObject("previousClose"), "fmt"));
			    }

		    	if (summaryDetail.has("open")) {
		        	output.put("open", getFormattedValue(summaryDetail.getJSONObject("open"), "fmt"));
			    }

		    	if (summaryDetail.has("dayHigh")) {
		        	output.put("dayHigh", getFormattedValue(summaryDetail.getJSONObject("dayHigh"), "fmt"));
			    }

		    	if (summaryDetail.has("dayLow")) {
		        	output.put("dayLow", getFormattedValue(summaryDetail.getJSONObject("dayLow"), "fmt"));
			    }


		    	if (summaryDetail.has("ask")) {
		        	output.put("ask", getFormattedValue(summaryDetail.getJSONObject("ask"), "fmt"));
			    }

		    	if (summaryDetail.has("bid")) {
		        	output.put("bid", getFormattedValue(summaryDetail.getJSONObject("bid"), "fmt"));
			    }

		    	if (summaryDetail.has("fiftyTwoWeekHigh")) {
		        	output.put("fiftyTwoWeekHigh", getFormattedValue(summaryDetail.getJSONObject("fiftyTwoWeekHigh"), "fmt"));
			    }

		    	if (summaryDetail.has("fiftyTwoWeekLow")) {
		        	output.put("fiftyTwoWeekLow", getFormattedValue(summaryDetail.getJSONObject("fiftyTwoWeekLow"), "fmt"));
			    }

		    	if (summaryDetail.has("exDividendDate")) {
		        	output.put("exDividendDate", getFormattedValue(summaryDetail.getJSONObject("exDividendDate"), "fmt"));
			    }

		    	if (summaryDetail.has("beta")) {
		        	output.put("beta", getFormattedValue(summaryDetail.getJSONObject("beta"), "fmt"));
			    }


		    	if (summaryDetail.has("volume")) {
		        	output.put("volume", getFormattedValue(summaryDetail.getJSONObject("volume"), "raw"));
			    }

			    if (summaryDetail.has("averageVolume")) {
		        	output.put("averageVolume", getFormattedValue(summaryDetail.getJSONObject("averageVolume"), "raw"));
			    }

			    if (summaryDetail.has("trailingPE")) {
		        	output.put("trailingPE", getFormattedValue(summaryDetail.getJSONObject("trailingPE"), "fmt"));
			    }

			    // eps
		   	 	if (FinanceUtils.toDoubleOrZero((String)output.get("trailingPE")) > 0) {
		   		 String eps = FinanceUtils.formatCurrencyNoSign(FinanceUtils.toDoubleOrZero((String)output.get("regularMarketPrice"))/FinanceUtils.toDoubleOrZero((String)output.get("trailingPE")));
		   		 output.put("eps", eps);
		   	 	}


			    if (summaryDetail.has("dividendRate")) {
		        	output.put("dividendRate", getFormattedValue(summaryDetail.getJSONObject("dividendRate"), "fmt"));
			    }

			    // dividendYield
	        	String dividendYield = summaryDetail.has("dividendYield") ? getFormattedValue(summaryDetail.getJSONObject("dividendYield"), "fmt") : "";
			    dividendYield = dividendYield.replace("%", "");
			    if (summaryDetail.has("dividendYield")) {
			    	output.put("dividendYield", dividendYield);
			    }


			    if (summaryDetail.has("marketCap")) {
		        	output.put("marketCap", getFormattedValue(summaryDetail.getJSONObject("marketCap"), "fmt"));
			    }

			    // process
	        	// after hours
	    		if (output.get("extendedPrice") != null) {
	    			output.put("afterHoursPrice", output.get("extendedPrice"));
	    		}
	    		if (output.get("extendedChange") != null) {
	    			output.put("afterHoursPriceChange", output.get("extendedChange"));
	    		}
	    		if (output.get("extendedChangePercent") != null) {
	    			output.put("afterHoursPriceChangePercent", output.get("extendedChangePercent"));
	    		}

			    // override regular price
	    		if (output.get("regularMarketPrice") != null) {
	    			output.put("price", output.get("regularMarketPrice"));
	    		}
	    		if (output.get("regularMarketChange") != null) {
	    			output.put("priceChange", output.get("regularMarketChange"));
	    		}
	    		if (output.get("regularMarketChangePercent") != null) {
	    			output.put("priceChangePercent", output.get("regularMarketChangePercent"));
	    		}
	    		if ("After Hour".equalsIgnoreCase((String)output.get("extendedType"))) {
	    			output.put("isAfterHours", "true");
	    		}
	    		if ("Pre Market".equalsIgnoreCase((String)output.get("extendedType"))) {
	    			output.put("isPreMarket", "true");
	    		}


			} // end of if



		} catch(Exception ex) {
			ex.printStackTrace();

		}


		// Empty on fetch or marker failure. A failure after the symbol is stored gives a partial
		// map.
		return output;
	}



	/**
	 * Method to load a predefined screener (e.g. most actives) into the list
	 *
	 * @param screenerName
	 * @param list
	 */
	public static void loadMostActives(String screenerName, List list) {
		// The list is cleared first, so after a failure the caller holds an empty list rather than
		// stale rows.
		list.clear();

		try {
			// The URL asks for 25 quotes from a saved predefined screener. Each requested field is
			// then read as a nested value object.
			String urlStr = "https://query1.finance.yahoo.com/v1/finance/screener/predefined/saved?count=25&formatted=true&scrIds=MOST_ACTIVES&sortField=&sortType=&start=0&fields="
					+ "ticker,symbol,longName,sparkline,shortName,regularMarketPrice,regularMarketChange,regularMarketChangePercent,regularMarketVolume,"
					+ "averageDailyVolume3Month,marketCap,fiftyTwoWeekChangePercent,ytdReturn"
					+ "&lang=en-US&region=US";

			// MOST_ACTIVES in the template is replaced by the screener name, so passing
			// "MOST_ACTIVES" leaves the URL as written.
			urlStr = urlStr.replaceAll("MOST_ACTIVES", screenerName);

			// A failure in this fetch or the top-level parse leaves the list empty.
			String jsonText = HttpHelper.fetchText(urlStr, HttpHelper.requestHeaderName, HttpHelper.requestHeaderValue);
			JSONObject root = new JSONObject(jsonText);
			JSONArray resultArray = root.getJSONObject("finance").getJSONArray("result");

			// Only the first result's quotes array is read.
			if (resultArray != null && resultArray.length() != 0) {
				JSONArray resultList = resultArray.getJSONObject(0).getJSONArray("quotes");

				for (int i=0; i < resultList.length(); i++) {

					try {
						JSONObject obj = resultList.getJSONObject(i);

						// map the columns
						String symbol = FinanceUtils2.getJsonString(obj,"symbol");
						String name = FinanceUtils2.getJsonString(obj,"shortName");
						// The five core fields must exist as objects. A missing one makes
						// getJSONObject throw, and that quote is skipped.
						String price = getFormattedValue(obj.getJSONObject("regularMarketPrice"), "fmt");
						String change = getFormattedValue(obj.getJSONObject("regularMarketChange"), "fmt");
						String percent = getFormattedValue(obj.getJSONObject("regularMarketChangePercent"), "fmt");
						String volume = getFormattedValue(obj.getJSONObject("regularMarketVolume"), "fmt");
						String averageVolume = getFormattedValue(obj.getJSONObject("averageDailyVolume3Month"), "fmt");
						String ytdChange = null;
						String ytdReturn = null;

						// The 52-week change and YTD return are optional and stay null when
						// absent, so the last two array slots may be null.
						if (obj.has("fiftyTwoWeekChangePercent")) {
							ytdChange = getFormattedValue(obj.getJSONObject("fiftyTwoWeekChangePercent"), "fmt");
						}

						if (obj.has("ytdReturn")) {
							ytdReturn = getFormattedValue(obj.getJSONObject("ytdReturn"), "fmt");
						}


						// Each row is a String[9] in this column order.
						String[] temp = { symbol, name, price, change, percent, volume, averageVolume, ytdChange, ytdReturn};
						list.add(temp);

					} catch(Exception ex) {
						ex.printStackTrace();
					}

				} // end of for

			}

		} catch(Exception ex) {
			ex.printStackTrace();

		}

	} // end of loadMostActives


	/**
	 * Get fund chart comparison
	 *
	 * @param symbols
	 * @return
	 */
	public static List getFundComparisons(String symbols) {

		// symbol order for the result list
		List keys = FinanceUtils.splitCsvToList(symbols);

		// AAPL is the chart's base symbol and the requested symbols go in comparisons. Only the
		// comparison series are read, over five daily bars.
		String urlStr = "https://query1.finance.yahoo.com/v7/finance/chart/AAPL?comparisons=" + symbols + "&range=5d&interval=1d&indicators=quote&includeTimestamps=true";

		List qlist = new ArrayList();
		Map out = new HashMap();

		try {
			String jsonText = HttpHelper.fetchText(urlStr, HttpHelper.requestHeaderName, HttpHelper.requestHeaderValue);
			JSONObject root = new JSONObject(jsonText);

			// check if error message exists
			String errorObj = root.getJSONObject("chart").get("error").toString();
			if (!errorObj.equals("null")) {
				return null;
			}


			JSONArray resultArray = root.getJSONObject("chart").getJSONArray("result");
			// Exactly one chart result is expected; anything else returns null.
			if (resultArray == null || resultArray.length() != 1) {
				return null;
			}

			JSONObject obj = resultArray.getJSONObject(0);

			// get time zone
			JSONObject meta = obj.getJSONObject("meta");
			String lastTimeZoneName= FinanceUtils2.getJsonString(meta, "exchangeTimezoneName");

			// containers
			JSONArray timestampArray = obj.getJSONArray("timestamp");
			JSONArray comparisonArray = obj.getJSONArray("comparisons");

			if (comparisonArray == null) {
				return null;
			}

			for (int i=0; i < comparisonArray.length(); i++) {
				try {
					obj = comparisonArray.getJSONObject(i);

					// get indicators
					JSONArray closeArray = obj.getJSONArray("close");
					if (closeArray == null || closeArray.length() == 0) {
						continue;
					}

					double last = 0;
					double previous = 0;
					long timestamp = -1;

					// Closes are walked in time order, keeping the last two usable values. Null
					// entries are skipped, and a zero or negative close repeats the previous one.
					// For example, closes 10, null, 12 give previous 10 and last 12, with the
					// timestamp of the 12.
					for (int k = 0; k < closeArray.length(); k++) {
						if (closeArray.getString(k) == null ||  "null".equalsIgnoreCase(closeArray.getString(k))) {
							continue;
						}

						double current = FinanceUtils.toDoubleOrZero(closeArray.getString(k)) > 0 ? FinanceUtils.toDoubleOrZero(closeArray.getString(k)) : last;
						timestamp = Long.valueOf(timestampArray.getString(k));
						previous = last;
						last = current;
					} // end of for

					String symbol = obj.getString("symbol");
					// Change and percent are 0 when fewer than two usable closes exist. Otherwise
					// 10 to 12 gives change 2 and percent 100 * 2 / 10 = 20.
					double change = last-previous;
					if (previous == 0) change = 0;
					double pc = previous != 0 ? 100*change/previous : 0;

					// Row layout: the symbol twice (as symbol and as name), then price, change,
					// percent, date, time, and a fixed MUTUALFUND type.
					String[] tt = new String[8];
					tt[0] = symbol; //symbol
					tt[1] = symbol; // name
					tt[2] = FinanceUtils.formatCurrencyNoSign(last); // price
					tt[3] = FinanceUtils.formatCurrencyNoSign(change); // change
					tt[4] = FinanceUtils.formatCurrencyNoSign(pc); // percent
					// timestamp stays -1 if every close was null, which formats the instant one
					// second before the epoch.
					tt[5] = FinanceUtils2.formatTimestamp(timestamp*1000,"MM/dd/yyyy", lastTimeZoneName);
					tt[6] = FinanceUtils2.formatTimestamp(timestamp*1000, "hh:mm a z", lastTimeZoneName);
					tt[7] = "MUTUALFUND";

					out.put(symbol, tt);

				} catch(Exception ex) {
					ex.printStackTrace();
				}
			} // end of for

			// reorder the result list to match original list order
			for (int i=0; i < keys.size(); i++) {
				if (out.get(keys.get(i)) != null) {
					qlist.add((String[])out.get(keys.get(i)));
				}
			}


		} catch(Exception ex) {
			ex.printStackTrace();
		}

		// Empty on a fetch or parse failure. Null only from the error and shape checks above.
		return qlist;
	} // end of getFundComparisons


	/**
	 * Method to get formatted value
	 * @param input
	 * @param key
	 * @return
	 */
	public static String getFormattedValue(JSONObject input, String key) {
		// Returns the value under key as text. It returns an empty string when the key is absent,
		// holds JSON null, reads as the text "null", or can't be read.
		try {
			// isNull is true both for a missing key and for JSON null.
			if (input.isNull(key)) return "";
			String output = FinanceUtils.trimNullToEmpty(input.getString(key));
			output = "null".equalsIgnoreCase(output) ? "" : output;
			return output;
		} catch(Exception ex) {
			ex.printStackTrace();
		}

		return "";
	}

	/**
	 * Returns the value under key as a double, or 0 when the key is absent, null or not numeric.
	 * Callers cannot tell a real zero from a missing value.
	 */
	public static double getRawValue(JSONObject input, String key) {
		try {
			if (input.isNull(key)) return 0;
			return input.getDouble(key);
		} catch(Exception ex) {
			ex.printStackTrace();
		}

		return 0;
	}


}
