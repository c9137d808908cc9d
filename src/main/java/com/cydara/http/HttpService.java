/*
 * Declares the app's HTTP API as a Retrofit service interface, one method per POST endpoint, with
 * paths resolved against the base URL of whatever Retrofit instance creates it. Arguments travel
 * in the query string, except the file in the single multipart upload. Every method returns an
 * RxJava Observable that carries out the request when subscribed and emits the response converted
 * to the declared result type. Endpoints are grouped by path prefix, such as Relationship, Users,
 * Password, Account/Bind, AppInfo and vas. Several paths are reached by two methods that differ
 * only in which parameters they send.
 */
package com.cydara.http;

import io.reactivex.Observable;

import com.cydara.entity.AccountInfoResult;
import com.cydara.entity.AppUpdateResult;
import com.cydara.entity.CheckPhoneVKeyResult;
import com.cydara.entity.DeviceBindMasterResult;
import com.cydara.entity.DeviceVersionUpdateInfoResult;
import com.cydara.entity.FeedbackInfoResult;
import com.cydara.entity.GetAccountByPhoneNoResult;
import com.cydara.entity.GetCountryCodeListResult;
import com.cydara.entity.GetDevicePwdResult;
import com.cydara.entity.GetGuestListResult;
import com.cydara.entity.GetInviteCodeResult;
import com.cydara.entity.GetSharedDeviceInfoResult;
import com.cydara.entity.GetStartInfoResult;
import com.cydara.entity.GetVisitorInformationResult;
import com.cydara.entity.HttpResult;
import com.cydara.entity.LoadDeviceResult;
import com.cydara.entity.LockDeviceBindMasterResult;
import com.cydara.entity.LoginResult;
import com.cydara.entity.MallUrlResult;
import com.cydara.entity.ModifyLoginPasswordResult;
import com.cydara.entity.ModifyPermissionResult;
import com.cydara.entity.OptionDeviceResult;
import com.cydara.entity.SystemMessageResult;
import com.cydara.entity.ThirdPartyLoginResult;
import com.cydara.entity.UploadPictureResult;
import com.cydara.entity.VasBaseResult;
import com.cydara.entity.VasCloudAlarmResult;
import com.cydara.entity.VasDevicePermissionListResult;
import com.cydara.entity.VasPermissionResult;
import com.cydara.entity.VasPlayBackListResult;
import com.cydara.entity.VasPlaybackableResult;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import java.util.List;
import java.util.Map;

/**
 * Retrofit builds the implementation at runtime from these annotations. Because results are
 * Observables, the Retrofit instance needs an RxJava 2 call adapter, and since no path starts with
 * a slash, each one is appended to the base URL's path.
 */
public interface HttpService {

    /**
     * Each map entry becomes a query parameter whose value is sent in its string form; a null map,
     * key or value makes Retrofit throw an IllegalArgumentException instead of sending the
     * request.
     */
    @POST("Relationship/BindOwner.ashx")
    Observable<DeviceBindMasterResult> deviceBindMaster(@QueryMap Map<String, Object> params);

    @POST("Relationship/LoadDeviceInfo.ashx")
    Observable<LoadDeviceResult> loadDeviceInfo(@QueryMap Map<String, Object> params);

    /**
     * addDevice, deleteDevice and modifyDevice use the same map convention as deviceBindMaster and
     * share OptionDeviceResult, so one response handler can serve all three.
     */
    @POST("Relationship/AddDevice.ashx")
    Observable<OptionDeviceResult> addDevice(@QueryMap Map<String, Object> params);

    @POST("Relationship/DeleteDevice.ashx")
    Observable<OptionDeviceResult> deleteDevice(@QueryMap Map<String, Object> params);

    @POST("Relationship/ModifyDevice.ashx")
    Observable<OptionDeviceResult> modifyDevice(@QueryMap Map<String, Object> params);

    /**
     * Full login form: besides User and Pwd it sends the app version, OS, name, language and a
     * domain list. Retrofit leaves a null argument out of the query, so unused fields can be
     * passed as null.
     */
    @POST("Users/LoginCheck.ashx")
    Observable<LoginResult> login(@Query("AppVersion") String appVersion,
                            @Query("AppOS") String appOS,
                            @Query("AppName") String appName,
                            @Query("Language") String language,
                            @Query("User") String user,
                            @Query("Pwd") String pwd,
                            @Query("VersionFlag") String versionFlag,
                            @Query("DomainList") String domainList);

