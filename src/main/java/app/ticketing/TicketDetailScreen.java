/*
 * Shows a stored ticket whose content is HTML in a JavaScript-enabled WebView that gets the same
 * ticketing bridge as the web shop, but without shop context or reconstruction key. Tickets of
 * another type leave the view empty. Navigating back returns to the parent screen given at
 * construction.
 */
package app.ticketing;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.main.ScreenHost;
import app.ui.BaseFragment;

import de.talnolor.android.R;
import de.talnolor.ticketing.Ticket;

public class TicketDetailScreen extends BaseFragment {

	public Ticket ticket;

    public TicketDetailScreen(@NonNull final ScreenHost app, @Nullable final BaseFragment parent, @NonNull Ticket ticket) {
		super(app);

		this.ticket = ticket;
        setTitle2(ticket.getName());
		markMenuDirty();
		// The lambda keeps the parent passed in, since the screen stores no other reference to it.
		pendingNavigation = () -> TicketDetailScreen.this.navigateTo(parent);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.haf_screen_ticket, container, false);

		WebView ticket_web_content = (WebView) view.findViewById(de.talnolor.common.R.id.ticket_web_content);
		ticket_web_content.getSettings().setJavaScriptEnabled(true);
		ticket_web_content.setWebChromeClient(new WebChromeClient());
		ticket_web_content.addJavascriptInterface(new TicketWebBridge(requireContext(), appContext, this,null, null), "WebViewTicketing");

		if (ticket != null && ticket.getTicketObjectType() != null && ticket.getTicketObject() != null && ticket.getTicketObjectType().equals(Ticket.TicketType.HTML)) {
			String htmlText = ticket.getTicketObject();

			// Passing null as base URL loads the markup directly instead of fetching any address.
			ticket_web_content.loadDataWithBaseURL(null, htmlText, "text/html", "utf-8", null);
		}

		return view;
	}

}
