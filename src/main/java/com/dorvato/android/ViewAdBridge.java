/*
 * Forwards banner and interstitial load and destroy requests to the class named in STRINGS[2],
 * found at run time by reflection. Each method loads that class, looks up a method by name and
 * exact parameter types, and invokes it, passing the Class object as the receiver, which
 * Method.invoke ignores when the method is static. Any Exception, such as a missing class or
 * method or one thrown inside the target, is caught and printed, so callers get no signal of
 * failure.
 */
package com.dorvato.android;

import android.content.Context;
import android.view.ViewGroup;

class ViewAdBridge {
	
	private static final String[] STRINGS;
	
	// Decodes the length-prefixed, XOR-masked string table
	static {
		String[] decoded = new String[7];
		String[] sources = { "", "" };
		// Each entry gives the length of the first chunk in the matching source; the character
		// after each chunk gives the length of the next one.
		char[] firstChunkLengths = { '\u0012', '\f' };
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
					switch (pos % 7) {
						case 0:
							key = 51;
							break;
						case 1:
							key = 18;
							break;
						case 2:
							key = 93;
							break;
						case 3:
							key = 40;
							break;
						case 4:
							key = 12;
							break;
						case 5:
							key = 106;
							break;
						default:
							key = 10;
							break;
					}
					chars[pos] = (char) (key ^ chars[pos]);
				}
				// The count carries on from the first source into the second, so together they
				// must yield exactly seven entries to fill the array.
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
	
	private ViewAdBridge() {/*NOP*/}
	
	static void loadBanner(Context context, ViewGroup container){
		try {
			Class clazz = Class.forName(STRINGS[2]);
			clazz.getMethod(STRINGS[6], Context.class, ViewGroup.class).invoke(clazz, context, container);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	static void loadBannerForPlacement(Context context, ViewGroup container, String placement){
		try {
			Class clazz = Class.forName(STRINGS[2]);
			clazz.getMethod(STRINGS[5], Context.class, ViewGroup.class, String.class).invoke(clazz, context, container, placement);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static void loadInterstitial(Context context, String placement) {
		try {
			Class clazz = Class.forName(STRINGS[2]);
			// Both interstitial loads use the method name in STRINGS[4]; getMethod tells the
			// overloads apart only by their parameter lists, so this call needs the (Context,
			// String) form.
			clazz.getMethod(STRINGS[4], Context.class, String.class).invoke(clazz, context, placement);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static void loadInterstitialWithListener(Context context, String placement, InsideAdListener listener) {
		try {
			Class clazz = Class.forName(STRINGS[2]);
			// The listener is matched as Object, so the target's third parameter must be declared
			// Object; one declared with the listener's own type would not be found.
			clazz.getMethod(STRINGS[4], Context.class, String.class, Object.class).invoke(clazz, context, placement, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	static void destroyBanner(Context context, ViewGroup container){
		try {
			Class clazz = Class.forName(STRINGS[2]);
			clazz.getMethod(STRINGS[1], Context.class, ViewGroup.class).invoke(clazz, context, container);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	static void destroyBannerForPlacement(Context context, ViewGroup container, String placement){
		try {
			Class clazz = Class.forName(STRINGS[2]);
			clazz.getMethod(STRINGS[3], Context.class, ViewGroup.class, String.class).invoke(clazz, context, container, placement);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static void destroyInterstitial(Context context, String placement) {
		try {
			Class clazz = Class.forName(STRINGS[2]);
			clazz.getMethod(STRINGS[0], Context.class, String.class).invoke(clazz, context, placement);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
