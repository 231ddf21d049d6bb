/*
 * Works the music stream's volume on a 0–100 percent scale instead of device steps. addVoice100
 * and subVoice100 only compute the next percent, kept within 0–100, and the caller applies it
 * through setVoice100.
 */
package com.example.carson_ho.webview_demo;

import android.content.Context;
import android.media.AudioManager;

/**
 * 音乐音量，按百分比加减和设置
 */
public class AudioMngHelper {

    private final AudioManager audioManager;

    public AudioMngHelper(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    private int getMax() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    private int getVoice100() {
        return Math.round(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100f / getMax());
    }

    /**
     * One device step in percent, rounded up: a maximum of 15 steps gives ceil(6.67) = 7.
     */
    private int getStep100() {
        return (int) Math.ceil(100.0 / getMax());
    }

    public int addVoice100() {
        return Math.min(100, getVoice100() + getStep100());
    }

    public int subVoice100() {
        return Math.max(0, getVoice100() - getStep100());
    }

    public void setVoice100(int percent) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(percent * getMax() / 100f), 0);
    }
}
