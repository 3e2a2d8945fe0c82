/*
 * Thin static wrappers that run each setup, configuration and lookup step against the SdkCore
 * object from getInstance, always passing that object as the first argument.
 */
package com.dorvato.android;

import android.app.Application;
import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

// Facade class delegating to SdkCore
class SdkFacade {
	static void initialize() {
		SdkCore.initialize(SdkCore.getInstance());
	}
	
	static void initializeWithContext(Context context) throws Exception {
		// The cast throws ClassCastException if the application context is not an Application.
		SdkCore.initialize(SdkCore.getInstance(), (Application)context.getApplicationContext());
	}

	static void configureKey(String apiKey) throws WrappedException {
		SdkCore.configureKey(SdkCore.getInstance(), apiKey);
	}

	static void configureFromStream(String apiKey, InputStream xmlFileStream) throws WrappedException {
		SdkCore.configureFromStream(SdkCore.getInstance(), apiKey, xmlFileStream);
	}
	
	static void configureProperties(Properties props) {
		SdkCore.configureProperties(SdkCore.getInstance(), props);
	}
	
	static void configureFlags(boolean enableLogging, int numberOfAdsToCache) {
		SdkCore.configureFlags(SdkCore.getInstance(), enableLogging, numberOfAdsToCache);
	}
	
	/**
	 * Builds a fresh list holding each AdUnit's location in the same order, so adding to the
	 * result leaves SdkCore's list alone; no units give an empty list.
	 */
	static List getLocations() {
		List agfs = new ArrayList();
		List adUnits = SdkCore.getInstance().getAdUnits();
		Iterator i = adUnits.iterator();
		while(i.hasNext()){
			agfs.add(((AdUnit)i.next()).getLocation());
		}
		return agfs;
	}
	
	static void loadFromStream(String apiKey, InputStream xmlFileStream) throws WrappedException {
		SdkCore.loadFromStream(SdkCore.getInstance(), apiKey, xmlFileStream);
	}
	
	/**
	 * True only when findEntry returns a non-null entry for the given location.
	 */
	static boolean hasEntry(String adLocation) {
		return SdkCore.findEntry(SdkCore.getInstance(), adLocation) != null ? true : false;
	}
}
