/*
 * Declares one callback per camera command or report. ACK_ methods carry a message id and a result
 * code. vRet and vRecv methods carry the returned value, state, text or raw bytes. Many methods
 * identify the camera only through msgId. Others add a String contactId or deviceId, or an int
 * srcId. Every method is abstract, so an implementer must give a body for each one, even an empty
 * one.
 */
package com.p2p.core.callback;

import java.util.ArrayList;

/**
 * What a camera answers to the commands P2PCore sends: an ACK_* with the delivery result first,
 * then the vRet* value.
 */
public interface SettingCallback {
    /**
     * Unlike most ACK methods, this one also names the device whose password was checked.
     */
    void ACK_vRetCheckDevicePassword(int msgId, int result, String deviceId);

    /**
     * Puts contactId before msgId, the reverse of the order in ACK_vRetCheckDevicePassword.
     */
    void ACK_vRetGetNpcSettings(String contactId, int msgId, int result);

    void ACK_vRetGetDefenceStates(String contactId, int msgId, int result);

    /**
     * The time comes back as a String, while setting it reports only an int result.
     */
    void vRetGetDeviceTimeResult(String time);

    void vRetSetDeviceTimeResult(int result);

    void ACK_vRetSetDeviceTime(int msgId, int result);

    void ACK_vRetGetDeviceTime(int msgId, int result);

    void ACK_vRetSetNpcSettingsVideoFormat(int msgId, int result);

    void vRetSetVideoFormatResult(int result);

    void vRetGetVideoFormatResult(int type);

    void ACK_vRetSetNpcSettingsVideoVolume(int msgId, int result);

    void vRetSetVolumeResult(int result);

    void vRetGetVideoVolumeResult(int value);

    void ACK_vRetSetDevicePassword(int msgId, int result);

    void vRetSetDevicePasswordResult(int result);

    void ACK_vRetSetNpcSettingsNetType(int msgId, int result);

    void vRetSetNetTypeResult(int result);

    void vRetGetNetTypeResult(int type);

    void ACK_vRetSetWifi(int msgId, int result);

    void ACK_vRetGetWifiList(int msgId, int result);

    /**
     * The network list arrives as three separate arrays, together with a count and the id of the
     * current network. count is passed on its own rather than taken from the array lengths.
     */
    void vRetWifiResult(int result, int currentId, int count, int[] types, int[] strengths, String[] names);

    /**
     * This pair takes srcId in the first slot, where the other ACK methods take msgId.
     */
    void ACK_vRetSetAlarmBindId(int srcId, int result);

    void ACK_vRetGetAlarmBindId(int srcId, int result);

    /**
     * Bound ids come as a String array, with maxCount passed beside them.
     */
    void vRetBindAlarmIdResult(int srcId, int result, int maxCount, String[] data);

    void ACK_vRetSetAlarmEmail(int msgId, int result);

    void ACK_vRetGetAlarmEmail(int msgId, int result);

    void ACK_vRetSetNpcSettingsMotion(int msgId, int result);

    void vRetGetMotionResult(int state);

    void vRetSetMotionResult(int result);

    void ACK_vRetSetNpcSettingsBuzzer(int msgId, int result);

    void vRetGetBuzzerResult(int state);

    void vRetSetBuzzerResult(int result);

    void ACK_vRetSetNpcSettingsRecordType(int msgId, int result);

    void vRetGetRecordTypeResult(int type);

    void vRetSetRecordTypeResult(int result);

    void ACK_vRetSetNpcSettingsRecordTime(int msgId, int result);

    void vRetGetRecordTimeResult(int time);

    void vRetSetRecordTimeResult(int result);

    void ACK_vRetSetNpcSettingsRecordPlanTime(int msgId, int result);

    void vRetGetRecordPlanTimeResult(String time);

    void vRetSetRecordPlanTimeResult(int result);

    void ACK_vRetSetDefenceArea(int msgId, int result);

    void ACK_vRetClearDefenceAreaState(int msgId, int result);

    void vRetClearDefenceAreaState(int result);

    void ACK_vRetGetDefenceArea(int msgId, int result);

    /**
     * Area data is a list of int arrays, with group and item passed alongside.
     */
    void vRetDefenceAreaResult(int result, ArrayList<int[]> data, int group, int item);

    void ACK_vRetSetRemoteDefence(String contactId, int msgId, int result);

    void ACK_vRetSetRemoteRecord(int msgId, int result);

