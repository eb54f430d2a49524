/*
 * Reads JSON text into typed objects by reflection. parse collects the reader's whole text and
 * tokenizes one value, then read dispatches on the target type: adapters first, then strings,
 * booleans, numbers, chars, enums, arrays, collections and maps, with plain objects as the
 * fallback. Nested values recurse through read with the element, key, value or field type, so
 * generic arguments such as List<Integer> decide how the elements are read. Every mismatch
 * surfaces as ConfigException.
 */
package com.app.json;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads JSON configuration files into objects.
 * <p>
 * An object is built with its no-argument constructor, and each of its fields (also inherited
 * ones; not static or transient ones) takes the JSON member of the same name; members without a
 * field are ignored, fields without a member keep their value. Besides such objects it reads
 * strings, numbers, booleans, enums (by constant name), arrays, lists, sets and maps with string,
 * enum or number keys. A type with a registered {@link Adapter} is read by that adapter.
 */
public class ConfigParser
{
	/**
	 * Reads the values of one type.
	 */
	public interface Adapter<T>
	{
		/**
		 * @param parser The parser, to read nested values with.
		 * @param json   A JSONObject, JSONArray, String, Number or Boolean.
		 */
		T read(@NonNull ConfigParser parser, @NonNull Object json);
	}

	/**
	 * Keyed by exact class: the lookup uses get, so an adapter for a superclass is not used for
	 * its subclasses.
	 */
	private final Map<Class<?>, Adapter<?>> adapters;

	public ConfigParser()
	{
		this(Collections.emptyMap());
	}

	/**
	 * The builder passes its own copy, so later registrations on the builder do not reach this
	 * parser.
	 */
	ConfigParser(Map<Class<?>, Adapter<?>> adapters)
	{
		this.adapters = adapters;
	}

	/**
	 * Reads the whole text of the reader, a JSON value, as the given type.
	 *
	 * @throws ConfigException If the text is not JSON or does not fit the type.
	 */
	public <T> T parse(@NonNull Reader reader, @NonNull Class<T> type) throws IOException
	{
		// The whole text is buffered in 4096-char chunks before tokenizing; the reader is left
		// open for the caller.
		StringBuilder text = new StringBuilder();
		char[] buffer = new char[4096];
		int read;
		while ((read = reader.read(buffer)) != -1)
		{
			text.append(buffer, 0, read);
		}
		Object json;
		try
		{
			// nextValue takes only the first JSON value; nothing after it is checked.
			json = new JSONTokener(text.toString()).nextValue();
		}
		catch (JSONException e)
		{
			throw new ConfigException("invalid JSON", e);
		}
		@SuppressWarnings("unchecked")
		T result = (T) read(json, type);
		return result;
	}

