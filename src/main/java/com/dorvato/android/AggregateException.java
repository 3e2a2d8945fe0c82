package com.dorvato.android;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * AggregateException collects ReflectionExceptions
 */
class AggregateException extends Exception {
	
	private static final long serialVersionUID = 1L;
	private static final String[] STRINGS;
	private List entries = new ArrayList();
	
	// Decodes the length-prefixed, XOR-masked string table
	static {
		String[] decoded = new String[2];
		String source = "";
		int length = source.length();
		char chunkLength = '\u0004';
		int start = 0;
		int count = 0;
		while (true) {
			char[] chars = source.substring(start, start + chunkLength).toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 7) {
					case 0:
						key = 76;
						break;
					case 1:
						key = 4;
						break;
					case 2:
						key = 64;
						break;
					case 3:
						key = 111;
						break;
					case 4:
						key = 91;
						break;
					case 5:
						key = 104;
						break;
					default:
						key = 11;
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
	
	/**
	 * Constructs a new {@code Exception} that includes the current stack trace.
	 */
	protected AggregateException(String detailMessage){
		super(detailMessage);
	}
	
	protected static AggregateException merge(AggregateException exception1, AggregateException exception2) {
		AggregateException merged = exception2;
		if (exception1 != null) {
			if (exception2 == null) {
				merged = exception1;
			} else {
				merged = new AggregateException(exception1.getMessage() + "" + exception2.getMessage());
				merged.addEntries(exception1.getEntries());
				merged.addEntries(exception2.getEntries());
			}
		}
		return merged;
	}
	
	protected List getEntries(){
		return this.entries;
	}
	
	protected void addEntry(ReflectionException entry){
		this.entries.add(entry);
	}
	
	protected void addEntries(List entries){
		this.entries.addAll(entries);
	}
	
	@Override
	public String toString(){
		StringBuilder builder = new StringBuilder();
		Iterator i = this.entries.iterator();
		while(i.hasNext()){
			ReflectionException re = (ReflectionException) i.next();
			builder.append(re.toString()).append("");
			
			try {
				if (re.getCause() instanceof NoSuchFieldException) {
					Field[] fields = re.getTargetClass().getDeclaredFields();
					builder.append(re.getTargetClass().getName()).append("").append(re.getSignature()).append("");
					for (Field f : fields) {
						builder.append(f.getName()).append(File.separator);
					}
				} else if (re.getCause() instanceof NoSuchMethodException) {
					Method[] methods = re.getTargetClass().getDeclaredMethods();
					builder.append(re.getTargetClass().getName()).append(STRINGS[1]).append(re.getMemberName()).append("");
					for (int j = 0; j < methods.length; j++) {
						if (re.getMemberName().equals(methods[j].getName())) {
							builder.append(methods[j].toGenericString()).append(File.separator);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			builder.append(STRINGS[0]);
		}
		return builder.toString();
	}
}