    void vRetGetRemoteDefenceResult(String contactId, int state);

    void vRetGetRemoteRecordResult(int state);

    void vRetSetRemoteDefenceResult(String contactId, int state);

    void vRetSetRemoteRecordResult(int state);

    void ACK_vRetSetInitPassword(int msgId, int result);

    void vRetSetInitPasswordResult(int result);

    void ACK_vRetGetDeviceVersion(int msgId, int result);

    /**
     * The current version is a String, while the uboot, kernel and rootfs versions are ints. srcId
     * comes last here.
     */
    void vRetGetDeviceVersion(int result, String curVersion, int ubootVersion, int kernelVersion, int rootfsVersion, int srcId);

    void ACK_vRetCheckDeviceUpdate(int msgId, int result);

    void vRetCheckDeviceUpdate(String contactId, int result, String curVersion, String upgVersion);

    void ACK_vRetDoDeviceUpdate(int msgId, int result);

    void vRetDoDeviceUpdate(String contactId, int result, int value);

    void ACK_vRetCancelDeviceUpdate(int msgId, int result);

    void vRetCancelDeviceUpdate(int result);

    void ACK_vRetGetRecordFileList(int msgId, int result);

    /**
     * Record entries are Strings, followed by two raw option bytes.
     */
    void vRetGetRecordFiles(String[] recordList, byte option0, byte option1);

    /**
     * Online states and contact types are int arrays beside contactIds, with count given
     * separately. complete is the only boolean here.
     */
    void vRetGetFriendStatus(int count, String[] contactIds, int[] onlineStates, int[] contactTypes, boolean complete);

    void ACK_vRetMessage(int msgFlag, int result);

    void vRetMessage(String fromId, String msg);

    void vRetSysMessage(String msg);

    /**
     * Raw bytes arrive with no length parameter, unlike vRetFishEyeData and vRetNVRInfo.
     */
    void vRetCustomCmd(int srcId, int option, byte[] data);

    void ACK_vRetCustomCmd(int msgId, int result);

    void vRetDeviceNotSupport(String deviceId);

    void ACK_vRetSetImageReverse(int msgId, int result);

    void vRetSetImageReverse(int result);

    void vRetGetImageReverseResult(int type);

    void ACK_vRetSetInfraredSwitch(int msgId, int result);

    void vRetGetInfraredSwitch(int state);

    void vRetSetInfraredSwitch(int result);

    /**
     * These three ACKs call their second parameter state, where most ACKs call it result.
     */
    void ACK_vRetSetWiredAlarmInput(int msgId, int state);

    void ACK_vRetSetWiredAlarmOut(int msgId, int state);

    void ACK_vRetSetAutomaticUpgrade(int msgId, int state);

    void vRetGetWiredAlarmInput(int state);

    void vRetGetWiredAlarmOut(int state);

    void vRetGetAutomaticUpgrade(int state);

    void vRetSetWiredAlarmInput(int result);

    void vRetSetWiredAlarmOut(int result);

    void vRetSetAutomaticUpgrade(int result);

    void ACK_VRetSetVisitorDevicePassword(int msgId, int state);

    void vRetSetVisitorDevicePassword(int result);

    void ACK_vRetSetTimeZone(int msgId, int state);

    void vRetGetTimeZone(int state);

    void vRetSetTimeZone(int result);

    /**
     * Total capacity, remaining capacity, card id and state arrive as four ints.
     */
    void vRetGetSdCard(int totalCapacity, int remainCapacity, int sdCardId, int state);

    void ACK_vRetGetSDCard(int msgId, int result);

    void ACK_vRetSdFormat(int msgId, int result);

    void vRetSdFormat(int result);

    /**
     * Starts with a capital V, unlike vRetGetSdCard, and has the same four-int shape.
     */
    void VRetGetUsb(int totalCapacity, int remainCapacity, int usbId, int state);

    void ACK_vRetSetGPIO(int msgId, int result);

    void vRetGetAudioDeviceType(int type);

    void vRetGetPreRecord(int state);

    void vRetSetPreRecord(int result);

    void ACK_vRetGetSensorSwitchs(int msgId, int result);

    void ACK_vRetSetSensorSwitchs(int msgId, int result);

    /**
     * Switch data comes as a list of int arrays after the result code.
     */
    void vRetGetSensorSwitchs(int result, ArrayList<int[]> data);

    void vRetSetSensorSwitchs(int result);

    void vRecvSetLAMPStatus(String deviceId, int result);

