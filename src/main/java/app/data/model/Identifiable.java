package app.data.model;

/**
 * An entity that carries messages, read by index.
 */
public interface Identifiable
{
	Message2 getMessage(int index);

	int getMessageCount();
}
