package app.data.model;

import androidx.annotation.Nullable;

import app.data.list.ItemPosition;

/**
 * One entry of an {@link ItemList}: the item and, where known, where it stands.
 */
public class ItemWrapper<T>
{
	public final T item;
	@Nullable
	public final ItemPosition position;

	public ItemWrapper(T item)
	{
		this(item, null);
	}

	public ItemWrapper(T item, @Nullable ItemPosition position)
	{
		this.item = item;
		this.position = position;
	}

	public T getItem()
	{
		return item;
	}
}