    /**
     * Carries a result and a state but no device id, while its set and get siblings take deviceId.
     */
    void vACK_RecvSetLAMPStatus(int result, int state);

    void vRecvGetLAMPStatus(String deviceId, int result);

    /**
     * Mixes a String email, an int port, and the byte values encrypt and isSupport. The remaining
     * SMTP fields come in a String array.
     */
    void vRetAlarmEmailResultWithSMTP(int result, String email, int smtpPort, byte encrypt, String[] smtpMessage, byte isSupport);

    /**
     * The three preset-position callbacks pass only a raw byte array with no length.
     */
    void vRetPresetMotorPos(byte[] result);

    void vRetHxstPresetMotorPos(byte[] result);

    void vRetAlarmPresetMotorPos(byte[] result);

    void vRetIpConfig(byte[] data);

    void vRetNPCVistorPwd(int visitorPassword);

    void ACK_vRetGetAlarmCenter(int msgId, int result);

    void ACK_vRetSetAlarmCenter(int msgId, int result);

    /**
     * The address comes as a String and the port as an int, after result and state.
     */
    void vRetGetAlarmCenter(int result, int state, String ipAddress, int port, String userId);

    void vRetSetAlarmCenter(int result);

    void vRetDeleteDeviceAlarmID(String deviceId, int deleteResult, int resultType);

    void vRetDeviceLanguege(int result, int languageCount, int curLanguage, int[] languages);

    void vRetFocusZoom(String deviceId, int result);

    /**
     * deviceId is an int here, although most methods pass device ids as Strings.
     */
    void vRetGetAllarmImage(int deviceId, String filename, int errorCode);

    /**
     * data is paired with an explicit length, as it is in vRetNVRInfo, vRetSystemMsgNotify and
     * vRetAuthManageMsgNotify.
     */
    void vRetFishEyeData(int srcId, byte[] data, int length);

    void ACK_VRetGetNvrIpcList(int msgId, int state);

    void vRetGetNvrIpcList(String contactId, String[] data, int number);

    void vRetSetWifiMode(String id, int result);

    void vRetAPModeSurpport(String id, int result);

    void vRetDeviceType(String id, int mainType, int subType);

    void ACK_VRetGetNvrInfo(String deviceId, int msgId, int state);

    void vRetNVRInfo(int srcId, byte[] data, int length);

    void vRetGetFocusZoom(String deviceId, int result, int value);

    void vRetSetFocusZoom(String deviceId, int result, int value);

    void vRetSetGPIO(String deviceId, int result);

    void vRetGetGPIO(String deviceId, int result, int value);

    /**
     * srcId is a String in these byte-array callbacks but an int in vRetCustomCmd and
     * vRetFishEyeData.
     */
    void vRetGetDefenceWorkGroup(String srcId, byte[] data);

    void vRetSetDefenceWorkGroup(String srcId, byte[] data);

    void vRetFTPConfigInfo(String srcId, byte[] data);

    void vRetGetDefenceSwitch(int value);

    void vRetSetDefenceSwitch(int result);

    void vRetDefenceAreaName(String srcId, byte[] data);

    void ACK_OpenDoor(int msgId, int state);

    void vRetGPIOStatus(String deviceId, byte[] data);

    void vRecvSetGPIOStatus(String deviceId, byte[] data);

    void ACK_vRetGetFTPInfo(int msgId, int state);

    void vRetGetPIRLightControl(int result);

    void ACK_vRetGetPIRLight(int msgId, int state);

    void ACK_vRetSetPIRLight(int msgId, int state);

    void vRetFishInfo(String srcId, byte[] data);

    void ACK_vRetGetDefenceWorkGroup(int msgId, int state);

    void ACK_VRetGetPresetPos(int msgId, int state);

    /**
     * Names the device as well as msgId, as the LED ACKs below do.
     */
    void ACK_VRetSetKeepClient(String deviceId, int msgId, int state);

    void vRetGetAutoSnapshotSwitch(int value);

    void vRetSetAutoSnapshotSwitch(int result);

    void ACK_VRetGetLed(String contactId, int msgId, int state);

    void ACK_VRetSetLed(String contactId, int msgId, int state);

    void vRecvGetPrepointSurpporte(String deviceId, int result);

    void ACK_vRetSetNpcSettingsMotionSens(int msgId, int result);

    void vRetGetMotionSensResult(int value);

    void vRetSetMotionSensResult(int result);

    void vRetVideoQuality(String contactId, byte[] data);

