/*
 * Declares no methods, so any class can implement it without members.
 */
package app.data.model;

public interface TicketInfo
{
}
