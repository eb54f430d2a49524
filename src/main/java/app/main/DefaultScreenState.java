package app.main;

/**
 * The screen state of a host that shows a banner above its pages: a page expands the banner when
 * back leaves it, and collapses it otherwise.
 */
public interface DefaultScreenState extends ScreenState {
    void setBannerExpanded(boolean expanded);
}
