/*
 * Shows one stored ticket, found by the purchase id passed in the "ticket" extra. onCreate loads
 * the meta and ticket rows, verifies signatures when the backend requires it or the ticket carries
 * them, picks a layout by content type and header class, and binds header and pager through
 * refreshTicketView. On window focus, a Handler timer re-runs refreshTicketView just after the
 * current status end and finishes the activity once the template has expired; losing focus cancels
 * it. Taps on the ticket toggle screen brightness, the activation button starts a return trip by
 * writing new validity dates to the meta table, and the menu leads to the receipt and rebuy flows.
 */
package de.rendavia.mticket.ticket;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.gson.reflect.TypeToken;
import de.rendavia.mticket.TickeosIntentBuilder;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.crypto.CipherUtils;
import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.common.TimeUtils;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.DialogFactory;
import de.rendavia.mticket.exception.TicketNotFoundException;
import de.rendavia.mticket.helper.InputUtils;
import de.rendavia.mticket.helper.JsonMapperFactory;
import de.rendavia.mticket.helper.OptionHandlerMapType;
import de.rendavia.mticket.io.StreamUtils;
import de.rendavia.mticket.library.TickeosLibraryInternal;
import de.rendavia.mticket.rebuycart.TicketMetaTable;
import de.rendavia.mticket.rebuycart.TicketTable;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.model.ticket.Ticket2;
import de.rendavia.mticket.model.ticket.TicketHeaderV1;
import de.rendavia.mticket.model.ticket.TicketHeaderV2;
import de.rendavia.mticket.model.ticket.TicketTemplate;
import de.rendavia.mticket.model.ticket.WeekStamp;
import de.rendavia.mticket.model.ticket.request.Request;
import de.rendavia.mticket.model.ticket.status.TicketStatus;
import de.rendavia.mticket.services.sync.tickets.TicketSyncService;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.MobileShopPrefStore;
import de.rendavia.mticket.ticket.header.TicketHeaderFactory;
import de.rendavia.mticket.ticket.header.TicketHeaderView;
import de.rendavia.mticket.ticket.pager.TicketPager;
import de.rendavia.mticket.tracking.TrackingManager;
import de.tickeos.mobile.android.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TickeosTicketActivity extends AppCompatActivity implements View.OnClickListener {
	
	public static int focusChangeCount = 0;
	
	public String ticketId;
	public BaseTicketMeta ticketMeta;
	public Ticket2 ticketEntity;
	
	public TicketTemplate ticketData;
	
	public TicketPager pager;
	public ViewGroup header;
	public ViewGroup navigationGroup;
	public Button activationButton;
	
	public Handler handler;
	public Runnable refreshRunnable;
	/**
	 * Set by scheduleExpiryCheck to the status end plus 500 ms; onStart compares it with now to
	 * refresh a view that went stale while the activity was stopped.
	 */
	public Date nextRefreshDate;
	
	public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.GERMANY);
	
	/**
	 * Accessor used by the scheduled refresh runnable.
	 *
	 * @return the handler which is used.
	 */
	public static Handler getHandler(TickeosTicketActivity a) {
		return a.handler;
	}
	
	private void resetBrightness() {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// -1 is BRIGHTNESS_OVERRIDE_NONE, which hands brightness back to the system setting.
		params.screenBrightness = -1f;
		getWindow().setAttributes(params);
	}
	
	private void refreshTicketView() {
		// Headers implementing TicketHeaderView are rebound in place; any other header is replaced
		// by a fresh view from the factory on each refresh.
		if (header instanceof TicketHeaderView) {
			((TicketHeaderView) header).bind(ticketMeta, ticketData);
		} else {
			header.removeAllViews();
			header.addView(TicketHeaderFactory.createHeader(this, ticketMeta, ticketData));
		}
		// The week colour is read again on every refresh, so a colour change shows after the first
		// refresh in a new week.
		pager.setup(this, ticketEntity, ticketMeta, readTemplateColor());
		
		TicketStatus status = ticketMeta.getTicketState(this,
				ticketData.getContent().getHeader().getVersion());
		
		// The return-trip button is labelled and wired only when the status matches the meta;
		// otherwise the navigation group is hidden if the layout has one.
		if (status.matches(ticketMeta)) {
			activationButton.setText(ticketMeta.getActivation().getReturnTrip().getButtonText());
			activationButton.setOnClickListener(this);
			
			navigationGroup.setVisibility(View.VISIBLE);
		} else {
			if (navigationGroup != null) {
				navigationGroup.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Click event handler for the ticket view
	 */
	@Override
	public void onClick(View view) {
		// Taps from a WebView toggle brightness; the activation button is recognised by its id.
		if (view instanceof WebView) {
			boolean fullBrightness;
			fullBrightness = BackendManager.getInstance().isFullBrightness();
			// When the backend forces full brightness, onResume already set it and taps change
			// nothing; otherwise each tap flips between full (1f) and system brightness (-1f).
			if (!fullBrightness) {
				WindowManager.LayoutParams params = getWindow().getAttributes();
				if (params.screenBrightness > 0) {
					params.screenBrightness = -1f;
				} else {
					params.screenBrightness = 1f;
				}
				getWindow().setAttributes(params);
			}
		} else {
			if (R.id.btn_activation == view.getId()) {
				Date now = TimeUtils.getNow();
				
				boolean activateResult = false;
				
				BaseTicketMeta meta = ticketMeta;
				// Activation needs a meta with activation data whose return trip is not yet
				// activated; otherwise activateResult stays false and the view is left as is.
				if (meta != null && meta.hasActivation() && !meta.isReturnTripActivated()) {
					Date activationBegin = now;
					// The duration is multiplied by 1000L, read as seconds, in long arithmetic.
					// Example: a duration of 7200 gives an end two hours after now, which is cut
					// back to the maximum return-trip validity end if that comes earlier.
					long activationEndMillis = activationBegin.getTime()
							+ meta.getActivation().getReturnTrip().getDuration() * 1000L;
					Date activationEnd = new Date(activationEndMillis);
					if (meta.getMaxReturnTripValidityEnd() != null
							&& activationEnd.after(meta.getMaxReturnTripValidityEnd())) {
						activationEnd = meta.getMaxReturnTripValidityEnd();
					}
					
					meta.setReturnTripValidityBegin(activationBegin);
					meta.setReturnTripValidityEnd(activationEnd);
					
					// Exactly one updated row counts as success; with 0 or several rows the
					// in-memory meta keeps the new dates but the view is not refreshed.
					int tickets = new TicketMetaTable(DatabaseProvider.getInstance(this)).updateMeta(meta);
					activateResult = (tickets == 1);
				}
				
				if (activateResult) {
					refreshTicketView();
				}
			}
		}
	}
	
	@SuppressLint("SourceLockedOrientationActivity")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so it applies to every view created afterwards.
		TickeosLibraryInternal.initialize(this);
		
		this.setTheme(InputUtils.getThemeResource((Context) this));
		
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		Bundle extras = getIntent().getExtras();
		
		// open() and the notification intent both set this extra; without it the activity throws
		// instead of showing an empty screen.
		if (extras.containsKey("ticket")) {
			this.ticketId = extras.getString("ticket");
		} else {
			throw new RuntimeException("No ticket_id found. You have to provide this argument here.");
		}
		
		TicketMetaTable tableTicketMeta = new TicketMetaTable(
				DatabaseProvider.getInstance(getApplicationContext()));
		ticketMeta = tableTicketMeta.getByPurchaseId(this.ticketId);
		
		// A missing meta or ticket row finishes the activity, and the return stops onCreate before
		// any view is touched.
		if (ticketMeta == null) {
			LogCat.e("TickeosTicketActivity","onCreate() TicketId " + this.ticketId + " not found in Table ticket_meta");
			finish();
			return;
		}
		
		TicketTable tableTicket = new TicketTable(DatabaseProvider.getInstance(getApplicationContext()));
		ticketEntity = tableTicket.findByPurchaseId(this.ticketId);
		
		if (ticketEntity == null) {
			LogCat.e("TickeosTicketActivity","TicketId " + this.ticketId + " not found in Table ticket");
			finish();
			return;
		}
		
		ticketData = ticketEntity.getParsedTemplate();

		MobileShopPrefStore.getLong(this, MobileShopPrefKey.TICKEOS_VERSION_DATE, 0);

		long signatureCheckTime = BackendManager.getActiveBackend().getSignatureCheckTime();
		// Verification runs when a positive signature check time has been reached, or when the
		// ticket has certificate, meta signature and template signature; a check time of 0 or less
		// drops the first condition. Example: check time 1000 and now 2000 forces verification
		// even without signatures.
		if ((signatureCheckTime > 0 && TimeUtils.getCurrentTimeMillis() >= signatureCheckTime)
				|| ((ticketEntity.getCertificate() != null) && (ticketEntity.getMetaSignature() != null)
				&& (ticketEntity.getTemplateSignature() != null))) {
			// if signature check is on or ticket contains signatures
			boolean valid = new OptionHandlerMapType(getApplicationContext()).verifySignature(ticketEntity,
					ticketMeta, ticketData);

			// An invalid signature shows a non-cancelable dialog whose button finishes the
			// activity, logs a tracking error and downloads just this ticket again; onCreate keeps
			// running and builds the view behind the dialog.
			if (!valid) {
				AlertDialog.Builder adb = DialogFactory.createAlertBuilder(this,
						R.string.error_ticket_signature_invalid);
				adb.setCancelable(false);
				adb.setNeutralButton(R.string.dialog_set, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
				AlertDialog alert = adb.create();
				alert.show();

				TrackingManager.getTracker().trackErrorEvent("global", getString(R.string.error_ticket_signature_invalid));

				ArrayList<String> list = new ArrayList<>(1);
				list.add(this.ticketId);
				TickeosLibraryInternal.startSelectedTicketDownload(this, list);
			}
		}

		// "vdv" content is tested first, then a V2 header; the chosen layout decides which view
		// ids exist below.
		if ("vdv".equals(ticketData.getContent().getType())) {
			setContentView(R.layout.tickeos_ticket_activity_vdv);
		} else {
			if (ticketData.getContent().getHeader() instanceof TicketHeaderV2) {
				setContentView(R.layout.tickeos_ticket_activity2);
			} else {
				setContentView(R.layout.tickeos_ticket_activity);
			}
		}

		// The action bar uses canBuyAgain for rebuy, while the rebuy menu item itself is shown by
		// getRebuyNextAction.
		boolean displayMenu = (ticketMeta.isExternalEntitlement() == false) && (
				(BackendManager.getInstance().isReceiptEnabled() && ticketMeta.getPurchaseId() != null) ||
						(BackendManager.getInstance().isRebuyEnabled() && ticketMeta.canBuyAgain()));

		Toolbar tb = (Toolbar) findViewById(R.id.tickeos_toolbar);
		// Layouts without this toolbar get no action bar setup at all.
		if (tb != null) {
			setSupportActionBar(tb);
			if (displayMenu) {
				getSupportActionBar().show();
			} else {
				getSupportActionBar().hide();
			}
		}

		navigationGroup = (ViewGroup) findViewById(R.id.grp_navigation);
		activationButton = (Button) findViewById(R.id.btn_activation);
		pager = (TicketPager) findViewById(R.id.tickeos_ticket_pager);
		// For "ipsi" content or a fixed V1 header, an anchor of 0 removes the pager's BELOW rule,
		// so it is no longer placed under the header.
		if (ticketData != null && ticketData.getContent() != null) {

			if ("ipsi".equals(ticketData.getContent().getType())) {
				ticketData.getContent().getLayout();
				((RelativeLayout.LayoutParams) pager.getLayoutParams()).addRule(RelativeLayout.BELOW, 0);
			}

			if ((ticketData.getContent().getHeader()) instanceof TicketHeaderV1
					&& ((TicketHeaderV1) ticketData.getContent().getHeader()).isFixed())
			{
				((RelativeLayout.LayoutParams) pager.getLayoutParams()).addRule(RelativeLayout.BELOW, 0);
			}
		}

		// header, pager and activationButton must all be looked up before refreshTicketView, which
		// dereferences them.
		header = (ViewGroup) findViewById(R.id.tickeos_ticket_header);

		refreshTicketView();

		pager.setItemClickListener(this);
		pager.setBackgroundColor(ContextCompat.getColor(this, R.color.tickeos_text_white));

		Window window = getWindow();
		// The window background is a drawable resource named by the active backend and resolved by
		// name at runtime.
		int id = JsonMapperFactory.getResourceId(getResources(),
				BackendManager.getActiveBackend().getBackgroundName(), "drawable");
		Drawable d = getResources().getDrawable(id);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setBackgroundDrawable(d);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// External entitlements get no menu; returning false keeps the options menu from being
		// shown.
		if (ticketMeta.isExternalEntitlement() == false) {
			getMenuInflater().inflate(R.menu.ticket_actions, menu);
		} else {
			return false;
		}

		MenuItem menuItem = menu.findItem(R.id.action_request_receipt);
		if (menuItem != null) {
			menuItem.setVisible((BackendManager.getInstance().isReceiptEnabled()
					&& ticketMeta.getPurchaseId() != null));
		}

		menuItem = menu.findItem(R.id.action_buy_again);
		if (menuItem != null) {
			menuItem.setVisible((BackendManager.getInstance().isRebuyEnabled()
					&& ticketMeta.getRebuyNextAction() != null));
		}

		return true;
	}

	@Override
	public void onDestroy() {
		// Only TicketHeaderView headers hold resources to release; others are simply dropped.
		if (header instanceof TicketHeaderView) {
			((TicketHeaderView) header).release();
		} else {
			header = null;
		}

		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		} else if (id == R.id.action_request_receipt) {
			// launchIntent starts the target with CLEAR_TOP and then finishes this activity.
			String purchaseId = ticketMeta.getPurchaseId();
			TickeosIntentBuilder intent = new TickeosIntentBuilder().requestReceipt(purchaseId);
			launchIntent(intent);
			return true;
		} else if (id == R.id.action_buy_again) {
			Request purchaseRequest = ticketMeta.getRebuyNextAction();
			TickeosIntentBuilder intent = new TickeosIntentBuilder()
					.privShowProduct(purchaseRequest, "rebuy_ticket");
			launchIntent(intent);
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPause() {
		// Resetting in onPause restores system brightness whenever the screen is left, whatever
		// the last tap set.
		resetBrightness();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		// An expired template gets a non-cancelable dialog on every resume, whose button finishes
		// the activity.
		if (ticketMeta.isTemplateExpired()) {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			dialogBuilder.setCancelable(false);
			dialogBuilder.setMessage(R.string.ticket_expired)
					.setPositiveButton(R.string.dialog_set, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							finish();
						}
					});
			AlertDialog alertDialog = dialogBuilder.create();
			alertDialog.show();
		}

		BackendManager.getInstance();
		boolean fullBrightness = BackendManager.getInstance().isFullBrightness();
		if (fullBrightness) {
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.screenBrightness = 1f;
			getWindow().setAttributes(params);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Refreshes only if a scheduled check time passed while stopped; a null date, where
		// nothing was scheduled, skips this.
		if (nextRefreshDate != null && nextRefreshDate.getTime() < TimeUtils.getCurrentTimeMillis()) {
			refreshTicketView();
		}
	}

	@Override
	public void onStop() {
		if (BackendManager.getInstance().isFullBrightness()) {
			resetBrightness();
		}
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		focusChangeCount += 1;

		if (hasFocus) {
			scheduleExpiryCheck();
		} else {
			// Losing focus cancels the pending check and drops the handler; regaining focus calls
			// scheduleExpiryCheck, which creates a new one.
			if (this.handler != null) {
				this.handler.removeCallbacks(this.refreshRunnable);
				this.handler = null;
			}
		}
	}

	/**
	 * Static accessors let the scheduled runnable reach this instance's meta and refresh.
	 */
	public static BaseTicketMeta getTicketMeta(TickeosTicketActivity a) {
		return a.ticketMeta;
	}

	public static void refreshFromActivity(TickeosTicketActivity a) {
		a.refreshTicketView();
	}

	/**
	 * Fails with TicketNotFoundException unless the meta exists and has a template; CLEAR_TOP
	 * closes activities stacked above an existing instance in the task.
	 */
	public static void open(Context context, String purchaseId) throws TicketNotFoundException {
		TicketMetaTable table = new TicketMetaTable(DatabaseProvider.getInstance(context));
		BaseTicketMeta meta = table.getByPurchaseId(purchaseId);
		if (meta == null || !meta.hasTemplate()) {
			throw new TicketNotFoundException(purchaseId);
		}
		Intent intent = new Intent(context, TickeosTicketActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("ticket", purchaseId);
		context.startActivity(intent);
	}

	/**
	 * Returns the colour of the week stamp matching the current year and week, or null when the
	 * file is missing, the list parses to null or no stamp matches.
	 */
	private String readTemplateColor() {
		FileInputStream fis = null;

		try {
			fis = new FileInputStream(TicketSyncService.getTicketTemplateColorFile(this));
		} catch (FileNotFoundException e) {
		}

		if (fis == null) {
			return null;
		}

		byte[] bytesIn = StreamUtils.readBytes(fis);
		// The file is stored encrypted and is decrypted with the shared CipherUtils key before
		// being read as JSON text.
		byte[] bytes = CipherUtils.decrypt(bytesIn, CipherUtils.getKey());

		String json = null;

		try {
			json = CipherUtils.toText(bytes);
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		Type type = new TypeToken<ArrayList<WeekStamp>>() {}.getType();
		List<WeekStamp> list = GsonHolder.getGson().fromJson(json, type);

		// Weeks are counted with Monday as the first day; a stamp is picked only when both its
		// year and its week equal the calendar's.
		Calendar cal = Calendar.getInstance(Locale.GERMAN);
		cal.setTimeInMillis(TimeUtils.getCurrentTimeMillis());
		cal.setFirstDayOfWeek(Calendar.MONDAY);

		int year = cal.get(Calendar.YEAR);
		int week = cal.get(Calendar.WEEK_OF_YEAR);

		String color = null;

		if (list == null) {
			return null;
		}
		// The first matching stamp wins; later duplicates for the same week are ignored.
		for (WeekStamp stamp : list) {
			if (stamp.getYear() == year && stamp.getWeek() == week) {
				color = stamp.getColor();
				break;
			}
		}
		return color;
	}
	
	private void launchIntent(TickeosIntentBuilder intent) {
		
		Intent mainActivity = intent.create(this);
		mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mainActivity);
		finish();
	}
	
	/**
	 * Schedules a runnable that refreshes the ticket view at the validity end and closes
	 * the activity once the ticket template has expired
	 */
	public final void scheduleExpiryCheck() {
		
		// nothing to schedule for an expired ticket
		if (ticketMeta.isTemplateExpired()) {
			return;
		}
		
		// The header version selects how getTicketState computes the status and its end.
		int version = ticketData.getContent().getHeader().getVersion();
		TicketStatus ticketState = ticketMeta.getTicketState(this, version);

		// check if the "end" date is valid, otherwise do not schedule
		if (ticketState.getEnd() == null) {
			return;
		}
		
		// check slightly after the validity end
		long checkValidityTime = ticketState.getEnd().getTime() + 500L;

		nextRefreshDate = new Date(checkValidityTime);
		// nothing to schedule if the check time is not in the future
		if (nextRefreshDate.getTime() <= TimeUtils.getCurrentTimeMillis()) {
			return;
		}

		// Example: a status ending 10 s from now gives a delay of about 10500 ms.
		final long delay = nextRefreshDate.getTime() - TimeUtils.getCurrentTimeMillis();
		// new Handler() binds to the calling thread's looper, the main thread for both callers
		// here.
		handler = new Handler();
		refreshRunnable = new Runnable() {
			@Override
			public void run() {
				// Each run either finishes an expired ticket or refreshes and schedules the next
				// status end, chaining one check per status change.
				if (getTicketMeta(TickeosTicketActivity.this).isTemplateExpired()) {
					getHandler(TickeosTicketActivity.this).removeCallbacks(this);
					finish();
				} else {
					refreshFromActivity(TickeosTicketActivity.this);
					scheduleExpiryCheck();
				}
			}
		};
		handler.postDelayed(refreshRunnable, delay);
	}
}
