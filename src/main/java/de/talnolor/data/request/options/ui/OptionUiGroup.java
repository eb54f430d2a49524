package de.talnolor.data.request.options.ui;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of entries on the options screen; the root of the screen is one too.
 */
public class OptionUiGroup extends OptionUiDefinition
{
	/**
	 * How a group is shown. The options screen branches on the ordinal, so the order is fixed.
	 */
	public enum GroupType
	{
		/** The children only. */
		CHILDREN,
		/** A header, with an info link when there is a URL, followed by the children. */
		HEADER,
		/** A button with a summary that opens the group on its own screen. */
		BUTTON
	}

	@Nullable
	public GroupType groupType;

	public final List<OptionUiDefinition> children = new ArrayList<>();

	public boolean addDividers;

	/**
	 * The page the header's info link opens, or null.
	 */
	@Nullable
	public String url;

	public boolean hideOptionDescription;

	/**
	 * The key the screen showing the group is tracked under, or null.
	 */
	@Nullable
	public String trackingKey;

	public OptionUiGroup()
	{
		super(Type.GROUP);
	}

	@Nullable
	public GroupType getGroupType()
	{
		return groupType;
	}

	public List<OptionUiDefinition> getChildren()
	{
		return children;
	}

	public boolean isAddDividers()
	{
		return addDividers;
	}

	@Nullable
	public String getUrl()
	{
		return url;
	}

	public boolean isHideOptionDescription()
	{
		return hideOptionDescription;
	}

	@Nullable
	public String getTrackingKey()
	{
		return trackingKey;
	}
}
