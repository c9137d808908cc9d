/*
 * Shared helpers for the tests and the host: start runs a stub on its own port and routes HttpApi
 * to it, and signIn registers through the API with the code the stub last sent, then drives the
 * real login screen. Robolectric runs the main looper only when idled, so waitFor alternates
 * idling with real sleeps until a condition holds. Answer collects one result or error code from a
 * request, and await waits for it through waitFor.
 */
package com.liveeye;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.cydara.entity.HttpResult;
import com.cydara.subscribers.SubscriberListener;
import com.landalia.activity.LoginActivity;
import com.p2p.core.api.HttpApi;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import cloudstub.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the cloud stand-in pointed at through the app's debug-server setting, and waiting
 * for answers that come back on the main thread.
 */
final class Cloud {

    static CloudServer start() throws Exception {
        CloudServer server = new CloudServer();
        server.start(0);
        HttpApi.getInstance().openDebugMode2(server.getUrl());
        HttpApi.getInstance().getHttpMode2();
        return server;
    }

    /**
     * Runs the main thread until the condition holds (10 s at most).
     */
    static void waitFor(Callable<Boolean> condition) {
        try {
            // Each round advances the looper 20 ms of virtual time and sleeps 20 ms of real time
            // so background threads progress; 500 rounds make the 10 s limit. A timeout returns
            // quietly, so callers assert afterwards.
            for (int i = 0; i < 500 && !condition.call(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
            // One more idle runs tasks posted by the work that just made the condition true.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        } catch (Exception e) {
            // Wraps exceptions from the condition or the sleep, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    static void registerByPhone(CloudServer server, String country, String phone, String pwd) {
        Answer<HttpResult> code = new Answer<HttpResult>();
        HttpApi.getInstance().getPhoneCode2(country, phone, code);
        // "0" is the success code; registration then reads back the code the stub sent to this
        // phone with lastCode.
        assertEquals("0", code.await().getError_code());
        Answer<HttpResult> reg = new Answer<HttpResult>();
        // The password is passed twice, once per entry.
        HttpApi.getInstance().register2("1", "", country, phone, pwd, pwd, server.lastCode(phone), "1", "0", "", reg);
        assertEquals("0", reg.await().getError_code());
    }

    /**
     * Registers the phone number and signs in on the sign-in screen; returns the intent of the
     * home screen it opens.
     */
    static Intent signIn(CloudServer server, String phone, String pwd) {
        // The country code is always 86 for accounts made here.
        registerByPhone(server, "86", phone, pwd);
        return logIn(phone, pwd);
    }

    /**
     * Signs in on the sign-in screen; returns the intent of the home screen it opens.
     */
    static Intent logIn(String phone, String pwd) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText(phone);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(pwd);
        login.findViewById(R.id.btn_login).performClick();
        final ShadowActivity shadow = shadowOf(login);
        // Login answers from the cloud asynchronously, so the home intent is waited for.
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        return shadow.getNextStartedActivity();
    }

    /**
     * A listener that keeps what came back.
     */
    static class Answer<T> implements SubscriberListener<T> {
        /**
         * Both fields are volatile, so a value written by a callback thread is seen by the thread
         * polling in await.
         */
        volatile T result;
        volatile String errorCode;

        @Override
        public void onStart() {
        }

        @Override
        public void onNext(T t) {
            result = t;
        }

        @Override
        public void onError(String code, Throwable throwable) {
            errorCode = code;
        }

        /**
         * Makes the request with this listener and waits for its answer.
         */
        T call(java.util.function.Consumer<SubscriberListener> request) {
            // The caller's lambda receives this listener and hands it to the HttpApi method it
            // calls.
            request.accept(this);
            return await();
        }

        T await() {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Either field ends the wait; after an error, or a timeout, result stays null
                    // unless onNext also ran, so await returns null and errorCode holds any code.
                    return result != null || errorCode != null;
                }
            });
            return result;
        }
    }
}
