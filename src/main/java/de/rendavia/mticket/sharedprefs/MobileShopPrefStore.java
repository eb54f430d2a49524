/*
 * Stores app preferences in one private SharedPreferences file, encrypting each string on write
 * and decrypting it on read with a CipherContext built from the context and the key's name. Long,
 * integer and boolean values are turned into text with String.valueOf and go through saveString,
 * and the typed getters parse the decrypted text back. With a null context, writes log an error
 * and do nothing, and reads return the default.
 */
package de.rendavia.mticket.sharedprefs;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import de.rendavia.mticket.crypto.CipherContext;
import de.rendavia.mticket.crypto.PrefsCipher;
import de.rendavia.mticket.common.LogCat;

public final class MobileShopPrefStore {
	
	public static String PREFS_NAME = "mTicketPrefs";
	
	public static SharedPreferences getPrefs(@NonNull Context c) {
		return c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
	
	public static SharedPreferences.Editor getEditor(@NonNull Context c) {
		return getPrefs(c).edit();
	}
	
	public static boolean contains2(Context ctx, MobileShopPrefKey key) {
		if (ctx == null) {
			return false;
		}
		
		return getPrefs(ctx).contains(key.getKey());
	}
	
	public static void saveString(Context ctx, MobileShopPrefKey key, String value) {
		if (ctx != null) {
			CipherContext cipherContext = new CipherContext(ctx, key.getKey());
			String encryptedValue = PrefsCipher.encrypt(value, cipherContext);
			
			// commit() writes to storage synchronously on the calling thread, unlike apply().
			getEditor(ctx).putString(key.getKey(), encryptedValue).commit();
		} else {
			LogCat.e("SharedPrefs", "saveString called with context == null");
		}
	}
	
	public static void saveLong(Context ctx, MobileShopPrefKey key, Long value) {
		// A null Long becomes the text "null", which getLong cannot parse, so it later answers
		// with the default.
		saveString(ctx, key, String.valueOf(value));
	}
	
	public static void saveInteger(Context ctx, MobileShopPrefKey key, Integer value) {
		saveString(ctx, key, String.valueOf(value));
	}
	
	public static void saveBoolean(Context ctx, MobileShopPrefKey key, Boolean value) {
		saveString(ctx, key, String.valueOf(value));
	}
	
	public static String getString2(Context ctx, MobileShopPrefKey key, String defValue) {
		if (ctx == null) {
			return defValue;
		}
		
		String raw = getPrefs(ctx).getString(key.getKey(), defValue);
		// The default is passed to getString so that an absent key returns it unchanged; that
		// value was never encrypted and is handed back without decryption.
		if (raw != null && !raw.equals(defValue)) {
			CipherContext cipherContext = new CipherContext(ctx, key.getKey());
			return PrefsCipher.decrypt(raw, cipherContext);
		} else {
			return defValue;
		}
	}
	
	public static Long getLong(Context ctx, MobileShopPrefKey key, long defValue) {
		// Like getInt, stored text that is not a number falls back to the default value.
		String value = getString2(ctx, key, String.valueOf(defValue));
		try {
			return Long.valueOf(value);
		} catch (NumberFormatException nfe) {
			return defValue;
		}
	}
	
	public static Integer getInt(Context ctx, MobileShopPrefKey key, int defValue) {
		String value = getString2(ctx, key, String.valueOf(defValue));
		try {
			return Integer.valueOf(value);
		} catch (NumberFormatException nfe) {
			return defValue;
		}
	}
	
	public static boolean getBoolean(Context ctx, MobileShopPrefKey key, boolean defValue) {
		// parseBoolean is true only for "true" in any case and false for any other text or null,
		// so unreadable text reads as false, not as the default.
		return Boolean.parseBoolean(getString2(ctx, key, String.valueOf(defValue)));
	}
	
	public static void removeValue(Context ctx, MobileShopPrefKey key) {
		if (ctx != null) {
			// Removal needs no cipher because entries are stored under the plain key name.
			getEditor(ctx).remove(key.getKey()).commit();
		} else {
			LogCat.e("SharedPrefs", "removeValue called with context == null");
		}
	}
}
