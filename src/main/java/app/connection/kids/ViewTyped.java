package app.connection.kids;

/**
 * An item that names the kind of view (row layout) it is shown in.
 */
public interface ViewTyped {

	/**
	 * @return the view type used by the adapter to pick the row's holder.
	 */
	int getViewType();
}
