package finance;

import com.rentabex.FinanceUtils;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Published tables the retirement calculators read: the IRS life expectancy tables for required
 * minimum distributions (in force from 2022), and by year for Social Security the consumer price
 * inflation, the national average wage index and the maximum taxable earnings.
 */
public class YearlyDataTables {

	/**
	 * "age,divisor" rows of the IRS Uniform Lifetime Table. The first row is the age before
	 * distributions start (73 for those born 1951 to 1959), with no divisor.
	 */
	public static String[] lifeExpectancyTable = { "Under 73,0", "73,26.5", "74,25.5", "75,24.6", "76,23.7", "77,22.9",
			"78,22.0", "79,21.1", "80,20.2", "81,19.4", "82,18.5", "83,17.7", "84,16.8", "85,16.0", "86,15.2", "87,14.4",
			"88,13.7", "89,12.9", "90,12.2", "91,11.5", "92,10.8", "93,10.1", "94,9.5", "95,8.9", "96,8.4", "97,7.8",
			"98,7.3", "99,6.8", "100,6.4", "101,6.0", "102,5.6", "103,5.2", "104,4.9", "105,4.6", "106,4.3", "107,4.1",
			"108,3.9", "109,3.7", "110,3.5", "111,3.4", "112,3.3", "113,3.1", "114,3.0", "115,2.9", "116,2.8",
			"117,2.7", "118,2.5", "119,2.3", "120,2.0" };

	/** IRS Single Life Expectancy Table, ages 0 to 120. */
	private static double[] singleLifeTable = { 84.6, 83.7, 82.8, 81.8, 80.8, 79.8, 78.8, 77.9, 76.9, 75.9, 74.9, 73.9,
			72.9, 71.9, 70.9, 69.9, 69.0, 68.0, 67.0, 66.0, 65.0, 64.1, 63.1, 62.1, 61.1, 60.2, 59.2, 58.2, 57.3, 56.3,
			55.3, 54.4, 53.4, 52.5, 51.5, 50.5, 49.6, 48.6, 47.7, 46.7, 45.7, 44.8, 43.8, 42.9, 41.9, 41.0, 40.0, 39.0,
			38.1, 37.1, 36.2, 35.3, 34.3, 33.4, 32.5, 31.6, 30.6, 29.8, 28.9, 28.0, 27.1, 26.2, 25.4, 24.5, 23.7, 22.9,
			22.0, 21.2, 20.4, 19.6, 18.8, 18.0, 17.2, 16.4, 15.6, 14.8, 14.1, 13.3, 12.6, 11.9, 11.2, 10.5, 9.9, 9.3,
			8.7, 8.1, 7.6, 7.1, 6.6, 6.1, 5.7, 5.3, 4.9, 4.6, 4.3, 4.0, 3.7, 3.4, 3.2, 3.0, 2.8, 2.6, 2.5, 2.3, 2.2,
			2.1, 2.1, 2.1, 2.0, 2.0, 2.0, 2.0, 2.0, 1.9, 1.9, 1.8, 1.8, 1.6, 1.4, 1.1, 1.0 };

	/**
	 * Joint and last survivor expectancy (the IRS Joint Life Table), [owner age - 20][spouse age -
	 * 20] for ages 20 to 120. Both IRS tables come from one mortality table, so it is worked out
	 * from the single life table: e(xy) = e(x) + e(y) - e(x:y), where e(x:y) sums the chances that
	 * both are alive.
	 */
	public static double[][] jointLifeTable = new double[101][101];

	static {
		// yearly survival rates, from e(x) = 1/2 + p(x) * (e(x+1) + 1/2)
		double[] survival = new double[singleLifeTable.length];
		for (int age = 0; age < singleLifeTable.length - 1; age++)
			survival[age] = Math.min(1, (singleLifeTable[age] - 0.5) / (singleLifeTable[age + 1] + 0.5));
		for (int x = 20; x <= 120; x++) {
			for (int y = 20; y <= 120; y++) {
				double bothAlive = 0.5, px = 1, py = 1;
				for (int k = 0; x + k < 120 && y + k < 120; k++) {
					px *= survival[x + k];
					py *= survival[y + k];
					bothAlive += px * py;
				}
				double lastSurvivor = singleLifeTable[x] + singleLifeTable[y] - bothAlive;
				jointLifeTable[x - 20][y - 20] = Math.round(lastSurvivor * 10) / 10.0;
			}
		}
	}

