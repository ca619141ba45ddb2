// Stands in for Tencent ASR's PcmAudioDataSource: where AAIClient reads the 16-bit PCM audio it recognises.
package com.tencent.aai.audio.data;

public interface PcmAudioDataSource {
    /** Fills buffer from index 0 with up to length samples; returns how many, 0 for none yet, negative on error. */
    int read(short[] buffer, int length);

    int maxLengthOnceRead();

    void start();

    void stop();

    boolean isSetSaveAudioRecordFiles();

    void saveWaveFileCallBack(String path);

    void savePcmFileCallBack(String path);
}
