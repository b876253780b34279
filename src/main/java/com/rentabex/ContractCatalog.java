/*
 * Holds futures reference data as comma-separated strings, with static helpers that take the data
 * apart. commodities gives each market a root, a display name and a price unit. Each contract
 * table pairs a symbol (root, month letter, two year digits, a dot and a three-letter suffix) with
 * an expiry written month-day-year. contractsByCommodity lines those tables up with commodities by
 * position, so a caller can turn a name into a position with indexOfCommodity, take that row, and
 * trim it to live contracts with upcomingContracts. symbolPrefix and formatContractLabel split a
 * single symbol into its root and its month-and-year.
 */
package com.rentabex;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Abstract, with only static members, so it serves purely as a holder for the shared tables and
 * helpers below.
 */
public abstract class ContractCatalog {

    /**
     * Pairs each futures month letter with a three-letter month name, in calendar order from F for
     * January to Z for December; symbols in the tables carry these letters, as the V in CLV25
     * does. Each entry has just two fields, so after a comma split the month name is field 1.
     */
    public static final String[] monthCodes = {
        "F,Jan", "G,Feb", "H,Mar", "J,Apr", "K,May", "M,Jun",
        "N,Jul", "Q,Aug", "U,Sep", "V,Oct", "X,Nov", "Z,Dec"
    };

	/**
	 * One entry per market as root, display name and price unit. Position matters:
	 * indexOfCommodity and commodityNames report positions in this order, and contractsByCommodity
	 * keeps each market's contracts at the same position. The unit is NA where none applies, and
	 * the milk unit keeps a trailing space after a split.
	 */
	public static final String[] commodities = {
        //Energies
        "CL,Crude Oil,USD/barrel",  //NYMEX
        "HO,Heating Oil,USD/gal.",  //NYMEX
        "NG,Natural Gas,USD/mmBtu", //NYMEX
        "RB,RBOB Gasoline,USD/gal.",//NYMEX
        "EH,Ethanol,.1 cent/gal.",    //CBT
        "BZ,Brent Crude,USD/bbl.",  //NYMEX

        //Metals
        "HG,Copper,USD/lb.",            //CMX
        "GC,Gold,USD/troy oz.",         //CMX
        "PA,Palladium,USD/troy oz.",    //NYM
        "PL,Platinum,USD/troy oz.",     //NYM
        "SI,Silver,USD/troy oz.",       //CMX

        //Grains & Oil Seeds
        "ZC,Corn,US cents/bushel",          //CBT
        "ZO,Oats,US cents/bushel",          //CBT
        "ZR,Rough Rice,cents/hundredweight",//CBT
        "ZS,Soybeans,US cents/bushel",      //CBT
        "ZM,Soybean Meal,USD/short ton",    //CBT
        "ZL,Soybean Oil,US cents/lb.",      //CBT
        "ZW,Wheat,US cents/bushel",         //CBT

        //Meats
        "GF,Feeder Cattle,US cents/lb.",    //CME
        "HE,Lean Hogs,US cents/lb.",        //CME
        "LE,Live Cattle,US cents/lb.",      //CME
        "DC,Milk III,USD/hundredweight ",   //CME

        //Softs
        "CC,Cocoa,USD/ton",     //NYB
        "KC,Coffee,US cents/lb",//NYB
        "CT,Cotton,US cents/lb",//NYB
        "LBR,Lumber,USD/mbf",   //CME
        "OJ,Orange Juice,US cents/lb.",//NYB
        "SB,Sugar,US cents/lb", //NYB

        //Indices
        "ES,E-mini S&P 500,NA",   //CME
        "YM,E-mini Dow ($5),NA",  //CBT
        "NQ,E-mini Nasdaq100,NA", //CME
        "RTY,E-mini Russell 2000,NA", //CME

        //Treasuries
        "ZB,30 yr US Treasury,NA",//CBT
        "ZF,5 yr US Treasury,NA", //CBT
        "ZN,10 yr US Treasury,NA",//CBT

        //Other
        "BTC,Bitcoin,NA"//CME
    };

    /**
     * Each entry is symbol and expiry joined by a comma, with the expiry as unpadded
     * month-day-year, the form upcomingContracts parses. Rows run one per calendar month in
     * ascending expiry order, which upcomingContracts needs to find the first live row. The year
     * digits belong to the delivery month, so every F row expires in the December of the year
     * before.
     */
    public static final String[] crudeOilContracts = {
        "CLV25.NYM,9-22-2025",
        "CLX25.NYM,10-21-2025",
        "CLZ25.NYM,11-20-2025",
        "CLF26.NYM,12-19-2025",
        "CLG26.NYM,1-20-2026",
        "CLH26.NYM,2-20-2026",
        "CLJ26.NYM,3-20-2026",
        "CLK26.NYM,4-21-2026",
        "CLM26.NYM,5-19-2026",
        "CLN26.NYM,6-22-2026",
        "CLQ26.NYM,7-21-2026",
        "CLU26.NYM,8-20-2026",
        "CLV26.NYM,9-22-2026",
        "CLX26.NYM,10-20-2026",
        "CLZ26.NYM,11-20-2026",
        "CLF27.NYM,12-21-2026",
        "CLG27.NYM,1-20-2027",
        "CLH27.NYM,2-22-2027",
        "CLJ27.NYM,3-22-2027",
        "CLK27.NYM,4-20-2027",
        "CLM27.NYM,5-20-2027",
        "CLN27.NYM,6-22-2027",
        "CLQ27.NYM,7-20-2027",
        "CLU27.NYM,8-20-2027",
        "CLV27.NYM,9-21-2027",
        "CLX27.NYM,10-20-2027",
        "CLZ27.NYM,11-19-2027",
        "CLF28.NYM,12-20-2027",
        "CLG28.NYM,1-20-2028",
        "CLH28.NYM,2-22-2028",
        "CLJ28.NYM,3-21-2028",
        "CLK28.NYM,4-20-2028",
        "CLM28.NYM,5-22-2028",
        "CLN28.NYM,6-20-2028",
        "CLQ28.NYM,7-20-2028",
        "CLU28.NYM,8-22-2028",
        "CLV28.NYM,9-20-2028",
        "CLX28.NYM,10-20-2028",
        "CLZ28.NYM,11-20-2028",
        "CLF29.NYM,12-19-2028",
        "CLG29.NYM,1-22-2029",
        "CLH29.NYM,2-20-2029",
        "CLJ29.NYM,3-20-2029",
        "CLK29.NYM,4-20-2029",
        "CLM29.NYM,5-22-2029",
        "CLN29.NYM,6-20-2029",
        "CLQ29.NYM,7-20-2029",
        "CLU29.NYM,8-21-2029",
        "CLV29.NYM,9-20-2029",
        "CLX29.NYM,10-22-2029",
        "CLZ29.NYM,11-19-2029",
        "CLF30.NYM,12-19-2029",
        "CLG30.NYM,1-22-2030",
        "CLH30.NYM,2-20-2030",
        "CLJ30.NYM,3-20-2030",
        "CLK30.NYM,4-22-2030",
        "CLM30.NYM,5-21-2030",
        "CLN30.NYM,6-20-2030",
        "CLQ30.NYM,7-22-2030",
        "CLU30.NYM,8-20-2030",
        "CLV30.NYM,9-20-2030",
        "CLX30.NYM,10-22-2030",
        "CLZ30.NYM,11-20-2030",
        "CLF31.NYM,12-19-2030",
        "CLG31.NYM,1-21-2031",
        "CLH31.NYM,2-20-2031",
        "CLJ31.NYM,3-20-2031",
        "CLK31.NYM,4-22-2031",
        "CLM31.NYM,5-20-2031",
        "CLN31.NYM,6-20-2031",
        "CLQ31.NYM,7-22-2031",
        "CLU31.NYM,8-20-2031",
        "CLV31.NYM,9-22-2031",
        "CLX31.NYM,10-21-2031",
        "CLZ31.NYM,11-20-2031",
        "CLF32.NYM,12-19-2031",
        "CLG32.NYM,1-20-2032",
        "CLH32.NYM,2-20-2032",
        "CLJ32.NYM,3-22-2032",
        "CLK32.NYM,4-20-2032",
        "CLM32.NYM,5-20-2032",
        "CLN32.NYM,6-22-2032",
        "CLQ32.NYM,7-20-2032",
        "CLU32.NYM,8-20-2032",
        "CLV32.NYM,9-21-2032",
        "CLX32.NYM,10-20-2032",
        "CLZ32.NYM,11-19-2032",
        "CLF33.NYM,12-20-2032",
        "CLG33.NYM,1-20-2033",
        "CLH33.NYM,2-22-2033",
        "CLJ33.NYM,3-22-2033",
        "CLK33.NYM,4-20-2033",
        "CLM33.NYM,5-20-2033",
        "CLN33.NYM,6-21-2033",
        "CLQ33.NYM,7-20-2033",
        "CLU33.NYM,8-22-2033",
        "CLV33.NYM,9-20-2033",
        "CLX33.NYM,10-20-2033",
        "CLZ33.NYM,11-21-2033"
    };

