package com.p2p.core.api;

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
import com.cydara.entity.UploadPictureResult;
import com.cydara.entity.VasBaseResult;
import com.cydara.entity.VasCloudAlarmResult;
import com.cydara.entity.VasDevicePermissionListResult;
import com.cydara.entity.VasPlayBackListResult;
import com.cydara.entity.VasPlaybackableResult;
import com.cydara.http.HttpMethods;
import com.cydara.request.MasterDeviceSync;
import com.cydara.subscribers.SubscriberListener;
import com.p2p.core.utils.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Facade over HttpMethods. Every method forwards to the shared HttpMethods instance, and results
 * arrive through the listener rather than as return values.
 */
public class HttpApi {

    /**
     * Holder idiom: the class loader creates INSTANCE on the first getInstance() call and does so
     * exactly once, without explicit locking.
     */
    private static class SingletonHolder{
        private final static HttpApi INSTANCE = new HttpApi();
    }

    /**
     * Private so the only instance is the one held by SingletonHolder.
     */
    private HttpApi(){}

    public static final HttpApi getInstance(){
        return HttpApi.SingletonHolder.INSTANCE;
    }

    /**
     * 账号登录
     *
     * @param mailORPhoneNO 邮箱 或者 电话号码
     * @param pwd           密码
     */
    public void login2(String mailORPhoneNO, String pwd, SubscriberListener listener){
        HttpMethods.getInstance().login(mailORPhoneNO, pwd, listener);
    }

    /**
     * 获取账号信息
     */
    public void getAccountInfo2(SubscriberListener listener){
        HttpMethods.getInstance().getAccountInfo(listener);
    }

    /**
     * 修改账号登录密码
     *
     * @param account     电话号码或email
     * @param oldPassword 原登录密码
     * @param newPassword 新登录密码
     */
    public void modifyLoginPassword2(String account, String oldPassword, String newPassword, SubscriberListener listener){
        HttpMethods.getInstance().modifyLoginPassword(account, oldPassword, newPassword, listener);
    }

    /**
     * 编辑账号信息
     *
     * @param user_id         电话号码或email
     * @param account         用户Id
     * @param nick_name       用户昵称
     * @param phone_code      手机验证码
     * @param phone_number    用户手机号码
     * @param email           用户邮箱
     * @param email_vCode     邮箱验证码
     * @param user_image_name 用户头像名称
     */
    public void setAccountInfo2(String user_id, String account, String nick_name, String phone_code, String phone_number,
                                String email, String email_vCode, String user_image_name, SubscriberListener listener){
        HttpMethods.getInstance().setAccountInfo(user_id, account, nick_name, phone_code, phone_number,
                email, email_vCode, user_image_name, listener);
    }

    /**
     * 发送短信
     *
     * @param phone_country_code 国家码
     * @param phone_number       手机号码
     */
    public void getPhoneCode2(String phone_country_code, String phone_number, SubscriberListener listener){
        HttpMethods.getInstance().getPhoneCode(phone_country_code, phone_number, listener);
    }

    /**
     * 获取用户是否存在
     *
     * @param email 用户的邮箱
     */
    public void getAccountExist2(String email, SubscriberListener listener){
        HttpMethods.getInstance().getAccountExist(email, listener);
    }

    /**
     * 校验手机验证码是否有效
     *
     * @param phone_country_code 国家码
     * @param phone_number       手机号码
     * @param vCode              验证码
     */
    public void verifyPhoneCode2(String phone_country_code, String phone_number, String vCode, SubscriberListener listener){
        HttpMethods.getInstance().verifyPhoneCode(phone_country_code, phone_number, vCode, listener);
    }

    /**
     * 用户进行注册
     *
     * @param email              邮箱
     * @param user_pwd           密码
     * @param user_nickname      昵称
     * @param email_vCode        邮箱验证码
     * @param phone_country_code 国家码
     * @param phone_number       手机号码
     * @param channel_id         百度云推送id
     * @param user_image_name    头像唯一标识
     * @param phone_code         手机验证码
     * @param vCode              手机验证码
     */
    public void register2(String email, String user_pwd, String user_nickname, String email_vCode,
                          String phone_country_code, String phone_number, String channel_id, String user_image_name,
                          String phone_code, String vCode, SubscriberListener listener){
        HttpMethods.getInstance().register(email, user_pwd, user_nickname, email_vCode, phone_country_code,
                phone_number, channel_id, user_image_name, phone_code, vCode, listener);
    }

