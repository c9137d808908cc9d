/*
 * Stand-in for the native P2P engine and the cameras behind it (a device, which can't be had
 * here). It simulates cameras: each command P2PCore sends is answered through the same callbacks a
 * real camera's answer reaches (the ACK_* result first, then the vRet* value), from state kept per
 * camera id, so that a value set is the value read back. A wrong camera password is refused with
 * 9999, an unknown camera times out with 9998. Answers are posted to the main thread.
 * A playback call plays a record file of the camera's SD card: it reports the file's state and
 * position, and takes the player's pause, seek, file and fast-forward (four seconds a second)
 * controls.
 * A new camera (addNewCamera) is on no network until it hears a Wi-Fi's settings (hearWifi, from
 * the sound-wave and smart-link stand-ins) or gets them on its hotspot (UDP 8899 on 127.0.0.1, in
 * the app's LAN frames, or setApStaWifiInfo on its hotspot); then it joins, takes a LAN address
 * of its own (127.0.0.2 on; found by its last part too) and announces itself from it on UDP 9988
 * each second for a minute, or till the app has set it up (its visitor password, the setup's last
 * step).
 * What a camera has (lamp, presets, white light, focus-zoom lens, sensors) a test gives it; it
 * answers the queries for these from what it has. The P2P server's share notices wait for their
 * user's app to connect.
 */
