/*
 * Records HTTP traffic as files under the app's files directory, in one folder per request id
 * inside hci_logs, and publishes the list of those folders as LiveData. Nothing is written unless
 * the default shared preference logging_enabled is true. logRequest writes the request info and
 * body on a background task and then calls refreshLogs to post the folder list. openResponseStream
 * or writeResponseBody add the response headers and body to the same folder. getLogDir, getLogFile
 * and findResponseFile fix the file layout that LogLoadTask and ShareIntentBuilder read back.
 */
package app.netlog;

import app.util.HafasUtils;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.MimeTypeMap;

import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.data.model.DateTime;
import app.main.AppConfigBase;
import app.hci.task.AppUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class HttpLogger extends NetworkLogger {
    /**
     * Read once at class load from app settings, with 50 as the default. When the last posted
     * folder list has at least this many names, logRequest hands a copy of the list to
     * CacheClearer.
     */
    public static final int logsCountLimit;
    /**
     * Preferred body file extensions, looked up before the platform MimeTypeMap, so
     * application/json always maps to json.
     */
    public static final Map<String, String> contentTypeExtensions;
    public static final HttpLogger defaultInstance;

    static {
        logsCountLimit = AppConfigBase.instance.settings.getInt("LOGS_COUNT_LIMIT", 50);
        contentTypeExtensions = kotlin.collections.MapsKt.mapOf(
                new kotlin.Pair<>("application/json", "json"),
                new kotlin.Pair<>("application/xml", "xml")
        );
        defaultInstance = null;
    }

    /**
     * Written only through postValue in refreshLogs; logFilesLive exposes the same object to
     * observers as read-only LiveData.
     */
    public final MutableLiveData<String[]> logFilesData;
    public final LiveData<String[]> logFilesLive;

    public HttpLogger() {
        MutableLiveData<String[]> data = new MutableLiveData<>();
        logFilesData = data;
        logFilesLive = data;
    }

    // Writes the request info and the request body in the background.
    @Override
    public void logRequest(Context context, long time, String id, String url,
                           String requestBody, String httpMethod, Collection<? extends Map.Entry<String, String>> collection) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The preference is read on the calling thread before any work is queued, so once it is
        // off, later requests are not logged.
        if (!preferences.getBoolean("logging_enabled", false)) return;

        // getValue returns the last posted list. It is null until a refreshLogs result has
        // arrived, and in that case the limit check is skipped.
        final String[] logFiles = logFilesData.getValue();
        if (logFiles != null) {
            // The background task gets its own copy of the array rather than the one held by the
            // LiveData.
            String[] files = Arrays.copyOf(logFiles, logFiles.length);
            // With the default limit of 50, the hand-off happens once 50 or more request folders
            // were listed. Logging of the current request goes ahead either way.
            if (files.length >= logsCountLimit) {
                HafasUtils.runInBackground(new CacheClearer(this, files, context)::invoke);
            }
        }

        class RequestLogTask extends Lambda<Unit> implements kotlin.jvm.functions.Function0<Unit> {
            RequestLogTask() {
                super(0);
            }

            @Override
            public Unit invoke() {
                try {
                    DateTime requestTime = new DateTime();
                    // The time argument is added in milliseconds to a fresh DateTime, so a time of
                    // 0 logs the moment the task runs.
                    requestTime.setMillis(requestTime.getMillis() + time);
                    String requestTimeFormatted = requestTime.format(true);

                    String requestUrl = url;
                    String requestMethod = httpMethod;
                    Collection<? extends Map.Entry<String, String>> headers = collection;
                    HashMap<String, String> headerMap;
                    if (headers != null) {
                        // Capacity is derived from the header collection through HafasUtils
                        // helpers and is never below 16. LinkedHashMap keeps the headers in the
                        // order they were given.
                        int capacity = HafasUtils.nextCapacity(HafasUtils.sizeOrDefault(headers, 10));
                        headerMap = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
                        for (Map.Entry<String, String> entry : headers) {
                            // A repeated header name keeps only its last value.
                            headerMap.put(entry.getKey(), entry.getValue());
                        }
                    } else {
                        headerMap = null;
                    }

                    File reqInfoFile = getLogFile(context, id, "_REQ_INFO.txt");
                    FileWriter fileWriter = new FileWriter(reqInfoFile);
                    FileWriter writer = fileWriter;
                    Throwable err = null;
                    try {
                        // Time, URL and method take the first three lines in this order.
                        // LogLoadTask reads them back by position and treats the remaining lines
                        // as headers, so this order must stay the same in both places.
                        fileWriter.write(requestTimeFormatted + "\n" + requestUrl + "\n" + requestMethod + "\n");
                        if (headerMap != null) {
                            fileWriter.write(AppUtils.flattenMap(headerMap));
                        }
                    } catch (Throwable e) {
                        err = e;
                        throw e;
                    } finally {
                        // The writer is closed on both the normal and the failing path, and the
                        // pending error, if any, is passed along with it.
                        HafasUtils.closeWithSuppressed(writer, err);
                    }
                    String requestBody1 = requestBody;
                    // A null body creates no body file. LogLoadTask reads that absence back as a
                    // null body.
                    if (requestBody1 != null) {
                        File logFile = getLogFile(context, id, "_REQ_BODY.txt");
                        FileWriter fileWriter1 = new FileWriter(logFile);
                        FileWriter writer1 = fileWriter1;
                        err = null;
                        try {
                            fileWriter1.write(requestBody1);
                        } catch (Throwable e) {
                            err = e;
                            throw e;
                        } finally {
                            HafasUtils.closeWithSuppressed(writer1, err);
                        }
                    }
                    // The folder list is posted only after both files are closed.
                    refreshLogs(context);
                    return Unit.INSTANCE;
                } catch (Throwable thrown) {
                    // Checked exceptions such as IOException leave the task as they are, through
                    // rethrow.
                    throw rethrow(thrown);
                }
            }
        }

        HafasUtils.runInBackground(new RequestLogTask()::invoke);
    }

    // Writes the response headers and returns a stream for the response body, or null when logging is off.
    @Override
    @WorkerThread
    public OutputStream openResponseStream(Context context, String id, Map<String, ? extends List<String>> headers) {
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // Returning null signals that logging is off, and callers must then skip writing the
            // body.
            if (!preferences.getBoolean("logging_enabled", false)) return null;

            Iterable<? extends Map.Entry<String, ? extends List<String>>> entries = headers.entrySet();
            int capacity = HafasUtils.nextCapacity(HafasUtils.sizeOrDefault(entries, 10));
            final Map<String, String> headerMap = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
            for (Map.Entry<String, ? extends List<String>> next : entries) {
                String key = next.getKey();
                if (key == null) {
                    // A null header name is stored under the empty key.
                    key = "";
                }
                Iterable<String> iterable = next.getValue();
                // All values of one header are joined with commas, so the values a and b become
                // a,b.
                headerMap.put(key, kotlin.collections.CollectionsKt.joinToString(iterable, ",", "", "", -1, "...", null));
            }

            String extension = null;
            String mimeType = extractMimeType(headerMap);
            if (mimeType != null) {
                extension = contentTypeExtensions.get(mimeType);
                if (extension == null) {
                    // A type missing from both maps leaves extension null, and the body is then
                    // saved with the bin extension.
                    extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                }
            }
            // For id 42 and application/json this gives 42_RES.json; an unknown type gives
            // 42_RES.bin.
            File logFile = getLogFile(context, id, "_RES." + (extension == null ? "bin" : extension));
            FileWriter fileWriter = new FileWriter(getLogFile(context, id, "_RES_H.txt"));
            FileWriter writer = fileWriter;
            Throwable err = null;
            try {
                // The header file is finished and closed before the body stream is opened.
                fileWriter.write(AppUtils.flattenMap(headerMap));
            } catch (Throwable e) {
                err = e;
                throw err;
            } finally {
                HafasUtils.closeWithSuppressed(writer, err);
            }
            // The caller owns the returned stream and must close it. Bytes written to it go
            // straight into the body file.
            return new FileOutputStream(logFile);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void writeResponseBody(Context context, String id, byte[] body, Map<String, ? extends List<String>> headers) {
        class ResponseBodyTask extends Lambda<Unit> implements kotlin.jvm.functions.Function0<Unit> {
            ResponseBodyTask() {
                super(0);
            }

            @Override
            public Unit invoke() {
                try {
                    // Because openResponseStream is reused, the logging_enabled check and the
                    // header file are handled there. When it returns null, nothing is written and
                    // the task returns null.
                    OutputStream responseStream = openResponseStream(context, id, headers);
                    Unit result = null;
                    if (responseStream != null) {
                        Throwable err = null;
                        try {
                            responseStream.write(body);
                            result = Unit.INSTANCE;
                        } catch (Throwable e) {
                            err = e;
                            throw e;
                        } finally {
                            // The stream is closed after the single write of the whole array, even
                            // when that write fails.
                            HafasUtils.closeWithSuppressed(responseStream, err);
                        }
                    }
                    return result;
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }
        }

        // The write runs on a background task, so this method returns before the file exists.
        HafasUtils.runInBackground(new ResponseBodyTask()::invoke);
    }

    @Override
    public void refreshLogs(Context context) {
        File logDir = new File(context.getFilesDir(), "hci_logs");
        // Lists the names under hci_logs, one per request folder. File.list returns null when the
        // directory does not exist, and that null is posted as it is.
        String[] fileNames = logDir.list();
        // postValue may be called from the background task; observers receive the value later on
        // the main thread.
        this.logFilesData.postValue(fileNames);
    }

    public final File findResponseFile(Context context, String requestId) {
        File logDir = getLogDir(context, requestId);
        FileFilter responseFileFilter = ResponseFileFilter.instance;
        // Picks the first file whose name contains _RES., which is the body file and not the
        // _RES_H.txt header file. When nothing matches, or the folder is missing, the result is
        // null.
        File[] listFiles = logDir.listFiles(responseFileFilter);
        return listFiles == null || listFiles.length == 0 ? null : listFiles[0];
    }

    public final File getLogDir(Context context, String requestId) {
        // Builds the path filesDir/hci_logs/<requestId> without creating anything.
        File logDir = new File(context.getFilesDir(), "hci_logs" + File.separator + requestId);
        return logDir;
    }

    public final File getLogFile(Context context, String requestId, String endPath) {
        File logDir = getLogDir(context, requestId);
        // Creates the folder on every call, including calls made only to read a file.
        logDir.mkdirs();
        File logFile = new File(logDir, requestId + endPath);
        return logFile;
    }

    // Returns the MIME type of the first Content-Type value, without its parameters.
    public final String extractMimeType(Map<String, String> headers) {
        // The lookup matches only the exact key Content-Type.
        String contentTypeHeader = headers.get("Content-Type");
        if (contentTypeHeader != null) {
            String first = kotlin.collections.CollectionsKt.firstOrNull(StringsKt.split(contentTypeHeader, new char[]{','}, false, 0));
            if (first != null) {
                // For "application/json; charset=utf-8, text/plain" the first split gives
                // "application/json; charset=utf-8" and the second gives "application/json". No
                // whitespace is trimmed.
                return kotlin.collections.CollectionsKt.firstOrNull(StringsKt.split(first, new char[]{';'}, false, 0));
            }
        }
        return null;
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates unchanged.
        // The RuntimeException return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
