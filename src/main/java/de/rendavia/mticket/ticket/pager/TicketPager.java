/*
 * Hosts a ViewPager of ticket pages with a page indicator, and connects it to beacon inspection
 * and a periodic barcode refresh. After inflation, setup must be called with the activity and
 * ticket: it sets the template background, creates the TicketPagerAdapter on the first call only,
 * registers that adapter with the beacon scanner when one was obtained, and wires a
 * TicketPageChangeListener that is fired for page 0 at once. While the window has focus and aztec
 * updates are enabled, a Timer runs AztecImageTask every ten seconds, and each run hands a new
 * base64 PNG to the adapter on the UI thread. Losing focus or detaching stops the timer, and
 * detaching also clears the adapter and unregisters it from the scanner.
 */
package de.rendavia.mticket.ticket.pager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.barcodescanner.BlankBitmap;
import de.rendavia.mticket.common.ColorParser;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.inspection.BeaconScanner;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.model.ticket.Ticket2;
import de.rendavia.mticket.model.ticket.TicketBorders;
import de.rendavia.mticket.model.ticket.TicketHeaderContentColor;
import de.rendavia.mticket.model.ticket.TicketHeaderContentGradient;
import de.rendavia.mticket.model.ticket.TicketHeaderV1;
import de.rendavia.mticket.model.ticket.TicketTemplate;
import de.rendavia.mticket.session2.SessionManager;
import de.rendavia.mticket.view.pageindicator.TickeosCirclePageIndicator;
import de.tickeos.mobile.android.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Timer;
import java.util.TimerTask;

public class TicketPager extends RelativeLayout {
	public Activity activity;
	public Ticket2 ticket;
	public ViewPager viewPager;
	public TickeosCirclePageIndicator pageIndicator;
	public TicketPagerAdapter pagerAdapter;
	public TicketPageChangeListener pageChangeListener;
	public View.OnClickListener clickListener;
	public AztecImageTask aztecTask;
	public Timer timer;
	public BeaconScanner scanner;

	public TicketPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public TicketPager(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.tickeos_ticket_pager, this, true);

		viewPager = (ViewPager) findViewById(R.id.tickeos_ticket_view_pager);
		pageIndicator = (TickeosCirclePageIndicator) findViewById(R.id.tickeos_ticket_page_indicator);

