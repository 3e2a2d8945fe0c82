/*
 * Maps LogLevel ordinals to 1–4 for switching; a level absent at run time is skipped through
 * NoSuchFieldError, and unmapped ordinals stay 0.
 */
package com.dorvato.android;

class LogLevelOrdinalMap {
	static final int[] ordinalMap = new int[LogLevel.values().length];
	static {
		try {
			ordinalMap[LogLevel.DBUG.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}

		try {
			ordinalMap[LogLevel.INFO.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}

		try {
			ordinalMap[LogLevel.WARN.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}

		try {
			ordinalMap[LogLevel.ERROR.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
	}
}
