/*
 * Holds one service endpoint as scheme, host, path, query parameters and a trailing fragment, and
 * turns it into a URL string. Callers fill params through addParam or addClientParams and then
 * call buildUrl. The result is usually passed to resolveUrl, which swaps placeholders for language
 * keys from resources and for host values from the shared EndpointConfig. openConnection2 opens a
 * connection for a finished URL and attaches a PinningHostnameVerifier to HTTPS connections when
 * the SSL_PINNING_ENABLED setting is on.
 */
package app.hci;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import app.hci.task.AppUtils;
import app.realtime.EndpointConfig;
import app.security.PinningHostnameVerifier;
import app.util.HafasUtils;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * Class for managing TALNOLOR service URLs.
 */
public class ServiceUrl {

	public String host;
	public String path;
	public boolean enabled = false;
	public String fragment = null;
	public String scheme = "https";

	/**
	 * Hashtable enumeration order is not insertion order, so parameters appear in the URL in no
	 * fixed order; putting an existing key replaces its value.
	 */
	public Hashtable<String, String> params = new Hashtable<>();

	/**
	 * Creates new ServiceUrl instance for accessing host/path.
	 * 
	 * @param host   URI host.
	 * @param path   URI path.
	 */
	public ServiceUrl(String host, String path) {
		this.host = host;
		this.path = path;		
	}

	/**
	 * Nulls are rejected with a message naming both parts; an empty value is allowed, and buildUrl
	 * then writes the key alone without '='.
	 */
	public final void addParam(String key, String val) {
		if (key == null || val == null)
			throw new IllegalArgumentException("Incomplete URI parameter: " + key + "=" + val);
		params.put(key, val);
	}

	public void addClientParams(Context context) {
	 	addParam("androidversion", AppUtils.getVersionName(true));
		// The client and device parameters are added only when the microedition.platform system
		// property is set; androidversion is added in every case.
		if (System.getProperty("microedition.platform") != null) {
			addParam("htype", System.getProperty("microedition.platform"));
			if(MainConfig.instance.settings.hasSetting("CLIENTLAYOUT")) {
				addParam("clientLayout",MainConfig.instance.settings.getString("CLIENTLAYOUT",null));
			}
			addParam("clientType", "ANDROID");
			addParam("clientDevice", System.getProperty("microedition.platform"));
			addParam("clientSystem", "Android" + android.os.Build.VERSION.SDK_INT);
		}
	}

	/**
	 * Build and return the complete service URL.
	 * 
	 * @return complete URL string including parameters.
	 */
	public final String buildUrl() {
		StringBuilder url = new StringBuilder(scheme).append("://");

		if(!TextUtils.isEmpty(host)){
			url.append(host);
			// A slash is inserted only between a non-empty host and a non-empty path that lacks a
			// leading one; with no host the path follows the scheme directly.
			if(!TextUtils.isEmpty(path) && path.charAt(0) != '/') {
				url.append("/");
			}
		}
		if (path != null) {
			url.append(path);
		}
		if (params.size() > 0 || !TextUtils.isEmpty(fragment)) {
			if (url.charAt(url.length() - 1) != '?'
					&& url.charAt(url.length() - 1) != '&') {
				url.append(url.indexOf("?") < 0 ? '?' : '&');
			}
		}

		for (Map.Entry<String, String> e : params.entrySet()) {
			url.append(Uri.encode(e.getKey()));
			if(!TextUtils.isEmpty(e.getValue())) {
				url.append('=');
				url.append(Uri.encode(e.getValue()));
			}
			// Every parameter, the last one included, is followed by '&', so the fragment, which
			// is appended verbatim with no '#', starts right after it.
			url.append('&');
		}

		if (fragment != null) {
			url.append(fragment);
		}
		return url.toString();
	}

	/**
	 * Returns configured URL string, substituting <*> strings by configured
	 * settings.
	 * 
	 * @param context   current context
	 * @param url       service url string
	 * @return resolved url string
	 */
	public static String resolveUrl(Context context, String url) {
		int pos;
		if(url == null){
			return null;
		}
		Uri uri = Uri.parse(url);
		// A haf_res_url URL is replaced whole by the resource string named by its host before the
		// placeholders are processed.
		if("haf_res_url".equals(uri.getScheme())){
			url = HafasUtils.getStringByName(context, uri.getHost(), -1);
		}

		// Only the first occurrence of each language placeholder is replaced; 6, 7 and 11 are the
		// lengths of <LANG>, <LANG2> or <LANG3>, and the percent-encoded %3cLANG2%3e.
		pos = url.indexOf("<LANG>");
		if (pos > -1) {
			String token = context.getString(R.string.haf_config_language_key);
			url = url.substring(0, pos) + token + url.substring(pos + 6);
		}

		pos = url.indexOf("<LANG2>");
		if (pos > -1) {
			String token = context
					.getString(R.string.haf_config_language_key2);
			url = url.substring(0, pos) + token + url.substring(pos + 7);
		}

		pos = url.indexOf("%3cLANG2%3e");
		if (pos > -1) {
			String token = context
					.getString(R.string.haf_config_language_key2);
			url = url.substring(0, pos) + token + url.substring(pos + 11);
		}

		pos = url.indexOf("<LANG3>");
		if (pos > -1) {
			String token = context
					.getString(R.string.haf_config_language_key3);
			url = url.substring(0, pos) + token + url.substring(pos + 7);
		}

		EndpointConfig endpointConfig = EndpointConfig.getInstance();
		// The EndpointConfig monitor is held while hosts are loaded and walked. Each host key is
		// matched in two spellings, <key> and __key__, first occurrence only, and joinPath splices
		// in its value.
		synchronized (endpointConfig) {
			endpointConfig.loadHosts();
			Enumeration<String> keys = endpointConfig.hosts.keys();
			while (keys.hasMoreElements()) {
				String key = keys.nextElement();
				String val = endpointConfig.hosts.get(key);
				String token = '<' + key + '>';
				pos = url.indexOf(token);
				if (pos >= 0) {
					url = endpointConfig.joinPath(url, token, val, pos);
				}
				token = "__" + key + "__";
				pos = url.indexOf(token);
				if (pos >= 0) {
					url = endpointConfig.joinPath(url, token, val, pos);
				}
			}
			if (url.indexOf("://") != url.lastIndexOf("://")) {
				url = url.substring(url.indexOf("://") + 3);
			}
			return url;
		}
	}

	public static URLConnection openConnection2(Context context, String url) throws IOException {
		URLConnection conn = new URL(url).openConnection();
		// Only HTTPS connections get the pinning verifier, and only when the setting is true; the
		// connection is returned before it connects.
		if (MainConfig.instance.settings.getBoolean("SSL_PINNING_ENABLED", false) 
		 && conn instanceof HttpsURLConnection) {
			((HttpsURLConnection) conn).setHostnameVerifier(new PinningHostnameVerifier(context));
		}
		return conn;
	}

}
