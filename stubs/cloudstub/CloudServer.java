/*
 * Stand-in for the app's cloud (accounts, device lists, sharing, cloud alarms and recordings, app
 * update), which can't be reached from here: a small HTTP server on 127.0.0.1 that answers the
 * endpoints the app calls, from what was sent to it before. Everything is kept in memory.
 * Verification codes it issues are not mailed or texted: lastCode() hands them to the caller.
 * It also plays WeChat's web API for the code of a WeChat sign-in (sns/oauth2/access_token,
 * sns/userinfo), for the WeChat users that addWechatUser() made, and keeps the feedback sent to it.
 * A camera shared to an account is told to that user's app through the P2P stand-in.
 * Keys of device passwords follow the app's scheme (AES, keyed with the MD5 of the user id).
 */
package cloudstub;

import com.google.gson.Gson;
import com.p2p.core.P2PEngine;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CloudServer {
    static final String OK = "0";
    static final String SESSION_ERROR = "10902012";
    static final String NO_USER = "10902011";
    static final String WRONG_PASSWORD = "10902003";
    static final String THIRD_NOT_BOUND = "10902002";
    static final String THIRD_BIND_NO_USER = "10902004";
    static final String THIRD_BIND_WRONG_PASSWORD = "10902005";
    static final String PHONE_USED = "10902020";
    static final String EMAIL_USED = "10902021";
    static final String FORMAT_ERROR = "10901022";
    static final String EMAIL_FORMAT_ERROR = "10901023";
    static final String PHONE_CODE_WRONG = "10902009";
    static final String MAIL_CODE_WRONG = "10902029";
    static final String PASSWORD_ALREADY_SET = "10902076";
    static final String ALREADY_BOUND = "10905001";
    static final String LINK_EXPIRED = "10905008";
    static final String OWN_DEVICE = "10905009";
    static final String NO_SUCH_GUEST = "10905017";
    static final String VAS_SESSION_ERROR = "10903007";
    static final String NO_CLOUD_PLAN = "10903001";

    /**
     * An account of the cloud.
     */
    static class User {
        String id;
        String phone = "";
        String email = "";
        String countryCode = "";
        String pwd;
        String nickName = "";
        int sessionId;
        int sessionId2;
        int code1;
        int code2;
        String unionId;
        String thirdType;
        /**
         * The devices the user keeps, by id: the fields of the app's device records.
         */
        final Map<String, Map<String, String>> devices = new LinkedHashMap<String, Map<String, String>>();
        int upgradeFlag = 1;
    }

    /**
     * An owner's camera as the sharing records know it.
     */
    static class Owned {
        String ownerId;
        String guestKey = "";
        String remarkName = "";
        final Map<String, Map<String, String>> guests = new LinkedHashMap<String, Map<String, String>>();
    }

    private static final Random random = new SecureRandom();
    private final Gson gson = new Gson();
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, Owned> owned = new HashMap<String, Owned>();
    private final Map<String, String[]> invites = new HashMap<String, String[]>();
    private final Map<String, List<Map<String, Object>>> alarms = new HashMap<String, List<Map<String, Object>>>();
    private final Map<String, List<Map<String, Object>>> recordings = new HashMap<String, List<Map<String, Object>>>();
    private final Map<String, String> positions = new HashMap<String, String>();
    /**
     * The paid plans of each device ("p_alert", "p_storage", ...): none unless a test gives one.
     */
    private final Map<String, List<String>> plans = new HashMap<String, List<String>>();
    /**
     * Password resets by user id: the key, and whether the phone code proved it.
     */
    private final Map<String, String> resetKeys = new HashMap<String, String>();
    private final Map<String, Boolean> resetProved = new HashMap<String, Boolean>();
    private final Map<String, Map<String, String>> wechatUsers = new HashMap<String, Map<String, String>>();
    private final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
    private Map<String, Object> appUpdate;
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    /**
     * Each server gives out its own range of user ids.
     */
    private int nextUserId = 100000 + random.nextInt(800000) * 10;
    private int nextMsgId = 1;
    private HttpServer server;
    private Map<String, String> lastQuery = new HashMap<String, String>();

    /**
     * Starts listening on 127.0.0.1 (port 0 takes a free one).
     */
    public synchronized void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Not synchronized: stopping waits for a request in hand, which needs the server's lock.
     */
    public void stop() {
        server.stop(0);
    }

    /**
     * The base URL, e.g. http://127.0.0.1:40000/
     */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * The parameters of the last request.
     */
    public synchronized Map<String, String> lastQuery() {
        return lastQuery;
    }

    /**
     * The last verification code issued to this phone number or e-mail address.
     */
    public synchronized String lastCode(String account) {
        return codes.get(account);
    }

    /**
     * Puts a cloud alarm message of a device (a test or the start puts them, as a camera would).
     */
    public synchronized void addAlarm(String deviceId, String name, String subtag, List<String> pictures) {
        Map<String, Object> msg = new LinkedHashMap<String, Object>();
        msg.put("fid", String.valueOf(nextMsgId++));
        msg.put("ftime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        msg.put("fname", name);
        msg.put("fsourceid", deviceId);
        msg.put("furl", pictures.isEmpty() ? "" : pictures.get(0));
        msg.put("fsubtag", subtag);
        msg.put("fpicnum", pictures.size());
        msg.put("fpic", new ArrayList<String>(pictures));
        List<Map<String, Object>> list = alarms.get(deviceId);
        if (list == null) {
            list = new ArrayList<Map<String, Object>>();
            alarms.put(deviceId, list);
        }
        list.add(msg);
    }

    /**
     * Puts a cloud recording of a device: its span in epoch ms and where the video is.
     */
    public synchronized void addRecording(String deviceId, long start, long end, String url) {
        Map<String, Object> rec = new LinkedHashMap<String, Object>();
        rec.put("starttime", start);
        rec.put("endtime", end);
        rec.put("url", url);
        List<Map<String, Object>> list = recordings.get(deviceId);
        if (list == null) {
            list = new ArrayList<Map<String, Object>>();
            recordings.put(deviceId, list);
        }
        list.add(rec);
    }

    /**
     * A test's own call, in place of a payment: the device has this plan ("p_alert" cloud alarms,
     * "p_tel", "p_storage", "p_live") until 2099-12-31.
     */
    public synchronized void givePlan(String deviceId, String plan) {
        if (!plans.containsKey(deviceId)) {
            plans.put(deviceId, new ArrayList<String>());
        }
        plans.get(deviceId).add(plan);
    }

    /**
     * The newest app: its version (four parts packed a byte each), what changed and where the APK
     * is; offered to apps with an older version.
     */
    public synchronized void setAppUpdate(String version, String message, String url) {
        appUpdate = new LinkedHashMap<String, Object>();
        appUpdate.put("UpdateFlag", 1);
        appUpdate.put("VersionNO", version);
        appUpdate.put("VerionMsg", message);
        appUpdate.put("URL", url);
    }

    /**
     * The camera belongs to another account.
     */
    public synchronized void addOwnedElsewhere(String deviceId) {
        Owned device = new Owned();
        device.ownerId = "owner-of-" + deviceId;
        owned.put(deviceId, device);
    }

    /**
     * A WeChat user whose sign-in WeChat answers with this code.
     */
    public synchronized void addWechatUser(String code, String unionId, String nickName) {
        Map<String, String> user = new HashMap<String, String>();
        user.put("unionid", unionId);
        user.put("nickname", nickName);
        user.put("headimgurl", "");
        wechatUsers.put(code, user);
    }

    /**
     * The feedback received, each with the fields that came with it.
     */
    public synchronized List<Map<String, String>> getFeedback() {
        return feedback;
    }

    /**
     * The device positions uploaded as "id|lat|lon".
     */
    public synchronized String getPosition(String deviceId) {
        return positions.get(deviceId);
    }

    /**
     * Keeps a file (a recording, a picture) that the server then serves; gives its URL.
     */
    public synchronized String putFile(String name, byte[] data) {
        files.put(name, data);
        return getUrl() + "files/" + name;
    }

    // ---- the HTTP side ----

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = parseQuery(exchange.getRequestURI().getRawQuery());
        String path = exchange.getRequestURI().getPath().substring(1);
        if (path.startsWith("files/")) {
            byte[] file;
            synchronized (this) {
                file = files.get(path.substring("files/".length()));
            }
            exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
            if (file != null) {
                exchange.getResponseBody().write(file);
            }
            exchange.close();
            return;
        }
        Object answer;
        synchronized (this) {
            lastQuery = q;
            answer = route(path, q);
        }
        byte[] body = gson.toJson(answer).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    private static Map<String, Object> result(String code) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("error_code", code);
        r.put("error", code.equals(OK) ? "" : "error " + code);
        return r;
    }

    private Object route(String path, Map<String, String> q) {
        switch (path) {
            case "Users/PhoneCheckCode.ashx":
                return issueCode(q.get("CountryCode") + q.get("PhoneNO"), q.get("PhoneNO"), byPhone(q.get("PhoneNO")));
            case "Users/SendMail.ashx":
                return issueCode(q.get("Email"), q.get("Email"), byEmail(q.get("Email")));
            case "Users/PhoneVerifyCodeCheck.ashx":
                return result(checkCode(q.get("CountryCode") + q.get("PhoneNO"), q.get("VerifyCode")) ? OK : PHONE_CODE_WRONG);
            case "Account/IsAccountExisted.ashx":
                return result(byAccount(q.get("Account")) != null ? OK : NO_USER);
            case "Users/RegisterCheck.ashx":
                return register(q);
            case "Users/LoginCheck.ashx":
                return login(q);
            case "Users/ThirdLogin.ashx":
                return thirdLogin(q);
            case "Users/Logout.ashx":
                return logout(q);
            case "Password/GetAccountByPhoneNO.ashx":
            case "Password/GetAccountByEmail.ashx":
            case "Password/CheckPhoneVKey.ashx":
            case "Password/ResetPWD.ashx":
                return resetPassword(path, q);
            case "feedback/add":
                feedback.add(q);
                return result(OK);
            // In this stub the access_token endpoint checks only the code. It ignores appid,
            // secret and grant_type and hands the code itself back as the access token. It also
            // gives the unionid as the openid, and it leaves out expires_in, refresh_token and
            // scope. Any code made by addWechatUser can be used again and again. WeChat is
            // different: it checks the app's credentials, accepts each code only once, issues a
            // separate token, and gives an openid per app that differs from the unionid.
            case "sns/oauth2/access_token": {
                Map<String, String> user = wechatUsers.get(q.get("code"));
                if (user == null) {
                    // An unknown code leads handle() to send a 404 with the body "null", unlike
                    // WeChat, which answers with a JSON body carrying errcode and errmsg.
                    return null;
                }
                Map<String, Object> r = new LinkedHashMap<String, Object>();
                r.put("access_token", q.get("code"));
                r.put("openid", user.get("unionid"));
                r.put("unionid", user.get("unionid"));
                return r;
            }
            // In this stub, userinfo looks the user up by access_token alone and ignores openid
            // and lang. It returns only unionid, nickname and headimgurl, and headimgurl is always
            // empty because addWechatUser stores it that way. WeChat also sends openid, sex,
            // province, city, country and privilege. An unknown token gives a 404 with the body
            // "null" here, where WeChat answers with a JSON errcode and errmsg.
            case "sns/userinfo":
                return wechatUsers.get(q.get("access_token"));
            default:
                break;
        }
        if (path.startsWith("vas/")) {
            return vas(path, q);
        }
        if (path.equals("api/app/checkupgrade.ashx")) {
            Map<String, Object> r = result(OK);
            // Versions are four parts packed a byte each; only a newer one than the app's is offered.
            if (appUpdate != null && Long.parseLong((String) appUpdate.get("VersionNO")) > Long.parseLong(q.get("AppVersion"))) {
                r.putAll(appUpdate);
            } else {
                r.put("UpdateFlag", 0);
            }
            return r;
        }
        if (path.equals("api/deviceinfo/position.ashx")) {
            for (String entry : q.get("PositionInfo").split(",")) {
                positions.put(entry.split("\\|")[0], entry);
            }
            return result(OK);
        }
        User user = session(q);
        if (user == null) {
            return result(SESSION_ERROR);
        }
        switch (path) {
            case "Users/InitPassword.ashx":
                if (user.pwd != null) {
                    return result(PASSWORD_ALREADY_SET);
                }
                user.pwd = q.get("Password");
                return result(OK);
            case "Relationship/LoadDeviceInfo.ashx":
                return loadDevices(user, q);
            case "Relationship/AddDevice.ashx":
            case "Relationship/ModifyDevice.ashx":
                return putDevice(user, q);
            case "Relationship/DeleteDevice.ashx":
                return deleteDevice(user, q);
            case "Relationship/LockDeviceBindOwner.ashx":
                return lockOwner(user, q.get("DeviceID"));
            case "Relationship/BindOwner.ashx":
                return bindOwner(user, q);
            case "Relationship/cacheNetwork.ashx":
            case "Relationship/CancelReceivePush.ashx":
                return result(OK);
            case "Relationship/GetShareLink.ashx":
                return shareLink(user, q);
            case "Relationship/GetSharedDevInfo.ashx":
                return sharedDevice(user, q.get("InviteCode"));
            case "Relationship/GetGuestList.ashx":
                return guestList(user, q.get("DeviceID"));
            case "Relationship/GetGuestInfo.ashx":
                return guestInfo(user, q);
            case "Relationship/DeleteGuestInfo.ashx":
                return guestChange(user, q, null, null);
            case "Relationship/ModifyPermission.ashx":
                return guestChange(user, q, "Permission", q.get("Permission"));
            case "Relationship/ModifyGuestRemarkname.ashx":
                return guestChange(user, q, "Name", q.get("RemarkName"));
            default:
                return null;
        }
    }

    // ---- accounts ----

    private User byPhone(String phone) {
        for (User u : users.values()) {
            if (phone != null && !phone.isEmpty() && phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    private User byEmail(String email) {
        for (User u : users.values()) {
            if (email != null && !email.isEmpty() && email.equalsIgnoreCase(u.email)) {
                return u;
            }
        }
        return null;
    }

    /**
     * An account by its phone number, e-mail or id.
     */
    private User byAccount(String account) {
        if (account != null && account.matches("\\+\\d+-\\d+")) {
            account = account.substring(account.indexOf('-') + 1);
        }
        User user = byPhone(account) != null ? byPhone(account) : byEmail(account);
        if (user == null && account != null) {
            user = users.get(account);
            if (user == null && account.matches("-?\\d+")) {
                user = users.get(String.valueOf(Long.parseLong(account) & 0x7fffffffL));
            }
        }
        return user;
    }

    private Map<String, Object> issueCode(String key, String account, User existing) {
        if (account == null || account.isEmpty()) {
            return result(FORMAT_ERROR);
        }
        if (existing != null) {
            return result(account.contains("@") ? EMAIL_USED : PHONE_USED);
        }
        codes.put(key, String.format("%06d", random.nextInt(1000000)));
        codes.put(account, codes.get(key));
        return result(OK);
    }

    private boolean checkCode(String key, String code) {
        return code != null && code.equals(codes.get(key));
    }

    private Map<String, Object> register(Map<String, String> q) {
        String email = q.get("Email");
        String phone = q.get("PhoneNO");
        User user = new User();
        if ("1".equals(q.get("IsValidMail"))) {
            if (email == null || !email.contains("@")) {
                return result(EMAIL_FORMAT_ERROR);
            }
            if (byEmail(email) != null) {
                return result(EMAIL_USED);
            }
            if (!checkCode(email, q.get("MailCode"))) {
                return result(MAIL_CODE_WRONG);
            }
            user.email = email;
        } else {
            if (phone == null || phone.isEmpty()) {
                return result(FORMAT_ERROR);
            }
            if (byPhone(phone) != null) {
                return result(PHONE_USED);
            }
            if (!checkCode(q.get("CountryCode") + phone, q.get("VerifyCode"))) {
                return result(PHONE_CODE_WRONG);
            }
            user.phone = phone;
            user.countryCode = q.get("CountryCode");
        }
        if (q.get("Pwd") == null || !q.get("Pwd").equals(q.get("RePwd"))) {
            return result(FORMAT_ERROR);
        }
        user.pwd = q.get("Pwd");
        addUser(user);
        codes.remove(email);
        codes.remove(phone);
        return result(OK);
    }

    private void addUser(User user) {
        user.id = String.valueOf(nextUserId++);
        users.put(user.id, user);
    }

    /**
     * A new session: the ids and the two P2P codes as signed 32-bit numbers.
     */
    private Map<String, Object> session(User user, String code) {
        user.sessionId = random.nextInt();
        user.sessionId2 = random.nextInt();
        user.code1 = random.nextInt();
        user.code2 = random.nextInt();
        Map<String, Object> r = result(code);
        r.put("UserID", user.id);
        r.put("SessionID", String.valueOf(user.sessionId));
        r.put("SessionID2", String.valueOf(user.sessionId2));
        r.put("P2PVerifyCode1", String.valueOf(user.code1));
        r.put("P2PVerifyCode2", String.valueOf(user.code2));
        r.put("PhoneNO", user.phone);
        r.put("Email", user.email);
        r.put("CountryCode", user.countryCode);
        r.put("NickName", user.nickName);
        r.put("AutoAllotID", user.id);
        r.put("Reserve", user.pwd == null ? 1 : 0);
        return r;
    }

    private Map<String, Object> login(Map<String, String> q) {
        User user = byAccount(q.get("User"));
        if (user == null) {
            return result(NO_USER);
        }
        if (user.pwd == null || !user.pwd.equals(q.get("Pwd"))) {
            return result(WRONG_PASSWORD);
        }
        return session(user, OK);
    }

    /**
     * Resetting a password: by phone, the account's id and a key come with a texted code; the code
     * proves the key, and the key then sets the password. By e-mail the mailed code is the key.
     */
    private Map<String, Object> resetPassword(String path, Map<String, String> q) {
        switch (path) {
            case "Password/GetAccountByPhoneNO.ashx": {
                User user = byPhone(q.get("PhoneNO"));
                if (user == null) {
                    return result(NO_USER);
                }
                codes.put(q.get("CountryCode") + q.get("PhoneNO"), String.format("%06d", random.nextInt(1000000)));
                codes.put(q.get("PhoneNO"), codes.get(q.get("CountryCode") + q.get("PhoneNO")));
                resetKeys.put(user.id, Long.toHexString(random.nextLong()));
                resetProved.put(user.id, false);
                Map<String, Object> r = result(OK);
                r.put("ID", user.id);
                r.put("VKey", resetKeys.get(user.id));
                return r;
            }
            case "Password/GetAccountByEmail.ashx":
                if (byEmail(q.get("Email")) == null) {
                    return result(NO_USER);
                }
                codes.put(q.get("Email"), String.format("%06d", random.nextInt(1000000)));
                return result(OK);
            case "Password/CheckPhoneVKey.ashx": {
                User user = byPhone(q.get("PhoneNO"));
                if (user == null || !user.id.equals(q.get("ID")) || !String.valueOf(q.get("VKey")).equals(resetKeys.get(user.id))
                        || !checkCode(q.get("CountryCode") + q.get("PhoneNO"), q.get("PhoneVerifyCode"))) {
                    return result(MAIL_CODE_WRONG);
                }
                resetProved.put(user.id, true);
                return result(OK);
            }
            default: {
                String id = q.get("ID");
                User user;
                if (id != null && id.contains("@")) {
                    user = checkCode(id, q.get("VKey")) ? byEmail(id) : null;
                } else {
                    user = Boolean.TRUE.equals(resetProved.get(id)) && String.valueOf(q.get("VKey")).equals(resetKeys.get(id))
                            ? users.get(id) : null;
                }
                if (user == null) {
                    return result(MAIL_CODE_WRONG);
                }
                if (q.get("NewPwd") == null || !q.get("NewPwd").equals(q.get("ReNewPwd"))) {
                    return result(FORMAT_ERROR);
                }
                user.pwd = q.get("NewPwd");
                codes.remove(id);
                resetKeys.remove(id);
                return result(OK);
            }
        }
    }

    /**
     * Option 1 (or none) signs in with a third-party id (unknown ids: no such user), 2 binds it to an
     * account given with its password, 3 makes a new account for it.
     */
    private Map<String, Object> thirdLogin(Map<String, String> q) {
        String unionId = q.get("UnionID");
        String option = q.get("Option");
        User user = null;
        for (User u : users.values()) {
            if (unionId != null && unionId.equals(u.unionId)) {
                user = u;
            }
        }
        if (option == null || option.isEmpty() || "1".equals(option)) {
            return user == null ? result(THIRD_NOT_BOUND) : session(user, OK);
        }
        if ("2".equals(option)) {
            User account = byAccount(q.get("User"));
            if (account == null) {
                return result(THIRD_BIND_NO_USER);
            }
            if (account.pwd == null || !account.pwd.equals(q.get("UserPwd"))) {
                return result(THIRD_BIND_WRONG_PASSWORD);
            }
            account.unionId = unionId;
            account.thirdType = q.get("PlatformType");
            return session(account, OK);
        }
        if (user == null) {
            user = new User();
            user.unionId = unionId;
            user.thirdType = q.get("PlatformType");
            user.nickName = q.get("NickName") == null ? "" : q.get("NickName");
            addUser(user);
        }
        return session(user, OK);
    }

    private User session(Map<String, String> q) {
        User user = users.get(q.get("UserID"));
        if (user == null || !String.valueOf(user.sessionId).equals(q.get("SessionID"))) {
            return null;
        }
        return user;
    }

    private Map<String, Object> logout(Map<String, String> q) {
        User user = session(q);
        if (user != null) {
            user.sessionId = random.nextInt();
        }
        return result(OK);
    }

    // ---- device lists ----

    private static final String[] DEVICE_FIELDS = {"ModifyTime", "DeviceInfoVersion", "GroupID", "DeviceID",
            "Permission", "SecretKey", "RemarkName"};

    private Map<String, Object> putDevice(User user, Map<String, String> q) {
        Map<String, String> device = new LinkedHashMap<String, String>();
        for (String field : DEVICE_FIELDS) {
            device.put(field, q.get(field) == null ? "" : q.get(field));
        }
        device.put("DropFlag", "1");
        user.devices.put(device.get("DeviceID"), device);
        return changed(user);
    }

    private Map<String, Object> deleteDevice(User user, Map<String, String> q) {
        Map<String, String> device = user.devices.get(q.get("DeviceID"));
        if (device != null) {
            device.put("DropFlag", "0");
            device.put("ModifyTime", q.get("ModifyTime"));
        }
        return changed(user);
    }

    private Map<String, Object> changed(User user) {
        user.upgradeFlag++;
        Map<String, Object> r = result(OK);
        r.put("LastUpgradeFlag", String.valueOf(user.upgradeFlag));
        return r;
    }

    /**
     * The devices after PreDeviceID, at most RequestCount of them, each
     * "ModifyTime|Version|Group|ID|Permission|Key|Name|DropFlag".
     */
    private Map<String, Object> loadDevices(User user, Map<String, String> q) {
        List<String> ids = new ArrayList<String>(user.devices.keySet());
        int from = ids.indexOf(q.get("PreDeviceID")) + 1;
        int count = Integer.parseInt(q.get("RequestCount"));
        List<String> entries = new ArrayList<String>();
        for (int i = from; i < ids.size() && entries.size() < count; i++) {
            Map<String, String> d = user.devices.get(ids.get(i));
            StringBuilder sb = new StringBuilder();
            for (String field : DEVICE_FIELDS) {
                String value = d.get(field);
                sb.append(field.equals("RemarkName") ? encode(value) : value).append('|');
            }
            entries.add(sb.append(d.get("DropFlag")).toString());
        }
        Map<String, Object> r = result(OK);
        r.put("LastUpgradeFlag", String.valueOf(user.upgradeFlag));
        r.put("AllDeviceCount", String.valueOf(ids.size()));
        r.put("ResponeCount", String.valueOf(entries.size()));
        r.put("SurplusCount", ids.size() - from - entries.size());
        r.put("DeviceInfo", join(entries, ","));
        r.put("UpgCheckList", "");
        return r;
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (IOException e) {
            return text;
        }
    }

    private static String join(List<String> parts, String separator) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(sb.length() == 0 ? "" : separator).append(part);
        }
        return sb.toString();
    }

    // ---- owners and visitors ----

    private Map<String, Object> lockOwner(User user, String deviceId) {
        Owned device = owned.get(deviceId);
        if (device != null && !device.ownerId.equals(user.id)) {
            return result(ALREADY_BOUND);
        }
        Map<String, Object> r = result(OK);
        r.put("GuestKey", device == null ? "" : device.guestKey);
        return r;
    }

    private Map<String, Object> bindOwner(User user, Map<String, String> q) {
        String deviceId = q.get("DeviceID");
        Owned device = owned.get(deviceId);
        if (device != null && !device.ownerId.equals(user.id)) {
            return result(ALREADY_BOUND);
        }
        if (device == null) {
            device = new Owned();
            device.ownerId = user.id;
            owned.put(deviceId, device);
        }
        device.guestKey = q.get("GuestKey");
        device.remarkName = q.get("RemarkName");
        putDevice(user, q);
        Map<String, Object> r = changed(user);
        r.put("IsPackage", 0);
        return r;
    }

    private Owned ownedBy(User user, String deviceId) {
        Owned device = owned.get(deviceId);
        return device != null && device.ownerId.equals(user.id) ? device : null;
    }

    /**
     * An invite link for a device of the owner (optionally meant for one visitor).
     */
    private Map<String, Object> shareLink(User user, Map<String, String> q) {
        String deviceId = q.get("DeviceID");
        Owned device = ownedBy(user, deviceId);
        if (device == null) {
            return result(ALREADY_BOUND);
        }
        String code = Long.toHexString(random.nextLong() & Long.MAX_VALUE).toUpperCase();
        invites.put(code, new String[]{deviceId, q.get("Permission"), q.get("GuestID"),
                String.valueOf(System.currentTimeMillis() + 24 * 3600 * 1000L)});
        String sharer = user.nickName.isEmpty() ? user.id : user.nickName;
        if (q.get("GuestID") != null && !q.get("GuestID").isEmpty()) {
            // Shared to an account: the P2P server tells that user's app.
            P2PEngine.shareNotice(q.get("GuestID"), sharer, q.get("AppendMsg"), code);
        }
        Map<String, Object> r = result(OK);
        r.put("ShareLink", getUrl() + "share?ShareID=" + user.id + "&SharerName=" + encode(sharer)
                + "&DeviceID=" + deviceId + "&InviteCode=" + code);
        return r;
    }

    private Map<String, Object> sharedDevice(User guest, String inviteCode) {
        String[] invite = invites.get(inviteCode);
        if (invite == null || Long.parseLong(invite[3]) < System.currentTimeMillis()) {
            return result(LINK_EXPIRED);
        }
        Owned device = owned.get(invite[0]);
        if (device.ownerId.equals(guest.id)) {
            return result(OWN_DEVICE);
        }
        if (invite[2] != null && !invite[2].equals(guest.id)) {
            return result(LINK_EXPIRED);
        }
        String guestPassword = Keys.decrypt(device.ownerId, device.guestKey);
        Map<String, String> g = device.guests.get(guest.id);
        if (g == null) {
            g = new LinkedHashMap<String, String>();
            g.put("GuestID", guest.id);
            g.put("Name", "");
            g.put("NickName", guest.nickName);
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            g.put("CreateTime", utc.format(new Date()));
            g.put("Permission", invite[1]);
            g.put("SupportPermission", "511");
            g.put("Status", "1");
            device.guests.put(guest.id, g);
        }
        Map<String, Object> r = result(OK);
        r.put("GuestKey", Keys.encrypt(guest.id, guestPassword));
        r.put("DeviceID", invite[0]);
        r.put("Permission", g.get("Permission"));
        // The camera's name as its owner keeps it now.
        User owner = users.get(device.ownerId);
        Map<String, String> record = owner == null ? null : owner.devices.get(invite[0]);
        r.put("DeviceRemarkName", record == null ? device.remarkName : record.get("RemarkName"));
        return r;
    }

    private Map<String, Object> guestList(User user, String deviceId) {
        Owned device = ownedBy(user, deviceId);
        if (device == null) {
            return result(ALREADY_BOUND);
        }
        Map<String, Object> r = result(OK);
        r.put("GuestCount", String.valueOf(device.guests.size()));
        r.put("GuestMax", "10");
        r.put("CanShareCount", 10 - device.guests.size());
        r.put("GuestList", new ArrayList<Map<String, String>>(device.guests.values()));
        return r;
    }

    private Map<String, Object> guestInfo(User user, Map<String, String> q) {
        if (ownedBy(user, q.get("DeviceID")) == null) {
            return result(ALREADY_BOUND);
        }
        User guest = byAccount(q.get("GuestAccount"));
        if (guest == null) {
            return result(NO_USER);
        }
        if (guest == user) {
            return result(OWN_DEVICE);
        }
        Map<String, Object> r = result(OK);
        r.put("UserID", guest.id);
        r.put("RemarkName", guest.nickName);
        return r;
    }

    /**
     * Sets a field of a visitor's record, or (field null) takes the visitor away.
     */
    private Map<String, Object> guestChange(User user, Map<String, String> q, String field, String value) {
        Owned device = ownedBy(user, q.get("DeviceID"));
        if (device == null) {
            return result(ALREADY_BOUND);
        }
        Map<String, String> guest = device.guests.get(q.get("GuestID"));
        if (guest == null) {
            return result(NO_SUCH_GUEST);
        }
        if (field == null) {
            device.guests.remove(q.get("GuestID"));
        } else {
            guest.put(field, value);
        }
        return result(OK);
    }

    // ---- value-added services ----

    /**
     * The user of a VAS token: the hex of user id, session id and the two P2P codes.
     */
    private User vasUser(String token) {
        for (User u : users.values()) {
            String expected = String.format("%08x%08x%08x%08x", Integer.parseInt(u.id), u.sessionId, u.code1, u.code2);
            if (expected.equals(token)) {
                return u;
            }
        }
        return null;
    }

    private List<String> visibleDevices(User user) {
        List<String> ids = new ArrayList<String>();
        for (Map.Entry<String, Map<String, String>> d : user.devices.entrySet()) {
            if ("1".equals(d.getValue().get("DropFlag"))) {
                ids.add(d.getKey());
            }
        }
        return ids;
    }

    private Map<String, Object> data(Object data) {
        Map<String, Object> r = result(OK);
        r.put("data", data);
        return r;
    }

    private Object vas(String path, Map<String, String> q) {
        User user = vasUser(q.get("Token"));
        if (user == null) {
            return result(VAS_SESSION_ERROR);
        }
        List<String> devices = visibleDevices(user);
        switch (path) {
            case "vas/ja/v1/vas/msg/list": {
                List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
                for (String id : devices) {
                    // Cloud alarms are a paid service: only cameras with the alarm plan have them.
                    if (alarms.containsKey(id) && hasPlan(id, "p_alert")) {
                        all.addAll(alarms.get(id));
                    }
                }
                // All the user's alarms, newest (highest id) first.
                Collections.sort(all, (a, b) -> Long.compare(Long.parseLong((String) b.get("fid")),
                        Long.parseLong((String) a.get("fid"))));
                List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
                long after = Long.parseLong(q.get("msgid"));
                for (Map<String, Object> m : all) {
                    // A page holds three messages; the app reads a shorter page as the end.
                    if ((after == 0 || Long.parseLong((String) m.get("fid")) < after) && page.size() < 3) {
                        page.add(m);
                    }
                }
                return data(page);
            }
            case "vas/ja/v1/vas/msg/detail":
                for (String id : devices) {
                    for (Map<String, Object> m : alarms.containsKey(id) ? alarms.get(id)
                            : Collections.<Map<String, Object>>emptyList()) {
                        if (m.get("fid").equals(q.get("msgid"))) {
                            return data(m);
                        }
                    }
                }
                return result("10903404");
            case "vas/ja/v1/vas/msg/delete":
                for (String id : devices) {
                    if (alarms.containsKey(id)) {
                        for (Map<String, Object> m : new ArrayList<Map<String, Object>>(alarms.get(id))) {
                            if (m.get("fid").equals(q.get("msgItem"))) {
                                alarms.get(id).remove(m);
                            }
                        }
                    }
                }
                return result(OK);
            case "vas/ja/v1/vas/msg/deleteAll":
                for (String id : devices) {
                    alarms.remove(id);
                }
                return result(OK);
            case "vas/ja/v1/vas/package/deviceown": {
                List<Map<String, String>> packages = new ArrayList<Map<String, String>>();
                for (String id : q.get("device_id").split(",")) {
                    if (devices.contains(id)) {
                        Map<String, String> p = new LinkedHashMap<String, String>();
                        p.put("device_id", id);
                        for (String plan : new String[]{"p_alert", "p_tel", "p_storage", "p_live"}) {
                            p.put(plan, hasPlan(id, plan) ? "2099-12-31" : "");
                        }
                        packages.add(p);
                    }
                }
                Map<String, Object> d = new LinkedHashMap<String, Object>();
                d.put("fcouponid", "0");
                d.put("devices_packages", packages);
                return data(d);
            }
            case "vas/ja/v1/vas/video/list":
                return recordedDays(devices, q.get("device_id"));
            case "vas/ja/v1/vas/video/play":
                return recordingsOfDay(devices, q.get("device_id"), q.get("date"));
            case "vas/ja/v1/vas/video/downloadUrl":
                return downloadUrl(devices, q);
            default:
                return null;
        }
    }

    /**
     * Whether a test's givePlan gave the device this paid plan ("p_alert", "p_storage", ...).
     */
    private boolean hasPlan(String deviceId, String plan) {
        return plans.containsKey(deviceId) && plans.get(deviceId).contains(plan);
    }

    private static long dayStart(long millis) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private Object recordedDays(List<String> devices, String deviceId) {
        if (!devices.contains(deviceId) || !recordings.containsKey(deviceId) || !hasPlan(deviceId, "p_storage")) {
            return result(NO_CLOUD_PLAN);
        }
        List<Long> days = new ArrayList<Long>();
        for (Map<String, Object> r : recordings.get(deviceId)) {
            long day = dayStart((Long) r.get("starttime"));
            if (!days.contains(day)) {
                days.add(day);
            }
        }
        Collections.sort(days);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Long day : days) {
            Map<String, Object> d = new LinkedHashMap<String, Object>();
            d.put("playable", true);
            d.put("dateTime", day);
            list.add(d);
        }
        return data(list);
    }

    private Object recordingsOfDay(List<String> devices, String deviceId, String date) {
        if (!devices.contains(deviceId) || !recordings.containsKey(deviceId) || !hasPlan(deviceId, "p_storage")) {
            return result(NO_CLOUD_PLAN);
        }
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> r : recordings.get(deviceId)) {
            if (date == null || Long.parseLong(date) == dayStart((Long) r.get("starttime"))) {
                list.add(r);
            }
        }
        return data(list);
    }

    private Object downloadUrl(List<String> devices, Map<String, String> q) {
        String deviceId = q.get("device_id");
        if (!devices.contains(deviceId) || !recordings.containsKey(deviceId) || !hasPlan(deviceId, "p_storage")) {
            return result(NO_CLOUD_PLAN);
        }
        // The range comes in whole seconds.
        long begin = Long.parseLong(q.get("begin")) * 1000;
        long end = Long.parseLong(q.get("end")) * 1000;
        for (Map<String, Object> r : recordings.get(deviceId)) {
            // A range that reaches into a recording gets that recording's part.
            if (begin < (Long) r.get("endtime") && end > (Long) r.get("starttime")) {
                return data(r.get("url") + "?begin=" + begin + "&end=" + end);
            }
        }
        return result("-1");
    }

    /**
     * The app's key scheme for device passwords kept on the cloud.
     */
    static class Keys {
        private static SecretKeySpec key(String userId) throws Exception {
            return new SecretKeySpec(MessageDigest.getInstance("MD5").digest(userId.getBytes()), "AES");
        }

        static String encrypt(String userId, String plain) {
            try {
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, key(userId));
                StringBuilder sb = new StringBuilder();
                for (byte b : cipher.doFinal(plain.getBytes("UTF-8"))) {
                    sb.append(String.format("%02X", b & 0xff));
                }
                return sb.toString();
            } catch (Exception e) {
                return "";
            }
        }

        static String decrypt(String userId, String hex) {
            try {
                byte[] data = new byte[hex.length() / 2];
                for (int i = 0; i < data.length; i++) {
                    data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
                }
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, key(userId));
                return new String(cipher.doFinal(data), "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }
}
