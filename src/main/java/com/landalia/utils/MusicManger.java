package com.landalia.utils;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.landalia.global.MyApp;

/**
 * The sounds and vibration of incoming calls and messages.
 */
public class MusicManger {
    private static final MusicManger INSTANCE = new MusicManger();

    public static MusicManger getInstance() {
        return INSTANCE;
    }

    private void play(int type) {
        Ringtone ringtone = RingtoneManager.getRingtone(MyApp.app, RingtoneManager.getDefaultUri(type));
        if (ringtone != null) {
            ringtone.play();
        }
    }

    public void playCommingMusic() {
        play(RingtoneManager.TYPE_RINGTONE);
    }

    public void playMsgMusic() {
        play(RingtoneManager.TYPE_NOTIFICATION);
    }

    public void Vibrate() {
        Vibrator vibrator = (Vibrator) MyApp.app.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(new long[]{0, 400, 200, 400}, -1);
    }
}
