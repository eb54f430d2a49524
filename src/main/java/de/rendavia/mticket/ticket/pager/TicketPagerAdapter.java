/*
 * Supplies one transparent WebView per template page to the ViewPager, filling each page's HTML by
 * replacing placeholders for CSS, the aztec barcode, return-trip dates, the security code and the
 * color code. Live WebViews are kept by position so notifyDataSetChanged can reload each of them
 * in place after clearing the CSS cache; setAztecBarcode and the inspection callbacks all refresh
 * through it. The CSS block is built once per refresh from the template's global and state styles
 * plus beacon colors, then reused for every page. Taps are passed to the item click listener
 * without consuming touch events, so page scrolling and pager swipes keep working.
 */
package de.rendavia.mticket.ticket.pager;

import android.app.Activity;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.viewpager.widget.PagerAdapter;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.date.DateFormatter;
import de.rendavia.mticket.inspection.BeaconColors;
import de.rendavia.mticket.inspection.InspectionInfo;
import de.rendavia.mticket.inspection.TicketInspectionCallback;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.model.ticket.TicketTemplate;

import java.util.Locale;

public final class TicketPagerAdapter extends PagerAdapter implements
		TicketInspectionCallback {
	/**
	 * Holds only the pages currently instantiated, keyed by pager position; destroyItem removes
	 * entries.
	 */
	public final SparseArray<WebView> webViews = new SparseArray<WebView>(3);
	public BaseTicketMeta meta;
	public TicketTemplate template;
	public Activity activity;
	public String aztecBarcode;
	/**
	 * Ten density-independent pixels in physical pixels, used as the movement limit for a tap.
	 */
	public final int dpScale;

	public View.OnClickListener itemClickListener;

	/**
	 * Beacon inspection information of currently scanned ticket
	 */
	public InspectionInfo inspection = null;

	/**
	 * Global css cache of rendered html in UI.
	 */
	public String cssCache = null;
	/**
	 * May be null until the first buildHtml, which replaces null with a grey default.
	 */
	public String colorCode;

	public TicketPagerAdapter(Activity activity, BaseTicketMeta meta, TicketTemplate template, String colorCode) {
		super();
		this.activity = activity;
		this.meta = meta;
		this.template = template;
		this.colorCode = colorCode;
		float density = activity.getResources().getDisplayMetrics().density;
		// For example, density 2.0 gives 20 px and density 1.5 gives 15 px.
		dpScale = (int) (10f * density);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the WebView returned by instantiateItem.
		WebView webView = (WebView) object;

		container.removeView(webView);
		// Removing the entry keeps notifyDataSetChanged from reloading a WebView that is about to
		// be destroyed.
		this.webViews.remove(position);
		webView.destroy();
	}

	@Override
	public int getCount() {
		// One pager page per HTML string in the template.
		return this.template.getContent().getPages().size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (position > this.template.getContent().getPages().size()) {
			LogCat.e("TicketPagerAdapter", "instantiateItem postion " + position + "does not exists.");
			return null;
		}
		final WebView webView = new WebView(this.activity.getApplicationContext());
		webView.setAlpha(1f);

		// JavaScript is turned on only for the "ipsi" and "vdv" content types.
		if ("ipsi".equals(this.template.getContent().getType())
				|| "vdv".equals(this.template.getContent().getType())) {
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
		}
		webView.loadDataWithBaseURL("http://ignore",
				buildHtml(position), "text/html", "utf-8", null);
		// Transparent so the background set on the ViewPager shows through the page.
		webView.setBackgroundColor(0x00000000);

		// called on touch, listen but do not consume event
		webView.setOnTouchListener(new View.OnTouchListener() {
			// Per-page tap state, shared across the events of one gesture.
			private float downX = 0, downY = 0;
			private boolean pressed = false;

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {

				// DOWN records the start point, MOVE beyond dpScale cancels the tap, UP fires the
				// click if the tap is still pending, and CANCEL resets. With dpScale 20, a move of
				// 12 px right and 16 px down has distance 20, which is not above 20, so the tap
				// remains.
				switch (motionEvent.getActionMasked()) {
					case MotionEvent.ACTION_DOWN:
						downX = motionEvent.getX();
						downY = motionEvent.getY();
						pressed = true;
						break;
					case MotionEvent.ACTION_CANCEL:
						pressed = false;
						break;
					case MotionEvent.ACTION_UP:
						if (pressed && TicketPagerAdapter.this.itemClickListener != null) {
							TicketPagerAdapter.this.itemClickListener.onClick(webView);
						}
						pressed = false;
						break;
					case MotionEvent.ACTION_MOVE:
						if (pressed && Math.hypot(downX - motionEvent.getX(), downY - motionEvent.getY()) > dpScale) {
							pressed = false;
						}
				}

				// Returning false leaves the event to the WebView and the ViewPager.
				return false;
			}
		});


		container.addView(webView);
		this.webViews.put(position, webView);

		return webView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is the WebView itself.
		return view == object;
	}

	@Override
	public void notifyDataSetChanged() {
		// Clearing the cache first makes the next buildHtml pick up the current inspection state;
		// pages created later get fresh HTML from instantiateItem.
		this.cssCache = null;
		for (int x = 0; x < this.webViews.size(); x++) {
			WebView wView = this.webViews.valueAt(x);
			int position = this.webViews.keyAt(x);
			if (wView != null) {
				wView.loadDataWithBaseURL("http://ignore",
						buildHtml(position), "text/html", "utf-8", null);
				wView.setBackgroundColor(0x00000000);
			}
		}
		super.notifyDataSetChanged();
	}

	private String buildHtml(int position) {
		String html = this.template.getContent().getPages().get(position);

		BaseTicketMeta translationProvider = this.meta;
		TicketTemplate ticketInfo = this.template;

		// The CSS is built on the first page rendered after a clear and shared by all pages until
		// the next notifyDataSetChanged.
		if (cssCache == null) {
			StringBuilder css = new StringBuilder();
			if ("ipsi".equals(ticketInfo.getContent().getType())) {
				// Every "%f" becomes the animation width, so the image width and the negative
				// margin match; a width of "80" gives "width: 80px" and "margin-left:-80px".
				css.append("img.ipsi_animation { width: %fpx; position: relative; -webkit-animation-name: animation; animation-name: animation; -webkit-animation-iteration-count: infinite; animation-iteration-count: infinite; -webkit-animation-duration: 4s; animation-duration: 4s; } @-webkit-keyframes animation { 0% {left: 0px; top: 0px;} 50% {left: 100%; top: 0px; margin-left:-%fpx;} 100% {left: 0px; top: 0px;} } @keyframes animation { 0% {left: 0px; top: 0px;} 50% {left: 100%; top: 0px; margin-left:-%fpx;} 100% {left: 0px; top: 0px;} }"
						.replace("%f", ticketInfo.getContent().getAnimationWidth()));
			}

			css.append(ticketInfo.getContent().getCss("global"));

			int state = ticketInfo.getContent().getHeader().getStateId();
			translationProvider.getTicketState(this.activity, state);
			// The ticket state for the header's state id gives the status key that selects the
			// state-specific CSS.
			String stateCss = translationProvider.getTicketState(this.activity, state).getStatusKey();

			css.append("\n\n").append(ticketInfo.getContent().getCss(stateCss));

			// attach beacon styles if needed
			InspectionInfo i = inspection;
			// Beacon styles are added only while an inspection is set and BeaconColors returns a
			// color for its status.
			if (i != null) {
				String beaconClass = BeaconColors.getColor(i.getStatus());
				if (beaconClass != null) {
					css.append("\n\n").append(".beacon { background-color: ").append(beaconClass).append("; }");
					css.append("\n\n").append(".beacon_text { color: ").append(beaconClass).append("; }");
				}
			}
			cssCache = css.toString();
		}
		html = html.replace("{css}", cssCache);

		// With updates enabled and no barcode received yet, the placeholder stays in the page
		// until setAztecBarcode supplies one; with updates disabled, the template's own stored
		// value is used.
		if (this.template.getContent().getPlaceholders().containsKey("aztec_barcode")) {
			if (BackendManager.getInstance().isAztecUpdateEnabled()) {
				if (aztecBarcode != null) {
					html = html.replace("{aztec_barcode}", aztecBarcode);
				}
			} else {
				// replace with old barcode
				html = html.replace("{aztec_barcode}", this.template.getContent().getPlaceholders().get("aztec_barcode"));
			}
		}

		// Dates are formatted as "dd.MM.yyyy HH:mm" in the default locale; a missing date leaves
		// its placeholder untouched.
		if (meta.getReturnTripValidityBegin() != null) {
			html = html.replace("{activation_begin}",
					DateFormatter.format(meta.getReturnTripValidityBegin(),
							"dd.MM.yyyy HH:mm",
							Locale.getDefault()));
		}
		if (meta.getReturnTripValidityEnd() != null) {
			html = html.replace("{activation_end}",
					DateFormatter.format(meta.getReturnTripValidityEnd(),
							"dd.MM.yyyy HH:mm",
							Locale.getDefault()));
		}
		// Beacon inspection result
		if (inspection != null) {
			// Without an inspection the placeholder becomes an empty string.
			html = html.replace("{SECURITY_CODE}", String.valueOf(inspection.getSecurityCode()));
		} else {
			html = html.replace("{SECURITY_CODE}", "");
		}

		String colorCodeDefaultValue = "#7b7c7c";
		// The default is written into the field, so later pages and refreshes reuse it.
		if (colorCode == null) {
			colorCode = colorCodeDefaultValue;
		}

		html = html.replace("{color_code}", colorCode);
		return html;
	}

	public final void setItemClickListener(View.OnClickListener listener) {
		itemClickListener = listener;
	}

	/**
	 * Called from TicketPager's timer task on the UI thread; every live page reloads with the new
	 * image.
	 */
	public final void setAztecBarcode(String barcode) {
		this.aztecBarcode = barcode;
		// refresh view if we set new image
		notifyDataSetChanged();
	}

	@Override
	public void onTicketInspectionInProgress(InspectionInfo inspectionInfo) {
		// This reloads on the calling thread, unlike onTicketInspectionFinished, so it has to be
		// called on the UI thread.
		this.inspection = inspectionInfo;
		notifyDataSetChanged();
	}

	@Override
	public void onTicketInspectionFinished() {
		// Clearing the inspection and reloading are posted to the UI thread, where the WebViews
		// may be touched.
		this.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TicketPagerAdapter.this.inspection = null;
				notifyDataSetChanged();
			}
		});
	}
}
