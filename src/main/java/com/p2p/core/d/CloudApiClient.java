/*
 * Turns the callback-based HttpMethods login into a blocking call for worker threads. The request
 * is posted to the main looper, and the calling thread then waits on a latch for up to 30 seconds.
 * Success is converted to JSON with Gson, and errors become a JSON object holding only error_code.
 * If the caller is itself on the main thread, the posted request cannot run while it waits, so the
 * call returns null after the timeout. parseResponse maps such JSON back onto ApiResponse.
 */
package com.p2p.core.d;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cydara.entity.ThirdPartyLoginResult;
import com.cydara.http.HttpMethods;
import com.cydara.subscribers.SubscriberListener;
import com.google.gson.Gson;
import com.p2p.core.encrypt.PasswordEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Cloud calls for background tasks: each waits for its answer and gives it as JSON.
 */
public class CloudApiClient {
    private static CloudApiClient instance;

    /**
     * Lazily creates one shared instance under the class lock. The context argument is not used.
     */
    public static synchronized CloudApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new CloudApiClient();
        }
        return instance;
    }

    /**
     * The third-party sign-in with the WeChat union id; option "2" binds it to the account given
     * with its password. Null when no answer came within 30 s.
     */
    public JSONObject loginWithWechat(final String option, final String unionId, final String account, String password,
                                      final String storeId, final String thirdType, final String nickName)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {
        final CountDownLatch done = new CountDownLatch(1);
        // A one-element array lets the anonymous listener store the answer. The latch's
        // countDown/await ordering makes that write visible to the waiting thread.
        final String[] answer = new String[1];
        final SubscriberListener<ThirdPartyLoginResult> listener = new SubscriberListener<ThirdPartyLoginResult>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onNext(ThirdPartyLoginResult result) {
                answer[0] = new Gson().toJson(result);
                done.countDown();
            }

            @Override
            public void onError(String errorCode, Throwable throwable) {
                // The code is inserted into the JSON text as-is. The caller sees, for example,
                // {"error_code":"-1"}.
                answer[0] = "{\"error_code\":\"" + errorCode + "\"}";
                done.countDown();
            }
        };
        // The password is encoded on the caller's thread before posting, so encoder exceptions
        // reach the caller directly.
        final String digest = new PasswordEncoder().encode(password);
        // The cloud layer runs on the main thread; this task waits for it here.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpMethods.getInstance().ThirdLogin(option, unionId, account, digest, storeId, thirdType, nickName, listener);
                } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
                    // Local failures are reported through the same listener, so the waiting thread
                    // still wakes and receives error code -1.
                    listener.onError("-1", e);
                }
            }
        });
        try {
            // The await result is not checked. On timeout, answer[0] is still null and the method
            // returns null. An answer arriving later writes to an array that nothing reads.
            done.await(30, TimeUnit.SECONDS);
            return answer[0] == null ? null : new JSONObject(answer[0]);
        } catch (InterruptedException | JSONException e) {
            // An interrupt during the wait or unparseable answer text also yields null.
            return null;
        }
    }

    public static ApiResponse parseResponse(JSONObject response) {
        // Round-trips through the JSON text, so only fields whose names match ApiResponse's are
        // filled.
        return new Gson().fromJson(response.toString(), ApiResponse.class);
    }
}