    /**
     * Monthly heating oil rows from HOV25 to HOF29 in the same symbol-and-expiry layout, each
     * expiring at or near the end of the month before the one its letter names, so the F rows
     * again carry the following year's digits.
     */
    public static final String[] heatingOilContracts = {
        "HOV25.NYM,9-30-2025",
        "HOX25.NYM,10-31-2025",
        "HOZ25.NYM,11-28-2025",
        "HOF26.NYM,12-31-2025",
        "HOG26.NYM,1-30-2026",
        "HOH26.NYM,2-27-2026",
        "HOJ26.NYM,3-31-2026",
        "HOK26.NYM,4-30-2026",
        "HOM26.NYM,5-29-2026",
        "HON26.NYM,6-30-2026",
        "HOQ26.NYM,7-31-2026",
        "HOU26.NYM,8-31-2026",
        "HOV26.NYM,9-30-2026",
        "HOX26.NYM,10-30-2026",
        "HOZ26.NYM,11-30-2026",
        "HOF27.NYM,12-31-2026",
        "HOG27.NYM,1-29-2027",
        "HOH27.NYM,2-26-2027",
        "HOJ27.NYM,3-31-2027",
        "HOK27.NYM,4-30-2027",
        "HOM27.NYM,5-28-2027",
        "HON27.NYM,6-30-2027",
        "HOQ27.NYM,7-30-2027",
        "HOU27.NYM,8-31-2027",
        "HOV27.NYM,9-30-2027",
        "HOX27.NYM,10-29-2027",
        "HOZ27.NYM,11-30-2027",
        "HOF28.NYM,12-31-2027",
        "HOG28.NYM,1-31-2028",
        "HOH28.NYM,2-29-2028",
        "HOJ28.NYM,3-31-2028",
        "HOK28.NYM,4-28-2028",
        "HOM28.NYM,5-31-2028",
        "HON28.NYM,6-30-2028",
        "HOQ28.NYM,7-31-2028",
        "HOU28.NYM,8-31-2028",
        "HOV28.NYM,9-29-2028",
        "HOX28.NYM,10-31-2028",
        "HOZ28.NYM,11-30-2028",
        "HOF29.NYM,12-29-2028"
    };

    /**
     * Monthly rows from NGV25 through NGZ35, the longest run of months in these tables, each
     * expiring late in the month before the one its letter names.
     */
    public static final String[] naturalGasContracts = {
        "NGV25.NYM,9-26-2025",
        "NGX25.NYM,10-29-2025",
        "NGZ25.NYM,11-25-2025",
        "NGF26.NYM,12-29-2025",
        "NGG26.NYM,1-28-2026",
        "NGH26.NYM,2-25-2026",
        "NGJ26.NYM,3-27-2026",
        "NGK26.NYM,4-28-2026",
        "NGM26.NYM,5-27-2026",
        "NGN26.NYM,6-26-2026",
        "NGQ26.NYM,7-29-2026",
        "NGU26.NYM,8-27-2026",
        "NGV26.NYM,9-28-2026",
        "NGX26.NYM,10-28-2026",
        "NGZ26.NYM,11-25-2026",
        "NGF27.NYM,12-29-2026",
        "NGG27.NYM,1-27-2027",
        "NGH27.NYM,2-24-2027",
        "NGJ27.NYM,3-29-2027",
        "NGK27.NYM,4-28-2027",
        "NGM27.NYM,5-26-2027",
        "NGN27.NYM,6-28-2027",
        "NGQ27.NYM,7-28-2027",
        "NGU27.NYM,8-27-2027",
        "NGV27.NYM,9-28-2027",
        "NGX27.NYM,10-27-2027",
        "NGZ27.NYM,11-26-2027",
        "NGF28.NYM,12-29-2027",
        "NGG28.NYM,1-27-2028",
        "NGH28.NYM,2-25-2028",
        "NGJ28.NYM,3-29-2028",
        "NGK28.NYM,4-26-2028",
        "NGM28.NYM,5-26-2028",
        "NGN28.NYM,6-28-2028",
        "NGQ28.NYM,7-27-2028",
        "NGU28.NYM,8-29-2028",
        "NGV28.NYM,9-27-2028",
        "NGX28.NYM,10-27-2028",
        "NGZ28.NYM,11-28-2028",
        "NGF29.NYM,12-27-2028",
        "NGG29.NYM,1-29-2029",
        "NGH29.NYM,2-26-2029",
        "NGJ29.NYM,3-27-2029",
        "NGK29.NYM,4-26-2029",
        "NGM29.NYM,5-29-2029",
        "NGN29.NYM,6-27-2029",
        "NGQ29.NYM,7-27-2029",
        "NGU29.NYM,8-29-2029",
        "NGV29.NYM,9-26-2029",
        "NGX29.NYM,10-29-2029",
        "NGZ29.NYM,11-28-2029",
        "NGF30.NYM,12-27-2029",
        "NGG30.NYM,1-29-2030",
        "NGH30.NYM,2-26-2030",
        "NGJ30.NYM,3-27-2030",
        "NGK30.NYM,4-26-2030",
        "NGM30.NYM,5-29-2030",
        "NGN30.NYM,6-26-2030",
        "NGQ30.NYM,7-29-2030",
        "NGU30.NYM,8-28-2030",
        "NGV30.NYM,9-26-2030",
        "NGX30.NYM,10-29-2030",
        "NGZ30.NYM,11-26-2030",
        "NGF31.NYM,12-27-2030",
        "NGG31.NYM,1-29-2031",
        "NGH31.NYM,2-26-2031",
        "NGJ31.NYM,3-27-2031",
        "NGK31.NYM,4-28-2031",
        "NGM31.NYM,5-28-2031",
        "NGN31.NYM,6-26-2031",
        "NGQ31.NYM,7-29-2031",
        "NGU31.NYM,8-27-2031",
        "NGV31.NYM,9-26-2031",
        "NGX31.NYM,10-29-2031",
        "NGZ31.NYM,11-25-2031",
        "NGF32.NYM,12-29-2031",
        "NGG32.NYM,1-28-2032",
        "NGH32.NYM,2-25-2032",
        "NGJ32.NYM,3-29-2032",
        "NGK32.NYM,4-28-2032",
        "NGM32.NYM,5-26-2032",
        "NGN32.NYM,6-28-2032",
        "NGQ32.NYM,7-28-2032",
        "NGU32.NYM,8-27-2032",
        "NGV32.NYM,9-28-2032",
        "NGX32.NYM,10-27-2032",
        "NGZ32.NYM,11-26-2032",
        "NGF33.NYM,12-29-2032",
        "NGG33.NYM,1-27-2033",
        "NGH33.NYM,2-24-2033",
        "NGJ33.NYM,3-29-2033",
        "NGK33.NYM,4-27-2033",
        "NGM33.NYM,5-26-2033",
        "NGN33.NYM,6-28-2033",
        "NGQ33.NYM,7-27-2033",
        "NGU33.NYM,8-29-2033",
        "NGV33.NYM,9-28-2033",
        "NGX33.NYM,10-27-2033",
        "NGZ33.NYM,11-28-2033",
        "NGF34.NYM,12-28-2033",
        "NGG34.NYM,1-27-2034",
        "NGH34.NYM,2-24-2034",
        "NGJ34.NYM,3-29-2034",
        "NGK34.NYM,4-26-2034",
        "NGM34.NYM,5-26-2034",
        "NGN34.NYM,6-28-2034",
        "NGQ34.NYM,7-27-2034",
        "NGU34.NYM,8-29-2034",
        "NGV34.NYM,9-27-2034",
        "NGX34.NYM,10-27-2034",
        "NGZ34.NYM,11-28-2034",
        "NGF35.NYM,12-27-2034",
        "NGG35.NYM,1-29-2035",
        "NGH35.NYM,2-26-2035",
        "NGJ35.NYM,3-28-2035",
        "NGK35.NYM,4-26-2035",
        "NGM35.NYM,5-29-2035",
        "NGN35.NYM,6-27-2035",
        "NGQ35.NYM,7-27-2035",
        "NGU35.NYM,8-29-2035",
        "NGV35.NYM,9-26-2035",
        "NGX35.NYM,10-29-2035",
        "NGZ35.NYM,11-28-2035"
    };

