/*
 * Static lookup data for a market app: index, stock, ETF and fund symbol groups, currency and
 * exchange tables, news, deal and broker feed lists, tool registrations and chart colors, plus one
 * method that rewrites index symbols into another code form. Most tables are String arrays whose
 * entries pack a label and a value into one string, separated by ':' or ';'; group tables put a
 * comma-separated symbol list after the ':', and readers split each entry themselves. The method
 * keeps no state, while the arrays are public and shared by every reader. Several tables are keyed
 * by the same names (countries, tools, sources), so they must be edited together and matched by
 * name, not position.
 */
package com.rentabex;

import android.os.Environment;

import java.util.HashMap;
import java.util.Map;

/**
 * Declared abstract, with only static members and no constructor of its own, so it is not
 * instantiated and every member is reached through the class name. The final modifier on the array
 * fields fixes only the reference: the elements of each public array can still be overwritten by
 * any caller, and such a change is seen by every other reader. A trailing comma inside an array
 * initializer, as in most tables here, is legal Java and adds no element.
 */
public abstract class MarketSources
{
    /**
     * Looks the argument up in a table of index symbols and returns the mapped code, or the
     * argument itself when no mapping exists. For example "^GSPC" returns ".INX", while "AAPL" or
     * "^XEO" come back unchanged. Matching is exact and case-sensitive. A null argument is
     * accepted by HashMap.get, finds no entry and so yields null.
     */
    public static final String toGoogleSymbol(String string)
    {
        // The map is a local variable, so each call builds all 56 entries anew and nothing is
        // shared between calls or threads. No key is put twice, so no entry overwrites another.
        Map<String,String> lExchangeCodeMap = new HashMap<String,String>();
        //World indexes
        lExchangeCodeMap.put("^DJI", ".DJI");
        lExchangeCodeMap.put("^IXIC", ".IXIC");
        // Worked case: toGoogleSymbol("^GSPC") finds this entry and returns ".INX"; a replacement
        // need not keep the caret or share any text with its key.
        lExchangeCodeMap.put("^GSPC", ".INX");
        lExchangeCodeMap.put("^NYA", "INDEXDJX:NYA");
        lExchangeCodeMap.put("^RUT", "INDEXRUSSELL:RUT");            
        lExchangeCodeMap.put("^W5000", "INDEXNASDAQ:W5000");            
        lExchangeCodeMap.put("^VIX", "INDEXCBOE:VIX");            
        // Values come in three shapes: a dot-prefixed code (the first three entries), a
        // PREFIX:CODE pair, or a bare code such as this one and those for ^BVSP and ^STI; code
        // reading the result cannot assume it contains a ':'.
        lExchangeCodeMap.put("^GSPTSE", "OSPTX");
        lExchangeCodeMap.put("^BVSP", "SPBRQBT");
        lExchangeCodeMap.put("^FTSE", "INDEXFTSE:UKX");
        lExchangeCodeMap.put("^GDAXI", "INDEXDB:DAX");
        lExchangeCodeMap.put("^FCHI", "INDEXEURO:PX1");
        lExchangeCodeMap.put("^AEX", "INDEXEURO:AEX");
        lExchangeCodeMap.put("^IBEX", "INDEXBME:IB");
        // This key has no caret and is stored in lower case; because lookup is case-sensitive, a
        // symbol maps only when its spelling and case match the key exactly.
        lExchangeCodeMap.put("ftsemib.mi", "INDEXBIT:FTSEMIB");            
        lExchangeCodeMap.put("^OSEAX", "INDEXNASDAQ:OMXO20PI");
        lExchangeCodeMap.put("^SSMI", "INDEXSWX:SSIP");
        lExchangeCodeMap.put("^OMXSPI", "INDEXNASDAQ:OMXS30");
        lExchangeCodeMap.put("^N225", "INDEXNIKKEI:NI225");
        lExchangeCodeMap.put("^HSI", "INDEXHANGSENG:HSI");
        lExchangeCodeMap.put("^STI", "EWS");
        lExchangeCodeMap.put("^KS11", "KRX:KOSPI");
        lExchangeCodeMap.put("^TWII", "TPE:TAIEX");
        lExchangeCodeMap.put("^BSESN", "INDEXBOM:SENSEX");
        lExchangeCodeMap.put("^AORD", "INDEXASX:XAT");
        // ^AORD and ^AXJO map to the same value, so the conversion is not one-to-one and a
        // converted code cannot always be turned back into the symbol it came from.
        lExchangeCodeMap.put("^AXJO", "INDEXASX:XAT");
        lExchangeCodeMap.put("^TA100", "INDEXNASDAQ:NQIL");

        // Every symbol in the Index entry of symbolGroups has a mapping in this map; ^XAX, which
        // that entry uses, is first matched here.
        lExchangeCodeMap.put("^XAX", "INDEXNYSEGIS:XAX");
        lExchangeCodeMap.put("^ATX", "INDEXVIE:ATX");
        lExchangeCodeMap.put("^BFX", "INDEXEURO:BEL20");
        // Like ftsemib.mi above, this key carries no caret and ends in a market suffix, and it
        // only matches when passed exactly as written, upper case included.
        lExchangeCodeMap.put("OMXC20.CO", "INDEXNASDAQ:OMXC20");
        lExchangeCodeMap.put("^NIN", "INDEXDJX:NIN");
        lExchangeCodeMap.put("^NTM", "INDEXDJX:NTM");
        lExchangeCodeMap.put("^NUS", "INDEXDJX:NUS");
        lExchangeCodeMap.put("^NWL", "INDEXDJX:NWL");
        lExchangeCodeMap.put("^NYE", "INDEXDJX:NYE");
        lExchangeCodeMap.put("^NYK", "INDEXDJX:NYK");
        lExchangeCodeMap.put("^NYP", "INDEXDJX:NYP");
        lExchangeCodeMap.put("^IXBK", "INDEXNASDAQ:BANK");
        lExchangeCodeMap.put("^NBI", "INDEXNASDAQ:NBI");
        lExchangeCodeMap.put("^IXK", "INDEXNASDAQ:IXK");
        lExchangeCodeMap.put("^IXF", "INDEXNASDAQ:IXF");
        lExchangeCodeMap.put("^IXIS", "INDEXNASDAQ:IXIS");
        lExchangeCodeMap.put("^IXFN", "INDEXNASDAQ:IXFN");
        lExchangeCodeMap.put("^IXTR", "INDEXNASDAQ:IXTR");
        lExchangeCodeMap.put("^NDX", "INDEXNASDAQ:NDX");
        lExchangeCodeMap.put("^OEX", "INDEXSP:SP100");
        lExchangeCodeMap.put("^MID", "INDEXNYSEGIS:MID");
        lExchangeCodeMap.put("^SPSUPX", "INDEXSP:SP1500");
        lExchangeCodeMap.put("^SML", "INDEXSP:SP600");
        lExchangeCodeMap.put("^IIX", "INDEXNYSEGIS:IIX");
        lExchangeCodeMap.put("^PSE", "INDEXDJX:PSE");
        lExchangeCodeMap.put("^NWX", "INDEXNYSEGIS:NWX");
        lExchangeCodeMap.put("^XMI", "INDEXNYSEGIS:XMI");
        lExchangeCodeMap.put("^RUI", "INDEXRUSSELL:RUI");
        lExchangeCodeMap.put("^RUA", "INDEXRUSSELL:RUA");
        
        // get returns null for a missing key and for a null argument, so the null test covers
        // both; only a non-null, non-empty value replaces the input.
        String replace = lExchangeCodeMap.get(string); 
        if(replace != null && !"".equals(replace))
            return replace;
        // Misses fall through here, so ordinary tickers such as "IBM" and suffixed ones such as
        // "VOD.L" are returned exactly as passed in.
        return string;
    }

    /**
     * Eight European country names, in the same order as the UK-to-Switzerland run of
     * exchangeSuffixes. Each also appears in exchangeCodes with a non-empty code, so a name from
     * here can be looked up in either table by matching the text before ':'.
     */
    public static final String[] countries;
    static {countries = new String[] {
        "UK", "Germany", "France", "Belgium", "Netherlands", "Spain", "Italy", "Switzerland",
    };}
    
    /**
     * Resolved once during class initialization by asking Environment for the external storage
     * directory and appending a fixed file name. Being static final, it does not follow later
     * changes of the storage location, and the lookup happens the first time any static member of
     * this class is used, even by code that never reads this path.
     */
    public static final String readingListPath = Environment.getExternalStorageDirectory().getPath()+"/rentabex_readinglist";
    /**
     * Entries are "Country:.SUFFIX" with the dot kept in the suffix: "UK:.L" splits into {"UK",
     * ".L"} and matches symbols such as VOD.L in stockGroups. The US entry has no ':' at all, so
     * split(":") yields a one-element array; check the length before reading index 1. Seventeen
     * countries are listed, the eight of countries among them.
     */
    public static final String[] exchangeSuffixes;
    static {exchangeSuffixes=new String[] {
        "US",
        "Canada:.TO",
        "UK:.L",
        "Germany:.DE",
        "France:.PA",
        "Belgium:.BR",
        "Netherlands:.AS",
        "Spain:.MC",
        "Italy:.MI",
        "Switzerland:.VX",
        "Australia:.AX",
        "New Zealand:.NZ",
        "Hong Kong:.HK",
        "India:.NS",
        "Singapore:.SI",
        "South Korea:.KS",
        "Brazil:.SA"
    };}

