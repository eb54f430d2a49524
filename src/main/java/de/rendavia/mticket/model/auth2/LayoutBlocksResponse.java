/*
 * Response holding layout blocks. The getter passes the raw field through ListUtils.emptyIfNull
 * instead of returning it directly.
 */
package de.rendavia.mticket.model.auth2;

import de.rendavia.mticket.common.ListUtils;
import de.rendavia.mticket.model.favorites.BaseLayout;

import java.util.List;

public class LayoutBlocksResponse {

    public List<BaseLayout> layout_blocks;

    public final List<BaseLayout> getLayoutBlocks() {
        return ListUtils.emptyIfNull(layout_blocks);
    }
}
