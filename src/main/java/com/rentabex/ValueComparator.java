/*
 * Orders map keys by their Double values, ascending or descending, and breaks ties by the keys'
 * natural order.
 */
package com.rentabex;

import java.util.Comparator;
import java.util.Map;

class ValueComparator implements Comparator {
	Map values;
	boolean ascending;

	public ValueComparator(Map values, boolean ascending) {
		this.values = values;
		this.ascending = ascending;
	}

	@Override
	public int compare(Object a, Object b) {
		if (ascending) {
			if (((Double) values.get(a)) > ((Double) values.get(b))) {
				return 1;
			} else if (((Double) values.get(a)).doubleValue() == ((Double) values.get(b)).doubleValue()) {
				// Equal values fall back to key order, so distinct keys never compare as 0; every
				// compared key needs a non-null Double value, or unboxing throws.
				return ((Comparable) a).compareTo(b);
			} else {
				return -1;
			}
		} else {
			if (((Double) values.get(a)) < ((Double) values.get(b))) {
				return 1;
			} else if (((Double) values.get(a)).doubleValue() == ((Double) values.get(b)).doubleValue()) {
				return ((Comparable) a).compareTo(b);
			} else {
				return -1;
			}
		}
	}
}
