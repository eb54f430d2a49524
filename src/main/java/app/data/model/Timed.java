package app.data.model;

/**
 * A product that runs to a timetable: a line with its names, numbers, operator and icon.
 */
public interface Timed extends Identifiable
{
	String getId();

	String getName();

	String getShortName();

	String getNumber();

	String getLine();

	String getLineId();

	String getCategory();

	String getAdmin();

	String getOperator2();

	/**
	 * @return The product class as a bit.
	 */
	int getProductClass();

	Icon2 getIcon();

	Statistics getStats();
}
