package de.talnolor.data.request.options.ui;

import androidx.annotation.Nullable;

/**
 * A single request option on the options screen, shown as the given kind of view.
 */
public class OptionUiElement extends OptionUiDefinition
{
	/**
	 * The view an option is shown as. The options screen branches on the ordinal, so the order is
	 * fixed.
	 */
	public enum UiElement
	{
		CHECKBOX,
		SELECTION,
		SEEKBAR,
		DURATION,
		HINT,
		RADIO
	}

	@Nullable
	public UiElement uiElement;

	/**
	 * The key of the request option the element edits.
	 */
	public String optionKey;

	/**
	 * The name of the drawable shown beside a check box, or null for none.
	 */
	@Nullable
	public String iconId;

	/**
	 * Names of the string resources describing the option's values, in value order.
	 */
	@Nullable
	public String[] valueDescriptions;

	public boolean hideOptionName;

	/**
	 * True if an unmet activity condition disables the view; otherwise it stays enabled.
	 */
	public boolean constraintDisablesOption;

	public boolean addDividers;

	public OptionUiElement()
	{
		super(Type.ELEMENT);
	}

	@Nullable
	public UiElement getUiElement()
	{
		return uiElement;
	}

	public String getOptionKey()
	{
		return optionKey;
	}

	@Nullable
	public String getIconId()
	{
		return iconId;
	}

	@Nullable
	public String[] getValueDescriptions()
	{
		return valueDescriptions;
	}

	public boolean isHideOptionName()
	{
		return hideOptionName;
	}

	public boolean isConstraintDisablesOption()
	{
		return constraintDisablesOption;
	}

	public boolean isAddDividers()
	{
		return addDividers;
	}
}
