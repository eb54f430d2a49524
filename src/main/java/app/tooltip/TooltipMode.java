package app.tooltip;

/**
 * Where a tooltip shows: over the middle of the screen, or pointing at a view.
 */
public enum TooltipMode {
    SCREEN,
    TARGETED
}
