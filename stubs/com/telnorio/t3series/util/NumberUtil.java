/* Stand-in for the maker's utility library, which can't be had. */
package com.telnorio.t3series.util;

public final class NumberUtil {
	private NumberUtil() {
	}

	public static int toInteger(String value) {
		return Integer.parseInt(value.trim());
	}
}
