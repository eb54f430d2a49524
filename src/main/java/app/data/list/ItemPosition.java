package app.data.list;

import androidx.annotation.Nullable;

/**
 * Where a wrapped item stands: the section and the entry within it (-1 where it stands in none)
 * and the object it belongs to, if any.
 */
public class ItemPosition
{
	public final int section;
	public final int index;
	@Nullable
	public final Object owner;

	public ItemPosition(int section, int index, @Nullable Object owner)
	{
		this.section = section;
		this.index = index;
		this.owner = owner;
	}
}
