/*
 * Pairs a key string with a value string and lets callers check each half on its own.
 */
package de.rendavia.mticket.model;

import android.text.TextUtils;

public final class KeyValue {

	public String key;
	public String value;

	public KeyValue() {
	}

	public KeyValue(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public final String getKey() {
		return key;
	}

	public final String getValue() {
		return value;
	}

	/**
	 * Invalid when the key is null or has no printable character by TextUtils.isGraphic, so "" and
	 * "   " both count as invalid.
	 */
	public final boolean isKeyInvalid() {
		return (key == null || !TextUtils.isGraphic(key));
	}

	public final boolean isValueInvalid() {
		return (value == null || !TextUtils.isGraphic(value));
	}

	@Override
	public final String toString() {
		return "key=" + key + ", value=" + value;
	}

}
