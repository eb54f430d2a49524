/*
 * Declares no methods; SectionGroup implements it, so each section group counts as one.
 */
package app.data.model;

public interface Option
{
}
