package app.map.hintview;

import android.content.Context;
import android.view.ViewGroup;

import de.talnolor.data.TalnolorDataTypes;

/**
 * The hint store shared by the background-task and loading hints of one map.
 */
public class HintView extends HintStore {
    public HintView(Context context, ViewGroup layout, TalnolorDataTypes.MapHintType type) {
        super(context, layout, type);
    }
}
