/*
 * Runs HttpApi's account calls and its error handling against a CloudServer that is started before
 * each test and stopped after it. One test registers a phone account, signs in, loads devices and
 * checks which parameters the session adds to later requests, then tries a wrong password. The
 * other drives HttpResultFunc and ProgressSubscriber directly to show how an error code in a body,
 * or any other exception, reaches a listener.
 */
package com.liveeye;

import com.cydara.entity.HttpResult;
import com.cydara.entity.LoadDeviceResult;
import com.cydara.entity.LoginResult;
import com.cydara.http.HttpMethods;
import com.cydara.http.HttpSender;
import com.cydara.subscribers.HttpResultFunc;
import com.cydara.subscribers.ProgressSubscriber;
import com.cydara.subscribers.SubscriberListener;
import com.cydara.utils.ApiException;
import com.google.gson.Gson;
import com.p2p.core.api.HttpApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import cloudstub.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class CloudTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = Cloud.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void registerThenSignIn() {
        Cloud.registerByPhone(server, "86", "13800000001", "secret88");

        Cloud.Answer<LoginResult> login = new Cloud.Answer<LoginResult>();
        HttpApi.getInstance().login2("13800000001", "secret88", login);
        // A successful sign-in answers "0". The verify code must parse as an integer, or
        // Integer.valueOf throws and the test fails.
        assertEquals("0", login.await().getError_code());
        assertNotNull(Integer.valueOf(login.result.getP2PVerifyCode1()));
        // the session now goes with every request
        Cloud.Answer<LoadDeviceResult> devices = new Cloud.Answer<LoadDeviceResult>();
        HttpApi.getInstance().loadDeviceInfo2("0", 200, 1, "", devices);
        assertEquals("0", devices.await().getError_code());
        // lastQuery is the device load's parameters, so it shows what sign-in attached: the user's
        // id plus fixed AppOS and ApiVersion values.
        Map<String, String> query = server.lastQuery();
        assertEquals(login.result.getUserID(), query.get("UserID"));
        assertEquals("3", query.get("AppOS"));
        assertEquals("1", query.get("ApiVersion"));

        Cloud.Answer<LoginResult> wrong = new Cloud.Answer<LoginResult>();
        HttpApi.getInstance().login2("13800000001", "nope1234", wrong);
        // A wrong password comes back as an error code in the answer, not as a failed call.
        assertEquals("10902003", wrong.await().getError_code());
    }

    @Test
    public void resendCodesFailTheRequest() throws Exception {
        new Cloud.Answer<HttpResult>().call(HttpApi.getInstance()::getAccountInfo2);
        HttpResult answer = new Gson().fromJson("{\"error_code\":\"998\"}", HttpResult.class);
        try {
            // apply must throw ApiException for a body with a non-success code; reaching fail()
            // means it passed the body through.
            new HttpResultFunc<HttpResult>(HttpResultFunc.TYPE_ORDINARY).apply(answer);
            fail();
        } catch (ApiException e) {
            Cloud.Answer<HttpResult> listener = new Cloud.Answer<HttpResult>();
            // onError hands the ApiException's code, "998", to the listener.
            new ProgressSubscriber<HttpResult>(listener).onError(e);
            assertEquals("998", listener.errorCode);
        }
        Cloud.Answer<HttpResult> other = new Cloud.Answer<HttpResult>();
        // Any exception that is not an ApiException maps to one fixed code.
        new ProgressSubscriber<HttpResult>(other).onError(new IllegalStateException("bad body"));
        assertEquals("30401003", other.errorCode);
    }
}
