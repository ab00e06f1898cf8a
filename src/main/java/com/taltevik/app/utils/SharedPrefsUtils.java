/*
 * Reads and writes typed values in one private SharedPreferences file named by SETTING. Each call
 * opens that file through the given Context. Each write makes its own editor and commits it before
 * returning, so a series of puts means a separate save per value. Getters return defaultValue when
 * the key is absent.
 */
package com.taltevik.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences操作类
 */

public class SharedPrefsUtils {
	/**
	 * Every method reads and writes this one file name, so changing it orphans the values already
	 * saved.
	 */
	public static final String SETTING = "com_valvatec_dseries_camera";

	public static void putLongValue(Context ctx, String name, long value) {
		SharedPreferences.Editor editor = ctx
				.getSharedPreferences(SETTING,
						Context.MODE_PRIVATE).edit();
		editor.putLong(name, value);
		// commit writes synchronously on the calling thread, and its boolean result is not passed
		// back to the caller.
		editor.commit();
	}

	public static void putFloatValue(Context ctx, String name, float value) {
		SharedPreferences.Editor editor = ctx
				.getSharedPreferences(SETTING,
						Context.MODE_PRIVATE).edit();
		editor.putFloat(name, value);
		editor.commit();
	}

	public static void putIntValue(Context ctx, String name, int value) {
		SharedPreferences.Editor editor = ctx
				.getSharedPreferences(SETTING,
						Context.MODE_PRIVATE).edit();
		editor.putInt(name, value);
		editor.commit();
	}

	public static void putStringValue(Context ctx, String name, String value) {
		SharedPreferences.Editor editor = ctx
				.getSharedPreferences(SETTING,
						Context.MODE_PRIVATE).edit();
		editor.putString(name, value);
		editor.commit();
	}

	public static void putBooleanValue(Context ctx, String name, boolean value) {
		SharedPreferences.Editor editor = ctx
				.getSharedPreferences(SETTING,
						Context.MODE_PRIVATE).edit();
		editor.putBoolean(name, value);
		editor.commit();
	}

	public static long getLongValue(Context ctx, String name, long defaultValue) {
		SharedPreferences sp = ctx.getSharedPreferences(
				SETTING, Context.MODE_PRIVATE);
		// SharedPreferences throws ClassCastException if the key was stored with a different type,
		// for example a value saved with putIntValue.
		return sp.getLong(name, defaultValue);
	}

	public static float getFloatValue(Context ctx, String name,
			float defaultValue) {
		SharedPreferences sp = ctx.getSharedPreferences(
				SETTING, Context.MODE_PRIVATE);
		return sp.getFloat(name, defaultValue);
	}

	public static int getIntValue(Context ctx, String name, int defaultValue) {
		SharedPreferences sp = ctx.getSharedPreferences(
				SETTING, Context.MODE_PRIVATE);
		return sp.getInt(name, defaultValue);
	}

	public static boolean getBooleanValue(Context ctx, String name,
			boolean defaultValue) {
		SharedPreferences sp = ctx.getSharedPreferences(
				SETTING, Context.MODE_PRIVATE);
		return sp.getBoolean(name, defaultValue);
	}

	public static String getStringValue(Context ctx, String name,
			String defaultValue) {
		SharedPreferences sp = ctx.getSharedPreferences(
				SETTING, Context.MODE_PRIVATE);
		// defaultValue may be null, in which case null comes back for a missing key.
		return sp.getString(name, defaultValue);
	}

	public static void remove(Context ctx, String name) {
		SharedPreferences.Editor editor = ctx
				.getSharedPreferences(SETTING,
						Context.MODE_PRIVATE).edit();
		editor.remove(name);
		editor.commit();
	}

	public static void clear(Context ctx) {
		SharedPreferences.Editor editor = ctx
				.getSharedPreferences(SETTING,
						Context.MODE_PRIVATE).edit();
		// Removes every key in this file, including keys written by other callers.
		editor.clear();
		editor.commit();
	}
}