    /**
     * Shorter overload on the same endpoint that sends SessionID2 instead of the app details, so
     * the server tells the two apart only by which parameters arrive.
     */
    @POST("Users/LoginCheck.ashx")
    Observable<LoginResult> login(@Query("User") String user,
                            @Query("Pwd") String pwd,
                            @Query("VersionFlag") String versionFlag,
                            @Query("SessionID2") String session);

    /**
     * Carries both a phone VerifyCode and a MailCode plus several flags, all as strings; any
     * argument passed as null is dropped from the query rather than sent empty.
     */
    @POST("Users/RegisterCheck.ashx")
    Observable<HttpResult> register(@Query("VersionFlag") String versionFlag,
                              @Query("Email") String email,
                              @Query("CountryCode") String countryCode,
                              @Query("PhoneNO") String phoneNO,
                              @Query("Pwd") String pwd,
                              @Query("RePwd") String rePwd,
                              @Query("VerifyCode") String verifyCode,
                              @Query("IgnoreSafeWarning") String ignoreSafe,
                              @Query("IsValidMail") String isValidMail,
                              @Query("MailCode") String mailVerCode);

    @POST("Users/PhoneCheckCode.ashx")
    Observable<HttpResult> getPhoneCode(@Query("CountryCode") String countryCode,
                                  @Query("PhoneNO") String phoneNO);

    /**
     * Java parameter names sometimes differ from the wire names: pwd is sent as UserPwd here but
     * as Pwd in login, and only the annotation value reaches the server.
     */
    @POST("Users/ThirdLogin.ashx")
    Observable<ThirdPartyLoginResult> ThirdLogin(@Query("Option") String option,
                                           @Query("PlatformType") String platformType,
                                           @Query("UnionID") String unionID,
                                           @Query("Sign") String sign,
                                           @Query("User") String user,
                                           @Query("UserPwd") String pwd,
                                           @Query("StoreID") String storeID,
                                           @Query("SessionID2") String sessionID2,
                                           @Query("NickName") String nickName);


    @POST("Users/MailCodeCheck.ashx")
    Observable<HttpResult> checkEmailVerCode(@Query("UserPwd") String pwd,
                                       @Query("Email") String email,
                                       @Query("MailCode") String mailCode);

    /**
     * Sends the new value as Password, with no account parameter in the query.
     */
    @POST("Users/InitPassword.ashx")
    Observable<HttpResult> initPassword(@Query("Password") String pwd);

    /**
     * Repeats the CountryCode and PhoneNO parameters of getPhoneCode and adds the code as
     * VerifyCode.
     */
    @POST("Users/PhoneVerifyCodeCheck.ashx")
    Observable<HttpResult> verifyPhoneCode(@Query("CountryCode") String countryCode,
                                     @Query("PhoneNO") String phoneNO,
                                     @Query("VerifyCode") String code);


    /**
     * Sends no query parameters at all, and the caller gets back only the base HttpResult.
     */
    @POST("Users/Logout.ashx")
    Observable<HttpResult> exit_application();

    @POST("business/seller/recommendinfo.ashx")
    Observable<SystemMessageResult> getSystemMessage(
            @Query("StoreID") String StoreID,
            @Query("Option") String Option,
            @Query("PageSize") String PageSize);

    /**
     * Same endpoint as getSystemMessage with an extra Index parameter; both parse the reply as
     * SystemMessageResult.
     */
    @POST("business/seller/recommendinfo.ashx")
    Observable<SystemMessageResult> getSystemMessageByMsgId(
            @Query("StoreID") String StoreID,
            @Query("Index") String Index,
            @Query("Option") String Option,
            @Query("PageSize") String PageSize);


    /**
     * Both alarm calls emit the base HttpResult rather than a dedicated result type;
     * getAlarmRecordList posts to the same path and adds MsgIndex.
     */
    @POST("Alarm/AlarmRecordEx.ashx")
    Observable<HttpResult> getAlarmMessage(
            @Query("PageSize") String PageSize,
            @Query("Option") String Option);

    @POST("Alarm/AlarmRecordEx.ashx")
    Observable<HttpResult> getAlarmRecordList(
            @Query("MsgIndex") String MsgIndex,
            @Query("PageSize") String PageSize,
            @Query("Option") String Option);

    @POST("Users/GetCountryCodeList.ashx")
    Observable<GetCountryCodeListResult> getCountryCodeList();

    @POST("Password/GetAccountByPhoneNO.ashx")
    Observable<GetAccountByPhoneNoResult> getAccountByPhoneNO(@Query("CountryCode") String CountryCode,
                                                         @Query("PhoneNO") String PhoneNO);

