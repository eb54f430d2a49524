/*
 * Shows and hides one hint text in a map's hint layout. begin and end only post work to the
 * main-thread handler, so the view is created, filled and hidden on the UI thread in the order of
 * the calls. The TextView is made on the first begin and reused after that; an end before any
 * begin hides nothing.
 */
package app.map.hintview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.talnolor.data.TalnolorDataTypes;

/**
 * Shows one hint text of a type in the map's hint layout: begin shows the text, end hides it.
 * Both may be called from any thread.
 */
public class HintStore {
    public final Context context;
    public final ViewGroup layout;
    public final TalnolorDataTypes.MapHintType type;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Null until the first begin has run on the main thread; read and written only there.
     */
    public TextView textView;

    public HintStore(Context context, ViewGroup layout, TalnolorDataTypes.MapHintType type) {
        this.context = context;
        this.layout = layout;
        this.type = type;
    }

    public void begin(final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (textView == null) {
                    textView = new TextView(context);
                    // Without a layout the text view is still created and updated, but never shown
                    // anywhere.
                    if (layout != null) {
                        layout.addView(textView);
                    }
                }
                textView.setText(text);
                textView.setVisibility(View.VISIBLE);
            }
        });
    }

    public void end() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (textView != null) {
                    textView.setVisibility(View.GONE);
                }
            }
        });
    }
}
