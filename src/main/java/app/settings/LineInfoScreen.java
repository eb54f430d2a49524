/*
 * Shows the messages for one line status. The header comes from the LineStatus, and the list
 * starts with an adapter holding no items. onCreateView starts a LineDetailsLoader thread that
 * sends a LINE_DETAILS HCI request for the line's lineId and pid, parses the answer and puts a new
 * adapter on the list on the UI thread. LoadingStateUpdater swaps between the list and the loading
 * view around the request.
 */
package app.settings;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.hci.task.AppUtils;
import app.data.model.Identifiable;
import app.data.model.status.LineStatus;
import app.hci.ConfigProvider;
import app.hci.task.HciClient;
import app.journey.model.LineDetailsResult;
import app.main.NetworkStatusException;
import app.main.ScreenHost;
import app.core.base.resources.styles.IconStyles;
import app.request.config.HciRequestConfig;
import app.requests.parser.ResponseParser;
import app.ui.BaseFragment;
import app.ui.message.MessageClickListener;
import app.ui.option.LoadedValue;

import de.talnolor.common.R;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequest_LineDetails;
import de.talnolor.location.info.LineStatusLineView;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.ui.view.EmptyAdapterView;

public class LineInfoScreen extends BaseFragment {

    /**
     * Supplies the header product and the lineId and pid that the loader sends.
     */
    public LineStatus lineInfo;

    public LoadedValue<Identifiable> adapter;
    public CustomListView messageList;
    public EmptyAdapterView loadingView;

    public LineInfoScreen(ScreenHost host, BaseFragment parent, LineStatus lineInfo) {
        super(host);
        setTitle2(getContext().getString(R.string.haf_lineinfo_title_prefix));
        this.lineInfo = lineInfo;
        // The list gets an adapter with null data up front, so it has one before the loader
        // finishes.
        adapter = new LoadedValue<>(getContext(), IconStyles.getInstance(getContext()).styles.get("LineInfo"), null);
        markMenuDirty();

        pendingNavigation = () -> navigateTo(parent);
    }

    @Override
    public void applyResumedState() {
        super.applyResumedState();
        Webbug.trackScreen(getActivity(), "lineinfo");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup v = (ViewGroup) inflater.inflate(de.talnolor.android.R.layout.haf_screen_line_info, container, false);
        LineStatusLineView head = v.findViewById(R.id.line_status_head);
        if (head != null) {
            head.setProduct(lineInfo);
            head.setNextIconVisibility(View.GONE);
        }
        messageList = v.findViewById(R.id.line_status_message_list);
        messageList.setAdapter(adapter);
        messageList.setOnItemClickListener(new MessageClickListener(getContext()));

        loadingView = v.findViewById(R.id.line_status_loading_view);

        // Every onCreateView starts a new loader thread, so a recreated view loads the details
        // again.
        new Thread(new LineDetailsLoader()).start();

        return v;
    }

    public class LineDetailsLoader implements Runnable {
        @Override
        public void run() {
            Context context = getContext();
            Resources res = context.getResources();
            // The request config is built from the app's HCI version, the language key resource,
            // and the auth, flag and client settings.
            HciRequestConfig builder = new HciRequestConfig(AppUtils.getHciVersion(), res.getString(R.string.haf_config_language_key3), AppUtils.getHciAuthConfig(), AppUtils.getHciConfigFlags(), AppUtils.getHciClientConfig(context));
            ResponseParser parser = builder.resultParser;
            String requestID = lineInfo.lineId;
            String pid = lineInfo.pid;
            // At least one of lineId and pid must be non-empty; otherwise the loader throws on its
            // own thread before any request is sent.
            if (TextUtils.isEmpty(requestID) && TextUtils.isEmpty(pid)) {
                throw new IllegalArgumentException();
            }
            HCIServiceRequest_LineDetails details = new HCIServiceRequest_LineDetails();
            details.setReslvHimMsgs(Boolean.TRUE);
            details.setPid(pid);
            details.setLineId(requestID);
            HCIRequest request = builder.createRequest(details, HCIServiceMethod.LINE_DETAILS);
            // Without a result parser no request is sent, and the loading state is never switched
            // on.
            if (parser != null) {
                // The list is hidden and the progress view shown before the network call blocks
                // this thread.
                AppUtils.runOnUiThread(new LoadingStateUpdater(LineInfoScreen.this, true));
                try {
                    HciClient connector = new HciClient(LineInfoScreen.this.getContext());
                    Context clientContext = LineInfoScreen.this.getContext();
                    LineDetailsResult parsedResult = parser.parse(connector.execute(new ConfigProvider(clientContext), request, null));
                    // A null result, or one without lines, keeps the adapter that is already on
                    // the list.
                    if (parsedResult != null && parsedResult.getLines() != null) {
                        // the list is a view: set on the UI thread
                        AppUtils.runOnUiThread(() -> {
                            messageList.setAdapter(new LoadedValue<Identifiable>(context, IconStyles.getInstance(context).styles.get("LineInfo"), parsedResult.getLines()));
                            messageList.setOnItemClickListener(new MessageClickListener(context));
                        });
                    }
                } catch (NetworkStatusException ignored) {
                    // a failed request leaves the current list in place
                }
                // Reached after a success or a NetworkStatusException; any other exception leaves
                // the loader before this line.
                AppUtils.runOnUiThread(new LoadingStateUpdater(LineInfoScreen.this, false));
            }

        }
    }
}
