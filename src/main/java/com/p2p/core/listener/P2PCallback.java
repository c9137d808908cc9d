/*
 * Declares the callbacks the P2P engine raises for calls, streams, playback, alarms and native
 * messages. Nothing in this interface calls them, so what each argument means depends on the code
 * that fires them. An implementer must handle every method, and each call happens on whatever
 * thread the engine uses.
 */
package com.p2p.core.listener;

/**
 * Call and stream events of the P2P engine, and alarms a camera raises.
 */
public interface P2PCallback {
    void vCalling(boolean isCalled, String contract, int nType);

    void vGXNotifyFlag(int flag);

    void vAccept(int nUser, int nType);

    void vReject(String contract, int nUser, int nType, int data);

    void vConnectReady();

    /**
     * Audio and video come in one call, each with its own buffer, valid length and timestamp, so
     * each buffer should be read only up to its own length.
     */
    void vRecvAudioVideoData(byte[] audioBuffer, int audioLength, int audioFrames, long audioPts, byte[] videoBuffer, int videoLength, long videoPts);

    void vRetUserData(byte type, byte option, int[] states);

    void vAllarmingWitghTime(String deviceId, int alarmType, int option, int group, int item, int imageCount, String imagePath, String capDir, String videoPath, String sensorName, int deviceType);

    void vRetNewSystemMessage(int messageType, int messageIndex);

    void vChangeVideoMask(int state);

    void vRetPlayBackPos(int max, int current);

    void vRetPlayBackStatus(int state);

    void vRetPlaySize(int width, int height);

    void vRetPlayNumber(int number, int[] states);

    void vRetRTSPNotify(int state, String msg);

    void vRetPostFromeNative(int what, int firstArg, int secondArg, int thirdArg, String msgStr);
}
