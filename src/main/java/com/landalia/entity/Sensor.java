/*
 * Holds one sensor's raw record, type and category byte, plus a lamp state that callers update
 * from the camera's answers.
 */
package com.landalia.entity;

/**
 * A smart-home sensor linked to a camera: its 24-byte record (id in the first four bytes) and,
 * for lamps and sockets, the lamp state.
 */
public class Sensor {
    /**
     * Category of the sensors that can be switched: lamps and sockets, 0x4X.
     */
    private static final int CATEGORY_CONTROL = 0x40;
    private int type;
    private byte[] sensorData;
    private byte category;
    private int lampState;

    public Sensor(int type, byte[] sensorData, byte category) {
        this.type = type;
        // sensorData must not be null. It is cloned so later changes to the caller's array do not
        // reach this sensor.
        this.sensorData = sensorData.clone();
        this.category = category;
    }

    public byte[] getSensorData() {
        return sensorData;
    }

    public boolean isControlSensor() {
        // Only the high nibble counts: category 0x43 masks to 0x40 and is switchable, while 0x21
        // is not.
        return (category & 0xF0) == CATEGORY_CONTROL;
    }

    /**
     * 0 while asked; 1 to 4 the state the camera reported.
     */
    public int getLampState() {
        return lampState;
    }

    public void setLampState(byte lampState) {
        this.lampState = lampState;
    }
}