    /**
     * Gasoline rows covering the same months as heatingOilContracts, RBV25 to RBF29, also expiring
     * at or near the end of the month before the named one.
     */
    public static final String[] rbobGasolineContracts = {
        "RBV25.NYM,9-30-2025",
        "RBX25.NYM,10-31-2025",
        "RBZ25.NYM,11-28-2025",
        "RBF26.NYM,12-31-2025",
        "RBG26.NYM,1-30-2026",
        "RBH26.NYM,2-27-2026",
        "RBJ26.NYM,3-31-2026",
        "RBK26.NYM,4-30-2026",
        "RBM26.NYM,5-29-2026",
        "RBN26.NYM,6-30-2026",
        "RBQ26.NYM,7-31-2026",
        "RBU26.NYM,8-31-2026",
        "RBV26.NYM,9-30-2026",
        "RBX26.NYM,10-30-2026",
        "RBZ26.NYM,11-30-2026",
        "RBF27.NYM,12-31-2026",
        "RBG27.NYM,1-29-2027",
        "RBH27.NYM,2-26-2027",
        "RBJ27.NYM,3-31-2027",
        "RBK27.NYM,4-30-2027",
        "RBM27.NYM,5-28-2027",
        "RBN27.NYM,6-30-2027",
        "RBQ27.NYM,7-30-2027",
        "RBU27.NYM,8-31-2027",
        "RBV27.NYM,9-30-2027",
        "RBX27.NYM,10-29-2027",
        "RBZ27.NYM,11-30-2027",
        "RBF28.NYM,12-31-2027",
        "RBG28.NYM,1-31-2028",
        "RBH28.NYM,2-29-2028",
        "RBJ28.NYM,3-31-2028",
        "RBK28.NYM,4-28-2028",
        "RBM28.NYM,5-31-2028",
        "RBN28.NYM,6-30-2028",
        "RBQ28.NYM,7-31-2028",
        "RBU28.NYM,8-31-2028",
        "RBV28.NYM,9-29-2028",
        "RBX28.NYM,10-31-2028",
        "RBZ28.NYM,11-30-2028",
        "RBF29.NYM,12-29-2028"
    };

    /**
     * Ethanol rows EHV25 through EHZ26, one per month; unlike the other energy rows, these expire
     * early in the month the letter names. The suffix is a different three letters, which the
     * helpers accept because they only count on the suffix being three characters.
     */
    public static final String[] ethanolContracts = {
        "EHV25.CBT,10-2-2025",
        "EHX25.CBT,11-4-2025",
        "EHZ25.CBT,12-2-2025",
        "EHF26.CBT,1-5-2026",
        "EHG26.CBT,2-3-2026",
        "EHH26.CBT,3-3-2026",
        "EHJ26.CBT,4-2-2026",
        "EHK26.CBT,5-4-2026",
        "EHM26.CBT,6-2-2026",
        "EHN26.CBT,7-2-2026",
        "EHQ26.CBT,8-4-2026",
        "EHU26.CBT,9-2-2026",
        "EHV26.CBT,10-2-2026",
        "EHX26.CBT,11-3-2026",
        "EHZ26.CBT,12-2-2026"
    };

    /**
     * Brent rows run monthly from BZX25 to BZZ31. Some consecutive pairs, such as BZF26 and BZG26,
     * expire in the same calendar month, but the rows still ascend by expiry, as upcomingContracts
     * expects.
     */
    public static final String[] brentCrudeContracts =
        {
            "BZX25.NYM,10-1-2025",
            "BZZ25.NYM,11-3-2025",
            "BZF26.NYM,12-1-2025",
            "BZG26.NYM,12-31-2025",
            "BZH26.NYM,2-2-2026",
            "BZJ26.NYM,3-2-2026",
            "BZK26.NYM,4-1-2026",
            "BZM26.NYM,5-1-2026",
            "BZN26.NYM,6-1-2026",
            "BZQ26.NYM,7-1-2026",
            "BZU26.NYM,8-3-2026",
            "BZV26.NYM,8-31-2026",
            "BZX26.NYM,10-1-2026",
            "BZZ26.NYM,11-2-2026",
            "BZF27.NYM,12-1-2026",
            "BZG27.NYM,12-31-2026",
            "BZH27.NYM,2-1-2027",
            "BZJ27.NYM,3-1-2027",
            "BZK27.NYM,4-1-2027",
            "BZM27.NYM,5-3-2027",
            "BZN27.NYM,6-1-2027",
            "BZQ27.NYM,7-1-2027",
            "BZU27.NYM,8-2-2027",
            "BZV27.NYM,9-1-2027",
            "BZX27.NYM,10-1-2027",
            "BZZ27.NYM,11-1-2027",
            "BZF28.NYM,12-1-2027",
            "BZG28.NYM,12-31-2027",
            "BZH28.NYM,2-1-2028",
            "BZJ28.NYM,3-1-2028",
            "BZK28.NYM,4-3-2028",
            "BZM28.NYM,5-1-2028",
            "BZN28.NYM,6-1-2028",
            "BZQ28.NYM,7-3-2028",
            "BZU28.NYM,8-1-2028",
            "BZV28.NYM,9-1-2028",
            "BZX28.NYM,10-2-2028",
            "BZZ28.NYM,11-1-2028",
            "BZF29.NYM,12-1-2028",
            "BZG29.NYM,12-31-2028",
            "BZH29.NYM,2-1-2029",
            "BZJ29.NYM,3-1-2029",
            "BZK29.NYM,4-2-2029",
            "BZM29.NYM,5-1-2029",
            "BZN29.NYM,6-1-2029",
            "BZQ29.NYM,7-2-2029",
            "BZU29.NYM,8-1-2029",
            "BZV29.NYM,9-4-2029",
            "BZX29.NYM,10-1-2029",
            "BZZ29.NYM,11-1-2029",
            "BZF30.NYM,12-3-2029",
            "BZG30.NYM,12-31-2029",
            "BZH30.NYM,2-1-2030",
            "BZJ30.NYM,3-1-2030",
            "BZK30.NYM,4-1-2030",
            "BZM30.NYM,5-1-2030",
            "BZN30.NYM,6-3-2030",
            "BZQ30.NYM,7-1-2030",
            "BZU30.NYM,8-1-2030",
            "BZV30.NYM,9-3-2030",
            "BZX30.NYM,10-1-2030",
            "BZZ30.NYM,11-1-2030",
            "BZF31.NYM,12-2-2030",
            "BZG31.NYM,12-31-2030",
            "BZH31.NYM,2-3-2031",
            "BZJ31.NYM,3-3-2031",
            "BZK31.NYM,4-1-2031",
            "BZM31.NYM,5-1-2031",
            "BZN31.NYM,6-2-2031",
            "BZQ31.NYM,7-1-2031",
            "BZU31.NYM,8-1-2031",
            "BZV31.NYM,9-2-2031",
            "BZX31.NYM,10-1-2031",
            "BZZ31.NYM,11-3-2031"
        };

    /**
     * Copper rows are monthly from HGU25 to HGZ27, then only the H, K, N, U and Z months through
     * HGZ30. upcomingContracts keeps this mixed spacing as it is, since it only trims rows from
     * the front.
     */
    public static final String[] copperContracts = {
        "HGU25.CMX,9-26-2025",
        "HGV25.CMX,10-29-2025",
        "HGX25.CMX,11-25-2025",
        "HGZ25.CMX,12-29-2025",
        "HGF26.CMX,1-28-2026",
        "HGG26.CMX,2-25-2026",
        "HGH26.CMX,3-27-2026",
        "HGJ26.CMX,4-28-2026",
        "HGK26.CMX,5-27-2026",
        "HGM26.CMX,6-26-2026",
        "HGN26.CMX,7-29-2026",
        "HGQ26.CMX,8-27-2026",
        "HGU26.CMX,9-28-2026",
        "HGV26.CMX,10-28-2026",
        "HGX26.CMX,11-25-2026",
        "HGZ26.CMX,12-29-2026",
        "HGF27.CMX,1-27-2027",
        "HGG27.CMX,2-24-2027",
        "HGH27.CMX,3-29-2027",
        "HGJ27.CMX,4-28-2027",
        "HGK27.CMX,5-26-2027",
        "HGM27.CMX,6-28-2027",
        "HGN27.CMX,7-28-2027",
        "HGQ27.CMX,8-27-2027",
        "HGU27.CMX,9-28-2027",
        "HGV27.CMX,10-28-2027",
        "HGX27.CMX,11-25-2027",
        "HGZ27.CMX,12-29-2027",
        "HGH28.CMX,3-29-2028",
        "HGK28.CMX,5-26-2028",
        "HGN28.CMX,7-27-2028",
        "HGU28.CMX,9-27-2028",
        "HGZ28.CMX,12-27-2028",
        "HGH29.CMX,3-27-2029",
        "HGK29.CMX,5-29-2029",
        "HGN29.CMX,7-27-2029",
        "HGU29.CMX,9-26-2029",
        "HGZ29.CMX,12-27-2029",
        "HGH30.CMX,3-27-2030",
        "HGK30.CMX,5-29-2030",
        "HGN30.CMX,7-29-2030",
        "HGU30.CMX,9-26-2030",
        "HGZ30.CMX,12-27-2030"
    };

