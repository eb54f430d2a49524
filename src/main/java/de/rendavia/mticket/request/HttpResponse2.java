package de.rendavia.mticket.request;

/**
 * A ticket-shop response: its status and its body text.
 */
public final class HttpResponse2 {

    private final HttpResponseStatus status;
    private final String body;

    public HttpResponse2(int statusCode, String message, String body) {
        this.status = new HttpResponseStatus(statusCode, message);
        this.body = body;
    }

    /**
     * The response of a request that failed with the given exception or error.
     */
    public HttpResponse2(Throwable throwable) {
        this.status = new HttpResponseStatus(throwable);
        this.body = null;
    }

    public HttpResponseStatus getStatus() {
        return status;
    }

    public String getBody() {
        return body;
    }

    @Override
    public String toString() {
        return "HttpResponse2{" + status + "}";
    }
}
