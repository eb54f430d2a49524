package de.talnolor.data.more;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of the More screen: a title (a string resource name, empty for none) and its items.
 */
public class MoreScreenGroup {
    public String title = "";
    public List<MoreScreenItem> itemList = new ArrayList<>();
}