    /**
     * 修改用户邮箱信息
     *
     * @param email 修改邮箱
     */
    public void sendEmail2(String email, SubscriberListener listener){
        HttpMethods.getInstance().sendEmail(email, listener);
    }

    /**
     * 重置密码
     *
     * @param mailORPhoneNO         邮箱或电话
     * @param resetPassword         重置密码
     * @param verificationCode      验证码
     * @param verificationWayFlag   0.代表邮箱，1.代表电话
     */
    public void resetPwd2(String mailORPhoneNO, String resetPassword, String verificationCode, String verificationWayFlag, SubscriberListener listener){
        HttpMethods.getInstance().resetPwd(mailORPhoneNO, resetPassword, verificationCode, verificationWayFlag, listener);
    }

    /**
     * 根据手机号获取用户的邮箱账号
     *
     * @param phone_number       手机号码
     * @param phone_country_code 国家码 如：CN
     */
    public void getAccountByPhoneNO2(String phone_number, String phone_country_code, SubscriberListener listener){
        HttpMethods.getInstance().getAccountByPhoneNO(phone_number, phone_country_code, listener);
    }

    /**
     * 第三方登录
     *
     * @param userID         第三方平台对应的用户唯一标识
     * @param phoneNumber    用户电话号码
     * @param phoneCode      用户电话号码的区域代号(例如+08)
     * @param userName       用户昵称
     * @param mailNumber     用户email
     * @param platformName   第三方平台名称
     * @param userPic        用户自定义头像
     */
    public void thirdLogin(String userID, String phoneNumber, String phoneCode, String userName,
                           String mailNumber, String platformName, String userPic, SubscriberListener listener) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        HttpMethods.getInstance().ThirdLogin(userID, phoneNumber, phoneCode, userName, mailNumber, platformName, userPic, listener);
    }

    /**
     * 重置密码（判断注册验证方式）
     *
     * @param phone_number       手机号码
     * @param phone_country_code 用户电话号码的区域代号(例如+08)
     * @param email              邮箱
     * @param vkey               是否通过手机验证
     * @param flag               0.邮箱，1.短信
     */
    public void getCheckPhoneVKey2(String phone_number, String phone_country_code, String email, String vkey, String flag, SubscriberListener listener){
        HttpMethods.getInstance().getCheckPhoneVKey(phone_number, phone_country_code, email, vkey, flag, listener);
    }

    /**
     * 退出应用
     */
    public void exitApplication(SubscriberListener listener){
        HttpMethods.getInstance().exit_application(listener);
    }

    /**
     * 通过第三方平台登录，平台名称固定为"1"，邮箱为空
     *
     * @param userID        第三方平台对应的用户唯一标识
     * @param phoneNumber   用户电话号码
     * @param phoneCode     用户电话号码的区域代号
     * @param userName      用户昵称
     * @param userPic       用户头像
     */
    public void thirdLoginSimple(String userID, String phoneNumber, String phoneCode, String userName, String userPic, SubscriberListener listener) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // Same request as thirdLogin, with the mail number fixed to an empty string and the
        // platform name fixed to "1".
        HttpMethods.getInstance().ThirdLogin(userID, phoneNumber, phoneCode, userName, "", "1", userPic, listener);
    }


    /**
     * 加载设备
     *
     * @param deviceList_Json 已存在设备列表List JSON格式如:{"device_list":[{"device_id":111,"status":0,"device_version":222,"device_type":3},{"device_id":111,"status":1,"device_version":222,"device_type":3}]}
     */
    public void loadDeviceInfo2(String account, int pageNum, int pageSize, String deviceList_Json, SubscriberListener<LoadDeviceResult> listener){
        HttpMethods.getInstance().loadDeviceInfo(account, pageNum, pageSize, deviceList_Json, listener);
    }

    /**
     * 批量添加设备
     *
     * @param deviceSyncs 设备类集合
     * @param listener    响应内容
     */
    public void addDevices(List<DeviceSync> deviceSyncs, SubscriberListener<OptionDeviceResult> listener){
        // Sends one request per device rather than one batch. The same listener therefore receives
        // a separate callback for each device, in no guaranteed order. An empty list sends nothing
        // and never calls the listener. A null list throws NullPointerException.
        for (DeviceSync deviceSync : deviceSyncs) {
            addDevice2(deviceSync, listener);
        }
    }

    /**
     * 添加设备
     *
     * @param deviceSync 设备类
     * @param listener   响应内容
     */
    public void addDevice2(DeviceSync deviceSync, SubscriberListener<OptionDeviceResult> listener){
        HttpMethods.getInstance().addDevice(deviceSync, listener);
    }

    /**
     * 修改设备
     *
     * @param deviceSync 设备类
     * @param listener   响应内容
     */
    public void modifyDevice2(DeviceSync deviceSync, SubscriberListener<OptionDeviceResult> listener){
        HttpMethods.getInstance().modifyDevice(deviceSync, listener);
    }

    /**
     * 删除设备
     *
     * @param devID 要删除设备的ID
     */
    public void deleteDevice2(String account, String devID, SubscriberListener<OptionDeviceResult> listener){
        HttpMethods.getInstance().deleteDevice(account, devID, listener);
    }

    /**
     * 上传图片(设备或用户图像)
     *
     * @param pictureContent String 图片内容
     */
    public void uploadImage2(String pictureContent, SubscriberListener<UploadPictureResult> listener){
        HttpMethods.getInstance().uploadImage(pictureContent, listener);
    }

    /**
     * 用户反馈意见
     *
     * @param phone_country_code 国家代码
     * @param phone_number       手机号码
     * @param user_account       用户账户
     * @param feedback_content   反馈内容
     * @param email              邮箱
     * @param hasReplied         是否希望得到回复
     */
    public void addFeedback2(String deviceID, String phone_country_code, String phone_number, String user_account,
                             String feedback_content, String email, String hasReplied, SubscriberListener<FeedbackInfoResult> listener){
        HttpMethods.getInstance().addFeedback(deviceID, phone_country_code, phone_number, user_account, feedback_content,
                email, hasReplied, listener);
    }

    /**
     * 上传地理坐标
     *
     * @param geoInfo 类型：JSON
     *                例如：[{"geo_latitude":"0.000000","geo_longitude":"0.000000"}]
     */
    public void uploadLocation2(String geoInfo, SubscriberListener<HttpResult> listener){
        HttpMethods.getInstance().uploadLocation(geoInfo, listener);
    }

    /**
     * 获取设备升级信息
     *
     * @param devIdInfo 格式：设备ID|设备版本|
     *                 例如：111111|17046444509857808|
     */
    public void getDeviceVersionUpdateInfo2(String devIdInfo, SubscriberListener<DeviceVersionUpdateInfoResult> listener){
        // The regex escape is needed because a bare "|" would be read as alternation. split drops
        // trailing empty strings, so "111111|17046444509857808|" yields two segments, not three.
        String[] devigIds = devIdInfo.split("\\|");
        StringBuilder newDevId = new StringBuilder();
        // Every segment except the last is followed by "|". Each segment passes through
        // CommonUtils.encodeSegment before it is appended.
        for (int i = 0; i < devigIds.length; i++) {
            if (i == devigIds.length - 1) {
                newDevId.append(CommonUtils.encodeSegment(devigIds[i]));
            } else {
                newDevId.append(CommonUtils.encodeSegment(devigIds[i]));
                newDevId.append("|");
            }
        }
        HttpMethods.getInstance().getDeviceVersionUpdateInfo(newDevId.toString(), listener);
    }

    /**
     * 设备绑定对应的admin锁定
     *
     * @param devID DeviceId 要锁定的设备ID 启用锁定需要设备在线
     */
    public void lockDeviceBindMaster2(String devID, SubscriberListener<LockDeviceBindMasterResult> listener){
        HttpMethods.getInstance().lockDeviceBindMaster(devID, listener);
    }

    /**
     * 设备绑定管理员
     *
     * @param masterDeviceSync master账号绑定
     * @param activeFlag       激活类型0.正常激活 除第三方设备之外，其他设备为0正常激活
     */
    public void bindMaster(MasterDeviceSync masterDeviceSync, int activeFlag, SubscriberListener<DeviceBindMasterResult> listener){
        // The device ID must be a decimal string within int range. Otherwise Integer.parseInt
        // throws NumberFormatException before any request is sent. The parsed value is widened via
        // CommonUtils.deviceIdToLong and sent as the master ID.
        long masterId = CommonUtils.deviceIdToLong(Integer.parseInt(masterDeviceSync.getDeviceSync().getDeviceID()));
        HttpMethods.getInstance().deviceBindMaster(masterDeviceSync, masterId, activeFlag, listener);
    }

    /**
     * 生成分享码
     *
     * @param guestAcc  访客登录账号
     * @param DeviceId  设备ID
     */
    public void getInviteCode2(String guestAcc, String DeviceId, SubscriberListener<GetInviteCodeResult> listener){
        HttpMethods.getInstance().getInviteCode(guestAcc, DeviceId, listener);
    }

    /**
     * 获取访客列表信息
     *
     * @param DeviceId  设备ID
     */
    public void getGuestList2(String DeviceId,SubscriberListener<GetGuestListResult> listener){
        HttpMethods.getInstance().getGuestList(DeviceId, listener);
    }

    /**
     * 删除访客信息
     *
     * @param guestAcc  访客登录账号
     * @param DeviceId  设备ID
     */
    public void deleteGuestInfo2(String guestAcc, String DeviceId,SubscriberListener<HttpResult> listener){
        HttpMethods.getInstance().deleteGuestInfo(guestAcc, DeviceId, listener);
    }

    /**
     * 解绑
     *
     * @param userAcc  绑定者登录账号
     * @param deviceId  设备ID
     */
    public void deleteMasterInfo2(String userAcc, String deviceId, SubscriberListener<HttpResult> listener){
        HttpMethods.getInstance().deleteMasterInfo(userAcc, deviceId, listener);
    }

    /**
     * 获取分享设备信息
     *
     * @param sharecode  生成的共享码
     */
    public void getSharedDeviceInfo2(String sharecode,SubscriberListener<GetSharedDeviceInfoResult> listener){
        HttpMethods.getInstance().getSharedDeviceInfo(sharecode, listener);
    }

    /**
     * 设备ID查询访客密码
     *
     * @param deviceId  设备ID
     * @param listener
     */
    public void getDevicePwd2(String deviceId,SubscriberListener<GetDevicePwdResult> listener){
        HttpMethods.getInstance().getDevicePwd(deviceId, listener);
    }

    /**
     * APP版本更新检查
     *
     * @param listener
     */
    public void appUpdate2(SubscriberListener<AppUpdateResult> listener){
        HttpMethods.getInstance().appUpdate(listener);
    }

    /**
     * 修改权限
     *
     * @param guestAcc  账号
     * @param deviceId  设备ID
     * @param power     权限
     * @param listener
     */
    public void modifyPermission2(String guestAcc, String deviceId, String power, SubscriberListener<ModifyPermissionResult> listener){
        HttpMethods.getInstance().modifyPermission(guestAcc, deviceId, power, listener);
    }

    /**
     * 国家码列表信息
     *
     * @param listener
     */
    public void getCountryCodeList2(SubscriberListener<GetCountryCodeListResult> listener){
        HttpMethods.getInstance().getCountryCodeList(listener);
    }

    /**
     * 初始化密码
     *
     * @param count
     * @param listener
     */
    public void initPassword2(String count, SubscriberListener<HttpResult> listener){
        HttpMethods.getInstance().initPassword(count, listener);
    }

    //--------------------------------------------------------------------------
    //----增值服务相关接口
    //--------------------------------------------------------------------------
    /**
     * 加载云警报消息列表
     *
     * @param account  用户账号
     * @param deviceId 设备Id
     */
    public void loadCloudMsgList2(String account, String deviceId,SubscriberListener<VasBaseResult<List<VasCloudAlarmResult>>> listener){
        HttpMethods.getInstance().loadCloudMsgList(account, deviceId,listener);
    }

    /**
     * 根据消息Id 删除云警报消息
     *
     * @param msgId 云警报消息Id
     */
    public void removeCloudMsgById2(String msgId,SubscriberListener<HttpResult> listener){
        HttpMethods.getInstance().removeCloudMsgById(msgId,listener);
    }

    /**
     * 清空云警报消息列表
     *
     */
    public void clearCloudMsgList2(SubscriberListener<HttpResult> listener){
        HttpMethods.getInstance().clearCloudMsgList(listener);
    }

    /**
     * 根据消息id 获取云警报消息详情
     *
     * @param msgId 云警报Id
     */
    public void getCloudMsgDetail2(String msgId,SubscriberListener<VasBaseResult<VasCloudAlarmResult>> listener){
        HttpMethods.getInstance().getCloudMsgDetail(msgId,listener);
    }

    /**
     * 查询增值服务列表
     *
     * @param account 账号
     */
    public void queryAllDeviceVasPermission2(String account,SubscriberListener<VasBaseResult<VasDevicePermissionListResult>> listener){
        HttpMethods.getInstance().queryAllDeviceVasPermission(account, listener);
    }

    /**
     * 获取云录像列表
     *
     * @param account 账号
     * @param deviceId 设备ID
     */
    public void getPlaybackList2(String account, String deviceId, String playbackDate, SubscriberListener<VasBaseResult<List<VasPlayBackListResult>>> listener){
        HttpMethods.getInstance().getPlaybackList(account, deviceId, playbackDate, listener);
    }

    /**
     * 查询可以回放的日期列表
     *
     * @param account 用户账号
     * @param deviceId 设备ID
     */
    public void queryPlaybackableList2(String account, String deviceId, SubscriberListener<VasBaseResult<List<VasPlaybackableResult>>> listener){
        HttpMethods.getInstance().queryPlaybackableList(account,deviceId, listener);
    }

    /**
     *获取云录像下载录像地址
     *
     * @param account 账号
     * @param deviceId 设备Id
     * @param recordid 录像唯一ID，从列表里面获得
     */
    public void getPlaybackDownloadUrl2(String account, String deviceId,String recordid,SubscriberListener<VasBaseResult<String>> listener){
        HttpMethods.getInstance().getPlaybackDownloadUrl(account, deviceId, recordid, listener);
    }

    /**
     * Reports the mode currently held by HttpMethods. openDebugMode2 and closeDebugMode2 switch
     * that mode.
     */
    public HttpMode getHttpMode2(){
        return HttpMethods.getInstance().getHttpMode();
    }

    public void closeDebugMode2(){
        HttpMethods.getInstance().closeDebugMode();
    }

    /**
     * Points HttpMethods at the given host for debugging; closeDebugMode2 switches it back.
     */
    public void openDebugMode2(String host){
        HttpMethods.getInstance().openDebugMode(host);
    }

    /**
     * 绑定第三方推送id到服务端
     *
     * @param userId 用户Id
     * @param user_country_code 用户国家码
     * @param push_app_id  推送id
     * @param push_user_id  用户token
     * @param defaultVideoStream   默认视频流
     * @param setsystype    设置系统类型
     */
    public void bindThirdPush2(String userId, String user_country_code, String push_app_id, String push_user_id, String defaultVideoStream, String setsystype, SubscriberListener<HttpResult> listener){
        HttpMethods.getInstance().bindThirdPush(userId, user_country_code, push_app_id, push_user_id, defaultVideoStream, setsystype, listener);
    }

    /**
     * 获取访客信息
     *
     * @param userAcc 用户账户
     * @param DeviceId 访客账号
     */
    public void getVisitorInformation2(String userAcc, String DeviceId, SubscriberListener<GetVisitorInformationResult> listener){
        HttpMethods.getInstance().getVisitorInformation(userAcc, DeviceId, listener);
    }

    /**
     * 修改用户昵称
     *
     * @param nickName 用户昵称
     */
    public void modifyUserNickname2(String nickName, SubscriberListener<HttpResult> listener){
        HttpMethods.getInstance().modifyUserNickname(nickName, listener);
    }

    /**
     * 修改访客账号备注名
     *
     * @param userAcc    用户账户
     * @param guestAcc   访客账户
     * @param remarkName 备注名
     * @param listener
     */
    public void modifyVisitorRemarkName2(String userAcc, String guestAcc, String remarkName, SubscriberListener<HttpResult> listener){
        HttpMethods.getInstance().modifyVisitorRemarkName(userAcc, guestAcc, remarkName, listener);
    }

    /**
     * 取消绑定第三方推送定(注销后)
     *
     * @param userId 用户Id
     * @param listener
     */
    public void cancelReceivePush2(String userId, SubscriberListener<HttpResult> listener){
        HttpMethods.getInstance().cancelReceivePush(userId, listener);
    }

    public void shareByPhoneOrEmail2(String verificationCode, String name, String account, String device_id, String code_type, SubscriberListener<GetInviteCodeResult> listener){
        HttpMethods.getInstance().shareByPhoneOrEmail(verificationCode, name, account, device_id, code_type, listener);
    }

    public void cacheNetwork2(String userAcc, String localDeviceIds, SubscriberListener<HttpResult> listener){
        HttpMethods.getInstance().cacheNetwork(userAcc, localDeviceIds, listener);
    }

    public void sendEmailVercode2(String email, String actionType, SubscriberListener<HttpResult> listener){
        HttpMethods.getInstance().sendEmailVercode(email, actionType, listener);
    }

    public void checkEmailVerCode2(String email, String actionType, String emailVerCode, SubscriberListener<HttpResult> listener){
        HttpMethods.getInstance().checkEmailVerCode(email, actionType, emailVerCode, listener);
    }

}
