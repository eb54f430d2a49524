/*
 * Reports each ticket page the user lands on to the tracking manager, using the ticket-view
 * tracking string as the event name.
 */
package de.rendavia.mticket.ticket.pager;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import de.rendavia.mticket.tracking.TrackingManager;
import de.tickeos.mobile.android.R;

public final class TicketPageChangeListener implements ViewPager.OnPageChangeListener {

	public int pageCount;
	public Activity activity;

	public TicketPageChangeListener(Activity activity, int pageCount) {
		this.activity = activity;
		this.pageCount = pageCount;
	}

	@Override
	public void onPageScrolled(final int i, final float v, final int i1) {
		// no updates
	}

	/**
	 * The event name gets a one-based page suffix only when the pager has more than one page: with
	 * pageCount 1 it is the plain string, with 3 pages selecting index 1 appends "2".
	 */
	@Override
	public void onPageSelected(final int i) {
		// track page selection event
		TrackingManager.getTracker().trackPageEvent(this.activity, this.activity.getString(R.string.tickeos_tracking_view_ticket) + (this.pageCount == 1 ? "" : (i + 1)));
	}

	@Override
	public void onPageScrollStateChanged(int i) {
		// no updates
	}

}