    /**
     * Gold rows: GCU25, GCV25 and GCZ25, then every month for the next two years, then only the M
     * and Z months through GCZ31.
     */
    public static final String[] goldContracts = {
        "GCU25.CMX,9-26-2025",
        "GCV25.CMX,10-29-2025",
        "GCZ25.CMX,12-29-2025",
        "GCF26.CMX,1-28-2026",
        "GCG26.CMX,2-25-2026",
        "GCH26.CMX,3-27-2026",
        "GCJ26.CMX,4-28-2026",
        "GCK26.CMX,5-27-2026",
        "GCM26.CMX,6-26-2026",
        "GCN26.CMX,7-29-2026",
        "GCQ26.CMX,8-27-2026",
        "GCU26.CMX,9-28-2026",
        "GCV26.CMX,10-28-2026",
        "GCX26.CMX,11-25-2026",
        "GCZ26.CMX,12-29-2026",
        "GCF27.CMX,1-27-2027",
        "GCG27.CMX,2-24-2027",
        "GCH27.CMX,3-29-2027",
        "GCJ27.CMX,4-28-2027",
        "GCK27.CMX,5-26-2027",
        "GCM27.CMX,6-28-2027",
        "GCN27.CMX,7-28-2027",
        "GCQ27.CMX,8-27-2027",
        "GCU27.CMX,9-28-2027",
        "GCV27.CMX,10-27-2027",
        "GCX27.CMX,11-26-2027",
        "GCZ27.CMX,12-29-2027",
        "GCM28.CMX,6-26-2028",
        "GCZ28.CMX,12-27-2028",
        "GCM29.CMX,6-27-2029",
        "GCZ29.CMX,12-27-2029",
        "GCM30.CMX,6-26-2030",
        "GCZ30.CMX,12-27-2030",
        "GCM31.CMX,6-26-2031",
        "GCZ31.CMX,12-27-2031"
    };

    /**
     * Silver follows the same month pattern as goldContracts under root SI, from SIU25 to SIZ31.
     */
    public static final String[] silverContracts = {
        "SIU25.CMX,9-26-2025",
        "SIV25.CMX,10-29-2025",
        "SIZ25.CMX,12-29-2025",
        "SIF26.CMX,1-28-2026",
        "SIG26.CMX,2-25-2026",
        "SIH26.CMX,3-27-2026",
        "SIJ26.CMX,4-28-2026",
        "SIK26.CMX,5-27-2026",
        "SIM26.CMX,6-26-2026",
        "SIN26.CMX,7-29-2026",
        "SIQ26.CMX,8-27-2026",
        "SIU26.CMX,9-28-2026",
        "SIV26.CMX,10-28-2026",
        "SIX26.CMX,11-25-2026",
        "SIZ26.CMX,12-29-2026",
        "SIF27.CMX,1-27-2027",
        "SIG27.CMX,2-24-2027",
        "SIH27.CMX,3-29-2027",
        "SIJ27.CMX,4-28-2027",
        "SIK27.CMX,5-26-2027",
        "SIM27.CMX,6-28-2027",
        "SIN27.CMX,7-28-2027",
        "SIQ27.CMX,8-27-2027",
        "SIU27.CMX,9-28-2027",
        "SIV27.CMX,10-27-2027",
        "SIX27.CMX,11-26-2027",
        "SIZ27.CMX,12-29-2027",
        "SIM28.CMX,6-26-2028",
        "SIZ28.CMX,12-27-2028",
        "SIM29.CMX,6-27-2029",
        "SIZ29.CMX,12-27-2029",
        "SIM30.CMX,6-26-2030",
        "SIZ30.CMX,12-27-2030",
        "SIM31.CMX,6-26-2031",
        "SIZ31.CMX,12-27-2031"
    };

    /**
     * Platinum rows list U, V, X, Z and F at the start, then repeat a J, N, V, X, Z, F cycle
     * through PLZ28.
     */
    public static final String[] platinumContracts = {
        "PLU25.NYM,9-26-2025",
        "PLV25.NYM,10-29-2025",
        "PLX25.NYM,11-25-2025",
        "PLZ25.NYM,12-29-2025",
        "PLF26.NYM,1-28-2026",
        "PLJ26.NYM,4-28-2026",
        "PLN26.NYM,7-29-2026",
        "PLV26.NYM,10-28-2026",
        "PLX26.NYM,11-28-2026",
        "PLZ26.NYM,12-27-2026",
        "PLF27.NYM,1-27-2027",
        "PLJ27.NYM,4-28-2027",
        "PLN27.NYM,7-29-2027",
        "PLV27.NYM,10-27-2027",
        "PLX27.NYM,11-28-2027",
        "PLZ27.NYM,12-27-2027",
        "PLF28.NYM,1-27-2028",
        "PLJ28.NYM,4-26-2028",
        "PLN28.NYM,7-27-2028",
        "PLV28.NYM,10-27-2028",
        "PLX28.NYM,11-28-2028",
        "PLZ28.NYM,12-27-2028"
    };

    /**
     * Palladium rows carry the same months and expiry days as platinumContracts row for row, under
     * root PA.
     */
    public static final String[] palladiumContracts = {
        "PAU25.NYM,9-26-2025",
        "PAV25.NYM,10-29-2025",
        "PAX25.NYM,11-25-2025",
        "PAZ25.NYM,12-29-2025",
        "PAF26.NYM,1-28-2026",
        "PAJ26.NYM,4-28-2026",
        "PAN26.NYM,7-29-2026",
        "PAV26.NYM,10-28-2026",
        "PAX26.NYM,11-28-2026",
        "PAZ26.NYM,12-27-2026",
        "PAF27.NYM,1-27-2027",
        "PAJ27.NYM,4-28-2027",
        "PAN27.NYM,7-29-2027",
        "PAV27.NYM,10-27-2027",
        "PAX27.NYM,11-28-2027",
        "PAZ27.NYM,12-27-2027",
        "PAF28.NYM,1-27-2028",
        "PAJ28.NYM,4-26-2028",
        "PAN28.NYM,7-27-2028",
        "PAV28.NYM,10-27-2028",
        "PAX28.NYM,11-28-2028",
        "PAZ28.NYM,12-27-2028"
    };

    /**
     * Corn follows the five-month cycle H, K, N, U, Z from ZCU25 to ZCZ28, with expiries in the
     * middle of the named month.
     */
    public static final String[] cornContracts = {
        "ZCU25.CBT,9-12-2025",
        "ZCZ25.CBT,12-12-2025",
        "ZCH26.CBT,3-14-2026",
        "ZCK26.CBT,5-14-2026",
        "ZCN26.CBT,7-14-2026",
        "ZCU26.CBT,9-12-2026",
        "ZCZ26.CBT,12-14-2026",
        "ZCH27.CBT,3-12-2027",
        "ZCK27.CBT,5-14-2027",
        "ZCN27.CBT,7-14-2027",
        "ZCU27.CBT,9-14-2027",
        "ZCZ27.CBT,12-14-2027",
        "ZCH28.CBT,3-14-2028",
        "ZCK28.CBT,5-14-2028",
        "ZCN28.CBT,7-14-2028",
        "ZCU28.CBT,9-12-2028",
        "ZCZ28.CBT,12-14-2028"
    };

    /**
     * Oats rows from ZOZ25 through ZOZ28 on the H, K, N, U, Z cycle, expiring mid-month.
     */
    public static final String[] oatsContracts = {
        "ZOZ25.CBT,12-12-2025",
        "ZOH26.CBT,3-13-2026",
        "ZOK26.CBT,5-14-2026",
        "ZON26.CBT,7-14-2026",
        "ZOU26.CBT,9-14-2026",
        "ZOZ26.CBT,12-14-2026",
        "ZOH27.CBT,3-12-2027",
        "ZOK27.CBT,5-14-2027",
        "ZON27.CBT,7-14-2027",
        "ZOU27.CBT,9-14-2027",
        "ZOZ27.CBT,12-14-2027",
        "ZOH28.CBT,3-14-2028",
        "ZOK28.CBT,5-14-2028",
        "ZON28.CBT,7-14-2028",
        "ZOU28.CBT,9-14-2028",
        "ZOZ28.CBT,12-14-2028"
    };