    /**
     * Each entry is "Display name:symbol"; names contain '&', '/' and spaces but no ':', so one
     * split on ':' gives exactly two parts. The symbols are in caret form and can be passed to
     * toGoogleSymbol; ^XEO and 000001.SS have no mapping there and come back unchanged.
     */
    public static final String[] indexSymbols;
    public static final String[] indexGroups;
    static {
        indexSymbols=new String[]{
            "DOW:^DJI",
            "NASDAQ:^IXIC",
            "S&P 500:^GSPC",
            "NYSE:^NYA",
            "Russell 2000:^RUT",
            "Wilshire 5000:^W5000",
            "S&P 100 INDEX:^XEO",
            "Toronto S&P/TSX:^GSPTSE",
            "Brazil IBOVESPA:^BVSP",
            "Netherlands AEX:^AEX",
            "BEL-20:^BFX",
            "UK FTSE 100:^FTSE",
            "Germany DAX 30:^GDAXI",
            "France CAC 40:^FCHI",
            "OSE All Share:^OSEAX",
            "Swiss Market:^SSMI",
            "Stockholm General:^OMXSPI",
            "Japan NIKKEI 225:^N225",
            "HongKong HANG SENG:^HSI",
            "China Shanghai SSE:000001.SS",
            "Singapore Straits Times:^STI",
            "Seoul Composite:^KS11",
            "Taiwan Weighted:^TWII",
            "India BSE SENSEX:^BSESN",
            "Australia All Ordinaries:^AORD",
        };
        // Each entry is "Group name:sym,sym,...": split once on ':' for the name, then on ',' for
        // the symbols. A symbol may sit in several groups (^FTSE is in both the world and Europe
        // lists), and some, such as ^NZ50 or ^JKSE, have no toGoogleSymbol mapping.
        indexGroups=new String[]{
            "Major World Indices:^DJI,^GSPC,^NYA,^VIX,^GSPTSE,^FTSE,^GDAXI,^FCHI,^N225,^HSI,^STI,^KS11,^TWII,^AORD",
            "Europe Indices:^AEX,^ATX,^BFX,^FCHI,^GDAXI,^FTSE,FTSEMIB.MI,^IETP,OMXC20.CO,^OMXSPI,^OSEAX,^SSMI",
            "Asia/Pacific:^HSI,^N225,^STI,^KS11,^TWII,^AORD,^NZ50,^JKSE,^KLSE",
        };
    }
    public static final String[] stockGroups;
    static {
        // Same "Group name:sym,sym,..." layout as indexGroups. Every group after the first four
        // ends its name with a parenthesized tag such as (CAD) or (p), and its symbols carry the
        // suffix that exchangeSuffixes lists for that country, e.g. .TO, .DE, .HK. Symbols may
        // contain '-' (BRK-B, ATD-B.TO) or leading zeros (0001.HK), so keep them as text. The Dow
        // 30 list here is identical to the one in symbolGroups.
        stockGroups=new String[]{
                "Dow 30:AAPL,AMGN,AXP,BA,CAT,CRM,CVX,CSCO,DIS,DOW,GS,HD,HON,INTC,IBM,JNJ,JPM,MCD,MMM,MRK,MSFT,NKE,KO,PG,TRV,UNH,V,VZ,WBA,WMT",
                "Most Widely Held:T,AAPL,BAC,CSCO,C,DIS,XOM,GE,HPQ,INTC,IBM,JPM,JNJ,MSFT,ORCL,PFE,PG,VZ,WMT",
                "S&P 100 Company A-H:AAPL,ABBV,ABT,ACN,AIG,ALL,AMGN,AMZN,APA,APC,AXP,BA,BAC,BAX,BIIB,BK,BLK,BMY,BRK-B,C,CAT,CL,CMCSA,COF,COP,COST,CSCO,CVS,CVX,DIS,DOW,DVN,EBAY,EMC,EMR,EXC,F,FB,FCX,FDX,FOXA,GD,GE,GILD,GM,GOOGL,GS,HAL,HD,HON",
                "S&P 100 Company I-Z:IBM,INTC,JNJ,JPM,KO,LLY,LMT,LOW,MA,MCD,MDLZ,MDT,MET,MMM,MO,MON,MRK,MS,MSFT,NKE,NOV,NSC,ORCL,OXY,PEP,PFE,PG,PM,QCOM,RTN,SBUX,SLB,SO,SPG,T,TGT,TWX,TXN,UNH,UNP,UPS,USB,UTX,V,VZ,WBA,WFC,WMT,XOM",
                "Canada Top 50 (CAD):AEM.TO,AGU.TO,ATD-B.TO,ARX.TO,BMO.TO,BNS.TO,ABX.TO,BCE.TO,BB.TO,BBD-B.TO,BAM-A.TO,CCO.TO,CM.TO,CNR.TO,CNQ.TO,COS.TO,CP.TO,CTC-A.TO,CVE.TO,GIB-A.TO,CSU.TO,CPG.TO,DOL.TO,ELD.TO,ENB.TO,ECA.TO,FM.TO,FTS.TO,FNV.TO,WN.TO,GIL.TO,G.TO,HSE.TO,IMO.TO,IPL.TO,K.TO,L.TO,MG.TO,MFC.TO,MRU.TO,NA.TO,PPL.TO,POT.TO,POW.TO,QSR.TO,RCI-B.TO,RY.TO,SAP.TO,SJR-B.TO,SLW.TO,SNC.TO,SLF.TO,SU.TO,TCK-B.TO,T.TO,TRI.TO,TD.TO,TRP.TO,VRX.TO,YRI.TO",
                "UK FTSE 100 A-J (p):AAL.L,ABF.L,ADM.L,ADN.L,AHT.L,ANTO.L,ARM.L,AV.L,AZN.L,BA.L,BAB.L,BARC.L,BATS.L,BDEV.L,BG.L,BKG.L,BLND.L,BLT.L,BNZL.L,BP.L,BRBY.L,BT-A.L,CCH.L,CCL.L,CNA.L,CPG.L,CPI.L,CRH.L,DC.L,DCC.L,DGE.L,DLG.L,EXPN.L,EZJ.L,FRES.L,GKN.L,GLEN.L,GSK.L,HIK.L,HL.L,HMSO.L,HSBA.L,IAG.L,IHG.L,III.L,IMT.L,INTU.L,ISAT.L,ITRK.L,ITV.L",
                "UK FTSE 100 K-M (p):KGF.L,LAND.L,LGEN.L,LLOY.L,LSE.L,MERL.L,MKS.L,MNDI.L,NG.L,NXT.L,OML.L,PFG.L,PRU.L,PSN.L,PSON.L,RB.L,RBS.L,RDSA.L,RDSB.L,REL.L,RIO.L,RMG.L,RR.L,RRS.L,RSA.L,SAB.L,SBRY.L,SDR.L,SET1.L,SGE.L,SHP.L,SKY.L,SL.L,SMIN.L,SN.L,SPD.L,SSE.L,STAN.L,STJ.L,SVT.L,TPK.L,TSCO.L,TUI.L,TW.L,ULVR.L,UU.L,VOD.L,WOS.L,WPG.L,WPP.L",
                "France CAC 40 (EUR):AC.PA,ACA.PA,AI.PA,AIR.PA,ALO.PA,BN.PA,BNP.PA,CA.PA,CAP.PA,CS.PA,DG.PA,EI.PA,EN.PA,ENGI.PA,FP.PA,FR.PA,GLE.PA,KER.PA,LHN.PA,LI.PA,LR.PA,MC.PA,ML.PA,MT.PA,NOKIA.PA,OR.PA,ORA.PA,PUB.PA,RI.PA,RNO.PA,SAF.PA,SAN.PA,SGO.PA,SOLB.PA,SU.PA,TEC.PA,UG.PA,UL.PA,VIE.PA,VIV.PA",
                "Germany DAX 30 (EUR):ADS.DE,ALV.DE,BAS.DE,BAYN.DE,BEI.DE,BMW.DE,CBK.DE,CON.DE,DAI.DE,DB1.DE,DBK.DE,DPW.DE,DTE.DE,EOAN.DE,FME.DE,FRE.DE,HEI.DE,HEN3.DE,IFX.DE,LHA.DE,LIN.DE,MRK.DE,MUV2.DE,RWE.DE,SAP.DE,SDF.DE,SIE.DE,TKA.DE,VNA.DE,VOW3.DE",
                "Belgium BEL-20 (EUR):ABI.BR,ACKB.BR,AGS.BR,BEFB.BR,BEKB.BR,BPOST.BR,COFB.BR,COLR.BR,DELB.BR,DIE.BR,DL.BR,ELI.BR,ENGI.BR,GBLB.BR,KBC.BR,PROX.BR,SOLB.BR,TNET.BR,UCB.BR,UMI.BR",
                "Netherlands AEX 25 (EUR):AALB.AS,AGN.AS,AH.AS,AKZA.AS,ASML.AS,ATC.AS,BOKA.AS,DL.AS,DSM.AS,GTO.AS,HEIA.AS,INGA.AS,KPN.AS,MT.AS,NN.AS,OCI.AS,PHIA.AS,RAND.AS,RDSA.AS,REN.AS,TNTE.AS,UL.AS,UNA.AS,VPK.AS,WKL.AS",
                "Italy S&P Mib (EUR):A2A.MI,ANIM.MI,ATL.MI,AZM.MI,BMED.MI,BMPS.MI,BP.MI,BPE.MI,BZU.MI,CNHI.MI,CPR.MI,EGPW.MI,ENEL.MI,ENI.MI,EXO.MI,FCA.MI,FNC.MI,G.MI,ISP.MI,IT.MI,LUX.MI,MB.MI,MONC.MI,MS.MI,PMI.MI,PRY.MI,PST.MI,RACE.MI,SFER.MI,SPM.MI,SPMAXA.MI,SRG.MI,STM.MI,TEN.MI,TIT.MI,TOD.MI,TRN.MI,UBI.MI,UCG.MI,UNI.MI,US.MI,YNAP.MI",
                "Swiss Market (CHF):ABBN.VX,ADEN.VX,ATLN.VX,BAER.VX,CFR.VX,CSGN.VX,GEBN.VX,GIVN.VX,LHN.VX,NESN.VX,NOVN.VX,RIGN.VX,ROG.VX,SCMN.VX,SGSN.VX,SREN.VX,SYNN.VX,UBSG.VX,UHR.VX,ZURN.VX",
                "Brazil IBOVESPA (BRL):ABEV3.SA,BBAS3.SA,BBDC3.SA,BBDC4.SA,BBSE3.SA,BRAP4.SA,BRFS3.SA,BRKM5.SA,BRML3.SA,BRPR3.SA,BVMF3.SA,CCRO3.SA,CESP6.SA,CIEL3.SA,CMIG4.SA,CPFE3.SA,CPLE6.SA,CSAN3.SA,CSNA3.SA,CTIP3.SA,CYRE3.SA,ECOR3.SA,ELET3.SA,EMBR3.SA,ENBR3.SA,EQTL3.SA,ESTC3.SA,FIBR3.SA,GGBR4.SA,GOAU4.SA,GOLL4.SA,HGTX3.SA,HYPE3.SA,ITSA4.SA,ITUB4.SA,JBSS3.SA,KLBN11.SA,KROT3.SA,LAME4.SA,LREN3.SA,MRFG3.SA,MRVE3.SA,MULT3.SA,NATU3.SA,OIBR4.SA,PCAR4.SA,PETR3.SA,PETR4.SA,QUAL3.SA,RADL3.SA,RENT3.SA,RUMO3.SA,SANB11.SA,SBSP3.SA,SMLE3.SA,SUZB5.SA,TBLE3.SA,TIMP3.SA,UGPA3.SA,USIM5.SA,VALE3.SA,VALE5.SA,VIVT4.SA",
                "Hong Kong HANG SENG (HKD):0001.HK,0002.HK,0003.HK,0004.HK,0005.HK,0006.HK,0011.HK,0012.HK,0016.HK,0017.HK,0019.HK,0023.HK,0027.HK,0066.HK,0083.HK,0101.HK,0135.HK,0144.HK,0151.HK,0267.HK,0291.HK,0293.HK,0322.HK,0386.HK,0388.HK,0494.HK,0688.HK,0700.HK,0762.HK,0823.HK,0836.HK,0857.HK,0883.HK,0939.HK,0941.HK,0992.HK,1044.HK,1088.HK,1109.HK,1113.HK,1299.HK,1398.HK,1880.HK,1928.HK,2318.HK,2319.HK,2388.HK,2628.HK,3328.HK,3988.HK",
                "Singapore STRAITS TIMES (SGD):A17U.SI,BN4.SI,BS6.SI,C07.SI,C09.SI,C31.SI,C38U.SI,C52.SI,C6L.SI,CC3.SI,D05.SI,E5H.SI,F34.SI,G13.SI,H78.SI,MC0.SI,N21.SI,NS8U.SI,O39.SI,S51.SI,S58.SI,S59.SI,S63.SI,S68.SI,T39.SI,U11.SI,U14.SI,U96.SI,Y92.SI,Z74.SI",
                "Australia S&P ASX 50 (AUD):AGL.AX,AIO.AX,AMC.AX,AMP.AX,ANZ.AX,APA.AX,ASX.AX,AZJ.AX,BHP.AX,BXB.AX,CBA.AX,CCL.AX,CPU.AX,CSL.AX,CTX.AX,CWN.AX,DXS.AX,GMG.AX,GPT.AX,IAG.AX,IPL.AX,JHX.AX,LLC.AX,MGR.AX,MPL.AX,MQG.AX,NAB.AX,NCM.AX,ORG.AX,ORI.AX,OSH.AX,QBE.AX,RHC.AX,RIO.AX,S32.AX,SCG.AX,SEK.AX,SGP.AX,SHL.AX,STO.AX,SUN.AX,SYD.AX,TCL.AX,TLS.AX,VCX.AX,WBC.AX,WES.AX,WFD.AX,WOW.AX,WPL.AX",
                "New Zealand NZX 50 (NZD):AIA.NZ,AIR.NZ,ANZ.NZ,ARG.NZ,ATM.NZ,CEN.NZ,CNU.NZ,COA.NZ,DIL.NZ,EBO.NZ,FBU.NZ,FPH.NZ,FRE.NZ,FSF.NZ,GMT.NZ,GNE.NZ,HBL.NZ,IFT.NZ,KMD.NZ,KPG.NZ,MEL.NZ,MET.NZ,MFT.NZ,MPG.NZ,MRP.NZ,NPX.NZ,NZX.NZ,OHE.NZ,PCT.NZ,PEB.NZ,PFI.NZ,POT.NZ,RBD.NZ,RYM.NZ,SKC.NZ,SKL.NZ,SKT.NZ,SPK.NZ,STR.NZ,STU.NZ,SUM.NZ,TME.NZ,TPW.NZ,TWR.NZ,VCT.NZ,VHP.NZ,WBC.NZ,WHS.NZ,XRO.NZ,ZEL.NZ",
        };
    }
    /**
     * Group layout as stockGroups, without exchange suffixes. Sixteen groups: one broad list,
     * eleven sector groups of five symbols each, then four themed lists. A symbol can belong to
     * several groups, e.g. GLD and UNG each appear twice, so per-symbol data should be keyed by
     * symbol rather than by group.
     */
    public static final String[] etfGroups = {
        "Largest ETF:SPY,EFA,EEM,GLD,IVV,QQQ,TIP,AGG,LQD,IWF,VTI,IWM,SHY,DIA,IWD,FXI,VWO,MDY,IVW,EWZ",
        
        "Consumer Discretionary:RTH,XLY,XRT,IYC,VCR",
        "Consumer Staples:XLP,VDC,IYK,KXI,PBJ",
        "Energy:XLE,OIH,IGE,UNG,IYE",
        "Financial Services:XLF,KRE,PGF,KBE,IYF",
        "Healthcare:XLV,IBB,IYH,PPH,VHT",
        "Industrial:XLI,IYJ,VIS,ITA,PPA",
        "Materials:GDX,XLB,IYM,XME,VAW",
        "Real Estate:IYR,VNQ,ICF,RWR,RWX",
        "Technology:XLK,BBH,IYW,SMH,IXN",
        "Telecommunicatios:IYZ,VGT,IXP,VOX,TTH",
        "Utilities:XLU,PHO,IDU,VPU,JXI",
        
        "Commodity:GLD,USO,SLV,IAU,DBC,DBA,UNG,GSG,DGP,USL,DBP,DBO,DGL,DBS,DBB,DBE,UGA,DAG",
        "Currency:FXE,FXY,FXF,UUP,FXA,FXC,DBV,UDN,FXB,CYB,BZF,FXS,CNY,ICN,EU,INR",
        "Dividend:DVY,VIG,SDY,DWM,DLN,VYM,PID,DOO,DTN,FVD,DHS,DIM,PFM,DTD,DOL,DES,PEY,DFJ,DON",
        "Leveraged:SSO,TBT,SDS,UYG,SRS,QLD,SKF,DIG,DDM,SH,QID,FAS,UCO,DXD,TWM,PST,UYM,UWM,DOG",
};
    
