package app.data.model.style;

/**
 * The icon of a section that stores none: no resource, no colors and no texts.
 */
public class DefaultIcon extends IconStyle
{
}
