package com.cydara.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import b.a.b.b_2;
import b.a.d.d_2;
import b.a.e_2;

import com.a.a.a.a.g_2;
import com.cydara.entity.HttpMode;
import com.cydara.subscribers.ProgressSubscriber;
import com.cydara.utils.HttpUtils;
import com.cydara.utils.MD5;
import com.cydara.utils.SharedPrefreUtils;

import f.aa;
import f.ac;
import f.t;
import f.u;
import f.x;

import h.l;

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

    public static final String KEY_HTTPMODE = "http_mode";
    public static final String KEY_HTTPDEBUG_HOST = "http_debug_host";

    private Context context;
    private static final int DEFAULT_TIMEOUT = 10;
    private HttpMode httpMode = HttpMode.RELEASE;

    private String hostApi;

    private x.a_2 httpBuilder;
    private l.a_2 retrofitBuilder;
    private l retrofit;

    private static class HttpSenderHolder {
        private static final HttpSender INSTANCE = new HttpSender();
    }

    public static HttpSender getInstance() {
        return HttpSenderHolder.INSTANCE;
    }

    public void initContext(Context context){
        this.context=context;
        HttpMethods.getInstance().initContext(context);
        initHttp();
    }

    private u httpInterceptor = new u() {
        @Override
        public ac intercept(u.a_2 chain) throws IOException {
            aa originalRequest = addPublicParameter(chain.a());
            ac orginalResponse = chain.a(originalRequest);
            //取出响应状态码
            int responseCode = orginalResponse.b();

            String location = orginalResponse.f().a("Location");

            if ((responseCode == HttpURLConnection.HTTP_MOVED_TEMP ||
                    responseCode == HttpURLConnection.HTTP_MOVED_PERM ||
                    responseCode == 307) && !TextUtils.isEmpty(location)) {

                return chain.a(originalRequest.e().a(location).a());
            }

            return orginalResponse;
        }
    };

    private void initHttp() {

        httpBuilder = new x.a_2()
                .b(false)
                .a(false)
                .a(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .b(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .c(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .a(httpInterceptor)
                .c(true)
                .a(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                })
        ;

        retrofitBuilder = new l.a_2()
                .a(httpBuilder.a())
                .a(h.a.a.a_2.a())
                .a(g_2.a());
    }

    public HttpMode getHttpMode() {

        String mode = SharedPrefreUtils.getInstance().getHttpMode(context, KEY_HTTPMODE);
        String host = SharedPrefreUtils.getInstance().getHttpMode(context, KEY_HTTPDEBUG_HOST);

        if (TextUtils.isEmpty(mode)) return httpMode;
        else if (mode.equals("0") && !TextUtils.isEmpty(host)) {
            setMode(HttpMode.DEBUG, "");

            List<String> hosts;
            if (host.contains("|")) {
                String[] sp = host.split("\\|");
                hosts = new ArrayList<>(Arrays.asList(sp));
                setDomainNames(hosts);
            } else {
                hosts = new ArrayList<>();
                hosts.add(host);
            }

            setDomainNames(hosts);

            return HttpMode.DEBUG;
        }

        return HttpMode.RELEASE;
    }

    public HttpSender setMode(HttpMode mode, String hostApi) {
        this.httpMode = mode;
        this.hostApi = hostApi;

        return this;
    }

    public HttpSender setMode(String mode, String host) {
        SharedPrefreUtils.getInstance().putHttpMode(context, KEY_HTTPMODE, mode);
        SharedPrefreUtils.getInstance().putHttpMode(context, KEY_HTTPDEBUG_HOST, host);

        return this;
    }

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
        retrofitBuilder.a(url);
        retrofit = retrofitBuilder.a();
    }

    public l getRetrofit() {
        return retrofit;
    }

    /**
     * 用于请求服务
     *
     * @param observable     访问服务
     * @param subscriber 处理服务返回结果
     * @param <T>
     */
    public <T> void toSubscribe(e_2<T> observable, final ProgressSubscriber<T> subscriber) {
        observable
                .a(new d_2<b_2>() {
                    @Override
                    public void accept(b_2 disposable) throws Exception {
                        subscriber.onSubscriberStart();
                    }
                })
                .b(b.a.g.a_2.b())
                .c(b.a.g.a_2.b())
                .a(b.a.a.b.a_2.a())
                .b(subscriber);
    }

    private aa addPublicParameter(aa original) {
        t.a_2 paramBuilder = original
                .a()
                .o()
                .a("AppID", SharedPrefreUtils
                        .getInstance()
                        .getStringData(context, "HTTP_APPID"))
                .a("AppToken", SharedPrefreUtils
                        .getInstance()
                        .getStringData(context, "HTTP_APPTOKEN"))
                .a("Language", HttpUtils.getLanguage(context))
                .a("AppOS", "3")
                .a("AppName", context.getPackageName()
                )
                .a("AppVersion", HttpUtils.getBitProcessingVersion(context))
                .a("PackageName", context.getPackageName())  //包类名
                .a("ApiVersion","1")
        ;

        if (SharedPrefreUtils.getInstance().getBooleanData(context, "IS_TO_LOGIN")){
            paramBuilder.a("UserID", SharedPrefreUtils
                    .getInstance()
                    .getStringData(context,"HTTP_USERID"));
            paramBuilder.a("SessionID", SharedPrefreUtils
                    .getInstance()
                    .getStringData(context, "HTTP_SESSIONID"));
        }

        if (6 == HttpMethods.getInstance().getServiceHub().getMark()) {
            paramBuilder.a("Token", SharedPrefreUtils
                    .getInstance()
                    .getStringData(context, "TOKEN"));
            paramBuilder.a("JavaApiVersion","V1");
        }

        if ("15AC56B9D04278CE86D888BE52667ABF".equals(httpSerialNumber)){
            Log.e("httpsender", "\n\n------------------------------------\n\n"
                    + paramBuilder.c()
                    + "\n\n------------------------------------\n\n");
        }

        return original
                .e()
                .a(original.b(), original.d())
                .a(paramBuilder.c())
                .a();
    }

    private String httpSerialNumber = "";

    /**
     * 开启流序列号指定日志打印
     */
    public void setHttpSerialNumber(String serialNumber) {
        this.httpSerialNumber = new MD5().getMD5ofStr(serialNumber);
    }
}
