/*
 * Robolectric tests of EdenManager against the in-process BackendServer. Each test starts a fresh
 * server, and call runs one request and waits until the listener has received its response. The
 * tests cover a parsed get, and falling back from server to cache to the bundled copy. They also
 * cover the cache being wiped for a new SIM, and action responses with their acknowledgement and
 * error statuses.
 */
package com.orange.eden;

import android.telephony.TelephonyManager;

import com.orange.eden.data.model.GetResponse;
import com.orange.eden.data.model.get.Balance;
import com.orange.myorange.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EdenManagerTest {

    private EdenManager eden;
    /**
     * Written by the listener in onPostExecuteCall on the main looper, and read by call. call
     * clears it first so a response left from an earlier call cannot end the wait.
     */
    private EdenResponse response;

    private final EdenListener listener = new EdenListener() {
        @Override
        public void onPreExecuteCall(String method) {
        }

        @Override
        public void onPostExecuteCall(String method, EdenResponse edenResponse) {
            response = edenResponse;
        }
    };

    @Before
    public void setUp() throws IOException {
        Backend.start();
        // The manager is fetched after Backend.start, which has set its base URL to the new
        // server's port.
        eden = EdenManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        Backend.stop();
        // The cache is switched off after each test, so the next test starts without it unless it
        // enables it.
        eden.setCacheEnabled(false);
    }

    /**
     * Arguments are taken in pairs as key and value. An odd count throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    private static Properties params(String... keyValues) {
        Properties params = new Properties();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.setProperty(keyValues[i], keyValues[i + 1]);
        }
        return params;
    }

    private EdenResponse call(String method, String... keyValues) {
        response = null;
        eden.call(method, params(keyValues), null, listener);
        // The request runs on a real background thread, so waitFor idles the main looper until the
        // listener has stored a response, for up to 20 s.
        Backend.waitFor(() -> response != null);
        return response;
    }

    @Test
    public void getEndsInParsedResponseStoredUnderItsMethod() {
        EdenResponse r = call("get", "subsection", "tabs,balance");

        assertEquals(0, r.getStatus());
        // consumeResponse returns the very object the listener received, stored under the method
        // name.
        assertSame(r, eden.consumeResponse("get"));
        GetResponse content = (GetResponse) r.getContent();
        assertEquals("home", content.getTabs().getTabs().get(0).getName());
        Balance credit = content.getBalances().getBalanceItems().get(0);
        assertTrue(credit.isTransferable());
        assertEquals("2500 FCFA", credit.getRemaining());
        // nUsed is -1 for this balance, and the delta 0 makes this an exact double comparison.
        assertEquals(-1, credit.getnUsed(), 0);
        assertTrue(content.getOptions() instanceof ArrayList);
        assertEquals("e-mail", content.getOptions().get(3).getFieldsToFill().get(0).getName());
    }

    @Test
    public void serverDownGivesTheCacheThenTheBundledCopy() {
        eden.setCacheEnabled(true);
        eden.clearCache(RuntimeEnvironment.getApplication());
        assertEquals(0, call("get", "subsection", "account").getStatus());
        // From here on the server is down, so the next call cannot reach it.
        Backend.stop();

        EdenResponse offline = call("get", "subsection", "account");
        // The offline response has status 546. retrieveContentFromCache then fills its content
        // from the answer cached by the first call.
        assertEquals(546, offline.getStatus());
        offline.retrieveContentFromCache();
        assertEquals("771234567", ((GetResponse) offline.getContent()).getAccount().getMsisdn());
        EdenResponse cached = eden.getFromCache("get", params("subsection", "account"), null);
        assertEquals("771234567", ((GetResponse) cached.getContent()).getAccount().getMsisdn());

        // With the cache cleared, getFromCache falls back to the copy bundled with the app: status
        // 0, an empty account number, but tabs present.
        eden.clearCache(RuntimeEnvironment.getApplication());
        EdenResponse raw = eden.getFromCache("get", params("subsection", "account"), null);
        assertEquals(0, raw.getStatus());
        GetResponse bundled = (GetResponse) raw.getContent();
        assertEquals("", bundled.getAccount().getMsisdn());
        assertFalse(bundled.getTabs().getTabs().isEmpty());
        assertEquals(0, eden.getFromRaw("get").getStatus());
    }

    @Test
    public void newSimWipesTheCache() {
        eden.setCacheEnabled(true);
        TelephonyManager phone = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        // The subscriber id changes between the cached call and the next one. That next call, made
        // with the server down, must leave the cache wiped, so getFromCache gives the bundled copy
        // with its empty number.
        shadowOf(phone).setSubscriberId("208011111111111");
        assertEquals(0, call("get", "subsection", "account").getStatus());
        shadowOf(phone).setSubscriberId("208012222222222");
        Backend.stop();

        call("get", "subsection", "account");
        EdenResponse cached = eden.getFromCache("get", params("subsection", "account"), null);
        assertEquals("", ((GetResponse) cached.getContent()).getAccount().getMsisdn());
    }

    @Test
    public void actionIsAcknowledgedThenRefusedWithItsHttpError() {
        EdenResponse ack = call("TopUp", "msisdn", "771234567", "code", "12345678901234");
        assertEquals(0, ack.getStatus());
        assertEquals("1000 FCFA added to 771234567.", ack.getAckMessage());

        // The same top-up code used a second time is refused with 576 and the server's message. An
        // unknown option id gives 580.
        EdenResponse refused = call("TopUp", "msisdn", "771234567", "code", "12345678901234");
        assertEquals(576, refused.getStatus());
        assertEquals("The code 12345678901234 has already been used.", refused.getErrorMessage());
        assertEquals(580, call("ManageContractOptions", "optionId", "unknown").getStatus());
    }
}
