package com.siemens.sdk.flow.utils;

import java.io.File;
import java.lang.reflect.Method;

/**
 * SystemPropertiesProxy uses reflection to call the hidden android.os.SystemProperties class.
 */
public class SystemPropertiesProxy {

	/**
	 * Get the value for the given key.
	 *
	 * @param key
	 * @return the value, or an empty string if the lookup fails
	 * @throws IllegalArgumentException rethrown from the reflective call
	 */
	public static String get(android.content.Context context, String key) {
		// Any failure other than IllegalArgumentException, such as the hidden class or method
		// being unavailable, yields "".
		String ret = "";
		try {
			ClassLoader cl = context.getClassLoader();
			Class<?> SystemProperties = cl.loadClass("android.os.SystemProperties");

			// Looked up again on every call; nothing is cached.
			Method get = SystemProperties.getMethod("get", new Class[] { String.class });
			// The method is static, so invoke ignores the receiver argument.
			ret = (String) get.invoke(SystemProperties, new String(key));
		} catch (IllegalArgumentException iae) {
			throw iae;
		} catch (Exception e) {
			ret = "";
		}
		return ret;
	}

	/**
	 * Same as the one-argument lookup, but falls back to def instead of "" on any failure except
	 * IllegalArgumentException.
	 */
	public static String get(android.content.Context context, String key, String def) {
		String ret = def;
		try {
			ClassLoader cl = context.getClassLoader();
			Class<?> SystemProperties = cl.loadClass("android.os.SystemProperties");

			Method get = SystemProperties.getMethod("get", new Class[] { String.class, String.class });
			ret = (String) get.invoke(SystemProperties, new String(key), new String(def));
		} catch (IllegalArgumentException iae) {
			throw iae;
		} catch (Exception e) {
			ret = def;
		}
		return ret;
	}

	/**
	 * Get the value for the given key, returned as a boolean.
	 *
	 * @param key
	 * @param def
	 * @return the key parsed as a boolean, or def if the lookup fails
	 * @throws IllegalArgumentException rethrown from the reflective call
	 */
	public static Boolean getBoolean(android.content.Context context, String key, boolean def) {
		Boolean ret = def;
		try {
			ClassLoader cl = context.getClassLoader();
			Class<?> SystemProperties = cl.loadClass("android.os.SystemProperties");

			Method getBoolean = SystemProperties.getMethod("getBoolean", new Class[] { String.class, boolean.class });
			// def is boxed to pass through reflection, which unboxes it to the primitive boolean
			// parameter.
			ret = (Boolean) getBoolean.invoke(SystemProperties, new String(key), new Boolean(def));
		} catch (IllegalArgumentException iae) {
			throw iae;
		} catch (Exception e) {
			ret = def;
		}
		return ret;
	}

	/**
	 * Get the value for the given key, and return as an integer
	 *
	 * @param key
	 * @param def
	 * @return the key parsed as an integer, or def if the lookup fails
	 * @throws IllegalArgumentException rethrown from the reflective call
	 */
	public static Integer getInt(android.content.Context context, String key, int def) {
		Integer ret = def;
		try {
			ClassLoader cl = context.getClassLoader();
			Class<?> SystemProperties = cl.loadClass("android.os.SystemProperties");

			Method getInt = SystemProperties.getMethod("getInt", new Class[] { String.class, int.class });
			ret = (Integer) getInt.invoke(SystemProperties, new String(key), new Integer(def));
		} catch (IllegalArgumentException iae) {
			throw iae;
		} catch (Exception e) {
			ret = def;
		}
		return ret;
	}

	/**
	 * Get the value for the given key, and return as a long.
	 *
	 * @param key
	 * @param def
	 * @return the key parsed as a long, or def if the lookup fails
	 * @throws IllegalArgumentException rethrown from the reflective call
	 */
	public static Long getLong(android.content.Context context, String key, long def) {
		Long ret = def;
		try {
			ClassLoader cl = context.getClassLoader();
			Class<?> SystemProperties = cl.loadClass("android.os.SystemProperties");

			Method getLong = SystemProperties.getMethod("getLong", new Class[] { String.class, long.class });
			ret = (Long) getLong.invoke(SystemProperties, new String(key), new Long(def));
		} catch (IllegalArgumentException iae) {
			throw iae;
		} catch (Exception e) {
			ret = def;
		}
		return ret;
	}

	/**
	 * Set the value for the given key. Nothing is set if /system/app/Settings.apk cannot be opened.
	 *
	 * @param key
	 * @throws IllegalArgumentException rethrown from the reflective call
	 */
	public static void set(android.content.Context context, String key, String val) {
		try {
			// Opening this file is a precondition: if it fails, the exception is swallowed below
			// and set is never invoked.
			String jarPath = "/system/app/Settings.apk";
			dalvik.system.DexFile df = new dalvik.system.DexFile(new File(jarPath));
			df.close();
			ClassLoader cl = context.getClassLoader();

			// Resolved with Class.forName rather than with the context class loader the getters
			// use.
			Class<?> SystemProperties = Class.forName("android.os.SystemProperties");

			Method set = SystemProperties.getMethod("set", new Class[] { String.class, String.class });
			set.invoke(SystemProperties, new String(key), new String(val));
		} catch (IllegalArgumentException iae) {
			throw iae;
		} catch (Exception e) {
		}
	}
}