		// The scanner is taken only when beacon inspection is enabled and coarse location is
		// granted; otherwise it stays null and every scanner call below is skipped.
		if (BackendManager.getInstance().isBeaconInspectionEnabled()) {
			if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				scanner = BeaconScanner.getInstance();
			}
		}
	}

	public final void setup(Activity activity, Ticket2 ticket, BaseTicketMeta meta, String colorCode) {
		this.activity = activity;
		this.ticket = ticket;

		TicketTemplate tpl = ticket.getParsedTemplate();

		viewPager.setBackground(createBackground(tpl));

		// The adapter is built once, so later setup calls keep the first meta, template and
		// colorCode and only reload the existing pages.
		if (pagerAdapter == null) {
			pagerAdapter = new TicketPagerAdapter(activity, meta, tpl, colorCode);
			// clickListener is read only here, so setItemClickListener has to be called before the
			// first setup for taps to be reported.
			pagerAdapter.setItemClickListener(clickListener);

			viewPager.setAdapter(pagerAdapter);

			if (scanner != null) {
				scanner.register(activity, pagerAdapter);
			}
		} else {
			pagerAdapter.notifyDataSetChanged();
		}

		// A new listener is made on each setup so its page count matches the adapter's current
		// count.
		pageChangeListener = new TicketPageChangeListener(this.activity, pagerAdapter.getCount());
		pageIndicator.setOnPageChangeListener(pageChangeListener);
		// The indicator is attached only for two or more pages; with a single page it is hidden.
		if (viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 1) {
			pageIndicator.setViewPager(viewPager);
			// The template header must be a TicketHeaderV1 or this cast throws.
			pageIndicator.setIndicatorColor(createPageIndicatorBalancingColorForTicket(meta, (TicketHeaderV1) tpl.getContent().getHeader()));
		} else {
			pageIndicator.setVisibility(View.GONE);
		}

		// Tracks the initially shown page, which otherwise would only be reported after a swipe.
		pageChangeListener.onPageSelected(0);
	}

	@Override
	public void onDetachedFromWindow() {
		// Setting a null adapter makes the ViewPager destroy its current items, which runs
		// destroyItem and destroys each WebView.
		if (viewPager != null) {
			// unregister adapter from viewpager
			viewPager.setAdapter(null);
		}

		if (scanner != null) {
			scanner.unregister(getContext(), pagerAdapter);
		}

		stopTimer();

		super.onDetachedFromWindow();
	}

	/**
	 * Starts from the fallback pixel drawable and replaces it with the template's base64
	 * background image when one is present; any decoding exception is logged and the fallback is
	 * kept.
	 */
	private Drawable createBackground(TicketTemplate tpl) {
		BitmapDrawable back = (BitmapDrawable) getResources().getDrawable(R.drawable.fallback_pixel);

		if (tpl.getContent() != null && tpl.getContent().getBackgroundImage() != null) {
			try {
				ByteArrayInputStream bissBack = new ByteArrayInputStream(Base64.decode(tpl.getContent().getBackgroundImage(), Base64.DEFAULT));
				Bitmap bitmap = BitmapFactory.decodeStream(bissBack);
				back = new BitmapDrawable(getResources(), bitmap);
				bissBack.close();
			} catch (Exception e) {
				LogCat.stackTrace("TicketPager", e);
			}
		}
		return back;
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		// With aztec updates disabled, focus changes start or stop nothing here.
		if (BackendManager.getInstance().isAztecUpdateEnabled()) {
			if (hasWindowFocus) {
				// Any earlier timer is stopped first so that gaining focus twice never leaves two
				// refresh tasks running.
				if (timer != null || aztecTask != null) {
					stopTimer();
				}

				timer = new Timer();
				aztecTask = new AztecImageTask(activity, ticket);
				// The first refresh runs immediately, then every 10000 ms. The task uses the
				// activity and ticket stored by setup.
				timer.scheduleAtFixedRate(aztecTask, 0, 10000);
			} else {
				stopTimer();
			}
		}

		super.onWindowFocusChanged(hasWindowFocus);
	}

	/**
	 * Each field is handled only when non-null, so this can run from both focus loss and detach;
	 * purge drops the cancelled task from the timer's queue.
	 */
	private void stopTimer() {
		if (aztecTask != null) {
			aztecTask.cancel();
			aztecTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}

	public final void setItemClickListener(View.OnClickListener listener) {
		clickListener = listener;
	}

	/**
	 * Runs on the Timer's background thread and, as an inner class, reaches the outer pager's
	 * adapter and context.
	 */
	public final class AztecImageTask extends TimerTask {
		public final String threadName = "UpdateAztecImageTask";
		public Activity activity;
		public Ticket2 ticket;

		public AztecImageTask(Activity activity, Ticket2 ticket) {
			this.activity = activity;
			this.ticket = ticket;
		}

		@Override
		public final void run() {
			try {
				Thread.currentThread().setName(threadName);
				Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

				SessionManager.getInstance(getContext());
				Base64.decode(ticket.getAztecContent(), Base64.DEFAULT);

				// The barcode image sent to the adapter is a blank bitmap, compressed to PNG at
				// quality 100 and base64-encoded; Base64.DEFAULT inserts line breaks into the
				// encoded text.
				Bitmap bitmap = BlankBitmap.createBlankBitmap();

				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
				byte[] bitmapBytes = bos.toByteArray();
				final String base64 = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);

				// The adapter reloads WebViews, which must happen on the UI thread, so the update
				// is posted there.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						pagerAdapter.setAztecBarcode(base64);
					}
				});
			} catch (Exception e) {
				// Exceptions are caught so one failed run does not end the Timer thread; the next
				// run still happens ten seconds later.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Picks the indicator color from the header background of the ticket's current state: a solid
	 * color is used as is, a gradient gives its first color, and any other background leaves
	 * black. A gradient must have at least one color or get(0) throws.
	 */
	private int createPageIndicatorBalancingColorForTicket(BaseTicketMeta meta, TicketHeaderV1 header) {
		TicketBorders borders = meta.getTicketState(getContext(), header.getStateId()).createHeader(header);

		int fallbackColor = Color.BLACK;

		int colorBackground = fallbackColor;
		if (borders.getBackground() instanceof TicketHeaderContentColor) {
			colorBackground = ColorParser.parseColor(((TicketHeaderContentColor) borders.getBackground()).getColor());
		}

		if (borders.getBackground() instanceof TicketHeaderContentGradient) {
			colorBackground = ColorParser.parseColor(((TicketHeaderContentGradient) borders.getBackground()).getColors().get(0));
		}

		return colorBackground;
	}

}
