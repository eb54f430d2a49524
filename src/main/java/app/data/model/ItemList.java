package app.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of items of one kind, each held in an {@link ItemWrapper}.
 */
public class ItemList<T>
{
	public final List<ItemWrapper<T>> entries = new ArrayList<>();

	public ItemWrapper<T> get(int index)
	{
		return entries.get(index);
	}

	public int size()
	{
		return entries.size();
	}

	/**
	 * Appends the item, wrapped with no position.
	 */
	public void add(T item)
	{
		entries.add(new ItemWrapper<>(item));
	}
}
