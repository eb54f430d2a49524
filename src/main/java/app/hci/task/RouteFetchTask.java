package app.hci.task;

import android.content.Context;
import android.os.AsyncTask;

import app.hci.task.AppUtils;
import app.data.model.Connection;
import app.data.model.JourneySection;
import app.data.model.Named;
import app.data.model.Routable;
import app.data.model.TypedSection;
import app.data.model.hint.HintLifecycle;
import app.hci.ConfigProvider;
import app.journey.model.ConnectionSection;
import app.journey.model.JourneyConnection;
import app.journey.model.KeyedSection;
import app.main.NetworkStatusException;
import app.request.config.LightHciConfig;
import app.request.task.TaskResult;

import de.talnolor.app.MainConfig;
import de.talnolor.hci.model.HCIGisRoute;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIResult;

/**
 * This task will fetch route of a connection by making a HCI call.
 */
public class RouteFetchTask extends AsyncTask<Void, Void, Boolean> {

    public Context context;
    public JourneyConnection target;
    public int requestId;
    public HintLifecycle listener;
    public TaskResult.Status error = null;
    public String requestKey = null;
    public Routable resultSink;

    public RouteFetchTask(Context context, Connection target, int requestId, Routable resultSink, HintLifecycle listener) {
        this.context = context;
        // The target must be a JourneyConnection, or the constructor throws ClassCastException.
        this.target = (JourneyConnection) target;
        this.requestId = requestId;
        this.listener = listener;
        this.resultSink = resultSink;
    }

    @Override
    public Boolean doInBackground(Void... params) {
        // A status set in onPreExecute skips the request. Returning false routes that status to
        // the listener.
        if (error != null) {
            return false;
        }
        try {
            LightHciConfig config = AppUtils.createLightConfig(context);
            HCIRequest request = config.createRequest(requestKey);

            HCIResult response = new HciClient(context)
                    .execute(new ConfigProvider(context), request, null);

            resultSink.setRoute(config.resultParser.parseRoute(response));
            if (resultSink instanceof Named) {
                ((Named) resultSink).setName(config.resultParser.parseName(response));
            }
            if (resultSink instanceof ConnectionSection) {
                ((ConnectionSection) resultSink).updateAttributes(config.resultParser.getAttributes(config.resultParser.getGisRoute(response)));
                ((ConnectionSection) resultSink).messages.addAll(config.resultParser.parseMessages(response));

                HCIGisRoute gisRoute = config.resultParser.getGisRoute(response);
                // -1 marks an altitude as unknown. This applies both when there is no GIS route
                // and when a single value is missing.
                int minAlt = -1;
                int maxAlt = -1;
                int posAlt = -1;
                int negAlt = -1;
                if (gisRoute != null) {
                    minAlt = gisRoute.getMinAlt()!= null ? gisRoute.getMinAlt() : -1;
                }
                gisRoute = config.resultParser.getGisRoute(response);
                if (gisRoute != null) {
                    maxAlt = gisRoute.getMaxAlt()!= null ? gisRoute.getMaxAlt() : -1;
                }
                gisRoute = config.resultParser.getGisRoute(response);
                if (gisRoute != null) {
                    posAlt = gisRoute.getPosAlt()!= null ? gisRoute.getPosAlt() : -1;
                }
                gisRoute = config.resultParser.getGisRoute(response);
                if (gisRoute != null) {
                    negAlt = gisRoute.getNegAlt()!= null ? gisRoute.getNegAlt() : -1;
                }
                ((ConnectionSection) resultSink).setAltitudes(minAlt, maxAlt, posAlt, negAlt);

            }
            return true;
        } catch (NetworkStatusException e) {
            error = TaskResult.Status.CANCELLED;
        } catch (Throwable ignored) {
            error = TaskResult.Status.CGI_FAIL;
        }
        return false;
    }

    @Override
    public void onPostExecute(Boolean isSuccess) {
        super.onPostExecute(isSuccess);
        if (listener == null) {
            return;
        }
        if (isSuccess) {
            listener.onComplete();
            return;
        }
        if (error != null){
            listener.onError(new TaskResult(error, null));
            return;
        }
        // This fallback still informs the listener when false arrives without a recorded status.
        listener.onError(new TaskResult(TaskResult.Status.CGI_FAIL, null));
    }

    /**
     * The checks run in order and each overwrites error, so the last failing one wins. A section
     * that is not a KeyedSection leaves requestKey null, so it always ends as REQUEST_INCOMPLETE,
     * even when offline.
     */
    @Override
    public void onPreExecute() {
        // Route requests are unsupported unless realgraph is enabled or the sink is a
        // TypedSection.
        if (!MainConfig.instance2.isRealgraphEnabled() && !(resultSink instanceof TypedSection)) {
            error = TaskResult.Status.REQUEST_UNSUPPORTED;
        }
        JourneySection section = target.getSection(requestId);
        boolean passSection = section instanceof KeyedSection;
        if (!passSection) {
            error = TaskResult.Status.REQUEST_INVALID;
        }
        if (!AppUtils.isNetworkAvailable(context)) {
            error = TaskResult.Status.DEVICE_OFFLINE;
        }

        if (passSection) {
            requestKey = ((KeyedSection) section).getRequestKey();
        }
        if (requestKey == null || requestKey.length() == 0) {
            error = TaskResult.Status.REQUEST_INCOMPLETE;
        }
        super.onPreExecute();
    }
}