    @POST("Password/CheckPhoneVKey.ashx")
    Observable<CheckPhoneVKeyResult> getCheckPhoneVKey(@Query("ID") String ID,
                                                 @Query("VKey") String VKey,
                                                 @Query("CountryCode") String CountryCode,
                                                 @Query("PhoneNO") String PhoneNO,
                                                 @Query("PhoneVerifyCode") String PhoneVerifyCode);

    /**
     * Takes the same ID and VKey pair as getCheckPhoneVKey, plus NewPwd and ReNewPwd.
     */
    @POST("Password/ResetPWD.ashx")
    Observable<HttpResult> resetPwd(@Query("ID") String ID,
                              @Query("VKey") String VKey,
                              @Query("NewPwd") String NewPwd,
                              @Query("ReNewPwd") String ReNewPwd);

    @POST("Users/ModifyNickname.ashx")
    Observable<HttpResult> modifyUserNickname(@Query("NickName") String NickName);

    /**
     * All three password strings go into the query as given; nothing here compares Pwd with RePwd.
     */
    @POST("Users/ModifyPwd.ashx")
    Observable<ModifyLoginPasswordResult> modifyLoginPassword(@Query("OldPwd") String OldPwd,
                                                        @Query("Pwd") String Pwd,
                                                        @Query("RePwd") String RePwd);

    @POST("Users/SendMail.ashx")
    Observable<HttpResult> sendEmailVercode(@Query("Email") String Email,
                                      @Query("SendType") String SendType);

    @POST("Password/GetAccountByEmail.ashx")
    Observable<HttpResult> sendEmail(@Query("Email") String Email);

    /**
     * DeviceID, GuestID and Permission are strings, so callers convert numeric values themselves
     * before the call.
     */
    @POST("Relationship/ModifyPermission.ashx")
    Observable<ModifyPermissionResult> ModifyPermission(@Query("DeviceID") String DeviceID,
                                                  @Query("GuestID") String GuestID,
                                                  @Query("Permission") String Permission);

    @POST("Relationship/DeleteOwnerInfo.ashx")
    Observable<HttpResult> deleteMasterInfo(@Query("DeviceID") String DeviceID,
                                      @Query("PackageOption") String PackageOption);

    /**
     * Guest calls identify the device by DeviceID and the guest by GuestID, while
     * getVisitorInformation looks a guest up by GuestAccount instead.
     */
    @POST("Relationship/DeleteGuestInfo.ashx")
    Observable<HttpResult> deleteGuestInfo(@Query("DeviceID") String DeviceID,
                                     @Query("GuestID") String GuestID);

    @POST("Relationship/GetGuestInfo.ashx")
    Observable<GetVisitorInformationResult> getVisitorInformation(@Query("DeviceID") String DeviceID,
                                                            @Query("GuestAccount") String GuestAccount);

    @POST("Relationship/GetShareLink.ashx")
    Observable<GetInviteCodeResult> getInviteCode(@Query("DeviceID") String DeviceID,
                                            @Query("Permission") String Permission);

    /**
     * Overload of getInviteCode on the same endpoint that also sends GuestID, GuestRemark and
     * AppendMsg.
     */
    @POST("Relationship/GetShareLink.ashx")
    Observable<GetInviteCodeResult> getInviteCode(@Query("DeviceID") String DeviceID,
                                            @Query("Permission") String Permission,
                                            @Query("GuestID") String GuestID,
                                            @Query("GuestRemark") String remark,
                                            @Query("AppendMsg") String msg);

    @POST("Relationship/GetSharedDevInfo.ashx")
    Observable<GetSharedDeviceInfoResult> getSharedDeviceInfo(@Query("InviteCode") String InviteCode);

    @POST("Relationship/GetGuestList.ashx")
    Observable<GetGuestListResult> getGuestList(@Query("DeviceID") String DeviceID);

    @POST("Relationship/GetDevPwd.ashx")
    Observable<GetDevicePwdResult> getDevicePwd(@Query("DeviceID") String DeviceID);

    @POST("Relationship/ModifyGuestRemarkname.ashx")
    Observable<HttpResult> modifyVisitorRemarkName(@Query("DeviceID") String DeviceID,
                                             @Query("GuestID") String GuestID,
                                             @Query("RemarkName") String RemarkName);

    /**
     * The Account/Bind calls name the device DevID and the owner Account, unlike the Relationship
     * calls, which use DeviceID.
     */
    @POST("Account/Bind/SearchBindAccountEx.ashx")
    Observable<HttpResult> getBindDeviceAccountList(@Query("Account") String Account,
                                              @Query("DevID") String DevID);

