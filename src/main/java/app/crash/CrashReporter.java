/*
 * Sends a report of an uncaught exception to the active backend's crash report URL.
 * uncaughtException checks that the backend has reporting enabled. It then turns the stack trace
 * and message into a CrashReport and wraps its Gson JSON under a crashReport key. The JSON is
 * posted from a separate thread, and the crashing thread waits up to ten seconds for it.
 * buildUserAgent supplies the User-Agent header from package and device data.
 */
package app.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.backend.structure.Backend;
import de.rendavia.mticket.common.GsonHolder;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class CrashReporter implements Thread.UncaughtExceptionHandler {

    /**
     * Produces " <package>/<version> (Android: <release>; <manufacturer>; <model>;
     * <incremental>)". If the package lookup fails, name and version stay empty, so the string
     * begins with " (Android: ".
     */
    public static String buildUserAgent(CrashReporter cr) {
        String packageName = "";
        String packageVersion = "";
        try {
            PackageInfo info = cr.context.getPackageManager().getPackageInfo(cr.context.getPackageName(), 0);
            packageName = " " + info.packageName + "/";
            packageVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        final String osVersion = new StringBuilder().append(Build.VERSION.RELEASE).append("; ").toString();
        final String manufacturer = new StringBuilder().append(Build.MANUFACTURER).append("; ").toString();
        final String model = new StringBuilder().append(Build.MODEL).append("; ").toString();
        final String osBuild = new StringBuilder().append(Build.VERSION.INCREMENTAL).append(")").toString();
        return new StringBuilder().append(packageName)
                .append(packageVersion)
                .append(" (Android: ")
                .append(osVersion)
                .append(manufacturer)
                .append(model)
                .append(osBuild)
                .toString();
    }

    /**
     * Read only by buildUserAgent to look up the package name and version.
     */
    public Context context;

    public CrashReporter(Context context) {
        this.context = context;
    }

    @Override
    public final void uncaughtException(Thread t, Throwable e) {
        final Backend backend = BackendManager.getActiveBackend();
        // Returns before building or sending anything when the active backend has crash reporting
        // switched off.
        if (!backend.isCrashReportEnabled()) {
            return;
        }
        final StringWriter result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        try {
            e.printStackTrace(printWriter);
            result.toString();
            // Closing flushes the writer, so the StringWriter holds the whole stack trace before
            // it is read below.
            printWriter.close();
            final CrashReport crashReport = new CrashReport(result.toString(), e.getMessage());
            e.getMessage();
            // Declared final so the anonymous Runnable can capture it; the Gson tree of the report
            // becomes the value of the crashReport key.
            final String crashReportJson = "{\"crashReport\":" + GsonHolder.getGson().toJsonTree(crashReport).toString() + "}";
            final Thread reportThread = new Thread(new Runnable() {
                private HttpURLConnection urlConnection;
                private DataOutputStream wr;
                private OutputStreamWriter osw;

                @Override
                public void run() {
                    try {
                        final URL serverUrl = new URL(backend.getCrashReportUrl());
                        urlConnection = (HttpURLConnection) serverUrl.openConnection();
                        urlConnection.setRequestProperty("User-Agent", buildUserAgent(CrashReporter.this));
                        // With output enabled, asking for the output stream turns the request into
                        // a POST that carries the JSON body.
                        urlConnection.setDoOutput(true);
                        urlConnection.setInstanceFollowRedirects(true);
                        urlConnection.setUseCaches(false);
                        urlConnection.connect();
                        wr = new DataOutputStream(urlConnection.getOutputStream());
                        osw = new OutputStreamWriter(wr);
                        osw.write(crashReportJson);
                        osw.close();
                        // The request is sent when its status is asked for; the answer itself is
                        // ignored.
                        urlConnection.getResponseCode();
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // Closing the OutputStreamWriter also closes the DataOutputStream beneath
                        // it, so wr is closed directly only when osw was never created.
                        if (osw != null) {
                            try {
                                osw.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else if (wr != null) {
                            try {
                                wr.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
            reportThread.start();
            // The crashing thread waits at most 10000 ms for the upload, then returns whether or
            // not the send has finished.
            reportThread.join(10000);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

}
