/*
 * Adapts the ticketing connector to the SDK's ticketing bridge. Through it, campaign content can
 * check login state, product availability and the current user, open ticketing screens and receive
 * login and purchase events. Every method checks connector first: without one, queries answer
 * false or null and actions do nothing.
 */
package app.trm;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.siemens.sdk.flow.trm.intf.TrmTicketingBridge;

import de.talnolor.ticketing.EosLoginEventListener;
import de.talnolor.ticketing.EosPurchaseEventListener;
import de.talnolor.ticketing.TicketEosConnector;
import de.talnolor.trm.TrmTariffProductData;

public class TrmTicketingBridgeImpl implements TrmTicketingBridge {

	@NonNull
	public Context context;
	@Nullable
	public TicketEosConnector connector;

	public TrmTicketingBridgeImpl(@NonNull Context context, @Nullable TicketEosConnector connector) {
		this.context = context;
		this.connector = connector;
	}

	@Override
	public void addLoginEventListener(LoginEventListener bridgeListener) {
		if (connector != null) {
			// Each call registers a new wrapper that forwards both login events to the SDK's
			// listener.
			connector.addLoginEventListener(new EosLoginEventListener() {
				@Override
				public void onUserLoggedIn() {
					bridgeListener.onUserLoggedIn();
				}

				@Override
				public void onUserLoggedOut() {
					bridgeListener.onUserLoggedOut();
				}
			});
		}
	}

	@Override
	public void addPurchaseEventListener(PurchaseEventListener bridgeListener) {
		if (connector != null) {
			connector.addPurchaseEventListener(new EosPurchaseEventListener() {
				@Override
				public void onPurchaseFinished() {
					bridgeListener.onPurchaseFinished();
				}

				@Override
				public void onPurchaseInterrupted() {
					bridgeListener.onPurchaseInterrupted();
				}
			});
		}
	}

	@Override
	public String getCurrentUser() {
		return connector != null ? connector.getCurrentUser(context) : null;
	}

	@Override
	public boolean isPurchaseableProduct(String productId) {
		if (connector != null) {
			// The SDK passes only an id, so the id is wrapped in TrmTariffProductData for the
			// connector.
			TrmTariffProductData productData = new TrmTariffProductData(productId);
			return connector.isTicketAvailable(context, productData);
		} else {
			return false;
		}
	}

	@Override
	public boolean isUserLoggedIn() {
		return connector != null && connector.isUserLoggedIn(context);
	}

	@Override
	public void showProduct(Activity activity, String productId) {
		if (connector != null) {
			TrmTariffProductData productData = new TrmTariffProductData(productId);
			connector.showProduct(activity, productData);
		}
	}

	@Override
	public void showScreen(Activity activity, int screenIndex) {
		if (connector != null) {
			// Maps the SDK's screen index to a connector screen: 0 is login, 1 and 4 are the
			// tickets screen with arguments 5 and 0, 2 is settings, 3 is personal data and 5 is
			// the ticket list. Any other index does nothing.
			switch (screenIndex) {
				case 0:
					connector.showLoginScreen(activity, true);
					break;
				case 1:
					connector.showTicketsScreen(activity, 5);
					break;
				case 2:
					connector.showSettingsScreen(activity, true);
					break;
				case 3:
					connector.showPersonalDataScreen(activity, true);
					break;
				case 4:
					connector.showTicketsScreen(activity, 0);
					break;
				case 5:
					connector.showTicketListScreen(activity, true);
					break;
			}
		}
	}

	@Override
	public void showTicket(Activity activity, String productId) {
		if (connector != null) {
			connector.showPurchasedTicket(activity, productId);
		}
	}
}