    @POST("Account/Bind/SearchBindDev.ashx")
    Observable<HttpResult> getDeviceList(@Query("Account") String Account);

    @POST("Account/Bind/RemoveBindEx.ashx")
    Observable<HttpResult> deleteBindDeviceAccount(@Query("Account") String Account,
                                             @Query("DevID") String DevID,
                                             @Query("BindAccount") String BindAccount);

    @POST("Account/IsAccountExisted.ashx")
    Observable<HttpResult> getAccountExist(@Query("Account") String Account);

    /**
     * Level and NickName are passed as strings for the bound account; deleteBindDeviceAccount
     * takes the same Account, DevID and BindAccount triple.
     */
    @POST("Account/Bind/BindAccountEx.ashx")
    Observable<HttpResult> setBindDeviceAccount(@Query("Account") String Account,
                                          @Query("DevID") String DevID,
                                          @Query("BindAccount") String BindAccount,
                                          @Query("Level") String Level,
                                          @Query("NickName") String NickName);

    @POST("Account/Bind/ModifyNickname.ashx")
    Observable<HttpResult> modifyNikeName(@Query("Account") String Account,
                                    @Query("DevID") String DevID,
                                    @Query("NickName") String NickName);

    /**
     * VersionList is a single string, so several versions have to be joined by the caller before
     * sending.
     */
    @POST("api/Device/GetUpgInfo.ashx")
    Observable<DeviceVersionUpdateInfoResult> getDeviceVersionUpdateInfo(@Query("VersionList") String VersionList);

    /**
     * Takes no arguments and parses the reply as AppUpdateResult.
     */
    @POST("api/app/checkupgrade.ashx")
    Observable<AppUpdateResult> appUpdate();

    @POST("AppInfo/SetStoreID.ashx")
    Observable<HttpResult> setStoreId(@Query("StoreID") String StoreID);

    @POST("AppInfo/getstorelinks.ashx")
    Observable<MallUrlResult> getMallUrl(@Query("StoreID") String StoreID);

    /**
     * Keyed by SellerID, whereas setStoreId and getMallUrl use StoreID.
     */
    @POST("AppInfo/getappstartinfo.ashx")
    Observable<GetStartInfoResult> getLogoStartInfo(@Query("SellerID") String SellerID);

    @POST("api/deviceinfo/position.ashx")
    Observable<HttpResult> uploadLocation(@Query("PositionInfo") String PositionInfo);

    /**
     * The wire name is Opion, exactly as written; changing the annotation string changes the
     * parameter the server receives.
     */
    @POST("Users/UpdateSafeSet.ashx")
    Observable<HttpResult> setAccountInfo(
            @Query("Opion") String Opion,
            @Query("Email") String Email,
            @Query("CountryCode") String CountryCode,
            @Query("PhoneNO") String PhoneNO,
            @Query("UserPwd") String UserPwd,
            @Query("BindFlag") String BindFlag,
            @Query("PhoneCheckCode") String PhoneCheckCode,
            @Query("IsValidMail") String IsValidMail,
            @Query("MailCode") String MailCode);

    /**
     * Same endpoint as setAccountInfo, but it sends only Opion and parses the reply as
     * AccountInfoResult instead of HttpResult.
     */
    @POST("Users/UpdateSafeSet.ashx")
    Observable<AccountInfoResult> getAccountInfo(@Query("Opion") String Opion);

    /**
     * Uses lower-case wire names: sessionID, mobileNO and description are sent as sessionid, ftel
     * and fmsg.
     */
    @POST("feedback/add")
    Observable<FeedbackInfoResult> addFeedback(@Query("sessionid") String sessionID,
                                         @Query("ftel") String mobileNO,
                                         @Query("fmsg") String description,
                                         @Query("furl") String attachmentPath,
                                         @Query("ftype") String ftype,
                                         @Query("fappversion") String appVersion,
                                         @Query("fappuserid") String appUserId,
                                         @Query("fteltype") String Fteltype);

    @Multipart
    @POST("res/pic/upload")
    Observable<UploadPictureResult> uploadImage(@Query("ftag") String ftag, @Part MultipartBody.Part file);

    /**
     * Each push identifier can be passed as null to leave it out of the query, so a caller can
     * register only the identifiers it has.
     */
    @POST("Users/UploadPushParam.ashx")
    Observable<HttpResult> bindThirdPush(@Query("isInland") String isInland,//是否内地用户（1是 0否)
                                   @Query("GeTuiID") String getuiID,//推送标识（个推）
                                   @Query("MeiZuID") String mzID,//推送标识（魅族）
                                   @Query("AliID") String aliID, //推送标识（阿里）
                                   @Query("isDebug") String isDebug,//是否DEBUG环境（1是 0否）
                                   @Query("Brand") String brand,//手机厂商
                                   @Query("XingeID") String XingeID);//信鸽ID

