package app.connection.kids;

import androidx.annotation.NonNull;

import app.connection.display.RouteStyler;

import de.talnolor.ui.view.perl.PerlView;

/**
 * Item showing a change within a connection: a walk (a section of its own) or a
 * transfer between two rides in a row.
 */
public class TransferItem extends SectionItem {
	/**
	 * <code>true</code> for a walk, <code>false</code> for a transfer between two rides.
	 */
	public final boolean walk;

	public TransferItem(boolean walk, @NonNull RouteStyler style) {
		super(style);
		this.walk = walk;
	}

	@Override
	public PerlView.MarkerStyle getMarkerStyle() {
		return PerlView.MarkerStyle.NONE;
	}

	@Override
	public int getViewType() {
		// 4 and 5 select TransferViewHolder in ConnectionAdapter.
		return walk ? 4 : 5;
	}
}
