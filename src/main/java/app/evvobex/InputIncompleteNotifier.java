/*
 * Reports a missing start or target to the SearchRunnable's callback, chosen by id: 0 for both
 * missing, 1 for the start only, 2 for the target only; other ids do nothing.
 */
package app.evvobex;

import app.request.task.SearchProblem;

final class InputIncompleteNotifier implements Runnable {
    final int id;
    /**
     * Must be the SearchRunnable whose callback and request are used; any other type makes the
     * cast throw.
     */
    final Object owner;

    public InputIncompleteNotifier(final int id, final Object owner) {
        this.id = id;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (id) {
            case 0: {
                final SearchRunnable.SearchCallback callback = ((SearchRunnable) owner).callback;
                final EvvoBexRequest request = ((SearchRunnable) owner).request;
                final SearchProblem problem = SearchProblem.INPUT_INCOMPLETE_START_TARGET;
                // No location applies to a missing input, so null is passed as the third argument.
                callback.onInputError(request, problem, null);
                return;
            }
            case 1: {
                final SearchRunnable.SearchCallback callback = ((SearchRunnable) owner).callback;
                final EvvoBexRequest request = ((SearchRunnable) owner).request;
                final SearchProblem problem = SearchProblem.INPUT_INCOMPLETE_START;
                callback.onInputError(request, problem, null);
                return;
            }
            case 2: {
                final SearchRunnable.SearchCallback callback = ((SearchRunnable) owner).callback;
                final EvvoBexRequest request = ((SearchRunnable) owner).request;
                final SearchProblem problem = SearchProblem.INPUT_INCOMPLETE_TARGET;
                callback.onInputError(request, problem, null);
                break;
            }
        }
    }
}