package com.p2p.core;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.p2p.core.callback.SettingCallback;
import com.p2p.core.listener.P2PCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class P2PEngine {
    public static final int ACK_OK = 9997;
    public static final int ACK_NET_ERROR = 9998;
    public static final int ACK_PWD_ERROR = 9999;
    private static final long DELAY = 50;

    /**
     * One simulated camera and the settings it keeps.
     */
    public static class Camera {
        public final String id;
        public String password;
        public int type = 7;
        public int subType;
        public boolean online = true;
        public String version = "13.1.2.3";
        int defence;
        int whiteLight;
        public boolean whiteLightSupport;
        byte[] whiteLightSchedule;
        /**
         * The lamp: 1 off, 0 on, -1 none.
         */
        public int lamp = -1;
        /**
         * The focus-zoom lens's position (0 to 10), -1 without one.
         */
        public int focusZoom = -1;
        public boolean presetSupport;
        /**
         * Pan and tilt, a step for each turn command.
         */
        public int pan;
        public int tilt;
        public boolean talking;
        /**
         * The linked sensors, a 24-byte record each.
         */
        public final List<byte[]> sensors = new ArrayList<byte[]>();
        /**
         * Those of the sensors (lamps, sockets) that are switched on.
         */
        public final List<byte[]> sensorsOn = new ArrayList<byte[]>();
        int rtspType = 3;
        String rtspPassword;
        boolean sdCard = true;
        String alarmEmail = "";
        String smtpServer = "";
        int smtpPort = 25;
        String emailPwd = "";
        long clockOffset;
        int timeZone = 24;
        final List<String> recordFiles = new ArrayList<String>();
        String visitorPassword;
        final int[] garage = {0, 0, 0, 30};
        boolean passwordSet;
        int presets;
        public String ip;
        public String ssid;
        String wifiPassword;
        DatagramSocket hotspot;

        Camera(String id, String password) {
            this.id = id;
            this.password = password;
            this.passwordSet = password != null;
        }
    }

    private static final Map<String, Camera> cameras = new LinkedHashMap<String, Camera>();
    private static P2PCallback p2p;
    private static SettingCallback setting;
    private static Handler handler;
    private static Camera calling;
    private static boolean streaming;
    private static boolean recording;
    /**
     * The SD-card file a playback call plays, and its length in seconds.
     */
    private static String playing;
    private static int playingSeconds;
    private static int position;
    private static boolean paused;
    private static boolean fast;
    private static int lanHosts;
    /**
     * The connected app's user, and the P2P server's notices that wait for their user.
     */
    private static String user;
    private static String hosts = "";
    private static final Map<String, List<String>> notices = new LinkedHashMap<String, List<String>>();
    private static long noticeId;
    /**
     * The file a recording of the call writes, a frame each second.
     */
    private static File recordFile;
    private static final Runnable recorder = new Runnable() {
        @Override
        public void run() {
            synchronized (P2PEngine.class) {
                if (recording && MediaPlayer.writeFrame(recordFile, true)) {
                    handler.postDelayed(this, 1000);
                }
            }
        }
    };
    /**
     * While a file plays, the camera tells its position each second.
     */
    private static final Runnable tick = new Runnable() {
        @Override
        public void run() {
            synchronized (P2PEngine.class) {
                if (playing == null || calling == null) {
                    return;
                }
                if (!paused) {
                    position = Math.min(playingSeconds, position + (fast ? 4 : 1));
                }
                p2p.vRetPlayBackPos(playingSeconds, position);
                handler.postDelayed(this, 1000);
            }
        }
    };

    static synchronized void init(P2PCallback p2pCallback, SettingCallback settingCallback) {
        p2p = p2pCallback;
        setting = settingCallback;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Puts a camera on the simulated network, with its password as the app sends it.
     */
    public static synchronized Camera addCamera(String id, String password) {
        Camera camera = new Camera(id, password);
        cameras.put(id, camera);
        return camera;
    }

    /**
     * Puts a recording on the camera's SD card: name in the camera's form
     * "disc1/YYYY-MM-DD_HH:MM:SS_M.av(NS)" with the start time and its length in seconds.
     */
    public static synchronized void addRecordFile(String id, Date start, int seconds) {
        String name = "disc1/" + new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.US).format(start)
                + "_M.av(" + seconds + "S)";
        cameras.get(id).recordFiles.add(name);
    }

    /**
     * The P2P server's notice to the app (type 4101, a system message in JSON).
     */
    public static void systemMessage(final long msgId, String json) {
        final byte[] data = json.getBytes(StandardCharsets.UTF_8);
        post(new Runnable() {
            @Override
            public void run() {
                setting.vRetSystemMsgNotify(msgId, 4101, data, data.length);
            }
        });
    }

    /**
     * The camera raises an alarm of that type (as its motion detection or a sensor would).
     */
    public static void alarm(final String id, final int alarmType) {
        final Camera camera = find(id);
        post(new Runnable() {
            @Override
            public void run() {
                p2p.vAllarmingWitghTime(id, alarmType, 1, 0, 0, 0, "", "", "", "", camera.type);
            }
        });
    }

        public static synchronized void clear() {
        for (Camera camera : cameras.values()) {
            if (camera.hotspot != null) {
                camera.hotspot.close();
            }
            camera.online = false;
        }
        cameras.clear();
        notices.clear();
        calling = null;
        playing = null;
        fast = false;
        recording = false;
    }

    private static void post(Runnable r) {
        handler.postDelayed(r, DELAY);
    }

    /**
     * The camera if it is there and takes the password; otherwise the ACK code that refuses.
     */
    private static Camera find(String id) {
        if (cameras.get(id) != null) {
            return cameras.get(id);
        }
        for (Camera camera : cameras.values()) {
            if (camera.ip != null && camera.online && camera.ip.endsWith("." + id)) {
                return camera;
            }
        }
        return null;
    }

    // ---- new cameras joining a network ----

    /**
     * A camera out of its box: no password, on no network; with its hotspot "GW_AP_<id>" on it
     * also listens for the app's frames on UDP 8899.
     */
    public static synchronized Camera addNewCamera(String id, boolean hotspot) {
        final Camera camera = addCamera(id, null);
        camera.online = false;
        if (hotspot) {
            try {
                camera.hotspot = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8899));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            new Thread() {
                @Override
                public void run() {
                    byte[] frame = new byte[256];
                    while (!camera.hotspot.isClosed()) {
                        try {
                            DatagramPacket packet = new DatagramPacket(frame, frame.length);
                            camera.hotspot.receive(packet);
                            hotspotFrame(camera, frame, packet);
                        } catch (IOException e) {
                            return;
                        }
                    }
                }
            }.start();
        }
        return camera;
    }

    private static int intAt(byte[] frame, int at) {
        return (frame[at] & 0xff) | (frame[at + 1] & 0xff) << 8 | (frame[at + 2] & 0xff) << 16 | (frame[at + 3] & 0xff) << 24;
    }

    private static String textAt(byte[] frame, int at, int size) {
        int end = at;
        while (end < at + size && frame[end] != 0) {
            end++;
        }
        return new String(frame, at, end - at, StandardCharsets.UTF_8);
    }

    private static byte[] frame(int command, int... ints) {
        byte[] frame = new byte[4 + 4 * ints.length];
        frame[0] = (byte) command;
        for (int i = 0; i < ints.length; i++) {
            for (int b = 0; b < 4; b++) {
                frame[4 + 4 * i + b] = (byte) (ints[i] >> (8 * b));
            }
        }
        return frame;
    }

    /**
     * Frame 2 gives the hotspot camera a Wi-Fi and its password, answered with frame 4 (100:
     * joining); frame 3 gives a camera without one its password.
     */
    private static void hotspotFrame(Camera camera, byte[] frame, DatagramPacket packet) throws IOException {
        if (frame[0] == 2 && String.valueOf(intAt(frame, 4)).equals(camera.id)) {
            synchronized (P2PEngine.class) {
                camera.password = textAt(frame, 108, 32);
                camera.passwordSet = true;
            }
            byte[] answer = frame(4, Integer.parseInt(camera.id), 100);
            camera.hotspot.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
            join(camera, textAt(frame, 12, 32));
        } else if (frame[0] == 3) {
            synchronized (P2PEngine.class) {
                if (!camera.passwordSet) {
                    camera.password = String.valueOf(intAt(frame, 8));
                    camera.passwordSet = true;
                }
            }
        }
    }

    /**
     * The Wi-Fi settings a sound wave or smart link put out: each new camera hears them and
     * joins.
     */
    public static synchronized void hearWifi(String ssid, String pwd) {
        for (Camera camera : cameras.values()) {
            if (!camera.online && camera.ssid == null) {
                join(camera, ssid);
            }
        }
    }

    private static synchronized void join(final Camera camera, String ssid) {
        camera.ssid = ssid;
        camera.ip = "127.0.0." + (2 + lanHosts++ % 250);
        camera.online = true;
        new Thread() {
            @Override
            public void run() {
                try (DatagramSocket socket = new DatagramSocket(new InetSocketAddress(camera.ip, 0))) {
                    for (int i = 0; i < 60 && camera.online && camera.visitorPassword == null; i++) {
                        byte[] online = new byte[34];
                        System.arraycopy(frame(1, Integer.parseInt(camera.id), camera.passwordSet ? 1 : 0, camera.type,
                                camera.subType, 0, 0), 0, online, 0, 28);
                        socket.send(new DatagramPacket(online, online.length, InetAddress.getLoopbackAddress(), 9988));
                        Thread.sleep(1000);
                    }
                } catch (IOException | InterruptedException e) {
                    // the camera stops announcing
                }
            }
        }.start();
    }

    private static int ack(Camera camera, String pwd) {
        if (camera == null || !camera.online) {
            return ACK_NET_ERROR;
        }
        return camera.password != null && camera.password.equals(pwd) ? ACK_OK : ACK_PWD_ERROR;
    }

    // ---- session and calls ----

    static boolean connect(String userId, String hostList, int session1, int session2, int code1, int code2, int phoneId) {
        synchronized (P2PEngine.class) {
            user = userId;
            hosts = TextUtils.isEmpty(hostList) ? "" : hostList;
        }
        deliverNotices();
        return handler != null;
    }

    /**
     * The P2P servers the app connected to ("" for the engine's own).
     */
    public static synchronized String hosts() {
        return hosts;
    }

    /**
     * The P2P server's notice of a share to a user (cmd 201, as the cloud hands it on): it reaches
     * that user's app when the app is connected.
     */
    public static void shareNotice(String userId, String masterName, String msg, String inviteCode) {
        Map<String, Object> notice = new LinkedHashMap<String, Object>();
        notice.put("cmd", 201);
        notice.put("masterName", masterName);
        notice.put("msg", msg);
        notice.put("InviteCode", inviteCode);
        String json = new Gson().toJson(notice);
        synchronized (P2PEngine.class) {
            List<String> waiting = notices.get(userId);
            if (waiting == null) {
                waiting = new ArrayList<String>();
                notices.put(userId, waiting);
            }
            waiting.add(json);
        }
        deliverNotices();
    }

    private static synchronized void deliverNotices() {
        final List<String> waiting = notices.remove(user);
        if (waiting == null || handler == null) {
            return;
        }
        for (final String json : waiting) {
            final long msgId = ++noticeId;
            post(new Runnable() {
                @Override
                public void run() {
                    byte[] data = json.getBytes(StandardCharsets.UTF_8);
                    setting.vRetAuthManageMsgNotify(msgId, (byte) 1, data, data.length);
                }
            });
        }
    }

    /**
     * A pan/tilt command of the call's camera (0 left, 1 right, 2 up, 3 down); 0 when a camera
     * took it.
     */
    static synchronized int control(int cmd) {
        if (calling == null) {
            return -1;
        }
        if (cmd == 0 || cmd == 1) {
            calling.pan += cmd == 1 ? 1 : -1;
        } else if (cmd == 2 || cmd == 3) {
            calling.tilt += cmd == 2 ? 1 : -1;
        }
        return 0;
    }

    /**
     * The talk-back of the call: the camera hears the phone while it is on.
     */
    static synchronized void talk(boolean on) {
        if (calling != null) {
            calling.talking = on;
        }
    }

    /**
     * A playback call: the camera plays the record file from its SD card.
     */
    static void playback(final String callId, final String password, final String fileName) {
        playing = fileName;
        playingSeconds = seconds(fileName);
        call(callId, password, 2);
    }

    /**
     * The length in a record file's name, "(120S)".
     */
    private static int seconds(String fileName) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\((\\d+)S\\)").matcher(fileName);
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    /**
     * The player's controls of a playback call: 2 pause, 3 resume, 4 seek, 7 another file, 8/9 fast
     * forward on/off; the camera answers with its state (1 paused, 2 playing, 16/18 fast on/off)
     * and position. 0 when no file plays or the file isn't on the card.
     */
    static synchronized int playbackControl(final int cmd, final int value, byte[] data) {
        if (calling == null || playing == null) {
            return 0;
        }
        if (cmd == 7) {
            String file = new String(data, StandardCharsets.UTF_8);
            if (!calling.recordFiles.contains(file)) {
                return 0;
            }
            playing = file;
            playingSeconds = seconds(file);
            position = 0;
        }
        if (cmd == 2 || cmd == 3 || cmd == 7) {
            paused = cmd == 2;
        } else if (cmd == 4) {
            position = Math.min(value, playingSeconds);
        } else if (cmd == 8 || cmd == 9) {
            fast = cmd == 8;
        }
        post(new Runnable() {
            @Override
            public void run() {
                switch (cmd) {
                    case 2:
                        p2p.vRetPlayBackStatus(1);
                        break;
                    case 3:
                    case 7:
                        p2p.vRetPlayBackStatus(2);
                        break;
                    case 4:
                        p2p.vRetPlayBackPos(playingSeconds, position);
                        break;
                    case 8:
                        p2p.vRetPlayBackStatus(16);
                        break;
                    case 9:
                        p2p.vRetPlayBackStatus(18);
                        break;
                    default:
                        break;
                }
            }
        });
        return 1;
    }

    static void call(final String callId, final String password, final int type) {
        if (type != 2) {
            playing = null;
        }
        final Camera camera = find(callId);
        post(new Runnable() {
            @Override
            public void run() {
                if (camera == null || !camera.online) {
                    p2p.vReject(callId, 8, type, 0);
                } else if (!camera.password.equals(password)) {
                    p2p.vReject(callId, 0, type, 0);
                } else {
                    calling = camera;
                    streaming = false;
                    p2p.vAccept(type, camera.subType);
                    startStream(type);
                }
            }
        });
    }

    /**
     * The stream of an accepted call starts once, whether the screen asks for it or not.
     */
    static void startStream(final int type) {
        post(new Runnable() {
            @Override
            public void run() {
                if (calling != null && !streaming) {
                    streaming = true;
                    p2p.vConnectReady();
                    p2p.vRetPlaySize(1280, 720);
                    p2p.vRetPostFromeNative(10, 0, 0, 0, "");
                    if (type == 2 && playing != null) {
                        position = 0;
                        paused = false;
                        fast = false;
                        p2p.vRetPlayBackStatus(2);
                        handler.removeCallbacks(tick);
                        handler.postDelayed(tick, 1000);
                    }
                }
            }
        });
    }

    static void hangUp() {
        calling = null;
        playing = null;
        recording = false;
    }

    static void setVideoMode(int mode) {
    }

    static void setAutoCruise(int on, int mode) {
    }

    /**
     * Records what the stream shows: the player's frame, then one a second until it stops.
     */
    static synchronized boolean startRecord(String path) {
        if (calling == null) {
            return false;
        }
        recordFile = new File(path);
        recordFile.getAbsoluteFile().getParentFile().mkdirs();
        recording = MediaPlayer.writeFrame(recordFile, false);
        if (recording) {
            handler.postDelayed(recorder, 1000);
        }
        return recording;
    }

    static synchronized int stopRecord() {
        int result = recording ? 1 : 0;
        recording = false;
        return result;
    }

    // ---- commands ----

    static void checkPassword(final int msgId, final String id, String pwd) {
        final int ack = ack(find(id), pwd);
        post(new Runnable() {
            @Override
            public void run() {
                setting.ACK_vRetCheckDevicePassword(msgId, ack, id);
            }
        });
    }

    static void getDefenceState(final int msgId, final String id, String pwd) {
        final Camera camera = find(id);
        final int ack = ack(camera, pwd);
        post(new Runnable() {
            @Override
            public void run() {
                setting.ACK_vRetGetDefenceStates(id, msgId, ack);
                if (ack == ACK_OK) {
                    setting.vRetGetRemoteDefenceResult(id, camera.defence);
                }
            }
        });
    }

    static void setRemoteDefence(final int msgId, final String id, String pwd, final int state) {
        final Camera camera = find(id);
        final int ack = ack(camera, pwd);
        post(new Runnable() {
            @Override
            public void run() {
                if (ack == ACK_OK) {
                    camera.defence = state;
                }
                setting.ACK_vRetSetRemoteDefence(id, msgId, ack);
                if (ack == ACK_OK) {
                    setting.vRetSetRemoteDefenceResult(id, 0);
                }
            }
        });
    }

    static void getNpcSettings(final int msgId, final String id, String pwd) {
        final Camera camera = find(id);
        final int ack = ack(camera, pwd);
        post(new Runnable() {
            @Override
            public void run() {
                setting.ACK_vRetGetNpcSettings(id, msgId, ack);
                if (ack == ACK_OK) {
                    int whiteLight = camera.whiteLightSupport ? 3 : 0;
                    int[] ids = {40, 54, 61};
                    int[] values = {camera.hotspot != null ? 1 : 0, camera.rtspType, whiteLight};
                    setting.vRetNPCSettings(Integer.parseInt(camera.id), ids.length, ids, values);
                    setting.vRetGetWhiteLightSupport(id, whiteLight);
                    if (camera.whiteLightSupport) {
                        setting.vRetGetWhiteLightState(id, camera.whiteLight);
                    }
                    if (camera.lamp != -1) {
                        setting.vRecvGetLAMPStatus(id, camera.lamp);
                    }
                    if (camera.presetSupport) {
                        setting.vRecvGetPrepointSurpporte(id, 1);
                    }
                }
            }
        });
    }

    static void getFocusZoom(final String id, String pwd) {
        final Camera camera = find(id);
        if (ack(camera, pwd) != ACK_OK || camera.focusZoom < 0) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                setting.vRetGetFocusZoom(id, 0, camera.focusZoom);
            }
        });
    }

    static void setFocusZoom(final String id, String pwd, final int value) {
        final Camera camera = find(id);
        if (ack(camera, pwd) != ACK_OK || camera.focusZoom < 0) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                camera.focusZoom = value;
                setting.vRetSetFocusZoom(id, 0, value);
            }
        });
    }

    static void getWhiteLightState(final String id, String pwd) {
        final Camera camera = find(id);
        if (ack(camera, pwd) != ACK_OK) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                setting.vRetGetWhiteLightState(id, camera.whiteLight);
                setting.vRetWhiteLightScheduleTimeSetting(id, camera.whiteLightSchedule != null
                        ? camera.whiteLightSchedule : new byte[48]);
            }
        });
    }

    static void setWhiteLight(final String id, String pwd, final int on) {
        final Camera camera = find(id);
        if (ack(camera, pwd) != ACK_OK) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                camera.whiteLight = on;
                setting.vRetSetWhiteLight(id, 0);
            }
        });
    }

    static void setWhiteLightSchedule(final String id, String pwd, final byte[] info) {
        final Camera camera = find(id);
        if (ack(camera, pwd) != ACK_OK) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                camera.whiteLightSchedule = info.clone();
                setting.vRetSetWhiteLightSchedule(id, 0);
                setting.vRetWhiteLightScheduleTimeSetting(id, camera.whiteLightSchedule);
            }
        });
    }

    static void setLampStatus(final String id, String pwd, final int on) {
        final Camera camera = find(id);
        final int ack = ack(camera, pwd);
        post(new Runnable() {
            @Override
            public void run() {
                setting.vACK_RecvSetLAMPStatus(ack, on);
                if (ack == ACK_OK) {
                    camera.lamp = on;
                    setting.vRecvSetLAMPStatus(id, 0);
                }
            }
        });
    }

    static void setGpio(final int msgId, final String id, String pwd, int group, int pin, int[] timing) {
        final int ack = ack(find(id), pwd);
        post(new Runnable() {
            @Override
            public void run() {
                setting.ACK_vRetSetGPIO(msgId, ack);
                if (ack == ACK_OK) {
                    setting.vRetSetGPIO(id, 0);
                }
            }
        });
    }

    static void openDoor(final int msgId, final String id, String pwd) {
        final int ack = ack(find(id), pwd);
        post(new Runnable() {
            @Override
            public void run() {
                setting.ACK_OpenDoor(msgId, ack);
            }
        });
    }

    static void sendCustomCmd(final int msgId, final String id, String pwd, String cmd) {
        final int ack = ack(find(id), pwd);
        post(new Runnable() {
            @Override
            public void run() {
                setting.ACK_vRetCustomCmd(msgId, ack);
            }
        });
    }

    /**
     * The camera sends its alarm picture: a small JPEG is written at the local path.
     */
    static void getAlarmImage(final String id, String pwd, String remotePath, final String localPath) {
        final int ack = ack(find(id), pwd);
        post(new Runnable() {
            @Override
            public void run() {
                int error = 1;
                if (ack == ACK_OK) {
                    try {
                        File file = new File(localPath);
                        file.getParentFile().mkdirs();
                        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(64, 36,
                                android.graphics.Bitmap.Config.ARGB_8888);
                        bitmap.eraseColor(0xff607d8b);
                        FileOutputStream out = new FileOutputStream(file);
                        bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
                        out.close();
                        error = 0;
                    } catch (Exception e) {
                        error = 1;
                    }
                }
                setting.vRetGetAllarmImage(Integer.parseInt(id), localPath, error);
            }
        });
    }

    static void deleteBindAlarmId(final String id) {
        post(new Runnable() {
            @Override
            public void run() {
                setting.vRetDeleteDeviceAlarmID(id, find(id) != null ? 0 : 1, 0);
            }
        });
    }

    /**
     * The camera's recordings that start within [start, end], newest first; option1 82 means no
     * SD card.
     */
    static void getRecordFiles(final int msgId, final String id, String pwd, final Date start, final Date end) {
        final Camera camera = find(id);
        final int ack = ack(camera, pwd);
        post(new Runnable() {
            @Override
            public void run() {
                setting.ACK_vRetGetRecordFileList(msgId, ack);
                if (ack != ACK_OK) {
                    return;
                }
                List<String> names = new ArrayList<String>();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.US);
                for (String name : camera.recordFiles) {
                    try {
                        Date time = format.parse(name.substring(6, 25));
                        if (!time.before(start) && !time.after(end)) {
                            names.add(0, name);
                        }
                    } catch (Exception e) {
                        // not a record file name
                    }
                }
                // option0 bit 0: the card can be formatted from the app.
                setting.vRetGetRecordFiles(names.toArray(new String[0]), (byte) 1, (byte) (camera.sdCard ? 0 : 82));
            }
        });
    }

    static void formatSdCard(final int msgId, final String id, String pwd) {
        final Camera camera = find(id);
        final int ack = ack(camera, pwd);
        post(new Runnable() {
            @Override
            public void run() {
                setting.ACK_vRetSdFormat(msgId, ack);
                if (ack == ACK_OK) {
                    if (camera.sdCard) {
                        camera.recordFiles.clear();
                    }
                    setting.vRetSdFormat(camera.sdCard ? 80 : 82);
                }
            }
        });
    }

    static void getDeviceVersion(final int msgId, final String id, String pwd) {
        final Camera camera = find(id);
        final int ack = ack(camera, pwd);
        post(new Runnable() {
            @Override
            public void run() {
                setting.ACK_vRetGetDeviceVersion(msgId, ack);
                if (ack == ACK_OK) {
                    setting.vRetGetDeviceVersion(1, camera.version, 1, 1, 1, Integer.parseInt(id));
                }
            }
        });
    }

    static void getAlarmEmail(final int msgId, final String id, String pwd) {
        final Camera camera = find(id);
        final int ack = ack(camera, pwd);
        post(new Runnable() {
            @Override
            public void run() {
                setting.ACK_vRetGetAlarmEmail(msgId, ack);
                if (ack == ACK_OK) {
                    // bit 0: an answer to the query; bit 1: the camera sends by SMTP; bit 2: the
                    // address is legal (bit 4 clear: it was checked).
                    setting.vRetAlarmEmailResultWithSMTP(0x07, camera.alarmEmail, camera.smtpPort, (byte) 0,
                            new String[]{camera.smtpServer, camera.alarmEmail, camera.emailPwd, "", "", id}, (byte) 1);
                }
            }
        });
    }

    static void setAlarmEmail(final int msgId, final String id, String pwd, final String email, final String smtpServer,
                              final int port, final String emailPwd) {
        final Camera camera = find(id);
        final int ack = ack(camera, pwd);
        post(new Runnable() {
            @Override
            public void run() {
                setting.ACK_vRetSetAlarmEmail(msgId, ack);
                if (ack == ACK_OK) {
                    camera.alarmEmail = email;
                    camera.smtpServer = smtpServer;
                    camera.smtpPort = port;
                    camera.emailPwd = emailPwd;
                    setting.vRetAlarmEmailResultWithSMTP(0, email, port, (byte) 0,
                            new String[]{smtpServer, email, emailPwd, "", "", id}, (byte) 1);
                }
            }
        });
    }

    private static final String TIME = "yyyy-MM-dd HH:mm";

    static void getDeviceTime(final String id, String pwd) {
        final Camera camera = find(id);
        if (ack(camera, pwd) != ACK_OK) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                setting.vRetGetDeviceTimeResult(new SimpleDateFormat(TIME, Locale.US)
                        .format(new Date(System.currentTimeMillis() + camera.clockOffset)));
            }
        });
    }

    static void setDeviceTime(final String id, String pwd, final String time) {
        final Camera camera = find(id);
        if (ack(camera, pwd) != ACK_OK) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    camera.clockOffset = new SimpleDateFormat(TIME, Locale.US).parse(time).getTime() - System.currentTimeMillis();
                    setting.vRetSetDeviceTimeResult(0);
                } catch (java.text.ParseException e) {
                    setting.vRetSetDeviceTimeResult(1);
                }
            }
        });
    }

    static void getTimeZone(final String id, String pwd) {
        final Camera camera = find(id);
        if (ack(camera, pwd) != ACK_OK) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                setting.vRetGetTimeZone(camera.timeZone);
            }
        });
    }

    static void setTimeZone(final int msgId, final String id, String pwd, final int zone) {
        final Camera camera = find(id);
        final int ack = ack(camera, pwd);
        post(new Runnable() {
            @Override
            public void run() {
                if (ack == ACK_OK) {
                    camera.timeZone = zone;
                }
                setting.ACK_vRetSetTimeZone(msgId, ack);
            }
        });
    }

    static void getRtspType(final String id, String pwd) {
        final Camera camera = find(id);
        if (ack(camera, pwd) != ACK_OK) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                setting.vRetGetRTSPResult(id, camera.rtspType);
            }
        });
    }

    static void setRtspType(final String id, String pwd, final int type) {
        final Camera camera = find(id);
        if (ack(camera, pwd) != ACK_OK) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                camera.rtspType = type;
                setting.vRetSetRTSPResult(id, 0);
            }
        });
    }

    static void setRtspPassword(final String id, String pwd, final String newPwd) {
        final Camera camera = find(id);
        if (ack(camera, pwd) != ACK_OK) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                camera.rtspPassword = newPwd;
                camera.rtspType = 2;
                setting.vRetSetRTSPPWD(id, 0);
            }
        });
    }

    private static byte[] garageFrame(byte command, byte cmd, int count) {
        byte[] frame = new byte[4 + count * 8];
        frame[0] = (byte) 0xfa;
        frame[1] = command;
        frame[2] = cmd;
        frame[3] = (byte) count;
        return frame;
    }

    private static void putLe(byte[] frame, int offset, int value) {
        for (int i = 0; i < 4; i++) {
            frame[offset + i] = (byte) (value >> (8 * i));
        }
    }

    private static int getLe(byte[] frame, int offset) {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            value |= (frame[offset + i] & 0xff) << (8 * i);
        }
        return value;
    }

    static void getGarageLight(final String id, String pwd) {
        final Camera camera = find(id);
        final int ack = ack(camera, pwd);
        post(new Runnable() {
            @Override
            public void run() {
                setting.ACK_vRetGetGarageLight(id, ack);
                if (ack == ACK_OK) {
                    byte[] frame = garageFrame(com.p2p.core.c.MessageCodes.ByteCodes.garageLight, (byte) 0x01, 4);
                    for (int i = 0; i < 4; i++) {
                        putLe(frame, 4 + i * 8, i);
                        putLe(frame, 8 + i * 8, camera.garage[i]);
                    }
                    setting.vRetRetGarageLightStatus(id, frame);
                }
            }
        });
    }

    /**
     * A 12-byte set frame: the item type at [4..7], its value at [8..11]; the answer echoes the
     * frame with [2] = 0.
     */
    static void setGarageLight(final String id, String pwd, final byte[] frame) {
        final Camera camera = find(id);
        final int ack = ack(camera, pwd);
        post(new Runnable() {
            @Override
            public void run() {
                setting.ACK_vRetSetGarageLight(id, ack);
                if (ack == ACK_OK) {
                    byte[] reply = frame.clone();
                    int type = getLe(frame, 4);
                    if (type >= 0 && type < camera.garage.length) {
                        camera.garage[type] = getLe(frame, 8);
                    } else {
                        putLe(reply, 8, 0xff);
                    }
                    reply[2] = 0x00;
                    setting.vRetRetGarageLightStatus(id, reply);
                }
            }
        });
    }

    static void setApStart(final int msgId, final String id, String pwd) {
        final Camera camera = find(id);
        post(new Runnable() {
            @Override
            public void run() {
                int ack = camera == null ? ACK_NET_ERROR : ACK_OK;
                setting.ACK_vRetSetApStart(id, msgId, ack);
                if (ack == ACK_OK) {
                    setting.vRetSetApStart(id, 0);
                }
            }
        });
    }

    /**
     * A camera on its hotspot keeps the Wi-Fi it is given and joins it.
     */
    static void setApStaWifiInfo(final int msgId, final String id, String pwd, final String ssid, final String wifiPwd) {
        final Camera camera = find(id);
        final int ack = ack(camera, pwd);
        post(new Runnable() {
            @Override
            public void run() {
                setting.ACK_vRetSetApStaWifiInfo(id, msgId, ack);
                if (ack == ACK_OK) {
                    camera.wifiPassword = wifiPwd;
                    setting.vRetSetApStaWifiInfo(id, new byte[]{1, 0});
                    join(camera, ssid);
                }
            }
        });
    }

    /**
     * A camera without a password takes the first one it is given.
     */
    static void setInitPassword(final int msgId, final String id, final String newPwd) {
        final Camera camera = find(id);
        post(new Runnable() {
            @Override
            public void run() {
                if (camera == null) {
                    setting.ACK_vRetSetInitPassword(msgId, ACK_NET_ERROR);
                    return;
                }
                setting.ACK_vRetSetInitPassword(msgId, ACK_OK);
                if (!camera.passwordSet) {
                    camera.password = newPwd;
                    camera.passwordSet = true;
                    setting.vRetSetInitPasswordResult(0);
                } else {
                    setting.vRetSetInitPasswordResult(43);
                }
            }
        });
    }

    static void setDevicePassword(final int msgId, final String id, String oldPwd, final String newPwd) {
        final Camera camera = find(id);
        final int ack = ack(camera, oldPwd);
        post(new Runnable() {
            @Override
            public void run() {
                setting.ACK_vRetSetDevicePassword(msgId, ack);
                if (ack == ACK_OK) {
                    camera.password = newPwd;
                    camera.passwordSet = true;
                    setting.vRetSetDevicePasswordResult(0);
                }
            }
        });
    }

    static void setVisitorPassword(final int msgId, final String id, String pwd, final String visitorPwd) {
        final Camera camera = find(id);
        final int ack = ack(camera, pwd);
        post(new Runnable() {
            @Override
            public void run() {
                setting.ACK_VRetSetVisitorDevicePassword(msgId, ack);
                if (ack == ACK_OK) {
                    camera.visitorPassword = visitorPwd;
                    setting.vRetSetVisitorDevicePassword(0);
                }
            }
        });
    }

    static void setUpdateId(final int msgId, final String id, String pwd) {
        final int ack = ack(find(id), pwd);
        post(new Runnable() {
            @Override
            public void run() {
                setting.ACK_vRetSetUpdateId(id, msgId, ack);
            }
        });
    }

    /**
     * A smart-home frame [0, command, option, data...]: the sensor list (command 11) is the
     * camera's sensors, each as its 21-byte settings and its 24-byte link record; keeping the
     * client (muting the alarm) succeeds (option 0). A lamp frame (command 50) carries a sensor's
     * record: option 1 asks its state, answered [0, 51, 1, state (1 on, 2 off), record]; 2
     * switches it on and 3 off, told with option 10.
     */
    static void fishEyeData(final String id, String pwd, final byte[] frame) {
        final Camera camera = find(id);
        if (ack(camera, pwd) != ACK_OK) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                byte command = frame[1];
                int count = camera.sensors.size();
                byte[] reply = new byte[command == 11 ? 14 + count * (21 + 24) : command == 50 ? 28 : Math.max(4, frame.length)];
                System.arraycopy(frame, 0, reply, 0, Math.min(frame.length, 4));
                if (command == 11) {
                    reply[3] = 0;
                    reply[4] = (byte) count;
                    putLe(reply, 5, count * 21);
                    reply[9] = (byte) count;
                    putLe(reply, 10, count * 24);
                    for (int i = 0; i < count; i++) {
                        System.arraycopy(camera.sensors.get(i), 0, reply, 14 + i * 21, 21);
                        System.arraycopy(camera.sensors.get(i), 0, reply, 14 + count * 21 + i * 24, 24);
                    }
                } else if (command == 50) {
                    byte[] sensor = null;
                    for (byte[] linked : camera.sensors) {
                        if (Arrays.equals(Arrays.copyOf(linked, 4), Arrays.copyOfRange(frame, 3, 7))) {
                            sensor = linked;
                        }
                    }
                    if (frame[2] == 2 && sensor != null && !camera.sensorsOn.contains(sensor)) {
                        camera.sensorsOn.add(sensor);
                    } else if (frame[2] == 3) {
                        camera.sensorsOn.remove(sensor);
                    }
                    reply[3] = (byte) (camera.sensorsOn.contains(sensor) ? 1 : 2);
                    System.arraycopy(frame, 3, reply, 4, 24);
                } else {
                    System.arraycopy(frame, 0, reply, 0, Math.min(frame.length, reply.length));
                }
                reply[1] = (byte) (command + 1);
                reply[2] = (byte) (command == 52 ? 0 : command == 50 && frame[2] != 1 ? 10 : 1);
                setting.vRetFishEyeData(Integer.parseInt(id), reply, reply.length);
            }
        });
    }

    /**
     * Presets: op 0 saves point, 1 deletes the presets in the mask point, 3 asks the saved mask.
     * The answer is [0, status, op, value].
     */
    static void hxstPreset(final int msgId, final String id, String pwd, final int op, final int point) {
        final Camera camera = find(id);
        final int ack = ack(camera, pwd);
        post(new Runnable() {
            @Override
            public void run() {
                setting.ACK_VRetGetPresetPos(msgId, ack);
                if (ack != ACK_OK) {
                    return;
                }
                byte status = 0;
                byte value;
                if (!camera.presetSupport) {
                    // 254: the camera has no presets.
                    status = (byte) 254;
                    value = 0;
                } else if (op == 0 && point >= 0 && point < 5) {
                    camera.presets |= 1 << point;
                    value = (byte) point;
                } else if (op == 1) {
                    camera.presets &= ~point;
                    value = (byte) point;
                } else if (op == 3) {
                    value = (byte) camera.presets;
                } else {
                    status = (byte) 254;
                    value = 0;
                }
                setting.vRetHxstPresetMotorPos(new byte[]{0, status, (byte) op, value});
            }
        });
    }

    /**
     * Presets of panoramic cameras: op 1 saves point, 3 deletes it, 2 asks the saved mask. The
     * answer is [0, status, op, value].
     */
    static void preset(final int msgId, final String id, String pwd, final int op, final int point) {
        final Camera camera = find(id);
        final int ack = ack(camera, pwd);
        post(new Runnable() {
            @Override
            public void run() {
                setting.ACK_VRetGetPresetPos(msgId, ack);
                if (ack != ACK_OK) {
                    return;
                }
                if (!camera.presetSupport) {
                    setting.vRetPresetMotorPos(new byte[]{0, (byte) 254, (byte) op, 0});
                    return;
                }
                if (op == 1 && point >= 0 && point < 5) {
                    camera.presets |= 1 << point;
                } else if (op == 3 && point >= 0 && point < 5) {
                    camera.presets &= ~(1 << point);
                }
                byte value = (byte) (op == 2 ? camera.presets : point);
                setting.vRetPresetMotorPos(new byte[]{0, 0, (byte) op, value});
            }
        });
    }

    /**
     * The P2P server's answer of the cameras' states: online, kind (type and sub-type), defence
     * and capability bits (16: linked smart-home sensors).
     */
    static void getFriendStatus(final String[] ids, final int flag) {
        final int[] online = new int[ids.length];
        final int[] types = new int[ids.length];
        final int[] subTypes = new int[ids.length];
        final int[] defences = new int[ids.length];
        final int[] functions = new int[ids.length];
        for (int i = 0; i < ids.length; i++) {
            Camera camera = find(ids[i]);
            online[i] = camera != null && camera.online ? 1 : 0;
            types[i] = camera != null ? camera.type : 0;
            subTypes[i] = camera != null ? camera.subType : 0;
            defences[i] = camera != null ? camera.defence : 0;
            functions[i] = camera != null && !camera.sensors.isEmpty() ? 16 : 0;
        }
        post(new Runnable() {
            @Override
            public void run() {
                setting.vRetGetIndexFriendStatus(ids.length, ids, online, types, subTypes, defences, null, (byte) flag,
                        null, null, null, functions);
            }
        });
    }
}