	/**
	 * Reads a JSON value as the given type.
	 *
	 * @param json A JSONObject, JSONArray, String, Number, Boolean, JSONObject.NULL or null.
	 * @return The value, or null for JSON null.
	 */
	@Nullable
	public Object read(@Nullable Object json, @NonNull Type type)
	{
		if (json == null || json == JSONObject.NULL)
		{
			return null;
		}
		// Type arguments are used only for maps and collections; any other generic class is read
		// as its raw class, dropping its arguments.
		if (type instanceof ParameterizedType)
		{
			ParameterizedType parameterized = (ParameterizedType) type;
			Class<?> raw = (Class<?>) parameterized.getRawType();
			Type[] arguments = parameterized.getActualTypeArguments();
			if (Map.class.isAssignableFrom(raw))
			{
				return readMap(json, raw, arguments[0], arguments[1]);
			}
			if (Collection.class.isAssignableFrom(raw))
			{
				return readCollection(json, raw, arguments[0]);
			}
			return read(json, raw);
		}
		if (type instanceof GenericArrayType)
		{
			return readArray(json, ((GenericArrayType) type).getGenericComponentType());
		}
		if (!(type instanceof Class))
		{
			throw new ConfigException("unsupported type " + type);
		}
		Class<?> cls = (Class<?>) type;
		// Adapters win over the built-in cases, so one registered for String replaces plain string
		// reading.
		Adapter<?> adapter = adapters.get(cls);
		if (adapter != null)
		{
			return adapter.read(this, json);
		}
		// Since && binds first, an Object target with string JSON yields the string; a String
		// target takes any value's text, so the number 5 becomes "5".
		if (cls == String.class || cls == Object.class && json instanceof String)
		{
			return json.toString();
		}
		if (cls == Object.class)
		{
			// Untyped objects become a LinkedHashMap of Object values and arrays an ArrayList,
			// recursively; numbers and booleans pass as they are.
			return json instanceof JSONObject || json instanceof JSONArray ? read(json, json instanceof JSONObject ? Map.class : List.class) : json;
		}
		Class<?> boxed = box(cls);
		if (boxed == Boolean.class)
		{
			if (json instanceof Boolean)
			{
				return json;
			}
			// Only the exact strings "true" and "false" are accepted; "TRUE" fails.
			if ("true".equals(json) || "false".equals(json))
			{
				return Boolean.valueOf((String) json);
			}
			throw new ConfigException("not a boolean: " + json);
		}
		if (Number.class.isAssignableFrom(boxed))
		{
			return readNumber(json, boxed);
		}
		if (boxed == Character.class)
		{
			String text = json.toString();
			// Exactly one character: "ab" fails, while the number 7 reads as '7'.
			if (text.length() != 1)
			{
				throw new ConfigException("not a character: " + json);
			}
			return text.charAt(0);
		}
		if (cls.isEnum())
		{
			return readEnum(json, cls);
		}
		if (cls.isArray())
		{
			return readArray(json, cls.getComponentType());
		}
		// A raw map class, without type arguments, keeps string keys and reads values as Object.
		if (Map.class.isAssignableFrom(cls))
		{
			return readMap(json, cls, String.class, Object.class);
		}
		if (Collection.class.isAssignableFrom(cls))
		{
			return readCollection(json, cls, Object.class);
		}
		return readObject(json, cls);
	}

	private static Class<?> box(Class<?> cls)
	{
		if (!cls.isPrimitive())
		{
			return cls;
		}
		if (cls == int.class) return Integer.class;
		if (cls == long.class) return Long.class;
		if (cls == double.class) return Double.class;
		if (cls == float.class) return Float.class;
		if (cls == boolean.class) return Boolean.class;
		if (cls == short.class) return Short.class;
		if (cls == byte.class) return Byte.class;
		if (cls == char.class) return Character.class;
		return Void.class;
	}

