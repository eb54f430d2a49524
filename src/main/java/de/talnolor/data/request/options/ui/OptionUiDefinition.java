package de.talnolor.data.request.options.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.request.task.ConnectionListItem;

import java.util.HashMap;
import java.util.Map;

/**
 * One entry of the request options screen: a single option element, a group of entries, or the
 * product selection. An entry can be shown, and be enabled, only while the request's options hold
 * given values. The product selection, the vias, the places to avoid and the line filter of a
 * connection request are plain definitions of their type.
 */
public class OptionUiDefinition
{
	/**
	 * The kind of entry. The options screen branches on the ordinal, so the order is fixed.
	 */
	public enum Type
	{
		ELEMENT,
		GROUP,
		PRODUCTS,
		VIA,
		ANTI_VIA,
		LINE_FILTER
	}

	@NonNull
	public final Type type;

	/**
	 * The name of the string resource for the entry's title, or null.
	 */
	@Nullable
	public String nameId;

	/**
	 * Option key to required value: the entry is shown only while the request holds each value.
	 */
	public final Map<String, Object> visibleIf = new HashMap<>();

	/**
	 * Option key to required value: the entry is enabled only while the request holds each value.
	 */
	public final Map<String, Object> activeIf = new HashMap<>();

	public OptionUiDefinition(@NonNull Type type)
	{
		this.type = type;
	}

	@NonNull
	public Type getType()
	{
		return type;
	}

	@Nullable
	public String getNameId()
	{
		return nameId;
	}

	public boolean isVisible(@NonNull ConnectionListItem request)
	{
		return matches(visibleIf, request);
	}

	public boolean isActive(@NonNull ConnectionListItem request)
	{
		return matches(activeIf, request);
	}

	/**
	 * Values are compared by their text, so a stored "true" matches a Boolean true. An option the
	 * request does not hold is read with its default.
	 */
	private static boolean matches(Map<String, Object> conditions, ConnectionListItem request)
	{
		for (Map.Entry<String, Object> condition : conditions.entrySet()) {
			Object value = request.getParameter(condition.getKey(), true);
			if (!String.valueOf(condition.getValue()).equals(String.valueOf(value))) {
				return false;
			}
		}
		return true;
	}
}
