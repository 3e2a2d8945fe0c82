package com.dorvato.android;

import android.app.Application;

class ApplicationBridge {
	
	private static final String[] STRINGS;
	
	// Decodes the length-prefixed, XOR-masked string table
	static {
		String[] decoded = new String[3];
		String source = "";
		int length = source.length();
		char chunkLength = '\u000e';
		int start = 0;
		int count = 0;
		while (true) {
			char[] chars = source.substring(start, start + chunkLength).toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 7) {
					case 0:
						key = 25;
						break;
					case 1:
						key = 86;
						break;
					case 2:
						key = 57;
						break;
					case 3:
						key = 6;
						break;
					case 4:
						key = 94;
						break;
					case 5:
						key = 31;
						break;
					default:
						key = 38;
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
		STRINGS = decoded;
	}
	
	private ApplicationBridge() {/*NOP*/}
	
	private static void invokeInit(Application application) {
		try {
			Class clazz = Class.forName(STRINGS[1]);
			clazz.getMethod(STRINGS[2], Application.class).invoke(clazz, application);
		} catch (Exception e) {
			Logger2.log(STRINGS[0], e);
		}
	}
	
	static void init(Application application) {
		invokeInit(application);
	}
}
