package app.core.ui.planner.matrix;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

/**
 * One column of the time matrix: the sections of a connection in travel order, and the texts
 * shown over the column (duration, changes and, where known, the price).
 */
public class MatrixConnection {
    @NonNull
    public final ArrayList<MatrixItem> items;
    @Nullable
    public String durationText;
    @Nullable
    public String changesText;
    @Nullable
    public String priceText;

    public MatrixConnection(@NonNull ArrayList<MatrixItem> items) {
        this.items = items;
    }
}
