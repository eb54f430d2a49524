package de.rendavia.mticket.shortcut;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import de.rendavia.mticket.TickeosActivity;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.rebuycart.TicketMetaTable;
import de.rendavia.mticket.ticket.TickeosTicketActivity;
import de.tickeos.mobile.android.R;

import java.util.Arrays;

/**
 * Helper class for managing Android 7.1 dynamic shortcuts (i.e. recently bought tickets and
 * products).
 */
public final class ShortcutHelper {

    /**
     * These flags are static, default to true and last only for the process lifetime.
     */
    public static boolean ticketsEnabled = true;

    public static boolean productsEnabled = true;

    /**
     * Enables or disables recent ticket shortcuts. If the given configuration is changed, call
     * {@link #updateShortcuts(Context)} to apply the new settings.
     */
    public static void setTicketsEnabled(boolean enabled)
    {
        ticketsEnabled = enabled;
    }

    /**
     * Enables or disables product shortcuts. If the given configuration is changed, call
     * {@link #updateShortcuts(Context)} to apply the new settings.
     */
    public static void setProductsEnabled(boolean enabled)
    {
        productsEnabled = enabled;
    }

    /**
     * Updates all dynamic shortcuts that are relevant on Android 7.1 and above.
     */
    @TargetApi( Build.VERSION_CODES.N_MR1 )
    public static void updateShortcuts( Context context ) {
        // When unsupported, nothing is removed either, so existing shortcuts stay as they are.
        if ( !isSupported() ) return;

        ShortcutManager shortcutManager = context.getSystemService( ShortcutManager.class );
        // Clearing everything first means a disabled category disappears and re-added ids never
        // collide.
        shortcutManager.removeAllDynamicShortcuts();

        if(ticketsEnabled) {
            // Shortcut to tickets
            TicketMetaTable ticketsTable = new TicketMetaTable( DatabaseProvider.getInstance( context ) );
            int ticketCount = ticketsTable.getAll().size();

            if ( ticketCount == 1 ) {
                // App has only one ticket, open it directly
                final Intent intent = new Intent(context, TickeosTicketActivity.class);
                // The ticket screen is started in a new task, since it is launched from the
                // launcher rather than from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("ticket", ticketsTable.getAll().get(0).getPurchaseId());
                // ShortcutInfo requires an intent action. Including the purchase id gives each
                // ticket shortcut a distinct action.
                intent.setAction("MYTICKET:" + ticketsTable.getAll().get(0).getPurchaseId());
                // Both ticket branches use the id "ticketShortcut", so removeTicketShortcuts
                // removes either one.
                shortcutManager.addDynamicShortcuts(Arrays.asList(new ShortcutInfo.Builder(context, "ticketShortcut")
                        .setShortLabel(context.getResources().getString(R.string.tickeos_btn_show_ticket))
                        .setIntent(intent)
                        .setIcon(Icon.createWithResource(context, R.drawable.tickeos_icon_purchases))
                        .build()));
            } else if ( ticketCount > 1 ) {
                // App has more than one ticket, open list
                Intent intent = new Intent( context, TickeosActivity.class );
                intent.setAction( "TICKETLIST" );
                shortcutManager.addDynamicShortcuts( Arrays.asList( new ShortcutInfo.Builder( context, "ticketShortcut" )
                        .setShortLabel( context.getResources().getString( R.string.tickeos_btn_show_ticket ) )
                        .setIntent( intent )
                        .setIcon( Icon.createWithResource( context, R.drawable.tickeos_icon_purchases ) )
                        .build() ) );
            } else {
                // App has no tickets, remove ticket shortcut
                removeTicketShortcuts( context );
            }
        }

        // The product shortcut is added regardless of how many tickets exist.
        if(productsEnabled) {
            // Shortcut to products
            Intent intent = new Intent( context, TickeosActivity.class );
            intent.setAction( "PRODUCTLIST" );
            shortcutManager.addDynamicShortcuts( Arrays.asList( new ShortcutInfo.Builder( context, "productShortcut" )
                    .setShortLabel( context.getResources().getString( R.string.button_buy_start ) )
                    .setIntent( intent )
                    .setIcon( Icon.createWithResource( context, R.drawable.tickeos_icon_buy ) )
                    .build() ) );
        }
    }

    /**
     * Removes all ticket shortcuts that are relevant on Android 7.1 and above.
     */
    @TargetApi( Build.VERSION_CODES.N_MR1 )
    public static void removeTicketShortcuts( final Context context ) {
        if ( !isSupported() ) {
            return;
        }

        final ShortcutManager shortcutManager = context.getSystemService( ShortcutManager.class );
        // Only the ticket shortcut is removed. The product shortcut remains.
        shortcutManager.removeDynamicShortcuts( Arrays.asList( "ticketShortcut" ) );
    }

    public static boolean isSupported() {
        // ShortcutManager exists from API 25 (N_MR1). The backend setting can also turn the
        // feature off.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && BackendManager.getInstance().isShortcutsEnabled();
    }
}
