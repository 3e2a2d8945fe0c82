/*
 * Forwards two context-based calls to a class whose name is resolved at run time from the decoded
 * table, so this package needs no compile-time link to it. Each call loads that class, finds a
 * method by name and exact parameter types, and invokes it, logging any Exception through Logger2
 * rather than throwing.
 */
package com.dorvato.android;

import android.content.Context;

class ContextBridge {
	
	private static final String[] STRINGS;
	
	// Decodes the length-prefixed, XOR-masked string table
	static {
		String[] decoded = new String[4];
		String[] sources = { "", "" };
		char[] firstChunkLengths = { '\u0013', '%' };
		// The count runs on across both sources, so the entries from the second source follow
		// those from the first in the one four-slot array.
		int count = 0;
		for (int part = 0; part < sources.length; part++) {
			String source = sources[part];
			int length = source.length();
			char chunkLength = firstChunkLengths[part];
			int start = 0;
			while (true) {
				char[] chars = source.substring(start, start + chunkLength).toCharArray();
				for (int pos = 0; pos < chars.length; pos++) {
					int key;
					// The key cycles with period seven over each chunk's own positions and
					// restarts at key 113 for every new chunk.
					switch (pos % 7) {
						case 0:
							key = 113;
							break;
						case 1:
							key = 8;
							break;
						case 2:
							key = 22;
							break;
						case 3:
							key = 15;
							break;
						case 4:
							key = 5;
							break;
						case 5:
							key = 82;
							break;
						default:
							key = 115;
							break;
					}
					chars[pos] = (char) (key ^ chars[pos]);
				}
				decoded[count++] = new String(chars).intern();
				int next = start + chunkLength;
				if (next >= length) {
					break;
				}
				chunkLength = source.charAt(next);
				start = next + 1;
			}
		}
		STRINGS = decoded;
	}
	
	private ContextBridge() {/*NOP*/};
	
	private static void invokeService(Context context, String adLocation) {
		try {
			Class clazz = Class.forName(STRINGS[2]);
			// Method.invoke ignores the receiver argument when the method found is static, so
			// passing the Class object here is harmless in that case.
			clazz.getMethod(STRINGS[0], Context.class, String.class).invoke(clazz, context, adLocation);
		} catch (Exception e) {
			Logger2.log(STRINGS[3], e);
		}
	}
	
	private static void invokeServiceForClass(Context context, String adLocation, Class clazz2) {
		try {
			Class clazz = Class.forName(STRINGS[2]);
			// The lookup matches only a (Context, Class, String) signature, and the arguments go
			// in that order, with the class before the location, unlike this method's own
			// parameter order.
			clazz.getMethod(STRINGS[1], Context.class, Class.class, String.class).invoke(clazz, context, clazz2, adLocation);
		} catch (Exception e) {
			Logger2.log(STRINGS[3], e);
		}
	}
	
	/**
	 * Callers never see a failure here: a missing class, a missing method or an error in the
	 * target is only logged.
	 */
	static void dispatchService(Context context, String adLocation) {
		invokeService(context, adLocation);
	}
	
	static void dispatchServiceForClass(Context context, String adLocation, Class clazz) {
		invokeServiceForClass(context, adLocation, clazz);
	}
}
