package de.talnolor.data.more;

/**
 * An item of the More screen: title, description and icon by resource name, and the screen it
 * opens (a key of the drawer's haf_nav_stacknames, or one of the screens without a drawer entry).
 */
public class MoreScreenItem {
    public String title;
    public String desc;
    public String icon;
    public String screen;
}
