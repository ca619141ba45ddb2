/*
 * Supplies PCM samples to the speech SDK's PcmAudioDataSource interface from an AudioRecord handed
 * to a shared singleton through writeByte. Until writeByte is called, read returns -1. After that,
 * each read pulls up to sizeInShorts shorts straight from the recorder. start and stop only log
 * and do not touch the recorder.
 */
package com.privalio.doublerecordingsystem.utils;

import android.media.AudioRecord;
import android.util.Log;

import com.tencent.aai.audio.data.PcmAudioDataSource;

import java.util.concurrent.ConcurrentLinkedDeque;

/**
 * 从传入的AudioRecord读取录音数据
 */
public class MyPcmAudioDataSource implements PcmAudioDataSource {
    private AudioRecord audioRecord;
    public static final String TAG = "MyPcmAudioDataSource";

    private ConcurrentLinkedDeque<Short> shortList = new ConcurrentLinkedDeque<>();
    public static class AudioHolder{
        /**
         * The instance is created when AudioHolder is first initialized, which happens at the
         * first getInstance call.
         */
        public static final MyPcmAudioDataSource myPcmAudioDataSource = new MyPcmAudioDataSource();
    }

    private MyPcmAudioDataSource(){

    }

    public static MyPcmAudioDataSource getInstance(){
        return AudioHolder.myPcmAudioDataSource;
    }
    /**
     * 读取录音数据
     * @param audioData 写入音频数据
     * @param sizeInShorts 读取长度
     * @return size
     */
    @Override
    public int read(short[] audioData, int sizeInShorts) {
        if (null == audioRecord){
            LogUtils.d(TAG,"read----->");
            return -1;
        }else {
            LogUtils.d(TAG,"read--2222--->");
            // Returns the AudioRecord's count of shorts read, or its negative error code,
            // unchanged.
            return audioRecord.read(audioData, 0, sizeInShorts);
        }
    }

    @Override
    public void start() {
        Log.e(TAG,"MyPcmAudioDataSource----->start");
    }

    @Override
    public void stop() {
        Log.e(TAG,"MyPcmAudioDataSource----->stop");
    }

    @Override
    public int maxLengthOnceRead() {
        // Reports to the SDK that at most 1280 shorts are read per call.
        return 1280;
    }

    @Override
    public boolean isSetSaveAudioRecordFiles() {
        // Returning false means the SDK does not save recordings, so the two save callbacks below
        // do nothing.
        return false;
    }

    @Override
    public void saveWaveFileCallBack(String s) {

    }

    @Override
    public void savePcmFileCallBack(String s) {

    }

    private ConcurrentLinkedDeque<Short> getDataList(){
        return shortList;
    }

    /**
     * Stores the recorder reference for later reads, replacing any previous one. No audio data is
     * copied here.
     */
    public void writeByte(AudioRecord audioRecord){
        this.audioRecord = audioRecord;
    }
}