    /**
     * Group layout as etfGroups, holding fund symbols. Groups differ in length (Technology lists
     * nine, most list twenty) and a symbol can appear in several groups, e.g. ABNDX in both the
     * Largest and Bond lists.
     */
    public static final String[] fundGroups = {
            "Largest Fund:ABALX,ABNDX,CAIBX,CWGIX,AEPGX,ANCFX,AGTHX,AMECX,AIVSX,ANWPX,AWSHX,DODFX,DODGX,FCNTX,FDIVX,FDGRX,FKINX,PTRAX,PTTRX,VFIAX",
        "International Fund:CWIAX,CWGIX,CWGBX,CWGCX,CWGFX,RWICX,RWIEX,RWIFX,ANWPX,RNPFX,NEWFX,SMCWX,SNEMX,DFCEX,DFEMX,DFEVX,FEMKX,FIEUX,FLATX,FSEAX",
        "Bond Fund:ANAGX,BGNMX,BEGBX,TWTIX,AHITX,ABNDX,BFABX,BFACX,BFAFX,CWBFX,WBFFX,AMHIX,AIBAX,LTEBX,ASBAX,AFTEX,AMUSX,MPBFX,MPNIX,SNDPX",
        "Large Blend:VSTIX,CHTRX,BEQGX,ANCFX,AFICX,AFIFX,RFNFX,MPLCX,CGMFX,NINDX,DFEOX,DFLCX,BTIIX,SCDGX,NYVTX,NYVCX,DNVYX,DGAGX,PEOPX,FMIHX",
        "Large Growth:CSTGX,SMMIX,TWCGX,TWCIX,TWCUX,AMCPX,AMPFX,CGFAX,AGTHX,AGRBX,GFACX,GFAFX,RGABX,RGACX,RGAEX,RGAFX,ANEFX,BLUEX,CVGRX,CVGCX",
        "Large Value:CABDX,PNEAX,NFJEX,AADEX,AAGPX,TWEIX,BIGRX,AMRMX,AIVSX,AICBX,AICCX,RICFX,AWSHX,WSHBX,WSHCX,WSHFX,MDBAX,MABAX,MDDVX,MADVX",
        "Mid-Cap Blend:VMIDX,CRIMX,CRMMX,NMPAX,DFQTX,PESPX,FLVCX,FLPSX,FLPKX,FSEMX,GABAX,QVSCX,RSVAX,RYPRX,VEXMX,VEXAX,VIEIX,VEMSX,VIMSX,VIMAX",
        "Mid-Cap Growth:TWHIX,TWCVX,ARTMX,BARAX,BPTRX,BRWIX,LACAX,ACRNX,KAUAX,KAUFX,FMCAX,FDEGX,FMCSX,FMILX,FRSGX,HIMCX,HFMCX,JAENX,JORNX,MERDX",
        "Mid-Cap Value:VMCVX,ABASX,PQNAX,PQNBX,PQNCX,ACMVX,ARTQX,OVEIX,CMVIX,BMCAX,CMAFX,CMUAX,CMUCX,CMVRX,NAMAX,DEFIX,FPPTX,FSMVX,FDVLX,FVLKX",
        "Muni National Interm:TWTIX,LTEBX,AFTEX,MPNIX,SNDPX,SETMX,ELFTX,FLTMX,VSITX,HLTAX,TXRSX,NOITX,NUVBX,USATX,VWAHX,VWALX,VWITX,VWIUX",
        "Muni National Long:COLTX,SMLAX,SCMBX,DRTAX,EANAX,ECHMX,FHIGX,FTABX,FKTIX,FTFIX,SHMMX,PTAEX,INHYX,PRTAX,AAMBX,USTEX,VWLTX,VWLUX",
        "Small-Cap Blend:DFSCX,DFSTX,FSLCX,KSCVX,LRSCX,NBGIX,NBGNX,NBGEX,OPMSX,RYLPX,PENNX,OTCFX,PRSVX,NAESX,VSMAX,VSCIX,VSISX,VTMSX,SSMVX",
        "Small-Cap Growth:GTSAX,GTSVX,GTSIX,ALSAX,ALSRX,QUASX,ANOAX,ANOIX,TWNOX,ARTSX,MPSSX,BGRFX,BSCFX,PSGIX,CSGEX,MDSWX,BCSIX,BUFSX,CSMCX",
        "Small-Cap Value:VSSVX,VCSVX,PCVAX,PVADX,PCVCX,PNVDX,PSVIX,AASVX,AVFIX,AVPAX,ACSCX,ACVIX,ASVIX,ARTVX,ARSIX,ARSVX,ARIMX,CSMIX,CSCZX,COVAX",
        "Communications:TISHX,FTEBX,FTICX,FLICX,FDMAX,FDMBX,FDMCX,FDMIX,FDMTX,FTUAX,FTUBX,FTUCX,FTUIX,FTUTX,FSDCX,FBMPX,FSTCX,FWRLX,GTCAX,GABTX",
        "Financial:IFSAX,IFSBX,IFSCX,FSFSX,IFSYX,GLFAX,GLFBX,GLFCX,GFISX,GLFIX,GLFRX,ADFSX,ANEIX,MAFNX,MDFNX,MBFNX,MCFNX",
        "Health:VCHSX,GGHCX,GTHBX,GTHCX,GTHIX,GGHYX,GMSCX,GLSIX,AHSAX,AHSBX,AHSCX,RAGHX,RBGHX,RCGHX,DGHCX",
        "Natural Resources:IENAX,IENBX,IEFCX,IENIX,FSTEX,IENYX,GGNAX,GENBX,GGNCX,GGNIX,GGNSX,GGNRX,AECOX,AECCX,AECDX,AECIX,AECPX,ARMAX,ARMCX,ARMDX",
        "Precious Metals:IGDAX,IGDBX,IGDCX,FGLDX,IGDYX,ACGGX,AGYCX,AGGNX,BGEIX,AGGWX,SGDAX,SGDBX,SGDCX,SGDIX,SCGDX,EKWAX,EKWBX,EKWCX,EKWYX",
        "Real Estate:VGREX,IARAX,AARBX,IARCX,IARIX,REINX,IARRX,IARYX,ASRAX,SARBX,ASRCX,ASRIX,ASRYX,AEMEX,AIFRX,AIGYX,EUEYX,AREEX",
        "Technology:VCSTX,ITYAX,ITYBX,ITHCX,FTPIX,FTCHX,ITYYX,RAGTX,DGTAX",
        "Utilities:IAUTX,IBUTX,IUTCX,FSIUX,FSTUX,IAUYX,AUIAX,AUIYX,AUIBX,AUICX,AUIIX,AUIKX,AUIRX,BULIX"
    };

