/*
 * Performs the proxy side of HTTP Digest authentication and points an Apache HttpClient at a proxy
 * with matching credentials. A first process call without a prior response builds a challenge
 * holding the realm and a random nonce. A later call receives that challenge back with the
 * client's request, recomputes the expected Digest answer from the stored credentials, and
 * compares the two. The enable and disable methods set and clear the client's default proxy and
 * this realm's credentials.
 */
package com.orange.authentication.proxy.stream;

import android.annotation.SuppressLint;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.security.SecureRandom;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthenticationException;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.MalformedChallengeException;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.impl.auth.DigestScheme;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHeaderElement;
import org.apache.http.message.BasicHeaderValueFormatter;
import org.apache.http.message.BasicHeaderValueParser;
import org.apache.http.message.BasicHttpRequest;
import org.apache.http.message.BasicHttpResponse;

public class HttpStreamAuthentifier {

	private static final SecureRandom NONCE_RANDOM = new SecureRandom();

	private final AuthScope mAuthScope;
	private final Credentials mCredentials;
	
	public HttpStreamAuthentifier(String realm, String user, String password) throws IOException
	{
		// A null realm leaves both fields null, and user and password are then ignored.
		if(realm == null)
		{
			mAuthScope =  null;
			mCredentials = null;
		}
		else
		{
			// The scope matches any host and port, but only this realm and the Digest scheme.
			mAuthScope = new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT, realm, new DigestScheme().getSchemeName());
			mCredentials = new UsernamePasswordCredentials(user, password);
		}
	}
	
	public void enableSecuredProxy(AbstractHttpClient httpClient, InetSocketAddress proxy)
	{
		// The numeric address is used, so the proxy must be resolved, because getAddress() returns
		// null otherwise.
		HttpHost proxyHost = new HttpHost(proxy.getAddress().getHostAddress(), proxy.getPort());
		
		httpClient.getCredentialsProvider().setCredentials(mAuthScope, mCredentials);		
		ConnRouteParams.setDefaultProxy(httpClient.getParams(), proxyHost);
	}
	
	public void disableSecuredProxy(AbstractHttpClient httpClient)
	{
		ConnRouteParams.setDefaultProxy(httpClient.getParams(), null);
		httpClient.getCredentialsProvider().setCredentials(mAuthScope, null);
	}
	
	/**
	 * Returns the challenge when last is null, and null when the client's answer matches. A
	 * mismatch, a malformed challenge or a missing header throws AuthenticationException.
	 */
	public BasicHttpResponse process(BasicHttpResponse last, BasicHttpRequest request) throws AuthenticationException
	{
		BasicHttpResponse response = null;
		
		if(last == null) {
			String nonce = Long.toHexString(NONCE_RANDOM.nextLong());
			HeaderElement nonceElement = new BasicHeaderElement("nonce", nonce);
			HeaderElement realmElement = new BasicHeaderElement("realm", mAuthScope.getRealm());
			HeaderElement[] elements =  new HeaderElement[]{realmElement, nonceElement};
						
			// Every value is quoted, so realm r and nonce 1f produce the scheme name followed by
			// realm="r", nonce="1f".
			String headerValue = BasicHeaderValueFormatter.formatElements(elements, true, null);
			Header responseHeader = new BasicHeader("Proxy-Authenticate", mAuthScope.getScheme() + ' ' + headerValue);
			
			response = new BasicHttpResponse(Constants.PROXY_AUTHENTICATION_REQUIRED_STATUS_LINE);
			response.setHeaders(new Header[]{responseHeader, Constants.EMPTY_CONTENT_LENGTH_HEADER});
		} else {
			Header header = last.getFirstHeader("Proxy-Authenticate");
			DigestScheme digestScheme = new DigestScheme();
			
			try {
				// Reloads the realm and nonce from the challenge sent earlier, so that
				// authenticate below uses the same nonce.
				digestScheme.processChallenge(header);
			} catch(MalformedChallengeException e) {
				throw new AuthenticationException();
			}
			
			HashMap<String, String> requestElements = parseAuthenticationHeader(request.getFirstHeader("Proxy-Authorization"), digestScheme.getSchemeName());
			String method = request.getRequestLine().getMethod();
			// The uri comes from the client's own header rather than the request line, so both
			// digests cover the same string.
			String uri = requestElements.get("uri");
			Header expected = digestScheme.authenticate(mCredentials, new BasicHttpRequest(method, uri));
			HashMap<String, String> expectedElements = parseAuthenticationHeader(expected, digestScheme.getSchemeName());
			
			// Every parsed parameter, including username and response, must match exactly, and any
			// extra or missing parameter also fails.
			if(!requestElements.equals(expectedElements))
				throw new AuthenticationException();
		}
		
		return response;
	}
	
	@SuppressLint("DefaultLocale")
	private static HashMap<String, String> parseAuthenticationHeader(Header headers, String scheme) throws AuthenticationException
	{
		if(headers == null)
			throw new AuthenticationException();
		
		String headerValue =  headers.getValue().trim();
		// The scheme is the text before the first space. For "Digest a=1" the index is 6, and the
		// prefix "Digest" must equal scheme, ignoring case.
		int schemeIndex = headerValue.indexOf(' ');
		
		if((schemeIndex == -1) || !(headerValue.substring(0, schemeIndex).equalsIgnoreCase(scheme)))
			throw new AuthenticationException();
		
		HashMap<String, String> map = new HashMap<String, String>();
		HeaderElement[] elements = BasicHeaderValueParser.parseElements(headerValue.substring(schemeIndex), null);
		
		for(HeaderElement element : elements)
			map.put(element.getName().toLowerCase(), element.getValue());
		
		return map;
	}
}
