package app.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of items of one kind.
 */
public class ItemList<T>
{
	public final List<T> items = new ArrayList<>();

	public T get(int index)
	{
		return items.get(index);
	}

	public int size()
	{
		return items.size();
	}
}
