package app.data.model;

/**
 * Something shown with a product icon of its own.
 */
public interface IconProvider
{
	Icon2 getIcon();
}
