package app.data.model.style;

import androidx.annotation.Nullable;

import app.data.model.Icon2;

/**
 * A product icon as it is stored: the drawable resource ("icon"), the foreground and background
 * colors ("cfg", "cbg", ARGB, 0 for none), the name of a background drawable ("rbg"), the icon
 * texts and the keys. The texts stand in for the name, short name and label.
 */
public class IconStyle implements Icon2
{
	@Nullable
	public String icon;
	public int cfg;
	public int cbg;
	@Nullable
	public String rbg;
	@Nullable
	public String iconText;
	@Nullable
	public String shortIconText;
	@Nullable
	public String key;
	@Nullable
	public String lineKey;
	@Nullable
	public String statusKey;
	public int iconStyle;

	/**
	 * The default icon: no resource, no colors and no texts.
	 */
	public IconStyle()
	{
	}

	/**
	 * A copy of the given icon, which can then be changed without changing it.
	 */
	public IconStyle(Icon2 other)
	{
		icon = other.getResource();
		cfg = other.getForegroundColor();
		cbg = other.getBackgroundColor();
		iconText = other.getText();
		shortIconText = other.getShortName();
		key = other.getKey();
		lineKey = other.getLineKey();
		statusKey = other.getStatusKey();
		iconStyle = other.getIconStyle();
		if (other instanceof IconStyle) {
			rbg = ((IconStyle) other).rbg;
		}
	}

	@Override
	public String getKey()
	{
		return key;
	}

	@Override
	public String getLineKey()
	{
		return lineKey;
	}

	@Override
	public String getStatusKey()
	{
		return statusKey;
	}

	@Override
	public String getResource()
	{
		return icon;
	}

	@Override
	public int getBackgroundColor()
	{
		return cbg;
	}

	@Override
	public int getForegroundColor()
	{
		return cfg;
	}

	@Override
	public int getIconStyle()
	{
		return iconStyle;
	}

	@Override
	public String getText()
	{
		return iconText;
	}

	@Override
	public String getName()
	{
		return iconText;
	}

	/**
	 * The short text, or the full text when there is no short one.
	 */
	@Override
	public String getShortName()
	{
		return shortIconText != null ? shortIconText : iconText;
	}

	@Override
	public String getLabel()
	{
		return iconText;
	}
}
