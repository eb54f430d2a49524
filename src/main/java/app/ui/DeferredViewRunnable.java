/*
 * Runs an action on a fragment's view once the fragment is resumed. It either posts the action now
 * or queues it in pendingActions for onResume; a resumed fragment without a view drops it.
 */
package app.ui;

public class DeferredViewRunnable implements Runnable {
    public final BaseFragment fragment;
    public final Runnable action;

    public DeferredViewRunnable(BaseFragment baseFragment, Runnable runnable) {
        this.fragment = baseFragment;
        this.action = runnable;
    }

    @Override
    public void run() {
        if (fragment.resumed) {
            if (fragment.getView() != null) {
                fragment.getView().post(action);
            }
        } else {
            fragment.pendingActions.add(action);
        }
    }
}
