/*
 * Holds four garage light settings: control mode, light-on duration, on/off state and expeller
 * button state. The constructor parses a buffer of type/value items into these fields. The static
 * builders each produce a 12-byte, single-item frame that changes one setting. retSetResult
 * applies a single-item result buffer to the matching field. All of these share one item layout
 * and the type codes declared here.
 */
package com.landalia.data;

import com.p2p.core.c.MessageCodes;
import com.p2p.core.utils.CommonUtils;

public class GarageLightState {

    /**
     * Values stored in lightMode for the control-mode item; these are inner classes, so the
     * constants are read through the class name.
     */
    public class LightMode{
        public static final int LIGHT_MODE_CLOSE = 0;//手动关
        public static final int LIGHT_DAY_CLOSE_NIGHT_OPEN = 1;//灯光控制模式,day close_night open,白光灯模式
        public static final int LIGHT_DAY_CLOSE_NIGHT_OPEN_BY_PIR = 2;
        public static final int LIGHT_OPEN_BY_PIR = 3;
    }

    public class LightState{
        public static final int LIGHT_CLOSE = 0;
        public static final int LIGHT_OPEN = 1;
    }

    public class ExpulsionState{
        public static final int EXPULSION_CLOSE = 0;
        public static final int EXPULSION_OPEN = 1;
    }

    /**
     * 参数：白光灯控制模式，枚举0-3
     */
    public static final int MESG_GARAGE_LIGHT_WHITE_LIGHT_CTL_MODE = 0x01;

    /**
     * 驱逐器按键设置 枚举（0：关，1：开）
     */
    public static final int MESG_GARAGE_LIGHT_EXPEL_BUTTON = 0x02;

    /**
     * 参数：灯光亮持续时间
     */
    public static final int MESG_GARAGE_LIGHT_PIR_LIGHT_UP_TIME = 0x03;

    /**
     * 白光灯是否开启 枚举（0：关，1：开）
     */
    public static final int MESG_GARAGE_LIGHT_WHITE_LIGHT_ON = 0x00;

    /**
     * The buffer is kept as passed; the four int fields below stay 0 unless an item with their
     * type code is found.
     */
    byte[] data;
    int lightMode;
    int inductionTime;
    int lightState;
    int expulsionState;

    public GarageLightState(byte[] data)
    {
        this.data = data;
        // Parsing runs once here; later changes come only through the setters or retSetResult.
        initData();
    }

    /**
     *   data[3]:项数
     *   从第4字节起每项8字节：
     *   4byte:参数类型
     *   4byte:value
     */
    private void initData(){
        // A buffer shorter than 4 bytes, or too short for its declared count, leaves every field
        // at 0, with no partial parse.
        if (data.length >= 4) {
            // The count is a signed byte, so 0x80 or above becomes negative and the loop runs zero
            // times. Example: a count of 2 needs at least 4 + 2*8 = 20 bytes, with items at
            // offsets 4 and 12.
            int len = data[3];
            if (data.length >= 4 + len * 8) {
                for (int i = 0; i < len; i++) {
                    int mode =CommonUtils.bytesToInt(data, 4 + i * 8);
                    int value = CommonUtils.bytesToInt(data, 4 + i * 8 + 4);

                    // Unknown type codes are skipped; if a type appears twice, the later item
                    // wins.
                    if (mode == MESG_GARAGE_LIGHT_WHITE_LIGHT_CTL_MODE) {
                        lightMode = value;//灯光模式
                    }else if (mode == MESG_GARAGE_LIGHT_PIR_LIGHT_UP_TIME){
                        inductionTime = value;//感应时间
                    }else if (mode == MESG_GARAGE_LIGHT_WHITE_LIGHT_ON){
                        lightState = value;//灯光状态
                    }else if (mode == MESG_GARAGE_LIGHT_EXPEL_BUTTON){
                        expulsionState = value;//驱逐器状态
                    }
                }
            }
        }
    }