    public static final String[] currencyNames;
    static {
        // Twenty-two display strings of the form "Name (CODE)"; the three-letter code sits between
        // the last '(' and the closing ')'. Every code here also appears in currencyCodes, but
        // names are written differently there ("Indian rupee" here, "Indian Rupee" there), so
        // match the two tables on the code, not the name.
        currencyNames = new String[] {
            "US Dollar (USD)",
            "Australian Dollar (AUD)",
            "Brazilian Real (BRL)",
            "British Pound (GBP)",
            "Canadian Dollar (CAD)",
            "Chinese Yuan (CNY)",
            "Euro (EUR)",
            "Hong Kong Dollar (HKD)",
            "Indian rupee (INR)",
            "Israeli Shekel (ILS)",
            "Korean Won (KRW)",
            "Japanese Yen (JPY)",
            "Mexican Peso (MXN)",
            "New Zealand Dollar (NZD)",
            "Norwegian Krone (NOK)",
            "Philippine (PHP)",
            "Russian Rouble (RUB)",
            "Singapore Dollar (SGD)",
            "South African Rand (ZAR)",
            "Swedish Krona (SEK)",
            "Swiss Franc (CHF)",
            "Taiwan Dollar (TWD)",
    };
    }
           
    /**
     * Eleven source names; each has a matching "Title;URL" feed table declared below, but the
     * tables are declared in a different order, so pick the table by name, not by position. This
     * field is not final, so the whole array can be replaced as well as edited.
     */
    public static String[] newsSources = new String[] {
        "Yahoo",
        "Google",
        "CNN",
        "Wall Street Journal",
        "New York Times",
        "Market Watch",
        "Barrons",
        "FOX Business",
        "Financial Times",
        "Reuters",
        "Reuters UK"
    };
    /**
     * Every feed table uses "Title;URL": ';' separates the parts because ':' already occurs inside
     * each URL after the scheme, so splitting on ':' would cut the address. Titles contain no ';'
     * and these URLs contain '&' and '=' but no ';', so split(";") gives exactly two parts; the
     * escaped video table further down is the exception.
     */
    public static final String[] googleNewsFeeds = new String[]{
        "Business News;https://news.google.com/news?pz=1&cf=all&ned=us&hl=en&topic=b&output=rss",
        "US Equity Markets;https://news.google.com/news?pz=1&cf=all&ned=us&hl=en&csid=14e2567d1ceb548d&output=rss",
        "Global Trade;https://news.google.com/news?output=rss&pz=1&cf=all&ned=us&hl=en&csid=08e227de2dd99c70",
        "Personal Finance;https://news.google.com/news?pz=1&cf=all&ned=us&hl=en&csid=2ea7705d850dc6d5&output=rss",
        "US Economics;https://news.google.com/news?pz=1&cf=all&ned=us&hl=en&csid=744e50ef42e81df8&output=rss",
        "Economy - World;https://news.google.com/news?pz=1&cf=all&ned=us&hl=en&csid=befb3df79f8195d5&output=rss",
        "Currency Markets;https://news.google.com/news?pz=1&cf=all&ned=us&hl=en&csid=355fa04b7268c298&output=rss",
    };
    /**
     * Titles are not unique across tables: "Most Popular" appears here and in the next table, and
     * "Top Stories" in three tables, so a title alone does not identify a feed.
     */
    public static final String[] yahooNewsFeeds = {
            "Top Stories;http://rss.news.yahoo.com/rss/business",
            "Stock Markets;http://rss.news.yahoo.com/rss/stocks",
            "US Economy;http://rss.news.yahoo.com/rss/economy",
            "European Business & Economy;http://rss.news.yahoo.com/rss/eurobiz",
            "Company Earnings;http://rss.news.yahoo.com/rss/earnings",
            "Most Popular;http://finance.yahoo.com/rss/mostpopular",
    };
    /**
     * Sixteen Title;URL entries. Not every URL ends in .rss (The Buzz does not), so the URL text
     * alone does not reveal which format a feed returns.
     */
    public static final String[] cnnNewsFeeds = {
        "All Stories;http://rss.cnn.com/rss/money_latest.rss",
        "Top Stories;http://rss.cnn.com/rss/money_topstories.rss",
        "Most Popular;http://rss.cnn.com/rss/money_mostpopular.rss",
        "Companies;http://rss.cnn.com/rss/money_news_companies.rss",
        "International;http://rss.cnn.com/rss/money_news_international.rss",
        "Newsmakers;http://rss.cnn.com/rss/money_news_newsmakers.rss",
        "Economy;http://rss.cnn.com/rss/money_news_economy.rss",
        "Markets;http://rss.cnn.com/rss/money_markets.rss",
        "The Buzz;http://rss.cnn.com/cnnmoneymorningbuzz",
        "Personal Finance;http://rss.cnn.com/rss/money_pf.rss",
        "Mutual Fund;http://rss.cnn.com/rss/money_funds.rss",
        "Tax;http://rss.cnn.com/rss/money_pf_taxes.rss",
        "Retirement;http://rss.cnn.com/rss/money_retirement.rss",
        "Real Estate;http://rss.cnn.com/rss/money_realestate.rss",
        "Saving;http://rss.cnn.com/rss/money_pf_saving.rss",
        "Technology;http://rss.cnn.com/rss/money_technology.rss",
    };
    /**
     * Eight entries with mixed URL shapes: some end in .xml, one ends in '/', one has no
     * extension, and they span more than one host.
     */
    public static final String[] nytNewsFeeds = {
        "Business;http://feeds.nytimes.com/nyt/rss/Business",
        "Global Business;http://www.nytimes.com/services/xml/rss/nyt/GlobalBusiness.xml",
        "DealBook;http://dealbook.blogs.nytimes.com/feed/",
        "Energy and Environment;http://www.nytimes.com/services/xml/rss/nyt/EnergyEnvironment.xml",
        "Small Business;http://www.nytimes.com/services/xml/rss/nyt/SmallBusiness.xml",
        "Economy;http://www.nytimes.com/services/xml/rss/nyt/Economy.xml",
        "Media and Advertising;http://www.nytimes.com/services/xml/rss/nyt/MediaandAdvertising.xml",
        "Your Money;http://www.nytimes.com/services/xml/rss/nyt/YourMoney.xml",
    };
    /**
     * Thirteen Title;URL entries on a single host; the title is display text only and is not
     * derived from the URL path.
     */
    public static final String[] marketWatchFeeds = {
        "Top Stories;http://www.marketwatch.com/rss/topstories",
        "Real-time headlines;http://www.marketwatch.com/rss/realtimeheadlines",
        "Market Pulse;http://www.marketwatch.com/rss/marketpulse",
        "Breaking News Bulletins;http://www.marketwatch.com/rss/bulletins",
        "Personal Finance;http://www.marketwatch.com/rss/pf",
        "Stocks to Watch;http://www.marketwatch.com/rss/StockToWatch",
        "Internet Stories;http://www.marketwatch.com/rss/internet",
        "Mutual Funds;http://www.marketwatch.com/rss/mutualfunds",
        "Software Stories;http://www.marketwatch.com/rss/software",
        "Financial Services Stories/Columns;http://www.marketwatch.com/rss/financial",
        "Commentary;http://www.marketwatch.com/rss/commentary",
        "Newsletters & Research;http://www.marketwatch.com/rss/newsletterandresearch",
        "Automotive Reviews;http://www.marketwatch.com/rss/autoreviews",
    };
    /**
     * Twenty entries whose URLs differ only in a numeric id; the ids are not consecutive, so the
     * table cannot be generated from a range and entries are edited one by one.
     */
    public static final String[] barronsFeeds = {
        "This Week's Magazine;http://online.barrons.com/xml/rss/3_7510.xml",
        "Online Exclusives;http://online.barrons.com/xml/rss/3_7515.xml",
        "Companies;http://online.barrons.com/xml/rss/3_7516.xml",
        "Markets;http://online.barrons.com/xml/rss/3_7517.xml",
        "Technology;http://online.barrons.com/xml/rss/3_7518.xml",
        "Funds/Q&A;http://online.barrons.com/xml/rss/3_7519.xml",
        "Up and Down Wall Street Daily;http://online.barrons.com/xml/rss/3_7522.xml",
        "The Striking Price Daily;http://online.barrons.com/xml/rss/3_7523.xml",
        "Getting Technical;http://online.barrons.com/xml/rss/3_7524.xml",
        "Weekday Trader;http://online.barrons.com/xml/rss/3_7525.xml",
        "Hot Research;http://online.barrons.com/xml/rss/3_7526.xml",
        "Hulbert on Markets;http://online.barrons.com/xml/rss/3_7529.xml",
        "Monday Movers;http://online.barrons.com/xml/rss/3_7530.xml",
        "Cover Story;http://online.barrons.com/xml/rss/3_7533.xml",
        "Features;http://online.barrons.com/xml/rss/3_7534.xml",
        "Technology Trader;http://online.barrons.com/xml/rss/3_7538.xml",
        "The Trader;http://online.barrons.com/xml/rss/3_7541.xml",
        "International Trader - Asia;http://online.barrons.com/xml/rss/3_7542.xml",
        "International Trader - Europe;http://online.barrons.com/xml/rss/3_7543.xml",
        "The Striking Price;http://online.barrons.com/xml/rss/3_7544.xml",
    };
    /**
     * Twenty-three entries; most share one host and path pattern, but the Small Business feed sits
     * on another host and the last two point at blog paths. Titles may hold apostrophes and '&',
     * which do not affect the ';' split.
     */
    public static final String[] foxBusinessFeeds = {
        "Latest News;http://feeds.foxbusiness.com/foxbusiness/latest",
        "Markets;http://feeds.foxbusiness.com/foxbusiness/markets",
        "Economy;http://feeds.foxbusiness.com/foxbusiness/economy",
        "Business Leaders;http://feeds.foxbusiness.com/foxbusiness/leaders",
        "Industrials;http://feeds.foxbusiness.com/foxbusiness/industrials",
        "Retail;http://feeds.foxbusiness.com/foxbusiness/retail",
        "Transportation;http://feeds.foxbusiness.com/foxbusiness/transportation",
        "Finance;http://feeds.foxbusiness.com/foxbusiness/finance",
        "Health Care;http://feeds.foxbusiness.com/foxbusiness/healthcare",
        "Energy;http://feeds.foxbusiness.com/foxbusiness/energy",
        "Technology;http://feeds.foxbusiness.com/foxbusiness/technology",
        "Telecom;http://feeds.foxbusiness.com/foxbusiness/telecom",
        "Utilities;http://feeds.foxbusiness.com/foxbusiness/utilities",
        "Media;http://feeds.foxbusiness.com/foxbusiness/media",
        "Real Estate;http://feeds.foxbusiness.com/foxbusiness/realestate",
        "Government;http://feeds.foxbusiness.com/foxbusiness/government",
        "Personal Finance;http://feeds.foxbusiness.com/foxbusiness/personal_finance",
        "Small Business;http://www.foxsmallbusinesscenter.com/rss/latest.rss",
        "Women In Business;http://feeds.foxbusiness.com/foxbusiness/women_business",
        "Financial Planning;http://feeds.foxbusiness.com/foxbusiness/financial_planning",
        "Lifestyle & Money;http://feeds.foxbusiness.com/foxbusiness/lifestyle_money",
        "EMac's Stock Watch;http://feeds.foxbusiness.com/blogs/emac",
        "The Casone Exchange;http://feeds.foxbusiness.com/blogs/casone",
    };
    /**
     * Ten entries; the Personal Finance URL here is also used by personalFinanceFeeds, so the same
     * feed can be reached from two tables.
     */
    public static final String[] wsjFeeds = {
        "U.S. News;http://online.wsj.com/xml/rss/3_8068.xml",
        "World News;http://online.wsj.com/xml/rss/3_7085.xml",
        "U.S. Business;http://online.wsj.com/xml/rss/3_7014.xml",
        "Economy;http://online.wsj.com/xml/rss/3_7086.xml",
        "Markets News;http://online.wsj.com/xml/rss/3_7031.xml",
        "Deals & Deal Makers;http://online.wsj.com/xml/rss/3_7099.xml",
        "Heard on the Street;http://online.wsj.com/xml/rss/3_7431.xml",
        "World Markets;http://online.wsj.com/xml/rss/3_7432.xml",
        "Personal Finance;http://online.wsj.com/xml/rss/3_7104.xml",
        "Retirement Planning;http://online.wsj.com/xml/rss/3_7427.xml",
    }; 
    /**
     * Twelve entries; its Personal Finance URL is likewise repeated in personalFinanceFeeds. The
     * China and India entries use deeper paths than the regional ones above them.
     */
    public static final String[] ftFeeds = {
        "UK;http://www.ft.com/rss/home/uk",
        "US;http://www.ft.com/rss/home/us",
        "Europe;http://www.ft.com/rss/home/europe",
        "Asia;http://www.ft.com/rss/home/asia",
        "Middle East;http://www.ft.com/rss/home/middleeast",
        "Personal Finance;http://www.ft.com/rss/personal-finance",
        "Markets;http://www.ft.com/rss/markets",
        "Companies;http://www.ft.com/rss/companies",
        "Management;http://www.ft.com/rss/management",
        "World;http://www.ft.com/rss/world",
        "China;http://www.ft.com/rss/world/asiapacific/china",
        "India;http://www.ft.com/rss/world/asiapacific/india",
    };
    /**
     * Thirteen entries, several outside finance (sports, entertainment, science); the table holds
     * whole-site topics, not a finance subset.
     */
    public static final String[] reutersFeeds = {
        "Top News;http://mobile.reuters.com/reuters/rss/TOP.xml",
        "Oddly Enough;http://mobile.reuters.com/reuters/rss/ODD.xml",
        "Sports;http://mobile.reuters.com/reuters/rss/SPO.xml",
        "Entertainment;http://mobile.reuters.com/reuters/rss/ENT.xml",
        "Business;http://mobile.reuters.com/reuters/rss/BUS.xml",
        "Investing;http://mobile.reuters.com/reuters/rss/INV.xml",
        "Technology;http://mobile.reuters.com/reuters/rss/TECH.xml",
        "Internet;http://mobile.reuters.com/reuters/rss/INT.xml",
        "US News;http://mobile.reuters.com/reuters/rss/USN.xml",
        "Science;http://mobile.reuters.com/reuters/rss/SCI.xml",
        "World;http://mobile.reuters.com/reuters/rss/WOR.xml",
        "Politics;http://mobile.reuters.com/reuters/rss/POL.xml",
        "Health;http://mobile.reuters.com/reuters/rss/HLT.xml",
    };
    /**
     * Six Title;URL entries; this table has no matching name in newsSources.
     */
    public static final String[] smartMoneyFeeds = {
        "Investing;http://feeds.smartmoney.com/smartmoney/investing",
        "Smart Spending;http://feeds.smartmoney.com/smartmoney/spending",
        "Headlines;http://feeds.smartmoney.com/smartmoney/headlines",
        "Consumer Action;http://feeds.smartmoney.com/smartmoney/consumeraction",
        "Stock Screen;http://feeds.smartmoney.com/smartmoney/stockscreen",
        "Latest Market Update;http://feeds.smartmoney.com/smartmoney/breakingnews",
    };  
    /**
     * Titles here name the publishing site rather than a section, unlike the other tables. Two
     * URLs are the same as the Personal Finance entries of wsjFeeds and ftFeeds.
     */
    public static final String[] personalFinanceFeeds = {
        "MarketWatch.com;http://feeds.marketwatch.com/marketwatch/pf/",
        "MSN Money Investing Ideas;http://articles.moneycentral.msn.com/Feeds/RSS/investrss.aspx",
        "WSJ Personal Finance;http://online.wsj.com/xml/rss/3_7104.xml",
        "FORTUNE Magazine;http://rss.cnn.com/rss/magazines_fortune.rss",
        "Vanguard Personal Finance;http://rss.vanguard.com/rss/personalfinance.xml",
        "Financial Times PF;http://www.ft.com/rss/personal-finance",
    };
    /**
     * Same "Title;URL" layout as the other feed tables, but these URLs keep "&amp;" in escaped
     * form, and each "&amp;" contains a ';'. A split on every ';' therefore yields more than two
     * parts here. Only the text up to the first ';' is the title.
     */
    public static final String[] youtubeFeeds = {
        "Bloomberg;http://gdata.youtube.com/feeds/base/users/Bloomberg/uploads?alt=rss&amp;v=2&amp;orderby=published&amp;client=ytapi-youtube-profile",
        "Fox Business Network;http://gdata.youtube.com/feeds/base/users/FoxBusinessNetwork/uploads?alt=rss&amp;v=2&amp;orderby=published&amp;client=ytapi-youtube-profile",
        "TradeTheTrend;http://gdata.youtube.com/feeds/base/users/TradeTheTrend/uploads?alt=rss&amp;v=2&amp;orderby=published&amp;client=ytapi-youtube-profile",
        "Associated Press;http://gdata.youtube.com/feeds/base/users/AssociatedPress/uploads?alt=rss&amp;v=2&amp;orderby=published&amp;client=ytapi-youtube-profile",
        "Business Wire;http://gdata.youtube.com/feeds/base/users/BusinessWire/uploads?alt=rss&amp;v=2&amp;orderby=published&amp;client=ytapi-youtube-profile",
        "Reuters;http://gdata.youtube.com/feeds/base/users/ReutersVideo/uploads?alt=rss&amp;v=2&amp;orderby=published&amp;client=ytapi-youtube-profile",
        "CNET TV;http://gdata.youtube.com/feeds/base/users/CNETTV/uploads?alt=rss&amp;v=2&amp;orderby=published&amp;client=ytapi-youtube-profile",
    };
    /**
     * Sixteen entries whose titles largely repeat those of reutersFeeds (Top News, Business,
     * Health and others), so the table, not the title, tells the two editions apart. "Deals
     * (Mergers & Aquisitions)" holds '&' and parentheses but no ';'.
     */
    public static final String[] reutersUkFeeds = {
        "Top News;http://uk.mobile.reuters.com/reuters/rss/TOPUK.xml",
        "Oddly Enough;http://uk.mobile.reuters.com/reuters/rss/ODDUK.xml",
        "Sports;http://uk.mobile.reuters.com/reuters/rss/SPOUK.xml",
        "Entertainment;http://uk.mobile.reuters.com/reuters/rss/ENTUK.xml",
        "Business;http://uk.mobile.reuters.com/reuters/rss/BUSUK.xml",
        "Stock and Shares;http://uk.mobile.reuters.com/reuters/rss/SASUK.xml",
        "Funds;http://uk.mobile.reuters.com/reuters/rss/FUNUK.xml",
        "World;http://uk.mobile.reuters.com/reuters/rss/WORUK.xml",
        "Technology;http://uk.mobile.reuters.com/reuters/rss/TECHUK.xml",
        "Motoring;http://uk.mobile.reuters.com/reuters/rss/MOTUK.xml",
        "Personal Finance;http://uk.mobile.reuters.com/reuters/rss/PFNUK.xml",
        "Hot Stocks;http://uk.mobile.reuters.com/reuters/rss/HOTUK.xml",
        "Deals (Mergers & Aquisitions);http://uk.mobile.reuters.com/reuters/rss/MAAUK.xml",
        "Internet;http://uk.mobile.reuters.com/reuters/rss/INTUK.xml",
        "Health;http://uk.mobile.reuters.com/reuters/rss/HLTUK.xml",
        "Science;http://uk.mobile.reuters.com/reuters/rss/SCIUK.xml",
    };
    
