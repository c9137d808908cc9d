/*
 * Sends the app's HTTP requests through one shared singleton. Each public method first picks a
 * ServiceHub for a numeric handle and the current language, then asks it for a path, and rebuilds
 * the Retrofit HttpService against that path before it builds any request. After that setup the
 * call's Observable, usually mapped through HttpResultFunc, goes to HttpSender.toSubscribe with a
 * ProgressSubscriber that wraps the caller's listener. When the hub returns no path, the listener
 * gets error "30401002" with HTTP_NO_SERVICE and nothing is sent. serviceHub and httpService are
 * mutable state shared by every request, so each method must call changeServiceHub and then
 * changePath before it touches httpService.
 */
package com.cydara.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.Observable;

import com.cydara.entity.AppUpdateResult;
import com.cydara.entity.DeviceBindMasterResult;
import com.cydara.entity.DeviceSync;
import com.cydara.entity.DeviceVersionUpdateInfoResult;
import com.cydara.entity.FeedbackInfoResult;
import com.cydara.entity.GetCountryCodeListResult;
import com.cydara.entity.GetDevicePwdResult;
import com.cydara.entity.GetGuestListResult;
import com.cydara.entity.GetInviteCodeResult;
import com.cydara.entity.GetSharedDeviceInfoResult;
import com.cydara.entity.GetVisitorInformationResult;
import com.cydara.entity.HttpMode;
import com.cydara.entity.HttpResult;
import com.cydara.entity.LoadDeviceResult;
import com.cydara.entity.LockDeviceBindMasterResult;
import com.cydara.entity.ModifyPermissionResult;
import com.cydara.entity.OptionDeviceResult;
import com.cydara.entity.OptionType;
import com.cydara.entity.UploadPictureResult;
import com.cydara.entity.VasBaseResult;
import com.cydara.entity.VasCloudAlarmResult;
import com.cydara.entity.VasDevicePermissionListResult;
import com.cydara.entity.VasPermissionResult;
import com.cydara.entity.VasPlayBackListResult;
import com.cydara.entity.VasPlaybackableResult;
import com.cydara.request.MasterDeviceSync;
import com.cydara.subscribers.HttpResultFunc;
import com.cydara.subscribers.ProgressSubscriber;
import com.cydara.subscribers.SubscriberListener;
import com.cydara.utils.DeviceInfoCastUtils;
import com.cydara.utils.HttpUtils;
import com.cydara.utils.MD5;
import com.cydara.utils.SHA;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpMethods {

    /**
     * Retrofit proxy for the current path. It is null until the first changePath succeeds and is
     * replaced on every cutoverService, so methods read it only after changePath has returned
     * true.
     */
    private HttpService httpService;
    /**
     * Set by initContext and read on every request to get the language. Requests are expected to
     * start only after initContext has stored a context.
     */
    private Context context;
    /**
     * Shared by all requests and kept as long as the handle and the language stay the same.
     * getServiceHub exposes it, so callers see whichever hub the most recent request chose.
     */
    private ServiceHub serviceHub;
    /**
     * One MD5 helper reused for every value hashed before sending: the login, register, initial,
     * changed and email-check passwords, the DeviceID in modifyLoginPassword, the WifiInfo in
     * cacheNetwork and the ThirdLogin check value.
     */
    private MD5 md5 = new MD5();


    /**
     * Holder idiom. The JVM initializes this nested class, and so builds the single HttpMethods,
     * only when getInstance first reads INSTANCE. Class initialization runs once even if several
     * threads make that first call together.
     */
    private static class HttpMethodsHolder {
        private static final HttpMethods INSTANCE = new HttpMethods();
    }

    public static HttpMethods getInstance(){
        return HttpMethodsHolder.INSTANCE;
    }

    /**
     * Stores the context only and leaves serviceHub alone. Whatever language HttpUtils.getLanguage
     * derives from it is compared with the hub's language at the next request.
     */
    public void initContext(Context context){
       this.context = context;
    }

    /**
     * Returns the hub chosen by the most recent request, or null if no request has run yet.
     */
    public ServiceHub getServiceHub() {
        return serviceHub;
    }

    /**
     * Switches HttpSender to the given path and then recreates httpService. The order matters: the
     * proxy is created from the Retrofit instance HttpSender holds after the switch, not the one
     * it held before.
     */
    private void cutoverService(String dNS){
        HttpSender.getInstance().cutoverService(dNS);
        httpService = HttpSender.getInstance().getRetrofit().create(HttpService.class);
    }

    /**
     * 当ServiceHub中的语言改变，或者服务域handle改变时，则重新实例化serviceHub
     */
    private void changeServiceHub(int handle, String language, int selectBestDomain, int domainTotal){
        // The hub is rebuilt when none exists, when its language is null or empty or differs from
        // the requested one, or when its mark differs from handle. selectBestDomain and
        // domainTotal are not compared, so a call with the same handle and language keeps the
        // existing hub whatever mode it asks for. Example: uploadImage (handle 2) after login
        // (handle 0) rebuilds the hub, while two logins in a row share one.
        if (serviceHub == null
                || serviceHub.getLanguage() == null
                || serviceHub.getLanguage().equals("")
                || !serviceHub.getLanguage().equals(language)
                || serviceHub.getMark() != handle){
            // Mode 0 uses the two-argument constructor and ignores domainTotal, and mode 1 passes
            // both extra values. Any other mode leaves serviceHub unchanged, possibly null; every
            // caller in this class passes 0 or 1.
            if(selectBestDomain == 0){
                serviceHub = new ServiceHub(handle, language);
            }else if(selectBestDomain == 1){
                serviceHub = new ServiceHub(handle, language, selectBestDomain, domainTotal);
            }

        }
    }

    /**
     * 切换域名
     */
    private boolean changePath() {
        // Every request asks the hub for a path again. A null path means none is available, and
        // the caller turns that into the HTTP_NO_SERVICE error instead of building a request.
        String dNS = serviceHub.getNextPath();
        if(dNS==null){
            return false;
        }else{
            // Any non-null path recreates httpService, even if it equals the current one, so each
            // request runs cutoverService exactly once.
            cutoverService(dNS);
            return true;
        }
    }

    /**
     * Logs in with the account and the MD5 of the password. The reply is mapped with
     * HttpResultFunc(1), the same argument ThirdLogin uses, rather than the 0 most methods pass.
     */
    public void login(String username, final String password, final SubscriberListener subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            // This failure goes straight to the listener before any ProgressSubscriber exists, so
            // no retry hook is attached to it.
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        // The subscriber wraps the caller's listener, and its retry hook is set before the request
        // reaches HttpSender.
        ProgressSubscriber subscriber = new ProgressSubscriber(subscriberListener);
        // This copy is taken before username is rewritten below. A retry therefore re-enters login
        // with the raw account, and the rewrite runs exactly once per attempt instead of being
        // applied on top of an earlier result.
        final String userName = username;
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry(){
                // Re-entering from the top runs changeServiceHub and changePath again, so a retry
                // asks the hub for a path anew instead of reusing the path that just failed.
                login(userName, password, subscriberListener);
            }
        });

        try {
            // The rewrite applies only to accounts whose first character is '0' and that
            // HttpUtils.isNumeric accepts. charAt(0) is read before anything else, so username
            // must be non-empty.
            if(username.charAt(0) == '0' && HttpUtils.isNumeric(username)) {
                // Sets the top bit of the parsed number and sends the signed decimal form.
                // Example: "0123" parses to 123, and 123 | 0x80000000 is -2147483525 as an int, so
                // "-2147483525" is sent. A digit string above 2147483647 makes parseInt throw and
                // lands in the catch below.
                username = String.valueOf(Integer.parseInt(username) | 0x80000000);
            }
        }catch (NumberFormatException e) {
            e.printStackTrace();
            // An unparseable account is never sent. The exception goes through HttpSender to the
            // same subscriber, so the listener sees it as a failed request rather than as a thrown
            // exception.
            HttpSender.getInstance().toSubscribe(Observable.error(e), subscriber);
            return;
        }
        // Only the password's hash leaves the device. The two constant "1" arguments are sent on
        // every login.
        Observable observable = httpService.login(username, md5.getMD5ofStr(password), "1", "1")
                .map(new HttpResultFunc(1));
        HttpSender.getInstance().toSubscribe(observable, subscriber);

    }


    /**
     * Reads the account's settings by sending the fixed action string "GetParam"; setAccountInfo
     * sends "SetParam".
     */
    public void getAccountInfo(final SubscriberListener subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        ProgressSubscriber subscriber = new ProgressSubscriber(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                getAccountInfo(subscriberListener);
            }
        });
        Observable observable = httpService.getAccountInfo("GetParam").map(new HttpResultFunc(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);

    }

    public void getDeviceList(final String sellerID, final SubscriberListener subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        // Final copies for the anonymous retry listener. The parameters are already final, so
        // these only rename them; the same pattern repeats in the methods below.
        final String phone = sellerID;
        ProgressSubscriber subscriber = new ProgressSubscriber(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                getDeviceList(phone,subscriberListener);
            }
        });

        // Requests the device list for one seller ID. As in most methods here, the reply passes
        // through HttpResultFunc(0) before it reaches the subscriber.
        Observable observable = httpService.getDeviceList(sellerID).
                map(new HttpResultFunc(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Fetches the accounts bound to one device of one seller, using the same setup and retry path
     * as getDeviceList.
     */
    public void getBindDeviceAccountList(final String SellerID, final String DeviceID, final SubscriberListener subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        final String phone = SellerID;
        final String deviceId = DeviceID;
        ProgressSubscriber subscriber = new ProgressSubscriber(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                getBindDeviceAccountList(phone,deviceId,subscriberListener);
            }
        });
        Observable observable = httpService.getBindDeviceAccountList(SellerID,DeviceID).
                map(new HttpResultFunc(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
        }

        /**
         * Option and Page stay ints for the retry and are sent as decimal strings, in parameter
         * order. Example: DeviceID "d", Option 1, Page 3 sends "d", "1", "3".
         */
        public void getAlarmRecordList(final String DeviceID, final int Option, final int Page, final SubscriberListener subscriberListener) {
            changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
            if (!changePath()) {
                subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
                return;
            }

            final String deviceId = DeviceID;
            final int option = Option;
            final int page = Page;
            ProgressSubscriber subscriber = new ProgressSubscriber(subscriberListener);
            subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
                @Override
                public void onRetry() {
                    getAlarmRecordList(deviceId,option,page, subscriberListener);
                }
            });
            Observable observable = httpService.getAlarmRecordList(DeviceID,String.valueOf(Option),String.valueOf(Page)).
                    map(new HttpResultFunc(0));
            HttpSender.getInstance().toSubscribe(observable, subscriber);
        }

    /**
     * Changes the login password. The retry holds the plain values, so hashing is redone once per
     * attempt and is never applied twice.
     */
    public void modifyLoginPassword(final String DeviceID, final String mNewPwd, final String mOldPwd, final SubscriberListener subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        final String deviceId = DeviceID;
        final String newPwd = mNewPwd;
        final String oldPwd = mOldPwd;
        ProgressSubscriber subscriber = new ProgressSubscriber(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                modifyLoginPassword(deviceId,newPwd,oldPwd, subscriberListener);
            }
        });
        // All three values are MD5-hashed before sending, DeviceID included, so the server
        // receives only digests.
        Observable observable = httpService.modifyLoginPassword(md5.getMD5ofStr(DeviceID),md5.getMD5ofStr(mNewPwd),md5.getMD5ofStr(mOldPwd)).
                map(new HttpResultFunc(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Writes account settings with the action "SetParam". Only password is hashed. The request
     * order is email, countryCode, phone, which differs from this method's phone, email,
     * countryCode, so keep the two in step when adding fields.
     */
    public void setAccountInfo(final String phone, final String email, final String countryCode, final String password, final String flag, final String phoneCheckCode, final String IsValidMail, final String MailCode, final SubscriberListener subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber subscriber = new ProgressSubscriber(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                setAccountInfo(phone,email,countryCode,password,flag,phoneCheckCode,IsValidMail,MailCode, subscriberListener);
            }
        });
        Observable observable = httpService.setAccountInfo("SetParam",email,countryCode,phone,md5.getMD5ofStr(password),flag,phoneCheckCode,IsValidMail,MailCode).
                map(new HttpResultFunc(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Binds an account to a seller's device with a user remark. All five values are sent
     * unchanged.
     */
    public void setBindDeviceAccount(final String Account, final String KeyID, final String SellerID, final String DeviceID, final String UserRemark, final SubscriberListener subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        final String account = Account;
        final String keyID = KeyID;
        final String sellerID = SellerID;
        final String deviceID = DeviceID;
        final String userRemark = UserRemark;
        ProgressSubscriber subscriber = new ProgressSubscriber(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                setBindDeviceAccount(account,keyID,sellerID,deviceID,userRemark, subscriberListener);
            }
        });
        Observable observable = httpService.setBindDeviceAccount(Account,KeyID,SellerID,DeviceID,UserRemark).
                map(new HttpResultFunc(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Sends Account, KeyID and NikeName unchanged, with the usual hub, path and retry steps.
     */
    public void modifyNikeName(final String Account, final String KeyID,final String NikeName,final SubscriberListener subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        final String account = Account;
        final String keyID = KeyID;
        final String nikeName = NikeName;
        ProgressSubscriber subscriber = new ProgressSubscriber(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                modifyNikeName(account,keyID,nikeName, subscriberListener);
            }
        });
        Observable observable = httpService.modifyNikeName(Account,KeyID,NikeName).
                map(new HttpResultFunc(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Removes the account-device binding identified by Account, KeyID and SellerID.
     */
    public void deleteBindDeviceAccount(final String Account, final String KeyID, final String SellerID, final SubscriberListener subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        final String account = Account;
        final String keyID = KeyID;
        final String sellerID = SellerID;
        ProgressSubscriber subscriber = new ProgressSubscriber(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                deleteBindDeviceAccount(account,keyID,sellerID, subscriberListener);
            }
        });
        Observable observable = httpService.deleteBindDeviceAccount(Account,KeyID,SellerID).
                map(new HttpResultFunc(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Both ints are sent as decimal strings, Option first.
     */
    public void getAlarmMessage(final int Option, final int Page, final SubscriberListener subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        // The locals swap names: page holds Option and option holds Page. The retry passes them
        // back in the same positions, so it repeats the original Option and Page.
        final int page = Option;
        final int option = Page;
        ProgressSubscriber subscriber = new ProgressSubscriber(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                getAlarmMessage(page,option, subscriberListener);
            }
        });
        Observable observable = httpService.getAlarmMessage(String.valueOf(Option),String.valueOf(Page)).
                map(new HttpResultFunc(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Requests a verification code for a phone number. verifyPhoneCode takes the same country code
     * and number plus the code.
     */
    public void getPhoneCode(final String CountryCode, final String PhoneNO, final SubscriberListener subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        final String countryCode = CountryCode;
        final String phoneNO = PhoneNO;
        ProgressSubscriber subscriber = new ProgressSubscriber(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                getPhoneCode(countryCode,phoneNO, subscriberListener);
            }
        });
        Observable observable = httpService.getPhoneCode(CountryCode,PhoneNO).
                map(new HttpResultFunc(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Sends only the seller ID; the retry keeps it in a local named account.
     */
    public void getAccountExist(final String SellerID, final SubscriberListener subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        final String account = SellerID;
        ProgressSubscriber subscriber = new ProgressSubscriber(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                getAccountExist(account, subscriberListener);
            }
        });
        Observable observable = httpService.getAccountExist(SellerID).
                map(new HttpResultFunc(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Sends the code with its country code and phone number, all unchanged.
     */
    public void verifyPhoneCode(final String CountryCode, final String PhoneNO, final String VerifyCode, final SubscriberListener subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        final String countryCode = CountryCode;
        final String phoneNO = PhoneNO;
        final String verifyCode = VerifyCode;
        ProgressSubscriber subscriber = new ProgressSubscriber(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                verifyPhoneCode(countryCode,phoneNO,verifyCode, subscriberListener);
            }
        });
        Observable observable = httpService.verifyPhoneCode(CountryCode,PhoneNO,VerifyCode).
                map(new HttpResultFunc(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Registers an account. Password and RePassword are hashed separately, and since equal strings
     * give equal MD5 digests, the server can still compare the two.
     */
    public void register(final String VersionFlag, final String Email, final String CountryCode, final String PhoneNO, final String Password, final String RePassword, final String VerifyCode, final String IgnoreSafeWarning, final String IsValidMail, final String MailCode, final SubscriberListener subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        ProgressSubscriber subscriber = new ProgressSubscriber(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                // The retry passes the plain, final parameters, so each attempt hashes them once.
                register(VersionFlag,Email,CountryCode,PhoneNO,Password,RePassword,VerifyCode,IgnoreSafeWarning,IsValidMail,MailCode, subscriberListener);
            }
        });
        Observable observable = httpService.register(VersionFlag,Email,CountryCode,PhoneNO,md5.getMD5ofStr(Password),md5.getMD5ofStr(RePassword),VerifyCode,IgnoreSafeWarning,IsValidMail,MailCode).
                map(new HttpResultFunc(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Sends the email address as given.
     */
    public void sendEmail(final String email, final SubscriberListener subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        ProgressSubscriber subscriber = new ProgressSubscriber(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                sendEmail(email,subscriberListener);
            }
        });
        Observable observable = httpService.sendEmail(email).
                map(new HttpResultFunc(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Resets a password with an email code. SellerID, Password, Password2 and EmailCode are all
     * sent as given.
     */
    public void resetPwd(final String SellerID, final String Password, final String Password2, final String EmailCode, final SubscriberListener subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        final String sellerID = SellerID;
        final String password = Password;
        final String password2 = Password2;
        final String emailCode = EmailCode;
        ProgressSubscriber subscriber = new ProgressSubscriber(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                resetPwd(sellerID,password,password2,emailCode,subscriberListener);
            }
        });
        Observable observable = httpService.resetPwd(SellerID,Password,Password2,EmailCode).
                map(new HttpResultFunc(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Looks up an account by country code and phone number.
     */
    public void getAccountByPhoneNO(final String CountryCode, final String PhoneNO, final SubscriberListener subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        final String countryCode = CountryCode;
        final String phoneNO = PhoneNO;
        ProgressSubscriber subscriber = new ProgressSubscriber(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                getAccountByPhoneNO( countryCode, phoneNO, subscriberListener);
            }
        });
        Observable observable = httpService.getAccountByPhoneNO(CountryCode,PhoneNO).
                map(new HttpResultFunc(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Sends ID, VKey, CountryCode, PhoneNO and VerifyCode unchanged.
     */
    public void getCheckPhoneVKey(final String ID, final String VKey, final String CountryCode, final String PhoneNO, final String VerifyCode, final SubscriberListener subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        final String id = ID;
        final String vKey = VKey;
        final String countryCode = CountryCode;
        final String phoneNO = PhoneNO;
        final String verifyCode = VerifyCode;
        ProgressSubscriber subscriber = new ProgressSubscriber(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                getCheckPhoneVKey(id,vKey,countryCode,phoneNO,verifyCode, subscriberListener);
            }
        });
        Observable observable = httpService.getCheckPhoneVKey(ID,VKey,CountryCode,PhoneNO,VerifyCode).
                map(new HttpResultFunc(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * The request takes Option before PageSize, while this method takes PageSize first. Both are
     * sent as decimal strings. Example: PageSize 20 and Option 0 send "0" and then "20".
     */
    public void getSystemMessage(final String SellerID, final int PageSize, final int Option, final SubscriberListener subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        final String sellerID = SellerID;
        final int pageSize = PageSize;
        final int option = Option;
        ProgressSubscriber subscriber = new ProgressSubscriber(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                getSystemMessage(sellerID,pageSize,option, subscriberListener);
            }
        });
        Observable observable = httpService.getSystemMessage(SellerID,String.valueOf(Option),String.valueOf(PageSize)).
                map(new HttpResultFunc(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Same as getSystemMessage with MsgIndex inserted after SellerID, and the same
     * Option-before-PageSize order in the request.
     */
    public void getSystemMessageByMsgId(final String SellerID, final String MsgIndex, final int PageSize, final int Option, final SubscriberListener subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        final String sellerID = SellerID;
        final String msgIndex = MsgIndex;
        final int pageSize = PageSize;
        final int option = Option;
        ProgressSubscriber subscriber = new ProgressSubscriber(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                getSystemMessageByMsgId(sellerID,msgIndex,pageSize,option, subscriberListener);
            }
        });
        Observable observable = httpService.getSystemMessageByMsgId(SellerID,MsgIndex,String.valueOf(Option),String.valueOf(PageSize)).
                map(new HttpResultFunc(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Sends h5Key; the retry keeps it in a local named sellerID.
     */
    public void getLogoStartInfo(final String h5Key, final SubscriberListener subscriberListener){
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        final String sellerID = h5Key;
        ProgressSubscriber subscriber = new ProgressSubscriber(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                getLogoStartInfo(sellerID, subscriberListener);
            }
        });
        Observable observable = httpService.getLogoStartInfo(h5Key).
                map(new HttpResultFunc(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Same shape as getLogoStartInfo, with a different request.
     */
    public void getMallUrl(final String h5Key, final SubscriberListener subscriberListener){
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        final String sellerID = h5Key;
        ProgressSubscriber subscriber = new ProgressSubscriber(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                getMallUrl(sellerID, subscriberListener);
            }
        });
        Observable observable = httpService.getMallUrl(h5Key).
                map(new HttpResultFunc(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Same shape again; only the request differs.
     */
    public void setStoreId(final String h5Key,final SubscriberListener subscriberListener){
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        final String sellerID = h5Key;
        ProgressSubscriber subscriber = new ProgressSubscriber(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                setStoreId(sellerID, subscriberListener);
            }
        });
        Observable observable = httpService.setStoreId(h5Key).
                map(new HttpResultFunc(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }


    /**
     * Third-party login. UnionID never goes out itself, only its SHA-256 and an MD5 check value
     * built from that hash. Account, Password and StoreID carry content only when Flag is "2". The
     * checked exceptions come from the hashing, and the retry listener declares them as well.
     */
    public void ThirdLogin(final String Flag,
                                  final String UnionID,
                                  String Account,
                                  String Password,
                                  String StoreID,
                                  final String ThirdType,
                                  final String NickName,
                                  final SubscriberListener subscriberListener) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        // Copies taken before Account, Password and StoreID are blanked below. A retry therefore
        // starts from the caller's values and blanks them again when needed.
        final String flag = Flag;
        final String unionID = UnionID;
        final String account = Account;
        final String password = Password;
        final String storeID = StoreID;
        final String thirdType = ThirdType;
        final String nickName = NickName;
        ProgressSubscriber subscriber = new ProgressSubscriber(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() throws UnsupportedEncodingException, NoSuchAlgorithmException {
                ThirdLogin(flag, unionID, account, password, storeID, thirdType, nickName, subscriberListener);
            }
        });

        // cur_time holds the SHA-256 of unionID, not a time. It is sent as its own argument and
        // also feeds the check value.
        String cur_time = SHA.SHA256(unionID);
        // The check value is the MD5 of the hash, then ThirdType, then the hash again. Example: if
        // cur_time were "h" and ThirdType "2", the string "h2h" is hashed.
        String Santity = md5.getMD5ofStr((cur_time + ThirdType + cur_time));
        // For any Flag other than "2", null included, a non-empty Account, Password or StoreID
        // becomes "". A null value stays null because TextUtils.isEmpty(null) is true.
        if(!"2".equals(Flag)){
            if(!TextUtils.isEmpty(Account)){
                Account = "";
            }
            if(!TextUtils.isEmpty(Password)){
                Password = "";
            }
            if(!TextUtils.isEmpty(StoreID)){
                StoreID = "";
            }
        }

        // The constant "1" matches the one login sends, and the reply is mapped with
        // HttpResultFunc(1), as in login.
        Observable observable = httpService.ThirdLogin(Flag, ThirdType, cur_time, Santity,Account,Password,StoreID, "1", NickName).
                map(new HttpResultFunc(1));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Ends the session on the server. Its reply goes through HttpResultFunc(2), which no other
     * method here uses.
     */
    public void exit_application(final SubscriberListener subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        ProgressSubscriber subscriber = new ProgressSubscriber(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                exit_application( subscriberListener);
            }
        });
        Observable observable = httpService.exit_application().
                map(new HttpResultFunc(2));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Uploads an image file as multipart form data through the hub for handle 2 in mode 1.
     */
    public void uploadImage(final String fileUrl, final SubscriberListener<UploadPictureResult> subscriberListener) {
        final File file = new File(fileUrl);
        // When the file is missing the method only logs. It never calls the listener and never
        // touches the hub or the path, so the caller receives no callback.
        if(!file.exists()){
            Log.e("HttpMethods", "file not exists");
            return;
        }
        // This asks for mode 1 with domainTotal 8. Because changeServiceHub compares only handle
        // and language, an existing handle-2 hub is reused whatever mode it was built with.
        changeServiceHub(2, HttpUtils.getLanguage(context), 1, 8);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber subscriber = new ProgressSubscriber(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                uploadImage(fileUrl, subscriberListener);
            }
        });
        // Form field "aImage" with the fixed file name "imageFile". The body sends the file as
        // application/octet-stream whatever its content type.
        MultipartBody.Part body =  MultipartBody.Part.createFormData("aImage", "imageFile", RequestBody.create(MediaType.parse("application/octet-stream"), file));
        // No HttpResultFunc map here: the subscriber receives the service's own result type, which
        // the listener declares as UploadPictureResult.
        Observable observable = httpService.uploadImage(null, body);
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Posts a feedback record of seven string fields through the hub for handle 1. As with
     * uploadImage, the reply is not mapped by HttpResultFunc.
     */
    public void addFeedback(final String ftel, final String fmsg, final String furl, final String ftype, final String fappversion, final String fappuserid, final String fteltype, final SubscriberListener<FeedbackInfoResult> subscriberListener){
        changeServiceHub(1, HttpUtils.getLanguage(context), 1, 8);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber subscriber = new ProgressSubscriber(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                addFeedback(ftel, fmsg, furl, ftype, fappversion, fappuserid, fteltype, subscriberListener);
            }
        });
        Observable observable = httpService.addFeedback(null, ftel, fmsg, furl, ftype, fappversion, fappuserid, fteltype);
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Adds one device by copying seven DeviceSync fields into a parameter map. The whole map goes
     * to httpService.addDevice, and the reply is not mapped.
     */
    public void addDevice(final DeviceSync device, final SubscriberListener<OptionDeviceResult> subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 1, 8);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        // A new map is built on every call, so a retry reads the DeviceSync getters again and
        // picks up any change made to the same object in the meantime.
        Map<String, Object> params = new HashMap<>();
        params.put("ModifyTime", device.getModifyTime());
        params.put("DeviceInfoVersion", device.getDeviceInfoVersion());
        params.put("GroupID", device.getGroupID());
        params.put("DeviceID", device.getDeviceID());
        params.put("Permission", device.getPermission());
        params.put("SecretKey", device.getSecretKey());
        params.put("RemarkName", device.getRemarkName());

        Observable observable = httpService.addDevice(params);
        ProgressSubscriber subscriber = new ProgressSubscriber(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                addDevice( device, subscriberListener);
            }
        });
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Uses the same seven keys as addDevice but sends them to the modify request; keep the two key
     * lists in step when either changes.
     */
    public void modifyDevice(final DeviceSync device, final SubscriberListener<OptionDeviceResult> subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 1, 8);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("ModifyTime", device.getModifyTime());
        params.put("DeviceInfoVersion", device.getDeviceInfoVersion());
        params.put("GroupID", device.getGroupID());
        params.put("DeviceID", device.getDeviceID());
        params.put("Permission", device.getPermission());
        params.put("SecretKey", device.getSecretKey());
        params.put("RemarkName", device.getRemarkName());

        Observable observable = httpService.modifyDevice(params);
        ProgressSubscriber subscriber = new ProgressSubscriber(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                modifyDevice(device, subscriberListener);
            }
        });
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Sends a batch of devices converted by DeviceInfoCastUtils for the given OptionType. A retry
     * runs the conversion again on the same list object.
     */
    public void upgradeDeviceInfo(final List<DeviceSync> devices, final OptionType type, final SubscriberListener<OptionDeviceResult> subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 1, 8);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        Observable observable = httpService.upgradeDeviceInfo(DeviceInfoCastUtils.getDeviceInfo(type, devices));
        ProgressSubscriber subscriber = new ProgressSubscriber(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                upgradeDeviceInfo(devices,type, subscriberListener);
            }
        });
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Deletes a device by DeviceID together with its ModifyTime; only these two keys are sent.
     */
    public void deleteDevice(final String deviceId, final String modifyTime, final SubscriberListener<OptionDeviceResult>subscriberListener){
        changeServiceHub(0, HttpUtils.getLanguage(context), 1, 8);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("ModifyTime", modifyTime);
        params.put("DeviceID", deviceId);

        Observable observable = httpService.deleteDevice(params);
        ProgressSubscriber subscriber = new ProgressSubscriber(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                deleteDevice(deviceId, modifyTime,  subscriberListener);
            }
        });
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * PreDeviceID, RequestCount, MyUpgradeFlag and UpgCheckList go into the map as given. The two
     * ints are boxed as Integer rather than turned into strings, unlike the query-style methods
     * above.
     */
    public void loadDeviceInfo(final String preDeviceID, final int requestCount, final int myUpgradeFlag, final String upgDeviceList, final SubscriberListener<LoadDeviceResult> subscriberListener){
        changeServiceHub(0, HttpUtils.getLanguage(context), 1, 8);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("PreDeviceID", preDeviceID);
        params.put("RequestCount", requestCount);
        params.put("MyUpgradeFlag", myUpgradeFlag);
        params.put("UpgCheckList", upgDeviceList);

        Observable observable = httpService.loadDeviceInfo(params);
        ProgressSubscriber subscriber = new ProgressSubscriber(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                loadDeviceInfo(preDeviceID, requestCount, myUpgradeFlag, upgDeviceList,subscriberListener);
            }
        });
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Sends location info through the hub for handle 3 in mode 1, with no HttpResultFunc map.
     */
    public void uploadLocation(final String info, final SubscriberListener<HttpResult> subscriberListener) {
        changeServiceHub(3, HttpUtils.getLanguage(context), 1, 8);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber subscriber = new ProgressSubscriber(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                uploadLocation(info, subscriberListener);
            }
        });
        Observable observable = httpService.uploadLocation(info);
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Queries device update info through handle 4 in mode 1, also unmapped.
     */
    public void getDeviceVersionUpdateInfo(final String info, final SubscriberListener<DeviceVersionUpdateInfoResult> subscriberListener) {
        changeServiceHub(4, HttpUtils.getLanguage(context), 1, 8);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber subscriber = new ProgressSubscriber(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                getDeviceVersionUpdateInfo(info, subscriberListener);
            }
        });

        Observable observable = httpService.getDeviceVersionUpdateInfo(info);
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Sends a permit code and maps the reply with HttpResultFunc(0).
     */
    public void lockDeviceBindMaster(final String permitCode, final SubscriberListener<LockDeviceBindMasterResult> subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber subscriber = new ProgressSubscriber(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                lockDeviceBindMaster(permitCode, subscriberListener);
            }
        });
        Observable observable = httpService.lockDeviceBindMaster(permitCode).map(new HttpResultFunc(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Binds a master device. The request map mixes the DeviceSync fields with master-level fields
     * and the two arguments.
     */
    public void deviceBindMaster(final MasterDeviceSync masterDevice, final long keyID, final int isSupport, final SubscriberListener<DeviceBindMasterResult> subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        // Twelve keys: seven from DeviceSync, then GuestKey, CustomID and MacAddr from
        // masterDevice, then KeyID as a long and IsSupport as an int. If getDeviceSync() returns
        // null, the next line throws before anything is sent.
        Map<String, Object> subpkg = new HashMap<>();
        DeviceSync deviceSync = masterDevice.getDeviceSync();
        subpkg.put("DeviceID", deviceSync.getDeviceID());
        subpkg.put("ModifyTime", deviceSync.getModifyTime());
        subpkg.put("DeviceInfoVersion", deviceSync.getDeviceInfoVersion());
        subpkg.put("GroupID", deviceSync.getGroupID());
        subpkg.put("Permission", deviceSync.getPermission());
        subpkg.put("SecretKey", deviceSync.getSecretKey());
        subpkg.put("GuestKey", masterDevice.getGuestKey());
        subpkg.put("RemarkName", deviceSync.getRemarkName());
        subpkg.put("KeyID", keyID);
        subpkg.put("CustomID", masterDevice.getCustomID());
        subpkg.put("MacAddr", masterDevice.getMacAddr());
        subpkg.put("IsSupport", isSupport);

        ProgressSubscriber subscriber = new ProgressSubscriber(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                deviceBindMaster(masterDevice, keyID, isSupport, subscriberListener);
            }
        });
        Observable observable = httpService.deviceBindMaster(subpkg).map(new HttpResultFunc(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Requests an invite code for one device with the given permission string.
     */
    public void getInviteCode(final String deviceId, final String permision, final SubscriberListener<GetInviteCodeResult> subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber subscriber = new ProgressSubscriber(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                getInviteCode(deviceId, permision, subscriberListener);
            }
        });
        Observable observable = httpService.getInviteCode(deviceId, permision).map(new HttpResultFunc(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Uses the five-argument getInviteCode request, which is why it shares the GetInviteCodeResult
     * listener type with getInviteCode.
     */
    public void shareByPhoneOrEmail(final String deviceId, final String permision, final String guestId, final String guestRemark, final String phoneOrEmail, final SubscriberListener<GetInviteCodeResult> subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber subscriber = new ProgressSubscriber(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                shareByPhoneOrEmail(deviceId, permision, guestId, guestRemark, phoneOrEmail,subscriberListener);
            }
        });
        Observable observable = httpService.getInviteCode(deviceId, permision, guestId, guestRemark, phoneOrEmail).map(new HttpResultFunc(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Lists the guests of one device.
     */
    public void getGuestList(final String deviceId, final SubscriberListener<GetGuestListResult> subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber subscriber = new ProgressSubscriber(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                getGuestList(deviceId, subscriberListener);
            }
        });
        Observable observable = httpService.getGuestList(deviceId).map(new HttpResultFunc(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Removes one guest from a device.
     */
    public void deleteGuestInfo(final String deviceId, final String guestId, final SubscriberListener<HttpResult> subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber subscriber = new ProgressSubscriber(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                deleteGuestInfo(deviceId, guestId, subscriberListener);
            }
        });
        Observable observable = httpService.deleteGuestInfo(deviceId, guestId).map(new HttpResultFunc(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Removes master info for a device; packageOption is sent as given.
     */
    public void deleteMasterInfo(final String deviceId, final String packageOption, final SubscriberListener<HttpResult> subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber subscriber = new ProgressSubscriber(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                deleteMasterInfo(deviceId, packageOption, subscriberListener);
            }
        });
        Observable observable = httpService.deleteMasterInfo(deviceId, packageOption).map(new HttpResultFunc(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Resolves an invite code to the shared device's info.
     */
    public void getSharedDeviceInfo(final String inviteCode, final SubscriberListener<GetSharedDeviceInfoResult> subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber subscriber = new ProgressSubscriber(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                getSharedDeviceInfo(inviteCode, subscriberListener);
            }
        });
        Observable observable = httpService.getSharedDeviceInfo(inviteCode).map(new HttpResultFunc(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Fetches a device password by device ID, mapped with HttpResultFunc(0).
     */
    public void getDevicePwd(final String deviceId, final SubscriberListener<GetDevicePwdResult> subscriberListener) {
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        ProgressSubscriber subscriber = new ProgressSubscriber(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                getDevicePwd(deviceId, subscriberListener);
            }
        });
        Observable observable = httpService.getDevicePwd(deviceId).
                map(new HttpResultFunc(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Checks for an app update through handle 5 in mode 1. Unlike the other mode-1 calls here, it
     * maps the reply with HttpResultFunc(0).
     */
    public void appUpdate(final SubscriberListener<AppUpdateResult> subscriberListener) {
        changeServiceHub(5, HttpUtils.getLanguage(context), 1, 8);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        ProgressSubscriber subscriber = new ProgressSubscriber(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                appUpdate(subscriberListener);
            }
        });
        Observable observable = httpService.appUpdate().
                map(new HttpResultFunc(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    public void modifyPermission(final String DeviceID, final String UserID, final String Permission, final SubscriberListener<ModifyPermissionResult> subscriberListener) {
        // Mode 0 takes the two-argument ServiceHub constructor, so the domainTotal of 8 passed
        // here is never read.
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 8);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }

        final String deviceID = DeviceID;
        final String userID = UserID;
        final String permission = Permission;
        ProgressSubscriber subscriber = new ProgressSubscriber(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                modifyPermission(deviceID, userID, permission, subscriberListener);
            }
        });
        Observable observable = httpService.ModifyPermission(DeviceID, UserID, Permission)
                .map(new HttpResultFunc(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * From here on, the value-added calls use handle 6 in mode 0 and register no retry listener
     * with their subscriber. Their start and end strings are sent as given.
     */
    public void getPlaybackList(String deviceID, String StartDateTime, String EndDateTime,
                                final SubscriberListener<VasBaseResult<List<VasPlayBackListResult>>> listener){
        changeServiceHub(6, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            listener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber subscriber = new ProgressSubscriber(listener);
        Observable observable = httpService.getPlaybackList(deviceID, StartDateTime, EndDateTime)
                .map(new HttpResultFunc(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Queries which recordings of a device can be played back on one date.
     */
    public void queryPlaybackableList(final String deviceID, String date,
                                final SubscriberListener<VasBaseResult<List<VasPlaybackableResult>>> listener) {
        changeServiceHub(6, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            listener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber(listener);
        Observable observable = httpService.queryPlaybackableList(deviceID, date)
                .map(new HttpResultFunc(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Requests a download URL for a time range; the result comes back as a String inside
     * VasBaseResult.
     */
    public void getPlaybackDownloadUrl(String deviceID, String StartDateTime, String EndDateTime,
                                       final SubscriberListener<VasBaseResult<String>> listener){
        changeServiceHub(6, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            listener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber subscriber = new ProgressSubscriber(listener);
        Observable observable = httpService.getPlaybackDownloadUrl(deviceID, StartDateTime, EndDateTime)
                .map(new HttpResultFunc(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Reads one user's value-added permission on one device.
     */
    public void getPermission(String deviceID, String userID,
                                   final SubscriberListener<VasBaseResult<VasPermissionResult>> listener){
        changeServiceHub(6, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            listener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber subscriber = new ProgressSubscriber(listener);
        Observable observable = httpService.getPermission(deviceID, userID)
                .map(new HttpResultFunc(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Records a monitoring event. All four values are strings and are sent without conversion.
     */
    public void noteMonitorEvent(String deviceId, String channelIndex, String eventType, String EventTime,
                                final SubscriberListener<HttpResult> listener){
        changeServiceHub(6, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            listener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber subscriber = new ProgressSubscriber(listener);
        Observable observable = httpService.noteMonitorEvent(deviceId, channelIndex, eventType, EventTime)
                .map(new HttpResultFunc(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Loads a user's cloud messages starting at crrIndex.
     */
    public void loadCloudMsgList(String userID, String crrIndex,
                                          final SubscriberListener<VasBaseResult<List<VasCloudAlarmResult>>> listener){
        changeServiceHub(6, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            listener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber subscriber = new ProgressSubscriber(listener);
        Observable observable = httpService.loadCloudMsgList(userID, crrIndex)
                .map(new HttpResultFunc(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Removes one cloud message by its ID.
     */
    public void removeCloudMsgById(String CloudMsgId,
                             final SubscriberListener<HttpResult> listener){
        changeServiceHub(6, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            listener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber subscriber = new ProgressSubscriber(listener);
        Observable observable = httpService.removeCloudMsgById(CloudMsgId)
                .map(new HttpResultFunc(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Clears all cloud messages; no arguments are sent.
     */
    public void clearCloudMsgList(
                                   final SubscriberListener<HttpResult> listener){
        changeServiceHub(6, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            listener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber subscriber = new ProgressSubscriber(listener);
        Observable observable = httpService.clearCloudMsgList()
                .map(new HttpResultFunc(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Fetches a single cloud message by ID.
     */
    public void getCloudMsgDetail(String cloudMsgId,
                                final SubscriberListener<VasBaseResult<VasCloudAlarmResult>> listener){
        changeServiceHub(6, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            listener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber subscriber = new ProgressSubscriber(listener);
        Observable observable = httpService.getCloudMsgDetail(cloudMsgId)
                .map(new HttpResultFunc(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Lists the value-added permissions of every device for one user.
     */
    public void queryAllDeviceVasPermission(String userID,
                                  final SubscriberListener<VasBaseResult<VasDevicePermissionListResult>> listener){
        changeServiceHub(6, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            listener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber subscriber = new ProgressSubscriber(listener);
        Observable observable = httpService.queryAllDeviceVasPermission(userID)
                .map(new HttpResultFunc(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Binds a push alias, account and device token through handle 6.
     */
    public void bindALiPush(String alias, String account, String devToken,
                                            final SubscriberListener<HttpResult> listener){
        changeServiceHub(6, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            listener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber subscriber = new ProgressSubscriber(listener);
        Observable observable = httpService.bindALiPush(alias, account, devToken)
                .map(new HttpResultFunc(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Removes that binding; no arguments are sent.
     */
    public void unBindALiPush(
                                            final SubscriberListener<HttpResult> listener){
        changeServiceHub(6, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            listener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber subscriber = new ProgressSubscriber(listener);
        Observable observable = httpService.unBindALiPush()
                .map(new HttpResultFunc(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Back on handle 0. If the previous request used handle 6, the mark check in changeServiceHub
     * rebuilds the hub here.
     */
    public void getCountryCodeList( final SubscriberListener<GetCountryCodeListResult> subscriberListener){
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber subscriber = new ProgressSubscriber(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                getCountryCodeList(subscriberListener);
            }
        });
        Observable observable = httpService.getCountryCodeList().
                map(new HttpResultFunc(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Sets an initial password, which is sent only as its MD5 hash; the retry keeps the plain
     * value.
     */
    public void initPassword(final String password, final SubscriberListener<HttpResult> subscriberListener){
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber subscriber = new ProgressSubscriber(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                initPassword(password, subscriberListener);
            }
        });
        Observable observable = httpService.initPassword(md5.getMD5ofStr(password))
                .map(new HttpResultFunc(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Registers several push tokens in one request. A constant "1" is inserted between AliToken
     * and brand in the request's arguments.
     */
    public void bindThirdPush(String isInland, String GetuiToken, String MeizuToken, String AliToken, String brand, String xingeToken, final SubscriberListener<HttpResult> subscriberListener){
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber subscriber = new ProgressSubscriber(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                bindThirdPush(isInland, GetuiToken, MeizuToken, AliToken, brand, xingeToken, subscriberListener);
            }
        });
        Observable observable = httpService.bindThirdPush(isInland, GetuiToken, MeizuToken, AliToken, "1", brand, xingeToken).
                map(new HttpResultFunc(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Changes the signed-in user's nickname. Unlike modifyNikeName, it sends no Account or KeyID.
     */
    public void modifyUserNickname(String nickName, final SubscriberListener<HttpResult> subscriberListener){
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber subscriber = new ProgressSubscriber(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                modifyUserNickname(nickName, subscriberListener);
            }
        });
        Observable observable = httpService.modifyUserNickname(nickName).
                map(new HttpResultFunc(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Reads visitor info for a device and an account.
     */
    public void getVisitorInformation(String DeviceID, String Account, final SubscriberListener<GetVisitorInformationResult> subscriberListener){
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber subscriber = new ProgressSubscriber(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                getVisitorInformation(DeviceID, Account, subscriberListener);
            }
        });
        Observable observable = httpService.getVisitorInformation(DeviceID , Account).
                map(new HttpResultFunc(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * The debug switches only call HttpSender.setMode. Neither resets serviceHub or httpService,
     * so the current proxy stays in use until a later request calls changePath.
     */
    public void closeDebugMode(){
        HttpSender.getInstance().setMode("1","");
    }

    /**
     * Passes the given URL with mode "0", while closeDebugMode passes "1" with an empty URL.
     */
    public void openDebugMode(String url){
        HttpSender.getInstance().setMode("0", url);
    }

    /**
     * Reads the mode straight from HttpSender; this class keeps no copy of it.
     */
    public HttpMode getHttpMode(){
        return HttpSender.getInstance().getHttpMode();
    }

    /**
     * Renames a visitor on a device; all three values are sent as given.
     */
    public void modifyVisitorRemarkName(String DeviceID, String Account, String RemarkName, final SubscriberListener<HttpResult> subscriberListener){
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber subscriber = new ProgressSubscriber(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                modifyVisitorRemarkName(DeviceID, Account, RemarkName, subscriberListener);
            }
        });
        Observable observable = httpService.modifyVisitorRemarkName(DeviceID , Account, RemarkName).
                map(new HttpResultFunc(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Stops push delivery for the given account.
     */
    public void cancelReceivePush(String Account, final SubscriberListener<HttpResult> subscriberListener){
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber subscriber = new ProgressSubscriber(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                cancelReceivePush(Account, subscriberListener);
            }
        });
        Observable observable = httpService.cancelReceivePush(Account).
                map(new HttpResultFunc(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    public void cacheNetwork(String DeviceID, String WifiInfo, final SubscriberListener<HttpResult> subscriberListener){
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber subscriber = new ProgressSubscriber(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                cacheNetwork(DeviceID, WifiInfo, subscriberListener);
            }
        });
        // Only the MD5 digest of WifiInfo reaches the server. The retry keeps the plain value, so
        // each attempt hashes it once.
        Observable observable = httpService.cacheNetwork(DeviceID, md5.getMD5ofStr(WifiInfo)).
                map(new HttpResultFunc(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Requests an email verification code; limit is sent as given.
     */
    public void sendEmailVercode(String AccountDst, String limit, final SubscriberListener<HttpResult> subscriberListener){
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber subscriber = new ProgressSubscriber(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                sendEmailVercode(AccountDst, limit,subscriberListener);
            }
        });
        Observable observable = httpService.sendEmailVercode(AccountDst,limit).
                map(new HttpResultFunc(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    public void checkEmailVerCode(String password, String email, String vercode, final SubscriberListener<HttpResult> subscriberListener){
        changeServiceHub(0, HttpUtils.getLanguage(context), 0, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber subscriber = new ProgressSubscriber(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                checkEmailVerCode(password, email, vercode, subscriberListener);
            }
        });
        // Only the password is hashed; email and vercode are sent as given.
        Observable observable = httpService.checkEmailVerCode(md5.getMD5ofStr(password), email, vercode).
                map(new HttpResultFunc(0));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

}