    public int getLightMode() {
        return lightMode;
    }

    public void setLightMode(int lightMode) {
        this.lightMode = lightMode;
    }

    public int getInductionTime() {
        return inductionTime;
    }

    public void setInductionTime(int inductionTime) {
        this.inductionTime = inductionTime;
    }

    public int getLightState() {
        return lightState;
    }

    public void setLightState(int lightState) {
        this.lightState = lightState;
    }

    public int getExpulsionState() {
        return expulsionState;
    }

    public void setExpulsionState(int expulsionState) {
        this.expulsionState = expulsionState;
    }

    public static byte[] getSetLightModeData(int lightMode){
        // Frame layout shared by all four builders: byte 0 is 0xfa, byte 1 the garage light
        // command code, byte 2 left 0, byte 3 the item count, then one item with its type slot in
        // bytes 4-7 and its value slot in bytes 8-11.
        byte[] data = new byte[12];
        data[0] = (byte) 0xfa;
        data[1] = MessageCodes.ByteCodes.garageLight;
        data[3] = 0x01; //数量
        data[4] = MESG_GARAGE_LIGHT_WHITE_LIGHT_CTL_MODE;
        // Only the low byte is stored at offset 8 and bytes 9-11 stay 0, so values above 255 are
        // cut to their low 8 bits.
        data[8] = (byte) lightMode;
        return data;
    }

    public static byte[] getSetInductionTimeData(int inductionTime){
        byte[] data = new byte[12];
        data[0] = (byte) 0xfa;
        data[1] = MessageCodes.ByteCodes.garageLight;
        data[3] = 0x01; //数量
        data[4] = MESG_GARAGE_LIGHT_PIR_LIGHT_UP_TIME;
        // Unlike the other builders, the whole int is copied into bytes 8-11, so durations above
        // 255 keep all their bits.
        byte[] inductionTimeData = CommonUtils.intToBytes(inductionTime);
        System.arraycopy(inductionTimeData, 0, data, 8, 4);
        return data;
    }

    public static byte[] getSetLightStateData(int lightState){
        byte[] data = new byte[12];
        data[0] = (byte) 0xfa;
        data[1] = MessageCodes.ByteCodes.garageLight;
        data[3] = 0x01; //数量
        data[4] = MESG_GARAGE_LIGHT_WHITE_LIGHT_ON;
        // Same single-byte value write as the mode builder, taking LightState values.
        data[8] = (byte) lightState;
        return data;
    }

    public static byte[] getSetExpulsionStateData(int expulsionState){
        byte[] data = new byte[12];
        data[0] = (byte) 0xfa;
        data[1] = MessageCodes.ByteCodes.garageLight;
        data[3] = 0x01; //数量
        data[4] = MESG_GARAGE_LIGHT_EXPEL_BUTTON;
        // Single low byte again, taking ExpulsionState values.
        data[8] = (byte) expulsionState;
        return data;
    }

    /**
     * 获取设置结果
     * @param data
     */
    public void retSetResult(byte[] data){
        // Needs at least 12 bytes, a header plus one item; shorter buffers change nothing.
        if (data.length >= 4 + 8) {
            int value = CommonUtils.bytesToInt(data, 8);
            // The type is read from the single byte at offset 4, where the builders write it, and
            // the value as a full int from bytes 8-11; an unmatched type leaves every field
            // unchanged.
            if (data[4] == MESG_GARAGE_LIGHT_WHITE_LIGHT_ON) {
                this.lightState = value;
            }else if (data[4] == MESG_GARAGE_LIGHT_WHITE_LIGHT_CTL_MODE){
                this.lightMode = value;
            }else if (data[4] == MESG_GARAGE_LIGHT_EXPEL_BUTTON){
                this.expulsionState = value;
            }else if (data[4] == MESG_GARAGE_LIGHT_PIR_LIGHT_UP_TIME){
                this.inductionTime = value;
            }
        }
    }
}
