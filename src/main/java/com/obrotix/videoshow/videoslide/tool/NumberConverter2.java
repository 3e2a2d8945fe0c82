/*
 * of picks a constant from the runtime class of a sample value, and toValue builds a value of that
 * class from a double, narrowing by plain Java casts.
 */
package com.obrotix.videoshow.videoslide.tool;

import java.math.BigDecimal;

/**
 * The Number subclass of a range seek bar's values, so that a double position converts back to
 * the type the bar was given.
 */
enum NumberConverter2 {
	LONG, DOUBLE, INTEGER, FLOAT, SHORT, BYTE, BIG_DECIMAL;

	/**
	 * The checks run in a fixed order; any other Number, such as BigInteger or AtomicInteger,
	 * throws IllegalArgumentException, and a null value reaches getClass and throws
	 * NullPointerException.
	 */
	static <E extends Number> NumberConverter2 of(E value) throws IllegalArgumentException {
		if (value instanceof Long) {
			return LONG;
		}
		if (value instanceof Double) {
			return DOUBLE;
		}
		if (value instanceof Integer) {
			return INTEGER;
		}
		if (value instanceof Float) {
			return FLOAT;
		}
		if (value instanceof Short) {
			return SHORT;
		}
		if (value instanceof Byte) {
			return BYTE;
		}
		if (value instanceof BigDecimal) {
			return BIG_DECIMAL;
		}
		throw new IllegalArgumentException("Number class '" + value.getClass().getName() + "' is not supported");
	}

	/**
	 * Casts truncate toward zero, e.g. INTEGER turns 3.9 into 3 and -3.9 into -3; SHORT and BYTE
	 * go through int and keep only the low bits, so 300.0 as BYTE becomes 44.
	 */
	Number toValue(double value) {
		switch (this) {
		case LONG:
			return Long.valueOf((long) value);
		case DOUBLE:
			return Double.valueOf(value);
		case INTEGER:
			return Integer.valueOf((int) value);
		case FLOAT:
			return Float.valueOf((float) value);
		case SHORT:
			return Short.valueOf((short) value);
		case BYTE:
			return Byte.valueOf((byte) value);
		case BIG_DECIMAL:
			return BigDecimal.valueOf(value);
		}
		// Unreachable for the seven listed constants; it lets the method compile after the switch.
		throw new InstantiationError("can't convert " + this + " to a Number object");
	}
}