    void ACK_vRetGetVideoQuality(int msgId, int result);

    void ACK_vRetSetVideoQuality(int msgId, int result);

    /**
     * The widest callback has ten arrays, a byte requestFlag and a separate count. firstInfos and
     * secondInfos are arrays of int arrays, and modifyTimes is the only long array.
     */
    void vRetGetIndexFriendStatus(int count, String[] contactIds, int[] onlineStates, int[] contactTypes, int[] subTypes, int[] defenceStates, int[] permissions, byte requestFlag, long[] modifyTimes, int[][] firstInfos, int[][] secondInfos, int[] customFlags);

    void vRetGetIRLEDResult(int result);

    void vRetSetIRLEDResult(String deviceId, int result);

    void vRetGetApIsWifiSetting(String contactId, byte[] data);

    void ACK_vRetGetApIsWifiSetting(String contactId, int msgId, int result);

    void vRetSetApStaWifiInfo(String contactId, byte[] data);

    void vRetGetLEDResult(String deviceId, int result);

    void vRetSetLEDResult(String deviceId, int result);

    void vRetSetApStart(String contactId, int result);

    void vRetLockInfo(String deviceId, byte[] data);

    /**
     * The sender is an int fromId, and the payload comes with an explicit dataLength. The offline
     * variant has the same parameters.
     */
    void vRetGroupMessage(String groupId, int fromId, int msgId, byte[] data, int dataLength, int flag);

    /**
     * Identified by groupId and msgId, with no device id.
     */
    void vRetGroupMessageAck(String groupId, int msgId, int result);

    void vRetOfflineGroupMessage(String groupId, int fromId, int msgId, byte[] data, int dataLength, int flag);

    void vRetLoginAnother(int result);

    void ACK_vRetSetApStaWifiInfo(String contactId, int msgId, int result);

    void ACK_vRetSetLockInfo(String deviceId, int msgId, int result);

    void ACK_vRetGetLockInfo(String deviceId, int msgId, int result);

    void ACK_vRetSetLEDStatus(String deviceId, int msgId, int result);

    void ACK_vRetSetApStart(String contactId, int msgId, int result);

    void vRetDefenceFrag(String contactId, int flag);

    /**
     * Passes a permission value in place of the usual msgId and result.
     */
    void ACK_vResult(String contactId, int permission);

    void vRetGetRTSPResult(String deviceId, int result);

    void vRetSetRTSPResult(String deviceId, int result);

    void vRetRTSPType_M3(String deviceId, int result);

    void vRetSetRTSPPWD(String deviceId, int result);

    void ACK_vRetSetUpdateId(String contactId, int msgId, int result);

    void vRetGetLockState(String deviceId, int result);

    void vRetGetDeviceIPInfo(String deviceId, byte[] data);

    /**
     * The name repeats Ret. The callback carries a device id and raw bytes.
     */
    void vRetRetGarageLightStatus(String deviceId, byte[] data);

    void vRetSetWhiteLight(String deviceId, int result);

    void vRetSetWhiteLightSchedule(String deviceId, int result);

    void vRetGetWhiteLightState(String deviceId, int result);

    void vRetWhiteLightScheduleTimeSetting(String deviceId, byte[] data);

    void vRetGetWhiteLightSupport(String deviceId, int result);

    void vRetSupport443DoorBell(String deviceId, int result);

    /**
     * Setting ids and values come as two int arrays, with count passed beside them.
     */
    void vRetNPCSettings(int srcId, int count, int[] settingIds, int[] values);

    /**
     * msgId is a long here and msgType an int, while vRetAuthManageMsgNotify takes msgType as a
     * byte.
     */
    void vRetSystemMsgNotify(long msgId, int msgType, byte[] data, int length);

    void vRetAuthManageMsgNotify(long msgId, byte msgType, byte[] data, int length);

    void vRetGetSupportSetVisitorUnlock(String deviceId, int result);

    void vRetGetObjectTracking(String deviceId, int result);

    void vRetSetVisitorUnlock(String deviceId, int result);

    void vRetSetObjectTracking(String deviceId, int result);

    /**
     * These final ACKs take a device id and result but no msgId.
     */
    void ACK_vRetSetVisitorUnlock(String deviceId, int result);

    void ACK_vRetGetGarageLight(String deviceId, int result);

    void ACK_vRetSetGarageLight(String deviceId, int result);

    void ACK_vRetSetObjectTracking(String deviceId, int result);
}
