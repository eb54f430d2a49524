/*
 * Runs one blocking HTTP exchange. It checks the session, opens the connection, adds authorization
 * and stored cookies, and posts a body when the subclass supplies one. It then stores returned
 * cookies, reads the whole reply into a response object, and maps the status to an exception, a
 * parsed result or null. The open connection is kept in a volatile field so that abort, called
 * from another thread, can disconnect it. The response field keeps the last reply read, so
 * getResponse also works after execute has thrown for a 401, 422 or 5xx status.
 */
package de.rendavia.mticket.request;

import android.content.Context;
import android.util.Base64;
import android.webkit.CookieManager;

import de.rendavia.mticket.exception.AuthException;
import de.rendavia.mticket.exception.HciValidation;
import de.rendavia.mticket.exception.ServiceException;
import de.rendavia.mticket.session.MobileShopAuthType;
import de.rendavia.mticket.session.MobileShopSession;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * One HTTP exchange with the ticket shop. {@link #execute()} checks the session
 * ({@link #validate()}), sends the request with the session's credentials and cookies, keeps the
 * response and hands its body to {@link #parseResponse(HttpResponse2)}.
 */
public abstract class HttpRequest {

    private final Context context;
    private final URL url;
    private volatile HttpURLConnection connection;
    private volatile boolean aborted;
    private HttpResponse2 response;

    protected HttpRequest(Context context, URL url) {
        this.context = context;
        this.url = url;
    }

    public Context getContext() {
        return context;
    }

    public URL getUrl() {
        return url;
    }

    /**
     * The body to send, or null for a GET.
     */
    protected String getRequestBody() {
        return null;
    }

    public boolean requiresLogin() {
        return false;
    }

    /**
     * Checks before sending that the session may make this request.
     */
    public void validate() throws AuthException {
        if (requiresLogin() && !MobileShopSession.isLoggedIn(context)) {
            throw new AuthException("Login required");
        }
    }

    public abstract Object parseResponse(HttpResponse2 response);

    public HttpResponse2 getResponse() {
        return response;
    }

    public Object execute() throws AuthException, ServiceException, HciValidation, IOException {
        validate();
        final HttpURLConnection c = (HttpURLConnection) url.openConnection();
        connection = c;
        try {
            // Connecting waits at most 30 s, and each read at most 60 s, before timing out.
            c.setConnectTimeout(30000);
            c.setReadTimeout(60000);
            c.setRequestProperty("Accept", "application/json");
            addCredentials(c);
            // Cookies come from and go to the WebView cookie store for this URL, so web content
            // loaded for the same site shares them.
            final CookieManager cookieManager = CookieManager.getInstance();
            final String cookies = cookieManager.getCookie(url.toString());
            if (cookies != null) {
                c.setRequestProperty("Cookie", cookies);
            }
            final String body = getRequestBody();
            if (body != null) {
                // A non-null body turns the request into a POST; otherwise the connection keeps
                // its GET default.
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            final int code = c.getResponseCode();
            final Map<String, List<String>> headers = c.getHeaderFields();
            final List<String> setCookies = headers != null ? headers.get("Set-Cookie") : null;
            if (setCookies != null) {
                for (String cookie : setCookies) {
                    cookieManager.setCookie(url.toString(), cookie);
                }
            }
            // HttpURLConnection throws from getInputStream for status 400 and above, so those
            // bodies are read from the error stream. That stream may be null, which leaves the
            // body null.
            final InputStream in = code < HttpURLConnection.HTTP_BAD_REQUEST ? c.getInputStream() : c.getErrorStream();
            final String text = in != null ? readText(in) : null;
            response = new HttpResponse2(code, c.getResponseMessage(), text);
        } finally {
            // Disconnecting in finally frees the connection even when writing or reading fails.
            // Clearing the field keeps a later abort from touching this finished connection.
            c.disconnect();
            connection = null;
        }
        final int code = response.getStatus().getStatusCode();
        if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
            throw new AuthException("Unauthorized");
        }
        // The body of a 422 reply is passed to the exception.
        if (code == 422) {
            throw new HciValidation(response.getBody());
        }
        if (code >= HttpURLConnection.HTTP_INTERNAL_ERROR) {
            throw new ServiceException(code, response.getStatus().getMessage());
        }
        // Statuses below 500 other than 401 and 422, such as 404, reach this line. Only those the
        // status reports as successful are parsed; the rest yield null.
        return response.getStatus().isSuccessful() ? parseResponse(response) : null;
    }

    /**
     * Stops a running exchange; the running {@link #execute()} ends with an IOException.
     */
    public void abort() {
        aborted = true;
        final HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    public boolean isAborted() {
        return aborted;
    }

    private void addCredentials(HttpURLConnection c) {
        final MobileShopAuthType authType = MobileShopSession.getAuthType(context);
        if (authType == MobileShopAuthType.USER_PASSWORD) {
            final String username = MobileShopSession.getUsername(context);
            final String password = MobileShopSession.getPassword(context);
            if (username != null && password != null) {
                // Basic scheme: username and password joined by a colon, encoded as UTF-8, then as
                // Base64 without line breaks, so "user:pass" becomes "dXNlcjpwYXNz". If either
                // value is null, no header is sent.
                final String pair = username + ":" + password;
                c.setRequestProperty("Authorization", "Basic "
                        + Base64.encodeToString(pair.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
            }
        } else if (authType == MobileShopAuthType.TCONNECT) {
            final String token = MobileShopSession.getAccessToken(context);
            if (token != null) {
                c.setRequestProperty("Authorization", "Bearer " + token);
            }
        }
    }

    private static String readText(InputStream in) throws IOException {
        try (InputStream input = in) {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[8192];
            int n;
            // The loop ends at end of stream, where read returns -1. The whole body is buffered
            // before decoding, so UTF-8 characters split across reads decode correctly.
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
