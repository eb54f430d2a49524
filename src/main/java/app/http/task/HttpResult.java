package app.http.task;

import de.rendavia.mticket.request.HttpResponse2;

/**
 * Pairs request data with its response. After a failure in HttpRequestTask, data is null while
 * response is still set.
 */
public final class HttpResult<T> {

    /**
     * The data in case of success.
     */
    public final T data;

    /**
     * The request's HTTP response.
     */
    public final HttpResponse2 response;

    /**
     * @param data the data (only if the request has succeeded)
     * @param response the request's HTTP response
     * @throws NullPointerException if {@code response == null}
     */
    public HttpResult(T data, HttpResponse2 response) {
        if (response == null) {
            throw new NullPointerException("response == null");
        }
        this.response = response;
        this.data = data;
    }

}
