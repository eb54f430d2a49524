package app.hci;

/**
 * The cancel state of a {@link RequestParams} session. Tasks that run several requests in a row
 * check {@link #isCanceled()} between them.
 */
public abstract class RequestParamsImpl implements RequestParams {

    private volatile boolean canceled;

    @Override
    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
