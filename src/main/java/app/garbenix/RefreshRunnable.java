/*
 * Wraps a refresh of the fragment's request time model in a Runnable so the call can be scheduled.
 */
package app.garbenix;

public class RefreshRunnable implements Runnable {

	public final WellaLinFragment wellaLinFragment;

	public RefreshRunnable(WellaLinFragment wellaLinFragment) {
		this.wellaLinFragment = wellaLinFragment;
	}

	@Override
	public void run() {
		wellaLinFragment.requestTimeModel.refresh();
	}
}