    /**
     * Unlike bindThirdPush, this passes the user explicitly as fuserid. unBindALiPush sends
     * nothing, so it names neither token nor user.
     */
    @POST("vas/push/bindalidevid")
    Observable<HttpResult> bindALiPush(@Query("deviceToken") String deviceToken,//阿里推送标识
                                 @Query("fuserid") String fuserid,//当前用户
                                 @Query("isDebug") String isDebug);//是否DEBUG环境（1是 0否）

    @POST("vas/push/cancelalidevid")
    Observable<HttpResult> unBindALiPush();

    @POST("Relationship/cacheNetwork.ashx")
    Observable<HttpResult> cacheNetwork(@Query("DeviceID") String deviceID,
                                  @Query("WifiInfo") String WifiInfo);

    /**
     * DeviceInfo is a single string, and the reply reuses OptionDeviceResult from the map-based
     * device calls.
     */
    @POST("Relationship/UpgradeDeviceInfo.ashx")
    Observable<OptionDeviceResult> upgradeDeviceInfo(@Query("DeviceInfo") String DeviceInfo);

    @POST("Relationship/LockDeviceBindOwner.ashx")
    Observable<LockDeviceBindMasterResult> lockDeviceBindMaster(@Query("DeviceID") String deviceId);

    @POST("Relationship/CancelReceivePush.ashx")
    Observable<HttpResult> cancelReceivePush(@Query("DeviceID") String devicID);

    /**
     * The vas/ja endpoints wrap replies in the generic VasBaseResult. Retrofit hands the converter
     * the full parameterized type, list element included, so the payload is parsed as the declared
     * type argument.
     */
    @POST("vas/ja/v1/vas/msg/list")
    Observable<VasBaseResult<List<VasCloudAlarmResult>>> loadCloudMsgList(@Query("msgid") String msgID,
                                                                    @Query("read") String read);

    /**
     * removeCloudMsgById sends one msgItem, while clearCloudMsgList sends no parameters.
     */
    @POST("vas/ja/v1/vas/msg/delete")
    Observable<HttpResult> removeCloudMsgById(@Query("msgItem") String msgItem);

    @POST("vas/ja/v1/vas/msg/deleteAll")
    Observable<HttpResult> clearCloudMsgList();

    /**
     * Sent as msgid, the same wire name loadCloudMsgList uses, although the Java parameter is
     * named msgItem.
     */
    @POST("vas/ja/v1/vas/msg/detail")
    Observable<VasBaseResult<VasCloudAlarmResult>> getCloudMsgDetail(@Query("msgid") String msgItem);

    @POST("vas/ja/v1/vas/package/permission")
    Observable<VasBaseResult<VasPermissionResult>> getPermission(@Query("device_id") String device_id,
                                                           @Query("type") String type);

    /**
     * Takes device_id plus a timezone string; getPlaybackList adds a date to the same pair.
     */
    @POST("vas/ja/v1/vas/video/list")
    Observable<VasBaseResult<List<VasPlaybackableResult>>> queryPlaybackableList(@Query("device_id") String device_id,
                                                                           @Query("timezone") String timezone);

    @POST("vas/ja/v1/vas/package/deviceown")
    Observable<VasBaseResult<VasDevicePermissionListResult>> queryAllDeviceVasPermission(@Query("device_id") String device_id);

    /**
     * begin and end are strings whose format the caller chooses, and the String type argument
     * means the payload is read as a single string.
     */
    @POST("vas/ja/v1/vas/video/downloadUrl")
    Observable<VasBaseResult<String>> getPlaybackDownloadUrl(@Query("device_id") String device_id,
                                                       @Query("begin") String begin,
                                                       @Query("end") String end);

    @POST("vas/ja/v1/vas/video/play")
    Observable<VasBaseResult<List<VasPlayBackListResult>>> getPlaybackList(@Query("device_id") String device_id,
                                                                     @Query("date") String date,
                                                                     @Query("timezone") String timezone);

    /**
     * All four values, the timestamp included, are sent as strings in the query.
     */
    @POST("vas/ja/v1/vas/msg/monitor")
    Observable<HttpResult> noteMonitorEvent(@Query("device_id") String device_id,
                                      @Query("notice_type") String notice_type,
                                      @Query("message") String message,
                                      @Query("n_timestamp") String n_timestamp);
}
