/*
 * Lets the user switch request logging on or off and browse the logged requests. A tap loads the
 * entry off the UI thread and hands it back through entryData. entryData's observer shows the
 * entry in a dialog and clears it. Both observers are registered before refreshLogs, so the
 * refreshed id list reaches the adapter.
 */
package app.netlog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.MutableLiveData;

import app.ui.BaseFragment;
import app.util.HafasUtils;

import de.talnolor.common.R;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The network log: a check box turns the logging of the app's server requests on or off (the
 * default preference logging_enabled, which HttpLogger reads); the list shows the logged requests
 * by their ids, newest first. A request tapped is read back (LogLoadTask) and shown with its
 * answer; from there it is shared as a file (TalnolorFileProvider).
 */
public class NetworkLogScreen extends BaseFragment {

    /**
     * The cast fails with ClassCastException at construction if the shared logger is not an
     * HttpLogger.
     */
    public final HttpLogger logger = (HttpLogger) NetworkLogger.instance;
    /**
     * Hand-over point from the background LogLoadTask to the UI thread's dialog.
     */
    public final MutableLiveData<RequestLogEntry> entryData = new MutableLiveData<>();
    public ArrayAdapter<String> adapter;

    public NetworkLogScreen(BaseFragment parent) {
        scheduleNavigateTo(parent);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        setTitle2(context.getString(R.string.haf_netlog_title));
        ViewGroup layout = (ViewGroup) inflater.inflate(de.talnolor.android.R.layout.haf_screen_network_log, container, false);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        CheckBox enabled = layout.findViewById(R.id.check_logging_enabled);
        // Logging shows as off when the preference was never written.
        enabled.setChecked(preferences.getBoolean("logging_enabled", false));
        // apply stores the choice asynchronously, without blocking the UI.
        enabled.setOnCheckedChangeListener((button, checked) -> preferences.edit().putBoolean("logging_enabled", checked).apply());

        ListView list = layout.findViewById(R.id.list_logs);
        list.setEmptyView(layout.findViewById(R.id.text_logs_empty));
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        // The id is taken from the adapter at tap time, and the entry is loaded in the background.
        list.setOnItemClickListener((parent, view, position, id) ->
                HafasUtils.runInBackground(new LogLoadTask(logger, context, adapter.getItem(position), entryData)::invoke));

        logger.logFilesLive.observe(getViewLifecycleOwner(), ids -> {
            // A null id array is treated as empty. The copy is then sorted in descending string
            // order, e.g. "b" before "a".
            List<String> newestFirst = new ArrayList<>(ids != null ? Arrays.asList(ids) : Collections.emptyList());
            newestFirst.sort(Collections.reverseOrder());
            adapter.clear();
            adapter.addAll(newestFirst);
        });
        entryData.observe(getViewLifecycleOwner(), entry -> {
            if (entry != null) {
                // Clearing first stops LiveData from delivering the same entry again to a new
                // observer after the view is recreated. The null this delivers is ignored by the
                // check above.
                entryData.setValue(null);
                showEntry(entry);
            }
        });
        logger.refreshLogs(context);
        return layout;
    }

    /**
     * The request (method, URL, body) and its answer, with a button that shares them.
     */
    public void showEntry(RequestLogEntry entry) {
        // The dialog needs a context, so nothing is shown once the fragment is detached.
        if (entry == null || getContext() == null) {
            return;
        }
        // Layout: method and URL, a blank line, the body, a blank line, then the answer decoded as
        // UTF-8. Missing parts are left empty.
        String text = entry.getHttpMethod() + " " + entry.url + "\n\n" + (entry.requestBody != null ? entry.requestBody : "")
                + "\n\n" + (entry.response != null ? new String(entry.response, StandardCharsets.UTF_8) : "");
        Context context = requireContext();
        new AlertDialog.Builder(context)
                .setTitle(entry.time)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, null)
                .setNeutralButton(R.string.haf_netlog_share, (dialog, which) ->
                        new ShareChooserAction(context).invoke(new ShareIntentBuilder(logger, true, context, new RequestLogEntry[]{entry}).invoke()))
                .show();
    }
}
