/*
 * Refreshes the overview's secondary views from the fragment's current state: option description,
 * pull-to-refresh, summary header, legal note, change-rating legend, earlier/later/now buttons,
 * offline hint, matrix arrows and upper message list. The dataLoaded flag gates the parts that
 * depend on freshly loaded data (description, summary header, legend); everything else is
 * recomputed on every run. SetLoadingRunnable posts it with dataLoaded false after changing the
 * loading state, and the fragment's own update methods run partway through.
 */
package app.connection.details;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.hci.task.AppUtils;
import app.core.display.OptionDescriptionProvider;
import app.connection.display.ViewUtils;
import app.data.model.ConnectionList;
import app.main.AppConfig;
import helpers.text.support.outline.TextHelper;
import app.util.HafasUtils;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.ui.view.OptionDescriptionView;

public class UpdateViewsRunnable implements Runnable {

    public final ConnectionOverviewFragment parent;
    public final boolean dataLoaded;

    public UpdateViewsRunnable(ConnectionOverviewFragment fragment, boolean loaded) {
        this.parent = fragment;
        this.dataLoaded = loaded;
    }

    @Override
    public void run() {
        // Runs posted with dataLoaded false, or with no search request, leave the description
        // untouched.
        if (parent.optionDescription != null && parent.searchRequest != null && dataLoaded) {
            OptionDescriptionProvider stringHelper = new OptionDescriptionProvider(parent.getContext(), parent.searchRequest);
            CharSequence text = OptionDescriptionView.getDescription(stringHelper, parent.getContext().getResources());
            parent.optionDescription.setDescriptionText(text);
            parent.optionDescription.setVisibility(OptionDescriptionView.getDescriptionVisibility(stringHelper));
        }

        // An active refresh is left alone so its spinner is not cut off. Otherwise pull-to-refresh
        // is enabled only when online, allowed by the app config, and not scrolling.
        if (parent.swipeRefresh != null && !parent.swipeRefresh.isRefreshing()) {
            parent.swipeRefresh.setEnabled(parent.isOnline() && AppConfig.sharedInstance.hasPullToRefresh() && !parent.scrolling);
        }

        if (parent.summaryHeader != null && parent.searchRequest != null && dataLoaded) {
            parent.summaryHeader.setData(parent.appContext, parent.searchRequest);
        }

        // The note is shown whenever a list exists, even an empty one, and hidden only when there
        // is none.
        if (parent.noteText != null) {
            if (parent.connections != null) {
                Context context = parent.getContext();
                ConnectionList connectionList = parent.connections;
                Resources resources = context.getResources();
                // The note starts empty; each part below is appended through
                // haf_note_content_format only when its text resource is non-empty.
                String message = "";

                // The no-realtime part also needs a non-empty list and the DISPLAY_NO_RT_HINT
                // setting, which defaults to off.
                if (!connectionList.isEmpty() && MainConfig.instance.settings.getBoolean("DISPLAY_NO_RT_HINT", false)) {
                    StringBuilder noRealtime = TextHelper.newBuilderWith(message);
                    message = TextHelper.appendStringResource(resources, R.string.haf_note_content_format, new Object[]{resources.getString(R.string.haf_note_no_realtime)}, noRealtime);
                }

                if (resources.getString(R.string.haf_note_without_liability).length() > 0) {
                    StringBuilder noLiability = TextHelper.newBuilderWith(message);
                    message = TextHelper.appendStringResource(resources, R.string.haf_note_content_format, new Object[]{resources.getString(R.string.haf_note_without_liability)}, noLiability);
                }

                if (resources.getString(R.string.haf_note_no_guarantee).length() > 0) {
                    StringBuilder noGuarantee = TextHelper.newBuilderWith(message);
                    message = TextHelper.appendStringResource(resources, R.string.haf_note_content_format, new Object[]{resources.getString(R.string.haf_note_no_guarantee)}, noGuarantee);
                }

                if (resources.getString(R.string.haf_note_copyright).length() > 0) {
                    StringBuilder builder = TextHelper.newBuilderWith(message);
                    message = TextHelper.appendStringResource(resources, R.string.haf_note_content_format, new Object[]{resources.getString(R.string.haf_note_copyright, AppUtils.getAppName())}, builder);
                }

                // The heading is added only if at least one part was appended, so a note with no
                // parts stays empty.
                if (message.length() > 0) {
                    message = resources.getString(R.string.haf_note_head_format, resources.getString(R.string.haf_note_head)) + message;
                }

                // The assembled note is parsed as HTML, so the format resources may carry markup.
                parent.noteText.setText(Html.fromHtml(message));
                parent.noteText.setVisibility(View.VISIBLE);
            } else {
                parent.noteText.setVisibility(View.GONE);
            }
        }

        // The legend is rebuilt only in dataLoaded runs, and it is hidden when there is no list.
        if (parent.legendList != null && dataLoaded) {
            if (parent.connections != null) {
                // One flag per ChangeRating value, indexed by ordinal, records which ratings occur
                // in the list.
                boolean[] changeRating = new boolean[TalnolorDataTypes.ChangeRating.values().length];
                boolean notEmpty = false;

                // Ratings are collected only when the sort options are complete or carry journey
                // options. Otherwise, or with an empty list, notEmpty stays false and the legend
                // is hidden.
                if (parent.connections.getSortOptions().complete || parent.connections.getSortOptions().journeyOptions != null) {
                    for (int i = 0; i < parent.connections.getConnectionCount(); i++) {
                        changeRating[parent.connections.getConnection(i).getChangeRating().ordinal()] = true;
                        notEmpty = true;
                    }
                }
                if (notEmpty) {
                    parent.legendList.setVisibility(View.VISIBLE);
                    // Keeps the first child and removes the rest by deleting index 1 repeatedly.
                    // childCount is read once, so 4 children lead to three removals and only child
                    // 0 remains.
                    if (parent.legendList.getChildCount() > 1) {
                        int childCount = parent.legendList.getChildCount();
                        for (int i = 1; i < childCount; i++) {
                            parent.legendList.removeViewAt(1);
                        }
                    }
                    // Entries are appended in ordinal order 0 to 4, one per rating present;
                    // ratings with ordinals 1 and 3 add two entries after the kept first child.
                    // Each entry is inflated without attaching and then added explicitly.
                    if (changeRating[0]) {
                        View statusView = LayoutInflater.from(parent.getContext()).inflate(de.talnolor.android.R.layout.haf_view_sot_legend_item, parent.legendList, false);
                        ((TextView) statusView.findViewById(R.id.sot_legend_item_text)).setText(R.string.haf_sot_legend_guaranteed);
                        ((ImageView) statusView.findViewById(R.id.icon_sot)).setImageResource(de.talnolor.android.R.drawable.haf_sot_change_guaranteed);
                        parent.legendList.addView(statusView);
                    }
                    if (changeRating[1]) {
                        View statusView = LayoutInflater.from(parent.getContext()).inflate(de.talnolor.android.R.layout.haf_view_sot_legend_item, parent.legendList, false);
                        ((TextView) statusView.findViewById(R.id.sot_legend_item_text)).setText(R.string.haf_sot_legend_reachable);
                        ((ImageView) statusView.findViewById(R.id.icon_sot)).setImageResource(de.talnolor.android.R.drawable.haf_sot_change_reachable);
                        parent.legendList.addView(statusView);
                    }
                    if (changeRating[2]) {
                        View statusView = LayoutInflater.from(parent.getContext()).inflate(de.talnolor.android.R.layout.haf_view_sot_legend_item, parent.legendList, false);
                        ((TextView) statusView.findViewById(R.id.sot_legend_item_text)).setText(R.string.haf_sot_legend_noinfo);
                        ((ImageView) statusView.findViewById(R.id.icon_sot)).setImageResource(de.talnolor.android.R.drawable.haf_sot_change_noinfo);
                        parent.legendList.addView(statusView);
                    }
                    if (changeRating[3]) {
                        View statusView = LayoutInflater.from(parent.getContext()).inflate(de.talnolor.android.R.layout.haf_view_sot_legend_item, parent.legendList, false);
                        ((TextView) statusView.findViewById(R.id.sot_legend_item_text)).setText(R.string.haf_sot_legend_unlikely);
                        ((ImageView) statusView.findViewById(R.id.icon_sot)).setImageResource(de.talnolor.android.R.drawable.haf_sot_change_unlikely);
                        parent.legendList.addView(statusView);
                    }
                    if (changeRating[4]) {
                        View statusView = LayoutInflater.from(parent.getContext()).inflate(de.talnolor.android.R.layout.haf_view_sot_legend_item, parent.legendList, false);
                        ((TextView) statusView.findViewById(R.id.sot_legend_item_text)).setText(R.string.haf_sot_legend_impossible);
                        ((ImageView) statusView.findViewById(R.id.icon_sot)).setImageResource(de.talnolor.android.R.drawable.haf_sot_change_impossible);
                        parent.legendList.addView(statusView);
                    }
                } else {
                    parent.legendList.setVisibility(View.GONE);
                }
            } else {
                parent.legendList.setVisibility(View.GONE);
            }
        }

        // Outside expandable group mode, the earlier and later buttons follow the lists' isLoading
        // and isSorted flags.
        if (parent.mainConfigType != MainConfig.ConnectionGroupMode.EXPANDABLE_GROUPS) {
            boolean showButtons = !parent.scrolling && parent.connections != null;

            // showButtons is false when connections is null, so the && stops before connections is
            // dereferenced.
            ViewUtils.setVisibilityOrDefault(parent.earlierButton, showButtons && parent.connections.isLoading(), View.GONE);
            ViewUtils.setVisibilityOrDefault(parent.laterButton, showButtons && parent.connections.isSorted(), View.GONE);

            // When the adapter holds a list, its flags set both buttons again and override the
            // values just set, without the scrolling check.
            ConnectionList connectionList = parent.overviewAdapter.connections;

            if (connectionList != null) {
                ViewUtils.setVisibilityOrDefault(parent.earlierButton, connectionList.isLoading(), View.GONE);
                ViewUtils.setVisibilityOrDefault(parent.laterButton, connectionList.isSorted(), View.GONE);
            }

            // The now button depends only on not scrolling and a list being present.
            ViewUtils.setVisibilityOrDefault(parent.nowButton, showButtons, View.GONE);
        } else {
            // Expandable groups hide both paging buttons; the now button is left unchanged.
            ViewUtils.setVisibilityOrDefault(parent.earlierButton, false, View.GONE);
            ViewUtils.setVisibilityOrDefault(parent.laterButton, false, View.GONE);
        }

        // The fragment's journey, interval and subscription controls are refreshed after the
        // paging buttons are settled.
        parent.updateJourneyButtons();
        parent.updateIntervalView();
        ConnectionOverviewFragment.updateSubscriptionButtons(parent);

        if (parent.offlineText != null) {
            ConnectionList connectionList = null;
            boolean offline = false;
            // The offline hint appears only with the HYBRID search method and an empty list.
            // connectionList is set whenever offline is true, so its origin can be read below.
            if (AppConfig.sharedInstance.getSearchMethod() == MainConfig.SearchMethod.HYBRID && parent.connections != null) {
                connectionList = parent.connections;
                offline = connectionList.isEmpty();
            }
            parent.offlineText.setVisibility((offline) ? View.VISIBLE : View.GONE);
            if (offline) {
                parent.offlineText.setText(HafasUtils.getOfflineHint(parent.getContext(), connectionList.getOrigin()));
            }
        }

        // The matrix arrows copy the final paging-button state (visible and enabled), so this must
        // follow the updates above; for example, a visible but disabled earlier button during
        // loading hides the earlier arrow.
        if (parent.matrixView != null && parent.earlierButton != null && parent.laterButton != null) {
            parent.matrixView.setVisibilityEarlier(parent.earlierButton.getVisibility() == View.VISIBLE && parent.earlierButton.isEnabled());
            parent.matrixView.setVisibilityLater(parent.laterButton.getVisibility() == View.VISIBLE && parent.laterButton.isEnabled());
        }

        // The upper message list is shown only when its adapter exists and holds at least one
        // entry.
        ViewUtils.setVisibilityOrDefault(parent.upperMessageList, parent.upperMessagesAdapter != null && parent.upperMessagesAdapter.getCount() > 0, View.GONE);
    }

}
