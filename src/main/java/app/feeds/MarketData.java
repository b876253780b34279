/*
 * Static lookup tables: display labels, feed ids, and strings that pack several fields with ':' or
 * ';' as separator, for menus, feeds, exchanges, currencies, indices, links and blogs. No methods
 * are defined, so callers index these arrays or split their strings themselves. Several arrays are
 * parallel, meaning one index refers to the same menu item or country in each. Inserting, removing
 * or reordering an entry in one of a parallel set changes the meaning of the others unless they
 * are edited together.
 */
package app.feeds;

/**
 * Declared abstract with only static fields, so it cannot be instantiated directly and its tables
 * are read through the class name. A final array fixes only the reference; its elements can still
 * be overwritten by any caller, and the change would be seen everywhere.
 */
public abstract class MarketData {

	/* Internet links for data */
	public static String newsSites[] = new String[]{"Google", "New York Times", "Market Watch", "FOX Business", "Financial Times", "CNBC"};
	/**
	 * "BBC Podcasts" is also in podcastSources, so a lookup keyed by name alone cannot tell which
	 * list an entry came from.
	 */
	public static final String videoSources[] = new String[]{"YouTube", "Wall Street Journal Video", "CNBC TV Programs","BBC Podcasts"};
	/**
	 * Three entries share the same leading words and differ only by a " - Europe" or " - Asia"
	 * suffix, so matching must compare whole strings, not prefixes.
	 */
	public static final String newsPublishers[] = new String[]{"YouTube", "Wall Street Journal", "Financial Times", "CNBC TV Programs", "CNBC TV Programs - Europe", "CNBC TV Programs - Asia", "CNBC Video Topics", "Reuters","The Street", "CBS Money Watch", "CNN Money Video"};
	/**
	 * Four of these names also appear in topicFeeds, so the same label can be reached from both
	 * lists.
	 */
	public static final String socialFeeds[] = new String[]{"Twitter", "Facebook", "FT@Twitter", "StockTwits", "Investment Ideas", "News by Sectors", "News by Subjects", "US Local Business News", "Business News by Country"};
	public static final String topicFeeds[] = new String[]{"Tech News", "Economics News", "Financial Blogs", "Personal Finance", "Investment Ideas", "News by Sectors", "US Local Business News", "Business News by Country"};
	/**
	 * Parallel to menuActivities: each label equals the text before ':' in menuActivities at the
	 * same index, ten entries in each, so both arrays change together. Index 3, "Videos", pairs
	 * with "Videos:SortedNewsItems", and index 4, "Podcasts", maps to that same activity name, so
	 * only the label tells them apart.
	 */
	public static final String menuItems[] = new String[]{"Markets", "Company News", "Currencies", "Videos", "Podcasts", "News Search", "Read Offline", "Settings", "Submit News Link", "About"};
	// "Menu label:Activity name" pairs
	public static final String menuActivities[] = new String[]{"Markets:MarketIndex", "Company News:QuoteDetails", "Currencies:CurrencyTab", "Videos:SortedNewsItems", "Podcasts:SortedNewsItems", "News Search:LoadSiteUrl", "Read Offline:ReadingList", "Settings:Settings", "Submit News Link:SubmitNews", "About:About"};
	public static final String podcastSources[] = new String[]{"Bloomberg Podcasts", "Wall Street Journal Podcasts", "Market Watch", "Financial Times Podcasts", "Reuters Podcasts", "NPR Business Podcasts", "Barrons Podcasts", "Business Week Podcasts", "BBC Podcasts"};
	/**
	 * Ids are single tokens with no spaces or separators, unlike the display lists;
	 * "FinancialTimes" also appears in financialTimesFeeds and "StockTwits" in socialFeeds.
	 */
	public static final String newsSourceIds[] = new String[]{"Bloombergnews", "WSJ", "MarketWatch", "CNBC", "YahooFinance", "MSNMoney", "CNNMoney", "FortuneMagazine", "Forbes", "Reuters", "FinancialTimes", "StockTwits", "TheMotleyFool", "BusinessWire", "BusinessInsider"};
	/**
	 * Eighteen ids; all but the first two start with "SA_", and that prefix and the letter case
	 * are part of each stored id.
	 */
	public static final String seekingAlphaFeeds[] = new String[]{"SeekingAlpha", "MarketCurrents", "SA_Transcripts", "SA_Popular", "SA_EditorPicks", "SA_WallStreetBr", "SA_MacroView", "SA_IncomeInvest", "SA_ETFs", "SA_Forex", "SA_Gold", "SA_Energy", "SA_Oil", "SA_AAPL", "SA_GOOG", "SA_SPY", "SA_QQQQ", "SA_MSFT"};
	/**
	 * Thirty-six ids used verbatim, so case is part of each id. Mixed forms like
	 * "FT_HouseAndHome" and "beyondbrics" must not be normalised.
	 */
	public static final String financialTimesFeeds[] = new String[]{"FTFinanceNews", "FTComment", "FTCompanies", "FTMediaNews", "FTTechNews", "FTUSEconomy", "FTConferences", "FT_HouseAndHome", "FTReports", "FTWeekendMag", "FTChris", "TheLexColumn", "FinancialTimes", "FTFirehose", "beyondbrics", "FTBrusselsBlog", "FTBusinessBlog", "CrookBlog", "EconomistsForum", "FTEnergySource", "FTAlphaville", "FTTechHub", "GavynDavies", "GideonRachman", "FTManagement", "FTMaterialWorld", "MoneySupply", "FTWestminster", "FTWomenAtTheTop", "ListenToLucy", "FTPodcasts", "FTVideo", "FTAsiaPacific", "FTBusEducation", "FTChina", "ConnectedBiz"};

