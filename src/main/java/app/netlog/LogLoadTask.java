/*
 * Loads one logged request back from the files HttpLogger wrote and posts it to a LiveData as a
 * RequestLogEntry. invoke first reads the request info file, which must exist. It then reads the
 * optional request body, response body and response headers, each of which becomes null when its
 * file is absent. All paths come from the logger's getLogFile and findResponseFile, so the layout
 * matches the one the logger writes.
 */
package app.netlog;

import app.util.HafasUtils;
import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import app.hci.task.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

public final class LogLoadTask extends Lambda<Unit> implements kotlin.jvm.functions.Function0<Unit> {
    public final HttpLogger logger;
    public final Context context;
    public final String requestId;
    /**
     * Receives the finished entry through postValue, which lets invoke run off the main thread.
     */
    public final MutableLiveData liveData;

    public LogLoadTask(HttpLogger logger, Context context, String requestId, MutableLiveData liveData) {
        super(0);
        this.logger = logger;
        this.context = context;
        this.requestId = requestId;
        this.liveData = liveData;
    }

    @Override
    public Unit invoke() {
        try {
            File requestTimeFile = logger.getLogFile(context, requestId, "_REQ_INFO.txt");
            // getLogFile creates the request folder if it is missing. A missing info file then
            // makes FileReader throw FileNotFoundException.
            FileReader fileReader = new FileReader(requestTimeFile);
            RequestInfo requestInfo;
            Throwable err = null;
            try {
                List<String> lines = kotlin.io.TextStreamsKt.readLines(fileReader);
                // Fewer than three lines means the time, URL or method is missing. For example, a
                // file holding only a timestamp and a URL is rejected.
                if (lines.size() < 3) {
                    throw new IllegalArgumentException(requestTimeFile + " cannot be read as " + RequestInfo.class.getSimpleName());
                } else {
                    String time = lines.get(0);
                    String url = lines.get(1);
                    String httpMethod = lines.get(2);
                    // Lines after the third are the flattened request headers. For a file of
                    // exactly three lines the sublist is empty.
                    Map<String, String> headers = AppUtils.listToMap(lines.subList(3, lines.size()));
                    RequestInfo res = new RequestInfo();
                    res.time = time;
                    res.url = url;
                    res.httpMethod = httpMethod;
                    res.headers = headers;
                    requestInfo = res;
                }
            } catch (Throwable e) {
                err = e;
                throw e;
            } finally {
                HafasUtils.closeWithSuppressed(fileReader, err);
            }

            String requestBody;
            File reqBodyFile = logger.getLogFile(context, requestId, "_REQ_BODY.txt");
            // An absent body file stands for a request that was logged with a null body.
            if (reqBodyFile.exists()) {
                // The whole body is read into memory, decoded with the charset kotlin.text.Charsets.UTF_8.
                Charset charset = kotlin.text.Charsets.UTF_8;
                FileInputStream file = new FileInputStream(reqBodyFile);
                Reader reader = new InputStreamReader(file, charset);
                Throwable err1 = null;
                try {
                    StringWriter buffer = new StringWriter();
                    char[] buf = new char[8192];
                    // read returns -1 at end of stream, so the loop copies the whole file in
                    // chunks of up to 8192 chars.
                    for (int n = reader.read(buf); n >= 0; n = reader.read(buf)) {
                        buffer.write(buf, 0, n);
                    }

                    requestBody = buffer.toString();
                } catch (Throwable e1) {
                    err1 = e1;
                    throw e1;
                } finally {
                    HafasUtils.closeWithSuppressed(reader, err1);
                }
            } else {
                requestBody = null;
            }

            // The body file name depends on its extension, so it is found with the _RES. filter
            // instead of a fixed name.
            File responseFile = logger.findResponseFile(context, requestId);
            byte[] response;
            if (responseFile != null) {
                FileInputStream fileInputStream = new FileInputStream(responseFile);
                Throwable err2 = null;

                try {
                    // available() is only a hint, so the buffer starts at 8192 bytes or more and
                    // grows as needed.
                    int initialCapacity = Math.max(8192, fileInputStream.available());
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(initialCapacity);
                    HafasUtils.copyStreamBuffered(fileInputStream, byteArrayOutputStream, 0, 2);

                    response = byteArrayOutputStream.toByteArray();
                } catch (Throwable e2) {
                    err2 = e2;
                    throw e2;
                } finally {
                    HafasUtils.closeWithSuppressed(fileInputStream, err2);
                }
            } else {
               response = null;
            }

            File responseHeadersFile = logger.getLogFile(context, requestId, "_RES_H.txt");
            Map<String, String> responseHeaders;
            if (responseHeadersFile.exists()) {
                FileReader headersReader = new FileReader(responseHeadersFile);
                Throwable err3 = null;
                try {
                    List<String> lines = kotlin.io.TextStreamsKt.readLines(headersReader);
                    // Every line of the header file is turned into the response header map.
                    responseHeaders = AppUtils.listToMap(lines);
                } catch (Throwable e3) {
                    err3 = e3;
                    throw e3;
                } finally {
                    HafasUtils.closeWithSuppressed(headersReader, err3);
                }
            } else {
                responseHeaders = null;
            }

            // Combines the parsed request info with the three optional parts into the single entry
            // posted below.
            RequestLogEntry resultEntry = new RequestLogEntry(requestId, requestInfo.time, requestBody, requestInfo.httpMethod,
                    requestInfo.headers, response, responseHeaders, requestInfo.url);
            liveData.postValue(resultEntry);
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
