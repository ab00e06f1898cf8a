package com.taltevik.app.utils;

import android.util.Log;

/**
 * One static switch for every level: each method checks DEBUG before calling Log, so setting it
 * false silences all output from this class.
 */
public class Logger {
	public static boolean DEBUG = true;

	/**
	 * Send a {@link android.util.Log#ERROR} log message.
	 * @param clazz Used to identify the source of a log message.  It usually identifies the class or activity where the log call occurs.
	 * @param msg   The message you would like logged.
	 */
	public static void e(Class<?> clazz, String msg) {
		if (DEBUG) {
			// Prefixing "" turns a null msg into the text "null". A null clazz throws
			// NullPointerException here, but only while DEBUG is true.
			Log.e(clazz.getSimpleName(), "" + msg);
		}
	}

	/**
	 * Send a {@link android.util.Log#ERROR} log message.
	 * @param mod Module name
	 * @param msg   The message you would like logged.
	 */
	public static void e(String mod, String msg) {
		if (DEBUG) {
			// The mod string is passed through unchanged as the Log tag.
			Log.e(mod, "" + msg);
		}
	}

	/**
	 * Send a {@link android.util.Log#WARN} log message.
	 * @param clazz Used to identify the source of a log message.  It usually identifies the class or activity where the log call occurs.
	 * @param msg   The message you would like logged.
	 */
	public static void w(Class<?> clazz, String msg) {
		if (DEBUG) {
			Log.w(clazz.getSimpleName(), "" + msg);
		}
	}

	/**
	 * Send a {@link android.util.Log#WARN} log message.
	 * @param mod Module name
	 * @param msg   The message you would like logged.
	 */
	public static void w(String mod, String msg) {
		if (DEBUG) {
			Log.w(mod, "" + msg);
		}
	}


	/**
	 * Send a {@link android.util.Log#INFO} log message.
	 * @param clazz Used to identify the source of a log message.  It usually identifies the class or activity where the log call occurs.
	 * @param msg   The message you would like logged.
	 */
	public static void i(Class<?> clazz, String msg) {
		if (DEBUG) {
			Log.i(clazz.getSimpleName(), "" + msg);
		}
	}

	/**
	 * Send a {@link android.util.Log#INFO} log message.
	 * @param mod Module name
	 * @param msg   The message you would like logged.
	 */
	public static void i(String mod, String msg) {
		if (DEBUG) {
			Log.i(mod, "" + msg);
		}
	}

	/**
	 * Send a {@link android.util.Log#DEBUG} log message.
	 * @param clazz Used to identify the source of a log message.  It usually identifies the class or activity where the log call occurs.
	 * @param msg   The message you would like logged.
	 */
	public static void d(Class<?> clazz, String msg) {
		if (DEBUG) {
			Log.d(clazz.getSimpleName(), "" + msg);
		}
	}

	/**
	 * Send a {@link android.util.Log#DEBUG} log message.
	 * @param mod Module name
	 * @param msg   The message you would like logged.
	 */
	public static void d(String mod, String msg) {
		if (DEBUG) {
			Log.d(mod, "" + msg);
		}
	}

	/**
	 * Send a {@link android.util.Log#VERBOSE} log message.
	 * @param clazz Used to identify the source of a log message.  It usually identifies the class or activity where the log call occurs.
	 * @param msg   The message you would like logged.
	 */
	public static void v(Class<?> clazz, String msg) {
		if (DEBUG) {
			Log.v(clazz.getSimpleName(), "" + msg);
		}
	}

	/**
	 * Send a {@link android.util.Log#VERBOSE} log message.
	 * @param mod Module name
	 * @param msg   The message you would like logged.
	 */
	public static void v(String mod, String msg) {
		if (DEBUG) {
			Log.v(mod, "" + msg);
		}
	}
}
