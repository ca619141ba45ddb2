// Stands in for Tencent ASR's AudioRecognizeRequest: one recognition request, with its id, its audio source and
// its filters. This stand-in recognises nothing, so only the id and the source are used.
package com.tencent.aai.model;

import com.tencent.aai.audio.data.PcmAudioDataSource;
import com.tencent.aai.model.type.AudioRecognizeTemplate;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The builder's template, filter, number-mode, VAD and hot-word setters drop their values here,
 * whereas in the real SDK they shape the recognition.
 */
public class AudioRecognizeRequest {
    private static final AtomicInteger sNextId = new AtomicInteger(1);

    private final int requestId;
    private final PcmAudioDataSource pcmAudioDataSource;

    private AudioRecognizeRequest(PcmAudioDataSource pcmAudioDataSource) {
        this.requestId = sNextId.getAndIncrement();
        this.pcmAudioDataSource = pcmAudioDataSource;
    }

    public int getRequestId() {
        return requestId;
    }

    public PcmAudioDataSource getPcmAudioDataSource() {
        return pcmAudioDataSource;
    }

    public static class Builder {
        private PcmAudioDataSource pcmAudioDataSource;

        public Builder pcmAudioDataSource(PcmAudioDataSource source) {
            this.pcmAudioDataSource = source;
            return this;
        }

        public Builder template(AudioRecognizeTemplate template) {
            return this;
        }

        public Builder setFilterDirty(int filterDirty) {
            return this;
        }

        public Builder setFilterModal(int filterModal) {
            return this;
        }

        public Builder setFilterPunc(int filterPunc) {
            return this;
        }

        public Builder setConvert_num_mode(int convertNumMode) {
            return this;
        }

        public Builder setNeedvad(int needVad) {
            return this;
        }

        public Builder setHotWordId(String hotWordId) {
            return this;
        }

        public AudioRecognizeRequest build() {
            return new AudioRecognizeRequest(pcmAudioDataSource);
        }
    }
}
