/*
 * Stand-in for the native library of MediaTek's Elian smart connection, which the sound-wave
 * screen loads: an empty library, since the stand-in com.mediatek.elian.ElianNative does its
 * work in Java.
 */
