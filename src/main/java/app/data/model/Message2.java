/*
 * Declares no methods; Identifiable hands these out by index, and tariffs list them.
 */
package app.data.model;

public interface Message2
{
}