    /**
     * Four entries whose URLs share one script and differ only in query values joined by a raw
     * '&'; unlike the escaped form in the video table, it holds no ';' and so leaves the split at
     * two parts.
     */
    public static final String[] fatWalletFeeds = {
        "FatWallet Hot Deals;http://www.fatwallet.com/rssfeed.php?c=18&deals=50",
        "FatWallet Free Stuff;http://www.fatwallet.com/rssfeed.php?c=22&deals=50",
        "FatWallet Finance;http://www.fatwallet.com/rssfeed.php?c=52&deals=50",
        "FatWallet Grocery Coupons and Deals;http://www.fatwallet.com/rssfeed.php?c=57&deals=50",
    };
    
    /**
     * Seven Title;URL entries; this table has no matching name in newsSources. Most URLs end with
     * '/', one does not.
     */
    public static final String[] amazonFeeds = {
        "Amazon Books;http://www.amazon.com/rss/bestsellers/books",
        "Amazon Computers;http://www.amazon.com/rss/bestsellers/pc/",
        "Amazon Software;http://www.amazon.com/rss/bestsellers/software/",
        "Amazon Electronics;http://www.amazon.com/rss/bestsellers/electronics/",
        "Amazon Music;http://www.amazon.com/rss/bestsellers/music/",
        "Amazon DVD;http://www.amazon.com/rss/bestsellers/dvd/",
        "Amazon Toys;http://www.amazon.com/rss/bestsellers/toys/",
    };
    