    /**
     * Wheat uses the same months and expiry days as oatsContracts row for row, under root ZW.
     */
    public static final String[] wheatContracts = {
        "ZWZ25.CBT,12-12-2025",
        "ZWH26.CBT,3-13-2026",
        "ZWK26.CBT,5-14-2026",
        "ZWN26.CBT,7-14-2026",
        "ZWU26.CBT,9-14-2026",
        "ZWZ26.CBT,12-14-2026",
        "ZWH27.CBT,3-12-2027",
        "ZWK27.CBT,5-14-2027",
        "ZWN27.CBT,7-14-2027",
        "ZWU27.CBT,9-14-2027",
        "ZWZ27.CBT,12-14-2027",
        "ZWH28.CBT,3-14-2028",
        "ZWK28.CBT,5-14-2028",
        "ZWN28.CBT,7-14-2028",
        "ZWU28.CBT,9-14-2028",
        "ZWZ28.CBT,12-14-2028"
    };

    /**
     * Rough rice follows F, H, K, N, U, X from ZRX25 to ZRX27, the shortest of the grain tables.
     */
    public static final String[] roughRiceContracts = {
        "ZRX25.CBT,11-14-2025",
        "ZRF26.CBT,1-14-2026",
        "ZRH26.CBT,3-13-2026",
        "ZRK26.CBT,5-14-2026",
        "ZRN26.CBT,7-14-2026",
        "ZRU26.CBT,9-14-2026",
        "ZRX26.CBT,11-13-2026",
        "ZRF27.CBT,1-14-2027",
        "ZRH27.CBT,3-13-2027",
        "ZRK27.CBT,5-14-2027",
        "ZRN27.CBT,7-14-2027",
        "ZRU27.CBT,9-14-2027",
        "ZRX27.CBT,11-13-2027"
    };

    /**
     * Soybeans add the Q month to an F, H, K, N, U, X cycle, running from ZSX25 to ZSX28.
     */
    public static final String[] soybeanContracts = {
        "ZSX25.CBT,11-14-2025",
        "ZSF26.CBT,1-14-2026",
        "ZSH26.CBT,3-13-2026",
        "ZSK26.CBT,5-14-2026",
        "ZSN26.CBT,7-14-2026",
        "ZSQ26.CBT,8-14-2026",
        "ZSU26.CBT,9-14-2026",
        "ZSX26.CBT,11-13-2026",
        "ZSF27.CBT,1-14-2027",
        "ZSH27.CBT,3-12-2027",
        "ZSK27.CBT,5-14-2027",
        "ZSN27.CBT,7-14-2027",
        "ZSQ27.CBT,8-13-2027",
        "ZSU27.CBT,9-14-2027",
        "ZSX27.CBT,11-12-2027",
        "ZSF28.CBT,1-14-2028",
        "ZSH28.CBT,3-12-2028",
        "ZSK28.CBT,5-14-2028",
        "ZSN28.CBT,7-14-2028",
        "ZSQ28.CBT,8-13-2028",
        "ZSU28.CBT,9-14-2028",
        "ZSX28.CBT,11-14-2028"
    };

    /**
     * Soybean meal cycles through F, H, K, N, Q, U, V, Z and starts at ZMF25, earlier than most
     * tables, so upcomingContracts drops whichever of its rows have already expired.
     */
    public static final String[] soybeanMealContracts = {
        "ZMF25.CBT,1-14-2025",
        "ZMH25.CBT,3-14-2025",
        "ZMK25.CBT,5-14-2025",
        "ZMN25.CBT,7-14-2025",
        "ZMQ25.CBT,8-14-2025",
        "ZMU25.CBT,9-12-2025",
        "ZMV25.CBT,10-14-2025",
        "ZMZ25.CBT,12-12-2025",
        "ZMF26.CBT,1-14-2026",
        "ZMH26.CBT,3-13-2026",
        "ZMK26.CBT,5-14-2026",
        "ZMN26.CBT,7-14-2026",
        "ZMQ26.CBT,8-14-2026",
        "ZMU26.CBT,9-14-2026",
        "ZMV26.CBT,10-14-2026",
        "ZMZ26.CBT,12-14-2026",
        "ZMF27.CBT,1-14-2027",
        "ZMH27.CBT,3-12-2027",
        "ZMK27.CBT,5-14-2027",
        "ZMN27.CBT,7-14-2027",
        "ZMQ27.CBT,8-13-2027",
        "ZMU27.CBT,9-14-2027",
        "ZMV27.CBT,10-14-2027",
        "ZMZ27.CBT,12-14-2027",
        "ZMF28.CBT,1-14-2028",
        "ZMH28.CBT,3-13-2028",
        "ZMK28.CBT,5-14-2028",
        "ZMN28.CBT,7-14-2028",
        "ZMQ28.CBT,8-14-2028",
        "ZMU28.CBT,9-14-2028",
        "ZMV28.CBT,10-13-2028",
        "ZMZ28.CBT,12-14-2028"
    };

    /**
     * Soybean oil uses the same eight-month cycle as the meal table, starting at ZLV25 and ending
     * at ZLZ28.
     */
    public static final String[] soybeanOilContracts = {
        "ZLV25.CBT,10-14-2025",
        "ZLZ25.CBT,12-14-2025",
        "ZLF26.CBT,1-14-2026",
        "ZLH26.CBT,3-13-2026",
        "ZLK26.CBT,5-14-2026",
        "ZLN26.CBT,7-14-2026",
        "ZLQ26.CBT,8-14-2026",
        "ZLU26.CBT,9-14-2026",
        "ZLV26.CBT,10-14-2026",
        "ZLZ26.CBT,12-14-2026",
        "ZLF27.CBT,1-14-2027",
        "ZLH27.CBT,3-12-2027",
        "ZLK27.CBT,5-14-2027",
        "ZLN27.CBT,7-14-2027",
        "ZLQ27.CBT,8-13-2027",
        "ZLU27.CBT,9-14-2027",
        "ZLV27.CBT,10-14-2027",
        "ZLZ27.CBT,12-14-2027",
        "ZLF28.CBT,1-14-2028",
        "ZLH28.CBT,3-14-2028",
        "ZLK28.CBT,5-14-2028",
        "ZLN28.CBT,7-14-2028",
        "ZLQ28.CBT,8-14-2028",
        "ZLU28.CBT,9-14-2028",
        "ZLV28.CBT,10-13-2028",
        "ZLZ28.CBT,12-14-2028"
    };

    /**
     * Live cattle rows start with LEV25 and LEX25, then use the G, J, M, Q, V and Z months each
     * year through LEZ28.
     */
    public static final String[] liveCattleContracts = {
        "LEV25.CME,10-29-2025",
        "LEX25.CME,11-19-2025",
        "LEG26.CME,2-27-2026",
        "LEJ26.CME,4-30-2026",
        "LEM26.CME,6-30-2026",
        "LEQ26.CME,8-31-2026",
        "LEQ26.CME,8-27-2026",
        "LEV26.CME,10-30-2026",
        "LEZ26.CME,12-31-2026",
        "LEG27.CME,2-26-2027",
        "LEJ27.CME,4-30-2027",
        "LEM27.CME,6-30-2027",
        "LEQ27.CME,8-31-2027",
        "LEQ27.CME,8-27-2027",
        "LEV27.CME,10-30-2027",
        "LEZ27.CME,12-31-2027",
        "LEG28.CME,2-26-2028",
        "LEJ28.CME,4-30-2028",
        "LEM28.CME,6-30-2028",
        "LEQ28.CME,8-31-2028",
        "LEQ28.CME,8-27-2028",
        "LEV28.CME,10-30-2028",
        "LEZ28.CME,12-31-2028"
    };

    /**
     * Feeder cattle rows use the F, H, J, K, Q, U, V and X months, starting at GFU25 and ending at
     * GFX28.
     */
    public static final String[] feederCattleContracts = {
        "GFU25.CME,9-30-2025",
        "GFV25.CME,10-29-2025",
        "GFX25.CME,11-19-2025",
        "GFF26.CME,1-30-2026",
        "GFH26.CME,3-26-2026",
        "GFJ26.CME,5-1-2026",
        "GFK26.CME,5-22-2026",
        "GFQ26.CME,8-28-2026",
        "GFU26.CME,9-25-2026",
        "GFV26.CME,10-30-2026",
        "GFX26.CME,11-19-2026",
        "GFF27.CME,1-29-2027",
        "GFH27.CME,3-26-2027",
        "GFJ27.CME,4-30-2027",
        "GFK27.CME,5-28-2027",
        "GFQ27.CME,8-27-2027",
        "GFU27.CME,9-30-2027",
        "GFV27.CME,10-29-2027",
        "GFX27.CME,11-19-2027",
        "GFF28.CME,1-29-2028",
        "GFH28.CME,3-26-2028",
        "GFJ28.CME,4-30-2028",
        "GFK28.CME,5-28-2028",
        "GFQ28.CME,8-27-2028",
        "GFU28.CME,9-30-2028",
        "GFV28.CME,10-29-2028",
        "GFX28.CME,11-19-2028"
    };

