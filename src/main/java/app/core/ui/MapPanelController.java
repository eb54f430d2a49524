package app.core.ui;

import android.view.View;

/**
 * Moves the request panel above a map between expanded (state 1) and collapsed (state 2); state 0
 * is hidden.
 */
public class MapPanelController {
    public static final int STATE_HIDDEN = 0;
    public static final int STATE_EXPANDED = 1;
    public static final int STATE_COLLAPSED = 2;

    public final View panel;
    public int state = STATE_HIDDEN;

    public MapPanelController(View panel) {
        this.panel = panel;
    }

    public void expand(boolean animated) {
        panel.setVisibility(View.VISIBLE);
        if (animated) {
            panel.animate().translationY(0).start();
        } else {
            panel.setTranslationY(0);
        }
        state = STATE_EXPANDED;
    }

    /**
     * Slides the panel up so that only its lower quarter stays visible.
     */
    public void collapse(boolean animated) {
        panel.setVisibility(View.VISIBLE);
        float y = -panel.getHeight() * 0.75f;
        if (animated) {
            panel.animate().translationY(y).start();
        } else {
            panel.setTranslationY(y);
        }
        state = STATE_COLLAPSED;
    }

    public void hide() {
        panel.setVisibility(View.GONE);
        state = STATE_HIDDEN;
    }
}
