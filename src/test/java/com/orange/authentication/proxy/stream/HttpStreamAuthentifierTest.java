/*
 * Tests the proxy authenticator against HttpClient's own DigestScheme. answer builds the client
 * side of a digest exchange. The tests check the challenge, a right and a wrong password, and that
 * enabling and disabling set and clear the client's default proxy.
 */
package com.orange.authentication.proxy.stream;

import org.apache.http.auth.AuthenticationException;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.auth.DigestScheme;
import org.apache.http.message.BasicHttpRequest;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;

import java.net.InetSocketAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class HttpStreamAuthentifierTest {

    /**
     * Plays the client: it reads the Proxy-Authenticate challenge, then signs a fresh request for
     * the fixed user with the given password and adds the resulting header.
     */
    private static BasicHttpRequest answer(BasicHttpResponse challenge, String password) throws Exception {
        BasicHttpRequest request = new BasicHttpRequest("GET", "http://example.com/");
        DigestScheme client = new DigestScheme();
        client.processChallenge(challenge.getFirstHeader("Proxy-Authenticate"));
        request.addHeader(client.authenticate(new UsernamePasswordCredentials("user", password), request));
        return request;
    }

    @Test
    public void challengeThenDigestAnswerIsChecked() throws Exception {
        HttpStreamAuthentifier proxy = new HttpStreamAuthentifier("proxy", "user", "secret");

        // With no previous challenge, the proxy answers with a 407 whose Proxy-Authenticate header
        // carries the realm given to the constructor.
        BasicHttpResponse challenge = proxy.process(null, new BasicHttpRequest("GET", "http://example.com/"));
        assertEquals(407, challenge.getStatusLine().getStatusCode());
        assertTrue(challenge.getFirstHeader("Proxy-Authenticate").getValue().contains("realm=\"proxy\""));

        // A correct answer gives null, meaning no further challenge. A wrong one throws
        // AuthenticationException instead of returning a response.
        assertNull(proxy.process(challenge, answer(challenge, "secret")));
        try {
            proxy.process(challenge, answer(challenge, "wrong"));
            // This plain AssertionError is not caught by the AuthenticationException catch, so the
            // test fails when no exception came.
            throw new AssertionError("a wrong password passed");
        } catch (AuthenticationException expected) {
        }
    }

    @Test
    public void enableSetsTheProxyAndDisableClearsIt() throws Exception {
        HttpStreamAuthentifier proxy = new HttpStreamAuthentifier("proxy", "user", "secret");
        DefaultHttpClient client = new DefaultHttpClient();

        // The default proxy is stored in the client's params, where ConnRouteParams reads it back.
        proxy.enableSecuredProxy(client, new InetSocketAddress("127.0.0.1", 8080));
        assertEquals("127.0.0.1", ConnRouteParams.getDefaultProxy(client.getParams()).getHostName());

        proxy.disableSecuredProxy(client);
        assertNull(ConnRouteParams.getDefaultProxy(client.getParams()));
    }
}