    /**
     * A few rows whose expiries all lie in the past; passed to upcomingContracts, no row is after
     * today, so found stays false and the whole array comes back.
     */
    public static final String[] expiredContracts = {
        "PBG12.CME,2-24-2012",
        "PBH12.CME,3-27-2012",
        "PBK12.CME,5-25-2012"
    };

    /**
     * Lean hog rows cycle through G, J, K, M, N, Q, V and Z from HEV25 to HEZ28, expiring in the
     * middle of the named month.
     */
    public static final String[] leanHogContracts = {
        "HEV25.CME,10-16-2025",
        "HEZ25.CME,12-17-2025",
        "HEG26.CME,2-18-2026",
        "HEJ26.CME,4-17-2026",
        "HEK26.CME,5-18-2026",
        "HEM26.CME,6-16-2026",
        "HEN26.CME,7-17-2026",
        "HEQ26.CME,8-18-2026",
        "HEV26.CME,10-16-2026",
        "HEZ26.CME,12-16-2026",
        "HEG27.CME,2-17-2027",
        "HEJ27.CME,4-16-2027",
        "HEK27.CME,5-16-2027",
        "HEM27.CME,6-18-2027",
        "HEN27.CME,7-17-2027",
        "HEQ27.CME,8-16-2027",
        "HEV27.CME,10-16-2027",
        "HEZ27.CME,12-17-2027",
        "HEJ28.CME,4-16-2028",
        "HEK28.CME,5-16-2028",
        "HEM28.CME,6-18-2028",
        "HEN28.CME,7-17-2028",
        "HEQ28.CME,8-16-2028",
        "HEV28.CME,10-16-2028",
        "HEZ28.CME,12-17-2028"
    };

    /**
     * Cocoa on the H, K, N, U, Z cycle from CCZ25 to CCZ28, each expiring in the month before the
     * named one.
     */
    public static final String[] cocoaContracts = {
        "CCZ25.NYB,11-20-2025",
        "CCH26.NYB,2-20-2026",
        "CCK26.NYB,4-23-2026",
        "CCN26.NYB,6-23-2026",
        "CCU26.NYB,8-24-2026",
        "CCZ26.NYB,11-20-2026",
        "CCH27.NYB,2-19-2027",
        "CCK27.NYB,4-23-2027",
        "CCN27.NYB,6-23-2027",
        "CCU27.NYB,8-24-2027",
        "CCZ27.NYB,11-20-2027",
        "CCH28.NYB,2-19-2028",
        "CCK28.NYB,4-23-2028",
        "CCN28.NYB,6-23-2028",
        "CCU28.NYB,8-24-2028",
        "CCZ28.NYB,11-20-2028"
    };

    /**
     * Coffee uses the same months as cocoa, KCZ25 to KCZ28, but with its own expiry days.
     */
    public static final String[] coffeeContracts = {
        "KCZ25.NYB,11-18-2025",
        "KCH26.NYB,2-18-2026",
        "KCK26.NYB,4-21-2026",
        "KCN26.NYB,6-18-2026",
        "KCU26.NYB,8-20-2026",
        "KCZ26.NYB,11-18-2026",
        "KCH27.NYB,2-17-2027",
        "KCK27.NYB,4-21-2027",
        "KCN27.NYB,6-21-2027",
        "KCU27.NYB,8-20-2027",
        "KCZ27.NYB,11-18-2027",
        "KCH28.NYB,2-17-2028",
        "KCK28.NYB,4-21-2028",
        "KCN28.NYB,6-21-2028",
        "KCU28.NYB,8-20-2028",
        "KCZ28.NYB,11-18-2028"
    };

    /**
     * Cotton uses the H, K, N, V and Z months from CTV25 to CTZ28.
     */
    public static final String[] cottonContracts = {
        "CTV25.NYB,9-23-2025",
        "CTZ25.NYB,11-20-2025",
        "CTH26.NYB,2-20-2026",
        "CTK26.NYB,4-23-2026",
        "CTN26.NYB,6-23-2026",
        "CTV26.NYB,9-23-2026",
        "CTZ26.NYB,11-20-2026",
        "CTH27.NYB,2-19-2027",
        "CTK27.NYB,4-23-2027",
        "CTN27.NYB,6-23-2027",
        "CTV27.NYB,9-23-2027",
        "CTZ27.NYB,11-20-2027",
        "CTH28.NYB,2-19-2028",
        "CTK28.NYB,4-23-2028",
        "CTN28.NYB,6-23-2028",
        "CTV28.NYB,9-23-2028",
        "CTZ28.NYB,11-20-2028"
    };

    /**
     * Sugar uses the H, K, N and V months from SBV25 to SBV28, each expiring at or near the end of
     * the month before the named one.
     */
    public static final String[] sugarContracts = {
        "SBV25.NYB,9-30-2025",
        "SBH26.NYB,2-27-2026",
        "SBK26.NYB,4-30-2026",
        "SBN26.NYB,6-30-2026",
        "SBV26.NYB,9-30-2026",
        "SBH27.NYB,2-26-2027",
        "SBK27.NYB,4-30-2027",
        "SBN27.NYB,6-30-2027",
        "SBV27.NYB,9-30-2027",
        "SBH28.NYB,2-26-2028",
        "SBK28.NYB,4-30-2028",
        "SBN28.NYB,6-30-2028",
        "SBV28.NYB,9-30-2028"
    };

    /**
     * Orange juice rows cover a single past year, H through Z, so upcomingContracts returns all of
     * them, as it does for expiredContracts.
     */
    public static final String[] orangeJuiceContracts = {
        "OJH18.NYB,3-31-2018",
        "OJK18.NYB,5-30-2018",
        "OJN18.NYB,7-31-2018",
        "OJQ18.NYB,8-31-2018",
        "OJU18.NYB,9-30-2018",
        "OJV18.NYB,10-31-2018",
        "OJX18.NYB,11-30-2018",
        "OJZ18.NYB,12-31-2018"
    };

    /**
     * Lumber has a three-letter root, so each symbol is ten characters long and symbolPrefix
     * returns LBR. The months follow F, H, K, N, U, X from LBRX25 to LBRX28.
     */
    public static final String[] lumberContracts = {
        "LBRX25.CME,11-15-2025",
        "LBRF26.CME,1-15-2026",
        "LBRH26.CME,3-13-2026",
        "LBRK26.CME,5-15-2026",
        "LBRN26.CME,7-15-2026",
        "LBRU26.CME,9-15-2026",
        "LBRX26.CME,11-13-2026",
        "LBRF27.CME,1-15-2027",
        "LBRH27.CME,3-13-2027",
        "LBRK27.CME,5-15-2027",
        "LBRN27.CME,7-15-2027",
        "LBRU27.CME,9-15-2027",
        "LBRX27.CME,11-13-2027",
        "LBRF28.CME,1-15-2028",
        "LBRH28.CME,3-13-2028",
        "LBRK28.CME,5-15-2028",
        "LBRN28.CME,7-15-2028",
        "LBRU28.CME,9-15-2028",
        "LBRX28.CME,11-13-2028"
    };

    /**
     * Milk rows run nearly monthly from DCU25 to DCX28, each expiring around the end of the named
     * month.
     */
    public static final String[] milkContracts = {
        "DCU25.CME,10-1-2025",
        "DCV25.CME,11-5-2025",
        "DCX25.CME,12-3-2025",
        "DCZ25.CME,12-31-2025",
        "DCF26.CME,2-4-2026",
        "DCG26.CME,3-4-2026",
        "DCH26.CME,4-1-2026",
        "DCJ26.CME,4-29-2026",
        "DCK26.CME,6-3-2026",
        "DCM26.CME,7-1-2026",
        "DCN26.CME,8-5-2026",
        "DCQ26.CME,9-2-2026",
        "DCU26.CME,9-30-2026",
        "DCV26.CME,11-4-2026",
        "DCX26.CME,12-2-2026",
        "DCF27.CME,2-3-2027",
        "DCG27.CME,3-3-2027",
        "DCH27.CME,3-31-2027",
        "DCJ27.CME,5-5-2027",
        "DCK27.CME,6-3-2027",
        "DCM27.CME,6-30-2027",
        "DCN27.CME,8-4-2027",
        "DCQ27.CME,9-1-2027",
        "DCU27.CME,9-29-2027",
        "DCV27.CME,11-3-2027",
        "DCX27.CME,12-1-2027",
        "DCF28.CME,2-2-2028",
        "DCG28.CME,3-1-2028",
        "DCH28.CME,4-5-2028",
        "DCJ28.CME,5-3-2028",
        "DCK28.CME,5-31-2028",
        "DCM28.CME,7-5-2028",
        "DCN28.CME,8-2-2028",
        "DCQ28.CME,8-30-2028",
        "DCU28.CME,10-4-2028",
        "DCV28.CME,11-1-2028",
        "DCX28.CME,12-6-2028"
    };

