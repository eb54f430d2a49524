package de.rendavia.mticket.common;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

/**
 * A dialog listing actions by title; choosing one runs it.
 */
public final class ActionListDialog {

    private ActionListDialog() {
    }

    /**
     * One entry of the list.
     */
    public abstract static class Action implements DialogInterface.OnClickListener {

        public final CharSequence title;

        public Action(CharSequence title) {
            this.title = title;
        }

        public CharSequence getTitle() {
            return title;
        }
    }

    /**
     * A dialog builder holding the actions as its items; the caller adds title and buttons.
     */
    public static AlertDialog.Builder createBuilder(Context context, final List<? extends Action> actions) {
        final CharSequence[] titles = new CharSequence[actions.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = actions.get(i).getTitle();
        }
        return new AlertDialog.Builder(context)
                .setItems(titles, (dialog, which) -> actions.get(which).onClick(dialog, which));
    }
}
