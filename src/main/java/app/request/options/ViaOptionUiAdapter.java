/*
 * Builds and resets connection request option views for three option types, matched by ordinal,
 * and hands every other type to OptionViewBuilder. Each view it builds observes the request
 * LiveData through the lifecycle owner and rebinds on each change. The delete buttons take the
 * request from transformValue, edit it and hand it back with requestState.update. Click listeners
 * are public fields read only when a click happens, so they can be assigned after the views are
 * built.
 */
package app.request.options;

import app.util.HafasUtils;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import app.request.task.ConnectionListItem;
import app.request.task.LiveState;
import app.ui.option.OptionViewBuilder;

import de.talnolor.common.R;
import de.talnolor.data.request.options.ui.OptionUiDefinition;
import de.talnolor.data.request.options.ui.OptionUiGroup;
import de.talnolor.ui.view.ComplexButton;
import de.talnolor.ui.view.ViaListView;

import app.main.AppConfig;
import app.core.data.request.connection.ConnectionRequest;

public class ViaOptionUiAdapter extends OptionViewBuilder {

    /**
     * Each callback receives the index of the clicked slot. A null field makes the matching clicks
     * do nothing.
     */
    public ViaClickListener viaClickListener;
    public ViaClickListener antiViaClickListener;
    public ViaClickListener durationClickListener;
    public View.OnClickListener lineFilterClickListener;

    public ViaOptionUiAdapter(Context context, LiveState<ConnectionRequest> rq,
                              LifecycleOwner lifecycleOwner, OptionUiGroup group) {
        super(context, lifecycleOwner, group, rq);
    }

    /**
     * A null request shows the default text. A non-empty filter shows the inclusive or exclusive
     * word, the label and the comma-joined lines, so S1 and S2 give "<word> <label> S1,S2". An
     * empty or null filter leaves the summary empty.
     */
    public void updateLineFilterSummary(ComplexButton button, ConnectionRequest request) {
        String summary = "";
        if (request == null) {
            summary = context.getString(R.string.haf_option_line_filter_default);
        } else if (request.lineFilter != null && request.lineFilter.length != 0) {
            summary = (request.lineFilterInclusive ?
                    context.getString(R.string.haf_option_line_filter_inclusive) :
                    context.getString(R.string.haf_option_line_filter_exclusive)) + " " +
                    context.getString(R.string.haf_option_line_filter_label) + " " +
                    HafasUtils.joinStrings(request.lineFilter, ",");
        }
        button.setSummaryText(summary);
    }

