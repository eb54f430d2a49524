package app.stationtable.items;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Builds the rows of the station board list from a board state. The flag passed to the builders
 * is the countdown mode of the board.
 */
public abstract class ItemListBuilder {
    public final Context context;
    public final BoardState boardState;
    @Nullable
    public final LocationHeaderItem header;
    @Nullable
    public final StationTableFooterItem footer;
    public final StationTableFormatter formatter;

    public ItemListBuilder(@NonNull Context context, @NonNull BoardState boardState, @Nullable LocationHeaderItem header, @Nullable StationTableFooterItem footer) {
        this.context = context;
        this.boardState = boardState;
        this.header = header;
        this.footer = footer;
        this.formatter = new StationTableFormatter(context);
    }

    /**
     * The rows of the board.
     */
    public abstract List<StationTableItem2> getItems(boolean isExpert);

    /**
     * The rows shown when no journey passes the product filter.
     */
    public abstract List<StationTableItem2> getNoMatchItems(boolean isExpert);

    /**
     * The rows again after the countdown mode changed.
     */
    public List<StationTableItem2> applyFilter(boolean isExpert) {
        return getItems(isExpert);
    }
}