    /**
     * Same "Name;URL" layout, but the first entry's second part is the word "blank", not a URL, so
     * a reader has to recognise that value before trying to open it. The other six are URLs,
     * mixing http and https, and "E*TRADE" shows that names can contain '*'.
     */
    public static final String[] brokers = {
        "No broker;blank",
        "E*TRADE;http://wireless.etrade.com",
        "TDAMERITRADE;https://www.amtdw.com",
        "Scottrade;https://mobile.scottrade.com/",
        "Charles Schwab;http://wireless.schwab.com/",
        "Fidelity;http://www.fi-w.com/fiw/FiwHome",
        "Vanguard;https://www.vanguard.mobi/",
    };

    /**
     * Seventeen tool display names in menu order. The same names key toolResourceIds and
     * toolClasses, whose "Name:value" entries come in a different order (Commodity Futures is
     * tenth here but sixteenth there), so look values up by name, not index. Compare the whole
     * text before ':': a contains-style test for "Calculator" would also hit five other names.
     */
    public static final String[] toolNames = {
        "TSP",
        "Personal Finance News",
        "Finance Blogs",
        "Economic Indicators",
        "Economic Calendar",
        "Earnings Calendar",
        "Expense Manager",
        "Hot Deals",
        "Interest Rates",
        "Commodity Futures",
        //Calculators
        "Currency Converter",
        "Tip Calculator",
        "Loan Calculator",
        "Interest Calculator",
        "Retirement/401K Calculator",
        "Discount Calculator",
        "Calculator",
    };
    // tool name and drawable resource id
    public static final String[] toolResourceIds = {
        "TSP:2131165457", 
        "Personal Finance News:2131165441", 
        "Finance Blogs:2131165402", 
        "Economic Indicators:2131165339", 
        "Economic Calendar:2131165404", 
        "Earnings Calendar:2131165403", 
        "Expense Manager:2131165328",
        "Hot Deals:2131165408", 
        "Interest Rates:2131165413", 
        "Currency Converter:2131165407",
        "Tip Calculator:2131165416", 
        "Loan Calculator:2131165411", 
        "Interest Calculator:2131165410", 
        "Retirement/401K Calculator:2131165401", 
        "Calculator:2131165405", 
        "Commodity Futures:2131165406", 
        "Discount Calculator:2131165414", 
    };
    /**
     * "Tool name:class name" pairs; every name in toolNames appears here exactly once. The class
     * part is a dotted name that is not fully qualified on its own: some carry a subpackage
     * (fred.FredMain), some are bare (ExpenseManager). Names contain '/' but no ':', so split(":")
     * gives two parts.
     */
    public static final String[] toolClasses = {
        "TSP:tsp.TSPPrice",
        "Personal Finance News:news.PersonalFinanceNews",
        "Finance Blogs:news.PersonalFinanceBlogs",
        "Economic Indicators:fred.FredMain",
        "Economic Calendar:econ.CalendarEconomic",
        "Earnings Calendar:CalendarEarnings",
        "Expense Manager:ExpenseManager",
        "Hot Deals:BestDeals",
        "Interest Rates:fred.RateList",
        "Currency Converter:CurrencyTabs",
        "Tip Calculator:TipCalculator", 
        "Loan Calculator:LoanCalculator", 
        "Interest Calculator:InterestCalculator", 
        "Retirement/401K Calculator:retirement.RetirementHomeList", 
        "Calculator:CalculatorActivity", 
        "Commodity Futures:CommodityFuture", 
        "Discount Calculator:DiscountCalculator",
    };

