package com.dorvato.android;

import android.content.Context;
import android.content.Intent;

class IntentBridge {
	
	private static final String[] STRINGS;
	
	// Decodes the length-prefixed, XOR-masked string table
	static {
		String[] decoded = new String[5];
		String[] sources = { "", "" };
		char[] firstChunkLengths = { '\u0010', '\u000f' };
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
							key = 58;
							break;
						case 1:
							key = 99;
							break;
						case 2:
							key = 39;
							break;
						case 3:
							key = 71;
							break;
						case 4:
							key = 123;
							break;
						case 5:
							key = 54;
							break;
						default:
							key = 49;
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
	
	private IntentBridge() {/*NOP*/}
	
	private static void invokeLaunchWithIntent(Context context, Intent intent, int enterAnim, int exitAnim, Class cls) {
		try {
			Class clazz = Class.forName(STRINGS[4]);
			clazz.getMethod(STRINGS[2], Context.class, Intent.class, int.class, int.class, Class.class).invoke(clazz, context, intent, enterAnim, exitAnim, cls);
		} catch (Exception e) {
			Logger2.log(STRINGS[1], e);
		}
	}
	
	private static void invokeOpen(Context context, Class cls) {
		try {
			Class clazz = Class.forName(STRINGS[4]);
			clazz.getMethod(STRINGS[3], Context.class, Class.class).invoke(clazz, context, cls);
		} catch (Exception e) {
			Logger2.log(STRINGS[1], e);
		}
		
	}
	
	static void launchWithIntent(Context context, Intent intent, int enterAnim, int exitAnim, Class cls) {
		invokeLaunchWithIntent(context, intent, enterAnim, exitAnim, cls);
	}
	
	private static void invokeClose(Context context, Class cls) {
		try {
			Class clazz = Class.forName(STRINGS[4]);
			clazz.getMethod(STRINGS[0], Context.class, Class.class).invoke(clazz, context, cls);
		} catch (Exception e) {
			Logger2.log(STRINGS[1], e);
		}
	}
	
	static void openScreen(Context context, Class cls) {
		invokeOpen(context, cls);
	}
	
	static void closeScreen(Context context, Class cls) {
		invokeClose(context, cls);
	}	
}
