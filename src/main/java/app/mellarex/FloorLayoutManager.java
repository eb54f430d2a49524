/*
 * Linear layout manager for the floor list that reports it cannot scroll vertically, so the list
 * does not scroll vertically.
 */
package app.mellarex;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

import de.talnolor.maps.mellarex.MellaRexView;

public class FloorLayoutManager extends LinearLayoutManager {
	public FloorLayoutManager(MellaRexView view, Context context) {
		super(context);
	}

	@Override
	public boolean canScrollVertically() {
		return false;
	}
}
