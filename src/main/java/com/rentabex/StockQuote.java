/*
 * Holds one quote and the holding built on it as plain fields with getters and setters, with no
 * logic beyond setShares and toString. Values arrive only through the setters, so every double
 * starts at 0.0 and every String at null until set. The class is Serializable with the default
 * mechanism, so instances can be written whole through Java serialization.
 */
package com.rentabex;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field changes it, and objects serialized before the change then fail to deserialize
 * with InvalidClassException.
 */
public class StockQuote implements Serializable {
	
	/**
	 * quantity is a number for arithmetic, while shares below is kept as display text; the two are
	 * set independently and nothing keeps them in agreement.
	 */
	private double quantity;
	private double change;
	private double ask;
	private double open;
	private double dayHigh;
	private double dayLow;
	private double fiftyTwoWeekHigh;
	private double volume;
	private double changePercentage;
	private double peRatio;
	private double eps;
	private String shares;
	private double bid;
	private double previousClose;
	private String lastUpdated;
	private double marketValue;
	private String sourceName;
	private double lastPrice;
	private String lastTime;
	private String rawQuote;
	private String symbol;
	private String exchange;
	private String description;
	private String currency;
	private double marketPrice;
	private String label;
	private double unrealizedGain;
	private double totalCost;
	private double costBasis;
	private double averageCost;
	private String notes;
	private double costPerShare;
	private double totalGain;
	private double commission;
	private String name;
	private double fees;
	
	/**
	 * None of the fields in this group is computed from another; for example dayLow and
	 * regularDayLow are separate values with separate setters.
	 */
	private double stopLoss;
	private double targetPrice;
	private double extendedPrice;
	private double extendedChange;
	private double extendedChangePercentage;
	private double regularDayLow;
	private double regularDayHigh;
	private double dividendYield;
	
