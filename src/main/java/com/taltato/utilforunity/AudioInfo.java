/*
 * A single BroadcastReceiver that reads and sets the music stream volume. On a volume-change
 * broadcast it sends the current music volume to Unity's audioChange method as a decimal string.
 * The AudioManager comes from the first context passed to any method and is reused after that.
 */
package com.taltato.utilforunity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.unity3d.player.UnityPlayer;

public class AudioInfo extends BroadcastReceiver {


    private static AudioInfo instance;

    public static AudioInfo getInstance() {
        if (instance == null) {
            instance = new AudioInfo();
        }
        return instance;
    }

    public static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";

    AudioManager audio;

    public int getAudioMaxValue(Context context) {
        if (audio == null) {
            audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return max;
    }

    public int getAudioCurrentValue(Context context) {
        if (audio == null) {
            audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        int value = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        return value;
    }

    public void setAudioValue(Context context, int value) {
        if (audio == null) {
            audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        // Flags of 0 set the level without showing the system volume UI or playing a sound.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
    }

    @Override
    public void onReceive(Context mContext, Intent intent) {
        // The broadcast can concern any stream, but only the music stream's level is sent, so a
        // change to another stream resends the unchanged music value.
        if (intent.getAction().equals(VOLUME_CHANGED_ACTION)) {
            int value = getAudioCurrentValue(mContext);
            UnityPlayer.UnitySendMessage("ReceiveFromPlatform", "audioChange", value + "");
        }
    }

}