	/** Consumer price index (CPI-U) change over the year before, in percent, as "year,rate". */
	private static String[] inflationRates = { "1986,1.9", "1987,3.6", "1988,4.1", "1989,4.8", "1990,5.4", "1991,4.2",
			"1992,3.0", "1993,3.0", "1994,2.6", "1995,2.8", "1996,3.0", "1997,2.3", "1998,1.6", "1999,2.2", "2000,3.4",
			"2001,2.8", "2002,1.6", "2003,2.3", "2004,2.7", "2005,3.4", "2006,3.2", "2007,2.8", "2008,3.8",
			"2009,-0.4", "2010,1.6", "2011,3.2", "2012,2.1", "2013,1.5", "2014,1.6", "2015,0.1", "2016,1.3",
			"2017,2.1", "2018,2.4", "2019,1.8", "2020,1.2", "2021,4.7", "2022,8.0", "2023,4.1", "2024,2.9",
			"2025,2.7",
			// the latest twelve-month change until the year's average is published
			"2026,2.7" };

	/** National average wage index, as "year,index". */
	private static String[] wageIndex = { "1986,17321.82", "1987,18426.51", "1988,19334.04", "1989,20099.55",
			"1990,21027.98", "1991,21811.60", "1992,22935.42", "1993,23132.67", "1994,23753.53", "1995,24705.66",
			"1996,25913.90", "1997,27426.00", "1998,28861.44", "1999,30469.84", "2000,32154.82", "2001,32921.92",
			"2002,33252.09", "2003,34064.95", "2004,35648.55", "2005,36952.94", "2006,38651.41", "2007,40405.48",
			"2008,41334.97", "2009,40711.61", "2010,41673.83", "2011,42979.61", "2012,44321.67", "2013,44888.16",
			"2014,46481.52", "2015,48098.63", "2016,48642.15", "2017,50321.89", "2018,52145.80", "2019,54099.99",
			"2020,55628.60", "2021,60575.07", "2022,63795.13", "2023,66621.80", "2024,69846.57" };

	/** Maximum earnings taxed for Social Security, as "year,amount". */
	private static String[] earningsCaps = { "1986,42000", "1987,43800", "1988,45000", "1989,48000", "1990,51300",
			"1991,53400", "1992,55500", "1993,57600", "1994,60600", "1995,61200", "1996,62700", "1997,65400",
			"1998,68400", "1999,72600", "2000,76200", "2001,80400", "2002,84900", "2003,87000", "2004,87900",
			"2005,90000", "2006,94200", "2007,97500", "2008,102000", "2009,106800", "2010,106800", "2011,106800",
			"2012,110100", "2013,113700", "2014,117000", "2015,118500", "2016,118500", "2017,127200", "2018,128400",
			"2019,132900", "2020,137700", "2021,142800", "2022,147000", "2023,160200", "2024,168600", "2025,176100",
			"2026,184500" };

	public static HashMap<String, String> getInflationRates() {
		return throughThisYear(inflationRates);
	}

	/** The "year,value" rows as a map, the last row's value standing for each later year up to the current one. */
	private static HashMap<String, String> throughThisYear(String[] rows) {
		HashMap<String, String> map = FinanceUtils.buildMap(rows, ",");
		String[] last = rows[rows.length - 1].split(",");
		for (int year = Integer.parseInt(last[0]) + 1; year <= Calendar.getInstance().get(Calendar.YEAR); year++)
			map.put("" + year, last[1]);
		return map;
	}

	/**
	 * Year to the factor that brings its earnings to the wage level of the latest index year, as
	 * Social Security indexes them. Later years count as they are.
	 */
	public static HashMap<String, String> getIndexFactors() {
		HashMap<String, String> indexes = FinanceUtils.buildMap(wageIndex, ",");
		double latest = Double.parseDouble(indexes.get("2024"));
		HashMap<String, String> factors = new HashMap<String, String>();
		for (String year : indexes.keySet())
			factors.put(year, "" + latest / Double.parseDouble(indexes.get(year)));
		for (int year = 2025; year <= Calendar.getInstance().get(Calendar.YEAR); year++)
			factors.put("" + year, "1");
		return factors;
	}

	public static HashMap<String, String> getEarningsCaps() {
		return throughThisYear(earningsCaps);
	}
}
