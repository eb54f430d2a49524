package app.data.model.adapter;

import androidx.annotation.Nullable;

import app.data.model.Icon2;
import app.data.model.LineStyle;

/**
 * A line style made from a product icon, or copied from another style, whose color can be set.
 * A color or width of 0 is taken from {@link #gisStyle} when that is set.
 */
public class ZoneAdapter implements LineStyle
{
	@Nullable
	public Icon2 icon;
	public int color;
	public int width;

	/**
	 * The style of the individual transport the line stands for, if any.
	 */
	@Nullable
	public LineStyle gisStyle;

	public ZoneAdapter()
	{
	}

	public ZoneAdapter(@Nullable Icon2 icon)
	{
		this.icon = icon;
	}

	/**
	 * A copy of the given style; null gives an empty style.
	 */
	public ZoneAdapter(@Nullable LineStyle style)
	{
		if (style != null)
		{
			icon = style.getIcon();
			color = style.getColor();
			width = style.getWidth();
		}
	}

	@Nullable
	@Override
	public Icon2 getIcon()
	{
		return icon;
	}

	@Override
	public int getColor()
	{
		return color == 0 && gisStyle != null ? gisStyle.getColor() : color;
	}

	@Override
	public int getWidth()
	{
		return width == 0 && gisStyle != null ? gisStyle.getWidth() : width;
	}
}
