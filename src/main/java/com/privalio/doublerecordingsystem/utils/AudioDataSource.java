/*
 * Supplies PCM samples to the Tencent AAI recognizer from an in-memory queue rather than from a
 * microphone. A producer calls writeByte to append samples, and the recognizer calls read, which
 * hands over exactly maxLength samples or returns 0 and leaves the queue as it was. start and stop
 * only log, and audio-file saving is turned off. One shared instance is reached through
 * getInstance.
 */
package com.privalio.doublerecordingsystem.utils;

import android.os.SystemClock;

import com.tencent.aai.audio.data.PcmAudioDataSource;

import java.util.concurrent.ConcurrentLinkedDeque;

public class AudioDataSource implements PcmAudioDataSource {
    private static final String TAG = "AudioDataSource";

    /**
     * A concurrent deque lets writeByte and read run on different threads, and its offerFirst lets
     * read push samples back to the head.
     */
    private ConcurrentLinkedDeque<Short> shortList = new ConcurrentLinkedDeque<>();
    private static class AudioHolder{
        public static final AudioDataSource audioDataSource = new AudioDataSource();
    }
    /**
     * Because this is static and never reset, the extra 300 ms start-up wait happens on the first
     * read of the process only.
     */
    private static boolean first = false;
    @Override
    public int read(short[] short_buf, int maxLength) {

        // Samples are gathered here first, so short_buf is written only when a full maxLength run
        // is available.
        short[] shorts = new short[maxLength];

        try {
            if (!first){
                first = true;
                SystemClock.sleep(300);
            }
            // A short buffer gets one 300 ms wait with no retry. If samples are still missing,
            // poll yields null, read returns 0, and samples already polled in this call are
            // put back at the head in their original order.
            if (getDataList().size() < maxLength){
                SystemClock.sleep(300);
            }
            ConcurrentLinkedDeque<Short> dataList = getDataList();
            for (int i = 0; i < maxLength; i++){
                Short aShort = dataList.poll();
                if (aShort == null){
                    for (int j = i - 1; j >= 0; j--){
                        dataList.offerFirst(shorts[j]);
                    }
                    return 0;
                }
                shorts[i] = aShort.shortValue();
            }

            // If short_buf is shorter than maxLength, arraycopy throws and the catch reports the
            // call as 0.
            System.arraycopy(shorts,0,short_buf,0,maxLength);
        } catch (Exception e) {
            return 0;
        }
        LogUtils.d("TAG",""+short_buf.length);
        return maxLength;
    }

    @Override
    public int maxLengthOnceRead() {
        // The recognizer may request up to 640 samples per read.
        return 320*2;
    }

    @Override
    public void start() {
        LogUtils.d(TAG,"start----");
    }

    @Override
    public void stop() {
        LogUtils.d(TAG,"stop----");
    }

    @Override
    public boolean isSetSaveAudioRecordFiles() {
        return false;
    }

    @Override
    public void saveWaveFileCallBack(String path) {

    }

    @Override
    public void savePcmFileCallBack(String path) {

    }

    public void writeByte(short[] short_buf){

        for (short shorts : short_buf) {
            shortList.add(shorts);
        }
    }

    /**
     * Discards every queued sample, for example before a new recognition session starts.
     */
    public void clearData(){
        if (shortList!=null && !shortList.isEmpty()){
            shortList.clear();
        }
    }

    private ConcurrentLinkedDeque<Short> getDataList(){
        return shortList;
    }


    public static AudioDataSource getInstance(){
        return AudioHolder.audioDataSource;
    }


}
