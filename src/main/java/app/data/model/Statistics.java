package app.data.model;

/**
 * Statistics of a product, as stored with it.
 */
public class Statistics
{
}