    /**
     * Fills each anti-via slot up to the configured maximum with the stop's name, or with null
     * text and a hidden delete button when the slot is empty. Returns early on a null view.
     * request.antiVias must have at least that many entries.
     */
    public final void bindViaNames(ViaListView view, ConnectionRequest request) {
        if (view == null) {
            return;
        }

        for (int i = 0; i < AppConfig.instance.getMaxAntiVias(); i++) {
            boolean hasVia = request.antiVias[i] != null;
            view.setViaInputText(
                    i,
                    hasVia
                            ? request.antiVias[i].getName()
                            : null
            );
            view.setViaDeleteVisibility(i, hasVia ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Works like bindViaNames but for vias. An empty slot also disables its duration control and
     * shows 0, so a cleared via never keeps an old duration. request.via and viaDurations must
     * have at least the configured number of entries.
     */
    public final void bindViaDetails(@NonNull ViaListView view, ConnectionRequest request) {
        for (int i = 0; i < AppConfig.instance.getMaxVias(); i++) {
            boolean hasVia = request.via[i] != null;
            view.setViaInputText(
                    i,
                    hasVia
                            ? request.via[i].getName()
                            : null
            );
            view.setViaDeleteVisibility(i, hasVia ? View.VISIBLE : View.GONE);
            view.setDurationEnabled(i, hasVia);
            view.setDurationValue(i, hasVia ? request.viaDurations[i] : 0);
        }
    }

    @Override
    public void addOption(@NonNull ViewGroup container, @NonNull OptionUiDefinition optionUIDefinition) {
        // the option type is matched by its ordinal
        switch (optionUIDefinition.getType().ordinal()) {
            case 4: {
                // A maximum of 0 adds no view at all.
                int maxAntiVias = AppConfig.instance.getMaxAntiVias();
                if (maxAntiVias == 0) {
                    return;
                }
                // Inflated without attaching, so the container's layout params apply. The view is
                // then added explicitly once its listeners and observer are set.
                ViaListView viaView = (ViaListView) LayoutInflater.from(context).inflate(de.talnolor.android.R.layout.haf_option_antivialist, container, false);
                viaView.setMaxVias(maxAntiVias);
                for (int i = 0; i < maxAntiVias; i++) {
                    // The lambdas need an effectively final copy of the loop index.
                    final int finalI = i;
                    viaView.setViaClickListener(i, v -> {
                        if (antiViaClickListener != null) {
                            antiViaClickListener.onViaSelected(finalI);
                        }
                    });
                    viaView.setViaDeleteListener(i, new ViaDeleteListener(i));
                }
                // Null requests are skipped, so the previous names stay shown.
                Observer<ConnectionRequest> observer = request -> {
                    if (request != null) {
                        bindViaNames(viaView, request);
                    }
                };
                requestState.data.observe(this.lifecycleOwner, observer);
                container.addView(viaView);
                break;
            }
            case 5: {
                // The line filter is shown only when this setting is true, and it defaults to
                // false.
                if (!AppConfig.instance.settings.getBoolean("CONN_OPTIONS_ENABLE_LINE_FILTER", false)) {
                    return;
                }
                ComplexButton button = (ComplexButton) LayoutInflater.from(context).inflate(de.talnolor.android.R.layout.haf_option_linefilter, container, false);
                button.setOnClickListener(lineFilterClickListener);
                // Unlike the via observers, this one passes null through, and
                // updateLineFilterSummary shows null as the default text.
                Observer<ConnectionRequest> observer = request -> {
                    updateLineFilterSummary(button, request);
                };
                requestState.data.observe(this.lifecycleOwner, observer);
                container.addView(button);
                break;
            }
            case 3: {
                int maxVias = AppConfig.instance.getMaxVias();
                if (maxVias == 0) {
                    return;
                }
                ViewGroup viaView = (ViewGroup) LayoutInflater.from(context).inflate(de.talnolor.android.R.layout.haf_option_vialist, container, false);

                // The via list sits inside a wrapper layout that also holds the address info text.
                ViaListView viaList = viaView.findViewById(R.id.via_list);
                viaList.setMaxVias(maxVias);

                for (int i = 0; i < maxVias; i++) {
                    final int finalI = i;
                    viaList.setViaClickListener(i, v -> {
                        if (viaClickListener != null) {
                            viaClickListener.onViaSelected(finalI);
                        }
                    });
                    viaList.setDurationClickListener(i, v -> {
                        if (durationClickListener != null) {
                            durationClickListener.onViaSelected(finalI);
                        }
                    });
                    viaList.setViaDeleteListener(i, new ViaDurationDeleteListener(i));
                }

                TextView info = viaView.findViewById(R.id.text_via_address_info);
                // The info text appears only when the vias type setting differs from STATION. An
                // unset setting counts as STATION, which keeps the text hidden.
                if (info != null && AppConfig.instance.settings.getString("CONNECTION_OPTIONS_VIAS_TYPE", "STATION").compareTo("STATION") != 0) {
                    info.setVisibility(View.VISIBLE);
                }

                Observer<ConnectionRequest> observer = request -> {
                    if (request != null) {
                        bindViaDetails(viaList, request);
                    }
                };
                requestState.data.observe(this.lifecycleOwner, observer);

                container.addView(viaView);
                break;
            }
            default:
                super.addOption(container, optionUIDefinition);
        }
    }

    @Override
    public void resetOption(@NonNull OptionUiDefinition optionUIGroupDefinition, ConnectionListItem connectionListItem_request) {
        // Callers must pass a ConnectionRequest, or the cast fails. Each case clears what its view
        // shows.
        ConnectionRequest request = (ConnectionRequest) connectionListItem_request;
        switch (optionUIGroupDefinition.getType().ordinal()) {
            case 5:
                request.lineFilter = null;
                // Reset to inclusive. With the filter now null, the summary becomes empty.
                request.lineFilterInclusive = true;
                break;
            case 3:
                request.clearVias();
                break;
            case 4:
                // Loops over the full array length rather than the configured maximum, so slots
                // beyond the maximum are cleared too.
                for (int i = 0; i < request.antiVias.length; i++) {
                    request.antiVias[i] = null;
                }
                break;
            default:
                super.resetOption(optionUIGroupDefinition, request);
        }
    }

    /**********************************************
     *                                            *
     *                  Listeners                 *
     *                                            *
     **********************************************/
    public interface ViaClickListener {
        void onViaSelected(int index);
    }

    /**
     * Clears one anti-via slot in the current request and hands the request back to requestState.
     */
    public class ViaDeleteListener implements View.OnClickListener {
        public int index;

        public ViaDeleteListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            ConnectionRequest currentRequest = (ConnectionRequest) requestState.transformValue();
            currentRequest.antiVias[index] = null;
            requestState.update(currentRequest);
        }
    }

    /**
     * Clears one via together with its duration, which keeps the two arrays aligned by index.
     */
    public class ViaDurationDeleteListener implements View.OnClickListener {
        public int index;

        public ViaDurationDeleteListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            ConnectionRequest currentRequest = (ConnectionRequest) requestState.transformValue();
            currentRequest.via[index] = null;
            currentRequest.viaDurations[index] = 0;
            requestState.update(currentRequest);
        }
    }
}
