package de.talnolor.data.more;

import java.util.List;

/**
 * The More screen's configuration (res/raw/haf_config_more_screen): its groups in order.
 */
public class MoreScreenBase {
    public List<MoreScreenGroup> groupList;
}