	/**
	 * Accessors are plain field reads and writes with no checks, so negative, NaN or zero prices
	 * are stored as given.
	 */
	public double getBid() {return bid;}
	public double getQuantity() {return quantity;}
	public String getSymbol() {return symbol;}
	public String getShares() {return shares;}
	public double getPreviousClose() {return previousClose;}
	public void setDescription(String description) {this.description = description;}
	public void setAverageCost(double averageCost) {this.averageCost = averageCost;}
	public void setCommission(double commission) {this.commission = commission;}
	public void setCurrency(String currency) {this.currency = currency;}
	public void setMarketPrice(double marketPrice) {this.marketPrice = marketPrice;}
	public void setFees(double fees) {this.fees = fees;}
	public void setCostPerShare(double costPerShare) {this.costPerShare = costPerShare;}
	public void setSourceName(String sourceName) {this.sourceName = sourceName;}
	public void setChange(double change) {this.change = change;}
	public void setChangePercentage(double changePercentage) {this.changePercentage = changePercentage;}
	public void setTotalGain(double totalGain) {this.totalGain = totalGain;}
	public void setAsk(double ask) {this.ask = ask;}
	public void setFiftyTwoWeekHigh(double fiftyTwoWeekHigh) {this.fiftyTwoWeekHigh = fiftyTwoWeekHigh;}
	public void setDayHigh(double dayHigh) {this.dayHigh = dayHigh;}
	public void setLabel(String label) {this.label = label;}
	public void setCostBasis(double costBasis) {this.costBasis = costBasis;}
	public void setExchange(String exchange) {this.exchange = exchange;}
	public void setMarketValue(double marketValue) {this.marketValue = marketValue;}
	public void setUnrealizedGain(double unrealizedGain) {this.unrealizedGain = unrealizedGain;}
	public void setPeRatio(double peRatio) {this.peRatio = peRatio;}
	public void setLastUpdated(String lastUpdated) {this.lastUpdated = lastUpdated;}
	public void setLastPrice(double lastPrice) {this.lastPrice = lastPrice;}
	public void setLastTime(String lastTime) {this.lastTime = lastTime;}
	public void setEps(double eps) {this.eps = eps;}
	public void setNotes(String notes) {this.notes = notes;}
	public void setTotalCost(double totalCost) {this.totalCost = totalCost;}
	public void setName(String name) {this.name = name;}
	public void setVolume(double volume) {this.volume = volume;}
	public void setDayLow(double dayLow) {this.dayLow = dayLow;}
	public void setOpen(double open) {this.open = open;}
	public void setBid(double bid) {this.bid = bid;}
	public void setQuantity(double quantity) {this.quantity = quantity;}
	public void setSymbol(String symbol) {this.symbol = symbol;}
	public void setRawQuote(String rawQuote) {this.rawQuote = rawQuote;}
	public void setRegularDayLow(double regularDayLow) {this.regularDayLow = regularDayLow;}
	public double getRegularDayLow() {return regularDayLow;}
	public void setRegularDayHigh(double regularDayHigh) {this.regularDayHigh = regularDayHigh;}
	public double getRegularDayHigh() {return regularDayHigh;}
	public void setDividendYield(double dividendYield) {this.dividendYield = dividendYield;}
	public double getDividendYield() {return dividendYield;}
	/**
	 * Every occurrence of ".00" is removed, so "100.00" is stored as "100" while "100.50" stays
	 * unchanged; a null argument throws NullPointerException because replace is called on it.
	 */
	public void setShares(String shares) {
		
		this.shares = shares.replace(".00", "");
	}
	public void setTargetPrice(double targetPrice) {this.targetPrice = targetPrice;}
	public void setStopLoss(double stopLoss) {this.stopLoss = stopLoss;}
	public void setPreviousClose(double previousClose) {this.previousClose = previousClose;}
	public String getDescription() {return description;}
	public double getAverageCost() {return averageCost;}
	public String getCurrency() {return currency;}
	public double getMarketPrice() {return marketPrice;}
	public double getCostPerShare() {return costPerShare;}
	public double getChange() {return change;}
	public double getChangePercentage() {return changePercentage;}
	public double getAsk() {return ask;}
	public double getFiftyTwoWeekHigh() {return fiftyTwoWeekHigh;}
	public double getDayHigh() {return dayHigh;}
	public double getCostBasis() {return costBasis;}
	public String getExchange() {return exchange;}
	public double getExtendedChange() {return extendedChange;}
	public double getExtendedChangePercentage() {return extendedChangePercentage;}
	public double getExtendedPrice() {return extendedPrice;}
	public double getMarketValue() {return marketValue;}
	public double getPeRatio() {return peRatio;}
	public String getLastUpdated() {return lastUpdated;}
	public double getLastPrice() {return lastPrice;}
	public String getLastTime() {return lastTime;}
	public double getEps() {return eps;}
	public String getNotes() {return notes;}
	public double getTotalCost() {return totalCost;}
	public double getVolume() {return volume;}
	public double getDayLow() {return dayLow;}
	public double getOpen() {return open;}
	public String getName() {return name;}
	
	/**
	 * Builds a multi-line summary of eleven fields, one "Label: value" per line, each ending in a
	 * newline. Doubles print through Java's default conversion, so a quantity of 10 shows as
	 * "Quantity: 10.0", and an unset String such as name shows as "Name: null". Shares, costs and
	 * gains are not included.
	 */
	@Override
    public String toString() {
            // Getters are used rather than fields, so a subclass that overrides a getter changes
            // this output too.
            return "Symbol: " + getSymbol() + "\n" 
            + "Name: " + getName() + "\n" 
            + "Quantity: " + getQuantity() + "\n"
            + "Exchange: " + getExchange() + "\n"
            + "Last Price: " + getLastPrice() + "\n"
            + "Change: " + getChange() + "\n"
            + "Change Percentage: " + getChangePercentage() + "\n"
            + "Last Time: " + getLastTime() + "\n"
            + "Extended Price: " + getExtendedPrice() + "\n"
            + "Extended Change: " + getExtendedChange() + "\n"
            + "Extended Change Percentage: " + getExtendedChangePercentage() + "\n"
            ;
    }
}
