package de.talnolor.maps.mellarex;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The floor chooser shown over an indoor map: a list of the building's floors.
 */
public class MellaRexView extends RecyclerView {
    public MellaRexView(@NonNull Context context) {
        super(context);
    }

    public MellaRexView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