    /**
     * Quarterly index rows on the H, M, U and Z months from ESU25 to ESZ28, expiring in the named
     * month.
     */
    public static final String[] eminiSp500Contracts = {
        "ESU25.CME,9-19-2025",
        "ESZ25.CME,12-19-2025",
        "ESH26.CME,3-20-2026",
        "ESM26.CME,6-18-2026",
        "ESU26.CME,9-18-2026",
        "ESZ26.CME,12-18-2026",
        "ESH27.CME,3-19-2027",
        "ESM27.CME,6-17-2027",
        "ESU27.CME,9-17-2027",
        "ESZ27.CME,12-17-2027",
        "ESH28.CME,3-17-2028",
        "ESM28.CME,6-16-2028",
        "ESU28.CME,9-15-2028",
        "ESZ28.CME,12-15-2028"
    };

    /**
     * The same quarterly layout for the YM root, from YMU25 to YMZ28, with a different
     * three-letter suffix.
     */
    public static final String[] eminiDowContracts = {
        "YMU25.CBT,9-20-2025",
        "YMZ25.CBT,12-18-2025",
        "YMH26.CBT,3-15-2026",
        "YMM26.CBT,6-21-2026",
        "YMU26.CBT,9-20-2026",
        "YMZ26.CBT,12-18-2026",
        "YMH27.CBT,3-15-2027",
        "YMM27.CBT,6-21-2027",
        "YMU27.CBT,9-20-2027",
        "YMZ27.CBT,12-18-2027",
        "YMH28.CBT,3-15-2028",
        "YMM28.CBT,6-21-2028",
        "YMU28.CBT,9-20-2028",
        "YMZ28.CBT,12-18-2028"
    };

    /**
     * The same quarterly layout for the NQ root, from NQU25 to NQZ28.
     */
    public static final String[] eminiNasdaqContracts = {
        "NQU25.CME,9-18-2025",
        "NQZ25.CME,12-19-2025",
        "NQH26.CME,3-20-2026",
        "NQM26.CME,6-19-2026",
        "NQU26.CME,9-18-2026",
        "NQZ26.CME,12-18-2026",
        "NQH27.CME,3-20-2027",
        "NQM27.CME,6-19-2027",
        "NQU27.CME,9-18-2027",
        "NQZ27.CME,12-18-2027",
        "NQH28.CME,3-20-2028",
        "NQM28.CME,6-19-2028",
        "NQU28.CME,9-18-2028",
        "NQZ28.CME,12-15-2028"
    };

    /**
     * The three-letter root RTY makes each symbol ten characters long; rows are quarterly from
     * RTYU25 to RTYZ28.
     */
    public static final String[] russell2000Contracts = {
        "RTYU25.CME,9-20-2025",
        "RTYZ25.CME,12-20-2025",
        "RTYH26.CME,3-15-2026",
        "RTYM26.CME,6-21-2026",
        "RTYU26.CME,9-20-2026",
        "RTYZ26.CME,12-20-2026",
        "RTYH27.CME,3-15-2027",
        "RTYM27.CME,6-21-2027",
        "RTYU27.CME,9-20-2027",
        "RTYZ27.CME,12-20-2027",
        "RTYH28.CME,3-15-2028",
        "RTYM28.CME,6-21-2028",
        "RTYU28.CME,9-20-2028",
        "RTYZ28.CME,12-20-2028"
    };

    /**
     * Quarterly rows for the SP root from SPU25 to SPZ28, in the same layout as
     * eminiSp500Contracts.
     */
    public static final String[] sp500Contracts = {
        "SPU25.CME,9-18-2025",
        "SPZ25.CME,12-18-2025",
        "SPH26.CME,3-20-2026",
        "SPM26.CME,6-19-2026",
        "SPU26.CME,9-18-2026",
        "SPZ26.CME,12-18-2026",
        "SPH27.CME,3-20-2027",
        "SPM27.CME,6-19-2027",
        "SPU27.CME,9-18-2027",
        "SPZ27.CME,12-18-2027",
        "SPH28.CME,3-20-2028",
        "SPM28.CME,6-19-2028",
        "SPU28.CME,9-18-2028",
        "SPZ28.CME,12-18-2028"
    };

    /**
     * Quarterly bond rows from ZBU25 to ZBZ28; the U and Z rows expire on the last day of the
     * named month.
     */
    public static final String[] treasuryBondContracts = {
        "ZBU25.CBT,9-30-2025",
        "ZBZ25.CBT,12-31-2025",
        "ZBH26.CBT,3-20-2026",
        "ZBM26.CBT,6-28-2026",
        "ZBU26.CBT,9-30-2026",
        "ZBZ26.CBT,12-31-2026",
        "ZBH27.CBT,3-20-2027",
        "ZBM27.CBT,6-28-2027",
        "ZBU27.CBT,9-30-2027",
        "ZBZ27.CBT,12-31-2027",
        "ZBH28.CBT,3-20-2028",
        "ZBM28.CBT,6-28-2028",
        "ZBU28.CBT,9-30-2028",
        "ZBZ28.CBT,12-31-2028"
    };

    /**
     * Five-year note rows with the same months and expiry days as treasuryBondContracts, row for
     * row.
     */
    public static final String[] fiveYearNoteContracts = {
        "ZFU25.CBT,9-30-2025",
        "ZFZ25.CBT,12-31-2025",
        "ZFH26.CBT,3-20-2026",
        "ZFM26.CBT,6-28-2026",
        "ZFU26.CBT,9-30-2026",
        "ZFZ26.CBT,12-31-2026",
        "ZFH27.CBT,3-20-2027",
        "ZFM27.CBT,6-28-2027",
        "ZFU27.CBT,9-30-2027",
        "ZFZ27.CBT,12-31-2027",
        "ZFH28.CBT,3-20-2028",
        "ZFM28.CBT,6-28-2028",
        "ZFU28.CBT,9-30-2028",
        "ZFZ28.CBT,12-31-2028"
    };

    /**
     * Ten-year note rows, again matching treasuryBondContracts in months and expiry days row for
     * row.
     */
    public static final String[] tenYearNoteContracts = {
        "ZNU25.CBT,9-30-2025",
        "ZNZ25.CBT,12-31-2025",
        "ZNH26.CBT,3-20-2026",
        "ZNM26.CBT,6-28-2026",
        "ZNU26.CBT,9-30-2026",
        "ZNZ26.CBT,12-31-2026",
        "ZNH27.CBT,3-20-2027",
        "ZNM27.CBT,6-28-2027",
        "ZNU27.CBT,9-30-2027",
        "ZNZ27.CBT,12-31-2027",
        "ZNH28.CBT,3-20-2028",
        "ZNM28.CBT,6-28-2028",
        "ZNU28.CBT,9-30-2028",
        "ZNZ28.CBT,12-31-2028"
    };

    /**
     * Palm oil rows under the three-letter root CPO, ten characters per symbol. All of them have
     * past expiries, so upcomingContracts returns the whole array.
     */
    public static final String[] crudePalmOilContracts = {
        "CPOH16.CME,1-15-2016",
        "CPOK16.CME,3-15-2016",
        "CPON16.CME,5-15-2016",
        "CPOU16.CME,7-15-2016",
        "CPOX16.CME,9-15-2016",
        "CPOF17.CME,11-13-2016"
    };

    /**
     * The three-letter root BTC gives ten-character symbols; rows use the F, G, H, J, M, U and Z
     * months each year and end with BTCH27.
     */
    public static final String[] bitcoinContracts = {
        "BTCF25.CME,1-29-2025",
        "BTCG25.CME,2-26-2025",
        "BTCH25.CME,3-31-2025",
        "BTCJ25.CME,4-29-2025",
        "BTCM25.CME,7-1-2025",
        "BTCU25.CME,9-30-2025",
        "BTCZ25.CME,12-30-2025",
        "BTCF26.CME,1-30-2026",
        "BTCG26.CME,2-27-2026",
        "BTCH26.CME,3-27-2026",
        "BTCJ26.CME,4-24-2026",
        "BTCM26.CME,6-26-2026",
        "BTCU26.CME,9-25-2026",
        "BTCZ26.CME,12-24-2026",
        "BTCH27.CME,3-25-2027"
    };

