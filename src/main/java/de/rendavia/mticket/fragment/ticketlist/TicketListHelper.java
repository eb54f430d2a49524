/*
 * Fills a ticket list row from ticket meta and wires its taps. createRowHolder looks up the row
 * views once, and bindRow sets text, visibility and listeners for one ticket each time the row is
 * bound. bindRow also builds the list of row actions that both the long press and the status icon
 * show. A plain tap goes through onTicketRowClicked, which the show-ticket action also uses. The
 * transfer path ends in showTransferDialog, which starts the download only after the user
 * confirms.
 */
package de.rendavia.mticket.fragment.ticketlist;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import de.rendavia.mticket.TickeosLibrary;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.ActionListDialog;
import de.rendavia.mticket.common.StringFormatUtils;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.exception.TicketNotFoundException;
import de.rendavia.mticket.library.TickeosLibraryInternal;
import de.rendavia.mticket.model.cart.CartProduct;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.storage.product.OptionLabelResolver;
import de.rendavia.mticket.ticket.TickeosTicketActivity;
import de.rendavia.mticket.tracking.TrackingManager;
import de.rendavia.mticket.helper.InputUtils;
import de.tickeos.mobile.android.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class TicketListHelper {

    /**
     * Shows the dialog that offers to transfer the given ticket to this device.
     *
     * @param context    The context to open the {@link AlertDialog}.
     * @param ticketMeta The meta information of the ticket to transfer.
     */
    public static void startTransfer(final Context context, final BaseTicketMeta ticketMeta) {
        // This only delegates, so the transfer action and the row tap show the same dialog.
        showTransferDialog(context, ticketMeta);
    }

    /**
     * Asks before transferring: cancel just closes the dialog, while the positive button dismisses
     * it and then starts downloading the ticket meta.
     */
    public static void showTransferDialog(final Context context, final BaseTicketMeta ticketMeta) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(R.string.tickeos_dialog_transfer_ticket_title);
        alert.setMessage(R.string.tickeos_dialog_transfer_ticket_message);
        alert.setNegativeButton(R.string.dialog_cancel, null);
        alert.setPositiveButton(R.string.tickeos_dialog_transfer_ticket_action_1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                TickeosLibraryInternal.downloadTicketMeta(context, ticketMeta);
            }
        });
        alert.show();
    }

    /**
     * Creates a {@link TicketRowHolder} containing all the views contained in the given root view. The
     * listeners will not be set, therefore {@link #bindRow(Context, TicketRowHolder, BaseTicketMeta, String)} should
     * be used to bind the holder to a data source.
     *
     * @param rootView  is the row view from the list
     * @param navigator receives the fragments opened by the row's actions
     * @return an instance of {@link TicketRowHolder}
     */
    public static TicketRowHolder createRowHolder(View rootView, FragmentNavigator navigator) {
        TicketRowHolder holder = new TicketRowHolder();
        holder.rootView = rootView;
        holder.nameView = rootView.findViewById(R.id.tickeos_row_ticket_name);
        holder.validityView = rootView.findViewById(R.id.tickeos_row_ticket_validity);
        holder.numberView = rootView.findViewById(R.id.tickeos_row_ticket_nr);
        holder.descriptionView = rootView.findViewById(R.id.tickeos_row_ticket_desc);
        holder.statusView = rootView.findViewById(R.id.tickeos_row_ticket_status);
        holder.statusBackground = rootView.findViewById(R.id.tickeos_row_ticket_status_background);
        holder.statusIconArea = rootView.findViewById(R.id.tickeos_ticket_row_status_icon_area);
        holder.arrowView = rootView.findViewById(R.id.tickeos_row_ticket_arrow);
        holder.progressBar = rootView.findViewById(R.id.tickeos_ticket_row_progressbar);
        holder.imageButton = rootView.findViewById(R.id.tickeos_ticket_row_image_button);
        holder.listRow = rootView.findViewById(R.id.tickeos_list_row_ticket);
        holder.background = rootView.findViewById(R.id.bg);
        holder.navigator = navigator;
        return holder;
    }

    /**
     * Binds one ticket to a holder from createRowHolder and may run again on the same holder. The
     * listeners and the arrow, number, description, progress and icon visibility are set on every
     * path, so a reused row drops whatever an earlier ticket left. The status views are only
     * updated when a status text exists. The navigator stored in the holder goes to the receipt,
     * rebuy and favorite actions.
     */
    public static void bindRow(final Context context, final TicketRowHolder holder, final BaseTicketMeta meta, final String trackingName) {

        FragmentNavigator navigator = holder.navigator;

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTicketRowClicked(context, meta, trackingName);
            }
        });

        // With a template, the list always starts with the show-ticket action, which repeats the
        // row tap; the size checks below count on this.
        final List<ActionListDialog.Action> ticketRowActions = new ArrayList<>();
        if (meta.hasTemplate()) {
            ticketRowActions.add(
                    new ShowTicketAction(
                            context.getText(R.string.tickeos_btn_show_ticket),
                            context, meta, trackingName));
        }
        if (BackendManager.getInstance().isNotificationEnabled() && meta.hasTemplate()) {
            ticketRowActions.add(new ShowNotificationAction(
                    context.getText(R.string.tickeos_btn_show_notification),
                    context, meta));
        }
        if (BackendManager.getInstance().isReceiptEnabled() && meta.getPurchaseId() != null) {
            ticketRowActions.add(new ShowReceiptAction(
                    context.getText(R.string.tickeos_btn_request_receipt),
                    meta, navigator));
        }
        if (BackendManager.getInstance().isRebuyEnabled() && meta.canBuyAgain()) {
            ticketRowActions.add(new RebuyTicketAction(
                    context.getText(R.string.tickeos_btn_buy_again),
                    meta, navigator));
        }
        // Favorites need both backend switches and a favorite cart product. A product without
        // external origin gets the open-product entry only when its identifier is not null and
        // resolves to an option label in the database; otherwise nothing is added. An externally
        // originated product gets the save-favorite dialog instead. Both entries use the
        // save-as-favorite title.
        if (BackendManager.getInstance().isFavoriteEnabled()
                && BackendManager.getInstance().isFavoriteSaveEnabled()
                && meta.getFavoriteCartProduct() != null) {

            CartProduct product = meta.getFavoriteCartProduct();
            if (!product.isExternalOrigin()) {
                DatabaseProvider databaseProvider = DatabaseProvider.getInstance(context);
                OptionLabelResolver labelResolver = new OptionLabelResolver(databaseProvider);
                if (product.getProductIdentifier() != null && labelResolver.resolve(product.getProductIdentifier()) != null) {
                    ticketRowActions.add(
                            new OpenFavoriteProductAction(
                                    context.getText(R.string.tickeos_btn_save_as_fav),
                                    product, navigator));
                }
            } else {
                ticketRowActions.add(
                        new CreateFavoriteAction(context.getText(R.string.tickeos_btn_save_as_fav),
                                context, meta));
            }
        }
        // Tickets bound to another device get a transfer entry, matching the dialog that a row tap
        // shows in that case.
        if (!meta.isTicketForThisDevice(context)) {
            ticketRowActions.add(
                    new TransferTicketAction(context.getText(R.string.tickeos_btn_transfer_ticket),
                            meta, context));
        }

        // the action menu is only offered if it holds more than the row click already does
        if ((meta.hasTemplate() && ticketRowActions.size() > 1)
                || (!meta.hasTemplate() && ticketRowActions.size() > 0)) {
            // Example: a ticket with a template and notifications enabled has two actions and gets
            // the menu. A ticket with a template and only the show action gets none. Without a
            // template, a single transfer action is enough. Returning true consumes the long
            // press, so no click follows it.
            holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ActionListDialog.createBuilder(context, ticketRowActions)
                            .setNegativeButton(R.string.dialog_cancel, null)
                            .setTitle(meta.getTitle())
                            .show();
                    return true;
                }
            });
        } else {
            // Clears a long-press listener left from an earlier bind of this view.
            holder.rootView.setOnLongClickListener(null);
        }

        holder.nameView.setText(meta.getTitle());

        if (meta.isExternalEntitlement()) {
            holder.numberView.setVisibility(View.GONE);
        } else {
            String purchaseId = meta.getPurchaseId();
            // Print tickets get the print label in brackets: id 1234 with label P is shown as
            // "1234 (P)". An empty label leaves the id unchanged.
            if (meta.isPrintTicket() && context.getResources().getString(R.string.ticket_distribution_print).length() > 0) {
                purchaseId = new StringBuilder().append(purchaseId).append(" (")
                    .append(context.getResources().getString(R.string.ticket_distribution_print)).append(")").toString();
            }
            holder.numberView.setText(purchaseId);
            holder.numberView.setVisibility(View.VISIBLE);
        }

        String validityText;
        // A provided validity text is used only when it has at least one visible character. Null,
        // empty or whitespace-only text falls back to the begin and end timestamps.
        if (meta.getValidDatetimeString() != null
                && TextUtils.isGraphic(meta.getValidDatetimeString())) {
            validityText = meta.getValidDatetimeString() + " ";
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(meta.getValidityBegin());
            // Each timestamp is formatted as day.month.two-digit-year hour:minute with a trailing
            // space. One Calendar is reused by resetting its time after the begin is formatted.
            String validityBegin = StringFormatUtils.format("%td.%tm.%ty %tH:%tM",
                    calendar, calendar, calendar, calendar, calendar) + " ";
            calendar.setTimeInMillis(meta.getValidityEnd());
            String validityEnd = StringFormatUtils.format("%td.%tm.%ty %tH:%tM",
                    calendar, calendar, calendar, calendar, calendar) + " ";
            // The resource string must take two string arguments, begin then end, and one more
            // space is appended to the result.
            validityText = String.format(
                context.getResources().getString(R.string.ticket_validity),
                    validityBegin, validityEnd)
                + " ";
        }
        holder.validityView.setText(validityText);

        // A null status text leaves the status background, text and icon as they were before this
        // bind.
        final StyledText statusText = meta.getTicketState(context, 0).buildListItem(context);
        if (statusText != null) {
            holder.statusBackground.setBackgroundColor(InputUtils.resolveColor(context, statusText.getStatusCode()));
            holder.statusView.setText(statusText.getText());
            // A text colour of -1 leaves the icon background untouched; any other value is used as
            // a drawable resource id.
            if (statusText.getTextColor() != -1) {
                holder.imageButton.setBackgroundResource(statusText.getTextColor());
            }
        }

        if (meta.hasTemplate()) {
            holder.arrowView.setVisibility(View.VISIBLE);
        } else {
            holder.arrowView.setVisibility(View.INVISIBLE);
        }

        if (meta.hasDescription()) {
            holder.descriptionView.setText(meta.getDescription());
            holder.descriptionView.setVisibility(View.VISIBLE);
        } else {
            holder.descriptionView.setVisibility(View.GONE);
        }

        // While the ticket loads, the spinner replaces the icon and the icon area ignores taps.
        if (meta.isLoading()) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.imageButton.setVisibility(View.GONE);
            holder.statusIconArea.setOnClickListener(null);
        } else {
            holder.progressBar.setVisibility(View.GONE);
            // This repeats the long-press menu rule. External entitlements never get the icon,
            // although their long press can still open the menu.
            if (meta.isExternalEntitlement()
                    || !((meta.hasTemplate() && ticketRowActions.size() > 1)
                    || (!meta.hasTemplate() && ticketRowActions.size() > 0))) {
                holder.imageButton.setVisibility(View.GONE);
                holder.statusIconArea.setOnClickListener(null);
            } else {
                // Tapping the icon opens the same action dialog as a long press.
                holder.statusIconArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActionListDialog.createBuilder(context, ticketRowActions)
                                .setNegativeButton(R.string.dialog_cancel, null)
                                .setTitle(meta.getTitle())
                                .show();
                    }
                });
                holder.imageButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Handles a row tap after one tracking event, with each check ending the method. A download
     * error shows the failure dialog and records a global error event. A ticket for another device
     * shows the transfer dialog. Otherwise, a ticket with a template opens the ticket screen by
     * purchase id. A ticket without a template that passes both checks gets only the tracking
     * event.
     */
    public static void onTicketRowClicked(Context context, BaseTicketMeta meta, String trackingName) {
        TrackingManager.getTracker().trackListItemEvent(trackingName, null);
        if (meta.hasDownloadError()) {
            TickeosLibrary.buildDownloadFailedTicketDialog(context, meta).show();
            TrackingManager.getTracker().trackErrorEvent(
                    "global",
                    context.getString(R.string.error_ticket_downlaod_failed));
            return;
        }
        if (!meta.isTicketForThisDevice(context)) {
            showTransferDialog(context, meta);
            return;
        }
        if (meta.hasTemplate()) {
            try {
                // A TicketNotFoundException is swallowed, so a missing ticket leaves the user on
                // the list without feedback.
                TickeosTicketActivity.open(context, meta.getPurchaseId());
            } catch (TicketNotFoundException e) {
                // ticket not found, so there is nothing to open
            }
        }
    }

}
