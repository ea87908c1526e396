package com.orange.authentication.proxy.stream;

import org.apache.http.auth.AuthenticationException;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.impl.auth.DigestScheme;
import org.apache.http.message.BasicHttpRequest;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class HttpStreamAuthentifierTest {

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

        BasicHttpResponse challenge = proxy.process(null, new BasicHttpRequest("GET", "http://example.com/"));
        assertEquals(407, challenge.getStatusLine().getStatusCode());
        assertTrue(challenge.getFirstHeader("Proxy-Authenticate").getValue().contains("realm=\"proxy\""));

        assertNull(proxy.process(challenge, answer(challenge, "secret")));
        try {
            proxy.process(challenge, answer(challenge, "wrong"));
            throw new AssertionError("a wrong password passed");
        } catch (AuthenticationException expected) {
        }
    }
}
