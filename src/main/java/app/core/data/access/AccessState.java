package app.core.data.access;

/**
 * Whether the app may use something the user controls, such as a permission.
 */
public enum AccessState
{
	GRANTED,
	DENIED
}
