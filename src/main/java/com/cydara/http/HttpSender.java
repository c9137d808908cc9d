/*
 * Builds one process-wide OkHttp/Retrofit stack, adds app and session query parameters to every
 * request, and runs RxJava observables on the io scheduler with results on the main thread. Calls
 * must come in order: initContext stores the Context and creates the builders, cutoverService then
 * sets a base URL and builds the Retrofit that getRetrofit returns, and toSubscribe drives calls
 * made through it. Debug mode is saved through SharedPrefreUtils by setMode(String, String) and
 * read back by getHttpMode, which also points ServicePath at the stored debug hosts. Redirects are
 * followed by the interceptor, not by OkHttp.
 */
package com.cydara.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import com.cydara.entity.HttpMode;
import com.cydara.subscribers.ProgressSubscriber;
import com.cydara.utils.HttpUtils;
import com.cydara.utils.MD5;
import com.cydara.utils.SharedPrefreUtils;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class HttpSender {

    /**
     * These are preference keys for the stored mode, where "0" selects debug, and for the debug
     * host list, which may hold several hosts joined by |.
     */
    public static final String KEY_HTTPMODE = "http_mode";
    public static final String KEY_HTTPDEBUG_HOST = "http_debug_host";

    private Context context;
    /**
     * Measured in seconds and applied to connect, read and write alike.
     */
    private static final int DEFAULT_TIMEOUT = 10;
    /**
     * getHttpMode returns this field only when no mode is stored.
     */
    private HttpMode httpMode = HttpMode.RELEASE;

    private String hostApi;

    private OkHttpClient.Builder httpBuilder;
    private Retrofit.Builder retrofitBuilder;
    private Retrofit retrofit;

    /**
     * Holder idiom: the JVM creates INSTANCE once, thread-safely, on the first getInstance call.
     */
    private static class HttpSenderHolder {
        private static final HttpSender INSTANCE = new HttpSender();
    }

    public static HttpSender getInstance() {
        return HttpSenderHolder.INSTANCE;
    }

    /**
     * Must run before any request, because addPublicParameter and the preference reads use this
     * context and cutoverService needs the builder that initHttp creates. Calling it again
     * replaces the builders, so cutoverService must run again before a new Retrofit exists.
     */
    public void initContext(Context context){
        this.context=context;
        HttpMethods.getInstance().initContext(context);
        initHttp();
    }

    private Interceptor httpInterceptor = new Interceptor() {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            // Parameters are added before sending, so every call made through this client carries
            // them.
            Request originalRequest = addPublicParameter(chain.request());
            Response orginalResponse = chain.proceed(originalRequest);
            //取出响应状态码
            int responseCode = orginalResponse.code();

            String location = orginalResponse.headers().get("Location");

            // The client has redirect following turned off, so 302, 301 and 307 responses with a
            // non-empty Location are followed here, once only: the second response is returned
            // even if it redirects again. The new request keeps the method, headers and body but
            // takes the Location URL whole, so the added query parameters survive only if Location
            // repeats them.
            if ((responseCode == HttpURLConnection.HTTP_MOVED_TEMP ||
                    responseCode == HttpURLConnection.HTTP_MOVED_PERM ||
                    responseCode == 307) && !TextUtils.isEmpty(location)) {

                return chain.proceed(originalRequest.newBuilder().url(location).build());
            }

            return orginalResponse;
        }
    };

    private void initHttp() {

        // followRedirects(false) passes 3xx responses to httpInterceptor instead of letting OkHttp
        // follow them itself.
        httpBuilder = new OkHttpClient.Builder()
                .followRedirects(false)
                .followSslRedirects(false)
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(httpInterceptor)
                .retryOnConnectionFailure(true)
                .hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                })
        ;

        // No base URL is set yet. cutoverService supplies one before build, since
        // Retrofit.Builder.build throws without it.
        retrofitBuilder = new Retrofit.Builder()
                .client(httpBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
    }

    public HttpMode getHttpMode() {

        // Both values are read again on every call, so a mode saved with setMode(String, String)
        // takes effect on the next call.
        String mode = SharedPrefreUtils.getInstance().getHttpMode(context, KEY_HTTPMODE);
        String host = SharedPrefreUtils.getInstance().getHttpMode(context, KEY_HTTPDEBUG_HOST);

        // If nothing is stored, the in-memory mode is kept. Debug needs mode "0" and a non-empty
        // host; any other stored value returns RELEASE without touching httpMode or ServicePath.
        if (TextUtils.isEmpty(mode)) return httpMode;
        else if (mode.equals("0") && !TextUtils.isEmpty(host)) {
            setMode(HttpMode.DEBUG, "");

            List<String> hosts;
            // For example, "h1|h2" gives two hosts, and a value without | becomes a list with one
            // entry.
            if (host.contains("|")) {
                String[] sp = host.split("\\|");
                hosts = new ArrayList<>(Arrays.asList(sp));
            } else {
                hosts = new ArrayList<>();
                hosts.add(host);
            }

            setDomainNames(hosts);
            ServicePath.getInstance().setVasSrvice(hosts);
            // The debug server takes the place of the other services' hosts too.
            for (int mark = ServicePath.DOORBELL_LINKS_SERVICE; mark <= ServicePath.APP_UPDATE; mark++) {
                ServicePath.getInstance().setPaths(mark, hosts);
            }

            return HttpMode.DEBUG;
        }

        return HttpMode.RELEASE;
    }

    /**
     * Changes fields in memory only; unlike the String overload, it stores nothing.
     */
    public HttpSender setMode(HttpMode mode, String hostApi) {
        this.httpMode = mode;
        this.hostApi = hostApi;

        return this;
    }

    /**
     * Saves the values for getHttpMode to act on later, and changes neither httpMode nor
     * ServicePath now. Needs initContext first, since it uses the stored context.
     */
    public HttpSender setMode(String mode, String host) {
        SharedPrefreUtils.getInstance().putHttpMode(context, KEY_HTTPMODE, mode);
        SharedPrefreUtils.getInstance().putHttpMode(context, KEY_HTTPDEBUG_HOST, host);

        return this;
    }

    /**
     * Resets only the in-memory field, so a stored "0" mode still switches the next getHttpMode
     * call back to debug.
     */
    public HttpSender closeDebugMode() {
        this.httpMode = HttpMode.RELEASE;
        return this;
    }

    /**
     *
     * @param urls  服务域名列表
     */
    public HttpSender setDomainNames(List<String> urls) {
        ServicePath.getInstance().setCloud_links_Service(urls);
        return this;
    }

    public void cutoverService(String url) {
        // The same Retrofit.Builder is reused, so each call replaces the previous base URL and
        // builds a fresh Retrofit. Services already created from the old instance keep the old
        // URL.
        retrofitBuilder.baseUrl(url);
        retrofit = retrofitBuilder.build();
    }

    public Retrofit getRetrofit() {
        // Null until cutoverService has run.
        return retrofit;
    }

    /**
     * 用于请求服务
     *
     * @param observable     访问服务
     * @param subscriber 处理服务返回结果
     * @param <T>
     */
    public <T> void toSubscribe(Observable<T> observable, final ProgressSubscriber<T> subscriber) {
        // onSubscriberStart is called as the observable is subscribed, before any item arrives.
        // The work runs on the io scheduler and results are delivered on the Android main thread.
        observable
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        subscriber.onSubscriberStart();
                    }
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    private Request addPublicParameter(Request original) {
        // These are appended to any query already on the URL. AppName and PackageName both get the
        // package name, and AppOS is always "3".
        HttpUrl.Builder paramBuilder = original
                .url()
                .newBuilder()
                .addQueryParameter("AppID", SharedPrefreUtils
                        .getInstance()
                        .getStringData(context, "HTTP_APPID"))
                .addQueryParameter("AppToken", SharedPrefreUtils
                        .getInstance()
                        .getStringData(context, "HTTP_APPTOKEN"))
                .addQueryParameter("Language", HttpUtils.getLanguage(context))
                .addQueryParameter("AppOS", "3")
                .addQueryParameter("AppName", context.getPackageName()
                )
                .addQueryParameter("AppVersion", HttpUtils.getBitProcessingVersion(context))
                .addQueryParameter("PackageName", context.getPackageName())  //包类名
                .addQueryParameter("ApiVersion","1")
        ;

        // Session parameters are sent only while the IS_TO_LOGIN flag is stored as true.
        if (SharedPrefreUtils.getInstance().getBooleanData(context, "IS_TO_LOGIN")){
            paramBuilder.addQueryParameter("UserID", SharedPrefreUtils
                    .getInstance()
                    .getStringData(context,"HTTP_USERID"));
            paramBuilder.addQueryParameter("SessionID", SharedPrefreUtils
                    .getInstance()
                    .getStringData(context, "HTTP_SESSIONID"));
        }

        // The hub's mark is read on every request, so a hub switch changes whether Token and
        // JavaApiVersion are added without rebuilding the client.
        if (6 == HttpMethods.getInstance().getServiceHub().getMark()) {
            paramBuilder.addQueryParameter("Token", SharedPrefreUtils
                    .getInstance()
                    .getStringData(context, "TOKEN"));
            paramBuilder.addQueryParameter("JavaApiVersion","V1");
        }

        // Logs the full URL with all its parameters only when the digest stored by
        // setHttpSerialNumber equals this fixed digest. Until that setter is called, nothing is
        // logged.
        if ("15AC56B9D04278CE86D888BE52667ABF".equals(httpSerialNumber)){
            Log.e("httpsender", "\n\n------------------------------------\n\n"
                    + paramBuilder.build()
                    + "\n\n------------------------------------\n\n");
        }

        // Copies the original method and body onto the rebuilt request, so only the URL changes.
        return original
                .newBuilder()
                .method(original.method(), original.body())
                .url(paramBuilder.build())
                .build();
    }

    private String httpSerialNumber = "";

    /**
     * 开启流序列号指定日志打印
     */
    public void setHttpSerialNumber(String serialNumber) {
        // Keeps only the MD5 of the serial number, and addPublicParameter compares that digest
        // against its fixed value.
        this.httpSerialNumber = new MD5().getMD5ofStr(serialNumber);
    }
}
