/*
 * An identified group of options; Categorized entities return these as their categories.
 */
package app.data.model;

public interface OptionGroup
{
    String getId();

    Iterable<Option> getOptions();
}
