package de.rendavia.mticket.ticket;

import android.Manifest;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import de.rendavia.mticket.inspection.BeaconColors;
import de.rendavia.mticket.inspection.BeaconScanner;
import de.rendavia.mticket.inspection.InspectionInfo;
import de.rendavia.mticket.inspection.TicketInspectionCallback;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.ColorParser;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.helper.InputUtils;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.model.ticket.TicketTemplate;
import de.rendavia.mticket.rebuycart.TicketTable;
import de.tickeos.mobile.android.R;

import java.lang.ref.WeakReference;

/**
 * Shows ticket notifications containing the ticket's aztec barcode.
 */
public final class TicketNotifier implements TicketInspectionCallback {
	// the single instance the class to fulfill the singleton pattern
	public static TicketNotifier instance;

	// used to post the ticket notifications
	public NotificationManagerCompat notificationManager;

	/**
	 * Holds the application context, never an activity, so the singleton does not keep a screen
	 * alive.
	 */
	public WeakReference<Context> contextRef;

	// inspection currently in progress, used to tint the barcode
	public InspectionInfo inspectionListener;

	// a temp for the ticket, needed if beacon scanner information is arriving after ticket fetched
	public BaseTicketMeta pendingMeta;
	public TicketTemplate pendingTicket;

	public TicketTable ticketRepository;

	public TicketNotifier(Context context) {
		contextRef = new WeakReference<>(context.getApplicationContext());
		notificationManager = NotificationManagerCompat.from(contextRef.get());
		// Beacon inspection callbacks arrive only when location is enabled and coarse location is
		// granted. Otherwise the barcode is never tinted.
		if (BackendManager.getInstance().isLocationEnabled()
				&& ContextCompat.checkSelfPermission(context,
				Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			BeaconScanner.getInstance().register(context, this);
		}
	}

	/**
	 * Returns the single instance of the class.
	 *
	 * @param context context to use
	 */
	public static TicketNotifier getInstance(Context context) {
		// Only the first caller's context is used; later contexts are ignored.
		if (instance == null) {
			instance = new TicketNotifier(context);
		}

		return instance;
	}
	
	@Override
	public final void onTicketInspectionFinished() {
		inspectionListener = null;
	}
	
	@Override
	public final void onTicketInspectionInProgress(InspectionInfo inspectionInfo) {
		// Reposts the last built ticket notification under the same id, replacing it with a tinted
		// barcode. This works only if the ticket is still valid.
		inspectionListener = inspectionInfo;
		if (BackendManager.getInstance().isNotificationEnabled()) {
			if (pendingMeta != null && pendingTicket != null && pendingMeta.isValid()) {
				notificationManager.notify(getNotificationId(pendingMeta), buildNotification(pendingMeta, pendingTicket));
			}
		}
	}
	
	public static boolean hasAztecBarcode(TicketTemplate template) {
		return template.getContent().getAttributes().containsKey("aztec_barcode");
	}
	
	public static String getAztecBarcode(TicketTemplate template) {
		return hasAztecBarcode(template) ? (String) template.getContent().getAttributes().get("aztec_barcode") : "";
	}
	
	/**
	 * Derives the notification identifier from the purchase id.
	 *
	 * @param ticketMeta ticketMeta bean
	 */
	public static int getNotificationId(BaseTicketMeta ticketMeta) {
		// Sum of 305 and the purchase id's character codes. For example, "AB" gives 305 + 65 + 66
		// = 436. Ids made of the same characters in any order give the same number.
		int id = 305;
		
		char[] bytes = ticketMeta.getPurchaseId().toCharArray();
		for (int i = 0; i < bytes.length; i++) {
			id += bytes[i];
		}
		
		LogCat.v("TicketNotifier", "getNofitifationId()" + id);
		
		return id;
	}

	public final void showTicketNotification(BaseTicketMeta meta) {
		if (BackendManager.getInstance().isNotificationEnabled() && meta != null) {
			if (ticketRepository == null) {
				ticketRepository = new TicketTable(
						DatabaseProvider.getInstance(contextRef.get().getApplicationContext())
				);
			}
			String purchaseId = meta.getPurchaseId();
			TicketTemplate ticket = ticketRepository.findByPurchaseId(purchaseId).getParsedTemplate();
		
			if (BackendManager.getInstance().isNotificationEnabled() && ticket != null) {
				// A notification is posted only when the template carries an aztec barcode.
				if (hasAztecBarcode(ticket)) {
					notificationManager.notify(getNotificationId(meta), buildNotification(meta, ticket));
				}
			}
		}
	}
	
	/**
	 * Creates a ready to use notification for the specified ticket. If an inspection is in
	 * progress, the barcode bitmap is tinted using a color that is derived from
	 * the beacon id of the inspection.
	 *
	 * @param meta ticket meta
	 * @param ticket ticket template
	 * @return ready to use notification
	 */
	private Notification buildNotification(BaseTicketMeta meta, TicketTemplate ticket) {
		String aztecBarcode = getAztecBarcode(ticket);
		Bitmap qrCode = ColorParser.decodeBitmap(
				InputUtils.createAztecImage(contextRef.get(), aztecBarcode)
		);

		if (inspectionListener != null) {
			int backgroundColor = ColorParser.parseColor(BeaconColors.getColor(inspectionListener.getStatus()));
			// A colour of 0 means the beacon has no colour, and the barcode stays untinted.
			if (backgroundColor != 0) {
				qrCode = ColorParser.tint(qrCode, backgroundColor);
			}
		}
		
		int notificationId = getNotificationId(meta);
		Intent openIntent = new Intent(contextRef.get(), TickeosTicketActivity.class);
		openIntent.putExtra("ticket", meta.getPurchaseId());
		// The notification id doubles as the request code. FLAG_UPDATE_CURRENT refreshes the
		// "ticket" extra of an existing matching intent.
		PendingIntent pendingOpenIntent = PendingIntent.getActivity(contextRef.get(), notificationId, openIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
		bigPictureStyle.bigPicture(qrCode);
		
		bigPictureStyle.setBigContentTitle(meta.getTitle());
		bigPictureStyle.setSummaryText(meta.getValidDatetimeString());

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(contextRef.get())
				.setSmallIcon(R.drawable.app_icon)
				.setContentTitle(meta.getTitle())
				.setContentText(meta.getValidDatetimeString()).setContentIntent(pendingOpenIntent)
				.setStyle(bigPictureStyle);

		Notification notification = mBuilder.build();
		
		// Kept so a later inspection callback can rebuild this notification with the tinted
		// barcode.
		pendingMeta = meta;
		pendingTicket = ticket;

		return notification;
	}

}
