// Stands in for Tencent ASR's AudioRecognizeConfiguration: silence detection and volume-callback timing of a
// recognition. This stand-in detects no voice, so none of it changes anything.
package com.tencent.aai.model.type;

public class AudioRecognizeConfiguration {

    public static class Builder {
        public Builder setSilentDetectTimeOut(boolean silentDetectTimeOut) {
            return this;
        }

        public Builder audioFlowSilenceTimeOut(int milliseconds) {
            return this;
        }

        public Builder minAudioFlowSilenceTime(int milliseconds) {
            return this;
        }

        public Builder minVolumeCallbackTime(int milliseconds) {
            return this;
        }

        public AudioRecognizeConfiguration build() {
            return new AudioRecognizeConfiguration();
        }
    }
}
