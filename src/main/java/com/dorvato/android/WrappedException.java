/*
 * Keeps a message and a separate cause returned by getOriginalCause; because that field is
 * transient, serialization drops it.
 */
package com.dorvato.android;

/**
 * WrappedException wraps exceptions
 */
class WrappedException extends Exception {
	
	private transient Throwable cause = null;
	
	private WrappedException(String Message){
		super(Message);
	}
	
	WrappedException(String Message, Throwable cause) {
		super(Message);
		this.cause = cause;
	}
	
	protected Throwable getOriginalCause(){
		return this.cause;
	}	
}
