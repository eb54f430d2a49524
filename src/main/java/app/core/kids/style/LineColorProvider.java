package app.core.kids.style;

import android.graphics.Color;

import androidx.annotation.Nullable;

import de.talnolor.data.TalnolorDataTypes;

/**
 * The colour a ride's line of stops is drawn in: a drawn line in dark grey; 0 (none) without a line.
 */
public class LineColorProvider {

    public final int color;

    public LineColorProvider(@Nullable TalnolorDataTypes.LineStyle lineStyle) {
        this.color = lineStyle != null && lineStyle != TalnolorDataTypes.LineStyle.NONE ? Color.DKGRAY : 0;
    }
}
