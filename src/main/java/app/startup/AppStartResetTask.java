/*
 * Startup task that can clear saved request inputs when the app starts. Two boolean settings, both
 * off by default, decide whether the connection request loses its location and to fields and
 * whether the station table request loses its location. Each reset is a shared stateless function
 * object handed to the holder's modify method. A separate check resets the request parameters from
 * the current activity when the initial position mode is APP_START, and run then completes
 * synchronously.
 */
package app.startup;

import androidx.appcompat.app.AppCompatActivity;

import app.core.data.request.connection.ConnectionRequest;
import app.core.data.request.connection.RequestParamsHolder;
import c.a.r.stationtable.DepartureService;
import c.a.r.stationtable.StationTableRequest;
import app.core.main.task.BaseTask;
import app.core.main.task.TaskCallback;
import app.core.main.task.TaskPriority;

import de.talnolor.app.MainConfig;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class AppStartResetTask extends BaseTask {

	/**
	 * Function applied to the connection request through modify; it nulls both endpoints so
	 * neither keeps its previous value.
	 */
	public static final class ConnectionResetAction
			extends Lambda<Unit> implements Function1<ConnectionRequest, Unit> {

		public static final ConnectionResetAction INSTANCE = new ConnectionResetAction();

		@Override
		public Unit invoke(final ConnectionRequest receiver) {
			receiver.location = null;
			receiver.to = null;
			return Unit.INSTANCE;
		}

		public ConnectionResetAction() {
			// Arity 1, matching the single receiver argument of Function1.
			super(1);
		}
	}

	public static final class StationTableResetAction
			extends Lambda<Unit> implements Function1<StationTableRequest, Unit> {

		public static final StationTableResetAction INSTANCE = new StationTableResetAction();

		@Override
		public Unit invoke(final StationTableRequest receiver) {
			receiver.location = null;
			return Unit.INSTANCE;
		}

		public StationTableResetAction() {
			super(1);
		}
	}

	public AppStartResetTask(final TaskCallback callback) {
		super(TaskPriority.NORMAL, callback);
	}

	@Override
	public void run() {
		if (MainConfig.instance.settings.getBoolean("CONN_REQUEST_RESET_INPUT_APP_START", false)) {
			RequestParamsHolder.instance.modify(ConnectionResetAction.INSTANCE);
		}
		if (MainConfig.instance.settings.getBoolean("STATIONTABLE_REQUEST_RESET_INPUT_APP_START", false)) {
			DepartureService.instance.modify(StationTableResetAction.INSTANCE);
		}
		MainConfig mainConfig = MainConfig.instance2;
		if (mainConfig.getRequestInitCurrentPosMode() == MainConfig.RequestInitCurrentPosMode.APP_START) {
			// The parameter reset needs an activity; without one this step is skipped and the task
			// still completes.
			AppCompatActivity activity = getActivity();
			if (activity != null) {
				RequestParamsHolder.reset(activity);
			}
		}
		complete();
	}
}