	private static Object readNumber(Object json, Class<?> boxed)
	{
		Number number;
		if (json instanceof Number)
		{
			number = (Number) json;
		}
		else
		{
			try
			{
				// Strings go through double first, so "12" gives 12 for int, "1.9" truncates to 1,
				// and "9007199254740993" read as long comes out as 9007199254740992.
				number = Double.valueOf(json.toString());
			}
			catch (NumberFormatException e)
			{
				throw new ConfigException("not a number: " + json, e);
			}
		}
		// Narrowing is silent: 300 read as byte gives 44. Any other Number type gets the parsed
		// value as it is.
		if (boxed == Integer.class) return number.intValue();
		if (boxed == Long.class) return number.longValue();
		if (boxed == Double.class) return number.doubleValue();
		if (boxed == Float.class) return number.floatValue();
		if (boxed == Short.class) return number.shortValue();
		if (boxed == Byte.class) return number.byteValue();
		return number;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static Object readEnum(Object json, Class<?> cls)
	{
		try
		{
			return Enum.valueOf((Class<? extends Enum>) cls, json.toString());
		}
		catch (IllegalArgumentException e)
		{
			throw new ConfigException("no constant " + json + " in " + cls.getName(), e);
		}
	}

	private Object readArray(Object json, Type componentType)
	{
		JSONArray array = asArray(json);
		// Array.newInstance needs a class, so a generic component such as List<String> becomes
		// List.
		Class<?> component = rawClass(componentType);
		Object result = Array.newInstance(component, array.length());
		for (int i = 0; i < array.length(); i++)
		{
			Array.set(result, i, read(array.opt(i), componentType));
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	private Object readCollection(Object json, Class<?> raw, Type elementType)
	{
		JSONArray array = asArray(json);
		// Interfaces and abstract types get a LinkedHashSet for sets, which keeps JSON order and
		// drops duplicates, or an ArrayList otherwise; a concrete class is built with its
		// no-argument constructor instead.
		Collection<Object> result = Set.class.isAssignableFrom(raw) ? new LinkedHashSet<>() : new ArrayList<>();
		if (!raw.isInterface() && !Modifier.isAbstract(raw.getModifiers()))
		{
			result = (Collection<Object>) newInstance(raw);
		}
		for (int i = 0; i < array.length(); i++)
		{
			result.add(read(array.opt(i), elementType));
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	private Object readMap(Object json, Class<?> raw, Type keyType, Type valueType)
	{
		if (!(json instanceof JSONObject))
		{
			throw new ConfigException("not an object: " + json);
		}
		JSONObject object = (JSONObject) json;
		Map<Object, Object> result = raw.isInterface() || Modifier.isAbstract(raw.getModifiers())
				? new LinkedHashMap<>() : (Map<Object, Object>) newInstance(raw);
		Iterator<String> keys = object.keys();
		while (keys.hasNext())
		{
			String key = keys.next();
			// Keys are JSON strings, passed through for String or Object key types and otherwise
			// read as string values: "3" for an Integer key gives 3. Keys that convert to the same
			// value, such as "1" and "1.0", leave the later one in the map.
			result.put(keyType == String.class || keyType == Object.class ? key : read(key, keyType), read(object.opt(key), valueType));
		}
		return result;
	}

	private Object readObject(Object json, Class<?> cls)
	{
		if (!(json instanceof JSONObject))
		{
			throw new ConfigException("not an object for " + cls.getName() + ": " + json);
		}
		JSONObject object = (JSONObject) json;
		Object result = newInstance(cls);
		// Walks from the class up through its superclasses, so inherited fields are filled too;
		// subclass fields come first.
		for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass())
		{
			for (Field field : c.getDeclaredFields())
			{
				int modifiers = field.getModifiers();
				// Fields without a JSON member keep whatever the constructor gave them.
				if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic() || !object.has(field.getName()))
				{
					continue;
				}
				Object value = read(object.opt(field.getName()), field.getGenericType());
				// JSON null cannot go into a primitive, so such a field keeps its default instead.
				if (value == null && field.getType().isPrimitive())
				{
					continue;
				}
				try
				{
					// Allows private fields; a value of the wrong type, for example from an
					// adapter, fails in set and is wrapped as ConfigException.
					field.setAccessible(true);
					field.set(result, value);
				}
				catch (IllegalAccessException | IllegalArgumentException e)
				{
					throw new ConfigException("cannot set " + cls.getName() + "." + field.getName(), e);
				}
			}
		}
		return result;
	}

	private static Object newInstance(Class<?> cls)
	{
		try
		{
			// Requires a declared no-argument constructor, which may be private; a class without
			// one fails as ConfigException.
			Constructor<?> constructor = cls.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		}
		catch (ReflectiveOperationException e)
		{
			throw new ConfigException("cannot create " + cls.getName(), e);
		}
	}

	private static JSONArray asArray(Object json)
	{
		if (!(json instanceof JSONArray))
		{
			throw new ConfigException("not an array: " + json);
		}
		return (JSONArray) json;
	}

	private static Class<?> rawClass(Type type)
	{
		if (type instanceof Class)
		{
			return (Class<?>) type;
		}
		if (type instanceof ParameterizedType)
		{
			return (Class<?>) ((ParameterizedType) type).getRawType();
		}
		if (type instanceof GenericArrayType)
		{
			// A zero-length array yields the array class: List<String>[] gives List[].class.
			return Array.newInstance(rawClass(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
		}
		// Type variables and wildcards fall back to Object.
		return Object.class;
	}
}
