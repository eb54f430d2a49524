/*
 * Shows the receipt of a purchase: a progress bar stays until a ReceiptRequest for the purchase id
 * answers, then each message of the receipt becomes a text line, tappable when it carries a link.
 * The purchase id comes from the constructor, the arguments or saved state, and it is written back
 * on save so a recreated screen requests the same receipt.
 */
package de.rendavia.mticket.fragment.receipt;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.rendavia.mticket.DialogFactory;
import de.rendavia.mticket.TickeosFragment;
import de.rendavia.mticket.TickeosIntentBuilder;
import de.rendavia.mticket.model.order.OrderMessage;
import de.rendavia.mticket.model.order.OrderReceipt;
import de.rendavia.mticket.request.Request;
import de.rendavia.mticket.request.receipt.ReceiptRequest;
import de.tickeos.mobile.android.R;

/**
 * The receipt of one purchase, as the shop sends it: its messages, each with a link when it has
 * one.
 */
public class ReceiptFragment extends TickeosFragment {

    /**
     * Bundle key for the purchase id across recreation.
     */
    private static final String STATE_PURCHASE_ID = "receipt_purchase_id";

    public String purchaseId;
    public LinearLayout content;
    public ProgressBar progress;
    public Request<OrderReceipt> request;

    /**
     * Used when the framework recreates the screen; onCreate then fills the purchase id.
     */
    public ReceiptFragment() {
    }

    public ReceiptFragment(String purchaseId) {
        this.purchaseId = purchaseId;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the arguments; when neither has an id, the constructor's value
        // stays.
        if (savedInstanceState != null && savedInstanceState.getString(STATE_PURCHASE_ID) != null) {
            purchaseId = savedInstanceState.getString(STATE_PURCHASE_ID);
        } else if (getArguments() != null && getArguments().getString(TickeosIntentBuilder.KEY_PURCHASE_ID) != null) {
            purchaseId = getArguments().getString(TickeosIntentBuilder.KEY_PURCHASE_ID);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        final ScrollView scrollView = new ScrollView(inflater.getContext());
        content = new LinearLayout(inflater.getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        final int padding = (int) (16 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        progress = new ProgressBar(inflater.getContext());
        content.addView(progress);
        scrollView.addView(content);
        return scrollView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.tickeos_btn_request_receipt));
        // Only a status error handler is given; it shows a dialog while the fragment has a
        // context.
        request = new Request<OrderReceipt>(status -> {
            if (getContext() != null) {
                DialogFactory.createErrorDialog(getContext(), status).show();
            }
        }) {
            @Override
            public void onSuccess(OrderReceipt receipt) {
                showReceipt(receipt);
            }

            @Override
            public void onFinished() {
                // Hides the progress bar unless the view is already gone.
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
            }
        }.execute(new ReceiptRequest(requireContext(), purchaseId));
    }

    private void showReceipt(OrderReceipt receipt) {
        // An answer arriving after the view is destroyed, or a null one, adds nothing.
        if (content == null || receipt == null) {
            return;
        }
        for (final OrderMessage message : receipt.getReceipt()) {
            final TextView text = new TextView(content.getContext());
            text.setText(message.getMessage());
            // 8 dp of space under each message, e.g. 16 px at a density of 2.0.
            text.setPadding(0, 0, 0, (int) (8 * getResources().getDisplayMetrics().density));
            // Messages without a link stay plain text; a link opens in whatever app handles
            // ACTION_VIEW for it.
            if (!TextUtils.isEmpty(message.getUrl())) {
                text.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(message.getUrl()))));
            }
            content.addView(text);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written even when null; onCreate then falls back to the arguments.
        outState.putString(STATE_PURCHASE_ID, purchaseId);
    }

    @Override
    public void onDestroyView() {
        if (request != null) {
            // Cancels a pending request before the view references are dropped.
            request.cancel();
            request = null;
        }
        content = null;
        progress = null;
        super.onDestroyView();
    }
}
