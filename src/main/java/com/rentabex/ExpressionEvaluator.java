package com.rentabex;

/**
 * Evaluates the keypad text of CalculatorActivity once its glyphs are mapped: numbers with '.',
 * the operators + - * / with the usual precedence, and a leading minus. "2+3*4" gives 14, and
 * "50*0.01" (the mapped "50%") gives 0.5.
 */
public class ExpressionEvaluator {
	private String text;
	private int pos;

	/**
	 * Text that is not a whole expression, such as "" or "5+", gives NaN; a division by zero gives
	 * Infinity.
	 */
	public double evaluate(String expression) {
		text = expression;
		pos = 0;
		try {
			double value = parseSum();
			return pos == text.length() ? value : Double.NaN;
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	private double parseSum() {
		double value = parseProduct();
		while (pos < text.length() && (text.charAt(pos) == '+' || text.charAt(pos) == '-')) {
			char op = text.charAt(pos++);
			double next = parseProduct();
			value = op == '+' ? value + next : value - next;
		}
		return value;
	}

	private double parseProduct() {
		double value = parseFactor();
		while (pos < text.length() && (text.charAt(pos) == '*' || text.charAt(pos) == '/')) {
			char op = text.charAt(pos++);
			double next = parseFactor();
			value = op == '*' ? value * next : value / next;
		}
		return value;
	}

	private double parseFactor() {
		if (pos < text.length() && text.charAt(pos) == '-') {
			pos++;
			return -parseFactor();
		}
		int start = pos;
		while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.'))
			pos++;
		// an empty number (e.g. after a trailing operator) throws here
		return Double.parseDouble(text.substring(start, pos));
	}
}
