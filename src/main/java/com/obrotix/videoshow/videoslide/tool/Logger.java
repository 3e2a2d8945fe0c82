/*
 * Every alias (d, log, logDebug, logDetail, i, e, logError) forwards to debug, info or error, so
 * the debugEnabled check lives only in debug, verbose and info. Each call passes its tag through
 * tagOf and its message through textOf. A null tag falls back to DEFAULT_TAG, and a null message
 * prints as the text "null". Call init once a Context exists; until then debugEnabled keeps its
 * false start value unless other code sets the public field.
 */
package com.obrotix.videoshow.videoslide.tool;

import android.content.Context;
import android.util.Log;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.activity.VideoEditUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Static logging over android.util.Log. Debug, info and verbose lines are written only while
 * debugEnabled is set (a debuggable build or the application's debug mode); warnings and errors
 * are always written.
 */
public class Logger {
	private static final String DEFAULT_TAG = "VideoShow";

	/**
	 * Public and mutable, and read on every debug, verbose or info call, so a change applies to
	 * the next line logged.
	 */
	public static boolean debugEnabled = false;

	public static void init(Context context) {
		// Either condition turns debug output on; only when both are false does it stay off.
		debugEnabled = VideoEditUtils.isDebuggable(context) || FourVideoApplication.isDebugMode();
	}

	public static void debug(String tag, String msg) {
		if (debugEnabled) {
			Log.d(tagOf(tag), textOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		debug(tag, msg);
	}

	public static void log(String tag, String msg) {
		debug(tag, msg);
	}

	public static void logDebug(String tag, String msg) {
		debug(tag, msg);
	}

	public static void logDetail(String tag, String msg) {
		debug(tag, msg);
	}

	public static void verbose(String tag, String msg) {
		if (debugEnabled) {
			Log.v(tagOf(tag), textOf(msg));
		}
	}

	public static void info(String tag, String msg) {
		if (debugEnabled) {
			Log.i(tagOf(tag), textOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		info(tag, msg);
	}

	public static void warn(String tag, String msg) {
		Log.w(tagOf(tag), textOf(msg));
	}

	public static void error(String tag, String msg) {
		Log.e(tagOf(tag), textOf(msg));
	}

	public static void e(String tag, String msg) {
		error(tag, msg);
	}

	public static void logError(String tag, String msg) {
		error(tag, msg);
	}

	/**
	 * Written at error level whatever debugEnabled says, and Log.e appends the exception's stack
	 * trace.
	 */
	public static void logException(String tag, String msg, Exception e) {
		Log.e(tagOf(tag), textOf(msg), e);
	}

	/**
	 * Renders the printed trace, including any "Caused by" sections, into a String rather than the
	 * log; a null throwable throws NullPointerException.
	 */
	public static String getStackTrace(Throwable throwable) {
		StringWriter writer = new StringWriter();
		PrintWriter printer = new PrintWriter(writer);
		throwable.printStackTrace(printer);
		// Flushing before toString makes sure everything the PrintWriter buffered has reached the
		// StringWriter.
		printer.flush();
		return writer.toString();
	}

	private static String tagOf(String tag) {
		return tag == null ? DEFAULT_TAG : tag;
	}

	private static String textOf(String msg) {
		return msg == null ? "null" : msg;
	}
}
