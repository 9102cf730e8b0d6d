/*
 * Loads raw sound resources into a SoundPool of at most three simultaneous streams and plays each
 * sound once, as soon as its load completes. Loading itself triggers playback, so loading the same
 * resource again plays it again. loadSoundWithVolume stores a volume keyed by the sample id that
 * load returns, and onLoadComplete looks that volume up for the same sample.
 */
package com.ixtafen.color.diamond.superui.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.support.annotation.RawRes;

import java.util.HashMap;
import java.util.Map;

/**
 * 音效播放帮助类
 */
public class SoundPlayer implements SoundPool.OnLoadCompleteListener {
    /**
     * 音效最大播放数量
     */
    private final static int MAX_STREAM = 3;

    /**
     * Playback rate passed to play; 1.0 is normal speed.
     */
    private float rate = 1.0f;
    private boolean paused = false;
    private Context context;
    private SoundPool soundPool;
    private int priority = 0;


    private Map<Integer,Integer> streamMap = new HashMap<Integer, Integer>();
    private Map<Integer,Float> volumeMap = new HashMap<Integer, Float>();

    public SoundPlayer(Context context){
        this.context = context;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(MAX_STREAM);
            soundPool =  builder.build();
        } else{
            // Before Lollipop, the legacy constructor is used with the music stream type.
            soundPool = new SoundPool(MAX_STREAM, AudioManager.STREAM_MUSIC, 5);
        }

        soundPool.setOnLoadCompleteListener(this);
    }

    public void loadSound(@RawRes int resId) {
        soundPool.load(context, resId, priority);
    }

    /**
     * 统一设置音量
     * @param volume 音量
     * @param resId 资源id
     */
    public void loadSoundWithVolume(float volume, @RawRes int resId) {
        int sourceId = soundPool.load(context, resId, priority);
        // The key is the sample id, the same id that onLoadComplete receives.
        volumeMap.put(sourceId, volume);
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status){
        float volume = 1;
        if(volumeMap.containsKey(sampleId)){
            volume = volumeMap.get(sampleId);
            // A stored volume of 0 is treated as unset and plays at full volume. A stored 0.5
            // plays at half.
            if(volume==0){
                volume = 1;
            }
        }
        // plays at full volume, then applies the stored per-sound volume
        int streamId = soundPool.play(sampleId, 1, 1, priority, 0, rate);
        soundPool.setVolume(streamId, volume, volume);
    }
}