    public static final String[] currencyCodes;
    static {
        // "Name:CODE" pairs with three-letter codes. U.S. Dollar and Euro lead; the rest follow
        // code order only broadly (HNL comes before HKD), so the array is not sorted and cannot be
        // binary-searched. Names hold '&', apostrophes and periods but no ':'. Codes for metal
        // ounces (XAG, XAU, XPD, XPT, XAL) sit alongside national currencies.
        currencyCodes = new String[]{
                "U.S. Dollar:USD",	
                "Euro:EUR",	
                "UAE Dirham:AED",
                "Albanian Lek:ALL",
                "Neth Antilles Guilder:ANG",
                "Argentine Peso:ARS",	
                "Australian Dollar:AUD",
                "Aruba Florin:AWG",
                "Barbados Dollar:BBD",
                "Bangladesh Taka:BDT",
                "Bulgarian Lev:BGN",
                "Bahreini Dinar:BHD",
                "Burundi Franc:BIF",
                "Bermuda Dollar:BMD",
                "Brunei Dollar:BND",
                "Bolivian Boliviano:BOB",	
                "Brazilian Real:BRL",	
                "Bahamian Dollar:BSD",
                "Bhutan Ngultrum:BTN",
                "Botswana Pula:BWP",
                "Belarus Rouble:BYR",
                "Belize Dollar:BZD",	
                "Canadian Dollar:CAD",	
                "Swiss Franc:CHF",	
                "Chilean Peso:CLP",	
                "Chinese Yuan:CNY",
                "Colombian Peso:COP",	
                "Costa Rica Colon:CRC",
                "Cuban Peso:CUP",
                "Czech Koruna:CZK",
                "Dijibouti Franc:DJF",
                "Danish Krone:DKK",	
                "Dominican Peso:DOP",	
                "Algerian Dinar:DZD",	
                "Equador Sucre:ECS",	
                "Estonian Kroon:EEK",	
                "Egyptian Pound:EGP",	
                "Eritrea Nakfa:ERN",
                "Ethopian Birr:ETB",
                "Fiji Dollar:FJD",
                "Falkland Island Pound:FKP",
                "British Pound:GBP",	
                "Ghanian Cedi:GHC",	
                "Gibraltar Pound:GIP",
                "Gambian Dalasi:GMD",
                "Guinea Franc:GNF",
                "Guatemala Quetzal:GTQ",
                "Guyana Dollar:GYD",
                "Honduras Lempira:HNL",
                "Hong Kong Dollar:HKD",	
                "Croatian Kuna:HRK",
                "Haiti Gourde:HTG",
                "Hungarian Forint:HUF",	
                "Indonesian Rupiah:IDR",	
                "Israeli Shekel:ILS",
                "Indian Rupee:INR",	
                "Iraqui Dinar:IQD",	
                "Iran Rial:IRR",	
                "Iceland Krona:ISK",	
                "Jamaican Dollar:JMD",	
                "Jordanian Dinar:JOD",
                "Japanese Yen:JPY",	
                "Kenyan Shilling:KES",	
                "Cambodia Riel:KHR",
                "Comoros Franc:KMF",	
                "Korean Won:KRW",	
                "Kuwaiti Dinar:KWD",
                "Cayman Islands Dollar:KYD",
                "Kazakhstan Tenge:KZT",
                "Lao Kip:LAK",
                "Lebanese Pound:LBP",	
                "Sri Lanka Rupee:LKR",	
                "Liberian Dollar:LRD",	
                "Lesoto Loti:LSL",	
                "Lithuanian Lita:LTL",
                "Latvian Lat:LVL",	
                "Libyan Dinar:LYD",	
                "Moroccan Dirham:MAD",
                "Moldovan Leu:MDL",
                "Macedonian Denar:MKD",
                "Myanmar Kyat:MMK",	
                "Mongolian Tukrik:MNT",
                "Macau Pataca:MOP",	
                "Mauritania Ougulya:MRO",
                "Maltese Lira:MTL",	
                 "Mauritius Rupee:MUR",	
                 "Maledives Rufiyaa:MVR",
                 "Malawi Kwacha:MWK",
                 "Mexican Peso:MXN",	
                 "Malaysian Ringgit:MYR",
                 "Namibian Dollar:NAD",	
                 "Nigerian Naira:NGN",	
                 "Nicaragua Cordoba:NIO",	
                 "Norwegian Krone:NOK",	
                 "Nepalese Rupee:NPR",
                 "North Korean Won:NPW",	
                 "New Zealand Dollar:NZD",	
                 "Omani Rial:OMR",	
                 "Panama Balboa:PAB",	
                 "Peruvian Nuevo Sol:PEN",
                 "Papua New Guinea Kina:PGK",	
                 "Philippine Peso:PHP",	
                 "Pakistani Rupee:PKR",	
                 "Polish Zloty:PLN",	
                 "Paraquayan Guarani:PYG",	
                 "Qatar Rial:QAR",	
                 "Romanian New Leu:RON",
                 "Russian Roubel:RUB",
                 "Rwanda Franc:RWF",
                 "Saudi Arabian Riyal:SAR",	
                 "Solomon Islands Dollar:SBD",	
                 "Seychelles Rupee:SCR",	
                 "Sudanese Pound:SDG",	
                 "Swedish Krona:SEK",	
                 "Singapore Dollar:SGD",	
                 "St Helena Pound:SHP",
                 "Slovenian Tolar:SIT",
                 "Slovak Koruna:SKK",	
                 "Sierra Leone Leone:SLL",	
                 "Somali Shilling:SOS",	
                 "Sao Tome Dobra:STD",	
                 "El Salvador Colon:SVC",	
                 "Syrian Pound:SYP",	
                 "Swaziland Lilageni:SZL",	
                 "Thai Baht:THB",
                 "Tunisian Dinar:TND",	
                 "Tonga Pa'ang:TOP",
                 "Turkish Lira:TRY",
                 "Trinidad & Tobago Dollar:TTD",	
                 "Taiwan Dollar:TWD",	
                 "Tanzanian Shilling:TZS",
                 "Ukraine Hryvnia:UAH",
                 "Ugandan Shilling:UGX",	
                 "Uruguayan New Peso:UYU",	
                 "Venezuelan Bolivar:VEB",
                 "Vietnam Dong:VND",
                 "Vanuatu Vatu:VUV",
                 "Samoa Tala:WST",
                 "CFA Franc BEAC:XAF",
                 "Silver Ounces:XAG",
                 "Aluminium Ounces:XAL",
                 "Gold Ounces:XAU",
                 "East Caribbean Dollar:XCD",
                 "CFA Franc BCEAO:XOF",
                 "Paladium Ounces:XPD",
                 "Pacific Franc:XPF",
                 "Platinum Ounces:XPT",
                 "Yemen Riyal:YER",
                 "South African Rand:ZAR",
                 "Zambian Kwacha:ZMK",
                 "Zimbabwe Dollar:ZWD",
            
        };
    }