	// "Country:symbol suffix" pairs
	public static final String stockExchanges[] = new String[]{"US","Canada:.TO", "UK:.L", "Germany:.DE", "France:.PA", "Belgium:.BR", "Netherlands:.AS", "Spain:.MC", "Italy:.MI", "Switzerland:.VX", "Sweden:.ST",  "Australia:.AX", "New Zealand:.NZ", "Hong Kong:.HK", "China:.SS", "India:.BO", "Singapore:.SI", "South Korea:.KS",  "Brazil:.SA", "Israel:.TA"};
	/**
	 * Parallel to stockExchanges and exchangeCodes: all three list the same twenty countries in
	 * the same order, so one index gives a country's symbol suffix, currency code and exchange
	 * code. Six countries map to EUR, so the currency code alone does not identify a country.
	 */
	public static final String currencyCodes[] = new String[]{"US:USD", "Canada:CAD", "UK:GBP", "Germany:EUR", "France:EUR", "Belgium:EUR", "Netherlands:EUR", "Spain:EUR", "Italy:EUR", "Switzerland:CHF", "Sweden:SEK", "Australia:AUD", "New Zealand:NZD", "Hong Kong:HKD", "China:CNY", "India:INR", "Singapore:SGD", "South Korea:KRW", "Brazil:BRL", "Israel:ILS" };
	/**
	 * Twenty-five "Label:symbol" pairs; no label contains ':', so the first colon separates label
	 * from symbol even when a label holds '&' or '/'. Most symbols begin with '^', but
	 * "ftsemib.mi" does not and is lower case.
	 */
	public static final String stockIndices[] = new String[]{"DOW:^DJI","NASDAQ:^IXIC","S&P 500:^GSPC","NYSE:^NYA","Russell 2000:^RUT","Wilshire 5000:^DWC","Toronto S&P/TSX:^GSPTSE","Brazil IBOVESPA:^BVSP","UK FTSE 100:^FTSE","Germany DAX 30:^GDAXI","France CAC 40:^FCHI","Netherlands AEX:^AEX","Italy S&P Mib:ftsemib.mi","OSE All Share:^OSEAX","Swiss Market:^SSMI","Stockholm General:^OMXSPI","Japan NIKKEI 225:^N225","HongKong HANG SENG:^HSI","China Shanghai SSE:^SSEC","Singapore Straits Times:^STI","Seoul Composite:^KS11","Taiwan Weighted:^TWII","India BSE SENSEX:^BSESN","Australia All Ordinaries:^AORD","Australia ASX 200:^AXJO"};
	/**
	 * Name:code pairs led by USD and EUR, then roughly in code order. Names may hold spaces, '&',
	 * apostrophes or parentheses but no ':', so "CFA Franc (BEAC):XAF" splits into "CFA Franc
	 * (BEAC)" and "XAF".
	 */
	public static final String currencyNames[] = new String[]{"U.S. Dollar:USD","Euro:EUR","UAE Dirham:AED","Albanian Lek:ALL","Neth Antilles Guilder:ANG","Argentine Peso:ARS","Australian Dollar:AUD","Aruba Florin:AWG","Barbados Dollar:BBD","Bangladesh Taka:BDT","Bulgarian Lev:BGN","Bahreini Dinar:BHD","Burundi Franc:BIF","Bermuda Dollar:BMD","Brunei Dollar:BND","Bolivian Boliviano:BOB","Brazilian Real:BRL","Bahamian Dollar:BSD","Bhutan Ngultrum:BTN","Botswana Pula:BWP","Belarus Rouble:BYR","Belize Dollar:BZD","Canadian Dollar:CAD","Swiss Franc:CHF","Chilean Peso:CLP","Chinese Yuan:CNY","Colombian Peso:COP","Costa Rica Colon:CRC","Cuban Peso:CUP","Czech Koruna:CZK","Dijibouti Franc:DJF","Danish Krone:DKK","Dominican Peso:DOP","Algerian Dinar:DZD","Equador Sucre:ECS","Estonian Kroon:EEK","Egyptian Pound:EGP","Eritrea Nakfa:ERN","Ethopian Birr:ETB","Fiji Dollar:FJD","Falkland Island Pound:FKP","British Pound:GBP","Ghanian Cedi:GHC","Gibraltar Pound:GIP","Gambian Dalasi:GMD","Guinea Franc:GNF","Guatemala Quetzal:GTQ","Guyana Dollar:GYD","Honduras Lempira:HNL","Hong Kong Dollar:HKD","Croatian Kuna:HRK","Haiti Gourde:HTG","Hungarian Forint:HUF","Indonesian Rpiah:IDR","Israeli Shekel:ILS","Indian Rupee:INR","Iraqui Dinar:IQD","Iran Rial:IRR","Iceland Krona:ISK","Jamaican Dollar:JMD","Jordania Dinar:JOD","Japanese Yen:JPY","Kenyan Shilling:KES","Cambodia Riel:KHR","Comoros Franc:KMF","Korean Won:KRW","Kuwaiti Dinar:KWD","Cayman Islands Dollar:KYD","Kazakhstan Tenge:KZT","Lao Kip:LAK","Lebanese Pound:LBP","Sri Lanka Rupee:LKR","Liberian Dollar:LRD","Lesoto Loti:LSL","Lithuanian Lita:LTL","Latvian Lat:LVL","Libyan Dinar:LYD","Moroccan Dirham:MAD","Moldovan Leu:MDL","Macedonian Denar:MKD","Myanmar Kyat:MMK","Mongolian Tukrik:MNT","Macau Pataca:MOP","Mauritania Ougulya:MRO","Maltese Lira:MTL","Mauritius Rupee:MUR","Maledives Rufiyaa:MVR","Malawi Kwacha:MWK","Mexican Peso:MXN","Malaysian Ringgit:MYR","Namibian Dollar:NAD","Nigerian Naira:NGN","Nicaragua Cordoba:NIO","Norwegian Krone:NOK","Nepalese Rupee:NPR","North Korean Won:NPW","New Zealand Dollar:NZD","Omani Rial:OMR","Panama Balboa:PAB","Peruvian Nuevo Sol:PEN","Papua New Guinea Kina:PGK","Philipine Peso:PHP","Pakistani Rupee:PKR","Polish Zloty:PLN","Paraquayan Guarani:PYG","Qatar Rial:QAR","Romanian New Leu:RON","Russian Roubel:RUB","Rwanda Franc:RWF","Saudi Arabian Riyal:SAR","Solomon Islands Dollar:SBD","Seychelles Rupee:SCR","Sudanese Pound:SDG","Swedish Krona:SEK","Singapore Dollar:SGD","St Helena Pound:SHP","Slovenian Tolar:SIT","Slovak Koruna:SKK","Sierra Leone Leone:SLL","Somali Shilling:SOS","Sao Tome Dobra:STD","El Salvador Colon:SVC","Syrian Pound:SYP","Swaziland Lilageni:SZL","Thai Baht:THB","Tunisian Dinar:TND","Tonga Pa'ang:TOP","Turkish Lira:TRY","Trinidad & Tobago Dollar:TTD","Taiwan Dollar:TWD","Tanzanian Shilling:TZS","Ukraine Hryvnia:UAH","Ugandan Shilling:UGX","Uruguayan New Peso:UYU","Venezuelan Bolivar:VEB","Vietnam Dong:VND","Vanuatu Vatu:VUV","Samoa Tala:WST","CFA Franc (BEAC):XAF","Silver Ounces:XAG","Aluminium Ounces:XAL","Gold Ounces:XAU","East Caribbean Dollar:XCD","CFA Franc (BCEAO):XOF","Paladium Ounces:XPD","Pacific Franc:XPF","Platinum Ounces:XPT","Yemen Riyal:YER","South African Rand:ZAR","Zambian Kwacha:ZMK","Zimbabwe Dollar:ZWD"};
	// "Label;URL prefix" pairs
	public static final String chartLinks[] = new String[]{
		"Order Book;http://finance.yahoo.com/q/ecn?s=", "Options;http://finance.yahoo.com/q/op?s=",
		"Historical Prices;http://finance.yahoo.com/q/hp?s=", "Chart;http://finance.yahoo.com/echarts?s=",
		"Message Boards;http://finance.yahoo.com/q/mb?s=", "Profile;http://finance.yahoo.com/q/pr?s=", 	"Key Statistics;http://finance.yahoo.com/q/ks?s=",
		"SEC Filings;http://finance.yahoo.com/q/sec?s=", "Competitors;http://finance.yahoo.com/q/co?s=", "Industry;http://finance.yahoo.com/q/in?s=",
		"Components;http://finance.yahoo.com/q/ct?s=", "Analyst Opinion;http://finance.yahoo.com/q/ao?s=", "Analyst Estimates;http://finance.yahoo.com/q/ae?s=",
		"Research Reports;http://finance.yahoo.com/q/rr?s=", "Star Analysts;http://finance.yahoo.com/q/sa?s=",
		"Major Holders;http://finance.yahoo.com/q/mh?s=", "Insider Transactions;http://finance.yahoo.com/q/it?s=", "Insider Roster;http://finance.yahoo.com/q/ir?s=",
		"Income Statement;http://finance.yahoo.com/q/is?s=", "Balance Sheet;http://finance.yahoo.com/q/bs?s=", "Cash Flow;http://finance.yahoo.com/q/cf?s="
	};
	/**
	 * Each entry is a year, ':', then twelve comma-separated integers; splitting at ':' and then
	 * at ',' gives the year string and a twelve-element array whose first element in the first
	 * entry is "16".
	 */
	public static final String yearlyData[] = new String[] {"2010:16,20,20,17,22,19,17,21,18,16,20,18", "2011:22,19,19,16,21,18,16,20,17,22,19,17"};
	/**
	 * US, China and India have nothing after the colon, and the first stockExchanges entry "US"
	 * has no colon at all. String.split(":") drops trailing empty strings, so "China:".split(":")
	 * returns one element and index 1 must be checked before use.
	 */
	public static final String exchangeCodes[] = new String[]{"US:", "Canada:TSE", "UK:LON", "Germany:ETR", "France:EPA", "Belgium:EBR", "Netherlands:AMS", "Spain:MCE", "Italy:BIT", "Switzerland:VTX", "Sweden:STO",  "Australia:ASX", "New Zealand:NZE", "Hong Kong:HKG", "China:", "India:", "Singapore:SIN", "South Korea:SEO", "Brazil:SAO", "Israel:TLV"};
	/**
	 * These nine names are exactly entries 2 through 10 of stockExchanges, in the same order, and
	 * map to GBP, EUR, CHF or SEK in currencyCodes.
	 */
	public static final String countryNames[] = new String[]{"UK", "Germany","France", "Belgium", "Netherlands", "Spain","Italy", "Switzerland", "Sweden"};

	// "Name;Category;Site URL;Feed URL" entries
	public static final String blogFeeds[] = new String[] {
		"The Chicago Financial Planner;Investing;http://thechicagofinancialplanner.com/;http://feeds.feedburner.com/ChicagoFinancialPlanner",
		"Mr. Money Mustache;Smart Spending;http://www.mrmoneymustache.com/;http://feeds.feedburner.com/mrmoneymustache",
		"Wise Bread;Smart Spending;http://www.wisebread.com/;http://feeds.killeraces.com/wisebread",
		"Get Rich Slowly;Save Money;http://www.getrichslowly.org/blog/;http://feeds.feedburner.com/getrichslowly",
		"PTMoney.com;Save Money;http://ptmoney.com/;http://feeds.feedburner.com/PrimeTimeMoney"
	};
}
