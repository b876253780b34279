package finance;

/**
 * Time value of money formulas that the retirement calculators solve with.
 */
public class FinanceMath {

	/**
	 * Solves pv(1+r)^n + pmt((1+r)^n-1)/r + fv = 0 for the rate r per period, with payments at the
	 * end of each period, as a fraction. With "Annually" the periods are years, so r is the annual
	 * rate. Gives NaN when no rate from -99% to 1000% a period balances the amounts.
	 */
	public static double computeRate(double pmt, double pv, double fv, double nper, String compounding) {
		double low = -0.99, high = 10;
		double lowBalance = balance(low, pmt, pv, fv, nper);
		if (lowBalance * balance(high, pmt, pv, fv, nper) > 0)
			return Double.NaN;
		// halve the interval that holds the sign change
		for (int i = 0; i < 100; i++) {
			double mid = (low + high) / 2;
			double midBalance = balance(mid, pmt, pv, fv, nper);
			if (lowBalance * midBalance <= 0) {
				high = mid;
			} else {
				low = mid;
				lowBalance = midBalance;
			}
		}
		return (low + high) / 2;
	}

	private static double balance(double r, double pmt, double pv, double fv, double nper) {
		double growth = Math.pow(1 + r, nper);
		return pv * growth + (r == 0 ? pmt * nper : pmt * (growth - 1) / r) + fv;
	}
}