    /**
     * "Title;URL" links for a quote page, eighteen in all. The ticker IBM is written into each URL
     * path, and the first eleven repeat it in a p= query parameter, so it occurs twice in those
     * and once in the last seven. Titles tagged (ETF+Fund) mark pages for those kinds of symbol.
     */
    public static final String[] stockLinks = {
        "Analysis;https://finance.yahoo.com/quote/IBM/analysts?p=IBM",
        "Conversations;https://finance.yahoo.com/quote/IBM/community?p=IBM",
        "Profile;https://finance.yahoo.com/quote/IBM/profile?p=IBM",
        "Key Statistics;https://finance.yahoo.com/quote/IBM/key-statistics?p=IBM",
        "Major Holders;https://finance.yahoo.com/quote/IBM/holders?p=IBM",
        "Insider Transactions;https://finance.yahoo.com/quote/IBM/insider-transactions?p=IBM",
        "Insider Roster;https://finance.yahoo.com/quote/IBM/insider-roster?p=IBM",
        "Financials;https://finance.yahoo.com/quote/IBM/financials?p=IBM",
        "Performance (ETF+Fund);https://finance.yahoo.com/quote/IBM/performance?p=IBM",
        "Risk (ETF+Fund);https://finance.yahoo.com/quote/IBM/risk?p=IBM",
        "Holdings (ETF+Fund);https://finance.yahoo.com/quote/IBM/holdings?p=IBM",
        "Earning Announcement;https://www.zacks.com/stock/research/IBM/earnings-announcements",
        "Competitors;http://www.nasdaq.com/symbol/IBM/competitors",
        "Stock Consultant;http://www.nasdaq.com/symbol/IBM/stock-consultant",
        "Analyst Research;http://www.nasdaq.com/symbol/IBM/analyst-research",
        "Stock Report;http://www.nasdaq.com/symbol/IBM/stock-report",
        "Guru Analysts;http://www.nasdaq.com/symbol/IBM/guru-analysis",
        "SEC Filings;http://www.nasdaq.com/symbol/IBM/sec-filings",
    };
    
    /**
     * Seven "Group:sym,..." entries. Every symbol in the Index entry has a toGoogleSymbol mapping,
     * while the Bond entry's caret symbols have none and come back unchanged. The Dow 30 list is
     * identical to the one in stockGroups, so a change must be made in both.
     */
    public static final String[] symbolGroups = {
        "Index:^DJI,^IXIC,^GSPC,^NYA,^RUT,^XAX,^GSPTSE,^BVSP,^FTSE,^GDAXI,^FCHI,^AEX,^OMXSPI,^N225,^HSI,^STI,^KS11,^TWII,^BSESN,^AORD",
        "Wide Held:T,ALU,AAPL,BAC,CSCO,C,DIS,XOM,GE,HPQ,INTC,IBM,JPM,JNJ,MSFT,ORCL,PFE,PG,VZ,WMT",
        "Dow 30:AAPL,AMGN,AXP,BA,CAT,CRM,CVX,CSCO,DIS,DOW,GS,HD,HON,INTC,IBM,JNJ,JPM,MCD,MMM,MRK,MSFT,NKE,KO,PG,TRV,UNH,V,VZ,WBA,WMT",
        "Mutual Fund:CAIBX,AGTHX,CWGIX,FCNTX,AMECX,AIVSX,VTSMX,VFINX,AWSHX,DODGX,PTTRX,VBMFX,ABNDX,VFIIX,DODIX",
        "Bond:^IRX,^FVX,^TNX,^TYX",
        "ETF:IYR,IWM,IWB,AGG,KLD,VWO,EFG,IWC,DBC",
        "Others:SPY,QQQQ,XLF,UYG,FAS,EEM,SSO,IWM,SDS,IYR,FXI,XLE,QLD,DIA,SKF",
    };

    /**
     * Five display names, not final. dealFeeds holds six entries and its fifth title has no
     * counterpart here, so the two arrays line up by index only for the first four entries.
     */
    public static String[] dealSourceNames = {
        "Latest Deals",
        "DealCatcher",
        "eDealInfo",
        "Dealsplus",
        "DealNews",
    };
    /**
     * "Title;URL" entries as in the news tables; the first asks for format=txt in its query,
     * unlike the rest, so not every entry returns the same kind of document.
     */
    public static final String[] dealFeeds = {
        "Latest Deals;https://deals.example/latest-deals/export?format=txt",
        "DealCatcher;https://rss.dealcatcher.com/rss.xml",
        "eDealInfo;https://feeds.feedburner.com/edealinfo/alldeals",
        "Dealsplus;https://feeds.feedburner.com/dealsplus",
        "Deals2buy;https://www.deals2buy.com/rssgen/alldeals.xml",
        "DealNews;http://s1.dlnws.com/dealnews/rss/todays-edition.xml",
    };
    
    /**
     * Each entry is "Country:CODE". For US, China and India the code is empty. Java's
     * String.split(":") drops trailing empty strings, so "US:".split(":") returns the one-element
     * array {"US"}, not {"US", ""}. Check the length before reading index 1. Country names are
     * spelled as in exchangeSuffixes; Sweden, China and Israel appear only in this table.
     */
    public static final String[] exchangeCodes = new String[]{
        "US:",
        "Canada:TSE",
        "UK:LON",
        "Germany:ETR",
        "France:EPA",
        "Belgium:EBR",
        "Netherlands:AMS",
        "Spain:MCE",
        "Italy:BIT",
        "Switzerland:VTX",
        "Sweden:STO",
        "Australia:ASX",
        "New Zealand:NZE",
        "Hong Kong:HKG",
        "China:",
        "India:",
        "Singapore:SIN",
        "South Korea:SEO",
        "Brazil:SAO",
        "Israel:TLV",
    };
    /**
     * Sixteen color ints, not final, in two blocks of eight. Every entry has 0xFF in its top byte,
     * which in Android's ARGB packing means fully opaque; entries without a trailing comment are
     * mixed shades rather than named colors.
     */
    public static int[] chartColors = {
        0xFF3FBC8F,
        0xFF808080, //gray
        0xFFFFA000, //orange
        0xFFFF0000, //red
        0xFF008080, //teal
        0xFFA02820,
        0xFF008000, //green
        0xFFFF00FF, //magenta
        
        0xFF800000, //maroon
        0xFF808000, //olive
        0xFF800080, //Purple
        0xFFC0C0C0, //silver
        0xFFF080F0,
        0xFFFFFF00, //yellow
        0xFF8E2323,
        0xFF00FFFF, //cyan
    };
}
