/*
 * Static helpers that fetch server responses over HTTP and report each outcome as a numeric status
 * on an EdenResponse, falling back on a database cache and bundled raw resources. requestEden adds
 * default query params, builds the call URL and passes it to getResponseFromUrl. That method loads
 * the cached or raw copy, sends a GET conditioned on the copy's Last-Modified, and lets
 * getResponseFromConnection overwrite status and content. requestCache and requestUrlCache read
 * only local data. Status 0 marks usable content, 1 a not-modified reply, and every other code set
 * here a failure.
 */
package com.orange.eden.net;

import android.net.Proxy;
import android.os.Build;

import com.orange.eden.EdenManager;
import com.orange.eden.EdenResponse;
import com.orange.eden.util.MyLog;
import com.orange.eden.util.NetworkUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class NetworkConnection {

	private static final String TAG = NetworkConnection.class.getName();

	/**
	 * Connect and socket-read timeouts in milliseconds, 30 seconds each, applied to the client in
	 * getConnectionFromUrl.
	 */
	private static final int HTTP_CONNECT_TIMEOUT = 30000;
	private static final int HTTP_READ_TIMEOUT = 30000;

	/**
	 * Query keys that checkUrlProperties fills with defaults when the caller leaves them out.
	 */
	private static final String PARAM_COUNTRY_KEY = "country";
	private static final String PARAM_LANGUAGE_KEY = "language";
	private static final String PARAM_PLATFORM_KEY = "platform";

	/**
	 * Conditional-request pair: the Last-Modified value kept from a 200 reply is sent back later
	 * as If-Modified-Since.
	 */
	private static final String HTTP_IF_MODIFIED_SINCE = "If-Modified-Since";
	private static final String HTTP_LAST_MODIFIED = "Last-Modified";
	private static final String HTTP_ACCEPT_ENCODING_KEY = "Accept-Encoding";
	private static final String HTTP_CONTENT_ENCODING_KEY = "Content-Encoding";
	private static final String HTTP_CONTENT_ENCODING_VALUE = "gzip";
	private static final String HTTP_USER_AGENT_KEY = "User-Agent";
	private static final String HTTP_CONNECTION_KEY = "Connection";

	/**
	 * Method name given to requests built from a plain URL; getResponseFromUrl skips the
	 * raw-resource fallback for it.
	 */
	private static final String URL_METHOD = "url";
	//----------------------------------------------------------------------
	// Methods using cache policy
	//----------------------------------------------------------------------

	public static EdenResponse requestUrlCache(String urlString, Properties headerParams){
		//Manage cache
		MyLog.d(TAG, "Getting " + urlString + " from cache ...");
		// Reads only the database cache keyed by URL and headers: no SIM check, no default params,
		// no network, no raw fallback, and no parsing of the string.
		EdenResponse edenResponse = NetworkManager.getInstance().getEdenDBManager().getResponse(urlString, headerParams);
		edenResponse.setMethod(URL_METHOD);
		if (edenResponse != null){
			MyLog.d(TAG, "Returning cache response with status " + edenResponse.getStatus());
		}
		return edenResponse;
	}

	public static EdenResponse requestCache(String method, Properties urlParams, Properties headerParams){
		//Manage cache if needed
		urlParams = checkUrlProperties(urlParams);
		// The URL is built after the defaults are added, so the cache key matches the one
		// requestEden stores under.
		String urlString = appendUrlParams(NetworkManager.getInstance().getCallUrl(method), urlParams);
		MyLog.d(TAG, "Getting " + urlString + " from cache ...");

		EdenResponse edenResponse = NetworkManager.getInstance().getEdenDBManager().getResponse(urlString, headerParams);

		// An entry whose status is not 0 is replaced by the raw copy only when that copy loads
		// with status 0; otherwise the cache status is returned.
		if (edenResponse.getStatus() != 0){
			//If not in cache get raw resources
			//Manage raw-resources
			EdenResponse rawResponse = getRawResources(method, urlParams, headerParams);

			if (rawResponse.getStatus() == 0){
				edenResponse = rawResponse;
			}
		}
		edenResponse.setMethod(method);
		if (edenResponse != null){
			MyLog.d(TAG, "Returning cache response with status " + edenResponse.getStatus());
		}

		// Parsing runs only for status 0, so a failed lookup comes back unparsed with its error
		// status.
		if (edenResponse.getStatus() == 0){
			edenResponse.parseStringResponse();
		}
		return edenResponse;
	}

	/**
	 * Loads the bundled copy of a method's response for the requested language, or the device's
	 * when urlParams is null. Any failure becomes status 512.
	 */
	public static EdenResponse getRawResources(String method, Properties urlParams, Properties headerParams) {
		EdenResponse rawEdenResponse = new EdenResponse();
		try {
			//Get language from url params
			String language = urlParams == null ? null : urlParams.getProperty(PARAM_LANGUAGE_KEY);
			StringBuffer stringResponse = NetworkManager.getInstance().getRawResources(method, language);

			//Set return response
			rawEdenResponse.setMethod(method);
			rawEdenResponse.setTimestamp(System.currentTimeMillis());
			rawEdenResponse.setStringResponse(stringResponse);
			// Status is set to 0 before parsing, so a parse exception lands in the catch and turns
			// it into 512.
			rawEdenResponse.setStatus(0);

			rawEdenResponse.parseStringResponse();
		}catch(Exception e){
			MyLog.d(TAG, "Did not find raw resource for " + method + " method", e);
			//Raw resource error
			rawEdenResponse.setStatus(512);
		}

		return rawEdenResponse;
	}
	//----------------------------------------------------------------------
	// Methods with URL as input
	//----------------------------------------------------------------------

	public static EdenResponse requestUrl(String urlString, Properties headerParams, boolean forceRequest, int mode) {
		// The SIM check comes first so that a changed SIM empties the cache before it is read. The
		// empty Properties is never read, because the raw fallback that uses urlParams is skipped
		// for the url method.
		checkSIMId();
		return getResponseFromUrl(urlString, URL_METHOD, new Properties(), headerParams, forceRequest, mode);
	}

	//----------------------------------------------------------------------
	// Methods with METHOD as input
	//----------------------------------------------------------------------
	public static EdenResponse requestEden(String method, Properties urlParams, Properties headerParams, boolean forceRequest, int mode) {
		// Order matters: the SIM check may wipe the cache before the lookup, and the defaults are
		// added before the URL is built, so cache keys include them.
		checkSIMId();
		urlParams = checkUrlProperties(urlParams);
		return getResponseFromMethod(method, urlParams, headerParams, forceRequest, mode);
	}

	//----------------------------------------------------------------------
	// Private methods
	//----------------------------------------------------------------------
	private static void checkSIMId(){
		// Compares the current SIM id with the one saved under SIM_ID. Any difference, including a
		// first run with nothing saved, deletes every cached response and saves the new id; a null
		// current id leaves the cache as it is.
		String id = NetworkManager.getInstance().getSIMId();
		MyLog.v(TAG,"SIM Id : "+id);
		if (id != null) {
			String storedId = NetworkManager.getInstance().getPreferencesValue("SIM_ID", null);
			MyLog.v(TAG,"Stored Id : "+storedId);
			if (!id.equals(storedId)){
				MyLog.v(TAG,"SIM has changed : DELETE ALL CACHE DATA");
				NetworkManager.getInstance().getEdenDBManager().deleteAllResponses();
				NetworkManager.getInstance().saveInPreferences("SIM_ID", id);
			}
		}
	}

	/**
	 * Fills only missing keys, changing and returning the caller's Properties, or a new one for
	 * null. Country comes from the SIM and is skipped when unknown. Example: {language=fr} with
	 * SIM country "fr" becomes {language=fr, country=FR, platform=android}.
	 */
	private static Properties checkUrlProperties(Properties urlParams){
		if (urlParams == null){
			urlParams = new Properties();
		}

		//Add country param if not present
		if (!urlParams.containsKey(PARAM_COUNTRY_KEY)){
			String simCountryIso = NetworkManager.getInstance().getSimCountryCodeIso();
			if (simCountryIso != null){
				urlParams.put(PARAM_COUNTRY_KEY, simCountryIso.toUpperCase());
			}
		}

		//Add language param if not present
		if(!urlParams.containsKey(PARAM_LANGUAGE_KEY)){
			String language = NetworkManager.getInstance().getLanguageCodeIso();
			urlParams.put(PARAM_LANGUAGE_KEY, language);
		}
		
		//Add platform param if not present
		if(!urlParams.containsKey(PARAM_PLATFORM_KEY)){
			urlParams.put(PARAM_PLATFORM_KEY, "android");
		}
		
		return urlParams;
	}
	
	private static EdenResponse getResponseFromMethod(String method, Properties urlParams, Properties headerParams, boolean forceRequest, int mode) {
		// The URL with params appended serves as both the request target and the cache key.
		String urlString = NetworkManager.getInstance().getCallUrl(method);

		//Append params
		urlString = appendUrlParams(urlString, urlParams);

		return getResponseFromUrl(urlString, method, urlParams, headerParams, forceRequest, mode);
	}

	/**
	 * Core fetch. The cached or raw response is loaded first, so its Last-Modified can drive
	 * If-Modified-Since. Its status stands until the network outcome overwrites it.
	 */
	private static EdenResponse getResponseFromUrl(String urlString, String method, Properties urlParams, Properties headerParams, boolean forceRequest, int mode) {
		EdenResponse edenResponse;

		MyLog.d(TAG, "Requesting url " + urlString + " ...");
		//Get response from cache
		if (!EdenManager.noNeedToCacheResponseFrom(method) || !EdenManager.noNeedToParseResponseFrom(method)) {
			edenResponse = NetworkManager.getInstance().getEdenDBManager().getResponse(urlString, headerParams);
			// Raw resources stand in only for method calls whose cache lookup did not give status
			// 0, and only when the raw copy itself loads.
			if (edenResponse.getStatus() != 0 && !method.equals(URL_METHOD)) {
				//If not in cache get raw resources
				//Manage raw-resources
				EdenResponse rawResponse = getRawResources(method, urlParams, headerParams);
				if (rawResponse.getStatus() == 0) {
					edenResponse = rawResponse;
				}
			}
		}else{
			edenResponse = new EdenResponse();
			edenResponse.setStatus(0);
		}
		edenResponse.setMethod(method);
		//Set response url
		String responseUrlString = appendUrlParams(urlString, headerParams);
		edenResponse.setUrl(responseUrlString);

		//Is network available
		if (!NetworkManager.getInstance().isNetworkAvailable()){
			//Network disabled
			edenResponse.setStatus(528);
		}else{
			MyLog.v(TAG, "Network is available");
			//Get HTTP connection
			HttpResponse connection = getConnectionFromUrl(urlString, headerParams, edenResponse, forceRequest, mode);
			//Get stringResponse from HTTP connection
			if (connection != null && connection.getEntity() != null) {
				getResponseFromConnection(connection, method, headerParams, urlString, edenResponse);
			}

		}
		if (edenResponse != null){
			MyLog.d(TAG, "Returning response with status " + edenResponse.getStatus());
		}
		return edenResponse;
	}

	public static String appendUrlParams(String url, Properties params) {
		if (!url.contains("?")){
			url = url + "?";
		}
		boolean firstParam = url.endsWith("?");
		StringBuffer urlBuffer = new StringBuffer(url);

		if (params != null) {
			Enumeration<Object> e = params.keys();
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();

				if (firstParam) firstParam = false;
				else urlBuffer.append("&");
				//Comma separated values are appended as repeated params
				String val = params.getProperty(key);
				List<String> paramTab = new LinkedList<>(Arrays.asList(val.split(",")));
				urlBuffer.append(key + "=" + paramTab.get(0));
				for (int n=1; n<paramTab.size(); n++){
					urlBuffer.append("&" + key + "=" + paramTab.get(n));
				}
			}
		}
		return urlBuffer.toString();
	}

	/**
	 * Builds and runs the GET. It returns null after storing an error status on edenResponse for a
	 * malformed URL (545), failed authentication (516 or 517), WIFI in network-enrichment mode
	 * (549), or an exception during execution (546).
	 */
	private static HttpResponse getConnectionFromUrl(String urlString, Properties headerParams, EdenResponse edenResponse, boolean forceRequest, int mode){
		MyLog.d(TAG, "Connecting to " + urlString);
		//Is url valid
		try{
			// Constructed only to check the string; the object is discarded.
			new URL(urlString);
		} catch (MalformedURLException mue) {
			MyLog.e(TAG, "MalformedURLException on " + urlString);
			//If url is not valid
			edenResponse.setStatus(545);
			return null;
		}

		HttpClient httpClient;
		// Implicit-authentication mode gets its client from AuthentManager: result 1 means
		// failure, 2 a network that needs a switch to 3G, and any other value a ready client.
		if (mode == EdenManager.WASSUP_IMPLICIT_AUTHENT_MODE){
			AuthentManager authManager = new AuthentManager();

			//Get Http client for Authentication if needed (6B network)
			int authentStatus = authManager.authenticate(mode);
			if (authentStatus == 1){
				MyLog.e(TAG, "Authentication failed");
				edenResponse.setStatus(516);
				return null;
			}else if (authentStatus == 2){
				//Return switch to 3G mode
				MyLog.e(TAG, "Authentication failed : bad network - need to switch to 3G");
				edenResponse.setStatus(517);
				return null;
			}else{
				httpClient = authManager.getHttpClient();
			}

		}else if(mode == EdenManager.NETWORK_ENRICHMENT_AUTHENT_MODE && NetworkUtils.isWifiConnected(NetworkManager.getInstance().getContext())){
			//Return switch to 3G mode
			MyLog.e(TAG, "in WIFI - user needs to switch to 3G");
			edenResponse.setStatus(549);
			return null;
		}else{
			MyLog.v(TAG, "Using default HTTP client");
			httpClient = new DefaultHttpClient();
		}

		//Use the system proxy unless in WIFI mode
		String proxyHostname = Proxy.getDefaultHost();
		int proxyPort = Proxy.getDefaultPort();

		// The system proxy is set only when its host is not blank and the device is not on WIFI;
		// otherwise any proxy parameter already on the client is removed.
		if (proxyHostname != null && !proxyHostname.equals("") && !proxyHostname.equals(" ") && !NetworkManager.getInstance().isInWifi()) {
			HttpHost proxy = new HttpHost(proxyHostname, proxyPort, HttpHost.DEFAULT_SCHEME_NAME);
			httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}else {
			httpClient.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
		}

		//Set HTTP timeouts
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), HTTP_CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), HTTP_READ_TIMEOUT);

		//Disable connection reuse if necessary
		NetworkManager.getInstance().disableConnectionReuseIfNecessary();

		HttpGet httpGet = new HttpGet(urlString);

		//Add headers
		MyLog.d(TAG, "Request headers :");
		//Set HTTP Connection header
		httpGet.setHeader(HTTP_CONNECTION_KEY, NetworkManager.HTTP_CONNECTION_VALUE);
		MyLog.d(TAG, HTTP_CONNECTION_KEY + " = " + NetworkManager.HTTP_CONNECTION_VALUE);

		//Set Accept Encoding header
		httpGet.setHeader(HTTP_ACCEPT_ENCODING_KEY, HTTP_CONTENT_ENCODING_VALUE);
		MyLog.d(TAG, HTTP_ACCEPT_ENCODING_KEY + " = " + HTTP_CONTENT_ENCODING_VALUE);

		//Set User-Agent header
		String userAgent = Build.MANUFACTURER + ";" + Build.MODEL + ";" + Build.VERSION.RELEASE;
		httpGet.setHeader(HTTP_USER_AGENT_KEY, userAgent);
		MyLog.d(TAG, HTTP_USER_AGENT_KEY + " = " + userAgent);

		//Set If-Modified-Since header
		String lastModified = edenResponse.getLastModified();
		// Only a loaded copy with a non-empty Last-Modified makes the request conditional;
		// forceRequest leaves the header out, so the server gets no date to answer 304 against.
		if (lastModified != null && !lastModified.equals("") && !forceRequest) {
			MyLog.d(TAG, HTTP_IF_MODIFIED_SINCE + " = " + lastModified);
			httpGet.setHeader(HTTP_IF_MODIFIED_SINCE, lastModified);
		}

		// Caller headers are added with addHeader after the defaults, so a caller's User-Agent or
		// Connection is sent alongside the default rather than in its place.
		if (headerParams != null) {
			Enumeration<Object> e = headerParams.keys();
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				httpGet.addHeader(key, headerParams.getProperty(key));
				MyLog.d(TAG, key + " = " + headerParams.getProperty(key));
			}
		}

		HttpResponse response = null;
		try {
			// Any exception, not only protocol or I/O errors, becomes 546 and leaves response
			// null.
			response = httpClient.execute(httpGet);
		}catch(ClientProtocolException e){
			MyLog.e(TAG, "ClientProtocolException on " + urlString, e);
			edenResponse.setStatus(546);
		} catch (IOException e) {
			MyLog.e(TAG, "IOException on " + urlString, e);
			edenResponse.setStatus(546);
		}catch (Exception e){
			MyLog.e(TAG, "Exception on " + urlString, e);
			edenResponse.setStatus(546);
		}

		return response;
	}

	/**
	 * Reads the full body, then maps the HTTP code onto edenResponse: 200 replaces status and
	 * content and may write the cache, 304 keeps the loaded content under a new status, and other
	 * codes get a mapped error. Any exception while reading or storing gives 547.
	 */
	private static void getResponseFromConnection(HttpResponse connection, String method, Properties headerParams, String urlString, EdenResponse edenResponse){
		MyLog.d(TAG, "Get response from connection");
		try {
			//Get stringResponse from connection
			InputStream is = connection.getEntity().getContent();

			Header contentEncoding = connection.getFirstHeader(HTTP_CONTENT_ENCODING_KEY);

			MyLog.d(TAG, "content encoding = " + contentEncoding);
			// The stream is unzipped only when Content-Encoding is gzip, in any letter case;
			// otherwise it is read as sent.
			if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase(HTTP_CONTENT_ENCODING_VALUE)) {
				MyLog.d(TAG, "gzip decompression");
				is = new GZIPInputStream(is);
			}

			// Decodes with the platform default charset, reading 1000 characters at a time into
			// memory.
			InputStreamReader isr = new InputStreamReader(is);
			StringWriter sw = new StringWriter();
			char[] buffer = new char[1000];
			for (int n; (n = isr.read(buffer)) != -1; ) {
				sw.write(buffer, 0, n);
			}
			isr.close();

			MyLog.v(TAG,"STRING = " + sw.getBuffer());
			int rc = connection.getStatusLine().getStatusCode();
			MyLog.v(TAG, "Response HTTP status code = " + rc);

			// On 200 the timestamp is reset, and a Last-Modified from this reply replaces the
			// loaded one; when the reply lacks one, the value loaded from the cache stays.
			if (rc == HttpURLConnection.HTTP_OK) {
				edenResponse.setStatus(0);
				edenResponse.setTimestamp(System.currentTimeMillis());

				String lastModified = null;
				if (connection.getFirstHeader(HTTP_LAST_MODIFIED) != null){
					lastModified = connection.getFirstHeader(HTTP_LAST_MODIFIED).getValue();
				}
				//Keep Last-Modified timestamp on the response
				if (lastModified != null && !lastModified.equals("")) {
					edenResponse.setLastModified(lastModified);
					MyLog.v(TAG, HTTP_LAST_MODIFIED + ": " + lastModified);
				}
				// Cached methods store the full body when caching is enabled. With caching
				// disabled, an entry with an empty body is written only to keep Last-Modified, and
				// the body is set afterwards, so it reaches the caller but not the database.
				if (!EdenManager.noNeedToCacheResponseFrom(edenResponse.getMethod())) {
					if (NetworkManager.getInstance().isCacheEnabled()) {
						MyLog.v(TAG, "Put response and last-modified timestamp into cache");
						edenResponse.setStringResponse(sw.getBuffer());
						NetworkManager.getInstance().getEdenDBManager().putResponse(urlString, headerParams, edenResponse);
					}else{
						//Put ETAG into DB if needed and return string
                        if (edenResponse.getLastModified() != null) {
                            MyLog.v(TAG, "Put etag into cache");
                            edenResponse.setStringResponse(new StringBuffer(""));
                            NetworkManager.getInstance().getEdenDBManager().putResponse(urlString, headerParams, edenResponse);
                        }
						edenResponse.setStringResponse(sw.getBuffer());
					}
				}else{
					// Methods excluded from both caching and parsing put the body into the ack
					// message and store nothing; the others store only the Last-Modified entry, as
					// in the cache-disabled case.
					if (EdenManager.noNeedToParseResponseFrom(edenResponse.getMethod())){
						edenResponse.setAckMessage(sw.getBuffer());
					}else {
						//Put ETAG into DB if needed and return string
                        if (edenResponse.getLastModified() != null) {
                            MyLog.v(TAG, "Put etag into cache");
                            edenResponse.setStringResponse(new StringBuffer(""));
                            NetworkManager.getInstance().getEdenDBManager().putResponse(urlString, headerParams, edenResponse);
                        }
						edenResponse.setStringResponse(sw.getBuffer());
					}
				}
			} else if (rc == HttpURLConnection.HTTP_NOT_MODIFIED) {
				// A 304 answers the If-Modified-Since taken from the loaded copy. With caching
				// enabled, a loaded status other than 0 means that copy is not usable, giving 513;
				// otherwise status 1 keeps the cached content as the result. With caching disabled
				// the status is 1 either way.
				if (NetworkManager.getInstance().isCacheEnabled()){
					if (edenResponse.getStatus() != 0) {
						//Invalid data in cache
						edenResponse.setStatus(513);
					}else {
						edenResponse.setStatus(1);
					}
				}else{
					edenResponse.setStatus(1);
				}

			}else{
				// Other codes are mapped by getEdenStatus; the body is kept as the error message
				// except for 502 and 403.
				edenResponse.setStatus(getEdenStatus(method, rc));
				if (rc != HttpURLConnection.HTTP_BAD_GATEWAY && rc != HttpURLConnection.HTTP_FORBIDDEN){
					edenResponse.setErrorMessage(sw.getBuffer());
				}
			}

		// Releases the entity once the reply is handled; an exception above skips this step.
		connection.getEntity().consumeContent();

		}catch (IllegalStateException e){
			MyLog.e(TAG, "IllegalStateException on getResponseFromConnection", e);
			edenResponse.setStatus(547);
		}catch (IOException e) {
			MyLog.e(TAG, "IOException on getResponseFromConnection",e);
			edenResponse.setStatus(547);
		}catch (Exception e) {
			MyLog.e(TAG, "Exception on getResponseFromConnection",e);
			edenResponse.setStatus(547);
		}
	}

	/**
	 * Maps HTTP errors as follows: 500 to 577, 403 to 579, 404 to 580, 406 to 581, 502 to 578, 503
	 * to 582, and any other code, such as 401, to 576.
	 */
	private static int getEdenStatus(String method, int httpResponseCode){
		//Map HTTP error codes to Eden status codes
		int edenStatus = 576;

		if (httpResponseCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
			edenStatus = 577;
		}else if (httpResponseCode == HttpURLConnection.HTTP_FORBIDDEN) {
			edenStatus = 579;
		}else if (httpResponseCode == HttpURLConnection.HTTP_NOT_FOUND) {
			edenStatus = 580;
		}else if (httpResponseCode == HttpURLConnection.HTTP_NOT_ACCEPTABLE) {
			edenStatus = 581;
		}else if (httpResponseCode == HttpURLConnection.HTTP_BAD_GATEWAY) {
			edenStatus = 578;
		}else if (httpResponseCode == HttpURLConnection.HTTP_UNAVAILABLE) {
			edenStatus = 582;
		}

		return edenStatus;
	}

}