    /**
     * Gold rows on the G, J, M, Q, V and Z months for two years, then only M and Z, from GCG25 to
     * GCZ28; several of these symbols also appear in goldContracts.
     */
    public static final String[] goldMonthlyContracts = {
        "GCG25.CMX,2-26-2025",
        "GCJ25.CMX,4-28-2025",
        "GCM25.CMX,6-26-2025",
        "GCQ25.CMX,8-27-2025",
        "GCV25.CMX,10-29-2025",
        "GCZ25.CMX,12-29-2025",
        "GCG26.CMX,2-26-2026",
        "GCJ26.CMX,4-28-2026",
        "GCM26.CMX,6-26-2026",
        "GCQ26.CMX,8-27-2026",
        "GCV26.CMX,10-29-2026",
        "GCZ26.CMX,12-29-2026",
        "GCM27.CMX,6-28-2027",
        "GCZ27.CMX,12-29-2027",
        "GCM28.CMX,6-26-2028",
        "GCZ28.CMX,12-27-2028"
    };

    /**
     * Silver rows on the F, H, K, N, U and Z months for two years, then only N and Z, from SIF25
     * to SIZ28.
     */
    public static final String[] silverMonthlyContracts = {
        "SIF25.CMX,1-29-2025",
        "SIH25.CMX,3-27-2025",
        "SIK25.CMX,5-28-2025",
        "SIN25.CMX,7-29-2025",
        "SIU25.CMX,9-26-2025",
        "SIZ25.CMX,12-29-2025",
        "SIF26.CMX,1-29-2026",
        "SIH26.CMX,3-27-2026",
        "SIK26.CMX,5-28-2026",
        "SIN26.CMX,7-29-2026",
        "SIU26.CMX,9-26-2026",
        "SIZ26.CMX,12-29-2026",
        "SIN27.CMX,7-28-2027",
        "SIZ27.CMX,12-29-2027",
        "SIN28.CMX,7-27-2028",
        "SIZ28.CMX,12-27-2028"
    };

    /**
     * Contract tables indexed like commodities: entry i is the table for commodities[i], so
     * crudeOilContracts sits at 0 and goldContracts at 7, matching where commodities lists CL and
     * GC. A new market has to go into both arrays at the same position, or every later index
     * points at the wrong market's contracts.
     */
    public static final String[][] contractsByCommodity = {
        crudeOilContracts,
        heatingOilContracts,
        naturalGasContracts,
        rbobGasolineContracts,
        ethanolContracts,
        brentCrudeContracts,
        copperContracts, goldContracts, palladiumContracts, platinumContracts, silverContracts,
        cornContracts, oatsContracts, roughRiceContracts, soybeanContracts, soybeanMealContracts, soybeanOilContracts, wheatContracts,
        feederCattleContracts, leanHogContracts, liveCattleContracts, milkContracts,
        cocoaContracts, coffeeContracts, cottonContracts, lumberContracts, orangeJuiceContracts, sugarContracts,
        eminiSp500Contracts, eminiDowContracts, eminiNasdaqContracts, russell2000Contracts, treasuryBondContracts,
        fiveYearNoteContracts, tenYearNoteContracts, bitcoinContracts
    };

    /**
     * Returns the root of a symbol by its length alone, assuming that a month letter, two year
     * digits, a dot and three suffix letters follow the root. Eight characters give a one-letter
     * root, nine give two and ten give three, so CLV25.NYM yields CL and LBRX25.CME yields LBR.
     * Null input, or any other trimmed length, yields an empty string; the text itself is never
     * checked for a dot.
     */
    public static String symbolPrefix(String str) {
        String s = "";
        if (str == null) {
            return "";
        }
        // Without the trim, surrounding spaces would push the length out of the 8 to 10 range and
        // the result would be empty.
        str = str.trim();
        if (str.length() == 8) {
            s = str.substring(0, 1);
        }
        if (str.length() == 9) {
            s = str.substring(0, 2);
        }
        if (str.length() == 10) {
            s = str.substring(0, 3);
        }
        return s;
    }

    /**
     * Maps the first sep-separated field of each entry to its third, dropping the second; for
     * commodities with a comma separator this maps CL to USD/barrel. sep is a regular expression,
     * as String.split treats it. An entry that splits into exactly two fields makes di[2] throw
     * ArrayIndexOutOfBoundsException, so every entry with more than one field needs at least
     * three. When first fields repeat, the later entry wins.
     */
    public static HashMap buildLookup(String[] data, String sep) {
        // A raw HashMap holds Object keys and values, so callers cast what they read from it.
        HashMap map = new HashMap();
        // Empty data gives an empty map; a null entry throws NullPointerException at the split.
        for (int i = 0; i < data.length; i++) {
            String[] di = data[i].split(sep);

            //Skip entries that hold only a prefix
            if (di.length != 1) {
                // di[2] keeps any trailing spaces from the entry, as the milk unit shows.
                map.put(di[0], di[2]);
            }
        }
        return map;
    }

    // Turns the month code and year in front of the exchange suffix into "<month> 20yy"
    public static final String formatContractLabel(String sc, HashMap monthCodeMap) {
        // Works on a three-character slice (the month letter plus two year digits) and a map from
        // month letter to month name. For CLV25.NYM the slice is V25, and the V is replaced by the
        // mapped name followed by a space and 20, leaving the two year digits after it. Null
        // input, or a trimmed length other than 8, 9 or 10, gives an empty string.
        String month = "";

        if (sc == null) {
            return "";
        }
        sc = sc.trim();
        // All three length branches take the same slice; they only decide which lengths are
        // accepted. indexOf finds the first dot, which must sit at index 3 or later, or substring
        // throws StringIndexOutOfBoundsException.
        if (sc.length() == 8) {
            month = sc.substring(sc.indexOf(".") - 3, sc.indexOf("."));
        }
        if (sc.length() == 9) {
            month = sc.substring(sc.indexOf(".") - 3, sc.indexOf("."));
        }
        if (sc.length() == 10) {
            month = sc.substring(sc.indexOf(".") - 3, sc.indexOf("."));
        }

        // month is still empty here only when the length check failed.
        if ("".equals(month)) {
            return "";
        }

        // The first character is the month letter. replace swaps every copy of it, but the rest of
        // the slice is digits, so only the leading letter changes. If the letter is missing from
        // the map, get returns null and the concatenation renders it as the text null.
        String key = month.substring(0, 1);
        month = month.replace(key, (String) monthCodeMap.get(key) + " 20");

        return month;
    }

    /**
     * Scans commodities in order, comparing the name field without regard to case, so gold and
     * GOLD both give 7, the position of goldContracts in contractsByCommodity. The loop has no
     * break and keeps the last match, which is the only match because the names are distinct. An
     * unknown name gives -1, which callers must check before indexing; a null name throws
     * NullPointerException.
     */
    public static final int indexOfCommodity(String commodityName) {
        int index = -1;

        for (int i = 0; i < commodities.length; i++) {
            // Field 1 of each entry is the display name, for example Crude Oil for the first
            // entry.
            String commodityLabel = commodities[i].split(",")[1];
            if (commodityName.equalsIgnoreCase(commodityLabel)) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Returns a new array of display names in commodities order, so names[i] pairs with
     * contractsByCommodity[i] and with the index that indexOfCommodity gives for that name.
     * Writing to the returned array leaves commodities unchanged.
     */
    public static final String[] commodityNames() {
        String[] names = new String[commodities.length];

        for (int i = 0; i < commodities.length; i++) {
            names[i] = commodities[i].split(",")[1];
        }
        return names;
    }

    // Contracts from the first one expiring after today; all of them if none does
    public static String[] upcomingContracts(String[] cs, String token) {
        // Scans cs in order and stops at the first row whose expiry is after now, then copies that
        // row and every later one into a new array; this relies on the rows being sorted by
        // expiry, as the tables are. For crudeOilContracts, if the first row has passed and the
        // second has not, i stops at 1 and the copy starts at CLX25.NYM. token is the regular
        // expression that separates symbol from expiry, a comma for these tables.
        Date today = new Date();
        boolean found = false;
        int i = 0;
        // When parsing, MM and dd still accept the unpadded months and days used in the tables. A
        // parsed expiry is midnight at the start of that day in the default time zone, while today
        // holds the current time, so a contract expiring today already counts as past.
        DateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
        try {
            while ((i < cs.length)) {
                String[] contract = cs[i].split(token);

                // A row with no second field, or with a date that will not parse, throws here; the
                // catch below prints the trace and the method returns null, so callers must handle
                // null as well as an array.
                Date conDt = sdf.parse(contract[1]);
                if (conDt.after(today)) {
                    found = true;
                    break;
                }
                i++;
            }
            // When no row is after today, i has reached cs.length; resetting it to 0 returns the
            // full array instead of an empty one, as happens for expiredContracts.
            if (!found) {
                i = 0;
            }

            // When a future row was found, the length is at least 1; an empty cs skips the loop
            // and yields an empty array. The copy is a new array, but it holds the same string
            // entries as the table.
            String[] futuresYY = new String[cs.length - i];
            System.arraycopy(cs, i, futuresYY, 0, cs.length - i);

            return futuresYY;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
