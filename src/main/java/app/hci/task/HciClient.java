/*
 * Sends HCI requests and returns parsed HCIResult objects. execute serializes the request with the
 * Gson parser from createParser. buildUrl appends that JSON to the resolved service URL, adding
 * checksum or mic/mac parameters when validation is configured, and the ConfigProvider performs
 * the POST. parseResponse maps the bytes back to an HCIResult and stores client info from it.
 * HciRecorder's mode can switch execute to replaying stored results or to recording live ones, and
 * the shared documentUrl keeps the validation parameters buildUrl adds.
 */
package app.hci.task;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.hci.task.AppUtils;
import app.connection.display.Digests;
import app.connection.display.StringDecoder;
import app.connection.display.ClientInfo;
import app.hci.ConfigProvider;
import app.hci.RequestParams;
import app.hci.ServiceUrl;
import app.main.NetworkStatusException;
import app.request.task.EventCallback;
import app.hci.util.HciUtilsKt;
import app.util.HafasUtils;

import de.talnolor.app.MainConfig;
import de.talnolor.data.TalnolorDataTypes.HttpMethod;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceResultFrame;
import de.talnolor.net.hci.HciRecorder;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HciClient {

    /**
     * Pulls the text of an HTML title when the server answers with a page instead of JSON; DOTALL
     * lets the title span lines, and the lazy group stops at the first closing tag.
     */
    public static final Pattern titlePattern = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);

    public enum AuthMode {
        NONE(""), CHECKSUM("CHECKSUM"), MICMAC("MICMAC");

        public final String code;
        /**
         * Filled once in the static block from every constant, so a mode can be looked up by its
         * code string.
         */
        public static Map<String, AuthMode> byCode = new HashMap<>();

        static {
            for (AuthMode e : values()) {
                byCode.put(e.code, e);
            }
        }

        AuthMode(String code) {
            this.code = code;
        }
    }

    public Context context;
    public Hashtable<String, String> headers;
    public com.google.gson.Gson parser;
    public ServiceUrl documentUrl;

    public HciClient(Context context, String propName) {
        this(context);
        // With a configured propName, the host comes from that setting and the path from
        // URL_HCI_DOCUMENT_ALTERNATIVE, replacing the default set by the delegated constructor.
        if (propName != null && MainConfig.instance.settings.hasSetting(propName)) {
            documentUrl = new ServiceUrl(MainConfig.instance.settings.getString(propName, null), MainConfig.instance.settings.getString("URL_HCI_DOCUMENT_ALTERNATIVE", null));
        } else {
            documentUrl = AppUtils.getHciServerConfig();
        }
    }

    public HciClient(Context context) {
        // Only the application context is kept, so the client does not hold on to the context it
        // was given.
        this.context = context.getApplicationContext();
        this.headers = new Hashtable<>();
        this.headers.put("Content-Type", "application/json;charset=UTF-8");
        this.parser = createParser().create();
        this.documentUrl = AppUtils.getHciServerConfig();
    }

    @NonNull
    public static com.google.gson.GsonBuilder createParser() {
        com.google.gson.GsonBuilder builder = new com.google.gson.GsonBuilder();

        builder.registerTypeAdapter(HCIServiceResultFrame.class, new ServiceResultFrameAdapter());
        // A hierarchy adapter, so every Collection subtype goes through CollectionSerializer.
        builder.registerTypeHierarchyAdapter(Collection.class, new CollectionSerializer());

        builder.disableHtmlEscaping();
        // serializeNulls stays off (Gson's default): null fields are left out of the request.

        double modifier = AppUtils.getAppVersion();
        // Gson's version setting keeps or drops fields by their @Since and @Until annotations
        // compared with the app version.
        builder.setVersion(modifier);

        if (AppUtils.isHciExtensionEnabled()) {
            String extension = AppUtils.getHciExtension();
            builder.setExclusionStrategies(new HciExtensionExclusion(extension));
        }

        return builder;
    }

    @WorkerThread
    public HCIResult execute(@Nullable RequestParams params, @NonNull HCIRequest request, @Nullable EventCallback callback) throws NetworkStatusException {
        // Playback needs no RequestParams and never reaches the network; a request with no stored
        // result throws RuntimeException.
        if (HciRecorder.mode == HciRecorder.Mode.PLAYBACK) {
            this.parser.toJson(request);
            String fileName = HciRecorder.Companion.getFileName(request, this.parser);
            // Recorded results are looked up in the bundled assets first, then in the app's files.
            InputStream stream = null;
            ClassLoader classLoader = HciRecorder.class.getClassLoader();
            if (classLoader != null) {
                stream = classLoader.getResourceAsStream("assets/" + fileName);
            }
            if (stream == null) {
                try {
                    stream = this.context.openFileInput(fileName);
                } catch (FileNotFoundException e) {
                    stream = null;
                }
            }
            if (stream == null) {
                Log.e("HciRecorder", "result file not found: " + fileName);
                throw new RuntimeException("HciRecorder: no result stored for this request");
            }
            InputStreamReader reader = new InputStreamReader(stream);
            HCIResult result;
            try {
                result = this.parser.fromJson(reader, HciRecorder.FileContent.class).result;
                if (callback != null) {
                    // The callback gets the replayed result re-serialized as UTF-8 JSON bytes, as
                    // it gets raw bytes in live mode.
                    callback.onData(this.parser.toJson(result).getBytes(StandardCharsets.UTF_8));
                }
            } catch (Exception e) {
                throw new RuntimeException("HciRecorder: Error reading result: " + e.getMessage());
            } finally {
                try {
                    stream.close();
                } catch (Throwable t) {
                    // nop
                }
                try {
                    reader.close();
                } catch (Throwable t) {
                    // nop
                }
            }
            return result;
        }

        // Live requests need params, and it must be a ConfigProvider; any other type fails the
        // cast inside the try and ends in a null return.
        if (params == null)
            throw new IllegalArgumentException("missing NetworkSession");

        byte[] bytes;
        String requestUrl;
        HCIResult response;

        try {
            requestUrl = buildUrl(request);
            if (requestUrl == null) {
                return null;
            }
            bytes = ((ConfigProvider) params).executeRequest(requestUrl, this.headers, HttpMethod.POST);
            if (callback != null) {
                callback.onData(bytes);
            }
            response = parseResponse(bytes);
            // Recording happens only after parsing, storing the response under the request for
            // later playback.
            if (HciRecorder.mode == HciRecorder.Mode.RECORD) {
                HciRecorder.record(this.context, request, response, this.parser);
            }
            return response;
        } catch (NetworkStatusException e) {
            // don't catch cancellation exception here
            throw e;
        } catch (Exception ex) {
            return null;
        }
    }

    @Nullable
    public final String buildUrl(HCIRequest request) {
        AuthMode mode;
        try {
            String body = this.parser.toJson(request);
            mode = AuthMode.NONE;

            // CHECKSUM: checksum = hash(body + decoded checksum setting). MICMAC: mic =
            // hash(body), mac = hash(mic + decoded checksum setting). These go onto the shared
            // documentUrl, where the next call replaces them under the same keys.
            if (AppUtils.getHciValidationMode() == AuthMode.CHECKSUM) {
                documentUrl.addParam("checksum", Digests.hash(body + StringDecoder.decode(AppUtils.getHciChecksum())));
                mode = AuthMode.CHECKSUM;
            } else if (AppUtils.getHciValidationMode() == AuthMode.MICMAC) {
                String mic = Digests.hash(body);
                documentUrl.addParam("mic", mic);
                documentUrl.addParam("mac", Digests.hash(mic + StringDecoder.decode(AppUtils.getHciChecksum())));
                mode = AuthMode.MICMAC;
            }

            StringBuilder str = new StringBuilder(ServiceUrl.resolveUrl(context, documentUrl.buildUrl()));
            // Without validation parameters the request body starts the query string.
            str.append(mode == AuthMode.NONE  ? "?" : "").append(body);
            return str.toString();
        } catch (Exception e) {
            // URL could not be built
            Log.e("HciClient", "URL could not be built", e);
        }
        return null;
    }

    public HCIResult parseResponse(byte[] bytes) throws NetworkStatusException {
        InputStreamReader content = null;
        String title = null;
        try {
            content = new InputStreamReader(new ByteArrayInputStream(bytes), "UTF-8");
            // Converting to client info and saving it is a side effect of every successful parse.
            HCIResult json = this.parser.fromJson(content, HCIResult.class);
            ClientInfo clientInfo = HciUtilsKt.toClientInfo(json);
            HciUtilsKt.saveClientInfo(context, clientInfo);
            return json;
        } catch (com.google.gson.JsonSyntaxException e) {
            // Any JSON syntax error ends in a NetworkStatusException thrown from the finally
            // block; it carries the HTML title if one is found, else the parser message, plus the
            // resolved service URL.
            try {
                Matcher matcher = titlePattern.matcher(HafasUtils.decodeUtf8WithBom(bytes));
                if (matcher.find()) {
                    title = matcher.group(1);
                }
            } catch (Throwable t) {
                // ignore
            } finally {
                if (title == null) {
                    title = e.getMessage();
                }
                throw new NetworkStatusException(2908, title, ServiceUrl.resolveUrl(context, documentUrl.buildUrl()));
            }
        } catch (Exception e) {
            // unreadable response
            Log.e("HciClient", "unreadable response", e);
        } finally {
            // The close is guarded because content stays null when the reader could not be
            // created.
            try {
                content.close();
            } catch (Throwable t) {
                // nop
            }
        }

        return null;
    }
}
